/*
 * A connection point on a FlowControl, either inbound or outbound, that keeps the paths attached
 * to it and counts contexts passing through. An outbound lead's extravert sends a context down
 * each of its paths. Each path forwards to its target inbound lead, whose introvert asks the owner
 * whether to admit the context and, if so, hands it over. Registering a path sets the path's
 * source or target to this lead, and removing it clears that end. The record methods expose id,
 * boundary, direction and count as the four columns of the shared Header.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceRecord;

import java.util.Vector;

public class Lead extends ResourceRecord
{
	public static final int EAST    = 0;
	public static final int WEST    = 1;
	public static final int SOUTH   = 2;
	public static final int NORTH   = 3;
	/**
	 * Indexed by the direction constants, so EAST (0) maps to "EAST" and NORTH (3) to "NORTH".
	 */
	public static final String[] directions = {"EAST", "WEST", "SOUTH", "NORTH"};
	public static final int INBOUND  = 0;
	public static final int OUTBOUND = 1;

	public static final ResourceHeader header = new Header();
	protected int id      = 0;
	protected int direction = NORTH;
	protected int bound   = Lead.INBOUND;
	protected FlowControl owner = null;
	protected long flowcount = 0;
	
	/**
	 * Paths in registration order; registering the same path again is skipped.
	 */
	Vector paths = new Vector();
	
	public String get(int idx)
	{
		switch(idx)
		{
			case 0: return String.valueOf(this.getId());
			case 1: return bound == Lead.INBOUND ? "Inbound" : "Outbound";
			case 2: 
				// Requires direction in 0..3; setDirection keeps to that range but the constructor
				// does not check it.
				return directions[this.getLeadDirection()];
			case 3: 
				return String.valueOf(getFlowCount());
			default: 
				return "";
		}
	}
	public int size()
	{
		return 4;
	}
	
	/**
	 * The counter methods are synchronized so that concurrent updates and reads of the count don't
	 * interleave.
	 */
	public synchronized void increaseFlowCount()
	{
		this.flowcount ++;
	}
	
	public synchronized void decreaseFlowCount()
	{
		this.flowcount --;
	}
	
	public synchronized void resetFlowCount()
	{
		this.flowcount = 0;
	}
	
	public synchronized long getFlowCount()
	{
		return this.flowcount;
	}
	
	public Lead(int id, int direction, int bound, FlowControl owner) 
	{
		this.id        = id;
		this.direction = direction;
		this.bound     = bound;
		this.owner     = owner;
	}
	
	public int getId()
	{
		return this.id;
	}
	public int getLeadDirection() {return this.direction;}
	public Path[] getPaths()
	{
		// Copies into a new typed array, so callers cannot change this lead's path list through
		// the result.
		Object[] objs = paths.toArray();
		Path[] arraypath = new Path[objs.length];
		for(int i=0; i<objs.length; i++)
		{
			arraypath[i] = (Path)objs[i];
		}
		return arraypath;
	}
	public boolean isInbound()
	{
		return (bound == Lead.INBOUND);
	}
	public void registerInboundPath(Path path) throws RegisterPathVetoException
	{
		// Only inbound leads accept inbound paths; a path already attached is left as it is.
		if(this.isInbound() == false) throw new RegisterPathVetoException();
		if(paths.contains(path)) return;
		path.setTarget(this);
		paths.add(path);
	}
	public void registerOutboundPath(Path path) throws RegisterPathVetoException
	{
		// Only outbound leads accept outbound paths, and registering sets this lead as the path's
		// source.
		if(this.isInbound() == true) throw new RegisterPathVetoException();
		if(paths.contains(path)) return;
		path.setSource(this);
		paths.add(path);
	}
	public void removePath(Path path) throws PathNotFoundException
	{
		if(paths.contains(path) == false) throw new PathNotFoundException();
		// An end is cleared only if it still points to this lead, so a path already attached
		// elsewhere keeps that end.
		if(this.isInbound() && path.getTarget() == this)
			path.setTarget(null);
		if(!this.isInbound() && path.getSource() == this)
			path.setSource(null);
		paths.remove(path);
	}
	public FlowControl getOwner()
	{
		return this.owner;
	}
	

	public void extravert(FlowContext data)
	{
		if(this.isInbound() == true)
			throw new FlowException("LEAD101E", 
			         "Inbound lead can't extravert flow-context." );
		// Counted once per context sent, not once per path.
		increaseFlowCount();
		// With three paths the same context is forwarded three times, in registration order.
		int size = paths.size();
		for(int i=0; i<size; i++)
		{
			Path path = (Path)paths.get(i);
			path.forward(data);
		}
	}
	public void introvert(FlowContext data)
	{
		if(this.isInbound() == false) 
			throw new FlowException("LEAD102E", 
			         "Outbound lead can't introvert flow-context." );
		// A missing owner or a refused admission drops the context without counting it.
		if(owner == null)
			return;
		if(owner.admittable(this.getId(), data) == false)
			return;
		
		increaseFlowCount();
		
		owner.introvert(this.getId(), data);
	}
	
	public void setDirection(int dir) 
	{
		if(dir<0 || dir >3) return;
		this.direction = dir;
	}
}
