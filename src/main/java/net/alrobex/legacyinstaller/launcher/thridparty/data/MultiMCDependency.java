/*
 * Holds one dependency entry of a MultiMC-style component: a uid plus optional "equals" and
 * "suggests" version strings, mapped by Gson.
 */
package net.alrobex.legacyinstaller.launcher.thridparty.data;

import com.google.gson.annotations.SerializedName;

public final class MultiMCDependency {
  @SerializedName("uid")
  private String uid;
  @SerializedName("equals")
  private String equals;
  /**
   * Gson maps this field under its own name, "suggests", since it has no annotation.
   */
  private String suggests;

  public String getUid() {
    return this.uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getEquals() {
    return this.equals;
  }

  public void setEquals(String equals) {
    this.equals = equals;
  }

  public String getSuggests() {
    return this.suggests;
  }

  public void setSuggests(String suggests) {
    this.suggests = suggests;
  }
}
