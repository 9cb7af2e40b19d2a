/*
 * Holds one log event: code, level and message, the creation time and thread name captured at
 * construction, source class and method defaulting to "?", and up to two parameter arrays. Setting
 * a second array turns on name-value style, pairing the first array's entries with the second's.
 * setThrown can replace the parameters with the lines of a stack trace.
 */
package com.quavotia.oneoone.framework.trace;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

public class LogRecord
{

	private String log_code = "";
	private Level log_level;
	private String log_msg = "";
	private long log_time = 0;
	private Object[] log_parameters = null;
	private Object[] log_parameters2 = null;
	private String log_source_class = "?";
	private String log_source_method = "?";
	private String log_logger_name = "";
	private String log_thread_id = "?";
	private boolean b_info_name_value = false;

	/**
	 * Uses the calling thread's name as the thread ID and the current wall-clock milliseconds as
	 * the time.
	 */
	protected LogRecord(String code, Level level, String msg)
	{
		log_code = code;
		log_level = level;
		log_msg = msg;
		Thread th = Thread.currentThread();
		this.setThreadID(th.getName());
		this.log_time = System.currentTimeMillis();

	}

	public String getObject()
	{
		return "";
	}

	public Level getLevel()
	{
		return log_level;
	}

	public String getLoggerName()
	{
		return log_logger_name;
	}

	public String getCode()
	{
		return log_code;
	}

	public String getMessage()
	{
		return log_msg;
	}

	public long getMillis()
	{
		return log_time;
	}

	public Object[] getParameters()
	{
		return log_parameters;
	}

	public Object[] getParameters2()
	{
		return log_parameters2;
	}

	public String getSourceClassName()
	{
		return log_source_class;
	}

	public String getSourceMethodName()
	{
		return log_source_method;
	}

	public String getThreadID()
	{
		return log_thread_id;
	}

	public void setLevel(Level level)
	{
		log_level = level;
	}

	public void setLoggerName(String name)
	{
		log_logger_name = name;
	}

	public void setMessage(String message)
	{
		log_msg = message;
	}

	public void setMillis(long millis)
	{
		log_time = millis;
	}

	public void setParameters(Object[] parameters)
	{
		log_parameters = parameters;
	}

	public void setParameters(Object[] parameters, Object[] parameter_values)
	{
		log_parameters = parameters;
		log_parameters2 = parameter_values;
		b_info_name_value = true;
	}

	/**
	 * An empty array counts as no parameters.
	 */
	public boolean hasParameter()
	{
		if (log_parameters == null)
			return false;
		return (log_parameters.length > 0);
	}

	/**
	 * Needs both arrays non-null as well as the flag, so passing a null value array reports false.
	 */
	public boolean isInfoNameValueStyle()
	{
		if (log_parameters == null || log_parameters2 == null)
			return false;
		return b_info_name_value;
	}

	public void setSourceClassName(String sourceClassName)
	{
		log_source_class = sourceClassName;
	}

	public void setSourceMethodName(String sourceMethodName)
	{
		log_source_method = sourceMethodName;
	}

	public void setThreadID(String threadID)
	{
		log_thread_id = threadID;
	}

	public void setThrown(Throwable thrown)
	{
		// The source class starts as "?", so it is filled from the exception only after
		// setSourceClassName(null).
		if (log_source_class == null)
			setSourceClassName(thrown.getClass().getName());
		if (Tracker.getStackTraceOnException())
		{
			// stack trace lines become the record's parameters
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(bos);
			// The trace is printed and read back with the platform default charset, one parameter
			// per line: a header line, then one "at" line per frame.
			thrown.printStackTrace(ps);
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			BufferedReader br = new BufferedReader(new InputStreamReader(bis));
			String line;
			Vector params = new Vector();
			try
			{
				while (null != (line = br.readLine()))
				{
					params.add(line);
				}
			}
			catch (IOException ignore)
			{
			}
			// The one-array setter leaves the value array and the name-value flag unchanged.
			setParameters(params.toArray());
		}
		// The message is always replaced, with null when the exception carries none.
		setMessage(thrown.getMessage());
	}
}
