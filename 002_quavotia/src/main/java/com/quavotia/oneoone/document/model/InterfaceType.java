/*
 * An interface definition: an ordered list of OperationType entries plus a CommunicationTypeEnum.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface InterfaceType {
    public List<OperationType> getOperationList();

    public boolean isSetOperationList();

    public void unsetOperationList();

    public CommunicationTypeEnum getCommunicationType();

    public void setCommunicationType(CommunicationTypeEnum value);

    public boolean isSetCommunicationType();
}
