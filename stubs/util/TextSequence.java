// Stand-in for the Kotlin runtime's line sequence of a text.
package util;

import java.util.Iterator;

public final class TextSequence implements Iterable<String> {
    public final int kind;
    public final CharSequence text;

    public TextSequence(int kind, CharSequence text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public Iterator<String> iterator() {
        return text.toString().lines().iterator();
    }
}
