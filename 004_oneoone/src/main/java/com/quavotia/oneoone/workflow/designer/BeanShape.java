/*
 * Models one bean's box on the designer canvas: its position and size, its image, four corner
 * selection handles and the small circular lead markers placed along each side. initializeLeadInfo
 * splits the given leads by side and by in/out into arrays. makeLeadInformation then places a
 * LeadShape for each lead, gives each an ID by side, and stores the eight arrays in
 * leadInformations, which getLeadShape and initialDataFlowLeadInformation walk. newPosition and
 * the full constructor rerun that layout, so the counts from initializeLeadInfo must exist before
 * it runs; connection records and group membership are held for other designer classes.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.workflow.ComponentBased;
import com.quavotia.oneoone.workflow.Lead;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 *
 * BeanShape.
 *
 */
public class BeanShape
{
    /*  base definition  */
    public double HEIGHT = 64;
    /**
     * HEIGHT and WIDTH are per instance and change over time: adjustSize derives them from the
     * icon and newPosition overwrites them, and the container, handles and lead circles are all
     * built from their current values.
     */
    public double WIDTH = 64;
    public static double MINSIZEX = 16;
    public static double MINSIZEY = 16;

    public static double DEFAULT_HEIGHT = 64;
    public static double DEFAULT_WIDTH  = 64;

    /**
     * Side length of each square corner handle built by getSelectionBox.
     */
    private static double selBoxSize = 7;
    /**
     * Serves both as the diameter of each lead circle and as the inset from the box edge where
     * east and south circles sit and where spaced-out circles start.
     */
    public static final double INSECTSIZE = 7;
    /**
     * Offset of west circles from the left edge and north circles from the top edge; at 0 they
     * touch the edge.
     */
    public static final double outGap = 0;

    /**
     * Set only by the image constructors and not changed by setImage, so getDefaultImage keeps
     * returning the constructor's icon.
     */
    private ImageIcon defaultImage;
    private ImageIcon image;

    /*  Bean Shape내의 outline  */
    private RectangularShape  container;

    /**
     * Top-left corner of the box; only newPosition changes it after construction.
     */
    private double xPoint = 0;
    private double yPoint = 0;

    /*	원래 길이(그림 길이에 딱 맞는) 저장	*/
    private double initialWidth  = 0;
    private double initialHeight = 0;

    private double initialRelativeX = 0d;
    private double initialRelativeY = 0d;

    private ImageIcon initialImage;

    /*  Lead 정보  */
    public LeadShape[] leadShapeEastIn, leadShapeWestIn;
    /**
     * Per-side, per-direction LeadShape arrays, sized by initializeLeadInfo to the lead counts and
     * filled by makeLeadInformation; index i holds the i-th lead of that group in input order.
     */
    public LeadShape[] leadShapeSouthIn,leadShapeNorthIn;
    public LeadShape[] leadShapeEastOut, leadShapeWestOut;
    public LeadShape[] leadShapeSouthOut,leadShapeNorthOut;

    /**
     * Leads grouped by side and direction in input order; makeLeadInformation pairs each with the
     * LeadShape at the same index.
     */
    private Lead[] inboundLeadEast, inboundLeadWest;
    private Lead[] inboundLeadSouth, inboundLeadNorth;
    private Lead[] outboundLeadEast, outboundLeadWest;
    private Lead[] outboundLeadSouth, outboundLeadNorth;

    /*  FlowCharting 정보  */
    private Vector connectionInfo = new Vector();
    /**
     * Reused by getSelectionBox, which replaces all four entries on each call.
     */
    private Shape[] selectionBox = new Shape[4];

    /*
     *  Lead Direction
     */
    public int leadEastIn = 0, leadWestIn = 0;
    /**
     * Lead counts per side and direction, reset and recounted by initializeLeadInfo; they size the
     * lead arrays and bound the layout loops.
     */
    public int leadSouthIn = 0, leadNorthIn = 0;
    public int leadEastOut = 0, leadWestOut = 0;
    public int leadSouthOut = 0, leadNorthOut = 0;

    /*
     *  선택 아이템
     */
    public boolean beanIsSelected = false;
    public boolean beanIsSelectedForGroup = false;
    public GroupShape groupShape;

    /**
     * Starts at -1, which matches none of the IDs (100 and up) that makeLeadInformation gives to
     * leads.
     */
    public int selectedLeadID = -1;

    /*  빈 정보  */
    private BeanInformation beanInfo;

    /*  방향별 리드 쉐이프 정보  */
    private Vector leadInformations = new Vector(8);
    /**
     * Becomes true once makeLeadInformation has filled leadInformations and is not reset in this
     * class.
     */
    private boolean leadInfoAvailable = false;


    /**
     * Keeps the 64×64 default with no image, bean information or lead layout; the initial size is
     * recorded as 64×64.
     */
    public BeanShape()
    {
        this.setInitialHeight(HEIGHT);
        this.setInitialWidth(WIDTH);
        container = new Rectangle2D.Double(xPoint, yPoint, WIDTH,HEIGHT);
    }

    public BeanShape(BeanInformation bi)
    {
        this.beanInfo = bi;
        this.setInitialHeight(HEIGHT);
        this.setInitialWidth(WIDTH);
        container = new Rectangle2D.Double(xPoint, yPoint, WIDTH,HEIGHT);
    }

    /**
     * Sizes the box from the icon before recording the initial size, so a 32×32 icon gives 46×46;
     * the position stays at 0,0 and no leads are laid out.
     */
    public BeanShape(ImageIcon image,BeanInformation bi)
    {
        this.beanInfo = bi;
        this.image = image;
        this.defaultImage = image;
        this.initialImage = image;
        this.adjustSize();
        this.setInitialHeight(HEIGHT);
        this.setInitialWidth(WIDTH);
        container = new Rectangle2D.Double(xPoint, yPoint, WIDTH,HEIGHT);
    }

    /**
     * newPosition lays out leads before initializeLeadInfo has counted any, so that first pass
     * places no markers; makeLeadInformation runs again after the split to place the real ones.
     */
    public BeanShape(ImageIcon image, double x, double y,
                     Lead[] inboundLeads, Lead[] outboundLeads, BeanInformation bi)
    {
        this.beanInfo = bi;
        this.image = image;
        this.defaultImage = image;
        this.initialImage = image;
        this.adjustSize();
        this.newPosition(x,y,HEIGHT,WIDTH);

        this.setInitialHeight(HEIGHT);
        this.setInitialWidth(WIDTH);
        this.initializeLeadInfo(inboundLeads,outboundLeads);
        makeLeadInformation();
        container = new Rectangle2D.Double(xPoint, yPoint, WIDTH,HEIGHT);
    }

    /**
     * Sets the Initial image
     * @param newval   new value
     */
    public void setInitialImage(ImageIcon newval)
    {
        this.initialImage = newval;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public ImageIcon getInitialImage()
    {
        return this.initialImage;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public double getInitialWidth()
    {
        return initialWidth;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public double getInitialHeight()
    {
        return initialHeight;
    }


    /**
     * Sets the width
     * @param newval   new value
     */
    public void setInitialWidth(double newval)
    {
        this.initialWidth = newval;
    }


    /**
     * Sets the Initial height
     * @param newval   new value
     */
    public void setInitialHeight(double newval)
    {
        this.initialHeight = newval;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public double getInitialRelativeX()
    {
        return initialRelativeX;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public double getInitialRelativeY()
    {
        return initialRelativeY;
    }


    /**
     * Sets the Initial relative x
     * @param newval   new value
     */
    public void setInitialRelativeX(double newval)
    {
        this.initialRelativeX = newval;
    }


    /**
     * Sets the Initial relative y
     * @param newval   new value
     */
    public void setInitialRelativeY(double newval)
    {
        this.initialRelativeY = newval;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public BeanInformation getBeanInformation()
    {
        return this.beanInfo;
    }

    public boolean isLeadInformationAvailable()
    {
        return leadInfoAvailable;
    }

    /**
     * Returns the live Vector, so changes made by callers change this shape's connection list.
     */
    public Vector getConnectionInformation()
    {
        return connectionInfo;
    }

    public void addConnectionInfo(ConnectionInformation ci)
    {
        connectionInfo.add(ci);
    }

    /**
     * Removes the first element equal to ci and does nothing if it is absent.
     */
    public void removeConnectionInfo(ConnectionInformation ci)
    {
        connectionInfo.remove(ci);
    }

    public double getPosX(){return xPoint;}
    public double getPosY(){return yPoint;}

    /**
     * Works in two passes: it first counts each direction into the lead counters, then allocates
     * arrays of exactly those sizes and fills them in input order. Leads whose direction matches
     * none of the four constants are skipped by both passes. A null argument leaves that
     * direction's Lead arrays untouched, but its counts stay zero, so its LeadShape arrays come
     * out empty.
     */
    public void initializeLeadInfo(Lead[] inboundLeads, Lead[] outboundLeads)
    {
        // Clears the stored layout; it stays empty until makeLeadInformation runs again.
        leadInformations.clear();

        // Fill cursors shared by the inbound and outbound passes and reset between them.
        int eCnt = 0, wCnt = 0, sCnt = 0, nCnt = 0;

        leadEastIn = 0;
        leadEastOut = 0;

        leadWestIn = 0;
        leadWestOut = 0;

        leadSouthIn = 0;
        leadSouthOut = 0;

        leadNorthIn = 0;
        leadNorthOut = 0;

        if (inboundLeads != null)
        {
            // Inbound Lead 개수 카운트 (0: 동, 1: 서, 2: 남, 3: 북)
            for (int i = 0; i < inboundLeads.length; i++)
            {
                switch (inboundLeads[i].getLeadDirection())
                {
                    case Lead.EAST:
                        leadEastIn++;
                        break;

                    case Lead.WEST:
                        leadWestIn++;
                        break;

                    case Lead.SOUTH:
                        leadSouthIn++;
                        break;

                    case Lead.NORTH:
                        leadNorthIn++;
                        break;
                }
            }

            // The exact sizes from the counting pass keep the fill loop in bounds: two EAST leads
            // give a length-2 array filled at 0 and 1.
            inboundLeadEast = new Lead[leadEastIn];
            inboundLeadWest = new Lead[leadWestIn];
            inboundLeadSouth = new Lead[leadSouthIn];
            inboundLeadNorth = new Lead[leadNorthIn];

            for (int i = 0; i < inboundLeads.length; i++)
            {
                switch (inboundLeads[i].getLeadDirection())
                {
                    case Lead.EAST:
                        inboundLeadEast[eCnt++] = inboundLeads[i];
                        break;

                    case Lead.WEST:
                        inboundLeadWest[wCnt++] = inboundLeads[i];
                        break;

                    case Lead.SOUTH:
                        inboundLeadSouth[sCnt++] = inboundLeads[i];
                        break;

                    case Lead.NORTH:
                        inboundLeadNorth[nCnt++] = inboundLeads[i];
                        break;
                }
            }
        }

        if (outboundLeads != null)
        {
            // Outbound Lead 개수 카운트 (0: 동, 1: 서, 2: 남, 3: 북)
            for (int i = 0; i < outboundLeads.length; i++)
            {
                switch (outboundLeads[i].getLeadDirection())
                {
                    case Lead.EAST:
                        leadEastOut++;
                        break;

                    case Lead.WEST:
                        leadWestOut++;
                        break;

                    case Lead.SOUTH:
                        leadSouthOut++;
                        break;

                    case Lead.NORTH:
                        leadNorthOut++;
                        break;
                }
            }

            outboundLeadEast = new Lead[leadEastOut];
            outboundLeadWest = new Lead[leadWestOut];
            outboundLeadSouth = new Lead[leadSouthOut];
            outboundLeadNorth = new Lead[leadNorthOut];

            // Reset so the outbound arrays fill from index 0 after the inbound pass advanced the
            // cursors.
            nCnt = 0;
            sCnt = 0;
            wCnt = 0;
            eCnt = 0;

            for (int i = 0; i < outboundLeads.length; i++)
            {
                switch (outboundLeads[i].getLeadDirection())
                {
                    case Lead.EAST:
                        outboundLeadEast[eCnt++] = outboundLeads[i];
                        break;

                    case Lead.WEST:
                        outboundLeadWest[wCnt++] = outboundLeads[i];
                        break;

                    case Lead.SOUTH:
                        outboundLeadSouth[sCnt++] = outboundLeads[i];
                        break;

                    case Lead.NORTH:
                        outboundLeadNorth[nCnt++] = outboundLeads[i];
                        break;
                }
            }
        }

        // Allocated empty here; makeLeadInformation fills them.
        leadShapeEastIn  = new LeadShape[leadEastIn];
        leadShapeWestIn  = new LeadShape[leadWestIn];
        leadShapeSouthIn = new LeadShape[leadSouthIn];
        leadShapeNorthIn = new LeadShape[leadNorthIn];
        leadShapeEastOut = new LeadShape[leadEastOut];
        leadShapeWestOut = new LeadShape[leadWestOut];
        leadShapeSouthOut = new LeadShape[leadSouthOut];
        leadShapeNorthOut = new LeadShape[leadNorthOut];

    }

    /**
     * Builds four squares inside the box corners from the current position and size, in the order
     * top-left, top-right, bottom-right, bottom-left; at x=10 with width 64 the top-right one
     * starts at x=67.
     */
    public Shape[] getSelectionBox()
    {
        selectionBox[0] = new Rectangle2D.Double(xPoint,yPoint,
                                                 selBoxSize,selBoxSize);

        selectionBox[1] = new Rectangle2D.Double(xPoint+WIDTH-selBoxSize,yPoint,
                                                 selBoxSize,selBoxSize);

        selectionBox[2] = new Rectangle2D.Double(xPoint+WIDTH-selBoxSize,yPoint+HEIGHT-selBoxSize,
                                                 selBoxSize,selBoxSize);

        selectionBox[3] = new Rectangle2D.Double(xPoint,yPoint+HEIGHT-selBoxSize,
                                                 selBoxSize,selBoxSize);

        return selectionBox;
    }

    /**
     * Places one circle per lead along each side, spreading east and west circles over HEIGHT-14
     * and south and north over WIDTH-14. Outbound leads take the first slots on a side and inbound
     * leads the rest. Each lead gets an ID whose hundreds block names its group: east in 100, east
     * out 200, west 300/400, south 500/600, north 700/800.
     */
    public void makeLeadInformation()
    {
        /*  북(N),남(S),서(W),동(E)으로 나눌 길이와 간격을 계산  */
        double drawLength = HEIGHT - 14;
        double size = INSECTSIZE;

        if(size <= 0)
           size = 1;

             int totCnt = leadEastIn + leadEastOut;
             // Free space left after the circles, split into totCnt+1 equal gaps. With HEIGHT 64
             // and one out and one in lead, drawLength is 50, gap 36 and eachGap 12, so the out
             // lead sits at yPoint+19 and the in lead at yPoint+38.
             double gap = drawLength - totCnt*size;
             double eachGap = gap/(totCnt+1);
             // East circles sit flush inside the right edge.
             double x = xPoint+WIDTH-INSECTSIZE;
             double y;
             int eastOutIdx=0, eastInIdx=0;

             for(int i = 1; i<=totCnt; i++)
             {
                     // When the circles don't fit, they are spaced evenly on whole pixels and may
                     // overlap: drawLength 32 with five leads gives offsets 6, 12, 19, 25 and 32.
                     if(gap < 0)
                             y = yPoint + (int)((drawLength/totCnt)*i);
                     else
                             y = yPoint + INSECTSIZE + (eachGap*i) +  (size*(eastOutIdx+eastInIdx));

                     /*	아웃바운드 것부터 채워주고 인바운드 것을 채운다.	*/
                     if (eastOutIdx < leadEastOut)
                     {
                             leadShapeEastOut[eastOutIdx] = new LeadShape(
                                     outboundLeadEast[eastOutIdx],
                                                     new Ellipse2D.Double(x, y, size, size),
                                                     200 + eastOutIdx,beanInfo);
                                     ++eastOutIdx;
                     } else
                     {
                             leadShapeEastIn[eastInIdx] = new LeadShape(
                                     inboundLeadEast[eastInIdx],
                                                     new Ellipse2D.Double(x, y, size, size),
                                                     100 + eastInIdx,beanInfo);

                             ++eastInIdx;
                     }
             }

             /*      WEST side     */

             totCnt = leadWestIn+leadWestOut;
             gap = drawLength - totCnt*size;
             eachGap  = gap/(totCnt+1);

             // West circles start at the left edge plus outGap and use the same vertical spacing
             // as the east side.
             x = xPoint +outGap;
             int westOutIdx=0, westInIdx=0;

             for(int i = 1; i<=totCnt; i++)
             {
                     if(gap < 0)
                             y = yPoint + (int)((drawLength/totCnt)*i);
                     else
                             y = yPoint + INSECTSIZE + (eachGap*i) + (size*(westOutIdx+westInIdx));

                     /*	아웃바운드 것부터 채워주고 인바운드 것을 채운다.	*/
                     if (westOutIdx < leadWestOut)
                     {
                             leadShapeWestOut[westOutIdx] = new LeadShape(
                                     outboundLeadWest[westOutIdx],
                                                     new Ellipse2D.Double(x, y, size, size),
                                                     400 + westOutIdx,beanInfo);
                             ++westOutIdx;
                     }
                     else
                     {
                             leadShapeWestIn[westInIdx] = new LeadShape(
                                     inboundLeadWest[westInIdx],
                                                     new Ellipse2D.Double(x, y, size, size),
                                                     300 + westInIdx,beanInfo);
                             ++westInIdx;
                     }
             }

             /*      SOUTH side      */

             drawLength = WIDTH - 14;
             // South and north use drawLength WIDTH-14, set just above, and space their circles
             // along x instead of y.
             totCnt = leadSouthIn+leadSouthOut;
             gap =  drawLength - totCnt*size;
             eachGap = gap/(totCnt+1);

             // South circles sit flush inside the bottom edge.
             y = yPoint+HEIGHT-INSECTSIZE;
             int southOutIdx = 0, southInIdx=0;

             for(int i = 1; i<=totCnt; i++)
             {
                     if (gap<0)
                             x = xPoint + (int) ((drawLength/totCnt)*i);
                     else
                             x = xPoint + INSECTSIZE + (eachGap*i) + (size*(southOutIdx+southInIdx));

                     if (southOutIdx < leadSouthOut)
                     {
                             leadShapeSouthOut[southOutIdx] = new LeadShape(
                                     outboundLeadSouth[southOutIdx],
                                                     new Ellipse2D.Double(x,y,size,size),
                                                     600+southOutIdx,beanInfo);
                             ++southOutIdx;
                     } else {
                             leadShapeSouthIn[southInIdx] = new LeadShape(
                                     inboundLeadSouth[southInIdx],
                                                     new Ellipse2D.Double(x,y,size,size),
                                                     500+southInIdx,beanInfo);
                             ++southInIdx;
                     }
             }

             /*      NORTH side      */

             totCnt = leadNorthIn+leadNorthOut;
             gap = drawLength - totCnt*size;
             eachGap = gap/(totCnt+1);

             // North circles sit at the top edge plus outGap.
             y = yPoint + outGap;
             int northOutIdx = 0, northInIdx=0;

             for(int i = 1; i<=totCnt; i++)
             {
                     if (gap<0)
                             x = xPoint + (int) ((drawLength/totCnt)*i);
                     else
                             x = xPoint + INSECTSIZE + (eachGap*i) + (size*(northOutIdx+northInIdx));

                     if (northOutIdx < leadNorthOut)
                     {
                             leadShapeNorthOut[northOutIdx] = new LeadShape(
                                     outboundLeadNorth[northOutIdx],
                                                     new Ellipse2D.Double(x,y,size,size),
                                                     800+northOutIdx,beanInfo);
                             ++northOutIdx;
                     } else
                     {
                             leadShapeNorthIn[northInIdx] = new LeadShape(
                                                     inboundLeadNorth[northInIdx],
                                                     new Ellipse2D.Double(x,y,size,size),
                                                     700+northInIdx,beanInfo);
                             ++northInIdx;
                     }
             }

        // Fixed slot order: 0 east in, 1 east out, 2 west in, 3 west out, 4 south in, 5 south out,
        // 6 north in, 7 north out; a slot holds null if initializeLeadInfo has not run.
        leadInformations.removeAllElements();
        leadInformations.add(0, leadShapeEastIn);
        leadInformations.add(1, leadShapeEastOut);
        leadInformations.add(2, leadShapeWestIn);
        leadInformations.add(3, leadShapeWestOut);
        leadInformations.add(4, leadShapeSouthIn);
        leadInformations.add(5, leadShapeSouthOut);
        leadInformations.add(6, leadShapeNorthIn);
        leadInformations.add(7,leadShapeNorthOut);

        leadInfoAvailable = true;
    } // End of makeLeadInformation Method

    /**
     * Sets the image
     * @param image   new value
     */
    public void setImage(ImageIcon image)
    {
        this.image = image;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public ImageIcon getImage()
    {
        // A ComponentBased bean supplies its current image on every call, so the stored image is
        // returned only for other beans.
        if ( this.getBeanInformation().getBean() instanceof ComponentBased)
        {
            return ((ComponentBased) this.getBeanInformation().getBean()).getCurrentImage();
        } else return image;
    }


    /**
     * Returns value.
     * @return Returns
     */
    public ImageIcon getDefaultImage()
    {
        return defaultImage;
    }


    /**
     * Replaces HEIGHT and WIDTH (height comes before width in the argument list), then rebuilds
     * the container and the whole lead layout, so earlier LeadShape objects are replaced.
     */
    public void newPosition(double x,double y,double heigth, double width)
    {

        this.xPoint  = x;
        this.yPoint  = y;
        this.HEIGHT = heigth;
        this.WIDTH  = width;

        container = new Rectangle2D.Double(xPoint,yPoint,WIDTH,HEIGHT);
        makeLeadInformation();
    }

    /**
     * Adds INSECTSIZE on each side of the icon as margin for the lead circles, so a 50×30 icon
     * gives WIDTH 64 and HEIGHT 44; with no image the size is left as it is.
     */
    public void adjustSize()
    {
        int imageHeight, imageWidth;
        if(image != null)
        {
           imageHeight = image.getIconHeight();
           imageWidth  = image.getIconWidth();

           HEIGHT = imageHeight +2*INSECTSIZE;
           WIDTH  = imageWidth  +2*INSECTSIZE;
        }

    }

    public Shape getContainer()
    {
        return container;
    }

    /**
     * The box grown by 5 on every side: 64×64 at (10,10) becomes 74×74 at (5,5).
     */
    public Rectangle2D.Double getExtendRec()
    {
        return new Rectangle2D.Double(container.getX() - 5, container.getY() - 5, container.getWidth() + 10, container.getHeight() + 10);
    }

    /**
     * Method getLeadInformation.
     * @return Vector
     */
    public Vector getLeadInformation()
    {
        return leadInformations;
    }

    /**
     * Calls initialDataFlowInformation on every LeadShape in all eight slots, skipping null slots
     * and null entries.
     */
    public void initialDataFlowLeadInformation()
    {
        LeadShape[] leadShapes;
        for(int i=0; i<leadInformations.size(); i++)
        {
            leadShapes = (LeadShape[]) leadInformations.get(i);
            for(int j=0; leadShapes != null && j<leadShapes.length; j++)
            {
                if(leadShapes[j] != null)
                {
                    leadShapes[j].initialDataFlowInformation();
                }
            }
        }
    }

    /**
     * 주어진 리드 아이디에 해당하는 리드 쉐이프를 리턴한다.
     * @param leadId
     * @return
     */
    public LeadShape getLeadShape(int leadId)
    {
        // Scans the slots in leadInformations order and returns the first shape with that ID, or
        // null if none has it; 201 is the second east outbound lead.
        LeadShape[] leadShapes;
        for(int i=0; i<leadInformations.size(); i++)
        {
            leadShapes = (LeadShape[]) leadInformations.get(i);
            for(int j=0; leadShapes != null && j<leadShapes.length; j++)
            {
                if(leadShapes[j] != null && leadShapes[j].getLeadID() == leadId)
                {
                   return leadShapes[j];
                }
            }
        }
        return null;
    }
}
