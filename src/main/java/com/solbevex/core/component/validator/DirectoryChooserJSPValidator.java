/*
 * Directory variant of the chooser validator, supplying "directory" as the chooser type and the
 * directory renderer's image name to the JavaScript object that ChooserJSPValidator builds.
 */
package com.solbevex.core.component.validator;

import com.solbevex.core.component.renderer.DirectoryChooserJSPRenderer;

public class DirectoryChooserJSPValidator extends ChooserJSPValidator
{

    private static final String CHOOSER_TYPE = "directory";
    public String getChooserType()
    {
        return CHOOSER_TYPE;
    }

    public String getImageTag()
    {
        return DirectoryChooserJSPRenderer.DIRCHOOSER_IMAGE_NAME;
    }

}

// end of DirectoryChooserJSPValidator
