package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.LinkInfoType;
import com.quavotia.oneoone.document.model.MapType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names only data because sourceSchema and targetSchema are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mapType", propOrder = {
		"data"
})
public class MapTypeImpl implements MapType {
	// Data is optional here, unlike the required LinkInfo inside it. A null field omits the Data
	// element entirely.
	@XmlElement(name = "Data", type = DataImpl.class)
	protected DataImpl data;
	@XmlAttribute(name = "SourceSchema")
	protected String sourceSchema;
	@XmlAttribute(name = "TargetSchema")
	protected String targetSchema;
	
	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link MapType.Data }
	 * 
	 */
	@Override
	public MapType.Data getData() {
		return data;
	}
	
	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *                allowed object is {@link MapType.Data }
	 * 
	 */
	@Override
	public void setData(MapType.Data value) {
		// The cast accepts only DataImpl or null; another MapType.Data implementation throws
		// ClassCastException.
		this.data = (DataImpl) value;
	}
	
	@Override
	public boolean isSetData() {
		return (this.data != null);
	}
	
	/**
	 * Gets the value of the sourceSchema property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getSourceSchema() {
		return sourceSchema;
	}
	
	/**
	 * Sets the value of the sourceSchema property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setSourceSchema(String value) {
		this.sourceSchema = value;
	}
	
	@Override
	public boolean isSetSourceSchema() {
		return (this.sourceSchema != null);
	}
	
	/**
	 * Gets the value of the targetSchema property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	@Override
	public String getTargetSchema() {
		return targetSchema;
	}
	
	/**
	 * Sets the value of the targetSchema property.
	 * 
	 * @param value
	 *                allowed object is {@link String }
	 * 
	 */
	@Override
	public void setTargetSchema(String value) {
		this.targetSchema = value;
	}
	
	@Override
	public boolean isSetTargetSchema() {
		return (this.targetSchema != null);
	}
	
	/**
	 * <p>
	 * Java class for anonymous complex type holding a single LinkInfo element.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
		"linkInfo"
	})
	public static class DataImpl implements MapType.Data {
		// Marked required, but setLinkInfo accepts null; isSetLinkInfo then reports false.
		@XmlElement(name = "LinkInfo", required = true, type = LinkInfoTypeImpl.class)
		protected LinkInfoTypeImpl linkInfo;
		
		/**
		 * Gets the value of the linkInfo property.
		 * 
		 * @return possible object is {@link LinkInfoTypeImpl }
		 * 
		 */
		@Override
		public LinkInfoType getLinkInfo() {
			// Returns the concrete field typed as the interface, so callers need no cast.
			return linkInfo;
		}
		
		/**
		 * Sets the value of the linkInfo property.
		 * 
		 * @param value
		 *                allowed object is {@link LinkInfoTypeImpl }
		 * 
		 */
		@Override
		public void setLinkInfo(LinkInfoType value) {
			// Only LinkInfoTypeImpl or null is accepted; another LinkInfoType implementation
			// throws ClassCastException.
			this.linkInfo = (LinkInfoTypeImpl) value;
		}
		
		@Override
		public boolean isSetLinkInfo() {
			return (this.linkInfo != null);
		}
		
	}
	
}
