/*
 * Small string helpers: null-to-empty and blank checks, literal splitting with trimming, tag
 * stripping, and percent-encoding of a whole URL that keeps its structure.
 */
package jp.qualevel.procguide.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * 文字列操作クラス
 */
public final class StringUtils {
    /** URLの中でそのまま使える文字 (RFC 3986 の unreserved と reserved、および '%') */
    private static final String URL_SAFE_CHARS =
            "-._~:/?#[]@!$&'()*+,;=%";

    private StringUtils() {
    }

    /**
     * nullを空文字に置き換える
     */
    public static String fillNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * null、空文字、空白のみの場合にtrue
     */
    public static boolean isBlank(String value) {
        // trim strips every character up to U+0020, so a value of only tabs or newlines also
        // counts as blank.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Splits value on the plain delimiter (not a regex) into at most limit pieces, each trimmed of
     * surrounding spaces. With a positive limit a trailing empty piece is kept: "812," with ","
     * and 2 gives {"812", ""}.
     */
    public static String[] splitAndTrim(String value, String delimiter, int limit) {
        // A limit of 0 would drop trailing empty pieces, while a negative limit keeps them all; a
        // null value throws NullPointerException.
        String[] pieces = value.split(Pattern.quote(delimiter), limit);
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = pieces[i].trim();
        }
        return pieces;
    }

    /**
     * HTMLタグを除去する
     */
    public static String stripHtmlTag(String value) {
        if (value == null) {
            return null;
        }
        // Removes each run from '<' to the next '>'. A '<' with no closing '>' is left in place,
        // and entities such as &amp; are not decoded.
        return value.replaceAll("<[^>]*>", "");
    }

    /**
     * Percent-encodes, as UTF-8, every character that may not stand in a URL (non-ASCII such as
     * Japanese file names, spaces, quotes and so on). The URL's own delimiters and existing
     * escapes (: / ? & = # %) are kept, so the whole URL stays usable.
     */
    public static String encodeWholeUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only ASCII letters, digits and the listed characters pass unchanged. Because '%' is
            // among them, an existing %20 is not encoded again.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_SAFE_CHARS.indexOf(c) >= 0) {
                sb.append(c);
                continue;
            }
            // A surrogate pair is encoded as one code point.
            int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
            try {
                for (byte b : url.substring(i, end).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported.
                throw new IllegalStateException(e);
            }
            // Set to the last char consumed, so the loop's increment continues after a surrogate
            // pair.
            i = end - 1;
        }
        return sb.toString();
    }
}
