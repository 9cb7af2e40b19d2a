/*
 * Holds a set of file-based queue managers as children and starts and stops them with the service.
 * Managers come from `queue-manager` nodes at load time or from the admin add command, and the
 * remove command deletes them. Queue lookups are routed to a child by the first `/` segment of the
 * queue name. `filterOption` is shared state: it decides which loaded managers become children,
 * and which children `filtering` returns for the group table in the full XML view. Because of
 * that, changing the property affects only later loads and renders.
 */
package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.CommandParam;
import com.quavotia.oneoone.framework.resource.CommandParamSupport;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.SelectStringParam;
import com.quavotia.oneoone.framework.resource.SelectStringParamSupport;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.stationx.IOIMessagingService;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueueManager;
import com.quavotia.oneoone.stationx.guaranteed.file.sequence.UnicastSequenceQueueGroup;
import com.quavotia.util.StringFilterSupport;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GroupService extends AbstractService {
	protected final static Logger logger = LogManager.getLogger(GroupService.class);

	/**
	 * Pattern passed to `StringFilterSupport.Filter` in both `load` and `filtering`. It is changed
	 * only through the "Filter option" property, which ignores null and empty input, so it is
	 * never null or empty.
	 */
	private String filterOption   = "*";
	/**
	 * Single brick appended as the last child of the full `<Resource>` XML in
	 * `getXMLString(true)`.
	 */
	private GroupQueueList groupQueueList = new GroupQueueList();

	public GroupService() {
		// Reports the current child count as text; with three managers loaded the value is "3".
		addElement(new ResourceInfo() {
				public String getPrompt() {
					return "No. of groups";
				}

				public String getValue() {
					return  "" + getHowManyChildren();
				}
			});

		addElement(new ResourceProperty() {
				public String getKey() {
					return "Filter option";
				}

				public String getValue() {
					return filterOption;
				}

				public String getPath() {
					return "filter-option";
				}

				// A null or empty key leaves the previous filter in place rather than clearing it.
				public void doChangeProperty(String key) {
					if (null != key && false == key.equals("")) {
						filterOption = key;
					}
				}
			});

		// These commands let an administrator create and delete groups at runtime through
		// `createGroup` and `deleteGroup`.
		addElement(new AddGroup());
		addElement(new RemoveGroup());
	}

	public String getProvider() {
		return "Example Corp.";
	}

	public String getProtocol() {
		return "HMSG/1.1";
	}

	public String getVersion() {
		return "3.1.01";
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceName()
	 */
	public String getResourceName() {
		return getName();
	}

	/**
	 * @see com.quavotia.oneoone.framework.resource.Resource#getResourceType()
	 */
	public String getResourceType() {
		return "msgqserv";
	}

	public String getPersistentTag() {
		return "group-service";
	}

	public String toString() {
		return getResourceName();
	}

	//---------------------------------------------------------------------
	// service
	//---------------------------------------------------------------------
	/**
	 * @see com.quavotia.oneoone.framework.service.Service#start()
	 */
	public void start() throws ServiceException {
		// Status is marked started before any child starts. An exception from one manager's
		// `start` propagates, and the managers after it in child order are not started.
		setStatus(Service.STATUS_STARTED);

		Enumeration fqm = getChildren();

		if (null != fqm) {
			while (fqm.hasMoreElements()) {
				// Every child must be a `FileQueueManager`; any other child type makes this cast
				// throw `ClassCastException`.
				FileQueueManager manager = (FileQueueManager)fqm.nextElement();
				manager.start();
			}
		}
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.Service#stop()
	 */
	public void stop() throws ServiceException {
		// Status is marked stopped first, then each child is stopped in child order. An exception
		// from one manager stops the loop there.
		setStatus(Service.STATUS_STOPPED);

		Enumeration fqm = getChildren();

		if (null != fqm) {
			while (fqm.hasMoreElements()) {
				FileQueueManager manager = (FileQueueManager)fqm.nextElement();
				manager.stop();
			}
		}
	}

	//-------------------------------------------------------
	// Configuration
	//-------------------------------------------------------
	/**
	 * This <code>load</code> method describes each resource to be used in this service.
	 * Style of resource can be defined by the programmer.
	 * <p>
	 * Example<br>
	 * 	&lt;group-service name="G1" start-mode="auto"&gt;<br>
	 * 		&lt;queue-manager name="QM1" start-mode="auto" class="br.file.BRQueueManager"&gt;<br>
	 *			&lt;home&gt;temp&lt;/home&gt;<br>
	 *			&lt;check-list&gt;CX1,CX2&lt;/check-list&gt;<br>
	 *		&lt;/queue-manager&gt;<br>
	 * 		&lt;!-- queue-manager starting ... --&gt;<br>
	 * 		&lt;queue-manager name="QM2" start-mode="auto" class="br.file.BRQueueManager"&gt;<br>
	 *			&lt;home&gt;temp&lt;/home&gt;<br>
	 *			&lt;check-list&gt;CX1,CX2&lt;/check-list&gt;<br>
	 *		&lt;/queue-manager&gt;<br>
	 * 	&lt;/group-service&gt;<br>
	 * </p>
	 *
	 * @param source - an xml element which contains the description of this resource.
	 */
	public void load(Element source) throws PersistenceException{
		// Per-manager failures are logged and skipped inside the loops. Anything else, such as an
		// XPath failure, is wrapped in `PersistenceException`.
		try {
			//set name, start-mode
			setName(source.getAttribute("name"));
			// Compared case-insensitively with the first entry of `Service.startModes`; any other
			// value, including an absent attribute, gives manual start.
			if (source.getAttribute("start-mode").equalsIgnoreCase(Service.startModes[0]))
				setStartMode(Service.MODE_AUTO_START);
			else
				setStartMode(Service.MODE_MANUAL_START);

			// Collects every manager that loaded, so the filter below is applied to the complete
			// set in one call.
			Vector sources = new Vector();
			//set queue-manager
			NodeList qManager = XPathAPI.selectNodeList(source, "queue-manager");

			for (int i= 0; i < qManager.getLength(); i++) {
				// The try is per node, so a bad class name or a failing `load` skips only that
				// manager and the others still load.
				try {
					Element manager		= (Element)qManager.item(i);
					// The `class` attribute must name a `FileQueueManager` subclass with a public
					// no-argument constructor; otherwise the error is logged and the node is
					// skipped.
					Class	resourceType	= Class.forName(manager.getAttribute("class"));
					FileQueueManager fqm = (FileQueueManager)resourceType.newInstance();
					// The shared broker is set before the manager reads its own node and before it
					// becomes a child.
					fqm.setMessageBroker(IOIMessagingService.MESSAGE_BROKER);
					fqm.load(manager);
					sources.add(fqm);
				}
				catch (Exception ie) { logger.error(ie.getMessage()); }
			}

			// Only managers accepted by the filter value current at load time become children; the
			// rest are discarded with `sources`.
			Object[] fqms = StringFilterSupport.Filter(sources.toArray(), filterOption);

			for (int i = 0; i < fqms.length ; i++) {
				try {
					FileQueueManager fqm = (FileQueueManager)fqms[i];
					addElement(fqm);
				} catch (Exception ie) {
					logger.error( ie.getMessage());
				}
			}
			sources.clear();
		}
		catch (Exception ex) {throw new PersistenceException(ex);}
	}

	/**
	 * The part of the name before the first `/` picks the manager by exact resource name, and the
	 * full name is passed on. For example, "QM1/IN" goes to the child named "QM1" as "QM1/IN". A
	 * null or empty name, or no matching manager, returns null because the exception is swallowed.
	 */
	public Queue getQueue(String name) throws QueueException {
		try {
			StringTokenizer token = new StringTokenizer(name, "/");
			String  qm = token.nextToken();
			Enumeration qmQueue = getChildren();
			FileQueueManager queueManager = null;
			while (qmQueue.hasMoreElements()) {
				queueManager = (FileQueueManager)qmQueue.nextElement();
				if (queueManager.getResourceName().equals(qm))
					return queueManager.getQueue(name);
			}
			return null;
		}catch (Exception e) { return null;}
	}

	/**
	 * Appends the channels of every child in child order into one array; duplicates returned by
	 * different managers are kept.
	 */
	public Object[] getChannels(String tunerName, boolean multicast) throws QueueException{
		Vector queues = new Vector();
		Enumeration qmQueue = getChildren();
		FileQueueManager queueManager = null;
		while (qmQueue.hasMoreElements()) {
			queueManager = (FileQueueManager)qmQueue.nextElement();
			Object[] qs = queueManager.getChannels(tunerName);
			for (int i = 0; i < qs.length; i++)
				queues.add(qs[i]);
		}
		return queues.toArray();
	}

	/**
	 * Linear, case-sensitive search by resource name; returns null when no child matches.
	 */
	private FileQueueManager getChildForName(String groupName) {
		Enumeration qmQueue = getChildren();
		while (qmQueue.hasMoreElements()) {
			FileQueueManager queueManager = (FileQueueManager )qmQueue.nextElement();
			if (queueManager.getResourceName().equals(groupName)) {
				return queueManager;
			}
		}
		return null;
	}

	/**
	 * Each argument must be non-null and non-empty. A missing one throws a `QueueException` that
	 * the catch below wraps again, so callers receive it as the cause.
	 */
	public void createGroup(
		String groupName,
		String className,
		String start,
		String retentionPeriod
		)
	throws QueueException {
		try {

			if (null == groupName  || groupName.equals(""))
				throw new QueueException("Group argument is required");

			if (null == className || className.equals(""))
				throw new QueueException("Class argument is required");

			if (null == start			|| start.equals(""))
				throw new QueueException("Mode argument is required");

			if (null == retentionPeriod|| retentionPeriod.equals(""))
				throw new QueueException("Term argument is required");

			FileQueueManager fqm = getChildForName(groupName );

			// Rejecting a reused name keeps names unique, which `getQueue` and `getChildForName`
			// rely on to find one manager per name.
			if (null != fqm)
				throw new QueueException("Duplicate group");

			Class	resourceType	= Class.forName(className);
			FileQueueManager queueManager = (FileQueueManager)resourceType.newInstance();

			// Unlike `load`, the new manager gets no `load` call here and is not started even in
			// auto mode; its start mode is only recorded.
			queueManager.setName(groupName);
			queueManager.setMessageBroker(IOIMessagingService.MESSAGE_BROKER);
			if (start.equalsIgnoreCase(Service.startModes[0]))
				queueManager.setStartMode(Service.MODE_AUTO_START);
			else
				queueManager.setStartMode(Service.MODE_MANUAL_START);
			// Added without the `filterOption` check that `load` applies, so a group created here
			// can be a child yet be left out of the group table.
			addElement(queueManager);

		} catch (Exception e) {
			throw new QueueException (e);
		}
	}

	/**
	 * Validation errors here are thrown directly rather than wrapped.
	 */
	public void deleteGroup(String name)
	throws QueueException {
		if ( (null == name) || (name.equals(""))  )
			throw new QueueException("Name argument is required");

		FileQueueManager fqm = getChildForName(name);
		if (null == fqm)
			throw new QueueException("Invalid group");

		FileQueueManager group = getChildForName(name);

		// Queues are copied to an array first, so the `deleteQueue` calls do not alter the
		// collection being walked. Every queue is deleted by name before the manager is detached.
		Object[] queue = group.getQueues().toArray();

		for (int i = 0; i < queue.length; i++) {
			Queue q = (Queue)queue[i];
			group.deleteQueue(q.getName());
		}

		removeElement(fqm);
	}


	 /**
	  * This <code>getXMLString</code> method describes this resource with xml form.
	  * Returns xml formatted string.
	  * <p>
	  * With <code>all</code> the commands, infos, properties and the group queue list are included.
	  * </p>
	  */
	 public String getXMLString(boolean all) {
		// The short form is one self-closing tag carrying only id, name and type.
		if (!all) {
			return	  "<Resource id=\""+ getResourceId()
					+ "\" name=\"" + getResourceName()
					+ "\" rctype=\"" + getResourceType() + "\"/>";
		}

		StringBuffer buffer = new StringBuffer();

		// Resource
		buffer.append("<Resource id=\""+ getResourceId()
					+ "\" name=\"" + getResourceName()
					+ "\" rctype=\"" + getResourceType() + "\">");

		// Resource.Ancestry
		buffer.append("<Ancestry>");
		// Ancestry comes first, then commands, infos and properties in that order, then the group
		// brick.
		getAncestersString(buffer, "");
		buffer.append("</Ancestry>");


		// Resource.Command
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (enumcmd != null) {
			while (enumcmd.hasMoreElements()) {
				buffer.append(((ResourceCommand)enumcmd.nextElement()).getXMLString(true));
			}
		}

		// Resource.Info
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (enuminfo != null) {
			while (enuminfo.hasMoreElements()) {
				buffer.append(((ResourceInfo)enuminfo.nextElement()).getXMLString(true));
			}
		}

		// Resource.Property
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprop != null) {
			while (enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty)enumprop.nextElement()).getXMLString(true));
			}
		}

		// Resource.Brick
			buffer.append(groupQueueList.getXMLString(true));
		// Resource.'s end
		buffer.append("</Resource>");

		return buffer.toString();
	 }

	class GroupQueueList extends ResourceBrick	{
		public ResourceElement get(int i) {return null;}

		/**
		 * One-shot flag: `isSellectAll` returns true at most once per time the flag is set,
		 * clearing it as it reads. Synchronization stops two callers from both seeing true.
		 */
		private boolean sellectAll = false;
		public synchronized boolean isSellectAll() {
			if (!sellectAll)
				return sellectAll;
			sellectAll = false;
			return true;
		}

		public String getFormAction() {
			return "";
		}

		public String getFormMethod() {
			return "post";
		}

		public String getFormName() {
			return "plform";
		}

		public String getName() {
			return "Highway101 Guaranteed Group Queue List";
		}

		public String getPath() {
			return "gqueues";
		}

		public String getType() {
			return "station";
		}

		/**
		 * Renders the filtered children as an HTML table inside a form. Each filtered child must
		 * be a `UnicastSequenceQueueGroup`, or the cast below throws.
		 */
		public String getXMLString(boolean all) {
			 StringBuffer buffer = new StringBuffer();

				buffer.append("<Brick name=\"" + getPath() + "\" type=\"" + getType() + "\" path=\"" + getPath() + "\">");
				  buffer.append("<form name=\"" + getFormName() + "\" method=\"" + getFormMethod() + "\" action=\"" + getPath() + "\">");
						buffer.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
						buffer.append("<tr>");
						  buffer.append("<td colspan=\"7\" height=\"28\" valign=\"top\"><img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/></td>");
						buffer.append("</tr>");
						buffer.append("<tr align=\"center\">");
						  buffer.append("<td class=\"listheader\">Group</td>");
						  buffer.append("<td class=\"listheader\">Queue</td>");
						  buffer.append("<td class=\"listheader\">Stored</td>");
						  buffer.append("<td class=\"listheader\">In</td>");
						  buffer.append("<td class=\"listheader\">Out</td>");
						  buffer.append("<td class=\"listheader\">Pending</td>");
						  buffer.append("<td class=\"listheader\">Delete</td>");
						  buffer.append("<td class=\"listheader\">Loss</td>");
						  buffer.append("<td class=\"listheader\">Tuner</td>");
						buffer.append("</tr>");

						Object[] gqs = filtering();
						for (int i = 0; i < gqs.length; i++) {

							UnicastSequenceQueueGroup gq = (UnicastSequenceQueueGroup) gqs[i];

							String sts = "stateNormal";
							buffer.append("<tr align=\"center\" valign=\"middle\" onmouseover=\"this.style.backgroundColor='#021F4F'\" onmouseout=\"this.style.backgroundColor=''\">");
							  buffer.append("<td class=\"" + sts + "\" width=\"40\" ><a href=\"" + gq.getResourceId() + "/\">" + gq.getName() + "</a></td>");
							  // Cell styles: a zero size or zero tuner count is a warning.
							  // Positive stored, pending or delete counts are warnings, and any
							  // positive loss is an error. For example, pending 3 gives
							  // "stateWarning" and loss 1 gives "stateError".
							  sts = gq.getSize() > 0  ? "stateNormal" : "stateWarning";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getSize() + "</td>");
							  sts = gq.getStored() > 0  ? "stateWarning" : "stateNormal";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getStored() + "</td>");
							  sts  = "stateNormal";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getIn() + "</td>");
							  buffer.append("<td class=\"" + sts + "\">" + gq.getOut() + "</td>");
							  sts = gq.getPending() > 0  ? "stateWarning" : "stateNormal";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getPending() + "</td>");
							  sts = gq.getDelete() > 0  ? "stateWarning" : "stateNormal";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getDelete() + "</td>");
							  sts = gq.getLoss() > 0  ? "stateError" : "stateNormal";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getLoss() + "</td>");
							  sts = gq.getTuner() > 0  ? "stateNormal" : "stateWarning";
							  buffer.append("<td class=\"" + sts + "\">" + gq.getTuner() + "</td>");
							buffer.append("</tr>");

							buffer.append("<tr align=\"center\" valign=\"top\">");
							  buffer.append("<td colspan=\"10\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
							buffer.append("</tr>");
						}

						buffer.append("</table>");
					buffer.append("</form>");
				buffer.append("</Brick>");

				return buffer.toString();
		}

		/**
		 * Counts the same filtered list the table renders, so size matches the number of rows.
		 */
		public int size() {
			return filtering().length;
		}

		public void onSubmit() {}
		public void onSubmit(HttpRequest request) {}
	}

	/**
	 * Copies the current children into a `Vector` and filters them with the current
	 * `filterOption`. An empty array is returned when there are no children. A child that is not a
	 * `Service` fails the cast.
	 */
	public Object[] filtering() {
		Vector v = new Vector();
		Enumeration enumeration = getChildren();
		if (null == enumeration) {
			return v.toArray();
		}
		while (enumeration.hasMoreElements()) {
			v.add((Service)enumeration.nextElement());
		}
		return StringFilterSupport.Filter(v.toArray(), filterOption);
	}

	/**
	 * Creates groups with a fixed class name and a fixed retention string; only the name and start
	 * mode come from the form.
	 */
	class AddGroup extends ResourceCommand {
		CommandParam   _name      = new CommandParamSupport("name", CommandParam.TYPE_TEXT);
		CommandParam   _startMode =new SelectStringParamSupport("start-mode", Service.startModes);
		String defaultClass = "com.quavotia.oneoone.stationx.guaranteed.file.sequence.UnicastSequenceQueueGroup";

		public AddGroup() {
			addParameter(_name);
			addParameter(_startMode);
		}

		public void doCommand() {
			try {
				createGroup(
					_name.getValue(),
					defaultClass,
					_startMode.getValue(),
					"60000");
			} catch (Exception e) {
				// Any failure, including a duplicate name, is rethrown as an unchecked
				// `ResourceException`.
				throw new ResourceException (e);
			}
		}

		public String getName()        { return "Add group";}

		/**
		 * @return String - resource command path
		 */
		public String getPath() {
			return "addgroup";
		}

		/**
		 * @return String - description of this resource command
		 */
		public String getDescription() {
			return "Create a group";
		}
	}

	/**
	 * The selectable options are rebuilt from the current children on each call, in child order.
	 */
	class RemoveGroup extends ResourceCommand {
		CommandParam   group      = new SelectStringParam() {
				public String getPrompt() {
					  return "Group name";
				}

				protected int getOptionsSize() {
					  return getHowManyChildren();
				}

				protected String[] getStringArray() {
					// The array is sized from the child count read just before enumerating the
					// children.
					String[] ret = new String[ getHowManyChildren() ];
					Enumeration enumeration = getChildren();

					if (null != enumeration) {
						int i = 0;
						while (enumeration.hasMoreElements()) {
							Resource manager = (Resource)enumeration.nextElement();
						    ret[ i ] = manager.getResourceName();
							i++;
						}
					}
					return ret;
				}
		};

		public RemoveGroup() {
			addParameter(group);
		}

		public void doCommand() {
			try {
				// The chosen name goes to `deleteGroup`, which deletes all of the group's queues
				// before removing it.
				deleteGroup(group.getValue());
			} catch (Exception e) {
				throw new ResourceException (e);
			}
		}

		public String getName()        { return "Remove group";}

		/**
		 * @return String - resource command path
		 */
		public String getPath() {
			return "removegroup";
		}

		/**
		 * @return String - description of this resource command
		 */
		public String getDescription() {
			return "Delete a group";
		}
	}
}
