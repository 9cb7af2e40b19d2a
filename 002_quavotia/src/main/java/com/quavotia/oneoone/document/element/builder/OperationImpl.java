/*
 * Represents an Operation node that may hold children and defines OperationName, Sync and Timeout
 * attributes. It changes default attribute setup so that each defined attribute starts out present
 * with an empty value. The occurrence, length, type and namespace hooks return fixed 0 or null.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIOperation;

import org.xml.sax.Attributes;

public class OperationImpl extends AbstractElement implements IOIOperation {
  
  /**
   * Shared static definitions: a name, a boolean Sync flag and a numeric Timeout.
   */
  private static AttributeDefinition[] operationAttrDefs = { 
    new AttributeDefinition("OperationName", false ),
    new AttributeDefinition("Sync", false, AttributeDefinition.PTBoolean),
    new AttributeDefinition("Timeout", false, AttributeDefinition.PTNumber)
  };
  
  protected OperationImpl(AbstractElement another) {
    super(another);
  }
  public OperationImpl(String name) {
    super(name);
  }
  
  public OperationImpl(String name, Object userObject) {
    super(name, userObject);
  }

  public OperationImpl(Attributes attrs) {
    super(attrs);
  }
  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public AttributeDefinition[] getAttrDefs() {
    return operationAttrDefs;
  }
  @Override
  public int getElementType() {
    return IOIElement.OPERATION;
  }
  @Override
  public String getElementTypeName() {
    return "Operation";
  }
  /**
   * Adds one CDATA attribute per definition, each with an empty string value, so a new operation
   * starts with OperationName, Sync and Timeout all set to "". AttributesImpl.addAttribute appends
   * without checking for an existing name.
   */
  @Override
  protected void setDefaultAttributes(){
    AttributeDefinition[] defs = getAttrDefs();
    //just set attributes, each with an empty value
    for (int i = 0 ; i < defs.length ; i++ ) {
      this.attrs.addAttribute("", defs[i].getName()
          , "", "CDATA", "");
    }
  }
  
  @Override
  public int getMaxOccursAttrValue() {
    return 0;
  }

  @Override
  public int getMinOccursAttrValue() {
    return 0;
  }

  @Override
  public String getTypeAttrValue() {
    return null;
  }

  @Override
  public int getLengthAttrValue() {
    return 0;
  }

  @Override
  public String getNameSpaceAttrValue() {
    return null;
  }
  
}
