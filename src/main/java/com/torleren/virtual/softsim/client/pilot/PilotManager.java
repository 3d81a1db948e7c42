/*
 * Creates and deletes pilot SIM profiles. Creation picks a random entry from the pilot profile
 * database and, when a PLMN entry exists for the given MCC, replaces the PLMN lists in the entry's
 * USIM section with that entry's lists. The resulting bytes go, with the entry's APNs and a
 * package name and signature, to ProfileManager.addProfileFromBytes. If the MCC is empty, no PLMN
 * entry matches, the card has no USIM section or protobuf parsing fails, the unmodified pilot
 * bytes are added instead. Deletion goes straight to the repository.
 */
package com.torleren.virtual.softsim.client.pilot;

import app.profile.ProfileManager;
import app.sim.util.PackageUtil;
import app.sim.util.PaddedIccId;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.protobuf.InvalidProtocolBufferException;
import com.torleren.virtual.softsim.client.profile.ApnInfo;

import io.vsim.profile.CardProfile;
import io.vsim.profile.UsimProfile;

import java.util.ArrayList;

public class PilotManager {
    public ProfileManager profileRepository;
    public PilotProfileManager profileManager;
    public PilotPlmnManager plmnManager;
    public PackageUtil deviceInfo;

    public PilotManager(Context context, ProfileManager profileRepository) {
        profileManager = new PilotProfileManager(context);
        plmnManager = new PilotPlmnManager(context);
        this.profileRepository = profileRepository;
        deviceInfo = new PackageUtil(context);
    }

    /**
     * Supplies this app's own package name and signature hash as the identity stored with the
     * profile.
     */
    public Optional addPilotProfile(String mcc) {
        return addPilotProfileWithDeviceInfo(mcc, deviceInfo.getPackageName(),deviceInfo.getAppSignatureHash());
    }

    public Optional addPilotProfileWithDeviceInfo(String mcc, String packageName, String packageSignature) {
        Log.d("PilotManager", String.format("add pilot profile, mcc is [%s]", mcc));
        Optional<PilotProfile> option = profileManager.selectRandomProfile();

        if (!option.isPresent()) {
            Log.e("PilotManager", "add pilot failed, select null");
            return Optional.absent();
        }

        PilotProfile pilotProfile = option.get();
        // A new list is passed on, so the repository never receives the PilotProfile's own APN
        // list object.
        ArrayList<ApnInfo> pilotApns = new ArrayList<>(pilotProfile.getApns());

        if (!TextUtils.isEmpty(mcc)) {
            Optional<PlmnEntry> option2 = plmnManager.findPlmnProfile(mcc);
            if (option2.isPresent()) {
                try {
                    // The PLMN entry is encoded as a bare UsimProfile, while the pilot entry is a
                    // whole CardProfile whose USIM section is edited.
                    UsimProfile.Builder plmnProfileBuilder = UsimProfile
                            .newBuilder()
                            .mergeFrom(decodeBase64(option2.get().getProfile()));
                    CardProfile.Builder pilotCardBuilder = CardProfile
                            .parseFrom(decodeBase64(pilotProfile.getProfile()))
                            .toBuilder();
                    if (pilotCardBuilder.hasUsimProfile()) {
                        UsimProfile.Builder usimProfileBuilder = pilotCardBuilder
                                .getUsimProfile()
                                .toBuilder();
                        // Each list is cleared before the PLMN entry's list is added, so the
                        // pilot's entries are replaced rather than merged. RPLMN is a single value
                        // and is set outright.
                        usimProfileBuilder.clearHplmn().addAllHplmn(plmnProfileBuilder.getHplmnList());
                        usimProfileBuilder.clearUplmn().addAllUplmn(plmnProfileBuilder.getUplmnList());
                        usimProfileBuilder.clearOplmn().addAllOplmn(plmnProfileBuilder.getOplmnList());
                        usimProfileBuilder.clearFplmn().addAllFplmn(plmnProfileBuilder.getFplmnList());
                        usimProfileBuilder.clearRplmn().setRplmn(plmnProfileBuilder.getRplmn());
                        pilotCardBuilder.setUsimProfile(usimProfileBuilder);
                        // Returns inside the try, so the fallback below runs only when a step
                        // above was skipped or threw InvalidProtocolBufferException.
                        return profileRepository.addProfileFromBytes(pilotCardBuilder.build().toByteArray(),
                                true, pilotApns, packageName, packageSignature);
                    }
                } catch (InvalidProtocolBufferException exception) {
                    Log.e("PilotManager", "Apply plmn failure", exception);
                }
            }
        }

        // Fallback path that adds the pilot bytes exactly as stored.
        return profileRepository.addProfileFromBytes(decodeBase64(pilotProfile.getProfile()), true,
                pilotApns, packageName, packageSignature);
    }

    /**
     * Both profile strings pass through here. Malformed Base64 throws IllegalArgumentException,
     * which is not among the exceptions caught above.
     */
    public final byte[] decodeBase64(String str) {
        return Base64.decode(str, Base64.NO_PADDING);
    }

    /**
     * Logs the ICCID value, or empty text when none is present, before deleting.
     */
    public boolean deletePilotProfile(PaddedIccId iccid) {
        Log.d("PilotManager", String.format("delete pilot profile: %s",
                iccid.isPresent() ? iccid.getValue() : ""));
        return profileRepository.deleteProfile(iccid);
    }

    public PilotProfileManager getProfileManager() {
        return profileManager;
    }
}
