/*
 * Draws one arrowed connector between two workflow step figures that stands for every step
 * transition record in its list, and keeps those records and the drawing in step. Its endpoints
 * come from connections requested on the source and target steps. Inner bend points are absolute
 * locators read from the first record's joint coordinates, and flush writes them back to every
 * record. resetCache recomputes the clipped endpoints, the arrow head, the label position on the
 * first segment and the cached bounds, so it has to run after any change to points, endpoints or
 * label text. The figure listens to both step figures: an ordinary change refreshes its bounds,
 * and a "dispose" event deletes the line.
 */
package com.solbevex.wf.draw.figures;

import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLMenuItem;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SafeVectorEnumerator;
import com.solbevex.wf.applet.StepTransitionsDialog;
import com.solbevex.wf.applet.WorkflowBoss;
import com.solbevex.wf.capsule.StepTransitionCapsule;
import com.solbevex.wf.draw.Point2D;
import com.solbevex.wf.draw.Rectangle2D;
import com.solbevex.wf.draw.UnitVector2D;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.draw.event.FigureChangedEvent;
import com.solbevex.wf.draw.event.FigureChangedListener;
import com.solbevex.wf.draw.event.FigureSelectionEvent;
import com.solbevex.wf.draw.event.FigureSelectionListener;
import com.solbevex.wf.draw.handles.Handle;
import com.solbevex.wf.draw.handles.StepTransitionLinePointHandle;
import com.solbevex.wf.draw.handles.StepTransitionReconnectHandle;
import com.solbevex.wf.draw.locators.AbsoluteLocator;
import com.solbevex.wf.draw.util.ArrowRenderer;
import com.solbevex.wf.draw.util.GraphicUtils;
import com.solbevex.wf.draw.util.TextRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class StepTransitionLineFigure extends LineFigure implements FigureChangedListener, FigureSelectionListener
{

    /**
     * Holds the StepTransitionCapsule records that this one line draws; the second constructor
     * swaps in the caller's list and reads element 0 of it.
     */
    private List                 stepTransitions          = new Vector();

    /**
     * Step figures at the two ends; target stays null while a line started by the first
     * constructor is still loose, and isConnected and isObsolete then report it as unconnected.
     */
    WorkflowStepFigure               source                   = null;
    WorkflowStepFigure               target                   = null;

    /**
     * Fraction of the first segment, from points[0] toward points[1], where the label is centered;
     * 0.5 puts it at the midpoint, and label dragging only stores values from 0 to 1.
     */
    double                       relativeTextPos          = 0.5d;
    protected ArrowRenderer      arrowRenderer            = null;
    protected TextRenderer       textRenderer             = null;
    protected Color              textBGColor              = Color.white;
    protected Point2D            textPos                  = null;
    /**
     * Cached by resetCache; getBounds returns this field as is, so it is only current after
     * resetCache has run.
     */
    protected Rectangle2D        bounds                   = null;

    /**
     * Starts a line drawn out from a step, with the far end at an absolute point x, y; there are
     * no records yet, so no label renderer is built and textRenderer stays null.
     */
    public StepTransitionLineFigure( WorkflowStepFigure start,
                                     int x,
                                     int y )
    {
        super( start.requestConnection( null,
                0,
                0 ),
                new AbsoluteLocator( x,
                                     y ) );
        source = start;
        setLineColor( getDeselectedColor() );
        start.addFigureChangedListener( this );
        addFigureSelectionListener( this );
        // resetCache clips points[0] against source, so source must already be set when it runs.
        resetCache();
    }
    
    /**
     * Builds a finished line for a list of transitions between two steps; bend points and label
     * fraction come from the first record alone, since flush writes the same values to every
     * record.
     */
    public StepTransitionLineFigure( WorkflowStepFigure start,
                                     WorkflowStepFigure end,
                                     List transitions )
    {
        super( start.requestConnection( null,
                0,
                0 ),
                end.requestConnection( null,
                        0,
                        0 ) );
        start.addFigureChangedListener( this );
        end.addFigureChangedListener( this );
        addFigureSelectionListener( this );
        setLineColor( getDeselectedColor() );
        source = start;
        target = end;
        stepTransitions = transitions;
        StepTransitionCapsule cap = (StepTransitionCapsule) stepTransitions.get( 0 );
        Point2D pts[] = cap.getJointCoords();
        for ( int i = 0; i < pts.length; i++ )
            {
            // Index i + 1 places each stored point between the start locator at 0 and the end
            // locator, keeping the stored order.
            basicAddLocator( new AbsoluteLocator( pts[i] ),
                    i + 1 );
            }
        relativeTextPos = cap.getDrawLabelPos();
        // Built before resetCache so that the label's area is included in the cached bounds.
        buildTextRenderer();
        resetCache();
    }

    /**
     * With 4 points, for example, points[1] and points[2] become the joint coordinates; the one
     * array pa is passed to every record, along with the label fraction.
     */
    public void flush() 
    {
        // copy the inner control points to the capsules
        Point2D pa[] = new Point2D[points.length - 2];
        System.arraycopy( points, 1, pa, 0, points.length-2 );
        for ( int i=0; i< stepTransitions.size(); i++ )
        {
            StepTransitionCapsule cap = (StepTransitionCapsule) stepTransitions.get( i );
            cap.setDrawLabelPos( relativeTextPos );
            cap.setJointCoords( pa );
        }
    }

    /**
     * Builds one label entry per record. A type starting with "SPECIFIC" shows the operator
     * followed by the visible result value, with "=" dropped, so ">" and "5" give ">5" but "=" and
     * "5" give "5". Other types show the boss's meaning for the type code. Every entry except the
     * last gets a trailing comma.
     */
    private void buildTextRenderer()
    {
        String[] text = new String[stepTransitions.size()];
        for (int i = 0; i < text.length; i++)
        {
            StepTransitionCapsule cap = (StepTransitionCapsule) stepTransitions.get( i );
            String type = (String)cap.getFieldAt(StepTransitionCapsule.TRANSITION_TYPE_CODE);
            if (type.startsWith("SPECIFIC")) {
                String op = (String)cap.getFieldAt(StepTransitionCapsule.OPERATOR_CODE);
                String value = (String)cap.getFieldAt(StepTransitionCapsule.VISIBLE_RESULT_VALUE);
                if (op.equals("=")) op = "";
                text[i] = op+value;
            }
            else {
                text[i] = getBoss().getMeaningForTransitionTypeCode(type);
            }
            if (i < (text.length-1)) text[i] = text[i]+",";
        }
        textRenderer = new TextRenderer(text, false, this);
    }

    @Override
    public void print()
    {
        super.print();
        
        for (int i = 0; i < points.length; i++)
        {
        }
    }

    public WorkflowStepFigure getSourceStep()
    {
        return source;
    }

    public WorkflowStepFigure getTargetStep()
    {
        return target;
    }

    /**
     * Reconnects the arrow end. The old end is first frozen as an absolute locator at its current
     * spot. With a new target, each record is replaced by a copy made through the boss whose
     * destination is the new step's ID; the copy is registered, the original deleted, and the list
     * swapped for the copies. Passing null leaves the end loose and the records untouched.
     */
    public void setTargetStep( WorkflowStepFigure f )
    {

        if ( target != null )
            {
            target.removeFigureChangedListener( this );
            locators[locators.length - 1] = new AbsoluteLocator( getLocation( locators.length - 1 ) );
            }

        target = f;

        if ( target != null )
        {
            target.addFigureChangedListener(this);
            locators[locators.length - 1] = target.requestConnection(this, 0, 0);
            List v = new Vector(stepTransitions.size());
            for (int i = 0; i < stepTransitions.size(); i++)
            {
                StepTransitionCapsule cap = (StepTransitionCapsule) stepTransitions.get(i);
                StepTransitionCapsule newCap = cap.getBoss().createStepTransition(cap);
                newCap.setFieldAt(StepTransitionCapsule.TO_WORKFLOW_STEP_ID, target.getID());
                cap.getBoss().addStepTransition(newCap);
                v.add(newCap);
                cap.delete();
            }
            stepTransitions = v;
        }
        resetCache();
    }

    public WorkflowBoss getBoss()
    {
        return source.getBoss();
    }

    public Enumeration getCapsules()
    {
        return new SafeVectorEnumerator( stepTransitions );
    }

    /**
     * A line whose two ends are on the same step figure counts as unconnected.
     */
    @Override
    public boolean isConnected()
    {
        return source != null && target != null && source != target;
    }

    /**
     * Only locators that are AbsoluteLocator instances move, and only while the line is selected.
     */
    public void basicTranslate( int dx,
                                int dy )
    {
        if ( isSelected() )
        {
            for ( int i = 0; i < locators.length; i++ )
                if ( locators[i] instanceof AbsoluteLocator )
                    ( (AbsoluteLocator) locators[i] ).translate( dx,
                            dy );
        }
    }

    /**
     * The canvas lock is requested first; if that throws LockException, nothing is detached,
     * removed or deleted. Otherwise the line stops listening to both steps, leaves the canvas and
     * deletes each of its records.
     */
    @Override
    public void delete()
    {
        try
        {
        ((WorkflowCanvas)canvas).fireLockRequest();
        if ( source != null )
            source.removeFigureChangedListener( this );
        if ( target != null )
            target.removeFigureChangedListener( this );
        canvas.removeFigure( this );
        for ( int i = 0; i < stepTransitions.size(); i++ )
        {
            ( (StepTransitionCapsule) stepTransitions.get( i ) ).delete();
        }
        } catch (LockException ex)
        {}
    }

    /**
     * A "dispose" from either end step deletes the whole line; any other event only clears the
     * bounds cache and reports the bounds from before the change.
     */
    public void figureChanged( FigureChangedEvent e )
    {
        if ( "dispose".equals( e.getArg() ) )
        {
            if ( e.getFigure() == source || e.getFigure() == target )
            {
                delete();
            }
        } else
        {
            Rectangle2D oldBounds = getBounds();
            resetBoundsCache();
            fireFigureChangedEvent( oldBounds );
        }
    }

    /**
     * Detaches from both steps but, unlike delete, leaves the canvas and the records alone.
     */
    public void cleanup()
    {
        if ( source != null )
            source.removeFigureChangedListener( this );
        if ( target != null )
            target.removeFigureChangedListener( this );
    }

    public boolean isObsolete()
    {
        return (source == null || target == null || stepTransitions.size() == 0);
    }

    /**
     * Both ends must be set, because both steps are handed to the dialog. After the dialog closes,
     * this pair's records are reloaded from the boss; if any remain, the label and caches are
     * rebuilt, otherwise the line deletes itself. The finally block clears the busy state even if
     * the dialog or the reload throws.
     */
    public void edit()
    {
        try
        {
            com.solbevex.core.client.SessionManager.setBusyAndBlock(true);
            WorkflowBoss boss = getBoss();
            Rectangle2D oldBounds = getBounds();
            StepTransitionsDialog d = new StepTransitionsDialog( boss );
            d.init( source.getStep(),
                    target.getStep() );
            d.setVisible( true );
            stepTransitions = boss.getStepTransitions( source.getStep(),
                    target.getStep() );
            if ( !isObsolete() )
            {
                buildTextRenderer();
                resetCache();
                fireFigureChangedEvent( oldBounds );
            } else
            {
                delete();
            }
        } finally
        {
            com.solbevex.core.client.SessionManager.setBusyAndBlock(false);
        }
    }

    public void figureDoubleClicked( FigureSelectionEvent e )
    {
        edit();
    }

    public void figureAboutToBeSelected( FigureSelectionEvent e )
    {}

    /**
     * The line color also drives the label text in paint; the label background turns yellow.
     */
    public void figureSelected( FigureSelectionEvent e )
    {
        setLineColor( getSelectedColor() );
        textBGColor = Color.yellow;
    }

    public void figureDeselected( FigureSelectionEvent e )
    {
        setLineColor( getDeselectedColor() );
        textBGColor = Color.white;
    }

    public void figureAboutToBeDeselected( FigureSelectionEvent e )
    {}

    /**
     * arrowRenderer and textPos are created by resetCache, which must have run first; the arrow
     * head is drawn at the last point and the label is centered on textPos in the current line
     * color.
     */
    public void paint( Graphics g )
    {
        super.paint( g );
        arrowRenderer.paint( g,
                points[points.length - 1] );
        if ( textRenderer != null )
        {
            textRenderer.setForeground( getLineColor() );
            textRenderer.setBackground( textBGColor );
            textRenderer.paintCenter( g,
                    textPos );
        }
    }

    public Rectangle2D getBounds()
    {
        return bounds;
    }

    /**
     * Order is the label handle, then one point handle for each inner locator from index 1 to
     * length - 2, then the reconnect handle; a straight line with two locators gets no point
     * handles.
     */
    public Handle[] getHandles()
    {
        List v = new Vector();
        v.add( new LabelHandle() );

        for ( int i = 1; i < locators.length - 1; i++ )
            v.add( new StepTransitionLinePointHandle( this,
                    i ) );

        v.add( new StepTransitionReconnectHandle( this ) );
        Handle[] handles = new Handle[v.size()];
        handles = (Handle[]) v.toArray( handles );
        return handles;
    }

    /**
     * Returns the end index of the first segment containing (x, y), or 0 when none does; a hit on
     * the segment from points[2] to points[3], for example, returns 3.
     */
    protected int getLineSegmentContainingPoint( int x,
                                                 int y )
    {
        for ( int i = 1; i < points.length; i++ )
        {
            if ( GraphicUtils.pointInsideSegment( x,
                    y,
                    points[i - 1].getX(),
                    points[i - 1].getY(),
                    points[i].getX(),
                    points[i].getY() ) )
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * A click on the label never adds a point. Otherwise the new absolute locator goes in at the
     * returned index, between the two ends of the hit segment, and only the bounds cache is reset.
     */
    public boolean insertLinePoint( int x,
                                    int y )
    {
        if ( textRenderer.getBounds( textPos ).contains( x,
                y ) )
            return false;

        int index = getLineSegmentContainingPoint( x,
                y );
        if ( index > 0 )
        {
            addLocator( new AbsoluteLocator( x,
                    y ),
                    index );
            resetBoundsCache();
            return true;
        }
        return false;
    }

    /**
     * Hit tests count the label as part of the figure as well as the line itself.
     */
    public boolean intersects( Rectangle2D box )
    {
        if ( super.intersects( box ) )
            return true;
        if ( textRenderer != null )
            return textRenderer.getBounds( textPos ).intersects( box );

        return false;
    }

    @Override
    public boolean contains( int x,
                             int y )
    {
        if ( super.contains( x,
                y ) )
            return true;
        return textRenderer != null && textRenderer.getBounds( textPos ).contains( x,
                y );
    }

    protected Color getDeselectedColor()
    {
        return Color.black;
    }

    protected Color getSelectedColor()
    {
        return Color.red;
    }

    /**
     * After the superclass rebuilds points, each end moves to where its step reports the line
     * toward the nearest inner point crossing its outline, if the step returns such a point. The
     * arrow points from the second-to-last to the last point, and falls back to (1, 0) when the
     * two coincide and give no direction. Bounds then grow by the arrow head, the label and a
     * 2-pixel margin.
     */
    public void resetCache()
    {
        super.resetCache();
        Point2D p1 = points[1];
        Point2D p2 = points[points.length - 2];
        Point2D ip;
        if ( target != null )
        {
            ip = target.getIntersection( p2 );
            if ( ip != null )
                points[points.length - 1] = ip;
        }
        if ( source != null )
        {
            ip = source.getIntersection( p1 );
            if ( ip != null )
                points[0] = ip;

        }
        UnitVector2D u;
        if ( points[points.length - 2].equals( points[points.length - 1] ) )
            u = new UnitVector2D( 1d,
                    0d );
        else
            u = new UnitVector2D( points[points.length - 2],
                    points[points.length - 1] );
        arrowRenderer = new ArrowRenderer( u );
        bounds = arrowRenderer.addToBounds( super.getBounds(),
                points[points.length - 1] );
        // Interpolated on the first segment and rounded: points[0] = (0, 0), points[1] = (100, 40)
        // and a fraction of 0.25 give textPos (25, 10).
        int tx = (int) Math.rint( points[0].getX() + ( relativeTextPos * ( points[1].getX() - points[0].getX() ) ) );
        int ty = (int) Math.rint( points[0].getY() + ( relativeTextPos * ( points[1].getY() - points[0].getY() ) ) );
        textPos = new Point2D( tx,
                ty );

        if ( textRenderer != null )
            bounds = textRenderer.addToBounds( bounds,
                    textPos );

        bounds = bounds.grow( 2,
                2 );
    }

    /**
     * Covers the label's area: dragging slides the label along the first segment, a double click
     * opens the editor, and it paints nothing itself.
     */
    class LabelHandle extends Handle
    {
        int anchorX;
        int anchorY;

        @Override
        public void paint( Graphics g )
        {
        }

        @Override
        public Rectangle2D getBounds()
        {
            if ( textRenderer == null )
                return new Rectangle2D( 0,
                        0,
                        0,
                        0 );
            return textRenderer.getBounds( textPos );
        }

        /**
         * The anchor holds the last mouse position, so each drag step moves by the distance since
         * the previous accepted event.
         */
        @Override
        public void processMousePressed( MouseEvent e )
        {
            if ( e.getClickCount() == 1 )
            {
                anchorX = e.getX();
                anchorY = e.getY();
            }
        }

        @Override
        public void processDoubleClick( MouseEvent e )
        {
            edit();
        }

        @Override
        public void processMouseDragged( MouseEvent e )
        {
            try
            {
                ((WorkflowCanvas)canvas).fireLockRequest();
                Point2D p1 = StepTransitionLineFigure.this.getLocation( 0 );
                Point2D p2 = StepTransitionLineFigure.this.getLocation( 1 );
                Rectangle2D oldBounds = StepTransitionLineFigure.this.getBounds();
                int dx = e.getX() - anchorX;
                int dy = e.getY() - anchorY;
                int x = textPos.getX() + dx;
                int y = textPos.getY() + dy;
    
                int dpx = Math.abs( p2.getX() - p1.getX() );
                int dpy = Math.abs( p2.getY() - p1.getY() );
    
                // project the dragged label onto the first segment along its dominant axis
                double rel = -1;
                // With p1 = (0, 0) and p2 = (100, 20), x dominates, so a label x of 30 gives 0.3.
                // An out-of-range fraction returns before the anchor is updated, so that motion
                // carries over into the next event.
                if ( dpy >= dpx )
                {
                    rel = (double) ( y - p1.getY() ) / ( p2.getY() - p1.getY() );
                } else if ( dpx != 0 )
                {
                    rel = (double) ( x - p1.getX() ) / ( p2.getX() - p1.getX() );
                }
                if ( rel < 0 || rel > 1 )
                    return;
                relativeTextPos = rel;
                resetCache();
                fireFigureChangedEvent( oldBounds );
                anchorX = e.getX();
                anchorY = e.getY();
            } catch (LockException ex) 
            { }
        }
    }

    /**
     * Removes bend points until only the two end locators remain; handles come off the canvas
     * before the locators change and are re-added after resetCache.
     */
    public void straighten()
    {
        try
        {
        canvas.removeHandles( this );
        ((WorkflowCanvas)canvas).fireLockRequest();
        while ( locators.length > 2 )
            removeLocator( 1 );
        resetCache();
        canvas.addHandles( this );
        } catch (LockException ex) 
        {}
    }

    /**
     * Straighten is enabled only for an editable line with bend points, and delete only when the
     * canvas is editable; the edit item is always enabled and only its wording changes in
     * view-only mode.
     */
    @Override
    public JPopupMenu getPopupMenu()
    {
        CLMenuItem mi;

        boolean viewOnly = ((WorkflowCanvas)canvas).isViewOnly();

        JPopupMenu popup = new JPopupMenu( ResourceUtil.getValue( "KWFL_Resources",
                "STEP_TRANSITION_MENU_ITEM.TXT" ) );

        mi = new CLMenuItem( ResourceUtil.getValue( "KWFL_Resources",
                "STRAIGHTEN_POPUP_MENU_ITEM.TXT" ) );
        mi.setEnabled( !viewOnly && getNumberOfPoints() > 2 );
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                straighten();
            }
        } );
        popup.add( mi );

        mi = new CLMenuItem( viewOnly ? ResourceUtil.getValue( "KWFL_Resources",
                "VIEW_MENU_ITEM.TXT" ) : ResourceUtil.getValue( "KWFL_Resources",
                "EDIT_MENU_ITEM.TXT" ) );
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                edit();
            }
        } );
        popup.add( mi );

        mi = new CLMenuItem( ResourceUtil.getValue( "KWFL_Resources",
                "DELETE_POPUP_MENU_ITEM.TXT" ) );
        mi.setEnabled( !viewOnly );
        mi.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                delete();
            }
        } );
        popup.add( mi );
        return popup;
    }
}
