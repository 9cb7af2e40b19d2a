/*
 * Parses one host entry of the form user:password@host:port, where any part may be left out: the
 * user and password default to "guest" and the port to 10101. The other constructors set the same
 * four fields directly. toString and getDefaultConnectString write the fields back in the same
 * form.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import java.util.StringTokenizer;

public class ConnectionString {
	private String userName;
	private String password;
	private String hostName;
	private int port;

	public ConnectionString(String connectString) {

		if (-1 != connectString.indexOf("@")) {
			String before_at = null;
			String after_at = null;
			StringTokenizer st = new StringTokenizer(connectString, "@");
			before_at = st.nextToken();
			after_at = st.nextToken();

			if (-1 != before_at.indexOf(":")) {
				st = new StringTokenizer(before_at, ":");
				userName = st.nextToken();
				password = st.nextToken();
			} else {
				userName = before_at;
				password = "guest";
			}

			if (-1 != after_at.indexOf(":")) {
				st = new StringTokenizer(after_at, ":");
				hostName = st.nextToken();
				port = Integer.parseInt(st.nextToken());
			} else {
				hostName = after_at;
				port = 10101;
			}
		} else {
			if (-1 != connectString.indexOf(":")) {
				StringTokenizer st = new StringTokenizer(connectString, ":");
				hostName = st.nextToken();
				port = Integer.parseInt(st.nextToken());
			} else {
				hostName = connectString;
				port = 10101;
			}
			userName = "guest";
			password = "guest";
		}

	}
	
	public ConnectionString(String hostName, int port) {
		this("guest", "guest", hostName, port);
	}
	
	public ConnectionString(String userName, String password, String hostName) {
		this(userName, password, hostName, 10101);
	}

	public ConnectionString(String userName, String password, String hostName,
			int port) {
		this.userName = userName;
		this.password = password;
		this.hostName = hostName;
		this.port = port;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void getPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Gives "user:password@host:port", including the password; the parsing constructor reads this
	 * form back.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(userName).append(":").append(password).append("@")
				.append(getHostName()).append(":").append(getPort());
		
		return sb.toString();
	}

	/**
	 * Same form with the user and password replaced by guest:guest.
	 */
	public String getDefaultConnectString() {
		StringBuffer sb = new StringBuffer();
		sb.append("guest").append(":").append("guest").append("@")
				.append(getHostName()).append(":").append(getPort());
		
		return sb.toString();
	}
}
