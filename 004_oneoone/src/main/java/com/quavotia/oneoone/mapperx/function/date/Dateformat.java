/*
 * Dateformat emits XSLT that reformats one linked source value from an input pattern (argument 0)
 * to an output pattern (argument 1). It does this by calling convertFormat on the shared
 * extensionDate object. Both patterns receive defaults when the function is created, and each is
 * written into its own variable, suffixed with this function's variable name, before the
 * converting select.
 */
package com.quavotia.oneoone.mapperx.function.date;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

/**
 * The Dateformat function converts input data into a format based on the input
 * and output formats specified in the argument boxes.
 *
 */
public class Dateformat extends Function {

    /**
     * The input default expects 14 digits: year, month, day, hour, minute and second. The output
     * default separates the fields with dashes and colons around a quoted literal T.
     */
    public static final String DEFAULT_INPUT_FORMAT = "yyyyMMddHHmmss";
    public static final String DEFAULT_OUTPUT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public Dateformat() {
        if (getArgumentValue(0) == null || getArgumentValue(0).equals("")) {
            setArgumentValue(0, DEFAULT_INPUT_FORMAT);
        }
        if (getArgumentValue(1) == null || getArgumentValue(1).equals("")) {
            setArgumentValue(1, DEFAULT_OUTPUT_FORMAT);
        }
    }

    @Override
    public String getName() {
        return "Dateformat";
    }

    @Override
    public String getGroupName() {
        return "date";
    }

    @Override
    public String getTypeGroup() {
        return "all";
    }

    @Override
    public int[] getDialogInfo() {
        // top level, set input type constants
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT };
        return dlgInfo;
    }

    @Override
    public int getInputCount() {
        // 只有是一个输入
        return 1;
    }

    @Override
    public int getArgumentCount() {
        return 2;
    }

    @Override
    public String getArgumentPrompt(int index) {
        if (index == 0) {
            return "Input Format";
        } else if (index == 1) {
            return "Output Format";
        }
        return null;
    }

    @Override
    public String getOutputType() {
        return "date";
    }

    @Override
    public boolean isFormatFunction() {
        return true;
    }

    @Override
    public String getSyntax(XLinkable target) {
        XLinkable[] sources = getSources();
        // With no linked input, nothing is emitted, and only sources[0] is used.
        if (sources == null || sources.length == 0) {
            return "";
        }
        syntax = new StringBuffer();

        // This uses the same key and declaration as Currenttime, so the extension object is
        // declared once however many date functions run.
        XSLGenerator.variables
                .put(getGroupName(),
                        "<xsl:variable name=\"extensionDate\" select=\"java:com.quavotia.oneoone.mapperx.function.date.ExtensionDate.new()\"/>");

        // build variables
        appendTag("<xsl:variable name=\"inputFormat_" + getVariableName() + "\">" + getArgumentValueOf(0) + "</xsl:variable>");
        appendTag("<xsl:variable name=\"outputFormat_" + getVariableName() + "\">" + getArgumentValueOf(1)
                + "</xsl:variable>");

        // A member target receives the value directly; otherwise a named variable is declared for
        // a chained function to read.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
        }

        String selectSource = getSelectSource(sources[0]);
        // The argument order matches ExtensionDate.convertFormat(inputFormat, outputFormat, time),
        // with the extension object first. In the ExtensionDate shown, a time that fails to parse
        // is returned unchanged.
        append(" select=\"java:convertFormat($extensionDate, $inputFormat_" + getVariableName() + ", $outputFormat_" + getVariableName() + ", "
                + selectSource + ")\"/>");

        return syntax.toString();
    }

}
