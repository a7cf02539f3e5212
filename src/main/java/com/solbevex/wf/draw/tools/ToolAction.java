package com.solbevex.wf.draw.tools;

import com.solbevex.wf.draw.DrawingCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Allow tools to be used as if they are Menu actions.
 */
public class ToolAction
    extends AbstractAction
{
    /**
     * The tool is fixed at construction, so one action always switches to the same tool.
     */
    protected Tool tool;
    protected DrawingCanvas canvas;

    /**
     * Create a ToolAction, also specifying the name and Icon to use.
     *
     * @param name  The menu name for this tool
     * @param icon  The menu icon for this tool
     * @param tool  The tool
     */
    public ToolAction(String name, Icon icon, Tool tool)
    {
        super(name, icon);
        this.tool = tool;
        // The canvas is read once here; if the tool is later moved to another canvas, this action
        // still targets the old one.
        this.canvas = tool.getCanvas();
    }

    /**
     * Create a ToolAction, also specifying the name to use.
     *
     * @param name  The menu name for this tool
     * @param tool  The tool
     */
    public ToolAction(String name, Tool tool)
    {
        this(name, new DefaultToolIcon(), tool);
    }

    /**
     * Create a ToolAction with no name and the default Icon.
     *
     * @param tool  The tool
     */
    public ToolAction(Tool tool)
    {
        this(null, new DefaultToolIcon(), tool);
    }

    /**
     * Create a ToolAction, also specifying the Icon to use.
     *
     * @param icon  The menu icon for this tool
     * @param tool  The tool
     */
    public ToolAction(Icon icon, Tool tool)
    {
        this(null, icon, tool);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Choosing the action only makes the tool the canvas controller; nothing is drawn until
        // the user works on the canvas.
        canvas.setController(tool);
    }

    /**
     * The default Icon for tools.
     */
    protected static class DefaultToolIcon implements Icon
    {
        public int getIconWidth()
        {
            return 20;
        }
        public int getIconHeight()
        {
            return 20;
        }

        /**
         * Paints a 20x20 gray square with a 10x10 black square centred in it, matching the
         * reported icon size.
         */
        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            g.setColor(Color.gray);
            g.fillRect(x, y, 20, 20);
            g.setColor(Color.black);
            g.fillRect(x + 5, y + 5, 10, 10);
        }
    }
}
