package lg;

public final class HeaderParser {
    /**
     * Parses {@code value} as a non-negative int, clamping it to {@code Integer.MAX_VALUE};
     * returns {@code defaultValue} if it is not a number.
     */
    public static int parseSeconds(String value, int defaultValue) {
        try {
            // Parsing as long lets large values clamp instead of failing: "99999999999" gives
            // 2147483647, and "-5" gives 0.
            long parsedValue = Long.parseLong(value);
            return parsedValue > Integer.MAX_VALUE ? Integer.MAX_VALUE
                    : parsedValue < 0 ? 0 : (int) parsedValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the index of the first character in {@code input} at or after
     * {@code pos} that is in the delimiters string. If there is no such character,
     * this returns the end of the input.
     */
    public static int skipUntil(String input, int pos, String delimiters) {
        // A pos already past the end is returned unchanged. For example, skipUntil("a;b", 0, ";")
        // returns 1.
        for (; pos < input.length(); pos++) {
            if (delimiters.indexOf(input.charAt(pos)) != -1) {
                break;
            }
        }
        return pos;
    }

    /**
     * Return the index of the first character in {@code input} at or after {@code pos}
     * that is neither a space nor a tab. If all remaining characters are such whitespace,
     * this will return input.length().
     */
    public static int skipWhitespace(String input, int pos) {
        for (; pos < input.length(); pos++) {
            char c = input.charAt(pos);
            if (c != ' ' && c != '\t') {
                break;
            }
        }
        return pos;
    }
}
