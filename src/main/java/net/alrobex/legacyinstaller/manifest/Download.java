/*
 * Holds a library's main artifact download and an optional map of classifier downloads, as Gson
 * reads and writes them.
 */
package net.alrobex.legacyinstaller.manifest;

import java.util.Map;

@SuppressWarnings("unused")
public class Download
{
    private ArtifactDownload artifact;
    private Map<String, ArtifactDownload> classifiers;
    
    public ArtifactDownload getArtifact()
    {
        return this.artifact;
    }
    
    public void setArtifact(ArtifactDownload artifact)
    {
        this.artifact = artifact;
    }
    
    /**
     * Nothing here sets this map, so it is null unless Gson filled it.
     */
    public Map<String, ArtifactDownload> classifiers()
    {
        return this.classifiers;
    }
}
