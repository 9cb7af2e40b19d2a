package com.quavotia.oneoone.framework.resource;

/**
 * Escapes the XML special characters of a text so that it can stand in an attribute value. An
 * entity reference already in the text (such as &amp;lt; written by XMLEncoder) is kept as it is.
 */
public class XMLSpecialCharEscaper {

    public static String escaping(String text) {
        StringBuffer buffer = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    if (isEntityAt(text, i))
                        buffer.append(c);
                    else
                        buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case '\'':
                    buffer.append("&apos;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    private static boolean isEntityAt(String text, int index) {
        int end = text.indexOf(';', index);
        if (end < 0 || end - index > 10)
            return false;
        String ref = text.substring(index + 1, end);
        if (ref.equals("amp") || ref.equals("lt") || ref.equals("gt") || ref.equals("quot") || ref.equals("apos"))
            return true;
        return ref.matches("#[0-9]+|#x[0-9a-fA-F]+");
    }
}
