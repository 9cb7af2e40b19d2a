package com.quavotia.oneoone.document.element.builder;

import com.quavotia.oneoone.document.element.IOISchema;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

public class SchemaImpl extends TypeImpl implements IOISchema {
  private String schemaId;

  /*
   * the last path segment of schemaId, or schemaId itself when it has no "/".
   */
  private String schemaName;

  /**
   * the constructor which based on father class constructor copy schema object which is based on
   * AbstractElement
   */
  protected SchemaImpl(AbstractElement another) {
    super(another);
    init();
  }

  public SchemaImpl(String canonicalPath) {
    super(canonicalPath);
    init();
  }

  public SchemaImpl(String name, Object userObject) {
    super(name, userObject);
    init();
  }

  /**
   * Creates a schema from the given attributes.
   */
  public SchemaImpl(Attributes attrs) {
    super(attrs);
    init();
  }

  @Override
  public boolean equals(Object to) {
    if (!(to instanceof SchemaImpl)) {
      return false;
    }

    SchemaImpl toSchema = (SchemaImpl) to;

    // Equality depends only on the id, and two null ids count as equal.
    String name = getId();
    if (name != null) {
      if (!name.equals(toSchema.getId()))
        return false;
    } else {
      if (toSchema.getId() != null)
        return false;
    }

    return true;
  }

  public void init() {
    schemaId = super.getName();

    // With a "/", the name is the last segment and attribute slot 0 is overwritten with it. For
    // example, "lib/common/Order" becomes "Order".
    int index = schemaId.lastIndexOf("/");
    if (index > -1) {
      schemaName = schemaId.substring(index + 1);
      AttributesImpl attrs = (AttributesImpl) getAttributes();
      attrs.setValue(0, schemaName);
    } else {
      schemaName = schemaId;
    }

  }

  @Override
  public String getId() {
    return this.schemaId;
  }

  @Override
  public String getName() {
    return this.schemaName;
  }

  @Override
  public String toString() {
    return getId();
  }

}
