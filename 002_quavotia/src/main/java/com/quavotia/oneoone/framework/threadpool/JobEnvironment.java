/*
 * Holds the static job system: a registry of hosts by subject, plus the default queue, agent and
 * self-dispatch agent made by initialize. Subjects are slash paths. getHosts rejects a subject
 * without a leading slash, and _getHosts walks up the path, so a job can reach hosts registered on
 * ancestors of its subject.
 */
package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.resource.PersistentResource;

import java.util.Hashtable;
import java.util.Vector;

public class JobEnvironment {

	// Maps each subject to the Vector of hosts registered for it.
	protected static Hashtable registry = new Hashtable();
	protected static JobQueue queue = null;
	protected static DefaultJobAgent agent = null;
	protected static SelfDispatchAgent selfDispatchAgent = null;
	
	protected static PersistentResource resourceSupport =
		new JobEnvResourceSupport();
	
	/**
	 * The queue is given this agent, so the jobs it dispatches run on this agent's pool.
	 */
	public static void initialize(int init, int max) {
		agent = new DefaultJobAgent(init, max);
		selfDispatchAgent = new SelfDispatchAgent();
		
		queue = new JobQueue(agent);
		queue.init();
	}
	
	public static JobQueue getDefaultQueue() {
		return queue;
	}

	public static JobAgent getDefaultAgent() {
		return agent;
	}
	
	public static JobAgent getSelfDispatchAgent() {
		return selfDispatchAgent;
	}
	
	public static PersistentResource getResourceSupport() {
		return resourceSupport;
	}

	public static synchronized void register(String subject, JobHost host) throws JobException {
	
		Vector hosts = (Vector) registry.get(subject);
		if (hosts == null) {
			hosts = new Vector();
			registry.put(subject, hosts);
		}
		
		// A host appears at most once per subject.
		if (!hosts.contains(host)) hosts.add(host);
	}

	public static synchronized void unregister(String subject, JobHost host) throws JobException {
	
		Vector hosts = (Vector) registry.get(subject);
		if (hosts == null) return;

		if (hosts.contains(host)) hosts.remove(host);
		// Empty subjects are removed, so lookups see null rather than an empty Vector.
		if (hosts.size() == 0) registry.remove(subject);

	}
	

	public static synchronized Object[] getHosts(String subject, int mode, int balance_mode) throws JobException {

		if (!subject.startsWith("/")) throw new JobException("Invalid subject : " + subject);

		return _getHosts(subject, mode, balance_mode);
	}
	
	//no validation
	private static Object[] _getHosts(String subject, int mode, int balance_mode) {

		if (subject.equals("")) {
			Vector hosts = (Vector) registry.get(subject);

			// Round robin moves the first host to the end of the stored Vector: [A,B,C] becomes
			// [B,C,A], and the next call starts with C.
			if (balance_mode == Job.BALANCE_ROUND_ROBIN && hosts != null && hosts.size() > 1) hosts.add(hosts.remove(0));
			if (hosts != null) return hosts.toArray();
			return null;
		}
		
		Vector hosts = (Vector) registry.get(subject);
		
		// Point-blank uses only the exact subject. Shortest-point returns the exact subject's
		// hosts if it has any; otherwise it falls through to the parent, so it yields the nearest
		// level that has hosts.
		if (mode == Job.DELIVERY_POINT_BLANK) {

			if (balance_mode == Job.BALANCE_ROUND_ROBIN && hosts != null && hosts.size() > 1) hosts.add(hosts.remove(0));
			return hosts == null ? null : hosts.toArray();

		} else if (mode == Job.DELIVERY_SHORTEST_POINT && hosts != null) {

			if (balance_mode == Job.BALANCE_ROUND_ROBIN && hosts != null && hosts.size() > 1) hosts.add(hosts.remove(0));			
			return hosts.toArray();
			
		}
			
		// Example: "/a/b" looks up "/a", which looks up "", the root entry. Ancestor hosts come
		// before the subject's own hosts in the merged array.
		Object[] superhosts = _getHosts(subject.substring(0, subject.lastIndexOf('/')), mode, balance_mode);
		
		if (hosts == null) return superhosts;
		if (superhosts == null) return hosts.toArray();
		
		Object[] ret = new Object[hosts.size() + superhosts.length];
		System.arraycopy(superhosts, 0, ret, 0, superhosts.length);
		System.arraycopy(hosts.toArray(), 0, ret, superhosts.length, hosts.size());
		
		return ret;
	}
	
}
