package com.quavotia.oneoone.framework.service.mail;

import com.quavotia.oneoone.framework.xml.XMLEnvironment;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 메일을 전송해 주는 클래스
 */
public class MailService implements Mailer
{
	/**
	 * Fixed at class load. It falls back to EUC-KR when the XML encoding is empty, and is used for
	 * both the personal name and the body charset.
	 */
	private static String charSet = (XMLEnvironment.getEncoding().equals("")) ? "EUC-KR" : XMLEnvironment.getEncoding();
	private	String smtpHost;		//SMTP 메일 전송 서버 명
	private String senderMailAddress;	//메일 전송 계점
	private String receiverMailAddress;	//쉼표로 연결된 멀티 수신자 계점

	//기본 생성자
	public MailService()
	{
	}

	/**
	 * 생성자
	 * 
	 * @param smtpHost SMTP 메일 전송서버 명
	 * @param senderMailAddress 메일 전송 계점
	 * @param receiverMailAddress 쉼표로 연결된 멀티 수신자 계점
	 */
	public MailService(String smtpHost,String senderMailAddress,String receiverMailAddress)
	{
		this.smtpHost = smtpHost;
		this.senderMailAddress = senderMailAddress;
		this.receiverMailAddress = receiverMailAddress;
	}
	
	/**
	 * SMTP 메일 전송 서버 주소 반환
	 * 
	 * @return SMTP 메일 전송서버 명
	 */
	public String getSmtpHost()
	{
		return smtpHost;
	}
	
	/**
	 * SMTP 메일 전송 서버 주소 설정
	 * 
	 * @param value SMTP 메일 전송서버 명
	 */
	public void setSmtpHost(String value)
	{
		smtpHost = value;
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
	 * @param value 메일 전송 계점 명
	 */	
	public void setSenderMailAddress(String value)
	{
		senderMailAddress = value;
	}
	
	/**
	 * 쉼표로 연결된 멀티 수신자 계점 반환
	 * 
	 * @return 쉼표로 연결된 멀티 수신자 계점 (ex : a;c;d;e, a,b,c)
	 */
	public String getReceiverMailAddress()
	{
		return receiverMailAddress;
	}

	/**
	 * 쉼표로 연결된 멀티 수신자 계점 설정
	 * 
	 * @param value 쉼표로 연결된 멀티 수신자 계점
	 */	
	public void setReceiverMailAddress(String value)
	{
		receiverMailAddress = value;
	}
	
	/**
	 * 메일 전송
	 * 
	 * @param mail 메일 객채
	 * @throws MailServiceException 서비스 예외
	 */
	public void fireMail(Mail mail) throws MailServiceException
	{
		// Host, receivers, content and MIME type must be non-blank before any message is built;
		// subject and attachments may be absent.
		if(null == mail.getSmtpHost() || mail.getSmtpHost().trim().equals(""))
		{
			throw new MailServiceException("SMTP host is null!");
		}
		
		if(null == mail.getReceiverMailAddress() || mail.getReceiverMailAddress().trim().equals(""))
		{
			throw new MailServiceException("receiver mail address is null!");
		}	

		if(null == mail.getContent() || mail.getContent().trim().equals(""))
		{
			throw new MailServiceException("content is null!");
		}
		
		if(null == mail.getMimeType() || mail.getMimeType().trim().equals(""))
		{
			throw new MailServiceException("Mime type is null!");
		}
		
		try
		{
			InternetAddress senderInternetAddress = new InternetAddress();
			senderInternetAddress.setAddress(mail.getSenderMailAddress());
			senderInternetAddress.setPersonal(mail.getSender(),charSet.toUpperCase());
			// Splits on commas only, relying on Mail to have turned ';' into ','. Empty tokens are
			// skipped, so "a@x,,b@y" gives two addresses. The array is sized by countTokens before
			// the loop so it matches.
			StringTokenizer st = new StringTokenizer(mail.getReceiverMailAddress(),",");
			InternetAddress[] receiverInternetAddress = new InternetAddress[st.countTokens()];

			int idx = 0;

			while(st.hasMoreTokens())
			{
				receiverInternetAddress[idx++] = new InternetAddress(st.nextToken().trim());
			}
		
			// The body is always the first part; attachments follow in the order they are listed.
			MimeMultipart mimeMultipart = new MimeMultipart();
			MimeBodyPart mimeBodyPart = new MimeBodyPart();
			// For example, "text/html" becomes "text/html;charset=EUC-KR" when the fallback
			// charset is in use.
			mimeBodyPart.setContent(mail.getContent(),mail.getMimeType()+";charset="+charSet);			
			mimeMultipart.addBodyPart(mimeBodyPart);
			String fileName;
			MimeBodyPart appendixBodyPart;
			if(null != mail.getAppendix())
			{
				st = new StringTokenizer(mail.getAppendix(),",");

				while(st.hasMoreTokens())
				{
					fileName = st.nextToken().trim();
					appendixBodyPart = new MimeBodyPart();
					// FileDataSource does not check that the file exists, so a missing file
					// surfaces only when the message is sent, and is wrapped below.
					DataSource dataSource = new FileDataSource(fileName);
					appendixBodyPart.setDataHandler(new DataHandler(dataSource));
					// The path, exactly as given, becomes the attachment's file name.
					appendixBodyPart.setFileName(fileName);
					mimeMultipart.addBodyPart(appendixBodyPart);
				}
			}
			Properties properties = new Properties();
			properties.put("mail.smtp.host",mail.getSmtpHost());
			properties.put("mail.pop3.host",mail.getSmtpHost());
			
			MimeMessage mimeMessage = new MimeMessage(Session.getInstance(properties, null));
			mimeMessage.setFrom(senderInternetAddress);
			mimeMessage.setRecipients(Message.RecipientType.TO,receiverInternetAddress);
			mimeMessage.setSubject(mail.getSubject());
			mimeMessage.setContent(mimeMultipart);
			mimeMessage.setSentDate(new Date());
			Transport.send(mimeMessage);
		}
		catch(Exception e)
		{
			// Every failure, including a malformed address, reaches the caller as
			// MailServiceException.
			throw new MailServiceException(e);
		}
	}
	
	//test main()
	public static void main(String[] args)
	{
		MailService ms = new MailService();
		ms.setSmtpHost("mail.example");
		ms.setSenderMailAddress("user@mail.example");
		ms.setReceiverMailAddress("user@mail.example;user@mail.example,user@mail.example");
		
		try
		{
			Mail mail = new Mail();
			mail.setSmtpHost(ms.getSmtpHost());
			mail.setSender(ms.getSenderMailAddress());
			mail.setSenderMailAddress(ms.getSenderMailAddress());
			mail.setReceiverMailAddress(ms.getReceiverMailAddress());
			mail.setSubject("Mail bridge test for text/html");			
			
			String content = "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n";
			content += "<File.OrderDetails>\r\n";
			content += "<OrderNumber>9</OrderNumber><CustomerName>Sample Customer</CustomerName>\r\n";
			content += "<Address>SEOUL</Address>\r\n";
			content += "<TEL>0255501234</TEL>\r\n";
			content += "<Item>Dell NoteBook</Item>\r\n";
			content += "<Qty>11</Qty>\r\n";
			content += "<ShipDate>20010804</ShipDate>\r\n";
			content += "</File.OrderDetails>\r\n";
			
			mail.setContent(content);
			mail.setAppendix("d:/20030421.log,d:/20030422.log,d:/20030423.log");
			mail.setMimeType("text/html");
			ms.fireMail(mail);
		}
		catch(MailServiceException e)
		{
			e.printStackTrace();
		}
	}
}
