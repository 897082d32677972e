/*
 * Builds a version manifest in the launcher version JSON format that extends a base game version
 * and starts it through launchwrapper with LabyMod's tweaker. The constructor fills every field at
 * once: a UTC timestamp used for both time fields, the game arguments from ClientArgument, the
 * given libraries and a LabyModData block. Apart from setLabyModData there are only getters, so
 * the object is meant to be built once and then serialized.
 */
package net.alrobex.legacyinstaller.manifest;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "FieldCanBeLocal"})
public class ClientManifest
{
    private String id;
    
    // Names the base version whose data this manifest adds to.
    private String inheritsFrom;
    private String time;
    private String releaseTime;
    
    private String type;
    
    private String mainClass;
    
    // Serialized under the name "labymod_data".
    @SerializedName("labymod_data")
    private LabyModData labyModData;
    
    private ClientArgument arguments;
    
    private List<ClientLibrary> libraries;
    
    // The labyMod values go into the LabyModData block; the channel type is always "production".
    public ClientManifest(
        String id,
        String inheritsFrom,
        List<ClientLibrary> libraries,
        String labyModVersion,
        String labyModVersionType,
        String labyModCommitReference)
    {
        // The pattern carries no zone, so the offset is appended by hand below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The timestamp is written with a fixed +00:00 offset
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        this.id = id;
        this.inheritsFrom = inheritsFrom;
        this.type = "release";
        // Gives a string like "yyyy-MM-ddTHH:mm:ss+00:00", taken at construction.
        this.time = dateFormat.format(new Date()) + "+00:00";
        this.releaseTime = this.time;
        // launchwrapper then loads the tweaker named in the game arguments.
        this.mainClass = "net.minecraft.launchwrapper.Launch";
        // The parent version id, not the LabyMod version, becomes the running-version JVM
        // property.
        this.arguments = new ClientArgument(this.inheritsFrom);
        // The list is stored as given, so later changes by the caller appear in the serialized
        // output.
        this.libraries = libraries;
        this.labyModData = new LabyModData();
        this.labyModData.setChannelType("production");
        this.labyModData.setVersion(labyModVersion);
        this.labyModData.setVersionType(labyModVersionType);
        this.labyModData.setCommitReference(labyModCommitReference);
    }
    
    public String getId()
    {
        return this.id;
    }
    
    public String getInheritsFrom()
    {
        return this.inheritsFrom;
    }
    
    public String getTime()
    {
        return this.time;
    }
    
    public String getReleaseTime()
    {
        return this.releaseTime;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public String getMainClass()
    {
        return this.mainClass;
    }
    
    public List<ClientLibrary> getLibraries()
    {
        return this.libraries;
    }
    
    // Replaces the block built by the constructor.
    public void setLabyModData(LabyModData labyModData)
    {
        this.labyModData = labyModData;
    }
    
    @SuppressWarnings("unused")
    public LabyModData getLabyModData()
    {
        return this.labyModData;
    }
    
    // Plain holder for the LabyMod channel, commit reference, version and version type.
    public static final class LabyModData
    {
        private String channelType;
        private String commitReference;
        private String version;
        private String versionType;
        
        public void setChannelType(String channelType)
        {
            this.channelType = channelType;
        }
        
        public String getChannelType()
        {
            return this.channelType;
        }
        
        public void setCommitReference(String commitReference)
        {
            this.commitReference = commitReference;
        }
        
        public String getCommitReference()
        {
            return this.commitReference;
        }
        
        public void setVersion(String version)
        {
            this.version = version;
        }
        
        public String getVersion()
        {
            return this.version;
        }
        
        public String getVersionType()
        {
            return this.versionType;
        }
        
        public void setVersionType(String versionType)
        {
            this.versionType = versionType;
        }
    }
}
