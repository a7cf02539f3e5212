/*
 * Helpers for placing components in a container that uses GridBagLayout. An instance wraps one
 * such container and offers add overloads that fill in defaults. All of them funnel into the
 * ten-argument add, which converts the anchor and fill codes through decodeAnchor and decodeFill.
 * Some overloads derive the row from the previous call, using the tracked prevGridx and prevGridy.
 * The static add methods place a single component in any GridBagLayout container with the default
 * anchor, fill and insets.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class LayoutConstructor
{
    /**
     * Defaults used by the shorter overloads. The anchor 101 decodes to EAST and the fill 104 to
     * HORIZONTAL (2).
     */
    protected static Insets defaultInsets = new Insets(2, 2, 2, 2);
    protected static Insets defaultLabelInsets = new Insets(2, 2, 0, 2);
    protected static double defaultWeight = 1.0D;
    protected static int defaultAnchor = 101;
    protected static int defaultFill = 104;//'h';
    /**
     * One constraints object is shared by every instance and overwritten on each add. This works
     * because GridBagLayout.setConstraints stores a copy for each component.
     */
    protected static GridBagConstraints gbc = new GridBagConstraints();
    protected Container container;
    protected GridBagLayout layout;
    /**
     * Position of the last component added through the ten-argument add. The auto-row overloads
     * compare against it.
     */
    protected int prevGridx;
    protected int prevGridy;

    /**
     * The container's layout must already be a GridBagLayout. Otherwise the constructor throws
     * IllegalArgumentException with a localized message.
     */
    public LayoutConstructor(Container container)
    {	
	prevGridx = 0;
	prevGridy = 0;
	if(container.getLayout() instanceof GridBagLayout)
	{
            layout = (GridBagLayout)container.getLayout();
            this.container = container;
	}
	else
	{
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "CONTAINER_REQUIRES_GBL_ERROR.TXT"));
	}
    }

    /**
     * Every instance add ends here. An anchor or fill code outside the decode tables throws
     * IllegalArgumentException before the component is added.
     */
    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets)
    {
        gbc.gridx = gridx;
	gbc.gridy = gridy;
	gbc.gridwidth = gridwidth;
	gbc.gridheight = gridheight;
	gbc.weightx = weightx;
	gbc.weighty = weighty;
	gbc.anchor = decodeAnchor(anchor);
	gbc.fill = decodeFill(fill);
	gbc.insets = insets;
	prevGridx = gridx;
	prevGridy = gridy;
	layout.setConstraints(comp, gbc);
	container.add(comp);
    }

    /* This method allows to specify the weightx, weighty, anchor and fill; gridheight is 1 and insets default to (2,2,2,2). */
    public void add(Component comp, int gridx, int gridy, int gridwidth, double weightx, double weighty, int anchor, int fill)
    {
        add(comp, gridx, gridy, gridwidth, 1, weightx, weighty, anchor, fill, defaultInsets); 
    }
    
    public void add(Component comp, int gridx, int gridwidth, double weightx, double weighty, int anchor, int fill)
    {
        add(comp, gridx, gridwidth, weightx, weighty, anchor, fill, defaultInsets);
    }

    /* Whole-number weights, as in add(label, 0, 1, 0, 0, 101, 110): the same as the overload above
       (the last two numbers are an anchor and a fill code, never weights). */
    public void add(Component comp, int gridx, int gridwidth, int weightx, int weighty, int anchor, int fill)
    {
        add(comp, gridx, gridwidth, (double) weightx, (double) weighty, anchor, fill, defaultInsets);
    }

    /**
     * Auto-rows: a column at or left of the previous one starts the next row. For example, after
     * (2,0), gridx 0 goes to (0,1) and a following gridx 1 stays on row 1. On a fresh instance,
     * gridx 0 lands on row 1.
     */
    public void add(Component comp, int gridx, int gridwidth, double weightx, double weighty, int anchor, int fill, Insets insets)
    {
        int gridy = prevGridy;
	if(gridx <= prevGridx)
            gridy++;
        add(comp, gridx, gridy, gridwidth, 1, weightx, weighty, anchor, fill, insets); 
    }
    
    /* The following methods take the gridx, gridy, gridwidth and gridheight. weightx and weight y default to 1.0. 
       anchor is defaulted to EAST. fill is defaulted to HORIZONTAL.insets default to (2,2,2,2) */
    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight)
    {
        add(comp, gridx, gridy, gridwidth, gridheight, defaultWeight, defaultWeight, defaultAnchor, defaultFill, defaultInsets);
    }

    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx)
    {
        add(comp, gridx, gridy, gridwidth, gridheight, weightx, defaultWeight, defaultAnchor, defaultFill, defaultInsets);
    }

    public void add(Component comp, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty)
    {
	add(comp, gridx, gridy, gridwidth, gridheight, weightx, weighty, defaultAnchor, defaultFill, defaultInsets);
    }
 	
    /**
     * Maps the fill code to GridBagConstraints values: 110 to NONE (0), 98 to BOTH (1), 104 to
     * HORIZONTAL (2) and 118 to VERTICAL (3). Any other code throws.
     */
    protected static int decodeFill(int fill)
    {
        switch(fill)
        {
        case 110: // 'n'
            return 0;

        case 98: // 'b'
            return 1;

        case 104: // 'h'
            return 2;

        case 118: // 'v'
            return 3;
        }
        throw new IllegalArgumentException((new StringBuffer()).append("fill = ").append(fill).toString());
    }

    /**
     * Only the nine codes listed are accepted. Note that 110 means NORTH here but NONE as a fill
     * code.
     */
    protected static int decodeAnchor(int anchor)
    {
        switch(anchor)
        {
	    case 110: // 'n'
	    	return GridBagConstraints.NORTH;
		  
	    case 115: // 's'
	    	return GridBagConstraints.SOUTH;

	    case 101: // 'e'
                return GridBagConstraints.EAST;

	    case 119: // 'w'
                return GridBagConstraints.WEST;

	    case 229: // '\345'
                return GridBagConstraints.NORTHWEST;

	    case 211: // '\323'
                return GridBagConstraints.NORTHEAST;

	    case 234: // '\352'
                return GridBagConstraints.SOUTHWEST;

	    case 216: // '\330'
                return GridBagConstraints.SOUTHEAST;

	    case 99: // 'c'
                return GridBagConstraints.CENTER;
    	}
	throw new IllegalArgumentException((new StringBuffer()).append("anchor = ").append(anchor).toString());
    }

    public static void add(Container con, Component c, int x, int y, int width, int height)
    {
        add(con, c, x, y, width, height, defaultWeight, defaultWeight);
    }
    	
    public static void add(Container con, Component c, int x, int y, int width, int height, double weightx)
    {
        add(con, c, x, y, width, height, weightx, defaultWeight);
    }

    /**
     * Builds a new constraints object on each call, unlike the instance methods. The anchor, fill
     * and insets are fixed to the defaults. A container without GridBagLayout throws
     * IllegalArgumentException.
     */
    public static void add(Container con, Component c, int x, int y, int width, int height, double weightx, double weighty)
    {
    	if(con.getLayout() instanceof GridBagLayout)
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = decodeAnchor(defaultAnchor);
            gbc.fill = decodeFill(defaultFill);
            gbc.gridx = x;
            gbc.gridy = y;
            gbc.gridwidth = width;
            gbc.gridheight = height;
            gbc.weightx = weightx;
            gbc.weighty = weighty;
            gbc.insets = defaultInsets;
		((GridBagLayout)con.getLayout()).setConstraints(c, gbc);
		    con.add(c);
        } else
        {
            throw new IllegalArgumentException(ResourceUtil.getValue("KWFL_Resources", "CONTAINER_REQUIRES_GBL_ERROR.TXT"));
	}
   }
}
