/*
 * Publishes the inherited session table as the "transceivers" admin resource, adding a count of
 * filtered sessions and an editable filter option to the elements the base class registers. Path
 * lookups strip the "transceivers" id and match the rest against commands, properties, the nested
 * session list and then child resources, in that order. Rendering writes the resource's own
 * elements and, when the filter matches at least one session, an HTML table produced by the inner
 * session list. A form post back to that list pings or stops the checked sessions, or arms a
 * one-shot flag that pre-checks every row on the next render. The count and the table both go
 * through filtering(), so they share filterOption and change together when it is edited.
 */
package com.quavotia.oneoone.stationx.transport;

import com.quavotia.oneoone.framework.resource.Form;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.http.HttpRequest;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.parser.SessionType;
import com.quavotia.util.StringFilterSupport;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

public class MessagingSessionManager extends SessionManager {

	public MessagingSessionManager() {
		super();
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Number of filter sessions";
			}

			// Counts only the sessions that pass the current filterOption, not the whole table;
			// the base class adds a separate total.
			public String getValue() {
				return "" + MessagingSessionManager.this.filtering().length;
			}
		});

		addElement(new ResourceProperty() {

			@Override
			public String getPath() {
				return "filteroption";
			}

			public String getValue() {
				return MessagingSessionManager.this.filterOption;
			}

			public String getKey() {
				return "Filter option";
			}

			// A null or empty value resets the option to "*" instead of storing a blank, so
			// clearing the field falls back to the starting pattern.
			public void doChangeProperty(String newName) {

				filterOption = (newName == null || newName.equals(""))
						? "*" : newName;
			}
		});
	}

	@Override
	protected Enumeration getAdditionResource() {
		Enumeration enumeration = super.getAdditionResource();
		if (null == enumeration)
			return null;

		TreeSet set = new TreeSet(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Resource r1 = (Resource) o1;
				Resource r2 = (Resource) o2;
				return r1.getResourceName().compareTo(r2.getResourceName());
			}

			@Override
			public boolean equals(Object obj) {
				return this == obj;
			}

		});
		while (enumeration.hasMoreElements()) {
			set.add(enumeration.nextElement());
		}
		Object[] rcs = set.toArray();
		if (rcs == null)
			return null;

		Vector v = new Vector();
		for (int i = 0; i < rcs.length; i++) {
			v.add(rcs[i]);
		}
		return v.elements();
	}

	@Override
	protected int getAdditionResourceSize() {
		return super.getAdditionResourceSize();
	}

	@Override
	public String getResourceId() {
		return "transceivers";
	}

	@Override
	public String getResourceName() {
		return "Transceivers";
	}

	@Override
	public String getResourceType() {
		return "transceivers";
	}

	/**
	 * Passes every session in the table plus filterOption to StringFilterSupport.Filter; the array
	 * is built at call time, so sessions added or removed later don't change the returned
	 * elements.
	 */
	public Object[] filtering() {
		return StringFilterSupport.Filter(sessions.values()
				.toArray(new IOISession[sessions.size()]),
				filterOption);
	}

	/**
	 * Same as filtering() but with a caller-given option, leaving filterOption unchanged.
	 */
	public Object[] filtering(String option) {
		return StringFilterSupport
				.Filter(
						sessions.values()
								.toArray(new IOISession[sessions.size()]),
						option);
	}

	/**
	 * Nested brick that renders the session table and handles its form; its path "transceivers" is
	 * what getResourceElement matches for "transceivers/transceivers".
	 */
	protected SessionList sessionList = new SessionList();

	/**
	 * Escapes the five HTML-special characters so session ids, names and hostnames can sit inside
	 * attributes and text, e.g. a<b"c becomes a&lt;b&quot;c. String.valueOf turns a null into the
	 * text "null".
	 */
	private static String escapeMarkup(Object value) {
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}

	/**
	 * Pattern handed to StringFilterSupport.Filter by filtering(); starts as "*" and is changed
	 * here only through the "filteroption" property.
	 */
	protected String filterOption = "*";

	@Override
	public Resource getResource(String path) {
		String ppath = getResourceId();
		if (!path.startsWith(ppath))
			return null;
		String tail = path.substring(ppath.length());
		if (tail.length() == 0) {
			return this;
		}
		// The "/" after the id is dropped, e.g. "transceivers/filteroption" leaves "filteroption".
		if (!tail.startsWith("/"))
			return null;
		tail = tail.substring(1);
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand) cmdenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return this;
				}
			}
		}
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty) propenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return this;
				}
			}
		}
		if (0 == tail.compareTo(sessionList.getPath())) {
			return this;
		}

		// Children receive the tail without the "transceivers/" prefix, so each child resolves
		// paths relative to this resource.
		Enumeration enumeration = getChildren();
		if (enumeration == null)
			return null;
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			Resource ret = null;
			if (null != (ret = child.getResource(tail))) {
				return ret;
			}
		}
		return null;
	}

	@Override
	public ResourceElement getResourceElement(String path) {
		String ppath = getResourceId();
		if (!path.startsWith(ppath))
			return null;
		String tail = path.substring(ppath.length());
		if (tail.length() == 0) {
			return this;
		}
		if (tail.startsWith("/"))
			tail = tail.substring(1);
		else
			return null;
		Enumeration cmdenum = getElements(ResourceElement.ELEMENT_COMMAND);
		if (cmdenum != null) {
			while (cmdenum.hasMoreElements()) {
				ResourceCommand child = (ResourceCommand) cmdenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return child;
				}
			}
		}
		Enumeration propenum = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (propenum != null) {
			while (propenum.hasMoreElements()) {
				ResourceProperty child = (ResourceProperty) propenum
						.nextElement();
				if (0 == tail.compareTo(child.getPath())) {
					return child;
				}
			}
		}
		if (0 == tail.compareTo(sessionList.getPath())) {
			return sessionList;
		}

		Enumeration enumeration = getChildren();
		if (enumeration == null)
			return null;
		while (enumeration.hasMoreElements()) {
			Resource child = (Resource) enumeration.nextElement();
			ResourceElement ret = null;
			if (null != (ret = child.getResourceElement(tail))) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Without includeSub only the id, name and type are written, as an empty element; with it,
	 * ancestry, commands, infos and properties follow in that order.
	 */
	public String getXMLString(boolean includeSub) {
		if (!includeSub)
			return "<Resource id=\"" + getResourceId() + "\" name=\""
					+ getResourceName() + "\" rctype=\"" + getResourceType()
					+ "\"/>";
		StringBuffer buffer = new StringBuffer();
		buffer.append("<Resource id=\"" + getResourceId() + "\" name=\""
				+ getResourceName() + "\" rctype=\"" + getResourceType()
				+ "\">");
		buffer.append("<Ancestry>");
		this.getAncestersString(buffer, "");
		buffer.append("</Ancestry>");
		Enumeration enumcmd = getElements(ResourceElement.ELEMENT_COMMAND);
		if (enumcmd != null) {
			while (enumcmd.hasMoreElements()) {
				buffer.append(
						((ResourceCommand) enumcmd.nextElement()).getXMLString(
								true));
			}
		}
		Enumeration enuminfo = getElements(ResourceElement.ELEMENT_INFORMATION);
		if (enuminfo != null) {
			while (enuminfo.hasMoreElements()) {
				buffer.append(((ResourceInfo) enuminfo.nextElement())
						.getXMLString(true));
			}
		}
		Enumeration enumprop = getElements(ResourceElement.ELEMENT_PROPERTY);
		if (enumprop != null) {
			while (enumprop.hasMoreElements()) {
				buffer.append(((ResourceProperty) enumprop.nextElement())
						.getXMLString(true));
			}
		}

		// sessionList.size() runs the filter, so the table is left out when no session matches the
		// current option.
		if (sessionList != null && sessionList.size() > 0) {
			buffer.append(sessionList.getXMLString(true));
		}

		buffer.append("</Resource>");
		return buffer.toString();

	}

	/**
	 * session list
	 */
	class SessionList extends ResourceBrick {

		/**
		 * Set by a "selectall" submit and cleared by the first render that reads it, so select-all
		 * affects only the next page.
		 */
		private boolean sellectAll = false;

		/**
		 * Reads and resets the flag under the same lock onSubmit uses to set it, so two renders
		 * cannot both see it true.
		 */
		public synchronized boolean isSellectAll() {
			if (sellectAll == false)
				return sellectAll;
			sellectAll = false;
			return true;
		}

		public ResourceElement get(int idx) {
			return null;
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
			return "Highway101 Session List";
		}

		public String getPath() {
			return "transceivers";
		}

		public String getType() {
			return "station";
		}

		public void onSubmit() {
		}

		/**
		 * Builds the brick's HTML: a title row, headers, one row per filtered session followed by
		 * a separator row, then ping, stop and select-all image buttons. The form wrapper is
		 * emitted only if this brick implements Form.
		 */
		public String getXMLString(boolean includeSub) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<Brick name=\"" + getPath() + "\" type=\""
					+ getType() + "\" path=\"" + getPath() + "\">");

			if (this instanceof Form) {
				buffer.append("<form name=\"" + getFormName()
						+ "\" method=\"" + getFormMethod() + "\" action=\""
						+ getPath() + "\">");
			}

			buffer.append(
					"<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");
			buffer.append("<tr>");
			buffer.append(
					"<td colspan=\"7\" height=\"28\" valign=\"top\"><img src=\"/admin/images/title_details.gif\" width=\"132\" height=\"22\"/></td>");
			buffer.append("</tr>");

			buffer.append("<tr align=\"center\">");
			buffer.append("<td class=\"listheader\">name</td>");
			buffer.append("<td class=\"listheader\">ip</td>");
			buffer.append("<td class=\"listheader\">recv</td>");
			buffer.append("<td class=\"listheader\">sent</td>");
			buffer.append("<td class=\"listheader\">Deliverable</td>");
			buffer.append("<td class=\"listheader\">Domain mode</td>");
			buffer.append("<td class=\"listheader\">Delivery mode</td>");
			buffer.append("<td class=\"listheader\">*</td>");
			buffer.append("</tr>");

			// listheader tr end

			Object[] ss = filtering();
			// select all
			String checked = isSellectAll() ? "checked=\"\"" : "";

			// Every row gets the same checked value, so after a select-all each row renders
			// pre-checked.
			for (int i = 0; i < ss.length; i++) {
				IOISession s = (IOISession) ss[i];
				String status = null;
				// Warning and error states get their own CSS classes; any other state renders as
				// normal.
				switch (s.getResourceState()) {
				case Resource.STATE_WARNING:
					status = "stateWarning";
					break;
				case Resource.STATE_ERROR:
					status = "stateError";
					break;
				default:
					status = "stateNormal";
					break;
				}
				buffer.append(
						"<tr align=\"center\" "
								+ "valign=\"middle\" "
								+ "onmouseover=\"this.style.backgroundColor=\'#021F4F\'\" "
								+ "onmouseout=\"this.style.backgroundColor=\'\'\""
								+ ">");
				buffer.append(
						"<td class=\"" + status + "\" width=\"40\" >"
								+ "<a href=\"" + escapeMarkup(s.getResourceId()) + "/\">"
								+ escapeMarkup(s.getSessionName()) + "</a></td>");
				buffer.append("<td class=\"" + status + "\">"
						+ escapeMarkup(s.getRemoteHostname()) + "</td>");
				buffer.append("<td class=\"" + status + "\">"
						+ s.getMessageReceivedCount() + "</td>");
				buffer.append("<td class=\"" + status + "\">"
						+ s.getMessageSentCount() + "</td>");
				buffer.append("<td class=\"" + status + "\">"
						+ s.getDeliverable() + "</td>");
				buffer.append("<td class=\"" + status + "\">"
						+ SessionType.getDomainMode(s.getMode()) + "</td>");
				buffer.append("<td class=\"" + status + "\">"
						+ SessionType.getDeliveryMode(s.getMode()) + "</td>");
				// The checkbox is named by the session id, which is how onSubmit maps posted keys
				// back to sessions.
				buffer.append(
						"<td class=\"" + status + "\"><input type=\"checkbox\" "
								+ "onclick=\"openButtons()\" "
								+ "name=\"" + escapeMarkup(s.getResourceId()) + "\" "
								+ checked + " />"
								+ "</td>");
				buffer.append("</tr>");

				// separator row
				buffer.append("<tr align=\"center\" valign=\"top\">");
				buffer.append(
						"<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
				buffer.append("</tr>");
			}
			checked = "";
			buffer.append("</table>");
			buffer.append("<table id=\"buttons\" width=\"640\" "
					+ "height=\"28\" cellspacing=\"0\" align=\"center\" "
					+ "style=\"display:;\" valign=\"bottom\">");
			buffer.append("<tr>");
			buffer.append("<td>");
			buffer.append("<table align=\"right\">");
			buffer.append("<tr align=\"right\">");
			buffer.append("<td width=\"83\" align=\"right\">"
					+ "<input type=\"image\" name=\"ping\" "
					+ "src=\"/admin/images/ping.gif\" "
					+ "width=\"80\" height=\"23\"/></td>");
			buffer.append("<td align=\"right\">"
					+ "<input type=\"image\" name=\"stop\" "
					+ "src=\"/admin/images/stopprocess.gif\" "
					+ "width=\"80\" height=\"23\"/></td>");
			// The select-all button submits the form like the other image inputs; onSubmit
			// recognizes it by its "selectall." key prefix.
			buffer.append("<td align=\"right\">"
					+ "<input type=\"image\" name=\"selectall\" "
					+ "src=\"/admin/images/select_all_btn.gif\" "
					+ "width=\"80\" height=\"23\" "
					+ "onClick=\"allcheck(" + MessagingSessionManager.this.getResourceId()
					+ ");\"/></td>");
			buffer.append("</tr>");
			buffer.append("</table>");
			buffer.append("</td>");
			buffer.append("</tr>");
			buffer.append("</table>");

			if (this instanceof Form) {
				buffer.append("</form>");
			}

			buffer.append("<table height=\"40\" align=\"center\">");
			buffer.append("<tr height=\"40\">");
			buffer.append("<td height=\"40\">");
			buffer.append("</td>");
			buffer.append("</tr>");
			buffer.append("</table>");

			buffer.append("</Brick>");

			return buffer.toString();
		}

		/**
		 * Browsers post an image input as "name.x" and "name.y", so keys starting with "ping.",
		 * "stop." or "selectall." set the action, and every other key is looked up as a session
		 * id. If several action keys arrive, the one enumerated last wins.
		 */
		public void onSubmit(HttpRequest req) {
			try {
				Vector v = new Vector();
				Enumeration enumeration = req.getParameterKeys();

				final int NONE = 0;
				final int PING = 1;
				final int STOP = 2;
				final int SELECTALL = 3;

				int action = NONE;
				while (enumeration.hasMoreElements()) {
					String id = (String) enumeration.nextElement();
					// if ping
					if (id.startsWith("ping.")) {
						action = PING;
						continue;
					}
					// if stop
					if (id.startsWith("stop.")) {
						action = STOP;
						continue;
					}
					// if select all
					if (id.startsWith("selectall.")) {
						action = SELECTALL;
						continue;
					}
					// if id checked
					if (id.startsWith("ping.") || id.startsWith("stop.")
							|| id.startsWith("selectall.")) {
						continue;
					}

					// Unknown ids put null into the list; the ping and stop loops skip those
					// entries.
					v.add(sessions.get(id));
				}

				// Sessions are handled in parameter-key order. The first exception is wrapped and
				// ends the loop, so the sessions after it are not pinged or stopped.
				if (action == PING) {
					for (int i = 0; i < v.size(); i++) {
						try {
							IOISession s = (IOISession) v
									.get(i);
							
							if (s != null) {
								s.sendPing();
							}
						} catch (Exception e) {
							throw new ResourceException(e);
						}
					}
				} else if (action == STOP) {
					for (int i = 0; i < v.size(); i++) {
						try {
							IOISession s = (IOISession) v
									.get(i);
							if (null != s) {
								s.Stop();
							}
						} catch (Exception e) {
							throw new ResourceException(e);
						}
					}
				} else if (action == SELECTALL) {
					synchronized (this) {
						sellectAll = true;
					}
				}
			} catch (Exception e) {
				throw new ResourceException(e);
			}
		}

		/**
		 * Size of the filtered view, not of the whole table; the outer getXMLString uses it to
		 * decide whether to render the table.
		 */
		public int size() {
			return MessagingSessionManager.this.filtering().length;
		}

	}
}
