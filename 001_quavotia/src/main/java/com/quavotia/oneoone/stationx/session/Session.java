/*
 * Base class for a session resource. It records an id, a serial number shared across sessions,
 * timing, a service counter, a user name, free-form attributes and an optional network connection.
 * The constructor assigns the serial number and times, then registers info entries that compute
 * their values on each read, so later changes to fields or the connection show up without
 * re-registering. A nested two-row table reports the local and remote host and port of the current
 * socket, and the attribute map is offered as additional info. Subclasses must supply term.
 */
package com.quavotia.oneoone.stationx.session;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceHeaderSupport;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.util.OneMemberEnumeration;
import com.quavotia.util.TimeSupport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicLong;

import kr.quavotia.net.nio.Connection;

/**
 * 
 * This is a representative class of a particular interactive session with a
 * user.
 * 
 * 
 */
public abstract class Session extends AbstractResource
{
	/**
	 * Shared by all sessions; incrementAndGet makes the first session's number 1 and keeps numbers
	 * distinct even when sessions are created on different threads.
	 */
	protected static AtomicLong serial = new AtomicLong(0);

	/**
	 * This is the session id.
	 */
	protected String sessionId = null;

	/**
	 * Set once in the constructor from serial.
	 */
	protected long serialNo = 0;

	/**
	 * This is the time(OS level time) when the session has been created
	 */
	protected long creationTime = 0;

	/**
	 * This is the time(OS level time) when this session is accessed lastly.
	 */
	protected long lastAccessedTime = 0;

	/**
	 * Stays 0 until setConnection first sees a different connection object, including a change to
	 * or from null.
	 */
	protected long connectionStateChangedTime = 0;

	/**
	 * This is the maximum period of time during which this session can be
	 * inactive
	 */
	protected int maxInactiveInterval = 60;

	/**
	 * This is the number of service this session has made.
	 */
	protected long serviceCount = 0;

	/**
	 * Null until setUserName is called, so the User name info entry returns null until then.
	 */
	protected String userName = null;

	/**
	 * Hashtable rejects null keys and values, so setAttribute with either throws
	 * NullPointerException.
	 */
	protected Hashtable attrs = new Hashtable();

	/**
	 * Null means not connected; the info entries and the TCP table each check for null before
	 * using it.
	 */
	protected Connection connection;

	public Session(String sessionId)
	{
		serialNo = serial.incrementAndGet();
		this.sessionId = sessionId;
		creationTime = System.currentTimeMillis();
		// Starts equal to the creation time, so an untouched session reads as last accessed when
		// it was created.
		lastAccessedTime = creationTime;
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Id.";
			}

			public String getValue()
			{
				return Session.this.sessionId;
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "User name";
			}

			public String getValue()
			{
				return userName;
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Creation time";
			}

			public String getValue()
			{
				return TimeSupport.toString(creationTime);
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Time passed after creation";
			}

			public String getValue()
			{
				// Computed from the current clock on every read, so the value keeps growing while
				// the session sits idle.
				return TimeSupport.timePassed(creationTime, System.currentTimeMillis());
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Last accessed time";
			}

			public String getValue()
			{
				return TimeSupport.toString(lastAccessedTime);
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Max inactive interval";
			}

			public String getValue()
			{
				// Shown in seconds; the default 60 reads as "60 sec.".
				return "" + maxInactiveInterval + " sec.";
			}
		});
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Service count";
			}

			public String getValue()
			{
				return "" + serviceCount;
			}
		});
		
		addElement(new ResourceInfo() {

			@Override
			public String getPrompt() {
				return "Messages in Write queue";
			}

			@Override
			public String getValue() {
				// Falls back to N/A when no connection is set, so the write queue is never queried
				// on null.
				if(connection != null)
				{
					return Integer.toString(connection.getWriteQueueSize());
				}
				else
				{
					return "N/A";
				}
			}});
		
		addElement(new ResourceInfo()
		{
			public String getPrompt()
			{
				return "Connection";
			}

			public String getValue()
			{
				return (null == connection) ? "Not connected" : "Connected";
			}
		});
		addElement(new ConnectionInfotable());
	}

	public Object getAttribute(String key)
	{
		return attrs.get(key);
	}

	public Enumeration getAttributeKeys()
	{
		return attrs.keys();
	}

	public long getCreationTime()
	{
		return creationTime;
	}

	public long getLastAccessedTime()
	{
		return lastAccessedTime;
	}

	public int getMaxInactiveInterval()
	{
		return maxInactiveInterval;
	}

	public long getServiceCount()
	{
		return serviceCount;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getUserName()
	{
		return userName;
	}

	public void removeAttribute(String key)
	{
		attrs.remove(key);
	}

	public void setAttribute(String key, Object value)
	{
		attrs.put(key, value);
	}

	public void setCreationTime(long newCreationTime)
	{
		this.creationTime = newCreationTime;
	}

	public void setLastAccessedTime(long newLastAccessedTime)
	{
		this.lastAccessedTime = newLastAccessedTime;
	}

	public void setMaxInactiveInterval(int newMaxInactiveInterval)
	{
		this.maxInactiveInterval = newMaxInactiveInterval;
	}

	public void setServiceCount(long newServiceCount)
	{
		this.serviceCount = newServiceCount;
	}

	public long addServiceCount()
	{
		return ++serviceCount;
	}

	public void setUserName(String newUserName)
	{
		this.userName = newUserName;
	}

	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * The identity check skips repeat calls with the same object, so the change time marks only
	 * real transitions, such as null to a connection or one connection to another.
	 */
	public void setConnection(Connection connection)
	{
		if (connection == this.connection)
		{
			return;
		}
		connectionStateChangedTime = System.currentTimeMillis();
		this.connection = connection;
	}

	public long getConnectionStateChangedTime()
	{
		return connectionStateChangedTime;
	}

	/**
	 * Each concrete session supplies its own termination.
	 */
	public abstract void term();

	/**
	 * Two-row table with remote at index 0 and local at index 1, and columns for the row label,
	 * host and port; the first header is blank because that column holds the label.
	 */
	class ConnectionInfotable extends ResourceInfotable
	{
		final int REMOTE = 0;
		final int LOCAL = 1;
		String[] headers =
		{ "", "host", "port" };
		ResourceHeaderSupport header = new ResourceHeaderSupport(headers);

		public ResourceRecord get(int i)
		{
			// These defaults remain when there is no connection, socket channel, socket or
			// address: N/A for the host and 0 for the port.
			String localHost = "N/A";
			int localPort = 0;
			String remoteHost = "N/A";
			int remotePort = 0;

			// The remote and local addresses are checked separately, so one row can be filled
			// while the other keeps its defaults.
			if (connection != null && connection.getSocketChannel() != null)
			{
				if (connection.getSocketChannel().socket() != null && connection.getSocketChannel().socket().getInetAddress() != null)
				{
					// InetAddress.getHostName may do a reverse name lookup, so building a row can
					// wait on the network.
					remoteHost = connection.getSocketChannel().socket().getInetAddress().getHostName();
					remotePort = connection.getSocketChannel().socket().getPort();
				}
				if (connection.getSocketChannel().socket() != null && connection.getSocketChannel().socket().getLocalAddress() != null)
				{
					localHost = connection.getSocketChannel().socket().getLocalAddress().getHostName();
					localPort = connection.getSocketChannel().socket().getLocalPort();
				}
			}

			// Both records are built on every call and the index then picks one; any index other
			// than 0 or 1 returns null.
			ConnectionInfoRecord local = new ConnectionInfoRecord("local", localHost, localPort);
			ConnectionInfoRecord remote = new ConnectionInfoRecord("remote", remoteHost, remotePort);

			switch (i)
			{
			case LOCAL:
				return local;
			case REMOTE:
				return remote;
			default:
				return null;
			}
		}

		public int size()
		{
			return 2;
		}

		public ResourceHeader getHeader()
		{
			return header;
		}

		public String getPrompt()
		{
			return "TCP Info";
		}
	}

	class ConnectionInfoRecord extends ResourceRecord
	{
		final int TYPE = 0;
		final int HOST = 1;
		final int PORT = 2;
		String type;
		String host;
		int port;

		ConnectionInfoRecord(String type, String host, int port)
		{
			this.type = type;
			this.host = host;
			this.port = port;
		}

		/**
		 * Cells in order: the label, the host, and the port as text; for example, port 8080
		 * becomes "8080". Any other index returns N/A rather than null.
		 */
		public String get(int idx)
		{
			switch (idx)
			{
			case TYPE:
				return type;
			case HOST:
				return host;
			case PORT:
				return "" + port;
			}
			return "N/A";
		}

		public int size()
		{
			return 3;
		}
	}

	/**
	 * Wraps the attribute map in one entry named Attributes and returns it as a one-element
	 * enumeration.
	 */
	public Enumeration getAdditionInfo()
	{
		return new OneMemberEnumeration(new ResourceMapSupport("Attributes", attrs));
	}

	/**
	 * The session id doubles as the resource name.
	 */
	public String getResourceName()
	{
		return sessionId;
	}

	public String getResourceType()
	{
		return "session";
	}

	public boolean indexible()
	{
		return false;
	}

	public long getSerialNo()
	{
		return serialNo;
	}
}
