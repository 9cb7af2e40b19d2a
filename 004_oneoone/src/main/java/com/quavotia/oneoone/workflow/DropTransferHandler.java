/*
 * Drop handler that accepts any transfer and brings the shared script edit dialog to the front
 * while a drag is over it. On drop it replays a mouse release on the dialog's text pane by calling
 * that pane's ScripterMouseListener directly.
 */
package com.quavotia.oneoone.workflow;

import com.quavotia.oneoone.workflow.designer.ScriptEditDialog;
import com.quavotia.oneoone.workflow.designer.ScripterMouseListener;

import java.awt.event.MouseListener;

import javax.swing.TransferHandler;

public class DropTransferHandler extends TransferHandler {
	private ScriptEditDialog scriptDialog = ScriptEditDialog.getScriptEditDialog();

	public DropTransferHandler() {
	}

	public boolean canImport(TransferSupport info) {
		scriptDialog.toFront();
		return true;
	}

	public boolean importData(TransferSupport info) {
		MouseListener mouselistener = 
			getScripteMouseListner(scriptDialog.textPane.getMouseListeners());
		// The listener gets a null event, so its mouseReleased must not read the event; a
		// ScripterMouseListener must be registered on the text pane for this call to succeed.
		mouselistener.mouseReleased(null);
		return true;
	}

	/**
	 * Returns the first listener of that type in array order, or null when none is present.
	 */
	private MouseListener getScripteMouseListner(MouseListener[] mListener) {
		for (MouseListener listener : mListener) {
			if(listener instanceof ScripterMouseListener) {
				return listener;
			}
		} 
		return null;
	}
}
