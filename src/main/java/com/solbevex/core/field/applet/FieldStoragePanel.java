/*
 * Lets the user pick where a field's value is stored: a maximum length of 200 or 4000, a batch,
 * and a parameter column inside that batch. setupBatchNumber turns a total parameter count into
 * batches of 50, and initParameters fills one list of "PARAMETERn" entries per batch.
 * notifyOfField records which parameters are taken and removes them from those lists.
 * updateAvailableParameters then filters the selected batch for the chosen length, and
 * switchParameterDisplayToBatch refills the parameter combo from it. The batch combo shows
 * one-based numbers while the lists are indexed from zero, and listeners are detached around
 * programmatic changes so that they do not re-enter actionPerformed.
 */
package com.solbevex.core.field.applet;

import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.SaveLoadListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The panel is its own ActionListener for the max length and batch combos, and actionPerformed
 * tells the two apart by the action commands set in the constructor.
 */
public class FieldStoragePanel extends CLPanel implements CLAutoLockingParent, ComponentGroupUser, SaveLoadListener,
		ViewOnlyListener, ActionListener {

	/**
	 * Kept so it can be detached and re-attached around programmatic combo changes; it stays null
	 * until setAutoLockingListener is called.
	 */
	protected CLAutoLockingListener listener;
	protected BizBeanPropertyComponentGroup componentGroup;
	/**
	 * When true, the state helpers never switch a combo to state 1, so a view-only panel is not
	 * reactivated by a refresh.
	 */
	protected boolean viewOnly;

	protected CLLayout layout;

	protected CLLabel maxLengthLabel;
	protected CLComboBox maxLength;

	protected CLLabel batchNumberLabel;
	protected CLComboBox batchNumber;

	protected CLLabel parameterColLabel;
	protected CLComboBox parameterCol;

	protected CLLabel parameterTableLabel;
	protected CLTextField parameterTableTF;

	protected CLLabel parameterValueColLabel;
	protected CLTextField parameterValueColTF;

	protected CLLabel parameterVisValueColLabel;
	protected CLTextField parameterVisValueColTF;

	/**
	 * The two max length choices: with 200 any free parameter may be used, while with 4000 only
	 * parameters numbered above SMALL_FIELD_CUTOFF qualify.
	 */
	public static final String TWO_HUNDRED = "200";
	public static final String FOUR_THOUSAND = "4000";
	public static final int TWO_HUNDRED_INDEX = 0;
	public static final int FOUR_THOUSAND_INDEX = 1;

	/**
	 * The batch count is the total rounded up to whole batches of this size, e.g. 120 parameters
	 * give 3 batches.
	 */
	public static final int PARAMETERS_PER_BATCH = 50;

	protected int batches = 0;

	/**
	 * One list per batch at index batch-1, holding the parameters still offered; it stays null
	 * until initParameters runs, and the search methods then report no batch.
	 */
	protected Vector parametersForBatches;
	/**
	 * Per batch, the Integer numbers of parameters recorded by notifyOfField; the rebuilt batch
	 * lists drop these again.
	 */
	protected Vector parametersUsedForBatches;

	/**
	 * Taken from the loaded field in postLoadProcess and preferred when a display is rebuilt;
	 * setupBatchNumber also fills batchSetData with the first batch when nothing was loaded.
	 */
	protected Integer batchSetData = null;
	protected CodeString parameterSetData = null;
	/**
	 * The batch and parameter numbers as loaded, recorded by postLoadProcess.
	 */
	protected Integer origBatchNum = null;
	protected Integer origParamNum = null;
	protected String fieldType;

	protected static final String MAX_LENGTH_ACTION = "Max Length";
	protected static final String BATCH_NUMBER_ACTION = "Batch Number";

	public static final int INVALID_BATCH = -1; // No batch with room for
												// another parameter
	public static final int SMALL_FIELD_CUTOFF = 40;
	public static final int SMALL_FIELD_CUTOFF_PROJECTS = 75;

	/**
	 * Values for the influenceState argument of updateMaxLenChange; only AFFECT_LENGTH_STATE lets
	 * a 4000 value put the max length combo into state 0.
	 */
	public static final boolean AFFECT_LENGTH_STATE = true;
	public static final boolean DISREGARD_LENGTH_STATE = false;

	public FieldStoragePanel(String type) {

		super();

		fieldType = type;

		layout = new CLLayout(this);

		ComponentFactory fact = SessionManager.getComponentFactory();

		maxLengthLabel = new CLLabel();
		maxLengthLabel.setText(ResourceUtil.getValue(
				"KNTA_Resources", "MAX_LENGTH_STORAGE_PROMPT.TXT"));
		maxLengthLabel.setComponentID("FiDfDpMaxLength");
		maxLength = fact.getComboBox();
		maxLength.setComponentID("FiDfDpMaxLength");
		maxLength.setActionCommand(MAX_LENGTH_ACTION);

		batchNumberLabel = new CLLabel();
		batchNumberLabel.setText(ResourceUtil.getValue(
				"KNTA_Resources", "BATCH_NUMBER_PROMPT.TXT"));
		batchNumberLabel.setComponentID("FiDfDpBatchNumber");
		batchNumber = fact.getComboBox();
		batchNumber.setComponentID("FiDfDpBatchNumber");
		batchNumber.setActionCommand(BATCH_NUMBER_ACTION);

		parameterColLabel = new CLLabel();
		parameterColLabel.setText(ResourceUtil.getValue(
				"KNTA_Resources", "PARAMETER_COL_PROMPT.TXT"));
		parameterColLabel.setComponentID("FiDfDpParametercol.");
		parameterCol = fact.getComboBox();
		parameterCol.setComponentID("FiDfDpParametercol.");

		layout.add(maxLengthLabel, 1, 1, 1, 1, 0.0, 0.0);
		layout.add(maxLength, 2, 1, 1, 1, 0.5, 0.0);
		
		// Only this field type gets the batch row laid out; for any other type the batch combo is
		// still built and used, but it is not placed on the panel.
		if(fieldType.equals("Request Field")){
			layout.add(batchNumberLabel, 1, 2, 1, 1, 0.0, 0.0);
			layout.add(batchNumber, 2, 2, 1, 1, 0.5, 0.0);
		}
		layout.add(parameterColLabel, 1, 3, 1, 1, 0.0, 0.0);
		layout.add(parameterCol, 2, 3, 1, 1, 0.5, 0.0);
		// An empty panel in column 3 spanning the rows with weight 1.0 takes up the extra width,
		// so the combos keep their 0.5 weight on the left.
		layout.add(new CLPanel(), 3, 1, 2, 3, 1.0, 0.0);

		setupComboBoxes();

	}

	/**
	 * Fills the max length combo with both choices and then gives 200 again once both entries are
	 * present, so 200 is the last value set; listeners are off so that filling fires no actions.
	 */
	protected void setupComboBoxes() {

		maxLength.removeActionListener(this);
		batchNumber.removeActionListener(this);

		maxLength.setData(TWO_HUNDRED);
		maxLength.setData(FOUR_THOUSAND);

		maxLength.setData(TWO_HUNDRED);

		maxLength.addActionListener(this);
		batchNumber.addActionListener(this);
	}

	/*
	 * Get maxLength of either 200 or 4000 from newMaxLen passed in. If null
	 * or empty, use 200. Then find the first batch that has space.
	 */
	public boolean updateMaxLenChange(String newMaxLen) {

		// Returns false when the text is not a number or no batch can take a parameter at the new
		// length, e.g. "4000" with every remaining parameter at 40 or below.
		boolean success = false;

		int setBatch;

		// If null passed in, set to 200
		if(newMaxLen == null || newMaxLen.equals("")) {
			newMaxLen = TWO_HUNDRED;
		}

		try {

			int maxLenValue = Integer.parseInt(newMaxLen);

			// The combo must change before the search, because findFirstBatchWithSpace reads the
			// selected length from it.
			updateMaxLenChange(maxLenValue);

			setBatch = findFirstBatchWithSpace();

			// The max length combo has already changed at this point, but the batch and parameter
			// combos are left untouched.
			if(setBatch == -1)
				return success;

			// Set listeners, then call batch number setup.
			batchNumber.removeActionListener(this);
			batchNumber.removeAutoLockingListener(listener);

			// Detached listeners keep the rebuild of the batch list from firing batchNumberChanged
			// or auto-locking.
			setNextAvailableBatch(setBatch);

			batchNumber.addAutoLockingListener(listener);
			batchNumber.addActionListener(this);

			updateAvailableParameters();

			success = true;
		}
		catch(NumberFormatException e) {
		}

		return success;
	}

	/* If newMaxLen is over 200, set to four thousand. */
	protected void updateMaxLenChange(int newMaxLen) {
		updateMaxLenChange(newMaxLen, true);
	}

	protected void updateMaxLenChange(int newMaxLen,
			boolean influenceState) {

		maxLength.removeActionListener(this);

		// If new value is > 200, set to 4000
		if(newMaxLen > 200) {
			maxLength.setData(FOUR_THOUSAND);

			if(influenceState)
				maxLength.setState(0);
		}
		// Set max length to 200
		else {
			maxLength.setData(TWO_HUNDRED);

			if(!viewOnly)
				maxLength.setState(1);
		}

		maxLength.addActionListener(this);
	}

	/*
	 * Set up batch number and parameter column items. batchString may be null
	 * in which case one batch is available.
	 */
	public void setupBatchNumber(String batchString) {

		batchNumber.removeActionListener(this);

		CodeString firstBatch = null;

		try {

			if(batchString == null) {
				batches = 1;
			}
			else {

				int selectedBatch = Integer.parseInt(batchString);

				// Rounds up: "120" gives 2 with remainder 20, so 3 batches, while "100" gives
				// exactly 2.
				batches = selectedBatch / PARAMETERS_PER_BATCH;
				if((selectedBatch % PARAMETERS_PER_BATCH) > 0)
					batches++;
			}

			// On the first call parametersForBatches is still null, so every batch from 1 to
			// batches is listed.
			firstBatch = buildBatchNumbers();

			// Without a loaded batch, the first listed batch is kept as batchSetData, and later
			// refreshes treat it as the set batch.
			if(batchSetData == null) {
				batchSetData = firstBatch.getCodeAsInteger();
			}

			batchNumber.setData(new CodeString(batchSetData.toString(),
					batchSetData));

			// Add a set of lists, one for each batch
			initParameters(batches);
			updateAvailableParameters();
		}
		catch(NumberFormatException e) {
		}

		// With one batch or none there is nothing to choose, so the combo goes to state 0.
		if(batchNumber.getItemCount() <= 1) {
			batchNumber.setState(0);
		}

		batchNumber.addActionListener(this);
	}

	public void setupBatchNumber(CLComboBox maxCustomFields) {

		// The other combo's data is expected to be the total parameter count as a String.
		String batchString = (String)maxCustomFields.getData();
		setupBatchNumber(batchString);

	}

	// Add all batches that still have a usable parameter to the batchNumber combo box
	protected CodeString buildBatchNumbers() {

		CodeString firstBatch = null;

		if(batchNumber != null && batchNumber.getItemCount() > 0) {
			batchNumber.removeAllItems();
		}

		boolean firstRun = true;

		for(int i = 1; i <= batches; i++) {

			Integer boxValue = new Integer(i);

			CodeString nextBatch = new CodeString(boxValue.toString(), boxValue);

			boolean somethingFound = false;

			// Before the parameter lists exist, every batch is offered and batch 1 counts as the
			// first.
			if(parametersForBatches != null) {

				List thisBatch = (List)parametersForBatches.get(i - 1);

				if(thisBatch != null && thisBatch.size() > 0) {

					String maxLenSelected = ((CodeString)maxLength.getData())
							.getCodeAsString();

					// With 4000 a batch is listed only if it still holds a parameter above 40;
					// e.g. a batch with only 12 and 30 left is skipped, while with 200 any
					// non-empty batch is listed.
					if(FOUR_THOUSAND.equals(maxLenSelected)) {

						Iterator params = thisBatch.iterator();

						while(params != null && params.hasNext()) {

							CodeString next = (CodeString)params.next();

							if(next.getCodeAsInteger().intValue() > SMALL_FIELD_CUTOFF) {

								somethingFound = true;
								break;

							}
						}
					}
					else {
						somethingFound = true;
					}

					// Set first selectable batch.
					if(somethingFound) {

						// The lowest listed batch is returned, so callers can select it.
						if(firstRun) {
							firstBatch = nextBatch;
							firstRun = false;
						}

						batchNumber.setData(nextBatch);
					}
				}
			}
			else {

				if(i == 1)
					firstBatch = nextBatch;

				batchNumber.setData(nextBatch);
			}
		}

		return firstBatch;
	}

	/* If an add button was pressed on the panel. */
	public boolean addButtonPressed() {

		boolean success = false;

		// An add resets the length to 200, so that any non-empty batch qualifies in the search
		// below.
		updateMaxLenChange(0, FieldStoragePanel.DISREGARD_LENGTH_STATE);

		int setBatch = findFirstBatchWithSpace();
		if(setBatch == -1)
			return success;

		// This refreshes the batch currently selected in the combo before the target batch is
		// shown.
		updateAvailableParameters();

		setTargetBatchAndDisplay(setBatch);

		success = true;

		return success;
	}

	/*
	 * Set the focus on batch setBatch, showing its data on parameter combo box.
	 */
	protected void setTargetBatchAndDisplay(int setBatch) {

		batchNumber.removeAutoLockingListener(listener);
		batchNumber.removeActionListener(this);
		
		setNextAvailableBatch(setBatch);

		// setBatch is zero-based while the combo shows one-based numbers, e.g. index 2 is shown as
		// "3".
		Integer newVisibleBatch = new Integer(setBatch + 1);

		batchNumber.setData(new CodeString(new String(newVisibleBatch
				.toString()), newVisibleBatch));

		switchParameterDisplayToBatch(setBatch);

		batchNumber.addActionListener(this);
		batchNumber.addAutoLockingListener(listener);
	}

	/*
	 * Find the first batch that has space in it for a parameter. If len is
	 * 200, any batch with space works. If len is 4000, the batch must still
	 * hold a parameter numbered above SMALL_FIELD_CUTOFF.
	 */
	protected int findFirstBatchWithSpace() {

		// Returns a zero-based batch index, or INVALID_BATCH when the lists are missing or no
		// batch qualifies; e.g. with 4000, if batch 0 holds only 3 to 40 and batch 1 holds 41, it
		// returns 1.
		int ret = INVALID_BATCH;

		int batchIndex = 0;

		if(parametersForBatches != null) {

			String maxLenSelected = ((CodeString)maxLength.getData())
					.getCodeAsString();

			Iterator batchItr = parametersForBatches.iterator();
			while(batchItr != null && batchItr.hasNext()) {

				List nextBatch = (List)batchItr.next();

				if(nextBatch.size() > 0) {

					if(FOUR_THOUSAND.equals(maxLenSelected)) {

						Iterator paramsLeft = nextBatch.iterator();

						while(paramsLeft != null && paramsLeft.hasNext()) {

							CodeString next = (CodeString)paramsLeft.next();

							if(next.getCodeAsInteger().intValue() > SMALL_FIELD_CUTOFF) {

								ret = batchIndex;
								break;
							}
						}

					}
					else {

						ret = batchIndex;
					}
				}

				batchIndex++;

				// The index is advanced before this check, but ret already holds the index of the
				// batch that matched.
				if(ret != INVALID_BATCH)
					break;
			}
		}

		return ret;
	}

	/* Setup the main batchNumber combo box, activating if necessary. */
	protected void setNextAvailableBatch(int setBatch) {

		// Rebuilds the batch items and selects the first one that qualifies; the setBatch argument
		// does not affect which one is chosen.
		batchNumber.setData(buildBatchNumbers());

		if(batchNumber.getItemCount() <= 1) {
			batchNumber.setState(0);
		}
		else if(!viewOnly) {
			batchNumber.setState(1);
		}
	}

	/* For each batch, get a set of parameters PARAMETER1..PARAMETER50 */
	protected void initParameters(int batches) {

		// Use this to automatically display the
		// first parameter in the first batch.
		CodeString setSelection = null;

		// Every batch starts full with parameters 1 to 50; at least one batch is needed, because
		// list 0 is read below.
		parametersForBatches = new Vector(batches);

		for(int i = 0; i < batches; i++) {
			Vector thisBatch = new Vector(PARAMETERS_PER_BATCH);
			parametersForBatches.add(thisBatch);

			CodeString nextParam = buildFullParamList(thisBatch);

			if(i == 0)
				setSelection = nextParam;
		}

		Iterator params = ((List)parametersForBatches.get(0)).iterator();
		while(params.hasNext())
			parameterCol.setData(params.next());

		if(parameterSetData != null) {

			CodeString maxLenSelected = (CodeString)maxLength.getSelectedItem();

			// Use the value in the database
			int theParam = (parameterSetData.getCodeAsInteger() != null) ? parameterSetData
					.getCodeAsInteger()
					.intValue()
					: 1;

			// Falls back to the first parameter when the loaded one is 40 or below while 4000 is
			// selected, or when it is not in the combo, e.g. 4000 with saved 12 gives PARAMETER1,
			// while 200 with saved 12 keeps 12.
			if((!maxLenSelected.getCodeAsString().equals(TWO_HUNDRED))
					&& (theParam <= SMALL_FIELD_CUTOFF)
					|| parameterCol.getIndexOf(parameterSetData) == -1) {
				parameterCol.setData(setSelection);
			}
			else {
				parameterCol.setData(parameterSetData);
			}
		}
		else {
			parameterCol.setData(setSelection);
		}

		setParameterColState();

		// Used lists start empty for every batch.
		parametersUsedForBatches = new Vector(batches);

		for(int i = 0; i < batches; i++) {
			parametersUsedForBatches.add(new Vector());
		}
	}

	/*
	 * Sets up a batch, filling it completely with PARAMETERS_PER_BATCH
	 * parameters. Returns selectable first parameter of the batch.
	 */
	protected CodeString buildFullParamList(List aBatch) {

		// Appends to the given list without clearing it, giving codes "1" to "50" shown as
		// PARAMETER1 to PARAMETER50, and returns the first one.
		CodeString setSelection = null;

		for(int i = 1; i <= PARAMETERS_PER_BATCH; i++) {

			CodeString nextParam = new CodeString("PARAMETER"
					+ Integer.toString(i), Integer.toString(i));

			aBatch.add(nextParam);

			if(i == 1)
				setSelection = nextParam;
		}

		return setSelection;
	}

	/*
	 * Update the parameter combo box for batch targetBatch. This is different
	 * than updating which parameters are available since this does not look in
	 * parametersUsedForBatches. This simply looks at parametersForBatches and
	 * displays the set of parameters available in back end.
	 */
	protected void switchParameterDisplayToBatch(int targetBatch) {
		switchParameterDisplayToBatch(targetBatch, true);
	}

	protected void switchParameterDisplayToBatch(int targetBatch,
			boolean useSetData) {

		// Detached while the items are replaced, so clearing and refilling the combo does not
		// reach the auto-locking listener.
		parameterCol.removeAutoLockingListener(listener);

		if(parameterCol.getItemCount() > 0) {
			parameterCol.removeAllItems();
		}

		CodeString setSelection = null;

		List thisBatch = (List)parametersForBatches.get(targetBatch);

		if(thisBatch != null) {

			Iterator params = thisBatch.iterator();

			while(params.hasNext()) {

				CodeString nextParam = (CodeString)params.next();

				parameterCol.setData(nextParam);

				// The lists stay in ascending order, so the fallback is the lowest remaining
				// parameter.
				if(setSelection == null)
					setSelection = nextParam;
			}

			// If an existing batch number, set selection to the db set value
			if(parameterSetData != null) {

				CodeString maxLenSelected = (CodeString)maxLength
						.getSelectedItem();

				// Use the value in the database
				int theParam = parameterSetData.getCodeAsInteger().intValue();

				// The loaded parameter is reselected only if asked for, the target is the loaded
				// batch, the length allows it (200, or above 40) and it is still offered; e.g.
				// saved batch 2 and parameter 45 with 4000 and target index 1 selects 45.
				if(useSetData
						&& batchSetData != null
						&& (batchSetData.intValue() - 1) == targetBatch
						&& (maxLenSelected.getCodeAsString()
								.equals(TWO_HUNDRED)
								|| theParam > SMALL_FIELD_CUTOFF)
						&& parameterCol.getIndexOf(parameterSetData) != -1) {
					parameterCol.setData(parameterSetData);
				}
				else {
					parameterCol.setData(setSelection);
				}
			}
			else {
				parameterCol.setData(setSelection);
			}
		}

		setParameterColState();

		parameterCol.addAutoLockingListener(listener);
	}

	// Adjust parameter column combo box based on selection.
	protected void setParameterColState() {

		// Exactly one item locks the combo in state 0; with zero or several it goes to state 1
		// unless view-only.
		if(parameterCol.getItemCount() == 1) {
			parameterCol.setState(0);
		}
		else if(!viewOnly) {
			parameterCol.setState(1);
		}
	}

	/*
	 * Do actions necessary for a field being notified of usage of a parameter /
	 * batch combination . Performs auto adjustments to combo boxes.
	 */
	public void notifyOfField(Field field) {

		boolean updateBatches = false;

		// Fields without a batch use no storage slot and are ignored.
		if(field.getBatchNumber() == null)
			return;

		int batchNum = field.getBatchNumber().intValue() - 1;

		List thisBatch = (List)parametersUsedForBatches.get(batchNum);

		Integer theParam = field.getParameterColumnNumber().getCodeAsInteger();

		// A parameter reported twice is stored twice and counts twice toward the 50 that mark a
		// batch full.
		thisBatch.add(theParam);

		if(thisBatch.size() == PARAMETERS_PER_BATCH) {

			// The batch is full; switch to a batch with space below.
			updateBatches = true;
		}

		// Update the parameter for the given batch.
		thisBatch = (List)parametersForBatches.get(batchNum);

		CodeString nextParam = null;

		Iterator parameters = thisBatch.iterator();

		while(parameters.hasNext()) {

			nextParam = (CodeString)parameters.next();

			if(nextParam.getCodeAsInteger().equals(theParam)) {

				// Breaking right after the removal keeps the iterator from being advanced over a
				// modified list.
				thisBatch.remove(nextParam);

				// The entry also leaves the combo only when this batch is the one on display:
				// batch 0 when nothing was loaded, otherwise the loaded batch.
				if((batchNum == 0 && batchSetData == null)
						|| (batchSetData != null && batchNum == (batchSetData
								.intValue() - 1))) {
					parameterCol.removeCodeString(nextParam);
				}
				break;
			}
		}

		// An emptied combo or a full batch means the display must move; with a loaded batch that
		// batch is shown again, otherwise the first batch with space.
		if(parameterCol.getItemCount() == 0 || updateBatches) {

			int foundBatch = findFirstBatchWithSpace();

			if(foundBatch != INVALID_BATCH) {

				if(batchSetData != null) {

					setTargetBatchAndDisplay(batchSetData.intValue() - 1);
				}
				else {

					setTargetBatchAndDisplay(foundBatch);
				}

				// Passing true lets the refreshed display reselect the loaded parameter if it is
				// still allowed.
				batchNumberChanged(true);

			}

		}
		else {
			setParameterColState();
		}

	}

	/* Determine if there is a free parameter:batchnumber combination. */
	public boolean hasUnusedColumns() {

		// True if any batch has a parameter left, whatever length is selected; false before the
		// lists exist.
		boolean ret = false;

		if(parameterCol != null && parametersForBatches != null) {

			Iterator batch = parametersForBatches.iterator();

			List params;
			while((batch != null && batch.hasNext())) {

				params = (List)batch.next();

				if(params.size() > 0) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	// If multiple field defs were selected.
	public void populateForMulti() {

		// Placeholders shown when several definitions are edited at once, set with the listeners
		// off so that they trigger no actions.
		maxLength.removeActionListener(this);
		batchNumber.removeActionListener(this);

		maxLength.setData("...");
		batchNumber.setData("...");
		parameterCol.setData("...");

		maxLength.addActionListener(this);
		batchNumber.addActionListener(this);
	}

	public void preSaveProcess() {

		Field f = (Field)componentGroup.getBean();

		Integer bNum = f.getBatchNumber();
		CodeString pNum = f.getParameterColumnNumber();

		// Only a field that already had both a batch and a parameter can be flagged, and only if
		// either differs, e.g. batch 1 parameter 5 changed to batch 2 parameter 5.
		if(bNum != null && pNum != null) {

			Integer newBNum = ((CodeString)batchNumber.getData())
					.getCodeAsInteger();
			Integer pNumInt = pNum.getCodeAsInteger();
			Integer newPNum = ((CodeString)parameterCol.getData())
					.getCodeAsInteger();

			if(bNum.intValue() != newBNum.intValue()
					|| pNumInt.intValue() != newPNum.intValue()) {

				f.setStorageChanged(true);
			}
		}

		// Combo values are written back to the bean whether or not anything changed.
		f.setBatchNumber(((CodeString)batchNumber.getData()).getCodeAsInteger());
		f.setParameterColumnNumber((CodeString)parameterCol.getData());
		f.setMaxLength(((CodeString)maxLength.getSelectedItem())
				.getCodeAsInteger());
	}

	// After a load, batchSetData and parameterSetData are set from the field
	// (used for returning panel to), and the original values are remembered.
	public void postLoadProcess() {

		// Must run before the displays are rebuilt, so that the loaded batch and parameter can be
		// reselected.
		Field f = (Field)componentGroup.getBean();

		batchSetData = f.getBatchNumber();
		parameterSetData = f.getParameterColumnNumber();

		origBatchNum = batchSetData;

		if(parameterSetData == null)
			origParamNum = null;
		else
			origParamNum = parameterSetData.getCodeAsInteger();
	}

	// Explicitly set batch / parameter for a field.
	public void setFields(Integer batchNum, CodeString paramColNum) {

		batchNumber.removeActionListener(this);
		batchNumber.removeAutoLockingListener(listener);

		// The batch goes first, because batchNumberChanged rebuilds the parameter combo and would
		// wipe a parameter chosen earlier.
		batchNumber.setData(batchNum);

		batchNumber.addAutoLockingListener(listener);
		batchNumber.addActionListener(this);

		// Runs without the loaded data, so the parameter selection comes only from paramColNum.
		batchNumberChanged();

		if(paramColNum != null) {

			parameterCol.removeActionListener(this);
			parameterCol.removeAutoLockingListener(listener);

			parameterCol.setData(paramColNum);

			parameterCol.addAutoLockingListener(listener);
			parameterCol.addActionListener(this);
		}
	}

	public void setComponentGroup(BizBeanPropertyComponentGroup cg) {
		componentGroup = cg;
	}

	/**
	 * Enables auto-locking on all three combos and keeps the listener for later detaching.
	 */
	public void setAutoLockingListener(CLAutoLockingListener l) {
		listener = l;

		maxLength.setAutoLockingEnabled(true);
		maxLength.addAutoLockingListener(l);

		batchNumber.setAutoLockingEnabled(true);
		batchNumber.addAutoLockingListener(l);

		parameterCol.setAutoLockingEnabled(true);
		parameterCol.addAutoLockingListener(l);
	}

	public void removeAutoLockingListener() {

		maxLength.setAutoLockingEnabled(false);
		maxLength.removeAutoLockingListener(listener);

		batchNumber.setAutoLockingEnabled(false);
		batchNumber.removeAutoLockingListener(listener);

		parameterCol.setAutoLockingEnabled(false);
		parameterCol.removeAutoLockingListener(listener);

		listener = null;
	}

	/**
	 * Besides enabling or disabling the combos, the flag stops later state refreshes from
	 * reactivating them.
	 */
	public void setViewOnly(boolean newViewOnly) {
		viewOnly = newViewOnly;

		maxLength.setEnabled(!viewOnly);
		batchNumber.setEnabled(!viewOnly);
		parameterCol.setEnabled(!viewOnly);
	}

	// ActionListener stuff.
	public void actionPerformed(ActionEvent e) {

		String actionCommand = e.getActionCommand();

		// On a length change, the selected one-based batch is compared with the first batch that
		// suits the new length; a different valid batch is shown, and if none exists the user is
		// told and the length is set back to 200.
		if(actionCommand.equals(MAX_LENGTH_ACTION)) {

			int foundBatch = findFirstBatchWithSpace();

			if((((CodeString)batchNumber.getData()).getCodeAsInteger()
					.intValue() - 1) != foundBatch) {

				if(foundBatch != INVALID_BATCH) {

					setTargetBatchAndDisplay(foundBatch);

					batchNumberChanged();

				}
				else {
					CLOptionPane.showMessageDialog(this,
							ResourceUtil.getMessage("KNTA_Messages",
									"OUT_OF_FOUR_THOUSAND")
									.getMessage());

					updateMaxLenChange(200,
							FieldStoragePanel.DISREGARD_LENGTH_STATE);
				}

			}
			else {

				// The current batch still suits the new length, so only the batch list and its
				// parameters are refreshed, e.g. 4000 on a batch still holding 45 stays and drops
				// 1 to 40.
				batchNumber.removeAutoLockingListener(listener);
				batchNumber.removeActionListener(this);

				setNextAvailableBatch(foundBatch);

				batchNumber.addActionListener(this);
				batchNumber.addAutoLockingListener(listener);

				updateAvailableParameters();
			}

		}
		else if(actionCommand.equals(BATCH_NUMBER_ACTION)) {

			batchNumberChanged();
		}
	}

	// Set which parameters are available on combo box.
	protected void updateAvailableParameters() {
		updateAvailableParameters(true);
	}

	protected void updateAvailableParameters(boolean useParamColParam) {

		Integer removeIt = null;
		CodeString isThisIt = null;
		List takenParameters = null;

		// The selected batch is one-based, so 1 is subtracted to index the lists.
		CodeString batchNumSelected = (CodeString)batchNumber.getSelectedItem();

		int batchNum = batchNumSelected.getCodeAsInteger().intValue() - 1;

		List batchParams = (List)parametersForBatches.get(batchNum);

		CodeString maxLenSelected = (CodeString)maxLength.getSelectedItem();

		// With 4000 the current list is pruned in place, so removals build up; with 200 the list
		// is rebuilt to all 50 first, e.g. used 3 and 45 leave 9 entries under 4000 and 48 under
		// 200.
		if(maxLenSelected.getCodeAsString().equals(FOUR_THOUSAND)) {

			// Remove all available params up to SMALL_FIELD_CUTOFF
			Vector toRemove = new Vector();

			Iterator params = batchParams.iterator();

			while(params.hasNext()) {

				CodeString nextParam = (CodeString)params.next();

				if(nextParam.getCodeAsInteger().intValue() <= SMALL_FIELD_CUTOFF)
					toRemove.add(nextParam);

			}

			takenParameters = (List)parametersUsedForBatches.get(batchNum);

			if(takenParameters != null) {

				params = takenParameters.iterator();

				while(params.hasNext()) {

					removeIt = (Integer)params.next();

					Iterator targetParams = batchParams.iterator();

					while(targetParams.hasNext()) {

						isThisIt = (CodeString)targetParams.next();

						if(isThisIt.getCodeAsInteger().equals(removeIt)) {

							toRemove.add(isThisIt);
							break;
						}
					}
				}
			}

			params = toRemove.iterator();

			while(params.hasNext()) {

				batchParams.remove(params.next());
			}

		}
		else {

			// Restore entire batch and remove parameters already used
			batchParams = new Vector(PARAMETERS_PER_BATCH);
			buildFullParamList(batchParams);

			// Replacing at the same index keeps the lists aligned with the batch numbers.
			parametersForBatches.remove(batchNum);
			parametersForBatches.add(batchNum, batchParams);

			takenParameters = (List)parametersUsedForBatches.get(batchNum);

			if(takenParameters != null) {

				Iterator paramsToRemove = takenParameters.iterator();

				while(paramsToRemove.hasNext()) {

					removeIt = (Integer)paramsToRemove.next();

					Iterator params = batchParams.iterator();

					while(params.hasNext()) {

						isThisIt = (CodeString)params.next();

						if(isThisIt.getCodeAsInteger().equals(removeIt)) {

							batchParams.remove(isThisIt);
							break;
						}
					}
				}
			}
		}

		switchParameterDisplayToBatch(batchNum, useParamColParam);
	}

	/**
	 * Passes false, so a manual batch change never jumps back to the loaded parameter.
	 */
	protected void batchNumberChanged() {
		updateAvailableParameters(false);
	}

	protected void batchNumberChanged(boolean useParamColParam) {
		updateAvailableParameters(useParamColParam);
	}
	
	protected void handleRequestHeaderField(Integer parameterSetID, int column){
		
		// Parameter set 906 disables only the batch combo and 907 disables all three; null or any
		// other ID leaves them as they are.
		if(parameterSetID != null)
			switch(parameterSetID.intValue()) {
			case 906:
				batchNumber.setEnabled(false);
				break;
			case 907:
				maxLength.setEnabled(false);
				batchNumber.setEnabled(false);
				parameterCol.setEnabled(false);
				break;
			default:
				break;
			}
		
	}
}
