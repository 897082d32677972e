/*
 * Carries the MultiMC root folder; the MultiMC install process creates the instance under its
 * instances subfolder, so the path must be the MultiMC installation itself.
 */
package net.alrobex.legacyinstaller.launcher.data;

import java.io.File;

import net.alrobex.legacyinstaller.launcher.LauncherType;

public class MultiMCLauncherData implements LauncherData {

    private final File multiMCDirectory;

    public MultiMCLauncherData(File multiMCDirectory) {
        this.multiMCDirectory = multiMCDirectory;
    }

    @Override
    public LauncherType getLauncherType() {
        return LauncherType.MULTIMC;
    }

    public File getMultiMCDirectory() {
        return this.multiMCDirectory;
    }
}
