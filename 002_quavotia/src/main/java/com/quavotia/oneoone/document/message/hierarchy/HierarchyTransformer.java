/*
 * Regroups a flat Document, in which each child element of the document element is one row, into a
 * nested Document. transform runs MessageTransformer.transform once per row with this object as
 * the handler. Reference-type and non-member elements become group nodes whose key is the parent's
 * key followed by the row's key-column values. A row whose key equals the last key seen for that
 * schema name reuses the existing group node and is marked skip, so its plain member values are
 * not written again. Three stacks move in lockstep with the nesting, and all fields are reset at
 * each transform call.
 */
package com.quavotia.oneoone.document.message.hierarchy;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOIMember;
import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.message.MessageTransformer;
import com.quavotia.oneoone.document.message.TransformException;
import com.quavotia.oneoone.document.message.TransformHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * IOISchema와 key 테이블을 이용해 행(row) 단위의 Document를
 * key값 기준으로 묶인 계층 구조의 Document로 변환한다.
 */
public class HierarchyTransformer extends MessageTransformer implements TransformHandler {
	Document document = null;
	Stack parentStack = null;
	Stack parentKeyStack = null;
	Stack skipStack = null;
	/**
	 * Maps a schema name to a Vector of key column names; a missing entry makes the key "NOKEY".
	 */
	Hashtable keyTable = null;
	/**
	 * Both tables are keyed by schema name and hold only the latest group node and its full key,
	 * so rows must arrive sorted by key to be merged.
	 */
	Hashtable currentNodeTable = null; 
	Hashtable oldKeyValueTable = null;

	/**
	 * Each row is a single instance of every member.
	 */
	public int enterMember(IOIElement element, Object source) throws TransformException {
		return 1;
	}
	
   	public boolean enterMemberInstance(IOIElement element, int index, Object node) throws TransformException {
   		String value = null;
		Element currentNode = null;
		
		// 4: 단순 member 타입
		if (element.getElementType() == IOIElement.MEMBER && !((IOIMember) element).isReferenceType()) {
	   		// An enclosing group reused from an earlier row already holds its leaf values from
	   		// that row, so they are not copied again.
	   		if (((Boolean) skipStack.peek()).booleanValue() == true) {
	   			// 현재 put하려는 reference type element(schema)가 Skip 레벨 일 경우
	   			return true;
	   		} else {
				// The search covers all descendants of the row, so a column that is missing or
				// appears twice is rejected.
				NodeList nl = (((Element) node).getElementsByTagName(element.getName()));
				if (nl.getLength() != 1) {
					throw new TransformException("Column names are conflicted.");
				}

				try {
					// An empty column has no text child; the resulting exception is caught and
					// yields an element with no text.
					value = nl.item(0).getFirstChild().getNodeValue();
				} catch (Exception ignore) {
					value = null;
				}
	    		
				currentNode = document.createElementNS(null, element.getName());
				if (value != null) {
					currentNode.appendChild(document.createTextNode(value));
				}
	    		((Node) parentStack.peek()).appendChild(currentNode);
	   		}
		} else {
    		// Tables are looked up by the type attribute value, while the created node takes the
    		// element's own name.
    		String schemaName = element.getTypeAttrValue();

    		// 상위 parent schema의 key값을 buffer로 받아옴 
    		String parentKeyValue = (String) parentKeyStack.peek(); 

    		// 해당 Node(row)에서 keyValue값 뽑아오기
    		String newKeyValue =  parentKeyValue + getKeyValue((Element) node, (Vector) keyTable.get(schemaName));

    		String oldKeyValue = (String) oldKeyValueTable.get(schemaName);

    		Boolean skip = null;
    		// Example: if the parent key is "NOKEY" and dept is the key column, two consecutive
    		// rows with dept 10 both give "NOKEY+10", so the second row reuses the first row's
    		// node; a row with dept 20 gives "NOKEY+20" and creates a sibling node.
    		if (oldKeyValue != null && newKeyValue.equals(oldKeyValue)) {
    			// 기존 값과 key값이 일치할 경우 
    			currentNode = (Element) currentNodeTable.get(schemaName);
        		skip = new Boolean(true) ;
    		} else {
    			// 값의 key값이 다를 경우
    			currentNode = document.createElementNS(null, element.getName());
    			((Node) parentStack.peek()).appendChild(currentNode);

        		skip = new Boolean(false) ;
    			currentNodeTable.put(schemaName, currentNode);
    			oldKeyValueTable.put(schemaName, newKeyValue);
    		}
    		// Pushed for group elements only; leaveMemberInstance pops the same three entries.
    		parentStack.push(currentNode);
			parentKeyStack.push(newKeyValue);
			skipStack.push(skip);
		}
		
		return true;
    }

	public void enterSchema(IOISchema schema, Object node) throws TransformException {
		Element currentNode = null;

		// The root schema is looked up by its own name, not by a type attribute.
		String schemaName = schema.getName();
		// 현재 Node(row)에서 keyValue 뽑아오기
		String newKeyValue = getKeyValue((Element) node, (Vector) keyTable.get(schemaName));

		String oldKeyValue = (String)oldKeyValueTable.get(schemaName);

		Boolean skip = null;
		if (oldKeyValue != null && newKeyValue.equals(oldKeyValue)) {
			// 기존 값과 key값이 일치할 경우 이전 Node 가져오기
			currentNode = (Element) currentNodeTable.get(schemaName);
    		skip = new Boolean(true) ;
		} else {
			// 값의 key값이 다를 경우 새 Node 생성
			currentNode = document.createElementNS(null, schema.getName());
			document.appendChild(currentNode);

    		skip = new Boolean(false) ;

			currentNodeTable.put(schemaName, currentNode);
			oldKeyValueTable.put(schemaName, newKeyValue);
		}
		currentNodeTable.put(schemaName, currentNode);

		// stack에 현재 member의 current element(node), key 값 및 skip 여부를 넣는다.
		parentStack.push(currentNode);
		parentKeyStack.push(newKeyValue);
		// These entries are not popped by leaveSchema, so they remain below the entries of the
		// next row.
		skipStack.push(skip);
	}

	/* key에 해당하는 node의 value값을 사슬로 엮어서 buffer로 만드는 함수
	*  1) columns 각각의 value 앞에 "+"를 붙여 엮는다..
	*  2) key값이 없을 때 "NOKEY"를 돌려준다..
	*/
	public String getKeyValue(Element data, Vector keyCols) {
		// "NOKEY" makes every row under a schema without key columns share one group node.
		if (keyCols == null || keyCols.size() == 0) {
			return new String("NOKEY");
		}

		StringBuffer result = new StringBuffer();

		Enumeration enumeration = keyCols.elements();
		while (enumeration.hasMoreElements()) {
			String key = (String)enumeration.nextElement();
			NodeList nl;
			nl = data.getElementsByTagName(key);
			if (nl == null || nl.getLength() == 0) {
				// Falls back to the upper-case column name when the given spelling finds nothing.
				nl = data.getElementsByTagName(key.toUpperCase());
			}
			Node keyEle = nl.item(0);
			// A column absent from the row adds nothing; an empty one adds "+" alone, for example
			// id 7 and an empty name give "+7+".
			if (keyEle != null) {
				Node keyText = keyEle.getFirstChild();
				result.append("+").append(keyText == null ? "" : keyText.getNodeValue());
			}
		}		
		
		return result.toString();
	}

    public void leaveMember(IOIElement element, Object source) throws TransformException {
    }

    public boolean leaveMemberInstance(IOIElement element, int index, Object source) throws TransformException {
		// Mirrors the test in enterMemberInstance so that pops match pushes; plain members pushed
		// nothing.
		if (element.getElementType() != IOIElement.MEMBER || ((IOIMember) element).isReferenceType()) {
			parentStack.pop();
			parentKeyStack.pop();
			skipStack.pop();
		}
		
	   	return false;
    }

    public void leaveSchema(IOISchema schema, Object source) throws TransformException {
    }

    public Document transform(IOISchema schema, Object source, Hashtable keyTable) throws TransformException {
    	this.keyTable = keyTable;

       	// construct DocumentBuilder
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness matches the createElementNS calls used to build the result.
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			System.err.println(pce);
		}

    	// construct empty result Document
    	document = db.newDocument();
    	
		currentNodeTable = new Hashtable();
		oldKeyValueTable = new Hashtable();	
		parentStack = new Stack();
		skipStack = new Stack();
		parentKeyStack = new Stack();
		// The source must be a Document; each child element of its document element is treated as
		// one row.
		NodeList nl = ((Document) source).getDocumentElement().getChildNodes();
		int nodeCount = nl.getLength();

		for (int i = 0; i < nodeCount; i++) {
			if (nl.item(i) != null) {
				if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
					// The tables persist across loop iterations, which is what lets consecutive
					// rows with equal keys merge into one node.
					transform(schema, nl.item(i), this);
				}
			}
		}
		return document;
    }
}
