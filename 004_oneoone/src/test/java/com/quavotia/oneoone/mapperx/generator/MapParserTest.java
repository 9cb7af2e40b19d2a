/*
 * Checks the mapper's generated XSLT end to end. Source and target schemas are parsed from
 * IOIDocument XML, and a map document is assembled from Function and Link fragments.
 * MapParser.parse turns these into an XSL string, and the JDK's default transformer runs it over
 * MESSAGE. Each test reads the result back with XPath at the target leaves it declared. member,
 * repeated, target, function and link only build strings, while schema, map and transform parse or
 * run them.
 */
package com.quavotia.oneoone.mapperx.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavotia.oneoone.document.element.IOISchema;
import com.quavotia.oneoone.document.element.builder.SchemaBuilderImplement;
import com.quavotia.oneoone.workflow.MapHolder;
import com.quavotia.oneoone.workflow.serialize.InstantiateBean;
import com.quavotia.oneoone.workflow.serialize.MapInfo;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Each function family of the mapper: a map in the LinkInfo layout is turned into XSLT by
 * MapParser.parse (the run-time entry) and run on the JDK's XSLT processor over one message.
 */
public class MapParserTest {

	/**
	 * Lists every leaf that MESSAGE carries: single members, n and tag repeating up to five times,
	 * and the inner type Rec holding one int v, also up to five times.
	 */
	public static final String SOURCE_SCHEMA =
		"<IOIDocument contentType=\"type\">"
		+ member("name", "string") + member("a", "int") + member("b", "int") + member("d", "string")
		+ member("code", "string") + member("fw", "string") + member("hw", "string")
		+ member("csv", "string") + member("ebc", "string")
		+ repeated("n", "int") + repeated("tag", "string")
		+ "<Member MemberName=\"Rec\" MemberType=\"InnerType\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"5\">"
		+ member("v", "int") + "</Member>"
		+ "</IOIDocument>";

	/**
	 * Shared by every test: name has spaces around it for Trim, a=7 and b=2 feed the arithmetic, n
	 * is 4, 9, 1 and Rec repeats those values, tag is t1 to t3, fw holds full-width A, B, C and hw
	 * plain ABC.
	 */
	public static final String MESSAGE =
		"<Src><name>  Abc  </name><a>7</a><b>2</b><d>20240131</d><code>B</code>"
		+ "<fw>\uFF21\uFF22\uFF23</fw><hw>ABC</hw><csv>x,y,z</csv><ebc>yMk=</ebc>"
		+ "<n>4</n><n>9</n><n>1</n><tag>t1</tag><tag>t2</tag><tag>t3</tag>"
		+ "<Rec><v>4</v></Rec><Rec><v>9</v></Rec><Rec><v>1</v></Rec></Src>";

	/**
	 * Builds one member of length 20 that occurs exactly once, e.g. member("a", "int") gives
	 * MemberName a and MemberType int with min and max 1.
	 */
	static String member(String name, String type) {
		return "<Member MemberName=\"" + name + "\" MemberType=\"" + type
			+ "\" MemberLength=\"20\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\"/>";
	}

	/**
	 * Differs from member only in the maximum: the text max 1 is replaced by max 5.
	 */
	static String repeated(String name, String type) {
		return member(name, type).replace("MemberMaxOccurs=\"1\"", "MemberMaxOccurs=\"5\"");
	}

	/**
	 * The id is the root that paths and results use: links say /Src/... and /Tgt/..., and results
	 * are read under /Tgt.
	 */
	public static IOISchema schema(String id, String xml) throws Exception {
		// As RepositoryManager.getSchema hands a schema on.
		IOISchema schema = new SchemaBuilderImplement(id).parse(new InputSource(new StringReader(xml)));
		schema.adjustNamespace();
		return schema;
	}

	/** A target schema of string leaves, each occurring once. */
	public static IOISchema target(String... leaves) throws Exception {
		StringBuilder sb = new StringBuilder("<IOIDocument contentType=\"type\">");
		for (String leaf : leaves)
			sb.append(member(leaf, "string"));
		return schema("Tgt", sb.append("</IOIDocument>").toString());
	}

	/** "f:id" names a function, anything else a schema path. */
	public static String link(String from, String to) {
		// e.g. link("f:f1", "/Tgt/trim") gives sourceRef f1 with sourceFunction Y, and targetRef
		// /Tgt/trim with targetFunction N.
		return "<Link sourceRef=\"" + ref(from) + "\" sourceFunction=\"" + (from.startsWith("f:") ? "Y" : "N")
			+ "\" targetRef=\"" + ref(to) + "\" targetFunction=\"" + (to.startsWith("f:") ? "Y" : "N") + "\"/>";
	}

	static String ref(String r) {
		return r.startsWith("f:") ? r.substring(2) : r;
	}

	/** args are prompt/value pairs, indexed in order. */
	public static String function(String id, String group, String name, String... args) {
		// args must come in pairs. e.g. function("f3", "math", "Power", "Exponent", "2") gives one
		// Argument with index 0, prompt Exponent and value 2.
		StringBuilder sb = new StringBuilder("<Function id=\"" + id + "\" name=\"" + name + "\" group=\"" + group
			+ "\" x=\"10\" y=\"10\">");
		for (int i = 0; i < args.length; i += 2)
			sb.append("<Argument index=\"" + (i / 2) + "\" prompt=\"" + args[i] + "\" value=\"" + args[i + 1] + "\"/>");
		return sb.append("</Function>").toString();
	}

	public static Document map(String functions, String links) throws Exception {
		// Wraps the fragments in the LinkInfo layout, using a parser that is not namespace-aware.
		String xml = "<LinkInfo><Functions>" + functions + "</Functions><Links>" + links + "</Links></LinkInfo>";
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Generates the XSL and runs it on MESSAGE; returns the result document. */
	static Document run(IOISchema target, Document mapData, String... params) throws Exception {
		// The source schema is parsed again from SOURCE_SCHEMA on every call.
		return transform(MapParser.parse(schema("Src", SOURCE_SCHEMA), target, mapData, true), params);
	}

	public static Document transform(String xsl, String... params) throws Exception {
		// newDefaultInstance picks the JDK's built-in XSLT processor, even if other providers are
		// on the class path.
		Transformer t = TransformerFactory.newDefaultInstance().newTransformer(new StreamSource(new StringReader(xsl)));
		// params are name and value pairs set as stylesheet parameters, e.g. "who", "world" for
		// the Param test.
		for (int i = 0; i < params.length; i += 2)
			t.setParameter(params[i], params[i + 1]);
		StringWriter out = new StringWriter();
		// Every transform runs on MESSAGE, and the output text is parsed again so that XPath can
		// query it.
		t.transform(new StreamSource(new StringReader(MESSAGE)), new StreamResult(out));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(new StringReader(out.toString())));
	}

	public static String value(Document result, String path) throws Exception {
		// evaluate returns a string value, so a path that matches nothing gives "".
		return XPathFactory.newInstance().newXPath().evaluate(path, result);
	}

	@Test
	public void stringFunctionsUseExtensionString() throws Exception {
		Document result = run(
			target("trim", "fill", "split", "upper", "half", "full", "ebc", "concat"),
			map(function("f1", "string", "Trim", "Trim Direction", "Both")
				+ function("f2", "string", "Filler", "Total Length", "6", "Fill Character", "*", "Fill Front", "true")
				+ function("f3", "string", "Splitter", "Delimiter", ",")
				+ function("f4", "string", "Touppercase")
				+ function("f5", "string", "Converthalfwidth")
				+ function("f6", "string", "Convertfullwidth")
				+ function("f7", "string", "Ebc2asc", "Ebc2Asc?", "true")
				+ function("f8", "string", "Concat"),
				link("/Src/name", "f:f1") + link("f:f1", "/Tgt/trim")
				+ link("/Src/hw", "f:f2") + link("f:f2", "/Tgt/fill")
				+ link("/Src/csv", "f:f3") + link("f:f3", "/Tgt/split")
				+ link("f:f1", "f:f4") + link("f:f4", "/Tgt/upper")
				+ link("/Src/fw", "f:f5") + link("f:f5", "/Tgt/half")
				+ link("/Src/hw", "f:f6") + link("f:f6", "/Tgt/full")
				+ link("/Src/ebc", "f:f7") + link("f:f7", "/Tgt/ebc")
				+ link("/Src/code", "f:f8") + link("/Src/hw", "f:f8") + link("f:f8", "/Tgt/concat")));

		// Trim Both strips the spaces of name, Filler pads ABC to six characters with stars in
		// front, Splitter on a comma keeps the first piece x, f4 upper-cases f1's output, and
		// Concat joins code B and hw ABC in link order.
		assertEquals("Abc", value(result, "/Tgt/trim"));
		assertEquals("***ABC", value(result, "/Tgt/fill"));
		assertEquals("x", value(result, "/Tgt/split"));
		assertEquals("ABC", value(result, "/Tgt/upper"));
		assertEquals("ABC", value(result, "/Tgt/half"));
		assertEquals("\uFF21\uFF22\uFF23", value(result, "/Tgt/full"));
		assertEquals("HI", value(result, "/Tgt/ebc"));
		assertEquals("BABC", value(result, "/Tgt/concat"));
	}

	@Test
	public void numberFunctionsUseExtensionNumber() throws Exception {
		Document result = run(
			target("add", "sub", "mul", "div"),
			map(function("f1", "number", "Add") + function("f2", "number", "Subtract")
				+ function("f3", "number", "Multiply") + function("f4", "number", "Divide"),
				link("/Src/a", "f:f1") + link("/Src/b", "f:f1") + link("f:f1", "/Tgt/add")
				+ link("/Src/a", "f:f2") + link("/Src/b", "f:f2") + link("f:f2", "/Tgt/sub")
				+ link("/Src/a", "f:f3") + link("/Src/b", "f:f3") + link("f:f3", "/Tgt/mul")
				+ link("/Src/a", "f:f4") + link("/Src/b", "f:f4") + link("f:f4", "/Tgt/div")));

		// With a=7 and b=2: 7+2=9, 7-2=5, 7*2=14 and 7/2=3.5; the order of the two source links
		// sets the operand order.
		assertEquals("9", value(result, "/Tgt/add"));
		assertEquals("5", value(result, "/Tgt/sub"));
		assertEquals("14", value(result, "/Tgt/mul"));
		assertEquals("3.5", value(result, "/Tgt/div"));
	}

	@Test
	public void numberResultFeedsExtensionFunction() throws Exception {
		// string-length gives a plain XPath number; ExtensionNumber.add takes Strings
		Document result = run(target("sum"), map(function("f1", "string", "Length") + function("f2", "number", "Add"),
			link("/Src/hw", "f:f1") + link("f:f1", "f:f2") + link("/Src/a", "f:f2") + link("f:f2", "/Tgt/sum")));

		// The string length of hw (3) plus a (7) gives 10.
		assertEquals("10", value(result, "/Tgt/sum"));
	}

	@Test
	public void mathFunctionsUseExtensionMath() throws Exception {
		Document result = run(
			target("max", "sum", "pow"),
			map(function("f1", "math", "Maximum") + function("f2", "math", "Sigma")
				+ function("f3", "math", "Power", "Exponent", "2"),
				link("/Src/n", "f:f1") + link("f:f1", "/Tgt/max")
				+ link("/Src/n", "f:f2") + link("f:f2", "/Tgt/sum")
				+ link("/Src/a", "f:f3") + link("f:f3", "/Tgt/pow")));

		// n is 4, 9, 1, so the maximum is 9 and the sum 14; a=7 squared is 49. The math family
		// returns these with a decimal point, unlike the number family.
		assertEquals("9.0", value(result, "/Tgt/max"));
		assertEquals("14.0", value(result, "/Tgt/sum"));
		assertEquals("49.0", value(result, "/Tgt/pow"));
	}

	@Test
	public void boolFunctionFeedsIf() throws Exception {
		Document result = run(
			target("more", "pick"),
			map(function("f1", "bool", "Morethan") + function("f2", "bool", "If_true"),
				link("/Src/a", "f:f1") + link("/Src/b", "f:f1") + link("f:f1", "/Tgt/more")
				+ link("f:f1", "f:f2") + link("/Src/hw", "f:f2") + link("/Src/code", "f:f2")
				+ link("f:f2", "/Tgt/pick")));

		// 7 > 2 gives true, and If_true with a true condition passes the first value linked after
		// it, hw (ABC), not code (B).
		assertEquals("true", value(result, "/Tgt/more"));
		assertEquals("ABC", value(result, "/Tgt/pick"));
	}

	@Test
	public void dateFunctionsUseExtensionDate() throws Exception {
		Document result = run(
			target("formatted", "now"),
			map(function("f1", "date", "Dateformat", "Input Format", "yyyyMMdd", "Output Format", "yyyy-MM-dd")
				+ function("f2", "date", "Currenttime", "Time Format", "yyyy"),
				link("/Src/d", "f:f1") + link("f:f1", "/Tgt/formatted") + link("f:f2", "/Tgt/now")));

		// Input yyyyMMdd is rewritten as yyyy-MM-dd, and Currenttime in yyyy must equal the year
		// this JVM formats at check time.
		assertEquals("2024-01-31", value(result, "/Tgt/formatted"));
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), value(result, "/Tgt/now"));
	}

	@Test
	public void recordFunctionsCountAndPick() throws Exception {
		Document result = run(
			target("count", "second"),
			map(function("f1", "record", "Recordcount") + function("f2", "record", "Position", "Position", "2"),
				link("/Src/Rec", "f:f1") + link("f:f1", "/Tgt/count")
				+ link("/Src/tag", "f:f2") + link("f:f2", "/Tgt/second")));

		// Rec occurs three times in MESSAGE, and Position 2 picks the second tag, t2.
		assertEquals("3", value(result, "/Tgt/count"));
		assertEquals("t2", value(result, "/Tgt/second"));
	}

	@Test
	public void variableFunctionsGiveConstantAndParameter() throws Exception {
		Document result = run(
			target("konst", "param"),
			// two constants in one target's chain, each with its own helper variable
			map(function("f1", "variable", "Const", "Constant", "hel") + function("f3", "variable", "Const", "Constant", "lo")
				+ function("f4", "string", "Concat") + function("f2", "variable", "Param", "Parameter", "who"),
				link("f:f1", "f:f4") + link("f:f3", "f:f4") + link("f:f4", "/Tgt/konst") + link("f:f2", "/Tgt/param")),
			"who", "world");

		// Concat of the constants hel and lo, in link order, gives hello; Param reads the
		// stylesheet parameter who, which run sets to world.
		assertEquals("hello", value(result, "/Tgt/konst"));
		assertEquals("world", value(result, "/Tgt/param"));
	}

	@Test
	public void caseChoosesValueOfMatchingCondition() throws Exception {
		Document result = run(
			target("chosen"),
			map(function("f1", "control", "Case", "Default Value", "none", "Pass", "false", "Null", "empty",
					"A", "alpha", "B", "beta"),
				link("/Src/code", "f:f1") + link("f:f1", "/Tgt/chosen")));

		// The argument pairs after Default Value, Pass and Null map a source value to a result;
		// code is B, so beta is chosen and the default none is not used.
		assertEquals("beta", value(result, "/Tgt/chosen"));
	}

	@Test
	public void repeatingTargetGetsOneValuePerSourceOccurrence() throws Exception {
		IOISchema target = schema("Tgt", "<IOIDocument contentType=\"type\">" + repeated("one", "string") + "</IOIDocument>");
		Document result = run(target, map(function("f1", "string", "Concat"),
			link("/Src/tag", "f:f1") + link("/Src/n", "f:f1") + link("f:f1", "/Tgt/one")));

		// Concat runs once per occurrence and pairs the k-th tag with the k-th n: t1 with 4, t2
		// with 9, t3 with 1. The target, allowed five, therefore gets three elements.
		assertEquals("t14|t29|t31", value(result, "concat(/Tgt/one[1], '|', /Tgt/one[2], '|', /Tgt/one[3])"));
		assertEquals("3", value(result, "count(/Tgt/one)"));
	}

	@Test
	public void nillableTargetCopiesNilOnJdkProcessor() throws Exception {
		// The Type namespace declares xsi and the member is nillable=true; with that, the
		// generated XSL must contain copy_xsi_nil_attribute.
		IOISchema target = schema("Tgt", "<IOIDocument contentType=\"type\">"
			+ "<Type TypeNameSpace=\"xmlns:xsi=http://www.w3.org/2001/XMLSchema-instance\"/>"
			+ "<Member MemberName=\"name\" MemberType=\"string\" MemberLength=\"20\" MemberMinOccurs=\"1\""
			+ " MemberMaxOccurs=\"1\" MemberNameSpace=\"nillable=true\"/></IOIDocument>");
		String xsl = MapParser.parse(schema("Src", SOURCE_SCHEMA), target, map("", link("/Src/name", "/Tgt/name")), true);
		assertTrue(xsl, xsl.contains("copy_xsi_nil_attribute"));

		Transformer t = TransformerFactory.newDefaultInstance().newTransformer(new StreamSource(new StringReader(xsl)));
		StringWriter out = new StringWriter();
		t.transform(new StreamSource(new StringReader(
			"<Src xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><name xsi:nil=\"true\"/></Src>")),
			new StreamResult(out));
		// Parsing is namespace-aware here so that getAttributeNS finds xsi:nil by its namespace
		// URI.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document result = factory.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
		assertEquals("true", ((org.w3c.dom.Element) result.getElementsByTagName("name").item(0))
			.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
	}

	@Test
	public void storedMapGivesTheBeanItsXslAtRunTime() throws Exception {
		Holder bean = new Holder();
		// The schemas are set before setMap. getXSL then returns an XSL that trims name, so setMap
		// must have stored it through setXSL.
		bean.setSourceSchema(schema("Src", SOURCE_SCHEMA));
		bean.setTargetSchema(target("trim"));
		// As the engine restores a MapHolder bean of a project (ProjectInstance).
		InstantiateBean.setMap(bean, new MapInfo(null, null,
			map(function("f1", "string", "Trim", "Trim Direction", "Both"),
				link("/Src/name", "f:f1") + link("f:f1", "/Tgt/trim"))));

		assertEquals("Abc", value(transform(bean.getXSL()), "/Tgt/trim"));
	}

	@Test
	public void olderParametersMapStillGenerates() throws Exception {
		// The older MapData layout uses FunctionName, FunctionID and the srcReference and
		// tarReference attributes; its multi function over a and b must still give 7*2=14.
		Document old = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
			"<MapData><Parameters/><Functions>"
			+ "<Function FunctionName=\"multi\" FunctionID=\"1\" x=\"0\" y=\"0\"/></Functions><Links>"
			+ "<Link srcReference=\"/Src/a\" srcFunction=\"N\" tarReference=\"1\" tarFunction=\"Y\"/>"
			+ "<Link srcReference=\"/Src/b\" srcFunction=\"N\" tarReference=\"1\" tarFunction=\"Y\"/>"
			+ "<Link srcReference=\"1\" srcFunction=\"Y\" tarReference=\"/Tgt/mul\" tarFunction=\"N\"/>"
			+ "</Links></MapData>")));

		assertEquals("14", value(run(target("mul"), old), "/Tgt/mul"));
	}

	@Test
	public void branchLinkedFromMemberlessFunctionStillGenerates() throws Exception {
		// Grp is an inner type linked from a Const function that has no source member, and its
		// child k is mapped straight from hw, which must still come out as ABC.
		IOISchema target = schema("Tgt", "<IOIDocument contentType=\"type\">"
			+ "<Member MemberName=\"Grp\" MemberType=\"InnerType\" MemberMinOccurs=\"1\" MemberMaxOccurs=\"1\">"
			+ member("k", "string") + "</Member></IOIDocument>");
		Document result = run(target, map(function("f1", "variable", "Const", "Constant", "1"),
			link("f:f1", "/Tgt/Grp") + link("/Src/hw", "/Tgt/Grp/k")));

		assertEquals("ABC", value(result, "/Tgt/Grp/k"));
	}

	/**
	 * A MapHolder whose getters return what the setters last stored, without copying or checking.
	 */
	public static class Holder implements MapHolder {
		IOISchema source, target;
		Document mapData;
		String xsl;
		public Holder() {
		}

		public IOISchema getSourceSchema() { return source; }
		public void setSourceSchema(IOISchema schema) { source = schema; }
		public IOISchema getTargetSchema() { return target; }
		public void setTargetSchema(IOISchema schema) { target = schema; }
		public Document getMapData() { return mapData; }
		public void setMapData(Document mapData) { this.mapData = mapData; }
		public String getXSL() { return xsl; }
		public void setXSL(String xsl) { this.xsl = xsl; }
	}
}
