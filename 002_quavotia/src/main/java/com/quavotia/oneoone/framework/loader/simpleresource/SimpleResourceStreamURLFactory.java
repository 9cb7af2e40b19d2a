package com.quavotia.oneoone.framework.loader.simpleresource;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * 
 * 모든 응용에서 "simpleresource"라는 protocol을 지원하는 URL을 만들고 싶다면 우선 이 클래스를 사용하는 예와 같이 모든 코드는 처음 단 한 번만 다음을 실행해야 한다.
 * 이것은 "unknown protocol"이라는 예외 발생을 막기 위해서이다.
 * 
 * URL.setURLStreamHandlerFactory(new SimpleResourceStreamURLFactory());
 * 
 */
public class SimpleResourceStreamURLFactory implements URLStreamHandlerFactory {

    public SimpleResourceStreamURLFactory() {
        super();
    }

    /**
     * "simpleresource" protocol에 대해서만 URLStreamHandler를 생성하고,
     * 그 밖의 protocol에 대해서는 null을 반환한다.
     * 
     * @see java.net.URLStreamHandlerFactory#createURLStreamHandler(String)
     */
    public URLStreamHandler createURLStreamHandler(String protocol) {
        // The comparison is exact and null-safe.
        if( "simpleresource".equals(protocol) ) {
            return new Handler();
        }
        // Returning null lets java.net.URL fall back to its built-in handlers for other protocols,
        // such as http or file.
        return null;
    }

}
