/*
 * Lets the user pick a request type and a relationship, then opens the request-creation page in a
 * new browser window and arranges for the created request to come back as a new reference on the
 * parent reference panel. A caller builds the dialog, then calls setReferencePanel and
 * setRelationshipComponents before setupGui, because setupGui reads both. On OK, the URL carries
 * encoded header and detail field values taken from the parent panel's token map. A
 * CreateRequestReferenceSURLHandler is registered under a response id passed as REFCID, and its
 * createReference later builds reference capsules for the new request id. Lock requests from the
 * request-type field go through lockingSupport, and Cancel releases the lock through
 * unlockingSupport.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.packet.ReferenceInfoPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ReferenceSmartURLSupporter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;
import com.solbevex.rmi.RemoteException;
import com.solbevex.wf.bean.Workflow;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;

public class CLReferenceNewRequestDialog extends CLDialogPane implements ActionListener, CLAutoLockingListener
{
  /**
   * Loaded once from the resource bundle when the class loads; used both as the label text and as
   * the name passed to the required-field check.
   */
  public static final String REQUEST_TYPE_PROMPT = ResourceUtil.getValue("KNTA_Resources","REQUEST_TYPE_PROMPT.TXT");
  public static final String CREATE_BUTTON_LABEL = ResourceUtil.getValue("KNTA_Resources","CREATE_ACTION_LABEL.TXT");

  protected CommonReferencesPanel referencePanel;
  protected RelationshipComponents relComponents;
  protected CLLayout mainLayout;
  /**
   * Gets its listener in setReferencePanel; cancelButtonActionPerformed fires the lock release
   * through it.
   */
  protected CLUnlockingSupport unlockingSupport = new CLUnlockingSupport();
  protected CLAutoCompTextField requestTypeATF;
  protected CLLabel requestTypeLabel;
  /**
   * Auto-locking is switched on in the constructor, and the constructor's listener is registered
   * here so requestLock calls reach it.
   */
  protected CLAutoLockingSupport lockingSupport = new CLAutoLockingSupport();
  protected CLAutoLockingListener lockListener;
  
  public CLReferenceNewRequestDialog(String title,CLAutoLockingListener lockingListener )
  {
    super();
    // Locking must be enabled and the listener added before setupGui registers this dialog with
    // the request-type field, or early edits would have nowhere to send lock requests.
    lockingSupport.setAutoLockingEnabled(true);
    lockingSupport.addAutoLockingListener(lockingListener);
    lockListener = lockingListener;
    this.title = title;
  }

  //<>CLAutoLockingListener
  public void requestLock(Object source)throws LockException     
  {
    // Called by requestTypeATF in the non-package case, which registers this dialog as its
    // listener; a LockException from the listener propagates back to the field.
    lockingSupport.fireLockRequest(source);
  }
  //<>

  //Sets up the connection between this dialog pane and the reference panel which it serves
  //The CLUnlockingListener is an extra level of indirection between this detail view for defining the relationship and the parent reference panel
  public void setReferencePanel(CommonReferencesPanel panel, CLUnlockingListener unlockingListener)
  {
    // The listener is set before the state is reset so that the later cancel release reaches the
    // panel that owns this use of the dialog.
    unlockingSupport.setUnlockingListener(unlockingListener);
    unlockingSupport.setDataApplied(false);
    unlockingSupport.initInitiallyLocked();

    referencePanel = panel;
  }
  
  public void setRelationshipComponents(RelationshipComponents components)
  {
    this.relComponents = components;
  }
  
  public RelationshipComponents getRelationshipComponents()
  {
    return this.relComponents;
  }
  
  public int getSourceEntityId()
  {
    // Delegates to relComponents, so setRelationshipComponents must have been called first or this
    // throws NullPointerException.
    return relComponents.getSourceEntityId();
  }

  public int getTargetEntityId()
  {
    return relComponents.getTargetEntityId();
  }

  //overridden from CLDialogPane
  public void setupGui()
  {
    // Buttons are wired before the layout is built; setupButtons only touches the inherited
    // buttons.
    setupButtons();
    setLayout(new BorderLayout(0,0));
    CLPanel mainPanel = new CLPanel();
    add("Center", mainPanel);
    mainLayout = new CLLayout(mainPanel);
    // Row 1 holds the request-type prompt and field, and row 2 holds the relationship detail
    // panel.
    int guiRowCount = 1;
    
    //Request Type
    requestTypeLabel = SessionManager.getComponentFactory().getLabel();    
    requestTypeLabel.setText(REQUEST_TYPE_PROMPT);
    requestTypeLabel.setRequired(true);
    requestTypeATF = SessionManager.getComponentFactory().getAutoCompTextField();
    // For a package source, the source frame is cast to PKGDetailInternalFrame, so the reference
    // panel must belong to such a frame.
    if(getSourceEntityId() == 1) //source is a package
    {
        requestTypeATF.setComponentID("PkgRefAllowedRequestTypes");
        requestTypeATF.setCompName(requestTypeATF.getComponentID());
        requestTypeATF.setRequired(true,REQUEST_TYPE_PROMPT);
        requestTypeATF.setPlugin(SessionManager.sysPlugin);
        ValidationManager.loadSQL(requestTypeATF);
        CLAutoCompTextField parentWfATF =((PKGDetailInternalFrame)referencePanel.getSourceFrame()).getPKGHeaderPanel().getWorkflowAutoCompTF();
        Object parentWorkflow = parentWfATF.getData();
        // Supplies the PARENT_WORKFLOW_ID token to the field's loaded SQL, so the allowed request
        // types depend on the parent package's workflow.
        TokenValueProviderSupport tvps = new TokenValueProviderSupport(1);
        requestTypeATF.addTokenValueProvider(tvps);
        // When the parent workflow field is empty or null, the token is set to "-1" instead of a
        // real id.
        if (parentWorkflow != null && !("".equals(parentWorkflow.toString()))){
            String parentWorkflowID = ((CodeString)parentWorkflow).getCodeAsString();
            tvps.addTokenSource("PARENT_WORKFLOW_ID",new SimpleFetcher(parentWorkflowID),parentWfATF.getLabelName());
            try
            {
              // Looks up the default child request type for the parent workflow and prefills the
              // field with its meaning. An AppException is ignored, so the dialog still opens with
              // an empty field.
              CodeString rtCS = Workflow.getSpawnedChildDefaultRTOrPkgWf(20,new Integer(parentWorkflowID),
                null,SessionManager.serverCon);
              if (rtCS != null)
              {
                requestTypeATF.setText(rtCS.getMeaning());
              }
            }catch(AppException ex){

            }
        }
        else {
            tvps.addTokenSource("PARENT_WORKFLOW_ID",new SimpleFetcher("-1"),parentWfATF.getLabelName());
        }
    }
    else {
        // For other sources, the field uses a different component id and sends lock requests
        // through this dialog's requestLock.
        requestTypeATF.setComponentID("IsHpIssuetype");
        requestTypeATF.setCompName(requestTypeATF.getComponentID());
        requestTypeATF.setRequired(true,REQUEST_TYPE_PROMPT);
        requestTypeATF.setPlugin(SessionManager.sysPlugin);
        requestTypeATF.setAutoLockingEnabled(true);
        requestTypeATF.addAutoLockingListener(this);
    }
    mainLayout.add(requestTypeLabel, 1, guiRowCount, 1, 1, 0.0, 0.0, 1, 13, new Insets(8, 8, 0, 0));
    mainLayout.add(requestTypeATF, 2, guiRowCount, 1, 1, 20.0, 0.0, 2, 17);
    mainLayout.add(new CLLabel("  "), 3, guiRowCount, 1, 1, 100.0, 0.0, 2, 17, new Insets(8, 0, 0, 8));
    
    guiRowCount++;
    CLPanel relDetailPanel = new CLPanel();
    CLLayout relDelLayout = new CLLayout(relDetailPanel);
    relDetailPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    int detailRowCount = 1;
    // The relationship label takes detail row 1, and each relationship radio button gets its own
    // row below it, because detailRowCount increments after every use. Elements must be
    // CLRadioButton or the cast fails.
    relDelLayout.add(relComponents.getLabelComponent(), 1, detailRowCount++, 1, 1, 0.0, 0.0, 1, 13);
    for (Enumeration elements = relComponents.getRelationshipComponent().getElements(); elements.hasMoreElements(); )
    {
      relDelLayout.add((CLRadioButton) elements.nextElement(), 1, detailRowCount++, 1, 1, 100.0, 0.0, 2, 17);
    }

    mainLayout.add(relDetailPanel, 1, guiRowCount, 3, 1, 100.0, 100.0, 1, 17, new Insets(8, 8, 8, 8));
    
  }
  
  //overridden from CLDialogPane
  public void showDialogPane()
  {
    // Uses the shared size constants of CLReferencesDialog so both reference dialogs open at the
    // same size.
    showDialogPane(title, CLReferencesDialog.DIALOG_WIDTH, CLReferencesDialog.DIALOG_HEIGHT);
  }  
     
  protected void setupButtons()
  {
    // OK and Cancel both route to actionPerformed; Save is hidden and OK is relabelled with the
    // create text.
    getOkButton().addActionListener(this);
    getCancelButton().addActionListener(this);
    getSaveButton().setVisible(false);
    getOkButton().setText(CREATE_BUTTON_LABEL);
  } 

  public CodeString getSelectedRelationship()
  {
    return relComponents.getSelectedRelationship();
  }
  
  //<>ActionListener
  public void actionPerformed(ActionEvent event)
  {
    Object object = event.getSource();
    // Dispatches by identity of the event source; events from any other source are ignored.
    if (object == getOkButton())
    {
      okButtonActionPerformed();
    }
    else if (object == getCancelButton())
    {
      cancelButtonActionPerformed();
    }
  }
  //<>
     
  public void okButtonActionPerformed()
  {
    try
    {
      // The busy flag is cleared in the finally block on every exit path, including validation
      // failure.
      SessionManager.setBusy(this, true);
      // Throws InvalidDataException on bad input. It is caught below without a message because
      // validateComponents already moved focus, and the dialog stays open.
      validateComponents();
      String behaviorCode = relComponents.getSelectedBehaviorCode();
      CodeString refRelationshipID = null;
      String relationshipName = null;
      // With no selected relationship, both the relationship id and name stay null in the packet.
      CodeString relationship = relComponents.getSelectedRelationship();
      if (relationship != null)
      {
        refRelationshipID = relationship;
        relationshipName = relationship.getMeaning();
      }
      Integer sourceEntityId = new Integer(getSourceEntityId());
      Integer targetEntityId = new Integer(getTargetEntityId());
      // The target id is left null here; the handler sets it once the created request's id is
      // known.
      ReferenceInfoPacket infoPacket = new ReferenceInfoPacket(null, sourceEntityId, targetEntityId, null, refRelationshipID, null, null, SessionManager.getUserID(), behaviorCode);
      ReferenceSmartURLSupporter sus = ((SessionManager.getScreenManager()).getReferenceSmartURLSupporter());
      // Registers the handler and returns the id that the URL passes as REFCID.
      Integer refCID = sus.createSURLResponseID(new CreateRequestReferenceSURLHandler(referencePanel, infoPacket));
      Map parentTokenValues = referencePanel.getTokenValueHash();
      
      //Deal with Header tokens
      Map headerTokens = CLReferencesUtils.WB_REF_NEW_REQUEST_HEADER_TOKENS;
      // Initial capacity assumes about 20 characters per header token.
      StringBuffer tokenValueBuffer = new StringBuffer(headerTokens.size() * 20);
      mapHeaderTokens(parentTokenValues,headerTokens,tokenValueBuffer);
      //End header tokens
      
      //Deal with detail tokens 
      try
      {
        List paramList = new ArrayList();
        // The cast assumes validation already ensured the required request type holds a
        // CodeString.
        Integer requestTypeId = ((CodeString)requestTypeATF.getData()).getCodeAsInteger();
        // The class object is loaded on first use and cached in the static field for later clicks.
        RequestType reqType = (RequestType)Home.load((requestTypeClass == null) ? requestTypeClass = loadClass("com.solbevex.crt.bean.RequestType") : requestTypeClass,requestTypeId,SessionManager.serverCon);
        BizBeanCollection detailFields = reqType.getRequestTypeFields();
        mapTokens(parentTokenValues, detailFields, paramList);

        //User Defined fields
        BizBeanCollection udFields = null;
        ParameterSetContext udCtx = (ParameterSetContext) Home.load((parameterSetContextClass != null) ? parameterSetContextClass :
          (parameterSetContextClass = loadClass("com.solbevex.core.field.bean.ParameterSetContext")),
          DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID, SessionManager.serverCon);
        // If the user-data context loads as null, an empty collection is used, so mapTokens adds
        // nothing for it.
        udFields = (udCtx == null) ? (udFields = new BizBeanCollection(1)): udCtx.getFields();
        mapTokens(parentTokenValues, udFields, paramList);
        
        // Sorts the detail pairs by string length, shortest first; for example, a 6-character pair
        // precedes a 12-character one. Collections.sort is stable, so pairs of equal length keep
        // their field order.
        Collections.sort(paramList, new Comparator()
          {  
            public int compare(Object first, Object second)    
            {        
              return (((String)first).length() - ((String)second).length());      
            }  
          }
        );
        for (int i = 0;i < paramList.size();i++)
        {
          tokenValueBuffer.append(paramList.get(i));
        }
      }
      catch (AppException ae)
      {
        //Do nothing
      }
      //End detail tokens
      
      
      String requestTypeEncodedCS = URLEncoder.encode(((CodeString)requestTypeATF.getData()).encode());
      // Produces /crt/RequestCreate.jsp?REQUEST_TYPE_CREATE=<encoded type>&REFCID=<id>, followed
      // by the header pairs (each starting with "&") and then the sorted detail pairs.
      String builtURL = SessionManager.getAbsoluteURLForPage(
                                 new StringBuffer().
                                   append("/crt/RequestCreate.jsp?REQUEST_TYPE_CREATE=").
                                   append(requestTypeEncodedCS).append("&").
                                   append("REFCID").append("=").
                                   append(refCID).
                                   append(tokenValueBuffer.toString()).
                                   toString()
                                   );
      
      // Opens in a new window; the dialog is hidden only after the URL has been shown.
      SessionManager.showURL(builtURL, "_blank");

      hideDialogPane();
    }
    catch (InvalidDataException ide)
    {
    }
    catch(AppException ae)
    {
      // Any other AppException is shown to the user, and the dialog stays open.
      CLOptionPane.showMessageDialog(this, ae);
    }
    finally
    {
      SessionManager.setBusy(this, false);
    }
  
  }
  
  /**
   * For each header entry, the value is the token. The parent field is found under "REQ" plus that
   * token, and if it has data, "&REF_HD_TM<token>=<encoded value>" is appended. CodeString data is
   * sent in its encode() form and other data as toString(); a missing field or null data adds
   * nothing. Pairs follow the map's key iteration order.
   */
  private void mapHeaderTokens(Map parentTokenValues,Map headerTokens,StringBuffer tokenValueBuffer)
  {
    for (Iterator i=headerTokens.keySet().iterator();i.hasNext();)
    {
      String key = (String)i.next();
      Object token = headerTokens.get(key);
      CLCommonGuiMethods curField = (CLCommonGuiMethods)parentTokenValues.get("REQ" + token);
      if (curField != null)
      {
        Object curData = curField.getData();
        if (curData instanceof CodeString)
        {
          tokenValueBuffer.append("&");
          tokenValueBuffer.append("REF_HD_TM");
          tokenValueBuffer.append(token);
          tokenValueBuffer.append("=");
          tokenValueBuffer.append(URLEncoder.encode(((CodeString)curData).encode()));
        }
        else if (curData != null)
        {
          tokenValueBuffer.append("&");
          tokenValueBuffer.append("REF_HD_TM");
          tokenValueBuffer.append(token);
          tokenValueBuffer.append("=");
          tokenValueBuffer.append(URLEncoder.encode(curData.toString()));        
        }        
      }
    }
  }
  
  /**
   * Skips disabled, display-only and component-type 11 fields. For a field with token T, the
   * parent value is looked up as "UD.T" first, then as "P.T". Only non-null data adds a pair to
   * paramList.
   */
  private void mapTokens(Map parentTokenValues, BizBeanCollection fields, List paramList)
  {
    for (int i = 0; i < fields.size(); i++)
    {
      Field curField = (Field) fields.get(i);
      if (curField.isEnabled() && !curField.isDisplayOnly() && /* component type 11 is skipped */
        (11 != curField.getComponentType().getCodeAsInteger().intValue()))          
      {
        String fieldToken = curField.getParameterToken();
        CLCommonGuiMethods parentField = (CLCommonGuiMethods) parentTokenValues.get(new StringBuffer("UD.").append(fieldToken).toString());
        if (parentField == null) //Try alt. form of param. context
        {
          parentField = (CLCommonGuiMethods)(parentTokenValues.get("P." + fieldToken));
        }
        if (parentField != null)
        {
          Object parentFieldData = parentField.getData();
          if (parentFieldData != null)
          {
            paramList.add(CLReferencesUtils.createMappedFieldTokenForURL(fieldToken, parentFieldData));
          }
        }
      }
    }
  }
  
  public void cancelButtonActionPerformed()
  {
    // Releases the lock with this dialog as the source, then resets the panel's new-target dialog
    // before hiding.
    unlockingSupport.fireLockRelease(this);
    referencePanel.resetNewTargetReferenceDialog();
    hideDialogPane();
  }
         
  public void validateComponents()
    throws InvalidDataException
  {
    // The request type is checked before the relationship. On either failure, focus goes to the
    // component relComponents names, and the exception is rethrown so the OK handler stops before
    // building the URL.
    try
    {
      requestTypeATF.validateData();
      relComponents.validateData();
    }
    catch (InvalidDataException e)
    {
      FocusUtils.requestFocus(relComponents.getComponentToFocus());
      throw e;
    }
  }

  /**
   * One handler is created per OK press and holds that press's panel and packet. createReference
   * runs later with the id of the created request.
   */
  private class CreateRequestReferenceSURLHandler implements ReferenceSmartURLSupporter.ReferenceSURLHandler
  {
    private CommonReferencesPanel referencePanel;
    private ReferenceInfoPacket refInfoPacket;
    
    public CreateRequestReferenceSURLHandler(CommonReferencesPanel panel, ReferenceInfoPacket infoPacket)
    {
      referencePanel = panel;
      refInfoPacket = infoPacket;
    }
    
    public Object getSource()
    {
      return referencePanel;
    }
    
    public void createReference(Integer targetID)
    {
      // The new request id serves both as the target id and, in string form, as the reference
      // name.
      refInfoPacket.setTargetID(targetID);
      refInfoPacket.setReferenceName(targetID.toString());
      try
      {
        List referenceInfos = new Vector();
        referenceInfos.add(refInfoPacket);
        List newCapsules = null;
        // The panel's boss turns the packet into a message packet holding the valid capsules and
        // any save messages.
        ReferenceMessagePacket rmPacket = referencePanel.getBoss().getNewReferenceCapsule(referenceInfos);
        StringBuffer generalMessage = CLReferencesUtils.getReferenceSaveMessage(rmPacket);
        newCapsules = rmPacket.getValidRefs();
   
        //Error display
        if (!generalMessage.toString().trim().equals(""))
        {
          CLOptionPane.showMessageDialog(referencePanel, generalMessage.toString());
        }
        // Reads the outer dialog's target entity id when the callback runs, so relComponents must
        // still be set at that time.
        String targetName = CLReferencesUtils.decodeReferencedEntityName(getTargetEntityId());
        //Consolidation
        for (int i = 0; i < newCapsules.size(); i++)
        {
          CLReferenceCapsule curCapsule = (CLReferenceCapsule) newCapsules.get(i);
          // Each capsule gets the target entity name, the request parameter-set context id and a
          // temporary reference id from the panel before it is added.
          curCapsule.setFieldAt(CLReferenceCapsule.TARGET_ENTITY_NAME, targetName); //NEEDED!
          curCapsule.setFieldAt(CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID,DBConstants.PARAMETER_SET_CONTEXT_ID_FOR_REQUEST); //NEEDED!
          curCapsule.setFieldAt(CLReferenceCapsule.REFERENCE_ID, new Integer(referencePanel.getTempID()));
          referencePanel.addCapsule(curCapsule);
        }
        // The lock is requested after the capsules are added. A LockException is ignored, so the
        // capsules stay in the panel and the table is not refreshed in that case.
        referencePanel.fireLockRequest(referencePanel);
        referencePanel.updateTableModel();
      }
      catch(RemoteException e)
      {
        CLOptionPane.showMessageDialog(referencePanel, e);
      }
      catch(AppException e)
      {
        CLOptionPane.showMessageDialog(referencePanel, e);
      }
      catch(LockException e)
      {
      }
    }

  }

  /**
   * Filled on first use by loadClass, which turns ClassNotFoundException into NoClassDefFoundError
   * so callers need no checked-exception handling.
   */
  static Class requestTypeClass;
  static Class parameterSetContextClass;
  static Class loadClass(String className)
        {
          try
          {
            return Class.forName(className);
          }
          catch (ClassNotFoundException e)
          {
            throw new NoClassDefFoundError(e.getMessage());
          }
        }
}
