/*
 * Forwards every method it implements to the wrapped service MBean, so each call returns the
 * service's current value. Collector wraps the registry's service MBean in it so Gson can apply a
 * type adapter keyed on this concrete class. That adapter reads these getters through the
 * interface, and the transient modifier keeps the wrapped object out of Gson's default field
 * serialization.
 */
package com.quavotia.oneoone.stationx.management;

import com.quavotia.oneoone.stationx.IOIMessagingServiceMBean;

public class IOIMessagingServiceProxy implements IOIMessagingServiceMBean {

	/**
	 * Final, so it is set once in the constructor; transient fields are skipped by Java
	 * serialization and, by default, by Gson.
	 */
	private final transient IOIMessagingServiceMBean serviceMBean;

	/**
	 * A null argument is accepted here and surfaces as a NullPointerException on the first getter
	 * call.
	 */
	public IOIMessagingServiceProxy(IOIMessagingServiceMBean serviceMBean) {
		this.serviceMBean = serviceMBean;
	}

	@Override
	public String getProductVersion() {
		return serviceMBean.getProductVersion();
	}

	@Override
	public int getAlertThreshold() {
		return serviceMBean.getAlertThreshold();
	}

	@Override
	public int getUpperLimit() {
		return serviceMBean.getUpperLimit();
	}

	@Override
	public boolean isMessageMonitoring() {
		return serviceMBean.isMessageMonitoring();
	}

	@Override
	public String getBindAddress() {
		return serviceMBean.getBindAddress();
	}

	@Override
	public long getStartTime() {
		return serviceMBean.getStartTime();
	}

	@Override
	public int getListenPort() {
		return serviceMBean.getListenPort();
	}

	@Override
	public int getBacklog() {
		return serviceMBean.getBacklog();
	}

	@Override
	public int getSendBufferSize() {
		return serviceMBean.getSendBufferSize();
	}

	@Override
	public int getReceiveBufferSize() {
		return serviceMBean.getReceiveBufferSize();
	}

	@Override
	public int getSessionBufferSize() {
		return serviceMBean.getSessionBufferSize();
	}

	@Override
	public int getMaxSessionCount() {
		return serviceMBean.getMaxSessionCount();
	}

	@Override
	public int getBoundTearOff() {
		return serviceMBean.getBoundTearOff();
	}

	@Override
	public int getBoundWarning() {
		return serviceMBean.getBoundWarning();
	}

	@Override
	public int getThreadPoolMax() {
		return serviceMBean.getThreadPoolMax();
	}

	@Override
	public int getThreadPoolCurrent() {
		return serviceMBean.getThreadPoolCurrent();
	}

	@Override
	public int getThreadPoolIdle() {
		return serviceMBean.getThreadPoolIdle();
	}

	@Override
	public String getJavaVmName() {
		return serviceMBean.getJavaVmName();
	}

	@Override
	public String getJavaVmVersion() {
		return serviceMBean.getJavaVmVersion();
	}
}
