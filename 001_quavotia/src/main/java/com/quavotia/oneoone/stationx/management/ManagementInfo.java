/*
 * A snapshot of JVM and broker state that Collector fills in and Gson turns into JSON. The time,
 * thread counts and heap figures are captured when the object is built. The MBean references and
 * lists come in through setters and remain live objects, so their values are read only when Gson
 * serializes them.
 */
package com.quavotia.oneoone.stationx.management;

import com.quavotia.oneoone.stationx.IOIMessagingServiceMBean;
import com.quavotia.oneoone.stationx.guaranteed.file.sequence.SequenceFileQueueMBean;
import com.quavotia.oneoone.stationx.inter.ClusterQueueInfoMBean;
import com.quavotia.oneoone.stationx.inter.InterMessageBrokerResourceMBean;
import com.quavotia.oneoone.stationx.queue.impl.MulticastDestinationMBean;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueMBean;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueManagerMBean;
import com.quavotia.oneoone.stationx.session.IOISessionMBean;

import java.lang.management.ManagementFactory;
import java.util.List;

public class ManagementInfo {

	/**
	 * This field and the thread and heap figures have no getters; they still reach the JSON
	 * because Gson serializes fields directly.
	 */
	private long currentTime = System.currentTimeMillis();
	private int threadCount = ManagementFactory.getThreadMXBean().getThreadCount();
	/**
	 * Field initializers run before the constructor body, so this peak is read before the
	 * constructor resets it; it covers the time since the previous reset.
	 */
	private int peakThreadCount = ManagementFactory.getThreadMXBean().getPeakThreadCount();
	/**
	 * Heap figures in bytes from Runtime: the current heap size, its unused part, and the most the
	 * JVM will try to use.
	 */
	private long totalMemory;
	private long freeMemory;
	private long maxMemory;
	private IOIMessagingServiceMBean messageService;
	private InterMessageBrokerResourceMBean clusterService;
	private UnicastMsgQueueManagerMBean localUnicastManager;
	private List<ClusterQueueInfoMBean> clusterQueues;
	private List<UnicastMsgQueueMBean> localQueues;
	private List<SequenceFileQueueMBean> durableQueues;
	private List<MulticastDestinationMBean> multicastQueues;
	/**
	 * Null until setSessions is called; Collector calls it only when session list collection is
	 * enabled.
	 */
	private List<IOISessionMBean> sessions;
	private int sessionCount;

	public ManagementInfo() {
		Runtime runtime = Runtime.getRuntime();
		totalMemory = runtime.totalMemory();
		freeMemory = runtime.freeMemory();
		maxMemory = runtime.maxMemory();
		// Resets the JVM-wide peak, so the next snapshot's peak covers only the time since this
		// one, and any other reader of the peak sees the reset too.
		ManagementFactory.getThreadMXBean().resetPeakThreadCount();
	}

	public IOIMessagingServiceMBean getMessageService() {
		return messageService;
	}

	public void setMessageService(IOIMessagingServiceMBean messageService) {
		this.messageService = messageService;
	}

	public InterMessageBrokerResourceMBean getClusterService() {
		return clusterService;
	}

	public void setClusterService(InterMessageBrokerResourceMBean clusterService) {
		this.clusterService = clusterService;
	}

	public UnicastMsgQueueManagerMBean getLocalUnicastManager() {
		return localUnicastManager;
	}

	public void setLocalUnicastManager(UnicastMsgQueueManagerMBean localUnicastManager) {
		this.localUnicastManager = localUnicastManager;
	}

	public List<ClusterQueueInfoMBean> getClusterQueues() {
		return clusterQueues;
	}

	public void setClusterQueues(List<ClusterQueueInfoMBean> clusterQueues) {
		this.clusterQueues = clusterQueues;
	}

	public List<UnicastMsgQueueMBean> getLocalQueues() {
		return localQueues;
	}

	public void setLocalQueues(List<UnicastMsgQueueMBean> localQueues) {
		this.localQueues = localQueues;
	}

	public int getSessionCount() {
		return sessionCount;
	}

	public void setSessionCount(int sessionCount) {
		this.sessionCount = sessionCount;
	}

	public List<SequenceFileQueueMBean> getDurableQueues() {
		return durableQueues;
	}

	public void setDurableQueues(List<SequenceFileQueueMBean> durableQueues) {
		this.durableQueues = durableQueues;
	}

	public List<MulticastDestinationMBean> getMulticastQueues() {
		return multicastQueues;
	}

	public void setMulticastQueues(List<MulticastDestinationMBean> multicastQueues) {
		this.multicastQueues = multicastQueues;
	}

    public List<IOISessionMBean> getSessions() {
        return sessions;
    }

    public void setSessions(List<IOISessionMBean> sessions) {
        this.sessions = sessions;
    }
}
