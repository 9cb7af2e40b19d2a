/*
 * Represents one connection point of a bean in the designer: its lead, its dot on the bean and,
 * per group layout pass, a dot and id on a group box border. Ids encode direction and index,
 * either long as base plus index (205) or short as base/10 plus one digit (25); the static helpers
 * convert between them and stored ids are shortened where possible. Connection rectangles widen a
 * dot by EXTENDSIZE outward from its edge.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.event.DataflowEvent;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class LeadShape
{
	/**
	 * Hundreds digit picks the edge; odd bases are inbound, even ones outbound.
	 */
	public static final int EASTIN = 100;
	public static final int EASTOUT = 200;
	public static final int WESTIN = 300;
	public static final int WESTOUT = 400;
	public static final int SOUTHIN = 500;
	public static final int SOUTHOUT = 600;
	public static final int NORTHIN = 700;
	public static final int NORTHOUT = 800;
	public static final int EXTENDSIZE = 5;

	private Lead lead;
	private Ellipse2D.Double ellipse;
	private int leadID;
	private BeanInformation bi;

	private boolean dataFlow = false;


	// Lead information for Group Box
	private boolean						groupConnection = false;
	/**
	 * Slots indexed by currentGroupNumber; each GroupShape layout pass fills the next one.
	 */
	private Ellipse2D.Double[]			ellipseForGroup = new Ellipse2D.Double[20];
	private	int[]						grpLeadID = new int[20];

	/**
	 * -1 means no group slot written yet; callers advance it before using the group setters.
	 */
	public int							currentGroupNumber = -1;


	public LeadShape(Lead lead, Ellipse2D.Double ellipse, int leadID, BeanInformation bi)
	{
		this.lead = lead;
		this.ellipse = ellipse;
		this.leadID = getLeadID(leadID);
		this.bi = bi;

		// Reading a slot not yet written gives an empty ellipse at the origin rather than null.
		for(int i=0; i<20; i++)
			ellipseForGroup[i] = new Ellipse2D.Double();
	}

	// return lead index (remainder of the lead id by its direction base)
	public static int getLeadIndex(int leadID)
	{
		// Remainder by 100 for long ids and by 10 for short ones: 212 gives 12, 25 gives 5.
		int index;
		int devideBy = 100;

		// check lead id
		if(leadID < devideBy)
			devideBy = 10;

		// get lead index
		index = leadID % devideBy;

		return index;
	}

	// return lead direction (east=100, north=700, etc)
	public static int getLeadDirection(int leadID)
	{
		int dir;
		int devideBy = 100;

		// check lead id
		if(leadID < devideBy)
			devideBy = 10;

		// get lead direction
		dir = leadID / devideBy;
		
		// Scales the leading digit back to a hundreds base, so 212 and 25 both give 200.
		dir = dir * devideBy;		
		
		if(dir < 100)
			dir = dir*10;			

		return dir;
	}

	// Recompute lead id
	// a direction id with a single-digit index (e.g. 205) becomes its short form (25)
	public static int getLeadID(int leadID)
	{
		// already in short form
		if(leadID < 100)
			return leadID;
			
		// An index of 10 or more cannot fit the short form, so ids such as 212 stay long.
		int index = getLeadIndex(leadID);
		if(index >= 10)
			return leadID;

		// get lead information
		int dir = getLeadDirection(leadID)/10;
		
		// reset lead id
		int leadIndex = dir + index;

		// 205 gives index 5 and direction 200, so 20 + 5 = 25.
		return leadIndex;
	}

	public BeanInformation getBeanInformation()
	{
		return this.bi;
	}

	/**
	 * Marks the lead as having carried data and draws the panel's dataflow image at the dot's
	 * top-left corner, then disposes the panel Graphics; initialDataFlowInformation clears the
	 * mark.
	 */
	public void DataflowIssued(DataflowEvent evt)
	{
		dataFlow = true;

		Graphics2D g2 = (Graphics2D)DesignPanel.getDesignPanel().getGraphics();
		Image image = DesignPanel.dataflowImage;
		g2.drawImage(image, (int)getEllipse().getX(), (int)getEllipse().getY(), null);
		g2.dispose();
	}


	public boolean getDataFlowInformation()
	{
		return this.dataFlow;
	}

	public void initialDataFlowInformation()
	{
		this.dataFlow = false;
	}

	public Lead getLead()
	{
		return this.lead;
	}

	/**
	 * True only when the lead has at least one path; a null path array counts as unconnected.
	 */
	public boolean isConnected()
	{
		if(lead.getPaths() == null)
			return false;
		else if(lead.getPaths().length == 0)
			return false;
		
		return true;
	}

	public boolean isInbound()
	{
		return this.lead.isInbound();
	}

	public Ellipse2D.Double getEllipse()
	{
		return this.ellipse;
	}

	public boolean hasGroupConnection()
	{
		return this.groupConnection;
	}

	public void setHasGroupConnection(boolean newval)
	{
		this.groupConnection = newval;
	}

	/**
	 * Writes slot currentGroupNumber, so it must be advanced from -1 first.
	 */
	public void setEllipseForGroup(Ellipse2D.Double newval)
	{
		this.ellipseForGroup[this.currentGroupNumber] = newval;
	}

	public void setGroupLeadID(int newval)
	{
		this.grpLeadID[this.currentGroupNumber] = getLeadID(newval);
	}

	public int getGroupLeadID(int index)
	{
		return this.grpLeadID[index];
	}

	public Ellipse2D.Double getEllipseForGroup(int index)
	{
		return this.ellipseForGroup[index];
	}

	/**
	 * Widens the group dot of slot index away from the box: east extends right, west shifts left,
	 * south extends down, north shifts up; an id outside the eight directions gives null.
	 */
	public Rectangle2D.Double getConnectionRecForGroup(int index)
	{
		if(this.ellipse == null)
			return null;

		Rectangle2D.Double eRec;

		// For 25, getLeadDirection gives 200, so the case is 2, east outbound.
		switch(getLeadDirection(this.grpLeadID[index])/100)
		{
			// east inbound, east outbound
			case 1:
			case 2:
				eRec = new Rectangle2D.Double(this.ellipseForGroup[index].getX(),
												this.ellipseForGroup[index].getY(),
												this.ellipseForGroup[index].getWidth() + (double)EXTENDSIZE,
												this.ellipseForGroup[index].getHeight());
				return eRec;
			// west inbound, west outbound
			case 3:
			case 4:
				eRec = new Rectangle2D.Double(this.ellipseForGroup[index].getX()- (double)EXTENDSIZE,
												this.ellipseForGroup[index].getY(),
												this.ellipseForGroup[index].getWidth() + (double)EXTENDSIZE,
												this.ellipseForGroup[index].getHeight());
				return eRec;
			// south inbound, south outbound
			case 5:
			case 6:
				eRec = new Rectangle2D.Double(this.ellipseForGroup[index].getX(),
												this.ellipseForGroup[index].getY(),
												this.ellipseForGroup[index].getWidth(),
												this.ellipseForGroup[index].getHeight() + (double)EXTENDSIZE);
				return eRec;
			// north inbound, north outbound
			case 7:
			case 8:
				eRec = new Rectangle2D.Double(this.ellipseForGroup[index].getX(),
												this.ellipseForGroup[index].getY()- (double)EXTENDSIZE,
												this.ellipseForGroup[index].getWidth(),
												this.ellipseForGroup[index].getHeight() + (double)EXTENDSIZE);
				return eRec;
			// error
			default:
				return null;
		}//end of switch
	}//end of getConnectionRecForGroup

	/**
	 * Same widening applied to the bean dot using the lead's own id.
	 */
	public Rectangle2D.Double getConnectionRec()
	{
		if(this.ellipse == null)
			return null;

		Rectangle2D.Double eRec;

		switch(getLeadDirection(this.leadID)/100)
		{
			// east inbound, east outbound
			case 1:
			case 2:
				eRec = new Rectangle2D.Double(this.ellipse.getX(),
												this.ellipse.getY(),
												this.ellipse.getWidth() + (double)EXTENDSIZE,
												this.ellipse.getHeight());
				return eRec;
			// west inbound, west outbound
			case 3:
			case 4:
				eRec = new Rectangle2D.Double(this.ellipse.getX()- (double)EXTENDSIZE,
												this.ellipse.getY(),
												this.ellipse.getWidth() + (double)EXTENDSIZE,
												this.ellipse.getHeight());
				return eRec;
			// south inbound, south outbound
			case 5:
			case 6:
				eRec = new Rectangle2D.Double(this.ellipse.getX(),
												this.ellipse.getY(),
												this.ellipse.getWidth(),
												this.ellipse.getHeight() + (double)EXTENDSIZE);
				return eRec;
			// north inbound, north outbound
			case 7:
			case 8:
				eRec = new Rectangle2D.Double(this.ellipse.getX(),
												this.ellipse.getY()- (double)EXTENDSIZE,
												this.ellipse.getWidth(),
												this.ellipse.getHeight() + (double)EXTENDSIZE);
				return eRec;
			// error
			default:
				return null;
		}//end of switch
	}//End of getConnectionRec

	public int getLeadID()
	{
		return this.leadID;
	}
}
