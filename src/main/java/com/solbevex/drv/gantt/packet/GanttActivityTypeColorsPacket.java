package com.solbevex.drv.gantt.packet;

import com.solbevex.core.packet.BasePacket;

import java.awt.Color;

/** Represents the Colors for the gantt activity types
 */
 
     
public class GanttActivityTypeColorsPacket extends BasePacket implements Cloneable
{

    /**
     * Any of these colors may be null; neither constructor checks them.
     */
    protected Color greyColor = null;
    protected Color lightColor = null;
    protected Color mediumColor = null;
    protected Color darkColor = null;
    protected Color lightExceptionColor = null;
    protected Color exceptionColor = null;
    protected Color milestoneColor = null;

    /**
     * Parameters are stored as given, in this order: grey, light, medium, dark, light exception,
     * exception, milestone.
     */
    public GanttActivityTypeColorsPacket(   Color greyColorName, 
                                            Color lightColorName,
                                            Color mediumColorName,
                                            Color darkColorName,
                                            Color lightExceptionColorName,
                                            Color exceptionColorName,
                                            Color milestoneColorName)
    {
        this.greyColor = greyColorName;
        this.lightColor = lightColorName;
        this.mediumColor = mediumColorName;
        this.darkColor = darkColorName;     
        this.lightExceptionColor = lightExceptionColorName; 
        this.exceptionColor = exceptionColorName;
        this.milestoneColor = milestoneColorName;

    }

    /**
     *  Clone constructor 
     */
    public GanttActivityTypeColorsPacket (GanttActivityTypeColorsPacket copy)
    {
        // Copies the references, not the Color objects; this is enough because java.awt.Color
        // cannot be changed.
        this(
                copy.getGreyColor(), 
                copy.getLightColor(), 
                copy.getMediumColor(), 
                copy.getDarkColor(),
                copy.getLightExceptionColor(), 
                copy.getExceptionColor(), 
                copy.getMilestoneColor()
            );
    }

    /**
     * @return Returns the greyColor.
     */
    public Color getGreyColor()
    {
        return greyColor;
    }
    /**
     * @param greyColor The greyColor to set.
     */
    public void setGreyColor(Color greyColor)
    {
        this.greyColor = greyColor;
    }
    /**
     * @return Returns the lightColor.
     */
    public Color getLightColor()
    {
        return lightColor;
    }
    /**
     * @param lightColor The lightColor to set.
     */
    public void setLightColor(Color lightColor)
    {
        this.lightColor = lightColor;
    }
    /**
     * @return Returns the mediumColor.
     */
    public Color getMediumColor()
    {
        return mediumColor;
    }
    /**
     * @param mediumColor The mediumColor to set.
     */
    public void setMediumColor(Color mediumColor)
    {
        this.mediumColor = mediumColor;
    }
    /**
     * @return Returns the darkColor.
     */
    public Color getDarkColor()
    {
        return darkColor;
    }
    /**
     * @param darkColor The darkColor to set.
     */
    public void setDarkColor(Color darkColor)
    {
        this.darkColor = darkColor;
    }
    /**
     * @return Returns the lightExceptionColor.
     */
    public Color getLightExceptionColor()
    {
        return lightExceptionColor;
    }
    /**
     * @param lightExceptionColor The lightExceptionColor to set.
     */
    public void setLightExceptionColor(Color lightExceptionColor)
    {
        this.lightExceptionColor = lightExceptionColor;
    }
    /**
     * @return Returns the exceptionColor.
     */
    public Color getExceptionColor()
    {
        return exceptionColor;
    }
    /**
     * @param exceptionColor The exceptionColor to set.
     */
    public void setExceptionColor(Color exceptionColor)
    {
        this.exceptionColor = exceptionColor;
    }
    /**
     * @return Returns the milestoneColor.
     */
    public Color getMilestoneColor()
    {
        return milestoneColor;
    }
    /**
     * @param milestoneColor The milestoneColor to set.
     */
    public void setMilestoneColor(Color milestoneColor)
    {
        this.milestoneColor = milestoneColor;
    }
    

    /**
     * Uses the copy constructor instead of super.clone, so no CloneNotSupportedException arises
     * and the result has only these seven colors copied; fields kept in BasePacket are set only as
     * its constructor sets them.
     */
    public Object clone() 
    {
        return new GanttActivityTypeColorsPacket(this);
    }
}
