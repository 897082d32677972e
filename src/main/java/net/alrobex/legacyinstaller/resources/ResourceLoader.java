/*
 * Single shared loader that reads images from the classpath. getImage opens the resource, decodes
 * it with ImageIO and closes the stream whatever the outcome.
 */
package net.alrobex.legacyinstaller.resources;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ResourceLoader
{
    public static final ResourceLoader INSTANCE = new ResourceLoader();
    
    private ResourceLoader()
    {}
    
    /**
     * Returns null both when the resource is missing and when reading fails; ImageIO may also
     * return null for unknown formats.
     */
    public BufferedImage getImage(String path)
    {
        InputStream stream = this.load(path);
        if (stream == null)
        {
            return null;
        }
        
        try
        {
            return ImageIO.read(stream);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            // Runs on every path, so the stream is closed even after a read error.
            this.closeSilent(stream);
        }
    }
    
    private InputStream load(String path)
    {
        // A path without a leading "/" resolves relative to this class's package.
        return ResourceLoader.class.getResourceAsStream(path);
    }
    
    private void closeSilent(InputStream stream)
    {
        if (stream == null) return;
        
        try
        {
            stream.close();
        }
        catch (IOException ignored) {}
    }
}
