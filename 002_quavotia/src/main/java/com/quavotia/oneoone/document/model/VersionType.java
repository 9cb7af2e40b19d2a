package com.quavotia.oneoone.document.model;

/**
 * One version of a document: its info, its content, and the content's schema version.
 * VersionNumber is an int with no unset method, so once it is set this interface cannot clear it.
 */
public interface VersionType {


    /**
     * query method for VersionInfo
     */
    VersionInfoType getVersionInfo();

    /**
     * update method for VersionInfo
     */
    void setVersionInfo(VersionInfoType param);

    /**
     * query IsSet for VersionInfo
     */
    boolean isSetVersionInfo();



    /**
     * query method for Content
     */
    ContentType getContent();

    /**
     * update method for Content
     */
    void setContent(ContentType param);

    /**
     * query IsSet for Content
     */
    boolean isSetContent();



    /**
     * query method for ContentSchemaVersion
     */
    String getContentSchemaVersion();

    /**
     * update method for ContentSchemaVersion
     */
    void setContentSchemaVersion(String param);

    /**
     * query IsSet for ContentSchemaVersion
     */
    boolean isSetContentSchemaVersion();



    /**
     * query method for VersionNumber
     */
    int getVersionNumber();

    /**
     * update method for VersionNumber
     */
    void setVersionNumber(int param);

    /**
     * query IsSet for VersionNumber
     */
    boolean isSetVersionNumber();



}
