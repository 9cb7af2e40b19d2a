/*
 * Rebuilds a mapping from a DOM map document in an older layout. parse reads every Param element,
 * then every Function element, into one table of function objects keyed by their FunctionID
 * attribute, and then turns every Link element into an XLink between two ends. Params and
 * functions must be stored before links, because a link end flagged as a function is looked up in
 * that table by ID. An end that is not a function is found by path in the source or target schema
 * and taken as that tree element's user object. Function arguments are filled by one of three
 * setters, chosen by the created function's name.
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

/**
 * This class parse older version map file.
 */

public class OldMapParser extends MapParser {
    
    public OldMapParser() {
        super();
    }
    
    /**
     * Parse DOM Document to generate <code>Function</code> and <code>XLink</code> objects.
     */
    public void parse(Document mapData) {
        // Starts a fresh table on each call, so functions from an earlier parse never resolve
        // links in this one.
        _xFunctions = new Hashtable();
        
        Element rootMapData = mapData.getDocumentElement();
        
        NodeList paramList = rootMapData.getElementsByTagName("Param");
        if (paramList != null && paramList.getLength() > 0)
            storeParameters(paramList);
        
        NodeList funcList = rootMapData.getElementsByTagName("Function");
        if (funcList != null && funcList.getLength() > 0)
            storeFunctions(funcList);
        
        NodeList linkList = rootMapData.getElementsByTagName("Link");
        if (linkList != null && linkList.getLength() > 0)
            parseLinks(linkList);
    }
    
    private void storeParameters(NodeList paramList) {
        for (int i = 0; i < paramList.getLength(); i ++) {
            Element paramElement = (Element)paramList.item(i);
            // Every param becomes the same function type: the group mapped for "Param",
            // lowercased, then ".Param". Its first argument holds the Name attribute.
            String paramGroup = FuntionNameMappingTable.getFunctionGroup("Param");
            String param = paramElement.getAttribute("Name");
            String id = paramElement.getAttribute("FunctionID");
            
            Function func = Function.createInstance(paramGroup.toLowerCase() + ".Param");
            if (func != null) {
                func.setArgumentValue(0, param);
                // Params and functions share one key space, and functions are stored later, so a
                // Function with the same FunctionID replaces this param. A null instance is
                // skipped and leaves no entry.
                _xFunctions.put(id, func);
            }
        }
    }
    
    private void storeFunctions(NodeList funcsList) {
        for (int i = 0; i < funcsList.getLength(); i ++) {			
            Element funcEle = (Element)funcsList.item(i);
            
            String name = funcEle.getAttribute("FunctionName");					
            // Old function names are translated first. A name with no translation comes back null,
            // and the whole element is skipped.
            name = FuntionNameMappingTable.getNewFunctionName(name);
            
            if (name != null) {
                String funcGroup = FuntionNameMappingTable.getFunctionGroup(name);					
                Function function = Function.createInstance(funcGroup.toLowerCase() + "." + name);
                if (function != null){
                    String id = funcEle.getAttribute("FunctionID");
                    // The setter is chosen by the created function's own name, compared ignoring
                    // case, not by the attribute in the file.
                    if (function.getName().equalsIgnoreCase("Case"))
                        setCaseFunctionArguments(funcEle, function);
                    else if (function.getName().equalsIgnoreCase("Multiconst")) 
                        setMulticonstFunctionArguments(funcEle, function);
                    else
                        setFunctionArguments(funcEle, function);
                    _xFunctions.put(id, function);
                    
                }
            }				
        }
    }
    
    private void setMulticonstFunctionArguments(Element funcEle, Function function) {
        NodeList arguments = funcEle.getElementsByTagName("Argument");			
        if (arguments == null) return;
        
        // Each Argument sets two things: a named value keyed by its target attribute, and the
        // positional value at its index.
        for (int j = 0; j < arguments.getLength(); j ++) {
            Element argument = (Element)arguments.item(j);
            String prompt = argument.getAttribute("target");
            String value = argument.getAttribute("constant");
            
            ((Multiconst)function).setArgumentValue(prompt,value);
            function.setArgumentValue(j, value);
        }
    }
    
    private void setCaseFunctionArguments(Element funcEle, Function function) {
        NodeList arguments = funcEle.getElementsByTagName("Argument");			
        if (arguments == null) return;
        
        for (int j = 0; j < arguments.getLength(); j ++) {
            Element argument = (Element)arguments.item(j);
            
            String srcValue = "";
            
            // The first three prompts are fixed whatever the file holds. For example, with five
            // Argument elements the prompts are Default Value, Pass and Null, then the sourceValue
            // attributes of the fourth and fifth.
            if (j == 0) //add this for the default value of older version map file
                srcValue = "Default Value";
            else if (j == 1)
                srcValue = "Pass";
            else if (j ==2)
                srcValue = "Null";
            else
                srcValue = argument.getAttribute("sourceValue");
            
            String tarValue = argument.getAttribute("targetValue");
            
            ((Case)function).setArgumentPrompt(j, srcValue);
            function.setArgumentValue(j, tarValue);
        }
    }
    
    private void setFunctionArguments(Element funcEle, Function function) {
        NodeList arguments = funcEle.getElementsByTagName("Argument");			
        if (arguments == null) return;
        
        for (int j = 0; j < arguments.getLength(); j ++) {
            Element argument = (Element)arguments.item(j);
            // DOM getAttribute gives an empty string when Value is absent, so a missing value
            // still fills its position.
            String value = argument.getAttribute("Value");
            
            function.setArgumentValue(j, value);
        }
    }
    
    private void parseLinks(NodeList linkList) {
        if (linkList == null) return;
        
        for (int i = 0; i < linkList.getLength(); i ++) {
            Element linkElement = (Element)linkList.item(i);
            
            String sourceXpath = linkElement.getAttribute("srcReference");
            String targetXpath = linkElement.getAttribute("tarReference");
            
            // Only the exact string Y marks a function end. An absent attribute reads as empty and
            // sends that end to the schema lookup.
            boolean isSourceFunction = linkElement.getAttribute("srcFunction").equals("Y");
            boolean isTargetFunction = linkElement.getAttribute("tarFunction").equals("Y");
            
            XLinkable l_source = null;
            XLinkable l_target = null;
            
            if (isSourceFunction) {
                l_source = (XLinkable)_xFunctions.get(sourceXpath);
            }
            else {
                AbstractElement s_element = (_sourceSchema == null) ? null : (AbstractElement)_sourceSchema.getElementByPathName(sourceXpath);
                if (null != s_element)
                    l_source = (XLinkable)s_element.getUserObject();
            }
            
            if (isTargetFunction) {
                l_target = (XLinkable)_xFunctions.get(targetXpath);
            }
            else {
                AbstractElement t_element = (AbstractElement)_targetSchema.getElementByPathName(targetXpath);
                if (null != t_element)
                    l_target = (XLinkable)t_element.getUserObject();
            }
            
            // The link object is built even when an end is unresolved, but it is attached only
            // when both ends are found. Otherwise this Link element is dropped without notice.
            XLink link = new XLink(l_source,l_target);
            
            if(l_source != null && l_target != null) {
                try {                    
                    // Both ends are asked to accept the link before either adds it. If either veto
                    // call throws, neither addLink runs, the trace is printed and the loop moves
                    // to the next Link.
                    l_source.addVetoableLink(link);
                    l_target.addVetoableLink(link);
                    
                    l_source.addLink(link);
                    l_target.addLink(link);
                }
                catch (LinkVetoException lve) {			
                    lve.printStackTrace();					
                }
            }
        }
    }
    
    
}
