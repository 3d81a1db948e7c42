/*
 * Rebuilds a reply from raw bytes. parse splits the input into a PackageHeader and a ResponseBody
 * and keeps the originating request for toString. The caller supplies the header version, as
 * RealCall does with its request's version.
 */
package bip.message;

import com.google.common.base.Preconditions;

import io.vsim.card.util.OctetString;

public class Response2 extends IconResIds {

    public PackageHeader header;
    public ResponseBody body;
    public Request2 request;

    public Response2(Request2 request) {
        this.request = request;
    }

    public ResponseBody getBody() {
        return body;
    }

    public PackageHeader getHeader() {
        return header;
    }

    public Response2 parse(String version, byte[] input) {
        int headerLength = PackageHeader.headerLength(version);
        // Throws IllegalArgumentException for null input or input shorter than the fixed header
        // part.
        Preconditions.checkArgument(input != null && input.length >= headerLength);
        OctetString octetString = OctetString.of(input);
        header = PackageHeader.parse(version, octetString);
        // For "01", headerContentLength stays 0, so the body starts at 11. In the other layout, a
        // content length of 20 puts the body at 5 + 20 = 25.
        body = ResponseBody.of(octetString.substring(headerLength + header.getHeaderContentLength()));
        return this;
    }

    @Override
    public String toString() {
        return "Response{" + String.format("%s", header == null ? "Header{null}" : header.toString())
                + String.format(", %s", body == null ? "Body{null}" : body.toString())
                + String.format(", %s", request == null ? "Request{null}" : request.toString())
                + '}';
    }
}
