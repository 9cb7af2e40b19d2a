package com.quavotia.oneoone.framework.resource;

import com.quavotia.util.SequenceGenerator;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The class represents the resource manager. One of the most important roles
 * fulfilled by this manager is to load the resources provided by the resource
 * elements.
 * 
 */
public class ResourceManager {

	/**
	 * The root node of the Resources.
	 */
	protected static Resource	root							= null;

	/**
	 * Generator of unique resource sequence numbers.
	 */
	protected static SequenceGenerator	sequenceGenerator	= new SequenceGenerator(
																	0);

	/**
	 * Gets the root of the all resources.
	 * 
	 * @return the root resource element.
	 */
	public static Resource getRoot() {
		return root;
	}

	/**
	 * Sets the root of the resource tree.
	 * 
	 * @param newRoot
	 */
	public static void setRoot(Resource newRoot) {
		root = newRoot;
	}

	/**
	 * Registration hook for a resource; currently does nothing.
	 * 
	 * @param resourceURL
	 *            the resource URL string.
	 * @param resource
	 *            the resource instance.
	 */
	public static void register(String resourceURL, Resource resource) {
	}

	/**
	 * Get unique resource sequence
	 * 
	 * @return unique resource sequence.
	 */
	public static long getUniqueResourceSequence() {
		// Drawn from one static generator that starts from 0, shared by all callers.
		return sequenceGenerator.newSequence();
	}

	/**
	 * Loads the resources in the inputSteream
	 * 
	 * @param is
	 *            the input stream
	 * @param rc
	 *            the persistent resource implementation.
	 * 
	 * @exception PersistenceException
	 *                occurs from loading the resources.
	 */
	public static void load(InputStream is, PersistentResource rc)
			throws PersistenceException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			rc.load(builder.parse(is).getDocumentElement());
		} catch (Exception ex) {
			// Every failure, from factory setup through parsing to rc.load, is wrapped in
			// PersistenceException.
			throw new PersistenceException(ex);
		}
	}

	/**
	 * Gets the resource according to a path. For example:
	 * ResourceManager.getResource("Host/host1/Process/client1");
	 * 
	 * @param path
	 *            the string of the path
	 * 
	 * @return the resource element associated with this path. return null if no
	 *         element matches the path.
	 */
	public static Resource getResource(String path) {
		// With no root every path yields null, including "/".
		if (root == null)
			return null;
		String tmp = path;
		// "/" is the root itself. One trailing slash and one leading slash are dropped, e.g.
		// "/Host/h1/" becomes "Host/h1". An empty path throws StringIndexOutOfBoundsException.
		if (tmp.equals("/"))
			return root;
		if (tmp.endsWith("/"))
			tmp = tmp.substring(0, tmp.length() - 1);
		if (path.charAt(0) == '/')
			return root.getResource(tmp.substring(1));
		else
			return root.getResource(tmp);
	}

	/**
	 * Gets the resource element according to a path. For example:
	 * ResourceManager.getResourceElement("Host/host1/Process/client1");
	 * 
	 * @param path
	 *            the string of the path
	 * 
	 * @return the resource element associated with this path. return null if no
	 *         element matches the path.
	 */
	public static ResourceElement getResourceElement(String path) {
		// Applies the same path rules as getResource, but delegates to getResourceElement on the
		// root.
		if (root == null)
			return null;
		String tmp = path;
		if (tmp.equals("/"))
			return root;
		if (tmp.endsWith("/"))
			tmp = tmp.substring(0, tmp.length() - 1);
		if (path.charAt(0) == '/')
			return root.getResourceElement(tmp.substring(1));
		else
			return root.getResourceElement(tmp);
	}

}
