/*
 * Loads status dependencies into the frame's dependency tab lazily. doLoadData starts false, so
 * populate, gather and the post-save update change nothing in the tab until
 * displayRequestTypeSubInfo first sets the flag and populates. populateFromRequestType keeps the
 * request type's statuses and its combined request type and header fields, which the tab uses to
 * correct its data. The static applyReturnData rewrites newly created dependency capsules after a
 * save, using ID maps from the return packet, and drops the deleted ones.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.packet.RequestHeaderInfoPacket;
import com.solbevex.rmi.RemoteException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RequestTypeStatusDependenceBoss extends BaseBoss
    implements RequestTypeBossManageable
{
  protected RequestTypeStatusDepTab statusDepPanel;
  private boolean doLoadData;
  private List requestTypeStatuses = null;
  private BizBeanCollection requestTypeFields = null;
  private static RequestHeaderInfoPacket requestHeaderInfoPacket = null;

  public RequestTypeStatusDependenceBoss(RequestTypeStatusDepTab panel)
  {
    this.doLoadData = false;

    statusDepPanel = panel;
  }

  public void populateFromRequestType(RequestTypeInternalFrame frame, RequestType reqType)
          throws com.solbevex.core.server.AppException
  {
    if (reqType != null)
    {
      requestTypeStatuses = reqType.getRequestTypeStatuses();
      requestTypeFields = reqType.getRequestTypeAndRequestHeaderTypeFields();

      // Before the first display, only the statuses and fields are cached; the tab is left
      // untouched.
      if (doLoadData)
      {
    	 frame.getStatusDepTab().setData(reqType.getStatusDependencies(SessionManager.serverCon));
         frame.getStatusDepTab().correctXORData(requestTypeStatuses,requestTypeFields);

      }
    }
  }

  public void gatherRequestType(RequestTypeInternalFrame frame, RequestType reqType)
  {
    if (doLoadData)
      reqType.setStatusDependencies((List) frame.getStatusDepTab().getData());
  }


  public static void applyReturnData(List statusDeps, DataPacket returnPacket)
  {
    HashMap dependenceHash  = (HashMap)returnPacket.getObject("StatusDependence");
    Hashtable statusHash = (Hashtable)returnPacket.getObject("RequestTypeStatus");
    Integer id;
    Map newFieldIdMap = (Map)returnPacket.getObject("FieldIDMap");
    Object tempObject;
    if(statusDeps != null && dependenceHash != null)
    {
      // The loop runs backwards so that remove(i) does not shift entries that have not been
      // visited yet.
      for (int i = (statusDeps.size() -1); i >= 0; i--)
      {
        RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) statusDeps.get(i);
        // Set the flag to false so ONLY the modified flags will be turned on
        cap.setDirty(false);
        if (cap.isDeleted())
           statusDeps.remove(i);
        // update new entries *Only*
        else if (!cap.isUpdate())
        {
          // The current dependency ID is used as the key into the "StatusDependence" map, and the
          // mapped value replaces it. A missing key sets null.
          cap.setFieldAt(RequestTypeStatusDependenceCapsule.FIELD_DEPENDENCY_ID,dependenceHash.get(cap.getFieldAt(RequestTypeStatusDependenceCapsule.FIELD_DEPENDENCY_ID)));
          // Marking the capsule as an update means a later call will not remap it.
          cap.setUpdate(true);
          // statusHash is dereferenced without a check, so whenever there are dependencies to
          // apply, the packet must also carry "RequestTypeStatus".
          tempObject =statusHash.get(cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID));
          if (tempObject != null)
              cap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUEST_TYPE_STATUS_ID,tempObject);

          id = (Integer) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
          // The ID must be non-null. Negative IDs are replaced from "FieldIDMap": for example, -3
          // becomes the value mapped to -3, while 15 is kept as is.
          if (id.intValue() < 0)
          {
            cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID,newFieldIdMap.get(id));
          }
        }
      }
    }
  }

  public void applyRequestTypeReturnPacket(RequestTypeInternalFrame frame, DataPacket returnPacket)
  {
  
     if (doLoadData)
      frame.getStatusDepTab().updateDataAfterSaving();
  }

  public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException
  {
    // If not generated then move on and set the load flag to true
    if (!doLoadData)
    {
      RequestTypeBoss parentBoss = (RequestTypeBoss) iframe.getBoss();
      // The flag is set before populating because populateFromRequestType loads the tab only when
      // doLoadData is true.
      doLoadData = true;
      // A failed load clears the flag again, so the next display retries it.
      boolean loaded = false;
      try
      {
        if (parentBoss.getRequestType() != null)
        {
          RequestType requestType = parentBoss.getRequestType();
          populateFromRequestType(iframe, requestType);
        }
        // This is reached even when there is no request type, so the flag stays true without any
        // tab data.
        loaded = true;
      }
      finally
      {
        doLoadData = loaded;
      }
    }
  }
  /**
   * Lets a caller reset the flag, so the next display loads the tab again.
   */
  public void setDoLoadData(boolean loadData)
    {
       this.doLoadData = loadData;
    }
 	public void handleRHTChange(){
		statusDepPanel.refreshForRHT();
	}
}
