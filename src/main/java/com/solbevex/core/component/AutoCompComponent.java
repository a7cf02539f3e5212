/*
 * Keeps an auto-complete component's value as a CodeString or null. setValue wraps any other
 * object, and setConstant goes further: when a constant carries only a meaning, it asks the
 * component handler to resolve the code through the validation id. Several meanings separated by
 * semicolons are resolved one by one and joined with #@#. applyFieldInformation and
 * applyValidation first let the base class apply its settings, then copy the multi-select and
 * lookup flags.
 */
package com.solbevex.core.component;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.Validation;

import java.util.StringTokenizer;

public class AutoCompComponent extends BaseComponent
{
    private static Class autoCompJSPRendererClass;

    /**
     * Set from Field.isMulti in applyFieldInformation.
     */
    protected boolean isMultiEnabled = false;

    protected String validationID = null;

    protected boolean isUserAutoComplete = false;

    protected boolean isResourceFinderAutoComplete = false;

    public AutoCompComponent()
    {
        super();
    }

    public AutoCompComponent(String name)
    {
        super(name);
    }

    public int getType()
    {
        return 4;
    }

    public void setMultiEnabledFlag(boolean isMulti)
    {
        isMultiEnabled = isMulti;
    }

    public boolean getMultiEnabledFlag()
    {
        return isMultiEnabled;
    }

    public void setIsUserAutoComplete(boolean isUserAutoComplete)
    {
        this.isUserAutoComplete = isUserAutoComplete;
    }

    public void setIsResourceFinderAutoComplete(boolean isResourceFinderAutoComplete)
    {
        this.isResourceFinderAutoComplete = isResourceFinderAutoComplete;
    }

    public boolean isUserAutoComplete()
    {
        return isUserAutoComplete;
    }

    public boolean isResourceFinderAutoComplete()
    {
        return isResourceFinderAutoComplete;
    }

    public boolean hasIcon()
    {
        return true;
    }

    /**
     * Non-CodeString values are wrapped using their toString text with a null first argument, so
     * getValue afterwards yields only a CodeString or null.
     */
    public void setValue(Object value)
    {
        CodeString valueCS = null;
        if (value instanceof CodeString)
        {
            valueCS = (CodeString) value;
        }
        else if (value != null)
        {
            valueCS = new CodeString(null, value.toString());
        }
        super.setValue(valueCS);
    }

    public void setConstant(Object value)
    {
        CodeString valueCS = null;

        // Wrapping happens only for non-null, non-CodeString input; null and CodeString values go
        // through the cast unchanged.
        if (value != null && !(value instanceof com.solbevex.core.util.CodeString))
        {
            valueCS = new CodeString(null, value.toString());
        }
        else
        {
            valueCS = (CodeString) value;
        }

        // Resolution runs only when the constant has a non-empty meaning and its code is missing
        // or just repeats the meaning; a constant with a distinct code is stored as given.
        if (valueCS != null && (valueCS.getCode() == null || valueCS.getCode().equals(valueCS.getMeaning())) &&
                    valueCS.getMeaning() != null && !"".equals(valueCS.getMeaning()))
        {
            // With no handler nothing can be resolved, so the method returns without calling
            // setValue and the previous value stays in place.
            if (getComponentHandler() == null) return;

            // A semicolon marks several meanings, for example "Open; Closed", which are resolved
            // separately rather than as one string.
            if (valueCS.getMeaning().indexOf(";") != -1)
            {
                valueCS = handleMultiConstants(valueCS.getMeaning());
            }
            else
            {
                valueCS = getComponentHandler().resolveValidationCodeFromMeaning(getValidationId(),
                                                                                 valueCS.getMeaning());
            }
        }
        setValue(valueCS);
    }

    public CodeString handleMultiConstants(String meanings)
    {
        String meaningToReturn = "";
        String codeToReturn = "";

        // Example: "A; ;B" gives the tokens "A", " " and "B"; the blank one trims to empty and is
        // skipped, so two lookups run and the results join as code1#@#code2 and
        // meaning1#@#meaning2.
        StringTokenizer st = new StringTokenizer(meanings, ";");
        while (st.hasMoreTokens())
        {
            String tempString = st.nextToken().trim();
            if (tempString.length() > 0)
            {
                CodeString tempCodeString = getComponentHandler().resolveValidationCodeFromMeaning(getValidationId(),
                                                                                                   tempString);
                // An empty accumulated code marks the first resolved token, which starts both
                // lists without a leading separator.
                if ("".equals(codeToReturn))
                {
                    meaningToReturn = tempCodeString.getMeaning();
                    codeToReturn = tempCodeString.getCodeAsString();
                }
                else
                {
                    meaningToReturn += "#@#" + tempCodeString.getMeaning();
                    codeToReturn += "#@#" + tempCodeString.getCodeAsString();
                }
            }
        }
        return (new CodeString(meaningToReturn, codeToReturn));
    }

    public void applyFieldInformation(Field field)
    {
        super.applyFieldInformation(field);
        // Runs after super, so the multi flag is added on top of the prompt, required and
        // numbering settings the base class applies.
        setMultiEnabledFlag(field.isMulti());
    }

    public void applyValidation(Validation validation)
    {
        super.applyValidation(validation);
        setIsUserAutoComplete(validation.isUserAutocomplete());
        setIsResourceFinderAutoComplete(validation.isResourceFinderAutoComplete());
    }

    public String getJSPRendererName()
    {
        Class klass = autoCompJSPRendererClass;
        if (klass == null)
        {
            klass = loadClass("com.solbevex.core.component.renderer.AutoCompJSPRenderer");
            autoCompJSPRendererClass = klass;
        }
        return klass.getName();
    }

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
