/*
 * Represents a Modules node that may hold children and defines only a ModulesName attribute. Its
 * occurrence, length, type and namespace hooks return fixed 0 or null values, and everything else
 * comes from AbstractElement.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIModules;

import org.xml.sax.Attributes;

public class ModulesImpl extends AbstractElement implements IOIModules {
  /**
   * One shared static definition list holding only ModulesName.
   */
  private static AttributeDefinition[] modulesAttrDefs = {
    new AttributeDefinition("ModulesName", false) };

  protected ModulesImpl(AbstractElement another) {
    super(another);
  }
  public ModulesImpl(String name) {
    super(name);
  }
  
  public ModulesImpl(String name, Object userObject) {
    super(name, userObject);
  }

  public ModulesImpl(Attributes attrs) {
    super(attrs);
  }
  @Override
  public boolean getAllowsChildren() {
    return true;
  }

  @Override
  public AttributeDefinition[] getAttrDefs() {
    return modulesAttrDefs;
  }
  @Override
  public int getElementType() {
    return IOIElement.MODULES;
  }
  @Override
  public String getElementTypeName() {
    return "Modules";
  }
  /**
   * These hooks are constant whatever attributes are present: both occurrence counts and the
   * length are 0, and the type and namespace are null.
   */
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
