package com.solbevex.core.component.renderer;

import com.solbevex.core.util.Validatable;

/**
Base class for Java renderers. A Java renderer modifies the display properties of an existing component, but has
nothing to do with actual rendering of the component in HTML.
Each renderer implements updateDisplay(), which is invoked on init().
*/
public abstract class JavaBaseRenderer {
  /**
   * Holds the last component passed to init; a cached singleton renderer keeps whichever component
   * was initialised last.
   */
  Validatable validateComp = null;

  /**
   * Stores the component before updateDisplay runs, so updateDisplay can use the field.
   */
  public void init(Validatable comp) {
    this.validateComp = comp;
    updateDisplay(comp);
  }

  public abstract void updateDisplay(Validatable comp);

  /**
   * Decides whether JavaRendererKit caches the instance or creates a new one on every request.
   */
  public abstract boolean isSingleton();
}
