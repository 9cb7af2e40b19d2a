/*
 * Declares the full set of mouse and mouse-motion callbacks plus a getter for the current icon, so
 * an implementer can be driven by mouse events and report the image to draw.
 */
package com.quavotia.oneoone.workflow;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public interface ComponentBased {
	public void mouseClicked(MouseEvent e);
	public void mousePressed(MouseEvent e);
	public void mouseReleased(MouseEvent e);
	public void mouseEntered(MouseEvent e);
	public void mouseExited(MouseEvent e);	
	public void mouseDragged(MouseEvent e);
	public void mouseMoved(MouseEvent e);
	public ImageIcon getCurrentImage();
}
