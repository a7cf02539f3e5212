/*
 * Plugin extension that returns a rendered workflow image as bytes. It takes the request and
 * workflow IDs from the REQUEST_ID and WORKFLOW_IN_ID properties and delegates to
 * GraphicalWFAgent.getImage.
 */
package com.solbevex.ex.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BasePluginImpl;
import com.solbevex.core.server.Extension;
import com.solbevex.core.server.ServerConnectionImpl;

import java.io.Serializable;
import java.util.Properties;

public class GraphicalWFExtension
    implements Extension
{
    public GraphicalWFExtension()
    {
    }

    /**
     * Returns the workflow image for the request and workflow given in params
     */
    public Serializable run(BasePluginImpl plugin, Properties params)
        throws AppException
    {
        try
        {
            ServerConnectionImpl serverCon = plugin.getServerConnectionImpl();
            Object o = GraphicalWFAgent.getImage(serverCon, params.getProperty("REQUEST_ID"), params.getProperty("WORKFLOW_IN_ID"));
            return (Serializable)o;
        }
        catch(Throwable t)
        {
            // Any failure, including a missing or non-numeric REQUEST_ID, reaches the caller
            // wrapped in AppException.
            throw new AppException(t);
        }
    }
}
