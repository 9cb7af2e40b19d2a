/*
 * Serves as the base for message queues whose messages are kept as one file each in a storage
 * directory, and exposes each queue to the resource framework. The constructor registers the
 * elements in order: a hidden name property, a live message count, a storage property, a
 * remove-all command and an inspection table. The table's single row is a MessageInfo, which reads
 * the name, stored count, current size and delete count at call time, with columns matching the
 * static header. Subclasses supply the moves, counters, size, clear and storage; the two helpers
 * at the end turn a message into an IOIPacket file and back.
 */
package com.quavotia.oneoone.stationx.guaranteed.file;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collection;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract public class AbstractFileQueue extends AbstractResource implements Queue {

  public static final int QUEUE_TYPE_IN               = 0;
  public static final int QUEUE_TYPE_OUT              = 1;
  public static final int QUEUE_TYPE_CONFIRM_REQUIRE  = 2;

  /**
   * The logger is keyed on the Queue interface, not on this class, so every subclass logs under
   * Queue's category.
   */
  static protected final Logger logger = LogManager.getLogger(Queue.class);

  public AbstractFileQueue() {

    // Hidden from display, but a change through the framework still renames the queue via setName.
    addElement(
      new ResourceProperty() {
        public String getKey() {
          return "Name";
        }

        public String getValue() {
          return AbstractFileQueue.this.getName();
        }

        public String getPath() {
          return "name";
        }

        public boolean isHidden() {
          return true;
        }

        public void doChangeProperty(String newValue) {
          setName(newValue);
        }
      }
    );
    // The count is recomputed from size() each time the framework reads the value, so it is never
    // stale.
    addElement(
      new ResourceInfo() {
        public String getPrompt() {
          return "No. of messages";
        }

        public String getValue() {
          return "" + AbstractFileQueue.this.size();
        }
      }
    );

    // Setting this changes the directory that storeMessageToFile writes new message files into.
    addElement(
    new ResourceProperty() {
        public String getKey() {
          return "Storage";
        }

        public String getValue() {
          return getStorage();
        }

        public String getPath() {
          return "storage";
        }

        public void doChangeProperty(String newValue) {
          setStorage(newValue);
        }
      }
    );
    // clear's checked QueueException is wrapped in a ResourceException so the failure still
    // reaches the framework through doCommand.
    addElement(
      new ResourceCommand() {
        public void doCommand() {
          try {
            clear();
          } catch (QueueException e) {
            throw new ResourceException(e);
          }
        }

        public String getName() {
          return "Remove all messages";
        }

        public String getPath() {
          return "removeall";
        }

        public String getDescription() {
          return "Remove all messages";
        }

      }
    );
    // The table always reports one row: index 0 yields a new MessageInfo and any other index
    // yields null.
    addElement(
      new ResourceInfotable() {
        public String getPrompt() {
          return "Queue inspection";
        }

        public ResourceRecord get(int i) {
          switch (i) {
            case 0 :
              return new MessageInfo();
            default :
              return null;
          }
        }

        public ResourceHeader getHeader() {
          return header;
        }

        public int size() {
          return 1;
        }
      }
    );
  }

  /**
   * The resource name is the queue name, so renaming through the Name property also renames the
   * resource.
   */
  public String getResourceName() {
    return getName();
  }

  public String getResourceType() {
    return "msgq";
  }

  public boolean indexible() {
    return false;
  }

  public void addAll(Object[] messages) throws QueueException {
    throw new UnsupportedOperationException("Method addAll() not yet implemented.");
  }

  public int getStatus() {
    throw new UnsupportedOperationException("Method getStatus() not yet implemented.");
  }

  public void setStatus(int status) {
    throw new UnsupportedOperationException("Method setStatus() not yet implemented.");
  }

  public String getSubject() {
    throw new UnsupportedOperationException("Method getSubject() not yet implemented.");
  }

  public int getDomainMode() {
    throw new UnsupportedOperationException("Method getDomainMode() not yet implemented.");
  }

  public void setDomainMode(int mode) {
    throw new UnsupportedOperationException("Method setDomainMode() not yet implemented.");
  }

  public void tune(String tunningRID) {
    throw new UnsupportedOperationException("Method tune() not yet implemented.");
  }

  public void untune(String tunningRID) {
    throw new UnsupportedOperationException("Method untune() not yet implemented.");
  }

  public boolean isTune(String tunningRID) {
    throw new UnsupportedOperationException("Method isTune() not yet implemented.");
  }

  public Object[] getTuners() {
    throw new UnsupportedOperationException("Method getTuners() not yet implemented.");
  }

  public int getStartMode() {
    throw new UnsupportedOperationException("Method getStartMode() not yet implemented.");
  }

  public void setStartMode(int mode) {
    throw new UnsupportedOperationException("Method setStartMode() not yet implemented.");
  }

  /**
   * The confirm TTL is fixed at 0, and the setter below discards its argument.
   */
  public long getConfirmTTL() {
    return 0;
  }

  public void setConfirmTTL(long confirmTTL) {

  }

  abstract public void move(Object message, Queue to) throws QueueException;

  abstract public void moveAll(Collection messages, Queue to) throws QueueException;

  abstract public void moveAll(Queue to) throws QueueException;

  abstract public int getSubQueueType();

  abstract public void setSubQueueType(int subQueueType);

  abstract public long getStoragedCount();

  abstract public void setStoragedCount(long storagedCount);

  abstract public long getDeleteCount();

  abstract public void setDeleteCount(long confirmedCount);


  /**
   * A fresh MessageInfo is returned on each call, so its columns reflect the queue at the moment
   * of reading.
   */
  public ResourceRecord getResourceRecord() {
    return new MessageInfo();
  }

  /**
   * Column order here must match the cases in MessageInfo.get, since the same index selects both
   * the label and the value.
   */
  public static final ResourceHeader header = new ResourceHeader() {
    public String[] headers = {"Queue", "Stored", "Pending","Delete"};

    public String get(int i) {
      return headers[i];
    }

    public int size() {
      return headers.length;
    }
  };

  /**
   * For example get(2) returns the current size() as text; an index outside 0 to 3 returns an
   * empty string instead of failing, and size() is taken from the header, giving 4.
   */
  class MessageInfo extends ResourceRecord {
    public String get(int i) {
      switch (i) {
        case 0:
          return AbstractFileQueue.this.getName();
        case 1:
          return String.valueOf(getStoragedCount());
        case 2:
          return String.valueOf(AbstractFileQueue.this.size());
        case 3:
          return String.valueOf(getDeleteCount());
        default :
          return "";
      }
    }

    public int size() {
      return header.size();
    }
  }

    /**
     * The whole file is read into one buffer sized to the channel length, then parsed as a single
     * IOIPacket whose body is returned.
     */
    protected IOIStreamMessage createMessageFromFile(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        FileChannel fileChannel =inputStream.getChannel();
        try {
            int fileLength = (int)fileChannel.size();
            ByteBuffer buffer = ByteBuffer.allocate(fileLength);
            fileChannel.read(buffer);
            IOIPacket packet = new IOIPacket();
            // flip sets the limit to the bytes just read and the position back to 0, so
            // packet.read parses from the start of the data.
            buffer.flip();
            packet.read(buffer);
            inputStream.close();
            return (StreamSendMessage)packet.getBody();
        } finally {
            inputStream.close();
        }
    }

    /**
     * The file name comes from the message sequence formatted by FileQueue.format: if that yields
     * S, the file is S.msg in the storage directory and S, without the extension, is returned.
     */
    protected String storeMessageToFile(IOIStreamMessage msg) throws IOException {
        String fileName ;
        fileName = FileQueue.format.format(msg.getMessageKey().getMessageSequence());
        File file = new File(getStorage(), fileName + ".msg");
        IOIPacket packet = new IOIPacket();
        packet.setBody(msg);
        // The packet carries the same message key that the file name was derived from.
        packet.setKey(msg.getMessageKey());
        // The body and key are set before prepareWrite, which runs before writeToFile.
        packet.prepareWrite();
        packet.writeToFile(file);
        return fileName;
    }
}
