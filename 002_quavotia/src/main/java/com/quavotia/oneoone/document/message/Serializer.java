package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOISchema;

import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * 1:1 engine 내부에서 처리되는 중개 메시지 데이터 구조인 DOM을
 * IOISchema에서 정의하고 있는 외부 메시지 구조에 맞게 XML binary 형태로 바꿀때
 * 사용되는 기본 인터페이스이다.
 */
public interface Serializer {
	/**
	 * Document를 OutputStream에 XML binary serialization을 수행한다.
	 * @param schema 비즈니스 메시지(IOISchema) 객체
     * @param dom transform에 의해 얻어진 Document 객체
     * @param out XML binary serialization된 데이터를 저장할 대상
	 */
	public void serialize(IOISchema schema, Document dom, OutputStream out) throws SerializeException;
}
