package com.quavotia.oneoone.framework.service.mail;

import com.quavotia.oneoone.framework.service.ServiceException;

/**
 * Mail 서비스 에러 클래스
 */
public class MailServiceException extends ServiceException
{
	/**
	 * 에러 코드
	 */
	protected int code = -1;
		
	/**
	 * 생성자
	 * @param message 에러 메세지
	 */
	public MailServiceException(String message)
	{
		// Constructors without a code leave code at -1.
		super(message);
	}
	
	/**
	 * 생성자
	 * 
	 * @param code 에러코드
	 * @param message 에러 메세지
	 */
	public MailServiceException(int code, String message)
	{
		super(message);
		this.code = code;
	}
	
	/**
	 * 생성자
	 * 
	 * @param e 예외
	 */
	public MailServiceException(Exception e)
	{
		// The exception is passed to ServiceException; fireMail wraps every send failure this way.
		super(e);
	}
	
	/**
	 * 생성자
	 * 
	 * @param code 에러코드
	 * @param e 에외 
	 */
	public MailServiceException(int code, Exception e)
	{
		super(e);
		this.code = code;
	}
	
	/**
	 * 에러 코드를 반환
	 * 
	 * @return 에러 코드
	 */
	public int getCode()
	{
		// Returns -1 when no code was given.
		return code;
	}
}
