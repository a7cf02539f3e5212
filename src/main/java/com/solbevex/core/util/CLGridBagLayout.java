/*
 * GridBagLayout that installs itself on a container when it is constructed. Each add overload
 * forwards to a LayoutConstructor built for that same container, so callers pass grid position,
 * span, weights, anchor, fill and insets as plain arguments. The constructor must run before any
 * add, because it creates the field every overload uses. The overloads differ only in which of
 * these values they pass, and LayoutConstructor handles the values that are left out.
 */
package com.solbevex.core.util;

import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**This class is a wrapper for the LayoutConstructor class.
 * It fulfills the promise that GridBagLayout is encapsulated.
 */
public class CLGridBagLayout extends GridBagLayout {
    
    protected LayoutConstructor constructor;
    
    /**
     * sets the Container argument's Layout and constructs a LayoutConstructor for it.
     * @param c 
     */
    public CLGridBagLayout(Container c) {
        super();
        // Binds this layout to c; the same container is then given to the LayoutConstructor, which
        // receives every add call below.
        c.setLayout(this);
        constructor = new LayoutConstructor (c);
    }

    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets) {
        constructor.add(comp,gridx,gridy,gridwidth,gridheight,weightx,weighty,anchor,fill,insets);
    }
    
    public void add(Component comp, int gridx, int gridy, int gridwidth, double weightx, double weighty, int anchor, int fill) {
        constructor.add(comp,gridx,gridy,gridwidth,weightx,weighty,anchor,fill);
    }
    
    /**
     * Overloads without gridy leave the row choice to LayoutConstructor.
     */
    public void add(Component comp, int gridx, int gridwidth, double weightx, double weighty, int anchor, int fill) {
        constructor.add(comp,gridx,gridwidth,weightx,weighty,anchor,fill);
    }
    
    public void add(Component comp, int gridx, int gridwidth, double weightx, double weighty, int anchor, int fill, Insets insets) {
        constructor.add(comp,gridx,gridwidth,weightx,weighty,anchor,fill,insets);
    }
    
    /**
     * Passes no weights, anchor, fill or insets; those come from LayoutConstructor.
     */
    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight) {
        constructor.add(comp,gridx,gridy,gridwidth,gridheight);
    }
    
    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx) {
        constructor.add(comp,gridx,gridy,gridwidth,gridheight,weightx);
    }
    
    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty) {
        constructor.add(comp,gridx,gridy,gridwidth,gridheight,weightx,weighty);
    }
    
}
