/*
 * Formats the current time, or reformats a time string, using SimpleDateFormat patterns. When no
 * pattern is given for the current time, it falls back to yyyyMMddHHmmss.
 */
package com.quavotia.oneoone.workflow.script;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	
	public static String getCurrentTime(String format) throws Exception{
		if (null == format || format.equals("")){
			format = "yyyyMMddHHmmss";
		}
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	public static String convertFormat(String inputFormat, String outputFormat, String time) throws Exception{
		SimpleDateFormat inFormatter = new SimpleDateFormat(inputFormat);
		// parse throws a ParseException when time does not match inputFormat, and the exception
		// propagates to the caller.
		Date inputDate = inFormatter.parse(time);
		SimpleDateFormat outFormatter = new SimpleDateFormat(outputFormat);
		return outFormatter.format(inputDate);

	}
}
