/*
 * Wraps one emoji as a String built from a code point, a single char or a ready string.
 * Character.toChars gives a surrogate pair for code points above U+FFFF, so 0x1F600 becomes a
 * two-char string.
 */
package cc.cybenia.android.im.emojicon;

/** One emoji, held as its UTF-16 text. */
public class Emojicon {

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

}
