/*
 * Generates an XSLT fragment that raises one numeric input to an exponent, which is entered as the
 * function's single argument and evaluated by ExtensionMath.power on the $extensionMath instance.
 * getSyntax first writes the exponent into its own variable, then a value-of or variable whose
 * select passes the input and that variable. For example, "2" with exponent "10" yields "1024.0".
 */
package com.quavotia.oneoone.mapperx.function.math;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

public class Power extends Function {

    @Override
    public String getName() {
        return "Power";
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
        // ARGUMENT appears here, unlike in the other math functions, matching the one argument
        // reported by getArgumentCount.
        int[] dlgInfo = { FUNCINFO, SOURCELINK, TARGETLINK, ARGUMENT };
        return dlgInfo;
    }

    @Override
    public int getInputCount() {
        return 1;
    }

    @Override
    public int getArgumentCount() {
        return 1;
    }

    @Override
    public String getArgumentPrompt(int index) {
        if (index == 0) {
            return "Exponent";//$NON-NLS-1$
        }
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
        XSLGenerator.variables.put(getGroupName(),
                "<xsl:variable name=\"extensionMath\" select=\"java:com.quavotia.oneoone.mapperx.function.math.ExtensionMath.new()\"/>");//$NON-NLS-1$

        // The exponent variable is written before the element that reads it, because XSLT requires
        // a variable to be declared before it is referenced.
        String exponent = getArgumentValueOf(0);
        // The variable is named "exponent_" plus this function's variable name, so two Power
        // functions in one scope do not clash; the select below refers to it by that name.
        appendTag("<xsl:variable name=\"exponent_" + getVariableName() + "\">" + exponent
                + "</xsl:variable>");//$NON-NLS-1$

        String selectSource = "";
        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");//$NON-NLS-1$
        }
        // Only the first source is the base; any further sources are ignored.
        XLinkable source = sources[0];
        selectSource = getSelectSource(source);
        append(" select=\"java:power($extensionMath, " + selectSource
                + ", $exponent_" + getVariableName() + ")\"/>");//$NON-NLS-1$

        return syntax.toString();
    }
}
