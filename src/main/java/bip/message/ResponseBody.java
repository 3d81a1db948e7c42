/*
 * Holds reply body bytes and decodes them into a BerCodable class chosen at runtime. decode
 * creates the class reflectively, logs any failure and returns null instead of throwing, so
 * callers must check the result.
 */
package bip.message;

import android.util.Log;

import codec.BerCodable;

import io.vsim.card.util.OctetString;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ResponseBody extends IconResIds {

    public byte[] content;

    public ResponseBody(byte[] content) {
        this.content = content;
    }

    public static ResponseBody of(OctetString octetString) {
        // Takes the bytes remaining after the header, which may be empty when nothing follows.
        return new ResponseBody(octetString.toBytes());
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * clazz needs a public no-argument constructor and must implement BerCodable. Null content
     * makes the ByteArrayInputStream constructor throw, which is caught, so the method returns
     * null.
     */
    public BerCodable decode(Class<?> clazz) {
        ByteArrayInputStream in = null;
        try {
            BerCodable response = (BerCodable) clazz.newInstance();
            in = new ByteArrayInputStream(getContent());
            response.decode(in);
            return response;
        } catch (Exception e) {
            Log.e("ResponseBody", "Decode task response error: ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("ResponseBody", "Decode task response error: ", e);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ResponseBody{" +
                "content=" + (content == null ? "null" : OctetString.of(content).toCleanString()) +
                '}';
    }
}
