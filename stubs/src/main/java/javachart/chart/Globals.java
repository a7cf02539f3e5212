/*
 * Plain stand-in for the javachart charting library (Globals): the chart size, the three
 * dimensional offsets and the display list of the shapes drawn, shared by every part of a chart.
 * Written from its callers; coordinates have their origin at the lower left (y grows upward).
 */
package javachart.chart;

public class Globals {
    protected int maxX = 400;
    protected int maxY = 300;
    protected int xOffset = 0;
    protected int yOffset = 0;
    protected boolean threeD = false;
    protected boolean useDisplayList = true;
    protected DisplayList displayList = new DisplayList();

    public int getMaxX() { return maxX; }
    public int getMaxY() { return maxY; }
    public void setMaxX(int maxX) { this.maxX = maxX; }
    public void setMaxY(int maxY) { this.maxY = maxY; }
    public int getXOffset() { return threeD ? xOffset : 0; }
    public int getYOffset() { return threeD ? yOffset : 0; }
    public void setXOffset(int xOffset) { this.xOffset = xOffset; }
    public void setYOffset(int yOffset) { this.yOffset = yOffset; }
    public boolean isThreeD() { return threeD; }
    public void setThreeD(boolean threeD) { this.threeD = threeD; }
    public boolean getUseDisplayList() { return useDisplayList; }
    public void setUseDisplayList(boolean useDisplayList) { this.useDisplayList = useDisplayList; }
    public DisplayList getDisplayList() { return displayList; }
}
