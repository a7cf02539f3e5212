package com.solbevex.wf.draw.tools;

import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.SimpleEventHandler;

/**
 * A tool works on one drawing canvas: once the canvas makes it its controller, the canvas
 * passes it every mouse and key event, sorted by SimpleEventHandler into the hooks that the
 * tool overrides.
 */
public class Tool extends SimpleEventHandler {

    /**
     * The canvas is set once in the constructor, and no setter replaces it.
     */
    protected DrawingCanvas canvas;

    public Tool(DrawingCanvas canvas) {
        this.canvas = canvas;
    }

    public DrawingCanvas getCanvas() {
        return canvas;
    }
}
