/*
 * Parses an activation code made of '$'-separated fields into an SM-DP address, a matching id and
 * a pilot flag. The constructor throws on malformed input, and parse turns any such exception into
 * an absent Optional.
 */
package activation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.torleren.masterbase.lite.util.LogUtil;

public class ActivationCode {
    public String smdpAddress;
    public String matchingId;
    public boolean canUsePilot;
    public ActivationCode(final String activationCode) {
        // The first field must be "2" and the next two non-empty, else checkArgument throws.
        // Example: "2$host$id$1" gives host, id and canUsePilot true. split drops trailing empty
        // fields, so "2$host$" yields two fields and indexing the third throws.
        final String[] rudiments = activationCode.trim().split("\\$");

        Preconditions.checkArgument("2".equals(rudiments[0]));
        Preconditions.checkArgument(rudiments[1].length() > 0 && rudiments[2].length() > 0);

        smdpAddress = rudiments[1];
        matchingId = rudiments[2];
        canUsePilot = false;
        if (rudiments.length > 3) {
            canUsePilot = "1".equals(rudiments[3]);
        }
    }

    /**
     * Catches every exception from the constructor, including a null input, and returns absent
     * instead.
     */
    public static Optional<ActivationCode> parse(final String code) {
        try {
            return Optional.of(new ActivationCode(code));
        } catch (Exception e) {
            return Optional.absent();
        }
    }

    /**
     * Is and 1 then pilot time, else no pilot time
     *
     * @return pilot is exist
     */
    public boolean canUsePilot() {
        LogUtil.i("ActivationCode", "canUsePilot: " + canUsePilot);
        return canUsePilot;
    }

    /**
     * @return smdp address
     */
    public String getSmdpAddress() {
        return smdpAddress;
    }

    /**
     * @return matching id
     */
    public String getMatchingId() {
        return matchingId;
    }
}
