/*
 * Reads a bundled asset as UTF-8 text and returns it as one string, logging failures rather than
 * throwing them.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {
    private static final String LOG_TAG = "AssetUtil";

    private AssetsUtil() {
    }


    public static String getStringFromAssets(Context context, String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader br = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            inputReader = new InputStreamReader(context.getResources()
                    .getAssets().open(fileName), StandardCharsets.UTF_8);
            br = new BufferedReader(inputReader);
            String line;
            // readLine strips line terminators and nothing adds them back, so an asset holding
            // "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // A missing asset or a read error leaves the text read so far, possibly "", as the
            // result.
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        } finally {
            // Each reader is null-checked before closing because open can fail before either one
            // exists.
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
        }
        return stringBuilder.toString();
    }
}
