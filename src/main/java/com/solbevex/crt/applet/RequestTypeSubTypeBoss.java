package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.RequestSubTypeCapsule;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;
import java.util.List;

/**
 * Sub-boss for the request type's sub types tab. Nothing is read from or written to the request
 * type until the tab has been shown once.
 */
public class RequestTypeSubTypeBoss extends BaseBoss implements RequestTypeBossManageable
{
  //=========================================================================================
  //  MEMBERS
  //=========================================================================================
  /** Indicates whether the data should be loaded when user selects this frame. */
  private boolean doLoadData = false;

  //=========================================================================================
  //  PUBLIC METHODS
  //=========================================================================================

	/**
	 * Populates the user interface from the given object's properties.
	 *  
	 */
	public void populateFromRequestType( RequestTypeInternalFrame frame, RequestType reqType )
		throws AppException
	{
		//If the doLoadData flag is on, load the sub types of the request type into the UI.
		if ( reqType != null && doLoadData )
		{
			// Sub types are fetched from the server here, so this call is skipped until the tab
			// has been displayed.
			frame.getSubTypeTab().setData(reqType.getSubTypes(SessionManager.serverCon));
		}
	}

	/**
	 * Gathers data from the user interface into the given object's properties.
	 *  
	 */
	public void gatherRequestType( RequestTypeInternalFrame frame, RequestType reqType )
	{
		//If the doLoadData flag is on, gather the sub types from the UI into the request type.
		if ( doLoadData )
		{
			// Skipped until the tab has loaded; otherwise the empty table would replace the
			// request type's sub types.
			reqType.setSubTypes((List)frame.getSubTypeTab().getData());
		}
	}

	/**
	 * Nothing is applied from the return packet here.
	 *  
	 */
	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame frame,
			DataPacket returnPacket) {
		
	}

	/**
	 * This function populates sub type table with the insertion ids, if any.
	 *  
	 */
	public static void applyReturnData(List subTypes,DataPacket returnPacket)
	{   
	  // The return packet maps each temporary negative ID to the ID given on insert. If the map or
	  // the list is absent, the list is left unchanged.
	  Hashtable subTypeHashtable = (Hashtable)returnPacket.getObject("RequestTypeSubType");
      if(subTypeHashtable != null && subTypes != null)
      {
        // Iterates backwards so that removing index i does not shift the rows still to be visited.
        for (int i=subTypes.size()-1; i>=0; i--)
        {
            RequestSubTypeCapsule cap = (RequestSubTypeCapsule)subTypes.get(i);
            if (cap.isDeleted())
            {
                //delete the capsule
                subTypes.remove(i);
            }
            else 
            {
                //update required fields of the new records for the remaining
                Integer oldID = (Integer)cap.getFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_ID);
                // Only negative IDs are temporary ones handed out by the tab; positive IDs are
                // already persisted and are kept.
                if (oldID != null && oldID.intValue() < 0)
                {
                    // If the map has no entry for oldID, field 0 becomes null.
                    cap.setFieldAt(RequestSubTypeCapsule.REQUEST_SUB_TYPE_ID,(Integer)subTypeHashtable.get(oldID));
                    cap.setUpdate(true);
                }
                // Every surviving row counts as saved, so it is no longer marked dirty.
                cap.setDirty(false);
            }
        }
      }
	}

	//=========================================================================================
	//  EVENT HANDLING
	//=========================================================================================

	/**
	 * Loads the sub type data the first time this tab is displayed.
	 *  
	 */
	public void displayRequestTypeSubInfo( RequestTypeInternalFrame iframe )
		throws AppException, RemoteException
	{
		// Loads only the first time; after that the flag makes populate and gather act on every
		// call.
		if ( !doLoadData )
		{
			// The flag must be set before populating, because populateFromRequestType does nothing
			// while it is false.
			doLoadData = true;
			RequestTypeBoss parentBoss = (RequestTypeBoss)iframe.getBoss();
			// A failed load clears the flag again, so the next display retries it.
			boolean loaded = false;
			try {
				populateFromRequestType( iframe, parentBoss.getRequestType() );
				loaded = true;
			} finally {
				doLoadData = loaded;
			}
		}
	}

    //Asks the plugin whether the given sub type is in use.
    public int isRequestSubTypeInUse(String sub_type_id)
                                              throws AppException
    {
        try
        {
             // A RemoteException from the plugin is rethrown wrapped in an AppException, so
             // callers catch only AppException.
             int inUse = SessionManager.riPlugin.isRequestSubTypeInUse(sub_type_id);
             return inUse;
        }
        catch (RemoteException r)
        {
            throw new AppException(r);
        }
    }

}
