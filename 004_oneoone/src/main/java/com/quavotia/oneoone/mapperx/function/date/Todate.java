/*
 * Todate passes its one linked source straight through while reporting a date output type. It has
 * no arguments, and its syntax is a single select of the source.
 */
package com.quavotia.oneoone.mapperx.function.date;

import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

/**
 * The type group is "string" while the output type is "date", and no conversion is generated
 * between them.
 */
public class Todate extends Function {

    @Override
    public String getName() {
        return "Todate";
    }

    @Override
    public String getGroupName() {
        return "date";
    }

    @Override
    public String getTypeGroup() {
        return "string";
    }

    @Override
    public int[] getDialogInfo() {
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK };
        return dlgInfo;
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public int getArgumentCount() {
        return 0;
    }

    @Override
    public String getArgumentPrompt(int i) {
        return null;
    }

    @Override
    public String getOutputType() {
        return "date";
    }

    @Override
    public String getSyntax(XLinkable target) {
        XLinkable[] sources = getSources();
        // With no linked input, nothing is emitted.
        if (sources == null || sources.length == 0) {
            return "";
        }
        syntax = new StringBuffer();

        // A member target receives the value directly; otherwise a named variable is declared for
        // a chained function to read.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
        }

        String selectSource = getSelectSource(sources[0]);
        // This closes the tag opened above with the source expression unchanged.
        append(" select=\"" + selectSource + "\"/>");
        return syntax.toString();
    }
}
