/*
 * Reads JSON from local files or from HTTP URLs, sending the optional user token and the release
 * channel as headers. readString returns the body of 2xx responses and also the error body of 4xx
 * and 5xx responses, so callers get error text too. readJson on a URL throws NullPointerException
 * when readString returns null.
 */
package net.alrobex.legacyinstaller.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class JsonUtil {

  public static JsonElement readJson(File file) throws IOException {
    return readJson(file.toPath());
  }

  public static JsonElement readJson(Path path) throws IOException {
    return JsonParser.parseReader(Files.newBufferedReader(path));
  }

  public static String readString(String url, String token) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    Util.setUserAgent(connection);
    connection.setConnectTimeout(2000);
    connection.setReadTimeout(5000);

    if (token != null) {
      connection.addRequestProperty("Access-User-Token", token);
    }
    connection.addRequestProperty("Release-Channel", Constants.CHANNEL_TYPE);

    connection.connect();
    // Integer division gives the status class, e.g. 404 / 100 = 4; a 302 gives 3 and leads to
    // null.
    int responseCode = connection.getResponseCode() / 100;

    if (responseCode == 2) {
      return read(connection.getInputStream());
    } else if (responseCode == 4 || responseCode == 5) {
      return read(connection.getErrorStream());
    }

    return null;
  }

  public static JsonElement readJson(String url, String token) throws IOException {
    return JsonParser.parseString(Objects.requireNonNull(readString(url, token)));
  }

  private static String read(InputStream stream) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    writeBytes(stream, output);
    // Bytes are turned into text with the platform default charset.
    return output.toString();
  }

  private static void writeBytes(InputStream input, OutputStream output) throws IOException {
    byte[] bytes = new byte[4096];
    int read;

    // Copies in 4096-byte chunks until read returns -1 at end of stream.
    while ((read = input.read(bytes, 0, bytes.length)) != -1) {
      output.write(bytes, 0, read);
    }

    output.flush();
  }
}
