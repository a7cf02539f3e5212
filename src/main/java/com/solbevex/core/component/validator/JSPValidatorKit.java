package com.solbevex.core.component.validator;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.util.HashMap;

/**
 * JSP side component used by items like the text fields to validate their input.
 * @see             com.solbevex.core.component.validator.Validator
 */

public class JSPValidatorKit
{

    /**
     * One kit per class loader hands out JSP validators by class name, caching those that report
     * themselves as singletons.
     */
    protected static Logger     logger                              = LogManager.getLogger("com.solbevex.core.component");
    protected static JSPValidatorKit validatorKit                   = new JSPValidatorKit();

    // the cache uses the name of the class as a key for storing Validatable instances 
    private static HashMap map = new HashMap();

    /**
     * Constructs the validator kit. Not intended to be called directly.
     */
    protected JSPValidatorKit() {}

    /**
     * Register a validator
     * @param classname the string value representing the class name
     * @return A validator object for the incoming string.
     * @exception IllegalAccessException
     * @exception InstantiationException
     * @exception ClassNotFoundException
     * @see com.solbevex.core.component.validator.JSPValidatorKit
     */

    protected synchronized JSPBaseValidator getValidatorHelper(String classname)
        throws IllegalAccessException, InstantiationException, ClassNotFoundException
    {
        // The lookup and the creation happen under the same lock, so two requests cannot both
        // create and cache a singleton.
        JSPBaseValidator validator = (JSPBaseValidator) map.get(classname);
        if (validator != null)
        {
            return validator;
        }
        // The context class loader is preferred. The kit's own loader is used only when none is
        // set on the thread.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null)
            { classLoader = (jspValidatorKitClass == null ? (jspValidatorKitClass = classForName("com.solbevex.core.component.validator.JSPValidatorKit")) : jspValidatorKitClass).getClassLoader(); }

        // The class needs an accessible no-argument constructor, or newInstance throws.
        validator = (JSPBaseValidator) classLoader.loadClass(classname).newInstance();

        // Non-singletons are never cached, so each call for them creates a fresh instance.
        if (validator.isSingleton())
        {
            map.put(classname, validator);
        }
        return validator;
    }

    /**
     * Get the validator registered under a given classname.
     *
     * @param classname   The classname to look up dataMask handler
     * @return            The dataMask handler registered to that classname
     * @exception IllegalAccessException
     * @exception InstantiationException
     * @exception ClassNotFoundException
     * @see com.solbevex.core.component.validator.JSPValidatorKit
     */

    public static JSPBaseValidator getValidator(String classname)
        throws IllegalAccessException, InstantiationException, ClassNotFoundException
    {
            // Load and instantiation errors propagate to the caller unchanged.
            return validatorKit.getValidatorHelper(classname);
    }

    static Class classForName(String s)
    {
        // A missing class here is turned into NoClassDefFoundError, an Error rather than a checked
        // exception.
        try
        { return Class.forName(s); }
        catch (ClassNotFoundException classnotfoundexception)
        { throw new NoClassDefFoundError(classnotfoundexception.getMessage()); }
    }

    static Class jspValidatorKitClass;

}
