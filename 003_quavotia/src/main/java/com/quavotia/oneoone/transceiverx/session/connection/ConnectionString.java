/*
 * Parses or builds a user, password, host and port from strings of the form
 * user:password@host:port, where every part except the host is optional and falls back to a
 * default. toString formats the four values back into that form, and getDefaultConnectString does
 * the same with the default credentials.
 */
package com.quavotia.oneoone.transceiverx.session.connection;

import java.util.StringTokenizer;

public class ConnectionString {

	private String userName;
	private String password;
	private String hostName;
	private int port;

	/**
	 * Without '@', both credentials take their defaults and the string is host or host:port. With
	 * '@', the user part splits at its first ':', so 'u:p:q@h' gives user u and password 'p:q'; a
	 * missing port takes the default.
	 */
	public ConnectionString(String connectString) {
		if( -1 != connectString.indexOf("@") ){
			String before_at = null; // userName or userName:password
			String after_at = null;  // hostName or hostName:port
			StringTokenizer st;
			// The last "@" ends the user part, so a password may hold "@" or ":" or be empty.
			int at = connectString.lastIndexOf("@");
			before_at = connectString.substring(0, at);
			after_at = connectString.substring(at + 1);

			if( -1 != before_at.indexOf(":") ){
				int colon = before_at.indexOf(":");
				userName = before_at.substring(0, colon);
				password = before_at.substring(colon + 1);
			}else {
				userName = before_at;
				password = "guest";
			}

			if( -1 != after_at.indexOf(":") ){
				// StringTokenizer drops empty tokens, so a port must follow the colon, otherwise
				// the second nextToken throws.
				st = new StringTokenizer(after_at, ":");
				hostName = st.nextToken();
				port = Integer.parseInt(st.nextToken());
			} else {
				hostName = after_at;
				port = 10101;
			}

		} else {
			if( -1 != connectString.indexOf(":") ){
				StringTokenizer st = new StringTokenizer(connectString, ":");
				hostName = st.nextToken();
				port = Integer.parseInt(st.nextToken());
			}else {
				hostName = connectString;
				port = 10101;
			}
			userName = "guest";
			password = "guest";
		}
	}

	public ConnectionString(String hostName, int port){
		this("guest", "guest", hostName, port);
	}

	public ConnectionString(String userName, String password, String hostName){
		this(userName, password, hostName, 10101);
	}

	public ConnectionString(String userName, String password, String hostName, int port){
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
	 * Always prints all four parts, user and password included, in user:password@host:port form.
	 */
	public String toString(){
		return new StringBuffer()
			.append(userName)
			.append(":")
			.append(password)
			.append("@")
			.append(getHostName())
			.append(":")
			.append(getPort())
			.toString();
	}

	public String getDefaultConnectString() {
		return new StringBuffer()
			.append("guest:guest@")
			.append(getHostName())
			.append(":")
			.append(getPort())
			.toString();
	}
}
