package com.quavotia.oneoone.framework.threadpool;

import com.quavotia.oneoone.framework.trace.LogRecord;

/**
 * Loggable Job<br>
 *
 */
public abstract class LoggableJob extends Job{
	/**
	 * 설정된 LogRecord 리턴
	 * @return
	 */	
	abstract public LogRecord getLogRecord();
	
	/**
	 * LoggableJob 생성자
	 * @param client 이 Job을 전달받는 오브젝트
	 */
	public LoggableJob(JobClient client){
		// Constructors only forward to Job; subclasses must supply getLogRecord().
		super(client);
	}
	
	/**
	 * LoggableJob 생성자
	 * @param client 이 Job을 전달받는 오브젝트
	 * @param softDelay 지연 시간
	 */	
	public LoggableJob(JobClient client,long softDelay){
		super(client, softDelay);
	}
}
