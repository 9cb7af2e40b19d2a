/*
 * Keeps a cluster membership table on a JGroups channel, mapping integer node ids to addresses,
 * and carries InterMessages between members. Each view change is handled in arrival order on one
 * thread. The node that a view names as coordinator rebuilds the table from the view and hands out
 * ids, while the other nodes pull the table from that coordinator by state transfer and look up
 * their own id in it. After a merge, the coordinator flushes the channel and tells every other
 * member by RPC to fetch state from it. connect must run before send, broadcast or shutdown,
 * because it creates the adaptor and thread pools those calls use.
 */
package com.quavotia.oneoone.stationx.inter;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.IOIMessagingService;
import com.quavotia.oneoone.stationx.StationX;
import com.quavotia.oneoone.stationx.inter.command.AssignRequestMessage;
import com.quavotia.oneoone.stationx.inter.command.InterMessage;
import com.quavotia.oneoone.stationx.inter.command.MessageAssignedMessage;
import com.quavotia.oneoone.stationx.inter.command.PublishMessage;
import com.quavotia.oneoone.stationx.inter.command.TuneMessage;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jgroups.Address;
import org.jgroups.JChannel;
import org.jgroups.MergeView;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.jgroups.View;
import org.jgroups.blocks.RequestOptions;
import org.jgroups.blocks.ResponseMode;
import org.jgroups.blocks.RpcDispatcher;
import org.jgroups.jmx.JmxConfigurator;

public class Group {
	private static final Logger logger = LogManager.getLogger(Group.class);
	private GroupReceiver groupReceiver;
	/**
	 * Keyed by node id. The map is also the lock object for compound updates, role changes and
	 * state serialization.
	 */
	private final Map<Integer, Node> members = new Hashtable<Integer, Node>();

	private static enum NodeState {
		NONE, MEMBER, COORDINATOR;
	};

	/**
	 * Stays NONE until this node becomes coordinator or receives the table by state transfer;
	 * getMemberId throws while it is NONE.
	 */
	private NodeState state = NodeState.NONE;

	/**
	 * Holds the last id handed out; becoming coordinator sets it to the highest existing key so
	 * that new ids continue above it.
	 */
	private final AtomicInteger nodeIdGenerator = new AtomicInteger(0);

	private int memberId;

	private JGroupAdaptor jgroup;

	/**
	 * Size of the pool used for non-publish message handling, retries and delayed events: twice
	 * the processor count, e.g. 8 threads on 4 cores.
	 */
	private int threadMax = Runtime.getRuntime().availableProcessors() * 2;
	
	private ScheduledExecutorService executor;

	/**
	 * A single thread, so views are processed one at a time and in the order JGroups delivered
	 * them.
	 */
	private ExecutorService viewExecutor;

	private Node localNode;

	private String groupName;

	/**
	 * Set only when cluster.xml is found in the properties directory.
	 */
	private boolean customConfig = false;

	public Group(GroupReceiver receiver) {
		groupReceiver = receiver;
	}

	public void connect(String groupName) throws GroupException {
		// made on each connect: shutdown() ends them, and a restart of the broker connects again
		executor = Executors.newScheduledThreadPool(threadMax);
		viewExecutor = Executors.newSingleThreadExecutor();
		jgroup = new JGroupAdaptor();
		this.groupName = groupName;
		// A bind failure is not rethrown; it is logged and traced, and then StationX as a whole is
		// shut down.
		try {
			jgroup.connect(groupName);
		} catch (Exception e) {
			logger.error("Cluster bind error", e);
			Tracker.error("STX0110E", "Cluster bind error", e);
			StationX.shutdown();
		}
	}

	// interface spec.
	public void broadcast(InterMessage message) throws GroupException {
		jgroup.broadcast(message);
	}

	/**
	 * Errors from the adaptor are logged here and are not passed to the caller.
	 */
	public void send(InterMessage interMessage, Node target)
			throws GroupException {
		try {
			jgroup.send(interMessage,target);
		} catch (Throwable ignore) {
			logger.error("Group Comm error",ignore);
		}
	}

	public int getMemberId() {
		if (state == NodeState.NONE)
			throw new IllegalStateException("member id is not determined yet");
		return memberId;
	}

	public Node getNode() {
		return localNode;
	}

	/**
	 * Overwrites any id the node already carries with a freshly generated one before storing it.
	 */
	public void addMember(Node node) {
		int memberId = generateUniqueID();
		node.setNodeId(memberId);
		members.put(memberId, node);
	}

	public void removeMember(int memberId) {
		members.remove(memberId);
	}

	public int getMemberCount() {
		return members.size();
	}

	public boolean hasNode(int nodeId) {
		Node n = members.get(nodeId);
		return (n != null);
	}

	public Node getNodeByID(int nodeId) {
		return members.get(Integer.valueOf(nodeId));
	}

	/**
	 * Skips ids already used in the table, e.g. with keys 1 and 2 and the counter at 0, the loop
	 * tries 1 and then 2 and returns 3. The lock keeps the increment and the table check together
	 * for concurrent callers.
	 */
	private int generateUniqueID() {
		int candidateId;
		synchronized (nodeIdGenerator) {
			do {
				candidateId = nodeIdGenerator.incrementAndGet();
				if (candidateId < 0) nodeIdGenerator.set(1);
			} while (members.get(candidateId) != null);
		}
		return candidateId;
	}

	/**
	 * must called within change members state process
	 */
	private void becomeCoordinator() {
		// Resets the counter to the highest key, and creates the local node only when this process
		// has no id yet; a member that already held id 5 keeps it when promoted.
		synchronized (members) {
			if (isCoordinator())
				return;

			state = NodeState.COORDINATOR;
			initializeMemberIdGenerator();
			if (memberId == 0) {
				memberId = generateUniqueID();
				localNode = new Node(jgroup.getAddress(), memberId);
				members.put(memberId, localNode);
			}
		}
	}
	
	/**
	 * Clears only the role; the table and the local id stay until a later election or state
	 * transfer rebuilds them.
	 */
	private void stepDown() {
		synchronized (members) {
			state = NodeState.NONE;
			return;
		}
	}

	private boolean isCoordinator() {
		return state == NodeState.COORDINATOR;
	}

	/**
	 * With an empty table the counter stays at 0, so the first id generated is 1.
	 */
	private void initializeMemberIdGenerator() {
		int maxId = 0;
		for (Integer key : this.members.keySet()) {
			if (maxId < key)
				maxId = key;
		}
		nodeIdGenerator.set(maxId);
	}

	/**
	 * Closes the channel before stopping the pools, so no new deliveries try to queue work on
	 * executors that are shutting down.
	 */
	public void shutdown() {
		jgroup.stop();
		viewExecutor.shutdownNow();
		executor.shutdownNow();
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if (this.isCoordinator())
			sb.append("[coordinator] ");
		else
			sb.append("[member] ");

		synchronized (members) {
			for (Node n : members.values()) {
				sb.append(n.getAddress());
				sb.append("[").append(n.getNodeId()).append("] ");
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the transport of the live channel, so this works only after connect.
	 */
	public boolean isMulticastCapable() {
		return jgroup.channel.getProtocolStack().getTransport()
				.isMulticastCapable();
	}

	public boolean isCustomConfig() {
		return customConfig;
	}

	/**
	 * Bound to the channel as its receiver and also used as the RpcDispatcher's server object,
	 * which is how the coordinator can call fetchState on other members.
	 */
	public class JGroupAdaptor extends ReceiverAdapter {

		private JChannel channel;
		private RpcDispatcher jgroupDispatcher;

		public void connect(String groupName) throws Exception {
			connectJGroups();
			registerMBean();
		}

		public void broadcast(InterMessage message) throws GroupException {
			try {
				message.setSender(localNode);
				// A null destination sends the message to the whole group.
				Message jm = new Message(null, null, message);
				// Publish messages keep bundling and flow control; every other kind is sent at
				// once, bypassing both.
				if (!(message instanceof PublishMessage)) {
					jm.setFlag(new Message.Flag[]{Message.Flag.DONT_BUNDLE,Message.Flag.NO_FC});
				}
				channel.send(jm);
			} catch (Exception e) {
				throw new GroupException("send error", e);
			}
		}

		public void send(final InterMessage interMessage, final Node target)
				throws GroupException {
			// The target is checked against the local table, and the message is dropped without
			// error if the id is unknown or now maps to a different address.
			try {
				if (target == null)
					return;
				final Node found = getNodeByID(target.getNodeId());
				if (found == null)
					return;
				final Address foundAddress = found.getAddress();
				if (!foundAddress.equals(target.getAddress()))
					return;
				interMessage.setSender(localNode);
				Message jm = new Message(foundAddress, null, interMessage);
				if (!(interMessage instanceof PublishMessage)) {
					jm.setFlag(new Message.Flag[]{Message.Flag.DONT_BUNDLE,Message.Flag.NO_FC});
				}
				channel.send(jm);
			} catch (Exception e) {
				throw new GroupException("send failed", e);
			}
		}

		@Override
		public void receive(Message msg) {
			// The sender arrives carrying only the remote id and is swapped for this node's own
			// Node for that id, which is null if the table has no such entry.
			final InterMessage interMessage = (InterMessage) msg.getObject();
			final int nodeId = interMessage.getSender().getNodeId();
			// 노드리스트에서 찾는다.
			final Node node = members.get(nodeId);
			interMessage.setSender(node);
			
			// enqueue 메세지는 기존 쓰레드에서 처리하도록 한다. 다른 메세지는 미리 설정된 쓰레드풀에서 비동기로 처리하게 한다.
			if (interMessage instanceof PublishMessage) {
				groupReceiver.onPublishMessage((PublishMessage) interMessage);
			} 
			else {
				executor.execute(new Runnable() {

					@Override
					public void run() {
						// Message kinds other than these three are ignored.
						if (interMessage instanceof AssignRequestMessage) {
							groupReceiver.onAssignRequestMessage((AssignRequestMessage) interMessage);
						} else if (interMessage instanceof MessageAssignedMessage) {
							groupReceiver.onMessageAssignedMessage((MessageAssignedMessage) interMessage);
						} else if (interMessage instanceof TuneMessage) {
							groupReceiver.onTuneMessage((TuneMessage) interMessage);
						}
					}

				});
			}
		}

		/**
		 * JGroups calls this on the state provider. The whole table is written as one serialized
		 * map while the members lock is held, so the snapshot is consistent.
		 */
		public void getState(OutputStream out) {
			synchronized (members) {
				try {
					ObjectOutputStream oout = new ObjectOutputStream(out);
					oout.writeObject(members);
					oout.flush();
				} catch (Exception e) {
					logger.fatal("Group state serialization error", e);
				}
			}
		}

		/**
		 * Runs on the receiving side. It replaces the table with the provider's copy, marks this
		 * node MEMBER, and finds its own id by matching its channel address.
		 */
		public void setState(InputStream in) {
			synchronized (members) {
				try {
					ObjectInputStream oin = new ObjectInputStream(in);
					Map<Integer, Node> newMembers = (Map<Integer, Node>) oin.readObject();
					resetMembersWithNew(newMembers);
					// If no entry matches this address, memberId and localNode keep their previous
					// values even though the state is now MEMBER.
					extractMemberIdAndSet();
					logger.info("Member state transferred from coordinator: " + Group.this.toString());
				} catch (Exception e) {
					logger.fatal("Group state read error", e);
				}
			}
		}
		
		/**
		 * Called locally after a plain view change and remotely by the coordinator's merge RPC. A
		 * failure retries one second later through fetchStateSafely, which asks the current
		 * coordinator rather than this target. The member-changed event fires only after a direct
		 * success here.
		 */
		public void fetchState(Address target) {
			try {
				logger.info("Retrieving member state from coordinator");
				channel.getState(target, 1000);
				this.triggerPublishAllEvent();
				logger.info("State transfer completed");
			} catch (Exception e) {
				executor.schedule(new Runnable() {
					@Override
					public void run() {
						fetchStateSafely();
					}
				}, 1, TimeUnit.SECONDS);
			}
		}
		
		public void fetchStateSafely() {
			try {
				Address coordinator = channel.getView().getVid().getCreator();
				// No request is made when this node is itself the coordinator, which also ends a
				// retry chain if this node was elected in the meantime.
				if (coordinator.equals(channel.getAddress())) return; 
				channel.getState(coordinator, 1000);
			} catch (Exception e) {
				executor.schedule(new Runnable() {
					@Override
					public void run() {
						fetchStateSafely();
					}
				}, 1, TimeUnit.SECONDS);
			}
		}

		public void stop() {
			channel.close();
		}

		public Address getAddress() {
			return channel.getAddress();
		}

		/**
		 * JGroups calls this for each membership change; the work is handed to viewExecutor, so
		 * this callback returns right away.
		 */
		public void viewAccepted(final View new_view) {
			logger.info("Group member change detected.");
			syncState(new_view);
		}

		private void syncState(final View new_view) {
			viewExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// In a merge, a node outside the subgroup that held the new coordinator drops
					// its coordinator role before anything else runs.
					if (needToResetMemberState(new_view)) {
						logger.warn("Group merge occured.");
						stepDown();
					}
					
					// The elected node rebuilds the table from the view. After a merge it must
					// also push its state to the others, while non-coordinators wait for that RPC
					// instead of fetching on their own.
					if (checkCoordinatorElection(new_view)) {
						changeMemberState(new_view);
						logger.info("Group state changed: "+Group.this.toString());
						if (new_view instanceof MergeView) {
							transferStateToAllMembers(new_view);
						}
					}
					else {
						if (!(new_view instanceof MergeView)) {
							fetchState(getCoordinator(new_view));
						}
					}
				}
			});
		}

		/**
		 * onMemberChanged runs on the pool two seconds later, not on the calling thread.
		 */
		private void triggerPublishAllEvent() {
			executor.schedule(new Runnable() {
				@Override
				public void run() {
					groupReceiver.onMemberChanged();
				}
			}, 2, TimeUnit.SECONDS);
		}

		/**
		 * The adaptor serves as message listener, membership listener and RPC server. This connect
		 * overload also requests state from the coordinator, because the target is null, and waits
		 * up to 5000 ms.
		 */
		private void connectJGroups() throws Exception {
			channel = createChannel();
			jgroupDispatcher = new RpcDispatcher(channel,this,this,this);
			channel.setReceiver(this);
			channel.connect(groupName,null,5000);
			logger.info("Multicast protocol: "+(Group.this.isMulticastCapable()?"On":"Off"));
		}

		/**
		 * A cluster.xml in the properties directory takes precedence; otherwise the library's
		 * tcp.xml or udp.xml stack is chosen by the broker's TCP setting.
		 */
		private JChannel createChannel() throws Exception {
			JChannel c;
			File file = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_PROPERTIES)
					+ File.separator + "cluster.xml");
			if (file.exists()) {
				c = new JChannel(file);
				logger.info("Cluster configuration from custom config.");
				customConfig = true;
			} else {
				if (IOIMessagingService.MESSAGE_BROKER.getInterMessageBroker().isTcpEnable()) {
					c = new JChannel("tcp.xml");
				}
				else {
					c = new JChannel("udp.xml");
				}
			}
			return c;
		}

		private void registerMBean() {
			// Uses the first MBean server found, skips registration when there is none, and only
			// prints registration errors.
			List<MBeanServer> servers = MBeanServerFactory.findMBeanServer(null);
			if (servers == null || servers.size() == 0)
				return;
			final MBeanServer server = servers.get(0);
			try {
				JmxConfigurator.registerChannel(channel, server, "JGroups", "stationx", true);
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
		}

		private void resetMembersWithNew(Map<Integer, Node> newMembers) {
			if (newMembers == null) {
				logger.warn("incomplete member state transferred.");
				return;
			}
			// Runs under the caller's members lock, so other code that synchronizes on members
			// never sees the table half filled.
			members.clear();
			members.putAll(newMembers);
		}

		private void extractMemberIdAndSet() {
			state = NodeState.MEMBER;
			for (Integer key : members.keySet()) {
				Node node = members.get(key);
				if (node.getAddress().equals(channel.getAddress())) {
					localNode = node;
					memberId = key;
					break;
				}
			}
		}
		
		private void transferStateToAllMembers() {
			transferStateToAllMembers(channel.getView());
		}
			
		/**
		 * Only the JGroups coordinator runs the merge; any other node just pulls state. If the
		 * flush cannot start, it retries a second later against the channel's then-current view
		 * instead of this one.
		 */
		private void transferStateToAllMembers(View targetView) {
			logger.info("Trying to start merge flush process.");
			if (!isJGroupCoordinator()) {
				fetchStateSafely();
				return;
			}
			if (!startFlush()) {
				executor.schedule(new Runnable() {
					@Override
					public void run() {
						transferStateToAllMembers();
					}
				}, 1, TimeUnit.SECONDS);
				return;
			}
			
			// Every member except this node is told to fetch from the coordinator. Each call waits
			// up to 8000 ms, is sent out of band, and is logged on failure without stopping the
			// loop.
			List<Address> targets = new ArrayList<Address>(targetView.getMembers());
			Address coordinator = targetView.getVid().getCreator();
			targets.remove(channel.getAddress());
			logger.info("calling fetchState("+coordinator+") in "+targets);
			RequestOptions opts = new RequestOptions(ResponseMode.GET_ALL,8000,false,null).setFlags(Message.OOB); 
			for (Address target: targets) {
				try {
					jgroupDispatcher.callRemoteMethod(target, "fetchState", new Object[] {coordinator}, new Class[] {Address.class}, opts);
					logger.info("sent fetchState to "+target);
				}
				catch(Throwable t) {
					logger.error("RPC failed to "+target,t);
				}
			}
			// The flush is always released here, because each RPC failure is caught inside the
			// loop.
			stopFlush();
			triggerPublishAllEvent();
			logger.info("Merge Flush completed.");
		}
		
		private boolean isJGroupCoordinator() {
			return (channel.getAddress().equals(channel.getView().getVid().getCreator()));
		}

		private boolean startFlush() {
			boolean success = false;
			try {
				channel.startFlush(false);
				success = true;
			} catch (Exception e) {
				logger.error("Flush error", e);
			}
			return success;
		}

		private void stopFlush() {
			channel.stopFlush();
		}

		/**
		 * True when this node's address is the view's creator, which is the node this class treats
		 * as coordinator.
		 */
		private boolean checkCoordinatorElection(final View newView) {
			final Address coordinator = getCoordinator(newView);
			final Address thisNode = channel.getAddress();
			return thisNode.equals(coordinator);
		}

		private boolean checkCoordinatorAtStart() {
			return checkCoordinatorElection(channel.getView());
		}

		private void requestMemberListToCoordinator() {
			try {
				channel.getState(null, 10000);
			} catch (Exception e) {
				logger.fatal("Member List Transfer error", e);
			}
		}

		/**
		 * must called within change members state process
		 */
		private void changeMemberState(final View newView) {
			if (!Group.this.isCoordinator()) {
				Group.this.becomeCoordinator();
			}

			// New view addresses get a fresh id through addMember. Ids whose address is missing
			// from the view are collected first and removed after the loop, so the key set is not
			// changed while it is being iterated.
			synchronized (members) {
				final List<Address> address = newView.getMembers();
				for (final Address acceptedAddress : address) {
					final Node acceptedNode = new Node(acceptedAddress);
					if (!Group.this.members.containsValue(acceptedNode)) {
						Group.this.addMember(acceptedNode);
					}
				}

				final Vector<Integer> deletedMemberIds = new Vector<Integer>();
				for (final Integer memberId : Group.this.members.keySet()) {
					final Node node = Group.this.members.get(memberId);
					if (!address.contains(node.getAddress())) {
						deletedMemberIds.add(memberId);
					}
				}
				for (final Integer memberId : deletedMemberIds) {
					Group.this.removeMember(memberId);
				}
			}
		}

		/**
		 * Only a merge can require a reset. The subgroup that contains the merged view's
		 * coordinator counts as primary, and nodes from any other subgroup get true.
		 */
		private boolean needToResetMemberState(final View newView) {
			if (!(newView instanceof MergeView))
				return false;

			final MergeView merge = (MergeView) newView;
			final View primaryView = getPrimaryGroup(merge);
			if (primaryView.getMembers().contains(channel.getAddress())) {
				return false;
			} else {
				return true;
			}
		}

		private Address getCoordinator(final View view) {
			return view.getVid().getCreator();
		}

		/**
		 * Returns the subgroup containing the merged view's coordinator, or null if no subgroup
		 * contains it.
		 */
		private View getPrimaryGroup(final MergeView mergeView) {
			final Address coordinator = getCoordinator(mergeView);
			final List<View> subgroups = mergeView.getSubgroups();
			for (final View view : subgroups) {
				if (view.containsMember(coordinator))
					return view;
			}
			return null;
		}
	}
}
