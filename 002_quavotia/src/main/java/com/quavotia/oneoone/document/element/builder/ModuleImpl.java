/*
 * Represents a Module node that may hold children. Construction is delegated to AbstractElement,
 * and getAttrDefs exposes the module's four attribute definitions. The occurrence, length, type
 * and namespace hooks return fixed zero or null values, because none of the Module attributes
 * feeds them.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIModule;

import org.xml.sax.Attributes;

public class ModuleImpl extends AbstractElement implements IOIModule {

  /**
   * A static array shared by all modules: ModuleName, a numeric Version, a boolean OptionalOut and
   * IncludeModules.
   */
  private static AttributeDefinition[] moduleAttrDefs = { new AttributeDefinition("ModuleName", false),
    new AttributeDefinition("Version", false, AttributeDefinition.PTNumber),
    new AttributeDefinition("OptionalOut", false, AttributeDefinition.PTBoolean),
    new AttributeDefinition("IncludeModules", false) };

  
  protected ModuleImpl(AbstractElement another) {
    super(another);
  }

  public ModuleImpl(String name) {
    super(name);
  }

  
  public ModuleImpl(String name, Object userObject) {
    super(name, userObject);
  }

  public ModuleImpl(Attributes attrs) {
    super(attrs);
  }

  @Override
  public boolean getAllowsChildren() {
    return true;
  }
  @Override
  public AttributeDefinition[] getAttrDefs() {
    return moduleAttrDefs;
  }
  @Override
  public int getElementType() {
    return IOIElement.MODULE;
  }
  @Override
  public String getElementTypeName() {
    return "Module";
  }

  /**
   * These hooks ignore the attributes completely and always return 0 or null.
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
