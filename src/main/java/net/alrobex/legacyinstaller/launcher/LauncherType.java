/*
 * Lists the supported launchers and their display names, which toString returns. Lookups match the
 * exact constant name, so "MULTIMC" works but "MultiMC" does not. get throws on an unknown or null
 * name, while getOrDefault returns the given fallback.
 */
package net.alrobex.legacyinstaller.launcher;

public enum LauncherType {

    MINECRAFT_LAUNCHER("Minecraft Launcher"),
    MULTIMC("MultiMC");

    /**
     * Cached because values() builds a new array on each call, and getValues returns this same
     * array rather than a copy.
     */
    private static final LauncherType[] VALUES = values();

    private final String displayName;

    LauncherType(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return this.displayName;
    }

    public static LauncherType[] getValues() {
        return VALUES;
    }

    public static LauncherType get(String name) {
        for (LauncherType value : VALUES) {
            if (value.name().equals(name)) {
                return value;
            }
        }

        throw new IllegalStateException("No enum constant " + LauncherType.class.getCanonicalName() + "." + name);
    }

    public static LauncherType getOrDefault(String name, LauncherType def) {
        for (LauncherType value : VALUES) {
            if (value.name().equals(name)) {
                return value;
            }
        }

        return def;
    }

}
