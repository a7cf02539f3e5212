/*
 * Holds an attachment link for a form component and reports the JSP renderer class name for it.
 * setRequestAttachLink builds the link through a URL helper, which is either passed in or kept
 * from an earlier setURLHelper call. The renderer class is loaded by name on first use and then
 * kept in a static field shared by every instance.
 */
package com.solbevex.core.component;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.CodeString;

public class AttachmentComponent extends BaseComponent
{
    private static Class attachmentJSPRendererClass;
    protected final static Logger logger = LogManager.getLogger("com.solbevex.core.attachments");
    protected String attachLink = null;

    protected com.solbevex.core.web.util.URLHelper urlHelper;

    public AttachmentComponent()
    {
        super();
    }

    public AttachmentComponent(String name)
    {
        super(name);
    }

    public int getType()
    {
        return 11;
    }

    public void setURLHelper(com.solbevex.core.web.util.URLHelper urlHelper)
    {
        this.urlHelper = urlHelper;
    }

    public com.solbevex.core.web.util.URLHelper getURLHelper()
    {
        return urlHelper;
    }

    public void setAttachLink(String attachLink)
    {
        logger.log(LogLevel.DEBUG, "Setting attachment link to: " + attachLink);
        this.attachLink = attachLink;
    }

    /**
     * A null helper leaves the stored one in place, so either the argument or an earlier
     * setURLHelper call must supply a helper before the URL lookup below; csLink must be non-null
     * too, since its code is read without a check.
     */
    public void setRequestAttachLink(com.solbevex.core.web.util.URLHelper urlHelper, String requestId,
                                     CodeString csLink)
    {
        if (urlHelper != null)
        {
            setURLHelper(urlHelper);
        }
        String code = csLink.getCodeAsString();
        // 20 is the attachment object type used for requests
        String link = getURLHelper().getAttachmentAbsoluteURL(20, requestId, code);
        setAttachLink(link);
    }

    public void setValue(Object value)
    {
        super.setValue(value);
    }

    /**
     * Always false for this component, whatever setIsSearchField stored in the base class field.
     */
    public boolean isSearchField()
    {
        return false;
    }

    public String getJSPRendererName()
    {
        // The first call loads the class and caches it, so later calls only read the static field.
        Class klass = attachmentJSPRendererClass;
        if (klass == null)
        {
            klass = loadClass("com.solbevex.core.component.renderer.AttachmentJSPRenderer");
            attachmentJSPRendererClass = klass;
        }
        return klass.getName();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so getJSPRendererName
     * needs no throws clause.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
