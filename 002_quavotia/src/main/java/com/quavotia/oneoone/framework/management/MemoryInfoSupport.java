/*
 * Exposes the JVM's free, total and, where available, maximum memory as a one-row information
 * table, and logs the same figures when asked to write. The constructor decides whether maxMemory
 * exists. That flag sets the column count of both the header and the row, so the two stay aligned.
 * Values are read live from Runtime on every get call and formatted with thousands separators.
 */
package com.quavotia.oneoone.framework.management;

import com.quavotia.oneoone.framework.resource.ResourceHeader;
import com.quavotia.oneoone.framework.resource.ResourceInfotable;
import com.quavotia.oneoone.framework.resource.ResourceRecord;
import com.quavotia.oneoone.framework.trace.LogHandler;

import java.lang.reflect.Method;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MemoryInfoSupport extends ResourceInfotable implements LogHandler {
    public MemoryInfoSupport() {
        // Runtime.maxMemory is looked up reflectively since older VMs lack it
        try {
            // A null parameter-type array looks up the no-argument method; the Method is kept for
            // reflective invocation in the row.
            maxMemory = Runtime.class.getMethod("maxMemory", null);
            supportMaxMemory = true;
        } catch (java.lang.NoSuchMethodException nse) {
            supportMaxMemory = false;
        }
    }

    @Override
    public String getPrompt() {
        return "Memory information";
    }

    @Override
    public ResourceRecord get(int i) {
        // Only index 0 holds a row; any other index yields null, matching size 1.
        switch (i) {
            case 0 :
                return info;
            default :
                return null;
        }
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public ResourceHeader getHeader() {
        return header;
    }

    /**
     * Field initializers run before the constructor body, so header and info exist before the flag
     * is set; both inner classes read the flag at call time.
     */
    ResourceHeader header = new Header();
    ResourceRecord info = new Info();
    boolean supportMaxMemory = false;
    Method maxMemory = null;

    class Header extends ResourceHeader {
        @Override
        public String get(int idx) {
            switch (idx) {
                case 0 :
                    return "Free memory";
                case 1 :
                    return "Total memory";
                case 2 :
                    return "Max. memory";
                default :
                    return "";
            }
        }

        @Override
        public int size() {
            if (supportMaxMemory) return 3;
            else
                return 2;
        }
    }

    class Info extends ResourceRecord {
        @Override
        public String get(int idx) {
            switch (idx) {
                case 0 :
                    return getStringInComma(Long.toString(Runtime.getRuntime().freeMemory())) + " bytes";
                case 1 :
                    return getStringInComma(Long.toString(Runtime.getRuntime().totalMemory())) + " bytes";
                case 2 :
                    {
                        try {
                            // invoke returns the boxed long; any failure, including a null Method
                            // when unsupported, gives an empty string.
                            return getStringInComma(((Long) maxMemory.invoke(Runtime.getRuntime(), null)).toString()) + " bytes";
                        } catch (java.lang.Exception ignore) {
                            return "";
                        }
                    }
                default :
                    return "";
            }
        }

        @Override
        public int size() {
            if (supportMaxMemory) return 3;
            else
                return 2;
        }
    }

    // Inserts thousands separators into a string of digits.
    private String getStringInComma(String string) {
        String memory = string;
        String memoryIncomma = "";

        try {

            // Walks from the last digit, putting a comma before every third digit: 1234567 builds
            // 7, 67, ,567, 4,567 and finally 1,234,567.
            for (int i = memory.length(), j = 1; i > 0; i--, j++) {
                String tmp = memory.substring(memory.length() - 1);
                if (j % 3 == 0) {
                    memoryIncomma = "," + tmp + memoryIncomma;
                } else {
                    memoryIncomma = tmp + memoryIncomma;
                }
                memory = (memory.length() > 1) ? memory.substring(0, memory.length() - 1) : "";
            }

        } catch (java.lang.Exception e) {
            return string;
        }

        // Digit counts divisible by three leave a leading comma, e.g. 123456 becomes ,123,456,
        // which is dropped here.
        return (memoryIncomma.startsWith(",")) ? memoryIncomma.substring(1) : memoryIncomma;
    }
    Logger logger = LogManager.getLogger(MemoryInfoSupport.class);

    @Override
    public void handleWrite() {
        StringBuffer strbuf = new StringBuffer().append("FREE MEMORY="+info.get(0))
                .append(" TOTAL MEMORY="+info.get(1));
        // The empty string from a failed or unsupported max lookup leaves that field out of the
        // log line.
        if(!info.get(2).equals("")){
            strbuf.append(" MAX MEMORY="+info.get(2));
        }
        logger.info(strbuf.toString());
    }
}
