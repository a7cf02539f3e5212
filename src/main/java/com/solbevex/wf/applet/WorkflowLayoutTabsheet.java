/*
 * Shows a WorkflowCanvas in a scroll pane, with a zoom combo box and an image-export button
 * beneath it. Each combo item pairs a localized label with a Float factor from 0.5 to 4.0. Picking
 * one sends that factor to the canvas through ScaleAction. init, setViewOnly and dump just forward
 * to the canvas, which does the drawing and image writing.
 */
package com.solbevex.wf.applet;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.wf.draw.WorkflowCanvas;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class WorkflowLayoutTabsheet extends CLPanel
{
  private WorkflowCanvas canvas;

  private CLScrollPane scrollPane;

  public WorkflowLayoutTabsheet()
  {
    setLayout(new GridBagLayout());
    setComponentID("WfIfLayoutConstructor");
    LayoutConstructor layout = new LayoutConstructor(this);
    canvas = new WorkflowCanvas();
    scrollPane = new CLScrollPane(canvas);
    layout.add(scrollPane, 0, 0, 1.0, 1.0, 99, 98);

    CLLabel l = new CLLabel(ResourceUtil.getValue("KWFL_Resources", "SCALE_PROMPT.TXT"));
    layout.add(l, 0, 1, 0.0, 0.0, 99, 110);

    CLComboBox scaleCB = new CLComboBox();
    // ScaleAction casts getData() to Float, so the combo must return the chosen item's Float value
    // rather than its label.
    scaleCB.setReturnType(1);

    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "FIFTY_PERCENT_CB_ITEM.TXT"), new Float(0.50f)));
    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "SEVETYFIVE_PERCENT_CB_ITEM.TXT"), new Float(.75f)));
    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONEHUNDRED_PERCENT_CB_ITEM.TXT"), new Float(1.00f)));
    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "ONEHUNDREDANDFIFTY_PERCENT_CB_ITEM.TXT"), new Float(1.5f)));
    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "TWOHUNDRED_PERCENT.TXT"), new Float(2.0f)));
    scaleCB.addItem(new CodeString(ResourceUtil.getValue("KWFL_Resources", "FOURHUNDRED_PERCENT_CB_ITEM.TXT"), new Float(4.0f)));
    scaleCB.addActionListener(new ScaleAction(this));
    layout.add(scaleCB, 1, 1, 0.0, 0.0, 119, 110);

    CLButton b = new CLButton(ResourceUtil.getValue("KWFL_Resources", "EXPORT_IMAGE_BUTTON_CAPTION.TXT"));
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The canvas itself does the export to a file.
        canvas.writeImageToFile();
      }
    });
    layout.add(b, 2, 1, 0.0, 0.0, 119, 110);

    // This runs after ScaleAction is attached, so any action event from selecting 100% reaches the
    // canvas and it starts at scale 1.0.
    scaleCB.setData(new Float(1.00f));
  }

  public void init(WorkflowBoss boss)
  {
    canvas.setBoss(boss);
  }

  public void setViewOnly(boolean viewOnly)
  {
    canvas.setViewOnly(viewOnly);
  }

  public void dump()
  {
    canvas.dump();
  }

  /**
   * Handle a selection of the scale to draw at.
   */
  static class ScaleAction extends AbstractAction
  {
    /**
     * The class is static, so it keeps the tabsheet to reach the canvas field, which is private
     * but open to this nested class.
     */
    private final WorkflowLayoutTabsheet tabsheet;

    ScaleAction(WorkflowLayoutTabsheet tabsheet)
    {
      this.tabsheet = tabsheet;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The only event source is the scale combo, so the cast holds. Choosing the 150% item, for
      // example, passes 1.5f to setScale.
      CLComboBox cb = (CLComboBox) e.getSource();
      tabsheet.canvas.setScale((Float) cb.getData());
    }
  }
}
