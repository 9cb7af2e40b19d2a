/*
 * Contract for a single repository document. Its content can be read as a String, as a
 * DocumentType model built with a schema class loader, or as a stream, and written back as a
 * String or a model. Save overloads take an optional target path and a newResource flag, and
 * getResource exposes the org.xmldb Resource.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;

import java.io.InputStream;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

public interface IDocumentDescriptor extends IElementDescriptor {

	public String getContent() throws IOIException;

	public DocumentType getContentAsModel(ClassLoader schema) throws IOIException;

	public InputStream getContentAsStream() throws IOIException;

	public String getExtension() throws IOIException;

	public String getNameWithExtension() throws XMLDBException;

	public Resource getResource();

	public ContentTypeEnum getTypeEnum() throws IOIException;

	public void save() throws IOIException;
	public void save(boolean newResource) throws IOIException;

	public void save(String path) throws IOIException;
	public void save(String path, boolean newResource) throws IOIException;

	public void setContent(DocumentType doctype, ClassLoader schema) throws IOIException;

	public void setContent(String content) throws IOIException;
}
