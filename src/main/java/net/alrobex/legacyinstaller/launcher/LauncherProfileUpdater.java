/*
 * Adds or replaces a "LabyMod-<version>" profile in the Minecraft launcher's profile JSON files.
 * The public update loops over the versions and, for each one, handles both the standard and the
 * Microsoft Store profile files. Each file is read, given a freshly built profile under "profiles"
 * and written back whole. A built profile embeds the bundled icon as a PNG data URL, points
 * lastVersionId at the versioned id and sets an optional game directory and a creation timestamp.
 */
package net.alrobex.legacyinstaller.launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.alrobex.legacyinstaller.util.JsonUtil;

public class LauncherProfileUpdater {

    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public void update(File minecraftDirectory, File gameDirectory, String commitReference, String... versions) throws IOException {
        // When the game directory equals the Minecraft directory, it is cleared to null so that no
        // gameDir key is written and the launcher uses its default.
        gameDirectory = minecraftDirectory.equals(gameDirectory) ? null : gameDirectory;

        for (String version : versions) {
            this.update(version, commitReference,
                new File(minecraftDirectory, "launcher_profiles.json"), gameDirectory
            );

            this.update(version, commitReference,
                new File(minecraftDirectory, "launcher_profiles_microsoft_store.json"), gameDirectory
            );
        }
    }

    private void update(
        String version,
        String commitReference,
        File launcherProfilesFile,
        File gameDirectory
    ) throws IOException {

        if (!launcherProfilesFile.exists()) {
            return; // Look if there is a file, if not exists no update is required
        }

        // For version "1.8.9" and commit "master", the profile key and name are "LabyMod-1.8.9"
        // and lastVersionId is "LabyMod-1.8.9-master".
        String name = "LabyMod-" + version;
        String jsonName = name + "-" + commitReference;

        JsonElement jsonElement = JsonUtil.readJson(launcherProfilesFile);

        // Replace profile in file
        if (jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            JsonElement profilesElement = jsonObject.get("profiles");
            if (profilesElement.isJsonObject()) {
                JsonObject profilesObject = profilesElement.getAsJsonObject();
                // add with an existing key replaces that profile, so repeated runs overwrite the
                // entry instead of adding duplicates.
                profilesObject.add(name, this.buildLauncherProfile(name, jsonName, gameDirectory));
            }
        }

        // Save profiles to filesystem
        Path launcherProfilePath = launcherProfilesFile.toPath();
        // The whole document is written back, truncating the old file, even if the root was not an
        // object and nothing was changed.
        Files.write(launcherProfilePath, jsonElement.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement buildLauncherProfile(String name, String jsonName, File gameDirectory) throws IOException {
        JsonObject profileObject = new JsonObject();

        profileObject.addProperty("icon", this.getImageBase64());
        profileObject.addProperty("lastVersionId", jsonName);
        profileObject.addProperty("name", name);

        if (gameDirectory != null) {
            profileObject.addProperty("gameDir", gameDirectory.getAbsolutePath());
        }

        // Time is formatted to seconds, with a literal "+00:00" offset appended.
        profileObject.addProperty("created", this.simpleDateFormat.format(new Date()) + "+00:00");

        return profileObject;
    }

    private String getImageBase64() throws IOException {
        // The bundled icon is re-read from the classpath for every profile built. It is painted
        // into an ARGB image, so the output is always re-encoded as PNG at the icon's own size.
        ImageIcon image = new ImageIcon(ImageIO.read(LauncherProfileUpdater.class.getResource("/assets/icons/default_icon.png")));
        BufferedImage bufferedImage = new BufferedImage(
            image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB
        );

        Graphics graphics = bufferedImage.createGraphics();
        image.paintIcon(null, graphics, 0, 0);
        graphics.dispose();

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        ImageIO.write(bufferedImage, "png", byteArrayOutputStream);

        Base64.Encoder encoder = Base64.getEncoder();
        // The data-URL prefix lets the launcher show the icon inline without a separate file.
        String base64 = "data:image/png;base64," + encoder.encodeToString(byteArrayOutputStream.toByteArray());
        byteArrayOutputStream.close();

        return base64;
    }

}
