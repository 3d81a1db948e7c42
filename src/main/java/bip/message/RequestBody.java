/*
 * Wraps the BER encoding of a request object for use as a request body. encode returns null when
 * encoding fails, and hasContent and getLength treat null content as empty.
 */
package bip.message;

import android.util.Log;

import app.io.GrowableBuffer;

import codec.BerCodable;

import io.vsim.card.util.OctetString;

import java.io.IOException;

public class RequestBody extends IconResIds {

    public byte[] content;

    public static RequestBody encode(BerCodable encodable) {
        RequestBody body = new RequestBody();
        // 10 KiB is only the buffer's starting capacity.
        GrowableBuffer buff = new GrowableBuffer(10 * 1024);
        try {
            encodable.encode(buff);
            body.content = buff.toByteArray();
        } catch (Exception e) {
            Log.e("RequestBody", "Encode upload request error: ", e);
            // Returns null rather than an empty body; the finally block still closes the buffer.
            // Request2 accepts a null body and then sends only the header.
            return null;
        } finally {
            try {
                buff.close();
            } catch (IOException e) {
                Log.e("RequestBody", "Encode upload request error: ", e);
            }
        }
        return body;
    }

    public boolean hasContent() {
        return content != null && content.length > 0;
    }

    public int getLength() {
        return content == null ? 0 : content.length;
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "RequestBody{" +
                "content=" + (content == null ? "null" : OctetString.of(content).toCleanString()) +
                '}';
    }
}
