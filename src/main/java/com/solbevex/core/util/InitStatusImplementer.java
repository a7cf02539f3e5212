package com.solbevex.core.util;

/**
 * Implemented by objects that keep an initialization status.
 */
public interface InitStatusImplementer {
  /**
   * The status is an untyped object, so implementers define its meaning.
   */
  abstract public Object getInitStatus();
  abstract public void setInitStatus(Object status);
}
