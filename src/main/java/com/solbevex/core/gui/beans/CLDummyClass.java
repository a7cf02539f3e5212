package com.solbevex.core.gui.beans;

/**
 * This is a placeholder for javadoc from package level all the classes in the package needs java doc
 */
public class CLDummyClass
{
  //Placeholder
}
