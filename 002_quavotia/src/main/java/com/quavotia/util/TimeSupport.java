/*
 * Formats the span between two millisecond times as days, hours, minutes and seconds, truncated to
 * whole seconds, with a negative span treated as zero.
 */
package com.quavotia.util;

import java.util.Date;

public class TimeSupport
{

public static String timePassed (long from, long to)
{
  long lifetime = to - from;
  lifetime = java.lang.Math.max(0L, lifetime);

  // convert msec to sec
  lifetime /= 1000L;

  // For example, 90061000 ms becomes 90061 s: 1 day, 1 hour, 1 minute, 1 second.
  int days = (int)(lifetime/(24*60*60));
  lifetime -= days*24*60*60;
  int hours = (int)(lifetime/(60*60));
  lifetime -= hours*60*60;
  int minutes = (int)(lifetime/60);
  lifetime -= minutes*60;
  int seconds = (int) lifetime;

  return "" + days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds";
}

public static String timeLeft (long from, long to)
{
  return timePassed(from, to);
}

public static String toString (long t)
{
  return new Date(t).toString();
}

}
