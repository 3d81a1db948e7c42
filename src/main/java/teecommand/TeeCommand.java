package teecommand;

import com.torleren.virtual.softsim.client.tee.data.MethodParamType;
import com.torleren.virtual.softsim.client.tee.data.MethodType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One command for the TEE: the method code, then each parameter as tag, length and value. Codes
 * and lengths are four-byte big-endian ints.
 */
public class TeeCommand {

    private final MethodType methodType;
    private final List<TeeResponse.TeeTlvValue> params = new ArrayList<>();

    public TeeCommand(MethodType methodType) {
        this.methodType = methodType;
    }

    /**
     * A null value is sent as an empty one.
     */
    public void addParam(MethodParamType type, byte[] value) {
        // Null becomes empty, so getLength works when the command is written.
        params.add(new TeeResponse.TeeTlvValue(type.getCode(), value == null ? new byte[0] : value));
    }

    public void addByteParam(MethodParamType type, byte value) {
        addParam(type, new byte[] {value});
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Method 3 with one parameter, tag 7 and value {0x0A}, gives 00000003 00000007 00000001
        // 0A.
        out.write(TeeCodec.fromStatus(methodType.getCode()), 0, 4);
        for (TeeResponse.TeeTlvValue param : params) {
            out.write(TeeCodec.fromStatus(param.getTag()), 0, 4);
            out.write(TeeCodec.fromStatus(param.getLength()), 0, 4);
            // Parameters are written in the order added; this write never throws, so no
            // IOException handling.
            out.write(param.getBytes(), 0, param.getLength());
        }
        return out.toByteArray();
    }
}
