package net.alrobex.legacyinstaller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.alrobex.legacyinstaller.api.labymod4.LabyMod4Api;
import net.alrobex.legacyinstaller.launcher.LauncherType;
import net.alrobex.legacyinstaller.launcher.OperatingSystem;
import net.alrobex.legacyinstaller.launcher.data.LauncherData;
import net.alrobex.legacyinstaller.launcher.data.MinecraftLauncherData;
import net.alrobex.legacyinstaller.launcher.data.MultiMCLauncherData;
import net.alrobex.legacyinstaller.manifest.Arguments;
import net.alrobex.legacyinstaller.util.InstallMeta;
import net.alrobex.legacyinstaller.util.Theme;
import net.alrobex.legacyinstaller.window.InstallerWindow;

class InstallTest {

  private static final Path DOWNLOADS = Paths.get("stubs/api/v1/download");

  /**
   * JUnit gives each test a fresh folder; it becomes the child's user.home and holds the child's
   * output and the launcher folders.
   */
  @TempDir
  Path home;

  /**
   * Runs in the child JVM: the install of both sample versions with theme FANCY, as the choice panel starts it.
   * An error dialog ends it with exit value 3, after printing its message.
   */
  public static void main(String[] args) throws Exception {
    // args[0] is a LauncherType name and args[1] the launcher folder, in the order install passes
    // them; the Minecraft launcher data gets that folder for both of its arguments.
    File folder = new File(args[1]);
    LauncherData launcherData = LauncherType.get(args[0]) == LauncherType.MULTIMC
        ? new MultiMCLauncherData(folder)
        : new MinecraftLauncherData(folder, folder);
    // Swing components are built on the event dispatch thread, so the window is created there
    // while this thread stays free for polling.
    SwingUtilities.invokeLater(() -> new InstallerWindow(null,
        new InstallMeta(Arrays.asList("1.8.9", "1.20.1"), launcherData, Theme.FANCY)).initialize());
    while (true) {
      for (Window window : Window.getWindows()) {
        // The first visible dialog counts as an error; the first component of its content pane is
        // taken as the JOptionPane that showMessageDialog builds, so its message can be printed
        // for the parent test to match.
        if (window instanceof JDialog && window.isShowing()) {
          System.out.println("Dialog: " + ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage());
          System.exit(3);
        }
      }
      Thread.sleep(100);
    }
  }

  @BeforeAll
  static void startStandIn() throws Exception {
    StandIn.start();
  }

  @Test
  void installIntoTheMinecraftLauncher() throws Exception {
    Path minecraft = this.home.resolve("minecraft");
    Files.createDirectories(minecraft);
    // A profile of the user's own, which must survive the install with its name unchanged.
    write(minecraft.resolve("launcher_profiles.json"), "{\"profiles\":{\"own\":{\"name\":\"Own\",\"lastVersionId\":\"1.8.9\"}}}");

    // Exit value 0 means the child ended without showing a dialog.
    this.install(LauncherType.MINECRAFT_LAUNCHER, minecraft, 0);

    Path libraries = minecraft.resolve("libraries");
    // The natives path is built as the installer names it: on Linux x86_64 getNativeClassifier
    // returns -natives-linux.jar, giving lwjgl-3.3.1-natives-linux.jar, and on aarch64 it becomes
    // -natives-linux-arm64.jar.
    for (String library : new String[]{"org/ow2/asm/asm/9.2/asm-9.2.jar", "org/ow2/asm/asm/9.1/asm-9.1.jar",
        "org/lwjgl/lwjgl/3.3.1/lwjgl-3.3.1.jar",
        "org/lwjgl/lwjgl/3.3.1/lwjgl-3.3.1" + OperatingSystem.getPlatform().getNativeClassifier()}) {
      assertArrayEquals(Files.readAllBytes(DOWNLOADS.resolve("libraries").resolve(library)),
          Files.readAllBytes(libraries.resolve(library)), library);
    }
    // The LabyMod jar served under its commit reference a1b2c3d is stored under the fixed Maven
    // path of net.labymod:LabyMod:4.
    assertArrayEquals(Files.readAllBytes(DOWNLOADS.resolve("labymod4/production/a1b2c3d.jar")),
        Files.readAllBytes(libraries.resolve("net/labymod/LabyMod/4/LabyMod-4.jar")));
    assertTrue(Files.isRegularFile(minecraft.resolve("labymod-neo/assets/i18n.jar")));

    // Version ids join LabyMod-4, the game version without dots and the commit reference, so 1.8.9
    // gives LabyMod-4-189-a1b2c3d.
    JsonObject legacy = read(minecraft.resolve("versions/LabyMod-4-189-a1b2c3d/LabyMod-4-189-a1b2c3d.json"));
    // The 1.8.9 manifest takes the legacy argument string and must not also carry the newer
    // arguments object.
    assertEquals(Arguments.LEGACY_ARGUMENTS, legacy.get("minecraftArguments").getAsString());
    assertFalse(legacy.has("arguments"));
    // The libraries of 1.8.9 replace those of all versions, natives included
    assertEquals(Arrays.asList("org.ow2.asm:asm:9.1", "org.lwjgl:lwjgl:3.2.2:natives-" + OperatingSystem.getPlatform().getNameWithBit(),
        "org.lwjgl:lwjgl:3.2.2", "net.labymod:LabyMod:4"), names(legacy, "libraries"));

    // The 1.20.1 manifest keeps the sample manifest's main class and puts launchwrapper and asm
    // 9.2 before the natives and LabyMod.
    JsonObject custom = read(minecraft.resolve("versions/LabyMod-4-1201-a1b2c3d/LabyMod-4-1201-a1b2c3d.json"));
    assertEquals("LabyMod-4-1201-a1b2c3d", custom.get("id").getAsString());
    assertEquals("net.labymod.sample.Launch", custom.get("mainClass").getAsString());
    assertEquals(Arrays.asList("net.minecraft:launchwrapper:1.12", "org.ow2.asm:asm:9.2",
        "org.lwjgl:lwjgl:3.3.1:natives-" + OperatingSystem.getPlatform().getNameWithBit(), "org.lwjgl:lwjgl:3.3.1",
        "net.labymod:LabyMod:4"), names(custom, "libraries"));
    assertEquals("a1b2c3d", custom.getAsJsonObject("labymod_data").get("commitReference").getAsString());

    // The theme chosen in InstallMeta reaches the LabyMod settings under its enum name, FANCY.
    assertEquals("FANCY", read(minecraft.resolve("labymod-neo/configs/labymod/settings.json"))
        .getAsJsonObject("appearance").get("theme").getAsString());

    JsonObject profiles = read(minecraft.resolve("launcher_profiles.json")).getAsJsonObject("profiles");
    assertEquals("Own", profiles.getAsJsonObject("own").get("name").getAsString());
    // Each version gets a profile keyed LabyMod-4-<tag> that points at its version id and carries
    // its icon as a PNG data URI.
    for (String tag : new String[]{"189", "1201"}) {
      JsonObject profile = profiles.getAsJsonObject("LabyMod-4-" + tag);
      assertEquals("LabyMod-4-" + tag + "-a1b2c3d", profile.get("lastVersionId").getAsString());
      assertTrue(profile.get("icon").getAsString().startsWith("data:image/png;base64,"));
    }
  }

  @Test
  void installIntoMultiMC() throws Exception {
    // Unlike the Minecraft folder, the MultiMC folder is not created beforehand.
    Path multiMC = this.home.resolve("MultiMC");
    this.install(LauncherType.MULTIMC, multiMC, 0);

    for (String version : new String[]{"1.8.9", "1.20.1"}) {
      // Instance folders drop the dots of the version, so 1.20.1 lives in
      // instances/LabyMod-4-1201.
      Path instance = multiMC.resolve("instances/LabyMod-4-" + version.replace(".", ""));
      List<String> config = Files.readAllLines(instance.resolve("instance.cfg"));
      assertTrue(config.contains("InstanceType=OneSix"));
      assertTrue(config.contains("name=LabyMod 4 " + version));

      JsonObject pack = read(instance.resolve("mmc-pack.json"));
      assertEquals(1, pack.get("formatVersion").getAsInt());
      // Minecraft comes first in the component list and LabyMod after it; the first component pins
      // the game version.
      assertEquals(Arrays.asList("net.minecraft", "net.labymod"), values(pack.getAsJsonArray("components"), "uid"));
      assertEquals(version, pack.getAsJsonArray("components").get(0).getAsJsonObject().get("version").getAsString());

      JsonObject patch = read(instance.resolve("patches/net.labymod.json"));
      assertEquals("net.labymod", patch.get("uid").getAsString());
      // The patch requires exactly the instance's game version.
      JsonObject requires = patch.getAsJsonArray("requires").get(0).getAsJsonObject();
      assertEquals("net.minecraft", requires.get("uid").getAsString());
      assertEquals(version, requires.get("equals").getAsString());

      List<String> libraries = names(patch, "+libraries");
      // The LabyMod library is taken as the last +libraries entry; its local hint goes with the
      // jar copied into the instance's own libraries folder.
      JsonObject labyMod = patch.getAsJsonArray("+libraries").get(libraries.size() - 1).getAsJsonObject();
      assertEquals("net.labymod:LabyMod:4", labyMod.get("name").getAsString());
      assertEquals("local", labyMod.get("MMC-hint").getAsString());
      assertArrayEquals(Files.readAllBytes(DOWNLOADS.resolve("labymod4/production/a1b2c3d.jar")),
          Files.readAllBytes(instance.resolve("libraries/LabyMod-4.jar")));

      // 1.8.9 uses the lwjgl 3.2.2 of its own libraries, 1.20.1 the 3.3.1 listed for all versions.
      String lwjgl = version.equals("1.8.9") ? "3.2.2" : "3.3.1";
      // indexOf gives -1 when the natives entry is missing, which makes get throw and fail the
      // test.
      JsonObject nativesDownload = patch.getAsJsonArray("+libraries")
          .get(libraries.indexOf("org.lwjgl:lwjgl:" + lwjgl + ":natives-" + OperatingSystem.getPlatform().getNameWithBit()))
          .getAsJsonObject().getAsJsonObject("downloads").getAsJsonObject("artifact");
      // Natives are fetched from the same API base as LabyMod: the LabyMod path pattern of
      // DOWNLOAD_NEO is swapped for the library path, e.g.
      // libraries/org/lwjgl/lwjgl/3.2.2/lwjgl-3.2.2-natives-linux.jar for 1.8.9 on Linux x86_64.
      assertEquals(LabyMod4Api.DOWNLOAD_NEO.replace("labymod4/%s/%s.jar",
          "libraries/org/lwjgl/lwjgl/" + lwjgl + "/lwjgl-" + lwjgl + OperatingSystem.getPlatform().getNativeClassifier()),
          nativesDownload.get("url").getAsString());

      if (version.equals("1.8.9")) {
        // 1.8.9 starts through launchwrapper with the LabyMod tweaker, and its asm 9.1 replaces
        // 9.2 instead of joining it.
        assertEquals("net.minecraft.launchwrapper.Launch", patch.get("mainClass").getAsString());
        assertEquals(Arguments.LABYMOD_TWEAKER_CLASS, patch.getAsJsonArray("+tweakers").get(0).getAsString());
        assertTrue(libraries.contains("org.ow2.asm:asm:9.1") && !libraries.contains("org.ow2.asm:asm:9.2"));
      } else {
        assertEquals("net.labymod.sample.Launch", patch.get("mainClass").getAsString());
        // 1.20.1 keeps the sample manifest's own launchwrapper and asm at the head of the list.
        assertEquals(Arrays.asList("net.minecraft:launchwrapper:1.12", "org.ow2.asm:asm:9.2"), libraries.subList(0, 2));
      }
    }
  }

  @Test
  void anInstallErrorEndsInADialogWithItsMessage() throws Exception {
    // The version JSONs can't be written: a file stands where the versions folder goes
    Path minecraft = this.home.resolve("minecraft");
    Files.createDirectories(minecraft);
    // A regular file named versions blocks creating that folder.
    write(minecraft.resolve("versions"), "");
    // The child must end through the dialog with exit value 3, and the printed message is the
    // exception's string with the blocking path.
    assertTrue(this.install(LauncherType.MINECRAFT_LAUNCHER, minecraft, 3)
        .contains("Dialog: java.nio.file.FileSystemException: " + minecraft.resolve("versions")));

    // The settings can't be written: a file stands where the labymod-neo folder goes
    Files.delete(minecraft.resolve("versions"));
    // With versions freed, the install gets further and is stopped at the labymod-neo folder
    // instead.
    write(minecraft.resolve("labymod-neo"), "");
    assertTrue(this.install(LauncherType.MINECRAFT_LAUNCHER, minecraft, 3)
        .contains("Dialog: java.nio.file.FileSystemException: " + minecraft.resolve("labymod-neo")));

    // The custom manifest can't be fetched: nothing answers at its address
    Method installJava17 = InstallProcess.class.getDeclaredMethod("installJava17", String.class, List.class,
        String.class, String.class, String.class, String.class);
    // installJava17 is private, so reflection must open it before invoke.
    installJava17.setAccessible(true);
    int closedPort;
    // Binding port 0 takes a free port; closing the socket at once leaves that port with nothing
    // listening.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    InvocationTargetException exception = assertThrows(InvocationTargetException.class,
        () -> installJava17.invoke(new InstallProcess(null, null), "LabyMod-4-1201-a1b2c3d", new ArrayList<>(),
            "4.2.0", "release", "a1b2c3d", "http://localhost:" + closedPort + "/1.20.1.json"));
    // Reflection wraps what installJava17 throws in InvocationTargetException, and the exception
    // it throws carries the ConnectException as its cause, hence the two getCause calls.
    assertTrue(exception.getCause().getCause() instanceof ConnectException);
  }

  @Test
  void existingSettingsKeepTheirOtherSettings() throws Exception {
    // updateSettingsJson is static, hence the null receiver in the invoke below.
    Method update = InstallProcess.class.getDeclaredMethod("updateSettingsJson", InstallMeta.class, BufferedReader.class);
    update.setAccessible(true);

    // Only appearance.theme changes, from VANILLA to FANCY; scale and language stay as they were.
    JsonElement settings = (JsonElement) update.invoke(null, new InstallMeta(null, null, Theme.FANCY),
        new BufferedReader(new StringReader("{\"appearance\":{\"theme\":\"VANILLA\",\"scale\":2},\"language\":\"de\"}")));
    assertEquals(JsonParser.parseString("{\"appearance\":{\"theme\":\"FANCY\",\"scale\":2},\"language\":\"de\"}"), settings);
  }

  @Test
  void anErrorAnswerOfTheApiRaisesItsMessage() {
    RuntimeException exception = assertThrows(RuntimeException.class,
        () -> LabyMod4Api.singleton().getManifestNeo("missing", null));
    assertEquals("Not found: /api/v1/manifest/missing/latest.json", exception.getMessage());
  }

  /** Runs the install in a child JVM and returns what it printed. */
  private String install(LauncherType launcherType, Path folder, int exitValue) throws Exception {
    // The child's standard output goes to this file while its error stream stays on the console.
    File output = this.home.resolve("output.txt").toFile();
    Process process = new ProcessBuilder(StandIn.java(), "-cp", System.getProperty("java.class.path"),
        "-Duser.home=" + this.home, "-Dapi.use-localhost=true",
        InstallTest.class.getName(), launcherType.name(), folder.toString()).inheritIO().redirectOutput(output).start();
    try {
      // A child that runs past 60 seconds fails the test instead of hanging it.
      assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the install ends");
      assertEquals(exitValue, process.exitValue());
    } finally {
      // Killing the child in finally keeps a hung or failed install from outliving the test.
      process.destroyForcibly();
    }
    return new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
  }

  private static JsonObject read(Path path) throws Exception {
    return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
  }

  private static List<String> names(JsonObject manifest, String member) {
    return values(manifest.getAsJsonArray(member), "name");
  }

  /**
   * Each element must be an object with a string member of that name, or Gson throws.
   */
  private static List<String> values(Iterable<JsonElement> array, String member) {
    return StreamSupport.stream(array.spliterator(), false)
        .map(element -> element.getAsJsonObject().get(member).getAsString())
        .collect(Collectors.toList());
  }

  private static void write(Path path, String content) throws Exception {
    Files.write(path, content.getBytes(StandardCharsets.UTF_8));
  }
}
