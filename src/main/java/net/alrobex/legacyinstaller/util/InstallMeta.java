/*
 * Holds the choices for one install in final fields: the selected version names, the launcher data
 * and the chosen theme. The list is stored as given, without copying.
 */
package net.alrobex.legacyinstaller.util;

import java.util.List;

import net.alrobex.legacyinstaller.launcher.data.LauncherData;

public final class InstallMeta {

  private final List<String> selectedVersions;
  private final LauncherData launcherData;
  private final Theme theme;

  public InstallMeta(
    List<String> versions,
    LauncherData launcherData,
    Theme theme
  ) {
    this.selectedVersions = versions;
    this.launcherData = launcherData;
    this.theme = theme;
  }

  public List<String> getSelectedVersions() {
    return selectedVersions;
  }

  public LauncherData getLauncherData() {
    return launcherData;
  }

  public Theme getTheme() {
    return theme;
  }
}
