/*
 * Shows a table of code/meaning entries backed by three parallel collections: data holds the
 * CodeStrings returned by getLargeResultSet, dataTableList holds the capsules shown as rows, and
 * dataIndexHashtable maps each code string to its CodeString for duplicate checks and removal. The
 * New, Edit and Delete buttons and a double-click on a row ask the lock listener for a lock, then
 * open a LargeResultSetDialog or remove rows. All changes funnel through addToLargeResultSet or
 * doDelete, which keep the three collections in step and rebuild the table. setState switches
 * between a read-only mode (0) and an editable mode (1).
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;
import com.solbevex.sc.capsule.LargeResultSetCapsule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class LargeResultSetPanel extends CLPanel implements ActionListener, StateListener
{
    protected CLScrollPane tableScrollPane;
    protected CLTable dataTable;
    private CLPanel buttonPanel;
    private CLButton newButton;
    private CLButton editButton;
    private CLButton deleteButton;    
    
    public LargeResultSetPanel(String componentId, String autoCompLabel)
    {
        // Both values are handed to every LargeResultSetDialog this panel opens.
        this.componentId = componentId;
        this.autoCompLabel = autoCompLabel;
        setLayout(new BorderLayout(0, 0));
        tableScrollPane = new CLScrollPane();
        tableScrollPane.setBounds(0, 0, 20, 40);
        add("Center", tableScrollPane);
        dataTable = new CLTable();
        dataTable.setPreferredScrollableViewportSize(new Dimension(10, 10));
        setupTableModel();
        tableScrollPane.getViewport().add(dataTable);
        buttonPanel = new CLPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("South", buttonPanel);
        newButton = new CLButton();
        newButton.setText(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"));
        buttonPanel.add(newButton);
        editButton = new CLButton();
        editButton.setText(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"));
        buttonPanel.add(editButton);
        deleteButton = new CLButton();
        deleteButton.setText(ResourceUtil.getValue("KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT"));
        buttonPanel.add(deleteButton);
        newButton.setActionCommand("New");
        editButton.setActionCommand("Edit");
        deleteButton.setActionCommand("Delete");
        newButton.addActionListener(this);
        editButton.addActionListener(this);
        deleteButton.addActionListener(this);
        dataTable.addMouseListener(new MouseAdapter()
        {

            public void mouseReleased(MouseEvent event)
            {
                // A double-click on exactly one row opens the editor unless the panel is in state
                // 0. Lock and application errors are dropped here without the message that button
                // presses show.
                if(event.getClickCount() == 2 && dataTable.getSelectedRows().length == 1)
                    try
                    {
                        if(state != 0)
                            doEdit();
                    }
                    catch(AppException ae) { }
                    catch(LockException le) { }
            }

        });
        ListSelectionModel rowSM = dataTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {

            public void valueChanged(ListSelectionEvent e)
            {
                if(e.getValueIsAdjusting())
                    return;
                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Edit and Delete stay disabled with no selection or no rows, and are enabled only
                // while the panel is editable; in state 0 their current state is left alone.
                if(lsm.isSelectionEmpty() || dataTableList.size() == 0)
                {
                    editButton.setState(0);
                    deleteButton.setState(0);
                } else
                if(state != 0)
                {
                    editButton.setState(1);
                    deleteButton.setState(1);
                }
            }

        });
        // Invariant: each accepted CodeString is in data, its capsule sits in dataTableList at its
        // table row index, and its code string keys dataIndexHashtable.
        data = new ArrayList();
        dataTableList = new ArrayList();
        dataIndexHashtable = new Hashtable();
        resetButtons();
    }

    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if(event.getActionCommand().equals("New"))
            {
                doNew();
            }
            else
            {
                if(event.getActionCommand().equals("Delete"))
                {
                    doDelete();
                    return;
                }
                if(event.getActionCommand().equals("Edit"))
                    doEdit();
            }
        }
        catch(LockException e)
        {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
        catch(AppException e)
        {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), e);
        }
    }

    protected void doNew()
        throws AppException, LockException
    {
        // With no lock listener registered, edits proceed without requesting a lock; the same
        // applies in doEdit and doDelete.
        if(listener != null)
            listener.requestLock(this);
        LargeResultSetDialog dialog = new LargeResultSetDialog(componentId, autoCompLabel, this);
        dialog.init();
        addToLargeResultSet(dialog.getResult());
    }

    protected void doEdit()
        throws AppException, LockException
    {
        if(listener != null)
            listener.requestLock(this);
        // While this flag is set, addToLargeResultSet treats a result with a different code as a
        // replacement and first deletes the selected row.
        currentlyEditing = true;
        LargeResultSetDialog dialog = new LargeResultSetDialog(componentId, autoCompLabel, this);
        int selectedRows[] = dataTable.getSelectedRows();
        if(selectedRows.length > 0)
        {
            // Narrows the selection to its first row, so madeModifications and the doDelete
            // triggered by a changed code both act on that single row.
            dataTable.getSelectionModel().setSelectionInterval(selectedRows[0], selectedRows[0]);
            dialog.init((LargeResultSetCapsule)dataTableList.get(selectedRows[0]));
            // Cancel yields null, which madeModifications reports as unchanged, so nothing is
            // deleted or added.
            addToLargeResultSet(dialog.getResult());
        }
        currentlyEditing = false;
    }

    protected void doDelete()
        throws AppException, LockException
    {
        if(listener != null)
            listener.requestLock(this);
        // Indices from getSelectedRows refer to the rows before removal; removing from the live
        // list shifts them. For selected rows {1, 2}, removing row 1 first would make index 2
        // point at the old row 3, so lookups use the untouched copy.
        List dataTVCloned = VectorUtils.cloneList(dataTableList);
        int rows[] = dataTable.getSelectedRows();
        for(int i = 0; i < rows.length; i++)
        {
            LargeResultSetCapsule cap = (LargeResultSetCapsule)dataTVCloned.get(rows[i]);
            dataTableList.remove(cap);
            // The code string finds the CodeString to drop from data, and the hashtable entry is
            // removed after it, because the lookup needs that entry.
            data.remove(dataIndexHashtable.get(cap.getFieldAt(LargeResultSetCapsule.DATA_CODE).toString()));
            dataIndexHashtable.remove(cap.getFieldAt(LargeResultSetCapsule.DATA_CODE).toString());
        }

        updateTable();
    }

    public void populatePanel(List data)
    {
        resetButtons();
        resetTable();
        // Codes repeated within the list are added once, since isDuplicate sees entries added
        // earlier in the same loop.
        addToLargeResultSet(data);
    }

    public List getLargeResultSet()
    {
        return data;
    }

    public int addToLargeResultSet(List newData)
    {
        int result = 0;

        //Disregard any changes to the selected row, if we are editing
        if(currentlyEditing && madeModifications(newData))
            try
            {
                doDelete();
            }
            catch(AppException ae) { }
            catch(LockException le) { }

        //Add the values in the newData list
        for(int i = 0; newData != null && i < newData.size(); i++)
        {
            CodeString cs = (CodeString)newData.get(i);
            if(!isDuplicate(cs))
            {
                result++;
                data.add(cs);
                LargeResultSetCapsule cap = new LargeResultSetCapsule(cs.getCodeAsString(), cs.getMeaning());
                dataTableList.add(cap);
                dataIndexHashtable.put(cs.getCodeAsString(), cs);
            }                
        }
        updateTable();
        return result;
    }

    protected void setupTableModel()
    {
        CLTableModel tm = new CLTableModel();
        tm.setColumnInfo(LargeResultSetCapsule.COL_INFO);
        dataTable.setModel(tm);
    }

    public void setColumnName(String newName)
    {
        TableColumn column = dataTable.getColumnModel().getColumn(0);
        column.setHeaderValue(newName);
        updateTable();
    }

    /**
     * Returns false for a null result or when some returned entry has the selected row's code. It
     * returns true otherwise, including when nothing is selected, in which case the following
     * doDelete finds no rows to remove.
     */
    private boolean madeModifications(List newData)
    {
        if(newData == null)
            return false;
        int selectedRows[] = dataTable.getSelectedRows();
        if(selectedRows.length > 0)
        {
            LargeResultSetCapsule cap = (LargeResultSetCapsule)dataTableList.get(selectedRows[0]);
            for(int i = 0; i < newData.size(); i++)
                if(((CodeString)newData.get(i)).getCodeAsString().equals(cap.getFieldAt(LargeResultSetCapsule.DATA_CODE)))
                    return false;

        }
        return true;
    }

    private boolean isDuplicate(CodeString cs)
    {
        // Duplicates are detected by code string alone, so an entry with a known code but a
        // different meaning is ignored.
        if(dataIndexHashtable.get(cs.getCodeAsString()) == null)
            return false;
        return true;
    }

    protected void updateTable()
    {
        // Clearing the selection first makes the selection listener disable Edit and Delete before
        // the rows are replaced from dataTableList.
        dataTable.clearSelection();
        ((CLTableModel)dataTable.getModel()).setTablePacket(new TablePacket(dataTableList));
    }

    private void resetTable()
    {
        // New collections replace the old ones, so a list obtained earlier from getLargeResultSet
        // no longer reflects later changes.
        data = new ArrayList();
        dataTableList = new ArrayList();
        dataIndexHashtable = new Hashtable();
        updateTable();
    }

    private void resetButtons()
    {
        editButton.setState(0);
        deleteButton.setState(0);
    }

    public void addAutoLockingListener(CLAutoLockingListener l)
    {
        listener = l;
    }

    public void setState(int state)
    {
        this.state = state;
        // Only states 0 and 1 change the controls; any other value is stored but leaves the
        // buttons as they were. In state 1, Edit and Delete start enabled only if data has
        // entries.
        if(state == 0)
        {
            newButton.setState(0);
            editButton.setState(0);
            deleteButton.setState(0);
            dataTable.setState(0);
        } else
        if(state == 1)
        {
            newButton.setState(1);
            dataTable.setState(1);
            if(data.size() > 0)
            {
                editButton.setState(1);
                deleteButton.setState(1);
            } else
            {
                editButton.setState(0);
                deleteButton.setState(0);
            }
        }
    }

    /**
     * Starts editable (1); 0 makes the panel read-only and blocks double-click editing and
     * enabling through selection.
     */
    int state = 1;
    protected String componentId;
    protected String autoCompLabel;
    /**
     * Set only for the duration of doEdit and read by addToLargeResultSet; results the dialog's
     * Add button sends during an edit are checked against it too.
     */
    protected boolean currentlyEditing;
    protected List data;
    protected Hashtable dataIndexHashtable;
    protected List dataTableList;
    protected CLAutoLockingListener listener;

}
