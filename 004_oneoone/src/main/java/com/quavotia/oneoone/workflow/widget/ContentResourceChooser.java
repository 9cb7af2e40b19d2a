/*
 * Lets the user pick a join, screen-map or connection schema: the left tree lists the repository
 * content for the current extension, and picking a leaf looks up its details and shows them in the
 * right tree. The left tree selection calls valueChangedAction, which turns the selected node into
 * a path and calls getDetailInfo. The OK button calls okAction, which turns the right tree's root
 * into sTreeSelectedNodeName. That name becomes the SchemaImpl that a choose overload returns once
 * the dialog closes. setExtension must run before the dialog is built, because its setup reads
 * sExtension.
 */
package com.quavotia.oneoone.workflow.widget;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.AbstractElement;
import com.quavotia.oneoone.document.element.builder.ModulesImpl;
import com.quavotia.oneoone.document.element.builder.SchemaImpl;
import com.quavotia.oneoone.widget.IOIDialog;
import com.quavotia.oneoone.workflow.RepositoryManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Resource chooser for connection, join and screen map contents.
 */
public class ContentResourceChooser extends ResourceChooserImpl {
	private static final String JOIN_EXTENSION = RepositoryManager.JOIN;
	private static final String SCREENMAP_EXTENSION = RepositoryManager.SCREENMAP;

	/**
	 * Static, so the "Details" label text is shared by every instance; only the left label changes
	 * with the extension.
	 */
	private static String mRightLabel = "Details : ";
	/**
	 * Any extension other than join or screen map keeps this connection label.
	 */
	private String mLeftLabel = "Connections : ";
	private AbstractElement mSelectedNode = null;

	/**
	 * The extension is set before the dialog is built, because setup names the left tree's root
	 * from sExtension.
	 */
	public ContentResourceChooser(Window owner, String extension) {
		super.sOwner = owner;
		setExtension(extension);

		if (owner instanceof Frame) {
			super.sRscElementChooser = new ResourceElementChooser((Frame) owner);
		} else if (owner instanceof Dialog) {
			super.sRscElementChooser = new ResourceElementChooser((Dialog) owner);
		}
	}

	public void setExtension(String ext) {
		super.sExtension = ext;
		if (ext.equals(JOIN_EXTENSION)) {
			mLeftLabel = "Join Informations : ";
		} else if (ext.equals(SCREENMAP_EXTENSION)) {
			mLeftLabel = "Screen Map Informations : ";
		}
	}

	public IOISchema choose() throws Exception {

		sRscElementChooser._leftLabel.setText(mLeftLabel);
		sRscElementChooser._rightLabel.setText(mRightLabel);

		// The repository tree is loaded only on the first call and then cached until reset or
		// refreshAction replaces it.
		if (sLeftNode == null) {
			sLeftNode = RepositoryManager.getContentSchema(sExtension);
		}

		sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
		sRscElementChooser.getRtreeModel().setRoot(sEmptyType);

		sRscElementChooser.show();

		// okAction sets sTreeSelectedNodeName to "" when the right tree still shows the
		// placeholder, so an OK with nothing picked returns null just as Cancel does.
		if (sRscElementChooser.getOption() == IOIDialog.OK_OPTION) {
			if (sTreeSelectedNodeName.equals("")) {
				return null;
			} else {
				return new SchemaImpl(sTreeSelectedNodeName);
			}
		}
		return null;
	}

	public IOISchema choose(IOISchema defaultNode) throws Exception {

		// A null default behaves exactly like the no-argument choose.
		if (defaultNode == null)
			return choose();

		sRscElementChooser._leftLabel.setText(mLeftLabel);
		sRscElementChooser._rightLabel.setText(mRightLabel);

		if (sLeftNode == null) {
			sLeftNode = RepositoryManager.getContentSchema(sExtension);
		}
		// If the repository has no content for this extension, the placeholder type becomes the
		// left root.
		if (sLeftNode == null) {
			sLeftNode = (AbstractElement) sEmptyType;
		}

		sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
		sRscElementChooser.getRtreeModel().setRoot(defaultNode);

		sRscElementChooser.show();

		if (sRscElementChooser.getOption() == IOIDialog.OK_OPTION) {
			if (sTreeSelectedNodeName.equals("")) {
				return null;
			} else {
				return new SchemaImpl(sTreeSelectedNodeName);
			}
		}
		// Unlike choose(), a cancelled dialog returns the caller's default rather than null.
		return defaultNode;
	}

	public IOISchema choose(String connectionName) throws Exception {

		if (super.sLeftNode == null) {
			super.sLeftNode = RepositoryManager.getContentSchema(sExtension);
		}

		// The left root is set here so it is in place before the detail lookup, and
		// choose(defaultValue) sets it again.
		super.sRscElementChooser.getLtreeModel().setRoot(sLeftNode);

		try {
			IOISchema defaultValue = getDetailInfo(connectionName);
			return choose(defaultValue);
		} catch (Exception e) {
			logger.error(e);
		}

		return choose();
	}

	private IOISchema getDetailInfo(String name) throws Exception {

		// Any extension that is neither join nor screen map is looked up as a connection.
		if (sExtension.equals(JOIN_EXTENSION)) {
			return RepositoryManager.getJoinDetailInfo(name, sExtension);
		} else if (sExtension.equals(SCREENMAP_EXTENSION)) {
			return RepositoryManager.getScreenMapDetailInfo(name, sExtension);
		} else {
			return RepositoryManager.getConnectionDetailInfo(name, sExtension);
		}
	}

	public void refreshAction() {

		try {
			RepositoryManager.refresh(RepositoryManager.TYPE);

			// The content schema is reloaded after the repository refresh; if none comes back, the
			// left tree gets an empty root named by the repository URI.
			sLeftNode = RepositoryManager.getContentSchema(sExtension);

			if (sLeftNode == null)
				super.sRscElementChooser.getLtreeModel().setRoot(new ModulesImpl(RepositoryManager.mStrURI));
			else
				super.sRscElementChooser.getLtreeModel().setRoot(sLeftNode);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(super.sRscElementChooser, e);
		}

	}

	public void okAction() {
		// A right root whose text is "Empty" means nothing was picked, so an empty name is stored.
		if (super.sRscElementChooser._rightTreeModel.getRoot().toString().equals("Empty")) {
			sTreeSelectedNodeName = "";
		} else {
			sTreeSelectedNodeName = sRscElementChooser._rightTreeModel.getRoot().toString();
		}
		sRscElementChooser.setOption(IOIDialog.OK_OPTION);
		sRscElementChooser.setVisible(false);
	}

	public void valueChangedAction(AbstractElement node) {

		mSelectedNode = node;

		AbstractElement elementNode = null;

		super.sTreeSelectedNodeName = getSelectedPath();

		try {
			elementNode = (AbstractElement) getDetailInfo(super.sTreeSelectedNodeName);

			if (elementNode != null) {
				super.sRscElementChooser.getRtreeModel().setRoot(elementNode);
			} else {
				super.sRscElementChooser.getRtreeModel().setRoot(sEmptyType);
			}
		} catch (Exception ex) {
			// The error dialog appears only while the chooser is on screen, so selection events
			// fired while it is hidden fail silently.
			if (super.sRscElementChooser.isVisible()) {
				logger.error(ex);
				JOptionPane.showMessageDialog(super.sRscElementChooser, ex.getMessage());
			}
			// A failed lookup clears the name and shows the placeholder, so okAction selects
			// nothing.
			super.sRscElementChooser.getRtreeModel().setRoot(sEmptyType);
			sTreeSelectedNodeName = null;
		}
	}

	/**
	 * Builds the lookup name from the selected node's path, minus its first segment, with no
	 * extension appended. For example, a path "/JOINS/dir/x" has its next slash at index 6, so the
	 * name is "dir/x". With no second slash, indexOf gives -1 and the whole path is kept. A root
	 * node, which has no parent, yields "".
	 */
	private String getSelectedPath() {
		String selectedName = "";
		String collectionName = "";

		// With no node selected, the name is taken from the right tree's root text plus the
		// extension.
		if (mSelectedNode == null) {
			selectedName = sRscElementChooser.getRtreeModel().getRoot().toString();
			selectedName += sExtension;
		} else {
			if (mSelectedNode.getParent() != null) {
				selectedName += mSelectedNode.getPathName();
				selectedName = selectedName.substring(selectedName.indexOf('/', 1) + 1);
			}
		}
		return selectedName;
	}
}
