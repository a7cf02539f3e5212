/*
 * Bundles a server connection, the user and its access keys, security groups, profile and regional
 * settings, and named server plugins. It also holds toolbar and accelerator data and limits such
 * as maximum requests and packages. Most members are plain references that are stored and returned
 * without copying. clear() drops most references, while scalar values such as the logon name and
 * the limits stay.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.RemoteServerPlugin;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.security.auth.LoginContext;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class LogonPacket extends BasePacket
{

    /**
     * The plugin table is the only member created here; every other member stays null or 0 until
     * its setter runs.
     */
    public LogonPacket()
    {
        plugins = new Hashtable(2);
    }

    public String getLogonName()
    {
        return logonName;
    }

    public void setLogonName(String logonName)
    {
        this.logonName = logonName;
    }

    public RemoteServerConnection getServerConnection()
    {
        return serverConnection;
    }

    public void setServerConnection(RemoteServerConnection p)
    {
        serverConnection = p;
    }

    public String getLicenseWarning()
    {
        return licenseWarning;
    }

    public void setLicenseWarning(String p)
    {
        licenseWarning = p;
    }

    /**
     * Throws IllegalArgumentException naming the plugin when nothing is stored under that name.
     * After clear() the table is null, so the lookup throws NullPointerException instead.
     */
    public RemoteServerPlugin getPluginByName(String name)
    {
        RemoteServerPlugin plugin = (RemoteServerPlugin)plugins.get(name);
        if(plugin == null)
            throw new IllegalArgumentException("no such plugin: '" + name + "'");
        else
            return plugin;
    }

    /**
     * Hashtable rejects a null name or plugin with NullPointerException, and a repeated name
     * replaces the earlier plugin.
     */
    public void addPlugin(String name, RemoteServerPlugin p)
    {
        plugins.put(name, p);
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User p)
    {
        user = p;
    }

    public AccessKey getUserKey()
    {
        return userKey;
    }

    public void setUserKey(AccessKey p)
    {
        userKey = p;
    }

    public AccessKey getSiteKey()
    {
        return siteKey;
    }

    public void setSiteKey(AccessKey p)
    {
        siteKey = p;
    }

    /**
     * Backed by the securityGroups field.
     */
    public List getUserSecurityGroups()
    {
        return securityGroups;
    }

    public void setUserSecurityGroups(List p)
    {
        securityGroups = p;
    }

    public UserProfilesCapsule getUserProfilesCapsule()
    {
        return userProfilesCapsule;
    }

    public void setUserProfilesCapsule(UserProfilesCapsule v)
    {
        userProfilesCapsule = v;
    }

    public UserRegionalSettingsCapsule getUserRegionalSettingsCapsule()
    {
        return userRegionalSettingsCapsule;
    }

    public void setUserRegionalSettingsCapsule(UserRegionalSettingsCapsule v)
    {
        userRegionalSettingsCapsule = v;
    }

    public ServerRegionalSettingsPacket getServerRegionalSettingsPacket()
    {
        return serverRegionalSettingsPacket;
    }

    public void setServerRegionalSettingsPacket(ServerRegionalSettingsPacket v)
    {
        serverRegionalSettingsPacket = v;
    }

    public Locale getInstallationLocale()
    {
        return installationLocale;
    }

    public void setInstallationLocale(Locale l)
    {
        installationLocale = l;
    }

    public List getDatePatterns()
    {
        return datePatterns;
    }

    public void setDatePatterns(List v)
    {
        datePatterns = v;
    }

    public String[][] getCustomToolbarContents()
    {
        return customToolbarContents;
    }

    /**
     * The array is stored and returned as is, so changes made on either side are shared.
     */
    public void setCustomToolbarContents(String c[][])
    {
        customToolbarContents = c;
    }

    /**
     * Null means no value was set. The getter names end in Returned, while the fields are named
     * maxRequests and maxPackages.
     */
    public void setMaxRequestsReturned(Integer maxRequests)
    {
        this.maxRequests = maxRequests;
    }

    public Integer getMaxRequestsReturned()
    {
        return maxRequests;
    }

    public void setMaxPackagesReturned(Integer maxPackages)
    {
        this.maxPackages = maxPackages;
    }

    public Integer getMaxPackagesReturned()
    {
        return maxPackages;
    }

    public void setServerSettingsPacket(ServerSettingsPacket ssp)
    {
        serverSettingsPacket = ssp;
    }

    public ServerSettingsPacket getServerSettingsPacket()
    {
        return serverSettingsPacket;
    }

    public void setAccelerators(List accelerators)
    {
        acceleratorCapsules = accelerators;
    }

    public List getAccelerators()
    {
        return acceleratorCapsules;
    }

    /**
     * Wraps the flag. getMainframeEnabled returns null until this is called, so a caller that
     * unboxes the result must handle null.
     */
    public void setMainframeEnabled(boolean enabled)
    {
        mainframeEnabled = new Boolean(enabled);
    }

    public Boolean getMainframeEnabled()
    {
        return mainframeEnabled;
    }

    /**
     * The value is stored as given; the parameter name marks it as minutes.
     */
    public void setKeepAliveInterval(int minutes)
    {
        keepAliveInterval = minutes;
    }

    public int getKeepAliveInterval()
    {
        return keepAliveInterval;
    }

    public String getServerInfo()
    {
        return serverInfo;
    }

    public void setServerInfo(String serverInfo)
    {
        this.serverInfo = serverInfo;
    }

    public void setLoginContext(LoginContext l)
    {
        loginContext = l;
    }

    public LoginContext getLoginContext()
    {
        return loginContext;
    }

    public String getUserPasswordCipher()
    {
        return userPasswordCipher;
    }

    public void setUserPasswordCipher(String userPasswordCipher)
    {
        this.userPasswordCipher = userPasswordCipher;
    }

    public List getValidationAttributes()
    {
        return validationAttributes;
    }

    public void setValidationAttributes(List validationAttributes)
    {
        this.validationAttributes = validationAttributes;
    }

    public void setPreviousLogonTime(Timestamp p)
    {
        previousLogonTime = p;
    }

    public Timestamp getPreviousLogonTime()
    {
        return previousLogonTime;
    }

    /**
     * Nulls 17 reference fields, plugins included, but leaves logonName, licenseWarning,
     * serverInfo, userPasswordCipher, maxRequests, maxPackages, mainframeEnabled and
     * keepAliveInterval untouched. Once the packet is cleared, getPluginByName and addPlugin both
     * throw NullPointerException.
     */
    public void clear()
    {
        loginContext = null;
        validationAttributes = null;
        securityGroups = null;
        siteKey = null;
        userKey = null;
        serverConnection = null;
        userRegionalSettingsCapsule = null;
        previousLogonTime = null;
        serverRegionalSettingsPacket = null;
        plugins = null;
        user = null;
        serverSettingsPacket = null;
        datePatterns = null;
        userProfilesCapsule = null;
        installationLocale = null;
        acceleratorCapsules = null;
        // The cast only gives the null a type and has no effect at run time.
        customToolbarContents = (String[][])null;
    }

    private RemoteServerConnection serverConnection;
    private String licenseWarning;
    /**
     * Keyed by plugin name. The initial capacity of 2 only sizes the table and does not limit how
     * many plugins it holds.
     */
    private Hashtable plugins;
    private User user;
    private AccessKey userKey;
    private AccessKey siteKey;
    private UserProfilesCapsule userProfilesCapsule;
    private UserRegionalSettingsCapsule userRegionalSettingsCapsule;
    private Locale installationLocale;
    private List acceleratorCapsules;
    private String customToolbarContents[][];
    private Integer maxRequests;
    private Integer maxPackages;
    private int keepAliveInterval;
    private ServerSettingsPacket serverSettingsPacket;
    private ServerRegionalSettingsPacket serverRegionalSettingsPacket;
    private String serverInfo;
    private Boolean mainframeEnabled;
    private List datePatterns;
    private List securityGroups;
    private String logonName;
    private String userPasswordCipher;
    private LoginContext loginContext;
    private List validationAttributes;
    private Timestamp previousLogonTime;
}
