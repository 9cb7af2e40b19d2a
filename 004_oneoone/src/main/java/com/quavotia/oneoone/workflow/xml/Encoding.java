package com.quavotia.oneoone.workflow.xml;

/**
 * It is a constants about an encoding.
 *
 */
public class Encoding {
    /**
     * UTF8 = "UTF-8";
     */
    public static final String UTF8 = "UTF-8";

    /**
     * EUCKR = "EUC-KR";
     */
    public static final String EUCKR = "EUC-KR";

    /**
     * CP949 = "CP949";
     */
    public static final String CP949 = "CP949";

    /**
     * ISO8859_1 = "ISO-8859-1";
     */
    public static final String ISO8859_1 = "ISO-8859-1";
}
