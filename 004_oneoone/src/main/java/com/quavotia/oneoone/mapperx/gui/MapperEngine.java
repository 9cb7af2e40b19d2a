/*
 * Turns mouse, key, tree-expansion and scroll events from the mapper's source tree, target tree,
 * link panel and function palette into edits of the mapping: placing, moving and selecting
 * function boxes and creating XLink connections. Mouse events run through a small state machine.
 * Each engine handler records the event's component in _comp and forwards the event to the entry
 * of listeners indexed by state, and listeners change state to hand a gesture on. DefaultListener
 * decides from the press kept in _sourcecomp and _sourcepoint which gesture starts; each gesture
 * listener ends on release by resetting state to STATE_NOTHING and replaying the release through
 * the engine. Every link is made the same way: both ends get addVetoableLink before either gets
 * addLink, and the link panel's addLink comes last, so a LinkVetoException stops the sequence
 * before any addLink call.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkVetoException;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLink;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DragSource;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class MapperEngine 
	implements MouseListener, MouseMotionListener, TreeExpansionListener, AdjustmentListener, KeyListener {

	/**
	 * Each constant is an index into listeners below, so the values must stay 0 to 6 in the same
	 * order as that array; state only ever holds one of them and picks the listener that gets
	 * every mouse event.
	 */
	static final int STATE_NOTHING = 0;
	static final int STATE_DND_FUNCTION = 1;
	static final int STATE_DND_FUNCTION2 = 2;
	static final int STATE_FUNCTION_MOVE = 3;
	static final int STATE_FUNCTION_SELECT = 4;
	static final int STATE_DND_FROM_SOURCE_TREE = 5;
	static final int STATE_FUNCTION_LINK = 6;

	/**
	 * The mapper frame, which supplies the trees, the link panel, the popup menus and the schema
	 * controller.
	 */
	private Matrix _mapper;
	private int state = STATE_NOTHING;
	/**
	 * Component of the latest mouse event, set by each engine handler before forwarding. During a
	 * drag Swing keeps delivering motion events to the pressed component, while enter events carry
	 * the component the pointer moved into.
	 */
	private Component _comp;
	/**
	 * Component and point of the last recorded press; drags, drops and popups are measured against
	 * them rather than against the current pointer.
	 */
	private Component _sourcecomp;
	private Point _sourcepoint;
	/**
	 * Function box picked on the link panel, shared between DefaultListener, the move listener and
	 * the drop listeners.
	 */
	private FunctionBox _selectedbox;
	/**
	 * Tree path under the press point, resolved when a tree popup or a drag from the source tree
	 * starts.
	 */
	private TreePath _sourcepath;
	/**
	 * Shared hand cursor shown while the pointer is over a palette component.
	 */
	static Cursor handcursor = new Cursor(Cursor.HAND_CURSOR);
	
	/**
	 * One listener per state, in the order of the STATE_ constants; every entry implements both
	 * MouseListener and MouseMotionListener, which the casts in the engine handlers rely on.
	 */
	EventListener[] listeners = {
		new DefaultListener(),
		new DNDFunctionListener(),
		new DNDFunctionListener2(),
		new FunctionMoveListener(),
		new FunctionSelectListener(),
		new DNDFromSourceTreeListener(),
		new FunctionLinkListener()
	};
	
	public MapperEngine(Matrix mapper) {
		_mapper = mapper;
	}
	
	/**
	 * FunctionLinkListener uses this to choose how a function dropped on the target tree is
	 * linked.
	 */
	public boolean checkFormattingMode() {
		return _mapper.getSchemaController().isFormattingMode();
	}
	/**
	 * Links children of source to children of target whose names match ignoring case, walking the
	 * source element's children by index and taking the first matching target child. A vetoed pair
	 * is skipped together with its subtree. Example: source children A, B and target children b, C
	 * link only B to b.
	 */
	public void setChildrenLinkWithSameName(XLinkable source, XLinkable target) {
		XLinkable srcChildLinkable;
		XLinkable tarChildLinkable;
		IOIElement t_element = (IOIElement) source.getKeyObject();
		for(int i=0;i<t_element.getChildCount();i++) {
			srcChildLinkable = source.getChildAt(i);
			tarChildLinkable = getTargetLinkable(target,srcChildLinkable.getName());
			if(tarChildLinkable != null) {
				XLink link = new XLink(srcChildLinkable, tarChildLinkable);
				try {
					setChildLink(srcChildLinkable,tarChildLinkable,link);
				} catch(LinkVetoException lve) {
					continue;
				}	

				// Recursion only follows a pair that was just linked and where both ends are
				// branches, so matching goes down level by level.
				if( !srcChildLinkable.isLeaf() && !tarChildLinkable.isLeaf() ) { 
					setChildrenLinkWithSameName(srcChildLinkable,tarChildLinkable);
				}
			}
		}
	}
	/**
	 * Pairs children by position up to the smaller child count, e.g. 3 source and 5 target
	 * children try indices 0 to 2, and links a pair only when both are unlinked leaves. Vetoed
	 * pairs are dropped silently and there is no recursion.
	 */
	private void setChildrenRandomLink(XLinkable source, XLinkable target) {
		int count;
		XLinkable srcChildLinkable;
		XLinkable tarChildLinkable;
		IOIElement s_element = (IOIElement) source.getKeyObject();
		IOIElement t_element = (IOIElement) target.getKeyObject();
		count = (s_element.getChildCount() >= t_element.getChildCount()) ? 
					t_element.getChildCount() : s_element.getChildCount();
		for(int i=0;i<count;i++) {
			srcChildLinkable = source.getChildAt(i);
			tarChildLinkable = target.getChildAt(i);
			if( srcChildLinkable.isLinked() == false && tarChildLinkable.isLinked() == false ) {
				if( srcChildLinkable.isLeaf() && tarChildLinkable.isLeaf() ) {
					XLink link = new XLink(srcChildLinkable, tarChildLinkable);
					try {
						setChildLink(srcChildLinkable,tarChildLinkable,link);
					} catch(LinkVetoException lve) {}
				}
			}
		}
	}
	
	/**
	 * Returns the first child of target whose name equals srcName ignoring case, or null when none
	 * does or the target element has no children.
	 */
	private XLinkable getTargetLinkable(XLinkable target, String srcName) {
		int i;
		XLinkable targetChild = null;
		IOIElement t_element = (IOIElement) target.getKeyObject();
		for(i=0;i<t_element.getChildCount();i++) {
			targetChild = target.getChildAt(i);
			if( targetChild.getName().equalsIgnoreCase(srcName) ) {
				return targetChild;
			}
		}
		return null;
	}	
	/**
	 * Both veto checks run before any addLink, then the link is shown on the link panel. A veto is
	 * reported in an error dialog instead of being thrown, so callers carry on either way.
	 */
	public void setGeneralLink(XLinkable source, XLinkable target, XLink link) {
		try {
			source.addVetoableLink(link);
			target.addVetoableLink(link);
			source.addLink(link);
			target.addLink(link);
			_mapper.getLinkPanel().addLink(link);
		} catch(LinkVetoException lve) {
			JOptionPane.showMessageDialog(_mapper,lve.getMessage(),
				"LinkVetoException",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/*
	 *  method name   	: setFuncToTargetAllLink
	 *  return type  	: none
	 *  description 	: set all target members link with a Function  
	 */
	public void setFuncToTargetAllLink(XLinkable source, XLinkable target) {
		// Walks the target's children recursively, linking source to each leaf that has no sources
		// yet and descending into each branch; a veto on one leaf is swallowed so the walk
		// continues with the rest.
		XLinkable target_child;
		for(int i = 0; i < ((IOIElement)target.getKeyObject()).getChildCount();i++) {
			target_child = target.getChildAt(i);
			if(target_child != null) {
				// A leaf counts as free when getSources returns null or an empty array; leaves
				// already fed by another link are left alone.
				if(target_child.isLeaf() && (target_child.getSources() == null || target_child.getSources().length == 0)) {
					XLink link = new XLink(source, target_child);
					try {
						source.addVetoableLink(link);
						target_child.addVetoableLink(link);
						source.addLink(link);
						target_child.addLink(link);
						_mapper.getLinkPanel().addLink(link);
					} catch(LinkVetoException lve2) {
					}
				}
				else if(!target_child.isLeaf())
					setFuncToTargetAllLink(source, target_child);
			}
		}
	}
	
	
	/*
	 *  method name   	: setChildLink
	 *  return type  	: none
	 *  description 	: set Children link
	 */
	public 	void setChildLink(XLinkable source, XLinkable target, XLink link) throws LinkVetoException{
		// Same sequence as setGeneralLink, but the veto propagates, so setChildrenLinkWithSameName
		// can skip a refused pair and setChildrenRandomLink can ignore it.
		source.addVetoableLink(link);
		target.addVetoableLink(link);
		source.addLink(link);
		target.addLink(link);
		_mapper.getLinkPanel().addLink(link);
	}
	
	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	/**
	 * Delete removes whatever the link panel has selected; the key is acted on when released.
	 */
	public void keyReleased(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_DELETE:
			_mapper.getLinkPanel().deleteSelected();
			break;
		}
	}
	/**
	 * Link lines are drawn between tree rows, so an expand, collapse or scroll moves their ends
	 * and the link panel must be repainted.
	 */
	public void treeExpanded(TreeExpansionEvent e) {
		_mapper.getLinkPanel().repaint();
	}
	public void treeCollapsed(TreeExpansionEvent e) {
		_mapper.getLinkPanel().repaint();
	}
	public void adjustmentValueChanged(AdjustmentEvent e) {
		_mapper.getLinkPanel().repaint();
	}
	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e) {}

	/**
	 * The state listeners read _comp instead of the event source, so it is set before forwarding
	 * in every handler.
	 */
	public void mouseClicked(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseListener)listeners[state]).mouseClicked(e);
	}
	public void mousePressed(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseListener)listeners[state]).mousePressed(e);
	}
	/**
	 * The cursor is reset before the state listener runs. Gesture listeners call this method again
	 * after setting STATE_NOTHING, which replays the release into DefaultListener and resets the
	 * cursor once more.
	 */
	public void mouseReleased(MouseEvent e) {
		_comp = (Component)e.getSource();
		_comp.setCursor(Cursor.getDefaultCursor());
		((MouseListener)listeners[state]).mouseReleased(e);
	}
	public void mouseEntered(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseListener)listeners[state]).mouseEntered(e);
	}
	public void mouseExited(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseListener)listeners[state]).mouseExited(e);
	}
	public void mouseDragged(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseMotionListener)listeners[state]).mouseDragged(e);
	}
	public void mouseMoved(MouseEvent e) {
		_comp = (Component)e.getSource();
		((MouseMotionListener)listeners[state]).mouseMoved(e);
	}

	/* default state listener */
	public class DefaultListener implements MouseListener, MouseMotionListener {
		FunctionBox lastbox;
		private Color linkSpotColor = Color.gray;
		
		/**
		 * XOR-fills the link spot of lastbox, so a second call with the same box erases it;
		 * nothing happens while lastbox is null.
		 */
		private void drawLinkSpot(Graphics g) {
			if(lastbox == null) return;
			Rectangle linkspot = lastbox.getLinkSpot();
			g.setXORMode(linkSpotColor);
			g.fillRoundRect(linkspot.x,linkspot.y,linkspot.width,linkspot.height,linkspot.width,linkspot.height);
		}
		/**
		 * A click on a palette component (name starting with Func) arms STATE_DND_FUNCTION, so a
		 * later release on the link panel places that function. A click on the link panel selects
		 * what lies under the point, and a double click opens the dialog of the function box
		 * there. A right-button click then opens a context menu for the pressed location.
		 */
		public void mouseClicked(MouseEvent e) {
			String name = _comp.getName();
			if(name.startsWith("Func")) {
				state = MapperEngine.STATE_DND_FUNCTION;
				_comp.setCursor(DragSource.DefaultMoveDrop);
				_comp.setForeground(new Color(50,50,50));
			} else if(_comp == _mapper.getLinkPanel()) {
				_mapper.getLinkPanel().selectPoint(e.getX(), e.getY());
				if(e.getClickCount() > 1) {
					_selectedbox = _mapper.getLinkPanel().getBoxContains(e.getX(), e.getY());
					if(_selectedbox != null) {
						Function func = (Function)_selectedbox.userObject;
						func.getDialog(_mapper).visible(true);
					}
				}
			}
			if(e.getButton() == MouseEvent.BUTTON3) {
				popupMenu(e);
			}
		}
		/**
		 * Records where the gesture began; later decisions here and in the gesture listeners use
		 * this press, not the current pointer. Grabbing focus lets the link panel receive key
		 * events such as Delete.
		 */
		public void mousePressed(MouseEvent e) {
			_sourcecomp = (Component)e.getSource();
			_sourcepoint = new Point(e.getX(),e.getY());
			
			if(_sourcecomp == _mapper.getLinkPanel()) {
				_mapper.getLinkPanel().grabFocus();
			}
			_comp.setForeground(new Color(50,50,50));
		}
		public void mouseReleased(MouseEvent e) {}
		
		/**
		 * Chooses the context menu from the press location: a tree node gives its XLinkable's
		 * menu, a function box on the link panel is selected and gives its function's menu, and
		 * empty panel space shows the general menu only if it has an enabled item.
		 */
		public void popupMenu(MouseEvent e) {
			XLinkable source;
			if(_sourcecomp == _mapper.getSourceTree() || 
					_sourcecomp == _mapper.getTargetTree()) {
				JTree tree = null;
				if(_sourcecomp == _mapper.getTargetTree())
					tree = _mapper.getTargetTree();
				else if(_sourcecomp == _mapper.getSourceTree())
					tree = _mapper.getSourceTree();
				_sourcepath = tree.getPathForLocation(_sourcepoint.x,_sourcepoint.y);
				// no tree node under the pointer
				if(_sourcepath == null)
					return;
				// Tree nodes are AbstractElements whose user object is the XLinkable the mapping
				// works on.
				source = (XLinkable)((AbstractElement)_sourcepath.getLastPathComponent()).getUserObject();
				MapperPopupMenu menu = _mapper.getPopupMenu(source);
				menu.show(_sourcecomp, e.getPoint().x, e.getPoint().y);
			} else if(_sourcecomp == _mapper.getLinkPanel()) {
				_selectedbox = _mapper.getLinkPanel().getBoxContains(_sourcepoint.x,_sourcepoint.y);
				if(_selectedbox != null) {
					_mapper.getLinkPanel().setSelectedBox(_selectedbox);
					Function func = (Function)_selectedbox.userObject;
					MapperPopupMenu menu = _mapper.getPopupMenu(func);
					menu.show(_sourcecomp, e.getPoint().x, e.getPoint().y);
				} else {
					MapperPopupMenu menu = _mapper.getPopupMenu(null);
					if(menu.hasEnabledItem())
						menu.show(_sourcecomp, e.getPoint().x,e.getPoint().y);
					}
			}
		}
		public void mouseEntered(MouseEvent e) {
			String name = _comp.getName();
			if(name.startsWith("Func")) {
				_comp.setForeground(new Color(255,255,255));
				_comp.setCursor(handcursor);
			} else {
				_comp.setCursor(Cursor.getDefaultCursor());
			}
		}
		public void mouseExited(MouseEvent e) {
			String name = _comp.getName();
			if(name.startsWith("Func")) {
				_comp.setForeground(new Color(50,50,50));
			}
		}
		/**
		 * Chooses the gesture on the first drag after a press. From a palette component it starts
		 * a function drag; on the link panel a press inside a box's link spot starts a link,
		 * elsewhere in a box a move, and on empty space a rubber-band selection; from a source
		 * tree node it starts a tree drag. The selection and tree cases forward this same event at
		 * once so the new listener can initialise itself.
		 */
		public void mouseDragged(MouseEvent e) {
			String name = _sourcecomp.getName();
			if(name.startsWith("Func")) {
				state = MapperEngine.STATE_DND_FUNCTION2;
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if(_sourcecomp == _mapper.getLinkPanel()) {
				_selectedbox = _mapper.getLinkPanel().getBoxContains(_sourcepoint.x,_sourcepoint.y);
				if(_selectedbox != null) {
					_mapper.getLinkPanel().setSelectedBox(_selectedbox);
					// The link spot is tested at the press point, so a drag that starts on the
					// spot draws a link even if the pointer leaves the spot at once.
					if(_selectedbox.getLinkSpot().contains(new Point(_sourcepoint.x,_sourcepoint.y))) {
						state = MapperEngine.STATE_FUNCTION_LINK;
						return;
					} else {
						state = MapperEngine.STATE_FUNCTION_MOVE;
						return;
					}
				} else {
					state = MapperEngine.STATE_FUNCTION_SELECT;
					MapperEngine.this.mouseDragged(e);
				}
			} else if(_sourcecomp==_mapper.getSourceTree()) {
				JTree tree = _mapper.getSourceTree();
				_sourcepath = tree.getPathForLocation(_sourcepoint.x,_sourcepoint.y);
				if(_sourcepath != null) {
					state = MapperEngine.STATE_DND_FROM_SOURCE_TREE;
					MapperEngine.this.mouseDragged(e);
				}
			}
		}
		public void mouseMoved(MouseEvent e) {}
	}


	/**
	 * Handles click-to-place: after a palette click, a release on the link panel creates a
	 * function box, and a release anywhere ends the mode.
	 */
	public class DNDFunctionListener implements MouseListener, MouseMotionListener {
		Component targetcomp;
		public void mouseClicked(MouseEvent e) {
			targetcomp = _comp;
		}
		/**
		 * A press outside the link panel re-records the pressed component, so clicking another
		 * palette entry switches the function to place; a press on the panel keeps the armed one.
		 */
		public void mousePressed(MouseEvent e) {
			if(e.getComponent() != _mapper.getLinkPanel()) {
				_sourcecomp = (Component)e.getSource();
				_sourcepoint = new Point(e.getX(),e.getY());
				_comp.setForeground(new Color(50,50,50));
			}
		}
		public void mouseReleased(MouseEvent e) {
			if(_comp == _mapper.getLinkPanel()) {
				// The function type is the palette component's name with its first five characters
				// dropped. The box is offset so the pointer sits 15 pixels right and 10 down from
				// its corner: a release at (200,100) gives a box at (185,90).
				Function newFunc = Function.createInstance(_sourcecomp.getName().substring(5));
				_mapper.getLinkPanel().addFunctionBox(
					new FunctionBox(new Rectangle(e.getX()-15,e.getY()-10,FunctionBox.DEFAULT_WIDTH,FunctionBox.DEFAULT_HEIGHT), newFunc));
			}
			state = MapperEngine.STATE_NOTHING;
			MapperEngine.this.mouseReleased(e);
		}
		public void mouseEntered(MouseEvent e) {
			if(_comp == _mapper.getLinkPanel()) {  
				_comp.setCursor(DragSource.DefaultMoveDrop);
				targetcomp = _comp;
			} else if(_comp == _mapper.getSourceTree() || 
							_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
		public void mouseExited(MouseEvent e) {}
		public void mouseDragged(MouseEvent e) {
			if(_comp == _mapper.getLinkPanel()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if(_comp == _mapper.getSourceTree() || 
							_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
		public void mouseMoved(MouseEvent e) {}
	}

	/**
	 * Handles dragging a function from the palette; targetcomp follows the component the pointer
	 * enters and a drop on the link panel creates a box.
	 */
	public class DNDFunctionListener2 implements MouseListener, MouseMotionListener {
		Component targetcomp;
	
		/**
		 * Drag events keep the coordinates of the pressed component, so x is shifted by the screen
		 * offset between target and source. Example: source at screen x 100, target at 400, event
		 * x 350 gives 50 on the target. With no target yet x is returned unchanged.
		 */
		int getXOnTarget(int x) {
			if(targetcomp == null)
				return x;
			else {
				return (x -(targetcomp.getLocationOnScreen().x - _sourcecomp.getLocationOnScreen().x));
			}
		}
		int getYOnTarget(int y) {
			if(targetcomp == null)
				return y;
			else {
				return (y -(targetcomp.getLocationOnScreen().y - _sourcecomp.getLocationOnScreen().y));
			}
		}

		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		/**
		 * The release point is translated into the target's coordinates before placing the box,
		 * and targetcomp is cleared so the next drag does not start with a stale target.
		 */
		public void mouseReleased(MouseEvent e) {
			int x = getXOnTarget(e.getX());
			int y = getYOnTarget(e.getY());
			if(targetcomp == _mapper.getLinkPanel()) {
				Function newFunc = Function.createInstance(_sourcecomp.getName().substring(5));

				_mapper.getLinkPanel().addFunctionBox(
					new FunctionBox(new Rectangle(x-15,y-10,FunctionBox.DEFAULT_WIDTH,FunctionBox.DEFAULT_HEIGHT), newFunc));
			}
			state = MapperEngine.STATE_NOTHING;
			targetcomp = null;
			MapperEngine.this.mouseReleased(e);
		}
		/**
		 * Every entered component becomes the drop target, the trees included, where a release
		 * places nothing.
		 */
		public void mouseEntered(MouseEvent e) {
			if(_comp == _mapper.getLinkPanel()) {  
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if(_comp == _mapper.getSourceTree() || 
							_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
			targetcomp = _comp;
		}
		public void mouseExited(MouseEvent e) {}
		public void mouseDragged(MouseEvent e) {
			if(_comp == _mapper.getLinkPanel()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if(_comp == _mapper.getSourceTree() || 
							_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
		public void mouseMoved(MouseEvent e) {}
	}

	/**
	 * Moves a function box with an XOR outline and applies the new bounds on release.
	 */
	public class FunctionMoveListener implements MouseListener, MouseMotionListener {
		private Rectangle lastbound;
		private Color rubberBoxColor = new Color(127,127,127);
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		/**
		 * The new corner is the old corner plus the drag distance, with x and y at least 1 and x
		 * at most the panel width minus 31. Example: box at x 100, press at 120, release at 200
		 * gives x 180; on a 250-wide panel x is capped at 219. If the panel is narrower than 32
		 * pixels the cap wins and x can fall below 1.
		 */
		public void mouseReleased(MouseEvent e) {
			Graphics g = _sourcecomp.getGraphics();
			Rectangle origin = _selectedbox.bounds;
			int maxx = _sourcecomp.getWidth() - 30 - 1;
			int x = origin.x+e.getX()-_sourcepoint.x;
			x = Math.max(1,x);  
			int y = origin.y+e.getY()-_sourcepoint.y;
			y = Math.max(1,y);
			x = Math.min(x,maxx);
			// Erases the last outline drawn during the drag, since XOR-drawing the same rectangle
			// twice restores the pixels.
			drawRubberBox(g);
			g.dispose();
			lastbound = new Rectangle(x, y, origin.width, origin.height);

			_selectedbox.bounds = lastbound;
			lastbound = null;
			((LinkPanel)_sourcecomp).adjustBox(_selectedbox);
			_sourcecomp.repaint();
			_selectedbox = null;
			state = MapperEngine.STATE_NOTHING;
			MapperEngine.this.mouseReleased(e);
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		/**
		 * Each drag event XOR-draws the previous outline again to erase it, then draws the new
		 * one. On the first event lastbound is null, so there is nothing to erase.
		 */
		public void mouseDragged(MouseEvent e) {
			Graphics g = _sourcecomp.getGraphics();
			Rectangle origin = _selectedbox.bounds;
			int maxx = _sourcecomp.getWidth() - 30 - 1;
			int x = origin.x+e.getX()-_sourcepoint.x;
			x = Math.max(1,x);
			int y = origin.y+e.getY()-_sourcepoint.y;
			y = Math.max(1,y);
			x = Math.min(x,maxx);
			drawRubberBox(g);
			lastbound = new Rectangle(x, y, origin.width, origin.height);
			drawRubberBox(g);
			g.dispose();
		}
		public void mouseMoved(MouseEvent e) {}
		private void drawRubberBox(Graphics g) {
			if(lastbound == null) return;
			g.setXORMode(rubberBoxColor);
			g.drawRect(lastbound.x,lastbound.y,lastbound.width,lastbound.height);
		}
	}

	/**
	 * Draws a dotted rubber-band rectangle from the press point to the pointer and, on release,
	 * asks the link panel to select what lies inside it.
	 */
	public class FunctionSelectListener implements MouseListener, MouseMotionListener {
		private Rectangle lastbound;
		private Color rubberBoxColor = new Color(127,127,127);
		private Stroke dotted = new BasicStroke(1.0f,
			BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {2.0f}, 0.0f);

		/**
		 * Builds the rectangle spanned by two corners in any order: (50,40) and (10,70) give x 10,
		 * y 40, width 40, height 30.
		 */
		private Rectangle getRect(int x1,int y1,int x2,int y2) {
			Rectangle rect = new Rectangle(x1,y1,0,0);
			rect.add(x2,y2);
			return rect;
		}
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		/**
		 * The outline is erased first; the final rectangle is then computed from the release point
		 * and handed to selectArea.
		 */
		public void mouseReleased(MouseEvent e) {
			Graphics g = _sourcecomp.getGraphics();
			((Graphics2D)g).setStroke(dotted);
			drawRubberBox(g);
			g.dispose();
			lastbound = getRect(_sourcepoint.x,_sourcepoint.y,e.getX(),e.getY());
			((LinkPanel)_sourcecomp).selectArea(lastbound);
			lastbound = null;
			state = MapperEngine.STATE_NOTHING;
			MapperEngine.this.mouseReleased(e);
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mouseDragged(MouseEvent e) {
			Graphics g = _sourcecomp.getGraphics();
			((Graphics2D)g).setStroke(dotted);
			drawRubberBox(g);
			lastbound = getRect(_sourcepoint.x,_sourcepoint.y,e.getX(),e.getY());
			drawRubberBox(g);
			g.dispose();
		}
		public void mouseMoved(MouseEvent e) {}
		private void drawRubberBox(Graphics g) {
			if(lastbound == null) return;
			g.setXORMode(rubberBoxColor);
			g.drawRect(lastbound.x,lastbound.y,lastbound.width,lastbound.height);
		}
	}

	/**
	 * Handles a drag from a source tree node onto a function box or a target tree node, creating
	 * links on release.
	 */
	public class DNDFromSourceTreeListener implements MouseListener, MouseMotionListener {
		/**
		 * source is captured on the first drag event, targetcomp is the last component entered,
		 * and backupcursor is that component's cursor before the drag changed it.
		 */
		XLinkable source;
		Component targetcomp;
		Cursor backupcursor;

		int getXOnTarget(int x) {
			if(targetcomp == null)
				return x;
			else {
				return (x -(targetcomp.getLocationOnScreen().x - _sourcecomp.getLocationOnScreen().x));
			}
		}
		int getYOnTarget(int y) {
			if(targetcomp == null)
				return y;
			else {
				return (y -(targetcomp.getLocationOnScreen().y - _sourcecomp.getLocationOnScreen().y));
			}
		}

		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		/**
		 * On the link panel the drop point is matched to a function box, which becomes the other
		 * end of the link. On the target tree the node under the drop point is the target; if both
		 * ends are branches, the user picks how children are linked. A drop on the source tree
		 * links nothing.
		 */
		public void mouseReleased(MouseEvent e) {
			int x = getXOnTarget(e.getX());
			int y = getYOnTarget(e.getY());
			if(targetcomp == _mapper.getLinkPanel()) {
				LinkPanel linkpanel = (LinkPanel)targetcomp;
				_selectedbox = linkpanel.getBoxContains(x,y);
				if (_selectedbox != null) {
					// source와 target이 여러개로 이어지는 function type일 때
					if(!source.isLeaf()) {
						// A branch dropped on a function named Unite, in any case, links each of
						// its direct leaf children to the function separately; on any other
						// function the branch itself is linked. Each veto is reported and the loop
						// goes on with the next child.
						IOIElement t_element = (IOIElement) source.getKeyObject();
						Function selectedFunc = (Function)_selectedbox.userObject;
						// Unite - leaf 자식마다 링크
						if(selectedFunc.getName().equalsIgnoreCase("Unite")) {
							XLinkable childOfSrc;
							for(int k=0; k<t_element.getChildCount(); k++) {
								childOfSrc = source.getChildAt(k);
								if(childOfSrc.isLeaf()) {
									XLink link = new XLink(childOfSrc,selectedFunc);
									try {
										childOfSrc.addVetoableLink(link);
										selectedFunc.addVetoableLink(link);
										childOfSrc.addLink(link);
										selectedFunc.addLink(link);
										linkpanel.addLink(link);
									} catch(LinkVetoException lve1) {
										JOptionPane.showMessageDialog(_mapper,lve1.getMessage(),
											"LinkVetoException",JOptionPane.ERROR_MESSAGE);
									}
								}
							}
						} else {
							// do general action 
							_mapper.getLinkPanel().setSelectedBox(_selectedbox);
							XLink link = new XLink(source,_selectedbox.userObject);
							try {
								source.addVetoableLink(link);
								_selectedbox.userObject.addVetoableLink(link);
								source.addLink(link);
								_selectedbox.userObject.addLink(link);
								linkpanel.addLink(link);
							} catch(LinkVetoException lve1) {
								JOptionPane.showMessageDialog(_mapper,lve1.getMessage(),
									"LinkVetoException",JOptionPane.ERROR_MESSAGE);
							}
						}
					} else { 	// source가 leaf일 때 - 모든 Function Type에 Link 가능
						_mapper.getLinkPanel().setSelectedBox(_selectedbox);
						XLink link = new XLink(source,_selectedbox.userObject);
						try {
							source.addVetoableLink(link);
							_selectedbox.userObject.addVetoableLink(link);
							source.addLink(link);
							_selectedbox.userObject.addLink(link);
							linkpanel.addLink(link);
						} catch(LinkVetoException lve1) {
							JOptionPane.showMessageDialog(_mapper,lve1.getMessage(),
								"LinkVetoException",JOptionPane.ERROR_MESSAGE);
						}
					}
				} else { // _selectedbox is null
					_mapper.getLinkPanel().setSelectedBox(null);
				}
			} else if(targetcomp == _mapper.getTargetTree()) {
				JTree tree = (JTree)targetcomp;
				TreePath path = tree.getPathForLocation(x,y);
				if(path != null) {
					tree.setSelectionPath(path);
					XLinkable target = (XLinkable)((AbstractElement)path.getLastPathComponent()).getUserObject();
					XLink link = new XLink(source,target);
					if(source.isLeaf() || target.isLeaf()) { // do general action
						setGeneralLink(source, target, link);
					} else { //  모두 branch일 때
						// showInputDialog returns the chosen element of mappingModes itself, or
						// null on cancel, so identity checks select the mode and a cancel matches
						// none. Each mode links the two branches first; Same Name and Random then
						// link children too.
						Object[] mappingModes = { "Same Name", "Random", "Only One" };
						Object selectedValue = JOptionPane.showInputDialog(_mapper,
							"Choose Mapping Mode!", "Input", 
							JOptionPane.INFORMATION_MESSAGE,null,mappingModes,mappingModes[0]);
						// 자식들끼리 이름이 같을 경우 자동 링크
						if(selectedValue == mappingModes[0]) {
							setGeneralLink(source, target, link);
							setChildrenLinkWithSameName(source,target);
						}
						// 자식들끼리 순서대로 링크 (링크 안 된 leaf끼리만)
						else if(selectedValue == mappingModes[1]) {
							setGeneralLink(source, target, link);
							setChildrenRandomLink(source,target);
						}
						// source와 target만 링크
						else if(selectedValue == mappingModes[2]) {
							setGeneralLink(source, target, link);
						}
						// Cancel links nothing; the drag ends below, as after a drop.
					}
				}
			} else if(targetcomp == _mapper.getSourceTree()) {
				targetcomp.setCursor(DragSource.DefaultMoveNoDrop);
			}
			state = MapperEngine.STATE_NOTHING;
			// The cursor saved on entering the last component is restored before the target is
			// cleared.
			if(backupcursor != null) {
				targetcomp.setCursor(backupcursor);
			}
			targetcomp = null;
			MapperEngine.this.mouseReleased(e);
		}
		/**
		 * Saves the entered component's cursor and shows drop or no-drop: the link panel and
		 * target tree accept drops, the source tree does not. The entered component becomes the
		 * drop target.
		 */
		public void mouseEntered(MouseEvent e) {
			backupcursor = _comp.getCursor();
			if (_comp == _mapper.getLinkPanel() || 
					_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if (_comp == _mapper.getSourceTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
			targetcomp = _comp;
		}
		public void mouseExited(MouseEvent e) {
			_comp.setCursor(backupcursor);
		}
		/**
		 * The first drag event arrives straight from DefaultListener with no target yet, so the
		 * source tree becomes the provisional target and the dragged node's XLinkable is read from
		 * _sourcepath. Later events highlight the box or tree node under the translated pointer.
		 */
		public void mouseDragged(MouseEvent e) {
			int x = getXOnTarget(e.getX());
			int y = getYOnTarget(e.getY());
			if(targetcomp == null) {
				targetcomp = _sourcecomp;
				source = (XLinkable)((AbstractElement)_sourcepath.getLastPathComponent()).getUserObject();
			} else if(targetcomp == _mapper.getLinkPanel()) {
				LinkPanel linkpanel = (LinkPanel)targetcomp;
				_selectedbox = linkpanel.getBoxContains(x,y);
				if(_selectedbox != null) {
					_mapper.getLinkPanel().setSelectedBox(_selectedbox);
				} else {
					_mapper.getLinkPanel().setSelectedBox(null);
				}
			} else if(targetcomp == _mapper.getTargetTree()) {
				JTree tree = (JTree)targetcomp;
				TreePath path = tree.getPathForLocation(x,y);
				if(path != null) {
					tree.setSelectionPath(path);
				}
			} else if(targetcomp == _mapper.getSourceTree()) {
				targetcomp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
		public void mouseMoved(MouseEvent e) {
			if (_comp == _mapper.getLinkPanel() || 
					_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if (_comp == _mapper.getSourceTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
	}

	/**
	 * Draws a link from a function box's link spot to another box or to a target tree node.
	 */
	public class FunctionLinkListener implements MouseListener, MouseMotionListener {
		XLinkable source;
		Component targetcomp;
		Cursor backupcursor;

		int getXOnTarget(int x) {
			if(targetcomp == null)
				return x;
			else {
				return (x -(targetcomp.getLocationOnScreen().x - _sourcecomp.getLocationOnScreen().x));
			}
		}
		int getYOnTarget(int y) {
			if(targetcomp == null)
				return y;
			else {
				return (y -(targetcomp.getLocationOnScreen().y - _sourcecomp.getLocationOnScreen().y));
			}
		}

		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		/**
		 * Links the function to the box under the drop point or to the tree node there. In
		 * formatting mode a format function dropped on a LinkableMember branch links each free
		 * leaf beneath it; outside formatting mode a function named Multiconst does the same on
		 * any branch. Every other case makes one general link.
		 */
		public void mouseReleased(MouseEvent e) {
			int x = getXOnTarget(e.getX());
			int y = getYOnTarget(e.getY());

			if(targetcomp == _mapper.getLinkPanel()) {
				LinkPanel linkpanel = (LinkPanel)targetcomp;
				_selectedbox = linkpanel.getBoxContains(x,y);
				if(_selectedbox != null) {
					_mapper.getLinkPanel().setSelectedBox(_selectedbox);
					XLink link = new XLink(source,_selectedbox.userObject);
					try {
						source.addVetoableLink(link);
						_selectedbox.userObject.addVetoableLink(link);
						source.addLink(link);
						_selectedbox.userObject.addLink(link);
						linkpanel.addLink(link);
					} catch(LinkVetoException lve1) {
						JOptionPane.showMessageDialog(_mapper,lve1.getMessage(),
							"LinkVetoException",JOptionPane.ERROR_MESSAGE);
					}
				} else {
					_mapper.getLinkPanel().setSelectedBox(null);
				}
			} else if(targetcomp == _mapper.getTargetTree()) {
				JTree tree = (JTree)targetcomp;
				TreePath path = tree.getPathForLocation(x,y);
				// A drop on tree space with no row still ends the drag, so state returns to idle.
				if(path == null) {
					endDrag(e);
					return;
				}
				tree.setSelectionPath(path);
				XLinkable target = (XLinkable)((AbstractElement)path.getLastPathComponent()).getUserObject();
				XLink link = new XLink(source,target);
				if(MapperEngine.this.checkFormattingMode()) {
					if(((Function)source).isFormatFunction()) {
						if(target instanceof LinkableMember) {
							if(((IOIElement)target.getKeyObject()).isLeaf()) setGeneralLink(source, target, link);
							else setFuncToTargetAllLink(source,target);
						}
						else {
							setGeneralLink(source, target, link);
						}
					}else setGeneralLink(source,target,link);
				} else {
					if(source instanceof Function && ( (Function)source ).getName().equals("Multiconst")) {
						if(!target.isLeaf()) {
							setFuncToTargetAllLink(source,target);
						} else {
							setGeneralLink(source,target,link);
						}
					} else setGeneralLink(source,target,link);
				}
			} else if(targetcomp == _mapper.getSourceTree()) {
				targetcomp.setCursor(DragSource.DefaultMoveNoDrop);
			}
			endDrag(e);
		}
		// Ends the drag: back to idle, the saved cursor restored and the target cleared.
		private void endDrag(MouseEvent e) {
			state = MapperEngine.STATE_NOTHING;
			if(backupcursor != null) {
				targetcomp.setCursor(backupcursor);
			}
			targetcomp = null;
			MapperEngine.this.mouseReleased(e);
		}
		/**
		 * The entered component is saved as drop target together with its previous cursor, as in
		 * DNDFromSourceTreeListener.
		 */
		public void mouseEntered(MouseEvent e) {
			backupcursor = _comp.getCursor();
			if (_comp == _mapper.getLinkPanel() || 
					_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if (_comp == _mapper.getSourceTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
			targetcomp = _comp;
		}
		public void mouseExited(MouseEvent e) {
			_comp.setCursor(backupcursor);
		}
		/**
		 * DefaultListener returns without forwarding when it switches to STATE_FUNCTION_LINK, so
		 * this first sees the following drag event; with no target yet the link panel becomes the
		 * target and the function is taken from the box picked at the press. Later events
		 * highlight the box or tree node under the pointer.
		 */
		public void mouseDragged(MouseEvent e) {
			int x = getXOnTarget(e.getX());
			int y = getYOnTarget(e.getY());
			if(targetcomp == null) {
				targetcomp = _sourcecomp;
				source = _selectedbox.userObject;
			} else if(targetcomp == _mapper.getLinkPanel()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
				LinkPanel linkpanel = (LinkPanel)targetcomp;
				_selectedbox = linkpanel.getBoxContains(x,y);
				if(_selectedbox != null) {
					_mapper.getLinkPanel().setSelectedBox(_selectedbox);
				} else {
					_mapper.getLinkPanel().setSelectedBox(null);
				}
			} else if(targetcomp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
				JTree tree = (JTree)targetcomp;
				TreePath path = tree.getPathForLocation(x,y);
				if(path != null) {
					tree.setSelectionPath(path);
				}
			} else if(targetcomp == _mapper.getSourceTree()) {
				targetcomp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
	
		/**
		 * Motion without a held button only keeps the drop cursor in step with the component under
		 * the pointer.
		 */
		public void mouseMoved(MouseEvent e) {
			if (_comp == _mapper.getLinkPanel() || 
					_comp == _mapper.getTargetTree()) {
				_comp.setCursor(DragSource.DefaultMoveDrop);
			} else if (_comp == _mapper.getSourceTree()) {
				_comp.setCursor(DragSource.DefaultMoveNoDrop);
			}
		}
	}


}
