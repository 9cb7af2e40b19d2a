/*
 * Base class for a file-backed message queue that presents its settings, commands and statistics
 * to a resource framework. The constructor registers info rows, editable properties,
 * start/stop/restart commands and a one-row inspection table, and each of these reads or writes
 * through this instance's accessors. Subclasses supply the counters, modes and current message
 * through the abstract methods. Messages are stored one per file in the storage directory:
 * storeMessageToFile writes an IOIPacket under a zero-padded sequence name with ".msg", and
 * createMessageFromFile reads one back. refreshState raises a pending-count warning once per
 * crossing of boundWarning.
 */
package com.quavotia.oneoone.stationx.guaranteed.file;

import com.quavotia.oneoone.framework.resource.AbstractPersistentResource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.resource.SelectStringProperty;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.util.HelperEnumeration;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractPersistentFileQueue extends AbstractPersistentResource implements Queue
{
	protected final static Logger logger = LogManager.getLogger(Queue.class);
	protected final static Logger traceLogger = LogManager.getLogger("com.quavotia.trace");

	// common members and methods
	protected long confirmTTL = 60;
	/**
	 * Pending-count threshold that triggers a growth warning; 0 or a negative value turns
	 * refreshState into a no-op.
	 */
	protected int boundWarning = 0;
	/**
	 * Threshold at which the warning is re-armed, always 90 percent of boundWarning by integer
	 * division (1000 gives 900, 5 gives 4). It is only updated together with boundWarning through
	 * the bound-warning property.
	 */
	private int boundSafeWarning = 0;
	/**
	 * True from the moment the growth warning fires until the pending count drops below
	 * boundSafeWarning, so each crossing is reported only once.
	 */
	private boolean boundFlagWarning = false;
	
	/**
	 * Initialised to the time of construction; within this class it is only read and written
	 * through its accessors.
	 */
	private long lastProcessedTime = System.currentTimeMillis();

	public long getLastProcessedTime() {
		return lastProcessedTime;
	}

	public void setLastProcessedTime(long lastProcessedTime) {
		this.lastProcessedTime = lastProcessedTime;
	}

	/**
	 * Registers every element the resource framework can show, edit or invoke for this queue; the
	 * anonymous classes hold no state of their own and delegate to this instance.
	 */
	public AbstractPersistentFileQueue()
	{
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Start time";
			}

			public String getValue()
			{
				// A start time of 0 is shown as an empty string instead of the epoch date.
				return (0 == AbstractPersistentFileQueue.this.getStartTime()) ? "" : new Date(AbstractPersistentFileQueue.this.getStartTime()).toString();
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Tuners";
			}

			public String getValue()
			{
				// Each tuner is followed by ", ", including the last one; a null tuner array
				// yields an empty string.
				String ts = "";
				Object objs[] = AbstractPersistentFileQueue.this.getTuners();
				if (null != objs)
				{
					for (int i = 0; i < objs.length; i++)
					{
						ts += objs[i].toString() + ", ";
					}
				}
				return ts;
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Name";
			}

			public String getValue()
			{
				return AbstractPersistentFileQueue.this.getName();
			}

			public String getPath()
			{
				return "name";
			}

			public boolean isHidden()
			{
				return true;
			}

			public void doChangeProperty(String newValue)
			{
				AbstractPersistentFileQueue.this.setName(newValue);
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Storage";
			}

			public String getValue()
			{
				return AbstractPersistentFileQueue.this.getStorage();
			}

			public String getPath()
			{
				return "storage";
			}

			public void doChangeProperty(String newValue)
			{
				AbstractPersistentFileQueue.this.setStorage(newValue);
			}
		});
		addElement(new SelectStringProperty()
		{
			protected String[] getStringArray()
			{
				return FileQueue.confirmModes;
			}

			public String getKey()
			{
				return "Confirm mode";
			}

			public String getValue()
			{
				// The confirm mode is used directly as an array index, so it must be 0 or 1,
				// matching CONFIRM_MODE_AUTO and CONFIRM_MODE_MANUAL.
				return FileQueue.confirmModes[AbstractPersistentFileQueue.this.getConfirmMode()];
			}

			public String getPath()
			{
				return "confirm";
			}

			public int getType()
			{
				return 2;
			}

			public void doChangeProperty(String newValue)
			{
				// Maps the label back to its index, e.g. "Manual-Confirm" sets mode 1; any other
				// text throws ResourceException and leaves the mode unchanged.
				for (int i = 0; i < FileQueue.confirmModes.length; i++)
				{
					if (FileQueue.confirmModes[i].equals(newValue))
					{
						AbstractPersistentFileQueue.this.setConfirmMode(i);
						return;
					}
				}
				throw new ResourceException("Unexpected", newValue + " is unexpected value for confirm mode");
			}
		});
		addElement(new SelectStringProperty()
		{
			protected String[] getStringArray()
			{
				return FileQueue.domainModes;
			}

			public String getKey()
			{
				return "Domain mode";
			}

			public String getValue()
			{
				// The domain mode must be 0 or 1, matching DOMAIN_MODE_INNER and
				// DOMAIN_MODE_INTER, because it indexes domainModes.
				return FileQueue.domainModes[AbstractPersistentFileQueue.this.getDomainMode()];
			}

			public String getPath()
			{
				return "domain";
			}

			public int getType()
			{
				return 2;
			}

			public void doChangeProperty(String newValue)
			{
				for (int i = 0; i < FileQueue.domainModes.length; i++)
				{
					if (FileQueue.domainModes[i].equals(newValue))
					{
						AbstractPersistentFileQueue.this.setDomainMode(i);
						return;
					}
				}
				throw new ResourceException("Unexpected", newValue + " is unexpected value for domain mode");
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Log on trace";
			}

			public String getValue()
			{
				return AbstractPersistentFileQueue.this.getLogOnTrace() ? "true" : "false";
			}

			public int getType()
			{
				return 1;
			}

			public String getPath()
			{
				return "logontrace";
			}

			public void doChangeProperty(String newValue)
			{
				// Any value ending in "true" enables trace logging; every other value disables it.
				AbstractPersistentFileQueue.this.setLogOnTrace(newValue.endsWith("true"));
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Start mode";
			}

			public String getValue()
			{
				return Service.startModes[AbstractPersistentFileQueue.this.getStartMode()];
			}

			public String getPath()
			{
				return "start-mode";
			}

			public void doChangeProperty(String newValue)
			{
				// i is declared outside the loop so the check below can detect a failed lookup:
				// break leaves i below the array length, while an unmatched value leaves i equal
				// to it.
				int i = 0;
				for (i = 0; i < Service.startModes.length; i++)
				{
					if (Service.startModes[i].equals(newValue))
					{
						AbstractPersistentFileQueue.this.setStartMode(i);
						break;
					}
				}
				if (i >= Service.startModes.length)
				{
					throw new ResourceException("Unexpected", newValue + " is unexpected value for start mode");
				}
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Confirm ttl(seconds)";
			}

			public String getValue()
			{
				return Long.toString(AbstractPersistentFileQueue.this.getConfirmTTL());
			}

			public String getPath()
			{
				return "confirm-ttl";
			}

			public void doChangeProperty(String newValue)
			{
				// Null or empty input becomes 0. Non-numeric text makes Long.parseLong throw
				// NumberFormatException out of this method. The change is only applied and logged
				// when the value differs.
				long newConfirmTTL = (null == newValue || newValue.equals("")) ? 0 : Long.parseLong(newValue);
				if (newConfirmTTL != AbstractPersistentFileQueue.this.getConfirmTTL())
				{
					AbstractPersistentFileQueue.this.setConfirmTTL(newConfirmTTL);
					logger.info("Change property confirm-ttl is '" + newValue + "' seconds");
				}
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Bound warning";
			}

			public String getValue()
			{
				return "" + AbstractPersistentFileQueue.this.boundWarning;
			}

			public String getPath()
			{
				return "bound-warning";
			}

			public void doChangeProperty(String newValue)
			{
				// Unlike confirm-ttl, parse failures here are swallowed, so both thresholds keep
				// their previous values. Example: "1000" sets boundWarning to 1000 and
				// boundSafeWarning to 900.
				try
				{
					int newBoundWarning = (null == newValue || newValue.equals("")) ? 0 : Integer.parseInt(newValue);
					if (newBoundWarning != AbstractPersistentFileQueue.this.boundWarning)
					{
						AbstractPersistentFileQueue.this.boundWarning = newBoundWarning;
						AbstractPersistentFileQueue.this.boundSafeWarning = (AbstractPersistentFileQueue.this.boundWarning * 9) / 10;
						logger.info("Change property bound-warning is '" + newValue + "'" + ", bound-safe-waning is '" + AbstractPersistentFileQueue.this.boundSafeWarning + "'");
					}
				}
				catch (Exception ignore)
				{
				}
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "indexible";
			}

			public String getValue()
			{
				return indexible ? "true" : "false";
			}

			public void doChangeProperty(String newValue)
			{
				// an empty value means "true"
				indexible = Boolean.valueOf(newValue = (newValue.equals("")) ? "true" : newValue);
			}

			public String getPath()
			{
				return "indexible";
			}

			public int getType()
			{
				return 1;
			}
		});
		addElement(new ResourceProperty()
		{
			public String getKey()
			{
				return "Desc";
			}

			public String getValue()
			{
				return AbstractPersistentFileQueue.this.getDesc();
			}

			public String getPath()
			{
				return "desc";
			}

			public void doChangeProperty(String newValue)
			{
				AbstractPersistentFileQueue.this.setDesc(newValue);
			}
		});
		addElement(new ResourceCommand()
		{
			public void doCommand()
			{
				// Checked exceptions from start, stop and restart are wrapped in ResourceException
				// so the framework sees a single error type.
				try
				{
					AbstractPersistentFileQueue.this.start();
				}
				catch (Exception e)
				{
					throw new ResourceException(e);
				}
			}

			public String getName()
			{
				return "Start";
			}

			public String getPath()
			{
				return "start";
			}

			public String getDescription()
			{
				return "Start queue service";
			}
		});
		addElement(new ResourceCommand()
		{
			public void doCommand()
			{
				try
				{
					AbstractPersistentFileQueue.this.stop();
				}
				catch (Exception e)
				{
					throw new ResourceException(e);
				}
			}

			public String getName()
			{
				return "Stop";
			}

			public String getPath()
			{
				return "stop";
			}

			public String getDescription()
			{
				return "Stop queue service";
			}
		});
		addElement(new ResourceCommand()
		{
			public void doCommand()
			{
				try
				{
					AbstractPersistentFileQueue.this.restart();
				}
				catch (Exception e)
				{
					throw new ResourceException(e);
				}
			}

			public String getName()
			{
				return "Restart";
			}

			public String getPath()
			{
				return "restart";
			}

			public String getDescription()
			{
				return "Restart queue service";
			}
		});
		addElement(new ResourceInfotable()
		{
			public String getPrompt()
			{
				return "Queue inspection";
			}

			// The table has exactly one row, index 0, which is a fresh MessageInfo snapshot of
			// this queue; every other index returns null.
			public ResourceRecord get(int i)
			{
				switch (i)
				{
					case 0:
						return new AbstractPersistentFileQueue.MessageInfo();
					default:
						return null;
				}
			}

			public ResourceHeader getHeader()
			{
				return AbstractPersistentFileQueue.header;
			}

			public int size()
			{
				return 1;
			}
		});
	}

	public String getResourceName()
	{
		return getName();
	}

	public String getResourceType()
	{
		return "msgq";
	}

	public String getPersistentTag()
	{
		return "queue";
	}

	public String toString()
	{
		return getResourceName();
	}

	private boolean indexible = true;

	public boolean indexible()
	{
		return indexible;
	}

	public void indexible(boolean indexible)
	{
		this.indexible = indexible;
	}

	public int size()
	{
		throw new UnsupportedOperationException("Method size() not yet implemented.");
	}

	public boolean isEmpty()
	{
		throw new UnsupportedOperationException("Method isEmpty() not yet implemented.");
	}

	public Iterator iterator()
	{
		throw new UnsupportedOperationException("Method iterator() not yet implemented.");
	}

	public Object[] toArray()
	{
		throw new UnsupportedOperationException("Method toArray() not yet implemented.");
	}

	// Queue
	public Object getFirst()
	{
		throw new UnsupportedOperationException("Method getFirst() not yet implemented.");
	}

	public Object getLast()
	{
		throw new UnsupportedOperationException("Method getLast() not yet implemented.");
	}

	public void addAll(Object[] objs) throws QueueException
	{
		throw new UnsupportedOperationException("Method addAll() not yet implemented.");
	}

	public LinkedList getMsgs()
	{
		throw new UnsupportedOperationException("Method getMsgs() not yet implemented.");
	}

	public abstract int getStartMode();

	public abstract void setStartMode(int startMode);

	public abstract int getConfirmMode();

	public abstract void setConfirmMode(int confirmMode);

	public abstract boolean getLogOnTrace();

	public abstract void setLogOnTrace(boolean logOnTrace);

	public abstract String getDesc();

	public abstract void setDesc(String desc);

	public abstract long getStartTime();

	public abstract void setStartTime(long startTime);

	public abstract void retry(Message message);

	public abstract long getStoragedCount();

	public abstract long getInCount();

	public abstract void setInCount(long inCount);

	public abstract long getOutCount();

	public abstract void setOutCount(long outCount);

	public abstract long getPendingCount();

	public abstract long getDeleteCount();

	public abstract void setDeleteCount(long deleteCount);

	public abstract long getExpiredCount();

	public abstract void setExpiredCount(long expiredCount);

	public abstract Message getCurrent();

	public long getConfirmTTL()
	{
		return confirmTTL;
	}

	public void setConfirmTTL(long ttl)
	{
		confirmTTL = ttl;
	}

	protected void refreshState()
	{
		// Hysteresis on the pending count. With boundWarning 1000: a count of 1000 logs and traces
		// a warning and sets the flag; 950 does nothing; 899 clears the flag silently; a later
		// 1000 warns again.
		if (0 >= boundWarning) return;
		long size = getPendingCount();
		if (boundFlagWarning && size < boundSafeWarning)
		{
			boundFlagWarning = false;
			return;
		}
		if (!boundFlagWarning && size >= boundWarning)
		{
			boundFlagWarning = true;
			logger.warn("File queue '" + getName() + "' is getting grow!(Pending count : " + size + ")");
			Tracker.warning("APFQ101W", "SequenceFileQueue", "refreshState", "File queue '" + getName() + "' is getting grow!(Pending count : " + size + ")");
		}
	}

	public ResourceRecord getResourceRecord()
	{
		return new MessageInfo();
	}

	/**
	 * The eleven column labels, in the same order as the indices handled by MessageInfo.get.
	 */
	public final static ResourceHeader header = new ResourceHeader()
	{
		public String headers[] = new String[]
			{
			"Queue", "Status", "Head message", "Confirm", "Stored", "In", "Out", "Pending", "Delete", "Loss", "Tuners"};

		public String get(int idx)
		{
			return headers[idx];
		}

		public int size()
		{
			return headers.length;
		}
	};

	/**
	 * 获得队列的运行状况
	 */
	class MessageInfo extends ResourceRecord
	{
		/**
		 * Each call reads live values, so a row reflects the queue at the moment it is read.
		 * getCurrent is called anew for each column, so the head and confirm columns depend on it
		 * at that call.
		 */
		public String get(int idx)
		{
			switch (idx)
			{
				case 0:
					return AbstractPersistentFileQueue.this.getName();
				case 1:
					// getStatus is used as an index into Service.serviceStatus.
					return Service.serviceStatus[AbstractPersistentFileQueue.this.getStatus()];
				case 2:
					// The head message is shown as its file ID, the zero-padded sequence number
					// used as the stored file name.
					return (null == AbstractPersistentFileQueue.this.getCurrent()) ? "" : AbstractPersistentFileQueue.this.getMessageFileID(AbstractPersistentFileQueue.this.getCurrent().getMessage().getMessageKey().getMessageSequence());
				case 3:
					// Shows "Waiting" only while a current message exists and isConfirmReady
					// returns true; otherwise the cell is empty.
					return (null == AbstractPersistentFileQueue.this.getCurrent()) ? "" : (AbstractPersistentFileQueue.this.getCurrent().isConfirmReady()) ? "Waiting" : "";
				case 4:
					return String.valueOf(AbstractPersistentFileQueue.this.getStoragedCount());
				case 5:
					return String.valueOf(AbstractPersistentFileQueue.this.getInCount());
				case 6:
					return String.valueOf(AbstractPersistentFileQueue.this.getOutCount());
				case 7:
					return String.valueOf(AbstractPersistentFileQueue.this.getPendingCount());
				case 8:
					return String.valueOf(AbstractPersistentFileQueue.this.getDeleteCount());
				case 9:
					return String.valueOf(AbstractPersistentFileQueue.this.getExpiredCount());
				case 10:
					// A null tuner array counts as 0 tuners.
					return String.valueOf((null == AbstractPersistentFileQueue.this.getTuners()) ? 0 : AbstractPersistentFileQueue.this.getTuners().length);
				default:
					return "";
			}
		}

		public int size()
		{
			return AbstractPersistentFileQueue.header.size();
		}
	};

	/**
	 * Builds a sub-queue table from a snapshot of the children taken now; children added or
	 * removed later are not reflected in it.
	 */
	public Enumeration getAdditionInfo()
	{
		return new HelperEnumeration(new MsgQueueInfoSupport());
	}

	public IOIMessageBroker getMessageBroker() {
		return messageBroker;
	}

	public void setMessageBroker(IOIMessageBroker messageBroker) {
		this.messageBroker = messageBroker;
	}

	private IOIMessageBroker messageBroker;

	public class MsgQueueInfoSupport extends ResourceInfotable
	{
		Vector infos = new Vector();

		public MsgQueueInfoSupport()
		{
			// A null enumeration leaves the table empty with size 0.
			Enumeration enumeration = AbstractPersistentFileQueue.this.getChildren();
			if (enumeration == null) return;
			while (enumeration.hasMoreElements())
			{
				infos.add(enumeration.nextElement());
			}
		}

		public String getPrompt()
		{
			return "Sub-queue inspection";
		}

		public String getValue()
		{
			return "";
		}

		public ResourceRecord get(int i)
		{
			// Each child must be an AbstractFileQueue, since it is cast to that type to obtain its
			// row.
			return ((AbstractFileQueue) infos.get(i)).getResourceRecord();
		}

		public ResourceHeader getHeader()
		{
			return AbstractFileQueue.header;
		}

		public int size()
		{
			return infos.size();
		}
	}

	/**
	 * Reads the whole file into a heap buffer sized to the file length, then parses it as an
	 * IOIPacket whose body must be a StreamSendMessage.
	 */
	protected IOIStreamMessage createMessageFromFile(File file) throws IOException
	{
		RandomAccessFile readFile = new RandomAccessFile(file, "r");
		FileChannel fileChannel = readFile.getChannel();
		try
		{
			int size = (int) readFile.length();
			ByteBuffer buffer = ByteBuffer.allocate(size);
			// A single channel read may return fewer bytes than requested, so reading repeats
			// until the buffer is full.
			while (buffer.hasRemaining())
				fileChannel.read(buffer);
			// flip switches the buffer from filling to reading, setting the limit to the bytes
			// read and the position back to 0 so the packet parses from the start.
			buffer.flip();
			IOIPacket packet = new IOIPacket();
			packet.read(buffer);
			return (StreamSendMessage)packet.getBody();
		}
		finally
		{
			// A failure closing the channel is ignored so the file itself is still closed; an
			// exception from that final close does propagate.
			try
			{
				fileChannel.close();
			}
			catch (Exception ignore)
			{
			}

			readFile.close();

		}
	}

	/**
	 * Writes the message to the storage directory under its sequence-based file ID. The returned
	 * ID is the same value getMessageFile later needs to find the file.
	 */
	protected String storeMessageToFile(IOIStreamMessage message) throws IOException
	{
		String messageFileID = getMessageFileID(message.getMessageKey().getMessageSequence());
		File file = new File(getStorage(), getFileNameByMessageFileID(messageFileID));
		IOIPacket packet = new IOIPacket();
		packet.setBody(message);
		packet.setKey(message.getMessageKey());
		packet.prepareWrite();
		packet.writeToFile(file);
		return messageFileID;
	}

	protected String getMessageFileID(long messageSequence)
	{
		// Pads the sequence to 16 digits, e.g. 42 becomes "0000000000000042".
		return FileQueue.format.format(messageSequence);
	}

	protected File getMessageFile(String messageFileID)
	{
		// Resolves to the same path storeMessageToFile writes to for this ID.
		return new File(getStorage(), getFileNameByMessageFileID(messageFileID));
	}

	protected String getFileNameByMessageFileID(String messageFileID)
	{
		// A 16-digit ID plus ".msg" gives 20 characters, the exact length FileQueue.filter
		// accepts.
		return messageFileID + ".msg";
	}
}
