/*
 * Root model of a document: meta info, a list of versions, a name, a schema version, a
 * ContentTypeEnum and a history flag. ObjectFactory.createIOIDocument wraps it as the IOIDocument
 * element.
 */
package com.quavotia.oneoone.document.model;

import java.util.List;

public interface DocumentType {
    public MetaInfoType getMetaInfo();

    public void setMetaInfo(MetaInfoType value);

    public boolean isSetMetaInfo();

    public List<VersionType> getVersionList();

    public boolean isSetVersionList();

    public void unsetVersionList();

    public String getName();

    public void setName(String value);

    public boolean isSetName();

    public String getSchemaVersion();

    public void setSchemaVersion(String value);

    public boolean isSetSchemaVersion();

    public ContentTypeEnum getContentType();

    public void setContentType(ContentTypeEnum value);

    public boolean isSetContentType();

    /**
     * The primitive flag has its own isSet and unset methods, so a reader can tell an absent flag
     * apart from an explicit false.
     */
    public boolean isUseHistory();

    public void setUseHistory(boolean value);

    public boolean isSetUseHistory();

    public void unsetUseHistory();
}
