/*
 * Keeps the set of open root collections of an XML:DB database and answers tree queries about the
 * descriptor objects inside them, telling registered listeners when elements are inserted or
 * changed. open connects through DatabaseManager, wraps the base collection in a
 * RootCollectionDescriptor, rebuilds it, adds it to rootElements and fires an insert event; close
 * releases a root and drops it from the list. URI lookups pick the first open root whose base URI
 * prefixes the URI and then walk the rest of the path through that root. Most Object-typed
 * accessors dispatch on whether the argument is a CollectionDescriptor or a DocumentDescriptor.
 */
package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IElementDescriptor;
import com.quavotia.oneoone.repository.IRootCollectionDescriptor;
import com.quavotia.oneoone.repository.Index;
import com.quavotia.oneoone.repository.IndexEvent;
import com.quavotia.oneoone.repository.IndexListener;

import java.util.Vector;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class IndexImpl implements Index {
    /**
     * Shared empty results returned when no root is open, so callers get an array rather than
     * null.
     */
    private static final Object[] EMPTY_OBJECT = new Object[0];
    private static final RootCollectionDescriptor[] EMPTY_ROOT = new RootCollectionDescriptor[0];
    
    /**
     * Holds IndexListener instances; every access synchronizes on this Vector itself.
     */
    Vector listeners;
    /**
     * Holds RootCollectionDescriptor objects in the order they were opened; lookups return the
     * first match, so this order decides which root answers a URI.
     */
    Vector rootElements;
    
    public IndexImpl() throws IOIException {
        listeners = new Vector();
        rootElements = new Vector();
    }
    
    /**
     * The containment test and the add run under one lock, so a listener registered twice still
     * receives each event once.
     */
    public void addListener(IndexListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                return;
            listeners.add(listener);
        }
    }
    
    public void removeListener(IndexListener listener) { 
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    
    /**
     * Event kinds understood by fireIndexEvent; any other value makes it notify nobody.
     */
    protected static final int EVENT_ELEMENT_CHANGED = 0;
    protected static final int EVENT_ELEMENT_REMOVED = 1;
    protected static final int EVENT_ELEMENT_INSERTED = 2;
    
    /**
     * Listeners are copied to an array under the lock and called after it is released, so a
     * listener can add or remove listeners during dispatch without disturbing the loop or holding
     * the lock.
     */
    protected void fireIndexEvent(int type, IndexEvent e) {
        
        IndexListener[] targets = null;
        synchronized (listeners) {
            targets = (IndexListener[])listeners.toArray(
              new IndexListener[listeners.size()]);
        }
        switch (type) {
          case EVENT_ELEMENT_CHANGED:
              for (int i = 0; i < targets.length; ++i)
                  targets[i].elementChanged(e);
              break;
          case EVENT_ELEMENT_REMOVED:
              for (int i = 0; i < targets.length; ++i)
                  targets[i].elementRemoved(e);
              break;
          case EVENT_ELEMENT_INSERTED:
              for (int i = 0; i < targets.length; ++i)
                  targets[i].elementInserted(e);
              break;
        }       
    }
    
    /**
     * Linear scan with a textual prefix test against each root's base URI; returns null when no
     * root matches, and a null uri throws NullPointerException from startsWith.
     */
    public Object getRootElement(String uri) throws IOIException {
        int size = rootElements.size();
        for (int i = 0; i < size; ++i) {
            IRootCollectionDescriptor root = (IRootCollectionDescriptor)
                rootElements.get(i);
            if (uri.startsWith(root.getBaseURI()))
                return root;
        }
        return null;
    }
    
    /**
     * Returns a copy of the list, or the shared empty array when nothing is open.
     */
    public Object[] getRootElements() {
        if (rootElements.size() > 0)
            return rootElements.toArray();
        return EMPTY_OBJECT;
    }
    
    /**
     * The typed array cast holds because open is the only method here that adds to rootElements,
     * and it adds only RootCollectionDescriptor objects.
     */
    public IRootCollectionDescriptor[] getRootCollections() {
    
        int size = rootElements.size();
        if (size > 0)
            return (RootCollectionDescriptor[])
                rootElements.toArray(new RootCollectionDescriptor[size]);
        return EMPTY_ROOT;
    }
    public IRootCollectionDescriptor getRootCollection(String uri)
      throws IOIException {
        
        Object root = getRootElement(uri);
        if (root == null)
            return null;
        return (RootCollectionDescriptor)root;
    }

    /**
     * Throws IOIException on failure; the list and listeners are touched only after the root has
     * been built.
     */
    public void open(String uri, String base, String user, String password)
      throws IOIException {
        
      try {
          // Releases and removes any open root whose base URI is a prefix of uri before a new
          // connection is made.
          close(uri);
          
          // Re-creates and re-registers the database drivers before the collection is requested.
          XMLDBManager.refresh();
            
          String baseURI = XMLDBUriUtils.concatUri(uri, base);
          Collection baseCollection =
              DatabaseManager.getCollection(baseURI, user, password);
          // A null collection from DatabaseManager is reported as NOT_READY instead of failing
          // later inside the descriptor.
          if (baseCollection == null) {
              throw new IOIException("NOT_READY", "Can't get base collection");
          }
          RootCollectionDescriptor root = new RootCollectionDescriptor(
              this, baseCollection, uri, base, user, password);
          // If rebuild throws, the base collection is closed here; on success the root owns it and
          // closes it in release.
          boolean built = false;
          try {
              root.rebuild();
              built = true;
          } finally {
              if (!built)
                  baseCollection.close();
          }
          // Adding only after a successful rebuild means a failed open leaves rootElements as it
          // was.
          rootElements.add(root);

          // fire event
          fireIndexEvent(EVENT_ELEMENT_INSERTED, new IndexEvent(this, root));
      } catch(XMLDBException xe){
          // The numeric XML:DB error code is turned into its name for the message, and the
          // original exception is kept as the cause.
          throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(xe.errorCode), xe);
      } catch(IOIException ie) {
          // Rethrown as is; without this clause the catch-all below would wrap an IOIException in
          // another one.
          throw ie;
      } catch(Exception e) {
          throw new IOIException("DERIVED_EXCEPTION", "Unexpected Exception", e);
      }
    }

    /**
     * A null uri closes every root; a uri matching no root is ignored. No listener event is fired
     * on close.
     */
    public void close(String uri) throws IOIException {
        if (uri == null) {
            closeAll();
            return;
        }
        RootCollectionDescriptor root = (RootCollectionDescriptor)
          getRootCollection(uri);
        if (root == null)
            return;
        
        root.release();
        rootElements.remove(root);
    }
    
    /**
     * Releases each root before clearing the list, so every underlying collection is closed.
     */
    private void closeAll() {
        RootCollectionDescriptor[] roots = (RootCollectionDescriptor[])
          getRootCollections();
        for (int i = 0; i < roots.length; ++i) {
            roots[i].release();
        }
        rootElements.clear();
    }
    
    /**
     * Throws for null; returns null for any object that is neither kind of descriptor.
     */
    public String getElementPath(Object obj) throws IOIException {
        if (obj == null)
            throw new IOIException("INVALID_ARGS", "Not a index element");
        if ((obj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)obj).getPath();
        else if (obj instanceof DocumentDescriptor)
            return ((DocumentDescriptor)obj).getPath();
        return null;
    }
    
    /**
     * Throws when no root matches; a uri equal to the base URI returns the root itself.
     */
    public Object getElement(String uri) throws IOIException {
        IRootCollectionDescriptor root = getRootCollection(uri);
        if (root == null)
            throw new IOIException("'" + uri + "'" + " not opened");
        
        if (uri.equals(root.getBaseURI()))
            return root;
        
        String path = uri.substring(root.getBaseURI().length() + 1);
        return root.getElement(path);
    }
    
    /**
     * A RootCollectionDescriptor answers null here, since it has no parent.
     */
    public ICollectionDescriptor getParentCollection(Object obj)
      throws IOIException {
    
        if (obj == null)
            throw new IOIException("INVALID_ARGS", "Not a index element");
        if ((obj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)obj).getParent();
        else if (obj instanceof DocumentDescriptor)
            return ((DocumentDescriptor)obj).getParent();
        return null;
    }
    
    /**
     * instanceof is false for null as well, so null also raises IllegalArgumentException.
     */
    public String getURI(Object obj) throws IOIException {
        if (!(obj instanceof IElementDescriptor))
            throw new IllegalArgumentException(
              "Argument must be instance of IElementDescriptor");
        IElementDescriptor element = (IElementDescriptor)obj;
        return element.getURI();
    }
    
    public boolean isDocument(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof IDocumentDescriptor) {
            return true;
        }
        return false;
    }
    
    public boolean isCollection(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof ICollectionDescriptor) {
            return true;
        }
        return false;    
    }
    
    /**
     * Only collections are refreshed; any other non-null object returns at once and fires no
     * event.
     */
    public void refresh(Object obj) throws IOIException {
        if (obj == null) {
            // refresh all nodes.
            RootCollectionDescriptor[] collections = (RootCollectionDescriptor[])
              getRootCollections();
            for (int i = 0; i < collections.length; ++i) {
                collections[i].rebuild();
                fireIndexEvent(EVENT_ELEMENT_CHANGED, new IndexEvent(this, collections[i]));
            }
            return;
        } else if (obj instanceof CollectionDescriptor) {
            ((CollectionDescriptor)obj).rebuild();
        } else {
            return;
        }
        // Only collections reach this point, so the cast holds; the event carries the ancestors
        // from getAncesters(true).
        fireIndexEvent(EVENT_ELEMENT_CHANGED, new IndexEvent(this,
          obj, ((CollectionDescriptor)obj).getAncesters(true)));
    }
    
    public String getElementName(Object obj) throws IOIException {
        if (obj == null)
            throw new IOIException("INVALID_ARGS", "Not a index element");
        if ((obj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)obj).getName();
        else if (obj instanceof DocumentDescriptor)
            return ((DocumentDescriptor)obj).getName();
        return null;
    }

    public String getElementId(Object obj) throws IOIException {
        if (obj == null)
            throw new IOIException("INVALID_ARGS", "Not a index element");
        if ((obj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)obj).getId();
        else if (obj instanceof DocumentDescriptor)
            return ((DocumentDescriptor)obj).getId();
        return null;
    }
    
    /**
     * Throws INVALID_ARGS for anything that is not an IDocumentDescriptor, null included.
     */
    public ContentTypeEnum getElementType(Object node) throws IOIException {
        if (!isDocument(node))
            throw new IOIException("INVALID_ARGS", "Not a document");
        return ((DocumentDescriptor)node).getTypeEnum();
    }

    public String getElementExtension(Object node) throws IOIException {
        if (!isDocument(node))
            throw new IOIException("INVALID_ARGS", "Not a document");
        return ((DocumentDescriptor)node).getExtension();
    }

    /**
     * Returned for any argument that is not a collection, null included.
     */
    private final Object[] emptyList = new Object[0];

    public Object[] getChildren(Object parent) throws IOIException {
        if (!isCollection(parent)) {
            return emptyList;
        }
        return ((CollectionDescriptor)parent).getChildren();
    }
    
    /**
     * Plain cast: null passes through as null and any other type raises ClassCastException.
     */
    public ICollectionDescriptor getCollection(Object obj)
      throws IOIException {
    
        return (ICollectionDescriptor)obj;
    }
    
    public IDocumentDescriptor getDocument(Object obj) throws IOIException {
        return (IDocumentDescriptor)obj;
    }

    /**
     * Same dispatch as getParentCollection, but the result is typed Object.
     */
    public Object getParentElement(Object child) throws IOIException {
        if (child == null)
            throw new IOIException("INVALID_ARGS", "Not a index element");
        if ((child instanceof CollectionDescriptor))
            return ((CollectionDescriptor)child).getParent();
        else if (child instanceof DocumentDescriptor)
            return ((DocumentDescriptor)child).getParent();
        return null;
    }

    /**
     * Anything other than a CollectionDescriptor, null included, is rejected with INVALID_ARGS;
     * creation itself is done by the descriptor.
     */
    public ICollectionDescriptor createCollection(Object collobj, String name)
      throws IOIException {
        
        if ((collobj != null) && (collobj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)collobj).createCollection(name);
        else 
            throw new IOIException("INVALID_ARGS", "Collection required as argument");
    }

    /**
     * Same check as createCollection; type, name, extension and loader go unchanged to the
     * descriptor.
     */
    public IDocumentDescriptor createDocumentResource(Object collobj, ContentTypeEnum type, String name,
      String extension, ClassLoader loader) throws IOIException {

        if ((collobj != null) && (collobj instanceof CollectionDescriptor))
            return ((CollectionDescriptor)collobj).createDocumentResource(
              type, name, extension, loader);
        else
            throw new IOIException("INVALID_ARGS", "Collection required as argument");
    }
    
    public IRootCollectionDescriptor getRootCollection(Object child) {
        return  null;
    }
    /*
     * Understands the root as a root collection in char of nodes.
     */
    public Object getRootElement() {
        // Returns the earliest opened root, or null when none is open.
        Object[] roots = getRootElements();
        if (roots.length == 0) 
            return null;
        return roots[0];
    }
    
    /**
     * Returns null when no root is open.
     */
    public IRootCollectionDescriptor getRootCollection() {
        return (IRootCollectionDescriptor)getRootElement();
    }
}
