/*
 * Lists the requests linked to a release and lets the user filter, add, open and reload them.
 * Adding a request looks it up by primary key through a query, copies it into a
 * ReleaseRequestCapsule with a reference ID, and may offer to add the request's child packages to
 * the linked package panel. The yesToAll and multipleEntitiesPassed fields carry the user's answer
 * from one row to the next within a batch, and are also passed on to the package panel. After a
 * save, applyReturnData puts the server's IDs in place and fills in the creation date and origin
 * from the parent release.
 */
package com.solbevex.rm.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.client.BaseQueryBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.entity.AutoCompValidation;
import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.DateValidation;
import com.solbevex.core.entity.DropDownValidation;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.entity.TextValidation;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.EntitySelectionDialogPane;
import com.solbevex.core.gui.StateException;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.packet.QueryPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.HideablePanel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.crt.gui.RequestQueryPanel;
import com.solbevex.rm.capsule.ReleaseCapsule;
import com.solbevex.rm.capsule.ReleaseRequestCapsule;
import com.solbevex.rm.capsule.ReleaseRequestQueryCapsule;
import com.solbevex.rm.client.ReleaseBoss;
import com.solbevex.rmi.RemoteException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ReleaseRequestPanel extends ReleaseFilterableReferencePanel implements HideablePanel {
    /**
     * Static, so it is shared by every instance and filled once by the static block below.
     * addButtonPressed uses it for the selection dialog's columns.
     */
    public static TableModelColumnMap RELEASE_REQUEST_COLUMN_MAP = new TableModelColumnMap();
    protected BaseQueryBoss queryBoss;
    protected ReleaseBoss releaseBoss;
    protected ReleaseInternalFrame releaseInternalFrame;
    protected CLButton refreshButton;
    public static final String ACTION_REFRESH = "Refresh";
    /**
     * Package panel that receives a request's child packages; while it is null, addEntity never
     * offers to add relations.
     */
    protected ReleasePKGPanel crPanel;

    static {
        // Each entry pairs a localized header with a query column name, e.g. the request label
        // shown over REQUEST_NUMBER.
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUEST_COLUMN_LABEL.TXT"), "REQUEST_NUMBER");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUEST_TYPE_COLUMN_LABEL.TXT"), "REQUEST_TYPE_NAME");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"), "DESCRIPTION");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_COLUMN_LABEL.TXT"), "REQUEST_STATUS");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"), "PRIORITY");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"), "CREATED_BY_FULL_NAME");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "APPLICATION_COLUMN_LABEL.TXT"), "APPLICATION");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KCRT_Resources", "REQUEST_GROUP_COLUMN_HEADER.TXT"), "PROJECT");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"), "ASSIGNED_TO_FULL_NAME");
        RELEASE_REQUEST_COLUMN_MAP.addColumn(ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"), "ASSIGNED_TO_GROUP");
    }

    public ReleaseRequestPanel() {
        super.doSetup();
        setupDataMap();
        setupLayoutMap();
    }

    protected void init() {
        super.init();
        refreshButton = new CLButton();
        refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
        refreshButton.setActionCommand(ACTION_REFRESH);
        refreshButton.setComponentID("ReIfCrRefresh");
        // Starts disabled; setupStateManager registers it as enabled in all six states.
        refreshButton.setEnabled(false);

        leftButtonPanel.add(refreshButton);

        // Created here; both query-backed addEntity paths depend on it, so init must have run
        // before any rows are added.
        queryBoss = new BaseQueryBoss(SessionManager.sysPlugin);
    }

    protected void setupDataMap() {
        // Each numeric field ID here must match the IDs in setupLayoutMap, getHeaderMap and
        // FILTER_HEADER. For example, 17 is the request ID filter, which accepts text up to 40
        // characters.
        DataInfo[] dataInfo = {
                new DataInfo(17, "RmIsFilterIssueID", ResourceUtil.getValue("KREL_Resources", "REQUEST_ID_PROMPT.TXT"), new TextValidation(40)),
                new DataInfo(18, "RmIsFilterDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextValidation(200)),
                new DataInfo(1, "RmIsFilterCreatedBy", ResourceUtil.getValue("KNTA_Resources", "ADDED_BY_PROMPT.TXT"), new AutoCompValidation(false, false, true, true)),
                new DataInfo(19, "RmIsFilterChildCRs", ResourceUtil.getValue("KREL_Resources", "CHILD_PACKAGES_PROMPT.TXT"), new TextValidation(40)),
                new DataInfo(8, "RmIsFilterOrigin", ResourceUtil.getValue("KREL_Resources", "ORIGIN_PROMPT.TXT"), new TextValidation(40)),
                new DataInfo(20, "RmIsFilterIssueStatus", ResourceUtil.getValue("KNTA_Resources", "REQUEST_STATUS_PROMPT.TXT"), new AutoCompValidation()
                ),
                new DataInfo(21, "RmIsFilterPriority", ResourceUtil.getValue("KNTA_Resources", "PRIORITY_PROMPT.TXT"), new DropDownValidation(DropDownValidation.BLANK, true)
                ),
                new DataInfo(2, "RmIsFilterCreationDate", ResourceUtil.getValue("KREL_Resources", "ADDED_AFTER_PROMPT.TXT"), new DateValidation())};

        // Entity ID 212 matches getEntityID, and "REFERENCE_ID" is the key column that
        // applyReturnData relies on.
        dataMap = new DataMap(212, ResourceUtil.getValue("KREL_Resources", "RELEASE_ISSUE_ENTITY_NAME.TXT"), "", dataInfo, ReleaseRequestCapsule.COL_INFO.length, -1,
                "REFERENCE_ID", null, ReleaseRequestCapsule.class.getName());
    }

    protected void setupLayoutMap() {
        // Lists the same eight field IDs as setupDataMap, in the order 17, 18, 19, 20, 21, 8, 2,
        // 1. The dialog's width and height come from resource values.
        LayoutInfo[] layoutInfo = {new LayoutInfo(17, 1, 1, 2), new LayoutInfo(18, 1, 2, 2), new LayoutInfo(19, 1, 3, 2), new LayoutInfo(20, 1, 4, 2), new LayoutInfo(21, 1, 5, 2), new LayoutInfo(8, 1, 6, 2),
                new LayoutInfo(2, 1, 7, 2), new LayoutInfo(1, 1, 8, 2)};

        layoutMap =
                new LayoutMap(212,
                        layoutInfo,
                        ResourceUtil.getValueAsInt("KREL_Resources", "RELEASE_REQUEST_FILTER_DIALOG_WIDTH.NUM"),
                        ResourceUtil.getValueAsInt("KREL_Resources", "RELEASE_REQUEST_FILTER_DIALOG_HEIGHT.NUM"),
                        false);

    }

    protected void registerListeners() {
        super.registerListeners();

        refreshButton.addActionListener(this);
    }

    protected void setupStateManager() {
        super.setupStateManager();

        try {
            // the refresh button is enabled in every state
            stateManager.addStateChild(refreshButton, new int[] {1, 1, 1, 1, 1, 1});
        } catch (StateException c) {
            // On failure the error is shown and the panel carries on without state control for the
            // refresh button.
            CLOptionPane.showMessageDialog(this, c);
        }
    }

    public void updateTableModel() {
        entityTableModel.updateTable();
    }

    public int[] getFilterHeader() {
        return FILTER_HEADER;
    }

    public Hashtable getHeaderMap() {
        // Maps filter field IDs to table column indexes. For example, 17 (request ID) maps to
        // column 0 and 1 (added by) to column 7. A new table is built on each call.
        Hashtable headerMap = new Hashtable();

        headerMap.put(new Integer(17), new Integer(0));
        headerMap.put(new Integer(18), new Integer(1));
        headerMap.put(new Integer(1), new Integer(7));
        headerMap.put(new Integer(19), new Integer(2));
        headerMap.put(new Integer(8), new Integer(5));
        headerMap.put(new Integer(20), new Integer(3));
        headerMap.put(new Integer(21), new Integer(4));
        headerMap.put(new Integer(2), new Integer(6));

        return headerMap;
    }

    public void setReleasePKGPanel(ReleasePKGPanel rcp) {
        crPanel = rcp;
    }

    public ReleasePKGPanel getReleasePKGPanel() {
        return crPanel;
    }

    public void setBoss(ReleaseBoss boss) {
        releaseBoss = boss;
    }

    public ReleaseBoss getBoss() {
        return releaseBoss;
    }

    public void setReleaseInternalFrame(ReleaseInternalFrame releaseInternalFrame) {
        this.releaseInternalFrame = releaseInternalFrame;
    }

    public ReleaseInternalFrame getReleaseInternalFrame() {
        return releaseInternalFrame;
    }

    public void filterOnServer() {

    }

    public boolean addEntity(QueryResult results, List rows, Component source) {
        // A new batch always starts with the prompt enabled. With one row, multipleEntitiesPassed
        // is false, so the confirm dialog is shown without a yes-to-all choice.
        yesToAll = false;  // reset for each batch added
    //If there are more than one rows passed, then we need multipleEntitiesPassed=true.
    // This is used for Yes to all option
        multipleEntitiesPassed = rows.size() > 1;
        return super.addEntity(results, rows, source);
    }

    public boolean addEntity(QueryResult results, int row, Component source) {
        // The row's primary key becomes query parameter 1, and workbench code 234 selects the
        // query that loads the full request for it.
        String requestID = results.getPrimaryKey(row).toString();
        boolean result = false;

        try {
            QueryCapsule qc = new QueryCapsule();
            qc.setQueryParameterAt(1, requestID);

            queryBoss.setWorkbenchCode(234);
            queryBoss.executeQuery(new QueryPacket(qc, new Vector(0)));

            List caps = queryBoss.getTablePacket().getResultVector();
            if (caps.size() > 1) {
                // A lookup that matches more than one request adds nothing and reports false.
                result = false;  // should not occur
            } else {
                result = addEntity((BaseCapsule) caps.get(0), true);
            }
        } catch (AppException ae) {
            // Exceptions are shown to the user, and false is returned.
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        }

        return result;
    }

    public boolean addEntity(BaseCapsule c, boolean addRelations, boolean yesToAll, boolean multipleEntitiesPassed) {
        // first thing to do is set yesToAll and multipleEntitiesPassed flags
        if (!this.yesToAll) { //dont change once it is set, it continues for all rows
            this.yesToAll = yesToAll;
        }
        this.multipleEntitiesPassed = multipleEntitiesPassed;
        return addEntity(c, addRelations);
    }
    


    public boolean addEntity(BaseCapsule c, boolean addRelations) {
        // Callers must pass a ReleaseRequestQueryCapsule; any other capsule type throws
        // ClassCastException.
        ReleaseRequestQueryCapsule riqCap = (ReleaseRequestQueryCapsule) c;

        for (int i = 0; i < entityCapsules.size(); i++) {
            ReleaseRequestCapsule cap = (ReleaseRequestCapsule) entityCapsules.get(i);

            // Rejects a request whose number is already listed. A deleted row with the same number
            // does not block adding it again.
            if (cap.getFieldAt(ReleaseRequestCapsule.REQUEST_NUMBER).equals(riqCap.getFieldAt(ReleaseRequestQueryCapsule.REQUEST_NUMBER)) && !cap.isDeleted()) return false;
        }

        ReleaseRequestCapsule riCap = new ReleaseRequestCapsule(riqCap);

        // The reference ID set here is the key that applyReturnData later uses to look up the
        // server-assigned ID.
        riCap.setFieldAt(ReleaseRequestCapsule.REFERENCE_ID, new Integer(getReferenceId()));

        ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();

        CapsuleUtils.addCapsule(entityCapsules, riCap);

        // The table is refreshed before the relation prompt, so the new row is visible while the
        // user answers.
        entityTableModel.updateTable();

        String childPKGs = ((CodeString) riCap.getFieldAt(ReleaseRequestCapsule.CHILD_PKGS)).getCodeAsString();

        if (addRelations) {
            // A blank child-package code, or no package panel, skips the relation step entirely,
            // and true is still returned.
            if (!childPKGs.trim().equals("") && getReleasePKGPanel() != null) {
                // Stays -1 when yesToAll is already set, so the test below then passes only
                // through yesToAll.
                int verifyAddRelations = -1;
                if (!yesToAll) { //if not interested, ask
                    int typeOfDialog = 0;
                    // has not said yes to all and multiple entities are passed.
                    if (multipleEntitiesPassed) {
                        // Type 2 is used when several rows are being added, type 0 for a single
                        // row. Example: adding three requests, the user answers 3 (yes to all) on
                        // the first, and the next two add their packages with no prompt.
                        typeOfDialog = 2;
                    } else {
                        typeOfDialog = 0;
                    }

                    verifyAddRelations = CLOptionPane.showConfirmDialog(this, ResourceUtil.getMessage("KNTA_Messages", "RELEASE_ADD_REQUEST_RELATIONS").getMessage(new String[]{(String) riCap.getFieldAt(ReleaseRequestCapsule.REQUEST_NUMBER)}),
                            ResourceUtil.getValue("KNTA_Resources", "QUESTION_DIALOG_TITLE.TXT"), typeOfDialog);

                    // 3 is the "yes to all" answer
                    if (verifyAddRelations == 3) {
                        yesToAll = true;
                    }

                }
                // 0 is the plain "yes" answer; any other answer, unless yes-to-all is in effect,
                // leaves the packages out.
                if (verifyAddRelations == 0 || yesToAll) {
                    try {
                        QueryCapsule qc = new QueryCapsule();
                        // The child-package code string is the query parameter, and workbench code
                        // 227 selects the package query.
                        qc.setQueryParameterAt(1, childPKGs);

                        queryBoss.setWorkbenchCode(227);
                        queryBoss.executeQuery(new QueryPacket(qc, new Vector(0)));

                        List caps = queryBoss.getTablePacket().getResultVector();
                        // Each package is added with relations on, and the current yesToAll and
                        // package count are passed on, so the package panel can apply the same
                        // prompting rules.
                        boolean multiplePKGs = caps.size() > 1;
                        for (int i = 0; i < caps.size(); i++) {
                            getReleasePKGPanel().addEntity((BaseCapsule) caps.get(i), true, yesToAll, multiplePKGs);
                        }
                    } catch (AppException ae) {
                        // A failed package query is reported, but the request itself stays added
                        // and true is still returned.
                        CLOptionPane.showMessageDialog(this, ae);
                    } catch (RemoteException re) {
                        CLOptionPane.showMessageDialog(this, re);
                    }
                }
            }
        }

        return true;
    }

    public ColumnInfo[] getColumnInfo() {
        return ReleaseRequestCapsule.COL_INFO;
    }

    public int getEntityID() {
        return 212;
    }

    public void applyReturnData(Object data) {
        Hashtable resultHash = (Hashtable) data;

        if (resultHash != null) {
            for (int i = 0; i < entityCapsules.size(); i++) {
                ReleaseRequestCapsule cap = (ReleaseRequestCapsule) entityCapsules.get(i);

                if (!cap.isDeleted()) {
                    if (cap.isDirty() && !cap.isUpdate()) {
                        // The hash maps the reference ID used before the save to the new Integer
                        // ID, and that value replaces the field.
                        Integer newID = (Integer) resultHash.get(cap.getFieldAt(ReleaseRequestCapsule.REFERENCE_ID));

                        cap.setFieldAt(ReleaseRequestCapsule.REFERENCE_ID, newID);

                        ReleaseCapsule parentCap = (ReleaseCapsule) parentSpecifier.getCapsule();

                        // A blank or null creation date is taken from the parent release's last
                        // update date.
                        if (cap.getFieldAt(ReleaseRequestCapsule.CREATION_DATE) == null || cap.getFieldAt(ReleaseRequestCapsule.CREATION_DATE).toString().trim().equals("")) cap.setFieldAt(ReleaseRequestCapsule.CREATION_DATE,parentCap.getEntityLastUpdateDate());

                        // A blank or null origin is set to a CodeString built from the parent
                        // release's user-facing key and its primary key.
                        if (cap.getFieldAt(ReleaseRequestCapsule.ORIGINAL_SOURCE_ID) == null || cap.getFieldAt(ReleaseRequestCapsule.ORIGINAL_SOURCE_ID).toString().trim().equals("")) cap.setFieldAt(ReleaseRequestCapsule.ORIGINAL_SOURCE_ID,new CodeString(parentCap.getUserPrimaryKeyValue(), parentCap.getPrimaryKey()));

                        // Marking the row as an update keeps the next save from treating it as new
                        // and keeps these defaults from being applied again.
                        cap.setUpdate(true);
                    }

                    // Cleared for every non-deleted row, including edited existing ones.
                    cap.setDirty(false);
                }
            }
        }

        CapsuleUtils.removeDeletedCapsules(entityCapsules);

        entityTableModel.updateTable();
    }

    public void actionPerformed(ActionEvent event) {
        // Only the refresh command is handled here; every other command goes to the superclass.
        if (event.getActionCommand().equals(ACTION_REFRESH)) {
            refreshButtonPressed();
        } else {
            super.actionPerformed(event);
        }
    }

    protected void refreshButtonPressed() {
        try {
            // The busy flag is cleared in the finally block, so it is reset even when loading
            // fails.
            SessionManager.setBusy(true);

            // Requires setBoss to have been called first; a null boss is not caught here.
            List issues = releaseBoss.loadReleaseRequests();

            // Replaces the whole list with the server's copy, so unsaved additions or removals in
            // this panel are dropped.
            setEntityCapsules(issues);

            entityTableModel.updateTable();

            if (filterDialogPane != null) {
                // Reapplies the active filter to the reloaded rows, so a filtered view stays
                // filtered.
                filterDialogPane.filter();
            }

            // The status text is the refresh message followed by the success message. The catch
            // blocks use the failure message instead and also show the error.
            getReleaseInternalFrame().setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_SUCCESS").getMessage()).toString());
        } catch (AppException ae) {
            getReleaseInternalFrame().setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
            CLOptionPane.showMessageDialog(this, ae);
        } catch (RemoteException re) {
            getReleaseInternalFrame().setStatusbarLabel(new StringBuffer().append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_ACTION_REFRESH").getMessage()).append(ResourceUtil.getMessage("KNTA_Messages", "STATUS_FAILED").getMessage()).toString());
            CLOptionPane.showMessageDialog(this, re);
        } finally {
            SessionManager.setBusy(false);
        }
    }
    
    protected void addButtonPressed() {
        RequestQueryPanel queryPanel = new RequestQueryPanel(1);

        // This panel is passed as the dialog's owner, along with entity ID 218 and the shared
        // column map.
        EntitySelectionDialogPane entitySelDialog = new EntitySelectionDialogPane(this, queryPanel, 218, RELEASE_REQUEST_COLUMN_MAP, false);
        entitySelDialog.showDialog();
    }

    protected void openButtonPressed() {
        int[] selected = getSelectedTableRows();

        // Does nothing when no rows are selected.
        if (selected == null || selected.length < 1) return;

        try {
            // Walks the selection from last to first and uses each selected index directly as a
            // position in the capsule list.
            for (int i = selected.length - 1; i >= 0; --i) {
                ReleaseRequestCapsule capsule = (ReleaseRequestCapsule) entityCapsules.get(selected[i]);

                // An exception stops the loop, so rows not yet reached stay unopened.
                CLReferencesUtils.openReference(capsule.getReferenceCapsule(), 38);
            }
        } catch (RemoteException re) {
            CLOptionPane.showMessageDialog(this, re);
        } catch (AppException ae) {
            CLOptionPane.showMessageDialog(this, ae);
        } catch (VetoActionException vae) {
            CLOptionPane.showMessageDialog(this, vae);
        }
    }

    public DataInfo[] getAdditionalDataInfo() {
        // This panel adds no extra data fields, layout fields or query widgets; the methods down
        // to getTokenValueProvider return null or false.
        return null;
    }

    public LayoutInfo[] getAdditionalLayoutInfo() {
        return null;
    }

    public String getFieldSelectorComponentId() {
        return null;
    }

    public CLPanel getQueryComboBoxContainer() {
        return null;
    }

    public boolean hasAdvancedQuery() {
        return false;
    }

    public boolean hasMoreBasicQueryFields() {
        return false;
    }

    public TokenValueProvider getTokenValueProvider() {
        return null;
    }

    public boolean hidePanel() {
        // The panel is hidden when the user lacks unlock right 2.
        return !SessionManager.canUserUnlock(2);
    }


    /**
     * Shared between the addEntity overloads and reset by the batch overload at the start of each
     * batch.
     */
    protected boolean yesToAll = false;
    protected boolean multipleEntitiesPassed = false;
    /**
     * The same eight field IDs as setupDataMap, in the same order; getFilterHeader returns this
     * array.
     */
    public static final int[] FILTER_HEADER = {17, 18, 1, 19, 8,
            20, 21, 2};
}
