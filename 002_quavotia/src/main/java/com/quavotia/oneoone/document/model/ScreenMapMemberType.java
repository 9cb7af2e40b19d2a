package com.quavotia.oneoone.document.model;

/**
 * One named member placed at a Row and Column of a screen map. Row and Column are ints with unset
 * methods, so isSet is the only way to tell an unset position apart. Nothing here bounds them by
 * the map's MaxRow and MaxColumn.
 */
public interface ScreenMapMemberType {




    /**
     * query method for MemberName
     */
    String getMemberName();

    /**
     * update method for MemberName
     */
    void setMemberName(String param);

    /**
     * query IsSet for MemberName
     */
    boolean isSetMemberName();



    /**
     * query method for Row
     */
    int getRow();

    /**
     * update method for Row
     */
    void setRow(int param);

    /**
     * query IsSet for Row
     */
    boolean isSetRow();

    /**
     * unset method for Row
     */
    void unsetRow();



    /**
     * query method for Column
     */
    int getColumn();

    /**
     * update method for Column
     */
    void setColumn(int param);

    /**
     * query IsSet for Column
     */
    boolean isSetColumn();

    /**
     * unset method for Column
     */
    void unsetColumn();



    /**
     * query method for Description
     */
    String getDescription();

    /**
     * update method for Description
     */
    void setDescription(String param);

    /**
     * query IsSet for Description
     */
    boolean isSetDescription();



}
