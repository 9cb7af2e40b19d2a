package com.quavotia.oneoone.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Title label of IOIDialog. The effect index picks how the text is drawn: 0 draws it plainly,
 * 1 adds a drop shadow and 2 an engraved (light offset) look.
 */
public class IOILabel extends JLabel {

	private int effectIndex = 0;

	public IOILabel() {
		super();
		setOpaque(true);
	}

	public void setEffectIndex(int effectIndex) {
		this.effectIndex = effectIndex;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (effectIndex == 0 || getText() == null) {
			super.paintComponent(g);
			return;
		}
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(getFont());
		Insets in = getInsets();
		int x = in.left;
		int y = in.top + g.getFontMetrics().getAscent();
		g.setColor(effectIndex == 1 ? Color.gray : Color.white);
		g.drawString(getText(), x + 2, y + 2);
		g.setColor(getForeground());
		g.drawString(getText(), x, y);
	}
}
