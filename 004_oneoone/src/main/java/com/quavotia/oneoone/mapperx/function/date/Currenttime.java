/*
 * Currenttime emits XSLT that calls getCurrentTime on a shared extensionDate object to format the
 * current time. It takes no inputs and one argument, the format pattern, which is set to
 * DEFAULT_FORMAT when the function is created. getSyntax registers the extension object's
 * declaration under the group name, then writes a format variable and a select that calls the
 * extension.
 */
package com.quavotia.oneoone.mapperx.function.date;

import com.quavotia.oneoone.mapperx.generator.XSLGenerator;
import com.quavotia.oneoone.mapperx.model.Function;
import com.quavotia.oneoone.mapperx.model.LinkableMember;
import com.quavotia.oneoone.mapperx.model.XLinkable;

/**
 * The current time is produced according to the format value.
 *
 */
public class Currenttime extends Function {

    /**
     * This is the same pattern ExtensionDate.getCurrentTime falls back to: date and time down to
     * seconds, followed by SS milliseconds.
     */
    public static final String DEFAULT_FORMAT = "yyyyMMddHHmmssSS";

    public Currenttime() {
        //set the default format value
        if (getArgumentValue(0) == null || getArgumentValue(0).equals("")) {
            setArgumentValue(0, DEFAULT_FORMAT);
        }
    }

    @Override
    public String getName() {
        return "Currenttime";
    }

    @Override
    public String getGroupName() {
        return "date";
    }

    @Override
    public String getTypeGroup() {
        return "date";
    }

    @Override
    public int[] getDialogInfo() {
        int[] dlgInfo = { FUNCINFO, TARGETLINK, ARGUMENT };

        return dlgInfo;
    }

    @Override
    public int getInputCount() {
        // no inputs
        return 0;
    }

    @Override
    public int getArgumentCount() {
        return 1;
    }

    @Override
    public String getArgumentPrompt(int index) {
        if (index == 0) {
            return "Time Format";
        }
        return null;
    }

    @Override
    public String getOutputType() {
        return "date";
    }

    @Override
    public String getSyntax(XLinkable target) {
        syntax = new StringBuffer();

        // The entry is keyed by group name, so repeated calls and Dateformat overwrite one "date"
        // entry instead of adding duplicate declarations.
        XSLGenerator.variables
                .put(getGroupName(),
                        "<xsl:variable name=\"extensionDate\" select=\"java:com.quavotia.oneoone.mapperx.function.date.ExtensionDate.new()\"/>");
        String timeFormat = getArgumentValueOf(0);
        // If the format is null, use the default format
        if (timeFormat == null || timeFormat.length() == 0) {
            timeFormat = DEFAULT_FORMAT;
        }
        // The variable name includes this function's variable name, so several Currenttime
        // functions in one stylesheet don't clash.
        appendTag("<xsl:variable name=\"timeFormat_" + getVariableName() + "\">" + timeFormat + "</xsl:variable>");

        if (target instanceof LinkableMember) {
            appendTag("<xsl:value-of");
        } else {
            appendTag("<xsl:variable name=\"" + getVariableName() + "\"");
        }
        // This completes the tag opened just above, whichever branch opened it. The extension
        // object is passed first, followed by the format.
        append(" select=\"java:getCurrentTime($extensionDate ,$timeFormat_" + getVariableName() + ")\"/>");
        return syntax.toString();
    }
}
