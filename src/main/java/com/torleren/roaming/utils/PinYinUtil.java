/*
 * Orders strings by their pinyin spelling and joins them into one display string with a localized
 * separator, using a per-character PinyinConverter lookup. blockSort sorts the array in place
 * using toPinYinString keys, then keeps only its String elements; getBlockName joins that result
 * through splitJoint. toPinYin returns the lowercased letters of a name as a character list.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.roaming.AppResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import pinyin.PinyinConverter;

public class PinYinUtil {
    private PinYinUtil() {

    }

    /**
     * The caller's array is reordered in place. Null elements sort by an empty key and are then
     * dropped, so {"b", null, "a"} yields two strings.
     */
    public static List<String> blockSort(Object[] source) {
        sort(source);
        List<String> sortList = new ArrayList<>();
        for (Object aSource : source) {
            if (aSource instanceof String) {
                sortList.add((String) aSource);
            }
        }
        return sortList;
    }

    public static String getBlockName(Context context, Object[] source) {
        List<String> strings = blockSort(source);
        return splitJoint(context, strings);
    }

    private static boolean isChinese(String str) {
        // matches() needs the whole input to be a single character in the U+4E00 to U+9FA5 range.
        // Longer strings, and the "null" produced for null input, give false.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        return pattern.matcher(String.valueOf(str)).matches();
    }

    public static void sort(Object[] input) {
        if (input != null && input.length != 0) {
            Arrays.sort(input, new Comparator<Object>() {
                @Override
                public int compare(Object left, Object right) {
                    // Every non-null element must be a String, or this cast throws
                    // ClassCastException. A null element converts to null and then compares as "".
                    String cd_left = toPinYinString((String) left);
                    if (cd_left == null) {
                        cd_left = "";
                    }
                    String cd_right = toPinYinString((String) right);
                    if (cd_right == null) {
                        cd_right = "";
                    }
                    // Case is ignored, and the result is normalized to -1, 0 or 1.
                    int com_result = cd_left.compareToIgnoreCase(cd_right);
                    if (com_result > 0) {
                        return 1;
                    }
                    if (com_result < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        }
    }

    public static String splitJoint(Context context, List<String> list) {
        StringBuffer buf = new StringBuffer("");

        // A null or empty list gives "". The separator goes only between items, so three items get
        // two separators.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); ++i) {
                buf.append(list.get(i));
                if (i < (list.size() - 1)) {
                    buf.append(context.getString(AppResources.string.comma));
                }
            }
        }
        return buf.toString();
    }

    /**
     * Returns null rather than an empty list when no letter is produced. With isSplitLetter true,
     * only characters in the CJK range are converted and all others are dropped. With false, every
     * character is converted, falling back to the character itself.
     */
    public static List<Character> toPinYin(String name, boolean isSplitLetter) {
        List<Character> pinyinList = null;
        if (name != null && !name.isEmpty()) {
            char[] charArray = name.toCharArray();
            if (charArray != null && charArray.length != 0) {
                for (char c : charArray) {
                    if (!isSplitLetter || isChinese(String.valueOf(c))) {
                        String getWholePinyinStr = PinyinConverter.toPinyin(String.valueOf(c));
                        String finalLetter = getWholePinyinStr;
                        Log.i(">>>>>", "getWholePinyinStr: " + getWholePinyinStr);
                        if (!isSplitLetter && TextUtils.isEmpty(finalLetter)) {
                            finalLetter = String.valueOf(c);
                        }
                        if (!(finalLetter == null || finalLetter.isEmpty())) {
                            for (char cur : finalLetter.toLowerCase().toCharArray()) {
                                if (pinyinList == null) {
                                    pinyinList = new ArrayList();
                                }
                                pinyinList.add(Character.valueOf(cur));
                            }
                        }
                    }
                }
            }
        }
        return pinyinList;
    }

    /**
     * Returns null for null or empty input. Case is left unchanged, and characters the converter
     * cannot handle are copied as they are.
     */
    public static String toPinYinString(String name){
        String toPinYinStr;
        if (name == null || name.isEmpty()) {
            toPinYinStr = null;
        }else{
            char[] charArray=name.toCharArray();
            StringBuffer pinyinStr=new StringBuffer("");
            for (char c:charArray){
                String pinyinItem=PinyinConverter.toPinyin(String.valueOf(c));
                if (TextUtils.isEmpty(pinyinItem)){
                    pinyinStr.append(c);
                }else{
                    pinyinStr.append(pinyinItem);
                }
            }
            toPinYinStr=pinyinStr.toString();
        }
       return toPinYinStr;
    }
}
