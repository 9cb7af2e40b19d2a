/*
 * Contract for a type element: attribute keys for its name and namespace, plus XML namespace
 * handling covering its URI, prefix and qualified name, form defaults, target namespace, a
 * namespace map with lookups both ways, and adjustment.
 */
package com.quavotia.oneoone.document.element;

import java.util.Map;

public interface IOIType extends IOIElement {
    public static final String ATTR_TypeName = "TypeName";
    public static final String ATTR_TypeNameSpace = "TypeNameSpace";

    public String getNamespaceURI();
    public String getPrefix();
    public String getQName();
    public String getElementFormDefault();
    public String getAttributeFormDefault();
    public String getTargetNamespace();
    public Map<String, String> getNamespaces();
    public String lookupPrefix(String namespaceURI);
    public String lookupNamespaceURI(String prefix);
    public String lookupDefaultNamespace();
    public String lookupDefaultNamespaceWithoutUnqualified();
    public boolean isDefaultNamespace(String namespaceURI);
    public void adjustNamespace();
}
