/*
 * Joins two enumerations. A null side returns the other one unchanged; otherwise both are drained
 * in order into a Vector, so the inputs are used up afterwards.
 */
package com.quavotia.util;

import java.util.Enumeration;
import java.util.Vector;

public class EnumAdder {

	public static Enumeration addEnums(Enumeration a, Enumeration b) {

		if (null == a) {
			return b;
		}
		if (null == b) {
			return a;
		}

		Vector v = new Vector();
		while (a.hasMoreElements()) {
			v.add(a.nextElement());
		}
		while (b.hasMoreElements()) {
			v.add(b.nextElement());
		}

		return v.elements();
	}
	
}
