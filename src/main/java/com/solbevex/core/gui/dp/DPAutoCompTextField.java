/*
 * Lets an auto-complete field take part in a dynamic panel: values arrive through setDPData, from
 * setDefaultData, clear or another component's DPEvent, and leave through updateDependants, which
 * sends the chosen CodeString to each dependant in the order they were added. The field listens to
 * its own auto-complete events, so a value the user picks or clears also reaches the dependants. A
 * triggerEvents flag lets one caller skip the next notification, and display-only is simply the
 * inverse of the field being editable.
 */
package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;

import java.util.Vector;

/** Wraps CLAutoCompTextField as a DPComponent. */
public class DPAutoCompTextField extends CLAutoCompTextField
  implements
    DPComponent,
    DPComponentListener,
    CLAutoCompTextListener
{
  private Object defaultData;
  /**
   * Listeners are called in the order they were added.
   */
  private Vector dependants = new Vector();
  private boolean dpRequired = false;
  private boolean triggerEvents = true;

  /**
   * The dependants hear about a value when one is chosen from the validation (or cleared).
   */
  public DPAutoCompTextField()
  {
    // Asks the field to raise its auto-complete event on clear as well, so that, with the listener
    // added next, a cleared value reaches the dependants through autoCompTextChanged.
    setAutoCompTextChangeOnClear(true);
    addAutoCompTextListener(this);
  }

  public void setDefaultData(Object data)
  {
    this.defaultData = data;
    this.setDPData(data);
  }

  /**
   * Shows the CodeString as the chosen value; an empty CodeString clears the field.
   */
  public void setDPData(Object data)
  {
    // Data must be a CodeString or null; null, or a CodeString whose meaning and code are both
    // empty, clears the field and notifies the dependants here, while any other value is only
    // stored, with no direct call to updateDependants.
    CodeString cs = (CodeString) data;
    if (cs == null || ("".equals(cs.getMeaning()) && "".equals(cs.getCodeAsString())))
    {
      super.setData(null);
      updateDependants();
    }
    else
    {
      super.setData(cs);
    }
  }

  public void setDPData(Object data, boolean fireEvent)
  {
    // events are only suppressed when non-empty data is set
    if (!fireEvent && !data.toString().equals(""))
      this.triggerEvents = fireEvent;
    // With non-empty data setDPData does not itself call updateDependants, so the flag stays
    // cleared until the next updateDependants call from any source, which it then skips.
    this.setDPData(data);
  }

  /** @return the chosen value, or an empty CodeString */
  public Object getDPData()
  {
    return getCodeString();
  }

  public void setData(Object dataItem, boolean scrollToVisible)
  {
    setData(dataItem);
  }

  public void getData(Object data, boolean clearData){}

  public void setDPSize(int size)
  {
    super.setColumns(size);
  }

  public void clear()
  {
    if (!this.isDisplayOnly())
    {
      if (defaultData != null)
        this.setDPData(defaultData);
      else
        this.setDPData(new CodeString("", ""));
    }
  }

  public void setDisplayOnly(boolean displayOnly)
  {
    super.setEditable(!displayOnly);
  }

  public boolean isDisplayOnly()
  {
    return !super.isEditable();
  }

  public void addDPComponentListener(DPComponentListener com1)
  {
    dependants.add(com1);
    dependants.trimToSize();
  }

  public void updateDependants()
  {
    if (triggerEvents)
    {
      DPEvent dpevt = new DPEvent(this);
      dpevt.setData(getDPData());
      for (int i = 0; i < dependants.size(); i++)
        ((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
    }
    else
    {
      triggerEvents = true;
    }
  }

  /** A chosen (or cleared) value goes on to the dependants. */
  public void autoCompTextChanged(CLAutoCompTextEvent e)
  {
    updateDependants();
  }

  public void handleDPEvent(DPEvent evt)
  {
    if (!isDisplayOnly())
    {
      this.setDPData(evt.getData());
    }
  }

  public void setRequired(boolean required)
  {
    // isRequired reports this flag, not the required state kept by the superclass.
    this.dpRequired = required;
    if (label != null)
    {
      label.setRequired(required);
      super.setRequired(required, label.getText());
    }
    else
    {
      super.setRequired(required);
    }
  }

  public boolean isRequired()
  {
    return dpRequired;
  }

  public void setLabel(CLLabel label)
  {
    this.label = label;
    if (label != null)
    {
      // Copies the label's text into the inherited label name and, when a validation object
      // exists, into its label text; a null label changes neither.
      labelName = label.getText();
      if (super.validObject != null)
        super.validObject.setLabelText(label.getText());
    }
  }

  public CLLabel getLabel()
  {
    return label;
  }

  public void setDPAutoLockingEnabled(boolean bAutoLockingEnabled)
  {
    setAutoLockingEnabled(bAutoLockingEnabled);
  }

  public void addDPAutoLockingListener(CLAutoLockingListener l)
  {
    addAutoLockingListener(l);
  }

  public void removeDPAutoLockingListener(CLAutoLockingListener l)
  {
    removeAutoLockingListener(l);
  }

  public void setVisible(boolean visibility)
  {
    super.setVisible(visibility);
    if (label != null)
    {
      label.setVisible(visibility);
    }
  }
}
