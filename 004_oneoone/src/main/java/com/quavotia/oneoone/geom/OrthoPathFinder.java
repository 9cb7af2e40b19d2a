/*
 * Builds a closed, arrow-shaped outline that follows a right-angled route from start to end, and
 * hands it out as a java.awt PathIterator. The constructor fills corner coordinates into xs and
 * ys. It uses makePointsToPoint when there is no destination rectangle and makePointsToBox
 * otherwise, and both use getCenterx, getCentery or substract to place at most one middle run.
 * findPoints then interleaves those coordinates into a polyline and offsets it by delta on both
 * sides into path. All the work happens in the constructor, so the iteration methods only read
 * path through index and the optional transform.
 */
package com.quavotia.oneoone.geom;

import static java.awt.geom.Rectangle2D.OUT_BOTTOM;
import static java.awt.geom.Rectangle2D.OUT_LEFT;
import static java.awt.geom.Rectangle2D.OUT_RIGHT;
import static java.awt.geom.Rectangle2D.OUT_TOP;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public class OrthoPathFinder implements PathIterator {
	/**
	 * Direction codes use screen coordinates, where SOUTH adds to y. START and END are returned
	 * only by getDirection, for a missing neighbour.
	 */
	static final public int NORTH = 3;

	static final public int SOUTH = 2;

	static final public int WEST = 1;

	static final public int EAST = 0;

	static final public int START = 4;

	static final public int END = 5;

	/**
	 * Distance that each lead point is pushed out from start or end along its direction before the
	 * route may turn.
	 */
	private static final int LEAD_LENGTH = 20;

	/**
	 * Corner x values in route order. findPoints alternates between xs and ys, so one list may
	 * hold one entry more than the other.
	 */
	Vector<Integer> xs;

	Vector<Integer> ys;

	/**
	 * Outline handed out by the iterator: the right-hand side of the route going forward, the
	 * arrowhead, then the other side coming back.
	 */
	Vector<Point> path;

	/**
	 * Half the shaft width. The arrowhead is 4 * delta long and 6 * delta wide.
	 */
	int delta;

	Rectangle src;

	Rectangle dest;

	Point start;

	Point end;

	int sdir;

	int edir;

	AffineTransform affine;

	/**
	 * Iterator position. The value path.size() is the extra SEG_CLOSE step.
	 */
	int index = 0;

	/** Creates new OrthoPathFinder */
	public OrthoPathFinder(Rectangle src, Point start, int sdir, Rectangle dest, Point end, int edir, int delta,
			AffineTransform at) {
		this.xs = new Vector<Integer>();
		this.ys = new Vector<Integer>();
		this.path = new Vector<Point>();
		// Clones the rectangles because both makePoints methods grow src and dest with add.
		this.src = src == null ? null : (Rectangle) src.clone();
		this.dest = dest == null ? null : (Rectangle) dest.clone();
		this.start = start;
		this.end = end;
		this.sdir = sdir;
		this.edir = edir;
		this.delta = delta;
		this.affine = at;

		if (dest == null) {
			makePointsToPoint();

		} else {
			makePointsToBox();
		}
		// Must run after xs and ys are filled, since it turns them into path.
		findPoints();
	}

	/**
	 * Make simple points. { start, lead, center, end } xs and ys.
	 * 
	 */
	private void makePointsToPoint() {
		Point startLead = new Point(start);
		switch (sdir) {
		case EAST:
			startLead.x += LEAD_LENGTH;
			break;
		case WEST:
			startLead.x -= LEAD_LENGTH;
			break;
		case SOUTH:
			startLead.y += LEAD_LENGTH;
			break;
		case NORTH:
			startLead.y -= LEAD_LENGTH;
			break;
		}
		// After this, src also covers the lead, so the outcode below tests end against the box the
		// route must clear.
		src.add(startLead);
		int outcode = src.outcode(end.x, end.y);

		boolean needXCenter = false;
		boolean needYCenter = false;
		// For EAST, an end lying only to the right needs a vertical middle run at a chosen x. An
		// end not to the right at all needs a horizontal run at a chosen y. An end to the right
		// and also above or below is reached with one turn and no center. The other directions
		// mirror this.
		switch (sdir) {
		case EAST:
			if (0 != (outcode & OUT_RIGHT) && 0 == (outcode & ~OUT_RIGHT))
				needXCenter = true;
			else if (0 == (outcode & OUT_RIGHT))
				needYCenter = true;
			break;
		case WEST:
			if (0 != (outcode & OUT_LEFT) && 0 == (outcode & ~OUT_LEFT))
				needXCenter = true;
			else if (0 == (outcode & OUT_LEFT))
				needYCenter = true;
			break;
		case SOUTH:
			if (0 != (outcode & OUT_BOTTOM) && 0 == (outcode & ~OUT_BOTTOM))
				needYCenter = true;
			else if (0 == (outcode & OUT_BOTTOM))
				needXCenter = true;
			break;
		case NORTH:
			if (0 != (outcode & OUT_TOP) && 0 == (outcode & ~OUT_TOP))
				needYCenter = true;
			else if (0 == (outcode & OUT_TOP))
				needXCenter = true;
			break;
		}
		// r spans start to end. Subtracting src leaves the strip outside src where the middle run
		// can sit.
		Rectangle r = new Rectangle(start);
		r.add(end);
		Rectangle outbound = OrthoPathFinder.substract(r, src);
		int center = 0;
		if (needXCenter) {
			// Example: an outbound of x 30 and width 70 gives a center of 65. With zero width, the
			// run hugs the edge of src that faces end.
			if (outbound.width != 0)
				center = outbound.x + outbound.width / 2;
			else if (start.x < end.x)
				center = src.x + src.width;
			else
				center = src.x;
		}
		if (needYCenter) {
			if (outbound.height != 0)
				center = outbound.y + outbound.height / 2;
			else if (start.y < end.y)
				center = src.y + src.height;
			else
				center = src.y;
		}
		// A list gets the center only when its axis needs one, which leaves the lists one entry
		// apart in length.
		xs.add(new Integer(start.x));
		xs.add(new Integer(startLead.x));
		if (needXCenter)
			xs.add(new Integer(center));
		xs.add(new Integer(end.x));
		
		ys.add(new Integer(start.y));
		ys.add(new Integer(startLead.y));
		if (needYCenter)
			ys.add(new Integer(center));
		ys.add(new Integer(end.y));
	}

	/**
	 * Make complicated points. { start, lead, center, leadend, end} xs and ys.
	 * 
	 */
	private void makePointsToBox() {
		Point startLead = new Point(start);
		switch (sdir) {
		case EAST:
			startLead.x += LEAD_LENGTH;
			break;
		case WEST:
			startLead.x -= LEAD_LENGTH;
			break;
		case SOUTH:
			startLead.y += LEAD_LENGTH;
			break;
		case NORTH:
			startLead.y -= LEAD_LENGTH;
			break;
		}
		src.add(startLead);
		Point endLead = new Point(end);
		switch (edir) {
		case EAST:
			endLead.x += LEAD_LENGTH;
			break;
		case WEST:
			endLead.x -= LEAD_LENGTH;
			break;
		case SOUTH:
			endLead.y += LEAD_LENGTH;
			break;
		case NORTH:
			endLead.y -= LEAD_LENGTH;
			break;
		}
		// dest now covers the end lead, so both rectangles include their leads when the center is
		// chosen.
		dest.add(endLead);

		int outcode = src.outcode(endLead.x, endLead.y);
		boolean needXCenter = false;
		boolean needYCenter = false;
		// Equal start and end directions need a middle run across them, which is the y center for
		// EAST. When endLead is beyond the start side and its direction already meets the start
		// lead, an L-shape with no center suffices, hence the empty branches. Otherwise the
		// outcode decides which axis carries the center.
		switch (sdir) {
		case EAST:
			if (edir == EAST) {// 3 turns
				needYCenter = true;
			} else if (0 != (outcode & OUT_RIGHT)) {
				if ((edir == SOUTH && startLead.y > endLead.y) || (edir == NORTH && startLead.y < endLead.y)) {
				} else
					needXCenter = true;
			} else if ((0 != (outcode & OUT_TOP) && edir == NORTH) || (0 != (outcode & OUT_BOTTOM) && edir == SOUTH))
				needXCenter = true;
			else
				needYCenter = true;
			break;
		case WEST:
			if (edir == WEST) {
				needYCenter = true;
			} else if (0 != (outcode & OUT_LEFT)) {
				if ((edir == NORTH && startLead.y < endLead.y) || (edir == SOUTH && startLead.y > endLead.y)) {
				} else
					needXCenter = true;
			} else if ((0 != (outcode & OUT_BOTTOM) && edir == SOUTH) || (0 != (outcode & OUT_TOP) && edir == NORTH))
				needXCenter = true;
			else
				needYCenter = true;
			break;
		case SOUTH:
			if (edir == SOUTH) {
				needXCenter = true;
			} else if (0 != (outcode & OUT_BOTTOM)) {
				if ((edir == EAST && startLead.x > endLead.x) || (edir == WEST && startLead.x < endLead.x)) {
				} else
					needYCenter = true;
			} else if ((0 != (outcode & OUT_LEFT) && edir == WEST) || (0 != (outcode & OUT_RIGHT) && edir == EAST))
				needYCenter = true;
			else
				needXCenter = true;
			break;
		case NORTH:
			if (edir == NORTH) {
				needXCenter = true;
			} else if (0 != (outcode & OUT_TOP)) {
				if ((edir == EAST && startLead.x > endLead.x) || (edir == WEST && startLead.x < endLead.x)) {
				} else
					needYCenter = true;
			} else if ((0 != (outcode & OUT_LEFT) && edir == WEST) || (0 != (outcode & OUT_RIGHT) && edir == EAST))
				needYCenter = true;
			else
				needXCenter = true;
			break;
		}
		int center = 0;
		if (needXCenter) {
			// Passes the grown rectangles and the lead points, so the middle run clears both boxes
			// and both leads.
			center = getCenterx(src, startLead, sdir, dest, endLead, edir);
		}
		if (needYCenter) {
			center = getCentery(src, startLead, sdir, dest, endLead, edir);
		}

		xs.add(new Integer(start.x));
		xs.add(new Integer(startLead.x));
		if (needXCenter)
			xs.add(new Integer(center));
		// endLead comes before end, so the last segment enters end along edir.
		xs.add(new Integer(endLead.x));
		xs.add(new Integer(end.x));

		ys.add(new Integer(start.y));
		ys.add(new Integer(startLead.y));
		if (needYCenter)
			ys.add(new Integer(center));
		ys.add(new Integer(endLead.y));
		ys.add(new Integer(end.y));
	}

	/**
	 * A null start or end yields START or END. A vertical step counts as NORTH only when y
	 * decreases, so equal points give SOUTH; any change in x gives WEST or EAST whatever y does.
	 */
	private static int getDirection(Point start, Point end) {
		if (start == null)
			return START;

		if (end == null)
			return END;

		if (start.x == end.x) {
			if (start.y > end.y)
				return NORTH;
			else
				return SOUTH;
		}
		if (start.x > end.x)
			return WEST;
		else
			return EAST;
	}

	private void findPoints() {
		Vector<Point> points = new Vector<Point>();

		// Vertical-first pairing (x_i, y_i), (x_i, y_i+1) is used when xs is shorter, or when the
		// lengths match and the start is vertical. Otherwise the pairing is horizontal first. With
		// matching lengths each list ends on end, so the last point is end.
		if (xs.size() <= ys.size() && (xs.size() != ys.size() || sdir == NORTH || sdir == SOUTH)) {
			for (int i = 0; i < xs.size(); i++) {
				Point point = new Point(xs.get(i).intValue(), ys.get(i).intValue());
				{ /* add */
					int size = points.size();
					// Skips a point equal to the one before it, such as the vertical step when
					// start and startLead share y. This keeps getDirection away from zero-length
					// steps.
					if (size == 0 || !point.equals(points.get(size - 1)))
						points.add(point);
				}

				// ys has no next entry, so the last point (x_i, y_i) has already been added.
				if (i >= ys.size() - 1)
					break;

				point = new Point(xs.get(i).intValue(), ys.get(i + 1).intValue());
				{ /* add */
					int size = points.size();
					if (size == 0 || !point.equals(points.get(size - 1)))
						points.add(point);
				}
			}
		} else {
			for (int i = 0; i < ys.size(); i++) {
				Point point = new Point(xs.get(i).intValue(), ys.get(i).intValue());
				{ /* add */
					int size = points.size();
					if (size == 0 || !point.equals(points.get(size - 1)))
						points.add(point);
				}
				if (i >= xs.size() - 1)
					break;
				point = new Point(xs.get(i + 1).intValue(), ys.get(i).intValue());
				{ /* add */
					int size = points.size();
					if (size == 0 || !point.equals(points.get(size - 1)))
						points.add(point);
				}
			}
		}

		// Each corner is moved delta to the right of travel, in screen coordinates: y+delta going
		// EAST, x-delta going SOUTH. At a turn the incoming and outgoing offsets touch different
		// coordinates, so both apply.
		int size = points.size();
		int lastdir = 0;
		Point prev;
		Point next;
		for (int i = 0; i < size; i++) {
			next = null;
			prev = null;
			Point point = new Point(points.get(i));
			int x = point.x;
			int y = point.y;

			if (i > 0)
				prev = points.get(i - 1);
			if (size > i + 1)
				next = points.get(i + 1);
			// lastdir is kept after the loop. It ends as the direction of the final segment into
			// end, and the backward pass uses it to finish the arrowhead.
			lastdir = getDirection(prev, point);

			switch (lastdir) {
			case EAST:
				y = point.y + delta;
				break;
			case WEST:
				y = point.y - delta;
				break;
			case SOUTH:
				x = point.x - delta;
				break;
			case NORTH:
				x = point.x + delta;
				break;
			}
			// The outgoing direction overrides only the coordinate it sets. For points in a
			// straight line both switches set the same value.
			switch (getDirection(point, next)) {
			case EAST:
				y = point.y + delta;
				break;
			case WEST:
				y = point.y - delta;
				break;
			case SOUTH:
				x = point.x - delta;
				break;
			case NORTH:
				x = point.x + delta;
				break;
			// Last point, so the shaft is replaced by the arrowhead. With delta 2, end (100,50)
			// and lastdir EAST, this adds (92,52) and (92,56), then the tip (100,50).
			case END:
				switch (lastdir) {
				case EAST:
					path.add(new Point(end.x - delta * 4, end.y + delta));
					path.add(new Point(end.x - delta * 4, end.y + delta * 3));
					x = end.x;
					y = end.y;
					break;
				case WEST:
					path.add(new Point(end.x + delta * 4, end.y - delta));
					path.add(new Point(end.x + delta * 4, end.y - delta * 3));
					x = end.x;
					y = end.y;
					break;
				case SOUTH:
					path.add(new Point(end.x - delta, end.y - delta * 4));
					path.add(new Point(end.x - delta * 3, end.y - delta * 4));
					x = end.x;
					y = end.y;
					break;
				case NORTH:
					path.add(new Point(end.x + delta, end.y + delta * 4));
					path.add(new Point(end.x + delta * 3, end.y + delta * 4));
					x = end.x;
					y = end.y;
					break;
				}
				break;
			}
			point.x = x;
			point.y = y;
			path.add(point);
		}
		// Walks the points in reverse, so the same right-hand offsets land on the opposite side of
		// the route and close the outline.
		for (int i = size - 1; i >= 0; i--) {
			next = null;
			prev = null;
			Point point = new Point(points.get(i));
			int x = point.x;
			int y = point.y;
			if (size > i + 1)
				prev = points.get(i + 1);
			if (i > 0)
				next = points.get(i - 1);

			switch (getDirection(prev, point)) {
			case EAST:
				y = point.y + delta;
				break;
			case WEST:
				y = point.y - delta;
				break;
			case SOUTH:
				x = point.x - delta;
				break;
			case NORTH:
				x = point.x + delta;
				break;
			// First point of the reverse walk, which is end. Continuing the example above, this
			// adds the other barb (92,44). x becomes 92 and the WEST switch below sets y to 48,
			// giving (92,48).
			case START:
				switch (lastdir) {
				case EAST:
					path.add(new Point(end.x - delta * 4, end.y - delta * 3));
					x = point.x - 4 * delta;
					break;
				case WEST:
					path.add(new Point(end.x + delta * 4, end.y + delta * 3));
					x = point.x + 4 * delta;
					break;
				case SOUTH:
					path.add(new Point(end.x + delta * 3, end.y - delta * 4));
					y = point.y - 4 * delta;
					break;
				case NORTH:
					path.add(new Point(end.x - delta * 3, end.y + delta * 4));
					y = point.y + 4 * delta;
					break;
				}
				break;
			}
			switch (getDirection(point, next)) {
			case OrthoPathFinder.EAST:
				y = point.y + delta;
				break;
			case OrthoPathFinder.WEST:
				y = point.y - delta;
				break;
			case OrthoPathFinder.SOUTH:
				x = point.x - delta;
				break;
			case OrthoPathFinder.NORTH:
				x = point.x + delta;
				break;
			}
			point.x = x;
			point.y = y;
			path.add(point);
		}
	}

	public int getWindingRule() {
		return WIND_NON_ZERO;
	}

	public boolean isDone() {
		// True only once index passes path.size(), so the iterator yields every path point and
		// then one SEG_CLOSE.
		return index > path.size();
	}

	public void next() {
		index++;
	}

	/**
	 * Index 0 starts the subpath with SEG_MOVETO and later points draw lines. At index ==
	 * path.size() no coordinates are written and SEG_CLOSE is returned.
	 */
	public int currentSegment(float[] coords) {
		if (isDone())
			throw new java.util.NoSuchElementException("roundrect iterator out of bounds");

		if (index < path.size()) {
			Point point = path.get(index);
			coords[0] = point.x;
			coords[1] = point.y;

			// The transform is applied in place to the single point, after the integer coordinates
			// are copied in.
			if (affine != null)
				affine.transform(coords, 0, coords, 0, 1);

			if (index == 0)
				return SEG_MOVETO;
			else
				return SEG_LINETO;
		} else
			return SEG_CLOSE;
	}

	public int currentSegment(double[] coords) {
		if (isDone())
			throw new java.util.NoSuchElementException("roundrect iterator out of bounds");

		if (index < path.size()) {
			Point point = path.get(index);
			coords[0] = point.x;
			coords[1] = point.y;

			if (affine != null)
				affine.transform(coords, 0, coords, 0, 1);

			if (index == 0)
				return SEG_MOVETO;
			else
				return SEG_LINETO;
		} else {
			return SEG_CLOSE;
		}
	}

	/**
	 * Take the intersection of Rectangle "from" and "to" and substract it from
	 * Rectangle "from".
	 * 
	 * @param from
	 *          Rectangle from
	 * @param to
	 *            Rectangle to
	 */
	private static Rectangle substract(Rectangle from, Rectangle to) {
		// Example: from (0,0,100,50) and to (0,0,30,80) overlap in (0,0,30,50), which gives
		// (30,50,70,0). Only the width is meaningful there.
		Rectangle intersect = from.intersection(to);
		// When the product of the overlap's width and height is zero, from itself is returned, not
		// a copy.
		if (intersect.width * intersect.height == 0) {
			return from;
		}
		int x = from.x == intersect.x ? intersect.x + intersect.width : from.x;
		int y = from.y == intersect.y ? intersect.y + intersect.height : from.y;
		int width = from.width - intersect.width;
		int height = from.height - intersect.height;
		return new Rectangle(x, y, width, height);
	}

	/**
	 * @param r1
	 *          rectangle 1
	 * @param p1
	 *          connect point 1
	 * @param dir1
	 *          direction of connect point 1
	 * @param r2
	 *          rectangle 2
	 * @param p2
	 *          connect point 2
	 * @param dir2
	 *          direction of connect point 2
	 * @return x-coord center value
	 */
	private static int getCenterx(Rectangle r1, Point p1, int dir1, Rectangle r2, Point p2, int dir2) {
		// Picks the x of the vertical middle run. An endpoint already on the outer left or right
		// edge wins, then the same-direction shortcuts apply. If the boxes leave a horizontal gap,
		// the result is the gap's middle, for example edges 100 and 140 give 120. Otherwise it is
		// the outer edge with the smaller summed distance from p1 and p2, with ties going to
		// rightMost.
		Rectangle left = null;
		Rectangle right = null;
		if (r1.x > r2.x) {
			left = r2;
			right = r1;
		} else {
			left = r1;
			right = r2;
		}

		/*
		 * |leftMost |_____________| | | | p1-----\ |_____________|rightMost |
		 * p2=======) then leftMost is p1's nearest to leftMost & rightMost
		 */
		int leftMost = left.x;
		int rightMost = (r1.x + r1.width) > (r2.x + r2.width) ? r1.x + r1.width : r2.x + r2.width;
		if (p1.x == leftMost || p1.x == rightMost)
			return p1.x;
		else if (p2.x == leftMost || p2.x == rightMost)
			return p2.x;

		if (dir1 == dir2) {
			if (dir1 == NORTH) {
				// With both directions NORTH, the lower point can run straight up past the other
				// box when its x lies outside that box's span.
				if ((p1.y > p2.y) && (p1.x < r2.x || p1.x > r2.x + r2.width)) {
					return p1.x;
				}
				if ((p1.y <= p2.y) && (p2.x < r1.x || p2.x > r1.x + r1.width)) {
					return p2.x;
				}
			} else if (dir1 == SOUTH) {
				if ((p1.y < p2.y) && (p1.x < r2.x || p1.x > r2.x + r2.width)) {
					return p1.x;
				}
				if ((p1.y >= p2.y) && (p2.x < r1.x || p2.x > r1.x + r1.width)) {
					return p2.x;
				}
			}
		}
		/* length of segment#1(x) should minimize */

		if (left.x + left.width < right.x)
			return (left.x + left.width + right.x) / 2;
		else if ((Math.abs(p1.x - leftMost) + Math.abs(p2.x - leftMost)) >= (Math.abs(p1.x - rightMost) + Math
				.abs(p2.x - rightMost)))
			return rightMost;
		else
			return leftMost;
	}

	/**
	 * 
	 * @param r1
	 *          rectangle 1
	 * @param p1
	 *          connect point 1
	 * @param dir1
	 *          direction of connect point 1
	 * @param r2
	 *          rectangle 2
	 * @param p2
	 *          connect point 2
	 * @param dir2
	 *          direction of connect point 2
	 * @return y-coord center value
	 */
	private static int getCentery(Rectangle r1, Point p1, int dir1, Rectangle r2, Point p2, int dir2) {
		// Picks the y of the horizontal middle run in the same way, using the top and bottom
		// edges, the middle of any vertical gap, or the nearer outer edge, with ties going to
		// bottomMost.
		Rectangle top = null;
		Rectangle bottom = null;
		if (r1.y > r2.y) {
			top = r2;
			bottom = r1;
		} else {
			top = r1;
			bottom = r2;
		}

		/*
		 * |topMost 
		 * |_____________| 
		 * | 
		 * | p1-----\ 
		 * |_____________|bottomMost 
		 * | p2=======) 
		 * then 
		 * topMost is p1's nearest to topMost & bottomMost
		 */
		int topMost = top.y;
		int bottomMost = (r1.y + r1.height) > (r2.y + r2.height) ? r1.y + r1.height : r2.y + r2.height;
		if (p1.y == topMost || p1.y == bottomMost)
			return p1.y;
		else if (p2.y == topMost || p2.y == bottomMost)
			return p2.y;

		if (dir1 == dir2) {
			if (dir1 == EAST) {
				// With both directions EAST or WEST, this returns the other point's y when the
				// tested point's y lies outside the other box, unlike getCenterx, which returns
				// the tested point's own x.
				if ((p1.x > p2.x) && (p1.y < r2.y || p1.y > r2.y + r2.height)) {
					return p2.y;
				}
				if ((p1.x <= p2.x) && (p2.y < r1.y || p2.y > r1.y + r1.height)) {
					return p1.y;
				}
			} else if (dir1 == WEST) {
				if ((p1.x < p2.x) && (p1.y < r2.y || p1.y > r2.y + r2.height)) {
					return p2.y;
				}
				if ((p1.x >= p2.x) && (p2.y < r1.y || p2.y > r1.y + r1.height)) {
					return p1.y;
				}
			}
		}
		/* length of segment#1(y) should minimize */

		if (top.y + top.height < bottom.y)
			return (top.y + top.height + bottom.y) / 2;
		else if ((Math.abs(p1.y - topMost) + Math.abs(p2.y - topMost)) >= (Math.abs(p1.y - bottomMost) + Math
				.abs(p2.y - bottomMost)))
			return bottomMost;
		else
			return topMost;

	}
}
