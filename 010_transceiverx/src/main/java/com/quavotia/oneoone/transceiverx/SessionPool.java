/*
 * A process-wide singleton pool that creates, lends and reclaims sessions that share one name
 * prefix, connect string and mode. registSession holds every session the pool has created and
 * counts against maxCount, whether or not it is lent out. freeSession holds sessions handed back,
 * and getSession serves from it before creating new ones. getSession(long) waits on the pool's
 * monitor when the pool is full and is woken by freeSession's notifyAll. dropSession and
 * releaseSessionPool disconnect and destroy sessions and remove them from the registry.
 */
package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.session.SessionAdapter;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Vector;

public class SessionPool
{
	public static final int MAX_COUNT = 50;

	private String sessionName;
	private String connectString;
	private int sessionMode;
	/**
	 * The default of 50 is replaced by the maxcount argument of the only constructor that sets
	 * fields.
	 */
	private int maxCount = MAX_COUNT;
	private Vector freeSession = new Vector();
	private Vector registSession = new Vector();
	/**
	 * The sequence rises with every creation attempt and is never reused, including after a drop
	 * or a failed connect.
	 */
	private int sessionSeq;

	private static SessionPool instance;
	static Class classSessionPool;

	private SessionPool()
	{
	}

	private SessionPool(String name, String connectstring, int mode, int maxcount)
	{
		this();
		sessionName = name;
		connectString = connectstring;
		sessionMode = mode;
		maxCount = maxcount;

	}

	public int getMaxSession()
	{
		return maxCount;
	}

	public synchronized int getSessionCount()
	{
		return registSession.size();
	}

	/**
	 * Only the first call's arguments take effect. Later calls return the existing instance
	 * whatever they pass, until releaseSessionPool clears it. The lazily loaded Class object of
	 * this class serves as the lock for creation.
	 */
	public static SessionPool createSessionPool(String name, String connectstring, int mode, int maxcount)
	{
		Class c;
		if (classSessionPool == null)
		{
			c = loadClass("com.quavotia.oneoone.transceiverx.SessionPool");
			classSessionPool = c;
		}
		else
		{
			c = classSessionPool;
		}

		synchronized (c)
		{
			if (instance == null)
			{
				instance = new SessionPool(name, connectstring, mode, maxcount);
			}
		}

		return instance;
	}

	/**
	 * A free session is reused oldest first. When none is free, newSession is called, and it
	 * throws OVERFLOW_SESSION_COUNT if the registry is full.
	 */
	public synchronized Session getSession() throws TrxException
	{
		Session ss = null;
		if (freeSession.size() > 0)
		{
			ss = (Session) freeSession.firstElement();
			freeSession.removeElementAt(0);
			return ss;
		}
		else
		{
			return newSession();
		}
	}

	/**
	 * The timeout is in milliseconds, since it is compared with Date.getTime differences and
	 * passed to wait. Example: with a timeout of 500, a notifyAll after 200 ms gives an elapsed
	 * time of 200, which is below 500, so the loop tries again. Each retry waits up to the full
	 * timeout again.
	 */
	public synchronized Session getSession(long timeout) throws TrxException
	{
		Session ss = null;

		long startTime = new Date().getTime();

		while (true)
		{
			try
			{
				ss = getSession();
			}
			catch (TrxException e)
			{
				// Errors other than a full pool propagate at once, without waiting.
				if (e.getErrorCode() != ErrorCode.OVERFLOW_SESSION_COUNT)
					throw e;

				try
				{
					// When wait returns or is interrupted before the timeout has elapsed, another try
					// is made; otherwise OVERFLOW_SESSION_COUNT is thrown.
					wait(timeout);

					if ((new Date().getTime() - startTime) < timeout)
						continue;
					throw new TrxException(e.getErrorCode());
				}
				catch (InterruptedException e1)
				{
					if ((new Date().getTime() - startTime) < timeout)
						continue;
				}
			}

			return ss;
		}
	}

	/**
	 * A session that is already in the free list is ignored, compared by equals. notifyAll wakes
	 * the callers blocked in getSession(long).
	 */
	public synchronized void freeSession(Session ss) throws TrxException
	{
		int size = freeSession.size();

		for (int i = 0; i < size; i++)
		{
			Session s = (Session) freeSession.get(i);
			if (s.equals(ss))
				return;
		}
		freeSession.addElement(ss);
		notifyAll();
	}

	public synchronized void dropSession(Session ss) throws TrxException
	{
		if (ss == null)
			throw new TrxException(2);

		// disconnect runs before destroy. If disconnect throws, the session stays in
		// registSession.
		ss.disconnect();
		ss.destroy();

		registSession.removeElement(ss);
	}

	/**
	 * firstElement is taken size times, which empties the registry. Clearing instance makes the
	 * next createSessionPool build a new pool.
	 */
	public void releaseSessionPool() throws TrxException
	{
		int size = registSession.size();

		for (int i = 0; i < size; i++)
		{
			Session ss = (Session) registSession.firstElement();
			ss.disconnect();
			ss.destroy();

			registSession.removeElementAt(0);
		}

		instance = null;
	}

	private Session newSession() throws TrxException
	{
		int size = registSession.size();
		// Example: with maxCount 2 and two registered sessions, a third request throws, even if
		// both are only lent out.
		if (size >= maxCount)
		{
			throw new TrxException(ErrorCode.OVERFLOW_SESSION_COUNT);
		}
		else
		{
			// Names get a two-digit ordinal: the first session of "pool" becomes "pool01"; past 99 it
			// grows to three digits.
			Session ss = new SessionAdapter(instance);
			// The session is created before it connects. A failed connect destroys the session and
			// rethrows without registering it, but the sequence number is already used up.
			ss.create(sessionName.concat(new String(transformIntToAscii(++sessionSeq))), sessionMode);
			try
			{
				ss.connect(connectString);
			}
			catch (TrxException e)
			{
				ss.destroy();
				throw e;
			}

			registSession.addElement(ss);

			return ss;
		}
	}

	private static String transformIntToAscii(int n)
	{
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("00");
		return df.format(n);
	}

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need not
	 * catch it.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
