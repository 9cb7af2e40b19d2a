/*
 * Process-wide pool of connected sessions, built once by createSessionPool, which fills it eagerly
 * with up to maxcount sessions. getSession pops an idle session, creates one while fewer than
 * maxCount exist, or else blocks on the pool's monitor until freeSession pushes one back; callers
 * receive a SessionAdapter bound to this pool. freeSession unwraps the adapter and either returns
 * the session to the stack and wakes waiters, or hands it to dropSession, which disconnects,
 * destroys and uncounts it. All state is guarded by the instance lock, and releaseSessionPool
 * drains the stack and clears the singleton.
 */
package com.quavotia.oneoone.transceiverx;

import com.quavotia.oneoone.transceiverx.session.ClientSessionImpl;
import com.quavotia.oneoone.transceiverx.session.SessionAdapter;

import java.text.DecimalFormat;
import java.util.Stack;

public class SessionPool
{
    public static final int MAX_COUNT = 100;

    private String sessionName;

    private String connectString;

    private int sessionMode;

    /**
     * Counts sessions created and not yet dropped, whether idle in the stack or handed out.
     */
    private int totalCount = 0;

    /**
     * Suffix counter for session names; it advances even when create or connect fails.
     */
    private int id = 0;

    private int maxCount = MAX_COUNT;

    private Stack pool;

    private static SessionPool instance;

    private boolean released = false;

    private SessionPool()
    {
        pool = new Stack();
    }

    private SessionPool(String name, String connectstring, int mode, int maxcount)
    {
        this();
        sessionName = name;
        connectString = connectstring;
        sessionMode = mode;
        maxCount = maxcount;
        // newSession throws on create or connect failure, so a session that never connected is
        // neither pushed nor counted; the failure is only printed here.
        for (int i = 0; i < maxcount; i++)
            try
            {
                pool.push(newSession());
            }
            catch (TrxException e)
            {
                e.printStackTrace();
            }
    }

    public int getMaxSession()
    {
        return maxCount;
    }

    public synchronized int getSessionCount()
    {
        return totalCount;
    }

    /**
     * Only the first call builds the pool; later calls return it and ignore their arguments until
     * releaseSessionPool clears instance.
     */
    public static SessionPool createSessionPool(String name, String connectstring, int mode, int maxcount)
    {
        synchronized (com.quavotia.oneoone.transceiverx.SessionPool.class)
        {
            if (instance == null)
                instance = new SessionPool(name, connectstring, mode, maxcount);
        }
        return instance;
    }

    public synchronized Session getSession() throws TrxException
    {
        Session session = null;
        if (!pool.empty())
            session = (Session)pool.pop();
        else
            if (totalCount < maxCount)
                session = newSession();
            else
            {
                // Looping rechecks the stack after every wake-up, so a spurious wake, or a
                // notifyAll whose session another caller took first, leads back to wait. wait
                // releases the lock so freeSession can run, and interrupts are swallowed so the
                // loop continues.
                do
                {
                    if (!pool.empty())
                        break;
                   
                    try
                    {
                        super.wait();
                    }
                    catch (Throwable ignore)
                    {
                    }
                } while (true);
                session = (Session)pool.pop();
            }
        return new SessionAdapter(this, session);
    }

    public synchronized Session getSession(long timeout) throws TrxException
    {
        Session session = null;
        if (!pool.empty())
            session = (Session)pool.pop();
        else
            if (totalCount < maxCount)
                session = newSession();
            else
            {
                // Deadline example: timeout 500 at time T gives T+500, and waking at T+200 leaves
                // 300 to wait. The remains <= 0 check comes before wait because wait(0) would
                // block with no limit.
                long waitTo = System.currentTimeMillis() + timeout;
                do
                {
                    if (!pool.empty())
                        break;
                    long remains = waitTo - System.currentTimeMillis();
                    if (remains <= 0L)
                        throw new TrxException(ErrorCode.OVERFLOW_SESSION_COUNT);
                    try
                    {
                        super.wait(remains);
                    }
                    catch (Throwable ignore)
                    {
                    }
                } while (true);
                session = (Session)pool.pop();
            }
        return new SessionAdapter(this, session);
    }

    public synchronized void freeSession(Session ss) throws TrxException
    {
        Session session = ss;
        if (ss instanceof SessionAdapter)
        {
            SessionAdapter adapter = (SessionAdapter)ss;
            // Adapters from another pool are ignored. Nulling the adapted session makes a second
            // free of the same adapter return early instead of pushing the session twice.
            if (!equals(adapter.getSessionPool()))
                return;
            session = adapter.getAdaptedSession();
            adapter.setAdaptedSession(null);
            if (session == null)
                return;
        }
        // Once the pool is released, or with the stack already at maxCount, the session is closed
        // instead of pooled.
        if (pool.size() < maxCount && !released)
        {
            pool.push(session);
            super.notifyAll();
        }
        else
        {
            dropSession(session);
        }
    }

    public synchronized void dropSession(Session ss) throws TrxException
    {
        try
        {
            try
            {
                ss.disconnect();
            }
            finally
            {
                ss.destroy();
            }
        }
        finally
        {
            // The decrement happens even if disconnect or destroy throws.
            totalCount--;
        }
    }

    public synchronized void releaseSessionPool() throws TrxException
    {
        released = true;
        super.notifyAll();
        while (pool.size() > 0)
        {
            Session ss = (Session)pool.pop();
            dropSession(ss);
        }
        // Clearing instance lets the next createSessionPool build a new pool. Adapters still out
        // stay tied to this pool, and freeSession here disconnects and destroys them.
        instance = null;
    }

    private synchronized Session newSession() throws TrxException
    {
        Session ss = new ClientSessionImpl();
        try
        {
            // The name is sessionName plus id padded to two digits, e.g. "pool" with id 7 gives
            // "pool07".
            ss.create(sessionName.concat(new String(transformIntToAscii(id++))), sessionMode);
            ss.connect(connectString);
        }
        catch (TrxException e)
        {
            e.printStackTrace();
            throw e;
        }
        // A session is counted only once create and connect have succeeded.
        totalCount++;
        return ss;
    }

    private static String transformIntToAscii(int n)
    {
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("00");
        return df.format(n);
    }

}
