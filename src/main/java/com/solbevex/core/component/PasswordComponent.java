/*
 * Password-entry component, type 12, never used as a search field. Its renderer class is loaded by
 * name on first use and cached in a static field.
 */
package com.solbevex.core.component;

public class PasswordComponent extends BaseComponent {

    public PasswordComponent() {
        super();
    }

    public PasswordComponent(String name) {
        super(name);
    }

    public int getType() {
        return 12;
    }

    /**
     * Always false, whatever is set through the parent.
     */
    public boolean isSearchField() {
        return false;
    }

    static Class passwordJSPRendererClass;

    /**
     * A missing renderer class throws NoClassDefFoundError on the first call.
     */
    public String getJSPRendererName() {
        return (passwordJSPRendererClass == null ? (passwordJSPRendererClass = classForName("com.solbevex.core.component.renderer.PasswordJSPRenderer"))
                : passwordJSPRendererClass).getName();
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName(String className) {
        try
        {
            return Class.forName(className); 
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
