package com.quavotia.oneoone.framework.loader;

import java.io.InputStream;

/**
 * This interface enables us to get an input stream from any object.
 * 모든 객체로부터 InputStream을 얻을 수 있는 기능을 정의한다.
 *
 */
public interface InputStreamProducer {

    /**
     * 반환되는 값은 이 객체 및 그 부분들에 대한 현재 스냅샷인 InputStream이어야 한다.
     * 어떤 system resource(FileInputStream, DB Connection, etc...)가 InputStream과 연관된다면 이를 닫는 것은 이 메소드를 호출하는 측의 책임이다.
     */
    public InputStream getInputStream();

}
