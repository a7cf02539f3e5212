/*
 * Adds a workflow ID to the remote session settings and can copy itself, workflow ID included.
 */
package com.solbevex.core.packet;

public class FtpSessionPacket extends RemoteSessionPacket
    implements Cloneable
{

    public FtpSessionPacket()
    {
    }

    public void setWorkflowID(String id)
    {
        workflowID = id;
    }

    public String getWorkflowID()
    {
        return workflowID;
    }

    /**
     * Copies field by field through setters rather than super.clone(), so a field added later is
     * lost in the copy unless it is also set here.
     */
    public Object clone()
    {
        FtpSessionPacket fsp = new FtpSessionPacket();
        fsp.setQueryFromDB(queryFromDB);
        fsp.setHostOnEnvServer(hostOnEnvServer);
        fsp.setEnvironmentID(environmentID);
        fsp.setAppCode(appCode);
        fsp.setHost(host);
        fsp.setUsername(username);
        fsp.setPassword(password);
        fsp.setBasePath(basePath);
        fsp.setSubPath(subPath);
        fsp.setHostType(hostType);
        fsp.setWorkflowID(workflowID);
        return fsp;
    }

    protected String workflowID;
}
