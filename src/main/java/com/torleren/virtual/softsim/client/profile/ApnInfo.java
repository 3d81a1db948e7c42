/*
 * Pairs an APN string with an mccMnc string and makes the pair Parcelable so it can cross Android
 * process boundaries, for example as an element of a profile's APN list.
 */
package com.torleren.virtual.softsim.client.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class ApnInfo implements Parcelable {
  public String apn;
  public String mccMnc;

  public ApnInfo(String apn, String mccMnc) {
    this.apn = apn;
    this.mccMnc = mccMnc;
  }

  /**
   * Reads apn and then mccMnc, the order writeToParcel writes them; swapping either side would
   * exchange the two values.
   */
  public ApnInfo(Parcel in) {
    apn = in.readString();
    mccMnc = in.readString();
  }

  public static final Creator<ApnInfo> CREATOR = new Creator<ApnInfo>() {
    @Override
    public ApnInfo createFromParcel(Parcel in) {
      return new ApnInfo(in);
    }

    @Override
    public ApnInfo[] newArray(int size) {
      return new ApnInfo[size];
    }
  };

  public String getApn() {
    return apn;
  }

  public String getMccMnc() {
    return mccMnc;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(apn);
    dest.writeString(mccMnc);
  }

  @Override
  public String toString() {
    return "ApnInfo{" +
            "apn='" + apn + '\'' +
            ", mccMnc='" + mccMnc + '\'' +
            '}';
  }
}
