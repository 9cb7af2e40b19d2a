package com.quavotia.oneoone.framework.service.http;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
* {@link HttpResponse} 와 연관된 아웃 스트림.
*
*/
public class HttpOutputStream extends BufferedOutputStream {
	public HttpOutputStream(OutputStream actualStream) {
		super(actualStream);
	}
	/**
	 * 출력 스트림에 있는 데이터 크기 리턴
	 * @return number of bytes in the stream
	 */
	public int size() {
		return count;
	}
}
