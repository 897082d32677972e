/*
 * Selection screen where the user picks a launcher, its folders, the Minecraft versions to install
 * and a theme, then starts the install. initialize places the components at fixed pixel positions,
 * loads the versions from the production manifest and adds listeners that all lead to
 * updateInstallButton, which keeps the enabled fields and the Install button in step with the
 * choices. install packs the choices into an InstallMeta, closes this window and opens the
 * InstallerWindow.
 */
package net.alrobex.legacyinstaller.window.view;

import java.awt.Container;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.alrobex.legacyinstaller.api.labymod4.LabyMod4Api;
import net.alrobex.legacyinstaller.api.labymod4.model.ManifestNeo;
import net.alrobex.legacyinstaller.launcher.LauncherDirectoryUtils;
import net.alrobex.legacyinstaller.launcher.LauncherType;
import net.alrobex.legacyinstaller.launcher.data.LauncherData;
import net.alrobex.legacyinstaller.launcher.data.MinecraftLauncherData;
import net.alrobex.legacyinstaller.launcher.data.MultiMCLauncherData;
import net.alrobex.legacyinstaller.util.InstallMeta;
import net.alrobex.legacyinstaller.util.Theme;
import net.alrobex.legacyinstaller.window.InstallerWindow;
import net.alrobex.legacyinstaller.window.Window;

public class SelectionViewPanel extends ViewPanel {

  private final JComboBox<LauncherType> launcherBox = new JComboBox<>(LauncherType.getValues());
  private final JTextField minecraftField = new JTextField();
  private final JTextField gameField = new JTextField();
  private final JTextField multiMCField = new JTextField();
  private final List<JCheckBox> versionBoxes = new ArrayList<>();
  private final JComboBox<Theme> themeBox = new JComboBox<>(Theme.getValues());
  private final JButton installButton = new JButton("Install");

  @Override
  public void initialize(Window window, Container container) {
    super.initialize(window, container);

    // Both official-launcher fields start at the platform default; the MultiMC field starts empty,
    // so a MultiMC install stays disabled until a path is typed.
    String workingDirectory = LauncherDirectoryUtils.getWorkingDirectory().getAbsolutePath();
    this.minecraftField.setText(workingDirectory);
    this.gameField.setText(workingDirectory);

    this.addRow("Launcher:", 10, this.launcherBox, 200);
    // Placed at x=150 with width minus 160, each text field ends 10 pixels before the panel's
    // right edge.
    this.addRow("Minecraft folder:", 45, this.minecraftField, this.getWidth() - 160);
    this.addRow("Game folder:", 80, this.gameField, this.getWidth() - 160);
    this.addRow("MultiMC folder:", 115, this.multiMCField, this.getWidth() - 160);

    JPanel versionPanel = new JPanel(new GridLayout(0, 4));
    // If the manifest fetch fails, the error is shown and the version list stays empty, so no
    // checkbox exists and Install can never be enabled on this screen.
    try {
      ManifestNeo.Version latest = LabyMod4Api.singleton().getManifestNeo("production", window.getToken());
      for (ManifestNeo.Metadata metadata : latest.getMinecraftVersions()) {
        JCheckBox versionBox = new JCheckBox(metadata.getVersion());
        // The checkbox text is the version string that install later collects.
        versionBox.addActionListener(event -> this.updateInstallButton());
        this.versionBoxes.add(versionBox);
        versionPanel.add(versionBox);
      }
    } catch (IOException | RuntimeException exception) {
      this.showError(exception);
    }

    JScrollPane versionScrollPane = new JScrollPane(versionPanel);
    // The list fills y=175 down to 47 pixels above the bottom, leaving room for the theme and
    // Install row at height minus 37.
    versionScrollPane.setBounds(10, 175, this.getWidth() - 20, this.getHeight() - 222);
    this.add(versionScrollPane);

    JLabel versionLabel = new JLabel("Minecraft versions:");
    versionLabel.setBounds(10, 150, 200, 25);
    this.add(versionLabel);

    this.addRow("Theme:", this.getHeight() - 37, this.themeBox, 150);

    this.installButton.setBounds(this.getWidth() - 110, this.getHeight() - 37, 100, 25);
    this.installButton.addActionListener(event -> this.install(window));
    this.add(this.installButton);

    this.launcherBox.addActionListener(event -> this.updateInstallButton());
    // A caret listener fires on each edit of the MultiMC field, so the button reacts while typing.
    this.multiMCField.addCaretListener(event -> this.updateInstallButton());
    // Sets the initial enablement once, before any listener has fired.
    this.updateInstallButton();
  }

  private void addRow(String label, int y, JComponent component, int width) {
    JLabel rowLabel = new JLabel(label);
    rowLabel.setBounds(10, y, 140, 25);
    this.add(rowLabel);

    component.setBounds(150, y, width, 25);
    this.add(component);
  }

  private boolean isMinecraftLauncher() {
    return this.launcherBox.getSelectedItem() == LauncherType.MINECRAFT_LAUNCHER;
  }

  private void updateInstallButton() {
    boolean minecraftLauncher = this.isMinecraftLauncher();
    this.minecraftField.setEnabled(minecraftLauncher);
    this.gameField.setEnabled(minecraftLauncher);
    this.multiMCField.setEnabled(!minecraftLauncher);

    // Requires at least one checked version and, for MultiMC, a non-blank folder; a MultiMC field
    // holding only spaces keeps the button disabled.
    this.installButton.setEnabled(this.versionBoxes.stream().anyMatch(JCheckBox::isSelected)
        && (minecraftLauncher || !this.multiMCField.getText().trim().isEmpty()));
  }

  private void install(Window window) {
    List<String> versions = this.versionBoxes.stream()
        .filter(JCheckBox::isSelected)
        .map(JCheckBox::getText)
        .collect(Collectors.toList());

    // Folder paths go in as typed, without checking that they exist.
    LauncherData launcherData = this.isMinecraftLauncher()
        ? new MinecraftLauncherData(new File(this.minecraftField.getText()), new File(this.gameField.getText()))
        : new MultiMCLauncherData(new File(this.multiMCField.getText()));

    // All inputs are read above, before the window holding this panel is disposed and the
    // installer window replaces it.
    SwingUtilities.getWindowAncestor(this).dispose();
    new InstallerWindow(window.getToken(),
        new InstallMeta(versions, launcherData, (Theme) this.themeBox.getSelectedItem())).initialize();
  }
}
