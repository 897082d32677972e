/*
 * Base for the installer's view panels: initialize sizes the panel to fill its container with
 * absolute positioning, and showError shows an exception's message in an error dialog.
 */
package net.alrobex.legacyinstaller.window.view;

import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.alrobex.legacyinstaller.window.Window;

public abstract class ViewPanel extends JPanel {

  public void initialize(Window window, Container container) {
    this.setLayout(null);
    this.setBounds(0, 0, container.getWidth(), container.getHeight());
  }

  protected void showError(Exception exception) {
    JOptionPane.showMessageDialog(null, exception.getMessage(), "LabyMod 4 - Installer", JOptionPane.ERROR_MESSAGE);
  }
}
