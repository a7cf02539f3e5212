package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttActivity;
import com.solbevex.drv.gantt.packet.GanttActivityTypeColorsPacket;
import com.solbevex.drv.gantt.packet.GanttDisplayOptionsPacket;
import com.solbevex.drv.gantt.util.GanttUtils;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

/**
 * Draws an activity for the gantt gui component
 * This graphic consists of 2 different areas.
 * An upper area and lower area.
 * <p>
 * Use this graphic to display features of the activity such as:
 * <ul>
 * <li>Percent Completed
 * <li>Complete, Incomplete, Snapshot or Exception states
 * </ul>
 */
public class GanttActivityBoxGraphic extends IlvGraphic
{
	/**
	 * Fraction of the full height given to the top area; the bottom area gets the remaining 0.6.
	 * For a 20-unit-high box the top is 8 and the bottom 12.
	 */
	public static final float TOP_SECTION_HEIGHT_PERCENTAGE = .4f;
	 	
	protected IlvRect bounds = null;
	protected IlvRect topArea = null;
	protected IlvRect bottomArea = null;
	protected IlvGeneralPath topBorder = null;
	protected IlvGeneralPath bottomBorder = null;
	protected IlvLine divider = null;
	protected boolean displayDivider = true;
	
	protected Paint topAreaFillPaint = Color.black;
	protected Paint bottomAreaFillPaint = Color.black;
	protected float topAreaWidthPercentage = 1.0f;
	
	/**
	 * Constructor
	 * 
	 * @param bounds The location and size of this graphic
	 */
	public GanttActivityBoxGraphic(IlvRect bounds) {
		super();
		// The rectangle passed in is copied, so later transforms of this graphic do not move the
		// caller's rectangle.
		this.bounds = new IlvRect(bounds);		
	    bottomArea =  new IlvRect(bounds);
	    topArea =  new IlvRect(bounds);

	    topArea.height =(topArea.height * TOP_SECTION_HEIGHT_PERCENTAGE );

	    // The top border is drawn as top edge, right edge and left edge only; the moveTo leaves
	    // the bottom edge out so it does not double the divider line.
	    GeneralPath topBorderPath = new GeneralPath();
	    topBorderPath.moveTo(topArea.x, topArea.y);
	    topBorderPath.lineTo(topArea.x+topArea.width, topArea.y);
	    topBorderPath.lineTo(topArea.x+topArea.width, topArea.y+topArea.height);
	    topBorderPath.moveTo(topArea.x, topArea.y+topArea.height );
	    topBorderPath.lineTo(topArea.x, topArea.y);
	    topBorderPath.closePath();;
	    topBorder = new IlvGeneralPath(topBorderPath);
	    topBorder.setFillOn(false);
	    topBorder.setStrokeOn(true);

	    // The bottom area starts where the top area ends and takes the rest of the height, so
	    // together they cover the original bounds exactly.
	    bottomArea.y += topArea.height;
	    bottomArea.height *= (1 - TOP_SECTION_HEIGHT_PERCENTAGE);
	    
	    divider =  new IlvLine(bottomArea.x, bottomArea.y, bottomArea.x+bottomArea.width, bottomArea.y);
	    
	    // The bottom border draws right, bottom and left edges; its top edge is the divider, drawn
	    // separately and only when displayDivider is set.
	    GeneralPath bottomBorderPath = new GeneralPath();
	    bottomBorderPath.moveTo(bottomArea.x + bottomArea.width, bottomArea.y);
	    bottomBorderPath.lineTo(bottomArea.x + bottomArea.width, bottomArea.y + bottomArea.height);
	    bottomBorderPath.lineTo(bottomArea.x , bottomArea.y + bottomArea.height);
	    bottomBorderPath.lineTo(bottomArea.x, bottomArea.y);
	    bottomBorderPath.moveTo(bottomArea.x + bottomArea.width, bottomArea.y );
	    bottomBorderPath.closePath();;
	    bottomBorder = new IlvGeneralPath(bottomBorderPath);
	    bottomBorder.setFillOn(false);
	    bottomBorder.setStrokeOn(true);
	}
	
	/**
	 * Gets whether or not the divider line is displayed
	 * 
	 * @return boolean - true if the divider is displayed
	 */
	public boolean getDisplayDivider()	{
		return displayDivider;
	}

	/**
	 * Sets whether or not to show the divider line
	 * 
	 * @param displayDivider - True displays the divider line
	 */
	public void setDisplayDivider(boolean displayDivider) {
		this.displayDivider = displayDivider;
	}
	
	/**
	 * Gets the color of the top border line
	 * 
	 * @return Color
	 */
	public Color getTopBorderColor() {
		return (Color)topBorder.getStrokePaint();
	}
	
	/**
	 * Sets the color of the top border line
	 * 
	 * @param borderColor The border line color.
	 */
	public void setTopBorderColor(Color borderColor) {
		this.topBorder.setStrokePaint(borderColor);
	}
	
	/**
	 * Gets the color of the bottom border line
	 * 
	 * @return Color
	 */
	public Color getBottomBorderColor() {
		return (Color)bottomBorder.getStrokePaint();
	}
	
	/**
	 * Sets the color of the bottom border line
	 * 
	 * @param borderColor The border line color.
	 */
	public void setBottomBorderColor(Color borderColor) {
		this.bottomBorder.setStrokePaint(borderColor);
	}
	
	/**
	 * Gets the color of the divider line
	 * 
	 * @return Color
	 */
	public Color getDividerColor() {
		return divider.getForeground();
	}
	
	/**
	 * Sets the color of the divider line
	 * 
	 * @param dividerColor The divider line color.
	 */
	public void setDividerColor(Color dividerColor) {
		this.divider.setForeground(dividerColor);
	}
	
	
	/**
	 * Gets the paint used to fill the Top Area.
	 * 
	 * @return Paint
	 */
	public Paint getTopAreaFillPaint() {
		return topAreaFillPaint;
	}
	
	/**
	 * Sets the paint used to fill the Top Area.
	 * 
	 * @param topAreaFillPaint The paint.
	 */
	public void setTopAreaFillPaint(Paint topAreaFillPaint) {
		this.topAreaFillPaint = topAreaFillPaint;
	}
	
	/**
	 * Gets the paint used to fill the Bottom Area
	 * 
	 * @return Paint
	 */
	public Paint getBottomAreaFillPaint() {
		return bottomAreaFillPaint;
	}
	
	/**
	 * Sets the paint used to fill the Bottom Area
	 * @param bottomAreaFillPaint The paint
	 */
	public void setBottomAreaFillPaint(Paint bottomAreaFillPaint) {
		this.bottomAreaFillPaint = bottomAreaFillPaint;
	}
		
	/**
	 * Gets the percentage of the top area to fill with the topAreaFillPaint
	 * This is used to draw the percentage complete of an activity.
	 * 
	 * @return float
	 * @see GanttActivityBoxGraphic#setTopAreaWidthPercentage(float)
	 */
	public float getTopAreaWidthPercentage() {
		return topAreaWidthPercentage;
	}
	
	/**
	 * Sets the percentage of the top area to fill with the topAreaFillPaint
	 * THIS is used to draw the percentage complete of an activity.
	 * 
	 * @param topAreaWidthPercentage - a value between 0.0f to 1.0f
	 * @see GanttActivityBoxGraphic#getTopAreaWidthPercentage()
	 */
	public void setTopAreaWidthPercentage(float topAreaWidthPercentage) {
		// The value is not clamped. Values above 1 fill past the right border and negative values
		// give a negative width.
		this.topAreaWidthPercentage = topAreaWidthPercentage;
	}
	
	/**
	 * Copy this graphic
	 * 
	 * @return IlvGraphic
	 */
	public IlvGraphic copy() {
		// The copy is built from the current bounds and takes over the fill paints, border
		// colours, divider flag and width percentage.
		GanttActivityBoxGraphic copy = new GanttActivityBoxGraphic(bounds);
		copy.topAreaFillPaint = topAreaFillPaint;
		copy.bottomAreaFillPaint = bottomAreaFillPaint;
		copy.topAreaWidthPercentage = topAreaWidthPercentage;
		copy.displayDivider = displayDivider;
		copy.topBorder.setStrokePaint(topBorder.getStrokePaint());
		copy.bottomBorder.setStrokePaint(bottomBorder.getStrokePaint());
		copy.divider.setForeground(divider.getForeground());
		return copy;
	}
	
	/**
	 * Apply a transformer matrix to this graphic
	 * 
	 * @param transformer
	 */
	public void applyTransform(IlvTransformer transformer) {
	    // Null or identity transformers are skipped. Otherwise the rectangles and paths are
	    // changed in place, so the transform accumulates in this graphic.
	    if(transformer != null && !transformer.isIdentity()) {
        	bottomBorder.applyTransform(transformer);
        	topBorder.applyTransform(transformer);
        	divider.applyTransform(transformer);
        	transformer.apply(topArea);
        	transformer.apply(bottomArea);
        	transformer.apply(bounds);
	    }
	}
	
	/**
	 * Gets the bounding box for this graphic
	 * 
	 * @return bounding box for this graphic
	 * @param transformer
	 */
	public IlvRect boundingBox(IlvTransformer transformer) {
	    // A copy is transformed so that asking for the bounding box never changes the stored
	    // bounds.
	    IlvRect toReturn = new IlvRect(bounds);
	    if(transformer != null)
	        transformer.apply(toReturn);
	    return toReturn;
	}
	
	/**
	 * Draws this graphic
	 * 
	 * @param g - Graphics context
	 * @param transformer - Transform to apply while drawing
	 */
	public void draw(Graphics g, IlvTransformer transformer) {
		Graphics2D g2 =  (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);
	    // The transformer is applied to copies of the stored rectangles, so repeated draws do not
	    // move them. The border paths and divider are transformed only by their own draw calls.
	    IlvRect topArea = new IlvRect(this.topArea);
	    IlvRect bottomArea = new IlvRect(this.bottomArea);
	    if(transformer != null ) {
		    transformer.apply(topArea);
		    transformer.apply(bottomArea);
	    }

	    // The top area is narrowed only for the fill and is restored at the end, so repeated draws
	    // do not keep shrinking it. Example: width 100 at 0.35 fills 35.
	    float oldWidth = topArea.width;
    	topArea.width *= topAreaWidthPercentage;
	    
	    g2.setPaint( topAreaFillPaint);
	    g2.fill( topArea );
	    
	    g2.setPaint( bottomAreaFillPaint);
	    g2.fill(bottomArea );
	    // The bottom rectangle is also stroked in the bottom fill paint, so its outline matches
	    // the fill before the border is drawn over it.
	    g2.draw(bottomArea);
		
	    topBorder.draw(g, transformer);
	    bottomBorder.draw(g, transformer);
	    if(displayDivider)
	        divider.draw(g, transformer);
	    
	    topArea.width = oldWidth;
	}
	
	/**
	 * Sets up this graphic's look and feel from the supplied options and activity.
	 * 
	 * @param activity The activity used to setup the graphic
	 * @param displayOptions The display options used to setup the graphic
	 */
	public void setupDisplay(GanttActivity activity, GanttDisplayOptionsPacket displayOptions)
	{
	    // The returned colours packet is changed below with exception colours. Those changes
	    // affect anything else that uses the same packet for this entity.
	    GanttActivityTypeColorsPacket colors = GanttUtils.getActivityColorsForEntity(activity.getEntityId());
	    
	    setDisplayDivider( displayOptions.getIndicateProgress() );
	    setTopAreaWidthPercentage(1.0f);
	    
	    // Apply exception colors when exceptions are indicated
	    int state = activity.getState();
	    if(activity.hasException() && displayOptions.getIndicateExceptions())
	    {
	        // State 2 swaps in the light exception colour, which becomes the bottom fill below.
	        // Every other state swaps the medium and grey colours, which those states use for
	        // fills.
	        if(state == 2)
	            colors.setLightColor(colors.getLightExceptionColor());
	        else {
	            colors.setMediumColor(colors.getExceptionColor());
	            colors.setGreyColor(colors.getExceptionColor());
	        }
	    }
	    
	    switch(state)
	    {
	    case 0:
	        setTopBorderColor(colors.getMediumColor());
	        setBottomBorderColor(colors.getDarkColor());
            setDividerColor(colors.getDarkColor());
	        setTopAreaWidthPercentage(activity.getPercentComplete());
            setTopAreaFillPaint( colors.getMediumColor());
            setBottomAreaFillPaint(colors.getMediumColor());
	        break;
	    case 1:
	        setTopBorderColor(colors.getDarkColor());
	        setBottomBorderColor(colors.getDarkColor());
            setDividerColor(colors.getDarkColor());
            setTopAreaFillPaint( colors.getDarkColor());
	        setTopAreaWidthPercentage(activity.getPercentComplete());
            setBottomAreaFillPaint(colors.getMediumColor());
	        break;
	    case 2:
	        setBottomBorderColor(colors.getMediumColor());
            setTopAreaFillPaint( colors.getMediumColor());
	        // The fraction is scaled to whole percent and truncated. Anything under 0.01 counts as
	        // no progress and gets medium-coloured borders instead of dark ones.
	        if((int)(activity.getPercentComplete()*100) == 0)
	        {
	            setTopAreaWidthPercentage(0.0f);
	            setTopBorderColor(colors.getMediumColor());
	            setDividerColor(colors.getMediumColor());
	        }
	        else
	        {
	            setTopAreaWidthPercentage(activity.getPercentComplete());
	            setTopBorderColor(colors.getDarkColor());
                setDividerColor(colors.getDarkColor());
	        }
            setBottomAreaFillPaint(colors.getLightColor());
	        break;
	    case 3:
	        setTopBorderColor( colors.getDarkColor());
	        setBottomBorderColor( colors.getDarkColor());
	        setDisplayDivider(false);
	        setTopAreaFillPaint( colors.getDarkColor() );
	        setBottomAreaFillPaint(colors.getGreyColor());
	        break;
	    case 4:
	        setTopBorderColor( colors.getDarkColor());
	        setBottomBorderColor( colors.getDarkColor());
	        setTopAreaFillPaint( colors.getGreyColor() );
	        setBottomAreaFillPaint(colors.getGreyColor());
	        setDisplayDivider(false);
	        break;
	    default:
	        break;
	    }
	    
	    // The critical-path pattern wraps whatever bottom fill the state chose, so it must come
	    // after the switch.
	    if(activity.isOnCriticalPath() && displayOptions.getHighlightCriticalPath()) {
	        setBottomAreaFillPaint( new DiagonalLinePattern(getBottomBorderColor(), getBottomAreaFillPaint()) );
	    }
	    
	    // This runs last and overrides the state colours. When progress is hidden or the state is
	    // 4, the top area copies the bottom border and fill and spans the full width, so the box
	    // reads as one block.
	    if(!displayOptions.getIndicateProgress() || state == 4)
	    {
	        setTopBorderColor(getBottomBorderColor());
	        setTopAreaFillPaint( getBottomAreaFillPaint() );
	        setTopAreaWidthPercentage(1);
	    }
	}
	
}
