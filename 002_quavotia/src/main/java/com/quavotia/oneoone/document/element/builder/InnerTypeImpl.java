/*
 * Inner-type member: a MemberImpl subclass with its own four attributes for name, minimum and
 * maximum occurrences, and namespace. It reports a fixed INNERTYPE kind and type code, no type
 * attribute, zero length, and is never a reference. Occurrence bounds are parsed from the
 * attributes with fallbacks and cached by init.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIInnerType;
import com.quavotia.oneoone.document.element.IOITypes;

import org.xml.sax.Attributes;

public class InnerTypeImpl extends MemberImpl implements IOIInnerType {
    /**
     * The name must stay first, since AbstractElement reads and writes the name through slot 0.
     */
    private static AttributeDefinition[] innerTypeAttrDefs = {
        new AttributeDefinition(IOIInnerType.ATTR_InnerTypeName,    false),
        new AttributeDefinition(IOIInnerType.ATTR_InnerTypeMinOccurs,   false, AttributeDefinition.PTNumber),
        new AttributeDefinition(IOIInnerType.ATTR_InnerTypeMaxOccurs,   false, AttributeDefinition.PTNumber),
        new AttributeDefinition(IOIInnerType.ATTR_InnerTypeNameSpace,    false, AttributeDefinition.PTString)
    };
    private String innerName;
	private int innerMinOccurs;
	private int innerMaxOccurs;
	private String innerNamespace;

	/**
	 * init runs after super so the copied attributes are already in place.
	 */
	protected InnerTypeImpl(InnerTypeImpl another){
		super(another);
		init();
	}

    /**
     * The name constructors skip init, so getMinOccurs and getMaxOccurs return 0 for these
     * instances. The name is also kept here as a fallback for getName.
     */
    public InnerTypeImpl(String name) {
        super(name);
		innerName = name;
    }
    public InnerTypeImpl(String name, Object userObject) {
        super(name, userObject);
		innerName = name;
    }
    public InnerTypeImpl(Attributes attrs) {
        super(attrs);
		init();
    }

	private void init(){
		innerName = attrs.getValue("",ATTR_InnerTypeName);
		innerMinOccurs = getMinOccursAttrValue();
		innerMaxOccurs = getMaxOccursAttrValue();
		innerNamespace = getNameSpaceAttrValue();
	}
	
    public boolean getAllowsChildren() {
        return true;
    }

    // interface IOIElement
    public AttributeDefinition[] getAttrDefs() {
        return innerTypeAttrDefs;
    }

    // interface IOIElement
    public int getElementType(){
        return IOIElement.INNERTYPE;
    }

    // interface IOIElement
    public String getElementTypeName(){
        return IOIElement.INNERTYPE_TYPENAME;
    }

    // interface IOIElement
    public int getMaxOccursAttrValue() {
		// Falls back to the minimum when the attribute is missing or not an integer, so a maximum
		// of many with a minimum of 2 gives 2. Negative values are returned as read.
		int maxOccurs = 1;
        try{
            maxOccurs = Integer.parseInt(attrs.getValue("", ATTR_InnerTypeMaxOccurs));
        }catch(Exception ignore){
			maxOccurs = getMinOccursAttrValue();
		}
		return maxOccurs;
    }

    // interface IOIElement
    public int getMinOccursAttrValue() {
		// A missing or non-integer value gives 1, and negatives are raised to 1: -3 gives 1, while
		// 0 stays 0.
		int minOccurs = 1;
        try{
            minOccurs = Integer.parseInt(attrs.getValue("", ATTR_InnerTypeMinOccurs));
        }catch(Exception ignore){
		}
        return (minOccurs < 0) ? 1 : minOccurs;
    }

    // interface IOIElement
    public String getTypeAttrValue() {
        return null;
    }

    // interface IOIElement
    public int getLengthAttrValue() {
        return 0;
    }

    // interface IOIElement
	public String getNameSpaceAttrValue() {
		return attrs.getValue("",ATTR_InnerTypeNameSpace);
	}

	// interface IOIInnerType
    public String getName() {
		// The attribute wins; the constructor's name is used only when the attribute is absent.
		String name = attrs.getValue("", ATTR_InnerTypeName);
		return (name != null) ? name : innerName;
    }

    // interface IOIMember
    public int getType() {
        return IOITypes.INNERTYPE;
    }

    // interface IOIMember
    public String getTypeName() {
        return IOITypes.TYPENAME_INNERTYPE;
    }

    // interface IOIMember
    public int getLength() {
        return 0;
    }

    // interface IOIInnerType
    public int getMinOccurs() {
		// Returns the value cached by init, not a fresh read of the attributes.
		return innerMinOccurs;
    }

    // interface IOIInnerType
    public int getMaxOccurs() {
		return innerMaxOccurs;
    }

    // interface IOIInnerType
    public boolean isReferenceType() {
        return false;
    }

    // interface IOIInnerType
    public boolean isInnerType() {
        return true;
    }
}
