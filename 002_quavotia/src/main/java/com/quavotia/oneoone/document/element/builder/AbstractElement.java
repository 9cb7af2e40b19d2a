/*
 * Base tree node for document elements: attributes live in a SAX AttributesImpl laid out by the
 * subclass's getAttrDefs, and parent and child links come from DefaultMutableTreeNode. The first
 * definition holds the name, which the name and path methods use. getSource and printXML recurse
 * through the subtree, while clone and copyWithChildren duplicate nodes with their own attribute
 * copies.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.framework.xml.XMLEnvironment;
import com.quavotia.util.XMLEncoder;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 추상 <code>DefaultMutableTreeNode</code>을 확장 하는 AbstractElement는 유연한 한 빌드 엘리먼트에 대한
 * 공통된 모델 타입을 정의 한다. AbstractElement를 소유 하는 파생객체들은 백그라운드 트리 관리자를 활용하기 위하여
 * DefaultMutableTreeNode을 상속 받는다.
 */
public abstract class AbstractElement extends DefaultMutableTreeNode implements IOIElement{
	private final static String indent=" ";
	protected AttributesImpl attrs;
	
	/**
	 * Copies the attributes and shares the user object, but leaves the copy detached and
	 * childless, so the caller must attach it and any child copies.
	 */
	protected AbstractElement(AbstractElement another){
		attrs = new AttributesImpl(another.attrs);
		userObject = another.userObject;
		children=new Vector();
		parent=null;
	}

	
	public AbstractElement(String name) {
			this(name, null);
	}
	/**
	 * Order matters: attrs must exist before setDefaultAttributes fills it, and the defaults must
	 * be in place before setName writes slot 0. This runs getAttrDefs before the subclass body,
	 * which the static arrays shown allow.
	 */
	public AbstractElement(String name, Object userObject) {
		attrs = new AttributesImpl();
		setDefaultAttributes();
		setName(name);
		this.userObject = userObject;
		children=new Vector();
	}
	/**
	 * Takes the attributes as given without adding defaults. getName looks the name up by key
	 * while setName writes slot 0, so the two agree only if the name attribute comes first.
	 */
	public AbstractElement(Attributes attrs) {
		this.attrs = new AttributesImpl(attrs);
		userObject = null;
		children=new Vector();
	}

    // interface IOIElement
	public Attributes getAttributes() {
		return attrs;
	}
    
    // interface IOIElement
	public String getName(){
		// Returns the value of the first defined attribute, or null when that attribute is absent.
		return attrs.getValue("", getAttrDefs()[0].getName());
	}
    // interface IOIElement
    public String getSource(){
        // Same markup as printXML, but on one line with no declaration or indentation. Every
        // defined attribute with a non-null value is written escaped; default values are empty
        // strings, not null, so they still appear.
        final StringBuffer buf=new StringBuffer(1024);
        buf.append('<');
        buf.append(getElementTypeName());
        buf.append(' ');
        AttributeDefinition[] defs=getAttrDefs();
        for(int i=0; i<defs.length; i++) {
            String value=attrs.getValue("", defs[i].getName());
            if(null!=value) {
                buf.append(' ');
                buf.append(defs[i].getName());
                buf.append("=\"");
                buf.append(XMLEncoder.encodeAttr(value));
                buf.append('"');
            }
        }
        if(!isLeaf()){
            buf.append('>');
            Enumeration children = children();
            while(children.hasMoreElements()) {
                AbstractElement child = (AbstractElement)children.nextElement();
                buf.append(child.getSource());
            }
            buf.append("</"+getElementTypeName()+">");
		} else {
			buf.append("/>");
		}
		return new String(buf);
    }
    // interface IOIElement
    public IOIElement getElementByPathName(String path){
        // The path has the form /name/name. Tracing /Root/Body/Id on Root: the second slash is at
        // 5, Root matches, and /Body/Id is tried on each child in order, with the first non-null
        // answer winning. A path without a leading slash gives null.
        if(!path.startsWith("/"))
            return null;

        int index=path.indexOf("/", 1);
        if(index<0) {
            if(0==path.substring(1).compareTo(getName()))
                return this;
            else
                return null;
        }

        if(0==path.substring(1, index).compareTo(getName())) {
            for(int i=0; i<children.size(); i++) {
                IOIElement ret=((IOIElement)children.get(i)).getElementByPathName(path.substring(index));
                if(null!=ret)
                    return ret;
            }
            return null;
        }
        else
            return null;
    }
    // interface IOIElement
    public IOIElement getChildElementAt(int childIndex){
        return (IOIElement)getChildAt(childIndex);
    }
    // interface IOIElement
    public IOIElement getParentElement(){
        return (IOIElement)getParent();
    }
    // interface IOIElement
    public int getIndex(IOIElement aChild) {
        return getIndex((TreeNode)aChild);
    }
    // interface IOIElement
    public String getPathName(){
        // Recurses up to the root, which has no parent and supplies the leading slash, giving for
        // example /Root/Body.
        if(null==parent) {
            return new String("/"+getName());
        }
        return ((IOIElement)parent).getPathName()+"/"+getName();
    }
    // interface IOIElement
	public void printXML(PrintStream pw, int depth){
		// Only the top call writes the XML declaration, using the encoding held by XMLEnvironment.
		if(0==depth)
			pw.println("<?xml version=\"1.0\" encoding=\""+XMLEnvironment.getEncoding()+"\"?>");
		
		for(int i=0; i<depth; i++)
			pw.print(indent);
		
		pw.print('<');
		pw.print(getElementTypeName());
		pw.print(' ');
		AttributeDefinition[] defs=getAttrDefs();
		for(int i=0; i<defs.length; i++) {
			String value=attrs.getValue("", defs[i].getName());
			if(null!=value) {
				pw.print(' ');
				pw.print(defs[i].getName());
				pw.print("=\"");
				pw.print(XMLEncoder.encodeAttr(value));
				pw.print('"');
			}
		}
		// Children print one level deeper, and the closing tag is indented to match this element's
		// depth.
		if(!isLeaf()){
			pw.println('>');
			Enumeration children=children();
			while(children.hasMoreElements()) {
				AbstractElement child=(AbstractElement)children.nextElement();
				child.printXML(pw, depth+1);
			}
			for(int i=0; i<depth; i++)
				pw.print(indent);
			pw.println("</"+getElementTypeName()+">");
		}
		else
			pw.println("/>");
	}
	public String toString() {
		return getName();
	}
	/**
	 * Adds each definition in order with an empty value, so attribute index i matches
	 * getAttrDefs()[i].
	 */
	protected void setDefaultAttributes(){
		AttributeDefinition[] defs=getAttrDefs();
		for(int i=0; i<defs.length; i++)
			attrs.addAttribute("", defs[i].getName(), "", "CDATA", "");
	}
	/**
	 * Not stored on this element: the encoding goes to XMLEnvironment, which printXML reads for
	 * every element.
	 */
	public void setEncoding(String newEncoding){
		XMLEnvironment.setEncoding(newEncoding);
	}
	/**
	 * Writes slot 0 by position, relying on the name definition being first.
	 */
	public void setName(String name){
		attrs.setValue(0, name);
	}

  public Object clone(){
	AbstractElement newNode = null;
	// The superclass clone returns a copy with no parent or children. attrs is then replaced by a
	// copy so edits to the clone leave the source alone; the user object stays shared.
	newNode = (AbstractElement)super.clone();
	newNode.attrs = new AttributesImpl(attrs);
	return newNode;
  }
  /**
   * Deep copy: each node is cloned and copies of its children are attached in the same order; the
   * returned root has no parent.
   */
  public static AbstractElement copyWithChildren(AbstractElement node){
	AbstractElement root = (AbstractElement)node.clone();
	Enumeration enumeration = node.children();
	while(enumeration.hasMoreElements()){
	  AbstractElement source = (AbstractElement)enumeration.nextElement();
	  root.add(copyWithChildren(source));
	}
	return root;
  }
}
