/*
 * Paging bar for the autocomplete dialog, made of a Page label, previous and next arrows, a window
 * of five numbered page buttons and a showing-rows status label. refreshData must follow init. It
 * takes the current starting row and the totals, works out the current and last page, slides the
 * five-button window so the current page stays visible, and redraws. Clicks on the arrows or on
 * numbered buttons resolve to a stored starting row and call performRefresh on the dialog.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AutoCompPagingPanel extends CLPanel implements ActionListener {
    public static final String CMD_PREV = "Auto_Comp_Prev";
    public static final String CMD_NEXT = "Auto_Comp_Next";
    public static final String CMD_PAGE_PREFIX = "Auto_Comp_Page";
    /**
     * Window size for the numbered buttons, which the layout places in grid columns 3 to 7,
     * between the arrows in columns 2 and 8.
     */
    private static final int MAX_NUMBER_OF_BUTTONS = 5;
    private static final String SHOWING_PREFIX = ResourceUtil.getValue("KNTA_Resources", "SHOWING.TXT") + " ";
    private static final String SHOWING_MIDFIX = " " + ResourceUtil.getValue("KNTA_Resources", "OF.TXT") + " ";

    protected CLLabel pageLabel;
    protected CLLabel statusLabel;
    protected CLButton prevButton;
    protected CLButton nextButton;
    protected CLButton[] numberButton;
    protected CLLayout panelLayout;
    protected ComponentFactory componentFactory;
    protected CLAutoCompDialog acDialog;

    private int[] startingRowNumbers;
    private int firstPageNumber;
    private int currentPageNumber;
    private int maxRowsPerPage;
    private int maxPossiblePage;

    public void init(CLAutoCompDialog acDialog) {
        this.acDialog = acDialog;
        firstPageNumber = 1;
        currentPageNumber = 1;
        maxPossiblePage = 1;

        componentFactory = SessionManager.getComponentFactory();
        panelLayout = new CLLayout(this);
        pageLabel = componentFactory.getLabel();
        pageLabel.setText(ResourceUtil.getValue("KNTA_Resources", "AUTO_COMP_PAGE_LABEL.TXT"));
        panelLayout.add(pageLabel, 1, 1, 1, 1, 1.0d, 1.0d, 110, 119);
        prevButton = componentFactory.getButton();
        prevButton.setIcon(IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources",
                                                                              "LARGE_LEFT_ARROW_ICON.IMG")));
        prevButton.setActionCommand(CMD_PREV);
        prevButton.setDefaultCapable(false);
        prevButton.setVisible(true);
        prevButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        panelLayout.add(prevButton, 2, 1, 1, 1, 1.0d, 1.0d, 110, 119);
        prevButton.addActionListener(this);

        numberButton = new CLButton[MAX_NUMBER_OF_BUTTONS];
        // startingRowNumbers[k] holds the 1-based first row of the page shown on button slot k,
        // and it is only written for enabled buttons.
        startingRowNumbers = new int[MAX_NUMBER_OF_BUTTONS];
        for (int counter = 0; counter < MAX_NUMBER_OF_BUTTONS; counter++) {
            numberButton[counter] = componentFactory.getButton();
            numberButton[counter].setText((counter + 1) + "");
            // Action commands carry the slot index 0 to 4, not the page number, so a click is
            // resolved through startingRowNumbers.
            numberButton[counter].setActionCommand((CMD_PAGE_PREFIX + counter));
            numberButton[counter].setDefaultCapable(false);
            numberButton[counter].setVisible(false);
            numberButton[counter].setMargin(new java.awt.Insets(0, 4, 0, 4));
            panelLayout.add(numberButton[counter], 3 + counter, 1, 1, 1, 1.0d, 1.0d, 110,
                            119);
            numberButton[counter].addActionListener(this);
        }

        nextButton = componentFactory.getButton();
        nextButton.setIcon(IconCreator.createIcon(null, ResourceUtil.getValue("KNTA_Resources",
                                                                              "LARGE_RIGHT_ARROW_ICON.IMG")));
        nextButton.setActionCommand(CMD_NEXT);
        nextButton.setDefaultCapable(false);
        nextButton.setVisible(true);
        nextButton.setMargin(new java.awt.Insets(1, 4, 1, 4));
        panelLayout.add(nextButton, 8, 1, 1, 1, 1.0d, 1.0d, 110, 119,
                        new java.awt.Insets(0, 2, 0, 40));
        nextButton.addActionListener(this);
        statusLabel = componentFactory.getLabel();
        // The status label starts hidden with placeholder text until displayShowingText fills it
        // in.
        statusLabel.setText(ResourceUtil.getValue("KNTA_Resources", "AUTO_COMP_PAGE_LABEL.TXT"));
        statusLabel.setVisible(false);
        panelLayout.add(statusLabel, 9, 1, 1, 1, 1.0d, 1.0d, 110, 119);
    }

    private static String generateShowingText(int startingRow, int endingRow, int maxRows) {
        return MessageFormatter
            .formatMessage(ResourceUtil.getValue("KNTA_Resources", "SHOWING_RESULTS.TXT"),
                           new String[] {
                               startingRow + "", endingRow + "", maxRows + ""
                           });
    }

    private void displayShowingText(int startingRow, int endingRow, int maxRows) {
        statusLabel.setText(generateShowingText(startingRow, endingRow, maxRows));
        statusLabel.setVisible(true);
    }

    private void hideButton(int buttonNumber) {
        numberButton[buttonNumber].setVisible(false);
    }

    /**
     * Despite the name, the current-page button stays visible and clickable and only loses its
     * border, which loadNewPage treats as nothing to load.
     */
    private void disableButton(int buttonNumber, int displayNumber) {
        numberButton[buttonNumber].setVisible(true);
        numberButton[buttonNumber].setBorderPainted(false);
        numberButton[buttonNumber].setText(displayNumber + "");
    }

    private void enableButton(int buttonNumber, int displayNumber, int startingRowNumber) {
        numberButton[buttonNumber].setVisible(true);
        numberButton[buttonNumber].setBorderPainted(true);
        numberButton[buttonNumber].setText(displayNumber + "");
        startingRowNumbers[buttonNumber] = startingRowNumber;
    }

    public void refreshData(int actualStartingRow, int maxRowsPerPage, int totalRowsReturned, int totalRowsPossible) {
        // Ceiling division. Starting row 21 at 10 rows per page gives 2 + 1 = page 3, row 20 gives
        // page 2, and row 0 gives page 0. A maxRowsPerPage of zero throws ArithmeticException.
        int newPageNumber =
            (actualStartingRow / maxRowsPerPage) + ((actualStartingRow % maxRowsPerPage == 0) ? 0 : 1);
        // The same ceiling rule gives the last page, so 45 possible rows at 10 per page give 5
        // pages.
        int maxPageNumber = (totalRowsPossible / maxRowsPerPage) + ((totalRowsPossible % maxRowsPerPage == 0) ? 0 : 1);

        currentPageNumber = newPageNumber;
        this.maxRowsPerPage = maxRowsPerPage;
        maxPossiblePage = maxPageNumber;

        // A page of 0 from starting row 0 pulls the window start down to 0 through the next check,
        // and this puts it back to 1 once a real page arrives.
        if ((firstPageNumber == 0) && (newPageNumber > 0)) {
            firstPageNumber = 1;
        }

        if (firstPageNumber > newPageNumber) {
            firstPageNumber = newPageNumber;
        }

        // Slides the window so the current page becomes the last button. With the window at 1 and
        // page 8, the window starts at 4 and shows pages 4 to 8.
        if (newPageNumber > firstPageNumber + MAX_NUMBER_OF_BUTTONS - 1) {
            firstPageNumber = newPageNumber - MAX_NUMBER_OF_BUTTONS + 1;
        }

        resetButtons();

        // The end row is start + returned - 1, floored at 0, so start 21 with 10 rows returned
        // shows 21 to 30.
        displayShowingText(actualStartingRow, Math.max(0, (actualStartingRow - 1 + totalRowsReturned)),
                           totalRowsPossible);
    }

    public void resetButtons() {
        // Both arrows are first enabled, then prev is turned off on page 1 and next on or past the
        // last page.
        boolean allButtonsShowing = true;
        int logicalPageNumber = 0;

        for (int i = 0; i < numberButton.length; i++) {
            logicalPageNumber = firstPageNumber + i;
            if (logicalPageNumber == currentPageNumber)
                disableButton(i, logicalPageNumber);
            else if (logicalPageNumber > maxPossiblePage) {
                hideButton(i);
            } else {
                // Each enabled button stores its page's first row, so page 3 at 10 rows per page
                // starts at row 21.
                enableButton(i, logicalPageNumber, ((logicalPageNumber - 1) * maxRowsPerPage) + 1);
            }
        }

        prevButton.setEnabled(allButtonsShowing);
        nextButton.setEnabled(allButtonsShowing);

        if (currentPageNumber == 1)
            prevButton.setEnabled(false);

        if (currentPageNumber >= maxPossiblePage)
            nextButton.setEnabled(false);
    }

    public void loadNextPage() {
        if (currentPageNumber + 1 <= maxPossiblePage) {
            // When the next page lies past the window, the window shifts by one and the buttons
            // are redrawn before the slot is computed. With current page 5 and the window moved to
            // start at 2, slot (5-2)+1 = 4 holds page 6.
            if (currentPageNumber + 1 > firstPageNumber + MAX_NUMBER_OF_BUTTONS - 1) {
                firstPageNumber = firstPageNumber + 1;
                resetButtons();
            }
            loadNewPage((currentPageNumber - firstPageNumber) + 1);
        }
    }

    public void loadPrevPage() {
        if (currentPageNumber - 1 > 0) {
            // Mirror of loadNextPage. Current page 2 with the window starting at 2 shifts the
            // window to 1, then slot (2-1)-1 = 0 holds page 1.
            if (currentPageNumber - 1 < firstPageNumber) {
                firstPageNumber = firstPageNumber - 1;
                resetButtons();
            }
            loadNewPage((currentPageNumber - firstPageNumber) - 1);
        }
    }

    private void loadNewPage(int newButtonNumberToLoad) {
        // Only bordered buttons, meaning pages other than the current one, trigger a refresh, so
        // clicking the current page does nothing.
        if (numberButton[newButtonNumberToLoad].isBorderPainted()) {
            acDialog.performRefresh(startingRowNumbers[newButtonNumberToLoad]);
        }
    }

    /** Called when the button is pressed.  */
    public void actionPerformed(ActionEvent e) {
        String actionName = e.getActionCommand();

        if (actionName == null)
            actionName = "";

        if (actionName.equals(CMD_PREV)) {
            loadPrevPage();
        } else if (actionName.equals(CMD_NEXT)) {
            loadNextPage();
        } else if (actionName.startsWith(CMD_PAGE_PREFIX)) {
            // The text after the prefix is the slot index 0 to 4 set in init, parsed back into an
            // array index.
            loadNewPage(Integer.parseInt(actionName.substring(CMD_PAGE_PREFIX.length())));
        }
    }
}
