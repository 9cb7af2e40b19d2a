package com.quavotia.oneoone.framework.service.mail;

/**
 * 전송할 메일 정보를 담는 클래스
 */
public class Mail
{
	private String smtpHost;		//SMTP 메일 전송 서버 명
	private String sender;			//이름
	private String senderMailAddress;	//메일 전송 계점
	private String receiverMailAddress;	//쉼표로 연결된 멀티 수신자 계점
	private String subject;			//메일 제목 
	private String content;			//메일 내용
	private String appendix;		//쉼표로 연결된 첨부물의 절대 주소
	/**
	 * This default applies only to the no-argument constructor; the full constructor overwrites
	 * it, even with null.
	 */
	private String mimeType = "text/html";			//mime type

	//기본 생성자
	public Mail()
	{
	}
	
	/**
	 * 생성자
	 * 
	 * @param smtpHost SMTP 메일 전송 서버 명
	 * @param sender 이름
	 * @param senderMailAddress 메일 전송 계점
	 * @param receiverMailAddress 쉼표로 연결된 멀티 수신자 계점
	 * @param subject 메일 제목
	 * @param content 메일 내용
	 * @param appendix 첨부 화일 절대 주소
	 * @param mimeType mime type
	 */

	public Mail(String smtpHost,String sender,String senderMailAddress,String receiverMailAddress,String subject,String content,String appendix,String mimeType)
	{
		this.smtpHost = smtpHost;
		this.sender = sender;
		this.senderMailAddress = senderMailAddress;
		// Semicolons become commas, so "a;b,c" is stored as "a,b,c", the one separator MailService
		// splits on. A null receiver throws NullPointerException.
		this.receiverMailAddress = receiverMailAddress.replace(';',',');
		this.subject = subject;
		this.content = content;
		// A null or blank value is stored as null, so no attachment parts are built; otherwise ';'
		// is turned into ','.
		this.appendix = (null != appendix && !appendix.trim().equals("")) ? appendix.replace(';',',') : null;
		this.mimeType = mimeType;
	}
	/**
	 * SMTP 메일 전송 서버 명 반환
	 * 
	 * @return SMTP 메일 전송 서버 명
	 */
	public String getSmtpHost()
	{
		return smtpHost;
	}

	/**
	 * SMTP 메일 전송 서버 명 설정
	 * @param value
	 */
	public void setSmtpHost(String value)
	{
		smtpHost = value;
	}
	
	/**
	 * 이름을 반환
	 * 
	 * @return 이름
	 */
	public String getSender()
	{
		return sender;
	}

		/**
	 * 이름 설정
	 * 
	 * @param value 이름
	 */
	public void setSender(String value)
	{
		sender = value;
	}
	
	/**
	 * 메일 전송 계점 반환
	 * 
	 * @return 메일 전송 계점
	 */
	public String getSenderMailAddress()
	{
		return senderMailAddress;
	}

	/**
	 * 메일 전송 계점 설정
	 * 
	 * @param value 메일 전송 계점
	 */
	public void setSenderMailAddress(String value)
	{
		senderMailAddress = value;
	}

	/**
	 * 수신인의 메일 주소 반환
	 * 
	 * @return 쉼표로 연결된 멀티 수신자 계점 (ex : a;c;d;e, a,b,c)
	 */
	public String getReceiverMailAddress()
	{
		return receiverMailAddress;
	}

	/**
	 * 수신인의 메일 주소
	 * 
	 * @param value 쉼표로 연결된 멀티 수신자 계점
	 */
	public void setReceiverMailAddress(String value)
	{
		// Same ';' to ',' rule as the constructor; a null value throws NullPointerException.
		receiverMailAddress = value.replace(';',',');
	}
	
	/**
	 * 메일 제목 반환
	 * 
	 * @return 메일 제목
	 */	
	public String getSubject()
	{
		return subject;
	}
	
	/**
	 * 메일 제목 설정
	 * 
	 * @param value 메일 제목
	 */
	
	public void setSubject(String value)
	{
		subject = value;
	}

	/**
	 * 메일 내용 반환
	 * 
	 * @return 메일 내용
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * 메일 본문 설정
	 * 
	 * @param value 메일 내용
	 */
	
	public void setContent(String value)
	{
		content = value;
	}

	/**
	 * 첨부 화일 반환
	 * 
	 *  @return 쉼표로 연결된 절대 주소
	 */	
	
	public String getAppendix()
	{
		return appendix;
	}
	
	/**
	 * 첨부 화일 설정
	 * 
	 * @param value 쉼표로 연결된 절대 주소
	 */	
	public void setAppendix(String value)
	{
		// Same rule as the constructor: blank becomes null, and ';' becomes ','.
		appendix = (null != value && !value.trim().equals("")) ? value.replace(';',',') : null;
	}
	
	/**
	 * MIME type 반환
	 * 
	 * @return mime type
	 */
	
	public String getMimeType()
	{
		return mimeType;
	}

	/**
	 * MIME type 설정
	 * 
	 * @param value mime type
	 */
	
	public void setMimeType(String value)
	{
		mimeType = value;
	}
}
