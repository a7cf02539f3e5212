/*
 * Builds one fixed table-header panel per instance, with the step index on top, the title in the
 * centre and, for header-level tables, an expand or collapse label at the bottom. The constructor
 * does all the layout and colouring work, and the renderer method only hands back that prebuilt
 * panel. The labels and icons are static and are loaded once from resource bundles when the class
 * is first used. The background shade is chosen from how deeply the step number is nested.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MultilineHeaderRenderer implements TableCellRenderer {

  JLabel titleLabel;

  JLabel stepNumberLabel;

  JLabel iconLabel;

  CLPanel panel;

    static final private String EXPAND_LABEL = com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources",
        "WFS_EXPAND_LABEL.TXT");
    static final private String COLLAPSE_LABEL = com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources",
        "WFS_COLLAPSE_LABEL.TXT");
    static private ImageIcon RIGHT_EXPAND_ICON;
    static private ImageIcon LEFT_COLLAPSE_ICON; 
    static private ImageIcon PKG_LEVEL_ICON;

    static {
        // A throwaway panel is created only so IconCreator has a component to build the shared
        // icons against.
        CLPanel pan = new CLPanel();        
        RIGHT_EXPAND_ICON = (ImageIcon) IconCreator.createIcon(pan,
                com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "LARGE_RIGHT_ARROW_ICON.IMG"));
        LEFT_COLLAPSE_ICON = (ImageIcon) IconCreator.createIcon(pan,
                com.solbevex.core.util.ResourceUtil.getValue("KNTA_Resources", "LARGE_LEFT_ARROW_ICON.IMG"));
        PKG_LEVEL_ICON = (ImageIcon) IconCreator.createIcon(pan,
                com.solbevex.core.util.ResourceUtil.getValue("KWFL_Resources", "PKG_SUBWORKFLOW_TREE.IMG"),
                "com.solbevex.wf.applet.WorkflowWorkbench"); 
    }

  public MultilineHeaderRenderer(String title, String index,
                                 Boolean isExpanded) {
    stepNumberLabel = new JLabel(index);
    
    titleLabel = new JLabel(title, null, JLabel.CENTER);
    panel = new CLPanel();
    panel.setLayout(new BorderLayout());
    // A non-null flag marks a header-level table, which gets the package icon and an
    // expand/collapse label. True shows the collapse text with the left arrow, and false shows the
    // expand text with the right arrow.
    if (isExpanded != null) { // header level table
      titleLabel.setIcon(PKG_LEVEL_ICON);
      if (isExpanded.booleanValue() == true) {
        iconLabel = new JLabel(COLLAPSE_LABEL, LEFT_COLLAPSE_ICON,
                               JLabel.RIGHT);
      }
      else {
        iconLabel = new JLabel(EXPAND_LABEL, RIGHT_EXPAND_ICON, JLabel.RIGHT);
      }
      iconLabel.setVerticalTextPosition(JLabel.CENTER);
      iconLabel.setHorizontalTextPosition(JLabel.LEFT);
      iconLabel.setBorder(null);
      panel.add(iconLabel, BorderLayout.SOUTH);
    }
    else { // steps level table
      stepNumberLabel = new JLabel(index);
    }
    // title label center, index label north and expand icon south.
    titleLabel.setVerticalTextPosition(JLabel.CENTER);
    titleLabel.setHorizontalTextPosition(JLabel.RIGHT);
    stepNumberLabel.setHorizontalAlignment(JLabel.CENTER);
    titleLabel.setBorder(null);
    stepNumberLabel.setBorder(null);
    panel.add(stepNumberLabel, BorderLayout.NORTH);
    panel.add(titleLabel, BorderLayout.CENTER);
    panel.setBorder(BorderFactory.createRaisedBevelBorder());

    // Sets header color based on the depth of the step number.
    
    if (!index.equals("")) {       
      // Each dot-separated part of the index counts as one level of depth.
      StringTokenizer st = new StringTokenizer(index, ".");
      int t = st.countTokens()%4;
      Color lg = Color.lightGray;
      switch(t) {
        case 0: 
          panel.setBackground(new Color(lg.getRed()-45,lg.getGreen()-45,lg.getBlue()-45));
          break;
        case 1: 
          panel.setBackground(lg);
          break;
        case 2: 
          panel.setBackground(new Color(lg.getRed()-17,lg.getGreen()-17,lg.getBlue()-17));
          break;
        case 3: 
          panel.setBackground(new Color(lg.getRed()-30,lg.getGreen()-30,lg.getBlue()-30));
          break;
        default:
          panel.setBackground(lg);
          break;
      }
    }
    else {
      // An empty index gets plain lightGray.
      panel.setBackground(Color.lightGray);
    }
    
  }

  /**
   * Every argument is ignored and the same panel is returned for every cell. As a result, each
   * column whose header should look different needs its own renderer instance.
   */
  public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column)
  {
      return panel;
  }
}
