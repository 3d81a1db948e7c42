package pinyin;

// Stand-in for the pinyin library: Han characters to toneless pinyin through ICU's Han-Latin
// transliterator.

import android.icu.text.Transliterator;

public class PinyinConverter {
    private static Transliterator sTransliterator;

    private PinyinConverter() {
    }

    /**
     * Pinyin of the Han characters in text (lower case, no tones, no spaces); "" when text holds
     * none.
     */
    public static String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                out.append(transliterator().transliterate(new String(Character.toChars(cp)))
                        .replace(" ", ""));
            }
        }
        return out.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator;
    }
}
