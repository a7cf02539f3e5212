package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.CommandReturnPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

/**
 * Boss for the request type command tab
 *
 * @see RequestTypeInternalFrame
 */
public class RequestTypeCommandBoss extends BaseBoss implements RequestTypeBossManageable
{

    // commands are only loaded, gathered and applied once the tab has been
    // displayed.
    private boolean doLoadData = false;

    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException
    {
        // If and only if doLoadData contains true value, here call to
        // getCommands gets called.

        if (reqType != null && doLoadData)
        {
            TablePacket loadCommandPacket = reqType.getCommands(SessionManager.serverCon);
            // A null packet leaves the tab's current data in place.
            if (loadCommandPacket != null)
            {
                iframe.getCommandTab().setData(loadCommandPacket);
            }
        }
    }

    public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType)
    {
        // If the tab was never shown, commands are not set, so the save leaves them as they were.
        if (reqType != null && doLoadData)
        {
            reqType.setCommands(iframe.getCommandTab().getAllData());
        }
    }

    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket)
    {
        // Return data is applied only if commands were gathered for this save.
        if (returnPacket != null && doLoadData)
        {
            iframe.getCommandTab().applyReturnPacket((CommandReturnPacket[]) returnPacket.getObject("commands"));
        }
    }

    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException
    {
        // Runs until a load succeeds: the flag is set before loading so later selections do nothing, and later
        // loads refresh the tab through the parent boss.
        if (!doLoadData)
        {
            doLoadData = true;
            boolean loaded = false;
            try
            {
                RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();
                populateFromRequestType(iframe, parentBoss.getRequestType());
                loaded = true;
            }
            finally
            {
                if (!loaded)
                {
                    doLoadData = false;
                }
            }
        }
    }
}
