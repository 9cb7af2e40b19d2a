/*
 * Turns a namespace-aware DOM element for a saved project or group into a Vector of ObjectInfo
 * records, one for each attributed child element. getObjectInfoes checks the root's local name
 * against mRootName and reads each child's geometry attributes. For items that are not groups, or
 * whose IsGroup is "false", it passes each known child section to a private helper that fills that
 * item's AttrCollection. A GlobalProperties child writes into the shared GlobalVariables singleton
 * and refreshes the global variable table model, so parsing also changes application-wide state.
 */
package com.quavotia.oneoone.workflow.serialize;

import com.quavotia.oneoone.workflow.GlobalVariables;
import com.quavotia.oneoone.workflow.designer.GlobalVarTableModel;
import com.quavotia.oneoone.workflow.xml.XMLUtil;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlToObj {
	private Logger logger = LogManager.getLogger(XmlToObj.class);
	/**
	 * Local name that getObjectInfoes requires of its argument: "Project" by default, or "Group"
	 * when the boolean constructor gets false.
	 */
	private String mRootName = "Project";

	public XmlToObj() {

	}

	/**
	 * Passing true keeps the "Project" root name, so it behaves the same as the no-argument
	 * constructor.
	 */
	public XmlToObj(boolean isProject) {
		if (isProject == false)
			mRootName = "Group";

	}

	/**
	 * Builds a namespace-aware, non-validating parser; if the factory cannot meet these options,
	 * the error is logged and null is returned.
	 */
	private DocumentBuilder createDocumentBuilder() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = null;

		// Namespace awareness matters because every lookup in this class goes through
		// getLocalName, which is null for nodes built without it.
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);

		try {
			docBuilder = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			logger.error(pce);
			// Parser with specified options can't be built
		}

		return docBuilder;
	}

	public Vector getObjectInfoes(Node projectNode) {
		Vector objInfoes = new Vector();

		// A root with the wrong local name yields an empty Vector; a root whose local name is null
		// throws NullPointerException here.
		if (projectNode.getLocalName().compareTo(mRootName) != 0)
			return objInfoes;

		NodeList nodelist = projectNode.getChildNodes();

		ObjectInfo objInfo;
		if (nodelist == null)
			return objInfoes;

		for (int i = 0; nodelist.getLength() > i; i++) {
			if ((nodelist.item(i) != null)
					&& ((nodelist.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				Element node1 = (Element) nodelist.item(i);
	
				// GlobalProperties is handled before the attribute check, so it never becomes an
				// ObjectInfo, even if it has attributes.
				if (node1.getLocalName().equals("GlobalProperties")) {
					setGlobalProperties(node1);
					continue;
				}
				// Elements with no attributes are skipped and produce no ObjectInfo.
				if (node1.hasAttributes() == false)
					continue;

				// DOM getAttribute returns an empty string for an absent attribute, so the length
				// checks below treat a missing attribute as not set.
				String str_objID = node1.getAttribute("ObjectID");
				String str_isGroup = node1.getAttribute("IsGroup");
				String str_className = node1.getAttribute("Classname");
				String str_locX = node1.getAttribute("LocX");
				String str_locY = node1.getAttribute("LocY");
				String str_width = node1.getAttribute("Width");
				String str_height = node1.getAttribute("Height");
				String str_iniWidth = node1.getAttribute("IniWidth");
				String str_iniHeight = node1.getAttribute("IniHeight");
				String str_iniRX = node1.getAttribute("IniRX");
				String str_iniRY = node1.getAttribute("IniRY");
				String str_defImageW = node1.getAttribute("DefaultImageW");
				String str_defImageH = node1.getAttribute("DefaultImageH");
				String str_imageW = node1.getAttribute("ImageW");
				String str_imageH = node1.getAttribute("ImageH");
				String str_oldX = node1.getAttribute("OldX");
				String str_oldY = node1.getAttribute("OldY");
				String str_oldW = node1.getAttribute("OldW");
				String str_oldH = node1.getAttribute("OldH");
				String str_parentName = node1.getAttribute("ParentName");

				AttrCollection attrCol = new AttrCollection();
				objInfo = new ObjectInfo();

				objInfo. beanName = str_objID;

				objInfo.locX = str_locX;
				objInfo.locY = str_locY;

				objInfo.width = str_width;
				objInfo.height = str_height;

				// A plain workflow item has no IsGroup attribute, and its size is padded by 14 on
				// each axis: Width="100" becomes "114.0". A missing or non-numeric Width throws
				// NumberFormatException.
				if (str_isGroup.length() == 0) { // this is
																	// workflowItem..
					double dWidth = (new Double(str_width)).doubleValue() + 14;
					double dHeight = (new Double(str_height)).doubleValue() + 14;
					objInfo.width = (new Double(dWidth)). toString();
					objInfo.height = (new Double(dHeight)). toString();
				}

				objInfo.className = str_className;

				// Any non-empty IsGroup, even "false", copies the group geometry and keeps Width
				// and Height unpadded.
				if (str_isGroup.length() != 0) {
					objInfo.isGroup = str_isGroup;

					objInfo.iniWidth = str_iniWidth;
					objInfo.iniHeight = str_iniHeight;
					objInfo.iniRX = str_iniRX;
					objInfo.iniRY = str_iniRY;

					objInfo.defaultImageW = str_defImageW;
					objInfo.defaultImageH = str_defImageH;

					// ImageH is copied only when ImageW is present; otherwise both image fields
					// keep their ObjectInfo defaults.
					if (str_imageW.length() != 0) {
						objInfo.imageW = str_imageW;
						objInfo.imageH = str_imageH;
					}

					objInfo.OldX = str_oldX;
					objInfo.OldY = str_oldY;
					objInfo.OldW = str_oldW;
					objInfo.OldH = str_oldH;

					objInfo.parentName = str_parentName;
				}

				// An IsGroup of "false" still gets its child sections parsed. Any other non-empty
				// value, such as "true", leaves the AttrCollection empty.
				if ((str_isGroup.length() == 0)
						|| (str_isGroup.equalsIgnoreCase("false"))) {
					NodeList childList = node1.getChildNodes();
					int childCnt = 0;

					if (childList != null) {
						childCnt = childList.getLength();
					}

					Node child;

					for (int j = 0; childCnt > j; j++) {
						child = childList.item(j);

						if (child.getNodeType() == Node.ELEMENT_NODE) {
							if (child.getLocalName().compareTo("Properties") == 0) {
								getProperties(attrCol, child);
							} else if (child.getLocalName().compareTo(
									"Variables") == 0) {
								getVariables(attrCol, child);
							} else if (child.getLocalName()
									.compareTo("Events") == 0) {
								getEvents(attrCol, child);
							} else if (child.getLocalName().compareTo("Leads") == 0
									|| child.getLocalName().compareTo(
											"OutboundLeads") == 0) {
								// Both section names go to getLeads, and every lead found there is
								// stored as an outbound lead.
								getLeads(attrCol, child);
							} else if (child.getLocalName().compareTo(
									"InboundSchemaTable") == 0) {
								getInSchemaTable(attrCol, child);
							} else if (child.getLocalName().compareTo(
									"OutboundSchemaTable") == 0) {
								getOutSchemaTable(attrCol, child);
							} else if (child.getLocalName().compareTo("Map") == 0) {
								getMap(attrCol, child);
							} else if (child.getLocalName()
									.compareTo("Script") == 0) {
								getScript(attrCol, child);
							}
						}
					}
				}

				// The collection is attached even when empty, so every stored ObjectInfo has a
				// non-null attrCol.
				objInfo.attrCol = attrCol;
				objInfoes.add(objInfo);
			}
		}

		return objInfoes;
	}

	/**
	 * Each attributed element child is stored as Name to Value in GlobalVariables, with absent
	 * attributes read as empty strings. The table model is refreshed once, after the loop, even
	 * when nothing was added.
	 */
	private void setGlobalProperties(Node node) {
		NodeList globalNodes = node.getChildNodes();
		Element globalNode;
		String str_globalName, str_globalValue;
		for (int i=0; i<globalNodes.getLength(); i++) {
			if ((globalNodes.item(i) != null)
					&& ((globalNodes.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				globalNode = (Element)globalNodes.item(i);
				if (globalNode.hasAttributes() == false) {
					continue;
				}
				else {
					str_globalName = globalNode.getAttribute("Name");
					str_globalValue = globalNode.getAttribute("Value");
					
					GlobalVariables.getInstance().put(str_globalName, str_globalValue);
				}
			}
		}
		
		GlobalVarTableModel.getTableModel().updateTableModel();
	}

	/**
	 * Reads each Event element's name, method and parameter class, then collects the
	 * ListenerObjectID of every Target child.
	 */
	private void getEvents(AttrCollection attrCol, Node node) {
		if (node.hasChildNodes() == false)
			return;

		NodeList nodeList = node.getChildNodes();
		if (nodeList == null)
			return;

		Element element;
		for (int i = 0; nodeList.getLength() > i; i++) {
			if ((nodeList.item(i) != null)
					&& ((nodeList.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				element = (Element) nodeList.item(i);
				if (element.getLocalName().compareTo("Event") == 0) {
					// Gets attributes
					String str_eventName = element.getAttribute("Name");
					String str_methodName = element.getAttribute("MethodName");
					String str_paraClassName = element.getAttribute("ParaClassName");
				
					// An Event with no child nodes is dropped before any EventInfo is built.
					if (element.hasChildNodes() == false)
						continue;

					NodeList eventList = element.getChildNodes();

					Element e_event;

					EventInfo eventInfo = null;

					if (str_methodName == null) {
						eventInfo = new EventInfo(str_methodName, "", "");
					} else { // str_methodName != null
						eventInfo = new EventInfo(str_eventName, str_methodName,
								str_paraClassName);
					}

					for (int j = 0; eventList.getLength() > j; j++) {
						if ((eventList.item(j) != null)
								&& ((eventList.item(j) . getNodeType()) == (Node.ELEMENT_NODE))) {
							e_event = (Element) eventList.item(j);
							if (e_event.getLocalName().compareTo("Target") == 0) {
								String str_targetObjID = e_event
										.getAttribute("ListenerObjectID");
								eventInfo.addListenerName(str_targetObjID);
							}
						}
					}

					// Events that end up with no listeners are discarded, so only events with at
					// least one Target reach the collection.
					if (eventInfo.getListenerNum() != 0)
						attrCol.addEvent(eventInfo);
				}
			}
		}
	}

	/**
	 * Builds one LeadInfo for each Lead or OutboundLead element; any lead ID that is not an
	 * integer throws NumberFormatException.
	 */
	private void getLeads(AttrCollection attrCol, Node node) {

		if (node.hasChildNodes() == false)
			return;

		NodeList nodeList = node.getChildNodes();
		if (nodeList == null)
			return;

		Element element;
		for (int i = 0; nodeList.getLength() > i; i++) {
			if ((nodeList.item(i) != null)
					&& ((nodeList.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				element = (Element) nodeList.item(i);
				if (element.getLocalName().compareTo("Lead") == 0
						|| element.getLocalName().compareTo("OutboundLead") == 0) {

					String str_leadID = element.getAttribute("LeadID");
					String str_targetLeadID = element
							.getAttribute("TargetLeadID");
					String str_targetObjID = element
							.getAttribute("TargetObjectID");
					String str_uniqueID = element.getAttribute("UniqueID");
					String str_targetUniqueID = element
							.getAttribute("TargetUniqueID");

					LeadInfo leadInfo = null;

					// Without TargetUniqueID, the first two LeadInfo arguments are 0 and the lead
					// IDs fill the last two slots: LeadID="2", TargetLeadID="1" gives LeadInfo(0,
					// 0, target, 2, 1). With unique IDs present, the order is LeadID,
					// TargetLeadID, target, UniqueID, TargetUniqueID.
					if (str_targetUniqueID.length() == 0)
						leadInfo = new LeadInfo(0, 0, str_targetObjID,
								(new Integer(str_leadID)).intValue(),
								(new Integer(str_targetLeadID)).intValue());
					else
						leadInfo = new LeadInfo(new Integer(str_leadID)
								.intValue(), new Integer(str_targetLeadID)
								.intValue(), str_targetObjID,
								(new Integer(str_uniqueID)).intValue(),
								(new Integer(str_targetUniqueID)).intValue());

					attrCol.addOutLead(leadInfo);
				}
			}
		}
	}

	/**
	 * Each Property element becomes a PropertyInfo carrying its name, value, Read and Write
	 * entries and parameter class, in document order.
	 */
	private void getProperties(AttrCollection attrCol, Node node) {

		if (node.hasChildNodes() == false)
			return;

		NodeList nodeList = node.getChildNodes();
		if (nodeList == null)
			return;

		Element eleProp;

		PropertyInfo pinfo = null;

		for (int i = 0; nodeList.getLength() > i; i++) {
			if ((nodeList.item(i) != null)
					&& ((nodeList.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				eleProp = (Element) nodeList.item(i);
				if (eleProp.getLocalName().compareTo("Property") == 0) {
					String str_name = eleProp.getAttribute("Name");
					String str_value = eleProp.getAttribute("Value");
					String str_read = eleProp.getAttribute("Read");
					String str_write = eleProp.getAttribute("Write");
					String str_paraClass = eleProp
							.getAttribute("ParaClassName");

					if (str_read != null) {
						pinfo = new PropertyInfo(str_name, str_value, str_read,
								str_write,str_paraClass);
					} else {
						pinfo = new PropertyInfo(str_name, str_value, "", "", "");
					}
					attrCol.addProperty(pinfo);
				}
			}
		}
	}

	// map Data between the source and target schema
	private void getMap(AttrCollection attrCol, Node node) {
		// With no node or no children, no map is set and the collection keeps whatever map it
		// already had.
		if (node == null || node.hasChildNodes() == false)
			return;

		if (node.getLocalName().compareTo("Map") != 0)
			return;

		Element element = (Element) node;
		Document mapData;
		String str_source = element.getAttribute("SourceSchema");
		String str_target = element.getAttribute("TargetSchema");

		// getElementsByTagName searches all descendants by qualified name, and only the first
		// "Data" match is used; a prefixed tag such as "x:Data" would not match.
		NodeList mapDataNodeList = element.getElementsByTagName("Data");
		if (mapDataNodeList == null || mapDataNodeList.getLength() == 0)
			return;

		Node mapDataNode = mapDataNodeList.item(0);

		mapData = null;
		// If Data has no children, MapInfo is still created and set, but with a null document.
		if (mapDataNode != null && mapDataNode.hasChildNodes()) {
			try {
				// A failure to create a document is rethrown unchecked, which aborts the whole
				// getObjectInfoes call.
				mapData = XMLUtil.newDocument();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			// The deep import copies the Data subtree into its own document, with Data as its root
			// element, so MapInfo does not point into the parsed project tree.
			mapData.appendChild(mapData.importNode(mapDataNode, true));
		}

		MapInfo mapInfo = new MapInfo(str_source, str_target, mapData);

		attrCol.setMap(mapInfo);
	}

	/**
	 * Each Variable element becomes a name/value VariableInfo; absent attributes become empty
	 * strings.
	 */
	private void getVariables(AttrCollection attrCol, Node node) {

		if (node.hasChildNodes() == false)
			return;

		NodeList nodeList = node.getChildNodes();
		if (nodeList == null)
			return;

		Element eleVariable;
		for (int i = 0; nodeList.getLength() > i; i++) {
			if ((nodeList.item(i) != null)
					&& ((nodeList.item(i) . getNodeType()) == (Node.ELEMENT_NODE))) {
				eleVariable = (Element) nodeList.item(i);
				if (eleVariable.getLocalName().compareTo("Variable") == 0) {

					String str_name = eleVariable.getAttribute("Name");
					String str_value = eleVariable.getAttribute("Value");

					VariableInfo variableInfo = new VariableInfo(str_name,
							str_value);

					attrCol.addVariable(variableInfo);
				}
			}
		}
	}

	private void getScript(AttrCollection attrCol, Node node) {
		if (node.getLocalName().compareTo("Script") != 0)
			return;

		if (node.hasChildNodes() == false)
			return;
		// Only the first child's value is used. If that child is an element, its value is null and
		// no script is set, and text split across several nodes keeps only the first piece.
		Node cnode = node.getFirstChild();
		String scriptData = cnode.getNodeValue();
		if (scriptData == null)
			return;
		// The stored text is first passed through EncodeXml.decode.
		attrCol.setScript(EncodeXml.decode(scriptData));
	}

	/**
	 * Every element child becomes one row, whatever its name. The array is sized by all element
	 * grandchildren but filled only from those named Data, so a row with Data, Data, Note has
	 * length 3 and a trailing null.
	 */
	private void getInSchemaTable(AttrCollection attrCol, Node node) {
		if (node.hasChildNodes() == false)
			return;

		Node childNode;
		NodeList nodeList = node.getChildNodes();

		for (int i = 0; nodeList.getLength() > i; i++) {
			childNode = nodeList.item(i);
			if (childNode == null)
				continue;

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList grandChildrenList = childNode.getChildNodes();
				int columnCount = getChildElementCount(grandChildrenList);
				String[] rowData = new String[columnCount];

				int arrayCnt = 0;

				Element eleData;
				for (int j = 0; grandChildrenList.getLength() > j; j++) {
					if ((grandChildrenList.item(j) != null)
							&& ((grandChildrenList.item(j) . getNodeType()) == (Node.ELEMENT_NODE))) {
						eleData = (Element) grandChildrenList.item(j);
						if (eleData.getLocalName().compareTo("Data") == 0)
							rowData[arrayCnt++] = eleData.getAttribute("Value");
					}
				}

				attrCol.addInSchemaTable(rowData);
			}
		}
	}

	/**
	 * Works the same way as getInSchemaTable, but adds the rows to the outbound schema table.
	 */
	private void getOutSchemaTable(AttrCollection attrCol, Node node) {
		if (node.hasChildNodes() == false)
			return;

		Node childNode;
		NodeList nodeList = node.getChildNodes();

		for (int i = 0; nodeList.getLength() > i; i++) {
			childNode = nodeList.item(i);
			if (childNode == null)
				continue;

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				NodeList grandChildrenList = childNode.getChildNodes();
				int columnCount = getChildElementCount(grandChildrenList);
				String[] rowData = new String[columnCount];

				int arrayCnt = 0;

				Element eleData;
				for (int j = 0; grandChildrenList.getLength() > j; j++) {
					if ((grandChildrenList.item(j) != null)
							&& ((grandChildrenList.item(j) . getNodeType()) == (Node.ELEMENT_NODE))) {
						eleData = (Element) grandChildrenList.item(j);
						if (eleData.getLocalName().compareTo("Data") == 0)
							rowData[arrayCnt++] = eleData.getAttribute("Value");
					}
				}

				attrCol.addOutSchemaTable(rowData);
			}
		}
	}

	/**
	 * Counts element nodes only, skipping text and null items; a null or empty list gives 0.
	 */
	private int getChildElementCount(NodeList nodeList) {
		if (nodeList == null)
			return 0;
		if (nodeList.getLength() == 0)
			return 0;

		Node node;
		int childCount = 0;

		for (int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);
			if (node == null)
				continue;
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				childCount++;
			}
		}

		return childCount;
	}

}
