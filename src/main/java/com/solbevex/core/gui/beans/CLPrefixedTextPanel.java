/*
 * Pairs a read-only prefix text field with an editable root text field inside one panel, and also
 * holds a label that it does not lay out. The three-argument constructor stores the given
 * components and then lays them out, and every accessor here reads those stored fields. Plain data
 * calls go to the root field alone, while the combined text joins prefix and root. State 0 or 1
 * only switches whether the root can be edited.
 */
package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateListener;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.InvalidDataException;

public class CLPrefixedTextPanel
	extends CLPanel
	implements
 		StateListener{
	protected CLLabel elementLabel;
	protected CLTextField elementRootTF;
	protected CLTextField elementPrefixTF;

public CLPrefixedTextPanel() {
	super();
}

public CLPrefixedTextPanel(
		CLLabel currentLabel, 
		CLTextField currentPrefixTF, 
		CLTextField currentRootTF) {
	
	super();

	CLPrefixedTextPanelGenericConstructor(
		currentLabel, 
		currentPrefixTF, 
		currentRootTF);
	
}

/**
 * Assigns the fields before laying out, because setStandardCLLayout reads elementPrefixTF and
 * elementRootTF.
 */
private void CLPrefixedTextPanelGenericConstructor (
		CLLabel currentLabel, 
		CLTextField currentPrefixTF, 
		CLTextField currentRootTF) {
		
elementLabel = currentLabel;
elementPrefixTF = currentPrefixTF;
elementRootTF = currentRootTF;

setStandardCLLayout();

}

// lays out the read-only prefix field followed by the root field
private void setStandardCLLayout () {

	CLLayout clLayout = new CLLayout (this);
	
	clLayout.add(elementPrefixTF, 1, 1, 5.0, 1.0);
	clLayout.add(elementRootTF, 2, 1, 80.0, 1.0);
	
	elementPrefixTF.setEditable(false);

}

public void setRootData (Object newRootData) {

	elementRootTF.setData(newRootData);

}

public Object getRootData () {

	return elementRootTF.getData ();

}

public void setRootText (String newRootTextStr) {

	elementRootTF.setData(newRootTextStr);

}

public String getRootText () {

	return (elementRootTF.getData().toString());

}

public void setPrefixData (Object newPrefixData) {

	elementPrefixTF.setData(newPrefixData);

}

public Object getPrefixData () {

	return elementPrefixTF.getData ();

}

public void setPrefixText (String newPrefixTextStr) {

	elementPrefixTF.setData(newPrefixTextStr);

}

public String getPrefixText () {

	return (elementPrefixTF.getData().toString());

}

public String getFoolText () {

	// The prefix comes first with no separator, so prefix "AB" and root "123" give "AB123".
	return getPrefixText () + getRootText ();

}

public Object getFoolData () {

	return getFoolText ();

}

public void setData(Object newData) {

	setRootData(newData);

}

public Object getData() {

	return getRootData ();

}

public CLLabel getLabel () {
	return elementLabel;
}

public CLTextField getRoot () {
	return elementRootTF;
}

public void validateRoot () throws InvalidDataException {

	elementRootTF.validateData ();

}

// only the root field is toggled; the prefix stays read-only
public void setEnabled (boolean enabled) {
	
	// Changes editability rather than calling super.setEnabled, so the panel's own enabled flag is
	// left as it was.
	elementRootTF.setEditable(enabled);

}
/**
 * sets the component state to the specified state
 *
 * @param newState an int component state to set.
 */
public void setState (int newState) {
	switch(newState){
		case 0:
			setEnabled(false);
			break;
		case 1:
			setEnabled(true);
			break;
		// Any state other than 0 or 1 changes nothing.
		default:
			;
	}
}
}
