package com.solbevex.core.gui;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAttachmentBox;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLAutoLockingSupport;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.ReferenceInfoPacket;
import com.solbevex.core.packet.ReferenceMessagePacket;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * Dialog for adding references from a source entity to entities of one target type. It edits the
 * parent's capsule list, and it passes lock requests and releases on to the listeners given in
 * setReferenceParent. Target types 55 and 56 take a single capsule built from the dynamic fields.
 * All other types take a multi-valued list of target ids.
 */
public class CLReferencesDialog
    extends CLDialogPane 
    implements ActionListener, 
               CLAutoLockingListener, 
               CLUnlockingListener
  {

  public static final int DIALOG_WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "REFERENCE_DIALOG_WIDTH.NUM");
  public static final int DIALOG_HEIGHT = ResourceUtil.getValueAsInt("KNTA_Resources", "REFERENCE_DIALOG_HEIGHT.NUM");
  public static final int ATTACH_URL_DIALOG_WIDTH =
    ResourceUtil.getValueAsInt("KNTA_Resources", "REFERENCE_ATTACH_URL_WIDTH.NUM");
  public static final int ATTACH_URL_DIALOG_HEIGHT =
    ResourceUtil.getValueAsInt("KNTA_Resources", "REFERENCE_ATTACH_URL_HEIGHT.NUM");

  protected static final int EDIT_CLEAN = 0;
  protected static final int EDIT_DIRTY = 1;

  protected StateManager stateManager;
  protected CLButton saveButton;

  public static final String ACTION_SEARCH = "SEARCH";

  protected ReferenceAdditionParent referenceParent;
  protected RelationshipComponents relComponents;
  protected int guiRowCount = 1;
  protected CLLayout mainLayout;
  protected boolean isRelComponentsFirst = false;
  protected DynamicPanel dynamicComponents = null;
  protected CLButton searchButton;
  protected CLUnlockingSupport unlockingSupport;
  protected CLAutoLockingSupport lockingSupport = new CLAutoLockingSupport();
  protected CLAutoLockingListener lockListener;
  protected CLUnlockingListener unlockListener;
  protected CLAttachmentBox attachmentBox;
  protected StringBuffer generalMessages;

  /**
   * Constructor for the CLReferencesDialog object
   * 
   */
  public CLReferencesDialog()
    {

    unlockingSupport = new CLUnlockingSupport();
    attachmentBox = null;
    }/* constructor */

  /**
  * Sets the referenceParent attribute of the CLReferencesDialog class
  * 
  * @param panel The new referenceParent value
  * @param l The auto locking listener
  * @param unll The unlocking listener
  */
  public void setReferenceParent(
    ReferenceAdditionParent panel,
    CLAutoLockingListener l,
    CLUnlockingListener unll)
    {

    unlockingSupport.setUnlockingListener(unll);
    unlockingSupport.setDataApplied(false);
    unlockingSupport.initInitiallyLocked();
    unlockListener = unll;
    lockingSupport.setAutoLockingEnabled(true);
    lockingSupport.addAutoLockingListener(l);
    lockListener = l;
    referenceParent = panel;
    }/* end setReferenceParent */

  /**
  * Sets the relationshipComponents attribute of the CLReferencesDialog class
  * 
  * @param components The new relationshipComponents value
  */
  public void setRelationshipComponents(RelationshipComponents components)
    {

    relComponents = components;
    }/* setRelationshipComponents */

  /**
  * Gets the relationshipComponents attribute of the CLReferencesDialog class
  * 
  * @return The relationshipComponents value
  */
  public RelationshipComponents getRelationshipComponents()
    {

    return relComponents;
    }/* getRelationshipComponents */

  /**
  * Gets the sourceEntityId attribute of the CLReferencesDialog class
  * 
  * @return The sourceEntityId value
  */
  public int getSourceEntityId()
    {

    return relComponents.getSourceEntityId();
    }/* getSourceEntityId */

  /**
  * Gets the targetEntityId attribute of the CLReferencesDialog class
  * 
  * @return The targetEntityId value
  */
  public int getTargetEntityId()
    {

    return relComponents.getTargetEntityId();
    }/* getTargetEntityId */

  /**
  * Builds the buttons, state manager and the dialog layout.
  * 
  */
  public void setupGui()
    {

    // Buttons and the state manager are created before the layout. The state manager's child is
    // the save button, which setupButtons has already configured.
    setupButtons();
    setupStateManager();
    BorderLayout bl = new BorderLayout(0, 0);
    setLayout(bl);
    CLPanel mainPanel = new CLPanel();
    add("Center", mainPanel);
    mainLayout = new CLLayout(mainPanel);
    // isRelComponentsFirst only changes whether the dynamic fields go above or below the
    // relationship panel.
    if (!isRelComponentsFirst)
      {
      setupReferenceDetailComponents();
      } /* end if */

    // Target types 55 and 56 have no relationship selection
    if (getTargetEntityId() != 55
      && getTargetEntityId() != 56)
      {
      mainLayout.add(
        relComponents.getLabelComponent(),
        1,
        guiRowCount,
        2,
        1,
        100.0,
        0.0,
        1,
        17,
        new Insets(0, 8, 0, 0));
      mainLayout.add(
        new CLLabel("  "),
        3,
        guiRowCount,
        1,
        1,
        100.0,
        0.0,
        2,
        17,
        new Insets(8, 0, 0, 8));
      // The label takes one row and the bevelled radio panel takes the next row, with weighty 100
      // so it fills any leftover height.
      guiRowCount++;
      CLPanel relDetailPanel = new CLPanel();
      CLLayout relDelLayout = new CLLayout(relDetailPanel);
      relDetailPanel.setBorder(BorderFactory.createLoweredBevelBorder());
      Enumeration elements = relComponents.getRelationshipComponent().getElements();
      int detailRowCount = 1;
      while (elements.hasMoreElements())
        relDelLayout.add((CLRadioButton) elements.nextElement(),
          1,
          detailRowCount++,
          1,
          1,
          100.0,
          0.0,
          2,
          17);
      mainLayout.add(
        relDetailPanel,
        1,
        guiRowCount,
        3,
        1,
        100.0,
        100.0,
        1,
        17,
        new Insets(8, 8, 8, 8));
      } /* end if */
    if (isRelComponentsFirst)
      {
      setupReferenceDetailComponents();
      } /* end if */
    }/* setupGui */

  /**
  * Wires the dialog buttons and adds the search button where it applies.
  * 
  */
  protected void setupButtons()
    {

    getOkButton().addActionListener(this);
    getCancelButton().addActionListener(this);
    // Only types 55 and 56 show the Save button, relabelled as Add. It keeps the dialog open for
    // more entries.
    if (56 == getTargetEntityId() ||
      55 == getTargetEntityId())
      {
      saveButton = getSaveButton();
      saveButton.addActionListener(this);
      saveButton.setText(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
      }
    else
      {
      getSaveButton().setVisible(false);
      } /* end else */
    searchButton =
      new CLButton(ResourceUtil.getValue("KNTA_Resources", "SEARCH_BUTTON_CAPTION.TXT"));
    searchButton.addActionListener(this);
    searchButton.setActionCommand(ACTION_SEARCH);
    // Search is offered only for target types 20 and 1.
    if ((20 == getTargetEntityId() ||
      1 == getTargetEntityId()))
      {
      addCustomButton(searchButton);
      } /* end if */
    }/* setupButtons */

  /**
  * Creates the state manager that tracks clean and dirty edits.
  * 
  */
  protected void setupStateManager()
    {

    DefaultState d = new DefaultState(new String[] { "Edit Clean", "Edit Dirty" });
    stateManager = new StateManager(d);
    try
      {
      // The save button is listed as a child in both states, 0 (clean) and 1 (dirty).
      stateManager.addStateChild(
        getSaveButton(),
        new int[] { 0, 1 });
      }
    catch (StateException c)
      {
      CLOptionPane.showMessageDialog(this, c);
      } /* end catch */
    // The dialog always starts clean. requestLock moves it to dirty on the first edit.
    setState(EDIT_CLEAN);
    }/* setupStateManager */

  /**
  * Sets the state attribute of the CLReferencesDialog class
  * 
  * @param state The new state value
  */
  private void setState(int state)
    {

    stateManager.setState(state);
    }/* setState */

  /**
  * Gets the state attribute of the CLReferencesDialog class
  * 
  * @return The state value
  */
  public int getState()
    {

    return stateManager.getState();
    }/* getState */

  /**
  * Adds the dynamic reference fields for the current target type.
  * 
  */
  protected void setupReferenceDetailComponents()
    {

    DPContextPacket context = new DPContextPacket();
    context.setTableName("KNTA_REFERENCES");
    context.setContextColumn("TARGET_TYPE_CODE");
    context.setParameterSetType("PARAMETER");
    context.setContextValue(Integer.toString(getTargetEntityId()));
    dynamicComponents = new DynamicPanel();
    dynamicComponents.init(
      SessionManager.sysPlugin,
      context);
    int[] visibleIndices = dynamicComponents.getVisibleComponentIndices();
    for (int i = 0; i < visibleIndices.length; i++)
      {
      DPComponent curComponent =
        dynamicComponents.getComponentForParamColumnNumber(visibleIndices[i]);
      // Auto-complete fields accept several targets, except for the single-capsule types 55 and
      // 56.
      if ((curComponent instanceof CLAutoCompTextField)
        && getTargetEntityId() != 55
        && getTargetEntityId() != 56)
        {
        ((CLAutoCompTextField) curComponent).setMulti(true);
        } // keep hold of the attachment component
      else
        {
        if (curComponent instanceof CLAttachmentBox)
          {
          // Only type 55 keeps the attachment box, so it can be cleared after an Add.
          if (getTargetEntityId() == 55)
            {
            attachmentBox = (CLAttachmentBox)curComponent;
            }
          } /* end if */
        } /* end else */
      // Every field change is routed to requestLock. This takes the lock and marks the dialog
      // dirty.
      curComponent.setDPAutoLockingEnabled(true);
      curComponent.addDPAutoLockingListener(this);
      mainLayout.add(
        curComponent.getLabel(),
        1,
        guiRowCount,
        1,
        1,
        0.0,
        0.0,
        1,
        17,
        new Insets(4, 8, 0, 0));
      mainLayout.add((Component) curComponent,
        2,
        guiRowCount,
        1,
        1,
        100.0,
        0.0,
        2,
        17);
      // Each field advances the row by two, so one row is left empty between fields.
      guiRowCount += 2;
      } /* end for */
    }/* setupReferenceDetailComponents */

  /**
  * Gets the selectedRelationship attribute of the CLReferencesDialog class
  * 
  * @return The selectedRelationship value
  */
  public CodeString getSelectedRelationship()
    {

    return relComponents.getSelectedRelationship();
    }/* getSelectedRelationship */

  /**
  * Dispatches button clicks.
  * 
  * @param event 
  */
  public void actionPerformed(ActionEvent event)
    {

    Object object = event.getSource();
    if (object == getOkButton())
      {
      okButtonActionPerformed();
      } /* end if */
    else if (object == getCancelButton())
      {
      cancelButtonActionPerformed();
      } /* end else if */
    else if (object == searchButton)
      {
      searchButtonActionPerformed();
      } /* end else if */
    else if (object == getSaveButton())
      {
      addButtonActionPerformed();
      } /* end if */
    } /* actionPerformed */

  public void searchButtonActionPerformed()
    {

    referenceParent.switchToAdvancedSearchDialog(this);
    } /* searchButtonActionPerformed */

  /**
  * Validates and adds the entered references.
  * 
  * @param keepDialogVisible true to keep the dialog open for further entries
  */
  public void okButtonActionPerformed(boolean keepDialogVisible)
    {

    // The return value is ignored.
    getSelectedRelationship();
    Vector targetRefs = new Vector();
    // Types 55 and 56 have no target-id list, so targetRefs stays empty for them. addCapsules
    // builds their single capsule without using it.
    if (getTargetEntityId() != 56
      && getTargetEntityId() != 55)
      {
      try
        {
        dynamicComponents.validateData();
        } /* end try */ catch (InvalidDataException e)
        {
        setStatusbarLabel(
          ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()
            + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());

        // Validation failed and focus is left to the caller. No reference is added, and the dialog
        // stays open.
        return;
      } /* end catch */
      Object[] dpData = dynamicComponents.getDPData();
      // dpData[1] holds the multi-valued target ids. MultiUtils.parse splits them into one id per
      // entry.
      String[] targetIds = MultiUtils.parse(dpData[1].toString());
      for (int i = 0; i < targetIds.length; i++)
        {
        targetRefs.add(targetIds[i]);
        } /* end for */
      } /* end if */
    // The validation of the record is done in validateReferences method. If user wants to add more records he presses add. 
    // Any validation failure is reported in the status bar.
    try
      {
      validateReferences(targetRefs, keepDialogVisible);
      } /* end try */ catch (InvalidDataException ide)
      {
      setStatusbarLabel(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()
          + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());
    } /* end catch */
    } /* okButtonActionPerformed */

  public void okButtonActionPerformed()
    {
    okButtonActionPerformed(false);
    } /* okButtonActionPerformed */

  public void addButtonActionPerformed()
    {

    okButtonActionPerformed(true);
    } /*addButtonActionPerformed*/

  /**
   * Validates the entered references and adds the accepted ones.
   *   @param targetRefs 
   * @param isAddButtonClicked 
   *   @exception InvalidDataException
   * 
   */
  private void validateReferences(List targetRefs, boolean isAddButtonClicked)
    throws InvalidDataException
    {

    // Messages are reset for each attempt. hasDuplicateReferences and the external-project check
    // append to this buffer in that order.
    generalMessages = new StringBuffer("");
    validateComponents();
    List refsToBeRemoved = hasDuplicateReferences();
    if (refsToBeRemoved != null)
      {
      // Duplicates of target type 56 stop the save.
      if (getTargetEntityId() == 56)
        {
        FocusUtils.requestFocus(dynamicComponents);
        setStatusbarLabel(
          ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()
            + ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage());

        return;
        }
      else if (getTargetEntityId() != 55)
      for (int m = 0; m < refsToBeRemoved.size(); m++) 
        {
        targetRefs.remove(refsToBeRemoved.get(m));
        } /* end for */
      } /* end if */
    // For target type 55 nothing is saved unless the attachment is valid.
    if (!(getTargetEntityId() == 55)
      || ((getTargetEntityId() == 55)
      && isValidAttachment()))
      {
      // This can only return a list when the target type is 59 and the source type is 20. For
      // every other pair it returns null.
      refsToBeRemoved = hasTaskFromExternallyControlledProject();
      // Tasks from externally controlled projects cannot be referenced.
      if (refsToBeRemoved != null)
        {
        for (int m = 0; m < refsToBeRemoved.size(); m++) 
          {
          targetRefs.remove(refsToBeRemoved.get(m));
          } /* end for */
        // Ids and names are parsed from the same multi-value fields and matched by position. Slot
        // 1 holds ids and slot 2 holds names, so both must have the same number of entries.
        Object[] dpData = dynamicComponents.getDPData();
        String[] targetIds = MultiUtils.parse(dpData[1].toString());
        String[] targetNames = MultiUtils.parse(dpData[2].toString());
        Vector targetNamesToBeRemoved = new Vector(targetIds.length);
        for (int n = 0; n < targetIds.length; n++)
          {
          if (refsToBeRemoved.contains(targetIds[n]))
            {
            targetNamesToBeRemoved.add(
              CLReferencesUtils.getRefName(new Integer(getTargetEntityId()), targetNames[n]));
            } /* end if */
          } /* end for */
        if (generalMessages.length() > 0)
          {
          generalMessages.append("\n\n");
          } /* end if */
        generalMessages.append(StringUtils.getStringFromVector(targetNamesToBeRemoved, ", "));
        generalMessages.append("\n  ");
        generalMessages.append(
          ResourceUtil
            .getMessage(
              "KCRT_Messages",
              "CAN_NOT_ESTABLISH_REQUEST_UPDATE_TASK_TO_EXTERNAL_PROJECT_TASK")
            .getMessage());
        } /* end if */
      // addCapsules returns false only when building the multi-target packets threw an exception.
      // That error is already shown to the user, so the dialog stays open with its data kept.
      if (addCapsules(targetRefs))
        {
        // generalMessages may now have been replaced with the server's save message, which
        // CLReferencesUtils.getReferenceSaveMessage builds from the previous text.
        if (!generalMessages.toString().trim().equals(""))
          {
          CLOptionPane.showMessageDialog(this, generalMessages.toString());
          } /* end if */
        referenceParent.updateTableModel();
        if (!isAddButtonClicked)
          {
          hideDialogPane();
          }
        else
          {
          // Clear all the page data
          dynamicComponents.clear();
          if (attachmentBox != null)
            {
            attachmentBox.clearData();
            } /* end if */

          //Reset state
          stateManager.setState(EDIT_CLEAN);
          unlockingSupport.setDataApplied(true);
          } /* end else */
        } /* end if */
        // This runs even when addCapsules failed or the attachment check failed. In those cases
        // the Add action still reports success in the status bar.
        if (isAddButtonClicked)
          {
          setStatusbarLabel(
            ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_ADD").getMessage()
              + ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage());

          }/* End If */
      } /* end if */
    } /* validateReferences */

  /**
  * Releases the lock and closes the dialog.
  * 
  */
  public void cancelButtonActionPerformed()
    {

    // The lock is released before the dialog closes, whether or not anything was added.
    unlockingSupport.fireLockRelease(this);
    hideDialogPane();
    }/* cancelButtonActionPerformed */

  /**
   * @return boolean
   */
  protected boolean isValidAttachment()
    {

    // Slot 3 is the attachment id and slot 4 is its file name. A missing value in either shows the
    // same not-found message.
    Object attachment = dynamicComponents.getDPData()[3];
    if ((attachment == null) || "".equals(attachment))
      {
      CLOptionPane.showMessageDialog(
        this,
        ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_FILE_NOT_FOUND"));
      return false;
      }
    else
      {
      Object filename = dynamicComponents.getDPData()[4];
      if ((filename == null) || "".equals(filename))
        {
        CLOptionPane.showMessageDialog(
          this,
          ResourceUtil.getMessage("KNTA_Messages", "ATTACHMENT_FILE_NOT_FOUND"));
        return false;
        } /* end if */
      } /* end else */
    return true;
    }/*isValidAttachment*/

  /**
   * Validates the relationship and dynamic components.
   * 
   * @exception InvalidDataException 
   *  
   */
  public void validateComponents()
    throws InvalidDataException
    {

    try
      {
      relComponents.validateData();
      } /* end try */ catch (InvalidDataException e)
      {
      FocusUtils.requestFocus(relComponents.getComponentToFocus());
      throw e;
      } /* end catch */
    // This can be null only when setupGui has not been called.
    if (dynamicComponents == null)
      {
      return;
      }
    else
      {
      try
        {
        dynamicComponents.validateData();
        } /* end try */ catch (InvalidDataException e)
        {
        FocusUtils.requestFocus(dynamicComponents);
        throw e;
        } /* end catch */
      } /* end else */
    }/* validateComponents */

  /**
   * @return List
   */
  protected List hasTaskFromExternallyControlledProject()
    {

    if ((getTargetEntityId() == 59)
      && (getSourceEntityId() == 20))
      {
      Object[] dpData = dynamicComponents.getDPData();
      String[] targetIds = MultiUtils.parse(dpData[1].toString());
      return CLReferencesUtils.validateReferenceRelationship(
        targetIds,
        getTargetEntityId(),
        getSourceEntityId(),
        relComponents);
    } /* end if */
    return null;
    }/* hasTaskFromExternallyControlledProject */

  /**
   * @param targetRefs 
   * @return boolean
   */
  protected boolean addCapsules(List targetRefs)
    {

    List newCapsules = new Vector(5);
    // The return value is ignored.
    dynamicComponents.getDPTokens();
    Object[] dpData = dynamicComponents.getDPData();
    String behaviorCode = relComponents.getSelectedBehaviorCode();
    CodeString refRelationshipID = null;
    String relationshipName = null;
    CodeString relationship = relComponents.getSelectedRelationship();
    if (relationship != null)
      {
      refRelationshipID = relationship;
      relationshipName = relationship.getMeaning();
      } /* end if */
    Integer sourceEntityId = new Integer(getSourceEntityId());
    Integer targetEntityId = new Integer(getTargetEntityId());
    if (getTargetEntityId() != 56
      && getTargetEntityId() != 55)
      {
      try
        {
        String[] targetIds = MultiUtils.parse(dpData[1].toString());
        String[] targetNames = MultiUtils.parse(dpData[2].toString());
        ReferenceInfoPacket infoPacket = null;
        Vector referenceInfos = new Vector(targetIds.length);
        for (int i = 0; i < targetIds.length; i++)
          {
          if (targetRefs.contains(targetIds[i]))
            {
            // ReferenceID is null here. Field 0 gets a temporary id from the parent further down.
            infoPacket = new ReferenceInfoPacket(null, // ReferenceID                                   
              sourceEntityId, // SourceEntityID
              targetEntityId, // TargetEntityID
              Integer.valueOf(targetIds[i]), // EntityID
              refRelationshipID, // relationship                         
              null, // RejectMessage         
              targetNames[i], // EntityName
              SessionManager.getUserID(), // userId
              behaviorCode); // BehaviorCode
            infoPacket.setRelationshipName(relationshipName);
            referenceInfos.add(infoPacket);
            } /* end if */
          } /* end for */
        // When every entered id was removed as a duplicate or as an external task, no server call
        // is made and nothing is added, but the method still returns true.
        if (referenceInfos.size() > 0)
          {
          ReferenceMessagePacket rmPacket =
            referenceParent.getReferencesBoss().getNewReferenceCapsule(referenceInfos);		  
          generalMessages =
            CLReferencesUtils.getReferenceSaveMessage(rmPacket, generalMessages.toString());
          // Only references accepted by the boss become capsules. Rejected ones are reported
          // through generalMessages.
          newCapsules = rmPacket.getValidRefs();
          } /* end if */
        } /* end try */ catch (Exception e)
        {
        CLOptionPane.showMessageDialog(this, e);
        return false;
      } /* end catch */
    } /*end if */ else
      {
      // Slot 19 is the description. The same text is written to capsule fields 30, 62 and 63.
      String description = (dpData[19] == null) ? null : dpData[19].toString();
      CLReferenceCapsule newCapsule = new CLReferenceCapsule();
      // set the capsule values
      newCapsule.setFieldAt(CLReferenceCapsule.CREATED_BY, SessionManager.getUserID());
      newCapsule.setFieldAt(CLReferenceCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
      newCapsule.setFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID, sourceEntityId);
      newCapsule.setFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE, targetEntityId.toString());
      newCapsule.setFieldAt(
        CLReferenceCapsule.REF_RELATIONSHIP_ID,
        relationship);
      newCapsule.setFieldAt(
        CLReferenceCapsule.ENABLED_FLAG,
        "Y");
      newCapsule.setFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE, behaviorCode);
      newCapsule.setFieldAt(CLReferenceCapsule.RELATIONSHIP_NAME, relationshipName);
      newCapsule.setFieldAt(CLReferenceCapsule.REFERENCE_DESCRIPTION, description);
      newCapsule.setFieldAt(CLReferenceCapsule.PARAMETER10, description);
      newCapsule.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER10, description);
      // if this is an attachment, set the attachment id and file name.
      if (!((dpData[3] == null) || "".equals(dpData[3].toString())))
        {
        newCapsule.setFieldAt(CLReferenceCapsule.PARAMETER2, dpData[3].toString());
        newCapsule.setFieldAt(CLReferenceCapsule.VISIBLE_PARAMETER2, dpData[4].toString());
        newCapsule.setFieldAt(CLReferenceCapsule.REFERENCE_NAME, dpData[4].toString());
        } /* end if */
      // Fields 5, 6, 7 and so on are copied in pairs to capsule fields 43+i and 44+i. For example,
      // dpData[5] goes to field 48 and dpData[6] goes to field 50. When dpData.length is even, the
      // last pass reads dpData[i + 1] past the end of the array.
      for (int i = 5; i < dpData.length; i += 2)
        {
        if (dpData[i] != null)
          {
          newCapsule.setFieldAt(
            43 + i,
            dpData[i].toString());
          } /* end if */
        if (dpData[i + 1] != null)
          {
          newCapsule.setFieldAt(
            44 + i,
            dpData[i + 1].toString());
          } /* end if */
        } /* end for */
      newCapsules.add(newCapsule);
      } // adding the reference name after getting the name of the target type 
    // Target name, slot 0 data and the temporary id are set on every new capsule, whether it came
    // from the multi-target path or the single-capsule path.
    String targetName =
      CLReferencesUtils.decodeReferencedEntityName(getTargetEntityId());
    for (int i = 0; i < newCapsules.size(); i++)
      {
      CLReferenceCapsule curCapsule = (CLReferenceCapsule) newCapsules.get(i);
      // the target name is set after all the validations passed
      curCapsule.setFieldAt(CLReferenceCapsule.TARGET_ENTITY_NAME, targetName);
      curCapsule.setFieldAt(CLReferenceCapsule.PARAMETER_SET_CONTEXT_ID, dpData[0]);
      curCapsule.setFieldAt(
        CLReferenceCapsule.REFERENCE_ID,
        new Integer(referenceParent.getTempID()));
      referenceParent.addCapsule(curCapsule);
      } /* end for */
    return true;
    } /* addCapsules */

  /**
   * @return List
   */
  protected List hasDuplicateReferences()
    {

    // Only non-deleted capsules of the same target type are compared.
    List existingReferences = referenceParent.getInclusionCapsules();
    List duplicateReferences = new Vector(existingReferences.size());
    if (getTargetEntityId() == 55)
      {
      return null;
    } /* end if */
    String comparisonValue = "";
    int comparisonField = 0;
    if (getTargetEntityId() == 56)
      {
      // For type 56 the file name in slot 4 is compared against capsule field 20. Other types
      // compare the id list in slot 1 against field 44.
      comparisonValue = dynamicComponents.getDPData()[4].toString();
      comparisonField = 20;
      } /* end if */
    else
      {
      comparisonValue = dynamicComponents.getDPData()[1].toString();
      comparisonField = 44;
      } /* end else */
    CLReferenceCapsule existingCap = null;
    int curReferencedEntityId = 0;
    String existingReferenceValue = null;
    StringBuffer duplicates = new StringBuffer(30);
    for (int i = 0; i < existingReferences.size(); i++)
      {
      existingCap = (CLReferenceCapsule) existingReferences.get(i);
      if (!existingCap.isDeleted())
        {
        // placed for performance:  if we have multiple references but we're interested in one kind of a relationship,
        // do not execute the following code (see below): 
        curReferencedEntityId = Integer.valueOf((String) existingCap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)).intValue();
        if (curReferencedEntityId == getTargetEntityId())
          {
          existingReferenceValue = existingCap.getFieldAt(comparisonField).toString();
          // This uses a substring test on the raw multi-value string. An existing id that is
          // contained within a longer entered id also counts as a duplicate. Type 56 compares the
          // whole file name instead.
          if ((getTargetEntityId() == 56)
            ? comparisonValue.equals(existingReferenceValue)
            : (comparisonValue.indexOf(existingReferenceValue) != -1))
            {
            // 	we decode the name for display purposes 
            if (duplicates.length() == 0)
              {
              duplicates.append(
                CLReferencesUtils.getRefName(
                  new Integer(getTargetEntityId()),
                  (String) existingCap.getFieldAt(CLReferenceCapsule.REFERENCE_NAME)));
            } /* end if */
            else
              {
              duplicates.append(", ");
              duplicates.append(
                CLReferencesUtils.getRefName(
                  new Integer(getTargetEntityId()),
                  (String) existingCap.getFieldAt(CLReferenceCapsule.REFERENCE_NAME)));
              } /* end else */
              duplicateReferences.add(existingReferenceValue);
            } /* end if */
          } /* end if */
        } /* end if */
      } /* end for */
    if (duplicates.length() > 0)
      {
      // generalMessages must already exist, so this must be called only after validateReferences
      // has reset the buffer.
      generalMessages.append(duplicates.toString());
      generalMessages.append("\n  ");
      generalMessages.append(
        ResourceUtil.getMessage("KNTA_Messages", "STATUS_ALREADY_EXISTS").getMessage());
    } /* end if */
    // Returns null rather than an empty list when there are no duplicates. Callers test for null.
    if (duplicateReferences.size() > 0)
      {
      return duplicateReferences;
    } /* end if */
    return null;
    }/* hasDuplicateReferences */

  /**
   * @param source 
   * @exception LockException 
   */
  public void requestLock(Object source) throws LockException
    {

    lockingSupport.fireLockRequest(source);
    if (getState() == EDIT_CLEAN)
      {
      setState(EDIT_DIRTY);
      } /* end if */
    } /* requestLock */

  /**
   * @return boolean
   */
  public boolean isLocked() 
    {

    // unlockListener is set only by setReferenceParent. Calling this before that throws a
    // NullPointerException.
    return unlockListener.isLocked();
    } /* isLocked */

  /**
   * @param source 
   */
  public void releaseLock(Object source)
    {

    unlockingSupport.fireLockRelease(source);
    } /* releaseLock */

} /* class */
