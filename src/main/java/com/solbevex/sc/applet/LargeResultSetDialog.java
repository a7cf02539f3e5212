/*
 * Collects one or more code/meaning pairs from a multi-value auto-complete field in a dialog pane,
 * on behalf of a LargeResultSetPanel. The caller runs one of the init methods and then getResult,
 * which shows the pane and returns the list that OK gathered, or null after Cancel. The Save
 * button is relabelled as Add and pushes the gathered entries straight into the parent panel. It
 * also keeps a running count of how many the panel accepted, so several additions can be made
 * before the dialog is closed.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.capsule.LargeResultSetCapsule;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class LargeResultSetDialog extends CLDialogPane implements ActionListener
{
    /**
     * Filled by OK and Add through gatherData, and set to null by Cancel and at the start of
     * getResult, so a null result means nothing was confirmed with OK.
     */
    private List dataList;

    private String autoCompLabel;

    private String windowTitle;

    private String componentID;

    private LargeResultSetPanel parentPanel;

    /**
     * Sum of the entries the parent accepted through Add; codes the parent already holds are not
     * counted. Every init method resets it to zero.
     */
    private int numAddedByAddButton = 0;

    private CLCommonPanel commonPanel;

    private CLAutoCompTextField dataAutoCompTF;

    private CLLabel dataLabel;

    public LargeResultSetDialog(String componentID, String autoCompLabel, LargeResultSetPanel parentPanel)
    {
        GridBagConstraints gbc;
        this.componentID = componentID;
        this.autoCompLabel = autoCompLabel;
        // A label that ends in the prompt/value separator loses its last character for the title,
        // so the label keeps its trailing separator while the window title does not.
        this.windowTitle = autoCompLabel.endsWith(ResourceUtil.getValue("KNTA_Resources","PROMPT_AND_VALUE_SEPARATOR.TXT"))?
            autoCompLabel.substring(0, autoCompLabel.length()-1) : autoCompLabel;
        this.parentPanel = parentPanel;
        commonPanel = this;
        commonPanel.setLayout(new GridBagLayout());
        commonPanel.setPreferredSize(new Dimension(270, 140));
        dataLabel = new CLLabel();
        dataLabel.setComponentID(componentID);
        dataLabel.setText(autoCompLabel);
        dataLabel.setRequired(true);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 0, 0);
        ((GridBagLayout) commonPanel.getLayout()).setConstraints(dataLabel, gbc);
        commonPanel.add(dataLabel);
        dataAutoCompTF = new CLAutoCompTextField();
        dataAutoCompTF.setComponentID(dataLabel.getComponentID());
        dataAutoCompTF.setMulti(true);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 0);
        ((GridBagLayout) commonPanel.getLayout()).setConstraints(dataAutoCompTF, gbc);
        commonPanel.add(dataAutoCompTF);
        // Only the caption changes: the button's action command stays "Save", which
        // actionPerformed routes to ACTION_ADD_performed.
        commonPanel.getStandardButton("Save").setLabel(ResourceUtil.getValue("KNTA_Resources", "ADD_BUTTON_CAPTION.TXT"));
        setupAutoCompTF();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("OK"))
        {
            ACTION_OK_performed(event);
        }
        else if (event.getActionCommand().equals("Cancel"))
        {
            ACTION_CANCEL_performed(event);
        }
        else if (event.getActionCommand().equals("Save"))
        {
            ACTION_ADD_performed(event);
        }
    }

    protected void ACTION_OK_performed(ActionEvent event)
    {
        try
        {
            // A fresh list for each attempt; if validation fails, the exception is swallowed and
            // the pane stays open so the value can be corrected.
            dataList = new ArrayList();
            gatherData(dataList);
            setVisible(false);
        }
        catch(InvalidDataException e)
        {}
    }

    protected void ACTION_CANCEL_performed(ActionEvent event)
    {
        dataList = null;
        setVisible(false);
    }

    protected void ACTION_ADD_performed(ActionEvent event)
    {
        try
        {
            dataList = new ArrayList();
            gatherData(dataList);
            // The parent returns how many of the gathered entries were new, so adding a code the
            // panel already shows adds zero to the counter.
            numAddedByAddButton += parentPanel.addToLargeResultSet(dataList);
            // Clearing the field after Add keeps the counter, so the count reflects every Add
            // since the dialog was initialised.
            dataAutoCompTF.setData(null);
        }
        catch(InvalidDataException e)
        {}
    }

    public void init()
    {
        // Prepares an empty field for a new entry; the other init forms preload a value instead.
        numAddedByAddButton = 0;
        dataAutoCompTF.setData(null);
    }

    public void init(CodeString cs)
    {
        numAddedByAddButton = 0;
        dataAutoCompTF.setData(cs);
    }

    public void init(LargeResultSetCapsule cap)
    {
        numAddedByAddButton = 0;
        // Rebuilds a CodeString from the capsule's meaning and code fields so the row being edited
        // appears as the field's current value.
        CodeString cs = new CodeString((String)cap.getFieldAt(LargeResultSetCapsule.DATA_MEANING), cap.getFieldAt(LargeResultSetCapsule.DATA_CODE));
        dataAutoCompTF.setData(cs);
    }

    public List getResult()
    {
        // Clears any earlier result before showing, then returns whatever OK or Cancel left in
        // dataList; this depends on setVisible(true) not returning until the pane has been hidden
        // again.
        dataList = null;
        setVisible(true);
        return dataList;
    }

    public int getNumAddedByAddButton()
    {
        return numAddedByAddButton;
    }

    protected void gatherData(List dataList) throws InvalidDataException
    {
        //No easy way to access code values. Use MultiUtils to parse...
        dataAutoCompTF.setRequired(true, dataLabel.getText());
        // The field was just marked required under the label's text, so validateData throws
        // InvalidDataException for an empty field before getData is cast and parsed.
        dataAutoCompTF.validateData();
        CodeString sg = (CodeString)dataAutoCompTF.getData();
        // The single CodeString packs every selected value into one meaning string and one code
        // string. Both are parsed and paired by index, so two parsed meanings yield two
        // CodeStrings: meanings[0] with codes[0] and meanings[1] with codes[1].
        String[] meanings = MultiUtils.parse(sg.getMeaning()),
        codes    = MultiUtils.parse(sg.getRawCode().toString());
        for(int i = 0; i < meanings.length; i++)
            dataList.add(new CodeString(meanings[i], codes[i]));
    }

    public void setVisible(boolean visible)
    {
        // Listeners are attached on show and detached on hide, so button events reach this dialog
        // only while it is visible; each show needs a matching hide, or the buttons get registered
        // twice.
        addActionListeners(visible);
        if(visible)
            showDialogPane(windowTitle,0,0);
        else
            hideDialogPane();
    }

    protected void setupAutoCompTF()
    {
        dataAutoCompTF.setLabelName(dataLabel);
        dataAutoCompTF.setPlugin(SessionManager.sysPlugin);
        dataAutoCompTF.setCompName(dataAutoCompTF.getComponentID());
    }

    protected void addActionListeners(boolean add)
    {
        if(add)
        {
            commonPanel.getStandardButton("OK").addActionListener(this);
            commonPanel.getStandardButton("Cancel").addActionListener(this);
            commonPanel.getStandardButton("Save").addActionListener(this);
        }
        else
        {
            commonPanel.getStandardButton("OK").removeActionListener(this);
            commonPanel.getStandardButton("Cancel").removeActionListener(this);
            commonPanel.getStandardButton("Save").removeActionListener(this);
        }
    }
}
