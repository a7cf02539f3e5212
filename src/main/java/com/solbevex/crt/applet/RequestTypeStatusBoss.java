/*
 * Moves request type statuses between a RequestType and the frame's status tab.
 * populateFromRequestType copies the status list and the initial status code into the tab, and
 * gatherRequestType copies them back. After a save, the static applyRequestTypeReturnPacket writes
 * server-assigned request-type-status IDs into the capsules, matched by each capsule's status ID.
 * The instance method warns the user about capsules with no status ID and refreshes the
 * workbench's status list dialog.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;

import java.util.Hashtable;
import java.util.List;

public class RequestTypeStatusBoss extends BaseBoss
    implements RequestTypeBossManageable
{

    public RequestTypeStatusBoss()
    {
    }

    public void populateFromRequestType(RequestTypeInternalFrame frame, RequestType reqType)
    {
        if(reqType != null)
        {
            frame.getStatusTab().setData(reqType.getRequestTypeStatuses());

            frame.getStatusTab().getInitStatusComboBox().setData(reqType.getInitStatus().getCode());
        }
    }

    public void gatherRequestType(RequestTypeInternalFrame frame, RequestType reqType)
    {
        // Unlike populate, this has no null check, so reqType must be non-null.
        reqType.setRequestTypeStatuses((List)frame.getStatusTab().getData());
        reqType.setInitStatus((CodeString)frame.getStatusTab().getInitStatusComboBox().getData());
    }

    public static void applyRequestTypeReturnPacket(List originalData, DataPacket returnPacket)
    {
        // The "RequestTypeStatus" entry maps status ID to request-type-status ID. For example, a
        // capsule with status ID 7 and an entry {7 -> 130} gets 130. Without an entry,
        // Hashtable.get yields null and the field is set to null.
        Hashtable returnData = (Hashtable)returnPacket.getObject("RequestTypeStatus");
        if(originalData != null && returnData != null)
        {
            for(int q = 0; q < originalData.size(); q++)
            {
                RequestTypeStatusCapsule origInfo = (RequestTypeStatusCapsule)originalData.get(q);
                Integer statusID = (Integer)origInfo.getFieldAt(RequestTypeStatusCapsule.STATUS_ID);
                if(statusID != null)
                    origInfo.setFieldAt(RequestTypeStatusCapsule.REQUEST_TYPE_STATUS_ID, returnData.get(statusID));
            }
        }
    }

    public void applyRequestTypeReturnPacket(RequestTypeInternalFrame frame, DataPacket returnPacket)
    {
        List originalData = (List)frame.getStatusTab().getData();
        StringBuffer message = new StringBuffer();
        boolean dataMissing = false;

        if(originalData != null)
        {
            for(int q = 0; q < originalData.size(); q++)
            {
                RequestTypeStatusCapsule origInfo = (RequestTypeStatusCapsule)originalData.get(q);
                Integer statusID = (Integer)origInfo.getFieldAt(RequestTypeStatusCapsule.STATUS_ID);
                if(statusID == null)
                {
                    // A separator goes before every name except the first, giving for example "A,
                    // B" in the message.
                    if(dataMissing == true)
                    {
                        message.append(ResourceUtil.getValue("KCRT_Resources", "LIST_SEPARATOR.TXT"));
                    }
                        dataMissing = true;
                         message.append(origInfo.toString());
                }
            }
           
        }
        else
          dataMissing = true;

        if (dataMissing)
        {
          CLOptionPane.showMessageDialog(frame, ResourceUtil.getMessage("KCRT_Messages", "REQUEST_TYPE_STATUSES_CHANGED").getMessage(new String[]{message.toString()}));
          frame.getWorkbench().getRequestStatusListDialog().refresh();
        }
    }

    /**
     * Statuses are loaded by populateFromRequestType, so this step has nothing to do.
     */
    public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe)
        throws AppException
    {
    }
}
