/*
 * Carries a session ID back to the caller together with the host, host type, username and base
 * path; it has no password field.
 */
package com.solbevex.core.packet;

public class FtpSessionReturnPacket extends BasePacket
{

    public FtpSessionReturnPacket()
    {
    }

    public int getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(int id)
    {
        sessionID = id;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String newHost)
    {
        host = newHost;
    }

    public String getHostType()
    {
        return hostType;
    }

    public void setHostType(String newHostType)
    {
        hostType = newHostType;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String newUsername)
    {
        username = newUsername;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public void setBasePath(String newBasePath)
    {
        basePath = newBasePath;
    }

    /**
     * Stays 0 until setSessionID is called, so a real ID of 0 cannot be told apart from an unset
     * one.
     */
    private int sessionID;
    private String host;
    private String hostType;
    private String username;
    private String basePath;
}
