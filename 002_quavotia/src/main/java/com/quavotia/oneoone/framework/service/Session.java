package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceElement;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.util.EnumAdder;
import com.quavotia.util.OneMemberEnumeration;
import com.quavotia.util.TimeSupport;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A client session: its id, timing, user, attributes and current connection, shown through
 * ResourceInfo entries.
 */
public class Session extends AbstractResource {
    protected String sessionId            = null;
    protected long   creationTime         = 0;
    protected long   lastAccessedTime     = 0;
    /**
     * Stays 0 until the connection first changes. In solid-connection mode a session that never
     * connected is then due at 0 plus the interval, so it expires on its first check.
     */
    protected long   connectionStateChangedTime = 0;
    /**
     * SessionManager multiplies this by 1000, e.g. 60 gives 60000 ms.
     */
    protected int    maxInactiveInterval  = 60;  // In secs.
    protected long   serviceCount         = 0; // To ID the service (client request)

    protected String        userName  = null;
    /**
     * Hashtable rejects null keys and values, so null in setAttribute, getAttribute or
     * removeAttribute throws NullPointerException.
     */
    protected Hashtable     attrs     = new Hashtable();
    protected Connection    connection;


    public Session(String sessionId) {
        this.sessionId = sessionId;
        creationTime = System.currentTimeMillis();
        // Last access starts at creation, so idle time is measured from creation until the first
        // getSession.
        lastAccessedTime = creationTime;

        // Each entry reads the field when displayed, so it shows current values rather than those
        // at construction.
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Id."; }
            public String getValue() { return Session.this.sessionId; }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "User name"; }
            public String getValue() { return Session.this.userName; }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Creation time"; }
            public String getValue() { return TimeSupport.toString(Session.this.creationTime); }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Time passed after creation"; }
            public String getValue() { return TimeSupport.timePassed(Session.this.creationTime, System.currentTimeMillis()); }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Last accessed time"; }
            public String getValue() { return TimeSupport.toString(Session.this.lastAccessedTime); }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Max inactive interval"; }
            public String getValue() { return "" + Session.this.maxInactiveInterval + " sec."; }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Service count"; }
            public String getValue() { return "" + Session.this.serviceCount; }
        });
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Connection"; }
            public String getValue() { return (null == Session.this.connection) ? ("Not connected") : ("Connected"); }
        });
    }


    /**
     * Get attribute with the key.
     * @param   key     Key to attribute.
     */
    public Object getAttribute(String key) {
        return attrs.get(key);
    }

    /**
     * Get attribute key enumeration.
     * @return  Attribute key enumeration.
     */
    public Enumeration getAttributeKeys() {
        return attrs.keys();
    }

    /**
     * Get creation time of this session.
     * @return  Creation time of this session.
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Get last access time of this session.  This is time when the
     * 'getSession' method in the session manager is called with session id.
     * @return  Last access time milli-seconds elapsed from Jan-1-1970 00:00:00.000 GMT.
     */
    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    /**
     * Get max inactive interval in second.
     * @return  Max inactive interval in second.
     */
    public int getMaxInactiveInterval() {
        return maxInactiveInterval;
    }

    /**
     * Get the service count.
     */
    public long getServiceCount() {
        return this.serviceCount;
    }

    /**
     * Get session id.
     * @return  Session id.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Get user name of this session.
     * @return User name of this session.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Remove attribute with the 'key'.
     */
    public void removeAttribute(String key) {
        attrs.remove(key);
    }

    /**
     * Set attribute with the key and value.
     * @param   key     Key to attribute.
     * @param   value   Value of the attribute.
     */
    public void setAttribute(String key, Object value) {
        attrs.put(key, value);
    }

    /**
     * Set creation time of this session.
     * @param   newCreationTime   Creation time of this session.
     */
    public void setCreationTime(long newCreationTime) {
        creationTime = newCreationTime;
    }

    /**
     * Set last access time of this session.
     * @param   newLastAccessedTime     Last access time milli-seconds elapsed from Jan-1-1970 00:00:00.000 GMT.
     */
    public void setLastAccessedTime(long newLastAccessedTime) {
        lastAccessedTime = newLastAccessedTime;
    }

    /**
     * Set max inactive interval in second.
     * @param   newMaxInactiveInterval  Max inactive interval in second.
     */
    public void setMaxInactiveInterval(int newMaxInactiveInterval) {
        maxInactiveInterval = newMaxInactiveInterval;
    }

    /**
     * Set the service count.
     */
    public void setServiceCount(long newServiceCount) {
        serviceCount = newServiceCount;
    }

    /**
     * Add service count of this session.
     */
    public long addServiceCount() {
        // To ID the service (client request)
        serviceCount++;
        // Returns the count after the increment, so the first call on a new session gives 1.
        return serviceCount;
    }

    /**
     * Set user name of this session.
     * @param   newUserName     New user name.
     */
    public void setUserName(String newUserName) {
        userName = newUserName;
    }


    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        // Setting the same connection again, including null twice, leaves the state-change time
        // alone, so it does not postpone expiry.
        if (connection == this.connection)      return;
        // Stamped on both connect and disconnect; SessionManager counts disconnected expiry from
        // this time.
        connectionStateChangedTime = System.currentTimeMillis();
        this.connection = connection;
    }

    public long getConnectionStateChangedTime() {
        return connectionStateChangedTime;
    }


    public Enumeration getAdditionInfo() {
        if (null == connection) {
            return new OneMemberEnumeration(new ResourceMapSupport("Attributes", attrs));
        } else {
            // The connection's elements come first, followed by the attributes map.
            return EnumAdder.addEnums(connection.getElements(ResourceElement.ELEMENT_INFORMATION), new OneMemberEnumeration(new ResourceMapSupport("Attributes", attrs)));
        }
    }

    public String getResourceName() {
        return sessionId;
    }

    public String getResourceType() {
        return "session";
    }

    public boolean indexible() {
        return false;
    }
}
