/*
 * Holds the jvm and game argument lists of a client manifest, filled once in the constructor.
 */
package net.alrobex.legacyinstaller.manifest;

import java.util.ArrayList;
import java.util.List;

public class ClientArgument
{
    private final List<String> jvm = new ArrayList<>();
    
    private final List<String> game;
    
    public ClientArgument(String version)
    {
        // For example, a version of "1.8.9" gives "-Dnet.labymod.running-version=1.8.9".
        this.jvm.add("-Dnet.labymod.running-version=" + version);
        
        // A copy, so changes through getGame never alter the shared constant.
        this.game = new ArrayList<>(Arguments.MODERN_ARGUMENTS);
    }
    
    public List<String> getGame()
    {
        return this.game;
    }
}
