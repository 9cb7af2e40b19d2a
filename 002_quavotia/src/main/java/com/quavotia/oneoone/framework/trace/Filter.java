/*
 * Holds one int that ORs together Level bit masks and answers whether a given level shares any bit
 * with it.
 */
package com.quavotia.oneoone.framework.trace;

import java.util.StringTokenizer;

public class Filter
{
	int compound_level;

	/**
	 * The mask stays zero, so isLoggable returns false for every level.
	 */
	public Filter()
	{
	}

	public Filter(Level level)
	{
		compound_level = level.getLevel();
	}

	public Filter(String level_comp)
	{
		compound_level = parse(level_comp);
	}

	public void offFilter(Level level)
	{
		// Clears every bit of this level, including bits shared with other enabled levels; turning
		// off SEVERE (0x0f00) also removes ERROR (0x0100).
		compound_level &= ~level.getLevel();
	}

	public boolean isLoggable(Level lev)
	{
		if ((compound_level & lev.getLevel()) != 0)
			return true;
		return false;
	}

	private int parse(String level_comp)
	{
		String lev = level_comp.toLowerCase();
		StringTokenizer stk = new StringTokenizer(lev, " \n\r|");
		Level level = Level.OFF;
		int comp_level = 0;
		while (stk.hasMoreTokens())
		{
			// Tokens are split on space, newline, CR or '|' and matched after lowercasing; unknown
			// names come back as OFF and are skipped, so "Error|TRACE" gives 0x100|0x10 = 0x110.
			level = Level.parse(stk.nextToken());
			if (!level.equals(Level.OFF))
			{
				comp_level |= level.getLevel();
			}
		}
		return comp_level;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Only these six levels are named, and each is listed only when all of its bits are set.
		if ((Level.WARNING.getLevel() & compound_level) == Level.WARNING.getLevel())
			buf.append(Level.WARNING.toString()).append(" ");
		if ((Level.ERROR.getLevel() & compound_level) == Level.ERROR.getLevel())
			buf.append(Level.ERROR.toString()).append(" ");
		if ((Level.TRACE.getLevel() & compound_level) == Level.TRACE.getLevel())
			buf.append(Level.TRACE.toString()).append(" ");
		if ((Level.ALERT.getLevel() & compound_level) == Level.ALERT.getLevel())
			buf.append(Level.ALERT.toString()).append(" ");
		if ((Level.LOG.getLevel() & compound_level) == Level.LOG.getLevel())
			buf.append(Level.LOG.toString()).append(" ");
		if ((Level.INFO.getLevel() & compound_level) == Level.INFO.getLevel())
			buf.append(Level.INFO.toString()).append(" ");
		return buf.toString();
	}
}
