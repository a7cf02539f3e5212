/*
 * Looks up a Validation by name through the base plugin and reads its component type code to
 * choose a concrete field tag. It then copies this tag's own attributes onto that tag and lets it
 * render. Type 1 is the exception: it is rendered at once by a TextFieldTag built around a
 * TextFieldComponent, and actualTag stays null. The three JavaScript builders delegate to the tag
 * chosen by the most recent buildComponent call, so that call must come first.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.sc.bean.Validation;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * A generic tag for a field, rendered by the tag matching the component
 * type of its validation.
 */

public class GenericFieldTag extends BaseTag {

    /**
     * Delegate picked by the latest buildComponent; it stays null after a type 1 (text) field.
     */
    private BaseTag actualTag = null;
    private String validationName = null;

    private boolean multiFlag = false;

    public void setValidationName(String n) {
        validationName = n;
    }

    public String getValidationName() {
        return validationName;
    }

    public void setIsMultiFlag(boolean s) {
        this.multiFlag = s;
    }

    public boolean getIsMultiFlag() {
        return multiFlag;
    }

    public void buildComponent(JspWriter out) throws IOException, AppException {

        // Cleared on each render so that the JavaScript builders never reach a delegate left over
        // from an earlier call.
        actualTag = null;

        Validation validation = null;

        RemoteBasePlugin plugin = getBasePlugin();

        validation = plugin.getValidationFromName(getUserInfoPacket(), getValidationName());

        CodeString cs = validation.getComponentType();
        // The code is a numeric string, and parseInt throws NumberFormatException for anything
        // else; for example, code "7" selects DateFieldTag with the validation's date and time
        // formats.
        int compType = Integer.parseInt((String) cs.getCode());

        switch (compType) {
            case 12 :

                actualTag = new PasswordFieldTag();
                break;

            case 1 :

                // text fields are rendered directly from a component carrying the validation
                TextFieldTag textFieldTag = new TextFieldTag();
                // The page context must be set before doStartTag writes output; the prompt, name
                // and validation go on the component rather than on the tag's own attributes.
                textFieldTag.setPageContext(pageContext);
                textFieldTag.setDataMask(validation.getDataMask().getCodeAsString());
                TextFieldComponent tfComp = new TextFieldComponent();
                tfComp.setPrompt(this.getPrompt());
                tfComp.setName(this.getHtmlName());
                tfComp.applyValidation(validation);

                textFieldTag.setComponent(tfComp);
                textFieldTag.doStartTag();

                // Returns before the attribute copying below, so the field is rendered only
                // through the component and actualTag stays null.
                return;

            case 2 :

                actualTag = new DropDownListTag();
                ((DropDownListTag) actualTag).setValidationID(validation.getValidationId());
                break;

            case 3 :

                actualTag = new YesNoRadioButtonTag();
                break;

            case 7 :

                actualTag = new DateFieldTag();
                ((DateFieldTag) actualTag).setDateStyle(validation.getDateFormat().getCodeAsString());
                ((DateFieldTag) actualTag).setTimeStyle(validation.getTimeFormat().getCodeAsString());
                break;

            case 8 :

                actualTag = new URLFieldTag();
                break;

            case 9 :
            // Codes 9 and 10 both produce a non-editable field.
            case 10 :

                actualTag = new NonEditableFieldTag();
                break;

            case 11 :

                actualTag = new AttachmentTag();
                break;
            case 19 :

                actualTag = new LinkFieldTag();
                break;
            case 4 :

                actualTag = new AutoCompleteTextFieldTag();
                ((AutoCompleteTextFieldTag) actualTag).setValidationID(validation.getValidationId());
                ((AutoCompleteTextFieldTag) actualTag).setIsMultiFlag(getIsMultiFlag());
                break;

            default :
                break;
        }

        // The delegate gets no component, so it renders from the values copied here; the page
        // context is set before buildComponent so it writes to the same page.
        actualTag.setComponent(null);
        actualTag.setCssClass(this.getCssClass());
        actualTag.setPageContext(pageContext);
        actualTag.setValue(getCodeStringValue());
        actualTag.setFormName(this.getFormName());
        actualTag.setHtmlName(this.getHtmlName());
        actualTag.setEditableFlag(this.getEditableFlag());
        actualTag.setRequiredFlag(getRequiredFlag());
        actualTag.setToken(getToken());
        actualTag.setVisibleToken(getVisibleToken());
        actualTag.setWidthInPixels(getWidthInPixels());
        actualTag.setPrompt(this.getPrompt());
        actualTag.buildComponent(out);

    }

    /**
     * Returns null when no delegate exists, such as after a type 1 field or before any render.
     */
    public String buildJSValidationObject() {

        if (actualTag != null) return actualTag.buildJSValidationObject();

        return null;

    }

    public String buildJSValidationCall() {

        if (actualTag != null) return actualTag.buildJSValidationCall();

        return null;

    }

    public String buildJSResetCall() {

        if (actualTag != null) return actualTag.buildJSResetCall();

        return null;

    }

}
