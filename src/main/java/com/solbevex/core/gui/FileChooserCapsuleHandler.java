package com.solbevex.core.gui;

/**
 * When file chooser implementors are created there are semantics
 * revolving around double clicking scenarios.
 * This interface is passed into the "setCapsules" in order to tell
 * the capsule how to handle double click events.
 * And to tell it how to build up the return data that will be passed back
 * to the file chooser.
 */

public interface FileChooserCapsuleHandler {
	//what does the returns data look like
	public Object getData();

	//clear the table
	public void clear();

	//handle double click of the row
	public void handleDoubleClick(int row);

	//after they table has been loaded with data do some special processing
	public void handleTableLoaded();

}
