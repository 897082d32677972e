/*
 * Installer themes with lookup by exact constant name.
 */
package net.alrobex.legacyinstaller.util;

public enum Theme {
  VANILLA,
  FANCY;

  /**
   * Cached once because values() builds a new array on each call; getValues callers share this
   * array.
   */
  private static final Theme[] VALUES = Theme.values();

  public static Theme[] getValues() {
    return VALUES;
  }

  public static Theme get(String name) {
    for (Theme theme : VALUES) {
      if (theme.name().equals(name)) {
        return theme;
      }
    }

    throw new IllegalStateException(
        "No enum constant " + Theme.class.getCanonicalName() + "." + name
    );
  }

  /**
   * Unlike get, which throws for an unknown or null name, this returns the fallback.
   */
  public static Theme getOrDefault(String name, Theme defaultTheme) {
    for (Theme theme : VALUES) {
      if (theme.name().equals(name)) {
        return theme;
      }
    }

    return defaultTheme;
  }

}
