/*
 * Builds an 8 by 8 texture tile, filled with a background and crossed by a diagonal stripe, and
 * uses it as a TexturePaint that repeats from the origin.
 */
package com.solbevex.drv.gantt.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DiagonalLinePattern
    extends TexturePaint
{
    public static final int PATTERN_SIZE = 8;

    protected static BufferedImage createBufferedImage( Color lineColor, Paint background )
    {
        BufferedImage image = new BufferedImage( PATTERN_SIZE, PATTERN_SIZE, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = (Graphics2D)image.getGraphics();

        g.setPaint( background );
        g.fillRect( 0, 0, PATTERN_SIZE, PATTERN_SIZE );
        
        final int lineColorRGB = lineColor.getRGB();
        
        // three-pixel wide anti-diagonal stripe, wrapping around the tile edge
        for ( int y = PATTERN_SIZE - 1 ; y >= 0 ; y-- )
        {
            // For each row y, the stripe covers x = 7-y and the next two columns modulo 8. At y=7
            // that is x 0, 1, 2; at y=0 it is 7, then 0 and 1 after wrapping, so neighbouring
            // tiles join into one continuous line.
            image.setRGB( PATTERN_SIZE - y - 1, y, lineColorRGB );
            image.setRGB( (PATTERN_SIZE - y ) % PATTERN_SIZE, y, lineColorRGB );
            image.setRGB( (PATTERN_SIZE - y + 1) % PATTERN_SIZE, y, lineColorRGB );
        }

        return image;
    }

    public DiagonalLinePattern( Color lineColor, Paint background )
    {
        this( createBufferedImage( lineColor, background ) );
    }


    protected DiagonalLinePattern( BufferedImage image )
    {
        // The anchor rectangle equals the image size, so the tile repeats every 8 pixels starting
        // at (0,0).
        super( image, new Rectangle2D.Float( 0.0f, 0.0f, image.getWidth(), image.getHeight() ) );
    }
}
