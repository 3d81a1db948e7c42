/*
 * Builds and caches one UnicodeSet per binary property number below 72. The build scans the
 * property's code point ranges and adds each run where UnicodeProperties.hasProperty holds.
 * getBinaryPropertySet builds a set on first request and returns the same set after that.
 */
package text.unicode;

import unicodedata.UnicodePropertyTable;

import com.ibm.icu.text.UnicodeSet;
import com.ibm.icu.util.CodePointMap;

public abstract class UnicodeSets
{
    public static final UnicodeSet getBinaryPropertySet(int property) {
        if (property < 0 || 72 <= property) {
            throw new IllegalArgumentException(property + " is not a constant for a UProperty binary property");
        }
        // Locking the cache array keeps two threads from building the same set at once.
        synchronized(unicodeSetCache) {
            UnicodeSet set = unicodeSetCache[property];
            if (set == null) {
                set = buildBinaryPropertySet(property);
                unicodeSetCache[property] = set;
            }

            return set;
        }
    }

    public static UnicodeSet buildBinaryPropertySet(int property) {
        UnicodeSet result = new UnicodeSet();
        // properties 65 to 71 start with entries from a separate table; only 65 and 71 also take code points
        if (65 <= property && property <= 71) {
            com.ibm.icu.impl.b_2.d.b(property, result);
            if (property != 65 && property != 71) {
                return result.b0();
            }
        }

        UnicodeSet ranges = UnicodePropertyTable.getPropertyRanges(property);
        int rangeCount = ranges.c0();
        // start stays -1 outside a run; a run still open after the last range is closed at
        // 1114111, the highest code point.
        int start = -1;
        int end = 0;

        for(int rangeNum = 0; rangeNum < rangeCount; ++rangeNum) {
            end = ranges.d0(rangeNum);

            for(int cp = ranges.e0(rangeNum); cp <= end; ++cp) {
                if (UnicodeProperties.hasProperty(cp, property)) {
                    if (start < 0) {
                        start = cp;
                    }
                } else if (start >= 0) {
                    // A run ends at the first code point without the property, so it is added up
                    // to cp - 1.
                    result.r(start, cp - 1);
                    start = -1;
                }
            }
        }

        if (start >= 0) {
            result.r(start, 1114111);
        }

        return result.b0();
    }

    public static final UnicodeSet[] unicodeSetCache = new UnicodeSet[72];
    public static final CodePointMap[] codePointMapCache = new CodePointMap[25];
}
