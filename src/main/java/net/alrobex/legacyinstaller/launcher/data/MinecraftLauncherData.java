/*
 * Carries the settings for installing through the official launcher: a Minecraft folder and a
 * separate game folder, both taken from the selection view's text fields. The constructor stores
 * both paths as given, without checking them.
 */
package net.alrobex.legacyinstaller.launcher.data;

import java.io.File;

import net.alrobex.legacyinstaller.launcher.LauncherType;

public class MinecraftLauncherData implements LauncherData {

    private final File minecraftDirectory;
    private final File gameDirectory;

    public MinecraftLauncherData(File minecraftDirectory, File gameDirectory) {
        this.minecraftDirectory = minecraftDirectory;
        this.gameDirectory = gameDirectory;
    }

    @Override
    public LauncherType getLauncherType() {
        return LauncherType.MINECRAFT_LAUNCHER;
    }

    public File getMinecraftDirectory() {
        return this.minecraftDirectory;
    }

    public File getGameDirectory() {
        return this.gameDirectory;
    }
}
