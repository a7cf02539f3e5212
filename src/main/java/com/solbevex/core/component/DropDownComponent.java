/*
 * Holds a drop-down field's option list and its selected value as a CodeString, a meaning paired
 * with a code. applyValidation fills the list from the handler and, when no value is set yet,
 * selects the first option marked default. setValue and setConstant turn incoming values into a
 * CodeString and map a meaning onto the matching option. setValue reads the list that
 * applyValidation fills, so a value with a non-empty meaning needs the list to be set first.
 */
package com.solbevex.core.component;

import com.solbevex.core.util.CodeString;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.sc.bean.Validation;

import java.util.List;

/**
 * DropDown Component
 */
public class DropDownComponent extends BaseComponent {

    /**
     * Starts true; setIsSearchField(true) turns it off.
     */
    protected boolean addBlank = true;

    /**
     * Raw list of EXOptionInfo entries; each element is cast to EXOptionInfo, and setValue may
     * append to it.
     */
    protected List listValues = null;

    protected Integer validationID = null;

    protected boolean useBlankAsDefault = false;

    public DropDownComponent() {
        super();
    }

    public DropDownComponent(String name) {
        super(name);
    }

    public int getType() {
        return 2;
    }

    public void setBlankFlag(boolean blank) {
        addBlank = blank;
    }

    public boolean getBlankFlag() {
        return addBlank;
    }

    public void setListValues(List values) {
        listValues = values;
    }

    public List getListValues() {
        return listValues;
    }

    public void setValidationID(Integer id) {
        validationID = id;
    }

    public Integer getValidationID() {
        return validationID;
    }

    public void setUseBlankAsDefault(boolean flag) {
        useBlankAsDefault = flag;
    }

    public boolean getUseBlankAsDefault() {
        return useBlankAsDefault;
    }

    /**
     * A current value whose meaning equals its code string goes to the handler as a default
     * meaning; any other value, including null, goes as the current value. For example, meaning
     * "A" with code "A" sends defaultValue "A" and currentValue null.
     */
    public void applyValidation(Validation validation) {
        super.applyValidation(validation);
        String defaultValue = null;
        CodeString currentValue = null;
        CodeString value = (CodeString) getValue();
        if (value != null && value.getMeaning().equals(value.getCodeAsString())) {
            defaultValue = value.getMeaning();
        }else{
            currentValue = value;
        }
        // The handler's list replaces any list set earlier.
        setListValues(handler.getValidationList(getValidationId(), defaultValue, currentValue));
        // Runs only when nothing is selected; the loop returns on the first default option, so
        // later defaults are ignored.
        if (getValue() == null && getListValues() != null) {
            List list = getListValues();
            EXOptionInfo optionInfo = null;
            for (int i = 0; i < list.size(); i++) {
                optionInfo = (EXOptionInfo) list.get(i);
                if (optionInfo.isDefault()) {
                    // Calls super.setValue so the value skips this class's list matching.
                    super.setValue(new CodeString(optionInfo.meaning(), optionInfo.code()));
                    return;
                }
            }
            return;
        }
    }

    /**
     * A non-CodeString value becomes a CodeString with a null meaning and its toString as the
     * code, so it is stored without list matching.
     */
    public void setValue(Object value) {
        CodeString valueCS = null;
        if (value instanceof CodeString) {
            valueCS = (CodeString) value;
        } else if (value != null) {
            valueCS = new CodeString(null, value.toString());
        } else {
            valueCS = null;
        }

        // A value with a meaning is matched against the list; unknown meanings are added to it
        if (valueCS == null || valueCS.getMeaning() == null || "".equals(valueCS.getMeaning()))
            ;
        else {
            // The first option whose meaning matches replaces the value with that option's own
            // meaning and code. When no option matches, the value is appended as a non-default
            // option, so the list then holds it.
            List list = getListValues();
            for (int i = 0; i < list.size(); i++) {
                EXOptionInfo current = (EXOptionInfo) list.get(i);
                if (current.meaning().equals(valueCS.getMeaning())) {
                    super.setValue(new CodeString(current.meaning(), current.code()));
                    return;
                }
            }

            list.add(new EXOptionInfo(valueCS, false));
        }
        super.setValue(valueCS);
    }

    /**
     * A non-CodeString value is converted with a null meaning. A CodeString with an empty meaning
     * and a null raw code is ignored. One with an empty meaning and an empty raw code is set as
     * "", which setValue stores as CodeString(null, "").
     */
    public void setConstant(Object value) {
        CodeString valueCS = null;
        if (!(value instanceof CodeString)) {
            valueCS = new CodeString(null, value.toString());
        } else {
            valueCS = (CodeString) value;
            if (valueCS != null) {
                if ("".equals(valueCS.getMeaning()) && valueCS.getRawCode() == null)
                    return;
                if ("".equals(valueCS.getMeaning()) && valueCS.getRawCode().equals("")) {
                    setValue("");
                    return;
                }
            }
        }

        // When the code is missing or equal to the meaning, and the meaning is non-empty, the code
        // is resolved from the meaning through the handler. Without a handler, nothing is set.
        if (valueCS != null && (valueCS.getCode() == null || valueCS.getCode().equals(valueCS.getMeaning()))
                && (valueCS.getMeaning() != null && (!"".equals(valueCS.getMeaning())))) {
            if (getComponentHandler() == null) {
                return;
            }
            valueCS = getComponentHandler().resolveValidationCodeFromMeaning(getValidationId(), valueCS.getMeaning());
        }
        setValue((Object) valueCS);

    }

    /**
     * Search fields lose the blank option; passing false later leaves the blank flag as it is.
     */
    public void setIsSearchField(boolean flag) {
        isSearchField = flag;
        if (flag)
            setBlankFlag(false);
    }

    /**
     * Filled by the first getJSPRendererName call and reused after that.
     */
    static Class dropDownJSPRendererClass;

    public String getJSPRendererName() {
        return (dropDownJSPRendererClass == null ? (dropDownJSPRendererClass = classForName("com.solbevex.core.component.renderer.DropDownJSPRenderer"))
                : dropDownJSPRendererClass).getName();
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
