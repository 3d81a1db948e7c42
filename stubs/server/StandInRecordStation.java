// Stands in for the soft SIM's record station: a TLS server on a loopback port that takes the record packages the app's recorder sends over the card's BIP channel.
package server;

import app.io.GrowableBuffer;

import codec.BerCodable;

import com.beanit.asn1bean.ber.BerLength;
import com.beanit.asn1bean.ber.types.string.BerUTF8String;
import com.belvario.asn1bean.bip.BipServerTaskResp;
import com.belvario.asn1bean.bip.BipTaskResultReq;
import com.belvario.asn1bean.bip.BipUploadDeviceReq;
import com.belvario.asn1bean.bip.Int16;
import com.belvario.asn1bean.bip.Int64;
import com.belvario.asn1bean.bip.Int8;
import com.belvario.asn1bean.bip.PackageHeaderV2;
import com.belvario.asn1bean.bip.ProfileStatusReq;
import com.belvario.asn1bean.bip.ProfileStatusResp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The record station on 127.0.0.1: one request a connection, in the layout of the recorder's
 * mode (version 01: fixed-width header; version 21: BER header content), answered with the
 * response the recorder decodes (status 00002c with a ProfileStatusResp as 00002d, device upload
 * 000029 and task results 00002b with a BipServerTaskResp as 00002a), carrying the request's id.
 * It keeps every request body it decoded for the process.
 *
 * <p>It holds its own EC key and self-signed certificate; the host trusts it through the JVM's
 * default trust settings ({@code javax.net.ssl.trustStore}, {@link #TRUST_STORE_PASSWORD},
 * type PKCS12) set to {@link #getTrustStore()}, and points the app at it with the system property
 * {@code roaming.record} = {@link #getSetting()}.
 */
public final class StandInRecordStation {
    public static final String TRUST_STORE_PASSWORD = "record-station";

    private final ServerSocket mServer;
    private final File mTrustStore;
    private final List<BerCodable> mReceived = new CopyOnWriteArrayList<>();

    private StandInRecordStation() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        KeyPair keys = generator.generateKeyPair();
        Certificate certificate = selfSigned(keys);
        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        KeyStore own = KeyStore.getInstance("PKCS12");
        own.load(null, null);
        own.setKeyEntry("station", keys.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(own, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(managers.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("record-station", certificate);
        mTrustStore = File.createTempFile("record-station", ".p12");
        mTrustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(mTrustStore)) {
            trust.store(out, password);
        }

        mServer = context.getServerSocketFactory().createServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "record-station");
        accept.setDaemon(true);
        accept.start();
    }

    public static StandInRecordStation start() throws Exception {
        return new StandInRecordStation();
    }

    /** The value of the app's record setting (system property {@code roaming.record}). */
    public String getSetting() {
        return "127.0.0.1:" + mServer.getLocalPort();
    }

    /** The PKCS12 trust store holding the station's certificate. */
    public String getTrustStore() {
        return mTrustStore.getAbsolutePath();
    }

    /** The request bodies of the given type received so far, oldest first. */
    public <T extends BerCodable> List<T> received(Class<T> type) {
        List<T> bodies = new ArrayList<>();
        for (BerCodable body : mReceived) {
            if (type.isInstance(body)) {
                bodies.add(type.cast(body));
            }
        }
        return bodies;
    }

    private void accept() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread connection = new Thread(() -> serve(socket), "record-station-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60_000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            int version = in.readUnsignedByte();
            byte[] header;
            String type;
            int bodyLength;
            PackageHeaderV2 content = null;
            if (version == 0x01) {
                // version, type (3), stage, request id (3), body type, body length (2)
                header = new byte[10];
                in.readFully(header);
                type = String.format("%06x", new BigInteger(1, copy(header, 0, 3)));
                bodyLength = ((header[8] & 0xFF) << 8) | (header[9] & 0xFF);
            } else if (version == 0x21) {
                header = new byte[in.readInt()];
                in.readFully(header);
                content = new PackageHeaderV2();
                content.decode(new ByteArrayInputStream(header));
                type = String.format("%06x", content.getPackageType().intValue());
                bodyLength = content.getBodySize().intValue();
            } else {
                return;
            }
            byte[] body = new byte[bodyLength];
            in.readFully(body);
            BerCodable request = "000029".equals(type) ? new BipUploadDeviceReq()
                    : "00002b".equals(type) ? new BipTaskResultReq()
                    : "00002c".equals(type) ? new ProfileStatusReq() : null;
            if (request == null) {
                return;
            }
            request.decode(new ByteArrayInputStream(body));
            mReceived.add(request);

            GrowableBuffer reverse = new GrowableBuffer(64);
            int answerType;
            if (request instanceof ProfileStatusReq) {
                new ProfileStatusResp().encode(reverse);
                answerType = 0x2D;
            } else {
                // No tasks wait for the device: an empty task response.
                BerLength.encodeLength(reverse, 0);
                BipServerTaskResp.tag.encode(reverse);
                answerType = 0x2A;
            }
            byte[] answer = reverse.toByteArray();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(version);
            if (content == null) {
                out.write(new byte[]{0x00, 0x00, (byte) answerType, 0x03});
                out.write(header, 4, 4);
                out.write(new byte[]{(byte) (answer.length >> 8), (byte) answer.length});
            } else {
                PackageHeaderV2 reply = new PackageHeaderV2();
                reply.setPackageType(new Int16(answerType));
                reply.setPackageStage(new Int8(3));
                reply.setRequestId(new Int64(Long.parseLong(content.getRequestId().toString())));
                reply.setSmdpHost(new BerUTF8String(content.getSmdpHost().toString()));
                reply.setBodySize(new Int16(answer.length));
                GrowableBuffer replyHeader = new GrowableBuffer(64);
                reply.encode(replyHeader);
                byte[] encoded = replyHeader.toByteArray();
                out.write(new byte[]{0, 0, (byte) (encoded.length >> 8), (byte) encoded.length});
                out.write(encoded);
            }
            out.write(answer);
            s.getOutputStream().write(out.toByteArray());
            s.getOutputStream().flush();
            // The client closes the channel once it has the answer.
            while (in.read() != -1) {
                continue;
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static byte[] copy(byte[] bytes, int from, int length) {
        byte[] part = new byte[length];
        System.arraycopy(bytes, from, part, 0, length);
        return part;
    }

    /** A self-signed certificate for the key pair, valid from a day ago for a year. */
    private static Certificate selfSigned(KeyPair keys) throws Exception {
        X500Name name = new X500Name("CN=Record station stand-in");
        long now = System.currentTimeMillis();
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name,
                new BigInteger(63, new SecureRandom()).add(BigInteger.ONE),
                new Date(now - 86_400_000L), new Date(now + 365 * 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate()));
        return new JcaX509CertificateConverter().getCertificate(holder);
    }
}
