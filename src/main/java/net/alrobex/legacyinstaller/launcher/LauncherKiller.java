/*
 * Closes a running Minecraft launcher. On Windows, taskkill is asked to end the game and launcher
 * executables by image name. On macOS, an AppleScript quit is sent, and other platforms are left
 * alone.
 */
package net.alrobex.legacyinstaller.launcher;

public final class LauncherKiller {

    public static void killLauncher() {
        try {
            OperatingSystem operatingSystem = OperatingSystem.getPlatform();

            if (operatingSystem == OperatingSystem.WINDOWS) {
                // Without /F this is a normal close request, and exec does not wait for the
                // command to finish.
                Runtime.getRuntime().exec("taskkill /IM Minecraft.exe");
                Runtime.getRuntime().exec("taskkill /IM MinecraftLauncher.exe");
            }

            if (operatingSystem == OperatingSystem.MACOS) {
                Runtime.getRuntime().exec(new String[]{"osascript", "-e", "quit app \"Minecraft Launcher\""});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
