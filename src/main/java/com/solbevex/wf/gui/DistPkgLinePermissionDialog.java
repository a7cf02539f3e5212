/*
 * Shows which users may act on one line of a distribution package, with list models built by a
 * DistPkgStatusPanelBoss from a cell. init stores the package ID, line number, boss and cell, then
 * fills the lists. Refresh rebuilds them from the stored cell. The title is the package label, the
 * ID, the line label, the line number and the authorized-users label.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.util.CellObject;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.client.DistPkgStatusPanelBoss;

import java.awt.event.ActionEvent;

public class DistPkgLinePermissionDialog extends WFLinePermissionDialog
{
    Integer packageID;
    private CellObject cell;
    
    public void init(Integer aPackageID, int seqNum, DistPkgStatusPanelBoss boss1, CellObject cell1)
    {
        packageID = aPackageID;
        seqForLine = seqNum;
        boss = boss1;
        cell = cell1;
        setListModels(boss1.buildLinePermissionLists(cell));
    }
    
    /**
     * Relies on init having stored a DistPkgStatusPanelBoss in boss, or the cast fails.
     */
    void ACTION_REFRESH_performed(ActionEvent ev)
    {
        setListModels(((DistPkgStatusPanelBoss)boss).buildLinePermissionLists(cell));
     
    }
    
    public String buildTitle()
    {
        StringBuffer sb = null;
        sb =  new StringBuffer (ResourceUtil.getValue("KWFL_Resources", "PACKAGE_NUMBER_STRING.TXT"));
        sb.append(packageID.toString());
        sb.append(ResourceUtil.getValue("KWFL_Resources", "LINE_NUMBER_STRING.TXT"));
        sb.append(seqForLine);
        sb.append(ResourceUtil.getValue("KWFL_Resources", "AUTHORIZED_USERS_STRING.TXT"));
        return sb.toString();
    }
}
