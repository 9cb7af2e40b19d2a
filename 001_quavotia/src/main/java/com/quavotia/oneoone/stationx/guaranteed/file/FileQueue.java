/*
 * Shared constants and storage validation for file-based queues. checkStorage makes sure the
 * storage path is a usable directory, creating it if needed. format and filter fix the message
 * file naming of 16 digits plus ".msg". The label arrays are indexed by the matching int
 * constants: confirm and domain modes, and one subject string for each of the twelve queue kinds.
 */
package com.quavotia.oneoone.stationx.guaranteed.file;

import com.quavotia.oneoone.stationx.guaranteed.Queue;
import com.quavotia.oneoone.stationx.guaranteed.QueueException;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public abstract class FileQueue implements Queue
{
	/**
	 * Rejects null or empty paths, file-system roots and existing regular files. A missing
	 * directory is created only when its parent already exists as a directory, because mkdir
	 * creates a single level.
	 */
	public static void checkStorage(String storage) throws QueueException
	{
		if (null == storage) throw new QueueException("Storage pathname is null");
		else
		{
			if (storage.equals("")) throw new QueueException("Storage pathname is empty");
		}
		File roots[] = File.listRoots();
		for (int i = 0; i < roots.length; i++)
		{
			if (roots[i].equals(new File(storage))) throw new QueueException("Queue cannot be built on a root path : " + storage);
		}
		File f = new File(storage);
		if (f.exists())
		{
			if (f.isFile()) throw new QueueException("Storage should be a directory : " + storage);
		}
		else
		{
			File parent = f.getAbsoluteFile().getParentFile();
			if (!parent.exists()) throw new QueueException("Parent directory not exist : " + parent);
			if (parent.isFile()) throw new QueueException("Queue cannot be built on a file :" + parent);
			try
			{
				// A failed mkdir is still accepted when the directory exists afterwards, for
				// example if it was created concurrently.
				if (!f.mkdir() && !f.isDirectory()) throw new QueueException("Cannot create storage directory : " + storage);
			}
			catch (Exception e)
			{
				throw new QueueException(e);
			}
		}
	}

	public final static DecimalFormat format = new java.text.DecimalFormat("0000000000000000");
	public final static SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS");
	public final static FilenameFilter filter = new FilenameFilter()
	{
		public boolean accept(File dir, String name)
		{
			// Accepts only names of exactly 20 characters ending in ".msg" whose first 16
			// characters parse as a non-negative long. "0000000000000042.msg" passes;
			// "-000000000000042.msg" parses to -42 and is rejected.
			if (!name.endsWith(".msg")) return false;
			if (20 != name.length()) return false;
			try
			{
				if (Long.parseLong(name.substring(0, name.length() - 4)) < 0) return false;
			}
			catch (Exception e)
			{
				return false;
			}
			return true;
		}
	};

	public final static int CONFIRM_MODE_AUTO = 0;
	public final static int CONFIRM_MODE_MANUAL = 1;
	public final static int DOMAIN_MODE_INNER = 0;
	public final static int DOMAIN_MODE_INTER = 1;
	/**
	 * Labels are indexed by CONFIRM_MODE_AUTO (0) and CONFIRM_MODE_MANUAL (1); domainModes follows
	 * DOMAIN_MODE_INNER and DOMAIN_MODE_INTER the same way.
	 */
	public final static String confirmModes[] = new String[]
		{
		"Auto-Confirm", "Manual-Confirm"};
	public final static String domainModes[] = new String[]
		{
		"Inner-Station", "Inter-Station"};

	public final static int UNICAST_FILE_QUEUE_ATOMIC = 0;
	public final static int UNICAST_FILE_QUEUE_SEQUENTIAL = 1;
	public final static int UNICAST_FILE_QUEUE_SHARED = 2;
	public final static int UNICAST_DB_QUEUE_ATOMIC = 3;
	public final static int UNICAST_DB_QUEUE_SEQUENTIAL = 4;
	public final static int UNICAST_DB_QUEUE_SHARED = 5;
	public final static int MULTICAST_FILE_QUEUE_ATOMIC = 6;
	public final static int MULTICAST_FILE_QUEUE_SEQUENTIAL = 7;
	public final static int MULTICAST_FILE_QUEUE_SHARED = 8;
	public final static int MULTICAST_DB_QUEUE_ATOMIC = 9;
	public final static int MULTICAST_DB_QUEUE_SEQUENTIAL = 10;
	public final static int MULTICAST_DB_QUEUE_SHARED = 11;
	/**
	 * One subject for each of the twelve queue-kind constants, in index order 0 through 11.
	 */
	public final static String subjects[] = new String[]
		{
		"/stationx/g_f_a_ucast", "/stationx/g_f_n_ucast", "/stationx/g_f_s_ucast", "/stationx/g_d_a_ucast", "/stationx/g_d_n_ucast", "/stationx/g_d_s_ucast", "/stationx/g_f_a_mcast", "/stationx/g_f_n_mcast", "/stationx/g_f_s_mcast", "/stationx/g_d_a_mcast", "/stationx/g_d_n_mcast", "/stationx/g_d_s_mcast"};

}
