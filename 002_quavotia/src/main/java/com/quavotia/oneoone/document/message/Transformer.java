package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOISchema;

import java.io.OutputStream;

import org.w3c.dom.Document;

/**
 * 입력으로 들어온 각종 형태의 데이터(org.w3c.dom.Document, java.sql.ResultSet,
 * hashtable, DOM기반으로 동적으로 생성된 데이터 구조, 그리고, 다양한 형태의
 * 각종 입력 데이터 구조 파라메터(map 등)를 받아 IOISchema 메시지 구조와
 * 1:1 매핑하는 작업을 수행하며, Handler는 이 작업을 합리적으로 수행하기 위한
 * 로직을 수행할 수 있도록 도와준다.
 * OneOne engine이 다루는 IOISchema 정의를 갖는 구조로 변환하기 위해
 * 사용되는 기본적인 데이터 타입 변화 인터페이스이다.
 */
public interface Transformer {

	/**
     * 입력으로 들어온 각종 형태의 데이터(org.w3c.dom.Document, java.sql.ResultSet,
     * hashtable, DOM기반으로 동적으로 생성된 데이터 구조, 그리고, 다양한 형태의
     * 각종 입력 데이터 구조 파라메터(map 등)를 받아 IOISchema 메시지 구조와
     * 1:1 매핑하는 작업을 수행하며, Handler는 이 작업을 합리적으로 수행하기 위한
     * 로직을 수행할 수 있도록 도와준다.
     * OneOne engine이 다루는 IOISchema 정의를 갖는 구조로 변환
	 * @param schema 비즈니스 메시지(IOISchema) 객체
     * @param source 매핑하고자 하는 원본 데이터 구조
     * @return OneOne engine의 내부 process에서 중개용 메시지로 사용되는 Document 객체 
     */
	public Document transform(IOISchema schema, Object source, OutputStream out) throws TransformException;
}
