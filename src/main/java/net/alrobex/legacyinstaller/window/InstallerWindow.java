/*
 * Shows a small fixed-size status window and runs the installation on a background thread. The
 * constructor builds the frame and an InstallProcess that is handed this window, but the label
 * exists only after initialize, so updateStatus relies on initialize having run first. The worker
 * thread calls InstallProcess.start, and each status string is moved onto the Swing event thread,
 * where it is logged, shown and re-centred. Any exception escaping the worker closes the frame and
 * shows its message in an error dialog.
 */
package net.alrobex.legacyinstaller.window;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.alrobex.legacyinstaller.InstallProcess;
import net.alrobex.legacyinstaller.util.Debugger;
import net.alrobex.legacyinstaller.util.InstallMeta;

public class InstallerWindow {

  private final JFrame frame;
  private final String token;
  private final InstallProcess installProcess;
  private final InstallMeta installMeta;
  private JLabel label;

  public InstallerWindow(String token, InstallMeta installMeta) {
    this.token = token;
    this.installMeta = installMeta;

    this.frame = new JFrame("LabyMod 4 Installer");
    this.installProcess = new InstallProcess(token, this);
  }

  public void initialize() {

    try {
      // A missing resource yields null and is skipped; a decode failure is swallowed by the catch
      // below.
      InputStream inputStream = TokenWindow.class.getResourceAsStream(
          "/assets/icons/default_icon.png");
      
      if (inputStream != null) {
        frame.setIconImage(ImageIO.read(inputStream));
      }
    } catch (Exception exception) {
      // the frame keeps its default icon
    }

    Dimension dimension = this.getDefaultDimension();
    frame.setPreferredSize(dimension);
    frame.setSize(dimension);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLocationRelativeTo(null);
    // With no layout manager, every component is placed only by its setBounds call.
    frame.setLayout(null);
    frame.setResizable(false);

    Font font = new Font("Arial", Font.BOLD, 12);

    label = new JLabel();
    label.setFont(font);
    label.setBounds(5, 5, 200, 20);

    frame.add(label);
    frame.setVisible(true);

    Thread installThread = new Thread(() -> {
      try {
        installProcess.start("production", installMeta);
      } catch (IOException e) {
        // Wrapping makes the failure escape run() so the uncaught-exception handler below receives
        // it.
        throw new UncheckedIOException(e);
      }
    });

    installThread.setUncaughtExceptionHandler((t, e) -> {
      this.frame.dispose();
      t.interrupt();

      JOptionPane.showMessageDialog(null, e.getMessage(), "LabyMod 4 - Installer", JOptionPane.ERROR_MESSAGE);
    });
    installThread.start();
  }

  public void updateStatus(String status) {
    SwingUtilities.invokeLater(() -> {
      Debugger.print(status);
      label.setText(status);

      FontMetrics fontMetrics = this.label.getGraphics().getFontMetrics();
      int width = fontMetrics.stringWidth(label.getText());
      int height = fontMetrics.getHeight();

      // Centres the label using the measured text width; for the 375x110 frame and text 100 wide
      // and 15 high, x is 355/2 - 50 = 127 and y is 90/2 - 15 - 5 = 25.
      this.label.setBounds(
          (this.frame.getWidth() - 20) / 2 - (width / 2),
          (this.frame.getHeight() - 20) / 2 - height - 5,
          width, 20
      );
    });
  }

  private Dimension getDefaultDimension() {
    return new Dimension(375, 110);
  }
}
