package com.solbevex.core.web.tag;

import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.sc.bean.Validation;

public class FileChooserTag extends StaticTag {
  public FileChooserTag() {
  }

  protected int getComponentType() {
    return 9;
  }

  public String getValidationExceptionMessage() {
    return LocaleController.getValue(pageContext, "INVALID_VALIDATION_FOR_FILE_CHOOSER.TXT", "KEXP_Resources");
  }

  /**
   * The validation is applied before rendering so that the rendered output reflects it. Exceptions
   * are printed to the server's error output, not into the page, and not rethrown.
   */
  public int doStartTag() {

    try {
      if (component != null) {

        component.setFormName(getFormName());
        Validation val = loadValidation();

        component.applyValidation(val);
        component.renderJSP(pageContext);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return SKIP_BODY;
  }

}
