package com.solbevex.core.web.tag;

import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.sc.bean.Validation;

public class DirectoryChooserTag extends StaticTag {
    // Component type code for the directory chooser
    protected int getComponentType() {
        // 10 is the component type code this tag supplies for the directory chooser.
        return 10;
    }

    public String getValidationExceptionMessage() {
        return LocaleController.getValue(pageContext, "INVALID_VALIDATION_FOR_DIRECTORY_CHOOSER.TXT",
                        "KEXP_Resources");
    }

    public int doStartTag() {
        try {
            if (component != null) {
                component.setFormName(getFormName());
                Validation val = loadValidation();
                component.applyValidation(val);
                component.renderJSP(pageContext);
            }
        }
        catch (Exception ex) {
            // Errors are printed as a stack trace to the server's error output rather than raised,
            // so the page keeps rendering.
            ex.printStackTrace();
        }
        // The tag body is never evaluated.
        return SKIP_BODY;
    }
}
