/*
 * Common contract for nodes of the document tree, which are also Swing TreeNodes: each node
 * reports a kind code, a tag name, SAX attributes laid out by its AttributeDefinition array, tree
 * navigation, slash-separated path lookup and XML output.
 */
package com.quavotia.oneoone.document.element;

import java.io.PrintStream;

import javax.swing.tree.TreeNode;

import org.xml.sax.Attributes;

public interface IOIElement extends TreeNode{
    /**
     * Kind codes returned by getElementType; UNDEFINED marks none.
     */
    public static final int UNDEFINED = -1;
    public static final int MODULES = 0;
    public static final int MODULE = 1;
    public static final int TYPE = 2;
    public static final int INNERTYPE = 3;
    public static final int MEMBER = 4;
    public static final int INTERFACE = 5;
    public static final int OPERATION = 6;
    public static final int PARAMETER = 7;
    /**
     * Tag names returned by getElementTypeName and written as the XML element name.
     */
    public static final String TYPE_TYPENAME = "Type";
    public static final String INNERTYPE_TYPENAME = "InnerType";
    public static final String MEMBER_TYPENAME = "Member";

    public String getName();
    public String getElementTypeName();
    public Attributes getAttributes();
    public int getElementType();
    public AttributeDefinition[] getAttrDefs();
    public IOIElement getChildElementAt(int childIndex);
    public int getIndex(IOIElement aChild);
    public IOIElement getParentElement();
    public String getPathName();
    public String getSource();
    public void printXML(PrintStream pw, int depth);
    public String getTypeAttrValue();
	public int getLengthAttrValue();
	public int getMaxOccursAttrValue();
	public int getMinOccursAttrValue();
	public String getNameSpaceAttrValue();
    public IOIElement getElementByPathName(String path);
}
