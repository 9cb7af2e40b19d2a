/*
 * A Node that holds child nodes: children are added by name with an optional id and type, and are
 * looked up, removed, counted, iterated or cleared by index or by name.
 */
package com.quavotia.util;

import java.util.Iterator;

public interface CompositeNode extends Node{

	public boolean	add(String name, Object data);
	public boolean	add(String name, Object data, int id);
	public boolean	add(String name, Object data, int id, short type);
	
	public Node 	get(int index);
	public Node 	get(String name);
	
	public void 	clear();
	public Iterator 	iterator();
	public Node 	remove(int index);
	public Node 	remove(String name);
	
	public int 		size();
}
