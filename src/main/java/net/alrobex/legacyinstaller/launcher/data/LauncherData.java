/*
 * Common type for launcher-specific install settings, told apart by getLauncherType.
 */
package net.alrobex.legacyinstaller.launcher.data;

import net.alrobex.legacyinstaller.launcher.LauncherType;

public interface LauncherData {

    LauncherType getLauncherType();

}
