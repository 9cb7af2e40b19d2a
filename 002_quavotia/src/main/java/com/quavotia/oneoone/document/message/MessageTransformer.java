package com.quavotia.oneoone.document.message;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import java.text.SimpleDateFormat;
import java.util.Enumeration;

/**
 * 1:1 engine 내부에서 처리하기 위한 형태의 메시지로 변환 시 사용하는
 * 기본적인 메시지 트랜스폼 클래스 이다. 
 */
public class MessageTransformer {
    protected static SimpleDateFormat dateFormatter = new SimpleDateFormat();
    
	/**
     * 입력으로 들어온 각종 형태의 데이터(org.w3c.dom.Document, java.sql.ResultSet,
     * hashtable, DOM기반으로 동적으로 생성된 데이터 구조, 그리고, 다양한 형태의
     * 각종 입력 데이터 구조 파라메터(map 등)를 받아 IOISchema 메시지 구조와
     * 1:1 매핑하는 작업을 수행하며, Handler는 이 작업을 합리적으로 수행하기 위한
     * 로직을 수행할 수 있도록 도와준다.
     * OneOne engine이 다루는 IOISchema 정의를 갖는 구조로 변환
	 * @param schema 비즈니스 메시지(IOISchema) 객체
     * @param source 매핑하고자 하는 원본 데이터 구조
     * @param handler 변환작업 처리 로직 inteface객체
     */
    public static void transform(IOISchema schema, Object source, TransformHandler handler) throws TransformException {
		// The same source object goes to every callback; the handler alone decides which part of
		// it each element reads.
		handler.enterSchema(schema, source);
		if (! schema.isLeaf()) {
			IOIElement child;
			Enumeration children = schema.children();
			while (children.hasMoreElements()) {
			    child = (IOIElement) children.nextElement();
			    traverseNode(child, source, handler);
			}			
		}
		handler.leaveSchema(schema, source);
    }

    protected static void traverseNode(IOIElement element, Object source,  TransformHandler handler) throws TransformException {
		// The returned count sets how many instances are visited. Zero or less visits none, but
		// leaveMember is still called.
		int multiple = handler.enterMember(element, source);
		for (int i = 0; i < multiple; i++) {
			// A false return ends this member's instances at once, and leaveMemberInstance is not
			// called for that index.
			if (!handler.enterMemberInstance(element, i, source))
				break;
		
			if (! element.isLeaf()) {
				IOIElement child;
				Enumeration children = element.children();
				while (children.hasMoreElements()) {
					child = (IOIElement) children.nextElement();
					traverseNode(child, source, handler);
				}			
			}
			// Its return value is ignored.
			handler.leaveMemberInstance(element, i, source);
		}
		handler.leaveMember(element, source);
    }
}
