/*
 * Read-only view of a tree node: its data, numeric id, length, name and short type code.
 */
package com.quavotia.util;

public interface Node {
	public Object 	data();
	public int 		id();
	public int 		length();
	public String 	name();
	public short 	type();
}
