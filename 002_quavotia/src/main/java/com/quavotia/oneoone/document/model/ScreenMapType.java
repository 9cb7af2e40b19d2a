package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Screen layout for one TerminalType: a list of members plus MaxRow and MaxColumn. The limits are
 * plain ints and are not checked against the members' Row and Column here. The member list has no
 * setter and is edited through its getter.
 */
public interface ScreenMapType {


    /**
     * query method for ScreenMapMemberList
     */
    List<ScreenMapMemberType> getScreenMapMemberList();

    /**
     * query IsSet for ScreenMapMemberList
     */
    boolean isSetScreenMapMemberList();

    /**
     * unset method for ScreenMapMemberList
     */
    void unsetScreenMapMemberList();



    /**
     * query method for TerminalType
     */
    String getTerminalType();

    /**
     * update method for TerminalType
     */
    void setTerminalType(String param);

    /**
     * query IsSet for TerminalType
     */
    boolean isSetTerminalType();



    /**
     * query method for MaxRow
     */
    int getMaxRow();

    /**
     * update method for MaxRow
     */
    void setMaxRow(int param);

    /**
     * query IsSet for MaxRow
     */
    boolean isSetMaxRow();

    /**
     * unset method for MaxRow
     */
    void unsetMaxRow();



    /**
     * query method for MaxColumn
     */
    int getMaxColumn();

    /**
     * update method for MaxColumn
     */
    void setMaxColumn(int param);

    /**
     * query IsSet for MaxColumn
     */
    boolean isSetMaxColumn();

    /**
     * unset method for MaxColumn
     */
    void unsetMaxColumn();



}
