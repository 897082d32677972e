package net.alrobex.legacyinstaller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import net.alrobex.legacyinstaller.launcher.LauncherType;
import net.alrobex.legacyinstaller.window.view.SelectionViewPanel;
import net.alrobex.legacyinstaller.window.view.TermsOfServiceViewPanel;

class InstallerScreensTest {

  @Test
  void startShowsTheTermsThenTheChoicesOfTheApi() throws Exception {
    StandIn.start();
    Main.main(new String[0]);
    // An empty task waits until the event dispatch thread has run what Main queued, so the window
    // exists before it is searched.
    SwingUtilities.invokeAndWait(() -> { });

    TermsOfServiceViewPanel terms = find(null, TermsOfServiceViewPanel.class).get(0);
    assertTrue(find(terms, JTextArea.class).get(0).getText().startsWith("LabyMod 4 terms of service"));
    JButton next = button(terms, "Next");
    // Next stays disabled until the terms checkbox is ticked.
    assertFalse(next.isEnabled());

    SwingUtilities.invokeAndWait(() -> find(terms, JCheckBox.class).get(0).doClick());
    assertTrue(next.isEnabled());
    SwingUtilities.invokeAndWait(next::doClick);
    // The queue is flushed again so the choice screen has replaced the terms before it is
    // searched.
    SwingUtilities.invokeAndWait(() -> { });

    SelectionViewPanel choices = find(null, SelectionViewPanel.class).get(0);
    List<JCheckBox> versions = find(choices, JCheckBox.class);
    assertEquals(Arrays.asList("1.8.9", "1.20.1"),
        versions.stream().map(AbstractButton::getText).collect(Collectors.toList()));
    // A width above zero shows the layout has run, not just that the boxes exist.
    assertTrue(versions.get(0).getWidth() > 0, "the versions are laid out");

    // Install works only with a version ticked and, for MultiMC, its folder given
    JButton install = button(choices, "Install");
    assertFalse(install.isEnabled());
    SwingUtilities.invokeAndWait(() -> versions.get(0).doClick());
    assertTrue(install.isEnabled());
    SwingUtilities.invokeAndWait(() -> find(choices, JComboBox.class).get(0).setSelectedItem(LauncherType.MULTIMC));
    assertFalse(install.isEnabled());

    // Disposing hides the frame, so the visibility filter in find skips it in later lookups.
    SwingUtilities.getWindowAncestor(choices).dispose();
  }

  private static JButton button(Container container, String text) {
    // get throws if no button carries that text, which fails the test.
    return find(container, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().get();
  }

  /** The components of that type in the container, or in all visible frames when it is null. */
  private static <T extends Component> List<T> find(Container container, Class<T> type) {
    List<Component> components = new ArrayList<>();
    if (container == null) {
      // Each visible frame is cast to JFrame, so a visible frame of another kind would throw here.
      Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).forEach(frame -> components.add(((JFrame) frame).getContentPane()));
    } else {
      components.addAll(Arrays.asList(container.getComponents()));
    }

    List<T> found = new ArrayList<>();
    // Every container is searched recursively, so nested panels are covered and a match that is
    // itself a container is searched too.
    for (Component component : components) {
      if (type.isInstance(component)) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(find((Container) component, type));
      }
    }
    return found;
  }
}
