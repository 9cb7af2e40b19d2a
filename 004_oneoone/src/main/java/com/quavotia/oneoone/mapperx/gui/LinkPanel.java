/*
 * Draws and hit-tests a mapping canvas: source schema rows sit at the left edge (x = 0), target
 * schema rows at the right edge (x = panel width), and function boxes lie in between. Boxes are
 * stored in a table keyed by their Function, and links are stored in a vector. Each link's end
 * points come from the schema controller's row centres, or from a box's output point (as source)
 * or input point (as target). paint, selectArea and selectPoint each rebuild the same link path
 * for every link. Selection lives in each box's selected flag and each link's own flag, and the
 * clipboard holds boxes until paste adds them.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.geom.ArrowPathIterator;
import com.quavotia.oneoone.geom.OrthoPathFinder;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLink;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.GeneralPath;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;

public class LinkPanel extends JPanel {

	/** Function boxes, keyed by their function. */
	private Hashtable boxes = new Hashtable();
	/** Links drawn on this panel. */
	private Vector<XLink> links = new Vector<XLink>();
	/**
	 * Supplies the schema controller whose row centres give the y of member ends.
	 */
	private Matrix _matrix;
	/**
	 * Holds FunctionBox copies made by the popup menu's copy until paste or clear.
	 */
	private Vector _clipboard = new Vector();

	public LinkPanel(Matrix matrix) {
		_matrix = matrix;
		this.addComponentListener(new LinkPanelListener());
		this.setName("Map");
	}

	/**
	 * Returns the live vector, not a copy, so callers see and affect the drawn links.
	 */
	public Vector getLinkInfo() {
		return links;
	}

	/**
	 * Returns the box's input point, the spot where a link ends when the function is its target;
	 * returns null when the function has no box here.
	 */
	public Point getFunctionSourceSpot(Function func) {
		FunctionBox box = (FunctionBox) boxes.get(func);
		if (box == null) {
			return null;
		} else {
			return box.getInputPoint();
		}
	}

	/**
	 * Returns the box's output point, where a link starts when the function is its source; returns
	 * null when there is no box.
	 */
	public Point getFunctionTargetSpot(Function func) {
		FunctionBox box = (FunctionBox) boxes.get(func);
		if (box == null) {
			return null;
		} else {
			return box.getOutputPoint();
		}
	}

	/** Delete selected functions and links. */
	public void deleteSelected() {
		//1) Delete selected functions together with their links
		Collection set = boxes.values();
		// Removing through the iterator deletes the entry from boxes itself and avoids a
		// concurrent-modification failure mid-loop.
		for (Iterator it = set.iterator(); it.hasNext();) {
			FunctionBox box = (FunctionBox) it.next();
			if (box.selected) {
				Function function = (Function) box.userObject;
				// remove the links of the selected function
				XLink[] ll = function.getLinks();
				// Links touching a deleted function go first, so step 2 never sees them.
				if (ll != null) {
					for (int i = 0; i < ll.length; i++) {
						links.remove(ll[i]);
						ll[i].reset();
					}
					ll = null;
				}
				// reset the function
				function.reset();
				// remove the box
				it.remove();
			}
		}
		//2) Delete selected links
		Vector clone = (Vector) links.clone();
		for (int i = 0; i < clone.size(); i++) {
			XLink link = (XLink) clone.get(i);
			if (link.isSelected()) {
				link.reset();
				links.remove(link);
			}
		}
		//3) repaint
		repaint();
	}

	public void addLink(XLink link) {
		links.add(link);
		repaint();
	}

	/** Select objects within area(rectangle) */
	public void selectArea(Rectangle rect) {
		for (int i = 0; i < links.size(); i++) {
			boolean isFuncSource = false;
			boolean isFuncTarget = false;
			XLink link = links.get(i);
			XLinkable source = link.getSource();
			XLinkable target = link.getTarget();
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			// Links whose source is neither a member nor a function are skipped and keep their
			// selection unchanged.
			if (source instanceof LinkableMember) {
				x1 = 0;
				y1 = _matrix.getSchemaController().getRowCenterSource(
						(TreeNode) source.getKeyObject());
			} else if (source instanceof Function) {
				Point point = getFunctionTargetSpot((Function) source);
				if (point != null) {
					x1 = point.x;
					y1 = point.y;
				}
				isFuncSource = true;
			} else {
				continue;
			}

			if (target instanceof LinkableMember) {
				x2 = getWidth();
				y2 = _matrix.getSchemaController().getRowCenterTarget(
						(TreeNode) target.getKeyObject());
			} else if (target instanceof Function) {
				Point point = getFunctionSourceSpot((Function) target);
				if (point != null) {
					x2 = point.x;
					y2 = point.y;
				}
				isFuncTarget = true;
			} else {
				continue;
			}

			GeneralPath path = new GeneralPath();
			// Both ends are functions and the source's output is not left of the target's input,
			// e.g. x1 = 300, x2 = 120, so OrthoPathFinder is given both boxes' bounds and the two
			// points facing east and west; any other case uses a straight ArrowPathIterator path.
			if (isFuncSource && isFuncTarget && x1 >= x2) {
				path.append(
						new OrthoPathFinder(
								((FunctionBox) boxes.get(source)).bounds,
								new Point(x1, y1),
								OrthoPathFinder.EAST,
								((FunctionBox) boxes.get(target)).bounds,
								new Point(x2, y2),
								OrthoPathFinder.WEST,
								1,
								null),
								false
						);
			} else {
				path.append(
						new ArrowPathIterator(x1, y1, x2, y2,
								2, null),
								false
						);
			}

			// Every link is re-decided on each call, so earlier selections not touched by rect are
			// cleared.
			if (path.intersects(rect.x, rect.y, rect.width, rect.height)) {
				link.setSelected(true);
			} else {
				link.setSelected(false);
			}
		}
		Enumeration enumeration = boxes.keys();
		boolean linkCleared = false;
		while (enumeration.hasMoreElements()) {
			FunctionBox box =
				(FunctionBox) boxes.get(enumeration.nextElement());
			if (rect.intersects(box.bounds)) {
				// The first box hit clears every link, including those just selected by the path
				// test, so box hits override link hits.
				if (!linkCleared) {
					unselectAllLinks();
					linkCleared = true;
				}
				box.selected = true;
				// Each hit box also selects all links of its function; boxes outside rect are
				// deselected.
				selectLinks(box.userObject.getLinks());
			} else {
				box.selected = false;
			}
		}
		repaint();
	}

	public void selectPoint(int x, int y) {
		boolean selected = false;
		for (int i = 0; i < links.size(); i++) {
			boolean isFuncSource = false;
			boolean isFuncTarget = false;
			XLink link = links.get(i);
			// Once one link is hit, each later link is only deselected, so at most one link is
			// selected.
			if (selected) {
				link.setSelected(false);
				continue;
			}
			XLinkable source = link.getSource();
			XLinkable target = link.getTarget();
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			if (source instanceof LinkableMember) {
				x1 = 0;
				y1 = _matrix.getSchemaController().getRowCenterSource(
						(TreeNode) source.getKeyObject());
			} else if (source instanceof Function) {
				Point point = getFunctionTargetSpot((Function) source);
				if (point != null) {
					x1 = point.x;
					y1 = point.y;
				}
				isFuncSource = true;
			} else {
				continue;
			}

			if (target instanceof LinkableMember) {
				x2 = getWidth();
				y2 = _matrix.getSchemaController().getRowCenterTarget(
						(TreeNode) target.getKeyObject());
			} else if (target instanceof Function) {
				Point point = getFunctionSourceSpot((Function) target);
				if (point != null) {
					x2 = point.x;
					y2 = point.y;
				}
				isFuncTarget = true;
			} else {
				continue;
			}

			GeneralPath path = new GeneralPath();
			if (isFuncSource && isFuncTarget && x1 >= x2) {
				path.append(
						new OrthoPathFinder(
								((FunctionBox) boxes.get(source)).bounds,
								new Point(x1, y1),
								OrthoPathFinder.EAST,
								((FunctionBox) boxes.get(target)).bounds,
								new Point(x2, y2),
								OrthoPathFinder.WEST,
								1,
								null),
								false
						);
			} else {
				path.append(
						new ArrowPathIterator(x1, y1, x2, y2,
								2, null),
								false
						);
			}

			// Tests whether the point lies inside the path's shape.
			if (path.contains(x, y)) {
				link.setSelected(true);
				selected = true;
			} else {
				link.setSelected(false);
			}
		}
		Enumeration enumeration = boxes.keys();
		while (enumeration.hasMoreElements()) {
			FunctionBox box =
				(FunctionBox) boxes.get(enumeration.nextElement());
			// A box is picked only when no link was hit; the first containing box in table order
			// wins, and all others are deselected.
			if (!selected && box.bounds.contains(x, y)) {
				box.selected = true;
				selected = true;
				unselectAllLinks();
				selectLinks(box.userObject.getLinks());
			} else {
				box.selected = false;
			}
		}
		repaint();
	}

	public void setSelectedBox(FunctionBox sbox) {
		Enumeration enumeration = boxes.keys();
		while (enumeration.hasMoreElements()) {
			FunctionBox box =
				(FunctionBox) boxes.get(enumeration.nextElement());
			box.selected = false;
		}
		// A null argument only deselects the boxes and leaves link selection as it was.
		if(sbox != null) {
			sbox.selected = true;
			unselectAllLinks();
			selectLinks(sbox.userObject.getLinks());
		}
		repaint();
	}
	
	/** Hook for positioning a box; currently leaves the box unchanged. */
	public void adjustBox(FunctionBox box) {
	}

	/**
	 * Return the FunctionBox that contains the specified point.
	 *
	 * @param x int
	 * @param y int
	 * @return FunctionBox
	 */
	public FunctionBox getBoxContains(int x, int y) {
		// Hashtable enumeration order is unspecified, so with overlapping boxes any one of them
		// may be returned.
		Enumeration enumeration = boxes.keys();
		while (enumeration.hasMoreElements()) {
			FunctionBox box =
				(FunctionBox) boxes.get(enumeration.nextElement());
			if (box.bounds.contains(x, y)) {
				return box;
			}
		}
		return null;
	}

	public void addFunctionBox(FunctionBox box) {
		adjustBox(box);
		// Keyed by the function, so a second box for the same function replaces the first; only
		// the box's area is repainted.
		boxes.put(box.userObject, box);
		repaint(box.bounds.x, box.bounds.y, box.bounds.width, box.bounds.height);
	}

	public void removeFunctionBox(Object key) {
		int centerX = getWidth() / 2;
		FunctionBox box = (FunctionBox) boxes.remove(key);
		// An unknown key is ignored without a repaint.
		if (box == null) {
			return;
		}
		repaint(box.bounds.x, box.bounds.y, box.bounds.width, box.bounds.height);
	}

	public Enumeration getFunctions() {
		return boxes.keys();
	}

	public Enumeration getFunctionBoxes() {
		return boxes.elements();
	}

	/**
	 * Returns the live table; changes made by callers act directly on the panel.
	 */
	public Hashtable getFunctionBoxContainer() {
		return boxes;
	}

	public void paint(Graphics g) {
		super.paint(g);
		((Graphics2D) g).setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		// Paint links
		for (int i = 0; i < links.size(); i++) {
			boolean isFuncSource = false;
			boolean isFuncTarget = false;
			XLink link = links.get(i);
			XLinkable source = link.getSource();
			XLinkable target = link.getTarget();
			int x1 = 0;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;
			if (source instanceof LinkableMember) {
				x1 = 0;
				y1 = _matrix.getSchemaController().getRowCenterSource(
						(TreeNode) source.getKeyObject());
			} else if (source instanceof Function) {
				Point point = getFunctionTargetSpot((Function) source);
				if (point != null) {
					x1 = point.x;
					y1 = point.y;
				}
				isFuncSource = true;
			} else {
				continue;
			}

			if (target instanceof LinkableMember) {
				x2 = getWidth();
				y2 = _matrix.getSchemaController().getRowCenterTarget(
						(TreeNode) target.getKeyObject());
			} else if (target instanceof Function) {
				Point point = getFunctionSourceSpot((Function) target);
				if (point != null) {
					x2 = point.x;
					y2 = point.y;
				}
				isFuncTarget = true;
			} else {
				continue;
			}

			// Unselected links get the plain colour, or red when duplicated; selected links are
			// orange.
			if (true != link.isSelected()) {
				g.setColor(new Color(191,135,166));

				// Duplicated links are drawn in red
				XLink[] links = target.getLinks();
				// Looks among the target's other links for one with the same source and target.
				for(XLink l : links) {
					if(l != link) {
						
						if(l.getSource() == source && l.getTarget() == target) {
							g.setColor(new Color(255,85,146));
							break;
						}
					}
				}
				
			} else {
				g.setColor(
					Color.orange);
			}
			// The path is built as in selectArea, the label is drawn at the midpoint, e.g. (0,40)
			// to (400,120) gives (200,80), and the path is filled rather than stroked.
			GeneralPath path = new GeneralPath();
			if (isFuncSource && isFuncTarget && x1 >= x2) {
				path.append(
						new OrthoPathFinder(
								((FunctionBox) boxes.get(source)).bounds,
								new Point(x1, y1),
								OrthoPathFinder.EAST,
								((FunctionBox) boxes.get(target)).bounds,
								new Point(x2, y2),
								OrthoPathFinder.WEST,
								1,
								null),
								false
						);
			} else {
				path.append(
						new ArrowPathIterator(x1, y1, x2, y2,
								2, null),
								false
						);
			}

			((Graphics2D) g).drawString(
				linkLabel(link),
				center(x1, x2),
				center(y1, y2));
			((Graphics2D) g).fill(path.createTransformedShape(null));
		}

		//Paint boxes
		g.setFont(new Font("Arial", Font.BOLD, 10));
		FontMetrics fm = g.getFontMetrics();
		fm.getLineMetrics("F", g);
		Enumeration enumeration = boxes.keys();
		while (enumeration.hasMoreElements()) {
			FunctionBox box = (FunctionBox) boxes.get(enumeration.nextElement());
			int x = (int) box.bounds.getX();
			int y = (int) box.bounds.getY();
			int width = (int) box.bounds.getWidth();
			int height = (int) box.bounds.getHeight();

			String functionName = ((Function) box.userObject).getName();
			((Function) box.userObject).getGroupName();
			if (box.selected) {
				g.setColor(
				new Color(91,194,203));
			} else {
				g.setColor(Color.lightGray);
			}
			// Draws a raised box, tinted when selected and light grey otherwise.
			g.fill3DRect(x, y, width, height, true);
			g.setColor(Color.white);
			// The icon is looked up from the function name and placed 2 pixels in from the left
			// and a sixth of the height down.
			ImageIcon imgIcon = new ImageIcon(Matrix.getResourceURL(functionName));
			g.drawImage(imgIcon.getImage(), x + 2, y + height / 6, this);
			g.setColor(
				new Color(0, 158, 197));
			Rectangle spot = box.getLinkSpot();
			g.fillRect(spot.x, spot.y, spot.width, spot.height);
		}
	}

	/**
	 * Integer division truncates: center(3, 6) is 4.
	 */
	private int center(int a, int b) {
		return (a + b) / 2;
	}

	/**
	 * Shows "sourceIndex:targetIndex" only for selected links and hides the common 1:1 case; e.g.
	 * a source with targets [A, B] linked to B, whose sources are [S], gives "2:1".
	 */
	private String linkLabel(XLink link) {
		if (!link.isSelected()) {
			return "";
		}
		int sourceIndex = getSourceIndex(link);
		int targetIndex = getTargetIndex(link);
		if (sourceIndex == 1 && targetIndex == 1) {
			return "";
		}
		return (sourceIndex + ":" + targetIndex);
	}

	/**
	 * Marks the given links as selected; null is ignored.
	 * @param ll XLink[]
	 */
	public void selectLinks(XLink[] ll) {
		if (ll == null) {
			return;
		}
		for (XLink n : ll) {
			n.setSelected(true);
		}
	}

	public void unselectAllLinks() {
		for (XLink n : links) {
			n.setSelected(false);
		}
	}

	/**
	 * Returns the 1-based position of the link's target among its source's targets, or 0 when
	 * absent or null.
	 */
	private int getSourceIndex(XLink link) {
		XLinkable[] targets = link.getSource().getTargets();
		if (targets == null) {
			return 0;
		}
		for (int i = 0; i < targets.length; i++) {
			XLinkable l = targets[i];
			if (l == link.getTarget()) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the 1-based position of the link's source among its target's sources, or 0 when
	 * absent or null.
	 */
	private int getTargetIndex(XLink link) {
		XLinkable[] sources = link.getTarget().getSources();
		if (sources == null) {
			return 0;
		}

		for (int i = 0; i < sources.length; i++) {
			XLinkable l = sources[i];
			if (l == link.getSource()) {
				return i + 1;
			}
		}
		return 0;
	}

	public class LinkPanelListener implements ComponentListener {
		/**
		 * Lets every box's position follow a resize through adjustBox.
		 */
		public void componentResized(ComponentEvent e) {
			Enumeration enumeration = boxes.keys();
			while (enumeration.hasMoreElements()) {
				FunctionBox box =
					(FunctionBox) boxes.get(enumeration.nextElement());
				adjustBox(box);
			}
		}
		public void componentMoved(ComponentEvent e) {
		}
		public void componentShown(ComponentEvent e) {
		}
		public void componentHidden(ComponentEvent e) {
		}
	}

	public void clear() {
		//reset functions
		Enumeration enumeration = boxes.keys();
		while (enumeration.hasMoreElements()) {
			Function function = (Function) enumeration.nextElement();
			function.reset();
		}
		//clear map
		boxes.clear();

		//reset links
		for (int i = 0; i < links.size(); i++) {
			XLink link = links.get(i);
			link.reset();
		}
		links.clear();
	}

	public boolean isClipboardEmpty() {
		return _clipboard.size() == 0 ? true : false;
	}

	public void addClipboard(FunctionBox box) {
		_clipboard.add(box);
	}

	public void paste() {
		// Each clipboard box goes through addFunctionBox, replacing any box of the same function;
		// the clipboard is then emptied, so a copy pastes once.
		for (int i = 0; i < _clipboard.size(); i++) {
			addFunctionBox((FunctionBox) _clipboard.get(i));
		}
		_clipboard.clear();
	}
	public void clipboardClear() {
		_clipboard.clear();
	}
}
