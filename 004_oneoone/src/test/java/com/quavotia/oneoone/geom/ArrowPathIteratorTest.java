package com.quavotia.oneoone.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * The outline of a straight link: a band 2*delta wide ending in an arrowhead 4*delta long and
 * 6*delta wide at the end point, in any direction, with the transform applied.
 */
public class ArrowPathIteratorTest {

	private static GeneralPath path(int x1, int y1, int x2, int y2, int delta, AffineTransform at) {
		GeneralPath p = new GeneralPath();
		p.append(new ArrowPathIterator(x1, y1, x2, y2, delta, at), false);
		return p;
	}

	@Test
	public void bandEndsInArrowheadAtTheEndPoint() {
		GeneralPath east = path(0, 0, 100, 0, 2, null);
		assertEquals(new Rectangle2D.Double(0, -6, 100, 12), east.getBounds2D());
		assertTrue(east.contains(50, 1));
		assertFalse(east.contains(50, 3));
		assertTrue(east.contains(93, 5));
		assertFalse(east.contains(100.5, 0));

		// the head points at the end point whatever the direction
		GeneralPath north = path(10, 100, 10, 0, 1, null);
		assertEquals(new Rectangle2D.Double(7, 0, 6, 100), north.getBounds2D());
		assertTrue(north.contains(12, 3.5));
		assertFalse(north.contains(12.5, 50));

		GeneralPath moved = path(0, 0, 100, 0, 2, AffineTransform.getTranslateInstance(10, 20));
		assertEquals(new Rectangle2D.Double(10, 14, 100, 12), moved.getBounds2D());
	}
}
