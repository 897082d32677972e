package net.alrobex.legacyinstaller.launcher;

import java.util.Locale;

public enum OperatingSystem {

    WINDOWS("windows"),
    MACOS("macos"),
    LINUX("linux"),
    UNKNOWN("unknown");

    private final String name;

    OperatingSystem(String name) {
        this.name = name;
    }

    public static OperatingSystem getPlatform() {
        String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (osName.contains("win")) {
            return WINDOWS;
        }

        if (osName.contains("mac")) {
            return MACOS;
        }

        if (osName.contains("linux") || osName.contains("unix")) {
            return LINUX;
        }

        return UNKNOWN;
    }

    /**
     * @return the platform's name as the natives of LWJGL carry it, e.g. {@code linux-arm64} or {@code windows-x86}
     */
    public String getNameWithBit() {
        String arch = System.getProperty("os.arch");
        if (arch.equals("aarch64") || arch.equals("arm64")) {
            return this.name + "-arm64";
        }

        if (this == WINDOWS && !arch.contains("64")) {
            return this.name + "-x86";
        }

        return this.name;
    }

    /**
     * @return what replaces ".jar" in a library's URL and path to name its natives jar
     */
    public String getNativeClassifier() {
        return "-natives-" + this.getNameWithBit() + ".jar";
    }
}
