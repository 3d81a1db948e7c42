/*
 * Builds a card from a profile in a fixed order. UICC data is written first, then USIM and CSIM
 * data when present, and an access-rule file is always added last. The master file and the
 * collected application files form a file system, which a channel manager wraps, and a CardImpl
 * pairs that manager with an authenticator built from the NAA profile. Files are reached through
 * static setters and getInstance accessors rather than constructors. Any runtime failure,
 * including a failed precondition, is logged and rethrown as CardException.
 */
package io.vsim.card;

import android.content.Context;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import io.vsim.card.ara.AraFactory;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.command.CardCommands;
import io.vsim.card.files.FileTable;
import io.vsim.card.files.CardFileA;
import io.vsim.card.files.CardFileB;
import io.vsim.card.file.CardFile;
import io.vsim.card.file.ChannelManager;
import io.vsim.card.file.FileSystem;
import io.vsim.card.uicc.UiccProfileInstaller;
import io.vsim.card.uicc.files.MasterFile;
import io.vsim.card.usim.UsimFiles;
import io.vsim.card.auth.file.BoundaryFile;
import io.vsim.card.auth.file.ConfigFile;
import io.vsim.card.auth.file.CountFile;
import io.vsim.card.auth.file.KeyFile;
import io.vsim.card.auth.file.ProfileFileT;
import io.vsim.card.auth.file.ProfileFileW;
import io.vsim.card.auth.file.ProfileFileX;
import io.vsim.card.auth.file.ProfileFileY;
import io.vsim.card.usim.files.UsimAdf;
import io.vsim.card.util.OctetString;
import io.vsim.profile.CardProfile;
import io.vsim.profile.CsimProfile;
import io.vsim.profile.PlmnRat;
import io.vsim.profile.UsimProfile;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

class CardFactoryImpl implements CardFactory {
    private static final String logTag = CardFactory.class.getSimpleName();
    private final Context appContext;
    private final NaaAuthHolder.NaaAuthHolderFactory authenticatorFactory;

    @Inject
    public CardFactoryImpl(Context context, NaaAuthHolder.NaaAuthHolderFactory authenticatorFactory) {
        // Keeps the application context rather than the one passed in, so the factory does not
        // hold on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.authenticatorFactory = authenticatorFactory;
    }

    @Override
    public Card create(CardProfile profile) throws CardException {
        try {
            // A profile without UICC data fails here with IllegalArgumentException, before
            // anything is written. The catch below turns that into a CardException.
            Preconditions.checkArgument(profile.hasUiccProfile(), "Unable to create MF from UICC profile");
            UiccProfileInstaller.getInstance();
            Preconditions.checkArgument(profile.hasUiccProfile());
            final MasterFile uiccMf = MasterFile.getInstance();
            UiccProfileInstaller.writeIccid(profile.getUiccProfile().getIccid());
            UiccProfileInstaller.installProfile(profile);
            // Application files are kept in the order added: USIM, then CSIM, then the access-rule
            // file. The master file is passed separately.
            List<CardFile> files = new ArrayList<>();

            if (profile.hasUsimProfile()) {
                UsimFiles.getInstance();
                Preconditions.checkArgument(profile.hasUsimProfile());
                UsimAdf usimMf = UsimAdf.getInstance();
                UsimProfile usimProfile = profile.getUsimProfile();
                UsimFiles.setImsi(usimProfile.getImsi());
                UsimFiles.setMncLength(usimProfile.getMncLen());
                UsimFiles.setSpn(usimProfile.getSpn());
                UsimFiles.setAcc(OctetString.of(usimProfile.getAcc()), usimProfile.getImsi());
                UsimFiles.setSmsp(usimProfile.getSmsp());

                List<PlmnRat> hplmnList = usimProfile.getHplmnList();
                // Lists.transform gives a lazy view of the PLMN strings, and ImmutableSet.copyOf
                // drops repeats while keeping first-seen order. So two entries for the same PLMN
                // with different RATs leave one entry in this file, while the next call still gets
                // both.
                List<String> boundaryList = Lists.transform(hplmnList, PlmnRat::getPlmn);
                UsimFiles.setPlmnList(BoundaryFile.getInstance(), ImmutableSet.copyOf(boundaryList), 1);
                UsimFiles.setPlmnRatList(ConfigFile.getInstance(), hplmnList, 1);

                List<PlmnRat> uplmnRatList = usimProfile.getUplmnList();
                UsimFiles.setPlmnRatList(ProfileFileX.dataLength(), uplmnRatList, 8);

                List<PlmnRat> oplmnRatList = usimProfile.getOplmnList();
                UsimFiles.setPlmnRatList(ProfileFileW.dataLength(), oplmnRatList, 8);


                List<String> fplmnList = usimProfile.getFplmnList();
                UsimFiles.setPlmnList(CountFile.getInstance(), fplmnList, 4);

                String rplmn = usimProfile.getRplmn();
                // An empty RPLMN skips all three writes below and leaves those files as they were.
                if (!rplmn.isEmpty()) {
                    OctetString encodedRplmn = UsimFiles.encodeRplmn(rplmn);
                    // The three records share the encoded RPLMN. They differ only in the length of
                    // the FF prefix (4, 7 and 12 bytes) and in the suffix, which drops its FF byte
                    // in the last record.
                    OctetString tag = OctetString.newBuilder()
                    .append("FF FF FF FF")
                    .append(encodedRplmn)
                    .append("12 34 FF 00")
                    .build();
                    ProfileFileT.dataLength().setData(tag);
                    ProfileFileY.dataLength().setData(OctetString.newBuilder()
                    .append("FF FF FF FF FF FF FF")
                    .append(encodedRplmn)
                    .append("12 34 FF 00")
                    .build());
                    KeyFile.getInstance().setData(OctetString.newBuilder()
                    .append("FF FF FF FF FF FF FF FF FF FF FF FF")
                    .append(encodedRplmn)
                    .append("12 34 00")
                    .build());
                }

                UsimFiles.setMsisdn(usimProfile.getMsisdn());

                files.add(usimMf);
            }

            if (profile.hasCsimProfile()) {
                CardCommands.getInstance();
                Preconditions.checkArgument(profile.hasCsimProfile());
                FileTable mf = FileTable.getInstance();
                CsimProfile csimProfile = profile.getCsimProfile();

                final String imsiM = csimProfile.getImsiM();
                final String imsiT = csimProfile.getImsiT();
                // At least one IMSI must be non-empty; with both empty the profile is rejected.
                Preconditions.checkArgument(!imsiM.isEmpty() || !imsiT.isEmpty());

                // Exactly one sendIdentity call receives true: IMSI_M when present, otherwise
                // IMSI_T. With both present, CardFileA gets true and CardFileB gets false.
                final boolean installImsiM = !imsiM.isEmpty();
                if (!imsiM.isEmpty()) {
                    CardCommands.sendIdentity(CardFileA.getInstance(), imsiM, installImsiM);
                }
                if (!imsiT.isEmpty()) {
                    CardCommands.sendIdentity(CardFileB.getInstance(), imsiT, !installImsiM);
                }
                // Both IMSI strings are passed even when one is empty.
                CardCommands.sendLastDigit(
                csimProfile.getImsiM(),
                csimProfile.getImsiT()
                );
                CardCommands.sendKeyData(OctetString.of(csimProfile.getUimid()));
                CardCommands.sendFlag(csimProfile.getSelectUimid());
                CardCommands.sendOperatorName(csimProfile.getSpn());
                CardCommands.sendShortString(csimProfile.getHrpdNai());

                files.add(mf);
            }

            AraFactory.getInstance();
            // The access-rule file is added for every profile, whatever applications it carries.
            files.add(AraFactory.buildAraResponse(appContext, profile));

            ChannelManager channelManager = ChannelManager.create(FileSystem.create(uiccMf, files));

            // This check runs only after all the file writes above, so a profile lacking NAA data
            // still fails, but only once those writes have run.
            Preconditions.checkArgument(profile.hasNaaProfile(), "Unable to create authenticator from NAA profile");
            NaaAuthHolder authHolder = authenticatorFactory.create(profile.getNaaProfile());

            return new CardImpl(channelManager, authHolder);
        } catch (RuntimeException e) {
            android.util.Log.e(logTag, "Exception encountered during card creation", e);
            throw new CardException(e);
        }
    }
}
