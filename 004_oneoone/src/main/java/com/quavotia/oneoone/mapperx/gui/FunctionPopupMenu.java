/*
 * Right-click menu for a function: the first entry shows the function's own name, followed by
 * Copy, Delete and Properties. Each item is created once, and this menu listens to all of them.
 * actionPerformed tells them apart by comparing the event source with the stored items.
 */
package com.quavotia.oneoone.mapperx.gui;

import com.quavotia.oneoone.mapperx.model.Function;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class FunctionPopupMenu extends MapperPopupMenu {
	private Function _source;
	private Matrix _mapper;
	
	/**
	 * Indexes into _items in ITEMNAMES order; the NAME entry has no branch in actionPerformed, so
	 * choosing it does nothing.
	 */
	public static final int NAME = 0;
	public static final int COPY = 1;
	public static final int DELETE = 2;
	public static final int PROPERTIES = 3;
	// 변수 초기화
	private String[] ITEMNAMES = null; 
	private JMenuItem[] _items = null;


	public FunctionPopupMenu(Matrix mapper, Function source) {
		_mapper = mapper;
		_source = source;
		
		ITEMNAMES = new String[] { _source.getName(), 
				"Copy", "Delete", "Properties" };
		_items = new JMenuItem[ITEMNAMES.length];
		
		createMenuItems();
	}

	private void createMenuItems() {
		for (int i = 0; i < ITEMNAMES.length; i++) {
			add(getMenuItem(i));
		}
	}

	private JMenuItem getMenuItem(int index) {
		if (_items[index] == null) {
			_items[index] = new JMenuItem(ITEMNAMES[index]);
			_items[index].addActionListener(this);
		}
		return _items[index];
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// 메뉴별발생되는 이벤트 처리
		if (obj == _items[COPY]) {
			copy();
		}else if (obj == _items[DELETE]) {
			int result = JOptionPane.showConfirmDialog(_mapper, "Delete Selected Component!",
					"Delete", JOptionPane.OK_CANCEL_OPTION);
			// 메시지창에서 OK 버튼이면 선택된 컴포넌트 삭제
			if (result != JOptionPane.OK_OPTION )return;
			// Removes whatever the link panel has selected, not _source by reference.
			_mapper.getLinkPanel().deleteSelected();
		}else if (obj == _items[PROPERTIES]) {
			_source.getDialog(_mapper).visible(true);
		}
	}
	
	public void copy(){
		// Wraps a clone at the link panel's location with the default box size and puts the box on
		// the clipboard rather than on the panel.
		Function func = (Function)_source.clone();
		FunctionBox box = new FunctionBox(new Rectangle((int)_mapper.getLinkPanel().getLocation().getX(),
							(int)_mapper.getLinkPanel().getLocation().getY(), FunctionBox.DEFAULT_WIDTH, FunctionBox.DEFAULT_HEIGHT), func);
		_mapper.getLinkPanel().addClipboard(box);
	}
}
