package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.framework.Framework;
import com.quavotia.oneoone.framework.resource.ResourceSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens the Designer frame once per test JVM the way DesignerService does past its licence check
 * (Framework "modeler", root resource, design panel, tool box), and drives it with mouse events.
 */
class DesignerFixture {

	static {
		// MouseEvent's class initialisation takes the AWT lock: done here, before any window
		// exists, it cannot deadlock with the toolkit thread's first crossing event.
		new MouseEvent(new java.awt.Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	private static boolean opened;

	static DesignPanel open() throws Exception {
		if (!opened) {
			Framework fw = new Framework("modeler");
			fw.launch();
			edt(() -> {
				Designer d = Designer.getDesigner();
				d.setRootResource(new ResourceSupport("FlowControls", "FlowControls", "FlowControls"));
				d.setDesignPanel();
			});
			opened = true;
		}
		edt(() -> {
			Designer.getDesigner().setVisible(true);
			ToolBoxDialog.getToolBox().setVisible(true);
		});
		return DesignPanel.getDesignPanel();
	}

	static void close() throws Exception {
		edt(() -> {
			ScriptEditDialog.getScriptEditDialog().setVisible(false);
			PropertyBoxDialog.getPropertyBoxDialog().setVisible(false);
			ToolBoxDialog.getToolBox().setVisible(false);
			Designer.getDesigner().setVisible(false);
		});
	}

	/** Puts a Sample flow box from the tool box onto the canvas, centred on (x, y). */
	static BeanShape addSample(int x, int y) throws Exception {
		edt(() -> sampleButton().doClick());
		press(x, y, MouseEvent.BUTTON1);
		release(x, y);
		return ((BeanInformation) DesignPanel.getDesignPanel().loadedBeans.lastElement()).getBeanShape();
	}

	/** The tool box button of the Sample flow box. */
	static AbstractButton sampleButton() {
		for (Component c : ToolBoxDialog.getToolBox().getControlPanel().getComponents())
			if ("com.quavotia.sample.Sample".equals(c.getName()))
				return (AbstractButton) c;
		return null;
	}

	static Point2D lead(BeanShape bs, boolean inbound) {
		for (Object o : bs.getLeadInformation())
			for (LeadShape l : (LeadShape[]) o)
				if (l != null && l.isInbound() == inbound)
					return new Point2D.Double(l.getEllipse().getCenterX(), l.getEllipse().getCenterY());
		return null;
	}

	static void connect(BeanShape from, BeanShape to) throws Exception {
		Point2D out = lead(from, false);
		Point2D in = lead(to, true);
		drag((int) out.getX(), (int) out.getY(), (int) in.getX(), (int) in.getY());
	}

	static void press(int x, int y, int button) throws Exception {
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mask, button);
	}

	static void release(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1);
	}

	static void drag(int x, int y, int x2, int y2) throws Exception {
		press(x, y, MouseEvent.BUTTON1);
		for (int i = 1; i <= 5; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		release(x2, y2);
	}

	private static void mouse(int id, int x, int y, int mods, int button) throws Exception {
		final DesignPanel dp = DesignPanel.getDesignPanel();
		edt(() -> dp.dispatchEvent(new MouseEvent(dp, id, System.currentTimeMillis(), mods, x, y, 1, button == MouseEvent.BUTTON3, button)));
	}

	/** The first showing window of the class, waiting up to 10 s for it. */
	static <T> T window(Class<T> cls) throws Exception {
		for (int i = 0; i < 100; i++) {
			final Object[] found = new Object[1];
			edt(() -> {
				for (Window w : Window.getWindows())
					if (found[0] == null && cls.isInstance(w) && w.isShowing())
						found[0] = w;
			});
			if (found[0] != null)
				return cls.cast(found[0]);
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Waits up to 10 s for a message or confirm dialog, answers it with value and returns its
	 * message.
	 */
	static String answer(Object value) throws Exception {
		for (int i = 0; i < 100; i++) {
			final String[] msg = new String[1];
			edt(() -> {
				for (Window w : Window.getWindows())
					if (msg[0] == null && w instanceof JDialog && w.isShowing()) {
						JOptionPane p = optionPane((JDialog) w);
						if (p != null) {
							msg[0] = String.valueOf(p.getMessage());
							p.setValue(value);
						}
					}
			});
			if (msg[0] != null)
				return msg[0];
			Thread.sleep(100);
		}
		return null;
	}

	private static JOptionPane optionPane(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane)
				return (JOptionPane) k;
			if (k instanceof Container) {
				JOptionPane p = optionPane((Container) k);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	interface Step {
		void run() throws Exception;
	}

	static void edt(Step step) throws Exception {
		final Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof Exception)
			throw (Exception) failure[0];
		if (failure[0] instanceof Error)
			throw (Error) failure[0];
	}
}
