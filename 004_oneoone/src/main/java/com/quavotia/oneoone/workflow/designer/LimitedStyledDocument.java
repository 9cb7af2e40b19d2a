package com.quavotia.oneoone.workflow.designer;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * Styled document of the script editor that holds at most maxCharacters characters. An insert
 * that would go past the limit is refused with a beep and leaves the text unchanged.
 */
public class LimitedStyledDocument extends DefaultStyledDocument {

	private int maxCharacters;

	public LimitedStyledDocument(int maxChars) {
		maxCharacters = maxChars;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		if ((getLength() + str.length()) <= maxCharacters)
			super.insertString(offs, str, a);
		else
			Toolkit.getDefaultToolkit().beep();
	}
}
