package com.quavotia.oneoone.framework.resource;

/**
 * ResourceProcessSupport is a utility class that extends ResourceProcess.
 */

public class ResourceProcessSupport extends ResourceProcess {
    protected String id, name, rctype;
    protected String host;
    protected int port;
    protected long lastUpdateTime = 0L;
    /**
     * Period in milliseconds. The default 60000 is one minute, and the constructor always
     * overwrites it.
     */
    private long hbterm = DEFAULT_HEARTBEAT_CHECKTERM; // ms
    /**
     * Stays 0 until the first setLastHeartBeatTime call, meaning no heartbeat has been recorded
     * yet.
     */
    private long lastHeartBeatTime = 0L;
    /**
     * Initializes the ResourceProcessSupport.
     * @param id The unique identifier in the resource tree.
     * @param name The name displayed on the screen.
     * @param rctype The type of the resource.
     * @param host The host name of the process.
     * @param port The port number used by the process.
     * @param hbterm The cycle at which heartbeat will be checked.
     */
    public ResourceProcessSupport(String id, String name, String rctype, String host, int port, long hbterm) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.port = port;
        this.rctype = rctype;
        // Stored as given, in milliseconds. It is not compared with MINIMUM_HEARTBEAT_CHECKTERM.
        this.hbterm = hbterm;
    }

    /**
     * See ResourceProcess.getResourceHost().
     */
    public String getResourceHost() {
        return host;
    }
    /**
     * See AbstractResource.getResourceId().
     */
    public String getResourceId() { return id; }
    /**
     * See AbstractResource.getResourceName().
     */
    public String getResourceName() { return name; }
    /**
     * See ResourceProcess.getResourcePort().
     */
    public int getResourcePort() {
        return port;
    }
    /**
     * See AbstractResource.getResourceType().
     */
    public String getResourceType() { return rctype; }
    /**
     * Sets the resource type to the specified value.
     * @param rctype String. A new resource type.
     */
    public void setResourceType(String rctype) {
      // Only the type has a setter. Id, name, host, port and heartbeat term keep their constructor
      // values.
      this.rctype = rctype;
    }

    /**
     * See ResourceProcess.getHeartBeatTerm().
     */
    public long getHeartBeatTerm() {
        return hbterm;
    }
    /**
     * See ResourceProcess.getLastHeartBeatTime().
     */
    public long getLastHeartBeatTime() {
        return lastHeartBeatTime;
    }
    /**
     * See ResourceProcess.setLastHeartBeatTime().
     */
    public void setLastHeartBeatTime(long value) {
        lastHeartBeatTime = value;
    }

}
