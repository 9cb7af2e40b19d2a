/*
 * Holds the user name, password, host and port of a connection. It parses them from a string of
 * the form user:password@host:port, filling in guest credentials and port 10101 where parts are
 * missing, and renders them back as a string. The other constructors take the parts directly and
 * apply the same defaults.
 */
package com.quavotia.oneoone.transceiverx.impl_old;

import java.util.StringTokenizer;

public class ConnectionHost {
    private String userName;
    private String password;
    private String hostName;
    private int port;

    /**
     * Splits at the last '@', so a user name or password may contain '@', and splits the
     * credentials at the first ':', so the password may contain ':'. For example, 'u@h' gives
     * password guest and port 10101, and 'h:9999' gives guest credentials and port 9999. A
     * non-numeric port makes parseInt throw NumberFormatException.
     */
    public ConnectionHost(String connectString) {
        if (-1 != connectString.indexOf("@")) {
            String before_at = null;
            String after_at = null;
            StringTokenizer st = new StringTokenizer(connectString, "@");
            int at = connectString.lastIndexOf("@");
            before_at = connectString.substring(0, at);
            after_at = connectString.substring(at + 1);

            if (-1 != before_at.indexOf(":")) {
                int colon = before_at.indexOf(":");
                this.userName = before_at.substring(0, colon);
                this.password = before_at.substring(colon + 1);
            } else {
                this.userName = before_at;
                this.password = "guest";
            }

            // Only the first two ':'-separated tokens are used, so 'h:1:2' yields port 1. A string
            // ending in ':' or starting with ':' leaves no second token, and nextToken throws
            // NoSuchElementException.
            if (-1 != after_at.indexOf(":")) {
                st = new StringTokenizer(after_at, ":");
                this.hostName = st.nextToken();
                this.port = Integer.parseInt(st.nextToken());
            } else {
                this.hostName = after_at;
                this.port = 10101;
            }
        } else {
            if (-1 != connectString.indexOf(":")) {
                StringTokenizer st = new StringTokenizer(connectString, ":");
                this.hostName = st.nextToken();
                this.port = Integer.parseInt(st.nextToken());
            } else {
                this.hostName = connectString;
                this.port = 10101;
            }
            this.userName = "guest";
            this.password = "guest";
        }
    }

    /**
     * 필드가 host,port로 구성된 생성자
     *
     * @param hostName
     * @param port
     */
    public ConnectionHost(String hostName, int port) {
        this("guest", "guest", hostName, port);
    }

    /**
     * 필드가 userName,password,hostName로 구성된 생성자
     *
     * @param userName
     * @param password
     * @param hostName
     */
    public ConnectionHost(String userName, String password, String hostName) {
        this(userName, password, hostName, 10101);
    }

    /**
     * 필드가 userName,password,hostName,port로 구성된 생성자
     *
     * @param userName
     * @param password
     * @param hostName
     * @param port
     */
    public ConnectionHost(String userName, String password, String hostName, int port) {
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

    /**
     * Stores the given port; no other method changes the port after construction.
     */
    public void getPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getHostName() {
        return this.hostName;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Includes the password as stored, whereas getDefaultHostString always reports guest:guest
     * with the same host and port.
     */
    public String toString() {
        return "" + this.userName + ":" + this.password + "@" + this.getHostName() + ":" + this.getPort();
    }

    public String getDefaultHostString() {
        return "guest:guest@" + this.getHostName() + ":" + this.getPort();
    }

    /**
     * Prints the parsed parts for the four accepted forms: credentials with and without a
     * password, and a bare host with and without a port.
     */
    static public void main(String[] args) {
        ConnectionHost c = new ConnectionHost("sampleuser:samplepass@203.0.113.18");
        System.out.println(c.getDefaultHostString());
        System.out.println(c.getHostName());
        System.out.println(c.getPort());
        System.out.println(c.toString());

        ConnectionHost c1 = new ConnectionHost("sampleuser@203.0.113.18");
        System.out.println(c1.getDefaultHostString());
        System.out.println(c1.getHostName());
        System.out.println(c1.getPort());
        System.out.println(c1.toString());

        ConnectionHost c2 = new ConnectionHost("203.0.113.18");
        System.out.println(c2.getDefaultHostString());
        System.out.println(c2.getHostName());
        System.out.println(c2.getPort());
        System.out.println(c2.toString());

        ConnectionHost c3 = new ConnectionHost("203.0.113.18:9999");
        System.out.println(c3.getDefaultHostString());
        System.out.println(c3.getHostName());
        System.out.println(c3.getPort());
        System.out.println(c3.toString());
    }
}
