/*
 * Builds a read-only preview of a field layout: for each section of the table model a DynamicPanel
 * is filled from that section's parameter packet, and the panels are shown either alone or as tabs
 * of a tabbed pane. The constructors must call setupButton before setupDynamicPanel, then set the
 * title and status text. showDialogPane sizes the window by first measuring the pane in a
 * throwaway dialog. The only visible action button hides the pane again through SymAction.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLDialogPane;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.packet.DPParamFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComponent;

public class FieldLayoutPreviewDialog extends CLDialogPane {
    /**
     * Lower bound on the shown width, applied in showDialogPane only when the measured preferred
     * width falls below it.
     */
    private static final int MIN_WINDOW_WIDTH = 500;
    private static final int WINDOW_HEIGHT_DIFF = 70; // approximate size of the status label and button panel

    public FieldLayoutPreviewDialog(FieldLayoutTableModel tableModel, int maxTabnumber, boolean showTab) {
        super();
        setLayout(new BorderLayout());

        // disable scroll first
        disableScroll();

        // create button
        setupButton();
        setupDynamicPanel(tableModel, maxTabnumber, showTab);
        setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "FIELD_LAYOUT_PREVIEW_DIALOG_TITLE.TXT"));
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

    }

    /**
     * Same setup as the other constructor, plus a strip along the top whose only job is to widen
     * the dialog according to windowWidth.
     */
    public FieldLayoutPreviewDialog(FieldLayoutTableModel tableModel, int maxTabnumber, boolean showTab, int windowWidth) {
        super();
        setLayout(new BorderLayout());

        // disable scroll first
        disableScroll();

        // create button
        setupButton();
        setupDynamicPanel(tableModel, maxTabnumber, showTab);
        setDialogTitle(ResourceUtil.getValue("KNTA_Resources", "FIELD_LAYOUT_PREVIEW_DIALOG_TITLE.TXT"));
        setStatusbarLabel(ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").getMessage());

        CLPanel windowWidthSupportPanel = new CLPanel();
        // The horizontal gap is applied beside each of the two empty side panels, so the strip's
        // preferred width comes from windowWidth rather than from any content.
        windowWidthSupportPanel.setLayout(new BorderLayout(windowWidth, 0));
        windowWidthSupportPanel.add(new CLPanel(), BorderLayout.WEST);
        windowWidthSupportPanel.add(new CLPanel(), BorderLayout.EAST);
        add(windowWidthSupportPanel, BorderLayout.NORTH);

    }

    /**
     * Builds two tabs from a fixed context packet; each tab gets a fresh packet that differs only
     * in its section id.
     */
    protected void testDynamicPanel() {
        DynamicPanel dp = new DynamicPanel();

        DPContextPacket contextPacket = new DPContextPacket();
        contextPacket.setTableName("KCRT_REQUEST_DETAILS");
        contextPacket.setParameterSetType("PARAMETER");
        contextPacket.setContextColumn("REQUEST_TYPE_ID");
        contextPacket.setContextValue("50521");

        // first tab
        contextPacket.setSectionId(new Integer(0));
        dp.init(SessionManager.riPlugin, contextPacket);

        CLTabbedPane tabPanel = new CLTabbedPane();
        tabPanel.addTab("NN", dp);

        dp = new DynamicPanel();

        contextPacket = new DPContextPacket();
        contextPacket.setTableName("KCRT_REQUEST_DETAILS");
        contextPacket.setParameterSetType("PARAMETER");
        contextPacket.setContextColumn("REQUEST_TYPE_ID");
        contextPacket.setContextValue("50521");

        // second tab
        contextPacket.setSectionId(new Integer(1));
        dp.init(SessionManager.riPlugin, contextPacket);
        tabPanel.addTab("NN1", dp);
        add(BorderLayout.CENTER, tabPanel);
    }

    /**
     * Walks every section index from 0 to the model's max tab index and skips sections with no
     * name. A named section with a packet gets a DynamicPanel wrapped in a BorderLayout panel. A
     * named section without a packet gets an empty panel. Example: sections 0 and 2 named and 1
     * unnamed give two panels, with tabList starting [0, 2].
     */
    protected void setupDynamicPanel(FieldLayoutTableModel tableModel, int maxTabnumber, boolean showTab) {
        DynamicPanel dp = null;
        DPParamFieldsPacket dsp = null;

        Vector dynamicPanelVector = new Vector();
        String tabName = null;
        // At most one panel is added per section index, so the panel count never exceeds this
        // array's length.
        int[] tabList = new int[tableModel.getMaxTabIndex() + 1];
        for (int i = 0; i < tabList.length; i++) {
            try {
                // set up the default tab name for tabbedPane
                tabName = tableModel.getSectionName(i);
                if (tabName != null) {
                    dsp = tableModel.getDPParamFieldsPacket(i);
                    if (dsp != null) {
                        // setup the dynamic panel for each tab.
                        dp = new DynamicPanel();
                        dp.displayParameters(dsp);
                        
                        CLPanel panel = new CLPanel();
                        panel.setLayout(new BorderLayout());
                        panel.add(BorderLayout.CENTER, dp);
                        
                        dynamicPanelVector.add(panel);
                        // Records which section index this panel position came from, because
                        // skipped sections make the two numberings differ.
                        tabList[dynamicPanelVector.size() - 1] = i;
                    } else {
                        dynamicPanelVector.add(new CLPanel());
                        tabList[dynamicPanelVector.size() - 1] = i;
                    }

                }
            } catch (AppException ex) {
                CLOptionPane.showMessageDialog(this, ex);
                continue;
            } catch (Throwable te) {
                te.printStackTrace();
                CLOptionPane.showMessageDialog(this, te);
                continue;
            }
        }

        // There is exactly one tab and showTab is false
        if (dynamicPanelVector.size() == 1 && !showTab) {
            add(BorderLayout.CENTER, (JComponent) dynamicPanelVector.get(0));
        } else {
            if (dynamicPanelVector.size() > 0) {

                CLTabbedPane tabPanel = new CLTabbedPane();

                for (int j = 0; j < dynamicPanelVector.size(); j++) {
                    // Looks the name up again through tabList, so the tab title belongs to the
                    // section the panel was built from.
                    tabName = tableModel.getSectionName(tabList[j]);

                    // if tab name is null, then use 'Tab j' as tab name
                    if (tabName == null) {
                        // The fallback label numbers tabs by their position j + 1, not by the
                        // section index.
                        tabName = new String(MessageFormatter.formatMessage(
                                ResourceUtil.getValue("KNTA_Resources", "TAB_NUMBER_TAB_LABEL.TXT"),
                                new String[] { "" + (j + 1) }));
                    }

                    tabPanel.addTab(tabName, (JComponent) dynamicPanelVector.get(j));
                }
                add(BorderLayout.CENTER, tabPanel);
            }
        }
    }

    /**
     * Shows the dialog, enforcing a minimum window width.
     */
    public void showDialogPane() {
        // get the size of the panel
        CLDialog dialog = new CLDialog(SessionManager.getScreenManager(), true);
        dialog.setContentPane(this);
        // The preferred size is measured with this pane inside a temporary modal dialog, which is
        // disposed before the real dialog is shown.
        Dimension d = dialog.getPreferredSize();
        dialog.dispose();
        dialog = null;

        // if dialog pane is too small, i.e < 500, set it to be 500
        // also add on an additional 70 for height due to the status bar label
        if (d.width < MIN_WINDOW_WIDTH) {
            // Example: a measured size of 420 by 300 is shown as 500 by 370.
            super.showDialogPane(currentTitle, MIN_WINDOW_WIDTH, d.height + WINDOW_HEIGHT_DIFF);
        } else {
            super.showDialogPane();
        }

    }

    /**
     * Cancel and Save are hidden. Both OK and the hidden Cancel get a SymAction, so either one
     * only closes the preview.
     */
    public void setupButton() {

        // hide cancel button
        getCancelButton().setVisible(false);
        getCancelButton().addActionListener(new SymAction());

        // hide save button
        getSaveButton().setVisible(false);
        getOkButton().addActionListener(new SymAction());
    }

    /**
     * Hides the enclosing pane and has no other effect.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            FieldLayoutPreviewDialog.this.hideDialogPane();
        }
    }

}
