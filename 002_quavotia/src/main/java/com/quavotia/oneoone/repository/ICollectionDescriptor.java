/*
 * Contract for a collection node in an XML:DB repository tree. It exposes the underlying org.xmldb
 * Collection, its user and password, its child collections and documents, and ways to create or
 * remove them. Document creation comes in two shapes: one driven by a content type, parent path
 * and schema class loader, the other by a name and extension with optional initial content. Each
 * shape is also offered as an AndStore variant.
 */
package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.model.ContentTypeEnum;

import org.xmldb.api.base.Collection;

public interface ICollectionDescriptor extends IElementDescriptor {

    /**
     * Reports its outcome as a boolean and declares no exception, unlike the create and remove
     * methods.
     */
    abstract public boolean addDocumentResource(IDocumentDescriptor document);

    abstract public ICollectionDescriptor createCollection(String name)
            throws IOIException;

    abstract public IDocumentDescriptor createDocumentResource(
            ContentTypeEnum typeEnum, String name, String parentPath,
            ClassLoader schema) throws IOIException;

    abstract public IDocumentDescriptor createDocumentResource(String name,
            String extension) throws IOIException;

    abstract public IDocumentDescriptor createDocumentResource(String name,
            String extension, String content) throws IOIException;

    abstract public IDocumentDescriptor createDocumentResourceAndStore(
            ContentTypeEnum typeEnum, String name, String parentPath,
            ClassLoader schema) throws IOIException;

    abstract public IDocumentDescriptor createDocumentResourceAndStore(
            String name, String extension) throws IOIException;

    abstract public IDocumentDescriptor createDocumentResourceAndStore(
            String name, String extension, String content) throws IOIException;

    abstract public Collection getCollection();

    abstract public IDocumentDescriptor[] getDocumentResources()
            throws IOIException;

    abstract public boolean getOpened();

    abstract public String getPassword();

    abstract public ICollectionDescriptor[] getSubCollections()
            throws IOIException;

    abstract public int getSubItemCount();

    abstract public String getUser();

    abstract public boolean removeCollection(ICollectionDescriptor coll)
            throws IOIException;

    abstract public boolean removeDocumentResource(IDocumentDescriptor resource)
            throws IOIException;

    /**
     * Pairs with getOpened; neither declares an exception.
     */
    abstract public void setOpened(boolean opened);
}
