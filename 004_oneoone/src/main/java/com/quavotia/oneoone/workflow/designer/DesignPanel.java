/*
 * Serves as the workflow designer's single drawing canvas. It holds the placed beans
 * (BeanInformation), group rectangles (GroupShape), dataflow connections and event lines, and
 * turns mouse and key input into insert, move, resize, select, group, connect and delete
 * operations. mousePressed classifies a press and arms one mode flag together with its source
 * coordinates; mouseReleased reads that flag and commits the change; initializeOperation clears
 * every mode. loadedBeans, vGroupShape, loadedObjects, propertyComboModel and the NameGenerator
 * are kept in step by the add and remove methods, and paint draws everything from that shared
 * state. loadGroup rebuilds beans, groups and links from a stored XML group, and logIssued
 * collects bean log events for the log viewer.
 */
package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.framework.resource.AbstractResource;
import com.quavotia.oneoone.framework.resource.Resource;
import com.quavotia.oneoone.geom.ArrowPathIterator;
import com.quavotia.oneoone.workflow.ComponentBased;
import com.quavotia.oneoone.workflow.Lead;
import com.quavotia.oneoone.workflow.Path;
import com.quavotia.oneoone.workflow.PathNotFoundException;
import com.quavotia.oneoone.workflow.RegisterPathVetoException;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.VariableHolder;
import com.quavotia.oneoone.workflow.designer.project.OpenProjectDialog;
import com.quavotia.oneoone.workflow.event.LogEvent;
import com.quavotia.oneoone.workflow.event.LogListener;
import com.quavotia.oneoone.workflow.serialize.EventInfo;
import com.quavotia.oneoone.workflow.serialize.InstantiateBean;
import com.quavotia.oneoone.workflow.serialize.LeadInfo;
import com.quavotia.oneoone.workflow.serialize.ObjToXml;
import com.quavotia.oneoone.workflow.serialize.ObjectInfo;
import com.quavotia.oneoone.workflow.serialize.SaveInfoOfObj;
import com.quavotia.oneoone.workflow.serialize.XmlToObj;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.beans.EventSetDescriptor;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Designer's Panel, class handling user interface is here.
 */
public class DesignPanel extends JPanel implements MouseListener, MouseMotionListener, KeyListener, ActionListener, LogListener {
	private static Logger logger = LogManager.getLogger(DesignPanel.class);
	/**
	 * Three-letter month names indexed by Calendar.MONTH, where 0 is January; timeHeader reads
	 * them.
	 */
	protected static final String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
	//for Adding Bean
	private boolean insertingBean = false;
	/**
	 * Bean picked in the tool box and waiting to be dropped. setInsertingBeanInformation sets it,
	 * and the next left-button release in mouseReleased places it while insertingBean is true.
	 */
	private BeanInformation insertingBeanInfo;
	
	//for Moving Bean
	private boolean movingBean = false;
	private BeanInformation movingBeanInfo;
	/**
	 * Mouse position at the press that started a bean move. mouseReleased subtracts it from the
	 * release position to get the move delta.
	 */
	private double movingSourceX = 0;
	private double movingSourceY = 0;
	
	//for Connecting Lead
	private boolean connectingLeadGroup = false;
	private GroupShape connectingSourceGroupShape;
	private boolean connectingLead = false;
	/**
	 * Bean that owns the lead a dataflow drag started from. For a press on a group lead, this is
	 * the bean behind that group lead, so bindDataFlow always works bean to bean.
	 */
	private BeanInformation connectingSourceBeanInfo;
	/**
	 * Every dataflow connection on the canvas. bindDataFlow appends to it, deleteComponents
	 * removes from it, and paint draws each entry.
	 */
	public Vector vConnectionInfo = new Vector();
	
	//for Resizing Bean
	private boolean resizingBean = false;
	/**
	 * Handle index returned by checkResizingEvent for the bean being resized, or -1 when no resize
	 * was armed.
	 */
	private int resizingPoint = -1;
	//for Resizing Group
	private boolean resizingGroup = false;
	private int resizingGroupPoint = -1;
	
	//for Grouping Bean
	private boolean groupingBox = false;
	/**
	 * True once a rubber band has marked at least one top-level bean or group. While it is set,
	 * groupingRecBox is painted and can be dragged as a whole or right-clicked to make a group.
	 */
	public boolean groupingBoxIssued = false;
	private double groupingSourceX;
	private double groupingSourceY;
	public boolean movingGroupingBean = false;
	/**
	 * Reference point for group and multi-selection moves. The move delta is the target point
	 * minus this value, so keyboard and alignment callers set it to the group's current corner
	 * before calling processMovingGroupShape.
	 */
	public double movingGroupingSourceX;
	public double movingGroupingSourceY;
	/**
	 * Bounds of the last rubber-band selection in panel coordinates. It moves with the selection
	 * and is the area used when making a group and when deleting.
	 */
	public Rectangle2D groupingRecBox;

	//for Moving Group
	public GroupShape currentSelectedGroup;
	
	//for view grouping box
	private Rectangle oldRubberBox;
	/**
	 * oldRubberBox is the outline last drawn in XOR mode, so drawing it again erases it.
	 * newRubberBox is the outline for the current drag point.
	 */
	private Rectangle newRubberBox;	
	private boolean groupingBoxDragged = false;
	
	/**
	 * While true, mouse moves go to ConnectionEvent to draw the event line, and the next left
	 * release hands the bean under the pointer to it.
	 */
	public boolean connectingEventLine = false;
	
	/**
	 * Event connections between beans. paint draws them, a rubber band selects them, and
	 * deleteComponents unregisters them.
	 */
	public Vector vConnectedEventInfo = new Vector();
	
	public BeanInformation currentSelectedBeanInfo;
	/**
	 * All beans on the canvas, including those inside groups. Callers filter on
	 * BeanShape.groupShape when only top-level beans count.
	 */
	public Vector loadedBeans = new Vector();

	public Vector vGroupShape = new Vector();	
	/**
	 * Beans and groups together, in insertion order. Labels, Tab cycling and the alignment methods
	 * iterate this list.
	 */
	public Vector loadedObjects = new Vector();

	/**
	 * Model of the object selector. It holds the same objects as loadedObjects, and its selected
	 * item follows the canvas selection.
	 */
	public DefaultComboBoxModel propertyComboModel = new DefaultComboBoxModel();

	/**
	 * When false, logIssued drops every event.
	 */
	public boolean writeLog = false;
	/**
	 * Lines shown in the log viewer. logIssued trims it to the newest 70 entries before appending.
	 */
	private Vector vLogs = new Vector();
	/**
	 * Single instance, created on first call to getDesignPanel.
	 */
	private static DesignPanel designPanel = null;

	private static Cursor nwResizeCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	private static Cursor neResizeCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
	private static Cursor swResizeCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
	private static Cursor seResizeCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
	private static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	private static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	private static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	
	private static ImageIcon greenPoint = new ImageIcon(DesignPanel.class.getResource("/resources/oneoone/designer/container/small/button2.gif"));
	private static ImageIcon bluePoint = new ImageIcon(DesignPanel.class.getResource("/resources/oneoone/designer/container/small/button4.gif"));
	private static ImageIcon redPoint = new ImageIcon(DesignPanel.class.getResource("/resources/oneoone/designer/container/small/button3.gif"));
	private static ImageIcon dataFlowPoint = new ImageIcon(DesignPanel.class.getResource("/resources/oneoone/designer/container/small/button1.gif"));	
	private static ImageIcon selectedPoint = new ImageIcon(DesignPanel.class.getResource("/resources/oneoone/designer/container/large/button_down.gif"));	
	
	/**
	 * Lead markers are scaled to 7x7 pixels. Red marks inbound leads, blue outbound leads, the
	 * dataflow marker leads that carried data, and the select marker is drawn over a lead when a
	 * drag starts from it.
	 */
	private static Image tredImage = redPoint.getImage().getScaledInstance(7, 7, 0);
	private static Image tdataflowImage = dataFlowPoint.getImage().getScaledInstance(7, 7, 0);
	private static Image tblueImage = bluePoint.getImage().getScaledInstance(7, 7, 0);
	private static Image tselectImage = selectedPoint.getImage().getScaledInstance(7, 7, 0);
	
	/**
	 * Wrapping each scaled image in ImageIcon waits until the image has loaded, so the markers are
	 * complete on the first draw.
	 */
	private static Image redImage = new ImageIcon(tredImage).getImage();
	public static Image dataflowImage = new ImageIcon(tdataflowImage).getImage();
	private static Image blueImage = new ImageIcon(tblueImage).getImage();
	private static Image selectImage = new ImageIcon(tselectImage).getImage();
	
	private String grpFileName = "Groups.xml";

	/**
	 * One popup shared by the grouping-box menu and the group menu; each builder empties it and
	 * refills it.
	 */
	private JPopupMenu popupMenu;

	/**
	 * Tool box whose selection is cleared when a bean is dropped. It must be set through
	 * setToolBoxPanel before the first insert.
	 */
	private ToolBoxPanel toolBoxPanel;

	//define mouse Action
	private DesignPanel() {
		// The constructor is private so the only instance comes from getDesignPanel. The panel
		// listens to its own mouse and motion events.
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
	}

	/**
	 * Registers a bean with the canvas. It names the bean through NameGenerator, appends it to
	 * loadedBeans, loadedObjects and the selector model, fills an empty VariableHolder with the
	 * bean's properties, subscribes this panel to the bean's "Log" event set, and adds Resource
	 * beans under Designer.root. removeBeanInformation undoes the same steps, so the two methods
	 * must change together.
	 */
	public void addBeanInformation(BeanInformation beanInfo) {
		NameGenerator.getNameGenerator().insertObjectName(beanInfo);
		loadedBeans.add(beanInfo);
		this.loadedObjects.add(beanInfo);
		propertyComboModel.addElement(beanInfo);
		// A VariableHolder that already has properties is left unchanged, so its properties are
		// registered only once.
		if (beanInfo.getBean() instanceof VariableHolder) {
			VariableHolder vHolder = (VariableHolder) beanInfo.getBean();
			if (vHolder.propertyCnt() == 0) {
				PropertyDescriptor[] pDesc = beanInfo.getBeanInfo().getPropertyDescriptors();
				// The default property is registered first, if BeanInfo gives a valid index; the
				// loop then adds the rest and skips that index. For example, with three
				// descriptors and default index 1 the order is 1, 0, 2. An index of -1 skips the
				// first call and adds all the properties in order.
				int defaultIndex = beanInfo.getBeanInfo().getDefaultPropertyIndex();
				if (defaultIndex >= 0 && defaultIndex < pDesc.length) {
					vHolder.setPropertyMethod(pDesc[defaultIndex].getReadMethod(), pDesc[defaultIndex].getWriteMethod(), pDesc[defaultIndex].getDisplayName());
				}

				for (int i = 0; i < pDesc.length; i++) {
					if (defaultIndex != i) {
						vHolder.setPropertyMethod(pDesc[i].getReadMethod(), pDesc[i].getWriteMethod(), pDesc[i].getDisplayName());	
					}
				}
			}
		}
		
		// Register LogListener on Given Bean
		BeanInfo bi = beanInfo.getBeanInfo();
		// Finds the first event set whose display name is "Log", ignoring case, and calls its
		// add-listener method by reflection with this panel, so the bean's log events reach
		// logIssued. A failed call is only logged, and the loop stops after the first match either
		// way.
		EventSetDescriptor[] aEdesc = bi.getEventSetDescriptors();
		for (int i = 0; i < aEdesc.length; i++) {
			if (aEdesc[i].getDisplayName().compareToIgnoreCase("Log") == 0) {
				Method method = aEdesc[i].getAddListenerMethod();
				Object[] args = new Object[1];
				args[0] = this;
				try {
					method.invoke(beanInfo.getBean(), args);
				} catch (Exception e) {
					logger.warn("Error When Method of Bean is Called!", e);
				}
				break;
			}
			
		}
		
		// Resource beans also join the resource tree under Designer.root, which is cast to
		// AbstractResource.
		if (beanInfo.getBean() instanceof Resource) {
			((AbstractResource)Designer.root).addElement((Resource)beanInfo.getBean());
		}
	}

	/**
	 * Empties the canvas model. It detaches Resource beans from Designer.root, resets
	 * NameGenerator, and clears beans, groups, loadedObjects and the selector model. It returns at
	 * once when loadedObjects is already empty.
	 */
	public void removeAllObjects() {
		if (this.loadedObjects.size() == 0) {
			return;
		}
		for (int k = 0; k < this.loadedBeans.size(); k++) {
			BeanInformation beanInfo = (BeanInformation) this.loadedBeans.get(k);
			if (beanInfo.getBean() instanceof Resource) {
				((AbstractResource)Designer.root).removeElement((Resource)beanInfo.getBean());
			}
		}
		NameGenerator.getNameGenerator().clearNameInfo();
		this.vGroupShape.clear();
		this.loadedBeans.clear();
		this.loadedObjects.clear();
		
		this.propertyComboModel.removeAllElements();
	}
	
	/**
	 * Reverse of addBeanInformation. It drops the bean's event listeners and name, removes it from
	 * both lists, calls the "Log" event set's remove-listener method with this panel, detaches
	 * Resource beans, and removes the bean from the selector last. Dataflow connections and flow
	 * data are handled by the caller, as deleteComponents does.
	 */
	public void removeBeanInformation(BeanInformation beanInfo) {
		beanInfo.removeAllEventListener();
		NameGenerator.getNameGenerator().deleteObjectName(beanInfo);
		this.loadedBeans.remove(beanInfo);
		this.loadedObjects.remove(beanInfo);
		
		// Unregister LogListener on Given Bean
		BeanInfo bi = beanInfo.getBeanInfo();
		EventSetDescriptor[] aEdesc = bi.getEventSetDescriptors();
		for (int i = 0; i < aEdesc.length; i++) {
			if (aEdesc[i].getDisplayName().compareToIgnoreCase("Log") == 0) {
				Method method = aEdesc[i].getRemoveListenerMethod();
				Object[] args = new Object[1];
				args[0] = this;
				try {
					method.invoke(beanInfo.getBean(), args);
				} catch (Exception e) {
					logger.warn("Error When Method of Bean is Called!", e);
				}
				break;
			}
			
		}
		if (beanInfo.getBean() instanceof Resource) {
			((AbstractResource)Designer.root).removeElement((Resource)beanInfo.getBean());
		}
		
		propertyComboModel.removeElement(beanInfo);
	}

	/**
	 * Does the same bookkeeping as addBeanInformation for a group: name, vGroupShape,
	 * loadedObjects and the selector. Members are linked through their own groupShape field, not
	 * here.
	 */
	public void addGroupShape(GroupShape gs) {
		NameGenerator.getNameGenerator().insertObjectName(gs);
		this.vGroupShape.add(gs);
		this.loadedObjects.add(gs);
		propertyComboModel.addElement(gs);
	}

	/**
	 * Reverse of addGroupShape. Members keep their groupShape link unless makeUngrouping has
	 * cleared it first.
	 */
	public void removeGroupShape(GroupShape gs) {
		NameGenerator.getNameGenerator().deleteObjectName(gs);
		this.vGroupShape.remove(gs);
		this.loadedObjects.remove(gs);
		propertyComboModel.removeElement(gs);
	}

	/**
	 * Creates the single panel on the first call and returns that same panel on every later call.
	 */
	public static DesignPanel getDesignPanel() {
		if (designPanel == null) {
			designPanel = new DesignPanel();
			return designPanel;
		} 
		return designPanel;
	}


	public boolean isInsertingBean() {
		return this.insertingBean;
	}

	public void setInsertingBean(boolean newVal) {
		this.insertingBean = newVal;
	}

	public Vector getConnectionInfo() {
		return vConnectionInfo;
	}

	public void mouseClicked(MouseEvent e) {
		if (insertingBean) {
			return;
		}
	}

	/**
	 * Arms insert mode. The bean is placed by the next left-button release in mouseReleased.
	 */
	public void setInsertingBeanInformation(BeanInformation bi) {
		this.setInsertingBean(true);
		this.insertingBeanInfo = bi;
	}


	/**
	 * Makes the given bean the only selection. It clears any selected group, unflags the
	 * previously selected bean, flags this one and updates the selector. A null shape, or a shape
	 * with no BeanInformation, leaves the selection unchanged.
	 */
	public void setSelectedBeanInfo(BeanShape bs) {
		if (bs != null) {
			BeanInformation bi = bs.getBeanInformation();
			if (bi != null) {
				if (this.currentSelectedGroup != null) {
					this.currentSelectedGroup.groupIsSelected = false;
					this.currentSelectedGroup = null;
				}
				if (this.currentSelectedBeanInfo != null) {
					this.currentSelectedBeanInfo.getBeanShape().beanIsSelected = false;
				}
				this.currentSelectedBeanInfo = bi;
				this.currentSelectedBeanInfo.getBeanShape().beanIsSelected = true;
				
				this.propertyComboModel.setSelectedItem(this.currentSelectedBeanInfo);
			}
		}
	}
	
	/**
	 * Makes the given group the only selection. It clears any selected bean, unflags the old
	 * group, flags this one and updates the selector. A null group leaves the selection unchanged.
	 */
	public void setSelectedGroup(GroupShape gs) {
		if (gs != null) {
			if (this.currentSelectedBeanInfo != null) {
				this.currentSelectedBeanInfo.getBeanShape().beanIsSelected = false;
				this.currentSelectedBeanInfo = null;
			}
			if (this.currentSelectedGroup != null) {
				this.currentSelectedGroup.groupIsSelected = false;
			}
			this.currentSelectedGroup = gs;	
			this.currentSelectedGroup.groupIsSelected  = true;
			
			propertyComboModel.setSelectedItem(this.currentSelectedGroup);
		}
	}
	/**
	 * Handles choices from a combo box: the chosen bean or group becomes the canvas selection and
	 * the panel repaints. Other sources and other item types are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComboBox) {
			Object obj = ((JComboBox)e.getSource()).getSelectedItem();
			if (obj instanceof BeanInformation) {
				setSelectedBeanInfo(((BeanInformation)obj).getBeanShape());
				repaint();
			} else if (obj instanceof GroupShape) {
				setSelectedGroup((GroupShape)obj);
				repaint();
			}
		}
	}
	
	/**
	 * Drops the rubber-band state (box mode, issued box, box move) and repaints. groupingRecBox
	 * itself is kept, so deleteComponents can still use the last box.
	 */
	public void iniGroupingBox() {
		groupingBox = false;
		groupingBoxIssued = false;
		movingGroupingBean = false;
		repaint();
	}
	
	/**
	 * Creates the shared popup on the first call and returns the same popup afterward.
	 */
	private JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			return popupMenu;
		} else {
			return popupMenu;
		}
	}
	
	/**
	 * Builds the right-click menu for an issued grouping box, with one "Making Group" item that
	 * turns the marked objects inside the box into a new group.
	 */
	private JPopupMenu getGroupingBoxPopupMenu() {
		JMenu jMenu = new JMenu("Grouping");
		JMenuItem grouping = new JMenuItem("Making Group");
		grouping.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	// The new group takes the exact bounds of the grouping box. Marked top-level
		    	// groups and marked non-ComponentBased beans that lie fully inside become members.
		    	// Each member stores its current size and its offset from the group's corner,
		    	// which makeInitialSizeGroup later restores. Member groups also refresh their own
		    	// members through reAssignInitialSize. The counter i counts adopted members.
		    	GroupShape gs = new GroupShape(groupingRecBox.getX(), groupingRecBox.getY(), groupingRecBox.getWidth(), groupingRecBox.getHeight());
				Enumeration enumeration = vGroupShape.elements();
				int i = 0;
				while(enumeration.hasMoreElements()) {
					GroupShape eGs = (GroupShape)enumeration.nextElement();
					// The mark is cleared on every marked group, whether or not it was adopted.
					if (eGs.groupIsSelectedForGroup) {
						if (gs.getShape().contains(eGs.getShape().getBounds2D())) {
							if (eGs.groupShape == null) {
								i++;
								eGs.groupShape = gs;
								eGs.setInitialWidth(eGs.getW());
								eGs.setInitialHeight(eGs.getH());
								eGs.setInitialRelativePointX(eGs.getX() - gs.getX());
								eGs.setInitialRelativePointY(eGs.getY() - gs.getY());
								reAssignInitialSize(eGs);
							}
						}
						eGs.groupIsSelectedForGroup = false;
					}
				}
				
				enumeration = loadedBeans.elements();
				while(enumeration.hasMoreElements()) {
					BeanInformation bi = (BeanInformation)enumeration.nextElement();
					// ComponentBased beans are never put into a group, even when marked inside the
					// box.
					if (bi.getBeanShape().beanIsSelectedForGroup && !(bi.getBean() instanceof ComponentBased)) {
						if (gs.getShape().contains(bi.getBeanShape().getContainer().getBounds2D())) {
							if (bi.getBeanShape().groupShape == null) {
								i++;
								bi.getBeanShape().groupShape = gs;
								bi.getBeanShape().setInitialImage(bi.getBeanShape().getImage());
								bi.getBeanShape().setInitialWidth(bi.getBeanShape().WIDTH);
								bi.getBeanShape().setInitialHeight(bi.getBeanShape().HEIGHT);
								bi.getBeanShape().setInitialRelativeX(bi.getBeanShape().getPosX() - gs.getX());
								bi.getBeanShape().setInitialRelativeY(bi.getBeanShape().getPosY() - gs.getY());
							}
						}
						bi.getBeanShape().beanIsSelectedForGroup = false;
					}
				}
				// A group that adopted nothing is discarded: it is neither added nor selected.
				if (i > 0) {
					addGroupShape(gs);
					setSelectedGroup(gs);
				}
				
// release selection of connection information
				for (int k = 0; k < vConnectionInfo.size(); k++) {
					ConnectionInformation ci = (ConnectionInformation)vConnectionInfo.get(k);
					ci.releaseSelection(gs.getShape().getBounds2D());
				}
				
// release connectionEventinformation
				for (int k = 0; k < vConnectedEventInfo.size(); k++) {
					ConnectionEventInformation cei = (ConnectionEventInformation)vConnectedEventInfo.get(k);
					cei.selectedEventLine = false;
				}
				iniGroupingBox();
				// Zeroing the origin makes processMovingGroupShape(0, 0) a move by zero, because
				// its delta is the target minus this origin.
				movingGroupingSourceX = 0;
				movingGroupingSourceY = 0;
				// When a group was made, a zero-delta move on it, now the selected group, rebuilds
				// its lead information without shifting anything.
				if (i > 0)
					processMovingGroupShape(0, 0);
		    }
		});
		
		jMenu.add(grouping);
		
	    // The shared popup is emptied first, so items from the group menu do not pile up in it.
	    this.getPopupMenu().removeAll();
		this.getPopupMenu().add(jMenu);
		return getPopupMenu();
	}

	/**
	 * Recomputes the stored initial size and offset of every direct member of pGs from its current
	 * geometry, then recurses into member groups so the whole subtree is refreshed. Beans also
	 * store their current image as the initial image. The groupShape links must form a tree for
	 * the recursion to end.
	 */
	public void reAssignInitialSize(GroupShape pGs) {
		for (int i = 0; i < vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape) vGroupShape.get(i);
			if (gs.groupShape == pGs) {
				gs.setInitialWidth(gs.getW());
				gs.setInitialHeight(gs.getH());
				gs.setInitialRelativePointX(gs.getX() - pGs.getX());
				gs.setInitialRelativePointY(gs.getY() - pGs.getY());
				
				reAssignInitialSize(gs);
			}
		}	
		for (int i = 0; i < loadedBeans.size(); i++) {
			BeanInformation bi = (BeanInformation)loadedBeans.get(i);
			if (bi.getBeanShape().groupShape == pGs) {
				bi.getBeanShape().setInitialImage(bi.getBeanShape().getImage());
				bi.getBeanShape().setInitialWidth(bi.getBeanShape().WIDTH);
				bi.getBeanShape().setInitialHeight(bi.getBeanShape().HEIGHT);
				bi.getBeanShape().setInitialRelativeX(bi.getBeanShape().getPosX() - pGs.getX());
				bi.getBeanShape().setInitialRelativeY(bi.getBeanShape().getPosY() - pGs.getY());
			}
		}
	}
	
	/**
	 * Appends "Actual Size" to a bean's popup. The item returns the bean to its default image size
	 * at its current corner.
	 */
	private void addResizingPopupMenu(PopupMenu popupMenu) {
		JMenuItem actualSize = new JMenuItem("Actual Size");
		actualSize.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent evt) {
			    makeInitailSizeBeans();
			  }
			});
	    popupMenu.add(actualSize);		
	}
	
	/**
	 * Resets the selected bean to its default image and to the size that image gives, keeping its
	 * top-left position. ComponentBased beans are left as they are. currentSelectedBeanInfo must
	 * be set; the right-click path in mousePressed selects the bean before showing the menu.
	 */
	private void makeInitailSizeBeans() {
		initializeOperation();
		if (currentSelectedBeanInfo.getBean() instanceof ComponentBased) {
			return;
		}
		double x = currentSelectedBeanInfo.getBeanShape().getPosX();
		double y = currentSelectedBeanInfo.getBeanShape().getPosY();
		double height = currentSelectedBeanInfo.getBeanShape().HEIGHT;
		double width = currentSelectedBeanInfo.getBeanShape().WIDTH;
		ImageIcon image = currentSelectedBeanInfo.getBeanShape().getDefaultImage();
		currentSelectedBeanInfo.getBeanShape().setImage(image);
		// adjustSize recomputes HEIGHT and WIDTH from the new image, so newPosition must read them
		// after that call. newPosition takes height before width.
		currentSelectedBeanInfo.getBeanShape().adjustSize();	
		currentSelectedBeanInfo.getBeanShape().newPosition(x, y, currentSelectedBeanInfo.getBeanShape().HEIGHT, currentSelectedBeanInfo.getBeanShape().WIDTH);
		repaint();
		
		initializeOperation();	
	}
	
	/**
	 * Builds the group right-click menu: Resizing (back to the initial size or to the previous
	 * size), Ungrouping, and Save. Each action works on currentSelectedGroup, which mousePressed
	 * sets before showing the menu.
	 */
	private JPopupMenu getGroupShapePopupMenu() {
		JMenu jMenu = new JMenu("Resizing");
		JMenuItem initializeSize = new JMenuItem("Making InitialSize");
		initializeSize.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	makeInitialSizeGroup();
		    	iniGroupingBox();
			}
		});
		
		JMenuItem previousSize = new JMenuItem("Making PreviousSize");
		previousSize.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
			    	makePreviousSize();
			    	iniGroupingBox();
			    }
		});
		
		jMenu.add(initializeSize);
		jMenu.add(previousSize);
		JMenu jMenuUngrouping = new JMenu("Ungrouping");
		JMenuItem ungrouping = new JMenuItem("Making Ungroup");
		ungrouping.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	makeUngrouping(currentSelectedGroup);
		      	iniGroupingBox();
			}
		});
		jMenuUngrouping.add(ungrouping);
		
		JMenu jMenuSave = new JMenu("Save");
		JMenuItem saveGrp = new JMenuItem("Saving Group");
		saveGrp.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	new OpenProjectDialog(OpenProjectDialog.GROUPSAVE);
			}
		});
		jMenuSave.add(saveGrp);
		
	    this.getPopupMenu().removeAll();
	    this.getPopupMenu().add(jMenu);
	    this.getPopupMenu().add(jMenuUngrouping);
	    this.getPopupMenu().add(jMenuSave);
		return getPopupMenu();	
	}
	
	/**
	 * Dissolves pGs by one level. Its lead shapes drop one group layer, its direct child groups
	 * and beans get a null groupShape, and pGs is removed from the canvas, while grandchildren
	 * stay in their own groups. If pGs was the selection, the selection moves to its first child
	 * group or, when it has none, to its first bean.
	 */
	public void makeUngrouping(GroupShape pGs) {
		int i = 0;
		GroupShape cGs = null;
		boolean changeCurrentGroup = false;
		if (currentSelectedGroup == pGs) {
			changeCurrentGroup = true;
		} 
		Vector vLeadInfo = pGs.getLeadInformation();
		// currentGroupNumber is the number of extra group layers paintLeadInformation draws beyond
		// the first. When it drops below zero, the lead stops drawing a group connection at all.
		for (int groupIdx = 0; groupIdx < vLeadInfo.size(); groupIdx ++) {
			LeadShape[] aLeadShape = (LeadShape[])vLeadInfo.get(groupIdx);	
			for (int k = 0; k < aLeadShape.length; k++) {
				aLeadShape[k].currentGroupNumber --;
				if (aLeadShape[k].currentGroupNumber < 0) {
					aLeadShape[k].setHasGroupConnection(false);
				}
			}
		}
		Enumeration enumeration = vGroupShape.elements();
		while(enumeration.hasMoreElements()) {
			GroupShape gs = (GroupShape)enumeration.nextElement();
			if (gs.groupShape == pGs) {
				gs.groupShape = null;
				// The first child group found is flagged selected now. setSelectedGroup runs only
				// after pGs is gone, so the selector never points at the removed group.
				if (changeCurrentGroup && i == 0) {
					gs.groupIsSelected = true;
					cGs = gs;
					i++;
				}
			} 
		}
		
		enumeration = loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			if (bi.getBeanShape().groupShape == pGs) {
				bi.getBeanShape().groupShape = null;
				if (changeCurrentGroup && i == 0) {
					setSelectedBeanInfo(bi.getBeanShape());
					i++;
				}
			} 
		}
		
		removeGroupShape(pGs);
		
		// currentSelectedBeanInfo is null here unless the bean loop selected a bean. That can
		// happen only when no child group was found first, since i then stayed 0.
		if (changeCurrentGroup && currentSelectedBeanInfo == null && i > 0) {
			setSelectedGroup(cGs);
		}
	}
	
	/**
	 * Returns the first top-level group, in vGroupShape order, whose lead-inclusive shape contains
	 * the event point. Nested groups are never hit here, so a press inside a group acts on its
	 * outermost group.
	 */
	private GroupShape getGroupShape(MouseEvent e) {
		for (int i = 0; i < vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape) vGroupShape.get(i);
			if (gs.getShapeForLead().contains(e.getX(), e.getY())) {
				if (gs.groupShape == null) {
					return gs;
				}
			}
		}
		return null;
	}
	
	/**
	 * Classifies a press and arms one operation for mouseReleased. It commits nothing itself
	 * except selection changes and presses forwarded to ComponentBased beans in run mode. In
	 * order, it hit-tests a group and a bean, ignores presses while a rubber band is open, handles
	 * selection, then in design time shows popups on a right click, starts a move of an issued
	 * box, and otherwise chooses a move, resize or lead drag on a top-level bean, then on a group.
	 * A press on empty canvas starts a new rubber band.
	 */
	public void mousePressed(MouseEvent e) {
		Designer.getDesigner().getStatusMsgLabel().setText("");
		GroupShape gs = getGroupShape(e);
		BeanShape bs = getBeanShape(e.getX(), e.getY());
		// While a rubber band is being drawn, further presses are ignored.
		if (groupingBox) {
			return;
		}
		// Beans inside a group are not hit here; such a press falls through to the group branch.
		if (bs != null && bs.groupShape == null) {
			if (Beans.isDesignTime()) {
				// control_pressed is set by keyPressed, not read from the event's modifiers.
				// Ctrl+click adds a top-level bean to the multi-selection instead of selecting it.
				if (control_pressed) {
					bs.beanIsSelectedForGroup = true;
					paintBeanInformation(bs.getBeanInformation());
					return;
				}
				setSelectedBeanInfo(bs);
			} else {
				// Outside design time only ComponentBased beans react: the press is forwarded to
				// the bean, and its image is redrawn at once.
				if (bs.getBeanInformation().getBean() instanceof ComponentBased) {
					((ComponentBased)bs.getBeanInformation().getBean()).mousePressed(e);
					paintObject(bs.getBeanInformation().getBean());
					return;
				}
			}
		} else if (gs != null) {
			if (!Beans.isDesignTime()) {
				return;
			}
			if (control_pressed) {
				gs.groupIsSelectedForGroup = true;
				repaint();
				return;
			}
			setSelectedGroup(gs);
		} 
		
		if (!Beans.isDesignTime()) {
			return;
		}
		if (connectingEventLine) {
			return;
		}
		if (insertingBean) {
			return;
		}

	    // A plain right click, without Ctrl, opens a context menu in this order: the grouping-box
	    // menu if a box is issued and the point lies in it, else a top-level bean's menu, else a
	    // group's menu. A Ctrl+right click is left to mouseReleased, which forwards it to
	    // ComponentBased beans.
	    if (SwingUtilities.isRightMouseButton(e) && !e.isControlDown()) {
	    	if (groupingBoxIssued) {
		    	if (this.groupingRecBox.contains(e.getX(), e.getY())) {
			    	this.getGroupingBoxPopupMenu().show(this, e.getX(), e.getY());
		    	}
	    	} else if (bs != null && bs.groupShape == null) {
			    	// The bean menu is built for currentSelectedBeanInfo, which the selection
			    	// branch above has just set to this bean.
			    	PopupMenu popupMenu = PopupMenu.getPopupMenu(this.currentSelectedBeanInfo);
					addResizingPopupMenu(popupMenu);
			    	popupMenu.show(this, e.getX(), e.getY());
			    	// JPopupMenu.show returns at once, so the mode state is reset while the menu
			    	// is still open.
			    	initializeOperation();	
	    	} else if (gs != null) {
		    	getGroupShapePopupMenu().show(this, e.getX(), e.getY());
	    	}
	    	repaint();
	    	return;
	    } 
	    
	    // A left press inside an issued box starts dragging the whole selection. A press outside
	    // it dismisses the box and continues, so the same press can start another operation.
	    if (groupingBoxIssued) {
	    	if (groupingRecBox.contains(e.getX(), e.getY())) {
				this.movingGroupingBean = true;
				movingGroupingSourceX = e.getX();
				movingGroupingSourceY = e.getY();				
				this.setCursor(moveCursor);
				Designer.getDesigner().getStatusWorkLabel().setText("Moving Components");
				return;
	    	} else {
				initializeOperation();
		    	repaint();
	    	}
	    }
	    
	    // On a top-level bean, a press in the inner area (7 pixels in from each edge) starts a
	    // move, a corner handle starts a resize, and a lead's connection area starts a dataflow
	    // drag. Any other point on the bean does nothing, and lead ids below 10 count as no hit.
	    if (bs != null) {
	    	if (bs.groupShape == null) {
				int leadID = -1;
				int rPoint = -1;		
				if (checkMovingEvent(bs, e.getX(), e.getY())) {
					movingBean = true;
					movingBeanInfo = bs.getBeanInformation();
					movingSourceX = e.getX();
					movingSourceY = e.getY();
					this.setCursor(moveCursor);
					Designer.getDesigner().getStatusWorkLabel().setText("Moving Component : " + bs.getBeanInformation().getName());
					return;
				}
				else if ((rPoint = checkResizingEvent(bs.getSelectionBox(), e.getX(), e.getY())) >= 0) {
					this.resizingBean = true;
					this.resizingPoint = rPoint;
					// Handles 0 and 2 lie on the top-left to bottom-right diagonal, and 1 and 3 on
					// the other, which picks the diagonal cursor.
					if (rPoint == 0 || rPoint == 2) {
						this.setCursor(nwResizeCursor);
					} else {
						this.setCursor(swResizeCursor);
					}
					Designer.getDesigner().getStatusWorkLabel().setText("Resizing Component : " + bs.getBeanInformation().getName());
				}
				else if ((leadID = checkConnectionEvent(bs.getLeadInformation(), e.getX(), e.getY())) >= 10) {
					this.connectingLead = true;
					
					this.connectingSourceBeanInfo = bs.getBeanInformation();
					bs.selectedLeadID = leadID;
					// The select marker is drawn straight onto the panel as immediate feedback;
					// the next repaint replaces it.
					Graphics2D g2 = (Graphics2D)this.getGraphics();
					g2.drawImage(selectImage, (int)bs.getLeadShape(leadID).getEllipse().getX(), (int)bs.getLeadShape(leadID).getEllipse().getY(), null);
					g2.dispose();
					
					this.setCursor(handCursor);
					Designer.getDesigner().getStatusWorkLabel().setText("Connecting Dataflow : " + bs.getBeanInformation().getName());
					return;
				}
				return;		
	    	}
		}
	    
		// On a top-level group the same three checks run: inner area to move the group with its
		// contents, a corner handle to resize it, or a group lead to start a dataflow drag.
		if (gs != null) {
			int rPoint = -1;
			int leadID = -1;
			if (checkMovingGroupEvent(gs, e.getX(), e.getY())) {
				movingGroupingSourceX = e.getX();
				movingGroupingSourceY = e.getY();
				movingGroupingBean = true;
				
				this.setCursor(moveCursor);
				Designer.getDesigner().getStatusWorkLabel().setText("Moving Group : " + gs.getName());
			} 
			else if ((rPoint = checkResizingEvent(gs.getSelectionBox(), e.getX(), e.getY())) >= 0) {
				this.resizingGroup = true;
				this.resizingGroupPoint = rPoint;
				if (rPoint == 0 || rPoint == 2) {
					this.setCursor(nwResizeCursor);
				} else {
					this.setCursor(swResizeCursor);
				}
				Designer.getDesigner().getStatusWorkLabel().setText("Resizing Group : " + gs.getName());
			} 
			else if ((leadID = checkConnectionEventForGroup(gs.getLeadInformation(), e.getX(), e.getY())) >= 10) {
				this.connectingLead = true;
				// A group lead id encodes a direction and an index: the tens digit minus one picks
				// the lead array in the group's lead list, and the units digit picks the entry.
				// For example, 23 gives array 1, index 3. The drag then starts from the bean lead
				// behind that group lead.
				int dir = (leadID / 10) - 1;
				int index = leadID % 10;	
				
				Vector leadInfoes = gs.getLeadInformation();
				LeadShape[] aLs = (LeadShape[])leadInfoes.get(dir);
				connectingSourceBeanInfo = aLs[index].getBeanInformation();
				connectingSourceBeanInfo.getBeanShape().selectedLeadID = aLs[index].getLeadID();

				Graphics2D g2 = (Graphics2D)this.getGraphics();
				g2.drawImage(selectImage, (int)aLs[index].getEllipse().getX(), (int)aLs[index].getEllipse().getY(), null);
				g2.dispose();
				
				this.setCursor(handCursor);
				Designer.getDesigner().getStatusWorkLabel().setText("Connecting DataFlow : " + gs.getName());
				return;
			}
			return;
		} else {
			// A press on empty canvas clears all modes and marks and starts a rubber band at the
			// press point. With Ctrl held, only the origin is recorded and no box is drawn.
			initializeOperation();
			
			if (!e.isControlDown()) {
				this.groupingBox = true;
			}

			this.groupingSourceX = e.getX();
			this.groupingSourceY = e.getY();
		}
	}

	/**
	 * True when the point lies in the group rectangle shrunk by 7 on each side, leaving that
	 * border for the corner handles. For example, a group at (100,100) of size 80x60 accepts x
	 * from 107 to 173 and y from 107 to 153.
	 */
	private boolean checkMovingGroupEvent(GroupShape gs, int x, int y) {
		double insectsize = 7;
		
		double height = gs.getH();
		double width = gs.getW();
		double xPos = gs.getX();
		double yPos = gs.getY();

		double x1 = xPos + insectsize;
		double x2 = xPos + width - insectsize;
		double y1 = yPos + insectsize;
		double y2 = yPos + height - insectsize;

		if (x >= x1 && x <= x2) {
			if (y >= y1 && y <= y2) {
				return true;
			}
		}

		return false;		
	}
	
	/**
	 * Returns the index 0 to 3 of the first handle that contains the point, or -1. The array needs
	 * at least four shapes, as getSelectionBox builds.
	 */
	private int checkResizingEvent(java.awt.Shape[] resizingBox, int x, int y) {
		for (int i = 0; i < 4; i++) {
			if (resizingBox[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans every lead array in the list and returns the lead id of the first lead whose
	 * connection rectangle contains the point. Null arrays are skipped, and the scan stops with -1
	 * at the first lead that has no rectangle.
	 */
	private int checkConnectionEvent(Vector vLeadInfo, int x, int y) {
		int leadID = -1;
		for (int j = 0; j < vLeadInfo.size(); j++) {
			if (vLeadInfo.get(j) != null) {
				LeadShape[] aLeadInfo = (LeadShape[]) vLeadInfo.get(j);
				for (int k = 0; k < aLeadInfo.length; k++) {
					Rectangle2D r2D = aLeadInfo[k].getConnectionRec();
					if (r2D == null) {
						return -1;
					} else if (r2D.contains(x, y)) {
						return aLeadInfo[k].getLeadID();
					}
				}
			}
		}
		return leadID;
	}
	
	/**
	 * Same scan as checkConnectionEvent, but it tests each lead's rectangle at its current group
	 * layer and returns the encoded group lead id that mousePressed decodes.
	 */
	private int checkConnectionEventForGroup(Vector vLeadInfo, int x, int y) {
		int leadID = -1;
		for (int j = 0; j < vLeadInfo.size(); j++) {
			if (vLeadInfo.get(j) != null) {
				LeadShape[] aLeadInfo = (LeadShape[]) vLeadInfo.get(j);
				for (int k = 0; k < aLeadInfo.length; k++) {
					Rectangle2D r2D = aLeadInfo[k].getConnectionRecForGroup(aLeadInfo[k].currentGroupNumber);
					if (r2D == null) {
						return -1;
					} else if (r2D.contains(x, y)) {
						return aLeadInfo[k].getGroupLeadID(aLeadInfo[k].currentGroupNumber);
					}
				}
			}
		}
		return leadID;
	}
	
	/**
	 * Same inner-area test as checkMovingGroupEvent, applied to the bean's position and its WIDTH
	 * and HEIGHT.
	 */
	private boolean checkMovingEvent(BeanShape bs, int x, int y) {
		double insectsize = 7;
		
		double height = bs.HEIGHT;
		double width = bs.WIDTH;
		double xPos = bs.getPosX();
		double yPos = bs.getPosY();

		double x1 = xPos + insectsize;
		double x2 = xPos + width - insectsize;
		double y1 = yPos + insectsize;
		double y2 = yPos + height - insectsize;

		if (x >= x1 && x <= x2) {
			if (y >= y1 && y <= y2) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns the first bean, in loadedBeans order, whose extended rectangle contains the point,
	 * or null. Grouped beans are included, so callers check groupShape themselves.
	 */
	private BeanShape getBeanShape(int x, int y) {
		Enumeration enumeration = loadedBeans.elements();
		int i = 0;
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape beanShape = bi.getBeanShape();
			if (beanShape.getExtendRec().contains(x, y)) {
				return beanShape;
			}
			i++;
		}
		return null;
	}
	
	/**
	 * Resets every interaction mode flag, clears the selection of connections and event lines and
	 * all multi-selection marks, and restores the default cursor. The single selection,
	 * insertingBean and resizingPoint are kept.
	 */
	public void initializeOperation() {
		this.movingBean = false;
		this.connectingLead = false;
		this.resizingBean = false;
		this.groupingBox = false;
		this.groupingBoxIssued = false;
		this.movingGroupingBean = false;
		this.resizingGroup = false;
		this.connectingEventLine = false;
		for (int i = 0; i < this.vConnectionInfo.size(); i++) {
			ConnectionInformation ci = (ConnectionInformation) this.vConnectionInfo.get(i);
			ci.makeUnselectedLine();
		}
		for (int i = 0; i < this.vConnectedEventInfo.size(); i++) {
			ConnectionEventInformation cei = (ConnectionEventInformation)this.vConnectedEventInfo.get(i);
			cei.selectedEventLine = false;
		}
		
		for (int i = 0; i < this.loadedBeans.size(); i++) {
			((BeanInformation)this.loadedBeans.get(i)).getBeanShape().beanIsSelectedForGroup = false;
		}
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			((GroupShape)this.vGroupShape.get(i)).groupIsSelectedForGroup = false;
		}
		this.setCursor(defaultCursor);
	}
	
	/**
	 * Commits the operation armed by mousePressed. A Ctrl+right release in design time, and any
	 * release in run mode or with Ctrl held in design time, go to ComponentBased beans instead.
	 * Otherwise right releases are ignored, a drawn rubber band is erased, and the first matching
	 * mode wins: insert, selection move, rubber-band finish, group resize, bean move, bean resize,
	 * lead connection, or event line.
	 */
	public void mouseReleased(MouseEvent e) {
		Designer.getDesigner().getStatusWorkLabel().setText("");
		// Every ComponentBased bean on the canvas gets this release, not only the one under the
		// pointer.
		if (Beans.isDesignTime() && SwingUtilities.isRightMouseButton(e) && e.isControlDown()) {
			Enumeration enumeration = this.loadedBeans.elements();
			while(enumeration.hasMoreElements()) {
				BeanInformation tBeanInfo = (BeanInformation) enumeration.nextElement();
				if (tBeanInfo.getBean() instanceof ComponentBased) {
					((ComponentBased)tBeanInfo.getBean()).mouseReleased(e);
					paintObject(tBeanInfo.getBean());
				}
			}
			this.setCursor(defaultCursor);
			return;
		}
		// In run mode, or with Ctrl held in design time, only the ComponentBased bean under the
		// pointer gets the release.
		if (!Beans.isDesignTime() || (Beans.isDesignTime() && e.isControlDown())) {
			BeanShape bs = null;
			if ((bs = getBeanShape(e.getX(), e.getY())) != null) {
				if (bs.getBeanInformation().getBean() instanceof ComponentBased) {
					((ComponentBased)bs.getBeanInformation().getBean()).mouseReleased(e);
					paintObject(bs.getBeanInformation().getBean());
				}
				this.setCursor(defaultCursor);
			}
			return;		
		}
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		// The last XOR outline is drawn once more to erase it before the operation repaints.
		if (this.groupingBoxDragged) {
			Graphics g = this.getGraphics();
			deleteRubberBox(g);
			g.setXORMode(Color.white);
			g.dispose();
			this.groupingBoxDragged = false;
			oldRubberBox = null;
		} 
		
		if (this.insertingBean) {
			toolBoxPanel.clearSelection();
			Designer.getDesigner().setDirty(true);
			this.initializeOperation();
			// The drop centres the bean on the pointer, then clamps its top-left corner to stay 10
			// pixels inside the panel. For example, a 60-wide bean released at x=15 gives x=-15,
			// which is clamped to 10. On a 500-wide panel a release at x=490 gives 460, and since
			// 460+60+10 is more than 500, x becomes 430.
			double x = e.getX() - this.insertingBeanInfo.getBeanShape().WIDTH / 2.0d;
			double y = e.getY() - (int)(this.insertingBeanInfo.getBeanShape().HEIGHT / 2.0d);
			if (x < 10) {
				x = 10;
			} else if ((x + this.insertingBeanInfo.getBeanShape().WIDTH + 10) > getDesignPanel().getSize().getWidth()) {
				x = getDesignPanel().getSize().getWidth() - this.insertingBeanInfo.getBeanShape().WIDTH - 10;
			}
			if (y < 10) {
				y = 10;
			} else if ((y + this.insertingBeanInfo.getBeanShape().HEIGHT + 10) > getDesignPanel().getSize().getHeight()) {
				y = getDesignPanel().getSize().getHeight() - this.insertingBeanInfo.getBeanShape().HEIGHT - 10;
			}
			this.insertingBeanInfo.getBeanShape().newPosition(x, y, this.insertingBeanInfo.getBeanShape().HEIGHT,  this.insertingBeanInfo.getBeanShape().WIDTH);
			// The bean is registered only after it is positioned, so it joins the model at its
			// final place. Insert mode then ends and the bean becomes the selection.
			this.addBeanInformation(this.insertingBeanInfo);
			this.setInsertingBean(false);
			this.setSelectedBeanInfo(this.insertingBeanInfo.getBeanShape());
			initializeOperation();
			ToolBoxDialog.getToolBox().getBridgePanel().setCursor(defaultCursor);
			ToolBoxDialog.getToolBox().getControlPanel().setCursor(defaultCursor);
			this.setCursor(defaultCursor);
			
			this.paintBeanInformation(this.insertingBeanInfo);
			return;
		} else if (this.movingGroupingBean) {
			// A selected group moves with its contents when no box is issued. Otherwise the box
			// moves with everything marked inside it.
			if (currentSelectedGroup != null && !groupingBoxIssued) {
				processMovingGroupShape(e.getX(), e.getY());
			} else {
				processMovingGroupBean(e.getX(), e.getY());
			}
			repaint();
			this.movingGroupingBean = false;
			this.setCursor(defaultCursor);
			return;
		} 
		if (groupingBox) {
			processGroupingBeans(e);
			Designer.getDesigner().getStatusWorkLabel().setText("Selecting Components ");
			repaint();
			return;
		} else if (resizingGroup) {
			processResizingGroup(e);
			repaint();
			initializeOperation();
			return;
		} else if (movingBean) {
			// A bean press made while a box was issued only resets the state; nothing moves.
			if (groupingBoxIssued) {
				initializeOperation();
				return;
			}
			
			initializeOperation();
			// The delta is release minus press, then clipped by adjustPosition so that the bean's
			// container stays 10 pixels inside the panel.
			double deltaX = e.getX() - movingSourceX;
			double deltaY = e.getY() - movingSourceY;
			double[] newDelta = adjustPosition(this.movingBeanInfo.getBeanShape().getContainer().getBounds2D(), deltaX, deltaY);
			this.movingBeanInfo.getBeanShape().newPosition(this.movingBeanInfo.getBeanShape().getPosX() + newDelta[0], this.movingBeanInfo.getBeanShape().getPosY() + newDelta[1], this.movingBeanInfo.getBeanShape().HEIGHT, this.movingBeanInfo.getBeanShape().WIDTH);
			repaint();
			return;
		} else if (resizingBean) {
			processResizingBean(e);
			repaint();
			initializeOperation();
			return;
		} else if (connectingLead) {
			// initializeOperation clears connectingLead first. The source bean and its
			// selectedLeadID were stored at press time, so they are still available.
			initializeOperation();
			GroupShape tGs = getGroupShape(e);
			// For a drop on a top-level group, a hit group lead is decoded through LeadShape's
			// helpers to the bean lead behind it, and the link is made between the two beans.
			if (tGs != null) {
				int leadID;
				if (!tGs.equals(connectingSourceBeanInfo)) {
					if ((leadID = checkConnectionEventForGroup(tGs.getLeadInformation(), e.getX(), e.getY())) >= 10) {
						int dir = (LeadShape.getLeadDirection(leadID) / 100) - 1;
						int index = LeadShape.getLeadIndex(leadID);	
						
						Vector leadInfoes = tGs.getLeadInformation();
						LeadShape[] aLs = (LeadShape[])leadInfoes.get(dir);
						leadID = aLs[index].getLeadID();
						
						// bindDataFlow reports each failure itself on the status label, so no
						// branch follows its result.
						if (bindDataFlow(connectingSourceBeanInfo.getBeanShape(), aLs[index].getBeanInformation().getBeanShape(), connectingSourceBeanInfo.getBeanShape().selectedLeadID, leadID, vConnectionInfo)) {
						}
					}
				}
			} else {
				BeanShape tBs = getBeanShape(e.getX(), e.getY());
				int leadID;
				// Dropping onto the source bean itself makes no connection.
				if (tBs != null && !tBs.getBeanInformation().equals(connectingSourceBeanInfo)) {
					if ((leadID = checkConnectionEvent(tBs.getLeadInformation(), e.getX(), e.getY())) >= 10) {
						if (bindDataFlow(connectingSourceBeanInfo.getBeanShape(), tBs, connectingSourceBeanInfo.getBeanShape().selectedLeadID, leadID, vConnectionInfo)) {
						}
					}
				}
			}
			repaint();
			return;
		} else if (this.connectingEventLine) {
			// The bean under the pointer, or null, goes to ConnectionEvent to finish the event
			// line, and then the mode ends.
			BeanShape tBs = getBeanShape(e.getX(), e.getY());
			ConnectionEvent.getConnectionEvent().setConnectionEventLine(tBs);
			initializeOperation();
		}
	}

	/**
	 * Links two leads with a Path and records the drawing. It fails, with a status message, when
	 * either id maps to no LeadShape, both leads face the same way, the outbound lead already has
	 * a path to the inbound one, or either lead vetoes registration. The Path runs from the
	 * outbound lead to the inbound lead, whichever one the drag started on. If the second
	 * registration is vetoed, the first lead's path is removed again. On success, a
	 * ConnectionInformation becomes a dataflow listener of the path and is stored in vConTable and
	 * on the outbound bean.
	 */
	public boolean bindDataFlow(BeanShape srcBs, BeanShape tarBs, int srcLeadID, int tarLeadID, Vector vConTable) {
		LeadShape.getLeadDirection(srcLeadID);
		LeadShape.getLeadDirection(tarLeadID);
		LeadShape srcLeadShape = getLeadShape(srcBs, srcLeadID);
		if (srcLeadShape == null) {
			Designer.getDesigner().getStatusMsgLabel().setText("There is no source lead shape.");
			return false;
		}
		
		LeadShape tarLeadShape = getLeadShape(tarBs, tarLeadID);
		if (tarLeadShape == null) {
			Designer.getDesigner().getStatusMsgLabel().setText("There is no target lead shape.");
			return false;
		}
		
		Lead srcLead = srcLeadShape.getLead();
		Lead tarLead = tarLeadShape.getLead();
		// Equal isInbound on both sides means in-to-in or out-to-out, which cannot form a Path.
		if (srcLead.isInbound() == tarLead.isInbound()) {
			Designer.getDesigner().getStatusMsgLabel().setText("Can not connect same bound lead.");
			return false;
		}
		
		Path path = null;
		// The duplicate check scans the outbound lead's paths for one that already ends at the
		// inbound lead.
		if (srcLead.isInbound() ) {
			Path[] paths = tarLead.getPaths();
			
			for (int pCnt = 0; pCnt < paths.length; pCnt++) {
				if (paths[pCnt].getTarget().equals(srcLead)) {
					Designer.getDesigner().getStatusMsgLabel().setText("Target Lead is connected.");
					return false;	
				}
			}
			
			path = new Path(tarLead, srcLead);
		} else {
			Path[] paths = srcLead.getPaths();
			for (int pCnt = 0; pCnt < paths.length; pCnt++) {
				if (paths[pCnt].getTarget().equals(tarLead)) {
					Designer.getDesigner().getStatusMsgLabel().setText("Target Lead is connected.");
					return false;	
				}
			}

			path = new Path(srcLead, tarLead);
		}
		
		// Each lead registers the same Path from its own side: the inbound lead as an inbound
		// path, the outbound lead as an outbound path.
		try {
			if (srcLead.isInbound()) {
				srcLead.registerInboundPath(path);
			} else {
				srcLead.registerOutboundPath(path);		
			}
		} catch (RegisterPathVetoException e) {
			String msg;
			if (srcLead.isInbound()) {
				msg = "Inbound lead can not accept connection.";
			} else {
				msg = "Outbound lead can not accept connection.";
			}
			Designer.getDesigner().getStatusMsgLabel().setText(msg);
			return false;
		}
		
		try {
			if (tarLead.isInbound()) {
				tarLead.registerInboundPath(path);
			} else {
				tarLead.registerOutboundPath(path);		
			}
		} catch (RegisterPathVetoException e) {
			String msg;
			
			if (tarLead.isInbound()) {
				msg = "Inbound lead can not accept connection.";
			} else {
				msg = "Outbound lead can not accept connection.";
			}
			Designer.getDesigner().getStatusMsgLabel().setText(msg);
			try {
				srcLead.removePath(path);
			} catch (PathNotFoundException pne) {
				Designer.getDesigner().getStatusMsgLabel().setText("There is no path.");
				return false;
			}
			return false;
		}

		// ConnectionInformation gets the outbound bean and lead first in both branches, so the
		// entry always hangs on the outbound bean.
		if (tarLead.isInbound()) {
			ConnectionInformation ci = new ConnectionInformation(srcBs, tarBs, srcLeadID, tarLeadID); 
			vConTable.add(ci);
			srcBs.addConnectionInfo(ci);
			
			path.addDataflowEventListener(ci);
		} else {
			ConnectionInformation ci = new ConnectionInformation(tarBs, srcBs, tarLeadID, srcLeadID); 
			vConTable.add(ci);
			tarBs.addConnectionInfo(ci);
			
			path.addDataflowEventListener(ci);
		}
		
		return true;
	}

	
	/**
	 * Splits a lead id into direction and index with the LeadShape helpers and returns that entry
	 * of the bean's lead array for that direction. An index past the end of the array gives null,
	 * and so does a direction that matches no case.
	 */
	public LeadShape getLeadShape(BeanShape bs, int leadID) {
		int dir = LeadShape.getLeadDirection(leadID);
		int index = LeadShape.getLeadIndex(leadID);
		LeadShape leadShape = null;
		try {
			switch(dir) {
				case LeadShape.EASTIN :
					leadShape = bs.leadShapeEastIn[index];
					break;
				case LeadShape.EASTOUT :
					leadShape = bs.leadShapeEastOut[index];
					break;
				case LeadShape.WESTIN :
					leadShape = bs.leadShapeWestIn[index];
					break;
				case LeadShape.WESTOUT :
					leadShape = bs.leadShapeWestOut[index];
					break;
				case LeadShape.SOUTHIN :
					leadShape = bs.leadShapeSouthIn[index];
					break;
				case LeadShape.SOUTHOUT :
					leadShape = bs.leadShapeSouthOut[index];
					break;
				case LeadShape.NORTHIN :
					leadShape = bs.leadShapeNorthIn[index];
					break;
				case LeadShape.NORTHOUT :
					leadShape = bs.leadShapeNorthOut[index];
					break;
			}
			
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			return null;
		}
		return leadShape;
	}

	/**
	 * Returns the selected group to its initial size at its current corner and puts each member
	 * back at its stored initial offset and size. deltaX and deltaY are initial-to-current ratios,
	 * used only when auto rearrange shifts neighbours; for example, a group now 200 wide with an
	 * initial width of 100 gives 0.5. Handle 2 is passed because the top-left corner stays fixed,
	 * and lead information is rebuilt after every member has moved.
	 */
	private void makeInitialSizeGroup() {
		// The bounds are taken before resizing, so neighbours are classified against the group's
		// old extent.
		Rectangle2D oldGrpShape = currentSelectedGroup.getShape().getBounds2D();
		double deltaX = currentSelectedGroup.getInitialWidth() / currentSelectedGroup.getW();
		double deltaY = currentSelectedGroup.getInitialHeight() / currentSelectedGroup.getH();
		currentSelectedGroup.setNewPosition(currentSelectedGroup.getX(), currentSelectedGroup.getY(), currentSelectedGroup.getInitialWidth(), currentSelectedGroup.getInitialHeight());
		
		initialSizeGroupMember(currentSelectedGroup.getX(), currentSelectedGroup.getY(), deltaX, deltaY, currentSelectedGroup, oldGrpShape, 0, 2);
		
		currentSelectedGroup.makeLeadInformation();		
	}
	
	/**
	 * Returns the selected group to its stored old size at the same corner. Members are scaled by
	 * the old-to-current ratio through resizingGroupMember, as if the bottom-right handle had been
	 * dragged.
	 */
	private void makePreviousSize() {
		double deltaX = currentSelectedGroup.getOldWidth() / currentSelectedGroup.getW();
		double deltaY = currentSelectedGroup.getOldHeight() / currentSelectedGroup.getH();
		currentSelectedGroup.setNewPosition(currentSelectedGroup.getX(), currentSelectedGroup.getY(), currentSelectedGroup.getOldWidth(), currentSelectedGroup.getOldHeight());
		
		resizingGroupMember(currentSelectedGroup.getX(), currentSelectedGroup.getY(), deltaX, deltaY, currentSelectedGroup, 0, 2);
		
		currentSelectedGroup.makeLeadInformation();		
	}
	
	/**
	 * Applies a group corner drag, with the corner opposite the handle fixed. The drag is dropped
	 * when the new size is not positive or the new corner is left of or above the panel origin,
	 * and sizes under 50 are raised to 50. Members are then scaled about the old corner by the
	 * new-to-old ratio, and the lead information is rebuilt.
	 */
	private void processResizingGroup(MouseEvent e) {
		initializeOperation();
		
		double x = currentSelectedGroup.getX();
		double y = currentSelectedGroup.getY();
		double height = currentSelectedGroup.getH();
		double width = currentSelectedGroup.getW();
		double deltaX = 0;
		double deltaY = 0;
		double newHeight = 0;
		double newWidth = 0;
		double newX = 0;
		double newY = 0;
		
		// resize handles: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
		switch(resizingGroupPoint) {
		case 0:
			// For example, a group at (100,100) of size 200x100, released on handle 0 at (80,90),
			// gets width 220, height 110 and its corner at (80,90).
			newWidth = width + (x - e.getX());
			newHeight = height + (y - e.getY());
			newX = e.getX();
			newY = e.getY();
			break;
		case 1:
			newWidth = e.getX() - x;
			newHeight = height + (y - e.getY());
			newX = x;
			newY = e.getY();
			break;
		case 2:
			newWidth = e.getX() - x;
			newHeight = e.getY() - y;
			newX = x;
			newY = y;
			break;
		case 3:
			newWidth = width + (x - e.getX());
			newHeight = e.getY() - y;
			newX = e.getX();
			newY = y;
			break;
		}

		if (newHeight > 0 && newWidth > 0) {
			if (newX < 0 || newY < 0) {
				return;
			}
		} else {
			return;
		}
		
		if (newWidth < 50.0) {
			newWidth = 50.0;
		}
		if (newHeight < 50.0) {
			newHeight = 50.0;
		}
		// The ratios use the clamped size, so members follow the clamped group. For example, a
		// width going from 200 to 220 gives deltaX 1.1.
		deltaX = newWidth / width;
		deltaY = newHeight / height;
		currentSelectedGroup.setNewPosition(newX, newY, newWidth, newHeight);
		// x and y are the group's old corner; each member's offset from that corner is scaled.
		resizingGroupMember(x, y, deltaX, deltaY, currentSelectedGroup, 0, resizingGroupPoint);
		currentSelectedGroup.makeLeadInformation();
	}

	/**
	 * Scales every member of pGs and recurses into member groups. Each member bean's offset from
	 * the old corner (x, y) is multiplied by the ratios and placed from currentSelectedGroup's new
	 * corner, its image is rescaled by the same ratios, and pGs grows if the bean now sticks out.
	 * Only at depth 0 with auto rearrange on are objects outside the old bounds shifted by
	 * reArrageShape, so they follow the moving edge.
	 */
	private void resizingGroupMember(double x, double y, double deltaX, double deltaY, GroupShape pGs, int depth, int rPoint) {
		double grpMinWidth = 50.0;
		double grpMinHeight = 50.0;
		// The old size is recovered by dividing the already-updated size of currentSelectedGroup
		// by the ratio. For example, a new width of 220 and deltaX 1.1 give 200.
		double pWidth = currentSelectedGroup.getShape().getWidth() / deltaX;
		double pHeight = currentSelectedGroup.getShape().getHeight() / deltaY;
		
		Rectangle2D oldGrpShape = new Rectangle2D.Double(x, y, pWidth, pHeight);
		for (int i = 0; i < loadedBeans.size(); i++) {
			BeanInformation bi = (BeanInformation)loadedBeans.get(i);
			if (bi.getBeanShape().groupShape == pGs) {
				// Points are always placed from currentSelectedGroup's corner, even at nested
				// depth, because x and y are that group's old corner.
				double[] newPoint = newResizePoint(bi.getBeanShape().getContainer().getBounds2D(), x, y, deltaX, deltaY, currentSelectedGroup);
				ImageIcon image = resizingImage(bi.getBeanShape(), deltaX, deltaY);
				bi.getBeanShape().setImage(image);
				bi.getBeanShape().adjustSize();
				bi.getBeanShape().newPosition(newPoint[0], newPoint[1], bi.getBeanShape().HEIGHT, bi.getBeanShape().WIDTH);
				// The bean's lead shapes are added to the group's lead list at their new place.
				pGs.addLeadInformation(bi.getBeanShape().getLeadInformation());
				
				// If a scaled member leaves its parent's bounds, the parent grows to enclose it
				// with a 5-pixel margin, and its lead information is rebuilt.
				if (!pGs.getShape().contains(bi.getBeanShape().getContainer().getBounds2D())) {
					double[] parentPoint = adjustParentSize(pGs.getShape().getBounds2D(), bi.getBeanShape().getContainer().getBounds2D());
					pGs.setNewPosition(parentPoint[0], parentPoint[1], parentPoint[2], parentPoint[3]);
					pGs.makeLeadInformation();
				}
			} else if (depth == 0 && bi.getBeanShape().groupShape == null && DesignerMenuBar.autoReArrange) {
				double tX = bi.getBeanShape().getPosX();
				double tY = bi.getBeanShape().getPosY();
				double cX = bi.getBeanShape().getContainer().getBounds2D().getCenterX();
				double cY = bi.getBeanShape().getContainer().getBounds2D().getCenterY();
				
				double[] newPoint = this.reArrageShape(tX, tY, deltaX, deltaY, x, y, cX, cY, oldGrpShape, rPoint);
				if (newPoint != null) {
					double dX = newPoint[0] - bi.getBeanShape().getContainer().getBounds2D().getX();
					double dY = newPoint[1] - bi.getBeanShape().getContainer().getBounds2D().getY();
					double[] aValue = adjustPosition(bi.getBeanShape().getContainer().getBounds2D(), dX, dY);
					dX = aValue[0];
					dY = aValue[1];
					bi.getBeanShape().newPosition(dX + bi.getBeanShape().getContainer().getBounds2D().getX(), dY + bi.getBeanShape().getContainer().getBounds2D().getY(), bi.getBeanShape().HEIGHT, bi.getBeanShape().WIDTH);
					if (bi.getBeanShape().groupShape != null) {
						bi.getBeanShape().groupShape.addLeadInformation(bi.getBeanShape().getLeadInformation());
					}
				}
			}
		}
		
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape)vGroupShape.get(i);
			if (gs != pGs) {
				if (gs.groupShape == pGs) {
					double[] newPoint = newResizePoint(gs.getShape().getBounds2D(), x, y, deltaX, deltaY, currentSelectedGroup);
					
					// A child group's size scales by the ratios but never falls below 50 on either
					// side.
					grpMinWidth = gs.getW() * deltaX;			
					grpMinHeight = gs.getH() * deltaY;	
					
					if (50.0 > grpMinWidth) {
						grpMinWidth = 50.0;
					}
					if (50.0 > grpMinHeight) {
						grpMinHeight = 50.0;
					}
					
					gs.setNewPosition(newPoint[0], newPoint[1], grpMinWidth, grpMinHeight);
					
					// The recursion sizes the child's members before the child's lead information
					// is rebuilt and merged into pGs.
					resizingGroupMember(x, y, deltaX, deltaY, gs, depth + 1, rPoint);
					
					gs.makeLeadInformation();
					pGs.addLeadInformation(gs.getLeadInformation());
					
					if (!pGs.getShape().contains(gs.getShape().getBounds2D())) {
						double[] parentPoint = adjustParentSize(pGs.getShape().getBounds2D(), gs.getShape().getBounds2D());
						pGs.setNewPosition(parentPoint[0], parentPoint[1], parentPoint[2], parentPoint[3]);
						pGs.makeLeadInformation();
					}
				} else if (depth == 0 && DesignerMenuBar.autoReArrange) {
					double tX = gs.getX();
					double tY = gs.getY();
					double cX = gs.getShape().getCenterX();
					double cY = gs.getShape().getCenterY();
					
					double[] newPoint = this.reArrageShape(tX, tY, deltaX, deltaY, x, y, cX, cY, oldGrpShape, rPoint);
					if (newPoint != null) {
						double dX = newPoint[0] - gs.getX();
						double dY = newPoint[1] - gs.getY();
						double[] aValue = adjustPosition(gs.getShape().getBounds2D(), dX, dY);
						adjustGroupPosition(gs, aValue[0], aValue[1]);
						gs.setNewPosition(aValue[0] + gs.getX(), aValue[1] + gs.getY(), gs.getW(), gs.getH());
						if (gs.groupShape != null) {
							gs.groupShape.addLeadInformation(gs.getLeadInformation());
						}
						gs.makeLeadInformation();
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Puts each member of pGs back at its stored initial offset from pGs's current corner, with
	 * its initial image and size. It recurses into each child group after placing that child, so
	 * grandchildren are placed from the child's restored corner. The depth-0 auto-rearrange pass
	 * matches the one in resizingGroupMember but classifies neighbours against the oldGrpShape
	 * passed in.
	 */
	private void initialSizeGroupMember(double x, double y, double deltaX, double deltaY, GroupShape pGs, Rectangle2D oldGrpShape, int depth, int rPoint) {
		for (int i = 0; i < loadedBeans.size(); i++) {
			BeanInformation bi = (BeanInformation)loadedBeans.get(i);
			if (bi.getBeanShape().groupShape == pGs) {
					bi.getBeanShape().setImage(bi.getBeanShape().getInitialImage());
					// Offsets are relative to pGs, not to the top group, so each level is restored
					// against its own parent.
					bi.getBeanShape().newPosition(pGs.getX() + bi.getBeanShape().getInitialRelativeX(), pGs.getY() + bi.getBeanShape().getInitialRelativeY(), bi.getBeanShape().getInitialHeight(), bi.getBeanShape().getInitialWidth());
					pGs.addLeadInformation(bi.getBeanShape().getLeadInformation());
			} else if (depth == 0 && bi.getBeanShape().groupShape == null && DesignerMenuBar.autoReArrange) {
				double tX = bi.getBeanShape().getPosX();
				double tY = bi.getBeanShape().getPosY();
				double cX = bi.getBeanShape().getContainer().getBounds2D().getCenterX();
				double cY = bi.getBeanShape().getContainer().getBounds2D().getCenterY();
					
				double[] newPoint = this.reArrageShape(tX, tY, deltaX, deltaY, x, y, cX, cY, oldGrpShape, rPoint);
				if (newPoint != null) {
					double dX = newPoint[0] - bi.getBeanShape().getContainer().getBounds2D().getX();
					double dY = newPoint[1] - bi.getBeanShape().getContainer().getBounds2D().getY();
					double[] aValue = adjustPosition(bi.getBeanShape().getContainer().getBounds2D(), dX, dY);
					dX = aValue[0];
					dY = aValue[1];
					bi.getBeanShape().newPosition(dX + bi.getBeanShape().getContainer().getBounds2D().getX(), dY + bi.getBeanShape().getContainer().getBounds2D().getY(), bi.getBeanShape().HEIGHT, bi.getBeanShape().WIDTH);
					if (bi.getBeanShape().groupShape != null) {
						bi.getBeanShape().groupShape.addLeadInformation(bi.getBeanShape().getLeadInformation());
					}
				}
			}
		}
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape)vGroupShape.get(i);
			if (gs != pGs) {
				if (gs.groupShape == pGs) {
					gs.setNewPosition(pGs.getX() + gs.getInitialRelativePointX(), pGs.getY() + gs.getInitialRelativePointY(), gs.getInitialWidth(), gs.getInitialHeight());
					initialSizeGroupMember(x, y, deltaX, deltaY, gs, oldGrpShape, depth + 1, rPoint);
					gs.makeLeadInformation();
					pGs.addLeadInformation(gs.getLeadInformation());
				} else if (depth == 0 && DesignerMenuBar.autoReArrange) {
					double tX = gs.getX();
					double tY = gs.getY();
					double cX = gs.getShape().getCenterX();
					double cY = gs.getShape().getCenterY();
					
					double[] newPoint = this.reArrageShape(tX, tY, deltaX, deltaY, x, y, cX, cY, oldGrpShape, rPoint);
					if (newPoint != null) {
						double dX = newPoint[0] - gs.getX();
						double dY = newPoint[1] - gs.getY();
						double[] aValue = adjustPosition(gs.getShape().getBounds2D(), dX, dY);
						adjustGroupPosition(gs, aValue[0], aValue[1]);
						gs.setNewPosition(aValue[0] + gs.getX(), aValue[1] + gs.getY(), gs.getW(), gs.getH());
						if (gs.groupShape != null) {
							gs.groupShape.addLeadInformation(gs.getLeadInformation());
						}
						gs.makeLeadInformation();
					}
				}
			}
		}		
	}

	/**
	 * Returns the parent bounds {x, y, w, h} grown to hold the child with a 5-pixel margin. The
	 * left and top edges move only when the child's top-left point is outside the parent, and the
	 * right and bottom edges only when its bottom-right point is. For example, parent
	 * (0,0,100,100) and child (90,90,20,20) have the point (110,110) outside, so w and h become
	 * 100+110-100+5 = 115.
	 */
	private double[] adjustParentSize(Rectangle2D parent, Rectangle2D child) {
		double x = child.getBounds2D().getX();
		double y = child.getBounds2D().getY();
		double w = child.getBounds2D().getWidth();
		double h = child.getBounds2D().getHeight();
		
		double x1 = x + w;
		double y1 = y + h;
		
		double px = parent.getBounds2D().getX();
		double py = parent.getBounds2D().getY();
		double pw = parent.getBounds2D().getWidth();
		double ph = parent.getBounds2D().getHeight();
		
		double px1 = px + pw;
		double py1 = py + ph;
		
		if (!parent.contains(x, y)) {
			if (px >= x) {
				double tx = x - 5;
				double tw = pw + px - tx;
				px = tx;
				pw = tw;				
			}
			if (py >= y) {
				double ty = y - 5;
				double th = ph + py - ty;
				py = ty;
				ph = th;				
			}
		}
		
		if (!parent.contains(x1, y1)) {
			if (px1 <= x1) {
				pw = pw + x1 - px1 + 5;
			}
			if (py1 <= y1) {
				ph = ph  + y1 - py1 + 5;
			}			
		}
		
		return new double[]{px, py, pw, ph};
	}
	
	/**
	 * Decides from the side of the old group bounds on which an object's centre (cX, cY) lies.
	 * Left or above moves the object with the group's new left or top edge. Right or below moves
	 * it by the change in width or height, but only for handles that drag that side (1 or 2 for
	 * right, 2 or 3 for bottom), and otherwise returns the point unchanged. A centre inside the
	 * bounds, or diagonally outside them, returns null, meaning no move.
	 */
	private double[] reArrageShape(double tX, double tY, double deltaX, double deltaY, double pX, double pY, double cX, double cY, Rectangle2D oldGrpShape, int rPoint) {
		double newX = tX;
		double newY = tY;
		
		switch(oldGrpShape.outcode(cX, cY)) {
		case Rectangle2D.OUT_LEFT:	
			// For example, a left edge moved from x=100 to x=80 by handle 0 takes an object at
			// tX=40 to 20.
			newX = tX - pX + currentSelectedGroup.getX();
			newY = tY;
			
			break;
		case Rectangle2D.OUT_TOP:	
			newX = tX;	
			newY = tY - pY + currentSelectedGroup.getY();
			break;
		case Rectangle2D.OUT_RIGHT:
			if (rPoint == 2 || rPoint == 1) {
				// currentSelectedGroup.getW()/deltaX is the old width, so the shift equals the
				// growth in width. For example, 200 growing to 220 moves an object at 350 to 370.
				newX = tX - currentSelectedGroup.getW() / deltaX + currentSelectedGroup.getW();
				newY = tY;
				
			}
			break;
		case Rectangle2D.OUT_BOTTOM:	
			if (rPoint == 2 || rPoint == 3) {
				newX = tX;
				newY = tY - currentSelectedGroup.getH() / deltaY + currentSelectedGroup.getH();
			}
			break;
		default:
			return null;
		}
		
		double[] newPoint = new double[2];
		newPoint[0] = newX;
		newPoint[1] = newY;
		
		return newPoint;
	}
	
	/**
	 * Scales a member corner's offset from the old group corner (x, y) and adds the new corner of
	 * gs. For example, a member at (150,120) with old corner (100,100), ratios 1.1 and 1.1, and
	 * new corner (80,90) maps to (135,112).
	 */
	private double[] newResizePoint(Rectangle2D member, double x, double y, double dX, double dY, GroupShape gs) {
		double[] newPoint = new double[2]; 

		newPoint[0] = (member.getX() - x) * dX + gs.getX();
		newPoint[1] = (member.getY() - y) * dY + gs.getY();
		
		return newPoint;
	}
	
	/**
	 * Returns the default image scaled to the current display size times dX and dY. The current
	 * size over the default size, multiplied back by the default size, is just the current size.
	 * For example, a current 64x48 image with ratios 1.5 and 1 gives 96x48. If either side falls
	 * below BeanShape's minimum, both sides are set to the minima. The result is always scaled
	 * from the default image, never from the current one.
	 */
	private ImageIcon resizingImage(BeanShape bs, double dX, double dY) {
		double orgSizeX = bs.getDefaultImage().getIconWidth();
		double orgSizeY = bs.getDefaultImage().getIconHeight();
		double curSizeX = bs.getImage().getIconWidth();
		double curSizeY = bs.getImage().getIconHeight();
		
		double deltaForOrgX = curSizeX / orgSizeX; 
		double deltaForOrgY = curSizeY / orgSizeY;
		
		double deltaX = deltaForOrgX * dX * bs.getDefaultImage().getIconWidth();
		double deltaY = deltaForOrgY * dY * bs.getDefaultImage().getIconHeight();
		
		if (deltaX < BeanShape.MINSIZEX || deltaY < BeanShape.MINSIZEY) {
			deltaX = BeanShape.MINSIZEX;
			deltaY = BeanShape.MINSIZEY;
		}

		Image tarImage = bs.getDefaultImage().getImage().getScaledInstance((int)deltaX, (int)deltaY, 0);
		return new ImageIcon(tarImage);
	}
	
	/**
	 * Resizes currentSelectedBeanInfo, which mousePressed set to the pressed bean before arming
	 * the resize, keeping the corner opposite the handle fixed. A drag that makes either side zero
	 * or negative is ignored, and ComponentBased beans are never resized. The new size becomes
	 * image ratios, and adjustSize then derives WIDTH and HEIGHT from the scaled image, so the
	 * final box can differ from the dragged rectangle.
	 */
	private void processResizingBean(MouseEvent e) {
		initializeOperation();
		if (currentSelectedBeanInfo.getBean() instanceof ComponentBased) {
			return;
		}
		
		double x = currentSelectedBeanInfo.getBeanShape().getPosX();
		double y = currentSelectedBeanInfo.getBeanShape().getPosY();
		double newX = 0;
		double newY = 0;
		double height = currentSelectedBeanInfo.getBeanShape().HEIGHT;
		double width = currentSelectedBeanInfo.getBeanShape().WIDTH;
		double newHeight = 0;
		double newWidth = 0;
		
		// resize handles: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
		switch(resizingPoint) {
		case 0:
			newWidth = width + (x - e.getX());
			newHeight = height + (y - e.getY());
			if (newHeight <= 0 || newWidth <= 0) {
				return;
			}
			newX = e.getX();
			newY = e.getY();
			break;
		case 1:
			newWidth = e.getX() - x;
			newHeight = height + (y - e.getY());
			if (newHeight <= 0 || newWidth <= 0) {
				return;
			}
			
			newX = x;
			newY = e.getY();
			break;
		case 2:
			newWidth = e.getX() - x;
			newHeight = e.getY() - y;
			if (newHeight <= 0 || newWidth <= 0) {
				return;
			}
			newX = x;
			newY = y;
			break;
		case 3:
			newWidth = width + (x - e.getX());
			newHeight = e.getY() - y;
			if (newHeight <= 0 || newWidth <= 0) {
				return;
			}
			newX = e.getX();
			newY = y;
			break;
		}

		// The ratios are taken against the bean's current box, so resizingImage turns them into
		// that box's pixel size. For example, a 100-wide bean dragged to 150 gives a ratio of 1.5.
		ImageIcon image = resizingImage(currentSelectedBeanInfo.getBeanShape(), newWidth / width, newHeight / height);
		currentSelectedBeanInfo.getBeanShape().setImage(image);
		currentSelectedBeanInfo.getBeanShape().adjustSize();	
		currentSelectedBeanInfo.getBeanShape().newPosition(newX, newY, currentSelectedBeanInfo.getBeanShape().HEIGHT, currentSelectedBeanInfo.getBeanShape().WIDTH);
	}

	/**
	 * Moves the issued box and everything marked in it by the drag delta, clipped so the box stays
	 * 10 pixels inside the panel. Marked beans shift directly. Marked groups shift their members
	 * first through adjustGroupPosition, then themselves, and then rebuild their lead information.
	 */
	public void processMovingGroupBean(int tarX, int tarY) {
		double deltaX = tarX - movingGroupingSourceX;
		double deltaY = tarY - movingGroupingSourceY;
		double[] adjustedDelta = adjustPosition(this.groupingRecBox, deltaX, deltaY);
		deltaX = adjustedDelta[0];
		deltaY = adjustedDelta[1];
		
		this.groupingRecBox = new Rectangle2D.Double(groupingRecBox.getX() + deltaX, groupingRecBox.getY() + deltaY, groupingRecBox.getWidth(), groupingRecBox.getHeight());
		Enumeration enumeration = this.loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape bs = bi.getBeanShape();
			
			if (bs.beanIsSelectedForGroup) { 
				bs.newPosition(bs.getPosX() + deltaX, bs.getPosY() + deltaY, bs.HEIGHT, bs.WIDTH);
			}
		}
		
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape)this.vGroupShape.get(i);
			if (gs.groupIsSelectedForGroup) {
				adjustGroupPosition(gs, deltaX, deltaY);
				gs.setNewPosition(gs.getX() + deltaX, gs.getY() + deltaY, gs.getW(), gs.getH());
				gs.makeLeadInformation();
			}
		} 
	}
	
	/**
	 * Clips a move so rec stays at least 10 pixels from every panel edge and returns {dx, dy}. A
	 * negative delta is limited by the left or top edge, a positive one by the right or bottom
	 * edge. For example, with rec at x=30 and width 50 on a 400-wide panel, dx -50 becomes -20,
	 * leaving x at 10. A dx of 350 would put the right edge at 430, which is 40 past the limit of
	 * 390, so dx becomes 310.
	 */
	private double[] adjustPosition(Rectangle2D rec, double deltaX, double deltaY) {
		int insect = 10;
		double[] deltaValue = new double[2]; 
		double maxDeltaX = rec.getX() + rec.getWidth() + deltaX;
		double maxDeltaY = rec.getY() + rec.getHeight() + deltaY;
		
		if (deltaX < 0) {
			if (rec.getX() + deltaX - insect < 0) {
				deltaX = insect -rec.getX();
			}
		} else {
			if ( (getSize().getWidth() - insect) < maxDeltaX) {
				deltaX -= maxDeltaX - getSize().getWidth() + insect; 
			}
		}
		
		if (deltaY < 0) {
			if (rec.getY() + deltaY - insect < 0) {
				deltaY = insect - rec.getY();
			}
		} else {
			if ((getSize().getHeight() - insect) < maxDeltaY) {
				deltaY -= maxDeltaY - getSize().getHeight() + insect; 
			}
		}

		deltaValue[0] = deltaX;
		deltaValue[1] = deltaY;
		return deltaValue;
	}
	
	/**
	 * Moves currentSelectedGroup so that the point movingGroupingSourceX/Y maps to (tarX, tarY),
	 * clipped by adjustPosition. Member beans and member groups, with their subtrees, move with
	 * it, and each rebuilds its lead information. Callers must set the source first; a target
	 * equal to the source only rebuilds lead information.
	 */
	public void processMovingGroupShape(int tarX, int tarY) {
		double deltaX = tarX - movingGroupingSourceX;
		double deltaY = tarY - movingGroupingSourceY;
		double[] adjustedDelta = adjustPosition(this.currentSelectedGroup.getShape().getBounds2D(), deltaX, deltaY);
		deltaX = adjustedDelta[0];
		deltaY = adjustedDelta[1];
		
		Enumeration enumeration = this.loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape bs = bi.getBeanShape();
			
			if (bs.groupShape == this.currentSelectedGroup) { 
				bs.newPosition(bs.getPosX() + deltaX, bs.getPosY() + deltaY, bs.HEIGHT, bs.WIDTH);
				this.currentSelectedGroup.addLeadInformation(bs.getLeadInformation());
			}
		}
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape)this.vGroupShape.get(i);
			// A member group moves only if it also lies fully inside the selected group's shape.
			if (currentSelectedGroup != gs 
				&& currentSelectedGroup.getShape().contains(gs.getX(), gs.getY(), gs.getW(), gs.getH())
				&& gs.groupShape == currentSelectedGroup) {
					adjustGroupPosition(gs, deltaX, deltaY);
					gs.setNewPosition(gs.getX() + deltaX, gs.getY() + deltaY, gs.getW(), gs.getH());
					gs.makeLeadInformation();
					this.currentSelectedGroup.addLeadInformation(gs.getLeadInformation());
			}
		} 
		// The group moves after its members, and its lead information is rebuilt once every
		// member's leads have been added.
		this.currentSelectedGroup.setNewPosition(this.currentSelectedGroup.getX() + deltaX, this.currentSelectedGroup.getY() + deltaY, this.currentSelectedGroup.getW(), this.currentSelectedGroup.getH());
		this.currentSelectedGroup.makeLeadInformation();
	}

	/**
	 * Shifts every member bean of gs, and recursively every member group lying inside it, by the
	 * delta, rebuilding lead information along the way. gs itself is not moved; each caller moves
	 * it right after this call.
	 */
	private void adjustGroupPosition(GroupShape gs, double deltaX, double deltaY) {
		Enumeration enumeration = this.loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape bs = bi.getBeanShape();
			
			if (bs.groupShape == gs) { 
				bs.newPosition(bs.getPosX() + deltaX, bs.getPosY() + deltaY, bs.HEIGHT, bs.WIDTH);
				gs.addLeadInformation(bs.getLeadInformation());
			}
		}
		
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape vGs = (GroupShape)this.vGroupShape.get(i);
			if (vGs != gs 
					&& gs.getShape().contains(vGs.getX(), vGs.getY(), vGs.getW(), vGs.getH())
					&& vGs.groupShape == gs) {
					adjustGroupPosition(vGs, deltaX, deltaY);
					vGs.setNewPosition(vGs.getX() + deltaX, vGs.getY() + deltaY, vGs.getW(), vGs.getH());
					vGs.makeLeadInformation();
					gs.addLeadInformation(vGs.getLeadInformation());
			}
		} 		
	}
	
	/**
	 * Turns the finished rubber band into a selection. The box is built from the press and release
	 * points for any drag direction, and each top-level group or bean lying fully inside it is
	 * marked; groupingBoxIssued becomes true once anything is marked. Connections and event lines
	 * then check themselves against the box. A release level with the press on either axis builds
	 * no box, so groupingRecBox becomes null and nothing is marked.
	 */
	private void processGroupingBeans(MouseEvent e) {
		initializeOperation();
		
		Rectangle2D.Double grpBox = null;
		if (this.groupingSourceX > e.getX() && this.groupingSourceY > e.getY()) { 
			grpBox = new Rectangle2D.Double(e.getX(), e.getY(), this.groupingSourceX - e.getX(), this.groupingSourceY - e.getY());
		} else if (this.groupingSourceX < e.getX() && this.groupingSourceY > e.getY()) { 
			grpBox = new Rectangle2D.Double(this.groupingSourceX, e.getY(), e.getX() - this.groupingSourceX, this.groupingSourceY - e.getY());
		} else if (this.groupingSourceX < e.getX() && this.groupingSourceY < e.getY()) { 
			grpBox = new Rectangle2D.Double(this.groupingSourceX, this.groupingSourceY, e.getX() - this.groupingSourceX, e.getY() - this.groupingSourceY);
		} else if (this.groupingSourceX > e.getX() && this.groupingSourceY < e.getY()) { 
			grpBox = new Rectangle2D.Double(e.getX(), this.groupingSourceY, this.groupingSourceX - e.getX(), e.getY() - this.groupingSourceY);
		}
		this.groupingRecBox = grpBox;
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			GroupShape gs = (GroupShape)vGroupShape.get(i);
			if (groupingRecBox != null && groupingRecBox.contains(gs.getX(), gs.getY(), gs.getW(), gs.getH())) {
				if (gs.groupShape == null) {
					gs.groupIsSelectedForGroup = true;
					this.groupingBoxIssued = true;
				}
			}
		}		
		
		Enumeration enumeration = this.loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape bs = bi.getBeanShape();
			
			double x = bs.getPosX();
			double y = bs.getPosY();
			double w = bs.WIDTH;
			double h = bs.HEIGHT;
			
			if (groupingRecBox != null && groupingRecBox.contains(x, y, w, h)) {
				if (bs.groupShape == null) {
					bs.beanIsSelectedForGroup = true;
					this.groupingBoxIssued = true;
				}
			}
		}
		
// connection information
		for (int i = 0; i < this.vConnectionInfo.size(); i++) {
			ConnectionInformation ci = (ConnectionInformation)this.vConnectionInfo.get(i);
			ci.checkingSelection(grpBox);
		}

		// connection event information
		for (int i = 0; i < this.vConnectedEventInfo.size(); i++) {
			ConnectionEventInformation cei = (ConnectionEventInformation)this.vConnectedEventInfo.get(i);
			cei.checkingSelection(grpBox);
		}
	}
	
	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Only the rubber band reacts to dragging. The outline is rebuilt from the press point to the
	 * current point in any of four directions and drawn in XOR mode; the other operations wait for
	 * the release. A point level with the press on either axis draws nothing.
	 */
	public void mouseDragged(MouseEvent e) {
		Designer.getDesigner().getStatusMouseLabel().setText(e.getX() + " : " + e.getY());

		if (this.groupingBox) {
			if (e.getX() > (int) this.groupingSourceX && e.getY() > (int) this.groupingSourceY) {
				this.newRubberBox = new Rectangle((int) this.groupingSourceX, (int) this.groupingSourceY, e.getX() - (int) this.groupingSourceX, e.getY() - (int) this.groupingSourceY);
			} else if (e.getX() > (int) this.groupingSourceX && e.getY() < (int) this.groupingSourceY) {
				this.newRubberBox = new Rectangle((int) this.groupingSourceX, e.getY(), e.getX() - (int) this.groupingSourceX, (int) this.groupingSourceY - e.getY());
			} else if (e.getX() < (int) this.groupingSourceX && e.getY() > (int) this.groupingSourceY) {
				this.newRubberBox = new Rectangle(e.getX(), (int) this.groupingSourceY, (int) this.groupingSourceX - e.getX(), e.getY() - (int) this.groupingSourceY);
			} else if (e.getX() < (int) this.groupingSourceX && e.getY() < (int) this.groupingSourceY) {
				this.newRubberBox = new Rectangle(e.getX(), e.getY(), (int) this.groupingSourceX - e.getX(), (int) this.groupingSourceY - e.getY());
			} else {
				return;
			}
			drawRubberBox();
			this.groupingBoxDragged = true;
			return;
		} else {
			this.groupingBoxDragged = false;
		}
	}

	/**
	 * Reports the pointer position and, while an event line is being drawn, lets ConnectionEvent
	 * draw the line to the pointer.
	 */
	public void mouseMoved(MouseEvent e) {
		Designer.getDesigner().getStatusMouseLabel().setText(e.getX() + " : " + e.getY());
		if (connectingEventLine) {
			ConnectionEvent.getConnectionEvent().drawMovingEventLine(e);
			return;
		}
	}

	/**
	 * Draws in layers. First come bean images offset 7 pixels inside their box, then lead markers
	 * and, in design time only, selection handles (red for marked, blue for the single selection).
	 * Then come dataflow connections, event lines, the issued rubber box, translucent groups and
	 * finally labels. Later layers paint over earlier ones, so groups tint the beans beneath them.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		Enumeration enumeration = this.loadedBeans.elements();
		int i = 0;
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			BeanShape beanShape = bi.getBeanShape();

			if (beanShape.getImage() != null) {
				g2.drawImage(beanShape.getImage().getImage(), (int) (beanShape.getPosX() + 7), (int) (beanShape.getPosY() + 7), null);
			}

			if (beanShape.isLeadInformationAvailable()) {
				paintLeadInformation(beanShape.getLeadInformation(), g2);
			}
			
			if(Beans.isDesignTime()) {
				if (beanShape.beanIsSelectedForGroup) {
					g2.setColor(Color.red);
					paintSelectionBox(beanShape.getSelectionBox(), g2);
				} else if (beanShape.beanIsSelected) {
					g2.setColor(Color.blue);
					paintSelectionBox(beanShape.getSelectionBox(), g2);
				}
			}
			
			i++;
		}
		
		for (int connIdx = 0; connIdx < this.vConnectionInfo.size(); connIdx++) {
			ConnectionInformation ci = (ConnectionInformation)this.vConnectionInfo.get(connIdx);
			GeneralPath path = ci.getConnectionPath();
			// Each fill paints over the last, so the final true state shows: the dataflow colour
			// over orange selection over plain black.
			g2.setColor(Color.black);
			g2.fill(path);
			if (ci.getSelectionInformation()) {
				g2.setColor(Color.orange);
				g2.fill(path);
			}
			if (ci.getDataFlowInformation()) {
				g2.setColor(ConnectionInformation.dataFlowColor);
				g2.fill(path);
			}
		}
		
		for (int eventIdx = 0; eventIdx < this.vConnectedEventInfo.size(); eventIdx++) {
			ConnectionEventInformation cei = (ConnectionEventInformation)this.vConnectedEventInfo.get(eventIdx);
			g2.setColor(Color.darkGray);		
			g2.fill(cei.getPath());
			if (cei.selectedEventLine) {
				g2.setColor(Color.orange);
				g2.fill(cei.getPath());
			}
		}
		if (this.groupingBoxIssued) {
			paintGroupingBox(g2);
		}
		
		paintingGroupShape(g2);
		paintLabels(g2);
	}

	/**
	 * Each group gets a dashed orange outline 2 pixels wide and a blue fill at 20% opacity. Stroke
	 * and composite are restored before the handles, so those are drawn solid.
	 */
	private void paintingGroupShape(Graphics2D g2) {
		Stroke oriStroke = g2.getStroke();
		Composite oriComposite = g2.getComposite();
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 30, 5 }, 0));
			
			g2.setComposite(c);
			
			GroupShape gs = (GroupShape)vGroupShape.get(i);
			g2.setColor(Color.orange);
			
			g2.draw(gs.getShape());
			g2.setColor(Color.blue);
			g2.fill(gs.getShape());

			g2.setComposite(oriComposite);
			g2.setStroke(oriStroke);			
			if (gs.groupIsSelectedForGroup) {
				g2.setColor(Color.red);
				paintSelectionBox(gs.getSelectionBox(), g2);
			} else if (gs.groupIsSelected) {
				g2.setColor(Color.blue);
				paintSelectionBox(gs.getSelectionBox(), g2);
			}
		}
	}
	
	/**
	 * Builds four size-by-size corner handles inside the box (x, y, w, h), in the index order that
	 * checkResizingEvent returns and the resize switches read. For example, (10,10,100,50) with
	 * size 7 puts handle 2 at (103,53).
	 */
	public static Shape[] getSelectionBox(double x, double y, double w, double h, double size) {
		Shape[] selectionBox = new Shape[4];
		
		selectionBox[0] = new Rectangle2D.Double(x, y, size, size);
		selectionBox[1] = new Rectangle2D.Double(x + w - size, y, size, size);
		selectionBox[2] = new Rectangle2D.Double(x + w - size, y + h - size, size, size);
		selectionBox[3] = new Rectangle2D.Double(x, y + h - size, size, size);
		
		return selectionBox;
	}
	
	/**
	 * Draws the issued box as a dashed dark outline with a 20% dark fill. The stroke is restored
	 * before the fill, and the composite after it.
	 */
	private void paintGroupingBox(Graphics2D g2) {
		Stroke st = g2.getStroke();
		
		g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 30, 5 }, 0));
		g2.setColor(Color.darkGray);					
		g2.draw(groupingRecBox);

		g2.setStroke(st);
		Composite oriC = g2.getComposite();
		Composite c = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
		g2.setComposite(c);
		
		g2.setColor(Color.darkGray);
		g2.fill(groupingRecBox);
		g2.setComposite(oriC);
	}
	
	private void paintSelectionBox(Shape[] selectionBox, Graphics2D g2) {
		for (int k = 0; k < 4; k++) {
			g2.draw(selectionBox[k]);
		}
	}
	
	public void paintLabels(Graphics2D g2) {
		g2.setColor(Color.darkGray);
		for (int i = 0; i < this.loadedObjects.size(); i++) {
			paintLabelForObj(this.loadedObjects.get(i), g2);
		}
	}
	
	/**
	 * Writes the name of each top-level bean or group centred below it, 12 pixels under a bean's
	 * container and 19 under a group. Group members get no label, and nothing is drawn when labels
	 * are off in DesignerMenuBar. Centring subtracts the centre of the text bounds from the
	 * object's centre x.
	 */
	public void paintLabelForObj(Object obj, Graphics2D g2) {
		//display label
		if (!DesignerMenuBar.dispalyLabels) {
			return;
		}
		int gap = 12;
		int y = 0;
		int centerX = 0;
		
		String label = null;
		if (obj instanceof BeanInformation) {
			BeanInformation bi = (BeanInformation)obj;
			if (bi.getBeanShape().groupShape != null) {
				return;
			}
			label = bi.getName();
			centerX = (int)bi.getBeanShape().getContainer().getBounds2D().getCenterX();
			y = (int)bi.getBeanShape().getContainer().getBounds2D().getY() + (int)bi.getBeanShape().getContainer().getBounds2D().getHeight();
		} else if (obj instanceof GroupShape) {
			GroupShape gs = (GroupShape)obj;
			if (gs.groupShape != null) {
				return;
			}
			label = gs.getName();
			centerX = (int)gs.getShape().getBounds2D().getCenterX();
			y = (int)gs.getShape().getBounds2D().getY() + (int)gs.getShape().getBounds2D().getHeight() + 7;
		} else {
			return;
		}
		
		Font font = new Font("SansSerif", Font.PLAIN, 11);
		g2.setFont(font);
		FontRenderContext frc = new FontRenderContext(null, true, false);
		Rectangle2D r2d = font.getStringBounds(label, frc);
		int x = (int)r2d.getCenterX();
		int startPointX = centerX - x;
		g2.setColor(Color.darkGray);
		g2.drawString(label, startPointX, y + gap);
	}
	
	/**
	 * Draws each lead's marker: red for inbound, blue for outbound, or the dataflow marker once
	 * data has flowed. A lead shown through groups also gets a marker at each group layer from 0
	 * to currentGroupNumber, with light-grey arrows from the lead to layer 0 and from each layer
	 * to the next. For example, a currentGroupNumber of 1 draws markers at layers 0 and 1 and two
	 * arrows. Layer markers after the first use only red or blue.
	 */
	private void paintLeadInformation(Vector vLeadInfo, Graphics2D g2) {
		Image image = null;
		for (int j = 0; j < vLeadInfo.size(); j++) {
			if (vLeadInfo.get(j) != null) {
				LeadShape[] leadShape = (LeadShape[]) vLeadInfo.get(j);
				for (int k = 0; k < leadShape.length; k++) {
					if (leadShape[k].isInbound()) {
						image = redImage;
					} else {
						image = blueImage;
					}
					if (leadShape[k].getDataFlowInformation()) {
						image = dataflowImage;
					}
					
					g2.drawImage(image, (int)leadShape[k].getEllipse().getX(), (int)leadShape[k].getEllipse().getY(), null);
					if (leadShape[k].hasGroupConnection()) {
						g2.drawImage(image, (int)leadShape[k].getEllipseForGroup(0).getX(), (int)leadShape[k].getEllipseForGroup(0).getY(), null);						
						g2.setColor(Color.lightGray);
						ArrowPathIterator aPath = new ArrowPathIterator((int)leadShape[k].getEllipse().getCenterX(), (int)leadShape[k].getEllipse().getCenterY(), (int)leadShape[k].getEllipseForGroup(0).getCenterX(), (int)leadShape[k].getEllipseForGroup(0).getCenterY(), 1, null);
						GeneralPath gPath = new GeneralPath();
						gPath.append(aPath, false);
						g2.draw(gPath);	
						
						for (int conCnt = 0; conCnt < leadShape[k].currentGroupNumber; conCnt++) {
							if (leadShape[k].isInbound()) {
								image = redImage;
							} else {
								image = blueImage;
							}	
							g2.drawImage(image, (int)leadShape[k].getEllipseForGroup(conCnt + 1).getX(), (int)leadShape[k].getEllipseForGroup(conCnt + 1).getY(), null);
							g2.setColor(Color.lightGray);
							aPath = new ArrowPathIterator((int)leadShape[k].getEllipseForGroup(conCnt).getCenterX(), (int)leadShape[k].getEllipseForGroup(conCnt).getCenterY(), (int)leadShape[k].getEllipseForGroup(conCnt + 1).getCenterX(), (int)leadShape[k].getEllipseForGroup(conCnt + 1).getCenterY(), 1, null);
							gPath = new GeneralPath();
							gPath.append(aPath, false);
							g2.draw(gPath);	
						}
					}
				}
				
			}
		}
	}

	/**
	 * Draws the rubber outline in XOR mode straight onto the screen, where drawing the same
	 * rectangle twice restores the pixels; deleteRubberBox erases the old outline this way. It
	 * does nothing when the panel has no graphics.
	 */
	private void drawRubberBox() {
		Graphics g = getGraphics();
		if (g == null) {
			return;
		}
		g.setXORMode(Color.white);
		g.setColor(Color.blue);
		deleteRubberBox(g);
		if (this.newRubberBox != null) {
			if (oldRubberBox != null && newRubberBox.x == oldRubberBox.x && newRubberBox.y == oldRubberBox.y && newRubberBox.width == oldRubberBox.width && newRubberBox.height == oldRubberBox.height) {
				g.dispose();
				return;
			}
			g.drawRect(newRubberBox.x, newRubberBox.y, newRubberBox.width, newRubberBox.height);
			oldRubberBox = newRubberBox;
		}
		g.dispose();
	}

	/**
	 * Erases the previous outline only while a drag is in progress, so a stale box from an earlier
	 * drag is never drawn again.
	 */
	private void deleteRubberBox(Graphics g) {
		if (this.oldRubberBox != null && this.groupingBoxDragged) {
			g.drawRect(oldRubberBox.x, oldRubberBox.y, oldRubberBox.width, oldRubberBox.height);
		}
	}

    /**
     * Modifier state tracked from key events. movingSize is the arrow-key step: 5 pixels after
     * Shift is pressed, 2 after Ctrl.
     */
    private boolean shift_pressed = false;
    private boolean control_pressed = false;
	private double movingSize = 2;
    
	/**
	 * With Shift or Ctrl held, the arrow keys nudge the single selection by movingSize. Otherwise
	 * A or Tab selects the next top-level object, and Delete removes what the rubber box marked.
	 * Nudges and Tab clear the interaction modes first; Delete clears them afterward.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shift_pressed = true;
			movingSize = 5;
		} else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			control_pressed = true;
			movingSize = 2;
		}
		
		if (shift_pressed || control_pressed) {
			if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN 
					|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
				initializeOperation();
				movingByKey(e);
			} 
		} else if (e.getKeyCode() == KeyEvent.VK_A || e.getKeyCode() == KeyEvent.VK_TAB) {
			initializeOperation();
			tabIsPressed(e);
		}  else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			deleteComponents();
			initializeOperation();
			repaint();
		}
	}
	
	/**
	 * Deletes what the last rubber band selected, and does nothing unless groupingRecBox is set.
	 * It refuses, with a dialog, while the script editor is visible for a selected or marked bean.
	 * In order, it marks connections inside the box for deletion, deletes marked groups with their
	 * subtrees (which marks their beans), unlinks selected connections from both leads,
	 * unregisters selected event lines, and removes marked beans with their flow data, then picks
	 * a new selection.
	 */
	public void  deleteComponents() {
		if (ScriptEditDialog.getScriptEditDialog().isVisible()) {
			for (int i = 0; i < this.loadedBeans.size(); i++) {
				BeanInformation bi = (BeanInformation)this.loadedBeans.get(i);
				if ((bi.getBeanShape().beanIsSelectedForGroup || bi.getBeanShape().beanIsSelected)
				 && bi.getBean() == ScriptEditDialog.getScriptEditDialog().getBean()) {
					JOptionPane.showMessageDialog(Designer.getDesigner(), "trying to delete Control while editing script.\nFinish script editor first !", "Confirmation", 
							JOptionPane.PLAIN_MESSAGE);
					return;
				}
			}
		}
		
		if (this.groupingRecBox != null) {
			// connection information
			for (int k = 0; k < this.vConnectionInfo.size(); k++) {
				ConnectionInformation ci = (ConnectionInformation)this.vConnectionInfo.get(k);
				ci.makeDeleteSelection(this.groupingRecBox);
			}
			
			// group information
			Vector vTgs = new Vector();
			for (int i = 0; i < vGroupShape.size(); i++) {
				vTgs.add(vGroupShape.get(i));
			}
			for (int i = 0; i < vTgs.size(); i++) {
				GroupShape pGs = (GroupShape) vTgs.get(i);
				if (pGs.groupIsSelectedForGroup) {
					deleteGroupShape(pGs);
				}
			}
			
			// selected connection information
			int conCnt = 0;
			// Selected connections are collected first and removed after the loop, so
			// vConnectionInfo is not shrunk while it is being indexed.
			ConnectionInformation[] conInfos = new ConnectionInformation[this.vConnectionInfo.size()];
			for (int i = 0; i < this.vConnectionInfo.size(); i++) {
				ConnectionInformation ci = (ConnectionInformation)this.vConnectionInfo.get(i);
				if (ci.getSelectionInformation()) {
					Lead sLead = ci.getSourceLeadShape().getLead();
					Lead tLead = ci.getTargetLeadShape().getLead();
					Path[] paths = sLead.getPaths();
					for (int k = 0; k < paths.length; k++) {
						// Only the first path from the source lead to the target lead is removed.
						// The entry is still dropped from the canvas after a failed removal has
						// put its message on the status label.
						if (paths[k] != null && paths[k].getSource().equals(sLead) && paths[k].getTarget().equals(tLead)) {
							try {
								sLead.removePath(paths[k]);
								tLead.removePath(paths[k]);
								ci.initialDataFlowInformation();
								paths[k].removeDataflowEventListener(ci);
							} catch (Exception ex) {
								Designer.getDesigner().getStatusMsgLabel().setText(ex.getMessage());
							}
							conInfos[conCnt] = ci;
							conCnt++;
							break;
						}
					}
				} 
			}
			for (int i = 0; i < conCnt; i++) {
				conInfos[i].getSourceLeadShape().getBeanInformation().getBeanShape().removeConnectionInfo(conInfos[i]);
				this.vConnectionInfo.remove(conInfos[i]);
			}
			
			// selected connectedEvent Information
			conCnt = 0;
			ConnectionEventInformation[] ceis = new ConnectionEventInformation[this.vConnectedEventInfo.size()];
			for (int i = 0; i < this.vConnectedEventInfo.size(); i++) {
				ConnectionEventInformation tCei = (ConnectionEventInformation)this.vConnectedEventInfo.get(i);
				if (tCei.selectedEventLine) {
					ceis[conCnt] = tCei;
					conCnt++;
				}
			}
			for (int i = 0; i < conCnt; i++) {
				ceis[i].getSourceInformation().removeEventListener(ceis[i].getEventDesc(), ceis[i].getTargetInformation(), ceis[i].getParaType());
				this.vConnectedEventInfo.remove(ceis[i]);
			}
			
			boolean selectedBeanDeleted = false;
			
			// selected beanInformation 
			Vector vTmp = new Vector(loadedBeans.size());
			for (int i = 0; i < loadedBeans.size(); i++) {
				BeanInformation bi = (BeanInformation)loadedBeans.get(i);
				if (bi.getBeanShape().beanIsSelectedForGroup) {
					if (bi.getBeanShape().beanIsSelected) {
						selectedBeanDeleted = true;	
					}
					vTmp.add(bi);
				}
			}
			
			for (int i = 0; i < vTmp.size(); i++) {
				BeanInformation delBi = (BeanInformation)vTmp.get(i);
				removeBeanInformation(delBi);
				removeFlowData(delBi.getBean());
			}
			
			if (!selectedBeanDeleted) {
				for (int i = 0; i < this.vGroupShape.size(); i++) {
					GroupShape gs = (GroupShape)this.vGroupShape.get(i);
					if (gs.groupShape == null) {
						selectedBeanDeleted = true;	
						setSelectedGroup(gs);
						break;
					}
				}
			}
			if (selectedBeanDeleted) {
				Enumeration e = this.loadedBeans.elements();
				while (e.hasMoreElements()) {
					BeanShape bs = ((BeanInformation) e.nextElement()).getBeanShape();
					if (bs.groupShape == null) {
						setSelectedBeanInfo(bs);
						return;
					}
				}
			}
			return;
		}

	}
	
	/**
	 * Deletes a group subtree. It marks the group's direct beans so deleteComponents removes them
	 * afterward, collects its direct child groups, ungroups it, and then recurses into each child.
	 * The children are collected before makeUngrouping clears their groupShape link.
	 */
	private void deleteGroupShape(GroupShape gs) {
		Enumeration enumeration = this.loadedBeans.elements();
		while(enumeration.hasMoreElements()) {
			BeanInformation bi = (BeanInformation)enumeration.nextElement();
			if (bi.getBeanShape().groupShape != null && bi.getBeanShape().groupShape.equals(gs)) {
				bi.getBeanShape().beanIsSelectedForGroup = true;
			}
		}
		
		Vector vTgs = new Vector();
		for (int i = 0; i < this.vGroupShape.size(); i++) {
			if (gs.equals(((GroupShape)this.vGroupShape.get(i)).groupShape)) {
				vTgs.add(this.vGroupShape.get(i));
			}
		}
		makeUngrouping(gs);
		
		for (int i = 0; i < vTgs.size(); i++) {
			GroupShape pGs = (GroupShape)vTgs.get(i);
			deleteGroupShape(pGs);
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Clears a modifier flag; movingSize keeps the step set by the last modifier press.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shift_pressed = false;
		} else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			control_pressed = false;
		}
	}

	private static int tabIndex = 0;
	/**
	 * Selects the next top-level bean or group after the current selection in loadedObjects order,
	 * wrapping to the start and skipping group members. Fewer than two objects does nothing. For
	 * example, with [A, B in a group, C] and A selected, the search starts at B, skips it and
	 * selects C.
	 */
	private void tabIsPressed(KeyEvent e) {
		if (this.loadedObjects.size() < 2) {
			return;
		}
		
		Object obj = currentSelectedBeanInfo;
		if (obj == null) {
			obj = currentSelectedGroup;
		} 
		
		int i = 0, k = 0;
		for (i = 0; i < loadedObjects.size(); i++) {
			Object object = loadedObjects.get(i);
			if (object.equals(currentSelectedBeanInfo) || object.equals(currentSelectedGroup)) {
				break;
			}
		}
		// When the selection is the last object, the search wraps to index 0.
		if (i >= (loadedObjects.size() - 1)) {
			k = 0;
		} else {
			k = i+ 1;
		}

		while (k != i) {
			Object object = loadedObjects.get(k);
			if (object instanceof BeanInformation) {
				BeanInformation bi = (BeanInformation)object;
				if (bi.getBeanShape().groupShape == null) {
					setSelectedBeanInfo(bi.getBeanShape());
					return;
				}
			} else if (object instanceof GroupShape) {
				GroupShape gs = (GroupShape)object;
				if (gs.groupShape == null) {
					setSelectedGroup(gs);
					return;
				}
			}
			if ((k + 1) == loadedObjects.size()) {
				k = 0;
			} else {
				k++;
			}
		}
	}
	
	/**
	 * A group moves through processMovingGroupShape with the source set to its corner, so the
	 * delta is exactly movingSize, clipped to the panel margin. A single bean moves by movingSize
	 * directly, and only moves up and left are clamped at 0.
	 */
	private void movingByKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			if (this.currentSelectedGroup != null) {
				this.movingGroupingSourceX = this.currentSelectedGroup.getX();
				this.movingGroupingSourceY = this.currentSelectedGroup.getY();
				double x = this.currentSelectedGroup.getX();
				double y = this.currentSelectedGroup.getY() - movingSize;
				this.processMovingGroupShape((int) x, (int) y);
				repaint();
			} else if (this.currentSelectedBeanInfo != null) {
				double newY = this.currentSelectedBeanInfo.getBeanShape().getPosY() - movingSize;
				if (newY < 0) {
					newY = 0;
				}
				this.currentSelectedBeanInfo.getBeanShape().newPosition(this.currentSelectedBeanInfo.getBeanShape().getPosX(), newY,
						this.currentSelectedBeanInfo.getBeanShape().HEIGHT, this.currentSelectedBeanInfo.getBeanShape().WIDTH);
				this.repaint();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (this.currentSelectedGroup != null) {
				this.movingGroupingSourceX = this.currentSelectedGroup.getX();
				this.movingGroupingSourceY = this.currentSelectedGroup.getY();
				double x = this.currentSelectedGroup.getX();
				double y = this.currentSelectedGroup.getY() + movingSize;
				this.processMovingGroupShape((int) x, (int) y);
				repaint();
			} else if (this.currentSelectedBeanInfo != null) {
				double newY = this.currentSelectedBeanInfo.getBeanShape().getPosY() + movingSize;
				this.currentSelectedBeanInfo.getBeanShape().newPosition(this.currentSelectedBeanInfo.getBeanShape().getPosX(), newY,
						this.currentSelectedBeanInfo.getBeanShape().HEIGHT, this.currentSelectedBeanInfo.getBeanShape().WIDTH);
				this.repaint();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			if (this.currentSelectedGroup != null) {
				this.movingGroupingSourceX = this.currentSelectedGroup.getX();
				this.movingGroupingSourceY = this.currentSelectedGroup.getY();
				double x = this.currentSelectedGroup.getX() - movingSize;
				double y = this.currentSelectedGroup.getY();
				this.processMovingGroupShape((int) x, (int) y);
				repaint();
			} else if (this.currentSelectedBeanInfo != null) {
				double newX = this.currentSelectedBeanInfo.getBeanShape().getPosX() - movingSize;
				if (newX < 0) {
					newX = 0;
				}
				this.currentSelectedBeanInfo.getBeanShape().newPosition(newX, this.currentSelectedBeanInfo.getBeanShape().getPosY(),
						this.currentSelectedBeanInfo.getBeanShape().HEIGHT, this.currentSelectedBeanInfo.getBeanShape().WIDTH);
				this.repaint();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (this.currentSelectedGroup != null) {
				this.movingGroupingSourceX = this.currentSelectedGroup.getX();
				this.movingGroupingSourceY = this.currentSelectedGroup.getY();
				double x = this.currentSelectedGroup.getX() + movingSize;
				double y = this.currentSelectedGroup.getY();
				this.processMovingGroupShape((int) x, (int) y);
				repaint();
			} else if (this.currentSelectedBeanInfo != null) {
				double newX = this.currentSelectedBeanInfo.getBeanShape().getPosX() + movingSize;
				this.currentSelectedBeanInfo.getBeanShape().newPosition(newX, this.currentSelectedBeanInfo.getBeanShape().getPosY(),
						this.currentSelectedBeanInfo.getBeanShape().HEIGHT, this.currentSelectedBeanInfo.getBeanShape().WIDTH);
				this.repaint();
			}
		}
	}
	
	/**
	 * Repaints the whole panel; the argument does not narrow the area.
	 */
	public void paintBeanInformation(BeanInformation bi) {
		this.repaint();
	}

	/**
	 * Redraws only the image of the bean wrapping obj, straight onto the panel, without clearing
	 * behind it or drawing leads. It runs after mouse events are forwarded to ComponentBased
	 * beans, and only the first matching bean is drawn.
	 */
	public void paintObject(Object obj) {
		for (int i = 0; i < loadedBeans.size(); i++) {
			BeanInformation bi = (BeanInformation)loadedBeans.get(i);
			if (bi.getBean().equals(obj)) {
				Graphics2D g2 = (Graphics2D)getGraphics();
			   if (bi.getBeanShape().getImage() != null) {
					g2.drawImage(bi.getBeanShape().getImage().getImage(), (int) (bi.getBeanShape().getPosX() + 7), (int) (bi.getBeanShape().getPosY() + 7), null);  
				}
				g2.dispose();
				return;
			}
		}
	}

	/**
	 * Alignment codes: arrangeForVertical takes LEFT, CENTER or RIGHT, arrangeForHorizontal takes
	 * TOP, MIDDLE or BOTTOM, and the gap methods take INCREASE or DECREASE. Their switches test
	 * the literals 1, 2 and 3.
	 */
	public static int LEFT = 1;
	public static int CENTER = 2;
	public static int RIGHT = 3;
	public static int TOP = 1;
	public static int MIDDLE = 2;
	public static int BOTTOM = 3;
	public static int INCREASE = 1;
	public static int DECREASE = 2;

	/**
	 * Aligns the x of two or more marked top-level objects to the leftmost x, the midpoint of the
	 * leftmost and rightmost x, or the rightmost x. For example, x values 40, 100 and 70 with
	 * CENTER all become 70. Beans move directly. Groups move with their subtrees through
	 * processMovingGroupShape, which needs currentSelectedGroup and the source set for each group,
	 * so the current selection is saved and restored around that loop.
	 */
	public void arrangeForVertical(int type) {
		// Starts left very high so the first marked object sets it.
		double left = 100000;
		double center = 0;
		double right = 0;
		double x = 0;
		int arrangeCnt = 0;
		Vector vBi = new Vector();
		Vector vGs = new Vector();
		for (int i = 0; i <  this.loadedObjects.size(); i++) {
			if (loadedObjects.get(i) instanceof BeanInformation 
				&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().beanIsSelectedForGroup 
					&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().groupShape == null) {
				x = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getX();
				vBi.add(loadedObjects.get(i));
			} else if (loadedObjects.get(i) instanceof GroupShape
					&& ((GroupShape)this.loadedObjects.get(i)).groupIsSelectedForGroup
						&& ((GroupShape)this.loadedObjects.get(i)).groupShape == null) {
				x = ((GroupShape)this.loadedObjects.get(i)).getX();
				vGs.add(loadedObjects.get(i));
			} else {
				continue;
			}

			if (left > x) {
				left = x;
			}
			if (right < x) {
				right = x;
			}
			arrangeCnt++;
		}
		if (arrangeCnt >= 2) {
			
			switch (type) {
				case 1 :
					x = left;
					break;
				case 2 :
					x = left + (right - left) / 2;
					break;
				case 3 :
					x = right;
					break;
				default :
					return;
			}
			
			for (int i = 0; i < vBi.size(); i++) {
				BeanShape bs = ((BeanInformation)vBi.get(i)).getBeanShape();
				bs.newPosition(x, bs.getPosY(), bs.HEIGHT, bs.WIDTH);
			}
			
			BeanInformation cBi = currentSelectedBeanInfo;
			GroupShape cGs = currentSelectedGroup;
			for (int i = 0; i < vGs.size(); i++) {
				GroupShape gs = (GroupShape)vGs.get(i);
				movingGroupingSourceX = gs.getX();
				movingGroupingSourceY = gs.getY();
				this.currentSelectedGroup = gs;
				processMovingGroupShape((int)x, (int)gs.getY());
			}
			currentSelectedBeanInfo = cBi;
			currentSelectedGroup = cGs;
			this.repaint();
		}
	}

	/**
	 * Respaces two or more marked top-level objects vertically. The free space, (bottom - top -
	 * total height) / (count - 1), becomes one even gap, widened or narrowed by 2 pixels. For
	 * example, tops 0, 50 and 150, each 40 high, span 0 to 190, giving a gap of (190-120)/2 = 35;
	 * INCREASE makes it 37 if the stack still fits within the panel height minus 10. Overlapping
	 * objects give a gap that is not positive, and the call stops with a status message.
	 */
	public void adjustGapForVertical(int type) {
		double top = 100000;
		double middle = 0;
		double bottom = 0;
		double y = 0;
		int arrangeCnt = 0;
		double h;
		double totHeight = 0;
		Vector vObj = new Vector();
		for (int i = 0; i < this.loadedObjects.size(); i++) {
			h = 0;
			if (loadedObjects.get(i) instanceof BeanInformation 
					&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().beanIsSelectedForGroup 
						&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().groupShape == null) {
				y = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getY();
				h = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getHeight();
				totHeight += h;
				vObj.add(loadedObjects.get(i));
			} else if (loadedObjects.get(i) instanceof GroupShape
					&& ((GroupShape)this.loadedObjects.get(i)).groupIsSelectedForGroup
						&& ((GroupShape)this.loadedObjects.get(i)).groupShape == null) {
				y = ((GroupShape)this.loadedObjects.get(i)).getY();
				h = ((GroupShape)this.loadedObjects.get(i)).getH();
				totHeight += h;
				vObj.add(loadedObjects.get(i));
			} else {
				continue;
			}

			if (top > y) {
				top = y;
			}
			if (bottom < (y + h)) {
				bottom = y + h;
			}
			arrangeCnt++;
		}
		
		if (arrangeCnt >= 2) {
			double gap = ((bottom - top) - totHeight) / (arrangeCnt - 1);
			if (gap <= 0) {
				Designer.getDesigner().getStatusMsgLabel().setText("Can not adjust the position.");
				return;
			}
			
			double panelH = getDesignPanel().getSize().getHeight();
			switch (type) {
				case 1 :
					if ((gap + 2) * (arrangeCnt -1) + totHeight <= panelH - 10) {
						gap += 2;
					}
					break;
				case 2 :
					if (gap >= 2) {
						gap -= 2;
					}
					break;
				default :
					return;
			}

			Object[] vObject = vObj.toArray();
			for (int i = 0; i < vObject.length; i++) {
				double tY = 0;
				if (vObject[i] instanceof BeanInformation) {
					tY = ((BeanInformation)vObject[i]).getBeanShape().getContainer().getBounds2D().getY();
				} else {
					tY = ((GroupShape)vObject[i]).getY();
				}
				
				for (int j = 0; j < vObject.length; j++) {
					double tY1 = 0;
					if (vObject[j] instanceof BeanInformation) {
						tY1 = ((BeanInformation)vObject[j]).getBeanShape().getContainer().getBounds2D().getY();
					} else {
						tY1 = ((GroupShape)vObject[j]).getY();
					}
					if (tY < tY1) {
						Object oTemp = vObject[i];
						vObject[i] = vObject[j];
						vObject[j] = oTemp;
					}
					 
				}
				
			}
			// If the stack would pass the panel height minus 10, top is moved up so the last
			// object ends exactly at that line.
			if ((top + gap * (arrangeCnt - 1) + totHeight) > (panelH - 10)) {
				top -= top - (panelH - 10 - (gap * (arrangeCnt - 1)) - totHeight); 
			}
			BeanInformation cBi = currentSelectedBeanInfo;
			GroupShape cGs = currentSelectedGroup;	
			
			
			// dh adds up the heights already placed, so object i goes to top + i × gap + the
			// heights of the objects before it.
			double dh = 0;
			for (int i = 0; i < vObject.length; i++) {
				if (vObject[i] instanceof BeanInformation) {
					BeanShape bi = ((BeanInformation)vObject[i]).getBeanShape();
					bi.newPosition(bi.getContainer().getBounds2D().getX(), top + gap * i + dh, bi.getContainer().getBounds2D().getHeight(), bi.getContainer().getBounds2D().getWidth());
					dh += bi.getContainer().getBounds2D().getHeight(); 
				} else {
					GroupShape gs = (GroupShape)vObject[i];
					movingGroupingSourceX = gs.getX();
					movingGroupingSourceY = gs.getY();
					this.currentSelectedGroup = gs;
					processMovingGroupShape((int)gs.getX(), (int)(top + gap * i + dh));
					dh += gs.getH();
				}
			}
			currentSelectedBeanInfo = cBi;
			currentSelectedGroup = cGs;
			this.repaint();
		}
	}

	/**
	 * Aligns the top y of two or more marked top-level objects to the smallest top, the midpoint
	 * of the smallest and largest top, or the largest top. For example, tops 20 and 80 with MIDDLE
	 * both become 50. Groups move through processMovingGroupShape with the selection saved and
	 * restored, as in arrangeForVertical.
	 */
	public void arrangeForHorizontal(int type) {
		double top = 100000;
		double middle = 0;
		double bottom = 0;
		double y = 0;
		int arrangeCnt = 0;
		Vector vBi = new Vector();
		Vector vGs = new Vector();
		for (int i = 0; i <  this.loadedObjects.size(); i++) {
			if (loadedObjects.get(i) instanceof BeanInformation 
					&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().beanIsSelectedForGroup 
						&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().groupShape == null) {
				y = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getY();
				vBi.add(loadedObjects.get(i));
			} else if (loadedObjects.get(i) instanceof GroupShape
					&& ((GroupShape)this.loadedObjects.get(i)).groupIsSelectedForGroup
						&& ((GroupShape)this.loadedObjects.get(i)).groupShape == null) {
				y = ((GroupShape)this.loadedObjects.get(i)).getY();
				vGs.add(loadedObjects.get(i));
			} else {
				continue;
			}

			if (top > y) {
				top = y;
			}
			if (bottom < y) {
				bottom = y;
			}
			arrangeCnt++;
		}

		if (arrangeCnt >= 2) {
			
			switch (type) {
				case 1 :
					y = top;
					break;
				case 2 :
					y = top + (bottom - top) / 2;
					break;
				case 3 :
					y = bottom;
					break;
				default :
					return;
			}
			
			for (int i = 0; i < vBi.size(); i++) {
				BeanShape bs = ((BeanInformation)vBi.get(i)).getBeanShape();
				bs.newPosition(bs.getPosX(), y, bs.HEIGHT, bs.WIDTH);
			}
			
			BeanInformation cBi = currentSelectedBeanInfo;
			GroupShape cGs = currentSelectedGroup;
			for (int i = 0; i < vGs.size(); i++) {
				GroupShape gs = (GroupShape)vGs.get(i);
				movingGroupingSourceX = gs.getX();
				movingGroupingSourceY = gs.getY();
				this.currentSelectedGroup = gs;
				processMovingGroupShape((int)gs.getX(), (int)y);
			}
			currentSelectedBeanInfo = cBi;
			currentSelectedGroup = cGs;
			this.repaint();
		}
	}

	/**
	 * Horizontal counterpart of adjustGapForVertical: it evens the free space between marked
	 * top-level objects by their widths, widens or narrows it by 2, and pulls left back when the
	 * row would pass the panel width minus 10. dw adds up the widths already placed.
	 */
	public void adjustGapForHorizontal(int type) {
		double left = 100000;
		double center = 0;
		double right = 0;
		double x = 0;
		int arrangeCnt = 0;
		double w;
		double totWidth = 0;
		Vector vObj = new Vector();
		for (int i = 0; i < this.loadedObjects.size(); i++) {
			w = 0;
			if (loadedObjects.get(i) instanceof BeanInformation 
					&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().beanIsSelectedForGroup 
						&& ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().groupShape == null) {
				x = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getX();
				w = ((BeanInformation)this.loadedObjects.get(i)).getBeanShape().getContainer().getBounds2D().getWidth();
				totWidth += w;
				vObj.add(loadedObjects.get(i));
			} else if (loadedObjects.get(i) instanceof GroupShape
					&& ((GroupShape)this.loadedObjects.get(i)).groupIsSelectedForGroup 
						&& ((GroupShape)this.loadedObjects.get(i)).groupShape == null) {
				x = ((GroupShape)this.loadedObjects.get(i)).getX();
				w = ((GroupShape)this.loadedObjects.get(i)).getW();
				totWidth += w;
				vObj.add(loadedObjects.get(i));
			} else {
				continue;
			}

			if (left > x) {
				left = x;
			}
			if (right < (x + w)) {
				right = x + w;
			}
			arrangeCnt++;
		}


		if (arrangeCnt >= 2) {
			double gap = ((right - left) - totWidth) / (arrangeCnt - 1);
			if (gap <= 0) {
				Designer.getDesigner().getStatusMsgLabel().setText("Can not adjust the position.");
				return;
			}

			double panelW = getDesignPanel().getSize().getWidth();
			switch (type) {
				case 1 :
					if ((gap + 2) * (arrangeCnt -1) + totWidth <= (panelW - 10)) {
						gap += 2;
					}
					break;
				case 2 :
					if (gap >= 2) {
						gap -= 2;
					}
					break;
				default :
					return;
			}

			Object[] vObject = vObj.toArray();
			for (int i = 0; i < vObject.length; i++) {
				double tX = 0;
				if (vObject[i] instanceof BeanInformation) {
					tX = ((BeanInformation)vObject[i]).getBeanShape().getContainer().getBounds2D().getX();
				} else {
					tX = ((GroupShape)vObject[i]).getX();
				}
				
				for (int j = 0; j < vObject.length; j++) {
					double tX1 = 0;
					if (vObject[j] instanceof BeanInformation) {
						tX1 = ((BeanInformation)vObject[j]).getBeanShape().getContainer().getBounds2D().getX();
					} else {
						tX1 = ((GroupShape)vObject[j]).getX();
					}
					if (tX < tX1) {
						Object oTemp = vObject[i];
						vObject[i] = vObject[j];
						vObject[j] = oTemp;
					}
					 
				}
				
			}
			// If the row would pass the panel width minus 10, left is moved back so the last
			// object ends exactly at that line.
			if ((left + gap * (arrangeCnt - 1) + totWidth) > (panelW - 10)) {
				left -= left - (panelW - 10 - (gap * (arrangeCnt - 1)) - totWidth); 
			}

			BeanInformation cBi = currentSelectedBeanInfo;
			GroupShape cGs = currentSelectedGroup;	

			double dw = 0;
			for (int i = 0; i < vObject.length; i++) {
				if (vObject[i] instanceof BeanInformation) {
					BeanShape bi = ((BeanInformation)vObject[i]).getBeanShape();
					bi.newPosition(left + gap * i + dw, bi.getContainer().getBounds2D().getY(), bi.getContainer().getBounds2D().getHeight(), bi.getContainer().getBounds2D().getWidth());
					dw += bi.getContainer().getBounds2D().getWidth(); 
				} else {
					GroupShape gs = (GroupShape)vObject[i];
					movingGroupingSourceX = gs.getX();
					movingGroupingSourceY = gs.getY();
					this.currentSelectedGroup = gs;
					processMovingGroupShape((int)(left + gap * i + dw), (int)gs.getY());
					dw += gs.getW();
				}
			}

			currentSelectedBeanInfo = cBi;
			currentSelectedGroup = cGs;
			this.repaint();
		}
	}

	/**
	 * Per-bean data keyed by the bean object. Hashtable rejects null keys and values, and
	 * deleteComponents drops a bean's entry when the bean is deleted.
	 */
	private Hashtable hFlowData = new Hashtable();
	
	public void setFlowData(Object bean, Object data) {
		this.hFlowData.put(bean, data);
	}
	public Object getFlowData(Object bean) {
		return this.hFlowData.get(bean);
	}
	public void removeFlowData(Object bean) {
		this.hFlowData.remove(bean);
	}
	public void removeAllFlowData() {
		this.hFlowData.clear();
	}

	/**
	 * Empties the log list and shows the now-empty viewer.
	 */
	public void clearLog() {
		this.vLogs.removeAllElements();
		PropertyBoxDialog.getPropertyBoxDialog().getLogViewer().setListData(this.vLogs);
		PropertyBoxDialog.getPropertyBoxDialog().getLogViewer().setVisible(true);
	}

	/**
	 * Adds a log event to the viewer when writeLog is on. The source is named by its "id"
	 * property, matched ignoring case, when that property exists and returns non-null; otherwise,
	 * or if the lookup fails, its class name is used. An exception event adds the header plus
	 * every stack-trace line, and any other level adds one line of time, message and source. The
	 * list is first trimmed to its newest 70 entries, so a long trace can push it past that.
	 */
	public void logIssued(LogEvent evt) {
		if (!this.writeLog) {
			return;
		}
		evt.getIssuedTime();
		String msg = evt.getLog();
		int level = evt.getLevel();
		Object source = evt.getSource();
		String name = source.getClass().getName();
		
		try {
			BeanInfo bi = Introspector.getBeanInfo(source.getClass());
			PropertyDescriptor[] aPdesc = bi.getPropertyDescriptors();
			Method method = null;
			for (int i = 0; i < aPdesc.length; i++) {
				if (aPdesc[i].getName().compareToIgnoreCase("id") == 0) {
					method = aPdesc[i].getReadMethod();
					break;
				}
			}
			if (method != null) {
				String objName = (String)method.invoke(source, (Object[])null);
				if (objName != null) {
					name = objName;
				}
			}
		} catch (Exception e) {
			logger.error("Error When LogIssued!", e);
		}

		Exception exp = evt.getException();
		int size = this.vLogs.size();
		for (int i = 0; i < size - 70; i++) {
			this.vLogs.remove(this.vLogs.firstElement());
		}
		switch(level) {
			case LogEvent.LEVEL_EXCEPTION :
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream pw = new PrintStream(bos);
				// print, not println, puts the header and the first trace line, the exception
				// text, on one line.
				pw.print(timeHeader() + " From " + name);
				exp.printStackTrace(pw);
				ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
				BufferedReader br = new BufferedReader(new InputStreamReader(bis));
				String message;
				try {
					while(null != (message = br.readLine())) {
						vLogs.add(message);
					}
				} catch(Throwable e) {
					logger.error(e);
				}
				break;
			default :
				vLogs.add(timeHeader() + msg + " From " + name);
				break;
		}
		PropertyBoxDialog.getPropertyBoxDialog().getLogViewer().setListData(vLogs);
		PropertyBoxDialog.getPropertyBoxDialog().getLogViewer().setVisible(true);
	}
	
	/**
	 * Formats the local time as [dd Mon, yyyy HH:MM:SS], with two-digit day, hour, minute and
	 * second on a 24-hour clock.
	 */
	protected String timeHeader() {
		Calendar now = Calendar.getInstance();
		StringBuffer buf = new StringBuffer(64);
		DecimalFormat format = new DecimalFormat("00");
		
		buf.append("[");

		buf.append(format.format(now.get(Calendar.DATE)));
		buf.append(" ");
		buf.append(months[now.get(Calendar.MONTH)]);
		buf.append(", ");
		buf.append(now.get(Calendar.YEAR));
		buf.append(" ");

		buf.append(format.format(now.get(Calendar.HOUR_OF_DAY)));
		buf.append(":");
		buf.append(format.format(now.get(Calendar.MINUTE)));
		buf.append(":");
		buf.append(format.format(now.get(Calendar.SECOND)));
		buf.append("]");
		
		return buf.toString();
	}
	
	/**
	 * Walks the subtree of gs depth first. It adds a SaveInfoOfObj for each direct member bean,
	 * then each member group to vGrp, then recurses into that group.
	 */
	private void makeSaveGrpInfo(Vector vBi, Vector vGrp, GroupShape gs) {
		for (int i = 0; i < loadedBeans.size(); i++) {
			BeanInformation bi = (BeanInformation)loadedBeans.get(i);
			if (bi.getBeanShape().groupShape != null && bi.getBeanShape().groupShape.equals(gs)) {
				vBi.add(new SaveInfoOfObj(bi));
			}
		}
		
		for (int k = 0; k < this.vGroupShape.size(); k++) {
			GroupShape grpShape = (GroupShape)this.vGroupShape.get(k);
			if (grpShape.groupShape != null && grpShape.groupShape.equals(gs)) {
				vGrp.add(grpShape);
				makeSaveGrpInfo(vBi, vGrp, grpShape);
			}
		}
	}
	
	/**
	 * Packages the selected group, its nested groups and all their beans into an ObjToXml for
	 * saving, with the selected group listed first. Returns null when no group is selected.
	 */
	public ObjToXml getGroupObjectInfo() {
		//make XML-type data
		if (this.currentSelectedGroup == null) {
			return null;
		}
		Vector vObjInfo = new Vector();
		Vector vGroupInfo = new Vector();

		
		vGroupInfo.add(this.currentSelectedGroup);
		
		makeSaveGrpInfo(vObjInfo, vGroupInfo, currentSelectedGroup);
				
		ObjToXml objToXml = new ObjToXml(vObjInfo, vGroupInfo, false);
		return objToXml;
	}	
	
	/**
	 * Recreates a stored group from the repository in four passes. First it creates each bean
	 * (instantiated from its class name, given its image, stored initial geometry, size and
	 * position) and each group. Second it links members to parents and sets bean properties. Third
	 * it restores schemas, variables, dataflow links, event links, maps and scripts. Last it
	 * registers everything and moves each top-level group by zero to rebuild its lead information.
	 * Beans that cannot be instantiated or introspected are logged and skipped, and stored names
	 * key the tables, so each name stands for one object.
	 */
	public void loadGroup(String groupName, int version) throws Exception {
		Node content = RepositoryManager.getProjectVersionContentAsDom(groupName, version);
		XmlToObj xmlToObj = new XmlToObj(false);
		
		Vector objInfoes = xmlToObj.getObjectInfoes(content);
		Hashtable objectNameTable = new Hashtable();
		Hashtable beanInfoTable = new Hashtable();
		Hashtable groupInfoTable = new Hashtable();
		
		for (int i = 0; i < objInfoes.size(); i++) {
			ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
			String name = objInfo.beanName;
			if (objInfo.isGroup.equals("false")) {
				Object bean = InstantiateBean.getInstance(objInfo.className);
				if (bean == null) {
					logger.warn("Error when Load Project! " + objInfo.className + " Component Not Exist!");
					continue;
				} else {
					BeanInfo beanInfo = null;
					try {
						beanInfo = Introspector.getBeanInfo(bean.getClass());
					} catch (Exception e) {
						logger.warn("Error when Load Project!", e);
						continue;
					}
					Image image = Designer.getDesigner().getBigImage(bean.getClass(), beanInfo);
					objectNameTable.put(name, bean);
					BeanInformation newBeanInfo = new BeanInformation(bean, beanInfo, new ImageIcon(image), 0.0, 0.0);
					
					newBeanInfo.getBeanShape().setInitialWidth(new Double(objInfo.iniWidth));
					newBeanInfo.getBeanShape().setInitialHeight(new Double(objInfo.iniHeight));
					newBeanInfo.getBeanShape().setInitialRelativeX(new Double(objInfo.iniRX));
					newBeanInfo.getBeanShape().setInitialRelativeY(new Double(objInfo.iniRY));
				
					// When the stored image width is the string "0.0", the image keeps its default
					// size; any other value is parsed as an integer and the image is rescaled to
					// the stored width and height.
					if (!objInfo.imageW.equals("0.0")) {
						int iw = new Integer(objInfo.imageW); 
						int ih = new Integer(objInfo.imageH);
						Image cImage = newBeanInfo.getBeanShape().getImage().getImage().getScaledInstance(iw, ih, 0);
						newBeanInfo.getBeanShape().setImage(new ImageIcon(cImage));			
					}	
					
					// newPosition takes height before width, which this call follows.
					newBeanInfo.getBeanShape().newPosition(new Double(objInfo.locX), new Double(objInfo.locY), new Double(objInfo.height), new Double(objInfo.width));
					beanInfoTable.put(name, newBeanInfo);
				}					
			} else {
				GroupShape newGroupShape = new GroupShape(0.0, 0.0, new Double(objInfo.iniWidth), new Double(objInfo.iniHeight));
			
				newGroupShape.setInitialRelativePointX(new Double(objInfo.iniRX));
				newGroupShape.setInitialRelativePointY(new Double(objInfo.iniRY));
				newGroupShape.setNewPosition(new Double(objInfo.locX), new Double(objInfo.locY), new Double(objInfo.width), new Double(objInfo.height));
		
				groupInfoTable.put(name, newGroupShape);
			}
		}
		
		for (int i = 0; i < objInfoes.size(); i++) {
			ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
			String name = objInfo.beanName;
			if (objInfo.parentName != "") {
				if (objInfo.isGroup.equals("false")) {
					BeanInformation bi = (BeanInformation)beanInfoTable.get(name);
					if (bi != null) {
						bi.getBeanShape().groupShape = (GroupShape)groupInfoTable.get(objInfo.parentName);
						InstantiateBean.setProperties(bi, objInfo.getAttrCol().getProperty());
					}
				} else {
					GroupShape groupShape = (GroupShape)groupInfoTable.get(name);
					groupShape.groupShape = (GroupShape)groupInfoTable.get(objInfo.parentName);
				}		
			}
		}
		
		BeanInfo bInfo;
		EventSetDescriptor[] aEdesc;
		EventSetDescriptor edesc;
		
		for (int i = 0; i < objInfoes.size(); i++) {
			ObjectInfo objInfo = (ObjectInfo)objInfoes.get(i);
			if (!objInfo.isGroup.equals("true")) {
				Object beanObj = objectNameTable.get(objInfo.beanName);
				InstantiateBean.setInSchemaTable(beanObj, objInfo.getAttrCol().getInSchemaTable());
				InstantiateBean.setOutSchemaTable(beanObj, objInfo.getAttrCol().getOutSchemaTable());
				InstantiateBean.setVariables(beanObj, objInfo.getAttrCol().getVariable());
			
				BeanInformation srcBeanInfo = (BeanInformation)beanInfoTable.get(objInfo.beanName);
				Vector vConLeadInfo = objInfo.getAttrCol().getOutLead();
				for (int k = 0; k < vConLeadInfo.size(); k++) {
					LeadInfo leadInfo = (LeadInfo)vConLeadInfo.get(k);
					BeanInformation targetBeanInfo = (BeanInformation)beanInfoTable.get(leadInfo.getTargetObjectID());
					if (targetBeanInfo != null) {
						int srcLeadId = new Integer(leadInfo.getSourceLeadID());
						int tarLeadId = new Integer(leadInfo.getTargetLeadID());
						if (srcBeanInfo != null && targetBeanInfo != null) {
							// Links are bound before the beans join the canvas; bindDataFlow needs
							// only their shapes and vConnectionInfo.
							getDesignPanel().bindDataFlow(srcBeanInfo.getBeanShape(), targetBeanInfo.getBeanShape(), srcLeadId, tarLeadId, getDesignPanel().vConnectionInfo);
						}
					}	
				}
				Vector vEventInfo = objInfo.getAttrCol().getEvent();
				for (int ii = 0; ii < vEventInfo.size(); ii++) {
					EventInfo eventInfo = (EventInfo)vEventInfo.get(ii);
					try {
						bInfo = Introspector.getBeanInfo(srcBeanInfo.getBean().getClass());
					} catch (Exception e) {
						logger.warn("Error when Load Project!", e);
						continue;
					}
					aEdesc = bInfo.getEventSetDescriptors();
					
					edesc = null;
					// When several event sets share the display name, the last one wins.
					for (int j = 0; j < aEdesc.length; j++) {
						if (aEdesc[j].getDisplayName().equals(eventInfo.getEventName())) {
							edesc = aEdesc[j];
						}
					}
					if (edesc != null) {
						// ConnectionEvent is primed with the source event, then each listener bean
						// found in this group completes one event line.
						ConnectionEvent.getConnectionEvent().setSourceEventBeanInformation(srcBeanInfo, edesc, edesc.getAddListenerMethod().getParameterTypes());
						for (int k = 0; k < eventInfo.getListenerNum(); k++) {
							String listenerName = (String)eventInfo.getListenerName().get(k);
							if (beanInfoTable.get(listenerName) != null) {
								BeanShape bs = ((BeanInformation)beanInfoTable.get(listenerName)).getBeanShape();
								ConnectionEvent.getConnectionEvent().setConnectionEventLine(bs);
							}
						}	
					}
				}
				
				InstantiateBean.setMap(beanObj, objInfo.getAttrCol().getMap());
				InstantiateBean.setScript(beanObj, objInfo.getAttrCol().getScript());
			}
		}

		// Hashtable enumeration order is unspecified, so the beans and groups enter loadedObjects
		// in no fixed order.
		Enumeration enumeration = beanInfoTable.elements();
		while(enumeration.hasMoreElements()) {
			addBeanInformation((BeanInformation)enumeration.nextElement());
		}
		
		enumeration = groupInfoTable.elements();
		while(enumeration.hasMoreElements()) {
			addGroupShape((GroupShape)enumeration.nextElement());
		}

		int i = 0;
		enumeration = groupInfoTable.elements();
		while(enumeration.hasMoreElements()) {
			GroupShape gs = (GroupShape)enumeration.nextElement();
			// A zero move from source 0,0 rebuilds the group's lead information. Each top-level
			// group is selected in turn, so the last one enumerated stays selected.
			if (gs.groupShape == null) {
				setSelectedGroup(gs);
				movingGroupingSourceX = 0;
				movingGroupingSourceY = 0;
				processMovingGroupShape(0, 0);
			}
			i++;
		}
	}

	public ToolBoxPanel getToolBoxPanel() {
		return toolBoxPanel;
	}

	public void setToolBoxPanel(ToolBoxPanel toolBoxPanel) {
		this.toolBoxPanel = toolBoxPanel;
	}
}
