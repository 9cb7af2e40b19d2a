package com.quavotia.oneoone.framework.jdbc.pool;

import com.quavotia.oneoone.framework.resource.Form;
import com.quavotia.oneoone.framework.resource.ResourceBrick;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.service.http.HttpRequest;

import java.util.LinkedHashMap;

import javax.sql.PooledConnection;

/**
 * The holder of all PooledConnectionInfo information. In addition, it can
 * dynamically produces the information of all PooledConnectionInfo in HTML
 * format.
 * 
 */
public class PooledConnectionInfoHolder {
	/**
	 * Keyed by the PooledConnection itself and kept in insertion order, so the rendered list
	 * follows the order in which connections were added.
	 */
	private LinkedHashMap infoMap = new LinkedHashMap();

	/**
	 * Renders the entries of this holder's map.
	 */
	private PooledConnectionInfoResourceBrick resourceBrick = new PooledConnectionInfoResourceBrick();

	/**
	 * Constructor.
	 */
	public PooledConnectionInfoHolder() {

	}

	/**
	 * Add a new pooled connection.
	 * 
	 * @param connection
	 *            The pooled connection.
	 * @param maxIdleTime
	 *            The max idle time.
	 * @param maxConnectionAge
	 *            The max connection age.
	 */
	public void add(PooledConnection connection, long maxIdleTime,
			long maxConnectionAge) {
		PooledConnectionInfo pci = new PooledConnectionInfo(connection,
				maxIdleTime, maxConnectionAge);

		add(pci);
	}

	/**
	 * Add a new PoolConnectionInfo.
	 * 
	 * @param info
	 *            The PoolConnectionInfo to be added.
	 */
	public synchronized void add(PooledConnectionInfo info) {
		// Adding a connection that is already present replaces its info and keeps its original
		// position.
		infoMap.put(info.getPooledConnection(), info);
	}

	/**
	 * Remove a pooled connection.
	 * 
	 * @param connection
	 *            The pooled connection.
	 */
	public synchronized void remove(PooledConnection connection) {
		infoMap.remove(connection);
	}

	/**
	 * Remove a pooled connection by pool connection info.
	 * 
	 * @param info
	 *            The pool connection info.
	 */
	public void remove(PooledConnectionInfo info) {
		remove(info.getPooledConnection());
	}

	/**
	 * Get current information size.
	 * 
	 * @return current information size.
	 */
	public int size() {
		return infoMap.size();
	}

	/**
	 * Clear all information.
	 */
	public synchronized void clear() {
		infoMap.clear();
	}

	/**
	 * Get the specified pool connection info by physical pooled connection.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 * @return The pool connection info.
	 */
	public synchronized PooledConnectionInfo get(PooledConnection connection) {
		// Returns null for a connection that was never added or has been removed. The checkout,
		// checkin and isOver/getCheckoutTime delegators dereference this result directly, so the
		// connection must be registered first.
		return (PooledConnectionInfo) infoMap.get(connection);
	}

	/**
	 * The connection is checkout.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 */
	public void checkout(PooledConnection connection) {
		get(connection).checkout();
	}

	/**
	 * The connection is checkin.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 */
	public void checkin(PooledConnection connection) {
		get(connection).checkin();
	}

	/**
	 * Judge the connection is over the age.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 * @return true if the connection is over the max connection age.
	 */
	public boolean isOverConnectionAge(PooledConnection connection) {
		return get(connection).isOverConnectionAge();
	}

	/**
	 * Judge the connection is at the idle time.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 * @return true if the connection is over the max idle time.
	 */
	public boolean isOverIdleTime(PooledConnection connection) {
		return get(connection).isOverIdleTime();
	}

	/**
	 * Get the checkout time of a pooled connection.
	 * 
	 * @param connection
	 *            The physical PooledConnection.
	 * @return The checkout time of specified pooled connection.
	 */
	public long getCheckoutTime(PooledConnection connection) {
		return get(connection).getCheckoutTime();
	}

	/**
	 * Get the resource brick XML string.
	 * 
	 * @param includeSub
	 *            The flag of including sub resource elements.
	 * @return The resource brick XML string.
	 */
	public String getResourceBrickXMLString(boolean includeSub) {
		return resourceBrick.getXMLString(includeSub);
	}

	/**
	 * The inner class of PooledConnectionInfoResourceBrick.
	 * 
	 */
	class PooledConnectionInfoResourceBrick extends ResourceBrick {

		/**
		 * Constructor.
		 */
		PooledConnectionInfoResourceBrick() {
		}

		/**
		 * Get the resource element by index.
		 */
		public ResourceElement get(int idx) {
			// Rows are not exposed as elements. getXMLString builds them straight from infoMap.
			return null;
		}

		/**
		 * Get the size of this resource brick.
		 */
		public int size() {
			// Reports the number of tracked connections.
			return PooledConnectionInfoHolder.this.size();
		}

		/**
		 * Get the type of this resource brick.
		 */
		public String getType() {
			return null;
		}

		/**
		 * Get the name of this resource brick.
		 */
		public String getName() {
			return "Pooled connection list";
		}

		/**
		 * Get the path of this resource brick.
		 */
		public String getPath() {
			return "pooled-connection-list";
		}

		/**
		 * Action when submit this resource brick.
		 */
		public void onSubmit(HttpRequest req) {
		}

		/**
		 * Get the form name of this resource brick.
		 */
		public String getFormName() {
			return "plform";
		}

		/**
		 * Get the form method of this resource brick.
		 */
		public String getFormMethod() {
			return "post";
		}

		/**
		 * Get the form action of this resource brick.
		 */
		public String getFormAction() {
			return "";
		}

		/**
		 * Get the resource brick XML string.
		 */
		public String getXMLString(boolean includeSub) {
			// Produces a Brick wrapper, an optional form, a four-column header, two rows per
			// connection, and a trailing spacer table.
			StringBuffer sbValue = new StringBuffer();

			// Start brick
			sbValue.append("<Brick name=\"" + getName() + "\" type=\""
					+ getType() + "\" path=\"" + getPath() + "\">");
			// Start form
			if (this instanceof Form) {
				// The form action is taken from getPath(), not from getFormAction().
				sbValue.append("<form name=\"" + getFormName() + "\" method=\""
						+ getFormMethod() + "\" action=\"" + getPath() + "\">");
			}
			// Start table
			sbValue
					.append("<table width=\"640\" cellspacing=\"1\" border=\"0\" align=\"center\">");

			// build header title
			sbValue.append("<tr>");
			sbValue.append("<td class=\"plistheader\">Id</td>");
			sbValue.append("<td class=\"plistheader\">Create time</td>");
			sbValue.append("<td class=\"plistheader\">Checkout time</td>");
			sbValue.append("<td class=\"plistheader\">Checkin time</td>");
			sbValue.append("</tr>");

			// Loop the pooled
			PooledConnectionInfo[] infos;
			synchronized (PooledConnectionInfoHolder.this) {
				infos = (PooledConnectionInfo[]) infoMap
						.values().toArray(new PooledConnectionInfo[0]);
			}
			// Loops over a copied array of the entries, in insertion order. Checked-out
			// connections are styled plist3 and the rest plist2.
			for (PooledConnectionInfo info : infos) {
				// Get the CSS style
				String style = info.isCheckout() ? "plist3" : "plist2";

				sbValue
						.append("<tr align=\"center\" valign=\"middle\" onmouseover=\"this.style.backgroundColor='#021F4F'\" onmouseout=\"this.style.backgroundColor=''\">");
				// Shows the "@…" suffix from getPooledConnectionId. Empty date cells mean no
				// checkout or checkin has happened yet.
				sbValue.append("<td class=\"" + style + "\">"
						+ info.getPooledConnectionId() + "</td>");
				sbValue.append("<td class=\"" + style + "\">"
						+ info.getCreateDate() + "</td>");
				sbValue.append("<td class=\"" + style + "\">"
						+ info.getCheckoutDate() + "</td>");
				sbValue.append("<td class=\"" + style + "\">"
						+ info.getCheckinDate() + "</td>");
				sbValue.append("</tr>");
				// A separator row with a bar image follows every connection row.
				sbValue.append("<tr align=\"center\" valign=\"top\">");
				sbValue
						.append("<td colspan=\"8\" height=\"2\" background=\"/admin/images/bar2.gif\"></td>");
				sbValue.append("</tr>");
			}

			// End table
			sbValue.append("</table>");
			// End form
			if (this instanceof Form) {
				sbValue.append("</form>");
			}

			// --------------------
			// Release range
			// --------------------
			sbValue.append("<table height=\"40\" align=\"center\">");
			// An empty 40-pixel table gives spacing below the list.
			sbValue.append("<tr height=\"40\">");
			sbValue.append("<td height=\"40\">");
			sbValue.append("</td>");
			sbValue.append("</tr>");
			sbValue.append("</table>");

			// Stop brick
			sbValue.append("</Brick>");

			return sbValue.toString();
		}

		/**
		 * Action when submit this resource brick.
		 */
		public void onSubmit() {
		}
	}
}
