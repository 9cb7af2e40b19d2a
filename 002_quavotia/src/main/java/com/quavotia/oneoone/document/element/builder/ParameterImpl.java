/*
 * Represents a Parameter leaf node that cannot hold children. Its name, type, direction and
 * occurrence bounds come from the Parameter* attributes. The occurrence hooks read ParameterMin
 * and ParameterMax on every call and keep max from falling below min. Length and namespace are
 * fixed at 0 and null.
 */
package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.AttributeDefinition;
import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIParameter;

import org.xml.sax.Attributes;

public class ParameterImpl extends AbstractElement implements IOIParameter {

  /**
   * Direction is limited to the three listed values, and ParameterMin and ParameterMax are
   * numeric.
   */
  private static AttributeDefinition[] parameterAttrDefs = { new AttributeDefinition("ParameterName", false),
    new AttributeDefinition("ParameterType", false, AttributeDefinition.PTType),
    new AttributeDefinition("Direction", false, new String[] { "in", "out", "inout" }),
    new AttributeDefinition("ParameterMin", false, AttributeDefinition.PTNumber),
    new AttributeDefinition("ParameterMax", false, AttributeDefinition.PTNumber) };

  protected ParameterImpl(AbstractElement another) {
    super(another);
  }

  public ParameterImpl(String name) {
    super(name);
  }

  public ParameterImpl(String name, Object userObject) {
    super(name, userObject);
  }

  public ParameterImpl(Attributes attrs) {
    super(attrs);
  }

  @Override
  public boolean getAllowsChildren() {
    // Parameters are leaves, so no child nodes may be added under them.
    return false;
  }

  @Override
  public AttributeDefinition[] getAttrDefs() {
    return parameterAttrDefs;
  }

  @Override
  public int getElementType() {
    return IOIElement.PARAMETER;
  }

  @Override
  public String getElementTypeName() {
    return "Parameter";
  }

  /**
   * A missing ParameterMax gives the min, and a max below min is raised to min. For example, min 2
   * with max "1" gives 2. A non-numeric value makes Integer.parseInt throw NumberFormatException.
   */
  @Override
  public int getMaxOccursAttrValue() {
    int min = getMinOccursAttrValue();
    String strMax = attrs.getValue("", "ParameterMax");
    if (null == strMax)
      return min;
    int ret = Integer.parseInt(strMax);
    if (ret < min)
      return min;
    return ret;
  }

  @Override
  public int getMinOccursAttrValue() {
    // A missing ParameterMin gives 1. A parsed value is returned without a range check, so "-1"
    // stays -1, and non-numeric text throws NumberFormatException.
    String strMin = attrs.getValue("", "ParameterMin");
    if (null == strMin)
      return 1;
    int ret = Integer.parseInt(strMin);
    return ret;
  }

  @Override
  public String getTypeAttrValue() {
    return attrs.getValue("", "ParameterType");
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
