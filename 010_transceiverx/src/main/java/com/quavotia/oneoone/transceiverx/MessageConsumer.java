package com.quavotia.oneoone.transceiverx;

/**
 * One callback per delivery type. Through MsgTarget, onTimeout receives the original request and
 * onReply may receive a null reply.
 */
public interface MessageConsumer
{
	/* multicast event handler */
	public void onMulticast(Session ss, Message msg);
	/* unicast event handler */
	public void onUnicast(Session ss, Message msg);
	/* guaranted multicast event handler */
	public void onGMulticast(Session ss, Message msg);
	/* guaranted unicast event handler */
	public void onGUnicast(Session ss, Message msg);

	/* None-Blocking request event handler */
	public void onRequest(Session ss, Message msg);
	/* reply event handler */
	public void onReply(Session ss, Message refmsg, Message msg, Object hint);

	/* Blocking request timeout event handler */
	public void onTimeout(Session ss, Message msg);
}
