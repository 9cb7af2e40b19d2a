/*
 * Accepts any entry whose text after the last dot equals "log" ignoring case; a name without a dot
 * is compared whole, so "LOG" passes.
 */
package com.quavotia.oneoone.framework.trace;

import java.io.File;
import java.io.FileFilter;

/**
 * LogFileFilter
 */
public class LogFileFilter implements FileFilter
{
	/** get accept filename */
	public boolean accept(File pathname)
	{
		String name = pathname.getName();
		int extention_index = name.lastIndexOf('.');
		String ext = name.substring(extention_index + 1);
		if (ext.compareToIgnoreCase("log") == 0)
			return true;
		return false;
	}
}
