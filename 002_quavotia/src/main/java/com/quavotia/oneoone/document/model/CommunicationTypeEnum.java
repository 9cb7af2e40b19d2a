/*
 * Maps four communication kinds to the exact strings used in XML through @XmlEnumValue, and
 * InterfaceType holds one of them as its communication type.
 */
package com.quavotia.oneoone.document.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "communicationTypeEnum"
)
@XmlEnum
public enum CommunicationTypeEnum {

    @XmlEnumValue("UnicastToServer")
    UNICAST_TO_SERVER("UnicastToServer"),
    @XmlEnumValue("RequestReply")
    REQUEST_REPLY("RequestReply"),
    @XmlEnumValue("MulticastToServer")
    MULTICAST_TO_SERVER("MulticastToServer"),
    @XmlEnumValue("MulticastToClient")
    MULTICAST_TO_CLIENT("MulticastToClient");
    /**
     * The XML text of the constant, passed in by each constant's declaration and returned
     * unchanged by value().
     */
    private final String value;

    CommunicationTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans values() in declaration order and compares with equals, so matching is case-sensitive:
     * "RequestReply" gives REQUEST_REPLY, but "requestreply" finds nothing.
     */
    public static CommunicationTypeEnum fromValue(String v) {
        for (CommunicationTypeEnum c : CommunicationTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown string or null falls through to here; the exception message is the input
        // itself.
        throw new IllegalArgumentException(v);
    }

}
