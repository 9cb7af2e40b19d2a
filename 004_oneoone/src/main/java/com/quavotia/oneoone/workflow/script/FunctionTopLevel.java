/*
 * Supplies the global functions that workflow scripts call under Rhino, exposed by their
 * jsFunction_ prefix, all working on one FlowContext that holds the workflow XML document,
 * properties, schema, connection and data object. getData and setData route a name by its form: a
 * leading '/' is an XPath into the document, 'schema' gives the schema id, 'global' names go to
 * GlobalVariables, and other names go to the context properties. The remaining functions select
 * nodes by XPath to count, log, trim, validate or replace values, handle Base64, convert
 * full-width text and dates, and feed numbers to MathUtils through addMathParam, calculate and
 * clearMathParam.
 */
package com.quavotia.oneoone.workflow.script;

import com.quavotia.oneoone.framework.trace.Tracker;
import com.quavotia.oneoone.workflow.FlowContext;
import com.quavotia.oneoone.workflow.GlobalVariables;
import com.quavotia.oneoone.workflow.WorkflowUtils;
import com.quavotia.oneoone.workflow.designer.GlobalVarTableModel;
import com.quavotia.oneoone.workflow.xml.XMLUtil;
import com.quavotia.util.FullToHalfTable;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.beans.Beans;
import java.sql.Connection;
import java.util.Base64;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Top Level Object for Script Context.
 */
public class FunctionTopLevel extends ScriptableObject {
	
	/**
	 * Name prefixes that route getData and setData. USER_HEADER keys are stored in the properties
	 * under the full name, prefix included.
	 */
	public static final String XPATH_HEADER = "/";
	public static final String SCHEMA_HEADER = "schema";
	public static final String GLOBAL_HEADER = "global";
	public static final String USER_HEADER = "user.data.";
	
	private Logger logger = LogManager.getLogger(FunctionTopLevel.class);
	
	/**
	 * Set by a constructor or by jsConstructor. It must be set before calling any function that
	 * reads the document, connection or data object.
	 */
	FlowContext fc = null;
	
	/**
	 * Numbers queued by addMathParam for the next calculate. It is null until the first
	 * addMathParam and persists across calls until clearMathParam or a deviation calculation
	 * empties it.
	 */
	private Vector mathArgs = null;

	public FunctionTopLevel() {
	}

	public FunctionTopLevel(FlowContext fc) {
		super();
		this.fc = fc;
	}

	/**
	 * Rhino calls this when a script constructs the class with new. The argument must be a
	 * FlowContext, or the cast throws ClassCastException.
	 */
	public void jsConstructor(Object fc) {
		this.fc = (FlowContext) fc;
	}

	/**
	 * Name under which Rhino registers this class for scripts.
	 */
	public String getClassName() {
		return "FunctionTopLevel";
	}
	
	public FlowContext jsFunction_getContext(){
		return fc;
	}
	
	public Connection jsFunction_getConnection() {
		return fc.getConnection4Script();
	}

	/**
	 * Returns '' rather than null when nothing is found. Plain property values come back as
	 * stored, while user.data. values come back as strings.
	 */
	public Object jsFunction_getData(String name) {
		String s = name.trim();
		if (fc == null){
			return "";  // Document(Workflow Data) is not found!
		}
		if (s.startsWith(XPATH_HEADER)){    // XPath!
			Node selectedNode = jsFunction_getNode(s);
			if (selectedNode == null) {
				logger.error("Nothing matches with XPath '" + name + "' at getData() of Script Function!");
			} else {
				// Only a text or CDATA first child is read. An element with no child, or whose
				// first child is an element, falls through to ''.
				if (selectedNode.getFirstChild() != null && selectedNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
					if (selectedNode.getFirstChild().getNodeValue() != null ) {
						String nodeData = selectedNode.getFirstChild().getNodeValue();
						return nodeData;
					}
				} else if (selectedNode.getFirstChild() != null && selectedNode.getFirstChild().getNodeType() == Node.CDATA_SECTION_NODE) {
					CDATASection cDataSect = (CDATASection)selectedNode.getFirstChild();
					String nodeData = cDataSect.getNodeValue();
					return nodeData;
				}
			}
		} else if (s.equalsIgnoreCase(SCHEMA_HEADER)){    // schema id!
			if (fc.getSchema() != null) {
				return fc.getSchema().getId();				
			}
		} else if (s.startsWith(GLOBAL_HEADER)){  // global ID
			// substring(7) drops the six letters of 'global' plus one separator character, so
			// 'global.rate' looks up 'rate'.
			String keyName = s.substring(7, s.length());
			String value = GlobalVariables.getInstance().getByKey(keyName);
			if (value != null) {
				return value;
			}
		} else if (s.startsWith(USER_HEADER)){  // user property
			Object obj = fc.getProperties().get(s);
			if (obj != null) {
				return obj.toString();
			}
		} else if (fc.getProperties().containsKey(s)) {    // Any Property...
			return fc.getProperties().get(s);
		}
		return "";  // Any Info is not found!
	}
	
	/**
	 * A null value or a missing context is ignored. NativeJavaObject wrappers are unwrapped so
	 * that the Java object, not the Rhino wrapper, is stored or turned into a string.
	 */
	public void jsFunction_setData(String name, Object value) {
		String s = name.trim();
		if (value == null) {
			return;
		}
		if (fc == null) {
			return;
		}
		if (value instanceof NativeJavaObject) {
			value = ((NativeJavaObject)value).unwrap();
		}
		
		if (s.startsWith(XPATH_HEADER)){    // XPath!
			Node selectedNode = jsFunction_getNode(s);
			if (selectedNode == null) {
				logger.error("Nothing matches with XPath '" + name + "' at setData() of Script Function!");
				return;
			}
			if (selectedNode.getNodeType() != Node.ELEMENT_NODE) {
				logger.error("'" + s + "' is not Element Node!");
				return;
			}
			// An empty element gets a new text node, and an existing text first child is
			// overwritten. Any other first child, such as a nested element, leaves the node
			// unchanged.
			Node dataNode = selectedNode.getFirstChild();
			if (dataNode == null) {
				dataNode = fc.getDocument().createTextNode(value.toString());
				selectedNode.appendChild(dataNode);
			} else {
				if (dataNode.getNodeType() == Node.TEXT_NODE) {
					dataNode.setNodeValue(value.toString());
				}
			}
		} else if (s.startsWith(GLOBAL_HEADER)){
			String globalName = s.substring(7, s.length());
			
			// The cast requires a String value; any other type throws ClassCastException.
			GlobalVariables.getInstance().put(globalName, (String)value);
			// The designer table is refreshed only when a GUI is available, so headless runs skip
			// it.
			if (Beans.isGuiAvailable()){
				GlobalVarTableModel.getTableModel().updateTableModel();
			}
		} else if (s.startsWith(USER_HEADER)){  // user property
			fc.getProperties().put(s, value.toString());
		} else if (fc.getProperties().containsKey(s)){
			fc.getProperties().put(s, value);
		}
	}
	
	public Object jsFunction_decode64(String data) {
		byte[] decodedByte = null;
		try {
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so wrapped input decodes. Malformed input raises IllegalArgumentException, which is
			// logged, and null is returned.
			decodedByte = Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			logger.error(e);
			return null;
		}
		if (decodedByte == null || decodedByte.length == 0) {
			return "";
		}
		// Bytes are turned back into text with the platform default charset, the same one encode64
		// uses for getBytes.
		return new String(decodedByte);
	} 
	
	public Object jsFunction_encode64(String data) {
		byte[] dataByte = data.getBytes();
		// The MIME encoder breaks lines every 76 output characters with CRLF. A platform line
		// separator is appended, so even empty input yields a line break.
		String result = Base64.getMimeEncoder().encodeToString(dataByte) + System.lineSeparator();
		if (result == null || result.length() == 0) {
			return "";
		}
		return result;
	} 
	
	/**
	 * size is used as the end index, not a length: getSubstring('abcdef', 2, 4) gives 'cd'.
	 */
	public Object jsFunction_getSubstring(String in,int start,int size) {
		return in.substring(start, size);
	}
	
	/**
	 * Returns the count as a string. It returns '0' for a name without a leading '/', no context,
	 * an empty document, or an XPath error.
	 */
	public Object jsFunction_getCount(String xpath) {		
		if (! xpath.startsWith(XPATH_HEADER)) {
			return "0";
		}
		if (fc == null){
			return "0";  // Document(Workflow Data) is not found!
		}
		Document doc = fc.getDocument();
		if (doc == null || doc.getChildNodes().getLength() == 0) {
			return "0";
		}
		NodeList list = null;
		try {
			list = XPathAPI.selectNodeList(doc, xpath);
		} catch (Exception e) {
			logger.error(e);
			return "0";
		}
		if (list == null) {
			return "0";
		}
		return "" + list.getLength();
	}
	
	/**
	 * Serializes the first node matching xpath and logs it at debug level. If serialization fails,
	 * null is logged as the data.
	 */
	public void jsFunction_writeNode(String xpath) {
		Node node = jsFunction_getNode(xpath.trim());
		if (node == null) {
			logger.debug("Node is null! So Can't Write!");
			return;
		}
		String serializedData = null;
		try {
			serializedData = XMLUtil.getXMLString(node);
		} catch (Exception e) {
			logger.error(e);
		}
		logger.debug("'" + node.getLocalName() + " Node's Data is : \n" + serializedData);
	}
	
	public void jsFunction_writeDocument() {
		Document doc = fc.getDocument();
		if (doc == null) {
			logger.debug("Document is null! So Can't Write!");
			return;
		}
		String serializedData = null;
		try {
			serializedData = XMLUtil.getXMLString(doc);
		} catch (Exception e) {
			logger.error(e);
		}
		logger.debug("'" + doc.getDocumentElement().getLocalName() + "' Document's Data is : \n" + serializedData);
	}
	
	public void jsFunction_writeLog(String data){
		if (data == null){
			return;
		}
		logger.debug(data);
	}
	
	/**
	 * Level names match ignoring case, and any unrecognized level falls back to debug.
	 */
	public void jsFunction_printLog(String data, String level) {
		if (data == null) {
			return;
		}
		String logLevel = level.trim();
		if (logLevel.equalsIgnoreCase("debug")) {
			logger.debug(data);
		} else if (logLevel.equalsIgnoreCase("info")) {
			logger.info(data);
		} else if (logLevel.equalsIgnoreCase("warn")) {
			logger.warn(data);
		} else if (logLevel.equalsIgnoreCase("error")) {
			logger.error(data);
		} else if (logLevel.equalsIgnoreCase("fatal")) {
			logger.fatal(data);
		} else {
			logger.debug(data);
		}
	}
	
	public void jsFunction_trim(String xpath){
		Node node = jsFunction_getNode(xpath.trim());
		if (node == null){
			return;
		}
		Formatter.trim(node);
	}
	
	/**
	 * Returns the first match in document order, or null when there is no document, no match, or
	 * the XPath fails to evaluate.
	 */
	public Node jsFunction_getNode(String xpath) {
		Document doc = fc.getDocument();
		if (doc == null) {
			return null;
		}
		Node node = null;
		
		try {
			node = XPathAPI.selectSingleNode(doc, xpath.trim());
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
		
		if (node == null) {
			return null;
		}
		return node;
	}
	
	/**
	 * Only element matches are passed to Formatter.validate; attribute and text matches are
	 * skipped.
	 */
	public void jsFunction_validateValues(String xpath) {
		Document doc = fc.getDocument();
		if (doc == null) {
			return ;
		}
		NodeList nodeList = null;
		try {
			nodeList = XPathAPI.selectNodeList(doc, xpath.trim());
		} catch (Exception e) {
			logger.error(e);
			return ;
		}
		if (nodeList == null) {
			return;
		}
		for (int i = 0 ;i < nodeList.getLength(); i ++ ) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Formatter.validate(node);
			}
		}
	}
	
	public NodeList jsFunction_getNodeList(String xpath) {
		Document doc = fc.getDocument();
		if (doc == null) {
			return null;
		}
		NodeList nodeList = null;
		try {
			nodeList = XPathAPI.selectNodeList(doc, xpath.trim());
		} catch (Exception e) {
			logger.error(e);
			return null;
		}
		if (nodeList == null) {
			return null;
		}
		return nodeList;
	}
	
	/**
	 * Replaces text exactly equal to fromValue with toValue under each matched element. With
	 * fromValue 'N' and toValue 'No', <a>N</a> becomes <a>No</a>, but <a>NN</a> is left alone.
	 */
	public void jsFunction_convertValues(String xpath, String fromValue, String toValue) {
		Document doc = fc.getDocument();
		if (doc == null) {
			return ;
		}
		NodeList nodeList = null;
		try {
			nodeList = XPathAPI.selectNodeList(doc, xpath.trim());
		} catch (Exception e) {
			logger.error(e);
			return ;
		}
		if (nodeList == null) {
			return;
		}
		for (int i = 0 ;i < nodeList.getLength(); i ++ ) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				recursiveConvertValues(node, fromValue, toValue);
			}
		}
	}
	
	/**
	 * For each child element only its first child is examined: a text first child is compared, and
	 * anything else is recursed into, so later children of that element are not visited. Text
	 * children of node itself are compared directly.
	 */
	private void recursiveConvertValues(Node node, String fromValue, String toValue) {
		NodeList childList = node.getChildNodes();
		for (int j = 0; j < childList.getLength(); j ++) {
			Node child = childList.item(j);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getFirstChild() != null) {
					Node grandChild = child.getFirstChild();
					if (grandChild.getNodeType() != Node.TEXT_NODE) {
						recursiveConvertValues(grandChild, fromValue, toValue);
					} else {
						String value = grandChild.getNodeValue();
						if (value.equals(fromValue)) {
							grandChild.setNodeValue(toValue);
						}
					}
				}
			} else if (child.getNodeType() == Node.TEXT_NODE) {
				String value = child.getNodeValue();
				if (value.equals(fromValue)) {
					child.setNodeValue(toValue);
				}
			}
		}
	}
	
	/**
	 * Only String messages and Exception objects are reported; an obj of any other type is
	 * ignored.
	 */
	public void jsFunction_error(String code, String id, Object obj) {	
		if (obj instanceof String ) {
			Tracker.error(code, id, null, obj.toString()); 
		} else if (obj instanceof Exception) {
			Tracker.error(code, id, null, (Exception) obj);
		}
	}
	
	/**
	 * Text that does not parse throws NumberFormatException, and nothing is queued.
	 */
	public void jsFunction_addMathParam(String arg) throws NumberFormatException {
		if (mathArgs == null) {
			mathArgs = new Vector();
		}
		// MathUtils reads the parameters as Double
		mathArgs.add(new Double(arg));
	}
	
	/**
	 * Applies the named MathUtils operation to the queued numbers. Only deviation empties the
	 * queue afterwards, so call clearMathParam before queuing a new set.
	 */
	public Object jsFunction_calculate(String math) {
		Object result = new Double(MathUtils.calculate(math, mathArgs));
		return result;
	}
	
	public void jsFunction_clearMathParam() {
		if (mathArgs != null) {
			mathArgs.clear();
		}
	}
	
	public String jsFunction_getCurrentTime(String format) throws Exception{
		String time = DateUtils.getCurrentTime(format);
		return time;
	}
	
	public String jsFunction_convertDateFormat(String inputFormat, String outputFormat, String time)throws Exception{
		String newTime = DateUtils.convertFormat(inputFormat, outputFormat, time);
		return newTime;
	}
	
	/**
	 * Joins xmlHeader, <rootTag>, the serialized markup of every node matching xpath, and
	 * </rootTag>, then stores the result with setData at targetPath. With rootTag 'list' and two
	 * matches the result is xmlHeader + '<list>' + both nodes + '</list>'. Under an XPath target
	 * this becomes the text of that element, not child elements.
	 */
	public void jsFunction_setXmlData(String xmlHeader, String xpath, String targetPath, String rootTag) throws Exception {
		if (fc == null || fc.getDocument() == null) {
			return;
		}
		Document doc = fc.getDocument();
		NodeList nodeList = null;
		try {
		  nodeList = XPathAPI.selectNodeList(doc, xpath.trim());
		} catch (TransformerException e) {
			logger.error(e);
			return ;
		}
		if (nodeList == null) {
			logger.error("XPath [" + xpath + "] not found at [FuntionTopLevel] setXmlData function!");
			return ;
		}
		StringBuffer buffer = new StringBuffer(xmlHeader);
		buffer.append("<");
		buffer.append(rootTag);
		buffer.append(">");
		for (int i = 0; i < nodeList.getLength(); i ++) {
			Node node = nodeList.item(i);
			if (node != null) {
				buffer.append(WorkflowUtils.getXMLString(node, "euc-kr", true));
			}
		}
		buffer.append("</");
		buffer.append(rootTag);
		buffer.append(">");
		jsFunction_setData(targetPath, buffer.toString());
	}
	
	/**
	 * Reads the EUC-KR bytes: a single-byte (ASCII) character is copied as is, the others are read
	 * in pairs. A pair starting with a3 whose second byte is in FullToHalfTable is replaced by the
	 * table value; any other pair copies the next original character. strCnt follows the character
	 * position, one per single byte or pair. A trailing odd byte appends the last character.
	 */
	public Object jsFunction_convertFullToHalf(String fullWidth) {
		StringBuffer result = new StringBuffer();
		byte[] byteData = fullWidth.getBytes(java.nio.charset.Charset.forName("EUC-KR"));
		int strCnt = 0;
		for (int i = 0; i < byteData.length; i ++) {
			byte[] twoByte = new byte[2];
			twoByte[0] = byteData[i];
			// Java bytes are signed, so a byte below 0x80 is non-negative and forms a one-byte
			// character. Any other byte is negative and starts a pair.
			if (twoByte[0] >= 0) {
				result.append(fullWidth.charAt(strCnt ++));
				continue;
			}
			String oneStr = getHexaString(twoByte[0]);
			i++;
			if (i >= byteData.length) {
				result.append(fullWidth.charAt(fullWidth.length() - 1));
				break;
			}
			twoByte[1] = byteData[i];
			oneStr += getHexaString(twoByte[1]);
			if (oneStr.startsWith("a3") || oneStr.startsWith("A3")) {
				String data = oneStr.substring(2);
				if (FullToHalfTable.isContain(data)) {
					result.append(FullToHalfTable.getHalfData(data));
					strCnt ++;
				} else {
					char ch = fullWidth.charAt(strCnt ++);
					result.append(ch);
				}
			} else {
				char ch = fullWidth.charAt(strCnt ++);
				result.append(ch);
			}
		}
		return result.toString();
	}
	
	/**
	 * Gives two lowercase hex digits for the unsigned byte value: -1 becomes 255, giving 'ff', and
	 * 5 gives '05'.
	 */
	private String getHexaString(byte b) {
		String oneByteStr = null;
		int hex = b;
		if (hex < 0) {
			hex = 256 + hex;
		}
		if (hex >= 16){
			oneByteStr = Integer.toHexString(hex);
		} else {
			oneByteStr = "0" + Integer.toHexString(hex);
		}
		return oneByteStr;
	}
	
	public Object jsFunction_getDataObject() {
		return fc.getDataObject();
	}
	
	public void jsFunction_setDataObject(Object argObject) {
		fc.setDataObject(argObject);
	}
}
