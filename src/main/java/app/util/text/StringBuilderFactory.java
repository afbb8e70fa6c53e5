/*
 * Returns a new StringBuilder seeded with start; a null start throws NullPointerException.
 */
package app.util.text;

/**
 * 以给定文字开头的 StringBuilder
 */
public class StringBuilderFactory {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
