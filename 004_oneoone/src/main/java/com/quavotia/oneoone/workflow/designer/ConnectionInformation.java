/*
 * Models one drawn link between two bean shapes on the design panel, identified by a source and a
 * target lead ID. It resolves each ID to a LeadShape on its bean and finds the anchor point, the
 * side it leaves from and the obstacle rectangle. getConnectionPath hands these to OrthoPathFinder
 * and keeps the resulting GeneralPath. The selection methods then hit-test that stored path, so
 * nothing can be selected until a path has been built. As a DataflowListener, it also flashes the
 * path when data passes and records that flow happened until initialDataFlowInformation clears the
 * flag.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.geom.OrthoPathFinder;
import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.event.DataflowEvent;
import com.quavotia.oneoone.workflow.event.DataflowListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ConnectionInformation implements DataflowListener {

	private int sLeadID;
	private int tLeadID;
	private BeanShape sourceBeanShape;
	private BeanShape targetBeanShape;
	private GeneralPath path = null;
	private boolean selected = false;

	/**
	 * Set by DataflowIssued and cleared only by initialDataFlowInformation, so it records whether
	 * any flow reached this link since the last reset.
	 */
	private boolean dataFlow = false;

	public static final int ConnectionLineWidth = 1;
	/**
	 * Static and therefore shared by every connection: each DataflowIssued call paints with the
	 * current value, then swaps it, so consecutive events on any links alternate between the two
	 * reds.
	 */
	public static Color dataFlowColor = new Color(255, 0, 0);

	/**
	 * Both lead IDs are passed through LeadShape.getLeadID before storage, and every later lookup
	 * and direction calculation uses the stored values.
	 */
	public ConnectionInformation(BeanShape sBeanShape, BeanShape tBeanShape,
			int sLID, int tLID) {
		sLeadID = LeadShape.getLeadID(sLID);
		tLeadID = LeadShape.getLeadID(tLID);

		sourceBeanShape = sBeanShape;
		targetBeanShape = tBeanShape;
	}

	/**
	 * Gives the obstacle box for the source end. It uses the bean container's bounds unless the
	 * bean is inside a group and the lead has a current group number of zero or more. In that case
	 * it uses a 60-pixel box anchored on that group's ellipse.
	 */
	public Rectangle getSourceRectangle() {

		if (sourceBeanShape.groupShape == null) {
			return sourceBeanShape.getContainer().getBounds();
		} else {
			LeadShape leadShape = getSourceLeadShape();
			if (leadShape.currentGroupNumber < 0) {
				return sourceBeanShape.getContainer().getBounds();
			}

			double x = leadShape.getEllipseForGroup(
					leadShape.currentGroupNumber).getBounds().getX();
			double y = leadShape.getEllipseForGroup(
					leadShape.currentGroupNumber).getBounds().getY();

			return getGroupRec(x, y, leadShape.getLead().getLeadDirection());
		}
	}

	/**
	 * Per-instance event counter whose parity picks the next shared colour; it wraps from 1000 to
	 * 0, and both are even, so the alternation is not disturbed.
	 */
	private int numbering = 0;

	@Override
	public void DataflowIssued(DataflowEvent evt) {

		dataFlow = true;
		// DataFlow started

		Graphics2D g2 = (Graphics2D) DesignPanel.getDesignPanel().getGraphics();
		g2.setColor(dataFlowColor);
		g2.fill(this.getConnectionPath());
		g2.dispose();

		if (numbering % 2 == 0) {
			ConnectionInformation.dataFlowColor = new Color(230, 150, 150);
		} else {
			ConnectionInformation.dataFlowColor = new Color(255, 0, 0);
		}

		numbering++;

		if (numbering >= 1000) {
			numbering = 0;
		}
	}

	public boolean getDataFlowInformation() {
		return dataFlow;
	}
	
	public void initialDataFlowInformation() {
		dataFlow = false;
	}

	/**
	 * Builds a 60x60 square that sits behind the lead side given by dir. Example: EAST with a
	 * corner at (200,100) gives (140,70,60,60), WEST gives (200,70,60,60), and an unmatched dir
	 * leaves the square at (200,100).
	 */
	private Rectangle getGroupRec(double x, double y, int dir) {

		int size = 60;

		switch (dir) {
		case Lead.EAST:
			x -= size;
			y -= (size / 2);
			break;
		case Lead.WEST:
			y -= (size / 2);
			break;
		case Lead.SOUTH:
			x -= (size / 2);
			y -= size;
			break;
		case Lead.NORTH:
			x -= (size / 2);
			break;
		}

		Rectangle rec = new Rectangle((int) x, (int) y, size, size);

		return rec;
	}

	public Rectangle getTargetRectangle() {

		if (targetBeanShape.groupShape == null) {
			return targetBeanShape.getContainer().getBounds();
		} else {
			LeadShape leadShape = getTargetLeadShape();

			if (leadShape.currentGroupNumber < 0) {
				return targetBeanShape.getContainer().getBounds();
			}

			double x = leadShape.getEllipseForGroup(
					leadShape.currentGroupNumber).getBounds().getX();
			double y = leadShape.getEllipseForGroup(
					leadShape.currentGroupNumber).getBounds().getY();

			return getGroupRec(x, y, leadShape.getLead().getLeadDirection());
		}
	}

	/**
	 * Splits the stored ID into a direction code and an array index and picks that slot from the
	 * matching array on the source bean. A direction outside the eight codes leaves null, and the
	 * callers in this class use the result without a check, so the ID must decode to one of them.
	 */
	public LeadShape getSourceLeadShape() {

		int dir = LeadShape.getLeadDirection(sLeadID);
		int index = LeadShape.getLeadIndex(sLeadID);

		LeadShape leadShape = null;

		// Source Leads
		switch (dir) {
		case LeadShape.EASTIN:
			leadShape = sourceBeanShape.leadShapeEastIn[index];
			break;
		case LeadShape.EASTOUT:
			leadShape = sourceBeanShape.leadShapeEastOut[index];
			break;
		case LeadShape.WESTIN:
			leadShape = sourceBeanShape.leadShapeWestIn[index];
			break;
		case LeadShape.WESTOUT:
			leadShape = sourceBeanShape.leadShapeWestOut[index];
			break;
		case LeadShape.SOUTHIN:
			leadShape = sourceBeanShape.leadShapeSouthIn[index];
			break;
		case LeadShape.SOUTHOUT:
			leadShape = sourceBeanShape.leadShapeSouthOut[index];
			break;
		case LeadShape.NORTHIN:
			leadShape = sourceBeanShape.leadShapeNorthIn[index];
			break;
		case LeadShape.NORTHOUT:
			leadShape = sourceBeanShape.leadShapeNorthOut[index];
			break;
		}

		return leadShape;
	}

	/**
	 * Anchors on the centre of the current group ellipse when the lead has a group connection,
	 * otherwise on the lead's own ellipse; the double centres are truncated to int.
	 */
	public Point getSourcePoint() {

		LeadShape leadShape = getSourceLeadShape();

		if (leadShape.hasGroupConnection()) {
			return new Point(
					(int) leadShape.getEllipseForGroup(
							leadShape.currentGroupNumber).getCenterX(),
					(int) leadShape.getEllipseForGroup(
							leadShape.currentGroupNumber).getCenterY());
		} else {
			return new Point((int) leadShape.getEllipse().getCenterX(),
					(int) leadShape.getEllipse().getCenterY());
		}
	}

	public LeadShape getTargetLeadShape() {

		int dir = LeadShape.getLeadDirection(tLeadID);
		int index = LeadShape.getLeadIndex(tLeadID);

		LeadShape leadShape = null;

		// Target Leads
		switch (dir) {
		case LeadShape.EASTIN:
			leadShape = targetBeanShape.leadShapeEastIn[index];
			break;
		case LeadShape.EASTOUT:
			leadShape = targetBeanShape.leadShapeEastOut[index];
			break;
		case LeadShape.WESTIN:
			leadShape = targetBeanShape.leadShapeWestIn[index];
			break;
		case LeadShape.WESTOUT:
			leadShape = targetBeanShape.leadShapeWestOut[index];
			break;
		case LeadShape.SOUTHIN:
			leadShape = targetBeanShape.leadShapeSouthIn[index];
			break;
		case LeadShape.SOUTHOUT:
			leadShape = targetBeanShape.leadShapeSouthOut[index];
			break;
		case LeadShape.NORTHIN:
			leadShape = targetBeanShape.leadShapeNorthIn[index];
			break;
		case LeadShape.NORTHOUT:
			leadShape = targetBeanShape.leadShapeNorthOut[index];
			break;
		}

		return leadShape;
	}

	public Point getTargetPoint() {

		LeadShape leadShape = getTargetLeadShape();

		if (leadShape.hasGroupConnection()) {
			return new Point(
					(int) leadShape.getEllipseForGroup(
							leadShape.currentGroupNumber).getCenterX(),
					(int) leadShape.getEllipseForGroup(
							leadShape.currentGroupNumber).getCenterY());
		} else {
			return new Point((int) leadShape.getEllipse().getCenterX(),
					(int) leadShape.getEllipse().getCenterY());
		}
	}

	/**
	 * Worked through the integer arithmetic: codes 100 and 200 give 0, 300 and 400 give 1, and 700
	 * and 800 give 3, so each adjacent pair of codes shares one direction.
	 */
	public int getSourceDirection() {
		// Maps lead codes 100..800 to directions 0..3
		return (LeadShape.getLeadDirection(sLeadID) / 100 - 1) / 2;
	}

	public int getTargetDirection() {
		// Maps lead codes 100..800 to directions 0..3
		return (LeadShape.getLeadDirection(tLeadID) / 100 - 1) / 2;
	}

	public BeanShape getSourceBeanShape() {
		return sourceBeanShape;
	}

	public BeanShape getTargetBeanShape() {
		return targetBeanShape;
	}

	public int getSourceLeadID() {
		return sLeadID;
	}

	public int getTargetLeadID() {
		return tLeadID;
	}

	/**
	 * Rebuilds the path from the current rectangles, points and directions on every call, so it
	 * follows moved beans. It also replaces the field that the selection methods test against.
	 */
	public GeneralPath getConnectionPath() {
		path = new GeneralPath();

		path.append(new OrthoPathFinder(this.getSourceRectangle(),
				this.getSourcePoint(), this.getSourceDirection(), this
						.getTargetRectangle(), this.getTargetPoint(), this
						.getTargetDirection(), ConnectionInformation.ConnectionLineWidth, null),
				false);

		return path;
	}

	/**
	 * Only clears the flag, and only when the path touches rec; a link that is not hit keeps its
	 * current selection state.
	 */
	public void releaseSelection(Rectangle2D rec) {
		if (this.path != null && rec != null) {
			if (path.intersects(rec)) {
				selected = false;
			}
		}
	}

	/**
	 * Overwrites the flag with the hit-test result, and a missing path or rectangle counts as not
	 * selected.
	 */
	public void makeDeleteSelection(Rectangle2D rec) {
		if (this.path != null && rec != null) {
			selected = path.intersects(rec);
		} else {
			selected = false;
		}
	}

	/**
	 * Like makeDeleteSelection, but a hit is dropped again when both beans are grouped and
	 * climbing each groupShape chain to its outermost group reaches the same group. A link lying
	 * wholly inside one outer group therefore never becomes selected here.
	 */
	public void checkingSelection(Rectangle2D rec) {
		if (this.path != null && rec != null) {
			boolean result = path.intersects(rec);

			selected = result;

			if (sourceBeanShape.groupShape != null
					&& targetBeanShape.groupShape != null) {
				GroupShape srcGrpShape = sourceBeanShape.groupShape;
				GroupShape tarGrpShape = targetBeanShape.groupShape;

				while (srcGrpShape.groupShape != null) {
					srcGrpShape = srcGrpShape.groupShape;
				}

				while (tarGrpShape.groupShape != null) {
					tarGrpShape = tarGrpShape.groupShape;
				}

				if (srcGrpShape.equals(tarGrpShape)) {
					selected = false;
				}

			}
		} else {
			selected = false;
		}
	}

	public boolean getSelectionInformation() {
		return selected;
	}

	public void makeUnselectedLine() {
		this.selected = false;
	}
}
