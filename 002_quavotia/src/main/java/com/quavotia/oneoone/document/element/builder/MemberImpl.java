/*
 * Represents a Member node in a type tree built from SAX attributes. The attribute-based and copy
 * constructors read the Member* attributes once through init into cached fields, and most getters
 * return those cached values. Namespace handling is a separate later step: adjustNamespace parses
 * the MemberNameSpace attribute through SchemaBuilderImplement.parseNamespaceAttr and takes the
 * parent type's form defaults when no form is given. It then picks a namespace URI and prefix,
 * builds the qualified name and moves on to the children. The form field is assigned only inside
 * that step, so getForm and isFormQualified rely on adjustNamespace having run first.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIInnerType;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOIType;
import com.quavotia.oneoone.document.element.IOITypes;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

public class MemberImpl extends TypeImpl implements IOIMember {
  /**
   * One static array shared by every instance and returned by getAttrDefs; it lists the six Member
   * attributes with their value kinds.
   */
  private static AttributeDefinition[] memberAttrDefs = {
      new AttributeDefinition("MemberName", false),
      new AttributeDefinition("MemberType", false, AttributeDefinition.PTType),
      new AttributeDefinition("MemberLength", false, AttributeDefinition.PTNumber),
      new AttributeDefinition("MemberMinOccurs", false, AttributeDefinition.PTNumber),
      new AttributeDefinition("MemberMaxOccurs", false, AttributeDefinition.PTNumber),
      new AttributeDefinition("MemberNameSpace", false, AttributeDefinition.PTString) };

  private String memberName;

  /**
   * An IOITypes code; it is REFERENCETYPE whenever the raw MemberType value contains a "/".
   */
  private int memberType;

  /**
   * For reference types this keeps only the text after the last "/", not the full path.
   */
  private String memberTypeName;

  private int memberLength;

  private int memberMinOccurs;

  private int memberMaxOccurs;

  private String memberNamespace;

  /**
   * Set only by parseNamespaceAttr, either from a form= token or from the parent type's element or
   * attribute default.
   */
  private String form;

  /**
   * True only when the namespace attribute carries the exact token nillable=true.
   */
  private boolean nillable;

  protected MemberImpl(AbstractElement another) {
    super(another);
    init();
  }

  /**
   * These two constructors cache only memberName and do not call init, so type, length, occurs and
   * namespace fields stay at 0 or null.
   */
  public MemberImpl(String name) {
    super(name);
    memberName = attrs.getValue("", "MemberName");
  }

  public MemberImpl(String name, Object userObject) {
    super(name, userObject);
    memberName = attrs.getValue("", "MemberName");
  }

  public MemberImpl(Attributes attrs) {
    super(attrs);
    // Inner types skip init, so their cached member fields keep their default values.
    if (this instanceof IOIInnerType) {
      return;
    }
    init();
  }

  private void init() {
    memberName = attrs.getValue("", "MemberName");

    memberTypeName = getTypeAttrValue();
    memberLength = getLengthAttrValue();
    memberMinOccurs = getMinOccursAttrValue();
    memberMaxOccurs = getMaxOccursAttrValue();
    memberNamespace = getNameSpaceAttrValue();
    // For example, MemberType "types/common/Address" gives REFERENCETYPE with the name "Address",
    // while a name without "/" such as "string" is resolved by IOITypes.getType.
    if (memberTypeName.indexOf("/") > -1) { // Reference Type
      memberType = IOITypes.REFERENCETYPE;
      int index = memberTypeName.lastIndexOf("/");
      memberTypeName = memberTypeName.substring(index + 1);
    } else {
      memberType = IOITypes.getType(memberTypeName);
    }
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public AttributeDefinition[] getAttrDefs() {
    return memberAttrDefs;
    
  }
  @Override
  public int getElementType() {
    return IOIElement.MEMBER;
  }
  @Override
  public String getElementTypeName() {
    return "Member";
  }

  /**
   * A missing or non-numeric MemberMaxOccurs falls back to the min value: min "3" with no max
   * gives 3, and neither attribute gives 1. A parsed max is returned as is, without comparing it
   * with min.
   */
  @Override
  public int getMaxOccursAttrValue() {
    int maxOccurs = 1;
    try {
      maxOccurs = Integer.parseInt(attrs.getValue("", "MemberMaxOccurs"));
    } catch (Exception ignore) {
      maxOccurs = getMinOccursAttrValue();
    }
    return maxOccurs;
  }

  /**
   * A missing or non-numeric value gives 1, and any negative value is also turned into 1: "-2"
   * gives 1, while "0" stays 0.
   */
  @Override
  public int getMinOccursAttrValue() {
    int minOccurs = 1;
    try {
      minOccurs = Integer.parseInt(attrs.getValue("", "MemberMinOccurs"));
    } catch (Exception ignore) {
    }
    return minOccurs < 0 ? 1 : minOccurs;
  }

  @Override
  public String getTypeAttrValue() {
    return attrs.getValue("", "MemberType");
  }

  /**
   * A missing or non-numeric MemberLength gives 1, and any parsed number, including zero or a
   * negative one, is returned unchanged.
   */
  @Override
  public int getLengthAttrValue() {
    int length = 1;
    try {
      length = Integer.parseInt(attrs.getValue("", "MemberLength"));
    } catch (Exception ignore) {
    }
    return length;
  }

  @Override
  public String getNameSpaceAttrValue() {
    return attrs.getValue("", "MemberNameSpace");
  }

  /**
   * Reads the live attribute on each call instead of the memberName cached at construction.
   */
  @Override
  public String getName() {
    return attrs.getValue("", "MemberName");
  }

  @Override
  public int getType() {
    return memberType;
  }

  @Override
  public String getTypeName() {
    return memberTypeName;
  }

  @Override
  public int getLength() {
    return memberLength;
  }

  @Override
  public int getMinOccurs() {
    return memberMinOccurs;
  }

  @Override
  public int getMaxOccurs() {
    return memberMaxOccurs;
  }

  /**
   * Delegates to the parent, so the member must already be attached under a parent that is an
   * IOIType, or the cast fails.
   */
  @Override
  public String getElementFormDefault() {
    return ((IOIType) getParentElement()).getElementFormDefault();
  }

  @Override
  public String getAttributeFormDefault() {
    return ((IOIType) getParentElement()).getAttributeFormDefault();
  }
  
  @Override
  public String getTargetNamespace(){
	  return ((IOIType)getParentElement()).getTargetNamespace();
  }

  @Override
  public void adjustNamespace() {
    // parse the namespace declaration
    parseNamespaceAttr();

    // qualified element or attribute
    if (isFormQualified()) {
      // When a qualified member names no URI of its own, it takes the target namespace from its
      // parent type.
      if (namespaceURI == null) {
        // make element use targetNamespace
        namespaceURI = getTargetNamespace();
      }
      prefix = null;
      // add namespace declaration
      if (namespaceURI != null) {
        prefix = lookupPrefix(namespaceURI);
        if (prefix == null) {
          // If no prefix is bound to the URI in scope, the URI is declared as this element's
          // default namespace so the element can appear without a prefix.
          addNamespace("", namespaceURI);
        }
      } else { // document namespace
        // No URI even from the target namespace: inherit the nearest qualified default namespace
        // from this element or its ancestors.
        namespaceURI = lookupDefaultNamespaceWithoutUnqualified();
        prefix = lookupPrefix(namespaceURI);
      }
    } else {
      // Unqualified members get no namespace. If a default namespace is in scope, an empty default
      // declaration is added to cancel it.
      namespaceURI = null;
      prefix = null;
      // unqualified elements should not have default namespace
      if (lookupDefaultNamespace() != null) {
        addNamespace("", "");
      }
    }

    // Runs only after namespaceURI and prefix are final, since the qualified name is built from
    // them.
    initQName();

    // traverse children's namespaces
    traverseChild();
  }

  @Override
  public boolean isReferenceType() {
    return getType() == IOITypes.REFERENCETYPE;
  }

  @Override
  public boolean isInnerType() {
    return false;
  }

  @Override
  public String lookupDefaultNamespaceWithoutUnqualified() {
    // This member's own default declaration counts only when the member is qualified. An empty
    // declaration stops the search and returns null, so {"" -> ""} yields null without asking the
    // parent. With no entry at all, the lookup moves up to the parent.
    if (this.namespaces != null && isFormQualified()) {
      String namespaceURI = this.namespaces.get("");
      if (namespaceURI != null) {
        return namespaceURI.length() == 0 ? null : namespaceURI;
      }
    }

    IOIElement parent = getParentElement();
    return parent == null ? null : ((IOIType) parent).lookupDefaultNamespaceWithoutUnqualified();
  }

  @Override
  public String getForm() {
    return this.form;
  }

  public boolean isFormQualified() {
    // Expects form to be set already, which parseNamespaceAttr does.
    return form.equals("qualified");
  }

  @Override
  public boolean isNillable() {
    return this.nillable;
  }

  private void parseNamespaceAttr() {
    // The returned array is positional: index 0 is the prefix map, 1 the URI, 2 the form and 6
    // nillable. Indexes 3 to 5 are not used here.
    Object[] datas = SchemaBuilderImplement.parseNamespaceAttr(getNameSpaceAttrValue());
    this.namespaces = (LinkedHashMap<String, String>) datas[0];
    this.namespaceURI = (String) datas[1];
    this.form = (String) datas[2];
    this.nillable = "true".equals(datas[6]);
    // With no explicit form, a member whose name marks it as an attribute takes the parent's
    // attributeFormDefault, and any other member takes elementFormDefault.
    if (this.form == null) {
      if (isAttributeNode()) {
        this.form = getAttributeFormDefault();
      } else {
        this.form = getElementFormDefault();
      }
    }
  }

  private boolean isAttributeNode() {
    // Members standing for XML attributes are recognised only by the "_attr_" prefix on their
    // MemberName.
    return getName().startsWith("_attr_");
  }
}
