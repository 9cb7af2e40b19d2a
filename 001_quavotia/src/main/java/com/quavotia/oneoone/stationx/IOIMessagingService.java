/*
 * Exposes one static message broker as a manageable service, so every instance shares the same
 * broker and any setting changed through one affects all. The constructor registers editable
 * properties that read their values live from the broker and write changes straight back. It then
 * adds the broker's session manager, four queue managers and an inter-broker wrapper as child
 * elements, and registers the wrapper and this service with the management registry. load applies
 * bound limits from an XML element, start and stop delegate to the broker and record status, and
 * the getters report broker, socket, thread-pool and JVM values.
 */
package com.quavotia.oneoone.stationx;

import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.framework.resource.PersistenceException;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceException;
import com.quavotia.oneoone.framework.resource.ResourceProperty;
import com.quavotia.oneoone.framework.service.AbstractService;
import com.quavotia.oneoone.framework.service.Service;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.framework.threadpool.DefaultJobAgent;
import com.quavotia.oneoone.framework.threadpool.JobEnvironment;
import com.quavotia.oneoone.stationx.inter.InterMessageBrokerResource;

import java.io.InputStream;

import kr.quavotia.net.nio.ConnectionManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The class <code>IOIMessagingService</code> provides the messaging service
 */
public class IOIMessagingService extends AbstractService implements
		IOIMessagingServiceMBean {
	/**
	 *  message broker
	 */
	public final static IOIMessageBroker MESSAGE_BROKER = new IOIMessageBroker();
	
	/** product version */
	private String version = "1.0";
	
	/** service start time */
	private long startTime = 0;
	
	/** service count */
	private long lastTotalServiceCount = 0;
	
	/** logger */
	protected Logger logger = LogManager.getLogger(IOIMessagingService.class);
	
	/** inter message broker */
	private InterMessageBrokerResource interMessage;

	public InterMessageBrokerResource getInterMessage() {
		return interMessage;
	}

	public void setInterMessage(InterMessageBrokerResource interMessage) {
		this.interMessage = interMessage;
	}

	/**
	 * constructor
	 */
	public IOIMessagingService() {
		super();
		// Runs before any property is added; version keeps its default of "1.0" if the build-info
		// file cannot be read.
		loadVersion();
		// Each anonymous property reads its value from the shared broker on every call, so an
		// accepted edit takes effect on the running broker at once.
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Bound warning";
			}

			public String getValue() {
				return "" + MESSAGE_BROKER.getBoundWarning();
			}

			public String getPath() {
				return "bound-warning";
			}

			public void doChangeProperty(String newValue) {
				try {
					// Null or empty input means 0; text that is not an integer throws
					// NumberFormatException, which the catch below swallows, so the setting stays
					// unchanged and nothing is logged.
					int newBoundWarning = (null == newValue || newValue
							.equals("")) ? 0 : Integer.parseInt(newValue);
					if (newBoundWarning != MESSAGE_BROKER.getBoundWarning()) {
						MESSAGE_BROKER.setBoundWarning(newBoundWarning);
						// The safe level is kept at nine tenths of the warning level using integer
						// division, e.g. 1000 gives 900 and 15 gives 13 (135 / 10).
						MESSAGE_BROKER.setBoundSafeWarning(newBoundWarning * 9 / 10);
						logger.info("Change property bound-warning is '"
								+ newValue + "'.");
					}
				} catch (Exception ignore) {
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Bound tear off";
			}

			public String getValue() {
				return "" + MESSAGE_BROKER.getBoundTearOff();
			}

			public String getPath() {
				return "bound-tear-off";
			}

			public void doChangeProperty(String newValue) {
				try {
					int newBoundTearOff = (null == newValue || newValue
							.equals("")) ? 0 : Integer.parseInt(newValue);
					// Unlike bound-warning, a new tear-off value derives no second setting.
					if (newBoundTearOff != MESSAGE_BROKER.getBoundTearOff()) {
						MESSAGE_BROKER.setBoundTearOff(newBoundTearOff);
						logger.info("Change property bound-tear-off is '"
								+ newValue + "'.");
					}
				} catch (Exception ignore) {
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Msg monitoring";
			}

			public String getValue() {
				return MESSAGE_BROKER.isMsgMonitoring() ? "true" : "false";
			}

			public String getPath() {
				return "msg-monitoring";
			}

			public int getType() {
				return 1;
			}

			public void doChangeProperty(String newValue) {
				// newValue must not be null, since trim is called on it; blank input, or a value
				// equal to the current one ignoring case, is a no-op, so "TRUE" while already true
				// logs nothing.
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					// Any text other than "true" in some casing, such as "yes", turns monitoring
					// off.
					boolean msgMonitoring = newValue.equalsIgnoreCase("true");
					MESSAGE_BROKER.setMsgMonitoring(msgMonitoring);
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					// Failures here are rethrown as ResourceException, whereas the two bound
					// properties ignore them.
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "bind address";
			}

			public String getValue() {
				return MESSAGE_BROKER.getBindAddress();
			}

			public String getPath() {
				return "bind-address";
			}

			public int getType() {
				return 0;
			}

			// The bind-address, bind-port, backlog, buffer and max-connection properties all skip
			// blank or unchanged input in the same way before calling their setter.
			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.setBindAddress(newValue);
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "bind port";
			}

			public String getValue() {
				return "" + MESSAGE_BROKER.getBindPort();
			}

			public String getPath() {
				return "bind-port";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					// A non-numeric port makes parseInt throw; the caller receives a
					// ResourceException and the port is left unchanged.
					MESSAGE_BROKER.setBindPort(Integer.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "listen backlog";
			}

			public String getValue() {
				return "" + MESSAGE_BROKER.getBacklog();
			}

			public String getPath() {
				return "backlog";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.setBacklog(Integer.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "TCP send buffer size";
			}

			public String getValue() {
				// The three buffer properties read and write the broker's socketOption object
				// directly rather than going through broker setters.
				return "" + MESSAGE_BROKER.socketOption.getSendBufferSize();
			}

			public String getPath() {
				return "send-buffer";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.socketOption.setSendBufferSize(Integer
							.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "TCP receive buffer size";
			}

			public String getValue() {
				return ""
						+ MESSAGE_BROKER.socketOption.getReceiveBufferSize();
			}

			public String getPath() {
				return "receive-buffer";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.socketOption.setReceiveBufferSize(Integer
							.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "session buffer size";
			}

			public String getValue() {
				return ""
						+ MESSAGE_BROKER.socketOption
								.getConnectionBufferSize();
			}

			public String getPath() {
				return "connection-buffer";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.socketOption
							.setConnectionBufferSize(Integer
									.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "max session count (0 means unlimited)";
			}

			public String getValue() {
				return "" + MESSAGE_BROKER.getMaxConnection();
			}

			public String getPath() {
				return "max-connection";
			}

			public int getType() {
				return 0;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					MESSAGE_BROKER.setMaxConnection(Integer.parseInt(newValue));
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Enable Management Collector";
			}

			public String getValue() {
				return MESSAGE_BROKER.isEnableCollector() ? "true" : "false";
			}

			public String getPath() {
				return "enable-collector";
			}

			public int getType() {
				return 1;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					// As with msg-monitoring, only "true" in some casing enables the collector,
					// and any other non-blank text disables it.
					boolean enableCollector = newValue
							.equalsIgnoreCase("true");
					MESSAGE_BROKER.setEnableCollector(enableCollector);
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		addElement(new ResourceProperty() {
			public String getKey() {
				return "Collect session list";
			}

			public String getValue() {
				return MESSAGE_BROKER.isCollectSessionList() ? "true" : "false";
			}

			public String getPath() {
				return "collect-session";
			}

			public int getType() {
				return 1;
			}

			public void doChangeProperty(String newValue) {
				if (newValue.trim().equals("")
						|| newValue.equalsIgnoreCase(getValue())) {
					return;
				}
				try {
					boolean enableCollector = newValue
							.equalsIgnoreCase("true");
					MESSAGE_BROKER.setCollectSessionList(enableCollector);
					logger.info("Change property " + getPath() + " '"
							+ newValue + "'.");
				} catch (Exception e) {
					throw new ResourceException(e);
				}
			}
		});
		// The child resources follow the properties in this order: session manager, then the
		// unicast, multicast, guaranteed unicast and guaranteed multicast queue managers. Each
		// manager is cast to Resource, so one that does not implement it makes construction fail
		// with ClassCastException.
		addElement(MESSAGE_BROKER.getSessionManager());
		addElement((Resource) MESSAGE_BROKER.getUnicastMsgQueueManager());
		addElement((Resource) MESSAGE_BROKER.getMulticastMsgQueueManager());
		addElement((Resource) MESSAGE_BROKER.getGuaranteedUnicastMsgQueueManager());
		addElement((Resource) MESSAGE_BROKER.getGuaranteedMulticastMsgQueueManager());
		// One wrapper around the broker's inter-broker component is both added as a child here and
		// registered for management below, so both views share the same object.
		InterMessageBrokerResource interMessageBrokerResource = new InterMessageBrokerResource(
				MESSAGE_BROKER.getInterMessageBroker());
		addElement(interMessageBrokerResource);
		initManagement(interMessageBrokerResource);
	}

	/**
	 * load product version from file
	 */
	private void loadVersion() {
		InputStream is = null;
		try {
			is = java.lang.ClassLoader.class
					.getResourceAsStream("/resources/buildinfo/stationx.buildinfo");
			java.util.Properties props = new java.util.Properties();
			// If the resource is not found, is stays null and props.load throws; the catch absorbs
			// this and the default version remains.
			props.load(is);
			// A file without product.version sets version to null, which getVersion and
			// getProductVersion then return.
			version = props.getProperty("product.version");
		} catch (Exception ignore) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * management registry
	 * @param interMessageBrokerResource
	 */
	private void initManagement(InterMessageBrokerResource interMessageBrokerResource) {
		// The inter-broker wrapper is registered under type Cluster and this service under type
		// MessageService. Because this runs inside the constructor, both are registered before
		// load or start can be called.
		ManagementRegistry.register(
				"com.quavotia.stationx:type=Cluster",
				interMessageBrokerResource);
		ManagementRegistry.register(
				"com.quavotia.stationx:type=MessageService", this);
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.AbstractService#load(org.w3c.dom.Element)
	 */
	public void load(Element source) throws PersistenceException {
		super.load(source);
		
		// make bound warning size
		int boundWarning = (null == source.getAttribute("bound-warning") || source
				.getAttribute("bound-warning").trim().equals("")) ? 0 : Integer
				.parseInt(source.getAttribute("bound-warning").trim());
		// E.g. bound-warning="500" gives a safe warning of 450, the same nine-tenths rule the
		// bound-warning property applies.
		int boundSafeWarning = boundWarning * 9 / 10;
		
		// make bound tear off size
		int boundTearOff = (null == source.getAttribute("bound-tear-off") || source
				.getAttribute("bound-tear-off").trim().equals("")) ? 0
				: Integer.parseInt(source.getAttribute("bound-tear-off").trim());
		
		// initialize the message broker
		MESSAGE_BROKER.setBoundWarning(boundWarning);
		MESSAGE_BROKER.setBoundSafeWarning(boundSafeWarning);
		MESSAGE_BROKER.setBoundTearOff(boundTearOff);
		
		logger.info("Messaging service was normal loaded!");
	}

	public String getProvider() {
		return "Quavotia";
	}

	public String getVersion() {
		return version;
	}

	public String getProductVersion() {
		return getVersion();
	}

	public String getResourceName() {
		return getName();
	}

	public String getResourceType() {
		return "service";
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.AbstractService#start()
	 */
	public void start() throws ServiceException {
		// The broker starts first; if that throws, startTime and status are left as they were.
		MESSAGE_BROKER.start();
		startTime = System.currentTimeMillis();
		setStatus(Service.STATUS_STARTED);
	}

	/**
	 * @see com.quavotia.oneoone.framework.service.AbstractService#stop()
	 */
	public void stop() throws ServiceException {
		// startTime is not reset, so after a stop getStartTime still reports the last start.
		MESSAGE_BROKER.stop();
		setStatus(Service.STATUS_STOPPED);
	}
	
	public String getResourceInfo() {
		ConnectionManager manager = MESSAGE_BROKER.getConnectionManager();
		long currentServiceCount = MESSAGE_BROKER.getIntervalServiceCount();
		// Each call reports the count since the previous call and then remembers the new count.
		// E.g. counts of 120 and then 150 give service 120 and then 30, with total 120 and then
		// 150. Calls from two different callers split these deltas between them.
		long deltaServiceCount = currentServiceCount - lastTotalServiceCount;
		lastTotalServiceCount = currentServiceCount;

		// The result is two sibling XML elements, not a document with a single root.
		String info = "<messaging_info working=\""
				+ manager.getConnectionCount() + "\"" + " service=\""
				+ deltaServiceCount + "\"" + " total=\""
				+ currentServiceCount + "\"" + "/>"
				+ "<interqueue_info totalBytes=\""
				+ MESSAGE_BROKER.getInterMessageBroker().getTotalMessageSize()
				+ "\"/>";

		return info;
	}

	/**
	 * getAlertThreshold and getBoundWarning return the same broker value, as do getUpperLimit and
	 * getBoundTearOff.
	 */
	@Override
	public int getAlertThreshold() {
		return MESSAGE_BROKER.getBoundWarning();
	}

	@Override
	public int getUpperLimit() {
		return MESSAGE_BROKER.getBoundTearOff();
	}

	@Override
	public boolean isMessageMonitoring() {
		return MESSAGE_BROKER.isMsgMonitoring();
	}

	@Override
	public String getBindAddress() {
		return MESSAGE_BROKER.getBindAddress();
	}

	@Override
	public int getListenPort() {
		return MESSAGE_BROKER.getBindPort();
	}

	@Override
	public int getBacklog() {
		return MESSAGE_BROKER.getBacklog();
	}

	@Override
	public int getSendBufferSize() {
		return MESSAGE_BROKER.socketOption.getSendBufferSize();
	}

	@Override
	public int getReceiveBufferSize() {
		return MESSAGE_BROKER.socketOption.getReceiveBufferSize();
	}

	@Override
	public int getSessionBufferSize() {
		return MESSAGE_BROKER.socketOption.getConnectionBufferSize();
	}

	@Override
	public int getMaxSessionCount() {
		return MESSAGE_BROKER.getMaxConnection();
	}

	@Override
	public int getBoundTearOff() {
		return MESSAGE_BROKER.getBoundTearOff();
	}

	@Override
	public int getBoundWarning() {
		return MESSAGE_BROKER.getBoundWarning();
	}

	@Override
	public int getThreadPoolMax() {
		// These three thread-pool getters cast the default job agent to DefaultJobAgent; any other
		// agent type makes them throw ClassCastException.
		return ((DefaultJobAgent)JobEnvironment.getDefaultAgent()).getMaxLimitWorkers();
	}

	@Override
	public int getThreadPoolCurrent() {
		return ((DefaultJobAgent)JobEnvironment.getDefaultAgent()).getTotalWorkers();
	}

	@Override
	public int getThreadPoolIdle() {
		return ((DefaultJobAgent)JobEnvironment.getDefaultAgent()).getIdleWorkers();
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public String getJavaVmName() {
		// System.getProperty returns null when the property is not set.
		return System.getProperty("java.vm.name");
	}

	@Override
	public String getJavaVmVersion() {
		return System.getProperty("java.runtime.version");
	}
}
