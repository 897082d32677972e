/*
 * Creates the installer's fixed-size main frame and swaps one view panel at a time into it.
 * initialize shows the frame and displays the default terms-of-service panel by passing null.
 * displayViewPanel removes the current panel, initializes the new one with this window and the
 * content pane, then revalidates and repaints.
 */
package net.alrobex.legacyinstaller.window;

import java.awt.Dimension;

import javax.swing.JFrame;

import net.alrobex.legacyinstaller.resources.ResourceLoader;
import net.alrobex.legacyinstaller.window.view.TermsOfServiceViewPanel;
import net.alrobex.legacyinstaller.window.view.ViewPanel;

public class Window {

  private final String token;

  private ViewPanel currentViewPanel;
  private final JFrame frame;

  public Window(String token) {
    this.token = token;
    this.frame = new JFrame("LabyMod 4 Installer");
  }

  public void initialize() {
    frame.setIconImage(
        ResourceLoader.INSTANCE.getImage("/assets/icons/default_icon.png"));

    Dimension dimension = this.getDefaultDimension();
    frame.setPreferredSize(dimension);
    frame.setSize(dimension);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setResizable(false);
    // A null layout means panels place their components by absolute position.
    frame.setLayout(null);
    frame.setUndecorated(false);
    frame.setVisible(true);
    frame.pack();
    frame.setLocationRelativeTo(null);

    this.displayViewPanel(null);
  }

  public String getToken() {
    return token;
  }

  private void initializeViewPanel() {
    // A null panel falls back to a new terms-of-service panel created with false.
    if (currentViewPanel == null ) {
      currentViewPanel = new TermsOfServiceViewPanel(false);
    }

    currentViewPanel.initialize(this, this.frame.getContentPane());
    frame.add(currentViewPanel);
  }

  public void displayViewPanel(ViewPanel panel) {
    if (currentViewPanel != null) {
      frame.remove(currentViewPanel);
    }

    currentViewPanel = panel;
    initializeViewPanel();

    frame.revalidate();
    frame.repaint();
  }

  protected Dimension getDefaultDimension() {
    return new Dimension(564, 391);
  }
}
