package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CodeString;

import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/** Wraps CLTextField as a DPComponent. */
public class DPTextField extends CLTextField
  implements
    DPComponent,
    DPComponentListener,
    DocumentListener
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
   * Numeric values use BigDecimal. The document listener makes every edit reach updateDependants.
   */
  public DPTextField()
  {
    setBigDecimalForNumeric(true);
    Document document = getDocument();
    document.addDocumentListener(this);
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
    // for these masks the code takes precedence over the meaning
    String setString = null;
    if
      (dataMask == 3
      || dataMask == 6
      || dataMask == 7)
    {
      // For masks 3, 6 and 7 the code is shown, and the meaning only when the code text is empty.
      setString = String.valueOf(((CodeString) data).getCode());
      if (setString == null || setString.length() == 0)
        setString = ((CodeString) data).getMeaning();
    }
    else
    {
      // For all other masks the meaning is shown, and the code only when the meaning is null or
      // empty.
      setString = ((CodeString) data).getMeaning();
      if (setString == null || setString.length() == 0)
        setString = String.valueOf(((CodeString) data).getCode());
    }

    super.setData(setString);

  }

  /**
   * This method is used to set the data to the component
   *
   * @param data The feature to be added to the DPData attribute
   * @param fireEvent - indicates whther to fire DPComponentListener's for this component or not
   */
  public void setDPData(Object data, boolean fireEvent)
  {
    // events are only suppressed when non-empty data is set
    if (!fireEvent && !data.toString().equals(""))
    {
      Document document = getDocument();
      document.removeDocumentListener(this);
      try
      {
        this.setDPData(data);
      }
      finally
      {
        document.addDocumentListener(this);
      }
    }
    else
      this.setDPData(data);
  }

  /** This method is used to return the user data in the component */
  public Object getDPData()
  {
    // A null underlying value is reported as an empty code, so listeners never get a null.
    Object code = super.getData();
    String codeString = null;
    if (code != null)
      codeString = code.toString();
    else
      codeString = "";
    // The display text and the underlying value are paired in one CodeString.
    return new CodeString(this.getText(), codeString);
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
   * This method is used to set the type of the component
   *
   * @param type used to set the type of the component
   */
  public void setDataMask(int type)
  {
    // The following part is to identify any invalid dataMask attempts -- thefore this needs to be changed if there is a need for new dataMask
    if
      (type != 1
      && type != 3
      && type != 6
      && type != 7
      && type != 8
      && type != 9)
      dataMask = 0;
    else
      dataMask = type;
    // Validation is rebuilt for the new mask each time, using an empty label text when none is
    // set.
    String labelText = getLabelText();
    setValidateMethodDataMask(
      dataMask,
      (labelText == null) ? "" : labelText);
  }

  /**
   * This method is used to set the length constraint for this component
   *
   * @param length used to set the length constraint
   */
  public void setLengthConstraint(int length)
  {
    // Writes the inherited field directly, with no range check.
    lengthConstraint = length;
  }

  /**
   * This method is used to set the size of the component
   *
   * @param size used to set the size of the component
   */
  public void setDPSize(int size)
  {
    super.setColumns(size);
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
    super.setEditable(!displayOnly);
  }

  /** This method is used to return whether the component is in display only mode */
  public boolean isDisplayOnly()
  {
    return !super.isEditable();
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
    // The snapshot comes from getDPData, so each listener sees the current text.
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
    // When a validation object exists, label must be non-null, because its text is copied into
    // that object.
    this.myLabel = label;
    if (super.validObject != null)
      super.validObject.setLabelText(myLabel.getText());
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
    // The label is hidden and shown together with the field.
    super.setVisible(visibility);

    if (myLabel != null)
    {
      myLabel.setVisible(visibility);
    }
  }
}
