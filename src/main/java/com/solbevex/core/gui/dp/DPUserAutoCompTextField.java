package com.solbevex.core.gui.dp;

/** This component is an DPUserAutoCompTextField that enables the user to work with a Autocompleting text field. */
public class DPUserAutoCompTextField extends DPAutoCompTextField
{
  /**
   * The UI delegate for this field is looked up under this key instead of the parent's key.
   */
  public String getUIClassID()
  {
    return "UserAutoCompTextField";
  }
}
