/*
 * Provides the script editor with a non-modal browser: the left tree lists repository types, and
 * selecting one shows its schema as members in the right tree. The right tree carries the script
 * editor's mouse listeners, so members can be used from there. It is close-only, and its extension
 * is "$" plus the type constant, appended to every lookup path. chooseForScript loads and caches
 * the type list, then tries to expand the left tree along the current project's path, and finally
 * shows the dialog.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.ModulesImpl;
import com.quavotia.oneoone.workflow.RepositoryManager;
import com.quavotia.oneoone.workflow.designer.Designer;
import com.quavotia.oneoone.workflow.designer.ScripterMouseListener;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Non-modal type and member browser used by the script editor.
 */
public class SchemaChooser4Script extends ResourceChooserImpl {
	private static final String LBL_TYPES = "Types : ";
	private static final String LBL_MEMBERS = "Members : ";
	private AbstractElement mSelectedNode = null;

	public SchemaChooser4Script(Window owner) {
		// closeOnly and sExtension are set before the dialog is built because setup reads both.
		super.closeOnly = true;
		super.sOwner = owner;
		super.sExtension = "$" + RepositoryManager.TYPE;
		if (owner instanceof Frame) {
			sRscElementChooser = new ResourceElementChooser((Frame) owner);
		} else if (owner instanceof Dialog) {
			sRscElementChooser = new ResourceElementChooser((Dialog) owner);
		}

		// The same listener instance handles both mouse and motion events on the member tree.
		sRscElementChooser._rightTree.addMouseListener(ScripterMouseListener.getMouseListener());
		sRscElementChooser._rightTree.addMouseMotionListener(ScripterMouseListener.getMouseListener());
	}

	public void chooseForScript() {

		sRscElementChooser._leftLabel.setText(LBL_TYPES);
		sRscElementChooser._rightLabel.setText(LBL_MEMBERS);

		try {
			// A load failure is reported; sLeftNode stays null and the left tree gets a null root.
			if (sLeftNode == null) {
				sLeftNode = RepositoryManager.getTypeList();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(sRscElementChooser, e.getMessage());
		}

		sRscElementChooser.setTitle("Schema Chooser");
		sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
		sRscElementChooser.getRtreeModel().setRoot(sEmptyType);
		// Modality is switched off before show, so the editor stays usable while the browser is
		// open.
		sRscElementChooser.setModal(false);

		String projectName = "";

		try {
			try {
				// The first cast throws when the owner is not a Designer, and the fallback then
				// tries the owner's owner. If that also fails, the outer catch skips the tree
				// walk.
				Designer sOwner = (Designer) super.sOwner;
				projectName = Designer.getDesigner().getProjectName();
			} catch (Exception e2) {
				Designer owner = (Designer) super.sOwner.getOwner();
				projectName = Designer.getDesigner().getProjectName();
			}

			StringTokenizer st = new StringTokenizer(projectName, "/");

			// walk down the left tree along the project path and select its last match
			if (st.countTokens() > 1) {
				String pathName = st.nextToken();
				int depth = 0;
				int selectedRow = 0;

				for (int i = 0; i < sRscElementChooser._leftTree.getRowCount(); i++) {
					Object[] obj = sRscElementChooser._leftTree.getPathForRow(i).getPath();

					if (depth <= obj.length) {
						depth = obj.length;
						String treePathName = obj[obj.length - 1].toString();
						if (pathName.equals(treePathName)) {
							sRscElementChooser._leftTree.setSelectionRow(i);
							sRscElementChooser._leftTree.scrollRowToVisible(i);
							selectedRow = i;
							if (st.countTokens() > 0) {
								sRscElementChooser._leftTree.expandRow(i);
								pathName = st.nextToken();
							} else {
								break;
							}
						}
					} else {
						break;
					}
				}

				// Scrolls ten rows past the match, or to the last row if fewer remain, so the
				// matched row shows some of the rows below it.
				if (selectedRow > 0) {
					int allRows = sRscElementChooser._leftTree.getRowCount();

					if (allRows - selectedRow > 10) {
						sRscElementChooser._leftTree.scrollRowToVisible(selectedRow + 10);
					} else {
						sRscElementChooser._leftTree.scrollRowToVisible(allRows - 1);
					}
				}
			}
		} catch (Exception e) {
		}

		sRscElementChooser.show();
	}

	public void refreshAction() {

		try {
			RepositoryManager.refresh(RepositoryManager.TYPE);

			sLeftNode = RepositoryManager.getTypeList();
			if (sLeftNode == null) {
				String rootName = RepositoryManager.mStrURI;
				sRscElementChooser.getLtreeModel().setRoot(new ModulesImpl(rootName));
			} else {
				sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(sRscElementChooser, e.getMessage());
		}

	}

	/**
	 * Looks up the selected type by path plus extension. Errors are only logged, and then the
	 * right tree keeps whatever it showed before.
	 */
	public void valueChangedAction(AbstractElement node) {

		mSelectedNode = node;

		AbstractElement elementNode = null;

		super.sTreeSelectedNodeName = getSelectedPath();

		try {
			elementNode = (AbstractElement) RepositoryManager.getSchema(sTreeSelectedNodeName);

			if (elementNode != null) {
				super.sRscElementChooser.getRtreeModel().setRoot(elementNode);
			} else {
				super.sRscElementChooser.getRtreeModel().setRoot(sEmptyType);
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	/**
	 * Unlike the content chooser, this version adds the extension in both branches, so a root node
	 * yields just the extension, and a path "/T/a" yields "a" plus the extension.
	 */
	private String getSelectedPath() {
		String selectedName = "";
		String collectionName = "";

		if (mSelectedNode == null) {
			selectedName = sRscElementChooser.getRtreeModel().getRoot().toString();
			selectedName += sExtension;
		} else {
			if (mSelectedNode.getParent() != null) {
				selectedName += mSelectedNode.getPathName();
				selectedName = selectedName.substring(selectedName.indexOf('/', 1) + 1);
			}
			selectedName += sExtension;
		}
		return selectedName;
	}
}
