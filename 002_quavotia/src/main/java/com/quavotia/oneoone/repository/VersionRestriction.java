package com.quavotia.oneoone.repository;

import com.quavotia.oneoone.document.model.ContentTypeEnum;

/**
 * 버전정보 관리를 위한 클래스.
 */
public class VersionRestriction
{
    
    /**
     * 버전 문서 종류 에 따른 버전 정보를 가져온다.
     * @param type 버전 문서 종류
     * @return 현재 버전
     */
    public static String getCurrentVersion(ContentTypeEnum type)
    {
        // Every listed content type, and any other, currently yields "1.0". Each branch can be
        // changed separately to give one type its own schema version. type must not be null.
        if (type.equals(ContentTypeEnum.PROJECT))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.GROUP))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.CONNECTION))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.TYPE))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.JOIN))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.INTERFACE))
        {
            return "1.0";
        }
        else if (type.equals(ContentTypeEnum.MAP))
        {
            return "1.0";
        }
        return "1.0";
    }
    
    /**
     * 버전 문서 종류의 확장자를 가지고 버전 문서 종류 에 따른 버전 정보를
     * 가져온다.
     * @param extension 버전 문서 종류의 확장자 정보
     * @return 현재 버전
     */
    public static String getCurrentVersion(String extension)
    {
        // Matches the extension against each type's value() with case-sensitive equals. An unknown
        // extension also yields "1.0". extension must not be null.
        if (extension.equals(ContentTypeEnum.PROJECT.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.GROUP.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.CONNECTION.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.TYPE.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.JOIN.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.INTERFACE.value()))
        {
            return "1.0";
        }
        else if (extension.equals(ContentTypeEnum.MAP.value()))
        {
            return "1.0";
        }
        return "1.0";
    }
}
