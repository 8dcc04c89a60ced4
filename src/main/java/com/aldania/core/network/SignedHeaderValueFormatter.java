/*
 * Joins name and value pairs into one string, with entries separated by CRLF, each written as the
 * name, then space colon space, then the value with double quotes and backslashes escaped by a
 * backslash. A pair with a null value contributes only its name, and a null pair contributes
 * nothing, though the separators around it remain.
 */
package com.aldania.core.network;

import android.util.Pair;

import java.util.List;

public final class SignedHeaderValueFormatter {
    public static final SignedHeaderValueFormatter INSTANCE = new SignedHeaderValueFormatter();

    private static void appendEscaped(StringBuilder string, String value) {
        int i = 0;
        while (true) {
            if (i >= value.length()) {
                break;
            }
            char ch = value.charAt(i);
            boolean result = false;
            if ("\"\\".indexOf(ch) >= 0) {
                result = true;
            }
            if (result) {
                string.append('\\');
            }
            string.append(ch);
            i++;
        } // end of while
    }

    public static final String format(List<Pair<String, String>> headers) {
        int len = 0;
        if (headers.size() > 0) {
            // The capacity counts two characters per CRLF plus each pair's length; for the single
            // pair a and x"y the estimate is 1 + 3 + 3 = 7 while the output a : x\"y has 8
            // characters, because escapes are not counted, so the builder grows past the estimate.
            len = (headers.size() - 1) * 2;
            for (Pair header : headers) {
                len += calculateLen(header);
            }
        }
        StringBuilder string = new StringBuilder(len);
        for (int i = 0; i < headers.size(); i++) {
            if (i > 0) {
                string.append("\r\n");
            }
            populateStringBuilder(headers.get(i), string);
        }
        return string.toString();
    }

    private static int calculateLen(final Pair header) {
        int len;
        if (header == null) {
            len = 0;
        } else {
            len = ((String) header.first).length();
            if (header.second != null) {
                len += ((String) header.second).length() + 3;
            }
        }
        return len;
    }

    private static void populateStringBuilder(final Pair header, StringBuilder string) {
        if (header != null) {
            string.append((String) header.first);
            if (header.second != null) {
                string.append(" : ");
                appendEscaped(string, (String) header.second);
            }
        }
    }
}
