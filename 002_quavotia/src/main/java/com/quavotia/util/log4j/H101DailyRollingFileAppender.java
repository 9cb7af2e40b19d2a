package com.quavotia.util.log4j;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The "DailyRollingFileAppender" choice of the logging options: a RollingFileAppender (MaxFileSize,
 * MaxBackupIndex) that also rolls the file over when the day changes.
 */
public class H101DailyRollingFileAppender extends RollingFileAppender {
	private final SimpleDateFormat period;
	private String current;

	public H101DailyRollingFileAppender() {
		this("yyyyMMdd");
	}

	protected H101DailyRollingFileAppender(String periodPattern) {
		period = new SimpleDateFormat(periodPattern);
	}

	protected void subAppend(LoggingEvent event) {
		String now = period.format(new Date(event.timeStamp));
		if (current == null)
			current = now;
		else if (!now.equals(current) && qw != null) {
			current = now;
			rollOver();
		}
		super.subAppend(event);
	}
}
