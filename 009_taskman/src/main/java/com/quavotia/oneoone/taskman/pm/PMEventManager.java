/*
 * Keeps a process-wide table that maps event names to ids, held in one static Hashtable shared by
 * every instance, and exposes it as an administrable resource. load fills the table from event
 * child elements and only then registers the count display and the add and remove commands. save
 * writes the table back as XML, and getXMLString renders it after the resource's other elements.
 * Keys are handed out sorted by name through getEventsKeys, which save, the HTML table and the
 * remove command all use.
 */
package com.quavotia.oneoone.taskman.pm;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.util.XMLEncoder;
import com.quavotia.util.codec.Base64Encoder;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.xml.transform.TransformerException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PMEventManager extends AbstractPersistentResource {

	protected Logger logger = LogManager.getLogger(PMEventManager.class);
	
	/**
	 * Static, so every instance and the static helpers below read and change one shared name-to-id
	 * table.
	 */
	private static Hashtable events = new Hashtable();

	public PMEventManager() {
	}	

	/**
	 * Registers the live event count and the two commands; only load calls this, after the table
	 * has been filled.
	 */
	private void addElements(){
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Number Of Events";
			}
			public String getValue() {
				return (events.size()+"");
			}
		});
		this.addElement(new PMEventManager.AddEvent());
		this.addElement(new PMEventManager.RemoveEvent());
	}
	
	public static Hashtable getEvents() {
		return events;
	}
	/**
	 * Returns null when the name is not registered.
	 */
	public static String getEvent(String name){
		return (String)events.get(name);
	}
	public static void putEvent(String name, String id){
		events.put(name,id);
	}
	public static void removeEvent(String name){
		events.remove(name);
	}	
	/**
	 * Copies the current keys into a TreeSet ordered by String.compareTo, so the result is sorted
	 * case-sensitively with uppercase first, e.g. keys {"b","A","a"} give [A, a, b]; an empty
	 * table gives an empty array.
	 */
	public static String[] getEventsKeys(){
		TreeSet ts = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String)o1).compareTo((String)o2);
			}
			public boolean equals(Object obj) {
				if (this == obj) {
					return true;
				} else {
					return false;
				}
			}
		});
		Enumeration enumeration = getEvents().keys(); 
		while(enumeration.hasMoreElements()){
			ts.add((String)enumeration.nextElement());
		}	
		String[] result = new String[ts.size()];
		result = (String[]) ts.toArray(result);
		return result;
	}
	
	public String getResourceName() {
		return "Events";
	}
	public String getResourceType() {
		return "events";
	}
	public String getResourceId() {
		return "events";
	}
	public boolean indexible() {
		return false;
	}
	public void load(Element source) throws PersistenceException {
		try{
			String name;
			String id;
			Element element;
			// The relative path selects only direct children of source named event.
			NodeList nodes = XPathAPI.selectNodeList(source,"event");
			for(int i=0;i<nodes.getLength();i++){
				element = (Element)nodes.item(i);
				// getAttribute yields an empty string for a missing attribute, so an event without
				// a non-empty name or id is skipped silently; a repeated name overwrites the id
				// stored earlier.
				name = element.getAttribute("name");
				if(null != name && !name.equals("")){
					id = element.getAttribute("id");
					if(null != id && !id.equals("")){
						putEvent(name,id);
					}
				}
			}
			// Runs after the loop so the elements are added once the table is filled; a
			// TransformerException skips this step and is rethrown wrapped in
			// PersistenceException.
			addElements();
		}catch(TransformerException e){
			logger.error("Transformer exception in load()", e);
			throw new PersistenceException(e);
		}
	}
	/**
	 * Writes one element: an optional comment line, the opening tag with each property as an
	 * attribute, one self-closing event child per entry in sorted order, then the closing tag.
	 * With level 2 every line starts with two spaces, and the event children use the same indent
	 * as their parent.
	 */
	public void save(OutputStream os, int level) throws IOException {
		StringBuffer sb = new StringBuffer(level);
		for (int i = 0; i < level; i++) {
			sb.append(" ");
		}
		String pre = sb.toString();
		if (null != getComment()) {
			String temp = pre + "<!-- " + getComment() + " -->\n";
			os.write(temp.getBytes());
		}
		os.write((pre + "<" + getPersistentTag()).getBytes());
		// 4: property elements
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprop != null) {
			os.write(" ".getBytes());
			Base64Encoder encoder;
			ResourceProperty prop;
			while (enumprop.hasMoreElements()) {
				prop = (ResourceProperty) enumprop.nextElement();
				// type 3 values are stored Base64 encoded
				if (prop.getType() == ResourceProperty.TYPE_PASSWORD) {						
					// Password values shorter than two characters are not written at all; longer
					// ones go out Base64 encoded rather than attribute-escaped.
					if (prop.getValue() != null && prop.getValue().length() > 1) {
																	
						encoder = new Base64Encoder(prop.getValue());						
						os.write((prop.getPath() + "=\"" + encoder.processString() + "\" ").getBytes());
					}
				} else {
					os.write((prop.getPath() + "=\"" + XMLEncoder.encodeAttr(prop.getValue()) + "\" ").getBytes());
				}
			}
		}		
		// Closes the opening tag and writes each event with its name and id attribute-escaped.
		String[] evts = getEventsKeys();
		if(null != evts){
			os.write(">\n".getBytes());
			for (int i = 0; i < evts.length; i++) {
				os.write((pre + "<event name=\"" + XMLEncoder.encodeAttr(evts[i]) + "\" id=\"" + XMLEncoder.encodeAttr(getEvent(evts[i])) + "\" />\n").getBytes());
			}			
			os.write((pre + "</" + getPersistentTag() + ">\n").getBytes());		
		}else{
			os.write("/>\n".getBytes());
		}			
	}
	
	/**
	 * With isFullTag false returns only a self-closing Resource element with id, name and type.
	 * Otherwise it nests the ancestry, then command, information and property elements in that
	 * order, then, when any events exist, a Brick holding an HTML table with a header row and, per
	 * event, a name/id row followed by a separator row.
	 */
	public String getXMLString(boolean isFullTag) {
		if (!isFullTag) {
			return ( "<Resource id=\"" + getResourceId()
					+ "\" name=\"" + getResourceName()
					+ "\" rctype=\"" + getResourceType()
					+ "\"/>");
		} else {
			ResourceCommand cmd;
			ResourceInfo info;
			ResourceProperty prop;

			StringBuffer xml = new StringBuffer();

			xml.append( "<Resource id=\"" + getResourceId()
					+ "\" name=\"" + getResourceName() 
					+ "\" rctype=\"" + getResourceType() + "\">");

			xml.append("<Ancestry>");
			getAncestersString(xml, "");
			xml.append("</Ancestry>");

			// 1: command elements
			Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);		
			if (enumcmd != null) {
				while (enumcmd.hasMoreElements()) {
					cmd = (ResourceCommand) enumcmd.nextElement();					
					xml.append(cmd.getXMLString(true));					
					
				}							
			}
			// 3: info elements
			Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
			if (enuminfo != null) {						
				while (enuminfo.hasMoreElements()) {
					info = (ResourceInfo) enuminfo.nextElement();  								
					xml.append(info.getXMLString(true));	
					
				}				
			}				
			// 4: property elements
			Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
			if (enumprop != null) {
				while (enumprop.hasMoreElements()) {
					prop = (ResourceProperty) enumprop.nextElement();													
					xml.append(prop.getXMLString(true));					
					
				}				
			}
			String[] evts;			
			if(null != getEvents() && getEvents().size()>0){
				xml.append("<Brick>");
				evts = getEventsKeys();
				if(null != evts){
					xml.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
					xml.append("<tr align=\"center\">");
					
					xml.append("<td class=\"plistheader\">Event name</td>");
					xml.append("<td class=\"plistheader\">Event id</td>");
					xml.append("</tr>");
					for(int i=0;i<evts.length;i++){
						String event = evts[i];
						xml.append("<tr align=\"center\">");
						// Table cells use XMLEncoder.encode for text content, whereas save uses
						// the attribute variant.
						xml.append("<td class=\"plist2\">" + XMLEncoder.encode(event) + "</td>" );
						xml.append("<td class=\"plist2\">" + XMLEncoder.encode(getEvent(event)) + "</td>");
						xml.append("</tr>");
						xml.append("<tr align=\"center\" valign=\"top\">");
						xml.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
						xml.append("</tr>");
					}
					xml.append("</table>");
				}
				xml.append("</Brick>");
			}		
			xml.append("</Resource>");
			return xml.toString();
		}		
	}
	
	/**
	 * Command with one select parameter whose options are read from the static table each time
	 * they are requested, removing the chosen name.
	 */
	class RemoveEvent extends ResourceCommand {
		CommandParam nameParam;
		public RemoveEvent(){
			nameParam = new SelectStringParam() {
				public String getPrompt() {
					return "Process";
				}
				protected int getOptionsSize() {
					return getEvents().size();
				}
				protected String[] getStringArray() {
					return getEventsKeys();
				}
			};
			addParameter(nameParam);
		}		
		public void doCommand() {
			// A name that is not present leaves the table unchanged.
			removeEvent(nameParam.getValue());
		}
		public String getDescription() {
			return "Remove a event for management";
		}
		public String getName() {
			return "Remove Event";
		}
		public String getPath() {
			return "removeevent";
		}
	}	
	
	/**
	 * Command taking a name and an id as text parameters and registering the pair once they pass
	 * validation.
	 */
	class AddEvent extends ResourceCommand {
		CommandParam nameParam = new CommandParamSupport("name", CommandParam.TYPE_TEXT);
		CommandParam idParam= new CommandParamSupport("id", CommandParam.TYPE_TEXT);
		public AddEvent() {
			addParameter(nameParam);
			addParameter(idParam);
		}
		public void doCommand() {
			// Rejects an empty name or id; the space test below looks only for the space
			// character, so tabs do not trigger it.
			if (nameParam == null || nameParam.getValue().equals("")) {
				throw new ResourceException("Invalid argument",
						"Name argument is required");
			}
			if (idParam == null || idParam.getValue().equals("")) {
				throw new ResourceException("Invalid argument",
						"Id argument is required");
			}
			if(-1 != idParam.getValue().indexOf(" ")){
				throw new ResourceException("Invalid argument",
						"Id argument should not contain white space character : "+idParam);
			}
			// Names must be unique as keys and ids unique as values: containsKey checks names,
			// while Hashtable.contains scans the stored values. For example with {"start":"S1"},
			// adding ("stop","S1") fails with Id is duplicated.
			if(null != getEvents()){
				if(getEvents().containsKey(nameParam.getValue())){
					throw new ResourceException("Duplicate event",
							"Name is duplicated");
				}
				if(getEvents().contains(idParam.getValue())){
					throw new ResourceException("Duplicate event",
							"Id is duplicated");
				}								
			}
			putEvent(nameParam.getValue(),idParam.getValue());
		}
		public String getDescription() {
			return "Register a event for management";
		}
		public String getName() {
			return "Add Event";
		}
		public String getPath() {
			return "addevent";
		}
	}
}
