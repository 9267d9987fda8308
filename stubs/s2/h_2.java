// Stand-in for the Kotlin runtime's string helpers.
package s2;

import java.util.regex.Pattern;

public final class h_2 {
    /** Whether text contains word. */
    public static boolean Q(CharSequence text, CharSequence word, boolean ignoreCase) {
        int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        return Pattern.compile(Pattern.quote(word.toString()), flags).matcher(text).find();
    }
}
