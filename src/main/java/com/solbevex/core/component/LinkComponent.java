/*
 * Link-type component, type 19, that always reports an icon and is never a search field. Its
 * renderer class is loaded by name on first use and cached in a static field.
 */
package com.solbevex.core.component;

public class LinkComponent extends BaseComponent {

    public LinkComponent() {
        super();
    }

    public LinkComponent(String name) {
        super(name);
    }

    public int getType() {
        return 19;
    }

    public boolean isSearchField() {
        return false;
    }

    /**
     * True makes FilterFieldContainer use its "WithIcon" width styles.
     */
    public boolean hasIcon() {
        return true;
    }

    static Class linkJSPRendererClass;

    /**
     * A missing renderer class throws NoClassDefFoundError on the first call.
     */
    public String getJSPRendererName() {
        return (linkJSPRendererClass == null ? (linkJSPRendererClass = classForName("com.solbevex.core.component.renderer.LinkJSPRenderer"))
                : linkJSPRendererClass).getName();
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
