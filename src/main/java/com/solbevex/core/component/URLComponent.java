package com.solbevex.core.component;

/**
 * This defines a basic URL component.
 */

public class URLComponent extends BaseComponent {

    public URLComponent() {

    }

    public URLComponent(String name) {
        super(name);
    }

    /**
    * @see com.solbevex.core.component.BaseComponent#getType()
    */
    public int getType() {
        return 8;
    }

    /**
    * @see com.solbevex.core.component.BaseComponent#isSearchField()
    */
    public boolean isSearchField() {
        return false;
    }

    /**
     * Determines if this component has an icon that can be used when rendering in views like the search preview.
     *
     * @return a <code>boolean</code> indicating whether this component has an icon that can be used when rendering in
     *         views like the search preview.
     */
    public boolean hasIcon() {
        return true;
    }

    /**
     * Method which returns the JSP renderer's class name, when the renderer for the type of
     * field is requested for this component.
     * @return String The class name of the JSP renderer
     */
    public String getJSPRendererName(){
        // The renderer class is loaded on first use and cached in a static field; only its name is
        // returned.
        return (urlJSPRendererClass == null ? (urlJSPRendererClass = classForName("com.solbevex.core.component.renderer.URLJSPRenderer")) : urlJSPRendererClass).getName();
    }

    // Cached class of the renderer for this type of field, used to return its class name.
    private static Class urlJSPRendererClass ;

    /**
     * A missing renderer class surfaces as NoClassDefFoundError rather than a null name.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className) ;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage()) ;
        }
    }

 
}
