/*
 * Builds a Copy, Paste and Delete context menu for the link panel, sets which items are enabled
 * from the panel's clipboard and selection when it is built, and routes each click to the panel.
 * Copy fills the panel's clipboard with cloned boxes, and Paste hands them back to the panel.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.mapperx.model.Function;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class LinkPanelPopupMenu extends MapperPopupMenu {

	private Matrix _mapper;
	/**
	 * These constants index both ITEMNAMES and _items, so their order must match the names array.
	 */
	public static final int COPY = 0;
	public static final int PASTE = 1;
	public static final int DELETE = 2;
	private String[] ITEMNAMES = null;
	private JMenuItem[] _items = null;

	public LinkPanelPopupMenu(Matrix mapper) {
		_mapper = mapper;
		ITEMNAMES = new String[]{"Copy", "Paste", "Delete"};
		_items = new JMenuItem[ITEMNAMES.length];
		createMenuItems();
		// Items must exist before checkDisabledItems reads _items.
		checkDisabledItems();
	}

	public boolean hasEnabledItem() {
		boolean hasItem = false;
		for (int i = 0; i < ITEMNAMES.length; i++) {
			if (_items[i].isEnabled()) {
				hasItem = true;
			}
		}
		return hasItem;
	}

	private void createMenuItems() {
		for (int i = 0; i < ITEMNAMES.length; i++) {
			this.add(getMenuItem(i));
		}
	}

	private JMenuItem getMenuItem(int index) {
		// Creates each item lazily and registers this menu as its listener.
		if (_items[index] == null) {
			_items[index] = new JMenuItem(ITEMNAMES[index]);
			_items[index].addActionListener(this);
		}
		return _items[index];
	}
	private void checkDisabledItems() {
		// Exactly one of Paste or Copy is disabled here: Paste when the clipboard is empty, Copy
		// when it holds boxes.
		if (_mapper.getLinkPanel().isClipboardEmpty()) {
			_items[PASTE].setEnabled(false);
		} else {
			_items[COPY].setEnabled(false);
		}

		Enumeration enumeration = _mapper.getLinkPanel().getFunctionBoxes();
		// Copy and Delete stay enabled only if some box is selected; the early return keeps the
		// earlier settings.
		if (!enumeration.hasMoreElements()) {
			_items[COPY].setEnabled(false);
			_items[DELETE].setEnabled(false);
		} else {
			while (enumeration.hasMoreElements()) {
				FunctionBox box =
					(FunctionBox) enumeration.nextElement();
				if (box.selected) {
					return;
				}
			}
			_items[COPY].setEnabled(false);
			_items[DELETE].setEnabled(false);
		}

	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == _items[COPY]) {
			copy();
		} else if (obj == _items[PASTE]) {
			_mapper.getLinkPanel().paste();
		} else if (obj == _items[DELETE]) {
			int result = JOptionPane.showConfirmDialog(
				_mapper,
				"Delete Selected Components!",
				"Delete",
				JOptionPane.OK_CANCEL_OPTION);
			// Anything but OK, including closing the dialog, leaves the panel untouched.
			if (result != JOptionPane.OK_OPTION) {
				return;
			}
			_mapper.getLinkPanel().deleteSelected();
			// Clears the clipboard after a delete.
			_mapper.getLinkPanel().clipboardClear();
		}
	}

	public void copy() {

		Enumeration enumeration = _mapper.getLinkPanel().getFunctionBoxes();
		if (!enumeration.hasMoreElements())
			return;

		while (enumeration.hasMoreElements()) {
			FunctionBox funcBox = (FunctionBox) enumeration.nextElement();
			if (!funcBox.selected) {
				continue;
			}
			// The function is cloned, so the copy is a separate object with its own box and the
			// original stays placed.
			Function source = (Function) funcBox.userObject;
			Function func = (Function) source.clone();

			// Place the copy below the input spot, kept inside the panel height
			int linkPanelHeight = (int) _mapper.getLinkPanel().getBounds().getHeight();
			// The copy goes 30 pixels below the input point, capped so boxY + 20 fits the panel:
			// height 400 and input y 380 give 410, then 380.
			int boxY = 30 + (int) funcBox.getInputPoint().getY();
			boxY = (boxY + 20 > linkPanelHeight) ? linkPanelHeight - 20 : boxY;

			FunctionBox box = new FunctionBox(
				new Rectangle(0, boxY, FunctionBox.DEFAULT_WIDTH, FunctionBox.DEFAULT_HEIGHT), func);
			_mapper.getLinkPanel().addClipboard(box);
		}
	}
}
