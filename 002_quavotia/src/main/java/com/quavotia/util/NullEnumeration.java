/*
 * An enumeration with no elements, whose nextElement returns null instead of throwing.
 */
package com.quavotia.util;

import java.util.Enumeration;

class NullEnumeration
implements Enumeration
{
public boolean hasMoreElements()
{
  return false;
}

public Object nextElement()
{
  return null;
}

}
