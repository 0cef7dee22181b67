/*
 * Builds a copy of the string that keeps only single-char BMP characters that are neither
 * surrogates nor control characters, with newline as the one allowed control character. A null
 * text throws at text.length().
 */
package com.k7k7.jniutil;

/**
 * @brief 文本过滤：去掉游戏字体与 JNI 字符串无法处理的四字节字符（如 emoji）和控制字符
 */
public class FilterUtil {

    public static String getFilteredText(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isBmpCodePoint(codePoint) && !Character.isSurrogate((char) codePoint)
                    && (!Character.isISOControl(codePoint) || codePoint == '\n')) {
                builder.append((char) codePoint);
            }
            // Stepping by charCount moves past both halves of a surrogate pair, so an emoji is
            // dropped whole and no lone surrogate is left behind.
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
