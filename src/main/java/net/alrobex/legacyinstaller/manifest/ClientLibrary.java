/*
 * Describes one library entry of a client manifest: its name, download data, native classifiers
 * and extract options, in the field names Gson writes.
 */
package net.alrobex.legacyinstaller.manifest;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import net.alrobex.legacyinstaller.api.LibraryApi;

@SuppressWarnings("unused")
public class ClientLibrary
{
    private String name;
    
    @SerializedName("downloads")
    private Download download;
    
    /**
     * Serialized under the field name "classifier".
     */
    private Map<String, ClientLibraryNative> classifier;
    
    @SerializedName("extract")
    private ExtractOption extract;
    
    public ClientLibrary(String name)
    {
        this.name = name;
    }
    
    /**
     * Copies path, size, SHA-1 and URL from the API library into the artifact download; classifier
     * and extract stay null.
     */
    public ClientLibrary(LibraryApi.Library library)
    {
        this(library.getName());
        
        this.download = new Download();
        
        ArtifactDownload artifact = new ArtifactDownload();
        artifact.setPath(library.getUrlPath());
        artifact.setSize(library.getSize());
        artifact.setSha1(library.getSha1());
        artifact.setUrl(library.getUrl());
        
        this.download.setArtifact(artifact);
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public Download getDownload()
    {
        // Created on first access, so callers never get null, even for entries loaded without a
        // "downloads" block.
        return this.download == null ? (this.download = new Download()) : this.download;
    }
    
    /**
     * Created on first access, like the download.
     */
    public Map<String, ClientLibraryNative> getClassifier()
    {
        return this.classifier == null ? (this.classifier = new HashMap<>()) : this.classifier;
    }
    
    @SuppressWarnings("unused")
    public static class ClientLibraryNative
    {
        private String path;
    
        public ClientLibraryNative(String path)
        {
            this.path = path;
            
            // For example, "a.b:lib:1.0:natives" becomes "a/b/lib/1.0/lib-1.0-natives.jar"; fewer
            // than four colon-separated parts throws ArrayIndexOutOfBoundsException.
            String[] split = this.path.split(":");
            String namespace = split[0].replace(".", "/");
            String id = split[1];
            String version = split[2];
            String type = split[3];
            
            this.path = String.format("%s/%s/%s/%s-%s-%s.jar", namespace, id, version, id, version, type);
        }
    
        public String getPath()
        {
            return this.path;
        }
    }
}
