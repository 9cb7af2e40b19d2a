/*
 * Turns a mapping document into XSL text. The static parse method picks the older or newer parser
 * from the document's layout. makeXSL gives every schema element a fresh LinkableMember, lets the
 * subclass's parse attach links to those objects, and then calls XSLGenerator.createXSL. Both
 * XPath helpers log any failure and return null.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Hashtable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MapParser {
	protected IOISchema _sourceSchema;
	protected IOISchema _targetSchema;
	protected Document _mapData;
	protected Hashtable _xFunctions;

	protected static Logger logger = LogManager.getLogger(MapParser.class);

	/**
	 * Static and synchronized, so only one map is converted at a time through this class.
	 */
	public static synchronized String parse(IOISchema source, IOISchema target, Document mapData, boolean useDefaultValue) throws Exception {
		if (mapData == null)
			return null;
		
		// A map with a Parameters element is in the older layout, as MapperDataParser.getMapParser decides.
		MapParser parser = mapData.getDocumentElement().getElementsByTagName("Parameters").getLength() > 0 ? new OldMapParser() : new NewMapParser();
		return parser.makeXSL(source, target, mapData, useDefaultValue);
	}

	private String makeXSL(IOISchema source, IOISchema target, Document mapData, boolean useDefaultValue) throws Exception {
		this._sourceSchema = source;
		this._targetSchema = target;
		if (source != null)
			resetUserObjects((AbstractElement)source);
		resetUserObjects((AbstractElement)target);

		// Links must be attached after the reset, because the reset replaces each element's user
		// object.
		this.parse(mapData);
		return XSLGenerator.createXSL(source, target);
	}

	public abstract void parse(Document mapData);
	/**
	 * Returns null both on failure and when XPath finds no node, so callers cannot tell the two
	 * apart.
	 */
	public static Node selectSingleNode(Node node, String xpath){
		Node selectedNode = null;
		try {
			selectedNode = XPathAPI.selectSingleNode(node, xpath);
			return selectedNode;
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}
	public static NodeList selectNodeList(Node node, String xpath){
		NodeList selectedNodeList = null;
		try {
			selectedNodeList = XPathAPI.selectNodeList(node, xpath);
			return selectedNodeList;
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
	}
	
	/**
	 * Walks the element tree depth first, resetting any old LinkableMember and installing a new
	 * one; leaves are handled inline, and branch children recurse, which covers them at the
	 * recursion's top.
	 */
	private void resetUserObjects(AbstractElement element) {
		if (element.getUserObject() != null)
			((LinkableMember)element.getUserObject()).reset();
		element.setUserObject(new LinkableMember(element));
		
		AbstractElement child;
		for (int i = 0; i < element.getChildCount(); i++) {
			child = (AbstractElement)element.getChildAt(i);
			
			if (child.isLeaf()) {
				if (child.getUserObject() != null)
					((LinkableMember)child.getUserObject()).reset();
				child.setUserObject(new LinkableMember(child));
			}
			else
				resetUserObjects(child);
		}
	}
	
}
