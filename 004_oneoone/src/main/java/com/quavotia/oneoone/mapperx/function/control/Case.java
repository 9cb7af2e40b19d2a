/*
 * Case builds an XSLT fragment that maps one linked source value to an output value through a
 * table of conditions. Arguments are kept by integer index in two hashtables. Index 0 holds the
 * default result, index 1 holds a "true"/"false" pass-through flag, and index 2 holds the result
 * for an empty source. Each index from 3 up pairs a condition, stored as the prompt, with the
 * value it yields. getSyntax walks these indexes in order to emit an xsl:variable that wraps an
 * xsl:choose, and isValid reports a condition text that another case already uses.
 */
package com.quavotia.oneoone.mapperx.function.control;

import com.quavotia.oneoone.document.element.IOIElement;
import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.gui.AttributeValidator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The Case function performs conditional operations. Using the Case function
 * allows you to assign different values to an output node based on the input
 * values of other nodes.
 *
 */
public class Case extends Function implements AttributeValidator {

    /**
     * Prompt per index; for indexes 3 and up the prompt is the condition text matched against the
     * source, not just a label.
     */
    private Hashtable _argumentsPrompt = new Hashtable();
    /**
     * Value per index, returned through toString; index 1 holds the pass flag as a string.
     */
    private Hashtable _argumentsValue = new Hashtable();

    /**
     * The field initializer has just created an empty table, so the size check always passes here
     * and the three fixed prompts are seeded on every construction.
     */
    public Case() {

        if (_argumentsPrompt.size() == 0) {
            _argumentsPrompt.put(new Integer(0), "Default Value");
            _argumentsPrompt.put(new Integer(1), "Pass");
            _argumentsPrompt.put(new Integer(2), "Null");
        }

        // getSyntax and getChooseCode call equals on index 1 without a null check, so index 1 must
        // hold a value; "false" selects the default-value branch.
        if (getArgumentValue(1) == null || getArgumentValue(1).equals("")) {
            setArgumentValue(1, "false");
        }

    }

    @Override
    public String getName() {
        return "Case";
    }

    @Override
    public String getGroupName() {
        return "control";
    }

    @Override
    public String getTypeGroup() {
        return "all";
    }

    @Override
    public int[] getDialogInfo() {
        // top level, set input type constants
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };

        return dlgInfo;
    }

    @Override
    public Vector getExtDialogInfo() {
        Vector v = new Vector();
        String[] info = new String[] { "ExtensionScrollPane2", "Argument", "0", "1" };
        v.add(info);
        return v;
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public int getArgumentCount() {
        // The table can only be null before the field initializer has run; in that case the count
        // falls back to the three fixed arguments.
        if (_argumentsPrompt == null) {
            return 3;
        }
        // The count follows the prompt table, so adding a prompt with setArgumentPrompt adds a
        // case.
        return _argumentsPrompt.size();
    }

    @Override
    public String getArgumentPrompt(int index) {
        return _argumentsPrompt.get(new Integer(index)) == null ? null : _argumentsPrompt.get(
                new Integer(index)).toString();
    }

    public void setArgumentPrompt(int index, String prompt) {
        _argumentsPrompt.put(new Integer(index), prompt);
    }

    @Override
    public String getOutputType() {
        return "all";
    }

    /**
     * Returns the argument as the path of a source node, or as a quoted
     * literal if no such node exists.
     */
    private String getArgument(int index) {
        // A null value yields an empty string, which lands as an empty select in the generated
        // XSLT.
        String val = getArgumentValue(index);
        if (val == null) {
            return "";
        }
        // see if its a node
        // make sure we are within a generator context
        IOIElement argElement = null;
        // sourceSchema is consulted only when it is set; without it every value is quoted. For
        // example, "abc" with no matching element becomes 'abc', while a matching path is emitted
        // as that element's path name.
        if (XSLGenerator.sourceSchema != null) {
            argElement = XSLGenerator.sourceSchema.getElementByPathName(val);
        }
        String argument = (argElement == null) ? "'" + getArgumentValue(index) + "'"
                : argElement.getPathName();

        return argument;
    }

    @Override
    public String getArgumentValue(int index) {

        Object objVal = _argumentsValue.get(new Integer(index));
        if (objVal == null) {
            return null;
        }
        return objVal.toString();

    }

    @Override
    public void setArgumentValue(int index, String value) {
        _argumentsValue.put(new Integer(index), value);
    }

    /**
     * Both tables drop the index, so the case also leaves getArgumentCount and the generation
     * loops.
     */
    public void removeArgument(int index) {
        Integer idx = new Integer(index);
        _argumentsValue.remove(idx);
        _argumentsPrompt.remove(idx);
    }

    @Override
    public String getArgumentPromptOf(int index) {
        String value = getArgumentPrompt(index);
        return getValueOfSelect(value);
    }

    @Override
    public String getArgumentValueOf(int index) {
        String value = getArgumentValue(index);
        return getValueOfSelect(value);
    }

    @Override
    public String getSyntax(XLinkable target) {
        XLinkable[] sources = getSources();
        // 连接到input的至少有一个 连接到result的0或1个
        if (sources == null || sources.length == 0) {
            // With no linked input, nothing is emitted. Only sources[0] is ever read.
            return "";
        }

        syntax = new StringBuffer();

        String selectSource = getSelectSource(sources[0]);
        appendTag("<xsl:variable name = \"" + getVariableName() + "\">");

        // Each condition becomes a variable named testValue plus (index - 2). Index 3 gives
        // testValue1 and index 4 gives testValue2, which matches the names the when tests use
        // further down.
        for (int i = 3; i < getArgumentCount(); i++) {
            appendTag("    <xsl:variable name=\"testValue" + (i - 2) + "\">" + getArgumentPromptOf(i)
                    + "</xsl:variable>");
        }

        appendTag("<xsl:choose>");

        // The empty-source test comes first, so an empty input yields the Null value (index 2)
        // even if a later case condition is also empty.
        appendTag("    <xsl:when test=\"" + selectSource + " = ''\">");
        appendTag("        <xsl:variable name=\"nullValue\">" + getArgumentValueOf(2)
                + "</xsl:variable>");
        appendTag("        <xsl:value-of select=\"$nullValue\"/>");
        appendTag("    </xsl:when>");

        for (int i = 3; i < getArgumentCount(); i++) {
            // Cases are tested in index order, and xsl:choose takes the first match, so with
            // duplicate conditions only the lowest index has any effect.
            appendTag("    <xsl:when test=\"" + selectSource + " = $testValue" + (i - 2) + "\">");
            appendTag("        <xsl:variable name=\"setValue\">" + getArgumentValueOf(i)
                    + "</xsl:variable>");
            appendTag("        <xsl:value-of select=\"$setValue\"/>");
            appendTag("    </xsl:when>");
        }

        // "true" copies the source through unchanged when no case matches; any other value,
        // including "false", emits the default from index 0.
        if (getArgumentValue(1).equals("true")) {
            appendTag("    <xsl:otherwise>");
            appendTag("        <xsl:value-of select=\"" + selectSource + "\"/>");
            appendTag("    </xsl:otherwise>");
        } else {
            appendTag("    <xsl:otherwise>");
            appendTag("        <xsl:variable name=\"defaultValue\">" + getArgumentValueOf(0)
                    + "</xsl:variable>");
            appendTag("        <xsl:value-of select=\"$defaultValue\"/>");
            appendTag("    </xsl:otherwise>");
        }

        appendTag("</xsl:choose>");

        // The whole choose result is captured in a variable named by getVariableName, so a chained
        // function can read it.
        appendTag("</xsl:variable>");

        // The value is written out only when the target is a member; otherwise only the variable
        // is declared.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of select=\"$" + getVariableName() + "\"/>");
        }

        return syntax.toString();
    }

    /**
     * Appends a bare xsl:choose to the given buffer, starting each line with LINE_INDENT(). A
     * member source is referenced by name and a function source by $ plus its variable name.
     * Conditions are compared as quoted literals, and results go through getArgument, so a value
     * that names a source path selects that node.
     */
    private void getChooseCode(StringBuffer buffer) {
        XLinkable[] sources = getSources();
        String s_syntax = (sources[0] instanceof LinkableMember) ? sources[0].getName() : "$"
                + sources[0].getVariableName();

        buffer.append(LINE_INDENT() + "<xsl:choose>");
        buffer.append(LINE_INDENT() + "    <xsl:when test = \"" + s_syntax + " = ''\">");
        buffer.append(LINE_INDENT() + "        <xsl:value-of select = \"" + getArgument(2) + "\"/>");
        buffer.append(LINE_INDENT() + "    </xsl:when>");

        for (int i = 3; i < getArgumentCount(); i++) {
            buffer.append(LINE_INDENT() + "    <xsl:when test = \"" + s_syntax + " = '"
                    + getArgumentPrompt(i) + "'\">");
            buffer.append(LINE_INDENT() + "        <xsl:value-of select = \"" + getArgument(i)
                    + "\"/>");
            buffer.append(LINE_INDENT() + "    </xsl:when>");
        }

        if (getArgumentValue(1).equals("true")) {
            buffer.append(LINE_INDENT() + "    <xsl:otherwise>");
            buffer.append(LINE_INDENT() + "        <xsl:value-of select = \"" + s_syntax + "\"/>");
            buffer.append(LINE_INDENT() + "    </xsl:otherwise>");
        } else {
            buffer.append(LINE_INDENT() + "    <xsl:otherwise>");
            buffer.append(LINE_INDENT() + "        <xsl:value-of select = \"" + getArgument(0)
                    + "\"/>");
            buffer.append(LINE_INDENT() + "    </xsl:otherwise>");
        }

        buffer.append(LINE_INDENT() + "</xsl:choose>");
    }

    @Override
    public String isValid(int index, String prompt, Object value) {
        // Reports a condition that is already used by another argument
        String message = null;
        // Only case conditions (index above 2) are checked, and the fixed arguments always pass.
        // For example, with prompts "A" at 3 and "B" at 4, isValid(5, "A", v) returns "Duplicated
        // CASE condition: A", while a fresh text returns null. The prompt must not be null here.
        if (index > 2) {
            for (int i = 3; i < getArgumentCount(); i++) {
                if (i == index)
                    continue;
                String pr = (String) _argumentsPrompt.get(new Integer(i));

                if (prompt.equals(pr)) {
                    message = "Duplicated CASE condition: " + pr;
                }
            }
        }

        return message;
    }
}
