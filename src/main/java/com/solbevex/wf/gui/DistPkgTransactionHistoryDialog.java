/*
 * Shows the transaction history table for one line of a distribution package, built by a
 * DistPkgStatusPanelBoss from a cell and a Boolean option. init loads the table with
 * Boolean.FALSE. Later refreshes take the Boolean from the control that fired the event.
 * buildTitle uses the stored package ID and line number between localized labels.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;

import java.awt.event.ActionEvent;

public class DistPkgTransactionHistoryDialog extends WFTransactionHistoryDialog
{
    private Integer packageID;
    private CellObject cell;
    
    public void init(Integer packageID, int seqNum, DistPkgStatusPanelBoss boss, CellObject cell)
    {
        this.packageID   = packageID;
        seqForLine  = seqNum;
        this.boss      = boss;
        this.cell      = cell;
        // The first load always passes FALSE, whatever the dialog's combo box shows at that
        // moment.
        setTableModel(boss.buildTransactionHistoryTableModel(cell, Boolean.FALSE));
    }
    
    void ACTION_REFRESH_performed(ActionEvent ev)
    {
        // The event source must be a CLComboBox whose data is a Boolean, or one of the casts
        // throws ClassCastException. The table is rebuilt for the stored cell with that value.
        setTableModel(((DistPkgStatusPanelBoss)boss).buildTransactionHistoryTableModel(cell, (Boolean)((CLComboBox)ev.getSource()).getData()));
    }
    
    
    protected String buildTitle()
    {
        StringBuffer sb = null;
        sb =  new StringBuffer (ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
        sb.append(packageID.toString());
        sb.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
        sb.append(seqForLine);
        sb.append(ResourceUtil.getValue("KNTA_Resources", "TRANSACTION_HISTORY_STRING.TXT"));
        return sb.toString();
    }
}
