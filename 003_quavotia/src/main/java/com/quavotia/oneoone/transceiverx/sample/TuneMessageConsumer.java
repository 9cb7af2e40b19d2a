package com.quavotia.oneoone.transceiverx.sample;

import com.quavotia.oneoone.transceiverx.Message;
import com.quavotia.oneoone.transceiverx.MessageConsumer;
import com.quavotia.oneoone.transceiverx.Session;
import com.quavotia.oneoone.transceiverx.SessionEventListener;
import com.quavotia.oneoone.transceiverx.TrxException;
import com.quavotia.oneoone.transceiverx.parser.StreamSendMessage;
import com.quavotia.oneoone.transceiverx.parser.StreamTransformerImpl;

class TuneMessageConsumer implements MessageConsumer, SessionEventListener {
	/**
	 * <P>
	 * 세션이 연결되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 */
	public void onConnect(Session ss) {
		System.out.println("onConnect!!!\n");
	}

	/**
	 * <P>
	 * 세션이 단절되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 */
	public void onDisconnect(Session ss) {
		System.out.println("onDisconnect!!\n");
	}

	/**
	 * <P>
	 * 메시지가 송신되면 이 콜백 메소드가 호출된다. 이 콜백 메소드에서 호출하는 <CODE>Session</CODE> 클래스의
	 * <CODE>sendReply()</CODE>메소드로 메시지를 리플라이 한다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 * @param msg
	 *            Message 구현 객체.
	 */
	public void onRequest(Session ss, Message msg) {
		StreamSendMessage streamMsg = (StreamSendMessage) msg.getStreamMessage();

		// 요청 메시지의 상관관계 세션을 조회한다.
		((StreamSendMessage) msg.getStreamMessage()).getCorrelationSession();

		try {
			StreamTransformerImpl former = new StreamTransformerImpl((byte[]) msg.getData());
			int tmpint = former.readMsgInt();
			String tmp1 = former.readMsgString();
			String tmp2 = former.readMsgString();
			String tmp3 = former.readMsgString();

			System.out.println("int=" + tmpint + "tmp1=" + tmp1 + "tmp2=" + tmp2 + "tmp3=" + tmp3);

		} catch (Exception e) {
			System.out.println("error");
		}

		// 응답 메시지를 생성, 전송한다.
		try {
			Message reply_msg = msg.createReply();
			ss.sendReply(msg, reply_msg);
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <P>
	 * 멀티캐스트 메시지가 송신되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 * @param msg
	 *            Message 구현 객체.
	 */
	public void onMulticast(Session ss, Message msg) {
	}

	/**
	 * <P>
	 * 그룹멀티캐스트 메시지가 송신되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 * @param msg
	 *            Message 구현 객체.
	 */
	public void onGMulticast(Session ss, Message msg) {
	}

	/**
	 * <P>
	 * 유니캐스트 메시지가 송신되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 * @param msg
	 *            Message 구현 객체.
	 */
	public void onUnicast(Session ss, Message msg) {
	}

	/**
	 * <P>
	 * 리플라이 메시지가 송신되면 이 콜백 메소드가 호출된다.
	 * </P>
	 * 
	 * @param ss
	 *            Session 객체.
	 * @param req
	 *            Message 구현 객체 (요청 메시지 객체).
	 * @param reply
	 *            Message 구현 객체 (응답 메시지 객체).
	 * @param hint
	 *            데이터.
	 */
	public void onReply(Session ss, Message req, Message reply, Object hint) {
	}

	public void onGUnicast(Session ss, Message msg) {
		// 수신 확인을 보낸다.
		try {
			ss.sendConfirm(msg, true);
		} catch (TrxException e) {
			e.printStackTrace();
		}
	}

	public void onTimeout(Session ss, Message msg) {
	}

}
