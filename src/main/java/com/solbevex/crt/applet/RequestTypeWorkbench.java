package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.arch.TransactionContext;
import com.solbevex.core.client.ListManager;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.WorkbenchBoss;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.Workbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeBizBeanDescriptor;
import com.solbevex.rmi.RemoteException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This workbench allows a user to query for Request Types.
 */
public class RequestTypeWorkbench extends Workbench
{
    // Needed for the Workbench structure
    protected WorkbenchBoss boss;
    /**
     * Query panel is built before setUpWorkbench, which reads its screen components and query name
     * combo box; screenComponents must hold at least one entry for the focus call.
     */
    protected RequestTypeQueryPanel requestTypeQueryPanel;
    protected RequestStatusListDialog issueStatusListDialog;

    // Table columns mapped to search attributes
    public static TableModelColumnMap columnMap = new TableModelColumnMap();
    /**
     * Column order here is the table's display order; each header pairs with the search attribute
     * name the query result is read by.
     */
    static
    {
        columnMap.addColumn(ResourceUtil.getValue("KCRT_Resources", "REQUEST_TYPE_COLUMN_HEADER.TXT"), "REQUEST_TYPE_NAME");
        columnMap.addColumn(ResourceUtil.getValue("KCRT_Resources", "DESCRIPTION_COLUMN_HEADER.TXT"), "DESCRIPTION");
        // addColumn returns the column used to attach the renderer, so the enabled flag column is
        // shown through StringVisibleDisplayRenderer rather than as its raw value.
        columnMap.setColumnRenderer(columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_HEADER.TXT"),
                                                        "ENABLED_FLAG"),
                                    new StringVisibleDisplayRenderer());
    }

    /**
     * Default constructor that sets up this workbench.
     */
    public RequestTypeWorkbench()
    {
        // Set up the descriptive object
        setDescriptor(RequestTypeBizBeanDescriptor.ME);

        // Get the query panel
        requestTypeQueryPanel = new RequestTypeQueryPanel();

        // Get the boss
        boss = new WorkbenchBoss();

        // Get the request status list dialog
        issueStatusListDialog = new RequestStatusListDialog();
        // One status list dialog is kept and marked reusable so every frame opened from this
        // workbench shares it through getRequestStatusListDialog.
        issueStatusListDialog.setReusable(true);

        // Set up the workbench
        setUpWorkbench(requestTypeQueryPanel.screenComponents, requestTypeQueryPanel.queryNameComboBox, boss, requestTypeQueryPanel);

        // Set up component defaults
        setComponentToFocus(requestTypeQueryPanel.screenComponents[0]);

        // Clear all query fields
        clearQuery();

        // Set the unique ID to be used by the auto locking framework
        setComponentID("ItWb");

        // Runs after setUpWorkbench so the button panel already exists when the header setup
        // button is added to it.
        setupRequestHeaderSetupButton();
    }

    /**
     * {@inheritDoc}
     */
    public int[] getScreenAccessLock()
    {
        return new int[]{1042};
    }

    /**
     * {@inheritDoc}
     */
    public int getEntityID()
    {
        return 19;
    }

    /**
     * {@inheritDoc}
     */
    protected BizBean openEntity(Integer key) throws AppException, RemoteException
    {
        // A new boss per opened entity, so each internal frame keeps its own loaded request type.
        RequestTypeBoss boss = new RequestTypeBoss();
        boss.load(key);

        RequestTypeInternalFrame requestTypeFrame = null;
        try
        {
            // Passing false opens an existing entity; a lock failure is rethrown as AppException
            // so the caller sees the open fail.
            requestTypeFrame = new RequestTypeInternalFrame(boss, this, false);
        }
        catch (LockException le)
        {
            throw new AppException(le);
        }
        final RequestTypeInternalFrame frame = requestTypeFrame;
        // State 0 here versus 1 in newEntity marks the frame as editing an existing entity rather
        // than a new one.
        requestTypeFrame.setState(0);
        requestTypeFrame.setStatusBarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

        // Kick off the Request Type bean load process
        boss.loadData(requestTypeFrame);

        // Add to desktop
        getScreen().addInternalFrame(requestTypeFrame);

        // Resize a maximized frame by one pixel
        if (requestTypeFrame.isMaximum())
        {
            // A maximized frame is grown one pixel in height after being added to the desktop,
            // which forces its layout to be recomputed.
            Dimension dim = requestTypeFrame.getSize();
            requestTypeFrame.setSize(dim.width, dim.height + 1);
        }

        requestTypeFrame.updateMaxFieldComboBox();
        requestTypeFrame.toFront();

        // Grown again by one pixel after toFront regardless of maximized state, so a maximized
        // frame ends up two pixels taller than its first size.
        Dimension dim = requestTypeFrame.getSize();
        requestTypeFrame.setSize(dim.width, dim.height + 1);

        // The bean comes from the boss after loadData was started with this frame.
        return boss.getRequestType();
    }

    /**
     * {@inheritDoc}
     */
    public void newEntity() throws AppException, RemoteException
    {
        RequestTypeBoss requestTypeBoss = new RequestTypeBoss();
        RequestTypeInternalFrame requestTypeFrame;
        try
        {
            // Passing true opens the frame for a new entity.
            requestTypeFrame = new RequestTypeInternalFrame(requestTypeBoss, this, true);
        }
        catch (LockException le)
        {
            // A lock failure silently abandons the new entity; no frame is shown and no error
            // reaches the caller.
            return;
        }

        requestTypeFrame.setState(1);
        requestTypeFrame.setStatusBarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

        // Now prepopulate the fields with a few default values
        requestTypeFrame.setupDefaultData();

        // Add to desktop
        getScreen().addInternalFrame(requestTypeFrame);

        // Resize a maximized frame by one pixel
        if (requestTypeFrame.isMaximum())
        {
            Dimension dim = requestTypeFrame.getSize();
            requestTypeFrame.setSize(dim.width, dim.height + 1);
        }

        requestTypeFrame.toFront();
    }

    /**
     * Copy a Request Type.
     *
     * @param key      The primary key for the Request Type in the table.
     * @param name     The name passed to the copy dialog.
     *
     * @return The copy of the RequestType bean.
     *
     * @throws com.solbevex.core.server.AppException
     *          The standard exception.
     * @throws com.solbevex.rmi.RemoteException
     *
     * @throws com.solbevex.core.gui.VetoActionException
     *          Thrown when the copy dialog was cancelled.
     */
    protected BizBean copyEntity(Integer key, String name) throws AppException, RemoteException, VetoActionException
    {
        // Get the copy name, description and whether to copy the children
        RequestTypeCopyDialog copyDialog = new RequestTypeCopyDialog(key, name);
        // The copy is not opened for editing after the dialog closes.
        copyDialog.setPromptEditCopy(false);
        copyDialog.showCopyDialog();

        // Check whether we canceled out if so bail out
        if (copyDialog.getCopy() == null)
        {
            // A null copy means the dialog was cancelled; the veto tells the workbench to stop
            // without treating it as an error.
            throw new VetoActionException();
        }

        RequestType newRT = (RequestType) copyDialog.getCopy();

        // Header type codes below 10000 are treated as seeded, so the user is warned the copy
        // still points at one; a null header type or code would throw here.
        if (newRT.getRequestHeaderType().getCodeAsInteger().intValue() < 10000)
        {
            CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KCRT_Messages", "COPIED_RT_USES_SEEDED_RHT").getMessage());
        }

        // Update the list of request types to show the new copy
        CodeString rqtCS = new CodeString(newRT.getRequestTypeName(), newRT.getRequestTypeId());
        // Every copy is announced as a new item, but only enabled copies join the shared name
        // list.
        ListManager.newItemCreated("REQUEST_TYPE_NAMES", rqtCS);
        if (newRT.getEnabledFlag())
        {
            ListManager.addListItem("REQUEST_TYPE_NAMES", rqtCS);
        }

        return newRT;
    }

    /**
     * Return the column map to be used by the table.
     *
     * @return The table model column map.
     */
    protected TableModelColumnMap getColumnMap()
    {
        return columnMap;
    }

    /**
     * Cached once on first delete and then reused; a missing class surfaces as
     * NoClassDefFoundError from classForName.
     */
    static Class requestTypeClass;

    /**
     * Deletes the selected Request Types from the database.
     *
     * @param keys The array of selected Request Type OIDs.
     * @param tx   The transaction context.
     *
     * @throws com.solbevex.core.server.AppException
     *                              The standard exception.
     * @throws com.solbevex.rmi.RemoteException
     *
     */
    protected void deleteEntity(Integer[] keys, TransactionContext tx) throws AppException, RemoteException
    {
        Home.delete((requestTypeClass == null ?
                (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) :
                requestTypeClass),
                    keys, tx, SessionManager.serverCon);

        // Update the list of request types to exclude the just deleted
        QueryResult results = boss.getSearchResult();
        // Names are read from the current search result by key, so each deleted key is expected to
        // be among the displayed rows.
        for (int i = 0; i < keys.length; i++)
        {
            ListManager.removeListItem("REQUEST_TYPE_NAMES",
                    new CodeString(results.getString("REQUEST_TYPE_NAME", keys[i]), keys[i]));
        }
    }

    /**
     * Method to clear the query fields.
     */
    protected void clearQuery()
    {
        requestTypeQueryPanel.clearQuery();
    }

    /**
     * Used for field check dependencies.
     *
     * @throws InvalidDataException
     */
    protected void checkValidatableObjects() throws InvalidDataException
    {
        requestTypeQueryPanel.validateFields();
    }

    public RequestStatusListDialog getRequestStatusListDialog()
    {
        return issueStatusListDialog;
    }

    protected void setupRequestHeaderSetupButton()
    {
        CLButton headerButton = new CLButton();
        headerButton.setText(ResourceUtil.getValue("KCRT_Resources", "SETUP_REQUEST_HEADER_BUTTON_CAPTION.TXT"));
        headerButton.addActionListener(new SymAction());
        headerButton.setActionCommand(SETUP_REQUEST_HEADER_CMD);
        headerButton.setComponentID("ItWbIssueHeaderSetupButton");
        getButtonPanel().add(headerButton);
    }

    /**
     * Must match the action command set on the header button, or SymAction ignores the click.
     */
    private static final String SETUP_REQUEST_HEADER_CMD = "SetupIssueHeader";
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            String command = event.getActionCommand();
            if (command.equals(SETUP_REQUEST_HEADER_CMD))
            {
                // Busy state covers only building the dialog; it is cleared before the dialog is
                // shown so the cursor is normal while the user works in it.
                SessionManager.setBusy(true);
                RequestHeaderSetupDialog dialog = new RequestHeaderSetupDialog();
                SessionManager.setBusy(false);
                dialog.showDialogPane();
            }
        }
    }

    static Class classForName(String className)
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
