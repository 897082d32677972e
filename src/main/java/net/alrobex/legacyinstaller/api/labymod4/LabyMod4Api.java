/*
 * Builds URLs for a release-storage HTTP API and fetches its release channels, per-channel
 * manifests, library lists, jars and assets, passing an optional token to the JSON and download
 * helpers. The system property "api.use-localhost" switches every built URL to a local server when
 * the class loads. A JSON object holding "message" or "status" is treated as an error response and
 * thrown as a RuntimeException; other objects are mapped with Gson. One lazily created instance
 * holds the Gson object.
 */
package net.alrobex.legacyinstaller.api.labymod4;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.alrobex.legacyinstaller.api.LibraryApi;
import net.alrobex.legacyinstaller.api.labymod4.model.ManifestNeo;
import net.alrobex.legacyinstaller.api.labymod4.model.ReleaseType;
import net.alrobex.legacyinstaller.util.FileHelper;
import net.alrobex.legacyinstaller.util.JsonUtil;

public class LabyMod4Api {

    private static final boolean LOCALHOST = Boolean.getBoolean("api.use-localhost");
    private static String protocol(final String url) { return PROTOCOL + url; }
    /**
     * Static fields initialise in textual order, so this must stay above the constants that call
     * protocol(); otherwise PROTOCOL would still be null and those URLs would begin with "null".
     */
    private static final String PROTOCOL = LOCALHOST ? "http://localhost:8080/api/v1/" : "https://storage.example/api/v1/";
    public static final String TOKEN_CHECKER = "https://api.example/api/v1/installer/token-checker";
    private static final String AVAILABLE_CHANNELS = protocol("channels.json");
    /**
     * The channel name fills the placeholder, so "beta" yields ".../manifest/beta/latest.json".
     */
    private static final String MANIFEST = protocol("manifest/%s/latest.json");
    private static final String LIBRARIES_URL = protocol("libraries/%s.json");
    public static final String DOWNLOAD_NEO_LATEST = protocol("download/labymod4/%s/latest");
    public static final String DOWNLOAD_NEO = protocol("download/labymod4/%s/%s.jar");
    /**
     * Placeholders are filled in the order name, version, assetName, sha1, matching
     * downloadAsset's arguments.
     */
    private static final String DOWNLOAD_ASSET = protocol("download/assets/labymod4/%s/%s/%s/%s.jar");

    public static final String TOS_URL = LOCALHOST ? protocol("documents/tos.txt") : "https://downloads.example/latest/documents/tos.txt";
    private static LabyMod4Api labymod4Api;
    private final Gson gson;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static LabyMod4Api singleton() {
        if(labymod4Api == null) labymod4Api = new LabyMod4Api();
        return labymod4Api;
    }

    private LabyMod4Api() {
        this.gson = new GsonBuilder().create();
    }

    public static void downloadString(Consumer<String> contentConsumer) {
        try {
            // The terms text is fetched with a null token, and a read failure is rethrown
            // unchecked.
            contentConsumer.accept(JsonUtil.readString(TOS_URL, null));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void downloadJar(String name, String version, Path jarPath, String token) {
        FileHelper.download(String.format(DOWNLOAD_NEO, name, version), jarPath, token);
    }

    public void downloadAsset(Path assetPath, String name, String version, String assetName, String sha1, String token) {
        FileHelper.download(String.format(DOWNLOAD_ASSET, name, version, assetName, sha1), assetPath, token);
    }

    public ManifestNeo.Version getManifestNeo(String name, String token) throws IOException {
        String url = String.format(MANIFEST, name);
        System.out.println(url);
        JsonElement element = JsonUtil.readJson(url, token);
        // A response that is not a JSON object, such as an array, yields null instead of an error.
        if (!element.isJsonObject()) return null;
        JsonObject jsonObject = element.getAsJsonObject();
        if (!jsonObject.has("message") && !jsonObject.has("status"))
            return gson.fromJson(jsonObject, ManifestNeo.Version.class);
        throw new RuntimeException(jsonObject.get("message").getAsString());
    }

    public LibraryApi getLibraryApi(String name, String token) throws IOException {
        String url = String.format(LIBRARIES_URL, name);
        JsonElement element = JsonUtil.readJson(url, token);
        if (!element.isJsonObject()) return null;
        JsonObject jsonObject = element.getAsJsonObject();
        if (!jsonObject.has("message") && !jsonObject.has("status"))
            return gson.fromJson(jsonObject, LibraryApi.class);
        throw new RuntimeException(jsonObject.get("message").getAsString());
    }

    public ReleaseType[] getReleasesTypes(String token) throws IOException {
        JsonElement element = JsonUtil.readJson(LabyMod4Api.AVAILABLE_CHANNELS, token);
        // Only an object can carry the error keys; an object without them still falls through and
        // returns null below, since it is not an array.
        if (element.isJsonObject()) {
            JsonObject jsonObject = element.getAsJsonObject();
            if (jsonObject.has("message") || jsonObject.has("status"))
                throw new RuntimeException(jsonObject.get("message").getAsString());
        }
        if (!element.isJsonArray()) return null;
        JsonArray jsonArray = element.getAsJsonArray();
        // Each array element is read as a string and wrapped in a ReleaseType, keeping the
        // server's order; an empty array gives an empty result.
        return IntStream.range(0, jsonArray.size()).mapToObj(index -> new ReleaseType(jsonArray.get(index).getAsString())).toArray(ReleaseType[]::new);
    }
}
