package com.quavotia.oneoone.framework.jdbc.pool;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.PooledConnection;

/**
 * The information of each PooledConnection.
 * 
 */
public class PooledConnectionInfo {
	// PooledConnection information
	private PooledConnection connection;
	/**
	 * Both limits are in seconds and are multiplied by 1000 before being compared with millisecond
	 * clock values.
	 */
	private long maxIdleTime;
	private long maxConnectionAge;

	// Connection identification & name
	private String connectionId;

	// Some time information of connection
	private long createTime = System.currentTimeMillis();
	private long checkoutTime;
	private long checkinTime;

	/**
	 * Absolute deadline in milliseconds, fixed at construction. For example, created at 1,000,000
	 * ms with maxConnectionAge 30 gives 1,030,000.
	 */
	private long targetConnectionAge;

	// Checkout flag
	private boolean checkout;

	/**
	 * Constructor.
	 * 
	 * @param connection
	 *            The pooled connection.
	 * @param maxIdleTime
	 *            The max idle time.
	 * @param maxConnectionAge
	 *            The max connection age.
	 */
	public PooledConnectionInfo(PooledConnection connection, long maxIdleTime,
			long maxConnectionAge) {
		this.connection = connection;

		this.maxIdleTime = maxIdleTime;
		this.maxConnectionAge = maxConnectionAge;

		initTargetConnectionAge();
	}

	private void initTargetConnectionAge() {
		// -1 means no age limit. Long.MAX_VALUE keeps isOverConnectionAge false.
		if (maxConnectionAge == -1) {
			targetConnectionAge = Long.MAX_VALUE;
		} else {
			targetConnectionAge = createTime + maxConnectionAge * 1000;
		}
	}

	/**
	 * Get the pooled connection.
	 * 
	 * @return The pooled connection.
	 */
	public PooledConnection getPooledConnection() {
		return connection;
	}

	/**
	 * Get the connection identification.
	 * 
	 * @return The connection identification.
	 */
	public String getPooledConnectionId() {
		// Computed on first use and cached after that.
		if (connectionId == null) {
			connectionId = connection.toString();
			// Keeps the text from the first "@" onward, so "Foo@1a2b" yields "@1a2b". Without an
			// "@", substring(-1) throws StringIndexOutOfBoundsException.
			connectionId = connectionId.substring(connectionId.indexOf("@"));
		}
		return connectionId;
	}

	/**
	 * The connection is checkout.
	 */
	public void checkout() {
		checkoutTime = System.currentTimeMillis();
		checkout = true;
	}

	/**
	 * The connection is checkin.
	 */
	public void checkin() {
		checkinTime = System.currentTimeMillis();
		checkout = false;
	}

	/**
	 * Judge the connection is at the idle time.
	 * 
	 * @return true if the connection is over the max idle time.
	 */
	public boolean isOverIdleTime() {
		// Counts from the last checkin, or from creation if there was none, and uses a strict
		// comparison. For example, checkin at 5,000 ms with maxIdleTime 10 is over only after
		// 15,000. The checkout flag is not consulted here.
		return System.currentTimeMillis() > (checkinTime == 0 ? createTime
				: checkinTime)
				+ maxIdleTime * 1000;
	}

	/**
	 * Judge the connection is over the age.
	 * 
	 * @return true if the connection is over the max connection age.
	 */
	public boolean isOverConnectionAge() {
		return System.currentTimeMillis() >= targetConnectionAge;
	}

	/**
	 * Get the date string of create time.
	 * 
	 * @return The date string of create time.
	 */
	public String getCreateDate() {
		return getDateString(createTime);
	}

	/**
	 * Get the date string of checkout time.
	 * 
	 * @return The date string of checkout time; If the connection is not
	 *         checkout, it will return "".
	 */
	public String getCheckoutDate() {
		// 0 means never checked out, which is shown as an empty string.
		return checkoutTime == 0 ? "" : getDateString(checkoutTime);
	}

	/**
	 * Get the date string of checkin time.
	 * 
	 * @return The date string of checkin time; If the connection is not
	 *         checkin, it will return "".
	 */
	public String getCheckinDate() {
		return checkinTime == 0 ? "" : getDateString(checkinTime);
	}

	/**
	 * Get the date string.
	 * 
	 * @param time
	 *            The long time.
	 * @return The date string.
	 */
	private String getDateString(long time) {
		// A new formatter is built on each call, so no SimpleDateFormat is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(new Date(time));
	}

	/**
	 * Get the create time.
	 * 
	 * @return The create time.
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Get the checkout time.
	 * 
	 * @return The checkout time; If the connection is not checkout, it will
	 *         return 0.
	 */
	public long getCheckoutTime() {
		return checkoutTime;
	}

	/**
	 * Get the checkin time.
	 * 
	 * @return The checkin time; If the connection is not checkin, it will
	 *         return 0.
	 */
	public long getCheckinTime() {
		return checkinTime;
	}

	/**
	 * Get the connection statue (checkout or checkin)
	 * 
	 * @return boolean
	 */
	public boolean isCheckout() {
		return checkout;
	}
}
