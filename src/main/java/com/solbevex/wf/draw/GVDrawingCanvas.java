/*
 * A drawing canvas with a light grey background whose default tool is a NoopTool bound to this
 * canvas.
 */
package com.solbevex.wf.draw;

import com.solbevex.wf.draw.tools.NoopTool;

import java.awt.Color;

public class GVDrawingCanvas extends DrawingCanvas {

    public GVDrawingCanvas() {
        setBackground(new Color(230, 230, 230));
    }

    public EventHandler getDefaultTool() {
        return new NoopTool(this);
    }
}
