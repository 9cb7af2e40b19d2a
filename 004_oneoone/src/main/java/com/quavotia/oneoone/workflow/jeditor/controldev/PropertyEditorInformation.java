package com.quavotia.oneoone.workflow.jeditor.controldev;

import com.quavotia.oneoone.workflow.propertyeditor.BooleanEditor;

import java.beans.PropertyEditor;
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Lists the property editors a generated BeanInfo can name: the PropertyEditor classes of the
 * package com.quavotia.oneoone.workflow.propertyeditor, which the BeanInfo imports. They are found
 * where that package is loaded from, a folder or a jar.
 */
public class PropertyEditorInformation {

	private static Logger logger = LogManager.getLogger(PropertyEditorInformation.class);

	private static final String PACKAGE = BooleanEditor.class.getPackage().getName();

	/**
	 * Simple class names, sorted; an empty array when none can be read.
	 */
	public Object[] getEditorName() {
		TreeSet<String> names = new TreeSet<String>();
		String path = PACKAGE.replace('.', '/');
		try {
			URL url = BooleanEditor.class.getResource("BooleanEditor.class");
			String decoded = URLDecoder.decode(url.getFile(), "UTF-8");
			if ("jar".equals(url.getProtocol())) {
				String jarPath = decoded.substring(decoded.indexOf(':') + 1, decoded.indexOf('!'));
				JarFile jar = new JarFile(jarPath);
				try {
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
						String entry = e.nextElement().getName();
						if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0)
							addEditor(names, entry.substring(path.length() + 1));
					}
				} finally {
					jar.close();
				}
			} else {
				String[] files = new File(decoded).getParentFile().list();
				if (files != null)
					for (int i = 0; i < files.length; i++)
						addEditor(names, files[i]);
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
		return names.toArray();
	}

	private void addEditor(TreeSet<String> names, String fileName) {
		if (!fileName.endsWith(".class") || fileName.indexOf('$') >= 0)
			return;
		String simple = fileName.substring(0, fileName.length() - ".class".length());
		try {
			Class c = Class.forName(PACKAGE + "." + simple, false, BooleanEditor.class.getClassLoader());
			if (PropertyEditor.class.isAssignableFrom(c))
				names.add(simple);
		} catch (Throwable t) {
			// a class that cannot be loaded is not offered
		}
	}
}
