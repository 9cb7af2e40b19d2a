/*
 * Maps document content kinds to the lowercase strings written in XML, such as "screenmap" for
 * SCREENMAP. DocumentType stores one of these as its content type, and ObjectFactory has a creator
 * for most of the matching model types.
 */
package com.quavotia.oneoone.document.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "contentTypeEnum"
)
@XmlEnum
public enum ContentTypeEnum {

    @XmlEnumValue("project")
    PROJECT("project"),
    @XmlEnumValue("group")
    GROUP("group"),
    @XmlEnumValue("type")
    TYPE("type"),
    @XmlEnumValue("interface")
    INTERFACE("interface"),
    @XmlEnumValue("join")
    JOIN("join"),
    @XmlEnumValue("map")
    MAP("map"),
    @XmlEnumValue("connection")
    CONNECTION("connection"),
    @XmlEnumValue("screenmap")
    SCREENMAP("screenmap");
    private final String value;

    ContentTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear search over values() with case-sensitive equals: "map" gives MAP, while "Map", any
     * unlisted word or null throws IllegalArgumentException carrying the input as message.
     */
    public static ContentTypeEnum fromValue(String v) {
        for (ContentTypeEnum c : ContentTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
