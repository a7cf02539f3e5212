package com.solbevex.wf.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dlv.capsule.PKGHCapsule;
import com.solbevex.dlv.packet.PKGPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.client.WFStatusPanelBoss;

import java.awt.BorderLayout;
import java.sql.Timestamp;

/**
 * Panel holding a dynamic parameter form for one workflow command, prefilled from a freshly loaded
 * package header plus session and workflow source values.
 */
public class WFStatusActionParam extends com.solbevex.core.gui.beans.CLPanel implements com.solbevex.wf.gui.WFStatusExecutionParam {
	DynamicPanel paramDP = new DynamicPanel();
	
	DPContextPacket paramContextPacket;
	WFStatusPanelBoss boss;
	
	/** 
	 * Sets the default value for the token specified by the tokenName param. Invalid data
	 * is reported as an AppException.
	 */
	private void setDPDefaultForToken(String tokenName, Object o) throws AppException {
		try {
	  	// the following is used so that it will not try to call toString on the CodeString
	  	// and then create a CodeString with the same code and meaning
	  	if (o instanceof com.solbevex.core.util.CodeString) {
	  			// dont reset the code of the CodeString if it is a date type
	  		if (!(((CodeString)o).getCode() instanceof java.sql.Timestamp)) {
	  			// Rebuilds the CodeString from its meaning and code string, so a non-date code
	  			// always reaches the form as text rather than its original type.
	  			paramDP.setDPDataForToken(tokenName,new com.solbevex.core.util.CodeString(((com.solbevex.core.util.CodeString)o).getMeaning(),((com.solbevex.core.util.CodeString)o).getCodeAsString()));  					
	  		} else {
	  			// Date codes are passed unchanged so the Timestamp value is kept as-is.
	  			paramDP.setDPDataForToken(tokenName,(com.solbevex.core.util.CodeString)o);
	  		}
	  	} else {
	  		// Any other value becomes a CodeString whose code and meaning are both its toString; a
	  		// null value throws NullPointerException here, which is not caught as
	  		// InvalidDataException.
	  		paramDP.setDPDataForToken(tokenName,new CodeString(o.toString(),o.toString()));
	  	}	
		} catch (InvalidDataException ide) {
			// just translate the exception
			throw new AppException(ide);
		}
	}
	
	/**
	 * Sets values into all the Headers DP Token values
	 */
	private void setDPDefaults() {	 
		try {
			// Pass in a null pointer so that it does not enforce edit considerations
			PKGPacket pkgPacket = SessionManager.aiPlugin.loadPackage(null,false);
						        
			// Header field indexes below follow the capsule's field order; changing that order
			// silently fills the wrong tokens.
			PKGHCapsule headerCap = pkgPacket.getHeaderCapsule();
			headerCap.getCapsuleFields();
			
			// Clears earlier form data so each token below starts from its header default.
			paramDP.clear();
			// starting putting the default token values for each field 
			setDPDefaultForToken("PACKAGE_ID",headerCap.getFieldAt(PKGHCapsule.PACKAGE_ID));
			setDPDefaultForToken("PACKAGE_NUMBER",headerCap.getFieldAt(PKGHCapsule.PACKAGE_NUMBER));
			setDPDefaultForToken("ASSIGNED_TO_USER_ID",headerCap.getFieldAt(PKGHCapsule.ASSIGNED_TO_USER_ID));
			setDPDefaultForToken("ASSIGNED_TO_GROUP_ID",headerCap.getFieldAt(PKGHCapsule.ASSIGNED_TO_GROUP_ID));
			setDPDefaultForToken("PRIORITY_SEQ",headerCap.getFieldAt(PKGHCapsule.PRIORITY_SEQ));
			setDPDefaultForToken("STATUS_CODE",headerCap.getFieldAt(PKGHCapsule.STATUS_CODE));
			setDPDefaultForToken("PROJECT_CODE",headerCap.getFieldAt(PKGHCapsule.PROJECT_CODE));
			setDPDefaultForToken("WORKFLOW_ID",headerCap.getFieldAt(PKGHCapsule.WORKFLOW_ID));
			setDPDefaultForToken("CREATED_BY",new CodeString(SessionManager.getUserName(),SessionManager.getUserName()));
			// The creation date goes in with an empty meaning and a Timestamp code, so it takes
			// the date branch of setDPDefaultForToken.
			setDPDefaultForToken("CREATION_DATE",new CodeString("",(java.sql.Timestamp)headerCap.getFieldAt(PKGHCapsule.CREATION_DATE)));
			// The workflow source ID fills both meaning and code, so the step can be traced to its
			// parent.
			setDPDefaultForToken("PARENT_STEP_TRANSACTION_ID", new CodeString(boss.getWorkflowSource().getWorkflowSourceID().toString(), boss.getWorkflowSource().getWorkflowSourceID().toString()));
		}
			catch (AppException ae) {
			// Failures are shown to the user rather than thrown, so the panel still builds with
			// whatever defaults were set before the failure.
			CLOptionPane.showMessageDialog(this,ae);
		}
		catch (com.solbevex.rmi.RemoteException re) {
			CLOptionPane.showMessageDialog(this,re);
		}
		catch (Exception e) {
			CLOptionPane.showMessageDialog(this,e);		
		}
	}
	
	
	// builds up to 25 parameters from pairs of values in the DP data
	public CodeString[] getParameters () throws InvalidDataException {
		// Always 25 slots; callers get the same length however many values the form holds.
		CodeString[] parameters = new CodeString[25];
		
		// Validation runs first, so invalid input throws InvalidDataException before any parameter
		// is built.
		paramDP.validateData();
		
		Object[] p = paramDP.getDPData();
		
		// the pairs start at offset 1 of the incoming data
		for (int i=0; i<25; i++) {
			// check to make sure there are more parameters to add. 
			if ( ((i*2)+2) < p.length) {
				// Slot i takes its meaning from p[2i+2] and its code from p[2i+1]; e.g. i=0 uses
				// p[2] and p[1], i=1 uses p[4] and p[3]. p[0] is never used.
				parameters[i] = new CodeString((String)p[(i*2)+2],p[(i*2)+1]);
			} else {
				// put a null so that 25 parameters are passed back in all cases. 
				parameters[i] = null;
			}
		}	
		return parameters;
	}
	
  public String[] getDPTokens() {
    return paramDP.getDPTokens();
  }
  
  public Object[] getDPData() {
  	return paramDP.getDPData();
  }
  
  /**
   * Constructor
   */
  
  public WFStatusActionParam( Integer contextValue, WFStatusPanelBoss boss )
  {
    super();
    setBevelStyle(2);
    setTitle(ResourceUtil.getValue("KWFL_Resources","PARAMETERS_TITLE.TXT"));
    setComponentID("CrAeParameterlabel");
    setLayout(new BorderLayout(0, 0));
    
    setBounds(0,0,20,40);
    add("Center",paramDP);

    this.boss = boss;
    
    paramContextPacket = new com.solbevex.core.packet.DPContextPacket();
    paramContextPacket.setTableName("KWFL_WORKFLOW_COMMANDS");
    paramContextPacket.setParameterSetType("HEADER");
    paramContextPacket.setContextColumn("WORKFLOW_COMMAND_ID");
    paramContextPacket.setContextValue(contextValue.toString());
    
  	 // The form is initialised before the defaults are set, since setDPDefaults fills tokens this
  	 // init creates.
  	 paramDP.init(SessionManager.wfPlugin,paramContextPacket);
  	 
  	 // set the default values for each token. 
  	 setDPDefaults();
   } 
}
