package com.quavotia.oneoone.workflow.event;

import java.util.EventObject;

/**
 * This record is used to emit and track a log event during the runtime.
 *
 */
public class LogEvent extends EventObject {

	/**
	 * Level codes run from 0 to 4; only the exception constructor picks one itself,
	 * LEVEL_EXCEPTION (3).
	 */
	public final static int LEVEL_DEBUG = 0;
	public final static int LEVEL_TRACE = 1;
	public final static int LEVEL_WARN = 2;
	public final static int LEVEL_EXCEPTION = 3;
	public final static int LEVEL_ERROR = 4;

	private long issuedTime;
	private int  level;
	private String log;
        private Exception exception;
    
	/**
	 * Create a log event object
	 * @param source Object
	 * @param level int
	 * @param log String
	 * @param time long
	 */
	public LogEvent(Object source, int level, String log,long time) {
		super(source);
		this.issuedTime = time;
		this.level = level;
		this.log = log;
                // A plain log event has no exception until setException is called.
                this.exception = null;
	}
    
        /**
         * The log text is always the same fixed message, so the exception detail is available only
         * through getException().
         */
        public LogEvent(Object source, Exception e,long time) {
		super(source);
		this.issuedTime = time;
		this.level = this.LEVEL_EXCEPTION;
		this.log = "Exception occurred.";
                this.exception = e;
    }

    public Exception getException()
    {
       return this.exception;
        
    }
    
	public long getIssuedTime()
    {
	  	return this.issuedTime;
    }

    public int getLevel()
    {
	  	return this.level;
    }

    public String getLog()
    {
	  	return this.log;
    }
    
    public void setException(Exception newException)
    {
      this.exception = newException;
      
    }
}
