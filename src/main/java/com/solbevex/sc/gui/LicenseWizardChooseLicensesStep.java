/*
 * Runs one step of a license wizard in which the user picks, for each product, whether the
 * selected users get a license assigned, removed or left unchanged. The constructor reads license
 * caps from the wizard's LicenseBoss, turns them into one LicenseRowData per product, and lays out
 * a user table above a grid of product rows. prepareStep loads the chosen users and their current
 * usage. Each combo change runs actionPerformed, which may lock users, applies dependency rules
 * between certain products and recomputes the required and remaining counts. completeStep rejects
 * any over-drawn product; otherwise it hands the boss the save and delete product lists and the
 * change summary.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.SearchResultTableModel;
import com.solbevex.core.gui.WizardDialog;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.applet.SolbevexProductLicenseUtility;
import com.solbevex.sc.applet.UserWorkbench;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.capsule.LicenseUsageCapsule;
import com.solbevex.sc.client.LicenseBoss;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JSeparator;
import javax.swing.JTable;

/**
 * This class is the ActionListener of every product combo, so all combo changes arrive in
 * actionPerformed and are told apart by action command.
 */
public class LicenseWizardChooseLicensesStep extends LicenseWizardStep implements ActionListener {
    private ComponentFactory factory;
    private LicenseWizardDialog licenseWizard;
    /**
     * Holds the users from the last load or partial lock. getUserPrimaryKeyListFromSearchResult
     * reads this field, so it must be assigned before that method runs.
     */
    private QueryResult userResults;
    private CLTable userTable;
    private SearchResultTableModel userTableModel;
    /**
     * Number of users taken from the loaded packet. An Assign row needs this many licenses minus
     * the users who already hold one.
     */
    private int totalUserSelected = 0;
    /**
     * Maps an Integer product key to the number of selected users who already hold that product's
     * license. A missing key counts as zero.
     */
    private HashMap userLicenseHash;
    private CLLabel selectUserLabel;
    /**
     * Comma-separated product keys, built by setProductList just before completeStep passes them
     * to the boss. The delete list becomes the literal NULL when nothing is to be deleted.
     */
    private String saveProductList = "";
    private String deleteProductList = "";
    private boolean isPMOComboEnabled = false;
    private boolean isPFMComboEnabled = false;
    /**
     * License capsules from the boss, read once at construction. They supply each product's
     * available count.
     */
    private List licenseCapList = null;
    /**
     * This is the same list object that buildLicenseRowData reorders in place. Its size therefore
     * matches licenseRowData.length, and setCurrentLicenseUsages can index both with one counter.
     */
    private List productList = null;

    /**
     * One entry per product row, in display order. It starts empty and is replaced in
     * buildLicenseRowData before any widgets are built.
     */
    private LicenseRowData[] licenseRowData = new LicenseRowData[0];

    /**
     * True while the product 8 combo holds Assign. While it is true, enableProductRow forces
     * Remove instead of No change on the rows it resets.
     */
    private boolean isConfigurationEnabled = false;

    /**
     * Per-row state: the widgets of one product line plus the numbers they show. numRequired and
     * numRemaining are valid only after setCoreRequireRemainingLicense. oldComboSelection holds
     * the selection as of the last handled combo event, so actionPerformed can tell which
     * transition happened.
     */
    private class LicenseRowData {
        public CLLabel currentUsage;
        public CLLabel currentAvailable;
        public CLLabel required;
        public CLLabel remaining;

        public CLTextArea productName;
        public CLComboBox productCombo;
        public JSeparator productSep;

        public int numAvailable;
        public int numCurrentUsage;
        public int numRequired;
        public int numRemaining;

        public String productNameString;
        public String displayedNameString;
        public Integer coreProductKey;
        public CodeString oldComboSelection;
    }

    /**
     * The wizard must be a LicenseWizardDialog, because its boss supplies all license data. The
     * whole layout is built here, before any step is prepared.
     */
    public LicenseWizardChooseLicensesStep(WizardDialog wizard) {
        super(wizard);
        licenseWizard = (LicenseWizardDialog) wizard;
        factory = SessionManager.getComponentFactory();
        buildPanels();
    }

    /**
     * Order matters here. The row data must exist before setBottomPanel creates widgets for it,
     * and the product list comes from the same caps later read for the available counts.
     */
    private void buildPanels() {
        licenseCapList = licenseWizard.getBoss().getCoreLicenseCaps();
        productList = getProductListFromLicenses(licenseCapList);
        buildLicenseRowData(productList);

        setTopPanel();
        setBottomPanel();
    }

    /**
     * Fills the inherited topPanel with a label, which prepareStep later sets to the selected-user
     * count, and a scrolling table of those users.
     */
    private void setTopPanel() {
        CLLayout layout = new CLLayout(topPanel);

        selectUserLabel = factory.getLabel();
        selectUserLabel.setText("");
        layout.add(selectUserLabel, 1, 1, 1, 1, 1.0d, 1.0d, 110, 119,
                new Insets(2, 0, 2, 0));

        CLScrollPane scrollPane = new CLScrollPane();
        layout.add(scrollPane, 1, 2, 1, 1, 1.0d, 1.0d, 98, 110);

        userTable = new CLTable();
        userTableModel = new SearchResultTableModel();
        userTableModel.setColumnMap(UserWorkbench.columnMap);
        userTable.setModel(userTableModel);
        // With auto-resize off, columns keep their own widths, and the 650-pixel-wide scroll pane
        // scrolls sideways when they don't fit.
        userTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.setPreferredSize(new Dimension(650, 120));
        scrollPane.getViewport().add(userTable);

        CLLabel spacer = factory.getLabel();
        spacer.setText("    ");
    }

    /**
     * Builds the scrolling product grid in the inherited bottomPanel on a GridBagLayout of 13
     * columns. It holds a header row of four column titles, a full-width separator, then two grid
     * rows per product: the product line and a separator below it.
     */
    private void setBottomPanel() {
        CLLayout outLayout = new CLLayout(bottomPanel);

        CLPanel inPanel = new CLPanel();
        CLScrollPane scrollPane = new CLScrollPane(inPanel);
        scrollPane.setPreferredSize(new Dimension(300, 300));
        outLayout.add(scrollPane, 1, 1, 1, 1, 1.0d, 1.0d, 98, 110);

        GridBagLayout g_bl = new GridBagLayout();
        inPanel.setLayout(g_bl);
        GridBagConstraints g_bc = new GridBagConstraints();
        g_bc.insets = new Insets(0, 5, 0, 5);

        // yPos is the current grid row. The header uses row 1, its separator row 2, and products
        // start at row 3.
        int yPos = 1;

        JSeparator separator = new JSeparator();
        separator.setBackground(Color.lightGray);

        CLLabel spacer = factory.getLabel();
        spacer.setText("  ");
        buildConstraints(g_bc, 5, yPos, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(spacer, g_bc);
        inPanel.add(spacer);

        // Header titles sit at columns 6, 8, 10 and 12, each two cells wide, lining up with the
        // four number labels placed on each product row below.
        CLLabel currentUsage = factory.getLabel();
        currentUsage.setText(ResourceUtil.getValue("KSNC_Resources", "CURRENT_USAGE.TXT"));
        currentUsage.setCLFont(2);
        buildConstraints(g_bc, 6, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(currentUsage, g_bc);
        inPanel.add(currentUsage);

        CLLabel currentLabel = factory.getLabel();
        currentLabel.setText(ResourceUtil.getValue("KSNC_Resources", "CURRENT_AVAIL.TXT"));
        currentLabel.setCLFont(2);
        buildConstraints(g_bc, 8, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(currentLabel, g_bc);
        inPanel.add(currentLabel);

        CLLabel required = factory.getLabel();
        required.setText(ResourceUtil.getValue("KSNC_Resources", "REQUIRED_LIC.TXT"));
        required.setCLFont(2);
        buildConstraints(g_bc, 10, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(required, g_bc);
        inPanel.add(required);

        CLLabel remaining = factory.getLabel();
        remaining.setText(ResourceUtil.getValue("KSNC_Resources", "REMAIN_LIC.TXT"));
        remaining.setCLFont(2);
        buildConstraints(g_bc, 12, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(remaining, g_bc);
        inPanel.add(remaining);

        buildConstraints(g_bc, 13, yPos, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(spacer, g_bc);
        inPanel.add(spacer);

        // Spans columns 1 through 13, so the line runs under the name, the combo and all four
        // count columns.
        buildConstraints(g_bc, 1, (yPos + 1), 13, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
        g_bl.setConstraints(separator, g_bc);
        inPanel.add(separator);

        yPos = yPos + 2;
        // For each row, the name goes in columns 1 to 3 and the combo in 4 to 5, then the usage,
        // available, required and remaining labels at 6, 8, 10 and 12. For example, the first
        // product goes on row 3, its separator on row 4, and the second product on row 5.
        for (int i = 0; i < licenseRowData.length; i++) {
            licenseRowData[i].productName = factory.getTextArea();
            licenseRowData[i].productCombo = new CLComboBox();

            licenseRowData[i].currentUsage = factory.getLabel();
            licenseRowData[i].currentAvailable = factory.getLabel();
            licenseRowData[i].required = factory.getLabel();
            licenseRowData[i].remaining = factory.getLabel();

            // The name is a wrapping, read-only, disabled text area with the panel's background
            // and no border, so long names wrap within their three columns.
            licenseRowData[i].productName.setText(licenseRowData[i].productNameString);
            licenseRowData[i].productName.setLineWrap(true);
            licenseRowData[i].productName.setWrapStyleWord(true);
            licenseRowData[i].productName.setEditable(false);
            licenseRowData[i].productName.setEnabled(false);
            licenseRowData[i].productName.setBackground(inPanel.getBackground());
            licenseRowData[i].productName.setBorder(null);

            buildConstraints(g_bc, 1, yPos, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bl.setConstraints(licenseRowData[i].productName, g_bc);
            inPanel.add(licenseRowData[i].productName);

            // Every combo offers the same three choices, with No change first.
            licenseRowData[i].productCombo.setComboBoxCodeStringItems(getProductLicenseTypes(
                    licenseRowData[i]), null);
            licenseRowData[i].productCombo.addActionListener(this);
            // Products 4, 6, 8 and 10 get their own action command so actionPerformed can apply
            // their dependency rules. Every other product shares CORE_COMBO_COMMAND and only
            // triggers the recount.
            switch (licenseRowData[i].coreProductKey.intValue()) {
                case (4):
                    licenseRowData[i].productCombo.setActionCommand(PMO_COMBO_COMMAND);
                    break;
                case (6):
                    licenseRowData[i].productCombo.setActionCommand(PFM_COMBO_COMMAND);
                    break;
                case (8):
                    licenseRowData[i].productCombo.setActionCommand(CONFIGURATION_COMBO_COMMAND);
                    break;
                case (10):
                    licenseRowData[i].productCombo.setActionCommand(SRC_COMBO_COMMAND);
                    break;
                default:
                    licenseRowData[i].productCombo.setActionCommand(CORE_COMBO_COMMAND);
                    break;
            }
            buildConstraints(g_bc, 4, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bc.insets = new Insets(0, 5, 0, 5);
            g_bl.setConstraints(licenseRowData[i].productCombo, g_bc);
            inPanel.add(licenseRowData[i].productCombo);

            buildConstraints(g_bc, 6, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bc.insets = new Insets(0, 5, 0, 5);
            g_bl.setConstraints(licenseRowData[i].currentUsage, g_bc);
            inPanel.add(licenseRowData[i].currentUsage);

            buildConstraints(g_bc, 8, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bl.setConstraints(licenseRowData[i].currentAvailable, g_bc);
            inPanel.add(licenseRowData[i].currentAvailable);

            buildConstraints(g_bc, 10, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bl.setConstraints(licenseRowData[i].required, g_bc);
            inPanel.add(licenseRowData[i].required);

            buildConstraints(g_bc, 12, yPos, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH);
            g_bl.setConstraints(licenseRowData[i].remaining, g_bc);
            inPanel.add(licenseRowData[i].remaining);

            // The last row gets no separator, so the list ends without a trailing line.
            if (i < (licenseRowData.length - 1)) {
                licenseRowData[i].productSep = new JSeparator();
                licenseRowData[i].productSep.setBackground(Color.lightGray);

                buildConstraints(g_bc, 1, yPos + 1, 13, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.NORTH);
                g_bl.setConstraints(licenseRowData[i].productSep, g_bc);
                inPanel.add(licenseRowData[i].productSep);
            }

            yPos = yPos + 2;
        }

        // A filler panel goes one grid row past the last product's separator row.
        yPos++;
        CLPanel spacePanel = new CLPanel();
        buildConstraints(g_bc, 1, yPos, 1, 1, 1, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST);
        g_bl.setConstraints(spacePanel, g_bc);
        inPanel.add(spacePanel);
    }

    /**
     * Only action 0 reloads. Any other action just moves the progress indicator and leaves users,
     * combos and counts as they were.
     */
    public void prepareStep(int prev, int current, int action) {
        progressPanel.setCurrentStep(current);

        // Load the selected users and their current license usage.
        if (action == 0) {
            LicenseBoss boss = licenseWizard.getBoss();
            // The boss builds the user query from its own where clause. The returned packet holds
            // the user QueryResult at index 1, the user count at 2 and the product-to-usage map at
            // 3.
            DynamicPacket dp = boss.loadUserLicense(boss.getLoadUserWhereClause());
            totalUserSelected = ((Integer) dp.getObject(2)).intValue();
            userLicenseHash = ((HashMap) dp.getObject(3));
            userResults = (QueryResult) dp.getObject(1);
            // userResults must be assigned first, because the helper reads that field rather than
            // its argument.
            boss.setUserPrimaryKeyList(getUserPrimaryKeyListFromSearchResult(userResults));
            userTableModel.setSearchResult(userResults);
            userTableModel.updateTable();
            selectUserLabel.setText(new StringBuffer().append(
                    ResourceUtil.getValue("KSNC_Resources", "YOU_HAVE_SELECTED.TXT")).append(" ").append(
                    totalUserSelected).append(" ").append(
                    ResourceUtil.getValue("KSNC_Resources", "LOWER_USERS.TXT")).append(".").toString());

            // Usage must be set before resetProducts, since the counts it recomputes depend on
            // numCurrentUsage and numAvailable. resetProducts then puts every combo back to No
            // change, so a re-entered step starts from unchanged choices.
            setCurrentLicenseUsages();
            resetProducts();
        }
    }

    /**
     * Collects the primary key of each row. The row count comes from the argument, but the keys
     * come from the userResults field, so both must refer to the same result.
     */
    private List getUserPrimaryKeyListFromSearchResult(QueryResult searchResult) {
        List list = new ArrayList();
        for (int i = 0; i < searchResult.getRowCount(); i++) {
            list.add(userResults.getPrimaryKey(i));
        }
        return list;
    }

    /**
     * Only action 0 validates and hands data to the boss. When the check throws, the boss's
     * product lists and change array are left untouched, since they are set only after the check
     * passes.
     */
    public void completeStep(int current, int next, int action) throws AppException {
        if (action == 0) {
            // check to see if we have over-drawn any licenses
            StringBuffer products = new StringBuffer();
            boolean exceedUsage = false;

            // A negative numRemaining means the chosen option needs more licenses than are
            // available. The numbers come from the last setCoreRequireRemainingLicense run.
            for (int i = 0; i < licenseRowData.length; i++) {
                if (licenseRowData[i].numRemaining < 0) {
                    exceedUsage = true;
                    products.append(new StringBuffer().append(licenseRowData[i].productNameString).append(",").toString());
                }
            }

            if (exceedUsage) {
                String productList = products.toString();
                // Trims the trailing comma. For rows named A and B, the buffer holds A,B, and the
                // message receives A,B as its single argument.
                int strLength = productList.length();
                productList = productList.substring(0, strLength - 1);
                String[] productListStrings = {productList};
                String detail = ResourceUtil.getMessage("KNTA_Messages", "NOT_ENOUGH_LICENSE").getMessage(
                        productListStrings);
                Message message = new Message("USER ERROR", 10, detail);
                throw new AppException(message);
            }

            // setProductList must run first, because it fills the two list fields read on the next
            // lines.
            setProductList();
            licenseWizard.getBoss().setProductList(saveProductList);
            licenseWizard.getBoss().setDeleteProductList(deleteProductList);
            // The cast holds because getLicenseChangeArray builds an ArrayList.
            licenseWizard.getBoss().setLicenseChangeArray((ArrayList) getLicenseChangeArray());
        }
    }

    /**
     * Applies a user set returned after a partial lock, reading the same packet indexes as
     * prepareStep. Unlike prepareStep, it keeps the current combo choices and does not pass user
     * keys to the boss; only the usage, labels and counts are refreshed.
     */
    private void resetUsers(DynamicPacket dp) {
        totalUserSelected = ((Integer) dp.getObject(2)).intValue();
        userLicenseHash = ((HashMap) dp.getObject(3));
        userResults = (QueryResult) dp.getObject(1);
        userTableModel.setSearchResult(userResults);
        userTableModel.updateTable();
        selectUserLabel.setText(new StringBuffer().append(
                ResourceUtil.getValue("KSNC_Resources", "YOU_HAVE_SELECTED.TXT")).append(" ").append(
                totalUserSelected).append(" ").append(
                ResourceUtil.getValue("KSNC_Resources", "LOWER_USERS.TXT")).append(".").toString());

        setCurrentLicenseUsages();
        setCoreRequireRemainingLicense(); // in case resetProducts do not get invoked.
    }

    /**
     * Returns each combo to No change, then recomputes every row's required and remaining counts
     * from that state.
     */
    private void resetProducts() {
        for (int i = 0; i < licenseRowData.length; i++) {
            licenseRowData[i].productCombo.setSelectedItem(DEFAULT_COMBO_SELECTION);
        }

        setCoreRequireRemainingLicense();
    }

    /**
     * Mutates the caller's list, which is also the productList field, so later loops over
     * productList see the reordered list. Example: [1, 7, 9, 8, 4] loses 8, 7 and 9 to give [1,
     * 4], then gains 8 at index 0 and 7 at index 1 to give [8, 7, 1, 4].
     */
    private void buildLicenseRowData(List productList) {

        // Reorder the list: products 8 and 7 go first, product 9 is left out.
        ITGProduct config = SolbevexProductLicenseUtility.getProductByProductID(productList, new Integer(8));
        ITGProduct userAdmin = SolbevexProductLicenseUtility.getProductByProductID(productList, new Integer(7));
        ITGProduct ppo = SolbevexProductLicenseUtility.getProductByProductID(productList, new Integer(9));

        productList.remove(config);
        productList.remove(userAdmin);
        productList.remove(ppo);

        productList.add(0, config);
        productList.add(1, userAdmin);

        // The array is sized after the removals and insertions, so each product in the final list
        // gets exactly one row at the same index.
        licenseRowData = new LicenseRowData[productList.size()];

        for (int i = 0; i < productList.size(); i++) {
            licenseRowData[i] = new LicenseRowData();
            ITGProduct product = (ITGProduct) productList.get(i);
            licenseRowData[i].productNameString = product.getProductName();
            licenseRowData[i].displayedNameString = product.getProductDescription();
            licenseRowData[i].coreProductKey = product.getProductID();
        }
    }

    /**
     * Fills each row's available and current-usage numbers and labels. It needs userLicenseHash
     * loaded and the widgets from setBottomPanel built.
     */
    private void setCurrentLicenseUsages() {
        for (int i = 0; i < productList.size(); i++) {
            LicenseUsageCapsule cap = getLicenseUsageCapsuleByKey(licenseCapList, licenseRowData[i].coreProductKey);
            if (cap != null) {
                // When no capsule matches, numAvailable keeps its earlier value, which starts at
                // 0.
                licenseRowData[i].numAvailable = cap.getAvailableLicense();
            }

            Integer numUsage = (Integer) userLicenseHash.get(licenseRowData[i].coreProductKey);
            if (numUsage == null) {
                numUsage = new Integer(0);
            }
            licenseRowData[i].numCurrentUsage = numUsage.intValue();

            CLLabel label = licenseRowData[i].currentUsage;
            label.setText("" + numUsage);
            label = licenseRowData[i].currentAvailable;
            label.setText("" + licenseRowData[i].numAvailable);

            // A row where no user holds the license and none are available has nothing to assign
            // or remove, so its combo is disabled.
            if (licenseRowData[i].numCurrentUsage == 0 && licenseRowData[i].numAvailable == 0) {
                licenseRowData[i].productCombo.setEnabled(false);
            } else {
                licenseRowData[i].productCombo.setEnabled(true);
            }
        }
    }

    /**
     * Linear search by product key. A null key or no match returns null.
     */
    private static LicenseUsageCapsule getLicenseUsageCapsuleByKey(List list, Integer key) {
        for (int i = 0; i < list.size(); i++) {
            LicenseUsageCapsule cap = (LicenseUsageCapsule) list.get(i);
            if ((key != null) && (key.equals(cap.getProductKey()))) {
                return cap;
            }
        }
        return null;
    }

    /**
     * Builds one product per capsule from its ID, name and display name, in capsule order. The row
     * order is adjusted later in buildLicenseRowData.
     */
    private static List getProductListFromLicenses(List licenseList) {
        List list = new ArrayList();
        for (int i = 0; i < licenseList.size(); i++) {
            LicenseUsageCapsule capsule = (LicenseUsageCapsule) licenseList.get(i);
            ITGProduct product = new ITGProduct(capsule.getID(), capsule.getProductName(), capsule
                    .getProductDisplayName());
            list.add(product);
        }
        return list;
    }

    /**
     * Runs for every combo change, in three phases. First it makes sure users are locked. Then it
     * applies the dependency rules for products 8, 6, 10 and 4. Finally it recomputes the counts
     * and records the new selections as the baseline for the next event.
     */
    public void actionPerformed(ActionEvent event) {
        Object selectedItem = ((CLComboBox) event.getSource()).getSelectedItem();

        // Locking is tried on a non-empty selection while the boss is unlocked. Once the boss is
        // locked, later changes skip this block.
        if (!EMPTY_CODE_STRING.equals(selectedItem) && !licenseWizard.getBoss().isLocked()) {
            try {
                licenseWizard.getBoss().lockAllUsers();
            } catch (LockException le) {
                // If not all users could be locked, the user is asked whether to continue. Answer
                // 0 locks the users it can and narrows the user set to those; any other answer
                // undoes this selection.
                int answer = CLOptionPane.showConfirmDialog(userTable, ResourceUtil.getMessage("KNTA_Messages",
                        "CAN_NOT_LOCK_ALL_USERS").getMessage(), ResourceUtil.getValue("KNTA_Resources",
                        "QUESTION_DIALOG_TITLE.TXT"), 0);
                switch (answer) {
                    case 0: {
                        DynamicPacket dp = licenseWizard.getBoss().lockPartialUsers();
                        // The partial-lock packet carries a message at index 3 and, at index 1, a
                        // user packet in the same shape that prepareStep reads.
                        String message = (String) dp.getObject(3);
                        CLOptionPane.showMessageDialog(licenseWizard, message);
                        resetUsers((DynamicPacket) dp.getObject(1));
                        break;
                    }
                    default:
                        //undo the combo box selection
                        ((CLComboBox) event.getSource()).setSelectedItem(DEFAULT_COMBO_SELECTION);
                        // Returning here skips the recount and leaves oldComboSelection unchanged,
                        // so the next event still compares against the selection before this one.
                        return;
                }
            }
        }

        // Commands are compared by reference. This matches because setBottomPanel assigned these
        // same constant strings as the action commands.
        if (event.getActionCommand() != CORE_COMBO_COMMAND) {
            // Handle combos that have business logic:
            // when Configuration, PFM, SRC or PMO is selected.
            if (event.getActionCommand() == CONFIGURATION_COMBO_COMMAND) {
                // Before the first handled event, oldComboSelection is null and is treated as No
                // change.
                CodeString oldEvent = getOldComboSelection(8);
                oldEvent = oldEvent == null ? DEFAULT_COMBO_SELECTION : oldEvent;

                // Moving product 8 from No change or Remove into Assign sets the rows handled by
                // enableAllProductRows to Remove and disables them. Moving it out of Assign sets
                // them back to No change and re-enables them. A switch between No change and
                // Remove does nothing here.
                if ((oldEvent.equals(REMOVE_LICENSE_CODE_STRING) || oldEvent.equals(NO_CHANGE_CODE_STRING))
                        && (selectedItem.equals(ASSIGN_LICENSE_CODE_STRING))) {
                    isConfigurationEnabled = true;
                    enableAllProductRows(false);
                } else if ((oldEvent.equals(ASSIGN_LICENSE_CODE_STRING))
                        && (selectedItem.equals(NO_CHANGE_CODE_STRING) || selectedItem
                                .equals(REMOVE_LICENSE_CODE_STRING))) {
                    isConfigurationEnabled = false;
                    enableAllProductRows(true);
                }

            } else if (event.getActionCommand() == PFM_COMBO_COMMAND) {
                CodeString oldEvent = getOldComboSelection(6);
                oldEvent = oldEvent == null ? DEFAULT_COMBO_SELECTION : oldEvent;

                if ((oldEvent.equals(REMOVE_LICENSE_CODE_STRING) || oldEvent.equals(NO_CHANGE_CODE_STRING))
                        && (selectedItem.equals(ASSIGN_LICENSE_CODE_STRING))) {
                    // Assigning product 6 forces product 2 to Assign and disables its combo.
                    enableProductRow(2, ASSIGN_LICENSE_CODE_STRING);

                } else if (oldEvent.equals(ASSIGN_LICENSE_CODE_STRING)
                        && (selectedItem.equals(NO_CHANGE_CODE_STRING) || selectedItem
                                .equals(REMOVE_LICENSE_CODE_STRING))) {
                    // Product 2 is released only while its combo is disabled and neither product 4
                    // nor product 10 still holds Assign, since either of those also forces it.
                    if (!isComboEnabled(2)) {
                        CodeString pmoSelection = getComboSelection(4);
                        CodeString srcSelection = getComboSelection(10);

                        if (!pmoSelection.equals(ASSIGN_LICENSE_CODE_STRING)
                                && !srcSelection.equals(ASSIGN_LICENSE_CODE_STRING)) {
                            enableProductRow(2, NO_CHANGE_CODE_STRING);
                        }
                    }
                }

            } else if (event.getActionCommand() == SRC_COMBO_COMMAND) {
                // Same rule as for product 6, with products 4 and 6 as the other products that
                // force product 2.
                CodeString oldEvent = getOldComboSelection(10);
                oldEvent = oldEvent == null ? DEFAULT_COMBO_SELECTION : oldEvent;

                if ((oldEvent.equals(REMOVE_LICENSE_CODE_STRING) || oldEvent.equals(NO_CHANGE_CODE_STRING))
                        && (selectedItem.equals(ASSIGN_LICENSE_CODE_STRING))) {
                    enableProductRow(2, ASSIGN_LICENSE_CODE_STRING);

                } else if (oldEvent.equals(ASSIGN_LICENSE_CODE_STRING)
                        && (selectedItem.equals(NO_CHANGE_CODE_STRING) || selectedItem
                                .equals(REMOVE_LICENSE_CODE_STRING))) {
                    if (!isComboEnabled(2)) {
                        CodeString pmoSelection = getComboSelection(4);
                        CodeString pfmSelection = getComboSelection(6);

                        if (!pmoSelection.equals(ASSIGN_LICENSE_CODE_STRING)
                                && !pfmSelection.equals(ASSIGN_LICENSE_CODE_STRING)) {
                            enableProductRow(2, NO_CHANGE_CODE_STRING);
                        }
                    }
                }

            } else if (event.getActionCommand() == PMO_COMBO_COMMAND) {
                CodeString oldEvent = getOldComboSelection(4);
                oldEvent = oldEvent == null ? DEFAULT_COMBO_SELECTION : oldEvent;

                if ((oldEvent.equals(REMOVE_LICENSE_CODE_STRING) || oldEvent.equals(NO_CHANGE_CODE_STRING))
                        && (selectedItem.equals(ASSIGN_LICENSE_CODE_STRING))) {
                    // Assigning product 4 forces both product 2 and product 3 to Assign.
                    enableProductRow(2, ASSIGN_LICENSE_CODE_STRING);
                    enableProductRow(3, ASSIGN_LICENSE_CODE_STRING);

                } else if (oldEvent.equals(ASSIGN_LICENSE_CODE_STRING)
                        && (selectedItem.equals(NO_CHANGE_CODE_STRING) || selectedItem
                                .equals(REMOVE_LICENSE_CODE_STRING))) {
                    // Product 3 is forced only by product 4, so it is released at once. Product 2
                    // follows the shared check against products 6 and 10.
                    enableProductRow(3, NO_CHANGE_CODE_STRING);

                    if (!isComboEnabled(2)) {
                        CodeString pfmSelection = getComboSelection(6);
                        CodeString srcSelection = getComboSelection(10);

                        if (!pfmSelection.equals(ASSIGN_LICENSE_CODE_STRING)
                                && !srcSelection.equals(ASSIGN_LICENSE_CODE_STRING)) {
                            enableProductRow(2, NO_CHANGE_CODE_STRING);
                        }
                    }
                }
            }
        }

        // Both calls run after any rows were changed above, so forced changes are counted and
        // recorded as the new baseline.
        setCoreRequireRemainingLicense();
        updateOldComboSelections();
    }

    /**
     * Snapshots every combo's current selection as the baseline for the next event's transition
     * checks.
     */
    private void updateOldComboSelections() {
        for (int i = 0; i < licenseRowData.length; i++) {
            licenseRowData[i].oldComboSelection = ((CodeString) licenseRowData[i].productCombo.getSelectedItem());
        }
    }

    /**
     * Looks up a row by product ID. An absent product counts as disabled.
     */
    private boolean isComboEnabled(int productID) {
        for (int i = 0; i < licenseRowData.length; i++) {
            if (licenseRowData[i].coreProductKey.intValue() == productID) {
                return (licenseRowData[i].productCombo.isEnabled());
            }
        }
        return false;
    }

    /**
     * Returns null when no row has this product ID; callers treat null as No change.
     */
    private CodeString getOldComboSelection(int productID) {
        for (int i = 0; i < licenseRowData.length; i++) {
            if (licenseRowData[i].coreProductKey.intValue() == productID) {
                return licenseRowData[i].oldComboSelection;
            }
        }
        return null;
    }

    /**
     * Returns null when no row has this product ID.
     */
    private CodeString getComboSelection(int productID) {
        for (int i = 0; i < licenseRowData.length; i++) {
            if (licenseRowData[i].coreProductKey.intValue() == productID) {
                return (CodeString) (licenseRowData[i].productCombo.getSelectedItem());
            }
        }
        return null;
    }

    /**
     * Acts only on products 1, 2, 3, 4, 5, 6, 9 and 10, leaving 7 and 8 untouched. A false flag
     * selects Remove and disables the combo; true selects No change and enables it. Rows with no
     * usage and no available licenses stay disabled either way.
     */
    private void enableAllProductRows(boolean enabledFlag) {
        for (int i = 0; i < licenseRowData.length; i++) {
            if (licenseRowData[i].coreProductKey.intValue() == 1
                    || licenseRowData[i].coreProductKey.intValue() == 2
                    || licenseRowData[i].coreProductKey.intValue() == 10
                    || licenseRowData[i].coreProductKey.intValue() == 6
                    || licenseRowData[i].coreProductKey.intValue() == 9
                    || licenseRowData[i].coreProductKey.intValue() == 4
                    || licenseRowData[i].coreProductKey.intValue() == 3
                    || licenseRowData[i].coreProductKey.intValue() == 5) {
                if (enabledFlag) {
                    licenseRowData[i].productCombo.setSelectedItem(NO_CHANGE_CODE_STRING);
                } else {
                    licenseRowData[i].productCombo.setSelectedItem(REMOVE_LICENSE_CODE_STRING);
                }

                if ((licenseRowData[i].numAvailable == 0) && (licenseRowData[i].numCurrentUsage == 0)) {
                    licenseRowData[i].productCombo.setEnabled(false);
                } else {
                    licenseRowData[i].productCombo.setEnabled(enabledFlag);
                }
            }
        }
    }

    /**
     * Snapshots the row's old selection first. Assign forces Assign and disables the combo.
     * Otherwise it picks Remove and disables the combo while product 8 is assigned, or picks No
     * change and enables it. A row with zero usage and zero available stays disabled regardless.
     */
    private void enableProductRow(int productID, CodeString comboSelection) {
        boolean isEnabled = false;

        for (int i = 0; i < licenseRowData.length; i++) {
            if (licenseRowData[i].coreProductKey.intValue() == productID) {
                licenseRowData[i].oldComboSelection = ((CodeString) licenseRowData[i].productCombo
                        .getSelectedItem());

                if (comboSelection.equals(ASSIGN_LICENSE_CODE_STRING)) {
                    licenseRowData[i].productCombo.setSelectedItem(ASSIGN_LICENSE_CODE_STRING);
                    isEnabled = false;
                } else {
                    if (isConfigurationEnabled) {
                        licenseRowData[i].productCombo.setSelectedItem(REMOVE_LICENSE_CODE_STRING);
                        isEnabled = false;
                    } else {
                        licenseRowData[i].productCombo.setSelectedItem(NO_CHANGE_CODE_STRING);
                        isEnabled = true;
                    }
                }

                if ((licenseRowData[i].numAvailable == 0) && (licenseRowData[i].numCurrentUsage == 0)) {
                    licenseRowData[i].productCombo.setEnabled(false);
                } else {
                    licenseRowData[i].productCombo.setEnabled(isEnabled);
                }
            }
        }
    }

    /**
     * Recomputes required and remaining for each row from its selection. Example with 5 users
     * selected, 2 already holding the license and 2 available: Assign gives required 3 and
     * remaining -1, which completeStep rejects. Remove gives required -2 and remaining 4. No
     * change gives 0 and 2.
     */
    private void setCoreRequireRemainingLicense() {
        for (int i = 0; i < licenseRowData.length; i++) {
            Object selectedLicense = licenseRowData[i].productCombo.getSelectedItem();
            boolean showValue = false;
            if (ASSIGN_LICENSE_CODE_STRING.equals(selectedLicense)) {
                showValue = true;
                licenseRowData[i].numRequired = totalUserSelected - licenseRowData[i].numCurrentUsage;
                licenseRowData[i].numRemaining = licenseRowData[i].numAvailable - licenseRowData[i].numRequired;
            } else if (REMOVE_LICENSE_CODE_STRING.equals(selectedLicense)) {
                showValue = true;
                licenseRowData[i].numRequired = 0 - licenseRowData[i].numCurrentUsage;
                licenseRowData[i].numRemaining = licenseRowData[i].numAvailable - licenseRowData[i].numRequired;
            } else if (NO_CHANGE_CODE_STRING.equals(selectedLicense)) {
                showValue = true;
                licenseRowData[i].numRequired = 0;
                licenseRowData[i].numRemaining = licenseRowData[i].numAvailable;
            } else {
                licenseRowData[i].numRequired = 0;
                licenseRowData[i].numRemaining = licenseRowData[i].numAvailable;
            }

            if (showValue) {
                licenseRowData[i].required.setText(new StringBuffer().append("").append(licenseRowData[i].numRequired)
                        .toString());
                licenseRowData[i].remaining.setText(new StringBuffer().append("").append(licenseRowData[i].numRemaining)
                        .toString());
            } else {
                licenseRowData[i].required.setText("");
                licenseRowData[i].remaining.setText("");
            }
        }
    }

    /**
     * An assigned product's key goes into both lists, a removed one only into the delete list, and
     * No change into neither. Example with product 8 on Assign, 7 on Remove and 4 on No change:
     * the save list is 8 and the delete list is 8,7.
     */
    private void setProductList() {
        StringBuffer saveSB = new StringBuffer();
        StringBuffer deleteSB = new StringBuffer();

        for (int i = 0; i < licenseRowData.length; i++) {
            Object selectedLicense = licenseRowData[i].productCombo.getSelectedItem();
            if (ASSIGN_LICENSE_CODE_STRING.equals(selectedLicense)) {
                saveSB.append(licenseRowData[i].coreProductKey);
                saveSB.append(",");
                deleteSB.append(licenseRowData[i].coreProductKey);
                deleteSB.append(",");
            } else if (REMOVE_LICENSE_CODE_STRING.equals(selectedLicense)) {
                deleteSB.append(licenseRowData[i].coreProductKey);
                deleteSB.append(",");
            } else if (NO_CHANGE_CODE_STRING.equals(selectedLicense)) {
                // do nothing
            }
        }
        saveProductList = saveSB.toString();
        int strLength = saveProductList.length();
        // An empty save list stays empty, but an empty delete list becomes the literal string
        // NULL.
        if (strLength > 0) {
            saveProductList = saveProductList.substring(0, strLength - 1);
        }
        deleteProductList = deleteSB.toString();
        strLength = deleteProductList.length();
        if (strLength > 0) {
            deleteProductList = deleteProductList.substring(0, strLength - 1);
        } else {
            deleteProductList = "NULL";
        }
    }

    /**
     * Lists name, required and remaining for every row not on No change, using the numbers from
     * the last recount.
     */
    private List getLicenseChangeArray() {
        ArrayList array = new ArrayList();
        for (int i = 0; i < licenseRowData.length; i++) {
            Object selectedLicense = licenseRowData[i].productCombo.getSelectedItem();
            if (!NO_CHANGE_CODE_STRING.equals(selectedLicense)) {
                LicenseChangeInfo licenseInfo = new LicenseChangeInfo();
                licenseInfo.setLicenseName(licenseRowData[i].productNameString);
                licenseInfo.setRequiredLicense(licenseRowData[i].numRequired);
                licenseInfo.setRemainingLicense(licenseRowData[i].numRemaining);
                array.add(licenseInfo);
            }
        }
        return array;
    }

    /**
     * Returns the three choices in display order. No change comes first, which matches
     * DEFAULT_COMBO_SELECTION.
     */
    private static CodeString[] getProductLicenseTypes(LicenseRowData data) {
        List list = new ArrayList();
        list.add(NO_CHANGE_CODE_STRING);
        list.add(ASSIGN_LICENSE_CODE_STRING);
        list.add(REMOVE_LICENSE_CODE_STRING);
        CodeString[] array = new CodeString[list.size()];
        return (CodeString[]) list.toArray(array);
    }

    /**
     * Overwrites each listed field of the shared constraints object, so every call sets all of
     * them. Insets are not touched and carry over from earlier calls.
     */
    private final void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy,
            int fill, int anchor) {
        gbc.gridx = gx;
        gbc.gridy = gy;
        gbc.gridwidth = gw;
        gbc.gridheight = gh;
        gbc.weightx = wx;
        gbc.weighty = wy;
        gbc.fill = fill;
        gbc.anchor = anchor;
    }

    /**
     * Display texts are read from resources once, when the class loads.
     */
    private static final String NO_CHANGE_STR = ResourceUtil.getValue("KSNC_Resources", "NO_CHANGE_DROP_DOWN_ITEM.TXT");
    private static final String ASSIGN_LICENSE_STR = ResourceUtil.getValue("KSNC_Resources",
            "ASSIGN_LICENSE_DROP_DOWN_ITEM.TXT");
    private static final String REMOVE_LICENSE_STR = ResourceUtil.getValue("KSNC_Resources",
            "REMOVE_LICENSE_DROP_DOWN_ITEM.TXT");

    private static final CodeString EMPTY_CODE_STRING = new CodeString("", new Integer(0));
    /**
     * Selections are compared with equals against these code strings. No change also serves as the
     * default selection.
     */
    private static final CodeString NO_CHANGE_CODE_STRING = new CodeString(NO_CHANGE_STR, new Integer(-1));
    private static final CodeString ASSIGN_LICENSE_CODE_STRING = new CodeString(ASSIGN_LICENSE_STR, new Integer(1));
    private static final CodeString REMOVE_LICENSE_CODE_STRING = new CodeString(REMOVE_LICENSE_STR, new Integer(2));
    private static final CodeString DEFAULT_COMBO_SELECTION = NO_CHANGE_CODE_STRING;

    /**
     * Action commands set on the combos in setBottomPanel and matched by identity in
     * actionPerformed.
     */
    private static final String CORE_COMBO_COMMAND = "LiWiCLStepCoreComboBox";
    private static final String CONFIGURATION_COMBO_COMMAND = "LiWiCLStepConfigurationComboBox";
    private static final String PFM_COMBO_COMMAND = "LiWiCLStepPFMComboBox";
    private static final String PMO_COMBO_COMMAND = "LiWiCLStepPMOComboBox";
    private static final String SRC_COMBO_COMMAND = "LiWiCLStepSRCComboBox";
}
