/*
 * Holds the data for one profile, from identifiers and APNs through plan, quota, usage, timing and
 * package filters to display fields, and moves it between processes as a Parcelable. Callers build
 * an instance by chaining the set methods, each of which returns this. The parcel constructor
 * rebuilds an instance by reading fields in exactly the order writeToParcel writes them. Most
 * optional numbers and flags are boxed so that an unset value stays null across the parcel, while
 * state and bizType are primitives that default to 0.
 */
package com.torleren.virtual.softsim.client.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProfileInfo implements Parcelable {
  
  public String iccid;
  public ArrayList<String> imsis;
  public ArrayList<ApnInfo> apns;
  /**
   * The boxed fields from pilot to pilotAssociatedOrderId are null until set and are parceled with
   * writeValue, which carries that null through to the reading side.
   */
  public Boolean pilot;
  public Long expirationTime;
  public Integer planType;
  public Long quota;
  public Float weight;
  public Long usage;
  /**
   * overrideUsage has no setter; it is assigned by direct field access or by the parcel
   * constructor.
   */
  public Boolean overrideUsage;
  public Long startTime;
  public Boolean overrideStartTime;
  public Integer rat;
  public Integer pilotAssociatedOrderId;
  public ArrayList<String> permitPackages;
  /**
   * forbidPackages likewise has no setter and is filled only through the field or the parcel.
   */
  public ArrayList<String> forbidPackages;
  public String packageName;
  public String signature;
  /**
   * bizType and state are plain ints, so an instance that never sets them parcels and reads back
   * 0.
   */
  public int bizType;
  public String carrierName;
  public String matchingId;
  public String dpAddress;
  public String orderNo;
  public String simDisplayName;
  public int state;

  /**
   * Leaves every reference field null and both int fields 0 until the set methods fill them in.
   */
  public ProfileInfo () {}

  /**
   * Stores the caller's list itself rather than a copy, so later changes to that list show up in
   * this profile; the other list setters behave the same way.
   */
  public ProfileInfo setApns(ArrayList<ApnInfo> mApns) {
    this.apns = mApns;
    return this;
  }

  public ProfileInfo setBizType(int mBizType) {
    this.bizType = mBizType;
    return this;
  }

  public ProfileInfo setCarrierName(String mCarrierName) {
    this.carrierName = mCarrierName;
    return this;
  }

  /**
   * Takes a primitive that is autoboxed into the Long field, so this setter can only make the
   * value non-null; the other setters taking long, int, float or boolean for a boxed field work
   * the same way.
   */
  public ProfileInfo setExpirationTime(long mExpirationTime) {
    this.expirationTime = mExpirationTime;
    return this;
  }

  public ProfileInfo setIccid(String iccid) {
    this.iccid = iccid;
    return this;
  }

  public ProfileInfo setImsis(ArrayList<String> imsis) {
    this.imsis = imsis;
    return this;
  }

  public ProfileInfo setMatchingId(String mMatchingId) {
    this.matchingId = mMatchingId;
    return this;
  }

  public ProfileInfo setDpAddress(String dpAddress) {
    this.dpAddress = dpAddress;
    return this;
  }

  public ProfileInfo setOrderNo(String mOrderNo) {
    this.orderNo = mOrderNo;
    return this;
  }

  public ProfileInfo setOverrideStartTime(boolean overrideStartTime) {
    this.overrideStartTime = overrideStartTime;
    return this;
  }

  public ProfileInfo setPackageName(String packageName) {
    this.packageName = packageName;
    return this;
  }

  public ProfileInfo setPermitPackages(ArrayList<String> permitPackages) {
    this.permitPackages = permitPackages;
    return this;
  }

  public ProfileInfo setPilot(boolean pilot) {
    this.pilot = pilot;
    return this;
  }

  /**
   * Unlike the other numeric setters it accepts an Integer, so passing null clears the field.
   */
  public ProfileInfo setPilotAssociatedOrderId(Integer pilotAssociatedOrderId) {
    this.pilotAssociatedOrderId = pilotAssociatedOrderId;
    return this;
  }

  public ProfileInfo setPlanType(int planType) {
    this.planType = planType;
    return this;
  }

  public ProfileInfo setQuota(long quota) {
    this.quota = quota;
    return this;
  }

  public ProfileInfo setRat(int rat) {
    this.rat = rat;
    return this;
  }

  public ProfileInfo setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  public ProfileInfo setSimDisplayName(String simDisplayName) {
    this.simDisplayName = simDisplayName;
    return this;
  }

  public ProfileInfo setStartTime(long startTime) {
    this.startTime = startTime;
    return this;
  }

  public ProfileInfo setState(int state) {
    this.state = state;
    return this;
  }

  public ProfileInfo setUsage(long usage) {
    this.usage = usage;
    return this;
  }

  public ProfileInfo setWeight(float weight) {
    this.weight = weight;
    return this;
  }
  
  /**
   * Reads with the same kind of call and at the same position as writeToParcel: readString for
   * strings, the list creators for lists, readValue for boxed values and readInt for state and
   * bizType. Moving one step shifts every later field onto the wrong data.
   */
  public ProfileInfo(Parcel in) {
    iccid = in.readString();
    imsis = in.createStringArrayList();
    // ApnInfo.CREATOR builds each element, and a null list written by writeTypedList comes back as
    // null.
    apns = in.createTypedArrayList(ApnInfo.CREATOR);
    // The cast holds only while the write side puts a Boolean, or null, in this slot with
    // writeValue.
    pilot = (Boolean) in.readValue(Boolean.class.getClassLoader());
    expirationTime = (Long) in.readValue(Long.class.getClassLoader());
    planType = (Integer) in.readValue(Integer.class.getClassLoader());
    quota = (Long) in.readValue(Long.class.getClassLoader());
    weight = (Float) in.readValue(Float.class.getClassLoader());
    usage = (Long) in.readValue(Long.class.getClassLoader());
    overrideUsage = (Boolean) in.readValue(Boolean.class.getClassLoader());
    startTime = (Long) in.readValue(Long.class.getClassLoader());
    overrideStartTime = (Boolean) in.readValue(Boolean.class.getClassLoader());
    rat = (Integer) in.readValue(Integer.class.getClassLoader());
    pilotAssociatedOrderId = (Integer) in.readValue(Integer.class.getClassLoader());
    permitPackages = in.createStringArrayList();
    forbidPackages = in.createStringArrayList();
    packageName = in.readString();
    signature = in.readString();
    // state sits between signature and carrierName, and bizType between matchingId and orderNo,
    // matching writeToParcel rather than the field declaration order.
    state = in.readInt();
    carrierName = in.readString();
    matchingId = in.readString();
    bizType = in.readInt();
    orderNo = in.readString();
    simDisplayName = in.readString();
  }

  public static final Parcelable.Creator<ProfileInfo> CREATOR = new Parcelable.Creator<ProfileInfo>() {
    @Override
    public ProfileInfo createFromParcel(Parcel in) {
      return new ProfileInfo(in);
    }

    @Override
    public ProfileInfo[] newArray(int size) {
      return new ProfileInfo[size];
    }
  };

  /**
   * Returns the stored list itself, so changes made to it are seen by this profile; the other list
   * getters do the same.
   */
  public ArrayList<ApnInfo> getApns() {
    return this.apns;
  }

  public int getBizType() {
    return this.bizType;
  }

  /**
   * 0 declares that the parcel content includes no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public String getCarrierName() {
    return this.carrierName;
  }

  /**
   * Boxed getters return null when the value was never set or arrived null in a parcel; unboxing
   * such a result into a primitive throws NullPointerException.
   */
  public Long getExpirationTime() {
    return this.expirationTime;
  }

  public ArrayList<String> getForbidPackages() {
    return this.forbidPackages;
  }

  public String getIccid() {
    return this.iccid;
  }

  public ArrayList<String> getImsis() {
    return this.imsis;
  }

  public String getMatchingId() {
    return this.matchingId;
  }

  public String getDpAddress() {
    return this.dpAddress;
  }

  public String getOrderNo() {
    return this.orderNo;
  }

  public Boolean getOverrideStartTime() {
    return this.overrideStartTime;
  }

  public Boolean getOverrideUsage() {
    return this.overrideUsage;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public ArrayList<String> getPermitPackages() {
    return this.permitPackages;
  }

  public Integer getPilotAssociatedOrderId() {
    return this.pilotAssociatedOrderId;
  }

  public Integer getPlanType() {
    return this.planType;
  }

  public Long getQuota() {
    return this.quota;
  }

  public Integer getRat() {
    return this.rat;
  }

  public String getSignature() {
    return this.signature;
  }

  public String getSimDisplayName() {
    return this.simDisplayName;
  }

  public Long getStartTime() {
    return this.startTime;
  }

  public int getState() {
    return this.state;
  }

  public Long getUsage() {
    return this.usage;
  }

  public Float getWeight() {
    return this.weight;
  }

  public Boolean getPilot() {
    return this.pilot;
  }

  /**
   * Some labels differ from the field names (isPilot, mBizType, mOrderNo, mSimDisplayName), and
   * carrierName, matchingId and dpAddress do not appear in the output.
   */
  @Override
  public String toString() {
    return "ProfileInfo{" +
            "iccid='" + iccid + '\'' +
            ", imsis=" + imsis +
            ", apns=" + apns +
            ", isPilot=" + pilot +
            ", expirationTime=" + expirationTime +
            ", planType=" + planType +
            ", quota=" + quota +
            ", weight=" + weight +
            ", usage=" + usage +
            ", overrideUsage=" + overrideUsage +
            ", startTime=" + startTime +
            ", overrideStartTime=" + overrideStartTime +
            ", rat=" + rat +
            ", pilotAssociatedOrderId=" + pilotAssociatedOrderId +
            ", permitPackages=" + permitPackages +
            ", forbidPackages=" + forbidPackages +
            ", packageName=" + packageName +
            ", signature=" + signature +
            ", mBizType=" + bizType +
            ", mOrderNo=" + orderNo +
            ", mSimDisplayName=" + simDisplayName +
            ", state=" + state +
            '}';
  }

  /**
   * Any field added here needs a matching read at the same position in the parcel constructor, or
   * every following field is read from the wrong place.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.iccid);
    dest.writeStringList(this.imsis);
    dest.writeTypedList(this.apns);
    // writeValue stores a type marker with each value, null included, which lets readValue give
    // back both nulls and the boxed type.
    dest.writeValue(this.pilot);
    dest.writeValue(this.expirationTime);
    dest.writeValue(this.planType);
    dest.writeValue(this.quota);
    dest.writeValue(this.weight);
    dest.writeValue(this.usage);
    dest.writeValue(this.overrideUsage);
    dest.writeValue(this.startTime);
    dest.writeValue(this.overrideStartTime);
    dest.writeValue(this.rat);
    dest.writeValue(this.pilotAssociatedOrderId);
    dest.writeStringList(this.permitPackages);
    dest.writeStringList(this.forbidPackages);
    dest.writeString(this.packageName);
    dest.writeString(this.signature);
    dest.writeInt(this.state);
    dest.writeString(this.carrierName);
    dest.writeString(this.matchingId);
    dest.writeInt(this.bizType);
    dest.writeString(this.orderNo);
    dest.writeString(this.simDisplayName);
  }
}
