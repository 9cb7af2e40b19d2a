/*
 * Registry of named logging levels, each an int bit mask meant to be ORed and tested by Filter.
 * Every constructed level is appended to one static list, and parse finds levels there by exact,
 * case-sensitive name. Levels built through the protected constructor get a free bit from the
 * 0x0ff00000 user range.
 */
package com.quavotia.oneoone.framework.trace;

import java.util.Iterator;
import java.util.Vector;

/**
 * The Level class defines a set of standard logging levels that can be used to
 * control logging output. Each level is a bit mask; masks are combined and
 * tested by {@link Filter}.
 */
public class Level
{

	/**
	 * Must stay declared before the static Level fields: static initializers run in order, and
	 * each private constructor call adds to this list.
	 */
	private static Vector level_Vector = new Vector();

	public static Level OFF = new Level("off", 0x00000000);

	public static Level ALL = new Level("all", 0x0fffffff);

	public static Level CONFIG = new Level("config", 0x0000000f);

	public static Level FINE = new Level("fine", 0x00010000);

	public static Level FINER = new Level("finer", 0x00020000);

	public static Level FINEST = new Level("finest", 0x00040000);

	public static Level INFO = new Level("info", 0x00000080);

	public static Level SEVERE = new Level("severe", 0x00000f00);

	public static Level WARNING = new Level("warning", 0x0000f000);

	public static Level ERROR = new Level("error", 0x00000100);

	public static Level ALERT = new Level("alert", 0x00000200);

	public static Level TRACE = new Level("trace", 0x00000010);

	public static Level LOG = new Level("log", 0x00000020);

	public static Level DEBUG = new Level("debug", 0x00000040);

	public static Level USER_DEFINE = new Level("user_default", 0x0ff00000);

	private String level_name;
	private int level_code;

	private Level(String name, int value)
	{
		level_name = name;
		level_code = value;
		level_Vector.add(this);
	}

	protected Level(String name)
	{
		level_name = name;
		Level lev = parse(name);
		if (lev.equals(OFF))
		{

		}
		level_code = newUserLevel(level_name);
		level_Vector.add(this);
	}

	public static Level parse(String name)
	{
		Iterator iter = level_Vector.iterator();
		while (iter.hasNext())
		{
			Level lev = (Level) iter.next();
			if (lev.level_name.compareTo(name) == 0)
			{
				return lev;
			}
		}
		// An unknown name and "off" both yield OFF, so callers cannot tell them apart; with
		// duplicate names the earliest registered level wins.
		return Level.OFF;
	}

	/**
	 * Picks the lowest user-defined bit not yet taken by a registered level.
	 */
	private int newUserLevel(String name)
	{
		int allow_level_code = USER_DEFINE.level_code;
		Iterator iter = level_Vector.iterator();
		while (iter.hasNext())
		{
			Level lev = (Level) iter.next();
			if ((lev.level_code & USER_DEFINE.level_code) != 0x00000000)
			{
				// ALL and USER_DEFINE both cover the whole user range, so their two XORs cancel
				// and only user-level bits are removed; with one user level on 0x00100000 the
				// result is 0x0fe00000 and the next level gets 0x00200000.
				allow_level_code = allow_level_code ^ (lev.level_code & USER_DEFINE.level_code);
			}
		}
		if (allow_level_code == 0x00000000)
		{
			// Once all eight user bits are taken, the top bit 0x08000000 is handed out again.
			return 0x08000000;
		}
		else
		{
			for (int i = 0x00100000, end = 0x08000000; i <= end; i = i << 1)
			{
				if ((allow_level_code & i) != 0x00000000)
				{
					return i;
				}
			}
			return 0x08000000;
		}
	}

	public String toString()
	{
		return level_name;
	}

	public int getLevel()
	{
		return level_code;
	}

	protected static void initialize()
	{

	}
}
