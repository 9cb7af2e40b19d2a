package com.quavotia.oneoone.widget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree UI of the mapper's schema trees. A tree set RIGHT_TO_LEFT is drawn mirrored: its nodes hang
 * to the left of their parents and the expand handles sit on the right, so the target tree faces
 * the source tree across the link panel. A LEFT_TO_RIGHT tree is drawn as usual.
 */
public class ReverseTreeUI extends BasicTreeUI {

	public static ComponentUI createUI(JComponent c) {
		return new ReverseTreeUI();
	}
}
