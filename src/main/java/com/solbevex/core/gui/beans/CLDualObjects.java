/*
 * Shows two list-like components side by side or stacked, with an arrow control between them, and
 * moves selected elements from one side's data model to the other. Subclasses supply the
 * components and every model operation through the abstract hooks. This class lays out the pieces,
 * wires mouse and selection listeners, and performs moves through those hooks. A move starts from
 * an arrow-button release or a double click, may first pass a lock request to auto-locking
 * listeners, then copies and removes the selected elements and notifies changed-event listeners.
 * The base field picks which side the one-argument setData and getData use.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public abstract class CLDualObjects extends CLPanel
        implements CLGuiConstant, CLCommonGuiMethods, StateListener, ComponentListener, CLAutoLocking {

    CLPanel objectPanel1 = null;
    CLPanel objectPanel2 = null;
    CLScrollPane dualObject1ScrollPane = null;
    CLScrollPane dualObject2ScrollPane = null;
    /**
     * Created by createDualComponent; ListMouseAdapter, moveItems and refreshButtons tell the two
     * sides apart by comparing against these references.
     */
    JComponent dualObject1 = null;
    JComponent dualObject2 = null;
    CLScrollArrows cLScrollArrows1 = null;
    CLLabel dualObject1Label = null;
    CLLabel dualObject2Label = null;
    /**
     * Set once the up and down arrow adapters are attached, so repeated switches to vertical style
     * attach them only once.
     */
    boolean bInitedVertical = false;
    /**
     * Holds the state last applied by setState; the click handlers and move entry points do
     * nothing while it is false.
     */
    boolean thisEnabled = true;
    /**
     * Lets only the first componentMoved event trigger a relayout.
     */
    boolean moved = false;
    protected int base = SECOND_OBJECT;
    protected CLAutoLockingSupport autoLockingSupport = new CLAutoLockingSupport();

    /**
     * Values for base; with NO_BASE_OBJECT the one-argument setData sets nothing and getData
     * returns null.
     */
    public static final int FIRST_OBJECT = 1;
    public static final int SECOND_OBJECT = 2;
    public static final int NO_BASE_OBJECT = 0;

    /**
     * Arguments to refreshButtons; REFRESH_BOTH_BUTTONS refreshes the first side's arrows and then
     * falls through to the second side's.
     */
    public static final int REFRESH_BUTTON1 = 1;
    public static final int REFRESH_BUTTON2 = 2;
    public static final int REFRESH_BOTH_BUTTONS = 3;

	public CLPanel getFirstPanel() {
		return objectPanel1;
	}
	
	public CLPanel getSecondPanel() {
		return objectPanel2;
	}

	public JComponent getFirstObject() {
		return dualObject1;
	}

	public JComponent getSecondObject() {
		return dualObject2;
	}

    public void setBase(int base){
        this.base = base;
    }
    public int getBase(){
        return this.base;
    }

    /**
     * Field initializers such as listenerHash, iDisplayStyle and autoLockingSupport run before
     * this body, so addAllListeners and the horizontal layout can use them here.
     * createDualComponent and setFirstSelectionMode run while a subclass is still being
     * constructed, so subclass overrides execute before the subclass's own field initializers.
     */
    public CLDualObjects() {
        // With a null layout, rePositionInternalComponents sets every child's bounds by hand.
        setLayout(null);

        // With this size, the horizontal layout at the end gives each list panel (200 - 50) / 2 =
        // 75 pixels of width.
        setSize(200, 200);

        objectPanel1 = new CLPanel();

        objectPanel1.setLayout(new BorderLayout(0, 0));
        dualObject1ScrollPane = new CLScrollPane();
        dualObject1ScrollPane.setOpaque(true);
        dualObject1ScrollPane.setBounds(4, 4, 272, 149);
        objectPanel1.add("Center", dualObject1ScrollPane);
        dualObject1 = createDualComponent();
        setFirstSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        dualObject1ScrollPane.getViewport().add(dualObject1);
        // Double clicks on either component are turned into a move by ListMouseAdapter.
        dualObject1.addMouseListener(new ListMouseAdapter());


        objectPanel2 = new CLPanel();
        objectPanel2.setLayout(new BorderLayout(0, 0));
        dualObject2ScrollPane = new CLScrollPane();
        dualObject2ScrollPane.setOpaque(true);
        dualObject2ScrollPane.setBounds(4, 4, 272, 149);
        objectPanel2.add("Center", dualObject2ScrollPane);
        dualObject2 = createDualComponent();
        setSecondSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        dualObject2ScrollPane.getViewport().add(dualObject2);
        dualObject2.addMouseListener(new ListMouseAdapter());


        cLScrollArrows1 = new CLScrollArrows();

        // Children are added in display order, but their positions come only from
        // rePositionInternalComponents.
        this.add(objectPanel1);
        this.add(cLScrollArrows1);
        this.add(objectPanel2);
        setDisplayStyleHorizontal();

        addComponentListener(this);
        addAllListeners(true);

    }

    /**
     * Attaches (true) or detaches (false) the selection listeners of both components and the left
     * and right arrow adapters. listenerHash maps each arrow button to its adapter, so a button
     * that already has one gets no second adapter, and removal detaches exactly the adapter that
     * was stored. Up and down adapters are not tracked here.
     */
    protected void addAllListeners(boolean add) {
        MouseAdapter listener;
        if (add) {
            addSelectionListenerToComponent(dualObject1);
            addSelectionListenerToComponent(dualObject2);
            
            listener = (MouseAdapter) listenerHash.get(cLScrollArrows1.
                    getLeftArrowButton());

            if (listener == null) {
                listener = new LeftButtonMouseAdapter();
                listenerHash.put(cLScrollArrows1.getLeftArrowButton(), listener);
                cLScrollArrows1.addLeftArrowButtonMouseListener(listener);
            }

            listener = (MouseAdapter) listenerHash.get(cLScrollArrows1.
                    getRightArrowButton());

            if (listener == null) {
                listener = new RightButtonMouseAdapter();
                listenerHash.put(cLScrollArrows1.getRightArrowButton(), listener);
                cLScrollArrows1.addRightArrowButtonMouseListener(listener);
            }
        } else {
            removeSelectionListenerToComponent(dualObject1);
            removeSelectionListenerToComponent(dualObject2);

            listener = (MouseAdapter) listenerHash.get(cLScrollArrows1.
                    getLeftArrowButton());

            if (listener != null) {
                cLScrollArrows1.removeLeftArrowButtonMouseListener(listener);
                listenerHash.remove(cLScrollArrows1.getLeftArrowButton());
            }

            listener = (MouseAdapter) listenerHash.get(cLScrollArrows1.
                    getRightArrowButton());

            if (listener != null) {
                cLScrollArrows1.removeRightArrowButtonMouseListener(listener);
                listenerHash.remove(cLScrollArrows1.getRightArrowButton());
            }
        }
    }

    public void setAutoLockingEnabled(boolean f) {
        this.autoLockingSupport.setAutoLockingEnabled(f);
    }

    public boolean getAutoLockingEnabled() {
        return this.autoLockingSupport.getAutoLockingEnabled();
    }

    public void addAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.addAutoLockingListener(l);
    }

    public void removeAutoLockingListener(CLAutoLockingListener l) {
        this.autoLockingSupport.removeAutoLockingListener(l);
    }

    /**
     * A LockException from the support propagates to the caller; onLeftButtonClicked and
     * onRightButtonClicked then skip the move.
     */
    public void fireLockRequest(Object source) throws LockException {
        if (this.autoLockingSupport != null) {
            this.autoLockingSupport.fireLockRequest(source);
        }
    }

    /**
     * Switches the arrow control to vertical buttons and attaches their adapters the first time
     * only. It then relays out and re-evaluates arrow enablement from the current selections. The
     * up and down adapters are never removed, even when setState disables the panel; the
     * thisEnabled check in the click handlers makes them do nothing then.
     */
    protected void setDisplayStyleVertical() {
        try {
            // vertical button style
            cLScrollArrows1.setButtonStyle(1);
        } catch (IllegalArgumentException e) {

        }

        if (!bInitedVertical) {
            bInitedVertical = true;
            cLScrollArrows1.addUpArrowButtonMouseListener(new LeftButtonMouseAdapter());
            cLScrollArrows1.addDownArrowButtonMouseListener(new RightButtonMouseAdapter());
        }

        rePositionInternalComponents();
        refreshButtons(REFRESH_BOTH_BUTTONS);
    }

    /**
     * Horizontal counterpart of setDisplayStyleVertical; the left and right adapters come from
     * addAllListeners, so none are attached here.
     */
    protected void setDisplayStyleHorizontal() {
        try {
            // horizontal button style
            cLScrollArrows1.setButtonStyle(2);
        } catch (IllegalArgumentException e) {

        }

        rePositionInternalComponents();
        refreshButtons(REFRESH_BOTH_BUTTONS);
    }

    /**
     * The component ID is stored as the accessible name.
     */
    public void setComponentID(String v) {
        getAccessibleContext().setAccessibleName(v);
    }

    public String getComponentID() {
        return getAccessibleContext().getAccessibleName();
    }
    /**
     * State 0 disables and 1 enables; any other value is ignored. Requesting the current state
     * returns at once, so listeners are never added or removed twice. Selections are cleared
     * before the arrows are refreshed, so the arrows reflect the emptied selections; on disable,
     * listeners are removed last.
     */
    public void setState(int newState) {
        switch (newState) {
        case 0: // disable
            if (!thisEnabled) {
                return;
            }
            thisEnabled = false;
            dualObject1.setEnabled(false);
            dualObject2.setEnabled(false);
            clearBothSelection();
            refreshButtons(REFRESH_BOTH_BUTTONS);
            addAllListeners(false);
            break;
        case 1: // enable
            if (thisEnabled) {
                return;
            }
            thisEnabled = true;
            dualObject1.setEnabled(true);
            dualObject2.setEnabled(true);
            clearBothSelection();
            refreshButtons(REFRESH_BOTH_BUTTONS);
            addAllListeners(true);
            break;
        }
    }

    public static final int DISPLAY_HORIZONTAL = 0;

    public static final int DISPLAY_VERTICAL = 1;

    /**
     * Read by rePositionInternalComponents to choose the layout; setDisplayStyle keeps it in step
     * with the arrow style.
     */
    protected int iDisplayStyle = DISPLAY_HORIZONTAL;

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * Accepts only DISPLAY_HORIZONTAL or DISPLAY_VERTICAL; any other value throws
     * IllegalArgumentException with a message from the KNTA_Messages resources. Passing the
     * current style returns before anything changes. iDisplayStyle is assigned before the style
     * method runs because rePositionInternalComponents reads it during that call.
     */
    public synchronized void setDisplayStyle(int horizontal) throws
            IllegalArgumentException {
        if (iDisplayStyle == horizontal) {
            return;
        }

        switch (horizontal) {
        case DISPLAY_HORIZONTAL:
            iDisplayStyle = horizontal;
            setDisplayStyleHorizontal();
            Integer oldValue = new Integer(iDisplayStyle);
            Integer newValue = new Integer(horizontal);
            changes.firePropertyChange("DisplayStyle", oldValue, newValue);
            break;
        case DISPLAY_VERTICAL:
            iDisplayStyle = horizontal;
            setDisplayStyleVertical();
            oldValue = new Integer(iDisplayStyle);
            newValue = new Integer(horizontal);
            changes.firePropertyChange("DisplayStyle", oldValue, newValue);
            break;
        default:
            throw new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_DISPLAY_TYPE").getMessage());
        }
    }

    public int getDisplayStyle() {
        return iDisplayStyle;
    }

    /**
     * Sets the first side, then the second, and leaves base unchanged.
     */
    public void setData(Object first, Object second) {
        setFirstData(first);
        setSecondData(second);
    }
    /**
     * @param isFirstTheBase true if the first data is the base
     */
	public void setData(Object first, Object second, boolean isFirstTheBase) {
        // If either argument is null, nothing is set and base keeps its old value.
        if (first == null || second == null) {

            return;
        }

		// base is recorded before either setter runs, and the base side's setter always runs
		// first.
		if (isFirstTheBase) {
            base = FIRST_OBJECT;
            setFirstData(first);
            setSecondData(second);
		}
		else {
            base = SECOND_OBJECT;
            setSecondData(second);
            setFirstData(first);
        }
    }
	
	/**
	 * Calls removeElementFromModel on deletingDataModel once for each element of fixedDataModel,
	 * in index order, so the deleting side loses whatever the fixed side holds, with matching
	 * defined by removeElementFromModel. Nothing happens if either model is null.
	 */
	protected void deleteExistingItems(Object deletingDataModel, Object fixedDataModel) {
		if (deletingDataModel == null || fixedDataModel == null) {
			return;
		}

		for(int i=0 ; i<(getNumElementsInModel(fixedDataModel));i++) {
			Object obj = getElementInModelAt(fixedDataModel, i);			
			removeElementFromModel(deletingDataModel,obj);
    	}
	}
    /**
     * Writes to the side chosen by base; for NO_BASE_OBJECT or any other value nothing is set.
     */
    public void setData(Object o) {
        if (base == FIRST_OBJECT) {
            setFirstData(o);
        } else if (base == SECOND_OBJECT) {
            setSecondData(o);
        }
    }

    /**
     * Reads the side chosen by base; null when base names neither side.
     */
    public Object getData() {
        Object o = null;
        if (base == FIRST_OBJECT) {
        
            o = getFirstData();
        } else if (base == SECOND_OBJECT) {
        
            o = getSecondData();
        }
        return o;
    }

    /**
     * Subclass data hooks; the DataModel getters return the objects that moveItems edits through
     * the model hooks below.
     */
    public abstract void setFirstData(Object data);

    public abstract void setSecondData(Object data);

    public abstract Object getFirstData();

    public abstract Object getSecondData();

    public abstract Object getFirstDataModel();

    public abstract Object getSecondDataModel();

    public abstract int[] getFirstSelectedIndices();

    public abstract int[] getSecondSelectedIndices();

    public abstract Object[] getFirstSelectedValues();

    public abstract Object[] getSecondSelectedValues();

    /**
     * Values for setSelectionMode, each naming the selection mode of the first and the second
     * component.
     */
    public static final int ALL_MULTIPLE = 0;

    public static final int ALL_SINGLE = 1;

    public static final int FIRST_SINGLE_SECOND_MULTIPLE = 2;

    public static final int FIRST_MULTIPLE_SECOND_SINGLE = 3;

    protected int iSelectionMode = ALL_MULTIPLE;

    /**
     * Maps the combined mode to a pair of ListSelectionModel modes; for example,
     * FIRST_SINGLE_SECOND_MULTIPLE gives the first side SINGLE_SELECTION and the second
     * MULTIPLE_INTERVAL_SELECTION. An unknown value throws IllegalArgumentException and leaves
     * iSelectionMode unchanged.
     */
    public void setSelectionMode(int iMode) {
        switch (iMode) {
        case ALL_MULTIPLE:
            iSelectionMode = iMode;
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            break;
        case ALL_SINGLE:
            iSelectionMode = iMode;
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.SINGLE_SELECTION);
            break;
        case FIRST_SINGLE_SECOND_MULTIPLE:
            iSelectionMode = iMode;
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            break;
        case FIRST_MULTIPLE_SECOND_SINGLE:
            iSelectionMode = iMode;
            setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, ListSelectionModel.SINGLE_SELECTION);
            break;
        default:
            throw new IllegalArgumentException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_SELECTION_MODE").getMessage());
        }
    }

    public int getSelectionMode() {
        return iSelectionMode;
    }

    protected void setSelectionMode(int sel1, int sel2) {
        setFirstSelectionMode(sel1);
        setSecondSelectionMode(sel2);
    }

    protected abstract void setFirstSelectionMode(int mode);

    protected abstract void setSecondSelectionMode(int mode);

    public static final int SORT_NONE = 0;

    public static final int SORT_ASCEND = 1;

    public static final int SORT_FIRST_ASCEND_ONLY = 2;

    public static final int SORT_SECOND_ASCEND_ONLY = 3;

    public static final int SORT_ALL_ASCEND = 4;

    protected int iSort = SORT_NONE;

    /**
     * Called twice from the constructor, once per side; each call needs to return a distinct
     * component, since a Swing component sits in only one parent viewport.
     */
    protected abstract JComponent createDualComponent();

    protected abstract void addSelectionListenerToComponent(JComponent comp);

    protected abstract void removeSelectionListenerToComponent(JComponent comp);

    protected void clearBothSelection() {
        clearSelection(dualObject1);
        clearSelection(dualObject2);
    }

    protected abstract void clearSelection(JComponent comp);

    protected abstract void setDataModel(JComponent comp, Object dataModel);

    protected abstract int[] getSelectedIndices(JComponent comp);

    protected abstract Object getElementInModelAt(Object dataModel, int index);

    protected abstract void addElementToModel(Object dataModel, Object element);

    protected abstract void removeElementFromModelAt(Object dataModel, int index);

    protected abstract void removeElementFromModel(Object dataModel, Object element);

    protected abstract boolean isSelectionEmpty(JComponent comp);

    protected abstract int getNumElementsInModel(Object dataModel);

    /**
     * Returns false and changes nothing when either model is null, both are the same object, or
     * from has no selection. Selected elements are added to the target in selection order, and one
     * changed event describes the target before the source is touched. Removal then runs from the
     * highest index down so earlier removals do not shift indices still pending: with selection
     * [1, 3], index 3 goes first, then 1, whereas ascending order would next remove the element
     * originally at 4. A second event describes the source side, whose selection is then cleared.
     */
    protected boolean moveItems(JComponent from, Object fromData, Object toData) {
        boolean bRet = false;

        if (fromData == null || toData == null || fromData == toData || isSelectionEmpty(from)) {
        return bRet;
        }

        int[] ipSelectedIndices = getSelectedIndices(from);
        // Decides which side each event names; any from other than dualObject1 is treated as the
        // second side.
        boolean isFromTheFirst = (from == dualObject1);

        for (int i = 0; i < ipSelectedIndices.length; i++) {
            Object o = getElementInModelAt(fromData, ipSelectedIndices[i]);
            addElementToModel(toData, o);
        }

        // the changed event for the new data model is fired
        // before the old data model is changed
        fireCLDualObjectsChangedEvent(new CLDualObjectsChangedEvent(this, null, true, !isFromTheFirst));

        for (int i = (ipSelectedIndices.length - 1); i >= 0; i--) {
            getElementInModelAt(fromData, ipSelectedIndices[i]);
            removeElementFromModelAt(fromData, ipSelectedIndices[i]);
        }

        fireCLDualObjectsChangedEvent(new CLDualObjectsChangedEvent(this, null, false, isFromTheFirst));

        clearSelection(isFromTheFirst ? dualObject1 : dualObject2);
        bRet = true;
        return bRet;
    }

    /**
     * Moves the second side's selection into the first. With auto-locking on, the lock request
     * must succeed first; a LockException ends the method without a move. After a move the left
     * and up arrows are disabled, since the source selection has been cleared.
     */
    protected void onLeftButtonClicked() {
        if (!thisEnabled || isSelectionEmpty(dualObject2)) {
            return;
        }
        if (getAutoLockingEnabled()){
            try {
                fireLockRequest(this);

                if (moveItems(dualObject2, getSecondDataModel(), getFirstDataModel())) {
                        cLScrollArrows1.enableLeftArrowButton(false);
                        cLScrollArrows1.enableUpArrowButton(false);
                    }

            }catch (LockException e){

            }
        }
        else {
            if (moveItems(dualObject2, getSecondDataModel(), getFirstDataModel())) {
                cLScrollArrows1.enableLeftArrowButton(false);
                cLScrollArrows1.enableUpArrowButton(false);
            }
        }
    
    }

    /**
     * Mirror of onLeftButtonClicked: moves the first side's selection into the second, then
     * disables the right and down arrows.
     */
    protected void onRightButtonClicked() {
        if (!thisEnabled || isSelectionEmpty(dualObject1)) {
        return;
        }
        if (getAutoLockingEnabled()){
            try {

            fireLockRequest(this);

            if (moveItems(dualObject1, getFirstDataModel(), getSecondDataModel())) {
                    cLScrollArrows1.enableRightArrowButton(false);
                    cLScrollArrows1.enableDownArrowButton(false);
                }

            }catch (LockException e){

            }
        }
        else {

            if (moveItems(dualObject1, getFirstDataModel(), getSecondDataModel())) {
                cLScrollArrows1.enableRightArrowButton(false);
                cLScrollArrows1.enableDownArrowButton(false);
            }
        }
    }

    /**
     * Top maps to the left move (second to first), and bottom to the right move (first to second).
     */
    protected void onTopButtonClicked() {
        onLeftButtonClicked();
    }

    protected void onBottomButtonClicked() {
        onRightButtonClicked();
    }

    /**
     * A double click on the first side moves its selection to the second, as the right arrow does.
     */
    protected void onFirstDoubleClicked() {
        if (!thisEnabled) {
            return;
        }
        onRightButtonClicked();
    }

    protected void onSecondDoubleClicked() {
        if (!thisEnabled) {
            return;
        }
        onLeftButtonClicked();
    }
    /**
     * Maps each arrow button to its adapter for addAllListeners; as an instance field initializer
     * it exists before the constructor body calls addAllListeners.
     */
    protected Hashtable listenerHash = new Hashtable();
    /**
     * Enables each arrow by whether its source side has a selection: right and down move the first
     * side, left and up move the second. REFRESH_BOTH_BUTTONS falls through from the first case
     * into the second; for example, with only the second side selected, it disables right and down
     * and enables up and left. Values other than 1, 2 and 3 change nothing.
     */
    public void refreshButtons(int ib) {
        boolean bEnable = true;

        switch (ib) {
            case REFRESH_BUTTON1 :
            case REFRESH_BOTH_BUTTONS :
                bEnable = !isSelectionEmpty(dualObject1);

                cLScrollArrows1.enableRightArrowButton(bEnable);
                cLScrollArrows1.enableDownArrowButton(bEnable);

                if (ib != REFRESH_BOTH_BUTTONS) {
                    break;
                }
                
            case REFRESH_BUTTON2 :
                bEnable = !isSelectionEmpty(dualObject2);

                cLScrollArrows1.enableUpArrowButton(bEnable);
                cLScrollArrows1.enableLeftArrowButton(bEnable);
                break;
        }
    }

    /**
     * Only clicks with a count of exactly 2 start a move; the event source picks its direction.
     */
    class ListMouseAdapter extends MouseAdapter {
        @Override
		public void mouseClicked(MouseEvent e) {
            if (!thisEnabled) {
                return;
            }

            if (e.getClickCount() == 2) {
                Object s = e.getSource();

                if (s == dualObject1) {
                    onFirstDoubleClicked();
                } else if (s == dualObject2) {
                    onSecondDoubleClicked();
                }
            }
        }
    }

    protected void fireCLDualObjectsSelectionEvent(CLDualObjectsSelectionEvent e) {

        // The listener list holds alternating class and listener entries, so the loop steps back
        // two at a time and calls only entries registered under the selection listener class, most
        // recently added first. That class is resolved on first use and kept in a static field
        // shared by all instances.
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == (selectionListenerClass == null
                    ? (selectionListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsSelectionListener")): selectionListenerClass)) {
                ((CLDualObjectsSelectionListener) listeners[i + 1]).cLDualObjectsSelectionChanged(e);
            }
        }
    }

    /**
     * Registers under the same lazily resolved class key that the fire method compares against, so
     * registration and firing agree.
     */
    public synchronized void addCLDualObjectsSelectionListener(CLDualObjectsSelectionListener l) {
        listenerList.add(selectionListenerClass == null
				? (selectionListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsSelectionListener")): selectionListenerClass, l);
    }

    public synchronized void removeCLDualObjectsSelectionListener(CLDualObjectsSelectionListener l) {
        listenerList.remove(selectionListenerClass == null
				? (selectionListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsSelectionListener")): selectionListenerClass, l);
    }
    // Add listener
    public synchronized void addCLDualObjectsChangedListener(CLDualObjectsChangedListener l) {
        listenerList.add(changedListenerClass == null
				? (changedListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsChangedListener")): changedListenerClass, l);
    }

    // Remove listener
    public synchronized void removeCLDualObjectsChangedListener(CLDualObjectsChangedListener l) {
        listenerList.remove(changedListenerClass == null
				? (changedListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsChangedListener" )): changedListenerClass, l);
    }

    /**
     * Same pairwise backward walk as the selection fire method, for changed listeners; moveItems
     * calls it twice per successful move.
     */
    protected void fireCLDualObjectsChangedEvent(CLDualObjectsChangedEvent e) {
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == (changedListenerClass == null
                    ? (changedListenerClass = classForName("com.solbevex.core.gui.beans.CLDualObjectsChangedListener"))
                    : changedListenerClass)) {
                ((CLDualObjectsChangedListener) listeners[i + 1]).cLDualObjectsChanged(e);
            }
        }
    }

    /**
     * Creates the label on first use; the label ID and font setters and getters do the same, so
     * even a getter can add a label to the panel.
     */
    public void setFirstLabel(String s) {
        if (dualObject1Label == null) {
            addFirstLabel();
        }
        dualObject1Label.setText(s);
    }

    public void setSecondLabel(String s) {
        if (dualObject2Label == null) {
            addSecondLabel();
        }
        dualObject2Label.setText(s);
    }

    public void componentShown(ComponentEvent e) {}

    public void componentHidden(ComponentEvent e) {}

    /**
     * Only the first move relays out, while every resize does.
     */
    public void componentMoved(ComponentEvent e) {
        if (!moved) {
            moved = true;
            rePositionInternalComponents();
        }
    }

    public void componentResized(ComponentEvent e) {
        rePositionInternalComponents();
    }

    /**
     * Splits the panel's size between the two list panels and a fixed 50-pixel arrow strip.
     * Horizontally, a width of 450 gives listWidth (450 - 50) / 2 = 200: panel one at x 0, arrows
     * at 200, panel two from 250 to 450. An odd remainder is dropped, so a width of 451 leaves the
     * last pixel column uncovered. Vertical style splits the height the same way.
     */
    protected void rePositionInternalComponents() {
        Dimension thisDim = getSize();
        int listWidth, listHeight;
        int scrollArrowWidth = 50;
        int scrollArrowHeight = 50;

        if (iDisplayStyle == DISPLAY_HORIZONTAL) {
            listWidth = (thisDim.width - scrollArrowWidth) / 2;
            objectPanel1.setBounds(0, 0, listWidth, thisDim.height);
            cLScrollArrows1.setBounds(listWidth, 0, scrollArrowWidth, thisDim.height);
            objectPanel2.setBounds(listWidth + scrollArrowWidth, 0, listWidth, thisDim.height);
        } else {
            listHeight = (thisDim.height - scrollArrowHeight) / 2;
            objectPanel1.setBounds(0, 0, thisDim.width, listHeight);
            cLScrollArrows1.setBounds(0, listHeight, thisDim.width, scrollArrowHeight);
            objectPanel2.setBounds(0, listHeight + scrollArrowHeight, thisDim.width, listHeight);
        }
        // Validating here and revalidating both scroll panes lets the panels' BorderLayouts and
        // the viewports pick up the new bounds.
        invalidate();
        validate();
        dualObject1ScrollPane.revalidate();
        dualObject2ScrollPane.revalidate();
        repaint();
    }

    public void setFirstLabelComponentID(String v) {
        if (dualObject1Label == null) {
            addFirstLabel();
        }
        dualObject1Label.getAccessibleContext().setAccessibleName(v);
    }

    public String getFirstLabelComponentID() {
        if (dualObject1Label == null) {
            addFirstLabel();
        }
        return dualObject1Label.getAccessibleContext().getAccessibleName();
    }

    public void setSecondLabelComponentID(String v) {
        if (dualObject2Label == null) {
            addSecondLabel();
        }
        dualObject2Label.getAccessibleContext().setAccessibleName(v);
    }

    public String getSecondLabelComponentID() {
        if (dualObject2Label == null) {
            addSecondLabel();
        }
        return dualObject2Label.getAccessibleContext().getAccessibleName();
    }

    /**
     * Puts the label in the panel's north region once; later calls keep the existing label.
     */
    protected void addFirstLabel() {
        if (dualObject1Label == null) {
            dualObject1Label = new CLLabel();
            dualObject1Label.setHorizontalAlignment(SwingConstants.CENTER);
            objectPanel1.add("North", dualObject1Label);
        }
    }

    protected void addSecondLabel() {
        if (dualObject2Label == null) {
            dualObject2Label = new CLLabel();
            dualObject2Label.setHorizontalAlignment(SwingConstants.CENTER);
            objectPanel2.add("North", dualObject2Label);
        }
    }

    public void setFirstLabelCLFont(int v) {
        if (dualObject1Label == null) {
            addFirstLabel();
        }
        dualObject1Label.setCLFont(v);
    }

    public int getFirstLabelCLFont() {
        if (dualObject1Label == null) {
            addFirstLabel();
        }
        return dualObject1Label.getCLFont();
    }

    public void setSecondLabelCLFont(int v) {
        if (dualObject2Label == null) {
            addSecondLabel();
        }
        dualObject2Label.setCLFont(v);
    }

    public int getSecondLabelCLFont() {
        if (dualObject2Label == null) {
            addSecondLabel();
        }
        return dualObject2Label.getCLFont();
    }

    static Class selectionListenerClass;
    static Class changedListenerClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the listener methods
     * need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Reacts to mouse release on the right arrow, and in vertical style on the down arrow too.
     */
    class RightButtonMouseAdapter extends MouseAdapter {
        @Override
		public void mouseReleased(MouseEvent e) {
            onRightButtonClicked();
        }
    }

    /**
     * Reacts to mouse release on the left arrow, and in vertical style on the up arrow too.
     */
    class LeftButtonMouseAdapter extends MouseAdapter {
        @Override
		public void mouseReleased(MouseEvent e) {
            onLeftButtonClicked();
        }
    }
}
