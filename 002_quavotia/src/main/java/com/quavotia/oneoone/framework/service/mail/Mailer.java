/*
 * Declares sending a Mail through fireMail, plus accessors for an SMTP host, a sender address and
 * a recipient address string.
 */
package com.quavotia.oneoone.framework.service.mail;

/**
 * 메일 전송
 */
public interface Mailer
{
	void fireMail(Mail mail)throws MailServiceException;
	String getSmtpHost();
	void setSmtpHost(String smtpHost);
	String getSenderMailAddress();
	void setSenderMailAddress(String senderMailAddress);
	String getReceiverMailAddress();
	void setReceiverMailAddress(String receiverMailAddress);
}
