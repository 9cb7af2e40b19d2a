package com.quavotia.oneoone.workflow.designer;

import com.quavotia.oneoone.IOIEnvironment;
import com.quavotia.oneoone.framework.loader.ClassFileLoader;
import com.quavotia.oneoone.framework.loader.SimpleClassLoader;
import com.quavotia.oneoone.workflow.serialize.InstantiateBean;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * One part of the tool box: a button for each bean of the bean jars of one kind, the jars in the
 * beans path folder of that name ("bridges" or "flowboxes"). A bean jar names its beans in its
 * manifest ("Name: a.b.Box.class" with "Java-Bean: True", as the Control Wizard writes it). The
 * jars are added to the loader that instantiates the project beans. Clicking a button puts a new
 * instance of the bean into insert mode on the DesignPanel; the next click there places it.
 */
public class ToolBoxPanel {

	private static Logger logger = LogManager.getLogger(ToolBoxPanel.class);

	private Designer designer;

	private JPanel panel;

	private String kind;

	private ButtonGroup group = new ButtonGroup();

	public ToolBoxPanel(Designer designer, JPanel panel, String kind) {
		this.designer = designer;
		this.panel = panel;
		this.kind = kind;
		loadBeans();
	}

	private void loadBeans() {
		File dir = new File(IOIEnvironment.getSystemPath(IOIEnvironment.PATH_BEANS) + File.separator + kind);
		try {
			ClassFileLoader.getClassFileLoader().loadFromDir(dir.getPath());
		} catch (Exception e) {
			logger.error("cannot load the jars of " + dir, e);
			return;
		}
		File[] jars = dir.listFiles();
		if (jars == null)
			return;
		TreeSet<String> beans = new TreeSet<String>();
		for (int i = 0; i < jars.length; i++) {
			if (jars[i].getName().toLowerCase().endsWith(".jar"))
				beans.addAll(beanNames(jars[i]));
		}
		for (Iterator<String> it = beans.iterator(); it.hasNext();) {
			addBean(it.next());
		}
		panel.revalidate();
	}

	/**
	 * The class names of the manifest sections marked "Java-Bean: True".
	 */
	private TreeSet<String> beanNames(File jar) {
		TreeSet<String> names = new TreeSet<String>();
		JarFile jf = null;
		try {
			jf = new JarFile(jar);
			Manifest mf = jf.getManifest();
			if (mf == null)
				return names;
			// A manifest file written without a blank line before "Name:" (as the Control
			// Wizard's is) lands in the main section.
			Attributes main = mf.getMainAttributes();
			if (main.getValue("Name") != null)
				addBeanName(names, main.getValue("Name"), main);
			for (Map.Entry<String, Attributes> e : mf.getEntries().entrySet()) {
				addBeanName(names, e.getKey(), e.getValue());
			}
		} catch (Exception e) {
			logger.error("cannot read the manifest of " + jar, e);
		} finally {
			if (jf != null)
				try {
					jf.close();
				} catch (Exception e) {
				}
		}
		return names;
	}

	private void addBeanName(TreeSet<String> names, String entry, Attributes attrs) {
		if (!"true".equalsIgnoreCase(attrs.getValue("Java-Bean")))
			return;
		String name = entry.trim();
		if (name.endsWith(".class"))
			name = name.substring(0, name.length() - ".class".length());
		names.add(name.replace('/', '.'));
	}

	private void addBean(final String className) {
		final Class<?> beanClass;
		final BeanInfo beanInfo;
		try {
			beanClass = Class.forName(className, true, SimpleClassLoader.ourLoader);
			beanInfo = Introspector.getBeanInfo(beanClass);
		} catch (Throwable t) {
			logger.error("cannot load the bean " + className, t);
			return;
		}
		final JToggleButton button = new JToggleButton();
		Image small = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
		if (small != null)
			button.setIcon(designer.getSmallImageIcon(beanClass, beanInfo));
		else
			button.setText(beanClass.getSimpleName());
		String name = beanInfo.getBeanDescriptor() == null ? beanClass.getSimpleName()
				: beanInfo.getBeanDescriptor().getDisplayName();
		button.setToolTipText(name);
		button.setName(className);
		button.setPreferredSize(new Dimension(30, 30));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!button.isSelected()) {
					DesignPanel.getDesignPanel().setInsertingBean(false);
					clearSelection();
					return;
				}
				insertBean(beanClass, beanInfo);
			}
		});
		group.add(button);
		panel.add(button);
	}

	private void insertBean(Class<?> beanClass, BeanInfo beanInfo) {
		Object bean = InstantiateBean.getInstance(beanClass.getName());
		if (bean == null) {
			clearSelection();
			return;
		}
		ImageIcon image = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32) != null
				? designer.getBigImageIcon(beanClass, beanInfo) : new ImageIcon();
		BeanInformation bi = new BeanInformation(bean, beanInfo, image, 0, 0);
		DesignPanel panelToDrawOn = DesignPanel.getDesignPanel();
		panelToDrawOn.setToolBoxPanel(this);
		panelToDrawOn.setInsertingBeanInformation(bi);
		Cursor cross = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		panelToDrawOn.setCursor(cross);
		panel.setCursor(cross);
		designer.getStatusMsgLabel().setText("Click on the design panel to place " + beanClass.getSimpleName());
	}

	/**
	 * Releases the pressed button once the bean is placed.
	 */
	public void clearSelection() {
		group.clearSelection();
	}
}
