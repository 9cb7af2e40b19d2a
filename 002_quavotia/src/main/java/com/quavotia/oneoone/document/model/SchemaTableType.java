package com.quavotia.oneoone.document.model;

import java.util.List;

/**
 * Table of rows, each holding a list of Data cells with a string value. ColumnCount and RowCount
 * are stored apart from the Row list. Nothing here keeps RowCount equal to the number of rows, or
 * ColumnCount equal to a row's cell count. A caller that edits Row must update the counts itself
 * if they are to match.
 */
public interface SchemaTableType {




    /**
     * query method for Row
     */
    List<SchemaTableType.Row> getRow();

    /**
     * query IsSet for Row
     */
    boolean isSetRow();

    /**
     * unset method for Row
     */
    void unsetRow();



    /**
     * query method for ColumnCount
     */
    int getColumnCount();

    /**
     * update method for ColumnCount
     */
    void setColumnCount(int param);

    /**
     * query IsSet for ColumnCount
     */
    boolean isSetColumnCount();

    /**
     * unset method for ColumnCount
     */
    void unsetColumnCount();



    /**
     * query method for RowCount
     */
    int getRowCount();

    /**
     * update method for RowCount
     */
    void setRowCount(int param);

    /**
     * query IsSet for RowCount
     */
    boolean isSetRowCount();

    /**
     * unset method for RowCount
     */
    void unsetRowCount();



    /**
     * compound type Row
     */
    public interface Row {


        /**
         * query method for Data
         */
        List<SchemaTableType.Row.Data> getData();

        /**
         * query IsSet for Data
         */
        boolean isSetData();

        /**
         * unset method for Data
         */
        void unsetData();




        /**
         * compound type Data
         */
        public interface Data {




            /**
             * query method for Value
             */
            String getValue();

            /**
             * update method for Value
             */
            void setValue(String param);

            /**
             * query IsSet for Value
             */
            boolean isSetValue();



        }


    }


}
