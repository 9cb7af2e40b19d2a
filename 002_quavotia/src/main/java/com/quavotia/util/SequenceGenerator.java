/*
 * Hands out increasing long values under the instance lock. newSequence adds one before returning,
 * so a generator started at 5 first returns 6.
 */
package com.quavotia.util;

public class SequenceGenerator
{
private long lastSequence;

public SequenceGenerator (long start)
{
  lastSequence = start;
}

public long getLastSequence ()
{
  synchronized (this) {
    return lastSequence;
  }
}

public void setLastSequence (long lastSequence)
{
  synchronized (this) {
    this.lastSequence = lastSequence;
  }
}

public long newSequence ()
{
  synchronized (this) {
    lastSequence++;
    return lastSequence;
  }
}

}
