/*
 * Hosts a dynamically built form of user-data fields for a request type and registers the matching
 * sub-boss on the frame. The form is built from the request-types table's USER_DATA parameter set.
 * When the form has no fields or fails to build, the panel stays empty and most methods do
 * nothing. Lock requests from the form are forwarded to the frame.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;

public class RequestTypeUserDataPanel extends CLPanel
	implements CLAutoLockingListener
{
	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.requestType");
	
	protected RequestTypeInternalFrame requestTypeInternalFrame;
	protected DynamicPanel dynamicPanel;
	
	public RequestTypeUserDataPanel(RequestTypeInternalFrame frame) 
	{
		this.setLayout(new BorderLayout(0, 0));
		this.requestTypeInternalFrame = frame;
		// Slot 12 gets a new boss each time this panel is built; that boss reaches the form
		// through the frame's user-data tab.
		this.requestTypeInternalFrame.setSubBoss(12, new RequestTypeUserDataBoss());
		setupDynamicPanel();
		setupAutoLocking();
	}
	

	/**
	 * Returns whether the dynamic panel is created or not.
	 * @return	dynamic panel is null or not.
	 */
	public boolean isEmpty() 
	{
		return (dynamicPanel == null);
	}

	public void requestLock(Object source) 
		throws LockException 
	{
		this.requestTypeInternalFrame.requestLock(source);
	}

	
	public void verifyUserInput() 
		throws VetoActionException 
	{
		if (dynamicPanel != null) 
		{
			try 
			{
				dynamicPanel.validateData();
			} 
			catch (InvalidDataException e) 
			{
				// Moves focus to the field that failed validation before vetoing, so the user
				// lands on the bad value.
				e.getComponent().requestFocus();
				throw new VetoActionException();
			}
		}
	}
	

	public void applySaveResult()
	{
		
	}


	public void setupDefaultData() 
		throws AppException, RemoteException 
	{
		
	}

	
	public void refreshChoice() 
		throws AppException, RemoteException 
	{
		if (dynamicPanel != null) 
		{
			// The old form is removed before rebuilding, so two forms are never stacked in the
			// center.
			remove(dynamicPanel); 
		}
		
		setupDynamicPanel();
		setupAutoLocking();
	}

	
	public void populate(RequestType reqType) 
	{
		// Assumes a form exists; the boss checks getUserDataDP before calling this and gather.
		dynamicPanel.setDPDataWithIndexedProperty(reqType, "userData");
	}

	public void gather(RequestType reqType) 
	{
		dynamicPanel.getDPDataWithIndexedProperty(reqType, "userData");
	}

	
	public Object getData() 
	{
		if (dynamicPanel != null) 
		{
			return dynamicPanel.getDPData(); 
		} 
		else 
		{
			return null;
		}
	}


	public void setData(Object data) 
	{
		if (dynamicPanel != null)
		{			
			// The data must be an Object[]; any other non-null value fails the cast.
			Object[] userdata = (Object[]) data;
			dynamicPanel.setDPData(userdata); 
		}	
	}


	public CLCommonGuiMethods[] getScreenComponents() 
	{
		if (dynamicPanel == null)
		{
			return null;
		} 
		else 
		{
			return new CLCommonGuiMethods[] { this };
		}
	}


	// State 0 is view only, state 1 is editable
	public void setViewOnly(boolean viewOnly) 
	{
		if (viewOnly) 
		{
			if (dynamicPanel != null) 
			{
				dynamicPanel.setState(0); 
			}
		} 
		else 
		{
			if (dynamicPanel != null)
			{
				dynamicPanel.setState(1);
			} 
		}
	}

	

	
	protected void setupDynamicPanel() 
	{
		DPContextPacket context = new DPContextPacket();
		context.setTableName("KCRT_REQUEST_TYPES");
		context.setParameterSetType("USER_DATA"); 
		context.setEntityTokenPrefix("REQT"); 

		DynamicPanel dp = new DynamicPanel();
		// Cleared before init, so a failed build leaves the panel empty instead of keeping the
		// previous form.
		dynamicPanel = null;

		try
		{
		// A zero result means the panel has no fields
		if (dp.init(SessionManager.sysPlugin, context) != 0) 
		{
			dynamicPanel = dp;
			add("Center", dynamicPanel);
		} 
		else 
		{
			dynamicPanel = null;
		}
		}
		catch(Throwable throwable)
		{
		// Build errors are only logged, leaving dynamicPanel null.
		logger.log(LogLevel.INFO, throwable);
		}
	}

	
	protected void setupAutoLocking() 
	{
		if (dynamicPanel != null)
		{
			// Registers this panel so the form's lock requests come through requestLock, which
			// forwards them to the frame.
			dynamicPanel.addDPAutoLockingListener((CLAutoLockingListener) this);
			dynamicPanel.setDPAutoLockingEnabled(true);	
		}		
	}
	

	public DynamicPanel getUserDataDP()
	{
		return dynamicPanel;
	}
}
