/*
 * Asks for an access token before installation, or skips the prompt. When Constants.TOKEN_CHECK is
 * set, initialize goes straight to the install step with the constructor's token; otherwise a
 * given token is checked remotely and, if accepted, used without showing any frame. Failing that,
 * a form with a masked field and an install button is shown, and TokenKeyListener keeps the button
 * disabled while the field is empty. A rejected entry replaces the form with a fresh empty prompt,
 * while an accepted one is saved through FileHelper and handed to a new Window.
 */
package net.alrobex.legacyinstaller.window;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.alrobex.legacyinstaller.resources.ResourceLoader;
import net.alrobex.legacyinstaller.util.Constants;
import net.alrobex.legacyinstaller.util.FileHelper;
import net.alrobex.legacyinstaller.util.JsonUtil;

public class TokenWindow {

  private final JFrame frame;
  private final String token;

  public TokenWindow(String token) {
    this.token = token;
    this.frame = new JFrame();
  }

  public void initialize() {
    if (!Constants.TOKEN_CHECK) {
      // A null token skips the remote check and falls through to the form.
      if (token != null && this.validToken(token)) {
        // Nothing is disposed because the frame was never shown.
        initializeInstallationProcess(token, false);
        return;
      }

      frame.setTitle("LabyMod 4 Installer");
      frame.setIconImage(ResourceLoader.INSTANCE.getImage("/assets/icons/default_icon.png"));

      Dimension dimension = this.getDefaultDimension();
      frame.setPreferredSize(dimension);
      frame.setSize(dimension);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setLocationRelativeTo(null);
      frame.setLayout(null);
      frame.setResizable(false);

      JLabel label = new JLabel("Token:");
      label.setBounds(5, 2, 200, 20);
      frame.add(label);

      JButton button = new JButton("Install LabyMod 4");
      JTextField tokenField = new JPasswordField();

      button.setBounds(5, 45, 275, 20);
      button.setEnabled(false);
      button.addActionListener(new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          String token = tokenField.getText();
          try {

            // A rejected token closes this form and opens a new TokenWindow with a null token, so
            // the user gets an empty prompt instead of a recheck.
            if (!TokenWindow.this.validToken(token)) {
              TokenWindow.this.frame.dispose();

              TokenWindow window = new TokenWindow(null);
              window.initialize();

              return;
            }

            FileHelper.writeToken(token);
          } catch (IOException exception) {

            // After this dialog the method still continues to start the install with the typed
            // token.
            JOptionPane.showMessageDialog(
                null,
                "An error occurred while writing the nero-lumi file.\n Please contact our support or try to run the installer with administrator rights (" + exception.getMessage() + ")",
                "LabyMod 4 - Installer",
                JOptionPane.ERROR_MESSAGE
            );
          }

          initializeInstallationProcess(token, true);
        }
      });

      tokenField.setBounds(5, 22, 275, 20);
      tokenField.addKeyListener(new TokenKeyListener(tokenField, button));

      frame.add(tokenField);
      frame.add(button);
      frame.setVisible(true);
      return;
    }

    initializeInstallationProcess(this.token, true);
  }

  private Dimension getDefaultDimension() {
    return new Dimension(300, 110);
  }

  /**
   * Sends the token to the checker endpoint and accepts it only if the reply is a JSON object with
   * no "message" key and a "valid" field reading true; for example {"valid":true} passes but
   * {"valid":true,"message":"x"} fails. Any exception, including a non-boolean "valid", yields
   * false.
   */
  private boolean validToken(String token) {
    if (Constants.TOKEN_CHECK) {
      return true;
    }

    try {
      JsonElement element = JsonUtil.readJson(
          "https://releases.example/api/v1/installer/token-checker",
          token
      );

      if (!element.isJsonObject()) {
        return false;
      }

      JsonObject json = element.getAsJsonObject();
      if (json.has("message")) {
        return false;
      }

      if (!json.has("valid")) {
        return false;
      }

      return json.get("valid").getAsBoolean();
    } catch (Exception exception) {
      return false;
    }
  }

  private void initializeInstallationProcess(String token, boolean dispose) {
    // The next Window is created before this frame is disposed, and disposal is skipped when the
    // frame was never displayed.
    Window window = new Window(token);
    if (dispose) {
      this.frame.dispose();
    }

    window.initialize();
  }

  /**
   * Tracks key events on the token field to enable or disable the install button.
   */
  final static class TokenKeyListener implements KeyListener {

    private final JTextField field;
    private final JButton button;

    public TokenKeyListener(JTextField field, JButton button) {
      this.field = field;
      this.button = button;
    }

    @Override
    public void keyTyped(KeyEvent e) {
      this.toggleButton();
    }

    @Override
    public void keyPressed(KeyEvent e) {
      this.toggleButton();
    }

    @Override
    public void keyReleased(KeyEvent e) {
      this.toggleButton();
    }

    /**
     * keyPressed fires before the character reaches the field, so the repeat on keyReleased is
     * what reflects the final text; the button is enabled exactly when the field is non-empty.
     */
    public void toggleButton() {
      this.button.setEnabled(!field.getText().isEmpty());
    }
  }

}
