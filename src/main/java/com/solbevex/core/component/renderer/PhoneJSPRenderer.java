/*
 * Phone fields render exactly like plain text fields; this class adds only a protected
 * constructor.
 */
package com.solbevex.core.component.renderer;

public class PhoneJSPRenderer extends TextFieldJSPRenderer
{


  protected PhoneJSPRenderer() { }

}
