package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLUrlPanel;
import com.solbevex.core.util.CodeString;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.event.DocumentEvent;

/** Wraps CLUrlPanel as a DPComponent. */
public class DPUrlPanel extends CLUrlPanel
  implements
    DPComponent,
    DPComponentListener
{
  /**
   * Value that clear() restores. setDefaultData also applies it at once.
   */
  private Object defaultData; //this is the default data to which the fields will be reset
  /**
   * Listeners are called in the order they were added. Duplicates are kept and notified twice.
   */
  private Vector dependants = new Vector(); //this is the list of all DPComponentListener's
  private boolean required = false; //this is the flag for marking the required fields
  /**
   * A false value suppresses only the next updateDependants call, which then resets it to true.
   */
  private boolean triggerEvents = true; // this is the flag to decide whether to fire event
  private CLLabel myLabel; //label associated with this component
  /**
   * Stays 0 until setDPSize is called, so the minimum width is 0 until then.
   */
  private int preferredWidth;

  /**
   * Starts in state 1, the same state setDisplayOnly(false) uses.
   */
  public DPUrlPanel()
  {
    super.setState(STATE_EDITABLE);
  }

  /**
   * set the default data for the component
   *
   * @param data - data to be set for the component
   */
  public void setDefaultData(Object data)
  {
    this.defaultData = data;
    this.setDPData(data);
  }

  /**
   * This method is used to set the data to the component
   *
   * @param data The feature to be added to the DPData attribute
   */

  public void setDPData(Object data)
  {
    // The whole CodeString is passed through its toString, not its code or meaning separately;
    // data must be a CodeString.
    super.setData(((CodeString) data).toString());
  }

  /**
   * This method is used to set the data to the component
   *
   * @param data The feature to be added to the DPData attribute
   * @param fireEvent - indicates whther to fire DPComponentListener's for this component or not
   */
  public void setDPData(Object data, boolean fireEvent)
  {
    this.triggerEvents = fireEvent;
    this.setDPData(data);
  }

  /** This method is used to return the user data in the component */
  public Object getDPData()
  {
    // The underlying value is used as both parts. A value that is not a String throws
    // ClassCastException.
    return new CodeString(
      (String) super.getData(),
      (String) super.getData());
  }

  /**
   * This method is used to set the data to the component
   *
   * @param dataItem data to be set in the component
   */
  public void setData(Object dataItem){}

  /**
   * This method is used to set the data to the component
   *
   * @param dataItem data to be set in the component
   * @param scrollToVisible indicates whether to scroll to the set data
   */
  public void setData(Object dataItem, boolean scrollToVisible){}

  /**
   * This method is used to get the data from the component
   *
   * @param data loading data for the component
   * @param clearData indicates whether to clear the data in the component
   */
  public void getData(Object data, boolean clearData){}

  /**
   * This method is used to set the size of the component
   *
   * @param size used to set the size of the component
   */
  public void setDPSize(int size)
  {
    // determines the width based on a font
    FontMetrics fm = getFontMetrics(CLGuiConstant.F_DIALOG_12_BOLD);
    // Width in pixels is the width of 'm' in the dialog bold font times size. For example, 10 px
    // times 20 gives 200.
    preferredWidth = (fm.charWidth('m') * size);
  }

  public Dimension getMinimumSize()
  {
    // Only the width is overridden; the height comes from the superclass.
    return new Dimension(
      preferredWidth,
      super.getMinimumSize().height);
  }

  /** This method is  used to set the data in the component to default value */
  public void clear()
  {
    // Does nothing while display-only; otherwise restores the default, or an empty value if there
    // is none.
    if (!this.isDisplayOnly())
    {
      if (defaultData != null)
        this.setDPData(defaultData);
      else //set with empty data
        this.setDPData(new CodeString("", ""));
    }
  }

  /**
   * This method is used to set the component to display only mode
   *
   * @param displayOnly used to set the component to display only mode
   */
  public void setDisplayOnly(boolean displayOnly)
  {
    // State 2 is used for display-only, and state 1 for editable.
    if (displayOnly)
    {
      super.setState(STATE_DISPLAY_ONLY);
    }
    else
    {
      super.setState(STATE_EDITABLE);
    }
  }

  /** This method is used to return whether the component is in display only mode */
  public boolean isDisplayOnly()
  {
    // Reads the enabled flag, not the state set above.
    return !super.isEnabled();
  }

  /**
   * This method is used to notify the components about insert update
   *
   * @param evt notifies components about insertion of data - the insertion of a character into the
   *      underlying document
   */
  public void insertUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to notify the components about removal update
   *
   * @param evt notifies components about deletion of data - the removal of a character from the
   *      underlying document
   */
  public void removeUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to notify the components about changed update
   *
   * @param evt notifies components about changing of data in the underlying document
   */
  public void changedUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to add the DPComponentListener's to this component
   *
   * @param com1 used to add the DPComponentListener(s) to this component, to notify them about the
   *      data changes in this component
   */
  public void addDPComponentListener(DPComponentListener com1)
  {
    dependants.add(com1);
    dependants.trimToSize();
  }

  /** This method is used to fire events to notify the listeners about the data changes in this component */
  public void updateDependants()
  {
    // Listeners receive a fresh getDPData snapshot.
    if (triggerEvents)
    {
      DPEvent dpevt = new DPEvent(this);
      Object data = getDPData();
      dpevt.setData(data);
      for (int i = 0; i < dependants.size(); i++)
        ((DPComponentListener) dependants.get(i)).handleDPEvent(dpevt);
    }
    else
    {
      triggerEvents = true;
    }

  }

  /**
   * This method is used to return the data from the external component and sets the data to this component
   *
   * @param evt used to return data of DPEvent type from external components
   */
  public void handleDPEvent(DPEvent evt)
  {
    // we will not be able to change display only stuff
    if (!isDisplayOnly())
    {
      Object data = evt.getData();
      this.setDPData(data);
    }
  }

  /**
   * This method is used to set whether the length constraint is enabled for the component or not
   *
   * @param enabled indicates whether the length constraint is enabled for the component or not
   */
  public void setLengthConstraintEnabled(boolean enabled)
  {
    // The length settings live on the inner text field; this panel keeps no copy.
    getTextField().setLengthConstraintEnabled(enabled);
  }

  /**
   * This method is used to get whether the length constraint is enabled for the component or not
   *
   * @return lengthConstraintEnabled whether the length constraint is enabled for the component or not
   */
  public boolean isLengthConstraintEnabled()
  {
    return getTextField().isLengthConstraintEnabled();
  }

  /**
   * This method is used to set the length constraint for this component
   *
   * @param length used to set the length constraint
   */
  public void setLengthConstraint(int length)
  {
    getTextField().setLengthConstraint(length);
  }

  /**
   * This method is used to get the length constraint for this component
   *
   * @return lengthConstraint used to get the length constraint
   */
  public int getLengthConstraint()
  {
    return getTextField().getLengthConstraint();
  }

  /**
   * This method is used to make the component required or not
   *
   * @param required indicates whether the component should be the required field or not
   */
  public void setRequired(boolean required)
  {
    this.required = required;
    // The label and the validation text are updated only once a label is set. Call setLabel first.
    if (myLabel != null)
    {
      myLabel.setRequired(required);
      super.setRequired(
        required,
        myLabel.getText());
    }
  }

  /**
   * This method is used to set the component as the multi-field component or not
   *
   * @param multi indicates whether the component should act as the multi-field component or not
   */
  public void setMulti(boolean multi){}

  /** This method is used to return whether the component is required or not I.e. whether it should be filled with data or not */
  public boolean isRequired()
  {
    return required;
  }

  /**
   * This method is used to set the label for this component
   *
   * @param label used to set the label for this component
   */
  public void setLabel(CLLabel label)
  {
    this.myLabel = label;
  }

  /** This method is used to return the label for this component */
  public CLLabel getLabel()
  {
    return myLabel;
  }

  /**
   * This method is used to set autolocking (automatically colors the field and an icon if the field is
   * locked).
   *
   * @param bAutoLockingEnabled automatically colors the field and an icon if the field is locked
   */
  public void setDPAutoLockingEnabled(boolean bAutoLockingEnabled)
  {
    setAutoLockingEnabled(bAutoLockingEnabled);
  }

  /**
   * This method is used to add a listener for the auto-locking event
   *
   * @param l the listener to add
   */

  public void addDPAutoLockingListener(CLAutoLockingListener l)
  {
    addAutoLockingListener(l);
  }

  /**
   * This method is used to remove a listener for the auto-locking event
   *
   * @param l the listener to remove
   */

  public void removeDPAutoLockingListener(CLAutoLockingListener l)
  {
    removeAutoLockingListener(l);
  }

  /**
   * This method is used to set the component visible or not
   *
   * @param visibility indicates wether the component should be visible or not
   */

  public void setVisible(boolean visibility)
  {
    // The label is hidden and shown together with the panel.
    super.setVisible(visibility);

    if (myLabel != null)
    {
      myLabel.setVisible(visibility);
    }
  }
}
