/*
 * Client-side controller for editing one notification template, built either blank with defaults
 * or loaded from the server together with its message-detail child capsules. The constructor
 * builds the internal frame and loads ownership data. populateComponents then fills the screen and
 * calls populateDetailTables, the only place in this class that sets notificationTypeID and
 * notificationTypePacket, both of which initTokenBuilderForNotificationType reads. saveEntity
 * gathers the screen data back into the capsule and children and sends them in one packet with the
 * ownership data. Lock, unlock and reload act only on templates that already exist on the server.
 */
package com.solbevex.sc.client;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.NotificationTypeCapsule;
import com.solbevex.core.capsule.NotificationUserInfo;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.CLWorkbenchUpdatable;
import com.solbevex.core.gui.ChooseDialog;
import com.solbevex.core.gui.NotificationPanel;
import com.solbevex.core.packet.NotificationTypePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.capsule.NotificationTemplateCapsule;
import com.solbevex.sc.gui.NotificationTemplateInternalFrame;
import com.solbevex.sc.packet.NotificationTemplateReturnPacket;
import com.solbevex.sc.packet.NotificationTemplateSavePacket;

import java.util.ArrayList;
import java.util.List;

public class NotificationTemplateBoss extends BaseBoss {

    private CLWorkbench workbench;
    private NotificationTemplateInternalFrame internalFrame;
    private NotificationTemplateCapsule capsule;
    /**
     * Message-detail capsules linked to the template; replaced by the frame's current details on
     * save and by the server's list on load or reload.
     */
    private List childCapsules;
    /**
     * True only for a template built by the no-argument constructor, until the first save that
     * returns without an exception.
     */
    private boolean isNew;
    private boolean canChangeScope;
    private NotificationTypePacket notificationTypePacket;
    /**
     * Set in populateDetailTables to the type whose details are shown, which can differ from the
     * type stored in the capsule.
     */
    Integer notificationTypeID;
    /**
     * Null for a new template; otherwise the security data loaded in setupOwnership and pushed
     * into the ownership panel by populateComponents.
     */
    protected Object ownershipData;
    /**
     * Starts true in both constructors and is overwritten with the ownership panel's answer each
     * time populateComponents runs.
     */
    private boolean userHasOwnershipAccess;

    public void setWorkbench(CLWorkbench wb) {
        this.workbench = wb;
    }

    public CLWorkbench getWorkbench() {
        return workbench;
    }

    public NotificationTemplateCapsule getCapsule() {
        return capsule;
    }

    public List getChildCapsules() {
        return childCapsules;
    }

    public void copyEntity() {
        getWorkbench().copyEntityFromDetail(getCapsule());
    }

    public void deleteEntity() {
        getWorkbench().deleteEntityFromDetail(getCapsule());
    }

    public void saveEntity() throws AppException, RemoteException {

        // A new template is never locked because lockEntity skips it, so this test admits new
        // templates and existing ones the user has locked; anything else only gets an error dialog
        // and nothing is sent.
        if (isNew || getCapsule().isLocked()) {

            // Set Data in Notification Template Capsule.
            getCapsule().setCapsuleFields(gatherData(internalFrame.getScreenComponents(), getCapsule().getCapsuleFields()));
            // The template and every child below are flagged dirty whether or not their values
            // changed.
            getCapsule().setDirty(true);
            getCapsule().setFieldAt(NotificationTemplateCapsule.LAST_UPDATED_BY, SessionManager.getUserID());

            // Set Data in child Capsules.
            childCapsules = internalFrame.getMessageDetails();
            // The child list is taken fresh from the frame before flagging, so the packet carries
            // exactly what the screen holds.
            for (int i = 0; i < childCapsules.size(); i++)
                ((BaseCapsule) childCapsules.get(i)).setDirty(true);

            // Create Save Packet.
            NotificationTemplateSavePacket savePacket = new NotificationTemplateSavePacket(getCapsule(), getChildCapsules());

            // Add Ownership to the packet.
            Object ownershipObject = internalFrame.getOwnershipPanel().getChildData();
            // Ownership data travels in the same packet as the template, so both are saved in one
            // server call.
            savePacket.setOwnershipCapsules(ownershipObject);

            // Save to server.
            NotificationTemplateReturnPacket returnPacket = SessionManager.sysPlugin.saveNotificationTemplate(savePacket);

            // If the server call above throws, this code and the isNew change below are skipped
            // and the exception reaches the caller.
            getCapsule().applyReturnPacket(returnPacket);
            // Be sure to apply the ownership return packet to the right
            // ownership
            // panel instance
            internalFrame.getOwnershipPanel().applyReturnData(returnPacket.getOwnershipReturnObject());
            // From here on, lock, unlock and reload treat the template as existing.
            isNew = false;

            workbench.updateTable(CLWorkbenchUpdatable.UPDATE_NONE, getCapsule());
            workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, getCapsule());

        } else {
            CLOptionPane.showMessageDialog(internalFrame, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getValue(
                "KSNC_Resources", "CANNOT_SAVE_UNLOCKED_NOTIFICATIONTEMPLATE_ERROR.TXT")));
        }

    }

    public void lockEntity() throws LockException, AppException, RemoteException {

        if (!isNew && !getCapsule().isLocked())
            SessionManager.lock(getCapsule());

    }

    public void unlockEntity() throws AppException, RemoteException {

        if (!isNew && getCapsule().isLocked())
            SessionManager.unlock(getCapsule());

    }

    public void reloadEntity() {

        try {
            // A new template has nothing to reload. The frame is not refilled here, and
            // ownershipData is not reloaded.
            if (!isNew()) {
                NotificationTemplateSavePacket ntsp = SessionManager.sysPlugin.loadNotificationTemplate(getCapsule());
                capsule = ntsp.getCapsule();
                childCapsules = ntsp.getColumns();

                workbench.updateTable(CLWorkbenchUpdatable.UPDATE_SAVE, getCapsule());
                
            }
        } catch (AppException e) {
            // Errors are shown rather than rethrown, and the previous capsule and children remain
            // in place.
            CLOptionPane.showMessageDialog(internalFrame, e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(internalFrame, e);
        }
    }

    public void populateComponents() {

        // Populate the internal frame with the data from the Capsule.
        populateComponents(internalFrame.getScreenComponents(), getCapsule().getCapsuleFields());
        // The template's stored type code selects which detail tables are shown, together with the
        // saved children.
        Integer notificationTypePrimaryKey = ((CodeString) getCapsule().getFieldAt(NotificationTemplateCapsule.NOTIFICATION_TYPE_ID)).getCodeAsInteger();
        populateDetailTables(notificationTypePrimaryKey, getChildCapsules());

        // Null for new templates, so the panel keeps whatever data it already has.
        if (ownershipData != null) {
            // Be sure to set data into the correct ownership panel instance.
            internalFrame.getOwnershipPanel().setChildData(ownershipData);
        }

        userHasOwnershipAccess = internalFrame.getOwnershipPanel().doesUserHaveAccess();
        internalFrame.setProperState();
        internalFrame.setFromReplyToFields();

    }

    public NotificationTemplateInternalFrame createInternalFrame() {

        // The frame already exists from the constructor; this only refreshes its display before
        // handing it out.
        internalFrame.updateDisplay();
        return internalFrame;

    }

    /**
     * Blank template: default field values, no children, scope changeable, no ownership data.
     * Failures are shown in a dialog rather than thrown, so fields assigned after the failing step
     * stay unset.
     */
    public NotificationTemplateBoss() {

        try {

            capsule = new NotificationTemplateCapsule();
            capsule.setCapsuleDefaults();
            childCapsules = new ArrayList();
            isNew = true;
            canChangeScope = true;

            internalFrame = new NotificationTemplateInternalFrame(this);

            setupOwnership();
            userHasOwnershipAccess = true;

        } catch (AppException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }

    }

    /**
     * The passed capsule is used only as a key; the server's copy replaces it, and the server
     * decides whether scope may change. Exceptions are caught and shown here despite the throws
     * clause.
     */
    public NotificationTemplateBoss(NotificationTemplateCapsule capsule) throws RemoteException, AppException {

        try {

            NotificationTemplateSavePacket ntsp = SessionManager.sysPlugin.loadNotificationTemplate(capsule);
            this.capsule = ntsp.getCapsule();
            childCapsules = ntsp.getColumns();
            isNew = false;
            canChangeScope = ntsp.canChangeScope();

            internalFrame = new NotificationTemplateInternalFrame(this);

            setupOwnership();
            userHasOwnershipAccess = true;

        } catch (AppException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        } catch (RemoteException e) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }

    }

    public boolean isNew() {
        return isNew;
    }

    public boolean canChangeScope() {
        return canChangeScope;
    }

    /**
     * Called with a chosen type. When it matches the capsule's stored type, the saved children are
     * shown; otherwise an empty list is. For example, with stored type 7, choosing 9 shows no
     * details and choosing 7 again restores the saved ones.
     */
    public void populateDetailTables(Integer primaryKey) {

        Integer capsuleNotificationTypePrimaryKey = ((CodeString) getCapsule().getFieldAt(NotificationTemplateCapsule.NOTIFICATION_TYPE_ID)).getCodeAsInteger();
        if (primaryKey.equals(capsuleNotificationTypePrimaryKey))
            populateDetailTables(primaryKey, getChildCapsules());
        else
            populateDetailTables(primaryKey, new ArrayList());

    }

    /**
     * notificationTypeID is assigned before the server fetch, so it keeps the new value even if
     * the fetch fails. Any exception is shown in a dialog.
     */
    private void populateDetailTables(Integer typeID, List linkedMessageDetails) {

        try {

            notificationTypeID = typeID;
            notificationTypePacket = SessionManager.sysPlugin.getPacketForNotificationType(typeID);

            // Types without details get an empty list of available details, and their panel is
            // removed.
            if (notificationTypePacket.canHaveDetails()) {
                NotificationPanel.initCustomNotificationDetails(notificationTypePacket);
                internalFrame.setMessageDetails(linkedMessageDetails, notificationTypePacket.getAvailableMessageDetails());
                internalFrame.addDetailsPanel();
            } else {
                internalFrame.setMessageDetails(linkedMessageDetails, new ArrayList());
                internalFrame.removeDetailsPanel();
            }

        } catch (Exception e) {
            CLOptionPane.showMessageDialog(internalFrame, e);
        }

    }

    public boolean isCapsuleSeedData() {
        if (getCapsule() != null)
            return getCapsule().isSeeded();
        return false;
    }

    public boolean doesUserHaveAccess() {
        return SessionManager.canUserUnlock(1015);
    }

    public void initTokenBuilderForNotificationType() {

        try {

            // Maps the current type to a token-builder code and plugin. An unmatched type raises
            // an AppException that is caught and shown, after which the method carries on.
            if (notificationTypeID.equals(DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 5, SessionManager.sysPlugin);
            else if (notificationTypeID.equals(DBConstants.CRT_NOTIFICATION_ON_STEP_TXN_STATUS))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.wfPlugin);
            else if (notificationTypeID.equals(DBConstants.RD_NOTIFICATION_ON_STEP_TXN_STATUS))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.wfPlugin);
            else if (notificationTypeID.equals(DBConstants.DLV_NOTIFICATION_ON_STEP_TXN_STATUS))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.wfPlugin);
            else if (notificationTypeID.equals(DBConstants.DRV_NOTIFICATION_ON_STATE))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.piPlugin);
            else if (notificationTypeID.equals(DBConstants.CRT_NOTIFICATION_ON_FIELD_CHANGE))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.wfPlugin);
            else if (notificationTypeID.equals(DBConstants.DRV_NOTIFICATION_ON_EXCEPTION))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.piPlugin);
            else if (notificationTypeID.equals(DBConstants.DRV_NOTIFCATION_ON_MILESTONE))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.piPlugin);
            else if (notificationTypeID.equals(DBConstants.DRV_NOTIFICATION_ON_DATE))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 4, SessionManager.piPlugin);
            else if (notificationTypeID.equals(DBConstants.TIME_SHEET_NOTIFICATION_ON_DATE))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 10, SessionManager.TMGPlugin);
            else if (notificationTypeID.equals(DBConstants.TIME_SHEET_NOTIFICATION_ON_REJECTION))
                TokenBoss.initTokenBuilder(workbench.getScreen(), 10, SessionManager.TMGPlugin);
            else
                throw new AppException("KNTA_Messages", "INTERNAL_ERROR", MessageFormatter.formatMessage(ResourceUtil.getValue(
                    "KSNC_Resources", "NO_ENTITIES_SPECIFIED_TO_INIT_TOKEN_BUILDER_ERROR.TXT"), new String[] { notificationTypeID + "" }));

        } catch (AppException ae) {

            CLOptionPane.showMessageDialog(internalFrame, ae);

        }

        // Initialize the token builder for the type capsule of the current notification type.
        NotificationTypeCapsule tc = notificationTypePacket.getTypeCapsule();
        // This runs even after the error dialog above and relies on notificationTypePacket having
        // been set by populateDetailTables.
        NotificationPanel.initTokenBuilderForNotificationType(tc);

    }

    /**
     * The dialog is prefilled with the current From values when there are any. A null result
     * leaves the fields untouched and returns false.
     */
    public boolean doChooseFrom() {

        boolean modified = false;

        NotificationUserInfo old_nrc = internalFrame.getFromFields();

        ChooseDialog cf;
        if (old_nrc == null)
            cf = new ChooseDialog(this);
        else
            cf = new ChooseDialog(this, old_nrc);

        NotificationUserInfo cc = cf.getResult();
        if (cc != null) {
            internalFrame.setFromFields(cc);
            modified = true;
        }

        return modified;
    }

    /**
     * Same flow as doChooseFrom, applied to the Reply-To fields.
     */
    public boolean doChooseReplyTo() {

        boolean modified = false;

        NotificationUserInfo old_nrc = internalFrame.getReplyToFields();

        ChooseDialog cf;
        if (old_nrc == null)
            cf = new ChooseDialog(this);
        else
            cf = new ChooseDialog(this, old_nrc);

        NotificationUserInfo cc = cf.getResult();
        if (cc != null) {
            internalFrame.setReplyToFields(cc);
            modified = true;
        }

        return modified;
    }

    protected void setupOwnership() throws AppException, RemoteException {

        // Only get data from the server if this is an existing entity.
        if (!isNew) {
            // Only existing templates have a primary key to load security data for.
            ownershipData = SessionManager.sysPlugin.loadEntitySecurity(34, capsule.getPrimaryKey());
        } else {
            ownershipData = null;
        }

    }

    public boolean getUserHasOwnershipAccess() {
        return userHasOwnershipAccess;
    }
}
