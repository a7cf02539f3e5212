package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/** Wraps CLYesNoBG as a DPComponent. */
public class DPYesNoBG extends CLYesNoBG
  implements
    DPComponent,
    DPComponentListener,
    ItemListener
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
  private boolean triggerEvents = true; // this is the flag to decide whether to fire event
  private CLLabel myLabel; //label associated with this component
  private int preferredWidth;

  /**
   * Both buttons report to itemStateChanged, so a change from either button reaches the listeners.
   */
  public DPYesNoBG()
  {
    CLRadioButton yesButton = super.getYesButton();
    CLRadioButton noButton = super.getNoButton();

    yesButton.addItemListener(this);
    noButton.addItemListener(this);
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
    Object code = ((CodeString) data).getCode();

    // A null code selects "N".
    if (code == null) //this for spl condition, when code representing the Yes/No data is null
    {
      super.setData("N");
    }
    else if (code.toString().equals(""))
    {
      // With an empty code the meaning decides. The localized yes text or "Y", in any case,
      // becomes "Y"; anything else, such as "No", is passed on unchanged.
      Object meaning = ((CodeString) data).getMeaning();
      if
        (meaning.toString().equalsIgnoreCase(
          ResourceUtil.getValue("KNTA_Resources", "YES.TXT"))
          || meaning.toString().equalsIgnoreCase("Y"))
        super.setData("Y");
      else
        super.setData(meaning);
    }
    else
    {
      // A non-empty code is passed on as it is, without normalising.
      super.setData(code);
    }
  }

  /**
   * This method is used to set the data to the component
   *
   * @param data The feature to be added to the DPData attribute
   * @param fireEvent - indicates whther to fire DPComponentListener's for this component or not
   */
  public void setDPData(Object data, boolean fireEvent)
  {
    // fireEvent decides whether listeners are notified of the change. Events are enabled again
    // afterwards.
    this.triggerEvents = fireEvent;
    this.setDPData(data);
    this.triggerEvents = true;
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
    return new Dimension(
      preferredWidth,
      super.getMinimumSize().height);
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

  /** This method is  used to set the data in the component to default value */
  public void clear()
  {
    // With no default, clearing selects "N" rather than leaving both buttons unset.
    if (!this.isDisplayOnly())
    {
      if (defaultData != null)
        this.setDPData(defaultData);
      else //set with empty data
        this.setDPData(new CodeString("N", "N"));
    }
  }

  /**
   * This method is used to set the component to display only mode
   *
   * @param displayOnly used to set the component to display only mode
   */
  public void setDisplayOnly(boolean displayOnly)
  {
    super.setEnabled(!displayOnly);
  }

  /** This method is used to return whether the component is in display only mode */
  public boolean isDisplayOnly()
  {
    return !super.isEnabled();
  }

  /**
   * This method is used to notify the dependants when a radio button gets selected
   *
   * @param evt the item event of one of the radio buttons
   */
  public void itemStateChanged(ItemEvent evt)
  {
    //the state cant be same twice in radiobuttonGroup
    if (evt.getStateChange() == ItemEvent.SELECTED)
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
    // We will not be able to change display only stuff
    if (!isDisplayOnly())
    {
      Object data = evt.getData();
      this.setDPData(data);
    }
  }

  /**
   * This method is used to set whether the length constraint is enabled for the component or not
   *
   * @param enabled whether the length constraint for the component should be enabled or not
   */
  public void setLengthConstraintEnabled(boolean enabled)
  {
    // Do nothing
  }

  /**
   * This method is used to get whether the length constraint is enabled for the component or not
   *
   * @return always false
   */
  public boolean isLengthConstraintEnabled()
  {
    return false;
  }

  /**
   * This method is used to set the length constraint for this component - it does nothing here
   *
   * @param length used to set the length constraint for this component
   */
  public void setLengthConstraint(int length){}

  /**
   * This method is used to get the length constraint for this component - it returns zero here
   *
   * @return 0
   */
  public int getLengthConstraint()
  {
    return 0;
  }

  /**
   * This method is used to make the component required or not
   *
   * @param required indicates whether the component should be the required field or not
   */
  public void setRequired(boolean required)
  {
    this.required = required;
    // Only the label is marked. Unlike the text components, no validation text is set here.
    if (myLabel != null)
    {
      myLabel.setRequired(required);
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
   * @param bAutoLockingEnabled whether the field should be automatically colored and an icon for lock
   *      should be displayed if the field is locked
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
    // The label is hidden and shown together with the buttons.
    super.setVisible(visibility);

    if (myLabel != null)
    {
      myLabel.setVisible(visibility);
    }
  }
}
