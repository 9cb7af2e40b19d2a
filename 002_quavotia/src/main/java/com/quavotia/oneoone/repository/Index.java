/*
 * Contract for a browsable repository index whose elements are untyped Objects. Callers open one
 * root collection per database URI, walk children and parents, and ask each element for its path,
 * name, type and extension. An element can also be turned into a collection or document
 * descriptor, and registered IndexListener objects receive change events.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.model.ContentTypeEnum;

public interface Index {

	/**
	 * Separates path segments, given in both char and String form.
	 */
	public static final char SEPARATOR_CHARACTER = '/';

	public static final String SEPARATOR_STRING = "/";

	public static final String EXTENSION_SEPARATOR = "$";

	public void addListener(IndexListener listener);

	public void removeListener(IndexListener listener);

	/**
	 * Open takes the database URI, collection, user and password, while close takes only the URI,
	 * so roots are addressed by URI as in getRootCollection(String).
	 */
	public void open(String dbUri, String collection, String user,
			String password) throws IOIException;

	public void close(String dbUri) throws IOIException;

	public void refresh(Object element) throws IOIException;

	public Object getRootElement();

	public Object getRootElement(String dbUri) throws IOIException;

	public Object[] getRootElements();

	public String getElementPath(Object element) throws IOIException;

	public String getElementName(Object element) throws IOIException;

	public ContentTypeEnum getElementType(Object element) throws IOIException;

	public String getElementExtension(Object resource) throws IOIException;

	public Object getElement(String path) throws IOIException;

	public Object[] getChildren(Object parent) throws IOIException;

	public Object getParentElement(Object child) throws IOIException;

	public boolean isDocument(Object element);

	public boolean isCollection(Object element);

	public IRootCollectionDescriptor getRootCollection();

	public IRootCollectionDescriptor getRootCollection(String dbUri)
			throws IOIException;

	public IRootCollectionDescriptor[] getRootCollections();

	public IRootCollectionDescriptor getRootCollection(Object element);

	public ICollectionDescriptor getCollection(Object parentCollection)
			throws IOIException;

	public IDocumentDescriptor getDocument(Object resource)
			throws IOIException;

}
