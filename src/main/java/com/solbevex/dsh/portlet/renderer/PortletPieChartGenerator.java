/*
 * Extends the pie chart setup so that it colors each slice and can show a right-aligned total
 * beneath the chart. postSetup first runs the inherited setup, then takes the single-pie renderer
 * as the first child of renderer 0 and styles one slice per label. setColors and setTotalText only
 * store values, and postSetup reads them, so they must be set before it runs.
 */
package com.solbevex.dsh.portlet.renderer;

import com.solbevex.core.web.chart.PieChartGenerator;

import ilog.views.chart.IlvStyle;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.awt.Font;

import javax.servlet.jsp.PageContext;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class PortletPieChartGenerator extends PieChartGenerator implements TotalingChartGenerator {

  /**
   * When null, no footer is added.
   */
  private String totalText = null;
  protected String[] colors = null;

  public PortletPieChartGenerator(PageContext pageContext) {
    super(pageContext);
  }

  protected void postSetup() {

    super.postSetup();

    // Relies on the inherited setup having built renderer 0 with a single-pie renderer as its
    // first child; otherwise the cast or the lookup fails.
    IlvSinglePieRenderer singlePieRenderer = (IlvSinglePieRenderer) chart.getRenderer(0).getChildren().get(0);
    ColorPalette colorPalette = new ColorPalette(pageContext.getServletContext());

    for (int i = 0; i < labels.length; i++) {
      // Colors are hex strings without '#'. With 3 colors and 5 labels, slices 0 to 2 get the
      // given colors and slices 3 to 4 get palette styles keyed by their label.
      if (this.colors != null && i < this.colors.length) {
        // Use the color from colors directly.
        singlePieRenderer.setSliceStyle(i, new IlvStyle(Color.black, IlvColorUtil.toColor("#" + this.colors[i])));
      } else {
        // Use color from the color palette.
        singlePieRenderer.setSliceStyle(i, colorPalette.getColorStyle(labels[i]));
      }
    }

    if (totalText != null) {
      JLabel footerComponent = new AntialiasedLabel();
      footerComponent.setHorizontalTextPosition(SwingConstants.RIGHT);
      footerComponent.setHorizontalAlignment(SwingConstants.RIGHT);
      footerComponent.setFont(new Font("Arial", Font.PLAIN, 10));
      footerComponent.setText(totalText);
      // A 5-pixel top gap separates the total text from the pie.
      footerComponent.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      chart.setFooter(footerComponent);
    }

  }

  public void setTotalText(String totalText) {
    this.totalText = totalText;

  }

  /**
   * @param colors The colors to set.
   */
  public void setColors(String[] colors) {
    this.colors = colors;
  }

}
