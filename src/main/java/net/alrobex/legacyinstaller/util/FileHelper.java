/*
 * Downloads files over HTTP with the user token and release channel headers, and reads or writes
 * that token as a file in the user's home directory. Download failures are printed and swallowed,
 * so callers get no error signal.
 */
package net.alrobex.legacyinstaller.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileHelper {

  public static void download(String url, Path destination, String token) {
    download(url, destination.toFile(), token);
  }

  public static void download(String url, File destination, String token) {
    try {
      Debugger.print(
          "The file %s is downloaded from %s.", destination.getAbsolutePath(), url
      );

      // download the file
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      Util.setUserAgent(connection);
      connection.setReadTimeout(20 * 1000);
      connection.setConnectTimeout(5 * 1000);

      connection.addRequestProperty("Access-User-Token", token);
      connection.addRequestProperty("Release-Channel", Constants.CHANNEL_TYPE);

      ReadableByteChannel channel = Channels.newChannel(connection.getInputStream());

      try (FileOutputStream output = new FileOutputStream(destination)) {

        FileChannel fileChannel = output.getChannel();
        // Long.MAX_VALUE is an upper bound, so the whole response body is copied starting at file
        // offset 0.
        fileChannel.transferFrom(channel, 0, Long.MAX_VALUE);
      }

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String readToken() {
    Path tokenFile = Paths.get(System.getProperty("user.home"), "nero-lumi");
    if (Files.notExists(tokenFile)) {
      return null;
    }

    try {
      // Bytes are decoded with the platform default charset; a missing file or a read failure
      // gives null.
      return new String(Files.readAllBytes(tokenFile));
    } catch (IOException e) {
      return null;
    }
  }

  public static void writeToken(String token) throws IOException {
    Path tokenFile = Paths.get(System.getProperty("user.home"), "nero-lumi");
    // Parent directories are only created when the token file does not yet exist; Files.write then
    // creates or overwrites it.
    if (Files.notExists(tokenFile)) {
      Files.createDirectories(tokenFile.getParent());
    }

    Files.write(tokenFile, token.getBytes(StandardCharsets.UTF_8));
  }
}
