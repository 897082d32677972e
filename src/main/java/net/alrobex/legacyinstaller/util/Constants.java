/*
 * Holds the release channel; token checking is on unless the channel is internal.
 */
package net.alrobex.legacyinstaller.util;

public final class Constants {

  public static final String CHANNEL_TYPE = "production";

  public static final boolean TOKEN_CHECK = !CHANNEL_TYPE.equals("internal");
}
