/*
 * Coordinates two stores for each profile: card data in a ProfileStore keyed by ICCID, and a
 * metadata row in a ProfileInfoStore. Adding takes or parses a CardProfile and inserts it into the
 * card store to obtain its ICCID. It then builds a ProfileInfo with the APNs, owning package,
 * signature and the card's IMSIs and saves it. Deletion removes the card data before the metadata.
 * Lookups go to the metadata store through ProfileQuery filters, which can be limited to this
 * app's own package and signature.
 */
package app.profile;

import activation.ActivationCode;
import app.sim.util.NetworkTimeUtil;
import app.sim.util.PackageUtil;
import app.sim.util.PaddedIccId;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.protobuf.InvalidProtocolBufferException;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import io.vsim.profile.CardProfile;
import io.vsim.profile.ProfileStore;
import io.vsim.profile.ProfileStoreException;
import io.vsim.profile.UsimProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages current user profiles in storage.
 */
public class ProfileManager {

    private static final String TAG = "ProfileManager";

    public final ProfileStore profileStore;
    public final ProfileInfoStore profileInfoStore;

    public final ProfileRecycler deviceInfo;
    public final Context context;

    /**
     * Supplies this app's package name and signature hash to findProfileInfoByIccid.
     */
    public final PackageUtil appSigner;

    public ProfileManager(
            Context context,
            ProfileStore profileStore,
            ProfileInfoStore profileInfoStore,
            ProfileRecycler deviceInfo) {
        this.profileStore = profileStore;
        this.profileInfoStore = profileInfoStore;
        this.deviceInfo = deviceInfo;
        this.context = context;
        this.appSigner = new PackageUtil(context);
    }

    /**
     * 添加一个profile
     */
    public Optional<ProfileInfo> addProfile(
            CardProfile cardProfile,
            boolean isTest,
            ArrayList apnList,
            String packageName,
            String signature) {

        // A profile must be tied to an owning package and a signature; without both, nothing is
        // inserted.
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(signature)) {
            return Optional.absent();
        }

        try {
            // The card store's insert returns the ICCID under which the card data was stored. An
            // absent ICCID falls through to the absent result at the end.
            PaddedIccId iccId = PaddedIccId.of(profileStore.insert(cardProfile));
            if (iccId.isPresent()) {
                ProfileInfo info = new ProfileInfo();
                info.setIccid(iccId.getValue());
                info.setPilot(isTest);
                // Pilot profiles start counting from the current network time and others start at
                // 0. Expiration is set to -1.
                info.setStartTime(isTest ? NetworkTimeUtil.getNetworkTimeMillis(context) : 0);
                info.setExpirationTime(-1);

                info.setApns(apnList); // APN 列表

                info.setWeight(1.0f);

                info.setPackageName(packageName); // 包名

                info.setSignature(signature); // 签名

                // Collects up to three IMSIs, the USIM IMSI and the CSIM IMSI_M and IMSI_T,
                // skipping empty ones.
                ArrayList<String> imsis = new ArrayList<>(3);
                if (cardProfile.hasUsimProfile()) {
                    UsimProfile usimProfile = cardProfile.getUsimProfile();
                    String imsi = usimProfile.getImsi();
                    if (!TextUtils.isEmpty(imsi)) {
                        imsis.add(imsi);
                    }
                    info.setRat(usimProfile.getRplmnRat());
                }
                if (cardProfile.hasCsimProfile()) {
                    String imsi = cardProfile.getCsimProfile().getImsiM();
                    if (!TextUtils.isEmpty(imsi)) {
                        imsis.add(imsi);
                    }
                    imsi = cardProfile.getCsimProfile().getImsiT();
                    if (!TextUtils.isEmpty(imsi)) {
                        imsis.add(imsi);
                    }
                }
                info.setImsis(imsis); // 可有多个IMSI
                // The returned info does not depend on whether the save reported success. For
                // pilot profiles the save also changes its plan type and permit list.
                profileInfoStore.saveProfile(info);
                return Optional.of(info);
            }
        } catch (Exception e){
            // Any exception, including one from the card store insert, yields absent.
            Log.e(TAG, "add profile failed: " + e.getMessage());
            return Optional.absent();
        }
        return Optional.absent();
    }

    /**
     * 添加一个profile
     */
    public Optional<ProfileInfo> addProfileFromBytes(
            byte[] profileData,
            boolean isTest,
            ArrayList apnList,
            String packageName,
            String signature) {
        Optional<CardProfile> cardProfile = parseCardProfile(profileData);
        if (!cardProfile.isPresent()) {
            return Optional.absent();
        }
        return addProfile(
                cardProfile.get(),
                isTest,
                apnList,
                packageName,
                signature
        );
    }

    /**
     * Deletes a profile.
     *
     * @param iccId The ICCID of the profile to delete
     * @return false if the profile store failed to delete it, true otherwise
     */
    public boolean deleteProfile(PaddedIccId iccId) {
        // An absent ICCID counts as nothing to delete and still returns true. The card data is
        // removed first, so if that throws, the metadata row is kept and false is returned. The
        // result of the metadata delete is not used.
        try {
            if (iccId.isPresent()) {
                String iccidStr = iccId.getValue();
                profileStore.delete(iccidStr);
                profileInfoStore.deleteProfileByIccid(iccidStr);
            }
            return true;
        } catch (ProfileStoreException e) {
            Log.e(TAG, "Unable to delete profile");
        }
        return false;
    }

    public ProfileInfoStore getProfileInfoStore() {
        return profileInfoStore;
    }

    public ProfileRecycler getDeviceInfo() {
        return deviceInfo;
    }

    public ProfileStore getProfileStore() {
        return profileStore;
    }

    /**
     * Makes a CardProfile from a byte array.
     */
    public Optional<CardProfile> parseCardProfile(byte[] profileBytes) {
        if (profileBytes == null) {
            return Optional.absent();
        }
        try {
            // Parses the bytes as a protobuf CardProfile; malformed data is logged and gives
            // absent.
            CardProfile cardProfile = CardProfile.parseFrom(profileBytes);
            return Optional.fromNullable(cardProfile);
        } catch (InvalidProtocolBufferException e) {
            Log.e(TAG, "Unable to make card profile");
        }
        return Optional.absent();
    }

    /**
     * 根据Iccid、包名和签名查找ProfileInfo
     */
    public Optional<ProfileInfo> findProfileInfo(
            String iccid,
            String packageName,
            String signature) {
        // Returns the first match. The store query sets no ordering, so when several rows match,
        // this code does not decide which one comes first.
        List<ProfileInfo> profileInfos = findProfiles(
                new ProfileQuery(iccid, packageName, signature));
        if (!profileInfos.isEmpty()) {
            return Optional.fromNullable(profileInfos.get(0));
        }
        return Optional.absent();
    }

    /** 根据激活码查询*/
    public Optional<ProfileInfo> findProfileInfoByActivation(ActivationCode activationCode) {
        List<ProfileInfo> profileInfos = findProfiles(
                new ProfileQuery(activationCode));
        if (!profileInfos.isEmpty()) {
            return Optional.fromNullable(profileInfos.get(0));
        }
        return Optional.absent();
    }

    public List<ProfileInfo> findProfiles(ProfileQuery query) {
        return profileInfoStore.findProfilesInfo(query);
    }

    /**
     * 使用包名和签名查找
     */
    public Optional<ProfileInfo> findProfileInfoByIccid(String iccid) {
        // Limits the lookup to profiles saved under this app's own package name and signature
        // hash.
        return findProfileInfo(
                iccid,
                appSigner.getPackageName(),
                appSigner.getAppSignatureHash()
                );
    }
}
