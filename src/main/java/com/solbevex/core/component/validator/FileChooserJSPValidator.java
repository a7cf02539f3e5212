/*
 * File variant of the chooser validator, supplying "file" as the chooser type, the file renderer's
 * image name and the component's own multi-select flag to the JavaScript chooser object.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.FileChooserComponent;
import com.solbevex.core.component.TextFieldComponent;
import com.solbevex.core.component.renderer.FileChooserJSPRenderer;

public class FileChooserJSPValidator extends ChooserJSPValidator
{

    private static final String CHOOSER_TYPE = "file";

    public String getChooserType()
    {
        return CHOOSER_TYPE;
    }

    /**
     * Casts to FileChooserComponent, so any other component type throws ClassCastException here.
     */
    public boolean getMultiEnabledFlag(TextFieldComponent component)
    {
        return ((FileChooserComponent) component).getMultiEnabledFlag();
    }

    public String getImageTag()
    {
        return FileChooserJSPRenderer.FILECHOOSER_IMAGE_NAME;
    }

}

// end of FileChooserJSPValidator
