package com.quavotia.oneoone.framework.resource;

/**
 * ResourceProcess is a definition for hierarchical resource
 * instances owned by processes.
 * A ResourceProcess, which is essentially a resource, can have children
 * as long as they implement the Resource interface, and can be represented
 * in a hierarchical structure.
 * <br><br>
 * The ResourceProcess object implements a simple mechanism by which heartbeats
 * can be detected. Using the setLastHeartBeatTime method, you can update the
 * most recent time when the heartbeat was received.
 */
public abstract class ResourceProcess extends AbstractResource {
    /**
     * The default cycle at which the process will check the heartbeat.
     */
    public static final int DEFAULT_HEARTBEAT_CHECKTERM = 60000;
    /**
     * The minimum cycle at which the process will check the heartbeat.
     */
    public static final int MINIMUM_HEARTBEAT_CHECKTERM = 60000;
    /**
     * The time stamp of the process.
     */
    protected String timeStamp = null;
    /**
     * Returns the hostname of the process's server.
     */
    public abstract String getResourceHost();
    /**
     * Returns the port number of the process's server.
     */
    public abstract int getResourcePort();
    /**
     * Returns the cycle at which heartbeats will be checked.
     */
    public abstract long getHeartBeatTerm();
    /**
     * Sets the time of the most recent heartbeat to the specified value.
     * @param value long. The time at which the heartbeat followed.
     */
    public abstract void setLastHeartBeatTime(long value);
    /**
     * Gets the most recent time at which the heartbeat followed.
     * @return long. The most recent time when a heartbeat followed.
     */
    public abstract long getLastHeartBeatTime();

    /**
     * Sets the time of the most recent heartbeat to the current time.
     */
    public void setLastHeartBeatTime() {
      // Records the time in wall-clock milliseconds.
      setLastHeartBeatTime(System.currentTimeMillis());
    }

    public void setTimeStamp(String timeStamp) {
      this.timeStamp = timeStamp;
    }

    public String getTimeStamp() {
      return timeStamp;
    }

    public int getElementType() {
        // Element type code 6 marks a process.
        return ResourceElement.ELEMENT_PROCESS;
    }
    /**
     * Make an XML string of an index.
     */
    public String getIndexString() {
        // Writes the Process tag with id, name, type, host and port, then nests each child's index
        // string. A null or empty child list gives an open and close tag with nothing between.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<Process id=\"" + getResourceId() + "\" name=\"" + getResourceName() +
                      "\" rctype=\"" + getResourceType() + "\" host=\"" + getResourceHost() +
                      "\" port=\"" + getResourcePort() + "\">");
        if(children != null && children.size()>0) {
            for(int i=0; i<children.size(); i++) {
                buffer.append(((Resource)children.get(i)).getIndexString());
            }
        }
        buffer.append("</Process>");
        return buffer.toString();
    }
    /**
     * Make an XML string of an index.
     * @param pathPrefix String. A prefix for the path identifier.
     */
    public String getIndexString(String pathPrefix) {
        StringBuffer buffer = new StringBuffer();
        // Each level appends its own id before passing the path down. Prefix "/root" and id "p1"
        // give "/root/p1", and a child with id "c" then gets "/root/p1/c".
        String newPath = pathPrefix + "/" + getResourceId();
        buffer.append("<Process id=\"" + newPath + "\" name=\"" + getResourceName() +
                      "\" rctype=\"" + getResourceType() + "\" host=\"" + getResourceHost() +
                      "\" port=\"" + getResourcePort() + "\">");
        if(children != null && children.size()>0) {
            for(int i=0; i<children.size(); i++) {
                buffer.append(((Resource)children.get(i)).getIndexString(newPath));
            }
        }
        buffer.append("</Process>");
        return buffer.toString();
    }

}
