/*
 * Keeps a newest-first table of at most 30 time and state rows for display through the resource
 * framework, under a fixed two-column header. add() stamps a state with the current time when no
 * time is given, inserts it at the front, drops the oldest row past 30 and logs the change.
 */
package com.quavotia.oneoone.workflow.engine.service;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.util.TimeSupport;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FTStateHistory extends ResourceInfotable
{
	private static Logger logger = LogManager.getLogger(FTStateHistory.class);

	private static ResourceHeader header = new ResourceHeader()
	{
		private String[] titles = new String[]
		{ "Time", "State" };

		public String get(int idx)
		{
			// An out-of-range column index gives an empty title instead of throwing.
			return (idx < 0 || idx >= titles.length) ? "" : titles[idx];
		}

		public int size()
		{
			return titles.length;
		}
	};

	private List<Record> records = new ArrayList<Record>();

	public ResourceRecord get(int i)
	{
		return records.get(i);
	}

	public int size()
	{
		return records.size();
	}

	public ResourceHeader getHeader()
	{
		return header;
	}

	public String getPrompt()
	{
		return "FT History";
	}

	public void add(String state)
	{
		add(TimeSupport.toString(System.currentTimeMillis()), state);
	}

	public void add(String time, String state)
	{
		Record record = new Record(time, state);
		records.add(0, record);

		// Inserting at index 0 can only reach 31 rows, so removing index 30 drops the single
		// oldest and keeps 30.
		if (records.size() > 30)
		{
			records.remove(30);
		}

		logger.info("FT State=" + state + ", time=" + time);
	}

	private class Record extends ResourceRecord
	{
		private Object[] data = new Object[2];

		public Record(String time, String state)
		{
			data[0] = time;
			data[1] = state;
		}

		public String get(int idx)
		{
			// A null time or state passed to the constructor throws NullPointerException here.
			return data[idx].toString();
		}

		public int size()
		{
			return 2;
		}
	}
}
