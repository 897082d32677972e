/*
 * Builds a MultiMC instance of LabyMod 4 for one Minecraft version under
 * instances/LabyMod-<versionId>. process collects the main class, tweakers and libraries, adds the
 * libraries InstallProcess prepares, filling in missing native URLs from the library API,
 * downloads the LabyMod jar as a local library and finally writes the patch, pack and config
 * files. The token goes with every remote read and download.
 */
package net.alrobex.legacyinstaller.launcher.thridparty;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.alrobex.legacyinstaller.InstallProcess;
import net.alrobex.legacyinstaller.api.LibraryApi;
import net.alrobex.legacyinstaller.api.labymod4.LabyMod4Api;
import net.alrobex.legacyinstaller.api.labymod4.model.ManifestNeo;
import net.alrobex.legacyinstaller.launcher.OperatingSystem;
import net.alrobex.legacyinstaller.launcher.data.MultiMCLauncherData;
import net.alrobex.legacyinstaller.launcher.thridparty.data.MultiMCDependency;
import net.alrobex.legacyinstaller.launcher.thridparty.data.MultiMCGameManifest;
import net.alrobex.legacyinstaller.launcher.thridparty.data.MultiMCLibrary;
import net.alrobex.legacyinstaller.manifest.Arguments;
import net.alrobex.legacyinstaller.manifest.ArtifactDownload;
import net.alrobex.legacyinstaller.manifest.ClientLibrary;
import net.alrobex.legacyinstaller.manifest.Download;
import net.alrobex.legacyinstaller.util.JsonUtil;
import net.alrobex.legacyinstaller.window.InstallerWindow;

public class MultiMCInstallProcess {

  private final InstallerWindow window;
  private final String token;
  private final Gson gson;

  public MultiMCInstallProcess(InstallerWindow window, String token) {
    this.window = window;
    this.token = token;
    this.gson = new Gson();
  }

  /**
   * An IOException from any step propagates and can leave the created folders or the downloaded
   * jar behind, since the three instance files are written only at the end.
   */
  public void process(String releaseType,
      MultiMCLauncherData launcherData,
      LibraryApi libraryApi,
      ManifestNeo.Metadata metadata,
      String versionId,
      String commitReference) throws IOException {
    String version = metadata.getVersion();
    Path instanceDirectory = launcherData.getMultiMCDirectory().toPath()
        .resolve("instances")
        .resolve("LabyMod-" + versionId);
    // The patches and libraries folders must exist before the jar lands in libraries and before
    // the writes, which don't create parent folders; this call also creates instances and the
    // instance folder.
    Files.createDirectories(instanceDirectory.resolve("patches"));
    Files.createDirectories(instanceDirectory.resolve("libraries"));

    this.window.updateStatus(String.format("Creating the MultiMC instance of LabyMod %s...", version));

    String mainClass = "net.minecraft.launchwrapper.Launch";
    List<String> tweakers = new ArrayList<>();
    List<MultiMCLibrary> libraries = new ArrayList<>();

    String customManifestUrl = metadata.getCustomManifestUrl();
    // Without a custom manifest the launchwrapper main class stays and LabyMod's tweaker is added;
    // with one, its mainClass replaces it, no tweaker is added, and its libraries come before the
    // prepared ones.
    if (customManifestUrl == null) {
      tweakers.add(Arguments.LABYMOD_TWEAKER_CLASS);
    } else {
      JsonObject customManifest = JsonUtil.readJson(customManifestUrl, this.token).getAsJsonObject();
      mainClass = customManifest.get("mainClass").getAsString();
      for (ClientLibrary library : this.gson.fromJson(customManifest.get("libraries"), ClientLibrary[].class)) {
        libraries.add(new MultiMCLibrary(library.getName(), library.getDownload(), null));
      }
    }

    String nativeClassifier = OperatingSystem.getPlatform().getNativeClassifier();
    for (ClientLibrary library : new InstallProcess(this.token, this.window).prepareLibraries(libraryApi, version)) {
      Download download = library.getDownload();
      if (download.getArtifact() == null) {
        // The natives (group:artifact:version:natives-<platform>) lie beside the jar of their library
        String name = library.getName().substring(0, library.getName().lastIndexOf(':'));
        for (LibraryApi.Library apiLibrary : libraryApi.getLibraries()) {
          if (apiLibrary.getName().equals(name)) {
            ArtifactDownload artifact = new ArtifactDownload();
            // replace changes every ".jar", so .../lwjgl-3.3.1.jar becomes
            // .../lwjgl-3.3.1-natives-linux.jar on 64-bit Linux; with several matches the last one
            // wins, with none the artifact stays null.
            artifact.setUrl(apiLibrary.getUrl().replace(".jar", nativeClassifier));
            download.setArtifact(artifact);
          }
        }
      }

      libraries.add(new MultiMCLibrary(library.getName(), download, null));
    }

    // The LabyMod jar is a local library of the instance
    this.window.updateStatus("Downloading LabyMod 4...");
    LabyMod4Api.singleton().downloadJar(releaseType, commitReference,
        instanceDirectory.resolve("libraries").resolve("LabyMod-4.jar"), this.token);
    // The name net.labymod:LabyMod:4 corresponds to the LabyMod-4.jar file downloaded above;
    // downloads is null because the local hint marks it as a file inside the instance.
    libraries.add(new MultiMCLibrary("net.labymod:LabyMod:4", null, "local"));

    MultiMCDependency minecraft = new MultiMCDependency();
    minecraft.setUid("net.minecraft");
    // Pins the Minecraft component to the exact version the metadata names.
    minecraft.setEquals(version);

    MultiMCGameManifest manifest = new MultiMCGameManifest(mainClass, commitReference, tweakers,
        "release", Collections.singletonList(minecraft), libraries);

    this.write(instanceDirectory.resolve("patches").resolve("net.labymod.json"), this.gson.toJson(manifest));
    // The net.labymod uid matches the patch file name net.labymod.json and takes the commit
    // reference as its version.
    this.write(instanceDirectory.resolve("mmc-pack.json"), String.format(
        "{\"formatVersion\":1,\"components\":[{\"uid\":\"net.minecraft\",\"version\":\"%s\"},"
            + "{\"uid\":\"net.labymod\",\"version\":\"%s\"}]}", version, commitReference));
    // The display name uses the metadata version, e.g. "LabyMod 4 1.8.9", while the folder name
    // uses versionId.
    this.write(instanceDirectory.resolve("instance.cfg"),
        "InstanceType=OneSix\nname=LabyMod 4 " + version + "\n");
  }

  /**
   * Creates or overwrites the file, encoded as UTF-8.
   */
  private void write(Path path, String content) throws IOException {
    Files.write(path, content.getBytes(StandardCharsets.UTF_8));
  }
}
