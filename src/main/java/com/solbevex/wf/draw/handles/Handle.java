/*
 * Handles take over a canvas's event controller while being dragged and hand it back when the
 * mouse is released. Subclasses supply the bounds and the painting, and hit testing with contains
 * and intersects is built on those bounds.
 */
package com.solbevex.wf.draw.handles;

import com.solbevex.wf.draw.DrawingCanvas;
import com.solbevex.wf.draw.EventHandler;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.SimpleEventHandler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public abstract class Handle extends SimpleEventHandler {
	protected DrawingCanvas canvas;
	protected EventHandler previousController;
	
	public abstract Rectangle2D getBounds();
	
	public boolean contains(int x, int y) {
		return getBounds().contains(x,y);
	}
	
	public boolean intersects(Rectangle2D box) {
		return getBounds().intersects(box);
	}
	
	public abstract void paint(Graphics g);

	/**
	 * The current controller is saved before this handle replaces it so that releaseControl can
	 * restore it; this is also where canvas gets set, which subclasses rely on when they repaint.
	 */
	public void takeControl(DrawingCanvas canvas) {
		previousController = canvas.getController();
		this.canvas = canvas;
		canvas.setController(this);
	}
	
	public void releaseControl() {
		// Restores only while this handle is still the controller, so a controller installed later
		// is not overwritten; before takeControl, canvas is null and nothing happens.
		if (canvas != null && canvas.getController() == this) {
			canvas.setController(previousController);
		}
	}

	protected void finished() {
		releaseControl();
	}
	
	public void processMouseReleased(MouseEvent ev) {
		finished();
	}

	public Color getHandleColor() {
		return Color.black;
	}
}
