/*
 * Binds a project element for JAXB: a required GlobalProperties child followed by any number of
 * Object children, in the order propOrder gives. Field access means JAXB reads and writes the
 * annotated fields directly, so the accessors are there for application code. The nested
 * GlobalPropertiesImpl holds its GlobalProperty list the same way as the Object list.
 */
package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.GlobalPropertyType;
import com.quavotia.oneoone.document.model.ObjectType;
import com.quavotia.oneoone.document.model.ProjectType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "projectType", propOrder = { "globalProperties", "objectList" })
public class ProjectTypeImpl implements ProjectType {

	@XmlElement(name = "GlobalProperties", required = true, type = GlobalPropertiesImpl.class)
	protected GlobalPropertiesImpl globalProperties;
	// Object elements are unmarshalled as ObjectTypeImpl instances. The list starts empty, so
	// isSetObjectList stays false until an entry is added.
	@XmlElement(name = "Object", type = ObjectTypeImpl.class)
	protected List<ObjectType> objectList = new Vector<ObjectType>();

	public GlobalProperties getGlobalProperties() {
		return globalProperties;
	}

	// The cast accepts only GlobalPropertiesImpl or null. Any other GlobalProperties
	// implementation throws ClassCastException.
	public void setGlobalProperties(GlobalProperties value) {
		this.globalProperties = (GlobalPropertiesImpl) value;
	}

	public boolean isSetGlobalProperties() {
		return (this.globalProperties != null);
	}

	// Returns the live list, so callers add or remove entries on it directly. After
	// unsetObjectList, this call replaces the null field with a fresh empty Vector.
	public List<ObjectType> getObjectList() {
		if (objectList == null) {
			objectList = new Vector<ObjectType>();
		}
		return this.objectList;
	}

	public boolean isSetObjectList() {
		return ((this.objectList != null) && (!this.objectList.isEmpty()));
	}

	public void unsetObjectList() {
		this.objectList = null;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "globalPropertyList" })
	public static class GlobalPropertiesImpl implements GlobalProperties {

		@XmlElement(name = "GlobalProperty", type = GlobalPropertyTypeImpl.class)
		protected List<GlobalPropertyType> globalPropertyList = new Vector<GlobalPropertyType>();

		public List<GlobalPropertyType> getGlobalPropertyList() {
			if (globalPropertyList == null) {
				globalPropertyList = new Vector<GlobalPropertyType>();
			}
			return this.globalPropertyList;
		}

		public boolean isSetGlobalPropertyList() {
			return ((this.globalPropertyList != null) && (!this.globalPropertyList.isEmpty()));
		}

		public void unsetGlobalPropertyList() {
			this.globalPropertyList = null;
		}

	}

}
