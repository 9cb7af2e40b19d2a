/*
 * Gives the two-tree resource chooser dialog its shared state and default behaviour, and concrete
 * choosers override the hooks. The owner window, extension, cached left root, selected name and
 * dialog are protected fields. Subclasses fill them, and they must set sExtension and closeOnly
 * before constructing ResourceElementChooser, because setup reads both. Selecting a left-tree leaf
 * calls valueChangedAction, and the buttons call refreshAction, okAction or cancelAction. In this
 * base class the hooks do nothing, OK acts as Cancel and every choose returns null.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.IOIType;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.ModuleImpl;
import com.quavotia.oneoone.document.element.builder.ModulesImpl;
import com.quavotia.oneoone.document.element.builder.TypeImpl;
import com.quavotia.oneoone.document.element.renderer.ModuleTreeRenderer;
import com.quavotia.oneoone.repository.SchemaChooser;
import com.quavotia.oneoone.widget.IOIDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Base schema chooser showing a resource tree and its details side by side.
 */
public class ResourceChooserImpl implements SchemaChooser {
	/**
	 * Name of the placeholder type that the right tree shows when no details are available;
	 * okAction in the subclasses treats a root with this text as no selection.
	 */
	protected static final String EMPTY = "Empty";

	protected Logger logger = LogManager.getLogger(SchemaChooser.class);
	protected Window sOwner = null;
	/**
	 * Shared placeholder root for the right tree when there are no details to show.
	 */
	protected IOIType sEmptyType = new TypeImpl(EMPTY);
	/**
	 * Cached left-tree root, loaded lazily by the subclasses and cleared by reset.
	 */
	protected AbstractElement sLeftNode = null;
	protected ResourceElementChooser sRscElementChooser = null;
	/**
	 * Name of the picked resource, written by the selection and OK handlers and read after the
	 * dialog closes.
	 */
	protected String sTreeSelectedNodeName = null;
	protected String sExtension = null;
	/**
	 * When true, setup shows only Refresh and Close; it is read only while the dialog is being
	 * built.
	 */
	protected boolean closeOnly = false;

	public ResourceChooserImpl() {
	}

	/**
	 * create resource chooser ui
	 */
	class ResourceElementChooser extends IOIDialog {

		// location, size of dialog
		final int START_X = 15;
		final int START_Y = 15;
		final int DEF_H = 23;
		final int RBTN_W = 200;
		final int LBL_W = 110;
		final int EDT_W = 160;
		final int VGROUPGAP = 15;
		final int VGAP = 5;
		final int HGAP = 5;
		final int TREE_PANEL_W = 210;
		final int TREE_PANEL_H = 260;

		// left panel
		JLabel _leftLabel = null;
		JTree _leftTree = null;
		// right panel
		JLabel _rightLabel = null;
		JTree _rightTree = null;
		// action buttons
		JButton _btnRefresh = null;
		JButton _btnOk = null;
		JButton _btnCancel = null;
		JButton _btnClose = null;
		// left tree model
		DefaultTreeModel _leftTreeModel = null;
		// right tree model
		DefaultTreeModel _rightTreeModel = null;
		// module tree renderer
		TreeCellRenderer _moduleTreeRenderer = null;
		// element chooser listener
		ElementChooserActionListener _elementChooserActionListener = null;

		public ResourceElementChooser(Frame owner) {
			super(owner);
			setup();
			setCenter(owner);
		}

		public ResourceElementChooser(Dialog owner) {
			super(owner);
			setup();
			setCenter(owner);
		}

		public DefaultTreeModel getLtreeModel() {
			return _leftTreeModel;
		}

		public DefaultTreeModel getRtreeModel() {
			return _rightTreeModel;
		}

		/**
		 * Uses a null layout with fixed bounds: the left panel sits at (15, 15) and is 249 by 260.
		 * The right panel has the same size and starts at 15 + 249 + 15 = 279.
		 */
		void setup() {
			JComponent comp = null;
			JComponent prevComp = null;

			// title
			super.setTitle("Get repository data");
			super.setSubTitle("Repository");

			JPanel panelContentGroup = null;

			panelContentGroup = getContentGroup();
			panelContentGroup.setLayout(null);

			JPanel left = new JPanel();
			JPanel right = new JPanel();

			// Placeholder left root named after the extension, upper-cased and pluralised; for
			// example, an extension "x" gives "XS". sExtension must therefore be non-null before
			// construction.
			ModulesImpl leftModules = new ModulesImpl(sExtension.toUpperCase() + "S");

			_moduleTreeRenderer = new ModuleTreeRenderer();
			_leftTreeModel = new DefaultTreeModel(leftModules);
			_leftTree = new JTree(_leftTreeModel);
			BasicTreeUI leftTreeUI = (BasicTreeUI) _leftTree.getUI();
			leftTreeUI.setCollapsedIcon(
					new ImageIcon(ResourceChooserImpl.class.getResource("/resources/oneoone/designer/container/plus.gif")));
			leftTreeUI.setExpandedIcon(new ImageIcon(
					ResourceChooserImpl.class.getResource("/resources/oneoone/designer/container/minus.gif")));

			// One renderer instance serves both trees, so the colour settings apply to both, and
			// the casts require ModuleTreeRenderer to be a DefaultTreeCellRenderer.
			_leftTree.setCellRenderer(_moduleTreeRenderer);
			((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setBackgroundSelectionColor(new Color(0, 158, 197));
			((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setBackgroundNonSelectionColor(new Color(255, 255, 255));
			((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setTextSelectionColor(new Color(255, 255, 255));
			((DefaultTreeCellRenderer) _leftTree.getCellRenderer()).setTextNonSelectionColor(new Color(0, 0, 0));

			_leftTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					AbstractElement node = (AbstractElement) e.getPath().getLastPathComponent();

					// Only leaves with a non-zero element type count as pickable. Selecting a
					// folder or any other node resets the right tree to the placeholder instead of
					// calling the hook.
					if (node.isLeaf() && node.getElementType() != 0) {
						ResourceChooserImpl.this.valueChangedAction(node);
					} else {
						sRscElementChooser.getRtreeModel().setRoot(sEmptyType);
					}
				}
			});

			// Right tree starts with an unnamed module root until a choose method sets one.
			ModuleImpl rightModule = new ModuleImpl("");

			_rightTreeModel = new DefaultTreeModel(rightModule);
			_rightTree = new JTree(_rightTreeModel);
			BasicTreeUI rtreeUI = (BasicTreeUI) _rightTree.getUI();
			rtreeUI.setCollapsedIcon(
					new ImageIcon(ResourceChooserImpl.class.getResource("/resources/oneoone/designer/container/plus.gif")));
			rtreeUI.setExpandedIcon(
					new ImageIcon(ResourceChooserImpl.class.getResource("/resources/oneoone/designer/container/minus.gif")));
			_rightTree.setCellRenderer(_moduleTreeRenderer);
			((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setBackgroundSelectionColor(new Color(0, 158, 197));
			((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setBackgroundNonSelectionColor(new Color(255, 255, 255));
			((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setTextSelectionColor(new Color(255, 255, 255));
			((DefaultTreeCellRenderer) _rightTree.getCellRenderer()).setTextNonSelectionColor(new Color(0, 0, 0));

			_leftLabel = new JLabel();
			_rightLabel = new JLabel();
			comp = left;
			comp.setLayout(new BorderLayout());
			comp.setBounds(START_X, START_Y, 249, TREE_PANEL_H);
			comp.add(_leftLabel, BorderLayout.NORTH);
			comp.add(new JScrollPane(_leftTree), BorderLayout.CENTER);
			panelContentGroup.add(comp);
			prevComp = comp;

			comp = right;
			comp.setLayout(new BorderLayout());
			comp.add(_rightLabel, BorderLayout.NORTH);
			comp.add(new JScrollPane(_rightTree), BorderLayout.CENTER);
			comp.setBounds(START_X + prevComp.getWidth() + VGROUPGAP, prevComp.getY(), prevComp.getWidth(), prevComp.getHeight());
			panelContentGroup.add(right);

			_elementChooserActionListener = new ElementChooserActionListener();
			// Each button's text also serves as its action command, which the listener matches, so
			// relabelling a button means changing the matching string there too.
			getButtonBar().add(_btnRefresh = new JButton("Refresh List"));
			_btnRefresh.addActionListener(_elementChooserActionListener);

			// A close-only dialog offers no OK, so it can only end through cancelAction.
			if (closeOnly) {
				_btnClose = new JButton("Close");
				getButtonBar().add(_btnClose);
				_btnClose.addActionListener(_elementChooserActionListener);
			} else {
				getButtonBar().add(_btnOk = new JButton("OK"));
				_btnOk.addActionListener(_elementChooserActionListener);

				getButtonBar().add(_btnCancel = new JButton("Cancel"));
				_btnCancel.addActionListener(_elementChooserActionListener);
			}
		}

		/**
		 * control button action event
		 */
		class ElementChooserActionListener implements ActionListener {
			public void actionPerformed(ActionEvent ev) {
				if (ev.getActionCommand().equals("Refresh List")) {
					ResourceChooserImpl.this.refreshAction();
				} else if (ev.getActionCommand().equals("OK")) {
					ResourceChooserImpl.this.okAction();
				} else if (ev.getActionCommand().equals("Cancel")) {
					ResourceChooserImpl.this.cancelAction();
				} else if (ev.getActionCommand().equals("Close")) {
					// Close is handled the same as Cancel.
					ResourceChooserImpl.this.cancelAction();
				}
			}
		}
	}

	/*********************************************************************************
	 * user action
	 * 
	 *********************************************************************************/

	public void refreshAction() {
	}

	/**
	 * The base chooser has no selection to confirm, so OK simply cancels.
	 */
	public void okAction() {
		cancelAction();
	}

	/**
	 * Records Cancel as the result and hides the dialog; choose reads that option after show.
	 */
	public void cancelAction() {
		sRscElementChooser.setOption(IOIDialog.CANCEL_OPTION);
		sRscElementChooser.setVisible(false);
	}

	public void valueChangedAction(AbstractElement node) {
	}

	public IOISchema choose() throws Exception {
		return null;
	}

	public IOISchema choose(IOISchema defaultSchema) throws Exception {
		return null;
	}

	public IOISchema choose(String defaultSchema) throws Exception {
		return null;
	}

	public String getExtension() {
		return sExtension;
	}

	/**
	 * Drops the cached left tree so the next choose or browse reloads it from the repository.
	 */
	public void reset() {
		if (sLeftNode != null) {
			sLeftNode = null;
		}
	}
}
