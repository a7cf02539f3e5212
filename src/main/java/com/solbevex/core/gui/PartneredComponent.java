/*
 * Declares no methods; it only types the partner given to PartneredComponentUser.
 */
package com.solbevex.core.gui;

public interface PartneredComponent {


}
