/*
 * Starts the installer by building and initializing a TokenWindow, seeded with
 * FileHelper.readToken's result, on the Swing event thread.
 */
package net.alrobex.legacyinstaller;

import javax.swing.SwingUtilities;

import net.alrobex.legacyinstaller.util.FileHelper;
import net.alrobex.legacyinstaller.window.TokenWindow;

public class Main {

  public static void main(String[] args) {
    SwingUtilities.invokeLater(() -> new TokenWindow(FileHelper.readToken()).initialize());
  }
}
