/*
 * Lets an attachment box take part in a dynamic panel: values come in through setDPData, from
 * setDefaultData, clear or another component's DPEvent, and after each one the box sends its
 * current value to its dependants in the order they were added. One triggerEvents flag lets a
 * caller skip the next notification, and updateDependants re-arms it as soon as the skip is used.
 * Display-only mode makes the box not editable, and clear and incoming events then leave the value
 * alone. A label, when set, follows the box's visibility and required state.
 */
package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAttachmentBox;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.util.CodeString;

import java.util.Vector;

/**
 * Wraps CLAttachmentBox as a DPComponent. Its value is the CodeString of the attached document
 * (file name, document id); DynamicPanel saves the document changes through
 * getDocumentSaveGroup.
 */
public class DPAttachmentBox extends CLAttachmentBox
  implements
    DPComponent,
    DPComponentListener
{
  private Object defaultData;
  private Vector dependants = new Vector();
  private boolean triggerEvents = true;
  private CLLabel myLabel;
  private boolean displayOnly = false;

  public void setDefaultData(Object data)
  {
    this.defaultData = data;
    this.setDPData(data);
  }

  public void setDPData(Object data)
  {
    // Null is replaced by an empty CodeString before it is stored; every call then notifies the
    // dependants, unless a skip is pending.
    super.setData(data == null ? new CodeString("", "") : data);
    updateDependants();
  }

  public void setDPData(Object data, boolean fireEvent)
  {
    // The skip is armed only when fireEvent is false and the data's text is not empty; with empty
    // text the dependants are notified as usual.
    if (!fireEvent && !data.toString().equals(""))
      this.triggerEvents = fireEvent;
    this.setDPData(data);
  }

  public Object getDPData()
  {
    return super.getData();
  }

  public void setData(Object dataItem, boolean scrollToVisible)
  {
    setData(dataItem);
  }

  public void getData(Object data, boolean clearData){}

  /** The box sizes itself to its label and button. */
  public void setDPSize(int size){}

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
    this.displayOnly = displayOnly;
    super.setEditable(!displayOnly);
  }

  public boolean isDisplayOnly()
  {
    return displayOnly;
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
      // A skipped notification re-arms events, so a skip covers a single update.
      triggerEvents = true;
    }
  }

  public void handleDPEvent(DPEvent evt)
  {
    if (!isDisplayOnly())
    {
      // Taking the value through setDPData passes it on to this box's own dependants too, so a
      // value can travel along a chain of components.
      this.setDPData(evt.getData());
    }
  }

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

  /** One document per box. */
  public void setMulti(boolean multi){}

  /** The value is a document, not a typed text. */
  public void setLengthConstraintEnabled(boolean enabled){}

  public void setLengthConstraint(int length){}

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

  /** Returns 0: the value is an attached file, not typed in. */
  public int getLengthConstraint()
  {
    return 0;
  }
}
