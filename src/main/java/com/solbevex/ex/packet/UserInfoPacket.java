/*
 * Carries a user's identity, host, access key, company and login state as a packet, plus a
 * free-form parameter table. swapUserInfo exchanges the user ID, user name and host name between
 * such a packet and a server connection, so each ends up with the other's former values. The other
 * fields are set through the constructor or individual setters.
 */
package com.solbevex.ex.packet;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.Hashtable;

public  class UserInfoPacket
    extends BasePacket
{

    private String fullName;
    private String userName;
    private Integer userID;
    private String CompanyNameStr;
    private String CompanyID;
    private String authenticationMode;
    private String remoteHostName;
    private AccessKey accessKey;
    /**
     * Created empty in the constructor; as a Hashtable it rejects null keys and values with
     * NullPointerException.
     */
    private Hashtable userParameters;
    private boolean passwordExpired = false;

    public UserInfoPacket(String fullname, String username, Integer userid, String remoteHost,  AccessKey akey, String currentCompanyNameStr,String currentCompanyID)
    {

        fullName = fullname;
        userName = username;
        userID =  userid;
        remoteHostName = remoteHost;
        accessKey = akey;
        CompanyNameStr = currentCompanyNameStr;
        CompanyID = currentCompanyID;
        userParameters = new Hashtable();
    }

    /**
     * The connection's values are read into locals before its setters run; otherwise the packet
     * would be handed back its own values. Example: a connection with user 7 and a packet with
     * user 9 end up as connection 9 and packet 7.
     */
    public static void swapUserInfo(UserInfoPacket userinfo, ServerConnectionImpl scon) {

       String username = scon.getUsername();
       String remotehost = scon.getClientHostname();
       Integer userid = scon.getUserID();

       if (userinfo == null) {
           //if the user info is null there is no need to swap it
           //the request was on the old protocol
            return;
       }
       scon.setUserID(userinfo.userID);
       scon.setClientHostName(userinfo.remoteHostName);
       scon.setUserName(userinfo.userName);

       userinfo.userID = userid;
       userinfo.userName = username;
       userinfo.remoteHostName = remotehost;

    }
    public void setParameter(String key, Object value)
    {
        userParameters.put(key, value);
    }

    public Object getParameter(String key)
    {
        return userParameters.get(key);
    }

    /**
     * Returns the live table, so changes made by the caller show up in later getParameter calls.
     */
    public Hashtable getParameters()
    {
        return userParameters;
    }


    public String getFullName()
    {
        return fullName;
    }


    public String getUserName()
    {
        return userName;
    }


    public Integer getUserID()
    {
        return userID;
    }


    public AccessKey getAccessKey()
    {
        return accessKey;
    }


    public String getRemoteHostName() {
        return remoteHostName;
    }

    public String getCompanyName() {

        return CompanyNameStr;
    }

    public void setCompanyName(String currentCompanyNameStr) {
       CompanyNameStr= currentCompanyNameStr;
    }

    public String getCompanyID() {

        return CompanyID;
    }

    /**
     * Acts as the setter for the value that getCompanyID returns.
     */
    public void CompanyID(String currentCompanyID) {
       CompanyID= currentCompanyID;
    }


     public void setPasswordExpired(boolean pe) {
        passwordExpired = pe;
     }
     public boolean isPasswordExpired() {
        return passwordExpired;
     }

    public void setAuthenticationMode(String authMode){
        authenticationMode=authMode;
    }

    /**
     * Null until setAuthenticationMode is called, because the constructor leaves it unset.
     */
    public String getAuthenticationMode(){
        return this.authenticationMode;
    }
}
