/*
 * Wraps one release type name in an immutable object with no accessors.
 */
package net.alrobex.legacyinstaller.api.labymod4.model;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ReleaseType {

    private final String name;

    public ReleaseType(String name) {
        this.name = name;
    }
}
