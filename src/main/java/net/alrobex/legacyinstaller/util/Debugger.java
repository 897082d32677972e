/*
 * Prints formatted messages, each ending with a newline, and stack traces to the console.
 */
package net.alrobex.legacyinstaller.util;

public final class Debugger {

  public static void print(String text, Object... args) {
    text = String.format(text + "\n", args);
    System.out.print(text);
  }

  public static void print(Throwable throwable) {
    throwable.printStackTrace();
  }
}
