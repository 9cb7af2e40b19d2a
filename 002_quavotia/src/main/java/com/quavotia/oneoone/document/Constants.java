/*
 * Shared string constants: the model package used as a JAXB context path, plus schema version
 * labels per document kind.
 */
package com.quavotia.oneoone.document;

public class Constants {
    /**
     * Package of the generated model classes, given in the form a JAXB context path takes.
     */
    public static final String JAXB_CONTEXT = "com.quavotia.oneoone.document.model";

    public static final String PROJECT_SCHEMA_VERSION = "1.0";

    public static final String TYPE_SCHEMA_VERSION = "1.0";

    public static final String INTERFACE_SCHEMA_VERSION = "1.0";

    public static final String JOIN_SCHEMA_VERSION = "1.0";

    public static final String MAP_SCHEMA_VERSION = "1.0";

    public static final String CONNECTION_SCHEMA_VERSION = "1.0";
}
