/*
 * Converts char sequences to code points and compares the leading chars of a sequence with one
 * code point, handling UTF-16 surrogates by hand.
 */
package text.unicode;

public abstract class CodePointUtils {

    public static int[] toCodePointArray(CharSequence chars)
    {
        int[] result = new int[chars.length()];
        int size = 0;
        for (int i = 0; i < chars.length();++i)
        {
            char ch = chars.charAt(i);
            // A low surrogate merges into the previous entry only if that entry is a high
            // surrogate; otherwise it is stored alone, so unpaired surrogates pass through
            // unchanged.
            if (ch >= 0xDC00 && ch <= 0xDFFF)
            {
                char prev;
                if (i != 0 && (prev = (char)result[size-1]) >= 0xD800 && prev <= 0xDBFF)
                {
                    result[size - 1] = Character.toCodePoint(prev,ch);
                }
                else
                {
                    result[size++] = ch;
                }

            }
            else
                {
                    result[size++] = ch;
                }
        }
        // The array holds one slot per char, so each merged pair leaves one slot unused and forces
        // a trimmed copy; for example, "a" plus one pair is 3 chars but size 2.
        if (size == result.length)
            return result;

        int[] left = new int[size];
        System.arraycopy(result,0,left,0,size);
        return left;
    }

    public static int compareToCodePoint(CharSequence leftCharSequence, int right) {

        if (right < 0 || right > 1114111)
            throw new IllegalArgumentException();

        int left;
        int lenLeft = leftCharSequence.length();

        if (lenLeft < 1)
            return -1;

        int rightLow = right - 65536;
        if (rightLow < 0) {
            left = leftCharSequence.charAt(0);
            // A nonzero difference orders the two by first char; on a match the result is the
            // number of extra chars, so 0 means an exact one-char match.
            if ((left -= right) != 0)
                return left;
            else
                return lenLeft - 1;
        } else {
            // Example: 0x1F600 gives rightLow 0xF600, a high surrogate of 0xD800 + 0x3D = 0xD83D,
            // and a low surrogate of 0xDC00 + 0x200 = 0xDE00, compared in turn with the first two
            // chars.
            right = 55296 + (rightLow >>> 10);
            left = leftCharSequence.charAt(0);
            if ((left -= right) != 0) {
                return left;
            } else if (lenLeft < 2) {
                return -1;
            } else {
                right = 56320 + (rightLow & 1023);
                left = leftCharSequence.charAt(1);
                if ((left -= right) != 0) {
                    return left;
                } else {
                    return lenLeft - 2;
                }
            }
        }
    }

    // returns the code point if the sequence holds exactly one, else Integer.MAX_VALUE
    public static  int singleCodePoint(CharSequence chars)
    {
        int length = chars.length();
        int result = Integer.MAX_VALUE;
        if (length >= 1 && length <= 2)
        {
            int codePoint = Character.codePointAt(chars, 0);
            // a BMP code point must stand alone, a supplementary one fills both chars
            if ((codePoint < 65536) == (length == 1))
                result = codePoint;
        }
        return result;
    }

}
