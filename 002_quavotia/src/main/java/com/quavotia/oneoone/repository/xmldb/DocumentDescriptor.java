/*
 * Wraps one XML:DB resource as a document node in the collection tree. The resource id holds the
 * base name and extension joined at the last '$', and getName and getExtension split it apart
 * again. Content is read and written as text on the resource, with helpers that turn it into a
 * UTF-8 stream or a document model and back. Saving reads the current content and optionally bumps
 * the version data inside the XML through processLastModify. It then stores the resource into the
 * database collection that owns it. release clears the resource and parent fields, so later calls
 * that read the resource fail.
 */
package com.quavotia.oneoone.repository.xmldb;

import com.quavotia.oneoone.IOIException;
import com.quavotia.oneoone.document.IOIDocumentUtils;
import com.quavotia.oneoone.document.model.ContentTypeEnum;
import com.quavotia.oneoone.document.model.DocumentType;
import com.quavotia.oneoone.document.xml.DocumentReader;
import com.quavotia.oneoone.document.xml.DocumentWriter;
import com.quavotia.oneoone.repository.ICollectionDescriptor;
import com.quavotia.oneoone.repository.IDocumentDescriptor;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

/**
 * Document 기술 클래스이다.
 * @see com.quavotia.oneoone.repository.IDocumentDescriptor
 */
public class DocumentDescriptor implements
		IDocumentDescriptor, Comparable{
	/**
	 * Cleared by release; getId, getPath and getURI climb through it.
	 */
	ICollectionDescriptor parent;
	boolean released;
	Resource resource;
	/**
	 * Copied from the parent at construction, so the parent passed to the constructor must be
	 * non-null.
	 */
	RootCollectionDescriptor root;
	ContentTypeEnum typeEnum;

	/**
	 * 도큐먼트 객체를 생성하여 반환한다.
	 * @param resource
	 * @param parent
	 */
	public DocumentDescriptor(Resource resource, ICollectionDescriptor parent){
		this.resource = resource;
		this.parent = parent;
		this.root = parent.getRoot();
		released = false;
	}
	
	/**
	 * 주어진 엘리먼트에 노드중 tag이름의 엘리먼트를 찾아서 반환한다.
	 * @param element
	 * @param tag
	 * @return
	 */
	private Element getChildByTag(Element element, String tag) {
		// Looks only at direct child elements and returns the first whose node name equals tag, or
		// null. Under the namespace-aware parse a prefixed name such as "x:metaInfo" does not
		// match "metaInfo".
		boolean find = false;
		NodeList list = element.getChildNodes();
		Node node = null;
		for(int i = 0; i < list.getLength(); i++) {
			node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE){
				if (node.getNodeName().equals(tag)){
					find = true;
					break;
				}
			}
		}
		if (!find){
			return null;
		}
		return (Element)node;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getChildren()
	 */
	public Object[] getChildren() {
		// Documents are leaves, so this is always a new empty array.
		return new Object[]{};
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getContent()
	 */
	public String getContent() throws IOIException {
		try {
			// The content of an XML resource comes back as a String here; the value is held on the
			// resource, not in this object.
			return (String)resource.getContent();
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION",
			XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}		
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getContentAsModel(java.lang.ClassLoader)
	 */
	public DocumentType getContentAsModel(ClassLoader loader)
			throws IOIException {
		// The text is parsed into the document model with the caller's class loader.
		InputStream is = getContentAsStream();
		DocumentType document = DocumentReader.read(is, loader);
		return document;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getContentAsStream()
	 */
	public InputStream getContentAsStream() throws IOIException{
		try {
			// Bytes are encoded as UTF-8, the same encoding save requires.
			return new ByteArrayInputStream(getContent().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			System.err.println("com.quavotia.respository.xmldb.DocumentDescriptor.getContentAsStream has ignored exception");
		}
		return new ByteArrayInputStream(getContent().getBytes());
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getExtension()
	 */
	public String getExtension() throws IOIException {
		String name;
		try {
			name = resource.getId();
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		// Text after the last '$': "report$xml" gives "xml", "a$b$c" gives "c", "report" gives "",
		// and "report$" gives "".
		int idx = name.lastIndexOf("$");
		if (0 <= idx && idx != name.length()){
			return name.substring(idx + 1);
		}		
		return "";
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getId()
	 */
	public String getId() throws IOIException {
		// Same scheme as the collection's getId; an empty parent id means the bare name is used.
		String id = "";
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
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getName()
	 */
	public String getName() throws IOIException {
		String name;
		try {
			name = resource.getId();
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
		// Text before the last '$': "a$b$c" gives "a$b", and an id with no '$' is returned whole.
		int idx = name.lastIndexOf("$");
		if (0 > idx){
			return name;
		}
		return name.substring(0, idx);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getNameWithExtension()
	 */
	public String getNameWithExtension() throws XMLDBException {
		// The raw id with its "$extension" suffix; CollectionDescriptor compares it to find an
		// existing descriptor.
		return resource.getId();
	}
		
	/**
	 * 상위 컬렉션을 반환한다.
	 */
	public ICollectionDescriptor getParent() throws IOIException {
		return parent;
	}
	
	/**
	 * 해당 도큐먼트의 경로를 반환한다.
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getPath()
	 */
	public String getPath() throws IOIException {
		String resourceId;
		try {
			// The full id is used, extension included. Under collection path "a/b" this gives
			// "a/b/report$xml", and directly under the root just "report$xml".
			resourceId = resource.getId();
			if (parent == null){
				return resourceId;
			}
			if (parent instanceof RootCollectionDescriptor){
				return resourceId;
			}
			return parent.getPath() + '/' + resourceId;
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getResource()
	 */
	public Resource getResource() {
		return resource;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getRoot()
	 */
	public RootCollectionDescriptor getRoot(){
		return root;
	}	
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#getTypeEnum()
	 */
	public ContentTypeEnum getTypeEnum() throws IOIException {
		return typeEnum;
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#getURI()
	 */
	public String getURI() throws IOIException {
		try {
			if (parent == null) {
				return resource.getId();
			}
			// Appends the raw id to the parent URI, the same form rebuild uses for collections.
			String ret = parent.getURI() + '/' + resource.getId();
			return ret;
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#isReleased()
	 */
	public boolean isReleased(){
		return released;
	}
	
	/**
	 * 도큐먼트 Last Modified 값을 세팅한다. 
	 * @param content
	 * @return
	 */
	protected String processLastModify(String content) {
		// Parsed namespace-aware, without validation and without resolving external entities.
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			// 외부 엔티티를 해석하지 않는다.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new ByteArrayInputStream(content.getBytes("UTF-8")));
			Element root = doc.getDocumentElement();
			// 최상위 엘리먼트의 useHistory 속성이 "false"일 때만 버전 정보를 갱신하고, 그 외에는 내용을 그대로 반환한다.
			String useHistory = root.getAttribute("useHistory");
			if (!useHistory.equals("false"))
				return content;
			
			Element metaInfo = getChildByTag(root, "metaInfo");
			// The metaInfo/lastVersionNumber text is incremented, for example "3" becomes "4". The
			// new number is copied into version@versionNumber, and versionInfo/date is set to the
			// current time.
			Element lastVersionNumber = getChildByTag(metaInfo, "lastVersionNumber");
			String strVersion = lastVersionNumber.getFirstChild().getNodeValue();
			strVersion = String.valueOf(Integer.parseInt(strVersion) + 1);
			lastVersionNumber.getFirstChild().setNodeValue(strVersion);			
			
			Element version = getChildByTag(root, "version");
			if (version == null) throw new Exception("version node not found");
			Attr versionNumber = version.getAttributeNode("versionNumber");
			versionNumber.setNodeValue(strVersion);
			
			Element versionInfo = getChildByTag(version, "versionInfo");
			if (versionInfo == null) throw new Exception("versionInfo node not found");
			Element date = getChildByTag(versionInfo, "date");
			if (date == null) throw new Exception("date node not found");
			date.getFirstChild().setNodeValue(IOIDocumentUtils.serializeCalendar(Calendar.getInstance()));
			
			StringWriter writer = new StringWriter();
			// The result is reserialized with 4-space indentation, lines of 120 characters, and
			// UTF-8 encoding.
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setIndent(4);
			format.setLineWidth(120);
			format.setPreserveEmptyAttributes(true);
			format.setEncoding("UTF-8");
			XMLSerializer serializer = new XMLSerializer(writer, format);
			serializer.serialize(doc);
			
			return writer.getBuffer().toString();
		}catch (Exception e){
			// Any failure along the way, such as a missing node or a non-numeric version, is
			// printed, and the original input is returned with none of the edits.
			e.printStackTrace();
		}
		return content;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IElementDescriptor#release()
	 */
	public void release(){
		// The descriptor cannot reach its content after this; getContent, getName and the path
		// methods all go through the resource.
		resource = null;
		parent = null;
		released = true;
	}

	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#save()
	 */
	public void save() throws IOIException {
		// Defaults to UTF-8 with a version update.
		save("UTF-8", true);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#save(boolean)
	 */
	public void save(boolean updateVersion) throws IOIException{
		save("UTF-8", updateVersion);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#save(java.lang.String)
	 */	
	public void save(String encoding) throws IOIException{
		save(encoding, true);
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#save(java.lang.String, boolean)
	 */
	public void save(String encoding, boolean updateVersion) throws IOIException{
		try {
			// The version update is written back to the resource before the encoding check; only
			// UTF-8 is accepted.
			String content = getContent();
			if (updateVersion) {
				content = processLastModify(content);
				setContent(content);
			}
			if (!encoding.equals("UTF-8")) 
				throw new IOIException("INVALID_ARGS", "only UTF-8 permitted");
			// The store goes through the collection that owns the resource, not through this
			// descriptor's parent field.
			Collection parent = resource.getParentCollection();
			parent.storeResource(resource);
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#setContent(com.quavotia.oneoone.document.model.DocumentType, java.lang.ClassLoader)
	 */
	public void setContent(DocumentType document, ClassLoader loader)
			throws IOIException {
		// Serializes the model with DocumentWriter and sets it on the resource; nothing reaches
		// the database until save.
		StringWriter writer = new StringWriter();
		DocumentWriter.write(document, writer, loader);
		try {
			resource.setContent(writer.getBuffer().toString());
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
	}
	
	/** 
	 * {@inheritDoc}
	 * @see com.quavotia.oneoone.repository.IDocumentDescriptor#setContent(String)
	 */	
	public void setContent(String content) throws IOIException{
		try {
			// Only changes the in-memory resource; a later save is needed to store it.
			resource.setContent(content);
		} catch (XMLDBException e) {
			throw new IOIException("DERIVED_EXCEPTION", XMLDBDelegate.getXMLDBErrorString(e.errorCode), e);
		}
	}

	/** 
	 * {@inheritDoc}
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		// Returns null if the name cannot be read.
		String toString = null;
		try{
			toString = this.getName();
		}catch(Exception e){}
		return toString;
	}

	/** 
	 * {@inheritDoc}
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		int ret = 0;
		try {
			// Compares base names only. Documents that share a base name but differ in extension
			// compare equal, and the stable Collections.sort in rebuild keeps them in listing
			// order.
			ret = (this.getName()).compareTo(((DocumentDescriptor)o).getName());
		} catch (IOIException e) {}
		return ret;
	}

}
