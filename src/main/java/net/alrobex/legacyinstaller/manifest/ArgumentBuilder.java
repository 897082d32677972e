/*
 * Collects named argument values into a map and then hands the whole map to a caller-supplied
 * mapper, which turns it into the final form, such as a list or a string.
 */
package net.alrobex.legacyinstaller.manifest;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class ArgumentBuilder
{
    private final Map<String, String> arguments;

    public ArgumentBuilder()
    {
        this(new HashMap<>());
    }

    /**
     * The given map is stored and written to directly, so later additions also show up in the
     * caller's map.
     */
    public ArgumentBuilder(Map<String, String> arguments)
    {
        this.arguments = arguments;
    }

    public ArgumentBuilder addArgument(String argument, String value)
    {
        // Adding the same argument twice overwrites the earlier value.
        this.arguments.put(argument, value);
        return this;
    }

    public ArgumentBuilder addArgumentToken(String argument, String value)
    {
        // For example, ("gameDir", "game_directory") stores "${game_directory}", a placeholder for
        // the launcher to fill in.
        return this.addArgument(argument, "${" + value + "}");
    }

    public <T> T build(Function<Map<String, String>, T> mapper)
    {
        return mapper.apply(this.arguments);
    }
}
