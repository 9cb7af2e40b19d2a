/*
 * Singleton that keeps trace-data and log files in two sets sorted by LogFileComparator and
 * deletes files past a retention count. The first getTrackerPolicy call fills each set from its
 * directory with the files LogFileFilter accepts. Each append adds one file, then checkLogDate
 * deletes files from the front of that set until it is back to its count.
 */
package com.quavotia.oneoone.framework.trace;

import com.quavotia.oneoone.IOIEnvironment;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.TreeSet;

/** 
 * Keeps the data and log files and removes the oldest ones beyond the retention count.
 */

public class TrackerPolicy
{
	
	private static TrackerPolicy instance = null;
	/**
	 * Retention counts: how many files each set may hold. Both start at 2.
	 */
	private int PPV_LOG_RET_START_DATE = 2; 
	private int PPV_DATA_RET_START_DATE = 2;
	
	private final TreeSet<File> data_file_list = new TreeSet<File>( new LogFileComparator() );
	private final TreeSet<File> log_file_list = new TreeSet<File>( new LogFileComparator() );  

	private TrackerPolicy()
	{
		initialize(data_file_list, IOIEnvironment.getSystemPath( IOIEnvironment.PATH_TRACES ));
		initialize(log_file_list, IOIEnvironment.getSystemPath( IOIEnvironment.PATH_LOGS ));
	}

	/**
	 * Returns the instance of this singleton class.
	 */
	public static synchronized TrackerPolicy getTrackerPolicy()
	{
		if( instance == null )
			instance = new TrackerPolicy();
			
		return instance; 
	}
	
	public void setLogRetention( int day )
	{
		// Values of 1 or less are ignored, so a retention count never drops below 2.
		if( day > 1 )
		{
			PPV_LOG_RET_START_DATE = day;
		}
	}
	
	public void setDataRetention( int day )
	{
		if( day > 1 )
		{
			PPV_DATA_RET_START_DATE = day;
		} 
	}

	public int getLogRetention()
	{
		return PPV_LOG_RET_START_DATE;
	}
	
	public int getDataRetention()
	{
		return PPV_DATA_RET_START_DATE;
	}
	
	public void appendDataFile( File file )
	{
		data_file_list.add( file );
		checkLogDate( data_file_list, PPV_DATA_RET_START_DATE );
	}

	public void appendLogFile( File file )
	{
		log_file_list.add( file );
		checkLogDate( log_file_list, PPV_LOG_RET_START_DATE );
	}

	private void checkLogDate( TreeSet list, int roll )
	{
		try
		{
			File file = null;
			// Example: with 5 files and roll 2, count is 3, so the first three files in sort order
			// are deleted and dropped from the set.
			int count = list.size() - roll;
			
			// nothing to remove while within the retention count
			if( count < 1 )
				return;
			
			Iterator<File> iter = list.iterator();
			while( iter.hasNext() && count > 0 )
			{
				file = iter.next();
				
				if( file.exists() )
				{
					file.delete();
				}
				
				count--;

				// The entry leaves the set even if the file was already missing or the delete
				// failed, so the set ends with at most roll entries.
				iter.remove(); 
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void initialize(TreeSet list, String path)
	{
		File file = new File(path);
		
		FileFilter file_filter = new LogFileFilter();
		// listFiles returns null when the path is not an existing directory.
		File[] file_list = file.listFiles(file_filter);
		if (file_list == null)
			return;
		
		for (File f : file_list) {
			list.add(f);
		}
	}
	
}
