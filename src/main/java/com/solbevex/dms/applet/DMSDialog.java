/*
 * Hosts a DocumentPanel in a CLDialog and, when shown, grows to at least a resource-configured
 * minimum width and height before moving to getDefaultLocation.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLDialog;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Dimension;

public class DMSDialog extends CLDialog
{

    private static final int WIDTH = ResourceUtil.getValueAsInt("KNTA_Resources", "DMS_DIALOG_WIDTH.NUM");
    private static final int HEIGHT = ResourceUtil.getValueAsInt("KNTA_Resources", "DMS_DIALOG_HEIGHT.NUM");

    private DocumentPanel documentPanel;

    public DMSDialog(DocumentPanel documentPanel, Component component)
    {
        super(component);
        this.documentPanel = documentPanel;
        getContentPane().add(documentPanel);
    }

    public void show()
    {
        this.pack();
        Dimension dim = this.getSize();
        // Each dimension is raised to its minimum but never shrunk: a packed size of 300 by 500
        // with minimums 400 by 350 ends as 400 by 500.
        int width = dim.getWidth() < WIDTH ? WIDTH : (int) dim.getWidth();
        int height = dim.getHeight() < HEIGHT ? HEIGHT : (int) dim.getHeight();
        this.setSize(width, height);
        this.setLocation(getDefaultLocation());
        super.show();
    }

    public void close()
    {
        setVisible(false);
        dispose();
    }
}
