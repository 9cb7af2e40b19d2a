/*
 * Generates an XSLT fragment that turns one numeric input into its absolute value through
 * ExtensionMath.absoluteValue on the $extensionMath instance. getSyntax returns an empty string
 * while no source is linked.
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Abs extends Function {

    @Override
    public String getName() {
        return "Abs";
    }

    @Override
    public String getGroupName() {
        return "math";
    }

    @Override
    public String getTypeGroup() {
        return "number";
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
    public String getArgumentPrompt(int index) {
        return null;
    }

    @Override
    public String getOutputType() {
        return "number";
    }

    @Override
    public String getSyntax(XLinkable target) {
        XLinkable[] sources = getSources();
        if (sources == null || sources.length == 0) {
            return "";
        }

        syntax = new StringBuffer();
        // Stores the shared ExtensionMath declaration under the group key "math". Every math
        // function here uses that same key, so they all call one $extensionMath.
        XSLGenerator.variables.put(getGroupName(),
                "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");//$NON-NLS-1$

        String selectSource = "";
        // A member target gets a value-of that writes the result in place. Other targets get a
        // variable, named by getVariableName, for a downstream function to read. The element stays
        // open so that the select appended below completes it.
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");//$NON-NLS-1$
        }
        // Only the first source is used; any further sources are ignored.
        XLinkable source = sources[0];
        selectSource = getSelectSource(source);
        append(" select=\"java:absoluteValue($extensionMath, " + selectSource + ")\"/>");//$NON-NLS-1$
        return syntax.toString();
    }
}
