package com.solbevex.core.web.tag;

/**
 * A field tag whose values come from a validation (a list of allowed values on the server),
 * named by its name, its id or the name of a component that carries it.
 */
public interface Validatable {

    void setValidationName(String validationName);

    String getValidationName();

    /**
     * Integer allows null, so an unset id can be told apart from any numeric id.
     */
    void setValidationID(Integer validationID);

    Integer getValidationID();

    void setComponentName(String componentName);

    String getComponentName();

    void setOnClickAction(String onClickAction);

    String getOnClickAction();
}
