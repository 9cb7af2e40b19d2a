package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.FunctionType;
import com.quavotia.oneoone.document.model.LinkInfoType;
import com.quavotia.oneoone.document.model.LinkType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes Functions before Links in the marshalled element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkInfoType", propOrder = {
		"functions", "links"
})
public class LinkInfoTypeImpl implements LinkInfoType {
	// Both fields use the concrete nested classes so JAXB can instantiate them. The getters expose
	// them as the interface types.
	@XmlElement(name = "Functions", required = true, type = FunctionsImpl.class)
	protected FunctionsImpl functions;
	@XmlElement(name = "Links", required = true, type = LinksImpl.class)
	protected LinksImpl links;
	
	/**
	 * Gets the value of the functions property.
	 * 
	 * @return possible object is {@link LinkInfoType.Functions }
	 * 
	 */
	@Override
	public LinkInfoType.Functions getFunctions() {
		return functions;
	}
	
	/**
	 * Sets the value of the functions property.
	 * 
	 * @param value
	 *                allowed object is {@link LinkInfoType.Functions }
	 * 
	 */
	@Override
	public void setFunctions(LinkInfoType.Functions value) {
		// The cast accepts only FunctionsImpl or null; any other LinkInfoType.Functions
		// implementation throws ClassCastException.
		this.functions = (FunctionsImpl) value;
	}
	
	@Override
	public boolean isSetFunctions() {
		return (this.functions != null);
	}
	
	/**
	 * Gets the value of the links property.
	 * 
	 * @return possible object is {@link LinkInfoType.Links }
	 * 
	 */
	@Override
	public LinkInfoType.Links getLinks() {
		return links;
	}
	
	/**
	 * Sets the value of the links property.
	 * 
	 * @param value
	 *                allowed object is {@link LinkInfoType.Links }
	 * 
	 */
	@Override
	public void setLinks(LinkInfoType.Links value) {
		// Accepts only LinksImpl or null; another LinkInfoType.Links implementation throws
		// ClassCastException.
		this.links = (LinksImpl) value;
	}
	
	@Override
	public boolean isSetLinks() {
		return (this.links != null);
	}
	
	// An empty type name makes this an anonymous type local to the Functions element rather than a
	// named schema type.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"functionList"
	})
	public static class FunctionsImpl implements LinkInfoType.Functions {
		@XmlElement(name = "Function", type = FunctionTypeImpl.class)
		protected List<FunctionType> functionList = new Vector<FunctionType>();
		
		/**
		 * Gets the value of the functionList property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the functionList property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getFunctionList().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link FunctionType }
		 * 
		 * 
		 */
		@Override
		public List<FunctionType> getFunctionList() {
			// Recreates the list after unsetFunctionList, so the getter never returns null.
			if (functionList == null) {
				functionList = new Vector<FunctionType>();
			}
			return functionList;
		}
		
		@Override
		public boolean isSetFunctionList() {
			// An empty list counts as unset.
			return ((functionList != null) && (!functionList.isEmpty()));
		}
		
		@Override
		public void unsetFunctionList() {
			functionList = null;
		}
		
	}
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"linkList"
	})
	public static class LinksImpl implements LinkInfoType.Links {
		// Each Link element is built as a LinkTypeImpl because the list holds the interface type.
		@XmlElement(name = "Link", type = LinkTypeImpl.class)
		protected List<LinkType> linkList = new Vector<LinkType>();
		
		/**
		 * Gets the value of the linkList property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the linkList property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getLinkList().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link LinkType }
		 * 
		 * 
		 */
		@Override
		public List<LinkType> getLinkList() {
			// Recreates an empty list after unsetLinkList; a list fetched earlier is no longer the
			// one marshalled.
			if (linkList == null) {
				linkList = new Vector<LinkType>();
			}
			return linkList;
		}
		
		@Override
		public boolean isSetLinkList() {
			return ((this.linkList != null) && (!this.linkList.isEmpty()));
		}
		
		@Override
		public void unsetLinkList() {
			this.linkList = null;
		}
		
	}
	
}
