/*
 * Reads and writes map data in the format whose links carry Y/N function flags. createMapdata
 * builds a LinkInfo document with a Functions section, one Function element per function box with
 * its position and arguments, followed by a Links section with one Link per link in the panel.
 * parse reverses this: it first recreates the function boxes and keeps each Function under its
 * written id in _xFunctions, then resolves each Link against those ids or against schema path
 * names and adds the link to both ends and to the panel. Functions must be read before links
 * because function ends resolve only through that table.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.function.control.Case;
import com.quavotia.oneoone.mapperx.function.variable.Multiconst;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkVetoException;
import com.quavotia.oneoone.mapperx.model.XLink;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NewMapperDataParser extends MapperDataParser{
	
	public void parse(Document mapData){
		
		// A fresh table on each parse, so ids from an earlier document never resolve.
		_xFunctions = new Hashtable();
		Element rootMapData = mapData.getDocumentElement();
		
		// getElementsByTagName searches all descendants, so Function elements are found inside the
		// Functions wrapper as well as at any other depth.
		NodeList funcsList = rootMapData.getElementsByTagName("Function");
		
		if(funcsList != null && funcsList.getLength() > 0){
			storeFunctions(funcsList);
		}
		
		NodeList linksList = rootMapData.getElementsByTagName("Link");
		
		if(linksList != null && linksList.getLength() > 0) 
			parseLinks(linksList);
	}
	
	public Document createMapdata(){
		// The builder is created on first use and reused by later calls on this parser.
		if(_builder == null) createDocBuilder();
		Document doc = _builder.newDocument();
		Element root = doc.createElement("LinkInfo");
		doc.appendChild(root);
		
		// Functions are written before links, the same order parse needs when it reads them back.
		createFunctionsNode(doc,root);
		createLinksNode(doc,root);
		return doc;
	}
	
	private void createDocBuilder(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try{
			_builder = factory.newDocumentBuilder();
		}catch(Exception e){
		
		}
	}
	
	private void createLinksNode(Document doc,Node root){
		Element linksEle = doc.createElement("Links");
		root.appendChild(linksEle);
		
		Vector linkData = _mapper.getLinkPanel().getLinkInfo();
		for(int i = 0;i < linkData.size();i ++){
			
			Element linkElement;
			XLink link = (XLink)linkData.elementAt(i);
			XLinkable xSource = link.getSource();
			XLinkable xTarget = link.getTarget();
			String sourcePath = "";
			String targetPath = "";
			
			boolean isSourceFunction = false;
			boolean isTargetFunction = false;
			
			// A function end is written as its function id and a schema end as its element's path
			// name, with a flag telling the reader which lookup to use. For example, a link from
			// function f1 to a member with path name P gives sourceRef f1, sourceFunction Y,
			// targetRef P and targetFunction N.
			if(xSource instanceof Function){
				sourcePath = ((Function)xSource).getFunctionId();
				isSourceFunction = true;
			}else sourcePath = ((IOIElement)xSource.getKeyObject()).getPathName();
			
			linkElement = doc.createElement("Link");
			linkElement.setAttribute("sourceRef", sourcePath);
			linkElement.setAttribute("sourceFunction",isSourceFunction==true?"Y":"N");
			
			if(xTarget instanceof Function){
				targetPath = ((Function)xTarget).getFunctionId();
				isTargetFunction = true;
			}else targetPath = ((IOIElement)xTarget.getKeyObject()).getPathName();

			linkElement.setAttribute("targetRef", targetPath);
			linkElement.setAttribute("targetFunction",isTargetFunction==true?"Y":"N");
			
			linksEle.appendChild(linkElement);
		}
	}
	
	private void createFunctionsNode(Document doc,Node root){
		
		Element functionsEle = doc.createElement("Functions");
		root.appendChild(functionsEle);
		
		Enumeration functionsEnum = _mapper.getLinkPanel().getFunctionBoxes();
		while(functionsEnum.hasMoreElements()){
			
			FunctionBox box = (FunctionBox)functionsEnum.nextElement();
			Node funcNode = getFunctionNode(doc,box);
			functionsEle.appendChild(funcNode);
		}
	}
	
	private Node getFunctionNode(Document doc,FunctionBox box){
		
		Element funcEle = doc.createElement("Function");
		// The box's user object is used as its Function. The position is stored as whole numbers
		// through the int cast on the bounds, so an x of 12.7 is written as 12.
		Function func = (Function)box.userObject;
		funcEle.setAttribute("id", func.getFunctionId());
		funcEle.setAttribute("name",func.getName());
		funcEle.setAttribute("group",func.getGroupName());
		funcEle.setAttribute("x",""+(int)box.bounds.getX());
		funcEle.setAttribute("y",""+(int)box.bounds.getY());
		// Writes one Argument element per index from 0 to getArgumentCount()-1, each with its
		// prompt and value.
		for(int i = 0;i < func.getArgumentCount();i ++){
			createArgumentElement(doc, func, funcEle, i);
		}
		return funcEle;
	}
	
	private void createArgumentElement(Document doc,Function func,Element funcEle,int index){
		
		Element argEle = doc.createElement("Argument");
		funcEle.appendChild(argEle);
		argEle.setAttribute("index",""+index);
		argEle.setAttribute("prompt",func.getArgumentPrompt(index));
		argEle.setAttribute("value",func.getArgumentValue(index));
	}
	
	private void storeFunctions(NodeList funcsList){

		for(int i = 0;i < funcsList.getLength(); i ++){
			Element funcEle = (Element)funcsList.item(i);
			String id = funcEle.getAttribute("id");
			String name = funcEle.getAttribute("name");
			String group = funcEle.getAttribute("group");
			// An x or y attribute that is missing or not a whole number makes Integer.parseInt
			// throw NumberFormatException, which ends the parse.
			int posX = Integer.parseInt(funcEle.getAttribute("x"));
			int posY = Integer.parseInt(funcEle.getAttribute("y"));
			
			// The factory key is the lower-cased group, a dot and the name as written, so group
			// Math with name Add gives math.Add. A function the factory cannot create is skipped,
			// and any link that refers to its id later finds nothing.
			Function function = Function.createInstance(group.toLowerCase()+"."+name);
			if(function != null){
				setFunctionArguments(funcEle,function);
				// Width and height are not stored in the data, so every box is rebuilt at the
				// default size.
				FunctionBox funcBox = new FunctionBox(new Rectangle(posX,posY,FunctionBox.DEFAULT_WIDTH,FunctionBox.DEFAULT_HEIGHT),function);
				if(funcBox != null)_mapper.getLinkPanel().addFunctionBox(funcBox);
				// Keyed by the id written in the file, which is the value that function link ends
				// refer to.
				_xFunctions.put(id,function);
			}
			
		}	
	}
	
	private void setFunctionArguments(Element funcNode,Function function){
		
		NodeList arguments = funcNode.getElementsByTagName("Argument");
		if(arguments == null)return;
		
		for(int j = 0;j < arguments.getLength();j ++){
			Element argument = (Element)arguments.item(j);
			String value = argument.getAttribute("value");
			// The index is parsed for every argument, so a missing index attribute throws
			// NumberFormatException even for Multiconst, which sets values by prompt instead.
			int index = new Integer(argument.getAttribute("index")).intValue();
			// Multiconst restores values by prompt name, Case restores both value and prompt at
			// each index, and every other function, Param included, only sets the value at its
			// index.
			if(function.getName().equals("Multiconst")){
				String prompt = argument.getAttribute("prompt");
				((Multiconst)function).setArgumentValue(prompt,value);
			}
			else if(function.getName().equals("Case")){
				function.setArgumentValue(index,value);
				String prompt = argument.getAttribute("prompt");
				((Case)function).setArgumentPrompt(index,prompt);
			}
			else if(function.getName().equals("Param")){
				value = argument.getAttribute("value");
				function.setArgumentValue(index,value);
			}
			else function.setArgumentValue(index,value);
		}
	}
	
	private void parseLinks(NodeList linkList){
			
		for(int i = 0;i < linkList.getLength();i ++){
			Element linkElement = (Element)linkList.item(i);
			String sourcePath = linkElement.getAttribute("sourceRef");
			String targetPath = linkElement.getAttribute("targetRef");
			boolean isSourceFunction = linkElement.getAttribute("sourceFunction").equals("Y");
			boolean isTargetFunction = linkElement.getAttribute("targetFunction").equals("Y");
			
			XLinkable l_source = null;
			XLinkable l_target = null;
			
			// _source and _target come from setParameters, which must run before parse. An unknown
			// function id or a path name the schema does not contain leaves that end null, and the
			// link is skipped without a message.
			if(isSourceFunction)l_source = (XLinkable)_xFunctions.get(sourcePath);
			else{
				AbstractElement s_element = (AbstractElement)_source.getElementByPathName(sourcePath);
				if(null != s_element)l_source = (XLinkable)s_element.getUserObject();
			}
			
			if(isTargetFunction)l_target = (XLinkable)_xFunctions.get(targetPath);
			else{
				AbstractElement t_element = (AbstractElement)_target.getElementByPathName(targetPath);
				if(null != t_element)l_target = (XLinkable)t_element.getUserObject();
			}
				
			if(l_source != null && l_target != null){
	
				XLink link = new XLink(l_source,l_target);
				// addLink runs on either end only after both addVetoableLink calls return without
				// a LinkVetoException. On a veto its message is shown and parsing continues with
				// the next Link element.
				try{
					l_source.addVetoableLink(link);
					l_target.addVetoableLink(link);
					l_source.addLink(link);
					l_target.addLink(link);
					_mapper.getLinkPanel().addLink(link);
				}catch(LinkVetoException lve){
					JOptionPane.showMessageDialog(_mapper
					,lve.getMessage()
					,"LinkVetoException"
					,JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
