package com.quavotia.oneoone.stationx;

/**
 * The interface <code>IOIMessagingServiceMBean</code> provides the information
 * of the {@link com.quavotia.oneoone.stationx.IOIMessagingService}
 */
public interface IOIMessagingServiceMBean {
	/** product version */
	String getProductVersion();
	/** alert threshold */
	int getAlertThreshold();
	/** upper limit */
	int getUpperLimit();
	/** message monitoring */
	boolean isMessageMonitoring();	
	/** bind socket address */
	String getBindAddress();
	/** service start time */
	long getStartTime();
	/** bind port */
	int getListenPort();
	/** socket backlog */
	int getBacklog();
	/** tcp send buffer of session */
	int getSendBufferSize();
	/** tcp receive buffer of session */
	int getReceiveBufferSize();
	/** session buffer size */
	int getSessionBufferSize();
	/** max session count*/
	int getMaxSessionCount();	
	/** parameter */
	int getBoundTearOff();
	/**
	 * Returns the same value as getAlertThreshold.
	 */
	int getBoundWarning();
	/** thread pool */
	int getThreadPoolMax();
	/**
	 * Total worker count of the default job agent.
	 */
	int getThreadPoolCurrent();
	/**
	 * Idle worker count of the default job agent.
	 */
	int getThreadPoolIdle();
	/**  system information */
	String getJavaVmName();
	/**
	 * Reports the runtime version, not the VM version.
	 */
	String getJavaVmVersion();
}
