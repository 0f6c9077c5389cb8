/*
 * Regex-based text checks and string-cutting helpers. The isInclude methods pass a Unicode range
 * to isIncludeText, which reports whether any single character falls in it, and getTextCount
 * counts matches. unicode2String expands backslash-u escapes, and the getSubString overloads
 * truncate text or extract it from between markers. Each regex method compiles its pattern on
 * every call.
 */
package com.dorrivan.android.SFxLib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SFUtilityText {

    public static void main(String[] args) throws Exception {
        System.out.println(isIncludeWeiZuWen("\u0643\u06c7\u0646\u0645\u06d0\u06ad \u062c\u0649\u06be\u0627\u062f"));
    }

    /**
     * Counts matches the same way getTextCount does, then prints the count beside the
     * isLetterNumberChinese result.
     */
    public static void testChinese(String str) {
        int n = 0;
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                n = n + 1;
            }
        }

        System.out.println("共有 " + n + "个汉字：" + isLetterNumberChinese(str));
    }

    public static boolean isIncludeTibetan(String cnStr) {

        // U+0F00 to U+0FFF is the Tibetan block.
        String reg = "[\\u0F00-\\u0FFF]";

        return isIncludeText(cnStr, reg);
    }

    public static boolean isIncludeWeiZuWen(String cnStr) {

        // U+0600 to U+077F covers the Arabic, Syriac and Arabic Supplement blocks.
        String reg = "[\\u0600-\\u077F]";

        return isIncludeText(cnStr, reg);
    }

    public static boolean isIncludeChinese(String cnStr) {

        // U+4E00 to U+9FA5 is the core of the CJK Unified Ideographs block.
        String reg = "[\\u4e00-\\u9fa5]";

        return isIncludeText(cnStr, reg);
    }

    /**
     * find succeeds on a match anywhere in the word, so "abc" followed by one CJK ideograph gives
     * true for the CJK range. An empty word gives false for these one-character classes.
     */
    public static boolean isIncludeText(String word, String reg) {

        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(word);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Each match adds groupCount()+1, which is 1 for a pattern without capture groups; "[a]" on
     * "banana" gives 3.
     */
    public static int getTextCount(String word, String reg) {
        int n = 0;
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(word);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                n = n + 1;
            }
        }

        return n;
    }

    /**
     * 是否仅由字母、数字、汉字组成
     */
    public static boolean isLetterNumberChinese(String word) {


        // The + needs at least one character, so an empty string returns false. "ab12" returns
        // true, and "ab 12" returns false because of the space.
        Pattern p = Pattern.compile("^[a-zA-Z0-9\u4E00-\u9FA5]+$");
        Matcher m1 = p.matcher(word);
        if (m1.matches()) {
            return true;
        }
        return false;
    }

    /**
     * An escape is a backslash, the letter u and four hex digits. For a, backslash, u0041, b the
     * loop appends a, parses 0041 as 65 and appends A, then appends b, giving aAb. Non-hex digits
     * throw NumberFormatException.
     */
    public static String unicode2String(String unicodeStr) {
        StringBuilder sb = new StringBuilder();

        int i = -1;
        int pos = 0;
        while ((i = unicodeStr.indexOf("\\u", pos)) != -1) {
            sb.append(unicodeStr.substring(pos, i));
            // i+5 < length means all four hex digits after the two-character marker are present.
            if (i + 5 < unicodeStr.length()) {
                pos = i + 6;
                sb.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
            } else {
                // incomplete escape at the end
                break;
            }
        }
        sb.append(unicodeStr.substring(pos));
        return sb.toString();
    }

    /**
     * Longer strings are cut to len characters plus "...", so "abcdef" with len 3 gives "abc...",
     * of length 6. A negative len throws.
     */
    public static String getSubString(String html, int len) {
        if (html == null) {
            return null;
        }

        if (html.length() <= len) {
            return html;
        }

        return html.substring(0, len) + "...";

    }

    /**
     * Returns the trimmed text after the first pre and before the next post that follows it, e.g.
     * "<b> hi </b>" with "<b>" and "</b>" gives "hi". A null post takes everything after pre, and
     * a missing marker gives null.
     */
    public static String getSubString(String html, String pre, String post) {
        if (html == null) {
            return null;
        }

        int p1 = html.indexOf(pre);
        if (p1 == -1) {
            return null;
        }

        if (post == null) {
            return html.substring(p1 + pre.length()).trim();
        }

        int p2 = html.indexOf(post, p1 + pre.length());
        if (p2 == -1) {
            return null;
        }

        return html.substring(p1 + pre.length(), p2).trim();

    }
}
