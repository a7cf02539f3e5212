/*
 * Lets a component be handed the PartneredComponent it works alongside.
 */
package com.solbevex.core.gui;

public interface PartneredComponentUser {

    void setPartnerComponent(PartneredComponent partner);
}
