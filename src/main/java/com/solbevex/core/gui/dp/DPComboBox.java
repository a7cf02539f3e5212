package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/** Wraps CLComboBox as a DPComponent. */
public class DPComboBox extends CLComboBox
  implements
    DPComponent,
    DPComponentListener,
    ActionListener
{
  /**
   * Value that clear() restores. setDefaultData also applies it at once.
   */
  private Object defaultData;
  /**
   * Listeners are called in the order they were added.
   */
  private Vector dependants = new Vector();
  /**
   * A false value suppresses only the next updateDependants call, which then resets it to true.
   */
  private boolean triggerEvents = true;
  private CLLabel myLabel;
  /**
   * Stays 0 until setDPSize is called, so getMinimumSize then uses the superclass width.
   */
  private int preferredWidth;
  /**
   * With this set, clear() (without a default value) selects the blank entry instead of the
   * lookup's default item.
   */
  private boolean useBlankAsDefault = false;

  /**
   * Every change of the selection reaches the dependants.
   */
  public DPComboBox()
  {
    addActionListener(this);
  }

  public void setUseBlankAsDefault(boolean flag)
  {
    useBlankAsDefault = flag;
  }

  public boolean isUseBlankAsDefault()
  {
    return useBlankAsDefault;
  }

  public void setDefaultData(Object data)
  {
    this.defaultData = data;
    this.setDPData(data);
  }

  /**
   * Selects the item whose code is the CodeString's code; an empty CodeString selects the blank
   * entry (or the default item when there is none).
   */
  public void setDPData(Object data)
  {
    // Only the code is compared; the meaning of the argument is ignored. A non-CodeString argument
    // throws ClassCastException.
    CodeString cs = (CodeString) data;
    if (cs == null || "".equals(cs.getCodeAsString()))
    {
      if (getIndexOf(BLANK) >= 0)
        super.setData(BLANK);
      else
        selectDefault();
      return;
    }
    // The first item with a matching code wins, so duplicate codes select the earliest one. Items
    // that are not CodeStrings are never matched.
    for (int i = 0; i < getItemCount(); i++)
    {
      Object item = getItemAt(i);
      if (item instanceof CodeString && cs.getCodeAsString().equals(((CodeString) item).getCodeAsString()))
      {
        super.setData(item);
        return;
      }
    }
    // a value not in the list is added and selected (see CLComboBox.setSelectedItem)
    super.setData(cs);
  }

  /**
   * With fireEvent false the data must not be null, since its toString() is read. Data whose
   * toString() is empty leaves the flag untouched.
   */
  public void setDPData(Object data, boolean fireEvent)
  {
    if (!fireEvent && !data.toString().equals(""))
      this.triggerEvents = fireEvent;
    this.setDPData(data);
  }

  /** @return the selected CodeString, or an empty one */
  public Object getDPData()
  {
    Object item = getSelectedItem();
    if (item instanceof CodeString)
      return item;
    // A plain item becomes a CodeString with its text as both code and meaning; the item "ABC"
    // gives CodeString("ABC", "ABC").
    return item == null ? new CodeString("", "") : new CodeString(item.toString(), item.toString());
  }

  /**
   * The scroll flag is ignored.
   */
  public void setData(Object dataItem, boolean scrollToVisible)
  {
    setData(dataItem);
  }

  public void getData(Object data, boolean clearData){}

  /**
   * Width is in pixels, measured in the F_DIALOG_12_BOLD font whatever the box's own font. An 'm'
   * of 9 pixels and a size of 20 give 180. Only the minimum size uses it.
   */
  public void setDPSize(int size)
  {
    FontMetrics fm = getFontMetrics(F_DIALOG_12_BOLD);
    preferredWidth = (fm.charWidth('m') * size);
  }

  public Dimension getMinimumSize()
  {
    // preferredWidth can only raise the minimum width, never lower it; the height is the
    // superclass's.
    return new Dimension(Math.max(preferredWidth, super.getMinimumSize().width), super.getMinimumSize().height);
  }

  public void clear()
  {
    if (!this.isDisplayOnly())
    {
      if (defaultData != null)
        this.setDPData(defaultData);
      else if (useBlankAsDefault && getIndexOf(BLANK) >= 0)
        super.setData(BLANK);
      else
        selectDefault();
    }
  }

  /**
   * Display only means disabled. A setEnabled call made elsewhere changes isDisplayOnly as well.
   */
  public void setDisplayOnly(boolean displayOnly)
  {
    super.setEnabled(!displayOnly);
  }

  public boolean isDisplayOnly()
  {
    return !super.isEnabled();
  }

  public void actionPerformed(ActionEvent e)
  {
    updateDependants();
  }

  public void addDPComponentListener(DPComponentListener com1)
  {
    dependants.add(com1);
    // A listener added twice is called twice.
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

  public void handleDPEvent(DPEvent evt)
  {
    if (!isDisplayOnly())
    {
      this.setDPData(evt.getData());
    }
  }

  /**
   * Nothing is stored here; the flag reaches only the label and the superclass.
   */
  public void setRequired(boolean required)
  {
    if (myLabel != null)
    {
      myLabel.setRequired(required);
      super.setRequired(required, myLabel.getText());
    }
    else
    {
      super.setRequired(required);
    }
  }

  /**
   * Ignored: a combo box holds one value.
   */
  public void setMulti(boolean multi){}

  /** A combo box has no length to constrain. */
  public void setLengthConstraintEnabled(boolean enabled){}

  /**
   * Ignored; getLengthConstraint always returns 0.
   */
  public void setLengthConstraint(int length){}

  /**
   * Call before setRequired and setVisible, which reach the label only once it is set.
   */
  public void setLabel(CLLabel label)
  {
    this.myLabel = label;
  }

  public CLLabel getLabel()
  {
    return myLabel;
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
    if (myLabel != null)
    {
      myLabel.setVisible(visibility);
    }
  }

  /** Returns 0: the value is a value picked from the list, not typed in. */
  public int getLengthConstraint()
  {
    return 0;
  }
}
