package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLDateTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComboBox;
import com.solbevex.core.gui.dp.DPDateTextField;
import com.solbevex.core.gui.dp.DPPasswordBox;
import com.solbevex.core.gui.dp.DPTextArea;
import com.solbevex.core.gui.dp.DPTextField;
import com.solbevex.core.gui.dp.DPUserAutoCompTextField;
import com.solbevex.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
* The ComponentFactory is a factory thread that keeps pools of
* pre-built swing gui components and hands them out on request.
* It is used to save rendering time.
*****************************************************************/
public class ComponentFactory extends Thread {

    /**
     ** Lock used for synchronization
     **/
    private Object replenishLock;

    /**
     * This value is not read within this class.
     */
    private static final int MAX_COMPONENT_MULTIPLE              = 80;

    /**
     ** The time to wait before putting more components in the factory
     **/
    private static final int AUTO_REPLENISH_TIME                 = 50000;


    /**
     ** The maximum size of the pool
     **/
    private static final int AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE       = 40;


    /**
     ** The pooled objects
     **/
    private List autoCompTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List userAutoCompTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int BUTTON_VECTOR_MAX_SIZE       = 20;


    /**
     ** The pooled objects
     **/
    private List buttons;


    /**
     ** The maximum size of the pool
     **/
    private static final int COMBO_BOX_VECTOR_MAX_SIZE       = 20;


    /**
     ** The pooled objects
     **/
    private List comboBoxes;


    /**
     ** The maximum size of the pool
     **/
    private static final int DATE_TEXT_FIELD_VECTOR_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List dateTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int LABEL_VECTOR_MAX_SIZE       = 80;


    /**
     ** The pooled objects
     **/
    private List labels;


    /**
     ** The maximum size of the pool
     **/
    private static final int TEXT_FIELD_VECTOR_MAX_SIZE       = 20;


    /**
     ** The pooled objects
     **/
    private List textFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int TEXT_AREA_VECTOR_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List textAreas;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List dpAutoCompTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List dpUserAutoCompTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_COMBO_BOX_VECTOR_MAX_SIZE       = 20;


    /**
     ** The pooled objects
     **/
    private List dpComboBoxes;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_DATE_TEXT_FIELD_VECTOR_MAX_SIZE       = 5;


    /**
     ** The pooled objects
     **/
    private List dpDateTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_TEXT_FIELD_VECTOR_MAX_SIZE       = 20;


    /**
     ** The pooled objects
     **/
    private List dpTextFields;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_TEXT_AREA_VECTOR_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List dpTextAreas;


    /**
     ** The maximum size of the pool
     **/
    private static final int DP_PASSWORD_BOX_VECTOR_MAX_SIZE       = 10;


    /**
     ** The pooled objects
     **/
    private List dpPasswordBoxes;




    /**
     * The thread runs at minimum priority, so refilling the pools yields to the rest of the
     * application.
     */
    public ComponentFactory() {
	setPriority(Thread.MIN_PRIORITY);
	setName("ComponentFactory");
	replenishLock = new Object();
    autoCompTextFields = new ArrayList(AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE);
    userAutoCompTextFields = new ArrayList(USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE);
    buttons = new ArrayList(BUTTON_VECTOR_MAX_SIZE);
    comboBoxes = new ArrayList(COMBO_BOX_VECTOR_MAX_SIZE);
    dateTextFields = new ArrayList(DATE_TEXT_FIELD_VECTOR_MAX_SIZE);
    labels = new ArrayList(LABEL_VECTOR_MAX_SIZE);
    textFields = new ArrayList(TEXT_FIELD_VECTOR_MAX_SIZE);
    textAreas = new ArrayList(TEXT_AREA_VECTOR_MAX_SIZE);
    dpAutoCompTextFields = new ArrayList(DP_AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE);
    dpUserAutoCompTextFields = new ArrayList(DP_USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE);
    dpComboBoxes = new ArrayList(DP_COMBO_BOX_VECTOR_MAX_SIZE);
    dpDateTextFields = new ArrayList(DP_DATE_TEXT_FIELD_VECTOR_MAX_SIZE);
    dpTextFields = new ArrayList(DP_TEXT_FIELD_VECTOR_MAX_SIZE);
    dpTextAreas = new ArrayList(DP_TEXT_AREA_VECTOR_MAX_SIZE);
    dpPasswordBoxes = new ArrayList(DP_PASSWORD_BOX_VECTOR_MAX_SIZE);
	}

    /**
     ** Gets a component
     **/
    private Object getComponent(List vectorName) {
	synchronized (vectorName) {
	    // If it is empty then we need to replenish the vector
	    // and know that we have used our cache
	    if (vectorName.isEmpty()) {
		synchronized (replenishLock) {
		    // notify must be called while holding replenishLock, the same monitor run() waits on.
		    replenishLock.notify();
		}
		return null;
	    }
	    int lastListIndex = vectorName.size() - 1;
	    Object returnObject = vectorName.get(lastListIndex);
	    vectorName.remove(lastListIndex);
	    return returnObject;
	}
    }
    /**
     ** Returns a CLAutoCompTextField
     **/
    public CLAutoCompTextField getAutoCompTextField() {
	CLAutoCompTextField actf = (CLAutoCompTextField) getComponent(autoCompTextFields);
	if (actf == null)
	    actf = new CLAutoCompTextField();
	return actf;
    }
    /**
     ** Returns a UserAutoCompTextField
     **/
    public UserAutoCompTextField getUserAutoCompTextField() {
	UserAutoCompTextField actf = (UserAutoCompTextField) getComponent(userAutoCompTextFields);
	if (actf == null)
	    actf = new UserAutoCompTextField();
	return actf;
    }
    /**
     ** Returns a CLButton
     **/
    public CLButton getButton() {
	CLButton button = (CLButton) getComponent(buttons);
	if (button == null)
	    button = new CLButton();
	return button;
    }
    /**
     ** Returns a CLComboBox
     **/
    public CLComboBox getComboBox() {
	CLComboBox cb = (CLComboBox) getComponent(comboBoxes);
	if (cb == null)
	    cb = new CLComboBox();
	return cb;
    }
    /**
     ** Returns a CLDateTextField
     **/
    public CLDateTextField getDateTextField() {
	CLDateTextField dtf = (CLDateTextField) getComponent(dateTextFields);
	if (dtf == null)
	    dtf = new CLDateTextField();
	return dtf;
    }
    /**
     ** Returns a CLLabel
     **/
    public CLLabel getLabel() {
	CLLabel label = (CLLabel) getComponent(labels);
	if (label == null)
	    label = new CLLabel();
	return label;
    }
    /**
     ** Returns a CLTextField
     **/
    public CLTextField getTextField() {
	CLTextField tf = (CLTextField) getComponent(textFields);
	if (tf == null)
	    tf = new CLTextField();
	return tf;
    }
    /**
     ** Returns a CLTextArea
     **/
    public CLTextArea getTextArea() {
	CLTextArea ta = (CLTextArea) getComponent(textAreas);
	if (ta == null)
	    ta = new CLTextArea();
	return ta;
    }
    /**
     ** Returns a DPAutoCompTextField
     **/
    public DPAutoCompTextField getDPAutoCompTextField() {
	DPAutoCompTextField dpactf = (DPAutoCompTextField) getComponent(dpAutoCompTextFields);
	if (dpactf == null)
	    dpactf = new DPAutoCompTextField();
	return dpactf;
    }
    /**
     ** Returns a DPUserAutoCompTextField
     **/
    public DPUserAutoCompTextField getDPUserAutoCompTextField() {
	DPUserAutoCompTextField dpactf = (DPUserAutoCompTextField) getComponent(dpUserAutoCompTextFields);
	if (dpactf == null)
	    dpactf = new DPUserAutoCompTextField();
	return dpactf;
    }
    /**
     ** Returns a DPComboBox
     **/
    public DPComboBox getDPComboBox() {
	DPComboBox dpcb = (DPComboBox) getComponent(dpComboBoxes);
	if (dpcb == null)
	    dpcb = new DPComboBox();
	return dpcb;
    }
    /**
     ** Returns a DPDateTextField
     **/
    public DPDateTextField getDPDateTextField() {
	DPDateTextField dpdtf = (DPDateTextField) getComponent(dpDateTextFields);
	if (dpdtf == null)
	    dpdtf = new DPDateTextField();
	return dpdtf;
    }
    /**
     ** Returns a DPTextField
     **/
    public DPTextField getDPTextField() {
	DPTextField dptf = (DPTextField) getComponent(dpTextFields);
	if (dptf == null)
	    dptf = new DPTextField();
	return dptf;
    }
    /**
     ** Returns a DPPasswordBox
     **/
    public DPPasswordBox getDPPasswordBox() {
	DPPasswordBox comp = (DPPasswordBox) getComponent(dpPasswordBoxes);
	if (comp == null)
	    comp = new DPPasswordBox();
	return comp;
    }
    /**
     ** Returns a DPTextArea
     **/
    public DPTextArea getDPTextArea() {
	DPTextArea dpta = (DPTextArea) getComponent(dpTextAreas);
	if (dpta == null)
	    dpta = new DPTextArea();
	return dpta;
    }
    /**
     ** Returns a DPTextArea with a specified numlines;
     **/
    public DPTextArea getDPTextArea(int numLines) {
	// The row count is set on every returned area, pooled or new.
	DPTextArea dpta = getDPTextArea();
	dpta.setRows(numLines);
	return dpta;
    }
    /**
     * Tops each pool up to its maximum size. A pool already at or above its maximum gets nothing,
     * because fillSize is then zero or negative.
     */
    private void replenishFactory() {
	int vectorSize = autoCompTextFields .size();
	int fillSize = AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (autoCompTextFields) { autoCompTextFields.add(new CLAutoCompTextField()); }

	vectorSize = userAutoCompTextFields .size();
	fillSize = USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (userAutoCompTextFields) { userAutoCompTextFields.add(new UserAutoCompTextField()); }

	vectorSize = buttons .size();
	fillSize = BUTTON_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (buttons) { buttons.add(new CLButton()); }

	vectorSize = comboBoxes .size();
	fillSize = COMBO_BOX_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (comboBoxes) { comboBoxes.add(new CLComboBox()); }

	vectorSize = dateTextFields .size();
	fillSize = DATE_TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dateTextFields) { dateTextFields.add(new CLDateTextField()); }

	vectorSize = labels .size();
	fillSize = LABEL_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (labels) { labels.add(new CLLabel()); }

	vectorSize = textFields .size();
	fillSize = TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (textFields) { textFields.add(new CLTextField()); }

	vectorSize = textAreas .size();
	fillSize = TEXT_AREA_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (textAreas) { textAreas.add(new CLTextArea()); }

	vectorSize = dpAutoCompTextFields .size();
	fillSize = DP_AUTO_COMP_TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpAutoCompTextFields) { dpAutoCompTextFields.add(new DPAutoCompTextField()); }

	vectorSize = dpUserAutoCompTextFields .size();
	fillSize = DP_USER_AUTO_COMP_TEXT_FIELD_LIST_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpUserAutoCompTextFields) { dpUserAutoCompTextFields.add(new DPUserAutoCompTextField()); }

	vectorSize = dpComboBoxes .size();
	fillSize = DP_COMBO_BOX_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpComboBoxes) { dpComboBoxes.add(new DPComboBox()); }

	vectorSize = dpDateTextFields .size();
	fillSize = DP_DATE_TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpDateTextFields) { dpDateTextFields.add(new DPDateTextField()); }

	vectorSize = dpTextFields .size();
	fillSize = DP_TEXT_FIELD_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpTextFields) { dpTextFields.add(new DPTextField()); }

	vectorSize = dpTextAreas .size();
	fillSize = DP_TEXT_AREA_VECTOR_MAX_SIZE - vectorSize;
	for (int i = 0; i < fillSize;	i++) 
	    synchronized (dpTextAreas) { dpTextAreas.add(new DPTextArea()); }

    }

    private void clearFactory() {
	autoCompTextFields .clear();
	userAutoCompTextFields .clear();
	buttons .clear();
	comboBoxes .clear();
	dateTextFields .clear();
	labels .clear();
	textFields .clear();
	textAreas .clear();
	dpAutoCompTextFields .clear();
	dpUserAutoCompTextFields .clear();
	dpComboBoxes .clear();
	dpDateTextFields .clear();
	dpTextFields .clear();
	dpTextAreas .clear();
    }

    private void printListSizes() {
    }

    /**
     * Refills the pools, then sleeps until a pool runs empty or AUTO_REPLENISH_TIME (50 seconds)
     * passes. An interrupt ends the loop and empties the pools so the idle components can be
     * collected. The logger's per-thread state is cleaned up on every exit path.
     */
    public void run() {
	try {
	    while (!isInterrupted()) {
		replenishFactory();
		synchronized (replenishLock) {
		    // The timeout keeps the pools refilled even if no notify arrives.
		    replenishLock.wait(AUTO_REPLENISH_TIME);
		}
	    }
	    clearFactory();
	} 
        catch (InterruptedException e) {
            clearFactory();
        }
        finally {
            Logger.cleanupForThread();
        }
    }
}
