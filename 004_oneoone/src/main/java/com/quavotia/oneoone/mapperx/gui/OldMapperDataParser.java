/*
 * Rebuilds a mapping canvas from an older mapping XML document: parameter and function elements
 * become function boxes on the mapper's link panel, and link elements become links between those
 * functions and schema nodes. parse reads Param, then Function, then Link elements. The order
 * matters because storeParameters and storeFunctions fill _xFunctions, keyed by each element's
 * FunctionID, and parseLinks uses that table to resolve function endpoints. Schema endpoints are
 * looked up by path in _source and _target, and elements that cannot be turned into a function or
 * resolved at both ends are dropped.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.function.control.Case;
import com.quavotia.oneoone.mapperx.function.variable.Multiconst;
import com.quavotia.oneoone.mapperx.generator.FuntionNameMappingTable;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkVetoException;
import com.quavotia.oneoone.mapperx.model.XLink;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OldMapperDataParser extends MapperDataParser {
	@Override
	public void parse(Document mapData) {
		// A fresh table on each call, so IDs from an earlier parse cannot resolve links in this
		// one.
		_xFunctions = new Hashtable();		
		
        // get the root element of the mapdata document
        Element rootMapData = mapData.getDocumentElement();

        // get read the <Param> elements
        NodeList paramList = rootMapData.getElementsByTagName("Param");
        if (paramList != null && paramList.getLength() > 0) {
            storeParameters(paramList);
        }
        
        // get read the <Function> elements
        NodeList funcList = rootMapData.getElementsByTagName("Function");
        if (funcList != null && funcList.getLength() > 0) {
            storeFunctions(funcList);
        }

        // get the <links> elements
        NodeList linkList = rootMapData.getElementsByTagName("Link");
        // Links must run last; run earlier, their function IDs would find nothing in _xFunctions
        // and every link with a function end would be skipped.
        if (linkList != null && linkList.getLength() > 0) {
            parseLinks(linkList);
        }
	}
	
	@Override
	public Document createMapdata() {
		// not implemented
		return null;
	}

	private void storeParameters(NodeList paramList) {
		for (int i = 0; i < paramList.getLength(); i++) {			
			Element paramElement = (Element) paramList.item(i);
			// Every Param element looks up the group for the name Param, and the class name is
			// that group in lower case followed by ".Param".
			String paramGroup = FuntionNameMappingTable.getFunctionGroup("Param");
			String param = paramElement.getAttribute("Name");
			String id = paramElement.getAttribute("FunctionID");
			// Per DOM, a missing x or y attribute reads as an empty string, which makes parseInt
			// throw and ends the whole parse.
			int posX = Integer.parseInt(paramElement.getAttribute("x"));
			int posY = Integer.parseInt(paramElement.getAttribute("y"));
			
			Function func = Function.createInstance(paramGroup.toLowerCase() + ".Param");
			if (func == null) {
				// The parameter is not registered, so any link naming its FunctionID is later
				// dropped without a further message.
				JOptionPane.showMessageDialog(_mapper, "Param Function Not Found!", "Function Not Found!", JOptionPane.ERROR_MESSAGE);				
			} else {
				// Argument 0 holds the parameter's name.
				func.setArgumentValue(0, param);
				FunctionBox funcBox = new FunctionBox(new Rectangle(posX, posY, FunctionBox.DEFAULT_WIDTH, FunctionBox.DEFAULT_HEIGHT), func);
				_mapper.getLinkPanel().addFunctionBox(funcBox);
				_xFunctions.put(id, func);
			}
		}
	}
	
	/**
	 * @param funcsList
	 * <Function ...></Function>의 전체 리스트를 읽어들이는 메소드 
	 * <Function ...></Function>는 목적에 따라 여러종류가 존재하는데, 그중하나의 Function으로 읽어드린다.
	 */
	private void storeFunctions(NodeList funcsList) {		
		for (int i = 0; i < funcsList.getLength(); i++) {			
			Element funcEle = (Element) funcsList.item(i);
			String name = funcEle.getAttribute("FunctionName");
			// Old function names are translated to current ones; a null result skips the element
			// with no message.
			name = FuntionNameMappingTable.getNewFunctionName(name);
			if(name!=null){	
				String funcGroup = FuntionNameMappingTable.getFunctionGroup(name);
				// With a name Case in a group Control, the class requested would be control.Case;
				// a null instance also skips the element silently.
				Function function = Function.createInstance(funcGroup.toLowerCase() + "." + name);
				if(function != null) {
					String id = funcEle.getAttribute("FunctionID");
					// Case and Multiconst keep their arguments in different attributes from the
					// generic Value attribute, so each gets its own reader; the name match ignores
					// case.
					if (function.getName().equalsIgnoreCase("Case")) {
						setCaseFunctionArguments(funcEle, function);
	                } else if (function.getName().equalsIgnoreCase("Multiconst")) {
	                    setMulticonstFunctionArguments(funcEle, function);
	                } else {
	                	setFunctionArguments(funcEle, function);
	                }
				
					int posX = Integer.parseInt(funcEle.getAttribute("x"));
					int posY = Integer.parseInt(funcEle.getAttribute("y"));
					
					FunctionBox funcBox = new FunctionBox(new Rectangle(posX, posY, FunctionBox.DEFAULT_WIDTH, FunctionBox.DEFAULT_HEIGHT), function);
					if (funcBox != null) {
						_mapper.getLinkPanel().addFunctionBox(funcBox);
					}
					
					// Registered under the old FunctionID so parseLinks can find it.
					_xFunctions.put(id, function);
				}		
			}
		}	
	}
	
	/**
	 * MultiConst Function 정보를 저장하고있는 Function객체에 파라미터를 세팅
	 * @param funcEle
	 * @param function
	 */
	private void setMulticonstFunctionArguments(Element funcEle, Function function) {		
		// Collects every Argument element below the function element, nested ones included, in
		// document order.
		NodeList arguments = funcEle.getElementsByTagName("Argument");	
		if(arguments == null) return;		
		
	    for(int j=0; j<arguments.getLength(); j++) {
	    				
	    	Element argument = (Element)arguments.item(j);
	    			
	    	String prompt = argument.getAttribute("target");
	        String value = argument.getAttribute("constant");
	        			
	        ((Multiconst) function).setArgumentValue(prompt, value);
	        // Besides the value stored under its target name just above, the same constant is also
	        // stored by position, so argument j holds the j-th constant.
	        function.setArgumentValue(j, value);
	    }			
	}
	
	/**
	 * Case Function 정보를 저장하고있는 Function객체에 파라미터를 세팅
	 * @param funcEle
	 * @param function
	 */
	private void setCaseFunctionArguments(Element funcEle, Function function) {
		NodeList arguments = funcEle.getElementsByTagName("Argument");	
		if(arguments == null) return;		
		
	    for(int j=0; j<arguments.getLength(); j++) {
	    	Element argument = (Element)arguments.item(j);
	    			
	        String srcValue = "";
	        // The first three prompts are fixed labels and any sourceValue on them is ignored;
	        // from the fourth on the prompt comes from sourceValue, e.g. a fifth Argument with
	        // sourceValue A gets prompt A at index 4.
	        if(j==0) {
	        	srcValue = "Default Value";
	        } else if(j==1) {
	        	srcValue = "Pass";
	        } else if(j==2) {
	        	srcValue = "Null";
	        } else {
	        	srcValue = argument.getAttribute("sourceValue");
	        }
	        String tarValue = argument.getAttribute("targetValue");
	        				
	        ((Case) function).setArgumentPrompt(j, srcValue);
	        // The target value goes into the same index as its prompt.
	        function.setArgumentValue(j, tarValue);
	      }		
	}
	
	/**
	 * Function Object의 파라미터 세팅
	 * @param funcNode
	 * @param function
	 */
	private void setFunctionArguments(Element funcNode, Function function) {		
	    NodeList arguments = funcNode.getElementsByTagName("Argument");
	    if(arguments == null) return;		
		
	    
	    for(int j=0; j<arguments.getLength(); j++) {
	    	Element argument = (Element)arguments.item(j);
	    	// The j-th Argument element fills argument j.
	    	String value = argument.getAttribute("Value");
	    	function.setArgumentValue(j, value);
	    }
	}	

	/**
	 * linkList(즉 화살표) 문자열을 읽어서 link객체로 바꾸는 메소드
	 * @param linkList
	 */
	private void parseLinks(NodeList linkList) {

		for (int i = 0; i < linkList.getLength(); i++) {
			Element linkElement = (Element) linkList.item(i);
			String sourcePath = linkElement.getAttribute("srcReference");
			String targetPath = linkElement.getAttribute("tarReference");	  
			// Only the exact value Y marks a function endpoint; anything else, an absent attribute
			// included, means a schema path.
			boolean isSourceFunction = linkElement.getAttribute("srcFunction").equals("Y");
			boolean isTargetFunction = linkElement.getAttribute("tarFunction").equals("Y");
			
			XLinkable l_source = null;
			XLinkable l_target = null;
			if(isSourceFunction){	
				// An unknown ID yields null, and the link is then skipped.
				l_source = (Function)_xFunctions.get(sourcePath);
			} else {
				//source schema	
				AbstractElement s_element = (AbstractElement) _source.getElementByPathName(sourcePath); 
				// Schema nodes carry their linkable object as the user object, attached by
				// SchemaController.resetUserObjects.
				if (null != s_element) {
					l_source = (XLinkable) s_element.getUserObject();
				}
			}
			
			if(isTargetFunction){		
				l_target = (Function)_xFunctions.get(targetPath);
			} else {
				//target schema
				AbstractElement t_element = (AbstractElement) _target.getElementByPathName(targetPath);
				if (null != t_element) {
					l_target = (XLinkable) t_element.getUserObject();
				}
			}
					
			// A link missing either end is dropped without notice.
			if(l_source != null && l_target != null){
				XLink link = new XLink(l_source, l_target);	
				try {		
					// Both ends are asked to accept the link before either is changed; a
					// LinkVetoException from either one stops before any addLink call, so neither
					// end nor the panel gets the link.
					l_source.addVetoableLink(link);
					l_target.addVetoableLink(link);	
					l_source.addLink(link);
					l_target.addLink(link);	   				
					_mapper.getLinkPanel().addLink(link);		
				} catch (LinkVetoException lve) {				
					// The veto message is shown and parsing moves on to the next link.
					JOptionPane.showMessageDialog(_mapper, lve.getMessage() , "LinkVetoException", JOptionPane.ERROR_MESSAGE);
				}
			}
		}	
	}
}
