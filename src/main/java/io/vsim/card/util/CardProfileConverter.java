/*
 * Maps a BoundProfilePackage into a CardProfile by building four sub-profiles from the same
 * package: USIM, UICC, NAA and ARA. The USIM part holds the IMSI, PLMN lists and text fields, the
 * UICC part the ICCID, the NAA part the AKA key material, and the ARA part the access-rule
 * parameters. Optional package fields are copied only when non-null, because generated protobuf
 * setters reject null. Home and operator PLMN lists are paired with a two-byte access-technology
 * value chosen from the package's RAT code. String fields holding byte data pass through
 * OctetString.of before becoming ByteStrings.
 */
package io.vsim.card.util;

import com.google.protobuf.ByteString;

import io.vsim.profile.AkaParam;
import io.vsim.profile.AraParam;
import io.vsim.profile.AraProfile;
import io.vsim.profile.CardProfile;
import io.vsim.profile.NaaProfile;
import io.vsim.profile.PlmnRat;
import io.vsim.profile.SecretData;
import io.vsim.profile.UiccProfile;
import io.vsim.profile.UsimProfile;
import io.vsim.profile.bean.BoundProfilePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * Convert BoundProfilePackage to CardProfile.
 */
public class CardProfileConverter {
  /**
   * Permission bytes set on every ARA parameter, converted by OctetString.of like the package's
   * other string-held byte fields.
   */
  private static final String ARA_PERMISSION = "FF FF FF FF FF FF FF FF";
  /**
   * Encryption-mode codes recognised by buildNaaProfile. Any other code marks the key type as
   * unrecognised.
   */
  private static final int ENC_MODE_RKB = 5;
  private static final int ENC_MODE_TEE = 2;
  private static final int MNC_LEN = 2;
  /**
   * The RAT code that selects WACT_3G. Every other RAT value falls through to WACT_4G.
   */
  private static final int RAT_3G = 2;
  /**
   * The sequence-number age limit and delta are always written as zero.
   */
  private static final int SQN_AGE_LIMIT = 0;
  private static final int SQN_DELTA = 0;
  private static final byte[] WACT_3G = new byte[] {(byte) 0x80, 0x00};
  private static final byte[] WACT_4G = new byte[] {0x40, 0x00};

  /**
   * Build ARA profile from BoundProfilePackage.
   * @param boundProfilePackage BoundProfilePackage
   * @return AraProfile
   */
  private static AraProfile buildAraProfile(BoundProfilePackage boundProfilePackage) {
    // The permission is always set. The package name and signature are added only when present.
    AraParam.Builder builder = AraParam.newBuilder()
            .setPermission(OctetString.of(ARA_PERMISSION).toByteString());

    String pkgName = boundProfilePackage.getPackageName();
    if (pkgName != null) {
      builder.setPackageName(pkgName);
    }

    String signature = boundProfilePackage.getSignature();
    if (signature != null) {
      builder.setSignature(OctetString.of(signature).toByteString());
    }

    AraParam param = builder.build();

    return AraProfile.newBuilder()
            .addParam(param)
            .build();
  }

  private static NaaProfile buildNaaProfile(BoundProfilePackage boundProfilePackage) {
    int encryptionMode = boundProfilePackage.getEncryptionMode();
    SecretData.DataType dataType;

    switch (encryptionMode) {
      // Mode 5 maps to RKB_ENCRYPTION and mode 2 to ENCRYPTED. Everything else maps to
      // UNRECOGNIZED.
      case ENC_MODE_RKB: dataType = SecretData.DataType.RKB_ENCRYPTION;
        break;
      case ENC_MODE_TEE: dataType = SecretData.DataType.ENCRYPTED;
        break;
      default: dataType = SecretData.DataType.UNRECOGNIZED;
    }

    // UNRECOGNIZED has no enum number in generated proto3 Java, and calling getNumber on it
    // throws. So the raw value -1 is written through setTypeValue instead.
    SecretData ki = SecretData.newBuilder()
            .setData(OctetString.of(boundProfilePackage.getKi()).toByteString())
            .setTypeValue(dataType == SecretData.DataType.UNRECOGNIZED
                    ? -1 : dataType.getNumber())
            .build();
    AkaParam.Builder builder = AkaParam.newBuilder()
            .setKey(ki)
            .setOpc(OctetString.of(boundProfilePackage.getOpc()).toByteString())
            .setSqnDelta(SQN_DELTA)
            .setSqnAgeLimit(SQN_AGE_LIMIT);

    // Rotation and xoring are optional. Without them the builder keeps the protobuf default of an
    // empty ByteString.
    if (boundProfilePackage.getRotation() != null) {
      builder.setRotation(OctetString.of(boundProfilePackage.getRotation()).toByteString());
    }

    if (boundProfilePackage.getXoring() != null) {
      builder.setXoring(OctetString.of(boundProfilePackage.getXoring()).toByteString());
    }

    AkaParam param = builder.build();

    return NaaProfile.newBuilder()
            .setAkaParam(param)
            .build();
  }

  /**
   * Build UICC profile from BoundProfilePackage.
   * @param boundProfilePackage BoundProfilePackage
   * @return UiccProfile
   */
  private static UiccProfile buildUICCProfile(BoundProfilePackage boundProfilePackage) {
    // The ICCID is set unconditionally, unlike the optional USIM fields.
    return UiccProfile.newBuilder()
            .setIccid(boundProfilePackage.getIccid())
            .build();
  }

  private static UsimProfile buildUSimProfile(BoundProfilePackage boundProfilePackage) {
    int rat = boundProfilePackage.getRat();
    // The MNC length is fixed at 2 and the IMSI is required. The fields below are copied only when
    // non-null.
    UsimProfile.Builder builder = UsimProfile.newBuilder()
            .setMncLen(MNC_LEN)
            .setImsi(boundProfilePackage.getImsi());

    // Below are optional fields.
    String rplmn = boundProfilePackage.getRplmn();
    if (rplmn != null) {
      builder.setRplmn(rplmn);
    }

    List<String> fplmnList = boundProfilePackage.getFplmns();
    if (fplmnList != null) {
      // Forbidden PLMNs are stored as plain strings. Only the home and operator lists get an
      // access-technology value.
      builder.addAllFplmn(fplmnList);
    }

    List<String> hplmnList = boundProfilePackage.getHplmns();
    if (hplmnList != null) {
      builder.addAllHplmn(toPlmnRatList(hplmnList, rat));
    }

    List<String> oplmnList = boundProfilePackage.getOplmns();
    if (oplmnList != null) {
      builder.addAllOplmn(toPlmnRatList(oplmnList, rat));
    }

    String smsp = boundProfilePackage.getSmsp();
    if (smsp != null) {
      builder.setSmsp(smsp);
    }

    String spn = boundProfilePackage.getSpn();
    if (spn != null) {
      builder.setSpn(spn);
    }

    String msisdn = boundProfilePackage.getMsisdn();
    if (msisdn != null) {
      builder.setMsisdn(msisdn);
    }

    return builder.build();
  }

  /**
   * Each sub-profile reads the package independently, so the order of these builder calls does not
   * matter.
   */
  public static CardProfile convert(BoundProfilePackage boundProfilePackage) {
    return CardProfile.newBuilder()
            .setUsimProfile(buildUSimProfile(boundProfilePackage))
            .setUiccProfile(buildUICCProfile(boundProfilePackage))
            .setNaaProfile(buildNaaProfile(boundProfilePackage))
            .setAraProfile(buildAraProfile(boundProfilePackage))
            .build();
  }

  private static ByteString getWACTByteString(int rat) {
    // For example, rat 2 gives bytes 80 00 and rat 4 gives 40 00. copyFrom gives the ByteString
    // its own copy of the shared static array.
    return ByteString.copyFrom(rat == RAT_3G ? WACT_3G : WACT_4G);
  }

  public static PlmnRat toPlmnRat(String plmn, int rat) {
    return PlmnRat.newBuilder()
            .setPlmn(plmn)
            .setRat(getWACTByteString(rat))
            .build();
  }

  public static List<PlmnRat> toPlmnRatList(List<String> plmnList, int rat) {
    // Preserves input order. An empty list gives an empty list, and a null list throws from
    // size().
    List<PlmnRat> plmnRats = new ArrayList<>(plmnList.size());

    for (String plmn : plmnList) {
      PlmnRat plmnRat = toPlmnRat(plmn, rat);
      if (plmnRat != null) {
        plmnRats.add(plmnRat);
      }
    }

    return plmnRats;
  }
}
