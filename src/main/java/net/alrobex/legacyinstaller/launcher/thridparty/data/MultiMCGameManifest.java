/*
 * Holds one component manifest as Gson maps it to and from JSON, with each field bound to a fixed
 * key, including the "+tweakers" and "+libraries" keys whose plus sign is part of the key name.
 * The lists start empty, so a manifest built by the no-argument constructor, or parsed from JSON
 * that lacks those keys, yields empty lists rather than null. Getters return the stored lists
 * themselves, so a caller that adds to one changes this manifest.
 */
package net.alrobex.legacyinstaller.launcher.thridparty.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class MultiMCGameManifest {
  @SerializedName("mainClass")
  private String mainClass;
  /**
   * Kept as a long; the short constructor always sets it to 1.
   */
  @SerializedName("formatVersion")
  private long formatVersion;
  @SerializedName("name")
  private String name;
  @SerializedName("uid")
  private String uid;
  @SerializedName("version")
  private String version;
  @SerializedName("+tweakers")
  private List<String> tweakers = new ArrayList<>();
  @SerializedName("type")
  private String type;
  @SerializedName("requires")
  private List<MultiMCDependency> requires = new ArrayList<>();
  @SerializedName("+libraries")
  private List<MultiMCLibrary> libraries = new ArrayList<>();

  public MultiMCGameManifest() {
  }

  public String getMainClass() {
    return this.mainClass;
  }

  public void setMainClass(String mainClass) {
    this.mainClass = mainClass;
  }

  public long getFormatVersion() {
    return this.formatVersion;
  }

  public void setFormatVersion(long formatVersion) {
    this.formatVersion = formatVersion;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUid() {
    return this.uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public List<String> getTweakers() {
    return this.tweakers;
  }

  public void setTweakers(List<String> tweakers) {
    this.tweakers = tweakers;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<MultiMCDependency> getRequires() {
    return this.requires;
  }

  public void setRequires(List<MultiMCDependency> requires) {
    this.requires = requires;
  }

  public List<MultiMCLibrary> getLibraries() {
    return this.libraries;
  }

  public void setLibraries(List<MultiMCLibrary> libraries) {
    this.libraries = libraries;
  }

  /**
   * Sets formatVersion to 1 and name and uid to fixed constants, then delegates to the full
   * constructor. The lists are stored as given, without copying.
   */
  public MultiMCGameManifest(String mainClass, String version, List<String> tweakers, String type, List<MultiMCDependency> requires, List<MultiMCLibrary> libraries) {
    this(mainClass, 1L, "LabyMod", "net.labymod", version, tweakers, type, requires, libraries);
  }

  /**
   * Stores every argument directly, so a null list passed here replaces the empty default, just as
   * the setters do.
   */
  public MultiMCGameManifest(String mainClass, long formatVersion, String name, String uid, String version, List<String> tweakers, String type, List<MultiMCDependency> requires, List<MultiMCLibrary> libraries) {
    this.mainClass = mainClass;
    this.formatVersion = formatVersion;
    this.name = name;
    this.uid = uid;
    this.version = version;
    this.tweakers = tweakers;
    this.type = type;
    this.requires = requires;
    this.libraries = libraries;
  }
}
