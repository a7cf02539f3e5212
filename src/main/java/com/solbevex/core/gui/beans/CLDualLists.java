package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.VectorUtils;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;

/**
 * A utility class that facilitates the capture of user input of a selection of one or more items from one list or two
 * lists.  This feature allows the user to select values from the first "filter" list and to place them in the second 
 * list.  A user can add items to the second list if the items exist in the first list, but the user cannot create new 
 * items.
 *
 */
public class CLDualLists extends CLPanel implements CLGuiConstant, CLCommonGuiMethods, StateListener, ListSelectionListener, ComponentListener {

    //  The first panel for the first list
    protected com.solbevex.core.gui.beans.CLPanel cLDummyListPanel1 = null;

    //  The second panel for the second list
    protected com.solbevex.core.gui.beans.CLPanel cLDummyListPanel2 = null;

    //  A scroll pane to hold the first list
    protected com.solbevex.core.gui.beans.CLScrollPane cLList1ScrollPane = null;

    //  A scroll pane to hold the second list
    protected com.solbevex.core.gui.beans.CLScrollPane cLList2ScrollPane = null;
    protected com.solbevex.core.gui.beans.CLList cLList1 = null;
    protected com.solbevex.core.gui.beans.CLList cLList2 = null;
    protected com.solbevex.core.gui.beans.CLScrollArrows cLScrollArrows1 = null;
    protected com.solbevex.core.gui.beans.CLScrollArrows orderingArrows = null;
    protected com.solbevex.core.gui.beans.CLLabel cLList1Label = null; // Label for the first list.
    protected com.solbevex.core.gui.beans.CLLabel cLList2Label = null; // Label for the second list.

    // Data Type -- Either a Vector or a String
    int returnDataType = VECTOR;

    // reference list
    List referenceList = null;

    // non visible codes associated with the codes in  reference list
    Vector nonVisibleLinkedCodes = null;

    //  The current data of each list.
    protected List m_firstList = null;
    protected List m_secondList = null;

    // Have we performed first-time initialization for a vertical display
    protected boolean m_bInitedVertical = false;

    // Used for state changing, like CLScrollArrows
    protected boolean thisEnabled = true;
    protected boolean moved = false;

    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

    // An IntegerConstants variable indicating which list is the base list
    // by default, it is the second list
    protected int baseList = SECOND_LIST;

    /**
     * Sets the base list.
     *
     * @param base the base list
     */
    public void setBaseList(int base) {
        baseList = base;
    }

    /**
     * Gets the base list.
     *
     * @return the base list
     */
    public int getBaseList() {
        return baseList;
    }

    // Types of lists for the class to work with
    public static final int FIRST_LIST = 1;
    public static final int SECOND_LIST = 2;

    // Types of return data
    public static final int VECTOR = 1;
    public static final int STRING = 2;

    // Constants for scroll arrows
    protected static final int SHIFT_UP = 1;
    protected static final int SHIFT_DOWN = 2;

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    //  Properties
    protected int m_iDisplayStyle = 0;
    protected int m_iSort = 0;
    protected int m_iSelectionMode = 0;

    /** Display styles: horizontal or vertical. */
    public static final int DISPLAY_HORIZONTAL = 0;
    public static final int DISPLAY_VERTICAL = 1;

    /** Does not sort; sorts only first list; sorts only second list; sorts both lists. */
    public static final int SORT_NONE = 0;
    public static final int SORT_FIRST_ASCEND_ONLY = 1;
    public static final int SORT_SECOND_ASCEND_ONLY = 2;
    public static final int SORT_ALL_ASCEND = 3;

    /** All lists are multiple selection; all lists are single selection; first is single and second is multiple; first is multiple and second is single. */
    public static final int ALL_MULTIPLE = 0;
    public static final int ALL_SINGLE = 1;
    public static final int FIRST_SINGLE_SECOND_MULTIPLE = 2;
    public static final int FIRST_MULTIPLE_SECOND_SINGLE = 3;

    static Class selectionListenerClass;
    static Class itemChangedListenerClass;
    static Class itemChangingListenerClass;

    public CLDualLists() {
        this(false);
    }
    
    /**
     * Grid columns: first list at 0, move arrows at 1, second list at 2, and the optional ordering
     * arrows at 3. The arrows get zero weight so any extra space goes to the lists.
     */
    public CLDualLists(boolean orderingEnabled) {
        java.awt.GridBagLayout gridbag = new java.awt.GridBagLayout();
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();

            setLayout(gridbag);
            gbc.fill = java.awt.GridBagConstraints.BOTH;
            gbc.weightx = 1.0D;
            gbc.weighty = 1.0D;

            //  Place List 1 inside the layout
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new java.awt.Insets(3, 3, 3, 3);
            cLDummyListPanel1 = new CLPanel();
            cLDummyListPanel1.setLayout(new java.awt.BorderLayout(0, 0));

            //  Now, add the first scroll pane to the panel
            cLList1ScrollPane = new CLScrollPane();

            cLList1ScrollPane.setOpaque(true);
            cLList1ScrollPane.setBounds(4, 4, 272, 149);
            cLList1ScrollPane.setBackground(new java.awt.Color(16777215));
            cLDummyListPanel1.add("Center", cLList1ScrollPane);

            //  Now, add the first list to first scroll pane
            cLList1 = new CLList();

            cLList1.setBounds(0, 0, 20, 40);

            // Set the selection mode of this list
            cLList1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            cLList1ScrollPane.getViewport().add(cLList1);

            // ListSelection
            cLList1.addListSelectionListener(this);

            // MouseAdapter
            cLList1.addMouseListener(new ListMouseAdapter(this));

            // KeyAdapter
            cLList1.addKeyListener(new ListKeyAdapter(this));

            // FocusListener
            cLList1.addFocusListener(new FocusAdapter(this));
            cLDummyListPanel1.setPreferredSize(new java.awt.Dimension(100, 100));
            gridbag.setConstraints(cLDummyListPanel1, gbc);
            add(cLDummyListPanel1);

            //  Place List 2 inside the layout
            gbc.gridx = 2;
            cLDummyListPanel2 = new CLPanel();
            cLDummyListPanel2.setLayout(new java.awt.BorderLayout(0, 0));

            //  Now, add the second scroll pane to the panel
            cLList2ScrollPane = new CLScrollPane();
            cLList2ScrollPane.setOpaque(true);
            cLList2ScrollPane.setBounds(4, 4, 272, 149);
            cLList2ScrollPane.setBackground(new java.awt.Color(16777215));
            cLDummyListPanel2.add("Center", cLList2ScrollPane);

            //  Now, add the second list to second scroll pane
            cLList2 = new CLList();
            cLList2.setBounds(0, 0, 20, 40);

            // Set the selection mode of this list
            cLList2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            cLList2ScrollPane.getViewport().add(cLList2);

            // ListSelection
            cLList2.addListSelectionListener(this);

            // MouseAdapter
            cLList2.addMouseListener(new ListMouseAdapter(this));

            // KeyAdapter
            cLList2.addKeyListener(new ListKeyAdapter(this));

            // FocusListener
            cLList2.addFocusListener(new FocusAdapter(this));
            cLDummyListPanel2.setPreferredSize(new java.awt.Dimension(100, 100));
            gridbag.setConstraints(cLDummyListPanel2, gbc);
            add(cLDummyListPanel2);

            //  Set the GridBagConstraints for the arrows between the cLDummyListPanel1 and cLDummyListPanel2
            gbc.gridx = 1;
            gbc.weightx = 0.0D;
            gbc.weighty = 0;
            gbc.anchor = java.awt.GridBagConstraints.CENTER;
            gbc.fill = java.awt.GridBagConstraints.NONE;
            cLScrollArrows1 = new CLScrollArrows();
            gridbag.setConstraints(cLScrollArrows1, gbc);
            add(cLScrollArrows1);

            // Add a component listener for certain move events
            addComponentListener(this);

            // The ordering arrows use the up/down style and act only on the second list.
            if (orderingEnabled) {
                gbc.gridx = 3;
                orderingArrows = new CLScrollArrows();
                orderingArrows.setButtonStyle(1);
                gridbag.setConstraints(orderingArrows, gbc);
                add(orderingArrows);
                orderingArrows.getUpArrowButton().addMouseListener(new UpButtonMouseAdapter(this));
                orderingArrows.getUpArrowButton().addKeyListener(new UpButtonKeyAdapter(this));
                orderingArrows.getDownArrowButton().addMouseListener(new DownButtonMouseAdapter(this));
                orderingArrows.getDownArrowButton().addKeyListener(new DownButtonKeyAdapter(this));
            }

            //  All is defaulted to horizontal display
            setDisplayStyleHorizontal();

            //  Button listeners for horizontal configuration
            cLScrollArrows1.addLeftArrowButtonMouseListener(new LeftButtonMouseAdapter(this));
            cLScrollArrows1.addLeftArrowButtonKeyListener(new LeftButtonKeyAdapter(this));
            cLScrollArrows1.addRightArrowButtonMouseListener(new RightButtonMouseAdapter(this));
            cLScrollArrows1.addRightArrowButtonKeyListener(new RightButtonKeyAdapter(this));
    }

    public void setAutoLockingEnabled(boolean f) {
        autoLockingSupport.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return autoLockingSupport.getAutoLockingEnabled();
    }

    /**
     * Adds an auto locking listener to this component. This allows the listener to throw any number of exceptions that extend
     * com.solbevex.core.db.LockException when fireLockRequest() is called
     * @param l An auto locking listener
     */
    public void addAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.addAutoLockingListener(l);
    }

    /**
     * Removes an auto locking listener from this component.
     * @param l An auto locking listener
     */
    public void removeAutoLockingListener(CLAutoLockingListener l) {
        autoLockingSupport.removeAutoLockingListener(l);
    }

    /**
     * Fires a lock request event. This will cause all auto locking listeners to be run
     * @param source the source of the event
     * @throws com.solbevex.core.db.LockException
     */
    public void fireLockRequest(Object source) throws com.solbevex.core.db.LockException {
        // Does nothing when no locking support exists; otherwise a LockException from a listener
        // reaches the caller.
        if (autoLockingSupport != null) {
            autoLockingSupport.fireLockRequest(source);
        }
    }

    /**
     * Helper method used for setting the buttons up for the vertical configuration: UP/DOWN instead of LEFT/RIGHT
     */
    protected void setDisplayStyleVertical() {
        // Style 1 gives up/down buttons and style 2 gives left/right buttons; an
        // IllegalArgumentException from the arrows is ignored and the old style stays.
        try {
            cLScrollArrows1.setButtonStyle(1);
        } catch (IllegalArgumentException e1) {
        }
        // The vertical listeners are added only once, so switching styles repeatedly does not
        // attach duplicate handlers. Up acts as left (second to first) and down acts as right.
        if (!m_bInitedVertical) {
            m_bInitedVertical = true;

            //  Button listeners
            cLScrollArrows1.addUpArrowButtonMouseListener(new LeftButtonMouseAdapter(this));
            cLScrollArrows1.addDownArrowButtonMouseListener(new RightButtonMouseAdapter(this));
        }//end if
        refreshButtons(3);
    }

    protected void setDisplayStyleHorizontal() {
        try {
            cLScrollArrows1.setButtonStyle(2);
        } catch (IllegalArgumentException e1) {
        }
        refreshButtons(3);
    }

    public void setComponentID(String v) {
        getAccessibleContext().setAccessibleName(v);
    }

    public java.lang.String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }

    //  Implement StateListener for enabling
    public void setState(int newState) {
        // 0 disables and 1 enables; other values are ignored. A repeated state returns early, so
        // selections are cleared only on a real change.
        switch (newState) {
            case 0:
                if (!thisEnabled) {
                    return;
                }//end if
                thisEnabled = false;
                cLList1.clearSelection();
                cLList2.clearSelection();
                refreshButtons(3);
                break;
            case 1:
                if (thisEnabled) {
                    return;
                }//end if
                thisEnabled = true;
                cLList1.clearSelection();
                cLList2.clearSelection();
                refreshButtons(3);
                break;
            default:
                break;
        }//end switch
    }

// **************************************************************************  
//  PROPERTIES
// **************************************************************************
    /**
     * Changes the display style to either horizontal or vertical
     *
     */
    public synchronized void setDisplayStyle(int horizontal) throws IllegalArgumentException {
        // Setting the current style again returns early without firing a change.
        if (m_iDisplayStyle == horizontal) {
            return;
        }//end if
        switch (horizontal) {
            case DISPLAY_HORIZONTAL:
                m_iDisplayStyle = horizontal;
                setDisplayStyleHorizontal();

                Integer oldValue = new Integer(m_iDisplayStyle);
                Integer newValue = new Integer(horizontal);
                // propertyChangeListener is fired upon changes
                changes.firePropertyChange("DisplayStyle", oldValue, newValue);
                break;
            case DISPLAY_VERTICAL:
                m_iDisplayStyle = horizontal;
                setDisplayStyleVertical();

                oldValue = new Integer(m_iDisplayStyle);
                newValue = new Integer(horizontal);

                // propertyChangeListener is fired upon changes
                changes.firePropertyChange("DisplayStyle", oldValue, newValue);
                break;
            default:
                throw new IllegalArgumentException(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "INVALID_DISPLAY_TYPE").getMessage());
        }//end switch
    }

    /**
     *      Returns the display style
     */
    public int getDisplayStyle() {
        return m_iDisplayStyle;
    }

    /**
     * Returns the return data type, either VECTOR or STRING
     * @see #setReturnDataType
     *
     */
    public int getReturnDataType() {
        return returnDataType;
    }

    /* Sets the return data type of the object, either VECTOR or STRING */
    public void setReturnDataType(int type) {
        // Only VECTOR or STRING is accepted; anything else throws and keeps the old type.
        if (type == VECTOR || type == STRING) {
            returnDataType = type;
        } else {
            throw new IllegalArgumentException(ResourceUtil.getValue("KNTA_Resources", "TYPE_HAS_TO_BE_STRING_OR_VECTOR_ERROR.TXT"));
        }
    }

    /*
     * @param first list that holds the data
     * @param second list that holds the selected data
     */
    protected void _setListData(List first, List second) {
        setFirstListData(first);
        setSecondListData(second);
    }

    /* 
     * @param first list that holds the data
     * @param second list that holds the selected data
     * @param  baseType  either FIRST_LIST or SECOND_LIST
     */
    public void setListData(List first, List second, int baseType) {
        // Both lists are cleared first so that the first setter call below does not filter against
        // data left from an earlier call. The second call then does the filtering against the
        // fresh data.
        m_firstList = null;
        m_secondList = null;
        // referenceList copies the non-base list, which holds the pool of items the user can
        // choose from. setData in STRING mode resolves codes against it, so it must be set before
        // a string is passed to setData.
        if (baseType == FIRST_LIST) {
            baseList = FIRST_LIST;
            if (second != null) {
                referenceList = VectorUtils.cloneList(second);
            } else {
                referenceList = new Vector();
            }
            // With the first list as base, the second list is set last. Its setter removes from
            // the second list every item that is already in the first.
            setFirstListData(first);
            setSecondListData(second);
        } else { // baseType == SECOND_LIST or anything else
            baseList = SECOND_LIST;
            if (first != null) {
                referenceList = VectorUtils.cloneList(first);
            } else {
                referenceList = new Vector();
            }
            // With the second list as base (the default for any other value), the first list is
            // set last. Its setter removes from the first list every item that is already in the
            // second.
            setSecondListData(second);
            setFirstListData(first);
        }
    }

    /**
     * Set the data for the first list using the dual values
     * @param  listData a vector that holds objects of CodeString
     */
    public synchronized void setFirstListData(List listData) {
        if (listData == null) {
            return;
        }//end if
        // DeleteExistingData
        m_firstList = VectorUtils.cloneList(listData);
        // The non-base list always gives up items that the base list holds, so an item never shows
        // in both lists. A null argument is ignored and the previous data stays.
        if ((m_secondList != null) && (baseList == SECOND_LIST)) {
            deleteExistingItems(m_firstList, m_secondList);
        } else if ((m_secondList != null) && (baseList == FIRST_LIST)) {
            deleteExistingItems(m_secondList, m_firstList);
        }//end if
        cLList1.setListData(m_firstList);
        cLList2.setListData(m_secondList);
        cLList1ScrollPane.revalidate();
        cLList2ScrollPane.revalidate();
        cLList1ScrollPane.repaint();
        cLList2ScrollPane.repaint();
    }

    /**
     * Set the data for the second list for the program
     * @param  listData a vector that holds objects of CodeString
     */
    public synchronized void setSecondListData(List listData) {
        if (listData == null) {
            return;
        }//end if
        // The argument is cloned, so a caller may pass the list returned by getSecondListData, as
        // handleVerticalShift does.
        m_secondList = VectorUtils.cloneList(listData);
        if ((m_firstList != null) && (baseList == FIRST_LIST)) {
            deleteExistingItems(m_secondList, m_firstList);
        } else if ((m_firstList != null) && (baseList == SECOND_LIST)) {
            deleteExistingItems(m_firstList, m_secondList);
        }//end if
        cLList1.setListData(m_firstList);
        cLList2.setListData(m_secondList);
        cLList1ScrollPane.revalidate();
        cLList2ScrollPane.revalidate();
        cLList1ScrollPane.repaint();
        cLList2ScrollPane.repaint();
    }

    /**
     * This method deletes all of the items in the deletingVector if they exists in the fixedVector.
     */
    protected void deleteExistingItems(List deletingVector, List fixedVector) {
        // Removes from deletingVector every element equal to any element of fixedVector, including
        // duplicates. The inner loop runs backward so a removal does not skip the next element.
        // fixedVector is never changed. Either list being null makes this a no-op.
        if (deletingVector == null || fixedVector == null) {
            return;
        }
        for (int i = 0; i < fixedVector.size(); i++) {
            Object obj = fixedVector.get(i);
            for (int j = deletingVector.size() - 1; j >= 0; j--) {
                if (obj.equals(deletingVector.get(j))) {
                    deletingVector.remove(j);
                }
            }
        }
    }

    /**
     * This method consumes either a vector or a string to populate the data 
     * of the list
     */
    public void setData(Object o) {
        if (o == null) {
            return;
        }
        // In VECTOR mode the list is given to the base list's setter. In STRING mode the delimited
        // codes are first mapped to CodeString objects from referenceList. A value of the wrong
        // type shows an internal error dialog and leaves the lists as they were.
        if (returnDataType == VECTOR) {
            try {
                List v = (List) o;
                if (baseList == FIRST_LIST) {
                    setFirstListData(v);
                } else if (baseList == SECOND_LIST) {
                    setSecondListData(v);
                }
            } catch (ClassCastException e) {
                CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getMessage("KNTA_Messages", "CLDUALLIST_TAKES_VECTOR_ONLY").getMessage()));
            }
        } else if (returnDataType == STRING) {
            // Each token is first looked up as a string key. If that fails it is looked up as an
            // Integer, so numeric codes stored as Integer keys still match. A token that is not a
            // number just falls through to the unmatched branch.
            boolean isCodeInt = true;
            try {
                String listDataString = (String) o;
                Hashtable hashTab = new Hashtable();
                for (int i = 0; i < referenceList.size(); i++) {
                    CodeString cs = (CodeString) referenceList.get(i);
                    hashTab.put(cs.getRawCode(), cs);
                }
                Vector baseVector = new Vector();
                Object cs;
                StringTokenizer tokens = new StringTokenizer(listDataString, ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER_UNTRANSLATABLE.TXT"));
                String tok;
                while (tokens.hasMoreTokens()) {
                    tok = tokens.nextToken();
                    cs = hashTab.get(tok);
                    if (cs == null) {
                        try {
                            cs = hashTab.get(new Integer(tok));
                        } catch (NumberFormatException e) {
                                         //do nothing
                        } //end try/catch
                    }//end if
                    if (cs != null) {
                        baseVector.add(cs);
                    } else {
                        // Tokens with no match in referenceList are kept, once each, in
                        // nonVisibleLinkedCodes so they can be returned with
                        // getNonVisibleLinkedCodes. Entries collect across calls; setData never
                        // clears them.
                        if (nonVisibleLinkedCodes == null) {
                            nonVisibleLinkedCodes = new Vector();
                        }//end if
                        if (nonVisibleLinkedCodes.lastIndexOf(tok) < 0) {
                            nonVisibleLinkedCodes.add(tok);
                        }//end if                   
                    }//end if
                }//end while

                if (baseList == FIRST_LIST) {
                    setFirstListData(baseVector);
                } else if (baseList == SECOND_LIST) {
                    setSecondListData(baseVector);
                }
            } catch (ClassCastException e) {
                CLOptionPane.showMessageDialog(this, new AppException("KNTA_Messages", "INTERNAL_ERROR", ResourceUtil.getMessage("KNTA_Messages", "CLDUALLIST_TAKES_STRING_ONLY").getMessage()));
            }
        }
    }

    public Object getData() {
        return getData(false);
    }

    /**
     * This method returns a value in a formatted form depending on the 
     * return data type.  this method is used when we  need the code portion of the CodeString and not the description
     */
    public Object getData(boolean raw) {
        Object o = null;
        List baseListInfo = null;

        // find the list which one is the baselist
        if (baseList == FIRST_LIST) {
            baseListInfo = m_firstList;
        } else if (baseList == SECOND_LIST) {
            baseListInfo = m_secondList;
        }

        if (returnDataType == VECTOR) {
            return baseListInfo;
        } else if (returnDataType == STRING && baseListInfo != null) {
            o = getStringData(raw, baseList, ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER_UNTRANSLATABLE.TXT"));
        }
        return o;
    }

    /**
     * Joins the codes of the chosen list. When raw is false, non-Integer codes are wrapped in
     * single quotes, so codes 5 and A with a comma delimiter give 5,'A'; raw gives 5,A. An empty
     * list gives an empty string, and an unknown whichList gives null.
     */
    public String getStringData(boolean raw, int whichList, String delimiter) {
        String o = null;
        List baseListInfo = null;

        // find the list that was asked for
        if (whichList == FIRST_LIST) {
            baseListInfo = m_firstList;
        } else if (whichList == SECOND_LIST) {
            baseListInfo = m_secondList;
        }
        if (baseListInfo != null) {
            CodeString cs;
            StringBuffer baseListInfoBuf = new StringBuffer();
            for (int i = 0; i < baseListInfo.size(); i++) {
                cs = (CodeString) baseListInfo.get(i);
                if (i != 0) {
                    baseListInfoBuf.append(delimiter);
                }
                if (raw) {
                    baseListInfoBuf.append(cs.getCode().toString());
                } else {
                    if (cs.getCode() instanceof Integer) {
                        baseListInfoBuf.append(cs.getCode().toString());
                    } else {
                        baseListInfoBuf.append("'" + (String) cs.getCode() + "'");
                    }
                }
            }
            o = baseListInfoBuf.toString();
        }
        return o;
    }

    /*
     * Returns the linked codes which are "not visible'  
     */
    public List getNonVisibleLinkedCodes() {
        // The list is created on first read, so the caller always gets a non-null list that is
        // shared with this component.
        if (nonVisibleLinkedCodes == null) {
            nonVisibleLinkedCodes = new Vector();
        }
        return nonVisibleLinkedCodes;
    }

    /* Returns the non visible linked codes associated with the CLDualLists as a comma(or other delimiter) separated string */
    public String getNonVisibleLinkedCodesAsString() {
        if (nonVisibleLinkedCodes == null) {
            // Returns null, not an empty string, when no unmatched code was ever recorded.
            return null;
        }
        StringBuffer s = new StringBuffer();

        for (int i = 0; i < nonVisibleLinkedCodes.size(); i++) {
            if (i != 0) {
                s.append(ResourceUtil.getValue("KNTA_Resources", "LIST_DELIMITER_UNTRANSLATABLE.TXT"));
            }//end if
            s.append((String) nonVisibleLinkedCodes.get(i));
        }//end for
        return s.toString();
    }

    /**
     * Returns true if the specifed item exists in the reference vector
     * @param  item that is looked for in the reference vector
     */
    public boolean itemExistsInReferenceVector(Object item) {
        if (referenceList == null) {
            return false;
        }
        // Uses equals, so a match depends on how the elements define equality.
        return (referenceList.indexOf(item) != -1);
    }

    /** 
     * Returns an array of all the selected indices in the first list, in increasing order.
     */
    public int[] getFirstSelectedIndices() {
        return cLList1.getSelectedIndices();
    }

    /** 
     * Returns an array of all the selected indices in the second list, in increasing order.
     */
    public int[] getSecondSelectedIndices() {
        return cLList2.getSelectedIndices();
    }

    /** 
     * Returns an array of all the selected values in the first list, in increasing index order, or 
     * an empty array if no value is selected in the first list.
     */
    public Object[] getFirstSelectedValues() {
        return cLList1.getSelectedValues();
    }

    /** 
     * Returns an array of all the selected values in second list, in increasing index order, or 
     * an empty array if no value is selected in the second list.
     */
    public Object[] getSecondSelectedValues() {
        return cLList2.getSelectedValues();
    }

    /**
     * Returns the index of the first selected item in the first list.  
     */
    public int getFirstSelectedIndex() {
        return cLList1.getSelectedIndex();
    }

    /**
     * Returns the index of the first selected item in the second list.  
     */
    public int getSecondelectedIndex() {
        return cLList2.getSelectedIndex();
    }

    public Object getFirstSelectedValue() {
        return cLList1.getSelectedValue();
    }

    public Object getSecondSelectedValue() {
        return cLList2.getSelectedValue();
    }

    /**
     * Sets the selection mode of both lists: ALL_MULTIPLE, ALL_SINGLE, FIRST_SINGLE_SECOND_MULTIPLE or
     * FIRST_MULTIPLE_SECOND_SINGLE
     */
    public void setSelectionMode(int iMode) {
        // The mode is stored only for a known value, and changing a list's mode also clears its
        // selection.
        switch (iMode) {
            case ALL_MULTIPLE:
                m_iSelectionMode = iMode;
                setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                break;
            case ALL_SINGLE:
                m_iSelectionMode = iMode;
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.SINGLE_SELECTION);
                break;
            case FIRST_SINGLE_SECOND_MULTIPLE:
                m_iSelectionMode = iMode;
                setSelectionMode(ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                break;
            case FIRST_MULTIPLE_SECOND_SINGLE:
                m_iSelectionMode = iMode;
                setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, ListSelectionModel.SINGLE_SELECTION);
                break;
            default:
                throw new IllegalArgumentException(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "INVALID_SELECTION_MODE").getMessage());
        }
    }

    /**
     *    Returns the selection mode of the class
     */
    public int getSelectionMode() {
        return m_iSelectionMode;
    }

    /**
     * Sets the sort style of the class.
     *
     */
    public void setSort(int iSort) {
        // Each list is sorted independently; an unknown value throws and leaves the sort
        // unchanged.
        switch (iSort) {
            case SORT_NONE:
                m_iSort = iSort;
                cLList1.setSort(0);
                cLList2.setSort(0);
                break;
            case SORT_FIRST_ASCEND_ONLY:
                m_iSort = iSort;
                cLList1.setSort(1);
                cLList2.setSort(0);
                break;
            case SORT_SECOND_ASCEND_ONLY:
                m_iSort = iSort;
                cLList1.setSort(0);
                cLList2.setSort(1);
                break;
            case SORT_ALL_ASCEND:
                m_iSort = iSort;
                cLList1.setSort(1);
                cLList2.setSort(1);
                break;
            default:
                throw new IllegalArgumentException(com.solbevex.core.util.ResourceUtil.getMessage("KNTA_Messages", "INVALID_DISPLAY_TYPE").getMessage());
        }//end switch
    }

    /**
     * Returns the sort style of the class
     */
    public int getSort() {
        return m_iSort;
    }

// **************************************************************************  
//  END PROPERTIES
// **************************************************************************

    /**
     * Sets the selection mode of the list. See the javax.swing.ListSelectionModel for the
     * constants that the class provides to set the selection mode
     */
    protected void setSelectionMode(int sel1, int sel2) {
        setFirstSelectionMode(sel1);
        setSecondSelectionMode(sel2);
    }

    /**
     * Sets the selection mode of the first list. See the javax.swing.ListSelectionModel for 
     * the constants that the class provides to set the selection mode
     */
    protected void setFirstSelectionMode(int selectionMode) {
        cLList1.setSelectionMode(selectionMode);
        cLList1.clearSelection();
    }

    /** Sets the selection mode of the second list. See the javax.swing.ListSelectionModel for 
     * the constants that the class provides to set the selection mode
     */
    protected void setSecondSelectionMode(int selectionMode) {
        cLList2.setSelectionMode(selectionMode);
        cLList2.clearSelection();
    }

    /**
     * This method serves as worker method the move items from one list to the other
     *
     *@param fromList           the list you wish to get items from
     *@param fromListData       the data that is contained in the from list
     *@param toListData         the data of the to list
     */
    protected boolean moveItems(CLList fromList, List fromListData, List toListData) {
        // Moves the selected items of fromList into toListData in two phases. Every item is first
        // offered to the changing listeners for both its removal and its addition. Only when no
        // listener vetoes are the lists modified. A veto on any item therefore leaves both lists
        // untouched. Returns false only on a veto; null lists, a list moved onto itself, or an
        // empty selection return true without changing anything.
        boolean bRet = true;
        if (fromListData == null || toListData == null || fromListData == toListData) {
            return bRet;
        }//end if
        if (!fromList.isSelectionEmpty()) {
            int[] ip_Selected_Indices;

            ip_Selected_Indices = fromList.getSelectedIndices();

            boolean isFromListTheFirstList = (fromList == cLList1);

            //  Make sure all of the items can be transferred
            Object o = null;
            try {
                for (int i = 0; i < ip_Selected_Indices.length; i++) {
                    o = fromListData.get(ip_Selected_Indices[i]);

                    //********************
                    //  Step 1
                    //  Check if the item can be removed from the from list
                    //********************
                    fireCLDualListsItemChangingEvent(new CLDualListsItemChangingEvent(this, o, false, isFromListTheFirstList));


                    //********************
                    //  Step 2
                    //  Check if the item can be added to the other list
                    //********************
                    fireCLDualListsItemChangingEvent(new CLDualListsItemChangingEvent(this, o, true, (!isFromListTheFirstList)));
                }//end for
            } catch (VetoCLDualListsItemChangingException vex) {
                // o holds the item being checked when the veto was thrown, so the default message
                // can name it.
                if (vex.isUsingDefaultMessage()) {
                    CLOptionPane.showMessageDialog(this, vex.getMessage().toString() + " (" + o.toString() + ")");
                } else {
                    CLOptionPane.showMessageDialog(this, vex);
                }//end if
                bRet = false;
                return bRet;
            }//end try    

            //********************
            //  Step 3
            // Then, add the values from the from list to the to list
            //********************   
            for (int i = 0; i < ip_Selected_Indices.length; i++) {
                o = fromListData.get(ip_Selected_Indices[i]);
                toListData.add(o);
                fireCLDualListsItemChangedEvent(new CLDualListsItemChangedEvent(this, o, true, (!isFromListTheFirstList)));
            }//end for

            //********************
            // Step 4
            // Remove the selected values from the from list
            //********************
            for (int i = ip_Selected_Indices.length - 1; i >= 0; i--) {
                o = fromListData.get(ip_Selected_Indices[i]);

                //  Removes by index, from the highest index down, so the remaining indices stay valid
                fromListData.remove(ip_Selected_Indices[i]);
                fireCLDualListsItemChangedEvent(new CLDualListsItemChangedEvent(this, o, false, isFromListTheFirstList));
            }//end for
        }//end if
        return bRet;
    }

    protected void onLeftButtonClicked() {
        if (!thisEnabled) {
            return;
        }//end if
        if (!cLList2.isSelectionEmpty()) {

            // With auto locking on, the lock must succeed before anything moves. A refused lock is
            // swallowed, so the click just does nothing. _setListData re-applies the base-list
            // filtering and refreshes both views after a move.
            if (getAutoLockingEnabled()) {
                try {
                    fireLockRequest(this);
                    if (moveItems(cLList2, m_secondList, m_firstList)) {
                        _setListData(m_firstList, m_secondList);
                        cLScrollArrows1.getLeftArrowButton().transferFocus();
                        cLScrollArrows1.enableUpArrowButton(false);
                    }//end if
                } catch (com.solbevex.core.db.LockException lockEx) {
                }//end try
            } else if (moveItems(cLList2, m_secondList, m_firstList)) {
                _setListData(m_firstList, m_secondList);
                cLScrollArrows1.getLeftArrowButton().transferFocus();
                cLScrollArrows1.enableUpArrowButton(false);
            }//end if
            refreshButtons(3);
        }//end if
    }

    protected void onRightButtonClicked() {
        if (!thisEnabled) {
            return;
        }//end if
        if (!cLList1.isSelectionEmpty()) {

            // Same locking rule as onLeftButtonClicked: a refused lock leaves both lists
            // unchanged.
            if (getAutoLockingEnabled()) {
                try {
                    fireLockRequest(this);
                    if (moveItems(cLList1, m_firstList, m_secondList)) {
                        _setListData(m_firstList, m_secondList);
                        cLScrollArrows1.enableRightArrowButton(false);
                        cLScrollArrows1.enableDownArrowButton(false);
                    }//end if
                } catch (com.solbevex.core.db.LockException lockEx) {
                }//end try
            } else if (moveItems(cLList1, m_firstList, m_secondList)) {
                _setListData(m_firstList, m_secondList);
                cLScrollArrows1.enableRightArrowButton(false);
                cLScrollArrows1.enableDownArrowButton(false);
            }//end if
            refreshButtons(3);
        }//end if
    }

    protected void onUpButtonClicked() {
        if (orderingArrows.getUpArrowButton().isEnabled()) {
            handleVerticalShift(SHIFT_UP);
        }
    }

    protected void onDownButtonClicked() {
        if (orderingArrows.getDownArrowButton().isEnabled()) {
            handleVerticalShift(SHIFT_DOWN);
        }
    }

    /**
     * The lock is requested before the list is changed. If the lock is refused, the LockException
     * skips the whole shift and leaves the order and selection unchanged.
     */
    protected void handleVerticalShift(int direction) {
        if (!thisEnabled) {
            return;
        }//end if

        if (cLList2.isSelectionEmpty()) {
            return;
        }
        try {
            if (getAutoLockingEnabled()) {
                fireLockRequest(this);
            }

            int minSelectionIndex = cLList2.getMinSelectionIndex();
            int maxSelectionIndex = cLList2.getMaxSelectionIndex();

            List listData = getSecondListData();

            shiftSelectedIndices(listData, minSelectionIndex, maxSelectionIndex, direction);
            setSecondListData(listData); // displays the shifting/moving in the client

            // Restores the selection on the shifted items
            cLList2.clearSelection();
            if (direction == SHIFT_UP) {
                cLList2.addSelectionInterval(minSelectionIndex - 1, maxSelectionIndex - 1);
            } else {
                cLList2.addSelectionInterval(minSelectionIndex + 1, maxSelectionIndex + 1);
            }
            refreshButtons(3);
        } catch (LockException e) {
        }
    }

    protected boolean areIndicesSequential(int[] indices) {
        for (int i = 1; i < indices.length; i++) {
            if (indices[i] != indices[i - 1] + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the one item next to the selected block to its other side, so the block shifts by one
     * with a single remove and insert. Up with rows 2..4 selected: the item at 1 is removed and
     * put back at 4, so the block now sits at 1..3. Down with 2..4 selected: the item at 5 is
     * removed and put back at 2, so the block sits at 3..5. This is only correct for a contiguous
     * block with a neighbour on that side. refreshButtons enables the ordering arrows only in that
     * case, and onUpButtonClicked and onDownButtonClicked check that the button is enabled.
     */
    protected void shiftSelectedIndices(List listData, int minSelectionIndex, int maxSelectionIndex, int direction) {
        int oldIndex = -1;
        int newIndex = -1;

        if (direction == SHIFT_UP) {
            oldIndex = minSelectionIndex - 1;
            newIndex = maxSelectionIndex;
        } else {
            oldIndex = maxSelectionIndex + 1;
            newIndex = minSelectionIndex;
        }

        // Move the neighbouring item to the other side of the selected block
        Object shiftedObject = listData.remove(oldIndex);
        listData.add(newIndex, shiftedObject);
    }

    protected void onTopButtonClicked() {
        onLeftButtonClicked();
    }

    protected void onBottomButtonClicked() {
        onRightButtonClicked();
    }

    protected void onFirstListDoubleClicked() {
        if (!thisEnabled) {
            return;
        }//end if
        onRightButtonClicked();
    }

    protected void onSecondListDoubleClicked() {
        if (!thisEnabled) {
            return;
        }//end if
        onLeftButtonClicked();
    }

    /**
     * ib FIRST_LIST refreshes the buttons that move items out of the first list, SECOND_LIST those
     * for the second list, and 3 both. Case 3 deliberately falls through into SECOND_LIST. Move
     * buttons are enabled only when their list has a selection and the component is enabled.
     */
    protected void refreshButtons(int ib) {
        boolean bEnable = false;
        switch (ib) {
            case FIRST_LIST:
            case 3:
                bEnable = ((!cLList1.isSelectionEmpty()) && thisEnabled);
                cLScrollArrows1.enableRightArrowButton(bEnable);
                cLScrollArrows1.enableDownArrowButton(bEnable);
                if (ib != 3) {
                    break;
                }
            case SECOND_LIST:
                bEnable = ((!cLList2.isSelectionEmpty()) && thisEnabled);
                cLScrollArrows1.enableUpArrowButton(bEnable);
                cLScrollArrows1.enableLeftArrowButton(bEnable);
                break;
        }

        // The ordering arrows only work on a contiguous selection in the second list. Up is
        // enabled when the block does not start at row 0, and down when it does not end at the
        // last row. This is what keeps shiftSelectedIndices in range.
        if (orderingArrows != null) {
            boolean upArrowEnabled = false;
            boolean downArrowEnabled = false;
            // areIndicesSequential checks that each index is one more than the previous, for
            // example [2,3,4] but not [2,4]. An empty or single-element array counts as
            // sequential.
            if (!cLList2.isSelectionEmpty() && areIndicesSequential(cLList2.getSelectedIndices())) {
                if (cLList2.getMinSelectionIndex() > 0) {
                    upArrowEnabled = true;
                }
                if (cLList2.getMaxSelectionIndex() < getSecondListData().size() - 1) {
                    downArrowEnabled = true;
                }
            }
            orderingArrows.enableUpArrowButton(upArrowEnabled);
            orderingArrows.enableDownArrowButton(downArrowEnabled);
        }
    }

    /**
     * When the user selects a value in one list, the selection in the other list is cleared,
     * so that only the button for moving the selected value(s) out of that list is enabled.
     */
    public void valueChanged(javax.swing.event.ListSelectionEvent event) {
        if (!thisEnabled) {
            return;
        }//end if
        boolean isAdjusting = event.getValueIsAdjusting();
        CLList cllist = (CLList) event.getSource();
        if (cllist != cLList1 && cllist != cLList2) {
            return;
        }//end if
        if (cllist == cLList1 && isAdjusting != false) {
            cLList2.clearSelection();
            refreshButtons(3);
        } else {
            if (cllist == cLList2 && isAdjusting != false) {
                cLList1.clearSelection();
                refreshButtons(3);
            }//end if
        }//end if                
        CLDualListsSelectionEvent evt = new CLDualListsSelectionEvent(this, event.getFirstIndex(), event.getLastIndex(), event.getValueIsAdjusting(), (cllist == cLList1));
        fireCLDualListsSelectionEvent(evt);
    }
// ***************************************************
//  EVENTS
// ***************************************************

    protected void fireCLDualListsSelectionEvent(CLDualListsSelectionEvent e) {
        // listenerList stores (class, listener) pairs, so the loop steps by two from the end and
        // the most recently added listener is notified first.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            {
                // Entries are matched by Class identity, so only listeners registered under this
                // listener type are called.
                if (listeners[i] != (selectionListenerClass == null ? (selectionListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsSelectionListener")) : selectionListenerClass)) {
                    continue;
                }

                ((CLDualListsSelectionListener) listeners[i + 1]).cLDualListsValueChanged(e);
            }
        }
    }

    public synchronized void addCLDualListsSelectionListener(CLDualListsSelectionListener lt) {
        listenerList.add((selectionListenerClass == null ? (selectionListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsSelectionListener")) : selectionListenerClass), lt);
    }

    public synchronized void removeCLDualListsSelectionListener(CLDualListsSelectionListener lt) {
        listenerList.remove((selectionListenerClass == null ? (selectionListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsSelectionListener")) : selectionListenerClass), lt);
    }

    public synchronized void addCLDualListsItemChangedListener(CLDualListsItemChangedListener lt) {
        listenerList.add((itemChangedListenerClass == null ? (itemChangedListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangedListener")) : itemChangedListenerClass), lt);
    }

    public synchronized void removeCLDualListsItemChangedListener(CLDualListsItemChangedListener lt) {
        listenerList.remove((itemChangedListenerClass == null ? (itemChangedListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangedListener")) : itemChangedListenerClass), lt);
    }

    public synchronized void addCLDualListsItemChangingListener(CLDualListsItemChangingListener lt) {
        listenerList.add((itemChangingListenerClass == null ? (itemChangingListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangingListener")) : itemChangingListenerClass), lt);
    }

    public synchronized void removeCLDualListsItemChangingListener(CLDualListsItemChangingListener lt) {
        listenerList.remove((itemChangingListenerClass == null ? (itemChangingListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangingListener")) : itemChangingListenerClass), lt);
    }

    protected void fireCLDualListsItemChangedEvent(CLDualListsItemChangedEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            {
                if (listeners[i] != (itemChangedListenerClass == null ? (itemChangedListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangedListener")) : itemChangedListenerClass)) {
                    continue;
                }

                ((CLDualListsItemChangedListener) listeners[i + 1]).cLDualListsItemChanged(e);
            }
        }
    }

    /**
     * A veto thrown by any listener stops the loop, so earlier-registered listeners are not asked,
     * and the exception reaches moveItems.
     */
    protected void fireCLDualListsItemChangingEvent(CLDualListsItemChangingEvent e) throws VetoCLDualListsItemChangingException {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            {
                if (listeners[i] != (itemChangingListenerClass == null ? (itemChangingListenerClass = loadClass("com.solbevex.core.gui.beans.CLDualListsItemChangingListener")) : itemChangingListenerClass)) {
                    continue;
                }

                ((CLDualListsItemChangingListener) listeners[i + 1]).cLDualListsItemChanging(e);
            }
        }
    }

// **************************************************************************
//  GUI METHODS
// **************************************************************************
    /**
     * Sets the label of the first list label.  If the label does not exist, it will be create by this method.  Otherwise, only the string of the label
     * will be changed
     * @param  s - the string for the label for the first list
     */
    public void setFirstListLabel(String s) {
        if (cLList1Label == null) {
            addFirstListLabel();
        }
        cLList1Label.setText(s);
    }

    /**
     * Sets the label of the second list label.  If the label does not exist, it will be create by this method.  Otherwise, only the string of the label
     * will be changed
     * @param  s - the string for the label for the second list
     */
    public void setSecondListLabel(String s) {
        if (cLList2Label == null) {
            addSecondListLabel();
        }
        cLList2Label.setText(s);
    }

    /* Following get methods are available to access initialized labels */
    public CLLabel getFirstListLabel() {
        return cLList1Label;
    }

    public CLLabel getSecondListLabel() {
        return cLList2Label;
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Records that this component has been moved
     */
    public void componentMoved(ComponentEvent e) {
        // The flag is set on the first move event and never reset here.
        if (!moved) {
            moved = true;
        }
    }

    public void componentResized(ComponentEvent e) {
    }

    /**
     * Set the ID of the first List Label
     */
    public void setFirstLabelComponentID(String v) {
        if (cLList1Label == null) {
            addFirstListLabel();
        }
        cLList1Label.getAccessibleContext().setAccessibleName(v);
    }

    /**
     * @return  the ID of the first List Label
     */
    public java.lang.String getFirstLabelComponentID() {
        // Reading the ID creates the label if it does not exist yet, so a getter can add a label
        // to the panel.
        if (cLList1Label == null) {
            addFirstListLabel();
        }
        return cLList1Label.getAccessibleContext().getAccessibleName();
    }

    /**
     * Set the ID of the second List Label
     */
    public void setSecondLabelComponentID(String v) {
        if (cLList2Label == null) {
            addSecondListLabel();
        }
        cLList2Label.getAccessibleContext().setAccessibleName(v);
    }

    /**
     * @return  the ID of the second List Label
     */
    public java.lang.String getSecondLabelComponentID() {
        if (cLList2Label == null) {
            addSecondListLabel();
        }
        return cLList2Label.getAccessibleContext().getAccessibleName();
    }

    /**
     * Each label is created at most once and placed above its list.
     */
    protected void addFirstListLabel() {
        if (cLList1Label == null) {
            cLList1Label = new CLLabel();
            cLList1Label.setHorizontalAlignment(SwingConstants.CENTER);
            cLDummyListPanel1.add("North", cLList1Label);
        }
    }

    protected void addSecondListLabel() {
        if (cLList2Label == null) {
            cLList2Label = new CLLabel();
            cLList2Label.setHorizontalAlignment(SwingConstants.CENTER);
            cLDummyListPanel2.add("North", cLList2Label);
        }
    }

    /**
     * Set the CLFont of the first List Label
     */
    public void setFirstLabelCLFont(int v) {
        if (cLList1Label == null) {
            addFirstListLabel();
        }
        cLList1Label.setCLFont(v);
    }

    /**
     * @return  the CLFont of the first List Label
     */
    public int getFirstLabelCLFont() {
        if (cLList1Label == null) {
            addFirstListLabel();
        }
        return cLList1Label.getCLFont();
    }

    /**
     * Set the CLFont of the second List Label
     */
    public void setSecondLabelCLFont(int v) {
        if (cLList2Label == null) {
            addSecondListLabel();
        }
        cLList2Label.setCLFont(v);
    }

    /**
     * @return  the CLFont of the second List Label
     */
    public int getSecondLabelCLFont() {
        if (cLList2Label == null) {
            addSecondListLabel();
        }
        return cLList2Label.getCLFont();
    }

    /**
     * Returns the data values of the first list.  Returns null if null.
     */
    public List getFirstListData() {
        return m_firstList;
    }

    /**
     * Returns the data values of the second list.  Returns null if null.
     */
    public List getSecondListData() {
        return m_secondList;
    }

    /**
     * Method to return the first panel
     */
    public CLPanel getFirstPanel() {
        return cLDummyListPanel1;
    }

    /**
     * Method to return the second panel
     */
    public CLPanel getSecondPanel() {
        return cLDummyListPanel2;
    }
    /**
     * The listener Class objects are loaded lazily and cached in the static fields on first use. A
     * missing class becomes an Error, not a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static class FocusAdapter extends java.awt.event.FocusAdapter {
        private final CLDualLists owner;

        FocusAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void focusGained(FocusEvent e) {
            Object object = e.getSource();
            com.solbevex.core.gui.beans.CLList cllist = null;
            if (owner.thisEnabled && object instanceof CLList) {
                cllist = (CLList) object;
                // Deselect the list that did not gain the focus
                if (cllist == owner.cLList1) {
                    owner.cLList2.clearSelection();
                } else {
                    owner.cLList1.clearSelection();
                }//end if
                owner.refreshButtons(3);
            }//end if
        }
    }//end_class

    static class ListKeyAdapter extends java.awt.event.KeyAdapter {
        private final CLDualLists owner;

        ListKeyAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        /**
         * After a move, the selection is put back at the same row in the source list, clamped to
         * the new size. When the list is empty, the clamp gives -1 and the selection is cleared.
         */
        public void keyPressed(KeyEvent event) {
            int keycode = event.getKeyCode();
            Object object;
            if (owner.thisEnabled && (keycode == java.awt.event.KeyEvent.VK_LEFT || keycode == java.awt.event.KeyEvent.VK_RIGHT)) {
                CLList cllist = null;
                object = event.getSource();
                if (object instanceof CLList) {
                    cllist = (CLList) object;
                    if (cllist.getSelectedIndex() != -1) {
                        int focusLocation = cllist.getMinSelectionIndex();
                        if ((keycode == java.awt.event.KeyEvent.VK_RIGHT) && (object == owner.cLList1)) {
                            owner.onFirstListDoubleClicked();
                        } else if ((keycode == java.awt.event.KeyEvent.VK_LEFT) && (object == owner.cLList2)) {
                            owner.onSecondListDoubleClicked();
                        }//end if
                        if (focusLocation >= cllist.getModel().getSize()) {
                            focusLocation = cllist.getModel().getSize() - 1;
                        }
                        cllist.setSelectedIndex(focusLocation);
                        if (focusLocation < 0) {
                            cllist.clearSelection();
                        } else {
                            cllist.ensureIndexIsVisible(cllist.getSelectedIndex());
                        }
                    }//end if
                }//end if
            }//end if
            owner.refreshButtons(3);
        }
    }

    static class ListMouseAdapter extends MouseAdapter {
        private final CLDualLists owner;

        ListMouseAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void mouseClicked(MouseEvent event) {
            // A double click moves the clicked list's selection to the other list, the same as the
            // arrow buttons.
            if (owner.thisEnabled && event.getClickCount() == 2) {
                Object object = event.getSource();
                if (object == owner.cLList1) {
                    owner.onFirstListDoubleClicked();
                } else if (object == owner.cLList2) {
                    owner.onSecondListDoubleClicked();
                }
            }
        }
    }

    static class DownButtonKeyAdapter extends KeyAdapter {
        private final CLDualLists owner;

        DownButtonKeyAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            // Space on a focused arrow button does the same as clicking it.
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                owner.onDownButtonClicked();
            }//end if
        }
    }

    static class DownButtonMouseAdapter extends MouseAdapter {
        private final CLDualLists owner;

        DownButtonMouseAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void mouseReleased(MouseEvent event) {
            owner.onDownButtonClicked();
        }
    }

    static class UpButtonKeyAdapter extends KeyAdapter {
        private final CLDualLists owner;

        UpButtonKeyAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                owner.onUpButtonClicked();
            }//end if
        }
    }

    static class UpButtonMouseAdapter extends MouseAdapter {
        private final CLDualLists owner;

        UpButtonMouseAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void mouseReleased(MouseEvent event) {
            owner.onUpButtonClicked();
        }
    }

    static class RightButtonKeyAdapter extends KeyAdapter {
        private final CLDualLists owner;

        RightButtonKeyAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                owner.onRightButtonClicked();
            }
        }
    }

    static class RightButtonMouseAdapter extends MouseAdapter {
        private final CLDualLists owner;

        RightButtonMouseAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void mouseReleased(MouseEvent event) {
            owner.onRightButtonClicked();
        }
    }

    static class LeftButtonKeyAdapter extends KeyAdapter {
        private final CLDualLists owner;

        LeftButtonKeyAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_SPACE) {
                owner.onLeftButtonClicked();
            }
        }
    }

    static class LeftButtonMouseAdapter extends MouseAdapter {
        private final CLDualLists owner;

        LeftButtonMouseAdapter(CLDualLists owner) {
            this.owner = owner;
        }

        public void mouseReleased(MouseEvent event) {
            owner.onLeftButtonClicked();
        }
    }
} // end_class
