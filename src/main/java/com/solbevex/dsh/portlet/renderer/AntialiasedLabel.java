package com.solbevex.dsh.portlet.renderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label of a portlet chart (its header or footer) drawn with antialiased shapes and text, as the
 * chart itself is.
 */
public class AntialiasedLabel extends JLabel {

    /**
     * The hints are set before super.paintComponent, so the label's text is drawn with them. The
     * cast needs a Graphics2D.
     */
    public void paintComponent(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        super.paintComponent(g);
    }
}
