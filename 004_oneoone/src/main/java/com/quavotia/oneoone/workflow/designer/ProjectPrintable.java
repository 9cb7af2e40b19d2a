/*
 * Prints a component as a single page image. print renders the component into an offscreen bitmap,
 * scales it to the imageable area less 40 units on each axis, and draws it at the imageable
 * origin. Any page index above 0 returns NO_SUCH_PAGE.
 */
package com.quavotia.oneoone.workflow.designer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

public class ProjectPrintable implements Printable {

	private Component mComponent;
	private BufferedImage mImage; 
		
	public ProjectPrintable( Component c ) {

		mComponent = c;

	}

	public int print( Graphics g, PageFormat pageFormat, int pageIndex ) {

		if( pageIndex > 0 )
		{
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D)g;
		g2.translate( pageFormat.getImageableX(), pageFormat.getImageableY() );

		// Example: an imageable area of 468 by 648 gives a 428 by 608 image; width and height are
		// scaled separately, so the aspect ratio is not kept.
		createOffscreenImage( (int)pageFormat.getImageableWidth()-40, (int)pageFormat.getImageableHeight()-40 );
		
		g2.drawImage(mImage, 0, 0, null);
				
		return Printable.PAGE_EXISTS;
	}

	private void createOffscreenImage( int newW, int newH )
	{
		Dimension d = mComponent.getSize();
		int w = d.width;
		int h = d.height;

		BufferedImage tImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D tg2 = tImage.createGraphics();
		mComponent.paint( tg2 );
		// Draws a frame 6 pixels in from each edge; the subimage then trims 5 pixels per side,
		// leaving the frame 1 pixel inside. Example: an 800 by 600 component gives a 788 by 588
		// rectangle at (6,6) and a 790 by 590 crop at (5,5).
		tg2.drawRect( 6, 6, w-12, h-12 );
		
		tImage = tImage.getSubimage( 5, 5, w-10, h-10 );
		Image image = tImage.getScaledInstance( newW, newH, 0);

		// The scaled Image is copied into a BufferedImage of the target size, and print draws that
		// copy.
		mImage = new BufferedImage( newW, newH, BufferedImage.TYPE_INT_RGB );
		Graphics2D g2 = mImage.createGraphics();
		
		g2.drawImage(image, 0, 0, null);
	}

	/**
	 * Returns the previous setting, or false for a non-Swing component, so restoreDoubleBuffering
	 * can put it back.
	 */
	private boolean disableDoubleBuffering( Component c ) {

		if (!(c instanceof JComponent)) return false;
		JComponent jc = (JComponent) c;
		boolean wasBuffered = jc.isDoubleBuffered();
		jc.setDoubleBuffered(false);
		
		return wasBuffered;
	}

	private void restoreDoubleBuffering( Component c, boolean wasBuffered ) {

		if( c instanceof JComponent )
			((JComponent)c).setDoubleBuffered( wasBuffered );
	}
	
}
