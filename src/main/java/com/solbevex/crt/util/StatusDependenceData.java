package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.capsule.RequestTypeStatusCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds request-type status dependencies as one capsule list per status (statusVector) plus one
 * display list of field rows (displayVector). Within each list, non-deleted entries are kept in
 * front of the deleted ones, and getNonDeletedSize() marks that boundary.
 */
public class StatusDependenceData {

	protected List finalResultList;

	public StatusDependenceData() {
		this(null);
	}

	public StatusDependenceData(List v) {
		finalResultList = null;
		if (v != null)
			setInitData(v);
	}

	// Init the data for User Interface
	public void setInitData(List v) {
		// A null or empty list leaves statusVector and displayVector untouched, so they stay null
		// on a fresh instance.
		if (v == null || !(v.size() > 0))
			return;

		// initialize data
		statusVector = new KeyVector();
		// add capsule to the data
		for (int i = 0; i < v.size(); i++) {
			RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) v.get(i);
			String onePrompt = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PROMPT);
			Integer onePsfid = (Integer) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
			// A capsule with a blank prompt or no field id is marked deleted and is not placed in
			// any status list, so it never reaches the display or the save list.
			if (onePrompt == null || onePrompt.trim().equals("") || onePsfid == null) {
				// If the prompt is null or empty or the psf id is null then we
				// should remove it
				cap.setDeleted(true);
			}
			else {
				initAddCapsule(cap);
			}
		}

		// Sort the data as key rule
		for (int i = 0; i < statusVector.size(); i++) {
			List fieldvector = (List) statusVector.get(i);
			// Each status list is sorted on its own, so capsules for the same field may sit at
			// different positions in different statuses.
			CLSortMethods.sort(fieldvector);
		}

		// Display vector
		displayVector = makeDisplayVector();
	}

	/**
	 * get the status Vector which is used for view to get status info
	 * 
	 */
	public KeyVector getStatusVector() {
		return statusVector;
	}

	/**
	 * get the number of status field
	 * 
	 */
	public int getRowCount() {
		int ret = 0;
		// Returns zero once every status is deleted, even if displayVector still holds rows.
		if (displayVector != null && statusVector.getNonDeletedSize() > 0)
			ret = displayVector.size();
		return ret;
	}

	/**
	 * get the status vector for showing the tree for status
	 * 
	 */
	public List getStatusCodeStringVector() {
		Vector v = new Vector();
		if (statusVector == null)
			return v;
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			// check if delete ?
			if (fieldVector.getStatus() != KeyVector.DELETED) {
				v.add(new CodeString(fieldVector.getName(), new Integer(fieldVector.getKey())));
			}
		}
		return v;
	}

	/**
	 * get the prompt of the index Capsule
	 * 
	 */
	public String getPrompt(int row) {
		String retString = null;
		if (displayVector == null || row >= displayVector.size())
			return retString;
		RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) displayVector
				.get(row);
		if (cap == null)
			return retString;
		retString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PROMPT);
		return retString;
	}

	/**
	 * get the prompt id of the index tree
	 * 
	 */
	public int getPromptID(int row) {
		int ret = 0;
		if (displayVector == null || row >= displayVector.size())
			return ret;
		RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) displayVector
				.get(row);
		if (cap == null)
			return ret;
		ret = ((Integer) cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID)).intValue();
		return ret;
	}

	/**
	 * get the column number of the table field
	 * 
	 */
	public int getColumnCount() {
		return COLUMN_NUM;
	}

	// Comparator used by sortForTree
	private final static Comparator STATUS_DEPENDENCY_ORDER = new Comparator() {

		// Orders by tab number first, then by prompt; for example, tab 0 "Zip" comes before tab 1
		// "Age".
		public int compare(Object o1, Object o2) {
			RequestTypeStatusDependenceCapsule sd1 = (RequestTypeStatusDependenceCapsule) o1;
			RequestTypeStatusDependenceCapsule sd2 = (RequestTypeStatusDependenceCapsule) o2;
			int ret = sd1.getFieldTabNum() - sd2.getFieldTabNum();
			if (ret != 0)
				return ret;
			// Throws if either prompt is null.
			return sd1.getFieldPrompt().compareTo(sd2.getFieldPrompt());
		}
	};

	/**
	 * sort the list for tree index
	 * 
	 */
	public void sortForTree(List v) {
		if (v == null)
			return;
		Collections.sort(v, STATUS_DEPENDENCY_ORDER);
	}

	// get final capsule Vector for saving
	public List getFinalCapsuleVector() {
		// A new list is built on every call and replaces the previous finalResultList.
		finalResultList = new ArrayList();
		if (statusVector == null)
			return finalResultList;
		// New capsules get ids that count down from -1 (-1, -2, ...), so within one call they
		// never collide with each other.
		int tempID = -1;
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			int status = fieldVector.getStatus();
			int id = fieldVector.getKey();
			String name = fieldVector.getName();
			for (int j = 0; j < fieldVector.size(); j++) {
				RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) fieldVector
						.get(j);
				// if the status is deleted
				if (status == KeyVector.DELETED) {
					// if the capsule is old
					if (cap.isUpdate()) {
						cap.setDeleted(true);
						finalResultList.add(cap); // have to delete the old
																			// capsules of this deleted
																			// status
					}
				}
				// if the status is not deleted
				else {
					// if the capsule is new, give it a temporary id and the
					// status it belongs to
					if (!cap.isUpdate()) {
						cap.setFieldAt(RequestTypeStatusDependenceCapsule.FIELD_DEPENDENCY_ID, new Integer(tempID--));
						// Stamps the owning status id and name onto the capsule.
						cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID, new Integer(id));
						cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME, name);
						finalResultList.add(cap);
					}
					// if the capsule is old it is passed on as it is
					else {
						finalResultList.add(cap);
					}
				}
			}
		}
		return finalResultList;
	}

	/**
	 * delete one status field for the vector
	 * 
	 * @param id
	 */
	public synchronized void deleteStatus(int id) {
		KeyVector fieldVector = (KeyVector) getFieldVector(id);
		if (fieldVector == null)
			return;
		int status = fieldVector.getStatus();

		// A status created in this session is removed outright, since nothing was stored for it
		// yet.
		if (status == KeyVector.NEW) {
			statusVector.remove(fieldVector);
			statusVector.setNonDeletedSize(statusVector.getNonDeletedSize() - 1);
		}
		else if (status == KeyVector.OLD) { // make the vector to be the last
																				// and logically deleted
			fieldVector.setStatus(KeyVector.DELETED);
			// The count is reduced only when the removal succeeded, so the boundary cannot drift.
			if (statusVector.remove(fieldVector)) {
				statusVector.add(fieldVector);
				statusVector.setNonDeletedSize(statusVector.getNonDeletedSize() - 1);
			}
		}
	}

	/**
	 * move the capsule of one field to the last valid position in every
	 * status vector and in the display vector
	 */

	public synchronized void reSortField(int id) {
		KeyVector fieldVector = null;
		for (int i = 0; i < statusVector.size(); i++) {
			fieldVector = (KeyVector) statusVector.get(i);
			reSortCapsule(fieldVector, id);
		}
		// sort the display Vector
		reSortCapsule(displayVector, id);
	}

	/**
	 * move the capsule of one field to the last valid position in the vector
	 */
	public void reSortCapsule(KeyVector fieldVector, int fieldID) {
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(fieldVector, fieldID);
		if (cap != null) {
			// The count includes cap itself, so after it is removed, index numValid - 1 is the
			// last valid slot. For example, with 3 valid capsules, cap ends up at index 2.
			int numValid = CapsuleUtils.getNumberOfValidCapsules(fieldVector);
			fieldVector.remove(cap);
			fieldVector.add(numValid - 1, cap);
		}
	}

	/**
	 * delete one field for all the status field(s)
	 * 
	 */
	public synchronized void deleteField(int id) {
		KeyVector fieldVector = null;
		for (int i = 0; i < statusVector.size(); i++) {
			fieldVector = (KeyVector) statusVector.get(i);
			deleteCapsule(fieldVector, id);
		}
		// delete the display Vector
		deleteCapsule(displayVector, id);
	}

	/**
	 * Delete the Depedency for the one status field
	 * 
	 */
	public void deleteCapsule(KeyVector fieldVector, int fieldID) {
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(fieldVector, fieldID);
		if (cap != null) {
			// Capsules created in this session are removed physically; loaded ones go through
			// CapsuleUtils.removeCapsule so they can still be saved as deletions.
			if (!cap.isUpdate())
				fieldVector.remove(cap);
			else {
				CapsuleUtils.removeCapsule(fieldVector, cap);
			}
			// Decrements even when a loaded capsule is only logically removed, keeping the
			// non-deleted boundary in step.
			fieldVector.setNonDeletedSize(fieldVector.getNonDeletedSize() - 1);
		}
	}

	/**
	 * Delete the Depedency for one status and field
	 * 
	 */
	public void deleteCapsule(int statusID, int fieldID) {
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			if (fieldVector.getKey() == statusID) {
				deleteCapsule(fieldVector, fieldID);
				break;
			}
		}
	}

	/**
	 * add a new status field for the status vector
	 * 
	 * @param id
	 * @param name
	 */
	public synchronized void addNewStatus(int id, String name) {
		if (id < 0 || name == null)
			return;
		// make sure we have the vector
		if (statusVector == null)
			statusVector = new KeyVector();
		if (displayVector == null)
			displayVector = new KeyVector();
		// have the field vector for this status part exist in the
		// statusVector
		KeyVector newFieldVector = (KeyVector) getFieldVector(id);
		// An existing status is only revived if it was deleted; a live one with this id is left
		// alone.
		if (newFieldVector != null) {
			if (newFieldVector.getStatus() != KeyVector.DELETED)
				return;
			newFieldVector.setStatus(KeyVector.OLD);
			// Removed here so the add below reinserts it at the non-deleted boundary.
			statusVector.remove(newFieldVector);
		}
		else {
			// create a new KeyVector for this status
			newFieldVector = new KeyVector(id, name);
			// mapping the display vector to add the new capsules for the
			// new fields
			for (int i = 0; i < displayVector.size(); i++) {
				RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) displayVector
						.get(i);
				RequestTypeStatusDependenceCapsule cloneCap = (RequestTypeStatusDependenceCapsule) cap
						.clone();
				cloneCap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID, new Integer(id));
				cloneCap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME, name);
				newFieldVector.add(cloneCap);
			}
			newFieldVector.setNonDeletedSize(newFieldVector.size());
			newFieldVector.setStatus(KeyVector.NEW);
		}
		// put the field vector to vector
		statusVector.add(statusVector.getNonDeletedSize(), newFieldVector);
		statusVector.setNonDeletedSize(statusVector.getNonDeletedSize() + 1);
	}

	/**
	 * add a new field for all the status vector
	 * 
	 * @param id
	 * @param name
	 */
	public synchronized RequestTypeStatusDependenceCapsule addNewField(int id, String name,
			int tabNum, boolean customField
			) {
		if (name == null)
			return null;
		if (statusVector == null)
			statusVector = new KeyVector();
		if (displayVector == null)
			displayVector = new KeyVector();
		// mapping the status vector to add the new capsules for the new
		// fields
		// have to add the capsule into the field vector
		RequestTypeStatusDependenceCapsule cap;
		if (customField)
			cap = getNewDefaultCapsule();
		else
			cap = getNewDefaultCapsule(false);
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, new Integer(id));
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, name);
		// A negative tabNum maps to -tabNum - 1 (for example, -1 becomes 0 and -3 becomes 2), and
		// only then is the capsule also added to the display rows.
		if (tabNum > -1) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, new Integer(tabNum));
		}
		else {
			// a negative tab number is mapped to a non-negative one and the
			// capsule is also added to the display vector
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, new Integer(tabNum * -1 - 1));
			displayVector.add(cap);
			displayVector.setNonDeletedSize(displayVector.getNonDeletedSize() + 1);
		}
		for (int i = 0; i < statusVector.size(); i++) {
			// Each status gets a fresh clone. The returned capsule is the clone in the last
			// status, or the display capsule itself when there are no statuses.
			cap = (RequestTypeStatusDependenceCapsule) cap.clone();
			KeyVector v = (KeyVector) statusVector.get(i);
			// put the field vector to vector
			v.add(v.getNonDeletedSize(), cap);
			v.setNonDeletedSize(v.getNonDeletedSize() + 1);
		}
		return cap;
	}

	public RequestTypeStatusDependenceCapsule addNewField(int id, String name) {
		return addNewField(id, name, -1, true);
	}

	public RequestTypeStatusDependenceCapsule addNewField(int id, String name, int tabNum) {
		return addNewField(id, name, tabNum, true);
	}

	public RequestTypeStatusDependenceCapsule addNewField(int id, String name, boolean customField) {
		return addNewField(id, name, -1, customField);
	}

	/**
	 * rename a status field for the status vector
	 * 
	 * @param id
	 * @param name
	 */
	public synchronized void renameStatus(int id, String name) {
		if (id < 0 || name == null)
			return;
		KeyVector v = (KeyVector) getFieldVector(id);
		if (v != null)
			v.setName(name);
	}

	/**
	 * rename a field for all the status vector
	 * 
	 * @param id
	 * @param name
	 */
	public synchronized void renameField(int id, String name) {
		if (name == null)
			return;
		// mapping the display vector to store the renamed field prompt
		// into tree
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(displayVector, id);
		// The display row is renamed first, then every status copy, so the tree and the table
		// agree.
		if (cap != null)
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, name);
		// mapping the status vector to rename the capsules for the field
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			// have to rename the capsule into the field vector
			cap = getDependenceCapsule(fieldVector, id);
			if (cap != null) {
				cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, name);
			}
		}
	}

	// Get the required field flag
	public String getRequiredFieldFlag(int statusID, int fieldID) {
		// A negative status id always yields null without searching.
		if (statusID < 0)
			return null;
		String returnString = null;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			returnString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG);
		}
		return returnString;
	}

	// Get the disabled field flag
	public String getDisabledFieldFlag(int statusID, int fieldID) {
		if (statusID < 0)
			return null;
		String returnString = null;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			returnString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG);
		}
		return returnString;
	}

	// Get the reconfirm field flag
	public String getReconfirmFieldFlag(int statusID, int fieldID) {
		if (statusID < 0)
			return null;
		String returnString = null;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			returnString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.RECONFIRM_FIELD_FLAG);
		}
		return returnString;
	}

	// Get the clear field flag
	public String getClearFieldFlag(int statusID, int fieldID) {
		if (statusID < 0)
			return null;
		String returnString = null;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			returnString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.CLEAR_FIELD_FLAG);
		}
		return returnString;
	}

	// Change the flag of disabled field
	public void setDisabledFieldFlag(int statusID, int fieldID, String s) {
		if (statusID < 0 || s == null)
			return;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG, s);
			// Marks the capsule dirty so the change is picked up at save time. The other flag
			// setters follow the same pattern.
			cap.setDirty(true);
		}
	}

	// Get the flag of visible field
	public String getVisibleFieldFlag(int statusID, int fieldID) {
		if (statusID < 0)
			return null;
		String returnString = null;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			returnString = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG);
		}
		return returnString;
	}

	// Change the flag of required field
	public void setRequiredFieldFlag(int statusID, int fieldID, String s) {
		if (statusID < 0 || s == null)
			return;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG, s);
			cap.setDirty(true);
		}
	}

	// Change the flag of reconfirm field
	public void setReconfirmFieldFlag(int statusID, int fieldID, String s) {
		if (statusID < 0 || s == null)
			return;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.RECONFIRM_FIELD_FLAG, s);
			cap.setDirty(true);
		}
	}

	// Change the flag of clear field
	public void setClearFieldFlag(int statusID, int fieldID, String s) {
		if (statusID < 0 || s == null)
			return;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.CLEAR_FIELD_FLAG, s);
			cap.setDirty(true);
		}
	}

	// Change the flag of visible field
	public void setVisibleFieldFlag(int statusID, int fieldID, String s) {
		if (statusID < 0 || s == null)
			return;
		// have to find the correct capsule
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(statusID, fieldID);
		if (cap != null) {
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG, s);
			cap.setDirty(true);
		}
	}

	// reset the capsule flag of deleted,new or old
	public void updateCapsuleAfterSaving() {
		// mapping the statusVector for change the the flag
		for (int i = statusVector.size() - 1; i >= 0; i--) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			int status = fieldVector.getStatus();
			// if the status is deleted
			if (status == KeyVector.DELETED) {
				statusVector.remove(i);
				continue;
			}
			// if the status is new
			else if (status == KeyVector.NEW) {
				// Statuses created in this session count as loaded after a save.
				fieldVector.setStatus(KeyVector.OLD);
			}
			// mapping the field Vector for change the flag
			for (int j = fieldVector.size() - 1; j >= 0; j--) {
				RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) fieldVector
						.get(j);
				// if the field for this status is deleted
				if (cap.isDeleted())
					fieldVector.remove(j);
			}
		}
		// Every remaining status is live after the purge, so the boundary equals the full size.
		statusVector.setNonDeletedSize(statusVector.size());
		// reset the Display Vector
		displayVector = makeDisplayVector();
	}

	/**
	 * Get a new default capsule
	 * 
	 */
	protected RequestTypeStatusDependenceCapsule getNewDefaultCapsule(boolean customField) {
		// Defaults: field 8 is "N" for custom fields and "Y" otherwise; fields 9, 17 and 18 are
		// "N"; fields 20 and 10 are "Y".
		RequestTypeStatusDependenceCapsule cap = new RequestTypeStatusDependenceCapsule();
		if (customField)
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG, "N");
		else
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG, "Y");
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG, "N");
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.RECONFIRM_FIELD_FLAG, "N");
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.CLEAR_FIELD_FLAG, "N");
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.VISIBLE_FIELD_FLAG, "Y");
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG, "Y");
		return cap;
	}

	/**
	 * Get a new default capsule
	 * 
	 */
	protected RequestTypeStatusDependenceCapsule getNewDefaultCapsule() {
		return getNewDefaultCapsule(true);
	}

	/**
	 * Add the capsule for the vector
	 * 
	 */
	protected void initAddCapsule(RequestTypeStatusDependenceCapsule cap) {
		int statusID = ((Integer) cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID)).intValue();
		KeyVector fieldVector = (KeyVector) getFieldVector(statusID);
		if (fieldVector == null) {
			fieldVector = new KeyVector(
					statusID,
					(String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME)
					);
			statusVector.add(fieldVector);
			statusVector.incrementNonDeletedSize();
		}
		// have to add the capsule into the field vector
		cap.setUpdate(true);
		fieldVector.add(cap);
		fieldVector.incrementNonDeletedSize();
	}

	/**
	 * find the right field Vector
	 * 
	 */
	protected List getFieldVector(int statusID) {
		KeyVector returnVector = null;
		// Returns the first status whose key matches, or null.
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector tempVector = (KeyVector) statusVector.get(i);
			if (tempVector.getKey() == statusID) {
				returnVector = tempVector;
				break;
			}
		}
		return returnVector;
	}

	/**
	 * find the right capsule
	 * 
	 */
	public RequestTypeStatusDependenceCapsule getDependenceCapsule(List fieldVector, int fieldID) {
		if (fieldVector == null)
			return null;
		RequestTypeStatusDependenceCapsule returnCapsule = null;
		for (int i = 0; i < fieldVector.size(); i++) {
			RequestTypeStatusDependenceCapsule tempCapsule = (RequestTypeStatusDependenceCapsule) fieldVector
					.get(i);
			// Throws if a capsule in the list has no field id.
			if (((Integer) tempCapsule.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID)).intValue() == fieldID) {
				returnCapsule = tempCapsule;
				break;
			}
		}
		return returnCapsule;
	}

	/**
	 * find the right capsule
	 * 
	 */
	protected RequestTypeStatusDependenceCapsule getDependenceCapsule(int statusID, int fieldID) {
		List fieldVector = getFieldVector(statusID);
		if (fieldVector == null)
			return null;
		return getDependenceCapsule(fieldVector, fieldID);
	}

	public void updateDisplayVector() {
		displayVector = makeDisplayVector();
	}

	public List getDisplayVector() {
		return displayVector;
	}

	protected KeyVector makeDisplayVector() {
		// Returns null when there are no statuses, so callers must handle a null displayVector.
		if (statusVector.size() < 1)
			return null;
		// Try to get the first vector's column info to construct the display
		// vector
		KeyVector fieldVector = (KeyVector) statusVector.get(0);
		KeyVector returnVector = new KeyVector();
		for (int i = 0; i < fieldVector.getNonDeletedSize(); i++) {
			RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) fieldVector
					.get(i);
			// Add the new depedence capsule
			String headerFlag = (String) cap.getFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG);
			RequestTypeStatusDependenceCapsule newCap;
			// Rebuilds each row from defaults, copying only the field id, prompt, tab and header
			// flag, so per-status flags never leak into the display rows.
			if ("Y".equals(headerFlag)) {
				newCap = getNewDefaultCapsule(false);
			}
			else
				newCap = getNewDefaultCapsule(true);
			newCap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID));
			newCap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, cap.getFieldAt(RequestTypeStatusDependenceCapsule.PROMPT));
			newCap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, cap.getFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER));
			newCap.setFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG, cap.getFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG));
			returnVector.add(newCap);
		}
		// The display list is marked NEW, with every row counted as non-deleted.
		returnVector.setStatus(KeyVector.NEW);
		returnVector.setNonDeletedSize(returnVector.size());
		sortForTree(returnVector);
		return returnVector;
	}

	public void updateForTabMove(Integer destTabNum, Integer fieldID) {
		if (fieldID == null || destTabNum == null)
			return;
		// mapping the status vector to change the field's tab number
		for (Iterator i = statusVector.iterator(); i.hasNext();) {
			KeyVector fieldVector = (KeyVector) i.next();
			// A null status list ends the whole update, so later statuses keep their old tab.
			if (fieldVector == null)
				return;
			// mapping the field Vector to change the tab number
			Iterator fields = fieldVector.iterator();
			if (fields == null)
				return;
			RequestTypeStatusDependenceCapsule curCap = null;
			int fieldIDint = fieldID.intValue();
			while (fields.hasNext()) {
				curCap = (RequestTypeStatusDependenceCapsule) fields.next();
				if (curCap == null)
					continue;
				Integer curID = (Integer) curCap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID);
				if (curID == null || curID.intValue() != fieldIDint)
					continue;
				Integer curTab = (Integer) curCap.getFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER);
				// Throws if the matching capsule has no tab number.
				if (!curTab.equals(destTabNum))
					curCap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, destTabNum);
			}
		}
	}

	/*
	 * Adds a default capsule for the given status and field, creating the
	 * status' field vector if needed
	 */
	protected void autoCorrectAddCapsule(int statusID, String statusName, int fieldID,
			String fieldName) {
		// The capsule is appended at the end instead of at the boundary, and a newly created
		// status list is inserted at the statusVector boundary and counted as non-deleted.
		if (statusID < 0 || fieldID < 0 || statusName == null || fieldName == null)
			return;
		// Get the default capsule
		RequestTypeStatusDependenceCapsule cap = getNewDefaultCapsule();
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID, new Integer(statusID));
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME, statusName);
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, new Integer(
				fieldID));
		cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, fieldName);
		// get the field vector
		KeyVector fieldVector = (KeyVector) getFieldVector(statusID);
		// Add the capsule for the field Vector
		if (fieldVector == null) {
			fieldVector = new KeyVector(statusID, statusName);
			statusVector.add(statusVector.getNonDeletedSize(), fieldVector);
			statusVector.incrementNonDeletedSize();
		}
		fieldVector.add(cap);
		fieldVector.setNonDeletedSize(fieldVector.getNonDeletedSize() + 1);
	}

	protected boolean doesThisStatusExist(int statusID) {
		boolean ret = false;
		if (statusVector != null && getFieldVector(statusID) != null)
			ret = true;
		return ret;
	}

	protected void insertThisFieldToEachStatusWhichDoesNotHaveIt(int fieldID, String fieldName) {
		// make sure we have the vector
		if (statusVector == null)
			statusVector = new KeyVector();
		if (displayVector == null)
			displayVector = new KeyVector();
		// get the field vector
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector fieldVector = (KeyVector) statusVector.get(i);
			RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(fieldVector, fieldID);
			if (cap == null) {
				// Get the default capsule
				cap = getNewDefaultCapsule();
				cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, new Integer(
								fieldID)
						);
				cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, fieldName);
				cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID, new Integer(fieldVector
						.getKey()));
				cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME, fieldVector
						.getName());
				fieldVector.add(cap);
				fieldVector.setNonDeletedSize(fieldVector.getNonDeletedSize() + 1);
			}
		}
		// mapping the display vector
		RequestTypeStatusDependenceCapsule cap = getDependenceCapsule(displayVector, fieldID);
		if (cap == null) {
			// Get the default capsule
			cap = getNewDefaultCapsule();
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID, new Integer(
					fieldID));
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.PROMPT, fieldName);
			// Stamps the display list's own key and name, not those of a real status.
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID, new Integer(displayVector
					.getKey()));
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.STATUS_NAME, displayVector
					.getName());
			displayVector.add(cap);
			displayVector.setNonDeletedSize(displayVector.getNonDeletedSize() + 1);
		}
	}

	protected boolean isThisIDInTheArray(int id, CodeString[] array) {
		boolean ret = false;
		if (array == null)
			return ret;
		for (int i = 0; i < array.length; i++) {
			if (id == ((Integer) array[i].getCode()).intValue()) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	protected boolean isThisCapsuleExtra(int statusID, int fieldID, CodeString[] statusArray,
			CodeString[] fieldArray
			) {
		// A capsule is extra unless both its status id and its field id appear in the given
		// arrays.
		boolean ret = true;
		if (isThisIDInTheArray(statusID, statusArray) && isThisIDInTheArray(fieldID, fieldArray))
			ret = false;
		return ret;
	}

	public void correctXORData(List requestTypeStatusVector, BizBeanCollection reqTypeFields) {
		int status = 0;
		int field = 0;
		if (requestTypeStatusVector != null)
			status = requestTypeStatusVector.size();
		if (reqTypeFields != null)
			field = reqTypeFields.size();
		// exactly one of the two collections is empty
		if (!((status == 0 && field == 0) || (status != 0 && field != 0))) {
			if (status != 0) {
				for (int i = 0; i < requestTypeStatusVector.size(); i++) {
					RequestTypeStatusCapsule cap = (RequestTypeStatusCapsule) requestTypeStatusVector
							.get(i);
					addNewStatus(
							((Integer) cap.getFieldAt(RequestTypeStatusCapsule.STATUS_ID)).intValue(),
							(String) cap.getFieldAt(RequestTypeStatusCapsule.STATUS_NAME)
							);
				}
			}
			else {
				for (int i = 0; i < reqTypeFields.size(); i++) {
					Field f = (Field) reqTypeFields.get(i);
					addNewField(f.getParameterSetFieldId().intValue(), f.getPrompt());
				}
			}
		}
	}

	/**
	 * Update the tab sequence
	 * 
	 */
	public void updateSectionSequence(int sectionIndex, int eventType) {
		// event types 1 and 2 also need to update the displayVector
		if ((eventType == 1)
				|| (eventType == 2)) {
			updateSectionSequence(sectionIndex, displayVector, eventType);
		}
		// All actions need to update the statusVector
		for (int i = 0; i < statusVector.size(); i++) {
			KeyVector v = (KeyVector) statusVector.get(i);
			updateSectionSequence(sectionIndex, v, eventType);
		}
	}

	/**
	 * Update the field tab number, depending on the event type
	 * 
	 * Rules: - 1 increments tabs at or after the section. - 2 decrements tabs
	 * at or after the section. - 4 swaps the section with the previous one. -
	 * 5 swaps the section with the next one.
	 * 
	 */
	private void updateSectionSequence(int sectionIndex, KeyVector updatedVector, int eventType) {
		for (Iterator e = updatedVector.iterator(); e.hasNext();) {
			RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) e.next();
			int capTabNum = cap.getFieldTabNum();
			int old = capTabNum;
			// Other event values leave the tab unchanged, but it is still written back.
			switch (eventType) {
				case 1:

					if (capTabNum >= sectionIndex) {
						++capTabNum;
					}
					break;
				case 2:

					if (capTabNum >= sectionIndex) {
						--capTabNum;
					}
					break;
				case 4:

					if (capTabNum == sectionIndex) {
						--capTabNum;
					}
					else if (capTabNum == (sectionIndex - 1)) {
						++capTabNum;
					}
					break;
				case 5:
					if (capTabNum == sectionIndex) {
						++capTabNum;
					}
					else if (capTabNum == (sectionIndex + 1)) {
						--capTabNum;
					}
					break;
			}
			cap.setFieldAt(RequestTypeStatusDependenceCapsule.TAB_NUMBER, new Integer(capTabNum));
		}
	}

	protected KeyVector statusVector = null; // one field vector per status,
																						// keyed by the status id; each
																						// field vector is a list of
																						// capsules
	protected KeyVector displayVector = null; // the field vector used for
																						// displaying the status
																						// dependency for different
																						// tab

	public final static int DISPLAY_VECTOR_SAMPLE = 0; // the index of status
																											// vector used for
																											// displaying

	public final static int COLUMN_NUM = 6; // the column num for the table

}
