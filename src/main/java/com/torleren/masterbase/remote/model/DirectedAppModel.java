/*
 * Describes one app by package name, name, description, logo URL and redirect URI;
 * GetProfileResponse keeps lists of these for directed and white-listed apps.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class DirectedAppModel extends BaseModel {

  /**
   * The only constructor, so code must supply a package name, and the other four fields stay null
   * until their setters run. With no no-argument constructor, Gson creates instances without
   * calling this, so deserialized objects take every field from the JSON.
   */
  public DirectedAppModel(String appPackageName) {
    this.mAppPackageName=appPackageName;
  }

  public String getAppDescription() {
    return mAppDescription;
  }

  public String getAppLogoUrl() {
    return mAppLogoUrl;
  }

  public String getAppName() {
    return mAppName;
  }

  public String getAppPackageName() {
    return mAppPackageName;
  }

  public String getAppRedirectURI() {
    return mAppRedirectURI;
  }

  public void setAppDescription(String appDescription) {
    mAppDescription = appDescription;
  }

  public void setAppLogoUrl(String appLogoUrl) {
    mAppLogoUrl = appLogoUrl;
  }

  public void setAppName(String appName) {
    mAppName = appName;
  }

  public void setAppPackageName(String appPackageName) {
    mAppPackageName = appPackageName;
  }

  public void setAppRedirectURI(String appRedirectURI) {
    mAppRedirectURI = appRedirectURI;
  }

  @SerializedName("appDescription")
  private String mAppDescription;

  @SerializedName("appLogoUrl")
  private String mAppLogoUrl;

  @SerializedName("appName")
  private String mAppName;

  @SerializedName("appPackageName")
  private String mAppPackageName;

  @SerializedName("appRedirectURI")
  private String mAppRedirectURI;
}
