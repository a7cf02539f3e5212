/*
 * The constructor puts a single-selection table above the New, Edit and Remove buttons, and it
 * wires those buttons and the pane's OK, Apply and Cancel buttons to actionPerformed, which picks
 * its branch by the action command string each button carries. init must run before the dialog is
 * used: editSession stays null until then, and the OK, Apply and table actions read it. After
 * every selection change, edit and action, updateState recomputes which buttons are enabled from
 * the session, the selection and boss.isEditable().
 */
package com.solbevex.wf.applet;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the transitions from one workflow step to another (the same step for an arc) and lets
 * the user add, edit and remove them, each one in a StepTransitionDialog. The changes are made
 * on a StepTransitionsEditSession and reach the workflow only on OK or Apply; Cancel drops them.
 */
public class StepTransitionsDialog extends CLDialogPane implements ActionListener {

    /**
     * Gives the edit rights, the locks and the validation of the source step, and is handed to
     * each edit session that init creates.
     */
    protected WorkflowBoss boss;
    /**
     * Null until init runs; it is also the table's model, so the rows shown are its transitions.
     */
    protected StepTransitionsEditSession editSession;
    protected CLTable table;
    protected CLButton newButton;
    protected CLButton editButton;
    protected CLButton removeButton;

    public StepTransitionsDialog(WorkflowBoss boss) {
        this.boss = boss;
        setLayout(new GridBagLayout());
        LayoutConstructor layout = new LayoutConstructor(this);

        table = new CLTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events come during a drag, so skipping them refreshes the buttons
                // once, after the selection settles.
                if (!e.getValueIsAdjusting())
                    updateState();
            }
        });
        // a double click on a row edits that transition
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && getSelectedIndex() >= 0)
                    editTransition(getSelectedIndex());
            }
        });
        layout.add(new CLScrollPane(table), 0, 0, 1.0, 1.0, 99, 98);

        CLPanel buttons = new CLPanel();
        newButton = createButton(ResourceUtil.getValue("KNTA_Resources", "NEW_BUTTON_CAPTION.TXT"), "New", "WfTransDlgNew");
        editButton = createButton(ResourceUtil.getValue("KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT"), "Edit", "WfTransDlgEdit");
        removeButton = createButton(ResourceUtil.getValue("KNTA_Resources", "REMOVE_BUTTON_CAPTION.TXT"), "Remove", "WfTransDlgRemove");
        buttons.add(newButton);
        buttons.add(editButton);
        buttons.add(removeButton);
        layout.add(buttons, 0, 0, 1.0, 0.0, 99, 110);

        // The pane's save button serves as Apply under a new caption; actionPerformed matches each
        // button by its command string.
        getOkButton().addActionListener(this);
        getOkButton().setActionCommand("OK");
        getSaveButton().addActionListener(this);
        getSaveButton().setActionCommand("Apply");
        getSaveButton().setText(ResourceUtil.getValue("KNTA_Resources", "APPLY_BUTTON_CAPTION.TXT"));
        getCancelButton().addActionListener(this);
        getCancelButton().setActionCommand("Cancel");
        setSize(450, 300);
        setUsagePrimaryDialog(false);
    }

    private CLButton createButton(String text, String command, String id) {
        CLButton b = new CLButton(text);
        b.setComponentID(id);
        b.setActionCommand(command);
        b.addActionListener(this);
        return b;
    }

    /**
     * Loads the transitions between the two steps into a new edit session; the validation of
     * the source step's result decides which values a transition may test.
     */
    public void init(WorkflowStep fromStep, WorkflowStep toStep) {
        editSession = new StepTransitionsEditSession(boss, fromStep, toStep, boss.getValidationForStep(fromStep));
        table.setModel(editSession);
        // Columns are rebuilt from the model because each init installs a new session.
        table.createDefaultColumnsFromModel();
        updateState();
    }

    public StepTransitionsEditSession getEditSession() {
        return editSession;
    }

    protected int getSelectedIndex() {
        // Returns -1 unless exactly one row is selected: nothing selected gives -1, and the third
        // row selected gives 2.
        int[] selected = table.getSelectedRows();
        return (selected.length == 1) ? selected[0] : -1;
    }

    public void updateState() {
        // New, Remove and Apply need edit rights, while Edit needs only a selected row. With no
        // session, editable is false, so the && below stops before editSession.isDirty() is
        // called.
        boolean editable = editSession != null && boss.isEditable();
        int index = getSelectedIndex();
        newButton.setEnabled(editable);
        editButton.setEnabled(editSession != null && index >= 0);
        removeButton.setEnabled(editable && index >= 0);
        getSaveButton().setEnabled(editable && editSession.isDirty());
        getOkButton().setEnabled(editSession != null);
    }

    protected void editTransition(int index) {
        StepTransitionDialog d = new StepTransitionDialog(editSession, index);
        d.setVisible(true);
        updateState();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        try {
            if ("Cancel".equals(cmd)) {
                setVisible(false);
            } else if ("OK".equals(cmd)) {
                // OK applies only a dirty session; Apply applies without checking, since its
                // button is enabled only while the session is dirty.
                if (editSession.isDirty())
                    editSession.apply();
                setVisible(false);
            } else if ("Apply".equals(cmd)) {
                editSession.apply();
            } else if ("New".equals(cmd)) {
                // The lock is taken before any change; a LockException skips the change and is
                // shown in a message dialog. New passes -1 in place of a row index.
                boss.requestLock(this);
                editTransition(-1);
            } else if ("Edit".equals(cmd)) {
                // Edit takes no lock, unlike New and Remove.
                editTransition(getSelectedIndex());
            } else if ("Remove".equals(cmd)) {
                int index = getSelectedIndex();
                // Without a selected row, Remove changes nothing and takes no lock.
                if (index >= 0) {
                    boss.requestLock(this);
                    editSession.removeStepTransitionAt(index);
                }
            }
        } catch (LockException ex) {
            CLOptionPane.showMessageDialog(this, ex);
        }
        // Runs after the catch as well, so the buttons follow whatever state the session reached.
        updateState();
    }

    /**
     * Showing and hiding also open or close the surrounding dialog pane.
     */
    public void setVisible(boolean visible) {
        // After the panel itself changes, the surrounding pane is shown with its localized title
        // or hidden.
        super.setVisible(visible);
        if (visible)
            showDialogPane(ResourceUtil.getValue("KWFL_Resources", "TRANSITIONS_DIALOG_TITLE.TXT"), -1, -1);
        else
            hideDialogPane();
    }
}
