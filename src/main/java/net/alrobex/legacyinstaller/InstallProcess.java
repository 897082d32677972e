/*
 * Installs LabyMod 4 for each selected Minecraft version into either the vanilla launcher
 * directory or a MultiMC instance, then ends the process with System.exit once the work succeeds.
 * start stops the launcher, loads the release manifest and library list, and for each selected
 * version either builds a version profile or hands the work to MultiMCInstallProcess. A vanilla
 * profile needs its libraries downloaded under libraries/, the LabyMod client jar added, and a
 * manifest JSON written under versions/. For the vanilla launcher, start then writes the chosen
 * theme into settings.json, downloads assets and updates the launcher profiles. The downloaded
 * list and clientJarDownloaded flag persist across versions so shared files are fetched once, and
 * installVanilla must set minecraftDirectory before saveClientProfile runs.
 */
package net.alrobex.legacyinstaller;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import net.alrobex.legacyinstaller.api.LibraryApi;
import net.alrobex.legacyinstaller.api.labymod4.LabyMod4Api;
import net.alrobex.legacyinstaller.api.labymod4.model.ManifestNeo;
import net.alrobex.legacyinstaller.launcher.LauncherDirectoryUtils;
import net.alrobex.legacyinstaller.launcher.LauncherKiller;
import net.alrobex.legacyinstaller.launcher.LauncherProfileUpdater;
import net.alrobex.legacyinstaller.launcher.LauncherType;
import net.alrobex.legacyinstaller.launcher.OperatingSystem;
import net.alrobex.legacyinstaller.launcher.data.LauncherData;
import net.alrobex.legacyinstaller.launcher.data.MinecraftLauncherData;
import net.alrobex.legacyinstaller.launcher.data.MultiMCLauncherData;
import net.alrobex.legacyinstaller.launcher.thridparty.MultiMCInstallProcess;
import net.alrobex.legacyinstaller.manifest.Arguments;
import net.alrobex.legacyinstaller.manifest.ArtifactDownload;
import net.alrobex.legacyinstaller.manifest.ClientLibrary;
import net.alrobex.legacyinstaller.manifest.ClientManifest;
import net.alrobex.legacyinstaller.manifest.Download;
import net.alrobex.legacyinstaller.util.Debugger;
import net.alrobex.legacyinstaller.util.FileHelper;
import net.alrobex.legacyinstaller.util.InstallMeta;
import net.alrobex.legacyinstaller.util.JsonUtil;
import net.alrobex.legacyinstaller.window.InstallerWindow;

public class InstallProcess {

  /**
   * Credential passed with every manifest, library, asset and jar request made here and by
   * MultiMCInstallProcess.
   */
  private final String token;
  private final InstallerWindow window;

  private final Gson gson;

  private final LabyMod4Api labyMod4Api;
  /**
   * URLs already fetched during this run; resolveLibraries checks it before each download, so a
   * library listed for several selected versions is downloaded only once.
   */
  private final List<String> downloaded;

  /**
   * Becomes true after the first call to installLabyModLibrary, so later versions reuse the same
   * client jar file.
   */
  private boolean clientJarDownloaded;
  /**
   * Assigned by installVanilla and read by saveClientProfile; it stays null until the first
   * vanilla install.
   */
  private Path minecraftDirectory;

  public InstallProcess(final String token, InstallerWindow window) {
    this.token = token;
    this.window = window;

    this.gson = new Gson();
    this.labyMod4Api = LabyMod4Api.singleton();
    this.downloaded = new ArrayList<>();
    this.clientJarDownloaded = false;
  }

  public void start(String releaseType, InstallMeta installMeta) throws IOException {
    LauncherKiller.killLauncher();

    // Load latest neo manifest
    ManifestNeo.Version latest = this.labyMod4Api.getManifestNeo(releaseType, this.token);

    File workingDirectory = LauncherDirectoryUtils.getWorkingDirectory();
    // For launcher types other than the vanilla launcher, both directories keep this default.
    File gameDirectory = workingDirectory;

    LauncherData launcherData = installMeta.getLauncherData();

    boolean isMinecraftLauncher = launcherData.getLauncherType() == LauncherType.MINECRAFT_LAUNCHER;
    if (isMinecraftLauncher) {
      workingDirectory = ((MinecraftLauncherData) launcherData).getMinecraftDirectory();
      gameDirectory = ((MinecraftLauncherData) launcherData).getGameDirectory();
    }

    this.window.updateStatus("Downloading all libraries...");

    LibraryApi libraryApi = this.labyMod4Api.getLibraryApi(releaseType, this.token);

    ManifestNeo.Metadata[] metadata = latest.getMinecraftVersions();
    // Sized for every version in the manifest but filled only for selected ones, in order; with
    // three entries and two selected, the last slot stays null.
    String[] versions = new String[metadata.length];

    int index = 0;
    for (ManifestNeo.Metadata md : metadata) {
      if (installMeta.getSelectedVersions().contains(md.getVersion())) {
        String versionTag = md.getTag();
        // A tag t yields the version id "4-t", which is used in profile ids and passed to the
        // launcher profile update.
        String versionId = "4-" + versionTag;

        this.window.updateStatus(String.format("Installing LabyMod %s...", md.getVersion()));

        // Vanilla Installation
        if (isMinecraftLauncher) {
          this.installVanilla(releaseType, workingDirectory, libraryApi, latest, md, versionId);
        } else {
          // MultiMC Installation
          MultiMCLauncherData multiMCLauncherData = (MultiMCLauncherData) launcherData;
          MultiMCInstallProcess installProcess = new MultiMCInstallProcess(this.window, this.token);
          installProcess.process(releaseType, multiMCLauncherData, libraryApi, md, versionId,
              latest.getCommitReference());
        }

        versions[index] = versionId;
        index++;
      }
    }

    // Drops the trailing null slots left for unselected versions, so the profile updater sees only
    // installed ids.
    versions = Arrays
        .stream(versions)
        .filter(Objects::nonNull)
        .toArray(String[]::new);

    if (isMinecraftLauncher) {
      // Create the asset directory
      Path labyModNeoDirectory = workingDirectory.toPath().resolve("labymod-neo");

      Path assetsDirectory = labyModNeoDirectory.resolve("assets");
      // Created before downloadAssets writes its jars into it.
      if (Files.notExists(assetsDirectory)) {
        Files.createDirectories(assetsDirectory);
      }

      // Update the settings file to the selected value
      Path settingsPath = labyModNeoDirectory.resolve("configs")
          .resolve("labymod")
          .resolve("settings.json");

      // An existing file keeps all its other settings; only appearance.theme is replaced, and the
      // file is rewritten as compact JSON.
      if (Files.exists(settingsPath)) {
        try (BufferedReader reader = Files.newBufferedReader(settingsPath)) {
          JsonElement element = updateSettingsJson(installMeta, reader);

          Files.write(settingsPath, element.toString().getBytes(StandardCharsets.UTF_8));
        }
      } else {
        // Create the default settings which only contains the selected theme
        JsonObject object = new JsonObject();
        JsonObject themeObject = new JsonObject();

        themeObject.addProperty("theme", installMeta.getTheme().toString());
        object.add("appearance", themeObject);

        Files.createDirectories(settingsPath.getParent());
        Files.write(settingsPath, object.toString().getBytes(StandardCharsets.UTF_8));
      }

      // Download all assets to the assets directory
      this.downloadAssets(latest, assetsDirectory, releaseType);

      // Receives the filtered version ids, so profiles are created only for installed versions.
      LauncherProfileUpdater launcherProfileUpdater = new LauncherProfileUpdater();
      launcherProfileUpdater.update(workingDirectory, gameDirectory, latest.getCommitReference(), versions);
    }

    this.window.updateStatus("The LabyMod 4 installation is finished!");
    // Keeps the final status visible for two seconds before the process exits; an interrupt exits
    // immediately instead.
    try {
      Thread.sleep(2000);
    } catch (InterruptedException exception) {
      System.exit(0);
    }

    System.exit(0);
  }

  /**
   * Parses the settings and sets appearance.theme only when the root is an object holding an
   * "appearance" object; any other shape is returned unchanged and written back as is. For
   * example, {"appearance":{"theme":"old","x":1}} keeps x and receives the selected theme.
   */
  private static JsonElement updateSettingsJson(InstallMeta installMeta, BufferedReader reader) {
    JsonElement element = JsonParser.parseReader(reader);
    if (!element.isJsonObject()) {
      return element;
    }

    JsonObject object = element.getAsJsonObject();
    if (!object.has("appearance")) {
      return element;
    }

    JsonElement appearanceElement = object.get("appearance");
    if (!appearanceElement.isJsonObject()) {
      return element;
    }

    JsonObject appearanceObject = appearanceElement.getAsJsonObject();
    appearanceObject.remove("theme");
    appearanceObject.addProperty("theme", installMeta.getTheme().toString());

    return element;
  }

  /**
   * Builds the library list for one version, downloads the files, appends the LabyMod client jar
   * entry and writes the profile manifest; it sets minecraftDirectory first because
   * saveClientProfile depends on it.
   */
  private void installVanilla(String releaseType, File workingDirectory,
      LibraryApi libraryApi,
      ManifestNeo.Version latest,
      ManifestNeo.Metadata md,
      String versionId) throws IOException {
    this.minecraftDirectory = workingDirectory.toPath();

    List<ClientLibrary> clientLibraries = this.prepareLibraries(libraryApi, md.getVersion());
    // Downloads every library in the API list, whatever its Minecraft version, along with platform
    // natives and the client jar; repeated calls skip files already fetched.
    this.resolveLibraries(releaseType, workingDirectory.toPath(), libraryApi,
        latest.getCommitReference());
    List<ClientLibrary> libraries = new ArrayList<>(clientLibraries);

    // Add the client jar
    ClientLibrary clientLibrary = new ClientLibrary("net.labymod:LabyMod:4");
    Download download = clientLibrary.getDownload();
    ArtifactDownload artifact = new ArtifactDownload();

    String commitReference = latest.getCommitReference();

    artifact.setPath("net/labymod/LabyMod/4/LabyMod-4.jar");
    artifact.setSha1(latest.getSha1());
    artifact.setUrl(String.format(LabyMod4Api.DOWNLOAD_NEO, releaseType, commitReference));
    artifact.setSize(latest.getSize());
    download.setArtifact(artifact);

    libraries.add(clientLibrary);

    // Profile id has the form LabyMod-4-<tag>-<commitReference>, which also names the versions/
    // subdirectory.
    this.install("LabyMod-" + versionId + "-" + commitReference,
        md,
        libraries,
        latest.getLabyModVersion(),
        commitReference);
  }

  /**
   * Each manifest asset key becomes a file named key.jar in the assets directory, and the entry's
   * value is passed along to downloadAsset.
   */
  private void downloadAssets(ManifestNeo.Version latest, Path assetsDirectory, String releaseType) {
    for (Map.Entry<String, String> entry : latest.getAssets().entrySet()) {
      this.window.updateStatus(String.format("Downloading %s-assets...", entry.getKey()));

      this.labyMod4Api.downloadAsset(assetsDirectory.resolve(entry.getKey() + ".jar"),
          releaseType,
          latest.getCommitReference(),
          entry.getKey(),
          entry.getValue(),
          this.token);
    }
  }

  /**
   * A library with no Minecraft version or with "all" is always included; one tagged with this
   * exact version is included after it displaces earlier entries of the same group and artifact;
   * any other is skipped. A missing library list ends the process after a one-second error status.
   */
  public List<ClientLibrary> prepareLibraries(LibraryApi libraryApi, String version) {
    List<ClientLibrary> libraries = new ArrayList<>();

    if (libraryApi == null || libraryApi.getLibraries() == null) {
      this.window.updateStatus("An error occurred during installation!");
      try {
        Thread.sleep(1000);
      } catch (InterruptedException exception) {
        this.window.updateStatus(exception.getMessage());
      }
      System.exit(0);
    }

    for (LibraryApi.Library library : libraryApi.getLibraries()) {
      String minecraftVersion = library.getMinecraftVersion();
      ClientLibrary clientLibrary = new ClientLibrary(library);

      // Only entries added earlier in the loop are removed, so an "all" library listed after the
      // version-specific one is still added.
      if (version.equals(minecraftVersion)) {
        // The version's own library replaces the one of all versions, before its natives are added
        this.remove(libraries, clientLibrary);
      }

      // A native entry is added only when the library applies to this version and one of its
      // native names equals the platform's name with bitness; the entry is the library name with
      // ":natives-" and that name appended.
      if (library.getNatives() != null && !library.getNatives().isEmpty()
          && (minecraftVersion == null || minecraftVersion.equals("all") || minecraftVersion.equals(version))) {
        for (String nativeName : library.getNatives()) {
          OperatingSystem platform = OperatingSystem.getPlatform();

          if (platform.getNameWithBit().equals(nativeName)) {
            libraries.add(new ClientLibrary(
                library.getName() + ":natives-" + platform.getNameWithBit()));
          }
        }
      }

      Debugger.print("Library: %s", library.getName());
      Debugger.print("Minecraft Version: %s", minecraftVersion);

      if (minecraftVersion != null) {
        if (minecraftVersion.equals("all")) {
          libraries.add(clientLibrary);
        } else if (minecraftVersion.equals(version)) {
          Debugger.print("Found Minecraft Version: " + version);

          libraries.add(clientLibrary);
        }
      } else {
        libraries.add(clientLibrary);
      }
    }

    return libraries;
  }

  /**
   * Removes every entry whose name starts with the text before the last colon of the given name;
   * for example, "g:lib:2.0" removes "g:lib:1.0" and "g:lib:1.0:natives-x".
   */
  private boolean remove(List<ClientLibrary> libraries, ClientLibrary clientLibrary) {
    return libraries.removeIf(library -> {
      String name = clientLibrary.getName();
      return library.getName().startsWith(name.substring(0, name.lastIndexOf(':')));
    });
  }

  /**
   * Downloads each library and its platform natives into the Maven-style tree under the Minecraft
   * directory, then the client jar; the shared downloaded list suppresses repeats across calls.
   */
  private void resolveLibraries(
      String releaseType,
      Path minecraftDirectory,
      LibraryApi libraryApi,
      String commitReference) throws IOException {
    String libraryFormat = "libraries/%s/%s/%s/%s-%s.jar";

    for (LibraryApi.Library library : libraryApi.getLibraries()) {
      String name = library.getName(); // group:artifact:version

      // Names need at least two colons; with the limit of 3, everything after the second colon
      // stays in the version.
      String[] split = name.split(":", 3);

      String groupId = split[0];
      // For example, "com.example:lib:1.0" resolves to libraries/com/example/lib/1.0/lib-1.0.jar.
      groupId = groupId.replace(".", "/");
      String artifactId = split[1];
      String version = split[2];

      String format = String.format(libraryFormat,
          groupId,
          artifactId,
          version,
          artifactId,
          version);

      Path libraryPath = minecraftDirectory.resolve(Paths.get(format));

      List<String> natives = library.getNatives();
      String libraryUrl = library.getUrl();
      if (natives != null && !natives.isEmpty()) {
        OperatingSystem platform = OperatingSystem.getPlatform();

        for (String nativeName : natives) {
          // Both the native URL and its local path are derived by replacing ".jar" with the
          // platform classifier, so they mirror the main jar's location.
          String nativeUrl = libraryUrl.replace(".jar", platform.getNativeClassifier());
          if (this.downloaded.contains(nativeUrl)) {
            continue;
          }

          Path nativePath = Paths.get(libraryPath.toAbsolutePath()
              .toString()
              .replace(".jar", platform.getNativeClassifier()));
          if (Files.notExists(nativePath.getParent())) {
            Files.createDirectories(nativePath.getParent());
          }

          // The URL is recorded before the download starts, so a later library naming the same URL
          // is skipped in this run even if this download fails.
          this.downloaded.add(nativeUrl);

          FileHelper.download(nativeUrl, nativePath, this.token);
        }
      }

      if (this.downloaded.contains(libraryUrl)) {
        continue;
      }

      Path libraryDirectory = libraryPath.getParent();
      if (Files.notExists(libraryDirectory)) {
        Files.createDirectories(libraryDirectory);
      }

      this.downloaded.add(libraryUrl);

      FileHelper.download(libraryUrl, libraryPath, this.token);
    }

    // Runs after all libraries, but only the first call in a run downloads the jar.
    this.installLabyModLibrary(minecraftDirectory, libraryFormat, releaseType, "4", commitReference);
  }

  private void installLabyModLibrary(Path rootDirectory, String libraryFormat, String releaseType,
      String version, String commitReference) throws IOException {
    if (this.clientJarDownloaded) {
      return;
    }

    Path libraryPath = rootDirectory.resolve(Paths.get(String.format(libraryFormat,
        "net/labymod",
        "LabyMod",
        version,
        "LabyMod",
        version)));

    Path libraryDirectory = libraryPath.getParent();
    if (Files.notExists(libraryDirectory)) {
      Files.createDirectories(libraryDirectory);
    }

    this.clientJarDownloaded = true;

    LabyMod4Api.singleton().downloadJar(releaseType, commitReference, libraryPath, this.token);
  }

  /**
   * Metadata with a custom manifest URL uses the remote-manifest layout; metadata without one gets
   * a manifest built locally.
   */
  private void install(String profileId,
      ManifestNeo.Metadata metadata,
      List<ClientLibrary> libraries,
      String labyModVersion,
      String commitReference) {
    String clientVersion = metadata.getVersion();
    String customManifestUrl = metadata.getCustomManifestUrl();
    boolean isJava17Era = customManifestUrl != null;

    String type = metadata.getType();

    if (isJava17Era) {
      this.installJava17(profileId, libraries, labyModVersion, type, commitReference, customManifestUrl);
    } else {
      this.installLegacy(profileId, libraries, labyModVersion, type, commitReference, clientVersion);
    }
  }

  /**
   * Fetches the remote manifest, renames it to the profile id, appends this installer's libraries
   * after the manifest's own, stamps the current time and adds labymod_data before saving it;
   * IOException is rethrown unchecked.
   */
  private void installJava17(String profileId, List<ClientLibrary> libraries, String labyModVersion, String labyModVersionType, String commitReference, String customManifestUrl) {
    try {
      JsonElement newManifest = JsonUtil.readJson(customManifestUrl, this.token);
      JsonObject object = newManifest.getAsJsonObject();

      object.addProperty("id", profileId);

      ClientLibrary[] manifestLibraries = this.gson.fromJson(object.get("libraries"), ClientLibrary[].class);
      List<ClientLibrary> mergedLibraries = new ArrayList<>(Arrays.asList(manifestLibraries));
      mergedLibraries.addAll(libraries);

      object.remove("libraries");
      object.add("libraries", this.gson.toJsonTree(mergedLibraries));

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      // The pattern carries no zone, so the time is formatted in UTC and a fixed "+00:00" offset
      // is appended to match.
      String time = simpleDateFormat.format(new Date()) + "+00:00";

      object.remove("time");
      object.remove("releaseTime");

      object.addProperty("time", time);
      object.addProperty("releaseTime", time);

      ClientManifest.LabyModData labyModData = new ClientManifest.LabyModData();
      // Channel type is always "production"; the version type comes from the metadata type.
      labyModData.setChannelType("production");
      labyModData.setVersion(labyModVersion);
      labyModData.setVersionType(labyModVersionType);
      labyModData.setCommitReference(commitReference);

      object.add("labymod_data", this.gson.toJsonTree(labyModData));

      this.saveClientProfile(profileId, newManifest);
    } catch (IOException exception) {
      throw new UncheckedIOException(exception);
    }
  }

  /**
   * Builds the manifest from ClientManifest; for 1.8.9 and 1.12.2 the arguments object is swapped
   * for a single minecraftArguments string.
   */
  private void installLegacy(String profileId, List<ClientLibrary> libraries, String labyModVersion, String labyModVersionType,
      String commitReference, String clientVersion) {
    ClientManifest clientManifest = new ClientManifest(
        profileId,
        clientVersion,
        libraries,
        labyModVersion,
        labyModVersionType,
        commitReference);

    JsonElement clientManifestElement = this.gson.toJsonTree(clientManifest);

    // Comparison ignores case; every other version keeps the arguments object that ClientManifest
    // serialises.
    if (clientVersion.equalsIgnoreCase("1.8.9") || clientVersion.equalsIgnoreCase("1.12.2")) {
      JsonObject object = clientManifestElement.getAsJsonObject();
      object.remove("arguments");

      object.addProperty("minecraftArguments", Arguments.LEGACY_ARGUMENTS);
    }

    this.saveClientProfile(profileId, clientManifestElement);
  }

  /**
   * Writes versions/<profileId>/<profileId>.json under minecraftDirectory, creating missing
   * directories and replacing any previous content; IOException is rethrown unchecked.
   */
  private void saveClientProfile(String profileId, JsonElement element) {
    try {
      Path minecraftDirectory = this.minecraftDirectory;
      if (Files.notExists(minecraftDirectory)) {
        Files.createDirectories(minecraftDirectory);
      }

      Path profileDirectory = minecraftDirectory.resolve("versions/" + profileId + "/");
      if (Files.notExists(profileDirectory)) {
        Files.createDirectories(profileDirectory);
      }

      Path profileJson = profileDirectory.resolve(profileId + ".json");
      if (Files.notExists(profileJson)) {
        Files.createFile(profileJson);
      }

      Files.write(profileJson, element.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException exception) {
      throw new UncheckedIOException(exception);
    }
  }
}
