/*
 * Builds a complete XSL stylesheet as one string from a source and a target schema, keeping all
 * working state in static fields that each call resets. It first writes the stylesheet header and,
 * when the target has a prefix for the XML Schema instance namespace, a template that copies xsi
 * nil attributes. It then asks a MainTemplate for its tag text. Only after that are the
 * parameters, variables, main tag and collected template tags appended, followed by the closing
 * element. Because of this order, entries added to the shared maps while the main tag is generated
 * still reach the output.
 */
package com.quavotia.oneoone.mapperx.generator;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.document.element.IOISchema;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <code>XSLGenerator</code> generates XSL style sheet from scratch, which
 * transform source document into target document, by calling <code>createXSL()</code> 
 * using source schema <code>IOISchema</code> and target schema <code>IOISchema</code>.
 * Inside of this class, handles all corresponding stuffs, create template blocks
 * and generate code describing the mapping relationship between lhs and rhs.
 */

public class XSLGenerator {
    public static IOIElement    sourceSchema;
    public static IOIElement    targetSchema;
    
    /**
     * Properties extends Hashtable, so values are emitted in Hashtable enumeration order, not
     * insertion order.
     */
    public static Properties parameters;
    public static Properties variables;
    /**
     * A LinkedHashMap, so template blocks are appended in the order they were put in.
     */
    public static Map templateTags;
    
    private static StringBuffer  xslCode;
    
    public static String xsiPrefix;
    
    /**
     * Synchronized on the class because every call overwrites the same static fields. A null
     * target fails at once, before any field is touched.
     */
    public static synchronized String createXSL(IOISchema source, IOISchema target) throws Exception{
        if(target == null) throw new GenerateException("Target Schema is not Specified!");
        
        sourceSchema = source; 
        targetSchema = target;
        
        parameters = new Properties();
        variables = new Properties();        
        templateTags = new LinkedHashMap();
        xslCode = new StringBuffer();
        
        // When no prefix is found, both the xmlns declaration and the nil-copy template are left
        // out.
        xsiPrefix = target.lookupPrefix("http://www.w3.org/2001/XMLSchema-instance");
        
        xslCode.append("<xsl:stylesheet version=\"1.0\"");
        xslCode.append(" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"");
        xslCode.append(" xmlns:java=\"http://xml.apache.org/xslt/java\""); 
        if(xsiPrefix != null) xslCode.append(" xmlns:" + xsiPrefix + "=\"" + "http://www.w3.org/2001/XMLSchema-instance" + "\"");
        xslCode.append(" exclude-result-prefixes=\"java\">");
        xslCode.append(Template.LINE).append(Template.INDENT).append("<xsl:output method = \"xml\" indent = \"yes\"/>");
        
        if(xsiPrefix != null) {
            xslCode.append(Template.LINE);
            xslCode.append(Template.LINE).append(Template.INDENT).append("<xsl:template match=\"@*[local-name()='nil']\" mode=\"copy_xsi_nil_attribute\">");
            xslCode.append(Template.LINE).append(Template.INDENT).append(Template.INDENT).append("<xsl:if test=\"namespace-uri()='http://www.w3.org/2001/XMLSchema-instance'\">");
            xslCode.append(Template.LINE).append(Template.INDENT).append(Template.INDENT).append(Template.INDENT).append("<xsl:attribute name=\"" + xsiPrefix + ":nil\">");
            xslCode.append(Template.LINE).append(Template.INDENT).append(Template.INDENT).append(Template.INDENT).append(Template.INDENT).append("<xsl:value-of select=\".\" />");         
            xslCode.append(Template.LINE).append(Template.INDENT).append(Template.INDENT).append(Template.INDENT).append("</xsl:attribute>");  
            xslCode.append(Template.LINE).append(Template.INDENT).append(Template.INDENT).append("</xsl:if>");             
            xslCode.append(Template.LINE).append(Template.INDENT).append("</xsl:template>");             
        }        
        
        Template main = new MainTemplate(sourceSchema,targetSchema);			
        String mainTags = main.getTemplateTag();		
        
        // A blank separator line is written only if at least one parameter exists. The same
        // applies to variables below.
        Enumeration enumParams = parameters.elements();
        if(enumParams.hasMoreElements()) {
            xslCode.append(Template.LINE);

            while(enumParams.hasMoreElements()) xslCode.append(Template.LINE).append(Template.INDENT).append(enumParams.nextElement());      
        }
        
        Enumeration enumVariables = variables.elements();
        if(enumVariables.hasMoreElements()) {
            xslCode.append(Template.LINE);
            
            while(enumVariables.hasMoreElements()) xslCode.append(Template.LINE).append(Template.INDENT).append(enumVariables.nextElement());                      
        }
        
        xslCode.append(mainTags);
        
        Iterator templates = templateTags.values().iterator();	
        while(templates.hasNext()) {			
            xslCode.append(templates.next());	
        }
        
        xslCode.append(Template.LINE).append("</xsl:stylesheet>");
        
        return xslCode.toString();
    }
}
