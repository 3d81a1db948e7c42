/*
 * Pairs a PackageHeader with an optional RequestBody and serializes them back to back. type also
 * serves as the header's version string, so it selects the header layout. RequestBuilder creates
 * the header, sets the package type and, for type "21", the host field. The constructor then fixes
 * stage, body length and header content length before serialization.
 */
package bip.message;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import io.vsim.card.util.OctetString;

public class Request2 extends IconResIds {
    public String type;
    public PackageHeader header;
    public RequestBody body;

    public Request2(String type, PackageHeader header, RequestBody body) {
        this.type = type;
        this.header = header;
        this.body = body;
        // Every request gets stage 1, overriding any value already on the header.
        header.setPkgStage(1);
        if (this.body != null) {
            // Without a body, bodyLength keeps its default of 0.
            this.header.setBodyLength(this.body.getLength());
        }
        if ("21".equals(this.type)) {
            // Must run after the stage and body length are set, because the encoded content
            // includes them; its length is what toOctetString writes before the content.
            this.header.setHeaderContentLength(this.header.toContent().getLength());
        }
    }

    public byte[] toBytes3() {
        return this.toOctetString().toBytes();
    }

    public OctetString toOctetString() {
        OctetString.Builder builder = OctetString.newBuilder();
        builder.append(header.toBytes2());
        // A null or empty body adds nothing, so the output is the header alone.
        if (body != null && body.hasContent()) {
            builder.append(body.getContent());
        }

        return builder.build();
    }

    public PackageHeader getHeader() {
        return header;
    }

    @Override
    public String toString() {
        return "Request{" + header + ", " + body + "}";
    }

    public static class RequestBuilder {
        public String type;
        public PackageHeader header;
        public RequestBody body;
        public String packageType;
        public String smdpHost;

        public RequestBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public RequestBuilder setPackageType(String packageType) {
            this.packageType = packageType;
            return this;
        }

        public RequestBuilder setBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilder setSmdpHost(String smdpHost) {
            this.smdpHost = smdpHost;
            return this;
        }

        public Request2 build() {
            // setPkgType below also throws unless packageType has exactly 6 characters.
            if (this.packageType == null) {
                throw new IllegalArgumentException("Package type had not be set");
            } else {
                if (header == null) {
                    // No setter assigns header, so a new header is created here with type as its
                    // version.
                    header = new PackageHeader(this.type);
                }
                header.setPkgType(this.packageType);
                if ("21".equals(type)) {
                    // 优先用matchingId
                    Optional<ProfileInfo> enabledProfileInfo = GlobalEngine.getInstance().getCellularConfig().getEnabledProfile();
                    if (enabledProfileInfo.isPresent()) {
                        String matchingId = enabledProfileInfo.get().getMatchingId();
                        // An enabled profile's matchingId takes precedence over the builder's
                        // smdpHost. An empty matchingId becomes "" rather than falling back to
                        // smdpHost.
                        header.setSmdpHost(TextUtils.isEmpty(matchingId) ? "" : matchingId);
                    } else {
                        header.setSmdpHost(smdpHost);
                    }
                }
                return new Request2(this.type, header, body);
            }
        }
    }
}
