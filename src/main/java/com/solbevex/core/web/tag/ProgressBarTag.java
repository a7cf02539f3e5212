/*
 * Renders a percentage label beside a horizontal bar whose filled cell is sized in pixels from the
 * percent complete and the bar width, and is colored by a summary condition. The width comes from
 * getWidthInPixels when set, otherwise from a default. getPixelsComplete and getPixelsInComplete
 * derive the filled and remaining widths from it, and buildComponent picks one of three row
 * layouts by where the filled width falls.
 */
package com.solbevex.core.web.tag;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class ProgressBarTag extends BaseTag {

	public static final int PROGRESS_BAR_WIDTH = 123;
	
    private String summaryCondition;
    
    private String summaryConditionHover = "";

    private int percentComplete;




  public void buildComponent(JspWriter out) throws IOException {

    int progressBW;
    if (this.getWidthInPixels() == null) {
	  progressBW = ProgressBarTag.PROGRESS_BAR_WIDTH;
	} else {
	  // A non-numeric width attribute makes parseInt throw NumberFormatException here.
	  progressBW = Integer.parseInt(this.getWidthInPixels());
	}
	// The spacer row is padded two pixels wider than the bar, so the default of 123 gives 125.
	int progressBarTableWidth = progressBW + 2;

    String c = "\"" + getCssClass() + "\""; 

	
out.println ("<table border=0 cellpadding=0 cellspacing=0 bordercolor=\"red\" width=\"165\">");

out.println("  <tr>");
out.println( "    <td rowspan=4 class=" + c + " width=\"100%\" valign=\"top\">" + percentComplete + "%</td>" );
out.println( "    <td colspan=4 height='3' style='padding-left:" + progressBarTableWidth + "px'></td>" );
out.println("  </tr>");
out.println("  <tr><td colspan=4>");

out.println("  <table border='0' cellspacing='0' cellpadding='0' class='portlet-progress-bar'>");
out.println  ("  <tr>" );
// For a partly filled bar, a colored cell of the filled width is followed by a blank cell for the
// rest; for example, 40% of 123 gives 49 and 74 pixels.
if((this.getPixelsComplete() > 0) && (this.getPixelsComplete() < progressBW)){

out.println("    <td " + getColorAttribute() + " style=\"height:12px;padding-left:" + this.getPixelsComplete() + "px\" alt=\"" + summaryConditionHover + "\"></td>" );


out.println  ("    <td style='padding-left:" + this.getPixelsInComplete() + "px'></td>" );

}else{

// Zero or negative fill draws an empty cell and then a blank cell one pixel narrower than the bar.
if (this.getPixelsComplete() <= 0){
  out.println  ("    <td></td>" );

out.println("    <td style='height:12px;padding-left:" + (progressBW - 1) + "px'></td>" );

}else{
	 // Fill at or past the full width draws a one-pixel colored cell and a colored cell of the
	 // width minus one, so the bar keeps its width even above 100%.
	 if (this.getPixelsComplete() >= progressBW) {

out.println("    <td "+ getColorAttribute() +" style=\"height:12px;padding-left:" + 1 + "px\" alt=\"" + summaryConditionHover + "\"></td>" );
  
out.println("    <td "+ getColorAttribute() +" style=\"height:12px;padding-left:" + (progressBW - 1) + "px\" alt=\"" + summaryConditionHover + "\"></td>" );

}
 }
}
out.println ("  </tr>");	
        
 out.println("  </table></td></tr>");    
     out.println("</table>");
      
	
  }
  

  public String buildJSValidationObject(){
  return null;
}

    public String getSummaryCondition() {
        return summaryCondition;
    }
    
    /**
     * Null or unrecognized conditions fall back to the off style.
     */
    protected String getColorAttribute() {
        if (summaryCondition == null) {
            return "class=healthoff";
        } else if (summaryCondition.equals("RED") ){
            return "class=healthred";
        } else if (summaryCondition.equals("YELLOW")) {
            return "class=healthyellow";
        } else if (summaryCondition.equals("GREEN")) {
            return "class=healthgreen";
        } else if (summaryCondition.equals("NOT_CONDITION")) {
            return "class=healthnone";
        } 
        return "class=healthoff"; 
    }

    public void setSummaryCondition (String sc) {
        this.summaryCondition = sc;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    protected int getPixelsComplete() {
	  int progressBW;
	  if (this.getWidthInPixels() == null) {
		progressBW = ProgressBarTag.PROGRESS_BAR_WIDTH;
	  } else {
		progressBW = Integer.parseInt(this.getWidthInPixels());
	  }
	  // Integer division truncates, so 50% of 123 is 6150 / 100 = 61 pixels.
	  return percentComplete * progressBW / 100;
    }

    protected int getPercentInComplete() {
        return 100 - percentComplete;
    }

    protected int getPixelsInComplete() {
      int progressBW;
      if (this.getWidthInPixels() == null) {
		progressBW = ProgressBarTag.PROGRESS_BAR_WIDTH;
	  } else {
		progressBW = Integer.parseInt(this.getWidthInPixels());
	  }
	  return progressBW - getPixelsComplete();
    }

    public void setPercentComplete (int pc) {
        this.percentComplete = pc;
    }

    public String getSummaryCondtionHover() {
        return summaryConditionHover;
    }

    public void setSummaryConditionHover(String scHover) {
        this.summaryConditionHover = scHover;
    } 


}
