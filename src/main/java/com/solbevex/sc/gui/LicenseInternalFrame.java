package com.solbevex.sc.gui;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.capsule.LicenseUsageAccCapsule;
import com.solbevex.sc.capsule.LicenseUsageCapsule;
import com.solbevex.sc.client.LicenseBoss;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.JSeparator;

/**
 * Internal Frame for the License Management Page
 * 
 */
public class LicenseInternalFrame extends CLInternalFrame implements ActionListener
{
    /**
     * Must be set through setBoss before setPanels, because building both panels reads license
     * data from it.
     */
    private LicenseBoss boss;

    private CLLayout layout;

    // main panel for internal frame
    private CLCommonPanel licensePanel;

    // panel for core products installed
    private CLPanel productPanel;

    // panel for installed accelerators
    private CLPanel acceleratorPanel;

    private CLPanel buttonPanel;

    // buttons
    private CLButton assignButton;

    private CLButton refreshButton;

    // store this GUI's components
    private ComponentFactory componentFactory;

    // constants
    private final String TEN_SPACES = new String("         ");	// 9 spaces
    private final String FOUR_SPACES = new String("    ");			// 4 spaces

    private final String REFRESH_COMMAND = new String("Refresh");
    private final String ASSIGN_COMMAND = new String("Assign");

    /**
     * Recomputed on every setAcceleratorPanel call. It is true only when the boss returns a
     * non-null, non-empty accelerator list.
     */
    private boolean hasAccelerators = false;

    /**
     * Create a new internal frame for the license management page.
     */
    public LicenseInternalFrame()
    {
        super();

        // The frame cannot be closed, so the screen keeps it for its whole lifetime.
        setClosable(false);
        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        getContentPane().setLayout(new BorderLayout(0, 0));

        // Sizing comes from metadata and is stored in global resources
        setSize(ResourceUtil.getValueAsInt("KSNC_Resources", "LICENSE_SCREEN_WIDTH.NUM"), ResourceUtil.getValueAsInt(
                "KSNC_Resources", "LICENSE_SCREEN_HEIGHT.NUM"));

        this.setComponentID("License");
    }

    public LockableCapsule getLockableCapsule()
    {
        // This frame edits no lockable record, so it returns no capsule and a zero entity ID.
        return (null);
    }

    public String getPrimaryKeyValue()
    {
        return (CLWorkbench.WORKBENCH_PRIMARY_KEY_VALUE);
    }

    public int getEntityID()
    {
        return (0);
    }

    /**
     * InternalFrame with a title for license management
     * 
     */
    public LicenseInternalFrame(String sTitle)
    {
        this();
        setTitle(sTitle);
    }

    public void setBoss(LicenseBoss boss)
    {
        this.boss = boss;
        // Registers this frame with the boss so the boss can refer back to it. Call this before
        // setPanels.
        boss.setLicenseInternalFrame(this);
    }

    /**
     * create panels and buttons and add them to the screen
     */
    public void setPanels()
    {
        // The factory must be fetched before setProductPanel and setAcceleratorPanel run, since
        // both create their labels through it.
        componentFactory = SessionManager.getComponentFactory();

        licensePanel = new CLCommonPanel();
        licensePanel.removeStatusBarLabel();

        getContentPane().add("Center", licensePanel);

        // create layout for the content inside the internal frame
        layout = new CLLayout(licensePanel);

        // set up layout for core products installed
        setProductPanel();

        // set up layout for installed accelerators
        setAcceleratorPanel();

        // refresh re-adds the panels with these same constraints. Change both places together or
        // the layout will shift after a refresh.
        layout.add(productPanel, 1, 1, 1, 1, 1.0, 0.0, 110, 229, new Insets(20, 20, 13, 10));
        layout.add(acceleratorPanel, 1, 3, 1, 1, 1.0, 0.0, 110, 229, new Insets(20, 20, 10, 10));


        // set up the buttons
        assignButton = componentFactory.getButton();
        assignButton.setText(ResourceUtil.getValue("KSNC_Resources", "ASSIGN_LICENSES.TXT"));
        assignButton.setActionCommand(ASSIGN_COMMAND);
        assignButton.addActionListener(this);

        // if the user does not have the required priviledge disable the
        // button
        if (!SessionManager.canUserUnlock(1001))
            assignButton.setEnabled(false);

        // add the assign button; the Refresh button takes the place of cancel below
        licensePanel.addCustomButton(assignButton);

        // Only the custom Assign button and the relabelled Cancel button stay visible.
        licensePanel.getOkButton().setVisible(false);
        licensePanel.getSaveButton().setVisible(false);

        // The panel's own Cancel button is reused as Refresh, so clicking it calls refresh() and
        // does not close anything.
        refreshButton = licensePanel.getCancelButton();
        refreshButton.setText(ResourceUtil.getValue("KNTA_Resources", "REFRESH_BUTTON_CAPTION.TXT"));
        refreshButton.setActionCommand(REFRESH_COMMAND);
        refreshButton.addActionListener(this);

    }

    /**
     * Carries out event handling for the ActionEvents which occur to the controls on the this panel.
     * 
     * @param e java.awt.event.ActionEvent - event that describes the ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals(ASSIGN_COMMAND))
        {
            LicenseWizardDialog wizard = new LicenseWizardDialog(boss);
            // The flag is set to true before the wizard opens. The refresh below runs after
            // showDialogPane returns, and only if the flag is still true at that point.
            boss.setDoRefresh(true);
            wizard.showDialogPane();

            if (boss.getDoRefresh())
            {
                refresh();
            }

        }
        else if (e.getActionCommand().equals(REFRESH_COMMAND))
        {
            refresh();
        }
    }

    /**
     * sets up the panel containing the currently installed Core Products
     */
    private void setProductPanel()
    {
        productPanel = new CLPanel();

        // The rows below come from whatever the boss currently holds. Call boss.load() first if
        // the data must be current.
        ArrayList licenses = boss.getCoreLicenseCaps();

        // setup the base panel to be the grid bag layout
        GridBagLayout gridBagLayout = new GridBagLayout();

        productPanel.setLayout(gridBagLayout);

        // The panel uses a GridBagLayout, so these bounds are likely to be overridden once the
        // layout runs.
        productPanel.setBounds(0, 0, 600, 300);

        // configure the constraints for the gridbag layout
        GridBagConstraints gBC = new GridBagConstraints();
        gBC.insets = new Insets(1, 0, 0, 5);

        int gridXPos = 0;
        int gridYPos = 0;
        // add the headers; first row(0) is the product license usage label
        CLLabel productUsage = componentFactory.getLabel();
        productUsage.setText(ResourceUtil.getValue("KSNC_Resources", "PRODUCT_LICENSE_USAGE.TXT"));
        // Grid plan: the title is in row 0, a spacer in row 1, row 2 is empty, headers are in row
        // 3, the separator in row 4 and data starts at row 5. Header columns sit at x=1,3,5,7,9,
        // with spacer labels at x=0,2,4,6,8,10.
        buildConstraints(gBC, 0, gridYPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(productUsage, gBC);
        productPanel.add(productUsage);

        // add row space
        CLLabel rowSpace1 = componentFactory.getLabel();
        rowSpace1.setText(FOUR_SPACES);
        buildConstraints(gBC, 0, 1, 1, 1, 0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
        gridBagLayout.setConstraints(rowSpace1, gBC);
        productPanel.add(rowSpace1);

        // header row of product license usage
        gridYPos = 3;
        // add spaces to the front
        CLLabel space1 = componentFactory.getLabel();
        space1.setText(TEN_SPACES);

        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space1, gBC);
        productPanel.add(space1);

        // license column header
        CLLabel license = componentFactory.getLabel();
        license.setText(ResourceUtil.getValue("KSNC_Resources", "LICENSE_COLUMN.TXT"));
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(license, gBC);
        productPanel.add(license);

        CLLabel space2 = componentFactory.getLabel();
        space2.setText(FOUR_SPACES);
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space2, gBC);
        productPanel.add(space2);

        // expiration date column header
        CLLabel expireLabel = componentFactory.getLabel();
        expireLabel.setText(ResourceUtil.getValue("KSNC_Resources", "EXPIRATION_DATE.TXT"));
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(expireLabel, gBC);
        productPanel.add(expireLabel);

        CLLabel space11 = componentFactory.getLabel();
        space11.setText(FOUR_SPACES);
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space11, gBC);
        productPanel.add(space11);

        // number used column header
        CLLabel numberUsedLabel = componentFactory.getLabel();
        numberUsedLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NUMBER_USED_COLUMN.TXT"));
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(numberUsedLabel, gBC);
        productPanel.add(numberUsedLabel);

        CLLabel space3 = componentFactory.getLabel();
        space3.setText(TEN_SPACES);
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space3, gBC);
        productPanel.add(space3);

        // number available column header
        CLLabel numberAvailable = componentFactory.getLabel();
        numberAvailable.setText(ResourceUtil.getValue("KSNC_Resources", "NUMBER_AVAILABLE_COLUMN.TXT"));
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(numberAvailable, gBC);
        productPanel.add(numberAvailable);

        CLLabel space4 = componentFactory.getLabel();
        space4.setText(TEN_SPACES);
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space4, gBC);
        productPanel.add(space4);

        // total column header
        CLLabel numberTotal = componentFactory.getLabel();
        numberTotal.setText(ResourceUtil.getValue("KNTA_Resources", "TOTAL_COLUMN.TXT"));
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(numberTotal, gBC);
        productPanel.add(numberTotal);

        CLLabel space5 = componentFactory.getLabel();
        space5.setText(TEN_SPACES);
        buildConstraints(gBC, gridXPos++, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(space5, gBC);
        productPanel.add(space5);

        // construct the Separator to be placed directly under the header row
        gridYPos = 4;
        JSeparator separator = new JSeparator();
        separator.setBackground(Color.lightGray);
        // Starts at x=1 and spans 10 cells, so it covers columns 1 to 10 and leaves the left
        // spacer column clear.
        buildConstraints(gBC, 1, gridYPos, 10, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(separator, gBC);
        productPanel.add(separator);

        // sort the license capsules by their natural order
        Collections.sort(licenses);

        for (int i = 0; i < licenses.size(); i++)
        {

            // set these constants prior to the start of a new row
            gridXPos = 1;
            // The row is tied to the list index, so a null entry leaves a blank row. For example,
            // entry 0 goes in row 5 and entry 2 in row 7.
            gridYPos = i + 5;

            LicenseUsageCapsule cap = (LicenseUsageCapsule) licenses.get(i);

            // Null entries are skipped, but they still use up their row.
            if (cap != null)
            {
                // add the product name label under column 1 of the current row
                // product name
                CLLabel productNameLabel = componentFactory.getLabel();
                productNameLabel.setText(cap.getProductName());

                // expiration date
                CLLabel expirationDateLabel = componentFactory.getLabel();
                Calendar expireDate = cap.getExpirationDate();

                String dateString = "";

                // format the expiration date string
                if (expireDate != null)
                {
                    // A missing expiration date is shown as an empty cell.
                    dateString = DateFormatter.formatDateTime(expireDate.getTime(), 2, 4);
                }

                expirationDateLabel.setText(dateString);

                // number used
                numberUsedLabel = componentFactory.getLabel();

                // show "n/a" instead of the counts when field 2 holds 9
                if (((Integer) cap.getFieldAt(2)).intValue() == 9)
                {
                    numberUsedLabel.setText("n/a");
                }
                else
                {
                    numberUsedLabel.setText(cap.getLicenseInUse().toString());
                }

                // number available
                CLLabel numAvailableLabel = componentFactory.getLabel();

                if (((Integer) cap.getFieldAt(2)).intValue() == 9)
                {
                    numAvailableLabel.setText("n/a");
                }
                else
                {
                    numAvailableLabel.setText(new Integer(cap.getAvailableLicense()).toString());
                }

                // number total
                CLLabel totalLabel = componentFactory.getLabel();

                if (((Integer) cap.getFieldAt(2)).intValue() == 9)
                {
                    totalLabel.setText("n/a");
                }
                else
                {
                    totalLabel.setText(new Integer(cap.getTotalLicense()).toString());
                }

                // add the labels; the "buildConstraints" method simply makes calling setConstraints() a little more
                // readable
                buildConstraints(gBC, gridXPos, gridYPos, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gridBagLayout.setConstraints(productNameLabel, gBC);
                productPanel.add(productNameLabel);

                gridXPos += 2;
                buildConstraints(gBC, gridXPos, gridYPos, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gridBagLayout.setConstraints(expirationDateLabel, gBC);
                productPanel.add(expirationDateLabel);

                gridXPos += 2;
                buildConstraints(gBC, gridXPos, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gridBagLayout.setConstraints(numberUsedLabel, gBC);
                productPanel.add(numberUsedLabel);

                gridXPos += 2;
                buildConstraints(gBC, gridXPos, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gridBagLayout.setConstraints(numAvailableLabel, gBC);
                productPanel.add(numAvailableLabel);

                gridXPos += 2;
                buildConstraints(gBC, gridXPos, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gridBagLayout.setConstraints(totalLabel, gBC);
                productPanel.add(totalLabel);

            }// end if
        } // end loop

    }

    /**
     * setup the panel with the Installed Accelerators
     */
    private void setAcceleratorPanel()
    {

        // retrieve list object of capsules which represent the installed accelerators
        List accelerators = boss.getAccCaps();

        // A null list is treated the same as an empty one.
        if ((accelerators != null) && (accelerators.size() != 0))
        {
            hasAccelerators = true;
        }
        else
        {
            hasAccelerators = false;
        }

        acceleratorPanel = new CLPanel();

        // setup the base panel to be the grid bag layout
        GridBagLayout gridBagLayout = new GridBagLayout();

        acceleratorPanel.setLayout(gridBagLayout);

        acceleratorPanel.setBounds(0, 0, 600, 200);

        // configure the constraints for the gridbag layout
        GridBagConstraints gBC = new GridBagConstraints();
        gBC.insets = new Insets(1, 0, 0, 5);

        int gridXPos = 0;
        int gridYPos = 0;

        // create the header label for the installed accelerators
        CLLabel installAcc = componentFactory.getLabel();
        installAcc.setText(ResourceUtil.getValue("KSNC_Resources", "INSTALLED_ACCELERATORS.TXT"));
        buildConstraints(gBC, 0, gridYPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        gridBagLayout.setConstraints(installAcc, gBC);
        acceleratorPanel.add(installAcc);

        // The empty left spacer in column 0 indents the accelerator content under the title.
        gridYPos = 1;
        CLLabel spaceLeft = componentFactory.getLabel();
        spaceLeft.setText(TEN_SPACES);
        buildConstraints(gBC, 0, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
        gridBagLayout.setConstraints(spaceLeft, gBC);
        acceleratorPanel.add(spaceLeft);

        // check for any installed accelerators
        if (!hasAccelerators)
        {
            // display a label stating that no accelerators are installed
            CLLabel noAccLabel = componentFactory.getLabel();
            noAccLabel.setText(ResourceUtil.getValue("KSNC_Resources", "NO_ACC_INSTALLED.TXT"));
            // The message spans 8 columns with no fill, so it keeps its natural width.
            buildConstraints(gBC, 1, gridYPos, 8, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
            gridBagLayout.setConstraints(noAccLabel, gBC);
            acceleratorPanel.add(noAccLabel);
        }
        else
        {
            // construct a sub panel for storing the installed accelerators
            // which will be added to a scroll pane so that
            // the number of installed accelerators can be scrolled
            CLPanel inPanel = new CLPanel();

            // scroll will be in row 1, column 1 of the main accelerator panel which acts
            // as a container for all the accelerators
            CLScrollPane accScrollPane = new CLScrollPane();
            accScrollPane.setOpaque(true);
            accScrollPane.getViewport().add("West", inPanel);
            // The preferred size caps the visible area at 500x100. More rows than fit can be
            // scrolled vertically.
            accScrollPane.setPreferredSize(new Dimension(500, 100));
            accScrollPane.setVerticalScrollBarPolicy(CLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            buildConstraints(gBC, 1, gridYPos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
            // The insets are set before setConstraints, so they apply to the scroll pane.
            gBC.insets = new Insets(5, 0, 0, 5);
            gridBagLayout.setConstraints(accScrollPane, gBC);
            acceleratorPanel.add(accScrollPane);

            GridBagLayout gBLIn = new GridBagLayout();
            inPanel.setLayout(gBLIn);
            GridBagConstraints gBCIn = new GridBagConstraints();

            // create a place holder filling the rest of each row
            CLLabel spaceHolder = componentFactory.getLabel();
            spaceHolder.setText(TEN_SPACES);

            int yPos = 0;

            // Every entry is cast without a null check, so the list must hold non-null
            // LicenseUsageAccCapsule objects whose fields 1 and 2 are non-null.
            for (int i = 0; i < accelerators.size(); i++)
            {

                yPos = i;
                LicenseUsageAccCapsule cap = (LicenseUsageAccCapsule) accelerators.get(i);

                CLLabel productName = componentFactory.getLabel();
                productName.setText(cap.getFieldAt(1).toString());

                CLLabel version = componentFactory.getLabel();
                version.setText(ResourceUtil.getValue("KNTA_Resources", "VERSION_LABEL.TXT"));

                CLLabel versionNum = componentFactory.getLabel();
                versionNum.setText(cap.getFieldAt(2).toString());

                buildConstraints(gBCIn, 0, yPos, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
                // setConstraints takes a copy of the constraints. Each insets change that follows
                // it therefore affects the next component added, not the one just placed.
                gBLIn.setConstraints(productName, gBCIn);
                gBCIn.insets = new Insets(1, 0, 0, 1);
                inPanel.add(productName);

                buildConstraints(gBCIn, 1, yPos, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
                gBLIn.setConstraints(version, gBCIn);
                gBCIn.insets = new Insets(1, 1, 0, 1);
                inPanel.add(version);

                buildConstraints(gBCIn, 2, yPos, 1, 1, 1, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
                gBLIn.setConstraints(versionNum, gBCIn);
                gBCIn.insets = new Insets(1, 2, 0, 1);
                inPanel.add(versionNum);

                // The very large weightx makes this column take nearly all the extra width, which
                // keeps the name and version columns packed to the left.
                buildConstraints(gBCIn, 3, yPos, 1, 1, 2000, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTH);
                gBLIn.setConstraints(spaceHolder, gBCIn);
                gBCIn.insets = new Insets(1, 1, 0, 100);
                inPanel.add(spaceHolder);
            }// end for loop
        }// end test for installed accelerators
    }

    public void refresh()
    {

        try
        {
            // Data is reloaded before rebuilding, because the panel builders read from the boss.
            boss.load();

            // remove the components
            licensePanel.remove(productPanel);
            licensePanel.remove(acceleratorPanel);

            // reset the panels and their components
            setProductPanel();
            setAcceleratorPanel();

            // reset the layout so that the new panels are displayed
            layout.add(productPanel, 1, 1, 1, 1, 1.0, 0.0, 110, 229, new Insets(20, 20, 13, 10));
            layout.add(acceleratorPanel, 1, 3, 1, 1, 1.0, 0.0, 110, 229, new Insets(20, 20, 10, 10));

            // revalidate the tree
            licensePanel.revalidate();
        }
        catch (Exception e)
        {
            // If loading or rebuilding fails, an error dialog is shown. The panels may then
            // already be removed and not yet replaced.
            CLOptionPane.showMessageDialog(this, e);
        }

    }

    /**
     * Is used to set constraint values for a given component, so the same assignments are not repeated for each
     * component.
     */
    private final void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy,
            int fill, int anchor)
    {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.fill = fill;
        gbc.anchor = anchor;

    }

}
