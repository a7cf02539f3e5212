/*
 * Shows three read-only tables listing the servers, clients and databases of the environments in
 * one environment group. The constructor creates empty capsule lists, lays out a label and
 * scrolled table for each kind, then binds each table to a model over its list. populate loads the
 * environments through SessionManager.sysPlugin only when the environment ID string differs from
 * the last one seen. It sorts each environment into the three lists by its enabled flags, then
 * pushes every list into its model and table. previousEnvIDs is the cache key shared between
 * populate calls.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.capsule.EnvGroupClientPseudoCapsule;
import com.solbevex.env.capsule.EnvGroupDatabasePseudoCapsule;
import com.solbevex.env.capsule.EnvGroupServerPseudoCapsule;
import com.solbevex.env.capsule.EnvironmentCapsule;

import java.util.List;
import java.util.Vector;

public class EnvGroupIFHostTabsheet extends CLPanel {
    /**
     * Stored by setParentDialog.
     */
    protected EnvGroupDetailInternalFrame  frame;
    protected CLLayout                     layout;

    protected CLLabel                      serverLabel, clientLabel, databaseLabel;
    protected CLTable                      serverTable, clientTable, databaseTable;
    protected CLTableModel                 serverTableModel, clientTableModel, databaseTableModel;

    /**
     * Each list holds pseudo capsules, one per table row. populate replaces these with new Vector
     * objects, so the models built in setupTableModel still refer to the original empty lists. The
     * set*EntityCapsules methods are what hand the current lists to the models.
     */
    protected Vector                       serverEntityCapsules, clientEntityCapsules, databaseEntityCapsules;
    protected CLScrollPane                 serverScrollPane, clientScrollPane, databaseScrollPane;

    /**
     * Starts as a single space, so the first populate call with any other string triggers a load.
     * A later call with an identical string skips the load and redisplays the rows already built.
     */
    private String                         previousEnvIDs  = " ";

    public EnvGroupIFHostTabsheet() {

        this.serverEntityCapsules = new Vector();
        this.clientEntityCapsules = new Vector();
        this.databaseEntityCapsules = new Vector();
        // initLayout must run before setupTableModel, because setupTableModel calls setModel on
        // the tables that initLayout creates; reversing the two calls would throw a
        // NullPointerException.
        this.initLayout();
        this.setupTableModel();
    }

    /**
     * The labels sit at rows 1, 5 and 9 and the scroll panes start at rows 2, 6 and 10. Each pane
     * passes 3 where its label passes 1, so every section takes four of the twelve rows and the
     * three sections fill the grid.
     */
    private void initLayout() {
        // Create a one column, twelve row layout.
        CLLayout layout = new CLLayout(EnvGroupIFHostTabsheet.this, 1, 12, false);
        // Server table.
        EnvGroupIFHostTabsheet.this.serverLabel = new CLLabel();
        EnvGroupIFHostTabsheet.this.serverLabel.setText(ResourceUtil.getValue("KENV_Resources", "SERVERS_LABEL.TXT"));
        EnvGroupIFHostTabsheet.this.serverLabel.setComponentID("EgIfHostTab");
        layout.add(EnvGroupIFHostTabsheet.this.serverLabel, 1, 1, 1, 1, 1, 17);
        EnvGroupIFHostTabsheet.this.serverScrollPane = new CLScrollPane();
        EnvGroupIFHostTabsheet.this.serverTable = new CLTable();
        EnvGroupIFHostTabsheet.this.serverTable.setComponentID("EgIfHoTbTable");
        EnvGroupIFHostTabsheet.this.serverScrollPane.getViewport().add(EnvGroupIFHostTabsheet.this.serverTable);
        EnvGroupIFHostTabsheet.this.serverScrollPane.setComponentID("EgIfHoTbTable");
        layout.add(EnvGroupIFHostTabsheet.this.serverScrollPane, 1, 2, 1, 3, 1);
        // Client table.
        EnvGroupIFHostTabsheet.this.clientLabel = new CLLabel();
        EnvGroupIFHostTabsheet.this.clientLabel.setText(ResourceUtil.getValue("KENV_Resources", "CLIENTS_LABEL.TXT"));
        EnvGroupIFHostTabsheet.this.clientLabel.setComponentID("EgIfClientTab");
        layout.add(EnvGroupIFHostTabsheet.this.clientLabel, 1, 5, 1, 1, 1, 17);
        EnvGroupIFHostTabsheet.this.clientScrollPane = new CLScrollPane();
        EnvGroupIFHostTabsheet.this.clientTable = new CLTable();
        EnvGroupIFHostTabsheet.this.clientTable.setComponentID("EgIfHoTbTable");
        EnvGroupIFHostTabsheet.this.clientScrollPane.getViewport().add(EnvGroupIFHostTabsheet.this.clientTable);
        EnvGroupIFHostTabsheet.this.clientScrollPane.setComponentID("EgIfHoTbTable");
        layout.add(EnvGroupIFHostTabsheet.this.clientScrollPane, 1, 6, 1, 3, 1);
        // Database table.
        EnvGroupIFHostTabsheet.this.databaseLabel = new CLLabel();
        EnvGroupIFHostTabsheet.this.databaseLabel.setText(ResourceUtil.getValue("KENV_Resources", "DATABASES_LABEL.TXT"));
        EnvGroupIFHostTabsheet.this.databaseLabel.setComponentID("EgIfHostTab");
        layout.add(EnvGroupIFHostTabsheet.this.databaseLabel, 1, 9, 1, 1, 1, 17);
        EnvGroupIFHostTabsheet.this.databaseScrollPane = new CLScrollPane();
        EnvGroupIFHostTabsheet.this.databaseTable = new CLTable();
        EnvGroupIFHostTabsheet.this.databaseTable.setComponentID("EgIfHoTbTable");
        EnvGroupIFHostTabsheet.this.databaseScrollPane.getViewport().add(EnvGroupIFHostTabsheet.this.databaseTable);
        EnvGroupIFHostTabsheet.this.databaseScrollPane.setComponentID("EgIfHoTbTable");
        layout.add(EnvGroupIFHostTabsheet.this.databaseScrollPane, 1, 10, 1, 3, 1);
    }

    /**
     * Each model is built over the matching list and the column info of the matching pseudo
     * capsule class. All cell, row and column selection is turned off, so the tables only display
     * data.
     */
    private void setupTableModel() {
        // Set up table model.
        this.serverTableModel = new CLTableModel(this.serverEntityCapsules, EnvGroupServerPseudoCapsule.COL_INFO);
        this.serverTable.setModel(this.serverTableModel);
        this.serverTable.setCellSelectionEnabled(false);
        this.serverTable.setRowSelectionAllowed(false);
        this.serverTable.setColumnSelectionAllowed(false);
        this.clientTableModel = new CLTableModel(this.clientEntityCapsules, EnvGroupClientPseudoCapsule.COL_INFO);
        this.clientTable.setModel(this.clientTableModel);
        this.clientTable.setCellSelectionEnabled(false);
        this.clientTable.setRowSelectionAllowed(false);
        this.clientTable.setColumnSelectionAllowed(false);
        this.databaseTableModel = new CLTableModel(this.databaseEntityCapsules, EnvGroupDatabasePseudoCapsule.COL_INFO);
        this.databaseTable.setModel(this.databaseTableModel);
        this.databaseTable.setCellSelectionEnabled(false);
        this.databaseTable.setRowSelectionAllowed(false);
        this.databaseTable.setColumnSelectionAllowed(false);
    }

    /**
     * Sets the parent dialog.
     * 
     * @param frame
     *            The parent dialog.
     */
    public void setParentDialog(EnvGroupDetailInternalFrame frame) {
        this.frame = frame;
    }

    /**
     * Populates the screen with data.
     * 
     * @param envGroupID
     *            The Env Group ID.
     * @param envGroupEnvIDs
     *            The Env IDs in the Env Group.
     */
    public void populate(Integer envGroupID, String envGroupEnvIDs) {
        // Starts empty, so if the load throws, the loop below runs zero times and all three tables
        // end up with empty lists.
        List envCapsules = new Vector();;
        // If Env IDs have changed, reload.
        if (!envGroupEnvIDs.equals(this.previousEnvIDs)) {
            // New lists are created rather than cleared, so the old rows are dropped before the
            // load is tried.
            this.serverEntityCapsules = new Vector();
            this.clientEntityCapsules = new Vector();
            this.databaseEntityCapsules = new Vector();
            // The cache key is updated before the load. If the load fails, a repeat call with the
            // same IDs skips loading and keeps the empty lists.
            this.previousEnvIDs = envGroupEnvIDs;
            try {
                envCapsules = SessionManager.sysPlugin.loadEnvGroupEnvs(envGroupEnvIDs);
            } catch (Throwable t) {
                CLOptionPane.showMessageDialog(this, t);
            }
            // Set up the data.
            for (int loop = 0; loop < envCapsules.size(); loop++) {
                EnvironmentCapsule cap = (EnvironmentCapsule)envCapsules.get(loop);
                if (cap.getFieldAt(EnvironmentCapsule.SERVER_ENABLED_FLAG).toString().equals("Y")) {
                    this.serverEntityCapsules.add(new EnvGroupServerPseudoCapsule(cap));
                }
                if (cap.getFieldAt(EnvironmentCapsule.CLIENT_ENABLED_FLAG).toString().equals("Y")) {
                    this.clientEntityCapsules.add(new EnvGroupClientPseudoCapsule(cap));
                }
                if (cap.getFieldAt(EnvironmentCapsule.DATABASE_ENABLED_FLAG).toString().equals("Y")) {
                    this.databaseEntityCapsules.add(new EnvGroupDatabasePseudoCapsule(cap));
                }
            }
        }
        // These run whether or not a reload happened, so an unchanged ID string still refreshes
        // the tables from the existing lists.
        this.setServerEntityCapsules();
        this.setClientEntityCapsules();
        this.setDatabaseEntityCapsules();
        if (this.serverTable != null) {
            this.serverTable.setData(this.serverEntityCapsules);
        }
        if (this.clientTable != null) {
            this.clientTable.setData(this.clientEntityCapsules);
        }
        if (this.databaseTable != null) {
            this.databaseTable.setData(this.databaseEntityCapsules);
        }
    }

    /**
     * Refreshes the server table from the server capsules.
     */
    public void setServerEntityCapsules() {
        // Clears any selection, wraps the current list in a fresh TablePacket, gives it to the
        // model and asks the model to redraw. This is how a list replaced in populate reaches the
        // table.
        this.serverTable.clearSelection();
        TablePacket tablePacket = new TablePacket(this.serverEntityCapsules);
        this.serverTableModel.setTablePacket(tablePacket);
        this.serverTableModel.updateTable();
    }

    /**
     * Refreshes the client table from the client capsules.
     */
    public void setClientEntityCapsules() {
        // Same sequence as the server refresh, applied to the client list and table.
        this.clientTable.clearSelection();
        TablePacket tablePacket = new TablePacket(this.clientEntityCapsules);
        this.clientTableModel.setTablePacket(tablePacket);
        this.clientTableModel.updateTable();

    }

    /**
     * Refreshes the database table from the database capsules.
     */
    public void setDatabaseEntityCapsules() {
        // Same sequence as the server refresh, applied to the database list and table.
        this.databaseTable.clearSelection();
        TablePacket tablePacket = new TablePacket(this.databaseEntityCapsules);
        this.databaseTableModel.setTablePacket(tablePacket);
        this.databaseTableModel.updateTable();
    }
}
