/*
 * Builds a DOM document from a TN3270 screen. The three-argument transform creates a root element
 * named after the schema, then walks the schema's direct children through the static transform and
 * traverseNode, which call this class's handler methods. For each non-reference member,
 * enterMemberInstance reads screen text from the buffer address that screenMap gives for the
 * member's name and appends it to the root as a child element. The root, the TN3270 source and the
 * map are kept in fields, so transform(schema, source, screenMap) must run before any handler
 * method is called.
 */
package com.quavotia.oneoone.document.message.tn3270;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.MessageTransformer;
import com.quavotia.oneoone.document.message.TransformException;
import com.quavotia.oneoone.document.message.TransformHandler;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TN3270Transformer extends MessageTransformer implements TransformHandler {
	/**
	 * document, parentNode, tn and screenMap are set by the three-argument transform and read
	 * during the walk, so one instance serves one transform at a time.
	 */
	Document document=null;
	Element parentNode=null;
	int col=-1;
	TN3270 tn;
	Hashtable screenMap;
	
	public int enterMember(IOIElement element, Object source) throws TransformException {
		return 1;
	}
	public boolean enterMemberInstance(IOIElement element, int index, Object source) throws TransformException {
		if (element.getElementType()==IOIElement.MEMBER && !((IOIMember)element).isReferenceType()) {
			Element node=document.createElementNS(null, element.getName());
			try {
				// A field run longer than 2048 bytes overruns this buffer; the resulting exception
				// is wrapped as a TransformException below.
				byte[] buf=new byte[2048];
				// A name missing from screenMap makes get return null and the unboxing fail, which
				// is also wrapped as a TransformException.
				int j=0,bufferAddress=((Integer)screenMap.get(element.getName())).intValue();
				// Copies bytes until a byte of value 1 or the end of the display. Example:
				// starting at 100 with bytes 'A','B',1 gives "AB" and stops at 102.
				while(tn.displayData[bufferAddress]!=1) { //현재 row에 field staging이 없도록, 첫번째 entry에 해당하는 값의 문자배열을 구함
					buf[j++]=(byte)(0xff&tn.displayData[bufferAddress++]);
					if(bufferAddress==tn.displaySize) //화면리프레쉬 기능 buffer address가 남는 경우를 방지
						break;
				}
				// Bytes are decoded with the platform default charset.
				String value=new String(buf,0,j);
				node.appendChild(document.createTextNode(Util.removeSpaceBetweenKoreanWord(value)));
				parentNode.appendChild(node);
				return true;
			} catch(Exception ex) {
				ex.printStackTrace();
				throw new TransformException(ex);
			}	
		}
		// Schemas and reference members add no node.
		return true;
	}
	public void enterSchema(IOISchema schema, Object source) throws TransformException {
		col=0;
	}
	public void leaveMember(IOIElement element, Object source) throws TransformException {}
	public boolean leaveMemberInstance(IOIElement element, int index, Object source) throws TransformException {
		return false;

	}
	public void leaveSchema(IOISchema schema, Object source) throws TransformException {}
	public Document transform(IOISchema schema, TN3270 source,Hashtable screenMap) throws TransformException {
		tn=source;
		this.screenMap=screenMap;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			System.err.println(pce);
			throw new TransformException(pce);
		}
		document = db.newDocument();
		Element element = document.createElementNS(null,schema.getName());
		document.appendChild(element);
		parentNode = element;
		// Only the schema's direct children are visited; traverseNode does not descend further.
		transform(schema, source, this);
		return document;
	}
	public static void transform(IOISchema schema, Object source, TransformHandler handler) throws TransformException {
		handler.enterSchema(schema, source);
		if (! schema.isLeaf()) {
			Enumeration children=schema.children();
			while (children.hasMoreElements()) {
				IOIElement child=(IOIElement)children.nextElement();
				traverseNode(child,source,handler);
			}
		}
		handler.leaveSchema(schema, source);		
	}
	protected static void traverseNode(IOIElement element, Object source, TransformHandler handler) throws TransformException {
		// enterMember gives the number of instances to visit; this class returns 1. The booleans
		// returned by the instance methods are ignored.
		int multiple=handler.enterMember(element, source);
		for (int i=0;i<multiple;i++) {
			handler.enterMemberInstance(element, i, source);
			handler.leaveMemberInstance(element, i, source);
		}
		handler.leaveMember(element, source);		
	}
	
}
