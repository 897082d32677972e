/*
 * Serializes one library entry of a MultiMC patch, with Gson writing the fields under the names
 * name, downloads and MMC-hint; Gson leaves null fields out by default, so the bundled jar's entry
 * carries only its hint.
 */
package net.alrobex.legacyinstaller.launcher.thridparty.data;

import com.google.gson.annotations.SerializedName;

import net.alrobex.legacyinstaller.manifest.Download;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public final class MultiMCLibrary {
  @SerializedName("name")
  private final String name;
  @SerializedName("downloads")
  private final Download downloads;
  @SerializedName("MMC-hint")
  private final String hint;

  public MultiMCLibrary(String name, Download downloads, String hint) {
    this.name = name;
    this.downloads = downloads;
    this.hint = hint;
  }
}
