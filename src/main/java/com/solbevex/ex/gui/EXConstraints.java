/*
 * Lets a layout constraint object be filled in from a plain int array.
 */
package com.solbevex.ex.gui;

public interface EXConstraints
{
  void setAll(int[] set);
}
