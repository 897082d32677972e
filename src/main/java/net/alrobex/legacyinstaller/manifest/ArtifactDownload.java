/*
 * Mutable holder of an artifact's path, checksum, size and URL, filled only through setters; for
 * natives the MultiMC process sets just the URL, leaving path and sha1 null and size 0.
 */
package net.alrobex.legacyinstaller.manifest;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class ArtifactDownload
{
    private String path;
    private String sha1;
    private long size;
    private String url;
    
    public void setPath(String path)
    {
        this.path = path;
    }
    
    public void setSha1(String sha1)
    {
        this.sha1 = sha1;
    }
    
    public void setSize(long size)
    {
        this.size = size;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
}
