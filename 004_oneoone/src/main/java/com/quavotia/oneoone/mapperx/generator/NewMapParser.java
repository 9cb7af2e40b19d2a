/*
 * Parses the newer map layout in two passes. Every Function element is first created, given its
 * arguments and stored by id. Each Link element is then resolved into an XLink between function or
 * schema endpoints. Storing functions first lets a link name a function declared anywhere in the
 * document.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.function.control.Case;
import com.quavotia.oneoone.mapperx.function.variable.Multiconst;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkVetoException;
import com.quavotia.oneoone.mapperx.model.XLink;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewMapParser extends MapParser {

	public NewMapParser() {
		super();
	}
	
	public void parse(Document mapData) {
		// A fresh map on each parse, so function ids from an earlier document are not reused.
		this._xFunctions = new Hashtable();
		Element rootMapData = mapData.getDocumentElement();
		NodeList funcsList = rootMapData.getElementsByTagName("Function");
		if (funcsList != null && funcsList.getLength() > 0) { 
			storeFunctions(funcsList);
		}

		NodeList linksList = rootMapData.getElementsByTagName("Link");
		if (linksList != null && linksList.getLength() > 0) {
			parseLinks(linksList);
		}
	}

	private void storeFunctions(NodeList funcsList) {
		Element funcEle;
		String id, name, group;
		Function function;

		for (int i = 0 ; i < funcsList.getLength(); i++) {
			funcEle = (Element)funcsList.item(i);

			id = funcEle.getAttribute("id");
			name = funcEle.getAttribute("name");
			group = funcEle.getAttribute("group");

			// The lookup key is the lowercased group, a dot, and the name; a duplicate id replaces
			// the earlier function.
			function = Function.createInstance(group.toLowerCase() + "." + name);
			if (function != null) {// functions that cannot be created are skipped
				setFunctionArguments(funcEle, function);
				_xFunctions.put(id, function);
			}
		}
	}

	private void setFunctionArguments(Element funcNode, Function function) {
		// getElementsByTagName also finds Argument elements nested at any depth under the
		// function.
		NodeList arguments = funcNode.getElementsByTagName( "Argument");
		Element argument;
		int index;
		String value, prompt;

		if (arguments == null) return;

		for (int j = 0; j < arguments.getLength(); j++) {
			argument = (Element)arguments.item(j);
			value = argument.getAttribute("value");
			// The index is parsed for every argument, so a missing or non-numeric index attribute
			// throws NumberFormatException even for Multiconst, which does not use it.
			index = new Integer(argument.getAttribute("index")).intValue();

			// Multiconst takes prompt and value pairs instead of indexed values.
			if (function.getName().equals("Multiconst")) {
				prompt = argument.getAttribute("prompt");
				((Multiconst)function).setArgumentValue(prompt, value);
			}
			else if (function.getName().equals("Case")) {
				function.setArgumentValue(index, value);
				prompt = argument.getAttribute("prompt");
				((Case)function).setArgumentPrompt(index, prompt);
			}
			else if (function.getName().equals("Param")) {
				value = argument.getAttribute("value");
				function.setArgumentValue(index, value);
			}
			else 
				function.setArgumentValue(index, value);
		}
	}

	private void parseLinks(NodeList linkList) {
		Element linkElement;
		String sourcePath, targetPath;
		boolean isSourceFunction, isTargetFunction;
		AbstractElement s_element, t_element;
		XLinkable l_source, l_target;
		XLink link;

		for (int i = 0; i < linkList.getLength(); i++) {
			linkElement = (Element)linkList.item(i);

			sourcePath = linkElement.getAttribute("sourceRef");
			targetPath = linkElement.getAttribute("targetRef");
			isSourceFunction = linkElement.getAttribute("sourceFunction").equals("Y");
			isTargetFunction = linkElement.getAttribute("targetFunction").equals("Y");
			l_source = null;
			l_target = null;

			// A function endpoint is looked up by id among the stored functions; an id whose
			// function could not be created resolves to null.
			if (isSourceFunction)
				l_source = (XLinkable)_xFunctions.get(sourcePath);		
			else {
				// With no source schema, schema sources cannot resolve, so only links from
				// functions are made.
				s_element = (_sourceSchema == null) ? null : (AbstractElement)_sourceSchema.getElementByPathName(sourcePath);
				if (null != s_element) {
					l_source = (XLinkable)s_element.getUserObject();
				}			}

			if (isTargetFunction) {
				l_target = (XLinkable)_xFunctions.get(targetPath);
			}
			else {
				t_element = (AbstractElement)_targetSchema.getElementByPathName(targetPath);
				if (null != t_element) {
					l_target = (XLinkable)t_element.getUserObject();
				}
			}

			// A link with either end unresolved is skipped without logging.
			if (l_source != null && l_target != null) {
				link = new XLink(l_source, l_target);
				// Both ends are asked through addVetoableLink before either addLink runs; a
				// LinkVetoException from either one skips the addLink calls, is logged, and
				// parsing moves on to the next link.
				try {
					l_source.addVetoableLink(link);
					l_target.addVetoableLink(link);
					l_source.addLink(link);
					l_target.addLink(link);
				} catch (LinkVetoException lve) {
					logger.error(lve);
				}
			}
		}
	}

}
