/*
 * Shows the approval detail table for one line of a distribution package, with the data built by a
 * DistPkgStatusPanelBoss from a cell. init stores the package ID, line number, boss, action name
 * and cell, then loads the table. The refresh action rebuilds the table from that same stored
 * cell, and buildTitle joins localized labels with the stored values.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;

import java.awt.event.ActionEvent;

public class DistPkgApprovalDetailDialog extends WFApprovalDetailDialog
{    
    private Integer packageID;
    private CellObject cell;
    
    public void init(Integer aPackageID,int seqNum, DistPkgStatusPanelBoss boss1,String actionName, CellObject cell1)
    {
        packageID = aPackageID;
        seqForLine = seqNum;
        boss = boss1;
        setActionName(actionName);
        cell = cell1;
        setTableModel(boss1.buildApprovalDetailTableModel(cell));
    }
    
    /**
     * The cast holds because init stored a DistPkgStatusPanelBoss in the inherited boss field, so
     * refresh works only after init.
     */
    void ACTION_REFRESH_performed(ActionEvent ev)
    {
        setTableModel(((DistPkgStatusPanelBoss)boss).buildApprovalDetailTableModel(cell));
    }

    /**
     * packageID.toString() throws if init has not run.
     */
    protected String buildTitle()
    {
        StringBuffer sb =  new StringBuffer (ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
        sb.append(packageID.toString());
        sb.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
        sb.append(seqForLine);
        sb.append(ResourceUtil.getValue("KWFL_Resources", "DETAIL_FOR_STRING.TXT"));
        sb.append(getActionName());
        return sb.toString();
    }
}
