/*
 * Holds the parsed state of one HTTP request: request line parts, headers, parameters, cookies,
 * credential, session and socket. HttpRequestParser fills it through the setters, and request
 * handlers read it through the getters. Headers and attributes share one table, so addHeader and
 * setAttribute write to the same map, and getHeaderKeys and getAttributeKeys list the same keys.
 * setCookies also sets the requested session id from the cookies it is given.
 */
package com.quavotia.oneoone.framework.service.http;

import com.quavotia.oneoone.framework.service.Session;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpRequestImpl implements HttpRequest {
    //-------------------------------------------------------------- Variables

    private Hashtable attrs = new Hashtable();
    /**
     * Maps each parameter name to one value; a repeated name keeps only the last value added.
     */
    private Hashtable params = new Hashtable();
    private byte[] content = null;
    /**
     * Stays 0 until set; the parser sets -1 when the request has no Content-Length header.
     */
    private int contentLength = 0;
    private String contextPath = null;
    private Cookie[] cookies = null;
    private Credential credential = null;
    private String method = null;
    private String protocol = null;
    private String queryString = null;
    private String requestedSessionId = null;
    private String requestURI = null;
    private Session session = null;
    private Socket socket;

    //********************************************* HttpRequest Implementations

    public byte[] getContent() {
        return content;
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRequestURI() {
        return requestURI;
    }

    /**
     * Same value as getRequestURI; the parser stores the path with the query string already cut
     * off, so "/a?x=1" gives "/a".
     */
    public String getResourceName() {
        return requestURI;
    }

    //-------------------------------------- Methods for Http parser components

    public void setMethod(String newMethod) {
        method = newMethod;
    }

    public void setProtocol(String newProtocol) {
        protocol = newProtocol;
    }

    public void setRequestURI(String newRequestURI) {
        requestURI = newRequestURI;
    }

    public void setContent(byte[] newContent) {
        content = newContent;
    }

    public void removeAttribute(String key) {
        this.attrs.remove(key);
    }

    public void setAttribute(String key, Object value) {
        this.attrs.put(key, value);
    }

    /**
     * Headers go into the attribute table, so a header and an attribute with the same name
     * overwrite each other; being a Hashtable, it throws NullPointerException on a null name or
     * value.
     */
    public void addHeader(String name, String value) {
        this.attrs.put(name, value);
    }

    public void addParameter(String key, String value) {
        this.params.put(key, value);
    }

    public Object getAttribute(String name) {
        return this.attrs.get(name);
    }

    /**
     * The cast assumes a String entry, so a non-String attribute stored under a header's name
     * makes this throw ClassCastException.
     */
    public String getHeader(String name) {
        //XXX:Map로 바꾸자
        return (String) attrs.get(name);
    }

    public Enumeration getHeaderKeys() {
        return attrs.keys();
    }

    public String getParameter(String key) {
        return (String) this.params.get(key);
    }

    public Enumeration getParameterKeys() {
        return this.params.keys();
    }

    public Enumeration getAttributeKeys() {
        return this.attrs.keys();
    }

    public String getContextPath() {
        return contextPath;
    }

    public int getContentLength() {
        return contentLength;
    }

    public Cookie[] getCookies() {
        return cookies;
    }

    public Credential getCredential() {
        return credential;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getRequestedSessionId() {
        return requestedSessionId;
    }

    public Session getSession() {
        return session;
    }

    public Session getSession(boolean create) {
        return session;
    }

    public void setContentLength(int length) {
        contentLength = length;
    }

    public void setContextPath(String newContextPath) {
        contextPath = newContextPath;
    }

    /**
     * Scans in order and copies the value of the first cookie named exactly "Session"
     * (case-sensitive) into requestedSessionId, so [a=1, Session=x, Session=y] gives "x"; a null
     * array or no match leaves the earlier id unchanged.
     */
    public void setCookies(Cookie[] newCookies) {
        cookies = newCookies;
        if (cookies == null) {
            return;
        }
        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals("Session")) {
                requestedSessionId = cookies[i].getValue();
                break;
            }
        }
    }

    public void setCredential(Credential newCredential) {
        credential = newCredential;
    }

    public void setQueryString(String newQueryString) {
        queryString = newQueryString;
    }

    public void setRequestedSessionId(String newRequestedSessionId) {
        requestedSessionId = newRequestedSessionId;
    }

    public void setSession(Session newSession) {
        session = newSession;
    }

    /**
     * Protected, so instances come only from this package or from subclasses, as in
     * HttpRequestParser.createRequest.
     */
    protected HttpRequestImpl() {

    }

    /**
     * createRequest never sets the socket, so getSocket returns null until a caller sets it.
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return this.socket;
    }
}
