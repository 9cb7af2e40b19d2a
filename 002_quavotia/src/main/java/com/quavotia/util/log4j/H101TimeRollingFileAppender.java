package com.quavotia.util.log4j;

/**
 * The "TimeRollingFileAppender" choice of the logging options: like H101DailyRollingFileAppender,
 * but the file rolls over every hour.
 */
public class H101TimeRollingFileAppender extends H101DailyRollingFileAppender {

	public H101TimeRollingFileAppender() {
		super("yyyyMMddHH");
	}
}
