package com.solbevex.core.gui.dp;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.StringUtils;

import java.text.ParseException;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/** Wraps CLTextArea as a DPComponent. */
public class DPTextArea extends CLTextArea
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
   * Listeners are called in the order they were added. Duplicates are kept, so a listener added
   * twice is notified twice.
   */
  private Vector dependants = new Vector(); //this is the list of all DPComponentListener's
  private boolean required = false; //this is the flag for marking the required fields
  /**
   * A false value suppresses only the next updateDependants call, which then resets it to true.
   */
  private boolean triggerEvents = true; // this is the flag to decide whether to fire event

  private CLLabel myLabel; //label associated with this component

  /**
   * Registers itself on its own document so that every edit, typed or set in code, reaches
   * updateDependants.
   */
  public DPTextArea()
  {
    super.setCLFont(1);
    super.setRows(2);
    super.setLineWrap(true);
    Document document = getDocument();
    document.addDocumentListener(this);

  }
  /**
   * constructor which takes no of lines as input
   *
   * @param numLines no of lines to be displayed
   */
  public DPTextArea(int numLines)
  {
    super.setCLFont(1);
    super.setLineWrap(true);
    setRows(numLines);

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

    // Stored before it is applied, so a later clear() restores this same value.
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
    String str;

    //if the code of CodeString should be used set the input from it.
    if (dataMask == 2)
    {

      // The code wins over the meaning here; the meaning is used only when the code is null or
      // empty.
      str = (String) ((CodeString) data).getCode();
      if (str == null || str.length() == 0)
        str = ((CodeString) data).getMeaning();

      //count the digits to tell a decimal number from an integer
      int len = str.length();
      // Counts digits to choose the parse. Exactly one non-digit means a decimal, so "12.5" (4
      // chars, 3 digits) is parsed as a Double. "-12.5" has two non-digits, so it is tried as a
      // Long, fails, and the meaning is shown instead.
      int digitLength = 0;

      if (numberFormattable && (len != 0))
      {
        Number num = null;
        for (int i = 0; i < len; i++)
        {
          if (Character.isDigit(str.charAt(i)))
            digitLength++;
        }

        //if the string given is a number
        try
        {
          // A NumberFormatException leaves num null, which sends control to the meaning branch
          // below rather than failing.
          if (digitLength + 1 == len)
            num = new Double(str);
          else
            num = new Long(str);
        }
        catch (NumberFormatException nfe)
        {

        }

        // Both number types are formatted the same way; the type check only confirms that the text
        // parsed.
        if (num != null)
        {
          if (num instanceof Long)
          {
            str =
              NumberFormatter.formatNumber(
                str,
                false);
          }
          else if (num instanceof Double)
          {
            str =
              NumberFormatter.formatNumber(
                str,
                false);
          }

          super.setData(str);
        }
        else
          super.setData(((CodeString) data).getMeaning());
      }
      else
      {
        // Reached when the field is not number-formattable, or when the text is empty. An empty
        // string skips the loop and is set as is.
        if (len != 0)
        {
          //convert all non-alphanumeric characters to the user's decimal separator.
          for (int i = 0; i < str.length(); i++)
          {
            // Every non-alphanumeric character becomes the first character of the user's decimal
            // separator. For example, "1.5" becomes "1,5" for a user whose separator starts with
            // ','.
            if (!Character.isLetterOrDigit(str.charAt(i)))
            {
              str =
                StringUtils.replaceChar(
                  str,
                  str.charAt(i),
                  SessionManager
                    .getDecimalSeparatorFormatForUser()
                    .charAt(
                    0));
            }
          }
        }

        super.setData(str);
      }
    }
    else
    {
      super.setData(((CodeString) data).getMeaning());
    }
  }

  /**
   * This method is used to set the data to the
   * component
   *
   * @param data The feature to be added to the DPData attribute
   * @param fireEvent - indicates whther to DPComponentListener's for this component or not
   */
  public void setDPData(Object data, boolean fireEvent)
  {
    if (fireEvent)
    {
      this.setDPData(data);
      return;
    }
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

  /** @return User data in the widget, enclosed as a <code>CodeString</code> */
  public Object getDPData()
  {
		if (dataMask == 2)
		{
			String fieldValue = null;
			try
			{
				fieldValue = NumberFormatter.parse(super.getText().trim());
			}
			catch (ParseException e)
			{
				return new CodeString("", "");
			}		
			// The first argument is the untrimmed display text; the second is the parsed value of
			// the trimmed text.
			return new CodeString(this.getText(), fieldValue);
		}
		else
			return new CodeString(super.getText().trim(), super.getText().trim());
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
   * @param data data to be set in the component
   * @param scrollToVisible indicates whether to scroll to the set data
   */
  public void setData(Object data, boolean scrollToVisible){}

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
    // Sets the width in columns only; the row count stays as set by the constructor.
    super.setColumns(size);
  }

  /** This method is  used to set the data in the component to default value */
  public void clear()
  {
    if (!this.isDisplayOnly())
    {
      if (defaultData != null)
        this.setDPData(defaultData);
      else //set with empty data
        this.setDPData(new CodeString("", ""));
    }
  }

  /**
   * This method is used to set the component to display only mode (it depends on it being editable so
   * relies on that method)
   *
   * @param dispOnly indicates whether to set the component as display only component
   */
  public void setDisplayOnly(boolean dispOnly)
  {
    super.setEditable(!dispOnly);
  }

  /** @return <code>true</code> if temporarily disabled/display-only */
  public boolean isDisplayOnly()
  {
    return !super.isEditable();
  }

  /**
   * This method is used to notify the components about insertion of data - the insertion of a
   * character into the underlying document
   *
   * @param evt used to return data of DocumentEvent type from external components
   */
  public void insertUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to notify the components about deletion of data - the removal of a
   * character from the underlying document
   *
   * @param evt used to return data of DocumentEvent type from external components
   */
  public void removeUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to notify the components about changing of data in the underlying document
   *
   * @param evt used to return data of DocumentEvent type from external components
   */
  public void changedUpdate(DocumentEvent evt)
  {
    updateDependants();
  }

  /**
   * This method is used to add the DPComponentListener's to this component
   *
   * @param com1 adding to the list of components which are to be notified if there is a change in the
   *      data in this component
   */

  public void addDPComponentListener(DPComponentListener com1)
  {
    dependants.add(com1);
    dependants.trimToSize();
  }

  /**
   * explicitly fires events to notify the listeners about the data changes in this component's data
   */
  public void updateDependants()
  {
    // Listeners receive a fresh snapshot from getDPData on each document event, so one keystroke
    // means one notification per listener.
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
   * this method accepts the evt and sets the return data to the component
   *
   * @param evt used to return data of DPEvent type from external components
   */
  public void handleDPEvent(DPEvent evt)
  {
    // we will not be able to change display only stuff
    if (!isDisplayOnly())
    {
      // setDPData changes this document, which fires this field's own listeners in turn. So values
      // can pass along a chain of components.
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
    // The flag is always stored, but the label and the validation text are updated only when a
    // label is already set. Call setLabel first.
    this.required = required;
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

  /** @return <code>true</code> if the field must be populated with data */
  public boolean isRequired()
  {
    return required;
  }

  /**
   * This method is used to set the label for this component
   *
   * @param label label associated with this component
   */
  public void setLabel(CLLabel label)
  {
    this.myLabel = label;
  }

  /** @return the label associated with this component */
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
