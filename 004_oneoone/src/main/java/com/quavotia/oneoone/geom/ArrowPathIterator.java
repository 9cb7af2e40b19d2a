package com.quavotia.oneoone.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * A straight link from (x1,y1) to (x2,y2), iterated as a closed outline: a band 2*delta wide with
 * an arrowhead at (x2,y2), shaped like the one OrthoPathFinder draws (4*delta long, 6*delta wide).
 */
public class ArrowPathIterator implements PathIterator {

	private final double[] xs;

	private final double[] ys;

	private final AffineTransform affine;

	/**
	 * Runs from 0 to the number of points; the index equal to it yields SEG_CLOSE.
	 */
	private int index = 0;

	public ArrowPathIterator(int x1, int y1, int x2, int y2, int delta, AffineTransform at) {
		this.affine = at;
		double dx = x2 - x1;
		double dy = y2 - y1;
		double len = Math.sqrt(dx * dx + dy * dy);
		// unit vector along the link (u) and across it (v); a zero-length link points east
		double ux = len == 0 ? 1 : dx / len;
		double uy = len == 0 ? 0 : dy / len;
		double vx = -uy;
		double vy = ux;
		// the head never starts behind the start point
		double head = Math.min(delta * 4, len);
		double[] along = { 0, len - head, len - head, len, len - head, len - head, 0 };
		double[] across = { delta, delta, delta * 3, 0, -delta * 3, -delta, -delta };
		xs = new double[along.length];
		ys = new double[along.length];
		for (int i = 0; i < along.length; i++) {
			xs[i] = x1 + ux * along[i] + vx * across[i];
			ys[i] = y1 + uy * along[i] + vy * across[i];
		}
	}

	public int getWindingRule() {
		return WIND_NON_ZERO;
	}

	public boolean isDone() {
		return index > xs.length;
	}

	public void next() {
		index++;
	}

	public int currentSegment(float[] coords) {
		double[] d = new double[6];
		int type = currentSegment(d);
		coords[0] = (float) d[0];
		coords[1] = (float) d[1];
		return type;
	}

	public int currentSegment(double[] coords) {
		if (isDone())
			throw new NoSuchElementException("arrow iterator out of bounds");
		if (index == xs.length)
			return SEG_CLOSE;
		coords[0] = xs[index];
		coords[1] = ys[index];
		if (affine != null)
			affine.transform(coords, 0, coords, 0, 1);
		return index == 0 ? SEG_MOVETO : SEG_LINETO;
	}
}
