/*
 * Builds the XML form of a workflow designer canvas and wraps it in the repository's document and
 * version markup. serializeProject creates a DOM whose root is Project or Group. It appends global
 * properties (projects only), then one Object element per SaveInfoOfObj and one per group shape,
 * each with its property, variable, event, lead, schema-table, map and script sections, and
 * returns the tree as a UTF-8 string. The query methods splice that string into hand-built version
 * or full IOIDocument text, whose header, version and tail pieces must be appended in that order
 * to close their tags. getAppendQuery also writes the incremented version back into the caller's
 * VersionInformation.
 */
package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.repository.VersionInformation;
import com.quavotia.oneoone.workflow.GlobalVariables;
import com.quavotia.oneoone.workflow.designer.GroupShape;
import com.quavotia.oneoone.workflow.xml.XMLUtil;
import com.quavotia.util.XMLEncoder;

import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjToXml 
{
	private Logger logger = LogManager.getLogger(ObjToXml.class);
	/**
	 * Chooses the root element (Project with global properties, or Group) and the header
	 * contentType; true unless the three-argument constructor sets it.
	 */
	private boolean isProject = true;
	protected static final String months[] = {
		"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
		"Aug", "Sep", "Oct", "Nov", "Dec" };
		
	/**
	 * Elements must be SaveInfoOfObj, since serializeObjInfo casts each one; the initial empty
	 * vectors are replaced by whatever the constructor receives.
	 */
	Vector mObjInfo = new Vector();
	/**
	 * Elements must be GroupShape instances, cast in serializeGroupInfo.
	 */
	Vector mGroupInfo = new Vector();

	public ObjToXml(Vector objectInfo, Vector groupInfo) 
	{
		mObjInfo = objectInfo;
		mGroupInfo = groupInfo;
	}

	public ObjToXml(Vector objectInfo, Vector groupInfo, boolean isProject) 
	{
		this.isProject = isProject;
		mObjInfo = objectInfo;
		mGroupInfo = groupInfo;
	}
	
	/**
	 * Writes one GlobalProperty per entry of the shared GlobalVariables table, using each value's
	 * toString. Keys must be Strings or the cast fails, and Hashtable enumeration order is
	 * unspecified, so element order can differ between runs.
	 */
	private void serializeGlobalProp(Element project)
	{
		Document document = project.getOwnerDocument();
		Element globalProperties = document.createElement("GlobalProperties");
		project.appendChild(globalProperties);
		
		Hashtable properties = GlobalVariables.getInstance().getProperties();
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements())
		{
			String name = (String) keys.nextElement();
			String value = properties.get(name).toString();
			Element globalProperty = document.createElement("GlobalProperty");
			globalProperty.setAttribute("Name", name);
			globalProperty.setAttribute("Value", value);
			globalProperties.appendChild(globalProperty);
		}
	}

	private void serializeObjInfo(Element project) 
	{
		for (int i = 0; mObjInfo.size() > i; i++) 
		{
			SaveInfoOfObj sinfo = (SaveInfoOfObj) mObjInfo.elementAt(i);
			serializeObject(sinfo.getObjectInfo(), project);
		}
	}

	/**
	 * Maps an ObjectInfo onto one Object element; the geometry strings are copied as stored, so
	 * ObjectInfo decides their formatting.
	 */
	private void serializeObject(ObjectInfo objinfo, Element project)
	{
		Document document = project.getOwnerDocument();
		Element object = document.createElement("Object");
		project.appendChild(object);

		object.setAttribute("ObjectID", objinfo.beanName);
		object.setAttribute("IsGroup", "false");
		object.setAttribute("Classname", objinfo.className);
		object.setAttribute("LocX", objinfo.locX);
		object.setAttribute("LocY", objinfo.locY);
		object.setAttribute("Width", objinfo.width);
		object.setAttribute("Height", objinfo.height);
		object.setAttribute("IniWidth", objinfo.iniWidth);
		object.setAttribute("IniHeight", objinfo.iniHeight);
		object.setAttribute("IniRX", objinfo.iniRX);
		object.setAttribute("IniRY", objinfo.iniRY);
		object.setAttribute("DefaultImageW", objinfo.defaultImageW);
		object.setAttribute("DefaultImageH", objinfo.defaultImageH);
		object.setAttribute("ImageW", objinfo.imageW);
		object.setAttribute("ImageH", objinfo.imageH);
		// Plain beans always get zero Old geometry here; only group objects write real Old values.
		object.setAttribute("OldX", "0.0");
		object.setAttribute("OldY", "0.0");
		object.setAttribute("OldW", "0.0");
		object.setAttribute("OldH", "0.0");
		object.setAttribute("ParentName", objinfo.parentName);
		serializeProperties(objinfo.attrCol, object);
	}

	private void serializeGroupInfo(Element group) 
	{
		for (int i = 0; i < mGroupInfo.size(); i++) 
		{
			GroupShape gs = (GroupShape) mGroupInfo.get(i);
			serializeGroupObject(gs, group);
		}
	}
	
	/**
	 * Writes a group shape with the same attribute set as a bean so readers can treat both alike:
	 * IsGroup is true, Classname is empty and image sizes are fixed at 0. Numbers become strings
	 * by concatenation, e.g. an x of 40.5 gives "40.5".
	 */
	private void serializeGroupObject(GroupShape gs, Element group) 
	{
		Document document = group.getOwnerDocument();

		Element object = document.createElement("Object");
		group.appendChild(object);

		object.setAttribute("ObjectID", gs.getName());
		object.setAttribute("IsGroup", "true");
		object.setAttribute("Classname", "");
		object.setAttribute("LocX", "" + gs.getX());
		object.setAttribute("LocY", "" + gs.getY());
		object.setAttribute("Width", "" + gs.getW());
		object.setAttribute("Height", "" + gs.getH());
		object.setAttribute("IniWidth", "" + gs.getInitialWidth());
		object.setAttribute("IniHeight", "" + gs.getInitialHeight());
		object.setAttribute("IniRX", "" + gs.getInitialRelativePointX());
		object.setAttribute("IniRY", "" + gs.getInitialRelativePointY());
		object.setAttribute("DefaultImageW", "0");
		object.setAttribute("DefaultImageH", "0");
		object.setAttribute("ImageW", "0");
		object.setAttribute("ImageH", "0");

		object.setAttribute("OldX", "" + gs.getOldX());
		object.setAttribute("OldY", "" + gs.getOldY());
		object.setAttribute("OldW", "" + gs.getOldWidth());
		object.setAttribute("OldH", "" + gs.getOldHeight());
		
		// A top-level group has no enclosing group and gets an empty ParentName, matching how
		// beans record it.
		if (gs.groupShape == null)
			object.setAttribute("ParentName", "");
		else
			object.setAttribute("ParentName", gs.groupShape.getName());
		// A fresh AttrCollection routes the group through the same section-writing code as beans.
		serializeProperties(new AttrCollection(), object);
	}
	
	/**
	 * Appends the child sections in a fixed order: Properties, Variables, Events, Leads,
	 * InboundSchemaTable, OutboundSchemaTable, Map and, only when a script exists, Script. The
	 * first seven are always written, even when their source collections are empty.
	 */
	private void serializeProperties(AttrCollection attcol, Element object) 
	{
		Document document = object.getOwnerDocument();
		Element property,pproperties,viariable,event,event_lisener, lead,
			variables, events, leads;
		pproperties = document.createElement("Properties");
		Vector vproperty = attcol.property;

		for (int i = 0; vproperty.size() > i; i++) 
		{
			PropertyInfo pinfo = (PropertyInfo) vproperty.elementAt(i);
			property = document.createElement("Property");
			property.setAttribute("Name", pinfo.getPropertyName());
			property.setAttribute("Value", pinfo.getPropertyValue());
			property.setAttribute("Read", pinfo.getReadMethodName());
			property.setAttribute("Write", pinfo.getWriteMethodName());
			property.setAttribute("ParaClassName", pinfo.getParaClassName());
			pproperties.appendChild(property);
		}
		object.appendChild(pproperties);

		variables = document.createElement("Variables");

		Vector vvariable = attcol.variable;

		for (int i = 0; vvariable.size() > i; i++) 
		{
			VariableInfo vinfo = (VariableInfo) vvariable.elementAt(i);
			viariable = document.createElement("Variable");
			viariable.setAttribute("Name", vinfo.getPropertyName());
			viariable.setAttribute("Value", vinfo.getPropertyValue());
			variables.appendChild(viariable);
		}
		object.appendChild(variables);

		events = document.createElement("Events");
		Vector vevent = attcol.event;
		// Each event lists its listeners as Target children, one per listener object ID in the
		// event's listener vector.
		for (int j = 0; vevent.size() > j; j++) 
		{
			EventInfo einfo = (EventInfo) vevent.elementAt(j);
			event = document.createElement("Event");
			event.setAttribute("Name", einfo.getEventName());
			event.setAttribute("MethodName", einfo.getAddEventMethodName());
			event.setAttribute("ParaClassName", einfo.getParaClassName());
			Vector vlistener = einfo.getListenerName();
			for (int k = 0; vlistener.size() > k; k++) 
			{
				String listener = (String) vlistener.elementAt(k);
				event_lisener = document.createElement("Target");
				event_lisener.setAttribute("ListenerObjectID", listener);
				event.appendChild(event_lisener);
			}
			events.appendChild(event);
		}
		object.appendChild(events);

		leads = document.createElement("Leads");
		// Only outgoing leads are written; each carries the lead IDs and unique IDs of both ends
		// plus the target object ID.
		Vector vinlead = attcol.outLead;

		for (int m = 0; vinlead.size() > m; m++) 
		{
			LeadInfo leadinfo = (LeadInfo) vinlead.elementAt(m);
			lead = document.createElement("Lead");
			lead.setAttribute("LeadID", leadinfo.getSourceLeadID());
			lead.setAttribute("TargetLeadID", leadinfo.getTargetLeadID());
			lead.setAttribute("TargetObjectID", leadinfo.getTargetObjectID());
			lead.setAttribute("UniqueID", leadinfo.getSrcUniqueId());
			lead.setAttribute("TargetUniqueID",leadinfo.getTarUniqueId());
			leads.appendChild(lead);
		}
		object.appendChild(leads);

		
		// The column count is taken from the first row, so every row must have at least that many
		// entries, and longer rows are cut to it. For two rows of three strings the element gets
		// Row="2" Column="3" and six Data children; an empty table gives Row="0" Column="0" and no
		// rows.
		Vector inSchemaTable = attcol.getInSchemaTable();
		int rowCnt = inSchemaTable.size();
		int colCnt = 0;
		if( rowCnt > 0 )
		{
			String[] tdata = (String[])inSchemaTable.elementAt(0);
			colCnt = tdata.length;
		}
		
		String sRowCnt = (new Integer(rowCnt)).toString();
		String sColCnt = (new Integer(colCnt)).toString();
		
		Element inboundSchemaTable = document.createElement("InboundSchemaTable");
		inboundSchemaTable.setAttribute("Row",sRowCnt);
		inboundSchemaTable.setAttribute("Column",sColCnt);
		
		for( int i = 0; i < rowCnt; i++ )
		{
			Element row = document.createElement("Row");
			String[] rowData = (String[])inSchemaTable.elementAt(i);

			for( int j = 0; j < colCnt; j++ )
			{
				Element data = document.createElement("Data");
				data.setAttribute("Value",rowData[j]);
				row.appendChild(data);
			}
			inboundSchemaTable.appendChild(row);
		}
		
		object.appendChild(inboundSchemaTable);
		
		
		// Same layout as the inbound table, with the counts recomputed from the outbound vector.
		Vector outSchemaTable = attcol.getOutSchemaTable();
		rowCnt = outSchemaTable.size();
		colCnt = 0;
		if( rowCnt > 0 )
		{
			String[] tdata = (String[])outSchemaTable.elementAt(0);
			colCnt = tdata.length;
		}
		
		sRowCnt = (new Integer(rowCnt)).toString();
		sColCnt = (new Integer(colCnt)).toString();
		
		Element outboundSchemaTable = document.createElement("OutboundSchemaTable");
		outboundSchemaTable.setAttribute("Row",sRowCnt);
		outboundSchemaTable.setAttribute("Column",sColCnt);
		
		for( int i = 0; i < rowCnt; i++ )
		{
			Element row = document.createElement("Row");
			String[] rowData = (String[])outSchemaTable.elementAt(i);

			for( int j = 0; j < colCnt; j++ )
			{
				Element data = document.createElement("Data");
				data.setAttribute("Value",rowData[j]);
				row.appendChild(data);
			}
			outboundSchemaTable.appendChild(row);
		}
		
		object.appendChild(outboundSchemaTable);
		
		// Without a MapInfo the schema names stay null and the Map element gets no Data child.
		String srcName = null;
		String tarName = null;
		MapInfo mapInfo = attcol.getMap();
		if( mapInfo != null )
		{
			srcName = mapInfo.getSourceSchemaName();
			tarName = mapInfo.getTargetSchemaName();
		}
		Element map =  document.createElement("Map");
		map.setAttribute("SourceSchema", srcName);
		map.setAttribute("TargetSchema",tarName);
		if (mapInfo != null && mapInfo.getMapData() != null) {
			Document mapData = mapInfo.getMapData();
			NodeList dataNodeList = mapData.getElementsByTagName("Data");
			// If the stored map document has no Data element anywhere, its root is wrapped in a
			// new Data element; otherwise the root is imported as it is. importNode with deep set
			// to true copies the whole subtree into this document, which DOM requires before nodes
			// from another document can be appended.
			if (dataNodeList == null || dataNodeList.getLength() == 0) {
				Element data =  document.createElement("Data");
				data.appendChild(document.importNode(mapData.getDocumentElement(), true));
				map.appendChild(data);
			} else {
				map.appendChild(document.importNode(mapData.getDocumentElement(), true));
			}
		}
		object.appendChild(map);
		
		// Script is the only optional section: a null script leaves it out entirely rather than
		// writing an empty element.
		String sc = attcol.getScript();
		
		if( sc != null )
		{		
			Element script = document.createElement("Script");
			script.setTextContent((EncodeXml.encode(sc)));
			object.appendChild(script);
		}
	}

	/**
	 * Builds the full DOM and returns it as a UTF-8 string; failures while creating or printing
	 * the document are printed and rethrown unchecked.
	 */
	public String serializeProject(String projectName) {
		Document document = null;
		try {
			document = XMLUtil.newDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		Element root = null;
		
		// Global properties are written before any object so they lead the Project element; Group
		// roots never carry them.
		if (isProject== true) {
			root = document.createElement("Project");
			serializeGlobalProp(root);
		} else 
			root = document.createElement("Group");
		
		document.appendChild(root);
		// Beans are written before groups, so within the root every plain Object element precedes
		// the group ones.
		serializeObjInfo(root);
		serializeGroupInfo(root);
		
		String xml = null;
		try {
		    xml = XMLUtil.getXMLString(document, "utf-8", false, false);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return xml;
	}
	
	/**
	 * Returns one version element for info.version wrapping the current project XML.
	 */
	public String getUpdateQuery(String projectName, VersionInformation info) {
		StringBuffer buffer = new StringBuffer();
		createUpateQuery(buffer, "update", projectName, info);
		return buffer.toString();
	}
	
	
	/**
	 * This overload returns the bare project XML with no version wrapper.
	 */
	public String getUpdateQuery(String projectName) {
		return serializeProject(projectName);
	}
	
	/**
	 * Builds a complete new document at version 0. The path is first trimmed to its last segment,
	 * e.g. "flows/order$2" becomes "order$2", and the header then names it "order". Header,
	 * version, content and tail must be appended in this order because each piece closes tags that
	 * earlier ones opened.
	 */
	public String getInsertQuery(String projectName, VersionInformation information) {
		projectName = projectName.substring(projectName.lastIndexOf("/") + 1);
		StringBuffer buffer = new StringBuffer("");
		createHeaderContent(buffer, projectName, information.owner, information.desc, "0");
		createVersionContent(buffer, information.owner, "0", information.desc);
		buffer.append(serializeProject(projectName));
		createTailContent(buffer);
		return buffer.toString();
	}
	
	/**
	 * Reads info.version as an integer, adds one and stores it back into info before building the
	 * version element, so the caller's object is changed: "3" becomes "4". A non-numeric version
	 * is logged and null is returned, leaving info untouched.
	 */
	public String getAppendQuery(String projectName, VersionInformation info) {
		StringBuffer buffer = new StringBuffer();
		int appendVersion = 1;
		String version = info.version;
		
		try {
			appendVersion = (new Integer(version)).intValue();
			appendVersion = appendVersion + 1; 
		} catch (NumberFormatException nfe) {
			logger.error(nfe);
			return null;
		}
		
		info.version = "" + appendVersion;
		createUpateQuery(buffer, "insert-after", projectName, info);
		
		return buffer.toString();
	}
	
	/**
	 * Writes a complete version element. Owner and description are escaped with XMLEncoder, while
	 * the version number and time are appended as given.
	 */
	private void createUpateQuery(StringBuffer buffer, String query, String projectName, VersionInformation info) {
		buffer.append("<version contentSchemaVersion=\"1.0\" versionNumber=\"");
		buffer.append(info.version);
		buffer.append("\">");
		
		buffer.append("<versionInfo><editor>");
		buffer.append(XMLEncoder.encode(info.owner));
		buffer.append("</editor><date>");
		buffer.append(info.time);
		buffer.append("</date><description>");
		buffer.append(XMLEncoder.encode(info.desc));
		buffer.append("</description></versionInfo><content>");
		buffer.append(serializeProject(projectName));
		buffer.append("</content></version>");
	}
	
	/**
	 * Opens IOIDocument and writes its metaInfo but leaves IOIDocument open for the version and
	 * tail pieces; the date is taken from the current time.
	 */
	private void createHeaderContent(StringBuffer buffer, String projectName, String owner, String desc, String version) {
		buffer.append("<IOIDocument name=\"");
		int dotIndex = projectName.indexOf("$");
		
	
		// Only a "$" after the first character cuts the name; with "$" at position 0, or with no
		// "$", the whole name is used.
		if (dotIndex > 0)
			buffer.append(XMLEncoder.encodeAttr(projectName.substring(0, dotIndex)));
		else
			buffer.append(XMLEncoder.encodeAttr(projectName));
		buffer.append("\" schemaVersion=\"1.0\" contentType=\"");
		
		if (isProject) 
			buffer.append(ContentTypeEnum.PROJECT.value());
		else 
			buffer.append(ContentTypeEnum.GROUP.value());
		
		buffer.append("\" useHistory=\"true\">");
		buffer.append("<metaInfo><author>");
		buffer.append(XMLEncoder.encode(owner));
		buffer.append("</author><date>");
		Calendar calendar = Calendar.getInstance();
		buffer.append(IOIDocumentUtils.serializeCalendar(calendar));
		buffer.append("</date><lastVersionNumber>");
		buffer.append(version);
		buffer.append("</lastVersionNumber><description>");
		buffer.append(XMLEncoder.encode(desc));
		buffer.append("</description></metaInfo>");
	}
	
	
	/**
	 * Opens version and content without closing them; createTailContent closes both, plus
	 * IOIDocument.
	 */
	private void createVersionContent(StringBuffer buffer, String owner, String version, String desc) {
		buffer.append("<version contentSchemaVersion=\"1.0\" versionNumber=\"");
		buffer.append(version);
		buffer.append("\"><versionInfo><editor>");
		buffer.append(XMLEncoder.encode(owner));
		buffer.append("</editor><date>");
		buffer.append(IOIDocumentUtils.serializeCalendar(Calendar.getInstance()));
		buffer.append("</date><description>");
		buffer.append(XMLEncoder.encode(desc));
		buffer.append("</description></versionInfo><content>");
	}
	
	private void createTailContent(StringBuffer buffer) {
		buffer.append("</content></version></IOIDocument>");
	}
	
	

}
