package com.quavotia.oneoone.document.model.impl;

import com.quavotia.oneoone.document.model.EventType;
import com.quavotia.oneoone.document.model.LeadType;
import com.quavotia.oneoone.document.model.MapType;
import com.quavotia.oneoone.document.model.ObjectType;
import com.quavotia.oneoone.document.model.PropertyType;
import com.quavotia.oneoone.document.model.SchemaTableType;
import com.quavotia.oneoone.document.model.VariableType;

import java.util.List;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 	Java content class for objectType complex type.
 *  <pre>
 *  
 *  - Attributes :
 *  IniWidth, IniHeight, IniRX, IniRY,
 *  LocX, LocY, Width, Height, ImageW, ImageH,
 *  OldX, OldY, OldW, OldH,
 *  ObjectID, ParentName, Classname, IsGroup,
 *  DefaultImageW, DefaultImageH
 * --------------------------------------------------------------
 * 
 * - Width : Object Width
 * - Height : Object Height
 * - ImageW : Image Width
 * - ImageH : Image Height
 * - DefaultImageW : Default Image Width
 * - DefaultImageH : Default Image Height
 * --------------------------------------------------------------
 * 
 *  - Children Part :  
 *  name                 element             info
 *  --------------------------------------------------------
 *   properties           O                child ele. 1
 *   variables            O                child ele. 1
 *   events               O                child ele. 1
 *   leads                O                child ele. 1
 *   inboundSchemaTable   O                child ele. 1                       
 *   outboundSchemaTable  O                child ele. 1                              
 *   map                  O                child ele. 1 
 *   script               O                child ele. 1 
 *  --------------------------------------------------------
 *  </pre>               
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectType", propOrder = {
	    "properties",
	    "variables",
	    "events",
	    "leads",
	    "inboundSchemaTable",
	    "outboundSchemaTable",
	    "map",
	    "script"
	})
public class ObjectTypeImpl implements ObjectType {

	// With FIELD access, JAXB reads and writes these fields directly and bypasses the getters and
	// setters. Every name in propOrder must equal a field name, so renaming a field without
	// updating propOrder breaks the JAXB context. Child elements are written in propOrder
	// sequence.
	@XmlElement(name = "Properties", required = true, type = PropertiesImpl.class)
	protected PropertiesImpl properties;
	@XmlElement(name = "Variables", required = true, type = VariablesImpl.class)
	protected VariablesImpl variables;
	@XmlElement(name = "Events", required = true, type = EventsImpl.class)
	protected EventsImpl events;
	@XmlElement(name = "Leads", required = true, type = LeadsImpl.class)
	protected LeadsImpl leads;
	// Inbound and outbound schema tables share SchemaTableTypeImpl. In XML they are told apart
	// only by the element names InboundSchemaTable and OutboundSchemaTable.
	@XmlElement(name = "InboundSchemaTable", required = true, type = SchemaTableTypeImpl.class)
	protected SchemaTableTypeImpl inboundSchemaTable;
	@XmlElement(name = "OutboundSchemaTable", required = true, type = SchemaTableTypeImpl.class)
	protected SchemaTableTypeImpl outboundSchemaTable;
	@XmlElement(name = "Map", required = true, type = MapTypeImpl.class)
	protected MapTypeImpl map;
	// Script is the only child element without required = true. It is held as plain text.
	@XmlElement(name = "Script")
	protected String script;  
	// Every attribute field uses a reference type, so null means the attribute is absent. JAXB
	// omits null attributes when marshalling, and the isSet methods test for exactly that null.
	@XmlAttribute(name = "ObjectID")
	protected String objectID;
	// ClassName 에 대한 Getter/Setter 를 정의
	@XmlAttribute(name = "Classname")
	protected String classname;
 
	// The numeric and boolean attributes use Integer, Float and Boolean wrappers so "not present"
	// can be told apart from 0, 0.0 or false.
	@XmlAttribute(name = "DefaultImageH")
	protected Integer defaultImageH;
	@XmlAttribute(name = "DefaultImageW")
	protected Integer defaultImageW;
	@XmlAttribute(name = "Height")
	protected Float height;
	@XmlAttribute(name = "Width")
	protected Float width;
	@XmlAttribute(name = "ImageH")
	protected Integer imageH;
	@XmlAttribute(name = "ImageW")
	protected Integer imageW;
	@XmlAttribute(name = "IniHeight")
	protected Float iniHeight;
	@XmlAttribute(name = "IniWidth")
	protected Float iniWidth;
	@XmlAttribute(name = "IniRX")
	protected Float iniRX;
	@XmlAttribute(name = "IniRY")
	protected Float iniRY;
	@XmlAttribute(name = "IsGroup")
	protected Boolean isGroup;
	@XmlAttribute(name = "LocX")
	protected Float locX;
	@XmlAttribute(name = "LocY")
	protected Float locY;
	@XmlAttribute(name = "OldH")
	protected Float oldH;
	@XmlAttribute(name = "OldW")
	protected Float oldW;
	@XmlAttribute(name = "OldX")
	protected Float oldX;
	@XmlAttribute(name = "OldY")
	protected Float oldY;
	@XmlAttribute(name = "ParentName")
	protected String parentName;

	/**
	 * construct
	 */
	public ObjectTypeImpl() {
		super();
	}
		
	/**
	 * Gets the properties reference. 
	 */
	@Override
	public ObjectType.Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the properties reference.  
	 */
	@Override
	public void setProperties(ObjectType.Properties value) {
		// The cast requires a PropertiesImpl. Any other implementation of ObjectType.Properties
		// throws ClassCastException. Null passes the cast and clears the child. The other child
		// setters below follow the same rule with their own Impl class.
		this.properties = (PropertiesImpl)value;
	}

	/**
	 * Checks if the properties reference exists. 
	 */
	@Override
	public boolean isSetProperties() {
		// True for any non-null Properties, even one whose property list is empty.
		return (this.properties != null);
	}

	/**
	 * Gets the variables reference. 
	 */
	@Override
	public ObjectType.Variables getVariables() {
		return variables;
	}

	/**
	 * 	Sets the variables reference. 
	 */
	@Override
	public void setVariables(ObjectType.Variables value) {
		this.variables = (VariablesImpl)value;
	}

	/**
	 * Checks if the variables reference exists. 
	 */
	@Override
	public boolean isSetVariables() {
		return (this.variables != null);
	}

	/**
	 * Gets the events reference. 
	 */
	@Override
	public ObjectType.Events getEvents() {
		return events;
	}

	/**
	 * Sets the events reference. 
	 * 
	 */
	@Override
	public void setEvents(ObjectType.Events value) {
		this.events = (EventsImpl)value;
	}

	/**
	 * Checks if the events reference exists. 
	 */
	@Override
	public boolean isSetEvents() {
		return (this.events != null);
	}

	/**
	 * Gets the leads reference. 
	 */
	@Override
	public ObjectType.Leads getLeads() {
		return leads;
	}

	/**
	 * Sets the leads reference. 
	 */
	@Override
	public void setLeads(ObjectType.Leads value) {
		this.leads = (LeadsImpl)value;
	}

	/**
	 * Checks if the leads reference exists. 
	 */
	@Override
	public boolean isSetLeads() {
		return (this.leads != null);
	}

	/**
	 * Gets the inboundSchemaTable reference. 
	 */
	@Override
	public SchemaTableType getInboundSchemaTable() {
		return inboundSchemaTable;
	}

	/**
	 * Sets the inboundSchemaTable reference. 
	 */
	@Override
	public void setInboundSchemaTable(SchemaTableType value) {
		this.inboundSchemaTable = (SchemaTableTypeImpl)value;
	}

	/**
	 * Checks if the inboundSchemaTable reference exists. 
	 */
	@Override
	public boolean isSetInboundSchemaTable() {
		return (this.inboundSchemaTable != null);
	}

	/**
	 * Gets the outboundSChemaTable reference. 
	 */
	@Override
	public SchemaTableType getOutboundSchemaTable() {
		return outboundSchemaTable;
	}

	/**
	 *  Sets the outboundSChemaTable reference. 
	 */
	@Override
	public void setOutboundSchemaTable(SchemaTableType value) {
		this.outboundSchemaTable = (SchemaTableTypeImpl)value;
	}

	/**
	 * Checks if the outboundSChemaTable reference exists. 
	 */
	@Override
	public boolean isSetOutboundSchemaTable() {
		return (this.outboundSchemaTable != null);
	}

	/**
	 * Gets the map reference. 
	 */
	@Override
	public MapType getMap() {
		return map;
	}

	/**
	 * Sets the map reference. 
	 */
	@Override
	public void setMap(MapType value) {
		this.map = (MapTypeImpl)value;
	}

	/**
	 * Checks if the map reference exists. 
	 */
	@Override
	public boolean isSetMap() {
		return (this.map != null);
	}

	/**
	 * Gets the script reference. 
	 */
	@Override
	public String getScript() {
		return script;
	}

	/**
	 * Sets the script reference. 
	 */
	@Override
	public void setScript(String value) {
		this.script = value;
	}

	/**
	 * Checks if the script reference exists. 
	 */
	@Override
	public boolean isSetScript() {
		return (this.script != null);
	}

	/**
	 * Gets the ObjectID reference. 
	 */
	@Override
	public String getObjectID() {
		return objectID;
	}

	/**
	 * Sets the ObjectID reference. 
	 */
	@Override
	public void setObjectID(String value) {
		this.objectID = value;
	}

	/**
	 * Checks if the objectID reference exists. 
	 */
	@Override
	public boolean isSetObjectID() {
		return (this.objectID != null);
	}

	/**
	 * Gets the classname reference. 
	 */
	@Override
	public String getClassname() {
		return classname;
	}

	/**
	 * Sets the classname reference. 
	 */
	@Override
	public void setClassname(String value) {
		this.classname = value;
	}

	/**
	 * Checks if the classname reference exists. 
	 */
	@Override
	public boolean isSetClassname() {
		return (this.classname != null);
	}

	/**
	 * Gets the defaultImageH reference. 
	 */
	@Override
	public int getDefaultImageH() {
		// The Integer field is auto-unboxed, so this throws NullPointerException when
		// DefaultImageH was never set or was unset. Call isSetDefaultImageH first. Every int,
		// float and boolean getter in this class behaves the same way.
		return defaultImageH;
	}

	/**
	 * Sets the defaultImageH reference. 
	 */
	@Override
	public void setDefaultImageH(int value) {
		// The int is boxed on assignment, so after any set call isSetDefaultImageH returns true,
		// even for 0.
		this.defaultImageH = value;
	}

	/**
	 * Checks if the defaultImageH reference exists. 
	 */
	@Override
	public boolean isSetDefaultImageH() {
		return (this.defaultImageH != null);
	}

	/**
	 * Delete the defaultImageH reference. 
	 */
	@Override
	public void unsetDefaultImageH() {
		// Setting null makes the attribute disappear on the next marshal and makes
		// getDefaultImageH throw.
		this.defaultImageH = null;
	}

	/**
	 * Gets the defaultImageW reference. 
	 */
	@Override
	public int getDefaultImageW() {
		return defaultImageW;
	}

	/**
	 * Sets the defaultImageW reference. 
	 */
	@Override
	public void setDefaultImageW(int value) {
		this.defaultImageW = value;
	}

	/**
	 * Checks if the defaultImageW reference exists. 
	 */
	@Override
	public boolean isSetDefaultImageW() {
		return (this.defaultImageW != null);
	}

	/**
	 * Delete the defaultImageW reference. 
	 */
	@Override
	public void unsetDefaultImageW() {
		this.defaultImageW = null;
	}

	/**
	 * Gets the Height reference. 
	 */
	@Override
	public float getHeight() {
		// Unboxes a Float and throws NullPointerException when Height is absent. Check isSetHeight
		// first.
		return height;
	}

	/**
	 * Sets the Height reference. 
	 */
	@Override
	public void setHeight(float value) {
		this.height = value;
	}

	/**
	 * Checks if the height reference exists. 
	 */
	@Override
	public boolean isSetHeight() {
		return (this.height != null);
	}

	/**
	 * Delete the Height reference. 
	 */
	@Override
	public void unsetHeight() {
		this.height = null;
	}

	/**
	 * Gets the Width reference. 
	 */
	@Override
	public float getWidth() {
		return width;
	}

	/**
	 * Sets the Width reference. 
	 */
	@Override
	public void setWidth(float value) {
		this.width = value;
	}

	/**
	 * Checks if the width reference exists. 
	 */
	@Override
	public boolean isSetWidth() {
		return (this.width != null);
	}

	/**
	 * Delete the width reference. 
	 */
	@Override
	public void unsetWidth() {
		this.width = null;
	}

	/**
	 * Gets the ImageH reference. 
	 */
	@Override
	public int getImageH() {
		return imageH;
	}

	/**
	 * Sets the ImageH reference. 
	 */
	@Override
	public void setImageH(int value) {
		this.imageH = value;
	}

	/**
	 * Checks if the ImageH reference exists. 
	 */
	@Override
	public boolean isSetImageH() {
		return (this.imageH != null);
	}

	/**
	 * Delete the ImageH reference. 
	 */
	@Override
	public void unsetImageH() {
		this.imageH = null;
	}

	/**
	 * Gets the ImageW reference. 
	 */
	@Override
	public int getImageW() {
		return imageW;
	}

	/**
	 * Sets the imageW reference. 
	 */
	@Override
	public void setImageW(int value) {
		this.imageW = value;
	}

	/**
	 * Checks if the ImageW reference exists. 
	 */
	@Override
	public boolean isSetImageW() {
		return (this.imageW != null);
	}

	/**
	 * Delete  the Imagew reference. 
	 */
	@Override
	public void unsetImageW() {
		this.imageW = null;
	}

	/**
	 * Gets the IniHeight reference. 
	 */
	@Override
	public float getIniHeight() {
		return iniHeight;
	}

	/**
	 * Sets the IniHeight reference. 
	 */
	@Override
	public void setIniHeight(float value) {
		this.iniHeight = value;
	}

	/**
	 * Checks if the iniHeight reference exists. 
	 */
	@Override
	public boolean isSetIniHeight() {
		return (this.iniHeight != null);
	}

	/**
	 * Delete  the iniHeight reference. 
	 */
	@Override
	public void unsetIniHeight() {
		this.iniHeight = null;
	}

	/**
	 * Gets the IniWidth reference. 
	 */
	@Override
	public float getIniWidth() {
		return iniWidth;
	}

	/**
	 * Sets the IniWidth reference. 
	 */
	@Override
	public void setIniWidth(float value) {
		this.iniWidth = value;
	}

	/**
	 * Checks if the iniWidth reference exists. 
	 */
	@Override
	public boolean isSetIniWidth() {
		return (this.iniWidth != null);
	}

	/**
	 * Delete  the IniWidth reference. 
	 */
	@Override
	public void unsetIniWidth() {
		this.iniWidth = null;
	}

	/**
	 * Gets the IniRx reference. 
	 */
	@Override
	public float getIniRX() {
		return iniRX;
	}

	/**
	 * Sets the IniRx reference. 
	 */
	@Override
	public void setIniRX(float value) {
		this.iniRX = value;
	}

	/**
	 * Checks if the iniRx reference exists. 
	 */
	@Override
	public boolean isSetIniRX() {
		return (this.iniRX != null);
	}

	/**
	 * Delete  the IniRx reference. 
	 */
	@Override
	public void unsetIniRX() {
		this.iniRX = null;
	}

	/**
	 * Gets the IniRy reference. 
	 */
	@Override
	public float getIniRY() {
		return iniRY;
	}

	/**
	 * Sets the IniRy reference. 
	 */
	@Override
	public void setIniRY(float value) {
		this.iniRY = value;
	}

	/**
	 * Checks if the iniRy reference exists. 
	 */
	@Override
	public boolean isSetIniRY() {
		return (this.iniRY != null);
	}

	/**
	 * Delete  the iniRy reference. 
	 */
	@Override
	public void unsetIniRY() {
		this.iniRY = null;
	}

	/**
	 * Gets the IsGroup reference. 
	 */
	@Override
	public boolean isIsGroup() {
		// Unboxes a Boolean. An absent IsGroup attribute throws NullPointerException instead of
		// reading as false.
		return isGroup;
	}

	/**
	 * Sets the IsGroup reference. 
	 */
	@Override
	public void setIsGroup(boolean value) {
		this.isGroup = value;
	}

	/**
	 * Checks if the isGroup reference exists. 
	 */
	@Override
	public boolean isSetIsGroup() {
		return (this.isGroup != null);
	}

	/**
	 * Delete the isGroup reference. 
	 */
	@Override
	public void unsetIsGroup() {
		this.isGroup = null;
	}

	/**
	 * Gets the LocX reference. 
	 */
	@Override
	public float getLocX() {
		return locX;
	}

	/**
	 * Sets the LocX reference. 
	 */
	@Override
	public void setLocX(float value) {
		this.locX = value;
	}

	/**
	 * Checks if the LocX reference exists. 
	 */
	@Override
	public boolean isSetLocX() {
		return (this.locX != null);
	}

	/**
	 * Delete the LocX reference. 
	 */
	@Override
	public void unsetLocX() {
		this.locX = null;
	}

	/**
	 * Gets the LocY reference. 
	 */
	@Override
	public float getLocY() {
		return locY;
	}

	/**
	 * Sets the LocY reference. 
	 */
	@Override
	public void setLocY(float value) {
			this.locY = value;
	}

	/**
	 * Checks if the LocY reference exists. 
	 */
	@Override
	public boolean isSetLocY() {
		return (this.locY != null);
	}

	/**
	 * Delete the LocY reference. 
	 */
	@Override
	public void unsetLocY() {
		this.locY = null;
	}

	/**
	 * Gets the OldH reference. 
	 */
	@Override
	public float getOldH() {
		return oldH;
	}

	/**
	 * Sets the OldH reference. 
	 */
	@Override
	public void setOldH(float value) {
		this.oldH = value;
	}

	/**
	 * Checks if the OldH reference exists. 
	 */
	@Override
	public boolean isSetOldH() {
		return (this.oldH != null);
	}

	/**
	 * Delete the OldH reference. 
	 */
	@Override
	public void unsetOldH() {
		this.oldH = null;
	}

	/**
	 * Gets the OldW reference. 
	 */
	@Override
	public float getOldW() {
		return oldW;
	}

	/**
	 * Sets the OldW reference. 
	 */
	@Override
	public void setOldW(float value) {
		this.oldW = value;
	}

	/**
	 * Checks if the OldW reference exists. 
	 */
	@Override
	public boolean isSetOldW() {
		return (this.oldW != null);
	}

	/**
	 * Delete the Oldw reference. 
	 */
	@Override
	public void unsetOldW() {
		this.oldW = null;
	}

	/**
	 * Gets the OldX reference. 
	 */
	@Override
	public float getOldX() {
		return oldX;
	}

	/**
	 * Sets the OldX reference. 
	 */
	@Override
	public void setOldX(float value) {
		this.oldX = value;
	}

	/**
	 * Checks if the OldX reference exists. 
	 */
	@Override
	public boolean isSetOldX() {
		return (this.oldX != null);
	}

	/**
	 * Delete the OldX reference. 
	 */
	@Override
	public void unsetOldX() {
		this.oldX = null;
	}

	/**
	 * Gets the OldY reference. 
	 */
	@Override
	public float getOldY() {
		return oldY;
	}

	/**
	 * Sets the OldY reference. 
	 */
	@Override
	public void setOldY(float value) {
		this.oldY = value;
	}

	/**
	 * Checks if the OldY reference exists. 
	 */
	@Override
	public boolean isSetOldY() {
		return (this.oldY != null);
	}

	/**
	 * Delete the OldY reference. 
	 */
	@Override
	public void unsetOldY() {
		this.oldY = null;
	}

	/**
	 * Gets the ParentName reference. 
	 */
	@Override
	public String getParentName() {
		// There is no unsetParentName. Calling setParentName(null) has the same effect. The same
		// holds for the other String attributes and the child elements.
		return parentName;
	}

	/**
	 * Sets the ParentName reference. 
	 */
	@Override
	public void setParentName(String value) {
		this.parentName = value;
	}

	/**
	 * Checks if the ParentName reference exists. 
	 */
	@Override
	public boolean isSetParentName() {
		return (this.parentName != null);
	}
	
	/*****************************************************************************************************/
	//Nested Classes.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "eventList" })
	public  static class EventsImpl implements Events{

		// Event elements sit directly under the Events element with no further wrapper. The nested
		// types have an empty @XmlType name, which makes them anonymous types usable only inside
		// ObjectType.
		@XmlElement(name = "Event", type = EventTypeImpl.class)
		protected List<EventType> eventList;

		/**
		 * construct
		 */
		public EventsImpl(){
			// Pre-creating the list means a freshly constructed EventsImpl never returns null from
			// getEventList.
			eventList = new Vector<EventType>();
		}
		/**
		 * get EventType List
		 */
		@Override
		public List<EventType> getEventList() {
			// The list can only be null here after unsetEventList. In that case a new empty list
			// is created on demand.
			if (eventList == null) {
				eventList = new Vector<EventType>();
			}
			return this.eventList;
		}

		/**
		 * Checks if the EventType list exists. 
		 */
		@Override
		public boolean isSetEventList() {
			// An empty list counts as "not set", not just a null one. Adding and then removing
			// every event makes this return false again.
			return ((this.eventList != null) && (!this.eventList.isEmpty()));
		}

		/**
		 * Delete the EventType list. 
		 * 
		 */
		@Override
		public void unsetEventList() {
			// A list returned earlier by getEventList is detached by this call. Adding to it
			// afterwards no longer affects this object, and the next get returns a new list.
			this.eventList = null;
		}
	}
	
	/*****************************************************************************************************/
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "leadList" })
	public static class LeadsImpl implements Leads{

		@XmlElement(name = "Lead", type = LeadTypeImpl.class)
		protected List<LeadType> leadList;
		/**
		 * construct
		 */
		public LeadsImpl(){
			// Same lifecycle as EventsImpl: created in the constructor, cleared to null by
			// unsetLeadList, recreated empty by getLeadList.
			leadList = new Vector<LeadType>();
		}
		/**
		 * get Lead Type List
		 */
		@Override
		public List<LeadType> getLeadList() {
			if (leadList == null) {
				leadList = new Vector<LeadType>();
			}
			return this.leadList;
		}

		/**
		 * Checks if the LeadType list exists. 
		 */
		@Override
		public boolean isSetLeadList() {
			// Returns false for an empty list as well as for null.
			return ((this.leadList != null) && (!this.leadList.isEmpty()));
		}
		
		/**
		 * Delete the LeadType list. 
		 */
		@Override
		public void unsetLeadList() {
			this.leadList = null;
		}
	}

	/*****************************************************************************************************/
	
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "propertyList" })
	public static class PropertiesImpl implements Properties{

		@XmlElement(name = "Property", type = PropertyTypeImpl.class)
		protected List<PropertyType> propertyList;

		/**
		 * construct
		 */
		public PropertiesImpl(){
			// Same lifecycle as EventsImpl: created here, nulled by unsetPropertyList, recreated
			// empty by getPropertyList.
			this.propertyList = new Vector<PropertyType>();
		}
		/**
		 * get Property Type List
		 */
		@Override
		public List<PropertyType> getPropertyList() {
			if (propertyList == null) {
				propertyList = new Vector<PropertyType>();
			}
			return this.propertyList;
		}

		/**
		 * Checks if the PropertyType list exists. 
		 */
		@Override
		public boolean isSetPropertyList() {
			return ((this.propertyList != null) && (!this.propertyList
					.isEmpty()));
		}

		/**
		 * Delete the PropertyType list. 
		 */
		@Override
		public void unsetPropertyList() {
			this.propertyList = null;
		}
	}

	/*****************************************************************************************************/
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "variableList" })
	public static class VariablesImpl implements Variables{

		@XmlElement(name = "Variable", type = VariableTypeImpl.class)
		protected List<VariableType> variableList;
		
		/**
		 * construct
		 */
		public VariablesImpl(){
			// Same lifecycle as EventsImpl: created here, nulled by unsetVariableList, recreated
			// empty by getVariableList.
			variableList = new Vector<VariableType>();
		}
		/**
		 * getVariableList
		 */
		@Override
		public List<VariableType> getVariableList() {
			if (variableList == null) {
				variableList = new Vector<VariableType>();
			}
			return this.variableList;
		}

		/**
		 * Checks if the VariableType list exists. 
		 */
		@Override
		public boolean isSetVariableList() {
			return ((this.variableList != null) && (!this.variableList
					.isEmpty()));
		}
		
		/**
		 * Deletes the VariableType list. 
		 */
		@Override
		public void unsetVariableList() {
			this.variableList = null;
		}
	}
 
}
