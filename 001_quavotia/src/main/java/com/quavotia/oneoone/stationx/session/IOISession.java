/*
 * Runs one client connection's side of the message broker. It pulls messages from every queue the
 * session is registered with, in round-robin order, and writes them to the client one at a time.
 * It also keeps four lists of tuned channels, matches replies to pending requests before they
 * expire, and publishes counters and commands to the resource registry and JMX. Queue
 * notifications become jobs that call delivery(). delivery() lets one thread at a time run
 * deliveryReal(), which moves a message through assignWaiter, a write, and then confirmWaiter, all
 * under mutex. Closing is two-staged: safeTerm() either closes the connection at once or marks the
 * session to close once it is idle, and term() tears everything down exactly once.
 */
package com.quavotia.oneoone.stationx.session;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.framework.resource.ResourceCommand;
import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceMapSupport;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.threadpool.Job;
import com.quavotia.oneoone.framework.threadpool.JobHost;
import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.stationx.ChannelID;
import com.quavotia.oneoone.stationx.IOIMessageBroker;
import com.quavotia.oneoone.stationx.StationXException;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.inter.InterMessageConsumer;
import com.quavotia.oneoone.stationx.inter.InterStreamMessage;
import com.quavotia.oneoone.stationx.inter.command.MessageAssignedMessage;
import com.quavotia.oneoone.stationx.message.Message;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumer;
import com.quavotia.oneoone.stationx.queue.model.MsgQueue;
import com.quavotia.oneoone.stationx.transport.ClientInfo;
import com.quavotia.oneoone.stationx.transport.IOIPacket;
import com.quavotia.oneoone.stationx.transport.ResponseCode;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessage;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.SessionType;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.util.LogUtil;
import com.quavotia.util.EnumAdder;
import com.quavotia.util.IPAddress;
import com.quavotia.util.StringFilterSupport;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Acts as a queue consumer (registered/unregistered/msgArrived), a receiver of inter-station
 * assign results (onInterMessageAssign*), a JMX bean (the getters at the end) and a filterable
 * item whose filter text is the client program or session id.
 */
public class IOISession extends Session implements MsgConsumer, InterMessageConsumer,
                                                   IOISessionMBean, StringFilterSupport.StringFilterable {

  static Logger logger = LogManager.getLogger(IOISession.class);
  /**
   * Per-message trace output (sent, expired) goes to this named logger rather than the class
   * logger.
   */
  static Logger traceLogger = LogManager.getLogger("com.quavotia.trace");

  private IOIMessageBroker messageBroker;
  protected ClientInfo info;

  /**
   * MsgQueue objects added by registered() and removed by unregistered(), always under this set's
   * own monitor; being a HashSet, its order, and so the round-robin order, can change whenever a
   * queue is added or removed.
   */
  protected HashSet msgQueues = new HashSet();
  /**
   * Round-robin cursor into the snapshot array built by getNextMessage; it is reduced modulo the
   * array length on every use, so it stays valid when queues go away.
   */
  private int queueIndex = 0;

  /**
   * Guards deliverable changes, assignWaiter, confirmWaiter and the close-on-idle decisions, so
   * checking a waiter and acting on it happen as one step.
   */
  public final Object mutex = new Object();
  /**
   * putRequest adds entries, processReply removes one when its reply comes, and the periodic check
   * removes expired ones; every access locks the table itself.
   */
  protected final Hashtable _queueRequest = new Hashtable();               // {Long(correlationMsgSeq) = Long(expiredTime)}
  /**
   * Non-reply messages are sent only while this is true, and each send clears it again until the
   * client calls setDeliverable(true).
   */
  private volatile boolean deliverable = false;
  /**
   * Set once, by term(); after that delivery stops and every tune/untune call fails with code 402.
   */
  private volatile boolean terminated = false;
  /**
   * Set by safeTerm when the session is busy; from then on no new message is pulled, and the
   * connection is closed as soon as delivery finds the session idle. Nothing resets it.
   */
  private volatile boolean reservedToTerminate = false;
  /**
   * Message taken from a queue whose tryAssign succeeded; it stays here until it is sent, dropped
   * for its status, expired or reset.
   */
  private Message assignWaiter;
  /**
   * Sent message still waiting for a confirm result; confirm(), the periodic due check and term()
   * resolve it.
   */
  private Message confirmWaiter;

  // for resource registry
  private final List<String> tunedUnicastChannels = new LinkedList<String>();
  /**
   * Channel names in tune order; tuneUnicastChannel and tuneMulticastChannel reject duplicates,
   * and getTuneChannelCount and the admin views read these lists.
   */
  private final List<String> tunedMulticastChannels = new LinkedList<String>();
  private final List<String> tunedGUnicastChannels = new LinkedList<String>();
  private final List<String> tunedGMulticastChannels = new LinkedList<String>();

  /**
   * Counts per message kind: stream messages are keyed by their delivery type name and other
   * messages by their simple class name; the JMX getters look up fixed keys in these maps.
   */
  final Hashtable<String, Long> sentStreamStatus = new Hashtable<String, Long>();
  final Hashtable<String, Long> receivedStreamStatus = new Hashtable<String, Long>();

  /**
   * Periodic expiry/ping checker; cancelled and cleared in term().
   */
  private CheckMessageDueExpiredJob checkMessageDueExpiredJob;

  private long messageSentCount = 0;
  private long messageReceivedCount = 0;
  /**
   * Starts at construction time, so a ping timeout is measured from session creation until the
   * first ping arrives.
   */
  private long lastPingtime = System.currentTimeMillis();

  /**
   * Read only through SessionType, which decides the domain mode and the push or pull delivery
   * mode shown in the registry.
   */
  private short mode = 0;

  /**
   * States of the delivery() runner: idle, one thread running, or running with another pass
   * requested.
   */
  private static final int DELIVERY_NONE = 0;
  private static final int DELIVERY_RUNNING = 1;
  private static final int DELIVERY_SCHEDULED = 2;

  /**
   * Mode 0 and no ClientInfo.
   */
  public IOISession(IOIMessageBroker messageBroker, String sessionId) {
    this(messageBroker, sessionId, (short) 0, null);
  }

  public IOISession(IOIMessageBroker messageBroker, String sessionId, short mode) {
    this(messageBroker, sessionId, mode, null);
  }

  /**
   * Registers live resource entries, then starts the periodic checker, so the checker already
   * exists before a connection is attached.
   */
  public IOISession(IOIMessageBroker messageBroker, String sessionId, short mode, ClientInfo info) {
    super(sessionId);
    this.info = info;
    this.messageBroker = messageBroker;
    this.mode = mode;

    // userName comes from Session; a null is replaced with an empty string so later string use
    // does not meet null.
    userName = null == userName? "" : userName;

    //----------------------------------------------------------------------
    //
    //   for resource registry
    //
    //----------------------------------------------------------------------
    addElement(new ResourceInfo() {
      // Each anonymous ResourceInfo computes its value when it is read, so the registry shows
      // current state instead of a copy made at construction.
      public String getPrompt() { return "Session Id."; }
      public String getValue() { return getSessionId(); } });

    addElement(new ResourceInfo() {
      public String getPrompt() { return "Domain mode"; }
	  // Uses the constructor parameter, which holds the same value stored in the mode field.
	  public String getValue() { return SessionType.isInnerStationDomainMode(mode)? "Inner-Station" : "Inter-Station";} });

    addElement(new ResourceInfo() {
      public String getPrompt() { return "Delivery mode"; }
      public String getValue() { return SessionType.isDeliveryPushMode(mode)? "PUSH" : "PULL"; } });

    // ClientInfo is itself added as a registry element only when one was given.
    if(info != null) addElement(info);

    addElement(new ResourceInfo() {
      public String getPrompt() { return "Waiting request messages"; }
      public String getValue() { return "" + _queueRequest.size(); } });

    addElement(new ResourceInfo() {
      public String getPrompt() { return "Deliverable"; }
      // "Terminated" takes precedence over the deliverable flag once term() has run.
      public String getValue() { return terminated? "Terminated" : Boolean.toString(deliverable); } });

    addElement(new ResourceInfo() {
      public String getPrompt() { return "Assign Waiter"; }
      public String getValue() {
        // Empty when nothing is assigned; otherwise shows destination channel, sequence in
        // parentheses and the sender station address.
        if (assignWaiter == null) { return ""; }
        IOIStreamMessageKey key = assignWaiter.getMessage().getMessageKey();
        return key.getDestinationChannel() + "("
            + key.getMessageSequence() + ") from "
            + IPAddress.toString(key.getSenderStationAddress());
      }
    });

    // Registry command that closes the session gracefully through Stop() and safeTerm().
    addElement(new StopSession());
    //----------------------------------------------------------------------

    checkMessageDueExpiredJob = new CheckMessageDueExpiredJob();
    checkMessageDueExpiredJob.addJobHost(new CheckMessageDueExpiredJobHost());
    // put() submits the first run; after that CheckMessageDueExpiredJobHost decides whether the
    // job is submitted again.
    checkMessageDueExpiredJob.put();

  }

  public String getResourceType() {
    return "transceiver";
  }

  public String getResourceId() {
    return getResourceName();
	}

  public short getMode() {
    return mode;
  }

  /**
   * When a close has been reserved and term() has not run yet, the flag is left unchanged and the
   * connection is closed instead of re-enabling delivery; otherwise the flag is stored and a
   * delivery pass runs on the calling thread.
   */
  public void setDeliverable(boolean deliverable) {
    boolean shouldTerm = false;
    synchronized (mutex) {
      if( reservedToTerminate && ! terminated) {
        shouldTerm= true;
      } else {
        this.deliverable = deliverable;
      }
    }

    // terminateConnection runs outside mutex, after the decision has been made under it.
    if(shouldTerm) {
      messageBroker.terminateConnection(connection);
      if(reservedToTerminate)
        logger.info(new StringBuffer("Closing session is ok: (Session=")
                    .append( getSessionId())
                    .append(")")
                    .toString());
    } else {
      // Runs even when the flag was set to false; deliveryReal then returns at once because the
      // session is not deliverable.
      delivery();
    }
  }

  public boolean getDeliverable() { return deliverable; }

  /**
   * Passes the client's result to the message waiting for confirmation and clears it; with no
   * waiter this only clears the field. term() and the due check call it with false.
   */
  public void confirm(boolean confirmed) {
    synchronized (mutex) {
      if (confirmWaiter != null) {
        confirmWaiter.confirm(this, confirmed);
      }
      confirmWaiter = null;
    }
  }

  //----------------------------------------------------------------------
  //
  //   for resource registry
  //
  //----------------------------------------------------------------------
  public void Stop() {
    // Graceful stop: it may only reserve the close if a message is in flight.
    safeTerm();
  }

  /**
   * Uses the client program name when ClientInfo has one, otherwise the session id.
   */
  public String getSessionName() {
    String n = sessionId;
    if(info != null && info.getProgram() != null) n = info.getProgram();
    return n;
  }

  /**
   * Empty string rather than null when there is no connection or no address.
   */
  public String getRemoteHostname() {
    if(connection == null) return "";
    if(connection.getAddress() == null) return "";
    return connection.getAddress().toString();
  }

  /**
   * messageSentCount and messageReceivedCount rise only for stream messages, in logDeliveryCount
   * and logReceivedCount.
   */
  public long getMessageSentCount() { return messageSentCount; }
  public void setMessageSentCount(long messageSentCount) { this.messageSentCount = messageSentCount; }
  public long getMessageReceivedCount() { return messageReceivedCount; }
  public void setMessageReceivedCount(long messageReceivedCount) { this.messageReceivedCount = messageReceivedCount; }

  //----------------------------------------------------------------------

  protected Message getNextMessage() {
    MsgQueue[] qs = null;
    synchronized (msgQueues) {
      // Polling uses this snapshot outside the set's lock; queues registered meanwhile are seen on
      // the next call. An empty set gives null.
      qs = (MsgQueue[])msgQueues.toArray( new MsgQueue[ msgQueues.size()]);
      if(null == qs || 0 == qs.length) return null;
    }

    // Brings the cursor back into range after a hit on the last queue or after the set shrank;
    // e.g. a hit at index 2 of 3 leaves queueIndex 3, which becomes 0 here.
    queueIndex %= qs.length;
    int i = queueIndex;
    Message first = null;
    for (; i < qs.length; i++) {
      first = qs[i].poll();
      if (first != null) {
        queueIndex = i+1;
        return first;
      }
    }

    for (i = 0; i < queueIndex; i++) {
      first = qs[i].poll();
      if (first != null) {
        queueIndex = i+1;
        return first;
      }
    }

    // Reached only when both passes found nothing, so this returns null.
    return first;
  }

  /**
   * Changed only under deliveryLock; see delivery() for the transitions.
   */
  private int deliveryState = DELIVERY_NONE;
  private final Object deliveryLock = new Object();

  /**
   * Lets one thread drain at a time: a call that finds a pass running only marks SCHEDULED, and
   * the running thread then makes one more pass, so any number of overlapping calls become at most
   * one extra pass. Example: A runs, B and C arrive, state becomes SCHEDULED once, A loops once
   * more, then sets NONE.
   */
  public void delivery() {
    if(terminated) return;
    synchronized (deliveryLock) {
      if (DELIVERY_SCHEDULED == deliveryState) {
        return;
      } else if (DELIVERY_RUNNING == deliveryState) {
        deliveryState = DELIVERY_SCHEDULED;
        return;
      }

      deliveryState = DELIVERY_RUNNING;
    }

    while (true) {
      if(terminated) return;
      try {
        // Catching Throwable keeps the loop going, so deliveryState still reaches NONE and later
        // calls are not shut out.
        deliveryReal();
      } catch(Throwable t) {
        logger.error("Unknown error", t);
      }

      synchronized (mutex) {
        // Graceful close after safeTerm reserved it: once the session is deliverable again and
        // nothing is assigned, the connection is closed here.
        if (isDeliverable() && assignWaiter == null && reservedToTerminate) {
          messageBroker.terminateConnection(connection);
        }
      }

      // ensure new messages are delivered
      synchronized (deliveryLock) {
        // A call arrived during this pass, so pass again to pick up the messages it signalled.
        if (deliveryState == DELIVERY_SCHEDULED) {
          deliveryState = DELIVERY_RUNNING;
        } else {
          deliveryState = DELIVERY_NONE;
          break;
        }
      }
    }
  }

  /**
   * Each iteration holds mutex while it decides and acts, and it stops when the session is not
   * deliverable, is terminated, has no message, is waiting on an assignment, or is reserved to
   * close.
   */
  public void deliveryReal() {
    while (true) {
      Message first = null;
      synchronized (mutex) {
        if (getDeliverable() && !terminated) {
          if(null != assignWaiter) {
            // Status 1 leaves the waiter in place and stops, until a later delivery() call;
            // statuses 3 and 4 release it and let a new message be pulled; any other status, such
            // as 2 set by onInterMessageAssignSuccess, keeps it and it is sent in the else branch
            // below.
            if(! assignWaiter.isExpired()) {
              switch(assignWaiter.getStatus()) {
                case 1: return;
                case 3:
                case 4:
                  assignWaiter.reset();
                  assignWaiter = null;
                  break;
              }
            } else {
              // An expired waiter is logged, reset and dropped, then the loop pulls the next
              // message.
              logExpiredMessage(assignWaiter);
              assignWaiter.reset();
              assignWaiter = null;
            }
          }

          if( null == assignWaiter) {
            // After a close is reserved, no new message is taken, so the session can go idle and
            // be closed.
            if(reservedToTerminate) return;
            first = getNextMessage();

            if (first == null) {
              return;
            }
            // A message already at status 4, the value the assign-failed path sets, has been
            // polled off its queue and is skipped without a reset.
            if(first.getStatus() == 4 ) {
              continue;
            }
            // Replies skip assignment and do not clear deliverable; they are matched to a pending
            // request, written and confirmed at once.
            if (DeliveryType.isReply(first.getMessage().getMessageKey().getDeliveryType())) {
              processReply((StreamSendMessage)first.getMessage());
              first.confirm(this, true);
            } else {
              // On success the message becomes the waiter, and the next iteration checks its
              // status before it is sent; on failure it is reset.
              if(true == first.tryAssign(this)) {
                assignWaiter = first;
              } else first.reset();
            }
          } else {
            // A write failure ends this pass; the message's confirm handling has already run in
            // sendAssignedMessage's finally block.
            try {
              sendAssignedMessage();
            } catch (Exception e) {
              logger.warn("Socket is closed!", e);
              return;
            }
          }
          // After a send, deliverable is false, so the next iteration falls through to the return.
          continue;
        }
      }
      return;
    }
  }

  /**
   * Recorded time that checkPingTimeout compares against the client's ping timeout.
   */
  public void ping() {
    lastPingtime = System.currentTimeMillis();
  }

  /**
   * Writes a success acknowledgement with sequence -1; any failure closes the connection and
   * removes the session from the broker.
   */
  public void sendPing() {
    try {
      ResAck resmsg = new ResAck();
      resmsg.getMessageKey().setMessageSequence(-1L);
      resmsg.setCode(ResponseCode.IOIX_SUCCESS);
      resmsg.setDescription(ResponseCode.getCodeMessage(ResponseCode.IOIX_SUCCESS));

      IOIPacket packet = new IOIPacket();
      packet.setKey(resmsg.getMessageKey());
      packet.setBody(resmsg);
      connection.write(packet);
    } catch (Exception e) {
      messageBroker.terminateConnection(connection);
      messageBroker.removeSession(this);
	  }
  }

  /**
   * Clears deliverable first, so nothing more is sent until the client calls setDeliverable(true).
   * The correlation station address is copied from the key's sender before the write.
   */
  private void sendAssignedMessage() {
      synchronized (mutex) {
        deliverable = false;
        ((StreamSendMessage) assignWaiter.getMessage())
            .setCorrelationStationAddr(assignWaiter.getMessage().getMessageKey().
                                       getSenderStationAddress());

        // Without a connection the message is confirmed as failed and the waiter is left to
        // deliveryReal's status checks.
        if (connection == null) {
          assignWaiter.confirm(this, false);
          return;
        }

        // The finally block runs its confirm bookkeeping even when the write throws; the exception
        // then goes up to deliveryReal and skips the count and the clearing below.
        try {
          sendDirectMessageToConnection((StreamSendMessage) assignWaiter.getMessage());
        }
        finally {
          // Messages that need a client confirmation are parked in confirmWaiter; others are
          // confirmed as delivered right away.
          if (assignWaiter.confirmRequired()) {
            assignWaiter.confirmMakeReady();
            confirmWaiter = assignWaiter;
          }
          else {
            assignWaiter.confirm(this, true);
          }
        }
        logDeliveryCount(assignWaiter.getMessage());
        assignWaiter = null;
      }
  }

  /**
   * Records a pending request by correlation sequence with its absolute expiry time in
   * milliseconds; returns the expiry it replaced, or null, as Hashtable.put does. processReply
   * later consumes the entry.
   */
  public Object putRequest( Long correlationMsgSeq, Long expireTime) {
    synchronized (_queueRequest) {
      return _queueRequest.put( correlationMsgSeq, expireTime);
    }
  }

  /**
   * Three outcomes: an idle session closes at once; a second call after a reservation aborts at
   * once; otherwise the close is reserved, or done at once when only reply channels are tuned, and
   * a delivery pass runs so an idle session closes from delivery().
   */
  public void safeTerm() {
    synchronized (mutex) {
      if (terminated) {
        return;
      }

      // Idle means deliverable with no assigned message, so no send is cut off.
      if (deliverable && assignWaiter == null) {
        deliverable = false;
        messageBroker.terminateConnection(connection);
        logger.info(new StringBuffer("Closed session(Session=")
                .append(getSessionId())
                .append(")")
                .toString());
        return;
      }

      // A repeated stop request does not wait for the in-flight message.
      if (reservedToTerminate) {
        if(reservedToTerminate) logger.info(new StringBuffer("Abort session(Session=")
                    .append(getSessionId())
                    .append(")")
                    .toString());
        messageBroker.terminateConnection(connection);
        return;
      }

      // a client that tunes no channel is closed right away
      if (getTuneChannelCount() == 0) {
        messageBroker.terminateConnection(connection);
      }

      // The reservation is set even when the connection was just closed above.
      reservedToTerminate = true;
      logger.info(new StringBuffer("Reserve session to close on next 'get message': (Session=")
                  .append(getSessionId())
                  .append(")")
                  .toString());
    }
    // Runs outside mutex, because delivery() takes deliveryLock and then mutex on its own.
    delivery();
  }

  /**
   * Unicast entries that ChannelID reports as reply channels are not counted; the other three
   * lists count in full. Example: unicast holds one normal and one reply channel and multicast
   * holds one channel, so the count is 2.
   */
  private int getTuneChannelCount() {

    int count = 0;

    for(String c : tunedUnicastChannels){
      if (!ChannelID.isReplyChannel(c)) count++;
    }
    count += tunedMulticastChannels.size();
    count += tunedGUnicastChannels.size();
    count += tunedGMulticastChannels.size();
    return count;
  }

  /**
   * Synchronized on this, the same monitor as the tune methods, and it runs only once because of
   * terminated. The finally block always removes the session from the broker and releases both
   * waiters, even if a step above failed.
   */
  public synchronized void term() {
    if (terminated) {
      return;
    }
    // Set before teardown, so delivery, tune calls and isAvailableConsumer see the session as gone
    // right away.
    terminated = true;
    try {
      if (null != connection) {
        connection.close();
      }
      setConnection(null);

      untuneAllChannels();

      if (null != checkMessageDueExpiredJob) { checkMessageDueExpiredJob.cancel(); checkMessageDueExpiredJob = null; }
      synchronized (_queueRequest) { _queueRequest.clear(); }

      logger.info(getCondition());
      broadcastSessionTermEvent();

    } catch (Exception e) {
      // Teardown stops at the first failing step; the finally block below still runs.
      Tracker.error("IOIS202E", "IOISession", "term", e);
    } finally {
      messageBroker.removeSession(this);
      synchronized (mutex) {
        if (assignWaiter != null) {
          assignWaiter.reset();
          assignWaiter = null;
        }
        if (confirmWaiter != null) {
          // confirm() takes mutex again, which is allowed because Java monitors are reentrant; it
          // sends a negative result to the waiting message.
          confirm(false);
          confirmWaiter = null;
        }
      }
    }
  }

  /**
   * Drains each list from the front and unregisters every channel from its queue manager;
   * guaranteed channels are also untuned from their QueueService queue when it still exists. A
   * QueueException stops the drain, leaves the rest listed and goes up to term().
   */
  private void untuneAllChannels() throws QueueException {
    while (tunedMulticastChannels.size() > 0) {
      String channel = tunedMulticastChannels.remove(0);
      messageBroker.getMulticastMsgQueueManager().unregister(channel, this);
    }

    while (tunedUnicastChannels.size() > 0) {
      String channel = tunedUnicastChannels.remove(0);
      messageBroker.getUnicastMsgQueueManager().unregister(channel, this);
    }

    // for queue service
    while (tunedGUnicastChannels.size() > 0) {
      String channel = tunedGUnicastChannels.remove(0);
      messageBroker.getGuaranteedUnicastMsgQueueManager().unregister(channel, this);
      Queue q = QueueService.getQueue(channel);
      if(q != null) q.untune(sessionId);
    }

    while (tunedGMulticastChannels.size() > 0) {
      String channel = tunedGMulticastChannels.remove(0);
      messageBroker.getGuaranteedMulticastMsgQueueManager().unregister(channel, this);
      Queue q = QueueService.getQueue(channel);
      if(q != null) q.untune(sessionId);
    }

  }

  /**
   * Announces the end of the session through the inter-station broker.
   */
  private void broadcastSessionTermEvent() {
    StreamSendMessage msg = createTermEventMessage();
    messageBroker.getInterMessageBroker().put(msg);
  }

  /**
   * Builds a delivery-type-2 message to the session-term event channel, with the session id in the
   * key and as the body bytes in the platform default charset, a TTL of 10000 and an empty
   * information table.
   */
  private StreamSendMessage createTermEventMessage() {
    IOIStreamMessageKey key = new IOIStreamMessageKey();
    key.setDeliveryType((short) 2);
    key.setDestinationChannel("/system/event/session/term");
    key.setSessionID(getSessionId());
    StreamSendMessage msg = new StreamSendMessage(key);
    msg.setTtl(10000L);
    msg.setData(getSessionId().getBytes());
    msg.setInformation(new Hashtable());
    return msg;
  }

  /**
   * Builds one log line with the sent counters and then the received counters, each set sorted by
   * key, e.g. "Terminated session condition(Session:s1, A:3, B:5)".
   */
  private String getCondition() {
    StringBuffer f = new StringBuffer();
    f.append("Terminated session condition(Session:").append(sessionId);
    Enumeration keys;
    Object key;
    Object value;
    if (! sentStreamStatus.isEmpty()) {
      keys = sentStreamStatus.keys();
      TreeSet temp = new TreeSet(); // 항상 같은 순서로 나오도록 정렬
      while (keys.hasMoreElements()) {
        temp.add(keys.nextElement());
      }
      // Takes the smallest remaining key each time; TreeSet.first() throws NoSuchElementException
      // when the set is empty, which ends the loop.
      while (true) {
        try {
          key = temp.first();
          value = sentStreamStatus.get(key);
          f.append(", ").append(key).append(":").append(value);
          temp.remove( key);
        } catch (NoSuchElementException ignore)  { break;}
      }
    }
    if (!receivedStreamStatus.isEmpty()) {
      keys = receivedStreamStatus.keys();
      TreeSet temp = new TreeSet(); // 항상 같은 순서로 나오도록 정렬
      while (keys.hasMoreElements()) {
        temp.add(keys.nextElement());
      }
      while (true) {
        try {
          key = temp.first();
          value = receivedStreamStatus.get(key);
          f.append(", ").append(key).append(":").append(value);
          temp.remove( key);
        } catch (NoSuchElementException ignore)  { break;}
      }
    }
    f.append(")");
    return f.toString();
  }

  /**
   * Delivers a reply only when its correlation sequence has a pending request that has not
   * expired. Removing the entry first means a second reply with the same sequence is dropped as
   * unknown. Failures are logged with the exception message only.
   */
  public void processReply(StreamSendMessage reply) {
    try {
      // deliver reply
      Long expireTime = null;
      synchronized (_queueRequest) {
        expireTime = (Long) _queueRequest.remove( new Long(reply.getCorrelationMsgSeq()));
      }
      if (null == expireTime) {
        logger.warn(new StringBuffer("[REPLY DROP - might be timed out '" +
                                     sessionId + "]\n" + reply));
        return;
      }
      // Expiry equal to now already counts as timed out; e.g. expiry 1000 and now 1000 drops the
      // reply.
      if (expireTime.longValue() <= System.currentTimeMillis()) {
        logger.warn(new StringBuffer("[REPLY DROP - timed out '" + sessionId + "]\n" + reply));
      } else {
        sendDirectMessageToConnection(reply);
        logDeliveryCount(reply);
      }
    } catch(Exception e) {
      logger.error(e.getMessage());
    }
  }

  /**
   * Writes the message as a packet keyed by its own message key, then traces it only when trace
   * logging is on and the message is not a system message.
   */
  private void sendDirectMessageToConnection(StreamSendMessage message) {
    IOIPacket packet = new IOIPacket();
    packet.setKey(message.getMessageKey());
    packet.setBody(message);

    connection.write(packet);
    if( traceLogger.isInfoEnabled() && ! LogUtil.isSystemMessage(message)) {
      traceLogger.info(
          "[SENT '" + getSessionId() + "'] ||" + " [" + getSessionName() +
          "," + getRemoteHostname() +
          "] || " + message);
    }
  }

  /**
   * Stream messages are keyed by delivery type name and also raise messageSentCount; any other
   * message is keyed by its class name after the last '.', e.g. a.b.Foo gives "Foo". Locks the map
   * so the read and the put count as one step.
   */
  public void logDeliveryCount(IOIStreamMessage msg) {
    synchronized (sentStreamStatus) {
    String key = null;
    if (msg.getMessageKey().getMessageStreamID() == StreamSendMessage.__stream_message_id__) {
      key = DeliveryType.toString(msg.getMessageKey().getDeliveryType());
      messageSentCount++;
    } else {
      key = msg.getClass().getName().substring(msg.getClass().getName().lastIndexOf('.') +
          1);
    }
    // A new key starts at 0, so its first message records 1.
    Long count = sentStreamStatus.get(key);
    if (null == count) {
      count = new Long(0);
    }
    sentStreamStatus.put(key, new Long(count.longValue() + 1));
    }
  }

  /**
   * Same scheme as logDeliveryCount, for incoming messages and messageReceivedCount.
   */
  public void logReceivedCount(IOIStreamMessage msg) {
    synchronized (receivedStreamStatus) {
    String key = null;
    if (msg.getMessageKey().getMessageStreamID() == StreamSendMessage.__stream_message_id__) {
      key = DeliveryType.toString(msg.getMessageKey().getDeliveryType());
      messageReceivedCount++;
    } else {
      key = msg.getClass().getName().substring(msg.getClass().getName().lastIndexOf('.') +
          1);
    }

    Long count = receivedStreamStatus.get(key);
    if (null == count) {
      count = new Long(0);
    }
    receivedStreamStatus.put(key, new Long(count.longValue() + 1));
    }
  }

  /**
   * Synchronized on this, like term(), so tuning cannot overlap teardown. It requires a valid,
   * static channel name not already tuned, and records it before registering with the unicast
   * queue manager.
   */
  public synchronized void tuneUnicastChannel(String channel) throws StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      if (!ChannelID.isStaticChannelName(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid unicast channel id");
      }
      for (int i = 0; i < tunedUnicastChannels.size(); i++) {
        if (tunedUnicastChannels.get(i).equals(channel)) {
          throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_DUPLICATED,
                                      "Channel '" + channel + "' duplicated");
        }
      }
      tunedUnicastChannels.add(channel);
      messageBroker.getUnicastMsgQueueManager().register(channel, this);
      logTuneEvent(channel, "U");
    } catch (StationXException xe) {
      // StationXException passes through unchanged so its response code survives; any other
      // exception is wrapped.
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * Same as the unicast case but without the static-name rule.
   */
  public synchronized void tuneMulticastChannel(String channel) throws StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      for (int i = 0; i < tunedMulticastChannels.size(); i++) {
        if (tunedMulticastChannels.get(i).equals(channel)) {
          throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_DUPLICATED,
                                      "Channel '" + channel + "' duplicated");
        }
      }
      tunedMulticastChannels.add(channel);
      messageBroker.getMulticastMsgQueueManager().register(channel, this);
      logTuneEvent(channel, "M");
    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * The guaranteed queue must already exist in QueueService (code 463 when not); the session id is
   * tuned on that queue before the channel is recorded and registered.
   */
  public synchronized void tuneGuaranteedUnicastChannel(String channel) throws
      StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      if (!ChannelID.isStaticChannelName(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID,
                                    "Invalid guaranteed unicast channel id");
      }
      Queue q = QueueService.getQueue(channel);
      if (null == q) {
        throw new StationXException(463,
                                    "Guaranteed unicast queue not exist, channel:" + channel);
      }
      q.tune(sessionId);

      tunedGUnicastChannels.add(channel);
      messageBroker.getGuaranteedUnicastMsgQueueManager().register(channel, this);
      logTuneEvent(channel, "GU");
    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * Like the guaranteed unicast case, with no static-name rule and code 464 for a missing queue.
   */
  public synchronized void tuneGuaranteedMulticastChannel(String channel) throws
      StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {

      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      Queue q = QueueService.getQueue(channel);
      if (q == null) {
        throw new StationXException(464,
                                    "Guaranteed multicast queue not exist, channel:" + channel);
      }

      q.tune(sessionId);
      tunedGMulticastChannels.add(channel);
			messageBroker.getGuaranteedMulticastMsgQueueManager().register(channel, this);
      logTuneEvent(channel, "GM");
    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * Removes the first matching entry and unregisters it; a channel that was never tuned raises
   * IOIX_CHANNEL_NOT_EXIST.
   */
  public synchronized void untuneUnicastChannel(String channel) throws StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      if (!ChannelID.isStaticChannelName(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid unicast channel id");
      }
      for (int i = 0; i < tunedUnicastChannels.size(); i++) {
        if (tunedUnicastChannels.get(i).equals(channel)) {
           tunedUnicastChannels.remove(i);
				   messageBroker.getUnicastMsgQueueManager().unregister(channel, this);
           logUnuneEvent(channel, "U");
           return;
        }
      }
      throw new StationXException(ResponseCode.IOIX_CHANNEL_NOT_EXIST,
                                  "Request channel not exist");
    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * Same as untuneUnicastChannel without the static-name rule.
   */
  public synchronized void untuneMulticastChannel(String channel) throws StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }

      for (int i = 0; i < tunedMulticastChannels.size(); i++) {
        if (tunedMulticastChannels.get(i).equals(channel)) {
          tunedMulticastChannels.remove(i);
					messageBroker.getMulticastMsgQueueManager().unregister(channel, this);
					logUnuneEvent(channel, "M");
					return;
        }
      }
      throw new StationXException(ResponseCode.IOIX_CHANNEL_NOT_EXIST,
                                  "Request channel not exist");
    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * List removal and unregistration happen before the queue checks, so a missing queue or a
   * session not tuned on it raises an error after the channel is already dropped here. A channel
   * that is not in the list returns without error.
   */
  public synchronized void untuneGuaranteedUnicastChannel(String channel) throws
      StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {
      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID,
                                    "Invalid unicast channel id");
      }

      for (int i = 0; i < tunedGUnicastChannels.size(); i++) {
        if (tunedGUnicastChannels.get(i).equals(channel)) {
          tunedGUnicastChannels.remove(i);
          messageBroker.getGuaranteedUnicastMsgQueueManager().unregister(channel, this);
          Queue q = QueueService.getQueue(channel);
          if (q == null) {
            throw new StationXException(463,
                                        "Guaranteed unicast queue exist, channel:" + channel);
          }
          if (!q.isTune(sessionId)) {
            throw new StationXException(ResponseCode.IOIX_SESSION_NOT_ALLOWED,
                                        "Session Not Allowed:" + channel);
          }
          q.untune(sessionId);
          logUnuneEvent(channel, "GU");
          return;
        }
      }

    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  /**
   * Same steps as untuneGuaranteedUnicastChannel, for the guaranteed multicast list.
   */
  public synchronized void untuneGuaranteedMulticastChannel(String channel) throws
      StationXException {
    if (terminated) {
      throw new StationXException(402, "Session Terminated");
    }
    try {

      if (!ChannelID.checkValidation(channel)) {
        throw new StationXException(ResponseCode.IOIX_CHANNEL_ID_INVALID, "Invalid channel id");
      }
      for (int i = 0; i < tunedGMulticastChannels.size(); i++) {
        if (tunedGMulticastChannels.get(i).equals(channel)) {
        tunedGMulticastChannels.remove(i);
        messageBroker.getGuaranteedMulticastMsgQueueManager().unregister(channel, this);
          Queue q = QueueService.getQueue(channel);
          if (q == null) {
            throw new StationXException(463,
                                        "Guaranteed unicast queue exist, channel:" + channel);
          }
          if (!q.isTune(sessionId)) {
            throw new StationXException(ResponseCode.IOIX_SESSION_NOT_ALLOWED,
                                        "Session Not Allowed:" + channel);
          }
          q.untune(sessionId);
          logUnuneEvent(channel, "GM");
          return;
        }
      }

    } catch (StationXException xe) {
      throw xe;
    } catch (Exception e) {
      throw new StationXException(e);
    }
  }

  public String toString() {
    return "IOISession_" + sessionId;
  }

  /**
   * One host shared by every arrival job of this session.
   */
  ArrivedMsgDelegate arrivedMsgDelegate = new ArrivedMsgDelegate();
  /**
   * Looks at the head of the notifying queue: when it is a reply, the queue is drained through
   * processReply right away; otherwise a normal delivery pass runs.
   */
  class ArrivedMsgDelegate implements JobHost {
    public void serve(Job job) {
      ArrivedMsgDelegateJob ajob = (ArrivedMsgDelegateJob)job;
      MsgQueue queue = ajob.queue;

      Message msg = queue.peek();
      // The queue may already be empty when the job runs, for example when an earlier delivery
      // pass drained it.
      if (msg == null) {
        return;
      }

      if (DeliveryType.isReply(msg.getMessage().getMessageKey().getDeliveryType())) {
        msg = queue.poll();
        while (msg != null) {
          processReply((StreamSendMessage)msg.getMessage());
          msg.confirm(IOISession.this, true);
          msg = queue.poll();
        }
      } else {
        delivery();
      }
    }
  }

  class ArrivedMsgDelegateJob extends Job {
    MsgQueue queue;
    ArrivedMsgDelegateJob(MsgQueue queue) {
      super(null);
      // Every arrival job is served by this session's arrivedMsgDelegate.
      addJobHost(arrivedMsgDelegate);
      this.queue = queue;
    }
  }

  /**
   * Queue callback for new messages; delivery() collapses overlapping passes that these jobs
   * start.
   */
  public void msgArrived(MsgQueue issuer) {
    // handled on a job instead of the caller's thread
    ArrivedMsgDelegateJob ajob = new ArrivedMsgDelegateJob(issuer);
    ajob.put();
  }

  public void msgAssigned(MsgQueue issuer, Message msg) {
  }

  /**
   * The destination argument is not used; only the queue set changes, under its own lock.
   */
  public void registered(MsgQueue queue,
                         @SuppressWarnings("unused")
                         Object destination) {
    synchronized(msgQueues) {
      msgQueues.add( queue);
    }
  }

  public void unregistered(MsgQueue queue,
                           @SuppressWarnings("unused")
                           Object destination) {
    synchronized(msgQueues) {
      msgQueues.remove( queue);
    }
  }

  public String getConsumerId() { return getSessionId(); }
  /**
   * A terminated session reports itself as no longer able to consume.
   */
  public boolean isAvailableConsumer() { return ! terminated; }

  /**
   * Adapts a snapshot of the registered queues to Resource through the adapter manager, makes this
   * session their parent, and leaves out queues with no adapter.
   */
  protected Enumeration getAdditionResource() {
    Object[] list = null;
    synchronized(msgQueues) {
      list = msgQueues.toArray();
    }

    Vector v = new Vector();
    for(int i = 0; i < list.length; i++) {
      Resource adapter = (Resource)Framework.getAdapterManager().getAdapter(list[i], Resource.class);
      if (adapter != null) {
        adapter.setParent(this);
        v.add(adapter);
      }
    }
    return v.elements();
  }

  /**
   * Returns the four channel tables and the sent/received counter maps for the registry, or null
   * after logging an error.
   */
  public Enumeration getAdditionInfo() {
    Vector v = new Vector();
    Enumeration enumeration = null;
    try {
      // toArray copies the list, so each table shows the channels tuned at the time of this call.
      v.add(new ChannelInformation("Unicast channels", tunedUnicastChannels.toArray()));
      v.add(new ChannelInformation("Multicast channels", tunedMulticastChannels.toArray()));
      v.add(new ChannelInformation("Guaranteed unicast channels", tunedGUnicastChannels.toArray()));
      v.add(new ChannelInformation("Guaranteed multicast channels", tunedGMulticastChannels.toArray()));

      v.add(new ResourceMapSupport("Sent messages", sentStreamStatus, "Type of message", "Count"));
      v.add(new ResourceMapSupport("Received messages", receivedStreamStatus, "Type of message", "Count"));

      if (null == enumeration) {
        return v.elements();
      } else {
        return EnumAdder.addEnums(enumeration, v.elements());
      }
    } catch (Exception e) {
      Tracker.error("IOIS231E", "IOISession", "getAdditionInfo", e);
    }
    return null;
  }

  //--------------------------------------------------------------------------
  //
  //   for resource registry
  //
  //--------------------------------------------------------------------------
  class ChannelInformation extends ResourceInfotable {
    private Object[] channels = null;
    private String prompt = null;

    /**
     * A table with one row per channel, a single column, no header and an empty summary value.
     */
    public ChannelInformation(String prompt, Object[] channels) {
      this.channels = channels;
      this.prompt = prompt;
    }

    public String getPrompt() {
      return prompt;
    }

    public String getValue() {
      return "";
    }

    /**
     * Rows are created on demand and read the channel array when asked.
     */
    public ResourceRecord get(int i) {
      return new Record(i);
    }

    public int size() {
      return channels.length;
    }

    public ResourceHeader getHeader() {
      return null;
    }

    class Record extends ResourceRecord {
      int i = 0;
      public Record(int i) {
        this.i = i;
      }

      /**
       * Column 0 is the channel name; any other column is empty.
       */
      public String get(int j) {
        return (j == 0) ? channels[i].toString() : "";
      }

      public int size() {
        return 1;
      }
    }

  }


  //--------------------------------------------------------------------------
  class StopSession extends ResourceCommand {
    public StopSession() { }

    /**
     * Same graceful path as Stop(), so a busy session is only reserved to close.
     */
    public void doCommand() {
      IOISession.this.Stop();
    }

    public String getName() {
      return "Stop session";
    }

	public String getPath() {
		return "stopsession";
	}

    public String getDescription() {
      return "Terminate this session intentionally";
    }
  }

  class CheckMessageDueExpiredJob extends Job {
    /**
     * Passed to Job as its delay, and used again by the host as the gap between runs.
     */
    public static final int DELAY = 5000;

    public CheckMessageDueExpiredJob() {
      super(null, DELAY);
    }

    /**
     * Label for this session's checker in job listings.
     */
    public String getJobSubject() {
      return "/IOISession$RequestQueueExpireJob (session:" + sessionId + ")";
    }
  }

  class CheckMessageDueExpiredJobHost implements JobHost{

    /**
     * Returns without rescheduling when the job is of another type, the session is terminated or
     * no connection is set. Otherwise it runs the three checks in order and always schedules the
     * next run, even if a check throws.
     */
    public void serve(Job job) {
      if(! (job instanceof CheckMessageDueExpiredJob)
		   || terminated
           || null == getConnection()) {
        return;
      }

      try {
        checkPendingRequestDueIsExpired();
        checkConfirmWaiterDueExpired();
        checkPingTimeout();

      } finally {
        // Schedules by absolute time: now plus 5000.
        job.setJobSchedule(System.currentTimeMillis() + CheckMessageDueExpiredJob.DELAY);
        job.put();
      }
    }
  }

  /**
   * No ClientInfo or a timeout of 0 turns the check off. Example: timeout 30000 and last ping at
   * 100000 closes the connection once the clock passes 130000.
   */
  private void checkPingTimeout() {
    long pingTimeout = (info == null) ? 0 : info.getPingTimeout();
    if (pingTimeout > 0 && System.currentTimeMillis() > lastPingtime + pingTimeout) {
      messageBroker.terminateConnection(connection);
      logger.info("ping timeout: " + getSessionName() + " (" + getSessionId() + ")");
    }
  }

  /**
   * Drops requests whose expiry is not after now; a reply arriving later for one of them is logged
   * as "might be timed out" by processReply.
   */
  private void checkPendingRequestDueIsExpired() {
    synchronized (_queueRequest) {
      Enumeration keys = _queueRequest.keys();
      while (keys.hasMoreElements()) {
        Long correlationMsgSeq = (Long)keys.nextElement();
        if (((Long)_queueRequest.get(correlationMsgSeq)) .longValue() <= System.currentTimeMillis()) {
          _queueRequest.remove(correlationMsgSeq);
        }
      }
    }
  }

  /**
   * A confirm due of 0 or less means no deadline; past a positive deadline the waiting message
   * gets a negative confirm.
   */
  private void checkConfirmWaiterDueExpired() {
    synchronized (mutex) {
      if (null != confirmWaiter && 0 < confirmWaiter.getConfirmDue() &&
          System.currentTimeMillis() > confirmWaiter.getConfirmDue()) {
        confirm(false);
      }
    }
  }

  /**
   * Inter-station assignment accepted: status 2, which deliveryReal then sends.
   */
  public void onInterMessageAssignSuccess(MessageAssignedMessage assignedMessage) {
    changeAssignWatingMessageStatusIfValid(assignedMessage, 2);
  }

  /**
   * Inter-station assignment refused: status 4, which deliveryReal releases.
   */
  public void onInterMessageAssignFailed(MessageAssignedMessage failedMessage) {
    changeAssignWatingMessageStatusIfValid(failedMessage, 4);
  }

  /**
   * Changes the waiter only when it is an InterStreamMessage matching the notice; a mismatch is
   * logged. Either way a delivery pass runs, so a status change is acted on right away.
   */
  private void changeAssignWatingMessageStatusIfValid(MessageAssignedMessage valid, int status){
    synchronized(mutex){
      InterStreamMessage waiter = getAssignWaiterAsInterStreamMessage();
      if(waiter != null && validateInterStreamMessage(waiter,valid)){
          waiter.setStatus(status);
      }   else {
        logger.error("no assign waiter: " + getSessionId());
      }
    }
    delivery();
  }

  /**
   * mutex is reentrant, so calling this under mutex is allowed.
   */
  private InterStreamMessage getAssignWaiterAsInterStreamMessage(){
    synchronized(mutex){

      if(assignWaiter == null)  return null;

      if (assignWaiter instanceof InterStreamMessage) {
        return (InterStreamMessage)assignWaiter;
      } else {
        return null;
      }
    }
  }

  /**
   * Matches on destination channel, message sequence id and sending node.
   */
  private boolean validateInterStreamMessage(InterStreamMessage message,
                                             MessageAssignedMessage assignedMessage){

    return
     message.getDestinationChannel().equals( assignedMessage.getDestinationChannelName()) &&
     message.getMessageSequenceID() == assignedMessage.getRequestedMessageId() &&
     assignedMessage.getSender().equals(message.getSourceNode()) ;
  }

  /**
   * The message is cast to StreamSendMessage first, and only InnerStreamMessage waiters are
   * logged, to both the class and the trace logger.
   */
  private void logExpiredMessage(Message message) {
    StreamSendMessage m = (StreamSendMessage)message.getMessage();
    if (message instanceof InnerStreamMessage) {
      logger.info( "[Message expired in " + getSessionId() + "] " + m.getMessageKey().getDestinationChannel());
      traceLogger.info("[EXPIRED in Inner " + m.getMessageKey().getDestinationChannel() + "] " + m.toString());
    }
  }


  /**
   * Tune events for channels under the "/_REPL_/" prefix are not logged.
   */
  private void logTuneEvent(String channel, String arg) {
    if(! isReplyChannel(channel)) {
      logger.info("[" + sessionId + "] TUNE(" + arg + ") '" + channel +"'");
    }
  }

  private void logUnuneEvent(String channel, String arg) {
    if(! isReplyChannel(channel)) {
      logger.info("[" + sessionId + "] UNTUNE(" + arg + ") '" + channel +"'");
    }
  }

  /**
   * A null channel is not a reply channel.
   */
  private boolean isReplyChannel(String channel) {
    if(channel != null) return channel.startsWith("/_REPL_/");
    return false;
  }

  // for jmx mbean
  public boolean isDeliverable() { return deliverable; }

  /**
   * creationTime and lastAccessedTime come from Session.
   */
  public long getCreateTime() { return creationTime; }

  public long getLastAccessTime() { return lastAccessedTime; }

  /**
   * Any failure, including no connection, gives "N/A"; InetAddress.getHostName may do a reverse
   * name lookup.
   */
  public String getHostname() {
    try {
      return connection.getSocketChannel().socket().getInetAddress().getHostName();
    } catch(Exception ignore) { }
    return "N/A";
  }

  /**
   * -1 when the socket cannot be reached.
   */
  public int getPort() {
    try {
      return connection.getSocketChannel().socket().getPort();
    } catch(Exception ignore) { }
    return -1;
  }

  public String getProgram() { return info.getProgram(); }

  public String getVersion() { return info.getVersion(); }

  public String getPlatform() { return info.getPlatform(); }

  public long getPingTimeout() { return info.getPingTimeout(); }

  public long getPingInterval() { return info.getPingInterval(); }

  public String getFilterableString() {
    if(info != null) return info.getProgram();
    return sessionId;
  }

  /**
   * Each call returns a new array copy of the list.
   */
  public String[] getUnicastChannels() {
    return tunedUnicastChannels.toArray(new String[tunedUnicastChannels.size()]);
  }

  public String[] getMulticastChannels() {
    return tunedMulticastChannels.toArray(new String[tunedMulticastChannels.size()]);
  }

  public String[] getGUnicastChannels() {
    return tunedGUnicastChannels.toArray(new String[tunedGUnicastChannels.size()]);
  }

  public String getOs() { return info.getOs(); }

  public String getUrl() { return info.getUrl(); }

  public String getAutoRecovery() { return info.getAutoRecovery(); }

  public String getResendOnError() { return info.getResendOnError(); }

  /**
   * Returns 0 unless a counter was stored under exactly this key by logReceivedCount, which uses
   * DeliveryType.toString or a class name as the key.
   */
  public long getReceivedUnicast() {
    Long v = receivedStreamStatus.get("Unicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getReceivedMulticast() {
    Long v = receivedStreamStatus.get("Multicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getReceivedGUnicast() {
    Long v = receivedStreamStatus.get("Guaranteed Unicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getReceivedRequest() {
    Long v = receivedStreamStatus.get("Request TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getReceivedReply() {
    Long v = receivedStreamStatus.get("Reply TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  /**
   * Same lookup rule for the sent counters written by logDeliveryCount.
   */
  public long getSentUnicast() {
    Long v = sentStreamStatus.get("Unicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getSentMulticast() {
    Long v = sentStreamStatus.get("Multicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getSentRequest() {
    Long v = sentStreamStatus.get("Request TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getSentReply() {
    Long v = sentStreamStatus.get("Reply TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  public long getSentGUnicast() {
    Long v = sentStreamStatus.get("Guaranteed Unicast TCPMessage");
    if(v == null) v = new Long(0);
    return v.longValue();
  }

  // << for jmx mbean
}
