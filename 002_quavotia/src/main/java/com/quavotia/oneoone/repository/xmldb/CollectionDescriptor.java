/*
 * Mirrors one XML:DB collection as an in-memory node that keeps child collection descriptors and
 * document descriptors in two separate lists. Children arrive in two ways. The create methods
 * write through to the database collection. The rebuild method clears the node and re-reads every
 * child collection and resource from the database, recursing depth-first. Insertions are reported
 * through fireIndexEvent to the root descriptor, as are removals made by removeCollection and
 * removeDocumentResource. Ids, paths and URIs are built by walking up the parent chain and joining
 * names with '/'.
 */
package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.DocumentException;
import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.xml.DocumentWriter;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.quavotia.oneoone.repository.IElementDescriptor;

import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

/**
 * 컬렉션 기술 클래스이다.
 * @see com.quavotia.oneoone.repository.ICollectionDescriptor
 */
public class CollectionDescriptor 
implements ICollectionDescriptor, Comparable{
	/**
	 * Null for a parentless node; getId, getPath and getURI stop climbing there.
	 */
	ICollectionDescriptor parent;
	/**
	 * Becomes true once release has run.
	 */
	boolean released;
	/**
	 * Only stored and returned in this class; nothing here reads it to change behaviour.
	 */
	boolean opened;
	/**
	 * XML:DB handle for this node; rebuild replaces it with the collection it freshly fetched by
	 * URI.
	 */
	Collection collection;
	/**
	 * Taken from the parent at construction and left null when there is no parent; fireIndexEvent
	 * calls through it.
	 */
	RootCollectionDescriptor root;
	/**
	 * Credentials copied from the root, used by rebuild when it opens the collection through
	 * DatabaseManager.
	 */
	String password;
	String user;
	
	/**
	 * Sub-collection descriptors, sorted by name after rebuild via compareTo.
	 */
	List childCollections;
	/**
	 * Document descriptors, sorted by base name after rebuild.
	 */
	List childResources;
		
	/**
	 * 컬렉션을 생성하여 반환한다.
	 * @param collection
	 * @param parent
	 * @throws IOIException
	 */
	public CollectionDescriptor(Collection collection, ICollectionDescriptor parent) throws IOIException{
		this.collection = collection;
		this.parent = parent;
		if (parent != null){
			// Credentials come from the root rather than the parent, so each descriptor with a
			// parent opens collections with the root's account.
			root = parent.getRoot();
			user = root.getUser();
			password = root.getPassword();
		}
		childCollections = new Vector();
		childResources = new Vector();
		released = false;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#addDocumentResource(com.quavotia.oneoone.repository.IDocumentDescriptor)
	 */
	public boolean addDocumentResource(IDocumentDescriptor document) {
		// Duplicates are detected with contains on the list, so adding the same descriptor again
		// returns false and fires no second insert event.
		if (!childResources.contains(document)){
			childResources.add(document);
			fireIndexEvent(IndexImpl.EVENT_ELEMENT_INSERTED, document);
			return true;
		}
		return false;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createCollection(String)
	 */
	public ICollectionDescriptor createCollection(String name) throws IOIException {
		try {
			// The database call runs before the list is checked; if a descriptor for a collection
			// with the same name is already held, that descriptor is returned, so repeated calls
			// for one name yield a single child and a single insert event.
			Collection col = XMLDBDelegate.createCollection(collection, name);
			int _size = childCollections.size();
			for (int i = 0; i < _size; i++){
				ICollectionDescriptor desc = (ICollectionDescriptor) childCollections.get(i);
				Collection _col = desc.getCollection();
				if (col.getName().equals(_col.getName())) return desc;
			}
			// A new child inherits root and credentials from this node through the constructor.
			ICollectionDescriptor desc = new CollectionDescriptor(col, this);
			childCollections.add(desc);
			fireIndexEvent(IndexImpl.EVENT_ELEMENT_INSERTED, desc);
			return desc;
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", e.getMessage(), e);
		}
	}

	/**
	 * 도큐먼트 컨텐츠를 만든다.
	 * @param name
	 * @param extension
	 * @param content
	 * @return
	 * @throws XMLDBException
	 * @throws JAXBException
	 * @throws DocumentException 
	 * @throws IOIException
	 */
	private IDocumentDescriptor createDocumentDescriptor(String name,	String extension, String content) throws XMLDBException, JAXBException, DocumentException, IOIException {

		// The resource id joins name and extension with '$': name "report" with extension "xml"
		// gives "report$xml", while a null extension leaves just "report".
		String id = extension != null ? name + "$" + extension : name;
		Resource resource = null;
		IDocumentDescriptor document = null;
		int size = childResources.size();
		// An already-held descriptor with the same full id is reused, so its existing Resource
		// object gets the new content.
		for (int i = 0; i < size; i++){
			IDocumentDescriptor tempDoc = (IDocumentDescriptor) childResources.get(i);
			if (id.equals(tempDoc.getNameWithExtension())){
				document = tempDoc;
				break;
			}
		}
		if (document == null){
			// Otherwise the database resource is fetched or created as an XMLResource. The new
			// descriptor is not added to childResources here; the AndStore methods do that through
			// addDocumentResource after saving.
			resource = collection.getResource(id);
			if (resource == null)
				resource = collection.createResource(id, "XMLResource");
			document = new DocumentDescriptor(resource, this);
		}
		else{
			resource = document.getResource();
		}
		
		// Null content leaves whatever the resource already holds, which is how the two-argument
		// createDocumentResource behaves.
		if (content != null)
			resource.setContent(content);
		
		return document;
	}
	
	/**
	 * 도큐먼트 Mockup을 생성한다.
	 * @param typeEnum
	 * @param name
	 * @param loader
	 * @return
	 * @throws DocumentException
	 * @throws JAXBException
	 */
	private String createDocumentMockup(ContentTypeEnum typeEnum, String name, ClassLoader loader) throws DocumentException, JAXBException {
		// Builds a fresh document model for the content type and name, then serializes it to XML
		// text with the given class loader.
		StringWriter writer = new StringWriter();
		DocumentType document = IOIDocumentUtils.createIOIDocument(typeEnum, name);
		DocumentWriter.write(document, writer, loader);
		String content = writer.getBuffer().toString();
		return content;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResource(com.quavotia.oneoone.document.model.ContentTypeEnum, String, String, java.lang.ClassLoader)
	 */
	public IDocumentDescriptor createDocumentResource(ContentTypeEnum typeEnum, String name, String extension, ClassLoader loader) throws IOIException {
		// These checks throw unchecked IllegalArgumentException before the try block, so they
		// reach the caller unwrapped.
		if (typeEnum == null) throw new IllegalArgumentException("content type must be set");
		if (name == null || name.equals("")) throw new IllegalArgumentException("name cannot be null or empty");
		if (extension == null || extension.equals("")) throw new IllegalArgumentException("extension cannot be null or empty");
		
		try {
			String content = createDocumentMockup(typeEnum, name, loader);
			IDocumentDescriptor document = createDocumentDescriptor(name, extension, content);
			
			return document;
		}
		catch (XMLDBException e) {
			// XML:DB failures are reported with the text mapped from their error code; any other
			// failure is wrapped with an empty message.
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		catch (Exception e) {
			throw new IOIException("DERIVED_EXCEPTION", "", e);
		}		
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResource(String, String)
	 */
	public IDocumentDescriptor createDocumentResource(String name, String extension) throws IOIException{
		// Only null is rejected here; an empty name passes through to createDocumentResource's
		// lookup.
		if (name == null) throw new IllegalArgumentException("name cannot be null or empty");
		if (extension == null || extension.equals("")) throw new IllegalArgumentException("extension cannot be null or empty");
		
		try {
			IDocumentDescriptor document = createDocumentDescriptor(name, extension, null);
			return document;
		}
		catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		catch (Exception e) {
			throw new IOIException("DERIVED_EXCEPTION", "", e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResource(String, String, String)
	 */
	public IDocumentDescriptor createDocumentResource(String name, String extension, String content) throws IOIException{
		if (name == null || name.equals("")) throw new IllegalArgumentException("name cannot be null or empty");
		if (extension == null || extension.equals("")) throw new IllegalArgumentException("extension cannot be null or empty");
		// Content is required and must be non-empty in this overload, since it is written onto the
		// resource.
		if (content == null || content.equals("")) throw new IllegalArgumentException("content cannot be null or empty");
		try {
			IDocumentDescriptor document = createDocumentDescriptor(name, extension, content);
			return document;
		}
		catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		catch (Exception e) {
			throw new IOIException("DERIVED_EXCEPTION", "", e);
		}

	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResourceAndStore(ContentTypeEnum, String, String, java.lang.ClassLoader)
	 */
	public IDocumentDescriptor createDocumentResourceAndStore(ContentTypeEnum typeEnum, String name, String extension, ClassLoader loader) throws IOIException {
		try {
			// Order is create, then save without a version bump, then register the descriptor as a
			// child, which fires the insert event. If save throws, the document is never added to
			// the list.
			IDocumentDescriptor document = createDocumentResource(typeEnum, name, extension, loader);
			document.save(false);
			addDocumentResource(document);
			return document;
		}
		catch (IOIException e) {
			throw e;
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResourceAndStore(String, String)
	 */
	public IDocumentDescriptor createDocumentResourceAndStore(String name, String extension) throws IOIException {
		try {
			// Same sequence as above, with no content set, so an existing resource keeps its
			// content.
			IDocumentDescriptor document = createDocumentResource(name, extension);
			document.save(false);
			addDocumentResource(document);
			return document;
		}
		catch (IOIException e) {
			throw e;
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#createDocumentResourceAndStore(String, String, String)
	 */
	public IDocumentDescriptor createDocumentResourceAndStore(String name, String extension, String content) throws IOIException {
		try {
			// Same sequence as above, storing the caller's content as given.
			IDocumentDescriptor document = createDocumentResource(name, extension, content);
			document.save(false);
			addDocumentResource(document);
			return document;
		}
		catch (IOIException e) {
			throw e;
		}
	}

	/**
	 * 인덱스 이벤트를 발생시킨다.
	 * @param operation
	 * @param element
	 */
	protected void fireIndexEvent(int operation, Object element){
		// Index events from every node funnel into the single root descriptor.
		root.fireIndexEvent(operation, element);
	}

	/**
	 * 상위 컬렉션 정보를 반환한다.
	 * @param includeSelf
	 * @return
	 * @throws IOIException
	 */
	protected Object[] getAncesters(boolean includeSelf) throws IOIException{
		// Order runs upward. For c inside b inside a with includeSelf true, the result is [c, b,
		// a]; with false it is [b, a].
		Vector v = new Vector();
		if (includeSelf) v.add(this);
		ICollectionDescriptor desc = this;
		while(null != (desc = desc.getParent())){
			v.add(desc);
		}
		return v.toArray();
	}

	/** 
	 * 이름(이름$확장자)에 해당하는 하위 컬렉션 또는 도큐먼트를 찾아 반환한다.
	 */
	protected Object getChild(String name) throws IOIException {
		// Splits at the last '$': "report$xml" gives name "report" and ext "xml", while "docs"
		// gives name "docs" and ext "".
		int dotPos = name.lastIndexOf("$");
		String _name = dotPos >= 0 ? name.substring(0, dotPos) : name;
		String ext = dotPos >= 0 ? name.substring(dotPos + 1) : "";
		String _ext = "";
		Object obj;
		int _size = childCollections.size();
		// Collections are searched first by name alone, so a sub-collection whose name equals a
		// document's base name is returned ahead of that document.
		for (int i = 0; i < _size; i++){
			obj = childCollections.get(i);
			if (((ICollectionDescriptor) obj).getName().equals(_name)) return obj;
		}
		_size = childResources.size();
		for (int i = 0; i < _size; i++){
			IDocumentDescriptor doc = (IDocumentDescriptor)childResources.get(i);
			if (doc.getName().equals(_name)){
				// The extension must match exactly; a name with no '$' only finds a document whose
				// getExtension is "", meaning its id has no '$'.
				if (doc.getExtension().equals(ext)) return doc;
			}
		}
		return null;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getChildren()
	 */
	public Object[] getChildren() {
		// Collections come first in the array, then documents.
		Vector _children = new Vector();
		_children.addAll(childCollections);
		_children.addAll(childResources);
		return _children.toArray();
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getCollection()
	 */
	public Collection getCollection(){
		return collection;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getDocumentResources()
	 */
	public IDocumentDescriptor[] getDocumentResources() throws IOIException{
		// Copies into a new typed array, so callers can't change the internal list through it.
		Object[] list = childResources.toArray();
		Vector v = new Vector();
		for (int i = 0; i < list.length; i++){
			if (list[i] instanceof IDocumentDescriptor)
				v.add(list[i]);
		}
		return (IDocumentDescriptor[])v.toArray(new IDocumentDescriptor[v.size()]);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getId()
	 */
	public String getId() throws IOIException {
		// The name is prefixed by the parent's id unless that id is empty. A parent id of "" gives
		// "b"; a parent id of "a" gives "a/b".
		String id;
		if (parent == null){
			id = this.getName();
		}else{
			String parId = parent.getId();
			if (parId.equals("")) {
				id = this.getName();
			}
			else{
				id = parent.getId() + "/" + this.getName();
			}
		}
		return id;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getName()
	 */
	public String getName() throws IOIException {
		try {
			// Only the last path segment is kept; a collection name such as "x/y/z" yields "z".
			String name = collection.getName();
			int index = name.lastIndexOf('/');
			if (index > -1) name = name.substring(index + 1);
			return name;
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", e.getMessage(), e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getOpened()
	 */
	public boolean getOpened(){
		return opened;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getParent()
	 */
	public ICollectionDescriptor getParent() throws IOIException {
		return parent;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getPassword()
	 */
	public String getPassword(){
		return password;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getPath()
	 */
	public String getPath() throws IOIException {
		// Children directly under a RootCollectionDescriptor use their bare name, so the root's
		// name never appears: root→a→b gives "a/b".
		if (parent == null){
			return getName();
		}
		else if (parent instanceof RootCollectionDescriptor) {
			return getName();
		}
		return parent.getPath() + '/' + getName();
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getRoot()
	 */
	public RootCollectionDescriptor getRoot(){
		return root;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getSubCollections()
	 */
	public ICollectionDescriptor[] getSubCollections() throws IOIException{
		Object[] list = childCollections.toArray();
		Vector v = new Vector();
		for (int i = 0; i < list.length; i++){
			if (list[i] instanceof ICollectionDescriptor)
				v.add(list[i]);
		}
		return (ICollectionDescriptor[])v.toArray(new ICollectionDescriptor[v.size()]);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getSubItemCount()
	 */
	public int getSubItemCount(){
		// Counts every descendant, not just direct children. Two sub-collections holding three
		// documents each, plus one document here, give 3 + 6 = 9.
		int count = 0;
		count += childCollections.size();
		count += childResources.size();
		int _size = childCollections.size();
		for (int i = 0; i < _size; i++){
			ICollectionDescriptor col = (ICollectionDescriptor)childCollections.get(i);
			count += col.getSubItemCount();
		}
		return count;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#getURI()
	 */
	public String getURI() throws IOIException {
		// Unlike getPath, the root's name is included. rebuild hands this to
		// DatabaseManager.getCollection, so a root named "R" gives "R/a/b".
		if (parent == null) return getName();
		return parent.getURI() + '/' + getName();
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getUser()
	 */
	public String getUser(){
		return user;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#isReleased()
	 */
	public boolean isReleased(){
		return released;
	}
	
	/** 
	 * 데이터베이스에서 하위 컬렉션과 리소스를 다시 읽어 구성한다.
	 */
	protected void rebuild() throws IOIException {
		// Existing descriptors are released first, so references held from before a rebuild become
		// released objects.
		removeAll();
		String[] listCollection = null;
		String[] listResource = null;
		String uri = null;
		try {
			uri = getURI();
			Collection col = DatabaseManager.getCollection(uri, user, password);
			// These properties are set on the freshly fetched collection before anything is listed
			// or read from it.
			col.setProperty("encoding", "UTF-8");
			col.setProperty("pretty", "true");
			listCollection = col.listChildCollections();
			listResource = col.listResources();
			
			int _size = listCollection.length;
			for (int i = 0; i < _size; i++){
				CollectionDescriptor child = new CollectionDescriptor(
						col.getChildCollection(listCollection[i]), this);
				childCollections.add(child);
				// Recursing into each child rebuilds the whole subtree. Each child fires its own
				// insert event at the end of its rebuild, so this loop does not fire one for it.
				child.rebuild();
			}
			Collections.sort(childCollections);
			_size = listResource.length;
			for (int i = 0; i < _size; i++){
				DocumentDescriptor child = new DocumentDescriptor(
						col.getResource(listResource[i]), this);
				childResources.add(child);
				fireIndexEvent(IndexImpl.EVENT_ELEMENT_INSERTED, child);
			}
			Collections.sort(childResources);
			// The field switches to the fetched collection only after every child has loaded; if
			// an XMLDBException occurs first, the old handle stays. The message then carries the
			// URI that failed.
			collection = col;
			fireIndexEvent(IndexImpl.EVENT_ELEMENT_INSERTED, this);
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode) + " " + uri, e);
		}
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#release()
	 */
	public void release(){
		// Children are released recursively through removeAll. The collection field is kept, while
		// the parent link is dropped.
		removeAll();
		parent = null;
		released = true;
	}
	
	/** 
	 * 하위 엘리먼트를 삭제한다.
	 */
	protected void removeAll() {
		// The loop bound is captured once, and the list is cleared only after every element has
		// been released.
		int _size = childCollections.size();
		for (int i = 0; i < _size; i++){
			Object obj = childCollections.get(i);
			((IElementDescriptor)obj).release();
			fireIndexEvent(IndexImpl.EVENT_ELEMENT_REMOVED, obj);
		}
		childCollections.clear();
		_size = childResources.size();
		for (int i = 0; i < _size; i++){
			Object obj = childResources.get(i);
			((IElementDescriptor)obj).release();
		}
		childResources.clear();
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#removeCollection(com.quavotia.oneoone.repository.ICollectionDescriptor)
	 */
	public boolean removeCollection(ICollectionDescriptor child) throws IOIException {
		try {
			// Database deletion, release and the removal event happen only when the descriptor was
			// in this node's list; otherwise false is returned and nothing is touched.
			if (childCollections.remove(child)){
				XMLDBDelegate.removeCollection(collection, child.getName());
				child.release();
				fireIndexEvent(IndexImpl.EVENT_ELEMENT_REMOVED, child);
				return true;
			}
		}
		catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		return false;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#removeDocumentResource(com.quavotia.oneoone.repository.IDocumentDescriptor)
	 */
	public boolean removeDocumentResource(IDocumentDescriptor child) throws IOIException{
		try {
			// The descriptor's own Resource object is passed to removeResource, so the lookup does
			// not depend on its name.
			if (childResources.remove(child)){
				collection.removeResource(child.getResource());
				child.release();
				fireIndexEvent(IndexImpl.EVENT_ELEMENT_REMOVED, child);
				return true;
			}
		}
		catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		return false;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.ICollectionDescriptor#setOpened(boolean)
	 */
	public void setOpened(boolean opened){
		this.opened = opened;
	}

	/** 
	 * {@inheritDoc}
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// Returns null if the name cannot be read.
		String toString = null;
		try{
			toString = getName();
		}catch(Exception e){}
		return toString;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Orders by last path segment for Collections.sort in rebuild. The argument must be a
		// CollectionDescriptor, and a name read failure makes the pair compare equal.
		int ret = 0;
		try {
			ret = (this.getName()).compareTo(((CollectionDescriptor)o).getName());
		} catch (IOIException e) {}
		return ret;
	}

}
