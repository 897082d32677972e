/*
 * Gson model of a release manifest: a latest entry plus a list of versions. Each version holds a
 * LabyMod version, a commit reference, a SHA-1, a size, a string-to-string assets map and an array
 * of Metadata entries. Each Metadata entry gives the tag, Minecraft version, type and an optional
 * custom manifest URL for one supported Minecraft version. Only the versions list starts
 * non-empty. The other fields stay null or zero unless the JSON supplies them, and callers are
 * expected to check them.
 */
package net.alrobex.legacyinstaller.api.labymod4.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManifestNeo {

    /**
     * Same shape as a list entry, read from its own JSON key.
     */
    private Version latest;
    /**
     * Because the class has a no-argument constructor, the initializer runs before Gson fills the
     * fields, so a manifest without this key yields an empty list rather than null.
     */
    @SerializedName("versions")
    private List<Version> versions = new ArrayList<>();

    public Version getLatest() {
        return this.latest;
    }

    public List<Version> getVersions() {
        return this.versions;
    }

    public static class Version {

        private String labyModVersion;
        private String commitReference;
        private String sha1;
        private long size;
        private Map<String, String> assets;
        /**
         * Null when the JSON has no such key, so callers iterating it must check first.
         */
        private ManifestNeo.Metadata[] minecraftVersions;

        public String getLabyModVersion() {
            return this.labyModVersion;
        }

        public void setLabyModVersion(String labyModVersion) {
            this.labyModVersion = labyModVersion;
        }

        public String getCommitReference() {
            return this.commitReference;
        }

        public void setCommitReference(String commitReference) {
            this.commitReference = commitReference;
        }

        public String getSha1() {
            return this.sha1;
        }

        public long getSize() {
            return this.size;
        }

        public Map<String, String> getAssets() {
            return this.assets;
        }

        public ManifestNeo.Metadata[] getMinecraftVersions() {
            return this.minecraftVersions;
        }

        public void setMinecraftVersions(ManifestNeo.Metadata[] minecraftVersions) {
            this.minecraftVersions = minecraftVersions;
        }
    }

    public static class Metadata {

        private String tag;
        private String version;
        private String type;
        /**
         * Optional; null when the entry gives no URL of its own.
         */
        private String customManifestUrl;

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getVersion() {
            return this.version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCustomManifestUrl() {
            return this.customManifestUrl;
        }

        public void setCustomManifestUrl(String customManifestUrl) {
            this.customManifestUrl = customManifestUrl;
        }

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
