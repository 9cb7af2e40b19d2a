/*
 * Interface element that can hold children, with a name attribute and a CommunicationType
 * attribute limited to four enumeration values. It reports a fixed kind and tag, and fixed null or
 * zero answers for occurrences, type, length and namespace.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIInterface;

import org.xml.sax.Attributes;

public class InterfaceImpl extends AbstractElement implements IOIInterface{
    /**
     * The name must stay first, since AbstractElement reads and writes the name through slot 0.
     */
    private static AttributeDefinition[] interfaceAttrDefs = {
        new AttributeDefinition(    "InterfaceName",        false),
        new AttributeDefinition(    "CommunicationType",    false,  new String[]{"RequestReply", "RequestNoReply", "MulticastToClient", "MulticastToServer"})
    };

	/**
	 * Detached copy with no children, as made by AbstractElement.
	 */
	protected InterfaceImpl(InterfaceImpl another){
		super(another);
	}

    public InterfaceImpl(String name) {
        super(name);
    }

    public InterfaceImpl(String name, Object userObject) {
        super(name, userObject);
    }

    public InterfaceImpl(Attributes attrs) {
        super(attrs);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    // interface IOIElement
    public AttributeDefinition[] getAttrDefs(){
        return interfaceAttrDefs;
    }

    // interface IOIElement
    public int getElementType(){
        return INTERFACE;
    }

    // interface IOIElement
    public String getElementTypeName(){
        return "Interface";
    }

    // interface IOIElement
    public int getMaxOccursAttrValue(){
        // Fixed at 0, so checks such as maxOccurs greater than 1 never hold for interfaces.
        return 0;
    }
    // interface IOIElement
    public int getMinOccursAttrValue(){
        return 0;
    }
    // interface IOIElement
    public String getTypeAttrValue(){
        return null;
    }
    // interface IOIElement
    public int getLengthAttrValue(){
        return 0;
    }
    // interface IOIElement
	public String getNameSpaceAttrValue(){
		return null;
	}
}
