/*
 * Models a rectangular grouping box in the workflow designer and lays out connector dots for leads
 * that cross its border. The box keeps its current, previous and initial geometry, plus an outline
 * grown by INSECTSIZE on every side so the dots fit inside it. addLeadInformation stages
 * per-direction leads in eight buckets, keeping unconnected leads and connected leads whose far
 * bean lies outside this box and its nested boxes. makeLeadInformation then turns the buckets into
 * arrays, sorts them along their edge, clears the buckets and calls setLeadPosition, which spaces
 * the dots evenly on each edge and publishes the arrays.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Vector;

public class GroupShape
{
    // Group Box position
	private double                xPoint;
	private double                yPoint;
	private double                width;
	private double                height;

	/**
	 * INSECTSIZE is both the margin around the box and the diameter of each lead dot;
	 * SELECTBOXSIZE is the side of each corner handle.
	 */
	public static final int       INSECTSIZE          = 7;
	public static final int       SELECTBOXSIZE       = 7;
	public static final int       MINSIZEX            = 50;
	public static final int       MINSIZEY            = 50;

	// GroupBox position when write any change and received
	private double                initialWidth        = 0;
	private double                initialHeight       = 0;
	private double                initialRelativePointX = 0;
	private double                initialRelativePointY = 0;
	/**
	 * Previous geometry, captured by setNewPosition just before it overwrites the current values;
	 * the constructor seeds it with the starting geometry.
	 */
	private double				oldWidth=0, oldHeight=0;
	private double				oldX = 0, oldY = 0;

	public  int  selectedLeadID = -1;
	public int leadIndex = -1;
	private RectangularShape      recShape;
	private RectangularShape      recShapeForLead;

	public boolean                groupIsSelected = false;
	public boolean                groupIsSelectedForGroup = false;
	/**
	 * Enclosing group box, or null at top level; addLeadInformation walks this chain upward.
	 */
	public GroupShape             groupShape;
	
	// rectangle of selection box
	private Shape[]               selectionBox = new Shape[4];

	// lead information (vector, array)
	private Vector                leadInformations = new Vector(8);
	/**
	 * Set once setLeadPosition finishes all four edges; an early return on a crowded edge leaves
	 * it unchanged.
	 */
	private boolean               leadInfoAvailable = false;
	/**
	 * Staging buckets in the order east in, east out, west in, west out, south in, south out,
	 * north in, north out.
	 */
	private Vector[]              vLeadInfo = new Vector[8];
	// lead information (array)
	private LeadShape[]           eIn, eOut, wIn, wOut, sIn, sOut, nIn, nOut;

	private String name = "GroupingBox";


	// Constructor
	public GroupShape(double x, double y, double w, double h)
	{
		this.xPoint = x;
		this.yPoint = y;
		this.width = w;
		this.height = h;
		
		this.initialWidth = w;
		this.initialHeight = h;
		
		this.oldWidth = w;
		this.oldHeight = h;
		this.oldX = x;
		this.oldY = y;

		this.recShape = new Rectangle2D.Double(x, y, w, h);
		// A box at (10, 10) of 50 by 50 gives a lead outline at (3, 3) of 64 by 64.
		this.recShapeForLead = new Rectangle2D.Double(x-INSECTSIZE, y-INSECTSIZE, w+INSECTSIZE*2, h+INSECTSIZE*2);

		for(int i=0; i<vLeadInfo.length; i++)
			vLeadInfo[i] = new Vector();
	}

	/**
	 * Replaces both rectangles with new objects, so a shape fetched earlier keeps the previous
	 * bounds.
	 */
	public void setNewPosition(double x, double y, double w, double h)
	{
		this.oldX = this.xPoint;
		this.oldY = this.yPoint;
		
		if(this.oldWidth != this.width)
			this.oldWidth = this.width;
		if(this.oldHeight != this.height)
			this.oldHeight = this.height;

		this.xPoint = x;
		this.yPoint = y;
		this.width = w;
		this.height = h;
		
		this.recShape = new Rectangle2D.Double(x, y, w, h);
		this.recShapeForLead = new Rectangle2D.Double(x-INSECTSIZE, y-INSECTSIZE, w+INSECTSIZE*2, h+INSECTSIZE*2);
	}

	public String getName()
	{
		return this.name;
	}
	public void setName(String newName)
	{
		this.name = newName;
	}

	public String toString()
	{
		return this.name;
	}

	public String getParentGroupBox()
	{
		if(this.groupShape == null)
			return "";

		return this.groupShape.toString();
	}

	/**
	 * Id and name share one field, so setId also changes what getName and toString return.
	 */
	public String getId()
	{
		return this.name;
	}

	public void setId(String newVal)
	{
		this.name = newVal;
	}

	public RectangularShape getShape()
	{
		return this.recShape;
	}

	public RectangularShape getShapeForLead()
	{
		return this.recShapeForLead;
	}

	public double getX()
	{
		return this.xPoint;
	}
	
	public double getY()
	{
		return this.yPoint;
	}
	
	public double getW()
	{
		return this.width;
	}
	
	public double getH()
	{
		return this.height;
	}

	public double getInitialWidth()
	{
		return this.initialWidth;
	}

	public void setInitialWidth(double newval)
	{
		this.initialWidth = newval;
	}

	public double getInitialHeight()
	{
		return this.initialHeight;
	}

	public void setInitialHeight(double newval)
	{
		this.initialHeight = newval;
	}

	public double getInitialRelativePointX()
	{
		return this.initialRelativePointX;
	}

	public void setInitialRelativePointX(double newval)
	{
		this.initialRelativePointX = newval;
	}

	public double getInitialRelativePointY()
	{
		return this.initialRelativePointY;
	}

	public void setInitialRelativePointY(double newval)
	{
		this.initialRelativePointY = newval;
	}

	public double getOldWidth()
	{
		return this.oldWidth;
	}
	
	public double getOldHeight()
	{
		return this.oldHeight;
	}

	public double getOldX()
	{
		return this.oldX;
	}
	
	public double getOldY()
	{
		return this.oldY;
	}

	/**
	 * Rebuilds four corner handles in the same array on every call. Because INSECTSIZE equals
	 * SELECTBOXSIZE the offsets cancel: a box at (10, 10) of 50 by 50 gets handles at (3, 3), (60,
	 * 3), (60, 60) and (3, 60).
	 */
	public Shape[] getSelectionBox()
	{
		this.selectionBox[0] = new Rectangle2D.Double (this.xPoint-SELECTBOXSIZE, this.yPoint-SELECTBOXSIZE,
														SELECTBOXSIZE, SELECTBOXSIZE);
		this.selectionBox[1] = new Rectangle2D.Double (this.xPoint+this.width+INSECTSIZE-SELECTBOXSIZE,
														this.yPoint-SELECTBOXSIZE,
														SELECTBOXSIZE, SELECTBOXSIZE);
		this.selectionBox[2] = new Rectangle2D.Double (this.xPoint+this.width+INSECTSIZE-SELECTBOXSIZE,
														this.yPoint+this.height+INSECTSIZE-SELECTBOXSIZE,
														SELECTBOXSIZE, SELECTBOXSIZE);
		this.selectionBox[3] = new Rectangle2D.Double (this.xPoint-SELECTBOXSIZE,
														this.yPoint+this.height+INSECTSIZE-SELECTBOXSIZE,
														SELECTBOXSIZE, SELECTBOXSIZE);
		return this.selectionBox;
	}

	// Add lead information
	// 1. lead information for current groupbox
	//  (east in, east out, west in, west out, south in, south out, north in, north out)
	// 2. extra lead information with group box which is connected to current group box
	//  (east in, east out, west in, west out, south in, south out, north in, north out)
	public void addLeadInformation(Vector leadInfo)
	{
		LeadShape[] aLeadShape;

		// Element i of leadInfo is a LeadShape array that lands in bucket i, so leadInfo may hold
		// at most eight arrays, ordered like vLeadInfo.
		for(int i=0; i<leadInfo.size(); i++)
		{
			aLeadShape = (LeadShape[])leadInfo.get(i);

			for(int k=0; k<aLeadShape.length; k++)
			{//for loop start
				
				// A lead with no paths is kept without looking at connections.
				if(aLeadShape[k].isConnected() == false)
				{
					vLeadInfo[i].add(aLeadShape[k]);
				} else {
					// Every connection in the design panel is scanned for the ones that use this
					// lead; for an inbound lead the far end is the source bean.
					Vector conInfo = DesignPanel.getDesignPanel().getConnectionInfo();
					if(aLeadShape[k].getLead().isInbound())
					{
						for(int j=0; j<conInfo.size(); j++)
						{
							ConnectionInformation ci = (ConnectionInformation)conInfo.get(j);
							// check inbound beans
							if(aLeadShape[k].getLead().equals(ci.getTargetLeadShape().getLead()))
							{
								GroupShape grpS;
								
								// A source bean placed directly in this box makes the connection
								// internal, so the lead is not recorded.
								if(ci.getSourceBeanShape().groupShape != this)
								{
									// 1. check if current lead belong to current group box
									grpS = ci.getSourceBeanShape().groupShape;
									// Climbs the parent chain from the source bean's box; it stops
									// at this box for a nested bean, or runs out at null for an
									// outside bean.
									while(grpS != null)
									{
										if(grpS == this)
											break;

										grpS = grpS.groupShape;
									} // while end
									
									// current box with lead information coming from parent 
									if(grpS !=  this)
									{
										// Removing before adding keeps a single entry, moved to
										// the end, even when several connections match.
										vLeadInfo[i].remove(aLeadShape[k]);
										vLeadInfo[i].add(aLeadShape[k]);
									} //if end
								} // if end
							} // if end
						} // for end
					} else {
						// Mirrors the inbound case with the connection's source and target
						// swapped.
						for(int j=0; j<conInfo.size(); j++)
						{
							ConnectionInformation ci = (ConnectionInformation)conInfo.get(j);
							// check outbound beans
							if(aLeadShape[k].getLead().equals(ci.getSourceLeadShape().getLead()))
							{
								GroupShape grpS;

								if(ci.getTargetBeanShape().groupShape != this)
								{
									// 1. check if current lead belong to current group box
									grpS = ci.getTargetBeanShape().groupShape;
									while(grpS != null)
									{
										if(grpS == this)
											break;

										grpS = grpS.groupShape;
									} // while end

									// current box with lead information coming from parent 
									if(grpS !=  this)
									{
										vLeadInfo[i].remove(aLeadShape[k]);
										vLeadInfo[i].add(aLeadShape[k]);
									} //if end
								} // if end
							} // if end
						} // for end
					} // else end
				} // else end
			}//for loop end
		}
	}

	/**
	 * Sorts in place by x position from the lead's latest group layout, with a double loop that
	 * swaps whenever the outer key is smaller; keys 3, 1, 2 become 1, 3, 2 and then 1, 2, 3. Both
	 * keys are read at the outer lead's currentGroupNumber slot, and an outer lead without a group
	 * connection leaves both keys 0, so nothing swaps.
	 */
	private void soitingByXAxisAsc(LeadShape[] aLs)
	{
		double	x=0, x1=0;
		LeadShape tmpLs;

		for(int i=0; i<aLs.length; i++)
		{
			for(int j=0; j<aLs.length; j++)
			{
				x = 0; x1 = 0;
				if(aLs[i].hasGroupConnection() == true)
				{
					x = aLs[i].getEllipseForGroup(aLs[i].currentGroupNumber).getX();
					x1 = aLs[j].getEllipseForGroup(aLs[i].currentGroupNumber).getX();
				}

				if(x < x1)
				{
					tmpLs = aLs[i];
					aLs[i] = aLs[j];
					aLs[j] = tmpLs;
				} // if end
			} // for end
		} // for end
	}

	private void soitingByYAxisAsc(LeadShape[] aLs)
	{
		double	y=0, y1=0;
		LeadShape tmpLs;

		for(int i=0; i<aLs.length; i++)
		{
			for(int j=0; j<aLs.length; j++)
			{
				y = 0; y1 = 0;
				
				if(aLs[i].hasGroupConnection() == true)
				{
					y = aLs[i].getEllipseForGroup(aLs[i].currentGroupNumber).getY();
					y1 = aLs[j].getEllipseForGroup(aLs[i].currentGroupNumber).getY();
				}

				if(y < y1)
				{
					tmpLs = aLs[i];
					aLs[i] = aLs[j];
					aLs[j] = tmpLs;
				} // if end
			} // for end
		} // for end
	}

	/**
	 * Must follow addLeadInformation: it copies each bucket into its direction array, sorts north
	 * and south along x and east and west along y, empties the buckets for the next round and then
	 * lays the leads out.
	 */
	public void makeLeadInformation()
	{
		int i;

		eIn = new LeadShape[vLeadInfo[0].size()];
		for(i=0; i<vLeadInfo[0].size(); i++)
			eIn[i] = (LeadShape)vLeadInfo[0].get(i);
		eOut = new LeadShape[vLeadInfo[1].size()];
		for(i=0; i<vLeadInfo[1].size(); i++)
			eOut[i] = (LeadShape)vLeadInfo[1].get(i);
		wIn = new LeadShape[vLeadInfo[2].size()];
		for(i=0; i<vLeadInfo[2].size(); i++)
			wIn[i] = (LeadShape)vLeadInfo[2].get(i);
		wOut = new LeadShape[vLeadInfo[3].size()];
		for(i=0; i<vLeadInfo[3].size(); i++)
			wOut[i] = (LeadShape)vLeadInfo[3].get(i);
		sIn = new LeadShape[vLeadInfo[4].size()];
		for(i=0; i<vLeadInfo[4].size(); i++)
			sIn[i] = (LeadShape)vLeadInfo[4].get(i);
		sOut = new LeadShape[vLeadInfo[5].size()];
		for(i=0; i<vLeadInfo[5].size(); i++)
			sOut[i] = (LeadShape)vLeadInfo[5].get(i);
		nIn = new LeadShape[vLeadInfo[6].size()];
		for(i=0; i<vLeadInfo[6].size(); i++)
			nIn[i] = (LeadShape)vLeadInfo[6].get(i);
		nOut = new LeadShape[vLeadInfo[7].size()];
		for(i=0; i<vLeadInfo[7].size(); i++)
			nOut[i] = (LeadShape)vLeadInfo[7].get(i);

		// Soiting
		soitingByXAxisAsc(sIn);
		soitingByXAxisAsc(sOut);
		soitingByXAxisAsc(nIn);
		soitingByXAxisAsc(nOut);

		// Sorting runs before setLeadPosition advances currentGroupNumber, so the keys are
		// positions from the previous layout.
		soitingByYAxisAsc(eIn);
		soitingByYAxisAsc(eOut);
		soitingByYAxisAsc(wIn);
		soitingByYAxisAsc(wOut);

		for(i=0; i<vLeadInfo.length; i++)
			vLeadInfo[i].removeAllElements();

		setLeadPosition();
	}

	/**
	 * Needs the arrays built by makeLeadInformation. On each edge, outbound dots come first and
	 * then inbound ones; each placed lead advances currentGroupNumber and writes its dot and short
	 * group id into that slot.
	 */
	public void setLeadPosition()
	{
		double size, gap, eachGap, outGap, drawLength, x, y;
		int totCnt, j, k;

		// 100 ~ 199 : in bound (east)
		// 200 ~ 299 : out bound (east)
		// 300 ~ 399 : in bound (west)
		// 400 ~ 499 : out bound (west)
		// 500 ~ 599 : in bound (south)
		// 600 ~ 699 : out bound (south)
		// 700 ~ 799 : in bound (north)
		// 800 ~ 899 : out bound (north)

		// east position
		drawLength = height;
		outGap = 0;

		// With outGap at 0 the dot size is INSECTSIZE, 7.
		size = (double)INSECTSIZE-outGap;
		if(size <= 0)
			size = 1;

		totCnt = eIn.length + eOut.length;
		gap = drawLength - totCnt*size;

		// A too-short edge ends the whole layout, so later edges are skipped and the published
		// lead information is not refreshed.
		if(gap < 0)
			return;

		// Spare length is split into totCnt+1 gaps: height 50 with two dots leaves 36, so each gap
		// is 12.
		eachGap = gap/(totCnt+1);

		x = xPoint+width;
		j=0;k=0;
		for(int i=1; i<=totCnt; i++)
		{
			// With those numbers the two dots start at yPoint+19 and yPoint+38, each offset by
			// INSECTSIZE plus the dots already placed.
			y = yPoint+INSECTSIZE+(eachGap*i) + (size*(j+k));

			// j = out bound index, k = in bound index
			if(j < eOut.length)
			{
				// Must advance before the setters, since they write at currentGroupNumber.
				eOut[j].currentGroupNumber++;
				eOut[j].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				// Stored in short form, so the third east outbound dot gets 22.
				eOut[j].setGroupLeadID(200+j);
				eOut[j].setHasGroupConnection(true);
				j++;
			} else {
				
				eIn[k].currentGroupNumber++;
				eIn[k].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				eIn[k].setGroupLeadID(100+k);
				eIn[k].setHasGroupConnection(true);
				k++;
			} // else end
		} // for end

		// west position
		totCnt = wIn.length + wOut.length;
		gap = drawLength - totCnt*size;
		if(gap < 0)
			return;

		eachGap = gap/(totCnt+1);

		// West dots sit INSECTSIZE left of the box, while east dots start at the right edge.
		x = xPoint+outGap - INSECTSIZE;
		j=0;k=0;

		for(int i=1; i<=totCnt; i++)
		{
				y = yPoint+INSECTSIZE+(eachGap*i) + size*(j+k);
			if(j < wOut.length)
			{
				wOut[j].currentGroupNumber++;
				wOut[j].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				wOut[j].setGroupLeadID(400+j);
				wOut[j].setHasGroupConnection(true);
				j++;
			} else {
				wIn[k].currentGroupNumber++;
				wIn[k].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				wIn[k].setGroupLeadID(300+k);
				wIn[k].setHasGroupConnection(true);
				k++;
			} // else end
		} // for end

		// south position
		drawLength = width - 2*INSECTSIZE;
		// South and north spread along the width less INSECTSIZE at each end.
		totCnt = sIn.length + sOut.length;
		gap = drawLength - totCnt*size;

		if(gap < 0)
			return;

		eachGap = gap/(totCnt+1);

		y = yPoint+height;
		j=0; k=0;
		for(int i=1; i<=totCnt; i++)
		{
			x = xPoint+INSECTSIZE + eachGap*i + size*(j+k);
			if(j < sOut.length)
			{
				sOut[j].currentGroupNumber++;
				sOut[j].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				sOut[j].setGroupLeadID(600+j);
				sOut[j].setHasGroupConnection(true);
				j++;
			} else {
				sIn[k].currentGroupNumber++;
				sIn[k].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				sIn[k].setGroupLeadID(500+k);
				sIn[k].setHasGroupConnection(true);
				k++;
			} // else end
		} // for end

		// north position
		totCnt = nIn.length + nOut.length;
		gap = drawLength - totCnt*size;

		if(gap < 0)
			return;

		eachGap = gap/(totCnt+1);

		// North dots sit INSECTSIZE above the top edge, south ones on the bottom edge.
		y = yPoint+outGap - INSECTSIZE;
		j=0; k=0;
		for(int i=1; i<=totCnt; i++)
		{
			x = xPoint+INSECTSIZE + eachGap*i + size*(j+k);
			if(j < nOut.length)
			{
				nOut[j].currentGroupNumber++;
				nOut[j].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				nOut[j].setGroupLeadID(800+j);
				nOut[j].setHasGroupConnection(true);
				j++;
			} else {
				nIn[k].currentGroupNumber++;
				nIn[k].setEllipseForGroup(new Ellipse2D.Double(x, y, size, size));
				nIn[k].setGroupLeadID(700+k);
				nIn[k].setHasGroupConnection(true);
				k++;
			} // else end
		} // for end


		// Published in bucket order so callers index them as in addLeadInformation's input.
		this.leadInformations.removeAllElements();
		this.leadInformations.add(0, eIn);
		this.leadInformations.add(1, eOut);
		this.leadInformations.add(2, wIn);
		this.leadInformations.add(3, wOut);
		this.leadInformations.add(4, sIn);
		this.leadInformations.add(5, sOut);
		this.leadInformations.add(6, nIn);
		this.leadInformations.add(7, nOut);

		this.leadInfoAvailable = true;
	}

	public Vector getLeadInformation()
	{
		return this.leadInformations;
	}

	public boolean isLeadInfoAvailable()
	{
		return this.leadInfoAvailable;
	}
}
