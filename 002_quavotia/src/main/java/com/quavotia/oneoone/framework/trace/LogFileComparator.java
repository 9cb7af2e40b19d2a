package com.quavotia.oneoone.framework.trace;

import java.io.File;
import java.util.Comparator;

/**
 * Log File Comparator
 */
public class LogFileComparator implements Comparator<File>
{
	/** compare */
	public int compare(File o1, File o2)
	{
		int i = getLogFileDate(o1).compareTo(getLogFileDate(o2));
		// Files with the same date are ordered by name.
		if (i == 0)
			return o1.getName().compareTo(o2.getName());
		return i;

	}

	/** equals */
	public boolean equals(Object obj)
	{
		return false;
	}

	/* get Log File Date */
	private static String getLogFileDate(File file)
	{
		// The date is the eight characters before the last dot, e.g. "app12345678.log" gives
		// "12345678". Shorter names sort as "99999999".
		String file_date = file.getName();
		int index = file_date.lastIndexOf('.');
		if (index >= 8)
		{
			String date = file_date.substring(index - 8, index);
			return date;
		}
		return "99999999";
	}
}
