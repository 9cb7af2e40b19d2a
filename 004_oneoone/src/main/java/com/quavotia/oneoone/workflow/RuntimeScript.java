/*
 * Base for user scripts that read and write a flow's data: setFlowContext must run first to bind a
 * FlowContext, its DOM document and an id, after which a doRuntimeScript implementation uses the
 * protected helpers. The DOM helpers find elements by tag name and read or replace the value of an
 * element's first child node, while the property helpers read and write the context's property
 * map. Each helper returns null or does nothing when no context is bound or the element or child
 * is missing.
 */
package com.quavotia.oneoone.workflow;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * [ABSTRACT] Runtime Script
 * 
 * 이를 상속받아 사용자 필요 기능을 구현하여 원하는 스크립트를 작성할 수 있다.
 */
public abstract class RuntimeScript {
	// DOM document of the flow context
	private Document dom;
	private FlowContext context;

	// Identifier given with the flow context
	private String id;

	/**
	 * The default constructor
	 */
	public RuntimeScript() {
		super();
	}

	protected String getDomData(String param) {
		if (dom == null) {
			return null;
		}

		NodeList nl = dom.getElementsByTagName(param);
		if (nl == null) {
			return null;
		}

		Node node = nl.item(0);
		if (node == null) {
			return null;
		}
		// Only the first child is read, so text placed after a leading comment or child element is
		// not reached, and an element child gives null as its node value.
		Node valueNode = node.getFirstChild();

		if (valueNode == null) {
			return null;
		}

		return valueNode.getNodeValue();
	}

	protected String getDomData(String param, int index) {
		if (dom == null) {
			return null;
		}

		NodeList nl = dom.getElementsByTagName(param);
		if (nl == null) {
			return null;
		}

		Node node = nl.item(index);
		if (node == null) {
			return null;
		}
		Node valueNode = node.getFirstChild();

		if (valueNode == null) {
			return null;
		}

		return valueNode.getNodeValue();
	}

	
	
	protected void setDomData(String param, String value) {
		if (dom == null) {
			return;
		}

		NodeList nl = dom.getElementsByTagName(param);
		if (nl == null) {
			return;
		}
		
		Node node = nl.item(0);
		if (node == null) {
			return;
		}
		Node valueNode = node.getFirstChild();

		if (valueNode == null) {
			return;
		}

		valueNode.setNodeValue(value);
	}

	protected void setDomData(String param, int index, String value) {
		if (dom == null) {
			return;
		}

		NodeList nl = dom.getElementsByTagName(param);
		if (nl == null) {
			return;
		}
		
		Node node = nl.item(index);
		if (node == null) {
			return;
		}
		Node valueNode = node.getFirstChild();

		if (valueNode == null) {
			return;
		}

		valueNode.setNodeValue(value);
	}

	protected String getPropData(String param) {
		if (context == null) {
			return null;
		}

		if (context.getProperties().containsKey(param))
			return context.getProperties().get(param).toString();
		else
			return null;
	}

	
	protected void setPropData(String param, String value) {
		if (context == null) {
			return;
		}
		context.getProperties().put(param, value);
	}

	protected String getId() {
		return id;
	}

	protected FlowContext getContext() {
		return context;
	}

	/**
	 * context_ must be non-null because its document is read here; call this before
	 * doRuntimeScript.
	 */
	public void setFlowContext(FlowContext context_, String id_) {
		context = context_;
		dom = context_.getDocument();
		id = id_;
	}

	public abstract Object doRuntimeScript();
}
