/*
 * Top of the descriptor tree for one opened base collection. Keeps the owning IndexImpl so that
 * events raised in the tree reach that index's listeners. Stores the connection data: the database
 * URI, the base, their joined base URI, and the user and password in inherited fields. Resolves
 * slash-separated paths into descendant descriptors and closes its collection on release.
 */
package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.repository.IndexEvent;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class RootCollectionDescriptor
  extends CollectionDescriptor
  implements IRootCollectionDescriptor {
    IndexImpl index;
    String dbUri;
    String base;
    String baseUri;

    public RootCollectionDescriptor(IndexImpl index,
      Collection collection, String dbUri, String base,
      String user, String password) throws IOIException {
    
        // A null parent marks this as the root; getParent also answers null.
        super(collection, null);
        this.index = index;
        this.dbUri = dbUri;
        this.base = base;
        this.baseUri = XMLDBUriUtils.concatUri(dbUri, base);
        // user and password are inherited fields, filled here from the open call.
        this.user = user;
        this.password = password;
    }

    public String getURI() throws IOIException {
        return getBaseURI();
    }

    /**
     * Events raised in the tree use this root as source and go through the index's listener list.
     */
    protected void fireIndexEvent(int type, Object element) {
        index.fireIndexEvent(type, new IndexEvent(this, element));
    }
    
    public String getId() throws IOIException {
        return "";
    }
    
    /**
     * The root's display name is its base URI.
     */
    public String getName() throws IOIException {
        return getURI();
    }

    public String getPath() throws IOIException {
        return "";
    }

    public String getPassword() {
        return password;
    }

    public String getUser() {
        return user;
    }
    
    public ICollectionDescriptor getParent() throws IOIException {
        return null;
    }

    public RootCollectionDescriptor getRoot() {
        return this;
    }

    public String getBase() {
        return base;
    }
    
    public String getBaseURI() {
        return baseUri;
    }

    public String getDbURI() {
        return dbUri;
    }

    /**
     * Joins id and extension with '$', e.g. "report" and "xml" give the child key "report$xml".
     */
    public Object getElement(String id, String extension) throws IOIException {
        String path = id + "$" + extension;
        return getElement(path);
    }

    /**
     * Each segment before a '/' must name a child collection, or NOT_FOUND is thrown; the last
     * segment is looked up directly and may yield null. E.g. "a/b/c" steps into a, then b, then
     * returns b's child "c".
     */
    public Object getElement(String path) throws IOIException {
        Object obj = null;
        CollectionDescriptor node = this;
        
        String remain = path;
        while (true) {
            int idx = remain.indexOf('/');
            String id;
            String query = null;
            if (idx < 0) {
                return node.getChild(remain);
            } else {
                id = remain.substring(0, remain.indexOf('/'));
            }
            obj = node.getChild(id);
            if (obj == null)
                throw new IOIException("NOT_FOUND", "Element at " + path + " not found");
            else if (obj instanceof CollectionDescriptor)
                node = (CollectionDescriptor)obj;
            else
                throw new IOIException("NOT_FOUND", "Element at " + path + " not found");
            remain = remain.substring(idx+1);
        }
    }

    /**
     * Setting collection to null after closing keeps a second release from closing it again; close
     * errors are ignored so the parent cleanup still runs.
     */
    public void release() {
        if (collection != null) {
            try {
                collection.close();
            } catch (XMLDBException xe) {
            }
            collection = null;
        }
        super.release();
    }
}
