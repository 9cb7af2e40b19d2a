package com.quavotia.oneoone.framework.service;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.framework.threadpool.JobHost;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Session manager.  Holds sessions and expires each of them
 * after its max inactive interval.
 */
public class SessionManager extends AbstractResource implements JobHost {

    // Fields & Constructor

    protected boolean           solidConnection = true;

    /**
     * Both tables are keyed by session id, and put and remove update them together.
     */
    protected Hashtable         sessions = new Hashtable();
    private   Hashtable         sessionExpireJobs = new Hashtable();

    public SessionManager() {
        addElement(new ResourceInfo() {
            public String getPrompt() { return "Number of sessions"; }
            public String getValue()  { return "" + sessions.size(); }
        });
    }

    // AbstractResource implementation

    protected Enumeration getAdditionResource() {
        return sessions.elements();
    }
    protected int getAdditionResourceSize() {
        return sessions.size();
    }

    public String getResourceId() {
        return "sessions";
    }
    public String getResourceName() {
        return "Sessions";
    }
    public String getResourceType() {
        return "sessions";
    }


    // Operation


    /**
     * Return keys of sessions in this context.
     */
    public synchronized Enumeration getSessionKeys() {
        return  sessions.keys();
    }

    /**
     * Return all the values of sessions in this context.
     */
    public synchronized Enumeration getSessions() {
        return sessions.elements();
    }

    /**
     * Put session into session manager and start a session expiration job.
     */
    public synchronized void putSession(String sessionID, Session session) {
        // A session already under this id is replaced. Its old expire job is not cancelled, but
        // serve ignores it because the stored session no longer matches.
        Session old = (Session) sessions.put(sessionID, session);
        session.setParent(this);
        // The interval is in seconds and the job takes milliseconds, e.g. 60 gives 60000. The
        // product is an int, so intervals above 2147483 seconds overflow.
        Job expJob = new SessionExpireJob(session.getMaxInactiveInterval() * 1000, sessionID, session, this);
        sessionExpireJobs.put(sessionID, expJob);
        expJob.put();
    }

    /**
     * Remove session from the session manager and cancel associated
     * expiration job.
     */
    public synchronized Object removeSession(String sessionID) {
        // Guards Hashtable.remove, which throws on a null key.
        if (null == sessionID)  return null;
        Job job = (SessionExpireJob) sessionExpireJobs.remove(sessionID);
        if (null != job) {
            JobEnvironment.getDefaultQueue().cancel(job);
        }
        return (Session) sessions.remove(sessionID);
    }

    /**
     * Remove session from the session manager and cancel associated
     * expiration job.
     */
    public synchronized void removeSession(Session session) {
        String sessionID = session.getSessionId();
        Session value = (Session) sessions.get(sessionID);
        // Removes only if this very object is stored, so a stale session cannot remove a newer one
        // with the same id.
        if (session != value) {
            return;
        }
        sessions.remove(sessionID);
        Job job = (SessionExpireJob) sessionExpireJobs.remove(sessionID);
        if (null != job) {
            JobEnvironment.getDefaultQueue().cancel(job);
        }
    }

    /**
     * Get the session.
     * @return  Session within this context.
     */
    public synchronized Session getSession(String sessionID) {
        // An empty id is treated like null. A hit refreshes the last accessed time, which only
        // affects expiry when solidConnection is false.
        if (null == sessionID || true == sessionID.equals(""))  return null;
        Session session = (Session) sessions.get(sessionID);
        if (session != null) {
            session.setLastAccessedTime(System.currentTimeMillis());
        }
        return session;
    }

    /**
     * Return true when the sessions is empty in this context.
     */
    public boolean isEmpty() {
        return sessions.isEmpty();
    }


    public boolean getSolidConnection() {
        return solidConnection;
    }
    public void setSolidConnection(boolean solidity) {
        this.solidConnection = solidity;
    }


    // JobHost implementation

    public synchronized void serve(Job job) {
        if (!(job instanceof SessionExpireJob))
            return;

        SessionExpireJob expJob = (SessionExpireJob) job;
        // Look up without touching the last accessed time.
        Session session = (Session) sessions.get(expJob.sessionID);
        if (session == null)
            return;
        // If the session was collected or replaced, the job ends here and is not queued again.
        if (session != expJob.getSession())
            return;

        // "Now" is the job's scheduled time, not the wall clock.
        long now = job.getJobSchedule();
        long due = 0;
        if (true == solidConnection) {
            if (null != session.getConnection()) {
                // While connected in solid mode, the due time always moves one interval ahead, so
                // a connected session never expires.
                due = now + session.getMaxInactiveInterval() * 1000;
            } else {
                // Disconnected: counted from the last connection change, e.g. disconnect at T with
                // 60 s gives T + 60000.
                due = session.getConnectionStateChangedTime() + session.getMaxInactiveInterval() * 1000;
            }
        } else {
            // Without solid connection, idle time counts from the last getSession.
            due = session.getLastAccessedTime()  + session.getMaxInactiveInterval() * 1000;
        }

        if (now >= due) {
            removeSession(session);
        } else {
            // The same job is queued again, so sessionExpireJobs still refers to it and
            // removeSession can cancel it.
            job.setJobSchedule(due);
            job.put();
        }
    }


    // Inner class

    /**
     * Job to expire session.
     */
    class SessionExpireJob extends Job {
        protected String sessionID = null;
        /**
         * A weak reference, so a queued job does not keep its session alive; getSession may then
         * return null.
         */
        protected WeakReference ref = null;

        /**
         * Create new session expire job.
         * @param   interval    Interval to be expired.
         * @param   sessionID   Associated session id.
         * @param   session     Associated session.
         * @param   host        Job host of this job. Host which will handle this job.
         */
        public SessionExpireJob(long interval, String sessionID, Session session, JobHost host) {
            super(null, interval);
            addJobHost(host);
            this.sessionID= sessionID;
            ref = new WeakReference(session);
        }

        /**
         * Associated session.
         * @return  If session is released by garbage collector, returns null.
         */
        public Session getSession() {
            if (this.ref == null)
                return null;
            return (Session) this.ref.get();
        }

        // JobClient implementation
        public String getJobSubject() {
            return "/SessionExpireJob(" + sessionID + ")";
        }
    }
}
