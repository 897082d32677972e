/*
 * Shows the terms text in a read-only, word-wrapped area, with an accept checkbox that gates the
 * Next button, which switches to the selection view. The accepted flag only sets the starting
 * state of the checkbox and the button.
 */
package net.alrobex.legacyinstaller.window.view;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.alrobex.legacyinstaller.api.labymod4.LabyMod4Api;
import net.alrobex.legacyinstaller.window.Window;

public class TermsOfServiceViewPanel extends ViewPanel {

  private final boolean accepted;

  public TermsOfServiceViewPanel(boolean accepted) {
    this.accepted = accepted;
  }

  @Override
  public void initialize(Window window, Container container) {
    super.initialize(window, container);

    JTextArea textArea = new JTextArea();
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    try {
      // A RuntimeException here is shown instead of stopping the layout, and the text area may
      // stay empty.
      LabyMod4Api.downloadString(textArea::setText);
    } catch (RuntimeException exception) {
      this.showError(exception);
    }
    // Scrolls back to the top, since setting the text can leave the caret at the end.
    textArea.setCaretPosition(0);

    JScrollPane scrollPane = new JScrollPane(textArea);
    scrollPane.setBounds(10, 10, this.getWidth() - 20, this.getHeight() - 55);
    this.add(scrollPane);

    JCheckBox acceptBox = new JCheckBox("I accept the terms of service", this.accepted);
    acceptBox.setBounds(10, this.getHeight() - 37, 300, 25);
    this.add(acceptBox);

    JButton nextButton = new JButton("Next");
    nextButton.setBounds(this.getWidth() - 110, this.getHeight() - 37, 100, 25);
    nextButton.setEnabled(this.accepted);
    nextButton.addActionListener(event -> window.displayViewPanel(new SelectionViewPanel()));
    this.add(nextButton);

    // Unchecking disables Next again, so the view advances only while the box is checked.
    acceptBox.addActionListener(event -> nextButton.setEnabled(acceptBox.isSelected()));
  }
}
