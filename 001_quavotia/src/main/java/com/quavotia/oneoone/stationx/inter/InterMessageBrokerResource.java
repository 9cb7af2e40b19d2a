/*
 * Exposes one inter-station message broker as a managed resource in two ways. buildResourceInfo,
 * run from the constructor, registers read-only info entries and editable property entries, each
 * of which reads or changes the broker whenever it is queried. The getters at the end serve the
 * same figures as typed values through the MBean interface. All entries and getters share the
 * single broker field and keep no copies of its values. A queue manager resource for the same
 * broker is attached as the last element.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.stationx.IOIMessagingService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Implements the interface named after it plus MBean, the standard JMX naming pattern, so JMX
 * reads its attributes from the getters that interface declares.
 */
public class InterMessageBrokerResource extends AbstractPersistentResource implements InterMessageBrokerResourceMBean
{
    private static Logger logger = LogManager.getLogger(InterMessageBrokerResource.class);

    /**
     * The single broker that every info entry, property and getter below reads through; it is set
     * once, in the constructor.
     */
    private InterMessageBroker interMessageBroker;

    public InterMessageBrokerResource()
    {
        // Binds to the broker held by the static MESSAGE_BROKER instance, so a resource built this
        // way reports on that shared broker.
        this(IOIMessagingService.MESSAGE_BROKER.getInterMessageBroker());
    }

    public InterMessageBrokerResource(InterMessageBroker interMessageBroker)
    {
        // Assigned before buildResourceInfo so that every entry created there belongs to a
        // resource whose broker is already set.
        this.interMessageBroker = interMessageBroker;

        buildResourceInfo();
    }

    public InterMessageBroker getInterMessageBroker()
    {
        return interMessageBroker;
    }

    /**
     * Provider, version, name and type are fixed strings that describe this resource, whatever
     * state the broker is in.
     */
    public String getProvider()
    {
        return "Quavotia";
    }

    public String getVersion()
    {
        return "6.2";
    }

    public String getResourceName()
    {
        return "InterStationMessageBroker";
    }

    public String getResourceType()
    {
        return "service";
    }

    public String getPersistentTag() {
        return "inter-message";
    }

    /**
     * Registers entries in a fixed order: six read-only ResourceInfo entries (prompt and value),
     * then eight editable ResourceProperty entries (key, path, value and change handler), then the
     * queue manager. Every getValue reads the broker at call time, so a value is current when it
     * is read, not when it was registered.
     */
    private void buildResourceInfo()
    {



        addElement(new ResourceInfo() {

            // The pattern gives year.month.day, 24-hour time and the time-zone name; the Date
            // constructor treats the broker's cleanup time as epoch milliseconds.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss z");
            public String getPrompt() {
                return "last cleanup time";
            }

            public String getValue() {
                return sf.format(new Date( interMessageBroker.getLastCleanUpTime() ));
            }
        });

        addElement(new ResourceInfo()
        {
            public String getPrompt()
            {
                return "queue count";
            }

            public String getValue()
            {
                return Integer.toString(interMessageBroker.getInterQueueSize());
            }
        });

        addElement(new ResourceInfo()
        {
            public String getPrompt()
            {
                return "Member status";
            }

            public String getValue()
            {
                // Member status is whatever the group object's toString produces.
                return interMessageBroker.getGroup().toString();
            }
        });

        addElement(new ResourceInfo()
        {
            public String getPrompt()
            {
                return "Multicast protocol";
            }

            public String getValue()
            {
                // Booleans are rendered as On/Off and Override/Default for display, while the
                // MBean getters below return the raw booleans.
                return interMessageBroker.getGroup().isMulticastCapable() ? "On" : "Off";
            }
        });

        addElement(new ResourceInfo()
        {
            public String getPrompt()
            {
                return "Cluster config";
            }

            public String getValue()
            {
                return interMessageBroker.getGroup().isCustomConfig()?"Override":"Default";
            }
        });

        addElement(new ResourceInfo()
        {
            public String getPrompt()
            {
                return "Current total message bytes";
            }

            public String getValue()
            {
                return Long.toString(interMessageBroker.getTotalMessageSize());
            }
        });


        addElement( new ResourceProperty(){

            public String getKey() {
                return "Bind Address";
            }

            public String getValue() {
                return interMessageBroker.getBindAddress();
            }

            public String getPath() {
                return "bind-addr";
            }

            // Null or empty input leaves the address unchanged. A setter exception is swallowed,
            // so a rejected value produces neither a change nor a log line.
            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    interMessageBroker.setBindAddress( newValue );
                    logger.info("Change property Inter Bind Address is '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });
        addElement( new ResourceProperty(){

            public String getKey() {
                return "Bind Port";
            }

            public String getValue() {
                return interMessageBroker.getBindPort();
            }

            public String getPath() {
                return "bind-port";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                // parseInt is only a format check: its result is discarded and the original string
                // is passed on. A non-numeric value such as "80a" throws NumberFormatException out
                // of this method before the setter runs, unlike setter failures, which are
                // swallowed. No range is checked, so "70000" passes.
                Integer.parseInt(newValue);

                try {
                    interMessageBroker.setBindPort( newValue );
                    logger.info("Change property Inter Bind Port is '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });
        addElement( new ResourceProperty(){

            public String getKey() {
                return "mcast address";
            }

            public String getValue() {
                return interMessageBroker.getMcastAddress();
            }

            public String getPath() {
                return "mcast-addr";
            }

            public void doChangeProperty(String newValue) {
                 if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    interMessageBroker.setMcastAddress( newValue );
                    logger.info("Change property Multicast Address is '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });
        addElement( new ResourceProperty(){

            public String getKey() {
                return "group name";
            }

            public String getValue() {
                return interMessageBroker.getGroupName();
            }

            public String getPath() {
                return "groupname";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    interMessageBroker.setGroupName( newValue );
                    logger.info("Change property Group Name is '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });

        addElement( new ResourceProperty(){

            public String getKey() {
                return "use tcp";
            }

            public String getValue() {
                return interMessageBroker.isTcpEnable() ? "true" : "false";
            }

            public String getPath() {
                return "usetcp";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    // The comparison ignores case, so "TRUE" enables TCP, while any other
                    // non-empty text, such as "yes" or "1", disables it.
                    if( "true".equalsIgnoreCase(newValue))
                        interMessageBroker.setTcpEnable( true );
                    else
                        interMessageBroker.setTcpEnable( false );
                    logger.info("Change property use tcp is '" + newValue + "'" );
                }catch(Exception ignore){}
            }

            public int getType(){
                return 1;
            }
        });

        addElement( new ResourceProperty(){

            public String getKey() {
                return "tcp cluster IPs";
            }

            public String getValue() {
                return interMessageBroker.getTcpHosts();
            }

            public String getPath() {
                return "tcphosts";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    interMessageBroker.setTcpHosts( newValue );
                    logger.info("Change property tcp hosts is '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });

        addElement( new ResourceProperty() {
            public String getKey() {
                return "max queue inactive time (sec)";
            }

            public String getValue() {
                return Long.toString(interMessageBroker.getMaxInactiveQueueSec());
            }

            public String getPath() {
                return "maxinactivequeue";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    // parseLong sits inside the try, so a non-numeric value is dropped silently;
                    // in the bind port entry, by contrast, the parse error escapes.
                    interMessageBroker.setMaxInactiveQueueSec(Long.parseLong(newValue));
                    logger.info("Change property max inactive queue time to '" + newValue + "'" );
                }catch(Exception ignore){}
            }
        });

        addElement( new ResourceProperty() {
            public String getKey() {
                return "Memory limit of inter queue (MBytes, 0: disable)";
            }

            public String getValue() {
                return Long.toString(interMessageBroker.getLimitMaxQueueSize());
            }

            public String getPath() {
                return "memoryLimitOfQueues";
            }

            public void doChangeProperty(String newValue) {
                if( newValue==null || newValue.length() == 0 )
                    return;

                try {
                    // The number goes to the broker unchanged; the MB unit and the rule that 0
                    // disables the limit, both stated in the key, are not checked here.
                    interMessageBroker.setLimitMaxQueueSize(Long.parseLong(newValue));
                    logger.info("Change property memory limit of inter queue to '" + newValue + "' MBytes" );
                }catch(Exception ignore){}
            }
        });

        // The queue manager resource shares this broker and is added after all info and property
        // entries.
        InterQueueManagerResource manager = new InterQueueManagerResource( interMessageBroker );
        addElement( manager );
    }

    /**
     * These getters return the same broker figures as the entries above, but as raw typed values
     * instead of formatted strings, and each one reads the broker on every call.
     */
    public long getLastCleanupTime() {
        return interMessageBroker.getLastCleanUpTime();
    }

    public int getQueueCount() {
        return interMessageBroker.getInterQueueSize();
    }

    public String getMemberStatus() {
        return interMessageBroker.getGroup().toString();
    }

    public boolean isMulticastProtocol() {
        return interMessageBroker.getGroup().isMulticastCapable() ;
    }

    public boolean isCustomConfig() {
        return interMessageBroker.getGroup().isCustomConfig() ;
    }

    public long getTotalMessageBytes() {
        return interMessageBroker.getTotalMessageSize() ;
    }

    public String getBindAddress() {
        return interMessageBroker.getBindAddress() ;
    }

    public String getMulticastAddress() {
        return interMessageBroker.getMcastAddress();
    }

    public String getGroupName() {
        return interMessageBroker.getGroupName() ;
    }

    /**
     * The cast keeps only the low 32 bits, so a seconds value above Integer.MAX_VALUE comes back
     * changed; for example, 2147483648 becomes -2147483648.
     */
    public int getQueueInactiveTimeout() {
        return (int)interMessageBroker.getMaxInactiveQueueSec() ;
    }

    public long getQueueMemoryLimit() {
        return interMessageBroker.getLimitMaxQueueSize() ;
    }

    /**
     * Exposed only through the MBean; no info entry shows the message count.
     */
    public int getTotalMessageCount() {
        return interMessageBroker.getTotalMessageCount();
    }

    public boolean isTcpEnabled()
    {
        return interMessageBroker.isTcpEnable() ;
    }

    public String getTcpHosts()
    {
        return interMessageBroker.getTcpHosts() ;
    }
}
