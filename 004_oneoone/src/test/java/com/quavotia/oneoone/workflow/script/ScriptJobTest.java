/*
 * Defines ScriptBox, a minimal flow control whose doIntrovert runs its script against the flow
 * context and keeps either the return value or the exception. The tests call setScript, ready,
 * start and introvert in that order, then inspect the DOM document and the context's properties.
 * In these scripts, paths starting with '/' address nodes of the document, and names such as
 * user.data.sum land in the property map, as the assertions show. One test calls FunctionTopLevel
 * directly, without a flow.
 */
package com.quavotia.oneoone.workflow.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavotia.oneoone.workflow.AbstractFlowControl;
import com.quavotia.oneoone.workflow.DefaultFlowContext;
import com.quavotia.oneoone.workflow.FlowContext;
import com.quavotia.oneoone.workflow.UseScript;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A flow bean's JavaScript runs through Rhino with the FunctionTopLevel functions when a flow
 * enters the bean.
 */
public class ScriptJobTest {

	/**
	 * The exception is stored rather than thrown so that the test can assert it is null and still
	 * check the other results.
	 */
	public static class ScriptBox extends AbstractFlowControl implements UseScript {
		Object result;
		Exception error;

		public ScriptBox() {
			super("scriptbox");
		}

		/**
		 * lead is ignored; the flow context is all the script needs.
		 */
		public void doIntrovert(int lead, FlowContext fc) {
			try {
				result = runScript(fc);
			} catch (Exception e) {
				error = e;
			}
		}

		public String getResourceType() {
			return "flowbox";
		}
	}

	static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void scriptUsesTheTopLevelFunctionsOnTheFlowData() throws Exception {
		// the engine runs without a GUI (ProjectLoader sets the same)
		java.beans.Beans.setGuiAvailable(false);
		ScriptBox box = new ScriptBox();
		box.setScript("setData('/order/name', getData('/order/name') + '!');"
				+ "setData('user.data.enc', encode64('abc'));"
				+ "setData('user.data.dec', decode64('YWJj'));"
				+ "setData('user.data.half', convertFullToHalf('\uFF21\uFF22\uFF11'));"
				+ "addMathParam('2'); addMathParam('4');"
				+ "setData('user.data.sum', '' + calculate('sum'));"
				+ "setData('user.data.node', '' + (getNode('/order/qty') != null) + (getNode('/order/none') != null));"
				+ "setData('user.data.count', getCount('/order/*'));"
				+ "trim('/order/note');"
				+ "return getCurrentTime('yyyy');");
		box.ready();
		box.start();
		Document doc = parse("<order><name>pen</name><qty>3</qty><note>  hi  </note></order>");
		// Only the document is supplied; every other argument is null.
		DefaultFlowContext fc = new DefaultFlowContext(null, doc, null, null);

		box.introvert(0, fc);

		assertNull(box.error);
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), String.valueOf(box.result));
		assertEquals("pen!", doc.getElementsByTagName("name").item(0).getTextContent());
		// The encoded value is trimmed before the comparison, so trailing whitespace does not
		// matter.
		assertEquals("YWJj", ((String) fc.getProperties().get("user.data.enc")).trim());
		assertEquals("abc", fc.getProperties().get("user.data.dec"));
		assertEquals("AB1", fc.getProperties().get("user.data.half"));
		assertEquals("6", fc.getProperties().get("user.data.sum"));
		assertEquals("truefalse", fc.getProperties().get("user.data.node"));
		assertEquals("3", fc.getProperties().get("user.data.count"));
		assertEquals("hi", doc.getElementsByTagName("note").item(0).getTextContent());
	}

	@Test
	public void convertFullToHalfKeepsAsciiBesideFullWidth() {
		// The ASCII 'a' and 'b' pass through unchanged while the full-width A and 1 are mapped,
		// giving "aAb1".
		assertEquals("aAb1", new FunctionTopLevel().jsFunction_convertFullToHalf("a\uFF21b\uFF11"));
	}

	@Test
	public void scriptEndingInLineCommentRuns() throws Exception {
		ScriptBox box = new ScriptBox();
		// Checks that a script whose text ends in a // comment still returns 'ok'.
		box.setScript("return 'ok'; // done");
		box.ready();
		box.start();

		box.introvert(0, new DefaultFlowContext(null, parse("<a/>"), null, null));

		assertEquals("ok", String.valueOf(box.result));
	}
}
