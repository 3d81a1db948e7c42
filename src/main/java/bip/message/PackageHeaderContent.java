/*
 * Holds the BER bytes of a header object and converts between bytes and BerCodable instances.
 * encode serializes into a growable buffer, and decode creates the requested class reflectively
 * and reads the bytes into it. Neither throws: failures are logged, encode then yields empty
 * content and decode yields null.
 */
package bip.message;

import android.util.Log;

import app.io.GrowableBuffer;

import codec.BerCodable;

import io.vsim.card.util.OctetString;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class PackageHeaderContent extends IconResIds {

    /**
     * Null only when the no-argument constructor is used and encode does not fill it.
     */
    public byte[] content;

    public PackageHeaderContent() {
    }

    public PackageHeaderContent(byte[] content) {
        this.content = content;
    }

    public static PackageHeaderContent encode(BerCodable requestBody) {
        PackageHeaderContent header = new PackageHeaderContent();
        // 10 KiB is only the starting capacity of the buffer.
        GrowableBuffer buff = new GrowableBuffer(10 * 1024);
        try {
            requestBody.encode(buff);
            header.content = buff.toByteArray();
        } catch (Exception e) {
            Log.e("PackageHeaderV2Content", "Encode upload request error: ", e);
            // Yields an empty array rather than null, so getLength returns 0.
            header.content = new byte[0];
        } finally {
            try {
                buff.close();
            } catch (IOException e) {
                Log.e("PackageHeaderV2Content", "Encode upload request error: ", e);
            }
        }
        return header;
    }

    public int getLength() {
        return content == null ? 0 : content.length;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * clazz needs a public no-argument constructor and must implement BerCodable. If it does not,
     * or if content is null or malformed, the exception is logged and null is returned.
     * PackageHeader.parse checks for that null.
     */
    public BerCodable decode(Class<?> clazz) {
        ByteArrayInputStream in = null;
        try {
            BerCodable decodable = (BerCodable) clazz.newInstance();
            in = new ByteArrayInputStream(getContent());
            decodable.decode(in);
            return decodable;
        } catch (Exception e) {
            Log.e("PackageHeaderV2Content", "Decode task response error: ", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("PackageHeaderV2Content", "Decode task response error: ", e);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "PackageHeaderV2Content{" +
                "content=" + (content == null ? "null" : OctetString.of(content).toCleanString()) +
                '}';
    }
}
