/*
 * Helpers that build spanned text. One wraps each string of a list as a clickable colored
 * CommonSpannableString, in source order. The other fills "%s" placeholders with CharSequences by
 * appending to a SpannableStringBuilder, so spans inside the substitutions are kept.
 */
package com.torleren.roaming.utils.span;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpannableUtil {

    private SpannableUtil() {
    }

    public static List<CommonSpannableString> asCommonSpannableList(List<? extends CharSequence> sources,
                                                                    int color,
                                                                    CommonSpannableString.OnClickListener onClickListener) {
        List<CommonSpannableString> list = new ArrayList<>();
        for (CharSequence source : sources) {
            list.add(new CommonSpannableString(source, color, onClickListener));
        }
        return list;
    }

    public static CharSequence format(String pattern, CharSequence... substitutions) {
        if (substitutions == null) {
            return pattern;
        }
        // Splits on the regex "%s" and interleaves segments with substitutions. For example,
        // "a%sb%s" with X, Y splits to ["a","b"] because trailing empty segments are dropped, and
        // gives "aXbY". Substitutions past the segment count are ignored. A pattern made only of
        // placeholders, such as "%s", splits to nothing and is returned unchanged.
        String[] fixs = pattern.split("%s");
        int fixsLength = fixs.length;
        int substitutionsLength = substitutions.length;
        CharSequence result = pattern;
        if (fixsLength != 0 && substitutionsLength != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            result = builder;

            for (int i = 0; i < fixsLength; ++i) {
                builder.append(fixs[i]);
                if (i < substitutionsLength) {
                    builder.append(substitutions[i]);
                }
            }
        }
        return result;
    }

}
