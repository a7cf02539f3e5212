package com.solbevex.wf.applet;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ValueFetcher;

/**
 * Gives the allowed-request-types field's codes as a string to a ValueFetcher caller.
 */
class WorkflowStepDialogClosure2 implements ValueFetcher
{
	//  ************************************************************************
	//  ********  ALLOWED_REQUEST_TYPES ValueFetcher
	//  ************************************************************************
	private final WorkflowStepDialog.PropertiesPanel propertiesPanel;

	//
	//  Constructor
	//
	WorkflowStepDialogClosure2( WorkflowStepDialog.PropertiesPanel panel)
	{
		propertiesPanel = panel;
	}

	//
	//  Get the codes as a string
	//
	public String getValue()
	{
		// Assumes the field's data is a CodeString; any other type throws ClassCastException, and
		// null data throws NullPointerException.
		return ((CodeString)propertiesPanel.allowedRequestTypesATF.getData()).getCodeAsString();
	}
	//
	//  Get the source, the allowed request types field
	//
	public Object getSource()
	{
		return propertiesPanel.allowedRequestTypesATF;
	}

}
