/*
 * Enumerates a fixed array of values built from zero, one or two objects, an array or a Vector,
 * advancing idx on each nextElement.
 */
package com.quavotia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class HelperEnumeration
implements Enumeration
{
  int idx = 0;
  Object[] values;

  public HelperEnumeration()
  {
  }
  
  public HelperEnumeration(Object aValue)
  {
    values = new Object[]{aValue};
  }
  
  public HelperEnumeration(Object value1, Object value2)
  {
    values = new Object[]{value1, value2};
  }
  
  /**
   * The array is kept by reference, so later changes to it show up in the enumeration.
   */
  public HelperEnumeration(Object[] values)
  {
    this.values = values;
  }
  
  public HelperEnumeration(Vector v)
  {
    values = v.toArray();
  }

  public boolean hasMoreElements()
  {
    // The no-argument constructor leaves values null, which reads as empty.
    return values != null && idx >= 0 && idx < values.length;
  }
  
  public Object nextElement()
  {
    if (!hasMoreElements())
      throw new NoSuchElementException("empty enumeration");
    return values[idx++];
  }
  
}
