/*
 * Shows the mapper's link panel in a viewport and scrolls it vertically in fixed steps from the up
 * and down arrow buttons. The constructor derives the step size, installs the view and listeners,
 * then calls movePanel(0) to set the starting button states. Every change of view position re-runs
 * enableButtons, so an arrow is disabled once it cannot move any further.
 */
package com.quavotia.oneoone.mapperx.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Scroller extends JViewport {
	public int vert, horz;
	private Matrix _mapper;

	public Scroller(Matrix mapper) {
		_mapper = mapper;
		// Both step sizes are read from the link panel's preferred size before the setPreferredSize
		// call below overwrites it with 30 by 1000.
		vert = _mapper.getLinkPanel().getPreferredSize().width / 5;
		horz = _mapper.getLinkPanel().getPreferredSize().height / 5;
		setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		_mapper.getLinkPanel().setPreferredSize(new Dimension(30, 1000));

		setView(_mapper.getLinkPanel());
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				enableButtons(getViewPosition());
			}
		});

		ActionListener lst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				movePanel(-5);
			}
		};
		_mapper.getBtnArrowUp().addActionListener(lst);

		lst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				movePanel(5);
			}
		};
		_mapper.getBtnArrowDown().addActionListener(lst);

		setVisible(true);
		movePanel(0);
	}

	protected void movePanel(int ymove) {
		Point pt = getViewPosition();
		// A button press passes five steps, so with vert at 20 the view moves 100 pixels.
		pt.y += (vert * ymove);
		pt.y = Math.max(0, pt.y);
		pt.y = Math.min(getMaxYExtent(), pt.y);
		setViewPosition(pt);
		enableButtons(pt);
	}

	protected void enableButtons(Point pt) {
		if (pt.y == 0) {
			enableComponent(_mapper.getBtnArrowUp(), false);
		} else {
			enableComponent(_mapper.getBtnArrowUp(), true);
		}

		if (pt.y >= getMaxYExtent()) {
			enableComponent(_mapper.getBtnArrowDown(), false);
		} else {
			enableComponent(_mapper.getBtnArrowDown(), true);
		}
	}

	protected void enableComponent(JComponent c, boolean b) {
		// Skips setEnabled when the button is already in the wanted state.
		if (c.isEnabled() != b)
			c.setEnabled(b);
	}

	protected int getMaxYExtent() {
		// Largest useful y offset: a 1000-pixel view in a 300-pixel viewport gives 700.
		return getView().getHeight() - getHeight();
	}
}
