/*
 * Handles the stream send-message request. handleRequest builds a ResAck from a clone of the
 * incoming key, stamps this broker's node ID on the message key as sender, and picks one of four
 * private delivery paths by the key's delivery type. The code returned by that path goes into the
 * ack. The two guaranteed paths look up a queue by destination channel and add the message only
 * when the session's domain mode matches the queue's. The multicast and unicast paths hand the
 * message to the message broker, and the unicast path can instead answer a request itself through
 * the session. The constructor registers resource entries that report the call counter and the
 * last access time.
 */
package com.quavotia.oneoone.stationx.handler;

import com.quavotia.oneoone.framework.resource.ResourceInfo;
import com.quavotia.oneoone.framework.service.ServiceException;
import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;
import com.quavotia.oneoone.stationx.guaranteed.QueueService;
import com.quavotia.oneoone.stationx.guaranteed.file.FileQueue;
import com.quavotia.oneoone.stationx.message.impl.InnerStreamMessage;
import com.quavotia.oneoone.stationx.queue.model.MsgConsumerNotFoundException;
import com.quavotia.oneoone.stationx.session.IOISession;
import com.quavotia.oneoone.stationx.transport.IOIRequestImpl;
import com.quavotia.oneoone.stationx.transport.IOIResponseImpl;
import com.quavotia.oneoone.stationx.transport.Request;
import com.quavotia.oneoone.stationx.transport.Response;
import com.quavotia.oneoone.stationx.transport.ResponseCode;
import com.quavotia.oneoone.stationx.transport.parser.DeliveryType;
import com.quavotia.oneoone.stationx.transport.parser.IOIStreamMessageKey;
import com.quavotia.oneoone.stationx.transport.parser.ResAck;
import com.quavotia.oneoone.stationx.transport.parser.SessionType;
import com.quavotia.oneoone.stationx.transport.parser.StreamSendMessage;
import com.quavotia.oneoone.stationx.transport.parser.Transformer;
import com.quavotia.oneoone.stationx.util.LogUtil;

import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/** stream message. sendMessage-1001 */
public class StreamSendMessageHandler extends BaseHandler {
	/**
	 * Compared case-insensitively in sendUnicast: an inner-mode request to this channel that no
	 * consumer accepts gets a reply carrying the broker's session count for a named session,
	 * instead of the not-found reply.
	 */
	private final static String DEFAULT_CHANNEL_CONCURRENT_INFO = "/_CONCURRENT/INFO_";

	/**
	 * Read live by the "Service count" resource entry each time it is queried.
	 */
	private long serviceCount;
	/**
	 * Epoch milliseconds of the latest handleRequest call. It stays 0 until the first call, so
	 * before then the resource entry shows the epoch date.
	 */
	private long lastAccessedTime;

	/**
	 * Static, so one logger is shared by all instances. Each received message that is not a system
	 * message is logged at INFO with the session ID, session name and remote host.
	 */
	static Logger traceLogger = LogManager.getLogger("com.quavotia.trace");

	public StreamSendMessageHandler() {
		// Each entry is an inner class that reads the handler's fields when getValue runs, so a
		// management view sees current values rather than values captured at construction.
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "class";
			}

			public String getValue() {
				return StreamSendMessageHandler.this.getClass().getName();
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "stream message id";
			}

			public String getValue() {
				return "1001";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Return type";
			}

			public String getValue() {
				return "ResAck";
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Service count";
			}

			public String getValue() {
				return "" + StreamSendMessageHandler.this.serviceCount;
			}
		});
		addElement(new ResourceInfo() {
			public String getPrompt() {
				return "Last accessed time";
			}

			public String getValue() {
				return new Date(StreamSendMessageHandler.this.lastAccessedTime).toString();
			}
		});
	}

	/**
	 * Expects the request's message to be a StreamSendMessage and relies on a session that already
	 * exists on the request, since it asks with getSession(false) and then uses that session for
	 * tracing and delivery.
	 */
	public void handleRequest(Request req, Response resp) throws ServiceException {
		IOIRequestImpl request = (IOIRequestImpl) req;
		IOIResponseImpl response = (IOIResponseImpl) resp;
		StreamSendMessage message = (StreamSendMessage) request.getMessage();
		IOIStreamMessageKey key = message.getMessageKey();
		// Counters change before any delivery is tried, so calls that later end in a
		// ServiceException are counted too.
		serviceCount++;
		lastAccessedTime = System.currentTimeMillis();
		// The ack key is cloned before the sender address is set on the message key below, so the
		// ack is built from the key as it arrived.
		ResAck ack = new ResAck((IOIStreamMessageKey) key.clone());
		// The ack carries the message's correlation sequence in place of the key's own sequence.
		ack.getMessageKey().setMessageSequence(message.getCorrelationMsgSeq());
		// Stays 0 unless a delivery path returns a code. Any exception skips the ack lines after
		// the try, so no ack is set and the caller gets a ServiceException instead.
		int resultCode = ResponseCode.IOIX_SUCCESS;

		try {
			// This runs before dispatch, so every queued or brokered message carries this broker's
			// node ID as sender.
			key.setSenderStationAddress(getMessageBroker().getBrokerNodeID());
			short deliveryType = key.getDeliveryType();
			IOISession session = (IOISession) request.getSession(false);
			if (traceLogger.isInfoEnabled() && !LogUtil.isSystemMessage(message)) {
				traceLogger.info("[RECEIVED '" + session.getSessionId() + "'] || [" + session.getSessionName() + ","
						+ session.getRemoteHostname() + "] || " + message);
			}
			// Order matters: guaranteed unicast is tested first, then guaranteed multicast, then
			// multicast, so a type that passes several checks takes the first match. Every other
			// type, including requests, goes to sendUnicast.
			if (DeliveryType.isGuaranteedUnicast(deliveryType)) {
				// 보장된 유니케스트일 경우
				resultCode = sendGuaranteedUnicast(session, message);
			} else if (DeliveryType.isGuaranteedMulticast(deliveryType)) {
				// 보장된 멀티캐스트 일경우
				resultCode = sendGuaranteedMultiCast(session, message);
			} else if (DeliveryType.isMulticast(deliveryType)) {
				// 멀티캐스트 메시지 일경우
				resultCode = sendMulticast(session, message);
			} else {
				// 그 외에는 유니캐스트로 처리
				resultCode = sendUnicast(session, message);
			}
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		// Reached only when dispatch returned normally; the description is the standard text
		// looked up for the code.
		ack.setCode(resultCode);
		ack.setDescription(ResponseCode.getCodeMessage(resultCode));
		response.setMessage(ack);
	}

	/**
	 * 보장 유니캐스트 메시지를 보장채널 큐에 넣는다.
	 * 
	 * @param message
	 *            - StreamSendMessage
	 * @return 응답 코드
	 */
	private int sendGuaranteedUnicast(IOISession session, StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		short deliveryType = key.getDeliveryType();

		try {
			// The queue is found by destination channel name. A null result returns the
			// queue-required code, and nothing is stored.
			Queue queue = QueueService.getQueue(key.getDestinationChannel());

			if (null == queue) {
				// 보장채널이 존재하지 않습니다.
				return ResponseCode.IOIX_GUARANTEED_UNICAST_QUEUE_REQUIRED;
			} else {
				// 세션 모드와 큐의 도메인 모드가 맞을 때만 큐에 넣는다.
				if (SessionType.isInnerStationDomainMode(session.getMode())) {
					// An inner-mode session stores only into an inner-domain queue, and only a
					// message whose type is inner. An inter-mode session likewise needs an
					// inter-domain queue and an inter message. When the pair does not match,
					// nothing is added and the method still returns success.
					if (queue.getDomainMode() == FileQueue.DOMAIN_MODE_INNER
							&& DeliveryType.isInnerMessage(deliveryType)) {
						queue.add(message);
					}
				} else {
					if (queue.getDomainMode() == FileQueue.DOMAIN_MODE_INTER
							&& DeliveryType.isInterMessage(deliveryType)) {
						queue.add(message);
					}
				}
			}
		} catch (QueueException qe) {
			// 메시지큐 등록시 예외가 발생하였습니다.
			return 463;
		}

		// Reached both after a successful add and after a domain mismatch that added nothing.
		return ResponseCode.IOIX_SUCCESS;
	}

	/**
	 * 보장 그룹캐스트 메시지를 보장채널 큐에 넣는다.
	 * 
	 * @param message
	 *            - StreamSendMessage
	 * @return 응답 코드
	 */
	private int sendGuaranteedMultiCast(IOISession session, StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		short deliveryType = key.getDeliveryType();

		try {
			// Same flow as sendGuaranteedUnicast. Only the code returned for a missing queue and
			// the code returned when the add throws are different.
			Queue queue = QueueService.getQueue(key.getDestinationChannel());

			if (null == queue) {
				// 보장채널이 존재하지 않습니다.
				return ResponseCode.IOIX_GUARANTEED_MULTICAST_QUEUE_REQUIRED;
			} else {
				if (SessionType.isInnerStationDomainMode(session.getMode())) {
					if (queue.getDomainMode() == FileQueue.DOMAIN_MODE_INNER
							&& DeliveryType.isInnerMessage(deliveryType)) {
						queue.add(message);
					}
				} else {
					if (queue.getDomainMode() == FileQueue.DOMAIN_MODE_INTER
							&& DeliveryType.isInterMessage(deliveryType)) {
						queue.add(message);
					}
				}
			}
		} catch (QueueException qe) {
			// Returned rather than thrown, so handleRequest sends an ack with this code instead of
			// raising a ServiceException.
			return 464;
		}

		return ResponseCode.IOIX_SUCCESS;
	}

	/**
	 * 멀티캐스트 메시지를 메시지 브로커로 전달한다.
	 * 
	 * @param message
	 *            - StreamSendMessage
	 * @return 응답 코드
	 */
	private int sendMulticast(IOISession session, StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();

		try {
			// In inner mode the message is delivered only when the broker accepts the key;
			// otherwise it is dropped and success is still returned. In inter mode it always goes
			// to the inter-broker, without that check.
			if (SessionType.isInnerStationDomainMode(session.getMode())) {
				if (getMessageBroker().acceptable(key)) {
					getMessageBroker().putMessage(new InnerStreamMessage(message));
				}
			} else {
				getMessageBroker().getInterMessageBroker().put(message);
			}
		} catch (MsgConsumerNotFoundException me) {
			// 메시지를 받을 대상이 없으면 무시한다.
		}

		// Any exception other than the consumer-not-found one leaves this method and reaches
		// handleRequest, which wraps it in a ServiceException.
		return ResponseCode.IOIX_SUCCESS;
	}

	/**
	 * sendUnicast 메시지 처리 (request 메시지의 consumer가 없으면 응답을 직접 만든다)
	 * 
	 * @param message
	 *            - StreamSendMessage
	 * @return 응답 코드
	 */
	private int sendUnicast(IOISession session, StreamSendMessage message) {
		IOIStreamMessageKey key = message.getMessageKey();
		short deliveryType = key.getDeliveryType();

		// request 메시지는 만료 시각과 함께 세션에 등록한다.
		if (DeliveryType.isRequest(deliveryType)) {
			// The request is registered before delivery is tried, keyed by correlation sequence
			// and holding an expiry of now plus TTL. For example, a TTL of 3000 at time 10000
			// stores 13000.
			session.putRequest(new Long(message.getCorrelationMsgSeq()),
					new Long(System.currentTimeMillis() + message.getTtl()));
		}

		try {
			// In inner mode an accepted key goes to the broker. When no consumer accepts it, only
			// a request-type message gets a reply built here and passed to this same session's
			// processReply; any other message is dropped.
			if (SessionType.isInnerStationDomainMode(session.getMode())) {
				if (getMessageBroker().acceptable(key)) {
					getMessageBroker().putMessage(new InnerStreamMessage(message));
				} else if (DeliveryType.isRequest(deliveryType)) {
					// request 메시지의 경우 consumer를 찾지 못하면 에러 메시지를 응답한다.
					if (key.getDestinationChannel().equalsIgnoreCase(DEFAULT_CHANNEL_CONCURRENT_INFO))
						session.processReply(createConcurrentReply(message));
					else
						session.processReply(createReply(message));
				}
			} else {
				// Exceptions other than MsgConsumerNotFoundException in this block reach handleRequest.
				getMessageBroker().getInterMessageBroker().put(message);
			}
		} catch (MsgConsumerNotFoundException me) {
			// 메시지를 받을 대상이 없으면 무시한다.
		} catch (Exception e) {
			// 그 외 예외는 호출자에게 전달한다.
			throw new RuntimeException(e);
		}
		// Success is returned alike for messages that were brokered, answered locally or dropped.
		return ResponseCode.IOIX_SUCCESS;
	}
	/**
	 * Builds the not-found reply from a clone of the request key, so the request's own key is left
	 * unchanged. The reply keeps the correlation sequence, session and station address, and copies
	 * the information table into a new Hashtable. Its class and data bytes are fixed strings
	 * encoded with the platform default charset.
	 */
	private StreamSendMessage createReply(StreamSendMessage request) throws Exception {
		if (null==request)
			return request;
		
		IOIStreamMessageKey key = (IOIStreamMessageKey) request.getMessageKey().clone();
		key.setDeliveryType((short) 1028);
		// The destination channel is cleared here, whereas createConcurrentReply keeps the
		// request's channel.
		key.setDestinationChannel(null);
		
		StreamSendMessage reply = new StreamSendMessage(key);
		reply.setCorrelationMsgSeq(request.getCorrelationMsgSeq());

		reply.setCorrelationSession(request.getCorrelationSession());
		reply.setCorrelationStationAddr(request.getCorrelationStationAddr());
		reply.setInformation(new Hashtable(request.getInformation()));
		reply.setMessage_class(new String("00000").getBytes());
		reply.setData(new String("Not Found Tuner").getBytes());

		return reply;

	}
	/**
	 * Reads a session name from the request payload and answers with that name followed by the
	 * broker's session count for it. Both values are written in the message encoding by a fresh
	 * Transformer.
	 */
	private StreamSendMessage createConcurrentReply(StreamSendMessage request) throws Exception {
		if (null == request)
			return request;

		// Reading starts at the payload's backing-array offset, so the session name must be the
		// first field of the data.
		Transformer former = new Transformer(request.getData().array(), request.getData().arrayOffset());
		String sessionName = former.readMsgString();
		// The reader is discarded here; the same variable now holds an empty writer, whose bytes
		// become the reply data.
		former = new Transformer(); // to write
		former.writeMsgString(sessionName); // user name
		former.writeMsgInt(getMessageBroker().getSessionCount(sessionName)); // user
																				// session
																				// count
		// request reply message
		IOIStreamMessageKey key = (IOIStreamMessageKey) request.getMessageKey().clone();
		key.setDeliveryType((short) 1028);
		// Unlike createReply, the reply keeps the request's destination channel.
		key.setDestinationChannel(request.getMessageKey().getDestinationChannel());
		StreamSendMessage reply = new StreamSendMessage(key);
		reply.setCorrelationMsgSeq(request.getCorrelationMsgSeq());

		reply.setCorrelationSession(request.getCorrelationSession());
		reply.setCorrelationStationAddr(request.getCorrelationStationAddr());
		reply.setInformation(new Hashtable(request.getInformation()));
		reply.setMessage_class(new String("00000").getBytes());
		reply.setData(former.getBytes());

		return reply;
	}

	public String getResourceName() {
		String classPath = getClass().getName();
		// Returns the simple class name; for example,
		// com.quavotia.oneoone.stationx.handler.StreamSendMessageHandler gives
		// StreamSendMessageHandler. A name with no dot gives lastIndexOf -1, so substring(0)
		// returns the name whole.
		return classPath.substring(classPath.lastIndexOf(".") + 1);
	}

	public String getResourceType() {
		return "handler";
	}

	public boolean indexible() {
		return false;
	}
}
