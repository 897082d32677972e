/*
 * Tags an HTTP connection with the installer's fixed User-Agent header; this must happen before
 * the connection opens.
 */
package net.alrobex.legacyinstaller.util;

import java.net.HttpURLConnection;

public final class Util {

  public static void setUserAgent(HttpURLConnection connection) {
    connection.setRequestProperty("User-Agent", "LabyMod 4 Installer");
  }
}
