/*
 * Enumerates one object exactly once and then throws NoSuchElementException; a null value is still
 * returned once.
 */
package com.quavotia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class OneMemberEnumeration 
implements Enumeration
{
Object unique; 
boolean hasMore = true;

public OneMemberEnumeration (Object unique)
{
  this.unique = unique;
}

public final boolean hasMoreElements()
{
  return hasMore;
}

public final Object nextElement() 
{
  if (hasMore) {
    hasMore = false; 
    return unique; 
  } else {
    throw new NoSuchElementException();
  }
}

}
