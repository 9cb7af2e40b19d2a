/*
 * Periodically gathers broker management data and publishes it as an internal JSON message. start
 * schedules onTime every interval seconds on a scheduler backed by the IOI thread pool. Each tick
 * checks broker.isEnableCollector, and broadcast then reads MBeans from ManagementRegistry into a
 * ManagementInfo. It serializes that with a Gson whose InterfaceAdapter writes registered types by
 * their MBean interface properties, and passes the resulting InnerStreamMessage to
 * broker.putMessage. broadcast catches and logs any Exception, so these failures do not escape the
 * scheduled task.
 */
package com.quavotia.oneoone.stationx.management;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.quavotia.common.concurrent.ScheduledExecutorServiceUsingIOIThreadPool;
import com.quavotia.common.management.ManagementRegistry;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.IOIMessagingServiceMBean;
import com.quavotia.oneoone.stationx.guaranteed.file.sequence.SequenceFileQueue;
import com.quavotia.oneoone.stationx.guaranteed.file.sequence.SequenceFileQueueMBean;
import com.quavotia.oneoone.stationx.inter.ClusterQueueInfo;
import com.quavotia.oneoone.stationx.inter.ClusterQueueInfoMBean;
import com.quavotia.oneoone.stationx.inter.InterMessageBrokerResource;
import com.quavotia.oneoone.stationx.inter.InterMessageBrokerResourceMBean;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.queue.impl.MulticastDestination;
import com.quavotia.oneoone.stationx.queue.impl.MulticastDestinationMBean;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueue;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueMBean;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueManager;
import com.quavotia.oneoone.stationx.queue.impl.UnicastMsgQueueManagerMBean;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.session.IOISessionMBean;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class Collector {

	private static final Logger logger = Logger.getLogger(Collector.class);
	private final String SCHEDULER_NAME = "ManagementCollector"; 
	/**
	 * Created with the object, so each Collector has its own scheduler; every call to start adds
	 * another fixed-rate task to it.
	 */
	private ScheduledExecutorService schedule = new ScheduledExecutorServiceUsingIOIThreadPool(SCHEDULER_NAME);
	private IOIMessageBroker broker;
	/**
	 * Seconds, used as both the initial delay and the period, so the first broadcast comes 30
	 * seconds after start.
	 */
	private int interval = 30;
	private Gson gson;//interface처리를 위해 gson 사용. 관련 adapter 기억해 둘것.
	/**
	 * A plain Gson without the adapters, which InterfaceAdapter uses for non-primitive property
	 * values so they are serialized field by field.
	 */
	private Gson gson2 = new Gson();

	public Collector(IOIMessageBroker broker) {
		this.broker = broker;
		initGson();
	}

	public void start() {
		schedule(interval);
	 }

	/**
	 * Public, so a direct call skips the isEnableCollector check that onTime makes.
	 */
	public void broadcast() {
		try {
			ManagementInfo info = prepareManagementInfo();
			Message message = buildMessageFrom(info);
			broker.putMessage(message); // inner message delivery
		} catch (Exception e) { 
			logger.warn("Failed to collect management information", e);
		}
	}

	private void schedule(long sec) {
		schedule.scheduleAtFixedRate(new Runnable() {
			public void run() {
               onTime();
			}
		}, sec, sec, TimeUnit.SECONDS);
	}

	/**
	 * Each registration is keyed on a concrete class and writes only the bean properties of the
	 * matching MBean interface. IOIMessagingServiceProxy is registered because
	 * prepareManagementInfo wraps the service MBean in it.
	 */
	private void initGson() {
		gson = new GsonBuilder().
            registerTypeAdapter(IOIMessagingServiceProxy.class, new InterfaceAdapter<IOIMessagingServiceMBean>(IOIMessagingServiceMBean.class)).
            registerTypeAdapter(InterMessageBrokerResource.class, new InterfaceAdapter<InterMessageBrokerResourceMBean>(InterMessageBrokerResourceMBean.class)).
            registerTypeAdapter(UnicastMsgQueueManager.class, new InterfaceAdapter<UnicastMsgQueueManagerMBean>(UnicastMsgQueueManagerMBean.class)).
            registerTypeAdapter(UnicastMsgQueue.class, new InterfaceAdapter<UnicastMsgQueueMBean>(UnicastMsgQueueMBean.class)).
            registerTypeAdapter(ClusterQueueInfo.class, new InterfaceAdapter<ClusterQueueInfoMBean>(ClusterQueueInfoMBean.class)).
			registerTypeAdapter(MulticastDestination.class, new InterfaceAdapter<MulticastDestinationMBean>(MulticastDestinationMBean.class)).
            registerTypeAdapter(SequenceFileQueue.class, new InterfaceAdapter<SequenceFileQueueMBean>(SequenceFileQueueMBean.class)).
            registerTypeAdapter(IOISession.class, new InterfaceAdapter<IOISessionMBean>(IOISessionMBean.class)).
            create();
	}

	/**
	 * The flag is checked on every tick rather than once in start, so the task keeps firing while
	 * collection is disabled and simply skips each run.
	 */
	private void onTime() {
		if(broker.isEnableCollector()){
			broadcast();
		}
	}

	private Message buildMessageFrom(ManagementInfo info) {
		String json = gson.toJson(info);
		return createCollectorMessage(json);
	}

	/**
	 * Single MBeans are fetched by full ObjectName strings. The list queries pass a string ending
	 * in name= or id= together with the MBean interface expected for the results.
	 */
	private ManagementInfo prepareManagementInfo() {
		IOIMessagingServiceMBean service = (IOIMessagingServiceMBean) ManagementRegistry.getObject("com.quavotia.stationx:type=MessageService");
		InterMessageBrokerResourceMBean cluster = (InterMessageBrokerResourceMBean) ManagementRegistry.getObject("com.quavotia.stationx:type=Cluster");
		UnicastMsgQueueManagerMBean localQueueManager = (UnicastMsgQueueManagerMBean) ManagementRegistry.getObject("com.quavotia.stationx:group=Local,name=UnicastQueueManager");

		List<UnicastMsgQueueMBean> localQueues =  ManagementRegistry.getObjects("com.quavotia.stationx:group=LocalQueue,name=", UnicastMsgQueueMBean.class);
		List<ClusterQueueInfoMBean> clusterQueues =  ManagementRegistry.getObjects("com.quavotia.stationx:group=Queue,name=", ClusterQueueInfoMBean.class);
        List<SequenceFileQueueMBean> durableQueues =  ManagementRegistry.getObjects("com.quavotia.stationx:group=SequenceFile,name=", SequenceFileQueueMBean.class);
        List<MulticastDestinationMBean> multicastQueues =  ManagementRegistry.getObjects("com.quavotia.stationx:group=LocalMulti,id=", MulticastDestinationMBean.class);

		// Only the local unicast list is filtered; the cluster, durable and multicast lists go
		// into ManagementInfo as returned.
		List<UnicastMsgQueueMBean> localQueuesWithoutReply = filterReplyQueue(localQueues);

		ManagementInfo info = new ManagementInfo();
		// Only the service is wrapped, so it can match its registered adapter; the other MBeans
		// are set as the registry returned them.
		info.setMessageService(new IOIMessagingServiceProxy(service));
		info.setClusterService(cluster);
		info.setLocalUnicastManager(localQueueManager);
		info.setLocalQueues(localQueuesWithoutReply);
		info.setClusterQueues(clusterQueues);
		info.setDurableQueues(durableQueues);
		info.setMulticastQueues(multicastQueues);
		// The count is always filled in. The session list is filled only when
		// broker.isCollectSessionList is true; otherwise it stays null and Gson's default settings
		// leave it out of the JSON.
		info.setSessionCount(broker.getSessionManager().size());

		if(broker.isCollectSessionList()) {
			List<IOISessionMBean> sessions =  ManagementRegistry.getObjects("com.quavotia.stationx:group=Session,id=", IOISessionMBean.class);
			info.setSessions(sessions);
		}

		return info;
	}

	/**
	 * Returns a new Vector and leaves the input untouched; queues named /_REPL_/a and orders give
	 * a one-element list holding orders.
	 */
	private List<UnicastMsgQueueMBean> filterReplyQueue(List<UnicastMsgQueueMBean> localQueues) {
		List<UnicastMsgQueueMBean>  localQueuesWithoutReply = new Vector<UnicastMsgQueueMBean>();
		for(UnicastMsgQueueMBean q : localQueues) {
			if(!q.getName().startsWith("/_REPL_/")) {
				localQueuesWithoutReply.add(q);
			}
		}
		return localQueuesWithoutReply;
	}

	private Message createCollectorMessage(String json) {
		StreamSendMessage msg = new StreamSendMessage(); 
		// The key is built from the new message's own stream id, so the message must exist first;
		// setMessageKey then attaches the key to it.
		IOIStreamMessageKey key = new IOIStreamMessageKey(msg.getStreamID().shortValue());

		key.setDestinationChannel("/system/management"); 
		key.setDeliveryType((short) 1026);
		msg.setMessageKey(key); 
		msg.setTtl(5000L); // force message die in 5 sec if no one get it

		Hashtable information = new Hashtable(2);
		information.put("__compress__", new Integer(0)); 
		msg.putField("information", information);
		// getBytes with no argument encodes the JSON in the JVM's default charset.
		msg.setData(json.getBytes());
		// Wrapping in InnerStreamMessage gives broker.putMessage the Message type it takes.
		return new InnerStreamMessage(msg);
	}

	/**
	 * Serializes an object by introspecting the class passed in rather than the object's runtime
	 * class. initGson always passes an MBean interface, so only that interface's getters become
	 * JSON properties. Deserialization always throws.
	 */
	class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

		private Class<?> klass;

		public InterfaceAdapter(Class<?> klass) {
			this.klass = klass;
		}

		public final JsonElement serialize(T object, Type interfaceType, JsonSerializationContext context) {
			final JsonObject member = new JsonObject();
			try{
				// Introspection runs on every serialize call; its result is not kept between
				// calls.
				final BeanInfo beanInfo = Introspector.getBeanInfo(klass);
				final PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
				for (PropertyDescriptor p : properties) {
					final String name = p.getName();
					final Method m = p.getReadMethod();
					// The getter is invoked on the concrete object. If a property has no read
					// method or its getter throws, the catch prints the stack trace and the
					// properties gathered so far are returned.
					final Object value = m.invoke(object);
					if(value instanceof Number) {
						member.addProperty(name, (Number)value);
					} else if(value instanceof Boolean) {
						member.addProperty(name, (Boolean)value);
					} else if(value instanceof String) {
						member.addProperty(name, (String)value);
					} else if(value == null) {
						// Null values become empty strings rather than JSON null, so each property
						// that was read still appears in the output.
						member.addProperty(name, "");
					} else { 
						// Other values, such as lists or nested objects, go through gson2 and are
						// written by their fields.
						JsonElement e = gson2.toJsonTree(value);
						member.add(name, e);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return member;
		}

		@Override
		public T deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			throw new NotImplementedException();
		}
	}
}
