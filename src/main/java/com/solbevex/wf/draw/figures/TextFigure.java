/*
 * Draws a string at a position given by a locator, which is either an absolute point or tied to
 * another figure. When it is tied, the text listens to that figure. A change clears the cached
 * location so that it is read again from the locator. A "dispose" event pins the text at the
 * locator's last location. getLocation caches its result in location until resetLocationCache
 * clears it.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.wf.draw.Moveable;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.handles.LocatorConnectionHandle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.locators.Locatable;
import com.solbevex.wf.draw.locators.RelativeLocator;
import com.solbevex.wf.draw.util.StringRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TextFigure extends Figure implements FigureChangedListener
{

    protected StringRenderer renderer;
    protected Locatable      locator;
    protected Point2D        location = null;

    /**
     * Text starts white on black at an absolute position.
     */
    public TextFigure( String s,
                       Font font,
                       int x,
                       int y )
    {
        renderer = new StringRenderer( s,
                font,
                this );
        renderer.setBackground( Color.black );
        renderer.setForeground( Color.white );
        locator = new AbsoluteLocator( x,
                y );
    }

    public TextFigure( String s,
                       int x,
                       int y )
    {
        this( s,
                new Font( "Dialog",
                        Font.BOLD,
                        12 ),
                x,
                y );
    }

    public TextFigure( String s )
    {
        this( s,
                100,
                100 );
    }

    /**
     * Locators that are not Moveable are left in place, so text tied to another figure is not
     * moved this way.
     */
    protected void basicTranslate( int dx,
                                   int dy )
    {
        if ( locator instanceof Moveable )
            ( (Moveable) locator ).translate( dx,
                    dy );
    }

    public void paint( Graphics g )
    {
        renderer.paint( g,
                getLocation() );
    }

    public Handle[] getHandles()
    {
        return new Handle[] { new LocatorConnectionHandle( this ) };
    }

    /**
     * Listener registration changes only when the owning figure changes; a locator that is not
     * Moveable is wrapped in a RelativeLocator with zero offset.
     */
    protected void basicSetLocation( Locatable newLocator )
    {
        Figure oldFigure = locator.getFigure();
        Figure newFigure = newLocator.getFigure();

        if ( oldFigure != newFigure )
        {
            if ( oldFigure != null )
                oldFigure.removeFigureChangedListener( this );
            if ( newFigure != null )
                newFigure.addFigureChangedListener( this );
        }

        if ( newLocator instanceof Moveable )
        {
            locator = newLocator;
        } else
        {
            locator = new RelativeLocator( newLocator,
                    0,
                    0 );
        }
    }

    protected void resetLocationCache()
    {
        location = null;
    }

    public Point2D getLocation()
    {
        if ( location == null )
            location = locator.getLocation();
        return location;
    }

    public Rectangle2D getBounds()
    {
        return new Rectangle2D( getLocation(),
                renderer.getWidth(),
                renderer.getHeight() );
    }

    public void figureChanged( FigureChangedEvent e )
    {
        if ( "dispose".equals( e.getArg() ) )
        {
            freeFromFigure( e.getFigure() );
        } else
        {
            // The old location is read before the cache is cleared, so the event carries where the
            // text was.
            Point2D oldLocation = getLocation();
            resetLocationCache();
            fireFigureChangedEvent( oldLocation );
        }
    }

    /**
     * Acts only when the current locator belongs to the given figure, replacing it with a fixed
     * point at its current location.
     */
    public void freeFromFigure( Figure figure )
    {
        if ( locator.getFigure() == figure )
            locator = new AbsoluteLocator( locator.getLocation() );
    }

    /**
     * Answers null when the requester is the figure the text is tied to; free text asked by a null
     * requester also gets null, since both figures are then null.
     */
    public Locatable requestConnection( Figure requestor,
                                        int x,
                                        int y )
    {
        return locator.getFigure() == requestor ? null : getLocatorAt( x,
                y );
    }

    public Locatable getLocator()
    {
        return locator;
    }
}
