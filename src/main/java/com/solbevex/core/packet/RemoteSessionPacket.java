/*
 * Holds the parameters for one remote host session: environment and application codes, host and
 * type, login, base and sub paths, protocols, and two flags. Values are set one at a time through
 * setters. clone builds an independent copy through those same setters. The password is kept in
 * its stored form; only getPlaintextPassword turns it back into clear text, through
 * PasswordManager.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.PasswordManager;

/**
 * Data transfer object for remote session parameters
 */
public class RemoteSessionPacket extends BasePacket implements Cloneable 
{
    /**
     * Plain flags with no default other than false; nothing in this class reads them except clone
     * and their getters.
     */
    protected boolean queryFromDB;
    protected boolean hostOnEnvServer;

    protected String environmentID;
    protected String appCode;

    protected String host;
    protected String username;
    protected String password;
    protected String basePath;
    protected String hostType;
    protected String connectionProtocol;
    protected String transferProtocol;
    protected String subPath;


    public RemoteSessionPacket()
    {
    }

    /**
     * The copy is made with new and the setters rather than super.clone. The result is always
     * exactly a RemoteSessionPacket, and any state inherited from BasePacket is as a fresh
     * instance has it.
     */
    public Object clone()
    {
        // All fields, hostType included, are copied. The String fields are
        // copied by reference, which is safe only for immutable Strings.
        RemoteSessionPacket rsp = new RemoteSessionPacket();

        rsp.setQueryFromDB(this.queryFromDB);
        rsp.setHostOnEnvServer(this.hostOnEnvServer);
        rsp.setEnvironmentID(this.environmentID);
        rsp.setAppCode(this.appCode);
        rsp.setHost(this.host);
        rsp.setHostType(this.hostType);
        rsp.setUsername(this.username);
        rsp.setPassword(this.password);
        rsp.setBasePath(this.basePath);
        rsp.setSubPath(this.subPath);
        rsp.setConnectionProtocol(this.connectionProtocol);
        rsp.setTransferProtocol(this.transferProtocol);

        return rsp;
    }

    //accessors/mutators
    public boolean isQueryFromDB()
    {
        return queryFromDB;
    }

    public void setQueryFromDB(boolean b)
    {
        queryFromDB = b;
    }

    public boolean isHostOnEnvServer()
    {
        return hostOnEnvServer;
    }

    public void setHostOnEnvServer(boolean b)
    {
        hostOnEnvServer = b;
    }

    public String getEnvironmentID()
    {
        return environmentID;
    }

    public void setEnvironmentID(String id)
    {
        environmentID = id;
    }

    public String getAppCode()
    {
        return appCode;
    }

    public void setAppCode(String ac)
    {
        appCode = ac;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String h)
    {
        host = h;
    }

    public String getHostType()
    {
        return hostType;
    }
    
    public void setHostType(String h)
    {
        hostType = h;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String u)
    {
        username = u;
    }

    /**
     * Returns the value exactly as stored, without decrypting it; use getPlaintextPassword for the
     * clear value.
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Runs the stored value through PasswordManager.decrypt on every call. When no password was
     * set, decrypt is skipped and null is returned.
     */
    public String getPlaintextPassword()
    {
        String passwd = null;

        if(password != null)
        {
            passwd = PasswordManager.decrypt(password);
        }

        return passwd;
    }

    /**
     * Stored unchanged, so callers must pass the value in the form PasswordManager.decrypt
     * expects.
     */
    public void setPassword(String p)
    {
        password = p;
    }

    public String getBasePath()
    {
        return basePath;
    }

    public void setBasePath(String b)
    {
        basePath = b;
    }

    public String getSubPath()
    {
        return subPath;
    }

    public void setSubPath(String s)
    {
        subPath = s;
    }
    public void setConnectionProtocol(String s)
    {
        connectionProtocol = s;
    }

    public String getConnectionProtocol()
    {
        return connectionProtocol;
    }

    public void setTransferProtocol(String s)
    {
        transferProtocol = s;
    }
    public String getTransferProtocol()
    {
        return transferProtocol;
    }
}
