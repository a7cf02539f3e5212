package com.solbevex.wf.applet;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ValueFetcher;

/**
 * Gives the allowed-package-workflows field's codes as a string to a ValueFetcher caller.
 */
class WorkflowStepDialogClosure3 implements ValueFetcher
{

	//  ************************************************************************
	//  ********  ALLOWED_PKG_WORKFLOWS ValueFetcher
	//  ************************************************************************
	private final WorkflowStepDialog.PropertiesPanel propertiesPanel;

	//
	//  Constructor
	//
	WorkflowStepDialogClosure3( WorkflowStepDialog.PropertiesPanel panel)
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
		return ((CodeString)propertiesPanel.allowedPKGWorkflowsATF.getData()).getCodeAsString();
	}
	//
	//  Get the source, the allowed package workflows field
	//
	public Object getSource()
	{
		return propertiesPanel.allowedPKGWorkflowsATF;
	}

}
