package com.quavotia.oneoone.stationx.guaranteed;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.stationx.IOIMessageBroker;

import java.util.Collection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * <P>Description	: Queue Manager - the base class for services
 * that manage message queues. It defines the confirmation subject
 * 'CONFIRM_SUBJECT' and provides properties
 * like 'provider', 'protocol' and 'version'.
 */
public abstract class QueueManager extends AbstractService {
    public final static String CONFIRM_SUBJECT = "/stationx/confirm";

    protected static final Logger logger = LogManager.getLogger(QueueManager.class);

    private IOIMessageBroker messageBroker;

    /**
     * Column titles for the manager's resource table. MessageInfo.get returns each column's value
     * at the same index.
     */
    public final static ResourceHeader header = new ResourceHeader() {
            public String[] headers = {
                    "Manager", "Status", "No. of queues"
                };

            public String get(int idx) {
                return headers[idx];
            }

            public int size() {
                return headers.length;
            }
        };
    

    public IOIMessageBroker getMessageBroker() {
        return messageBroker;
    }

    public void setMessageBroker(IOIMessageBroker messageBroker) {
        this.messageBroker = messageBroker;
    }

    public String getProvider() {
        return "Quavotia, inc.";
    }

    public String getProtocol() {
        return "HMSG/1.1";
    }

    public String getVersion() {
        return "3.1.01";
    }

    public String getResourceName() {
        return this.getName();
    }

    public String getResourceType() {
        return "msgqserv";
    }

    /**
     * Inner class, so every get reads the manager's current name, status and queue count instead
     * of a snapshot.
     */
    class MessageInfo extends ResourceRecord {
        public String get(int idx) {
            switch (idx) {
            case 0:
                return QueueManager.this.getName();
            case 1:
                // Status is used directly as an index into Service.serviceStatus, so a status
                // outside that array throws.
                return Service.serviceStatus[QueueManager.this.getStatus()];
            case 2:
                try {
                    return String.valueOf(QueueManager.this.getQueues().size());
                }
                catch (QueueException ignore) {
                    return "";
                }
            default:
                return "";
            }
        }

        public int size() {
            // Record width follows the header size. A new header column needs a matching case in
            // get, or it shows "".
            return QueueManager.header.size();
        }
    }

    public ResourceRecord getResourceRecord() {
        return new MessageInfo();
    }

    public String getPersistentTag() {
        return "queue-manager";
    }

    /**
     * <br>Description : Creates the new message queue.
     * @param name the name of queue.
     * @param subject the subject of queue.
     * @param statusStr the status of queue.
     * @param startModeStr the start mode of queue.
     * @param domainMode the domain mode of queue. 
     * @throws QueueException if fails to create the queue.
     */
    public abstract void createQueue(String name, String subject,
    								 String storage,
                                     String statusStr, String startModeStr,
                                     String domainMode, String confirmTTL)
                                     throws QueueException;

    /**
     * <br>Description : Deletes the message queue.
     * @param name the name of queue.
     * @throws QueueException if fails to delete the queue.
     */
    public abstract void deleteQueue(String name) throws QueueException;

    /**
     * <br>Description : gets the specified message queue.
     * @param name the queue name.
     * @return the specified message queue.
     * @throws QueueException fails to get the queue.
     */
    public abstract Queue getQueue(String name) throws QueueException;

    /**
     * <br>Description : gets all queues.
     * @return all queues in the QueueManager.
     * @throws QueueException fails to get all queues
     * in the QueueManager.
     */
    public abstract Collection getQueues() throws QueueException;

    /**
     * Unlike QueueService.getChannels, this takes no multicast flag.
     */
    public abstract Object[] getChannels(String tunerName) throws QueueException;
}
