package com.quavotia.oneoone.repository;

/**
 * 버전 정보 관리를 위한 클래스.
 */
public class VersionInformation
{
    /**
     * Fields are public and are filled one by one by VersionInfoHandler.
     */
    public String version;
    
    public String time;
    
    public String owner;
    
    public String desc;
    
    /**
     * Leaves every field null.
     */
    public VersionInformation()
    {
        super();        
    }
    
     /**
     * 버전 정보 객체 생성.
     * @param version 버전
     * @param time 버전 생성 시간
     * @param owner 버전 생성자
     * @param desc 버전의 업데이트 정보를 포함한 내용
     */
    public VersionInformation(String version, String time, String owner,
            String desc)
    {
        super();
        this.version = version;
        this.time = time;
        this.owner = owner;
        this.desc = desc;
    }
    
}
