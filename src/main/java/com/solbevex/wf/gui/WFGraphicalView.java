/*
 * Builds a Swing view of one workflow instance: a legend strip on top, a drawing canvas below, and
 * a combo box offering current status or full history. The constructor builds the panels, the
 * legend (which creates showLabel) and the combo box. Callers then supply the packet and other
 * values through the setters and call doInit. doInit makes one figure per step and groups the
 * transitions by group code. It then adds one line or arc figure per group, joined to the step
 * figures it finds by ID.
 */
package com.solbevex.wf.gui;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.capsule.GVWorkflowStepCapsule;
import com.solbevex.wf.capsule.GVWorkflowTransitionCapsule;
import com.solbevex.wf.client.GraphicalViewBoss;
import com.solbevex.wf.client.WFStatusPanelBoss;
import com.solbevex.wf.client.WorkflowSource;
import com.solbevex.wf.draw.GVDrawingCanvas;
import com.solbevex.wf.draw.figures.GVStepTransitionArcFigure;
import com.solbevex.wf.draw.figures.GVStepTransitionLineFigure;
import com.solbevex.wf.draw.figures.GVWorkflowStepFigure;
import com.solbevex.wf.packet.GraphicalViewPacket;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class WFGraphicalView {

  /**
   * Holds every step and transition figure; doInit empties and refills it on each call.
   */
  private GVDrawingCanvas canvas;
  /**
   * Supplies the steps and transitions; doInit reads it without a null check, so setPacket must
   * come before doInit.
   */
  private GraphicalViewPacket packet;

  private WFStatusPanelBoss statusPanelBoss;

  protected int seqForLine;
  protected Integer line;
  protected Integer workflowInstanceID;

  private CLComboBox showResetsCB;
  protected CLPanel mainPanel;
  private CLPanel legendPanel;

  private CLLabel showLabel;

  protected WorkflowSource workflowSource;

  protected UserRegionalSettingsCapsule userSettingsCapsule;
  protected TimeZone timezone;

  /**
   * Legend labels take LEGEND_HEIGHT - 35 as their height, so the default 60 gives 25 pixels; it
   * is static and not final, so a change affects views built afterwards.
   */
  public static int LEGEND_HEIGHT = 60;

  public WFGraphicalView(UserRegionalSettingsCapsule ursc, TimeZone tz) {
    this.userSettingsCapsule = ursc;
    this.timezone = tz;

    canvas = new GVDrawingCanvas();
    // The legend must be built here because it creates showLabel, which doInit writes to.
    legendPanel = createLegendPanel();
    legendPanel.addNotify();

    mainPanel = new CLPanel();
    mainPanel.addNotify();
    mainPanel.setLayout(new BorderLayout(5, 5));
    mainPanel.add(legendPanel, BorderLayout.NORTH);
    mainPanel.add(canvas, BorderLayout.CENTER);

    showResetsCB = new CLComboBox();
    showResetsCB.setReturnType(1);
    // The two items carry Boolean codes: FALSE for the current status view, TRUE for the full
    // history view.
    showResetsCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "CURRENT_TRANSACTION_STATUS_COMBOBOX_ITEM.TXT"), Boolean.FALSE));
    showResetsCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "FULL_TRANSACTIONS_HISTORY_COMBOBOX_ITEM.TXT"), Boolean.TRUE));
  }

  protected void doInit(boolean showResets) throws AppException {

    // Copies the combo box's selected text into the legend and sizes the label to it. For example,
    // text 120 pixels wide gives a 130 by 25 label at the default height. revalidate lets the
    // legend lay itself out again for the new preferred size.
    showLabel.setText(showResetsCB.getSelectedItem().toString());
    FontMetrics fm = showLabel.getFontMetrics(CLGuiUtils.getFont(showLabel.getCLFont()));
    int width = fm.stringWidth(showLabel.getText());
    showLabel.setSize(width + 10, LEGEND_HEIGHT - 35);
    showLabel.setPreferredSize(new Dimension(width + 10, LEGEND_HEIGHT - 35));
    showLabel.revalidate();

    // Clearing first keeps repeated calls from stacking duplicate figures.
    canvas.removeAll();

    // stepMap maps each step ID to its figure so transitions can find their endpoints; a repeated
    // step ID replaces the earlier map entry, though both figures stay on the canvas.
    Hashtable stepMap = new Hashtable();
    Hashtable transitionMap = new Hashtable();

    new GraphicalViewBoss(workflowInstanceID);

    GVWorkflowStepCapsule[] steps = this.packet.getWorkflowSteps();
    for (int i = 0; i < steps.length; i++) {
      GVWorkflowStepFigure figure = new GVWorkflowStepFigure(steps[i]);
      canvas.addFigure(figure, false);
      stepMap.put(figure.getWorkflowStepID(), figure);
    }

    // group the transitions by their group code; each group is drawn as one figure
    GVWorkflowTransitionCapsule[] transitions = this.packet.getWorkflowTransitions();
    for (int i = 0; i < transitions.length; i++) {
      // Group codes must not be null, because Hashtable rejects null keys; the put below is
      // repeated for an existing list but simply stores the same list again.
      List v = (List) transitionMap.get(transitions[i].getGroupCode());
      if (v == null) {
        v = new Vector();
      }

      v.add(transitions[i]);
      transitionMap.put(transitions[i].getGroupCode(), v);
    }

    // Hashtable enumeration order is unspecified, so groups are added in no set order; keys are
    // cast to String, so group codes must be Strings.
    Enumeration keys = transitionMap.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      List v = (List) transitionMap.get(key);

      // Only the first transition decides the endpoints, so every transition in a group is taken
      // to share its from and to steps. For example, three transitions from step 5 to step 7
      // become one line figure holding all three.
      GVWorkflowTransitionCapsule cap = (GVWorkflowTransitionCapsule) v.get(0);

      // Both endpoint IDs must belong to the packet's steps, since the comparison below
      // dereferences the figures looked up here.
      GVWorkflowStepFigure f1 = (GVWorkflowStepFigure) stepMap.get(cap.getFieldAt(GVWorkflowTransitionCapsule.FROM_WORKFLOW_STEP_ID));
      GVWorkflowStepFigure f2 = (GVWorkflowStepFigure) stepMap.get(cap.getFieldAt(GVWorkflowTransitionCapsule.TO_WORKFLOW_STEP_ID));

           // a transition back to the same step is drawn as an arc
           if (!f1.getWorkflowStepID().equals(f2.getWorkflowStepID())) {
             GVStepTransitionLineFigure figure = new GVStepTransitionLineFigure(f1, f2, v, userSettingsCapsule, timezone);
             canvas.addFigure(figure, false);
           }
           else{
             GVStepTransitionArcFigure figure = new GVStepTransitionArcFigure(f1, v, userSettingsCapsule, timezone);
             canvas.addFigure(figure, false);
           }
           
    }

    // One repaint after all figures are added.
    canvas.repaint();
  }

  /**
   * Builds one GridBag row: a steps prompt, three sample swatches, a transitions prompt, two
   * swatches, a showing prompt, then showLabel. The x positions add each width plus a 5-pixel gap,
   * giving 10, 60, 160, 225, 280, 370, 490, 575 and 650.
   */
  private CLPanel createLegendPanel() {
    CLPanel p = new CLPanel(new GridBagLayout());
    p.addNotify();
    LayoutConstructor layout = new LayoutConstructor(p);
    CLLabel label = null;

    int height = LEGEND_HEIGHT - 35;

    int xLocation = 10;
    int yLocation = 25;

    int curWidth = 0;

    label = new CLLabel(ResourceUtil.getValue("KNTA_Resources", "STEPS_PROMPT.TXT"));
    curWidth = 45;

    label.setSize(curWidth, height);
    label.setPreferredSize(new Dimension(curWidth, height));
    label.setLocation(xLocation, yLocation);

    label.addNotify();
    layout.add(label, 0, 1, 0.0, 0.0, 101, 110);

    xLocation += (curWidth + 5);

    curWidth = 95;
    label = createLabel(ResourceUtil.getValue("KWFL_Resources", "NEVER_VISITED_LABEL.TXT"), Color.black, Color.white, Color.black);
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));
    layout.add(label, 1, 1, 0.0, 0.0, 99, 110);

    xLocation += (curWidth + 5);

    curWidth = 60;
    label = createLabel(ResourceUtil.getValue("KWFL_Resources", "VISITED_LABEL.TXT"), Color.blue, Color.green, Color.blue);
    layout.add(label, 2, 1, 0.0, 0.0, 99, 110);
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));

    xLocation += (curWidth + 5);

    curWidth = 50;
    label = createLabel(ResourceUtil.getValue("KWFL_Resources", "ACTIVE_LABEL.TXT"), Color.blue, Color.yellow, Color.blue);
    layout.add(label, 3, 1, 0.0, 0.0, 99, 110);
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));

    xLocation += (curWidth + 5);

    curWidth = 85;
    label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "TRANSITIONS_PROMPT.TXT"));
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));

    layout.add(label, 4, 1, 0.0, 0.0, 101, 110);

    xLocation += (curWidth + 5);

    curWidth = 115;
    label = createLabel(ResourceUtil.getValue("KWFL_Resources", "NEVER_TRAVERSED_LABEL.TXT"), Color.black, Color.white, Color.black);
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));
    layout.add(label, 5, 1, 0.0, 0.0, 99, 110);

    xLocation += (curWidth + 5);

    curWidth = 80;
    label = createLabel(ResourceUtil.getValue("KWFL_Resources", "TRAVERSED_LABEL.TXT"), Color.blue, Color.green, Color.blue);
    layout.add(label, 6, 1, 0.0, 0.0, 99, 110);
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));

    xLocation += (curWidth + 5);

    curWidth = 70;
    label = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SHOWING_PROMPT.TXT"));
    label.setSize(curWidth, height);
    label.setLocation(xLocation, yLocation);
    label.setPreferredSize(new Dimension(curWidth, height));

    layout.add(label, 7, 1, 0.0, 0.0, 99, 110);

    xLocation += (curWidth + 5);

    // Created empty here and filled by doInit; it is the only legend entry with weight 1.0, so it
    // takes the width left over in the row.
    showLabel = new CLLabel("");
    layout.add(showLabel, 8, 1, 1.0, 0.0, 99, 104);
    showLabel.setLocation(xLocation, yLocation);

    p.setBorder(new TitledBorder(ResourceUtil.getValue("KWFL_Resources", "LEGEND_PROMPT.TXT")));

    return p;
  }

  /**
   * Makes a sample swatch; setOpaque is needed for the background color to paint. The border is a
   * line in the given color with 2 pixels of inner padding. Steps and transitions share the same
   * color pairs: black on white for never reached, blue on green for reached, and blue on yellow
   * for active.
   */
  private CLLabel createLabel(String text, Color fgColor, Color bgColor, Color borderColor) {
    CLLabel l = new CLLabel(text);
    l.setBackground(bgColor);
    l.setForeground(fgColor);
    l.setOpaque(true);

    l.setBorder(new CompoundBorder(new LineBorder(borderColor), new EmptyBorder(2, 2, 2, 2)));

    return l;
  }

  public CLPanel getMainPanel() {
    return mainPanel;
  }

  public GVDrawingCanvas getCanvas() {
    return canvas;
  }

  public CLPanel getLegendPanel() {
    return legendPanel;
  }

  /**
   * Callers read the selection here; the CodeString codes FALSE and TRUE tell current status from
   * full history.
   */
  public CLComboBox getComboBox() {
    return showResetsCB;
  }

	public void setPacket(GraphicalViewPacket packet) {
		this.packet = packet;
	}

  public void setSeqForLine(int seqLine) {
    this.seqForLine = seqLine;
  }

  public void setLine(Integer line) {
    this.line = line;
  }

  /**
   * doInit passes this ID to the GraphicalViewBoss it constructs.
   */
  public void setWorkflowInstanceID(Integer wfID) {
    this.workflowInstanceID = wfID;
  }

  public void setWorkflowSource(WorkflowSource wfSource) {
    this.workflowSource = wfSource;
  }

	public void setWfStatusPanelBoss(WFStatusPanelBoss wfBoss) {
		this.statusPanelBoss = wfBoss;
	}
}
