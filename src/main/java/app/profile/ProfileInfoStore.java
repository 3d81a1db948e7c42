package app.profile;

import com.google.common.base.Optional;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.List;

/**
 * Store of the profile information rows (info.db), one row per ICCID.
 */
public interface ProfileInfoStore {

    /**
     * Inserts the row, or updates the row with the same ICCID.
     */
    boolean saveProfile(ProfileInfo profileInfo);

    boolean updateExpirationTime2(String iccid, long expirationTime);

    boolean deleteAll();

    /**
     * Usage is passed as a long, so totals above the int range fit.
     */
    boolean updateTrafficUsage2(String iccid, long usageBytes);

    /**
     * A null query returns every row.
     */
    List findProfilesInfo(ProfileQuery profileQuery);

    /**
     * Returns a Guava Optional; callers test isPresent() before get().
     */
    Optional<ProfileInfo> findProfileInfo(String iccid);

    boolean deleteProfileByIccid(String iccid);

    /**
     * Returns an empty string when no row has this order number.
     */
    String getIccidByOrderNo(String orderNo);
}
