package com.solbevex.core.component;

import com.solbevex.core.component.util.ComponentUtils;

import java.util.Hashtable;

/**
 * This defines a Yes/No radio button component.
 */

public class YesNoRadioButtonComponent extends BaseComponent {

    public YesNoRadioButtonComponent() {

    }

    public YesNoRadioButtonComponent(String name) {
        super(name);
    }

    /**
    * @see com.solbevex.core.component.BaseComponent#getType()
    */
    public int getType() {
        return 3;
    }

    /**
    * @see com.solbevex.core.component.BaseComponent#setIsReachable(java.util.Hashtable)
    */
    public void setIsReachable(final Hashtable subquerySet) {

        // A required field that the user can edit is always reachable, so the token check below is
        // skipped.
        final boolean tmpIsUpdateable = (getUpdateableFlag() && !getDisplayOnlyFlag());
        if (tmpIsUpdateable && getRequiredFlag()) {
            setReachableFlag(true);
            return;
        }

        // Check to see if the base / primary token exists in the given token set.
        final String token1 = getToken();
        // The lookup uses the base form of the token, so any form of this field's token that
        // reduces to the same base token counts as a match. subquerySet must not be null when this
        // line is reached.
        final String token = ComponentUtils.getBaseToken(token1);

        if (subquerySet.get(token) != null) {
            setReachableFlag(true);
            return;
        }

        // Reached only when the field is not required-and-editable and its base token is absent
        // from the set.
        setReachableFlag(false);
    }

    /**
     * Method which returns the JSP renderer's class name, when the appropriate JSP renderer for the type of
     * field is requested for this component.
     * @return String The class name of the JSP renderer
     */
    public String getJSPRendererName(){
        // The renderer class is loaded once and cached in a static field; a missing class throws
        // NoClassDefFoundError from classForName.
        return (yesNoRadioJSPRendererClass == null ? (yesNoRadioJSPRendererClass = classForName("com.solbevex.core.component.renderer.YesNoRadioJSPRenderer")) : yesNoRadioJSPRendererClass).getName();
    }    
    
    // Cached class of the renderer for this type of field, used to return its class name.
    private static Class yesNoRadioJSPRendererClass ;
    
    private static Class classForName(String className) {
        try {
            return Class.forName(className) ;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage()) ;
        }
    }
    
}
