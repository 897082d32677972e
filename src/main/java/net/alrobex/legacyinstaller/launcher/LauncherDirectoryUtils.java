/*
 * Resolves the platform's default game data directory, which the selection view uses to prefill
 * its Minecraft and game folder fields.
 */
package net.alrobex.legacyinstaller.launcher;

import java.io.File;

public final class LauncherDirectoryUtils {

    public static File getWorkingDirectory() {
        String userHome = System.getProperty("user.home", ".");

        switch (OperatingSystem.getPlatform()) {
            case WINDOWS:
                String applicationData = System.getenv("APPDATA");
                // APPDATA can be unset, so the user home is used instead, or "." when the
                // user.home property is missing too.
                return new File(applicationData != null ? applicationData : userHome, ".minecraft");
            case MACOS:
                return new File(userHome, "Library/Application Support/minecraft");
            case LINUX:
                return new File(userHome, ".minecraft");
            default:
                return new File(userHome, "minecraft");
        }
    }

}
