package com.solbevex.wf.draw.tools;

import com.solbevex.wf.draw.DrawingCanvas;

/**
 * This tool does nothing.
 * 
 */
public class NoopTool extends Tool {

  /**
   * Constructor for NoopTool.
   * 
   * @param canvas
   */
  public NoopTool(DrawingCanvas canvas) {
    // Adds no event handling beyond Tool's own.
    super(canvas);
  }
}
