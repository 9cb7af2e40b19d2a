package com.quavotia.oneoone.framework.loader.simpleresource;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * @see URLStreamHandler
 * 
 * URL 객체는 (1)URLStreamHandler 객체를 생성하고 (2)이 객체에 대해 openConnection()이 호출된다.
 * URLStreamHandler 객체의 openConnection()에 대한 디폴트 구현은 직접 구현해야 한다.
 * 그렇지 않으면 URL 객체의 openConnection()이 호출될 때 예외가 발생할 수 있으므로 이 방법을 대안으로 처리한다.
 *  
 */
public class Handler extends URLStreamHandler {

    public Handler() {
        super();
    }
    
    /**
     * @see URLStreamHandler#openConnection(URL)
     */
    public URLConnection openConnection(URL u) throws IOException {
        // A new connection object is created per call; nothing is opened until the URL is actually
        // used.
        return new SimpleResourceConnection(u);
    }
}
