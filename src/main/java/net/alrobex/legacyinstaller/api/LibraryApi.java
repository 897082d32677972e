/*
 * Holds a list of library entries, each with a download URL, a colon-separated coordinate name, a
 * Minecraft version, a SHA-1, a size and a list of natives. An entry can turn its name into a
 * repository-style jar path.
 */
package net.alrobex.legacyinstaller.api;

import java.util.ArrayList;
import java.util.List;

public class LibraryApi {

    private List<Library> libraries;

    public List<Library> getLibraries() {
        return libraries;
    }

    public static class Library {
        private String url;
        private String name;
        private String minecraftVersion;
        private String sha1;
        private long size;

        private List<String> natives = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * A "+" becomes "." before splitting, so "org.ow2:asm+all:5.0" gives
         * "org/ow2/asm.all/5.0/asm.all-5.0.jar". Any parts after the third are ignored, and fewer
         * than three parts throw.
         */
        public String getUrlPath() {
            String[] parts = name.replace("+", ".").split(":");
            if (parts.length < 3) {
                throw new IllegalStateException("Invalid library format: " + name);
            }

            String groupId = parts[0];
            String artifactId = parts[1];
            String version = parts[2];

            return groupId.replace(".", "/") + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version + ".jar";
        }

        public String getMinecraftVersion() {
            return minecraftVersion;
        }

        public String getSha1() {
            return sha1;
        }

        public long getSize() {
            return size;
        }

        public List<String> getNatives() {
            // A null field is replaced by a new empty list that is stored, so callers never get
            // null and any additions are kept.
            return this.natives == null ? (this.natives = new ArrayList<>()) : this.natives;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
