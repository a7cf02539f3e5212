package com.solbevex.core.component.validator;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;

import java.util.HashMap;

/**
 * Keeps track of all DataMask handlers (JavaBaseValidator instances).
 * Handlers that report themselves as singletons are created once and cached.
 *
 * @see     com.solbevex.core.component.TextFieldComponent
 * @see     com.solbevex.core.component.validator.DataMaskHandler
 */

public class JavaValidatorKit
{

    protected static Logger     logger                              = LogManager.getLogger("com.solbevex.core.component");
    protected static JavaValidatorKit validatorKit                   = new JavaValidatorKit();

    // the cache uses the name of the class as a key for storing Validatable instances 
    private static HashMap map = new HashMap();

    /**
     * Constructs the validator kit. Not intended to be called directly.
     */
    protected JavaValidatorKit() {}

    /**
     * Register a validator
     * @param classname the string value representing the class name
     * @return A validator object for the incoming string.
     * @exception IllegalAccessException
     * @exception InstantiationException
     * @exception ClassNotFoundException
     * @see com.solbevex.core.component.validator.JavaValidatorKit
     */

    protected synchronized JavaBaseValidator getValidatorHelper(String classname)
        throws IllegalAccessException, InstantiationException, ClassNotFoundException
    {
        // This is guarded by the method lock, so at most one singleton instance is created per
        // class name.
        JavaBaseValidator validator = (JavaBaseValidator) map.get(classname);
        if (validator != null)
        {
            return validator;
        }
        // The context class loader is used first. When none is set, the kit falls back to its own
        // loader.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null)
            { classLoader = (javaValidatorKitClass == null ? (javaValidatorKitClass = classForName("com.solbevex.core.component.validator.JavaValidatorKit")) : javaValidatorKitClass).getClassLoader(); }

        validator = (JavaBaseValidator) classLoader.loadClass(classname).newInstance();

        // Only singleton validators are cached. All others are constructed again on each lookup.
        if (validator.isSingleton())
        {
            map.put(classname, validator);
        }
        return validator;
    }

    /**
     * Get the validator registered under a given classname.
     * Shows an internal error message and returns null if it cannot be created.
     *
     * @param classname   The classname to look up dataMask handler
     * @return            The dataMask handler registered to that classname
     * @see com.solbevex.core.component.validator.JavaValidatorKit
     */

    public static JavaBaseValidator getValidator(String classname)
    {
        // Unlike the JSP kit, every failure is reported to the user in a dialog and null is
        // returned, so callers must check for null.
        try
        { return validatorKit.getValidatorHelper(classname); }
        catch (Exception ex)
        {
            CLOptionPane.showMessageDialog( null, ResourceUtil.getMessage("KNTA_Messages","INTERNAL_ERROR" ).toString() + "\n" + ex );
        }
        return null;
    }

    static Class classForName(String s)
    {
        // An unavailable class becomes NoClassDefFoundError instead of a checked exception.
        try
        { return Class.forName(s); }
        catch (ClassNotFoundException classnotfoundexception)
        { throw new NoClassDefFoundError(classnotfoundexception.getMessage()); }
    }

    static Class javaValidatorKitClass;

}
