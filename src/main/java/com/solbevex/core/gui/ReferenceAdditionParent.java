package com.solbevex.core.gui;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.client.CLReferencesBoss;

import java.util.List;

/**
 * A ReferenceAdditionParent is an object that contains the button responsible for starting the addition
 * of references.  An "add" button may not be the parent, but something else might be.
 *
 */
public interface ReferenceAdditionParent
{
	//  ------------------------------  //
	// this interface has these sections -
	//  - capsule tracking               //
	//  - dialog, table and GUI updating //
	//  ------------------------------  //

	/**
	 * switchToAdvancedSearchDialog switches the current dialog to the advanced search dialog.  This is to be used
	 * if a button is pressed from the references dialog to ensure that you retain the same tempID.
	 * @param currentDialog the current references dialog (the one being used before the button was pressed)
	 */
	public void switchToAdvancedSearchDialog(CLReferencesDialog currentDialog);

	/**
	 * updateTableModel a method that forces the addition list to update its internal copy so the GUI
	 * can reflect current data.
	 */
	public void updateTableModel();

	/**
	 * getReferencesBoss returns the created referencesBoss.
	 */
	public CLReferencesBoss getReferencesBoss();

	//  ------------------------------  //
	//  - capsule tracking               //
	//  ------------------------------  //
	/**
	 * getTempID returns the tempID of all capsules for a particular references dialog
	 */
	public int getTempID();

	/**
	 * addCapsule adds a capsule to the list of capsules.
	 */
	public void addCapsule(CLReferenceCapsule capsule);

	/**
	 * getInclusionCapsules returns a List of the inclusion capsules.  These are all of the
	 * new capsules that are to be inserted as new references.
	 */
	public List getInclusionCapsules();

	/**
	 * clearCapsules will remove all capsules no matter their state.
	 */
	public void clearCapsules();

	/**
	 * addExistingCapsule adds a capsule that represents a reference that exists in the database.  It is used
	 * to avoid showing duplicate references in the table.
	 */
	public void addExistingCapsule(CLReferenceCapsule capsule);

	/**
	* applyCapsules applies the capsules to the tempID, and updates the entity capsule list
	*/
	public void applyCapsules();

	/**
	 * getAllReferences returns the references available for use.
	 */
	public List getAllReferences();

	/**
	 * getEntityCapsules returns the entity capsules.
	 */
	public List getEntityCapsules();

}
