package com.solbevex.core.gui.dp;

import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLLabel;

/**
 * A field of a DynamicPanel: DPComponentBuilder builds one for each field of the panel from its
 * validation. Its value goes in and out as a CodeString (setDPData, getDPData); a change is
 * passed to the dependent fields (updateDependants, handleDPEvent).
 */
public interface DPComponent {

  /** Sets the value that clear() restores, and shows it. */
  public void setDefaultData(Object data);

  /** Shows the value (a CodeString) and tells the dependants. */
  public void setDPData(Object data);

  /** Shows the value; fireEvent false keeps the dependants from being told of this change. */
  public void setDPData(Object data, boolean fireEvent);

  /** @return the value as a CodeString */
  public Object getDPData();

  public void setData(Object dataItem);

  public void setData(Object dataItem, boolean scrollToVisible);

  /**
   * Does nothing in every implementation shown.
   */
  public void getData(Object data, boolean clearData);

  /** Sets the width of the field in characters. */
  public void setDPSize(int size);

  /** Restores the default value (or an empty one) unless the field is display only. */
  public void clear();

  /**
   * A display-only field ignores handleDPEvent and clear().
   */
  public void setDisplayOnly(boolean displayOnly);

  public boolean isDisplayOnly();

  /**
   * Listeners are called in the order they were added; a listener added twice is called twice.
   */
  public void addDPComponentListener(DPComponentListener listener);

  /** Tells the dependants about the current value. */
  public void updateDependants();

  /**
   * Receives the value of a field this one depends on; the field takes it as its own value unless
   * it is display only.
   */
  public void handleDPEvent(DPEvent evt);

  public void setRequired(boolean required);

  public boolean isRequired();

  /** The most characters the value may have; 0 where the value is not typed in. */
  public int getLengthConstraint();

  public void setMulti(boolean multi);

  /**
   * Set the label before setRequired, which passes the flag to the label only when one is set.
   */
  public void setLabel(CLLabel label);

  public CLLabel getLabel();

  public void setLengthConstraintEnabled(boolean enabled);

  /**
   * Implementations that take no typed value ignore this.
   */
  public void setLengthConstraint(int length);

  public void setDPAutoLockingEnabled(boolean autoLockingEnabled);

  public void addDPAutoLockingListener(CLAutoLockingListener l);

  public void removeDPAutoLockingListener(CLAutoLockingListener l);

  public void setVisible(boolean visibility);
}
