/*
 * Redirects JAXB context creation from model interface packages to their impl packages. The
 * class-array method swaps each package's ObjectFactory for the one in the sibling impl package,
 * loaded through the same class loader. The context-path method turns each colon-separated package
 * into its ObjectFactory class and hands the array to the first method.
 */
package com.quavotia.oneoone.document.model.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Named by com/quavotia/oneoone/document/model/jaxb.properties. A context asked for the model
 * interface package is built from this impl package's ObjectFactory, which knows the Impl classes.
 */
public class JAXBContextFactory {
	private final static String DOT_OBJECT_FACTORY = ".ObjectFactory";
	private final static String IMPL_DOT_OBJECT_FACTORY = ".impl.ObjectFactory";

	public static JAXBContext createContext(Class[] classes, Map properties) throws JAXBException {
		Class[] r = new Class[classes.length];
		boolean modified = false;
		for (int i = 0; i < r.length; i++) {
			Class c = classes[i];
			String name = c.getName();
			// Classes not ending in .ObjectFactory, and impl factories, pass through unchanged;
			// com.quavotia.oneoone.document.model.ObjectFactory loses its last 14 characters and
			// becomes com.quavotia.oneoone.document.model.impl.ObjectFactory.
			if (name.endsWith(DOT_OBJECT_FACTORY) && !name.endsWith(IMPL_DOT_OBJECT_FACTORY)) {
				name = name.substring(0, name.length() - DOT_OBJECT_FACTORY.length()) + IMPL_DOT_OBJECT_FACTORY;
				try {
					ClassLoader loader = c.getClassLoader();
					// A null loader stands for the bootstrap loader, so Class.forName is used
					// then.
					c = (loader == null) ? Class.forName(name) : loader.loadClass(name);
				} catch (ClassNotFoundException e) {
					throw new JAXBException(e);
				}
				modified = true;
			}
			r[i] = c;
		}
		// If no class was swapped, as with an empty context path, this fails instead of building a
		// context from the unchanged classes.
		if (!modified)
			throw new JAXBException("Unable to find a JAXB implementation to delegate");
		return JAXBContext.newInstance(r, properties);
	}

	/**
	 * A path "a.b:c.d" yields a.b.ObjectFactory and c.d.ObjectFactory; one missing class fails the
	 * whole call.
	 */
	public static JAXBContext createContext(String contextPath, ClassLoader classLoader, Map properties) throws JAXBException {
		List<Class> classes = new ArrayList<Class>();
		StringTokenizer tokens = new StringTokenizer(contextPath, ":");
		while (tokens.hasMoreTokens()) {
			try {
				classes.add(classLoader.loadClass(tokens.nextToken() + DOT_OBJECT_FACTORY));
			} catch (ClassNotFoundException e) {
				throw new JAXBException(e);
			}
		}
		return createContext(classes.toArray(new Class[classes.size()]), properties);
	}
}
