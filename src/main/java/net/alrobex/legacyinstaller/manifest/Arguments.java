/*
 * Builds two fixed argument sets that point the game at the LabyMod tweaker: a flat list for the
 * modern argument format and a single command-line string for the legacy format.
 */
package net.alrobex.legacyinstaller.manifest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Arguments
{
    private static final String MINECRAFT_MAIN_CLASS = "net.minecraft.client.main.Main";
    
    public static final String LABYMOD_TWEAKER_CLASS = "net.labymod.core.loader.vanilla.launchwrapper.LabyModLaunchWrapperTweaker";
    
    /**
     * Flattens each entry into a key followed by its value, giving a list of four items such as
     * "--tweakClass" and the tweaker class name; pair order follows HashMap iteration, not
     * insertion order.
     */
    public static final List<String> MODERN_ARGUMENTS = new ArgumentBuilder()
        .addArgument("--dummyMinecraftClass", MINECRAFT_MAIN_CLASS)
        .addArgument("--tweakClass", LABYMOD_TWEAKER_CLASS)
        .build(map -> {
            List<String> args = new ArrayList<>();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                args.add(entry.getKey());
                args.add(entry.getValue());
            }
            return args;
        });
    
    /**
     * Keys carry no dashes here; the mapper prefixes "--" and joins the pairs with spaces, giving
     * e.g. "--username ${auth_player_name} --gameDir ${game_directory} ...", again in HashMap
     * order.
     */
    public static final String LEGACY_ARGUMENTS = new ArgumentBuilder()
        .addArgumentToken("username", "auth_player_name")
        .addArgumentToken("version", "version_name")
        .addArgumentToken("gameDir", "game_directory")
        .addArgumentToken("assetsDir", "assets_root")
        .addArgumentToken("assetIndex", "assets_index_name")
        .addArgumentToken("uuid", "auth_uuid")
        .addArgumentToken("accessToken", "auth_access_token")
        .addArgumentToken("userProperties", "user_properties")
        .addArgumentToken("userType", "user_type")
        .addArgument("dummyMainClass", MINECRAFT_MAIN_CLASS)
        .addArgument("tweakClass", LABYMOD_TWEAKER_CLASS)
        .build(map -> map.entrySet().stream()
            .map(entry -> "--" + entry.getKey() + " " + entry.getValue())
            .collect(Collectors.joining(" ")));
}
