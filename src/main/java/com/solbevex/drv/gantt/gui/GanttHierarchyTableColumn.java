/*
 * Provides a Gantt hierarchy table column whose cell value is the activity node itself, drawn by a
 * GanttTableCellRenderer built from a GanttModel. The constructors that call init must set the
 * model first, because createRenderer reads it; without a model the cell renderer is set to null.
 * The width-based constructors never call init, so they leave the column's renderer as it was.
 */
package com.solbevex.drv.gantt.gui;

import com.solbevex.drv.gantt.model.GanttModel;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.swing.IlvAbstractJTableColumn;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GanttHierarchyTableColumn extends IlvAbstractJTableColumn {
  /**
   * Debug output is off and debug has an empty body, so its calls have no effect.
   */
  protected static final boolean debug = false;

  private void debug(String s) {
  }

  protected GanttModel ganttModel = null;
  protected Object headerValue = null;

  public GanttHierarchyTableColumn(Object headerValue) {
    this(headerValue, (GanttModel) null);
  }

  public GanttHierarchyTableColumn(Object headerValue, GanttModel model) {
    super(headerValue);
    // The model is stored before init runs so that createRenderer can see it.
    if (model == null) {
      debug("Model is null");
    } else {
      debug("Model is NOT NULL");
      setGanttModel(model);
    }

    this.headerValue = headerValue;

    // This constructor always turns on underlined text and web fonts.
    init(true, true);
  }

  public GanttHierarchyTableColumn(Object headerValue, Object identifier) {
    this(headerValue, identifier, null, true, true);
  }

  public GanttHierarchyTableColumn(Object headerValue, Object identifier, GanttModel model) {
    this(headerValue, identifier, model, true, true);
  }

  public GanttHierarchyTableColumn(Object headerValue, Object identifier, GanttModel model, boolean underlineText, boolean useWebFonts) {
    super(headerValue, identifier);
    if (model == null) {
      debug("Model is null");
    } else {
      debug("Model is NOT NULL");
      setGanttModel(model);
    }

    this.headerValue = headerValue;

    init(underlineText, useWebFonts);
  }

  public GanttHierarchyTableColumn(Object headerValue, int width) {
    // No init call: the cell renderer is not installed, and no model is set.
    super(headerValue, width);
    this.headerValue = headerValue;
  }

  public GanttHierarchyTableColumn(Object headerValue, int width, Object identifier) {
    super(headerValue, width, identifier);
    this.headerValue = headerValue;
  }

  private void init(boolean underlineText, boolean useWebFonts) {
    TableColumn swingColumn = getColumn();
    swingColumn.setCellRenderer(createRenderer(underlineText, useWebFonts));
  }

  /**
   * Setting a model after construction does not rebuild the renderer that is already installed.
   */
  public void setGanttModel(GanttModel model) {
    ganttModel = model;
  }

  public GanttModel getGanttModel() {
    return ganttModel;
  }

  protected TableCellRenderer createRenderer(boolean underlineText, boolean useWebFonts) {
    DefaultTableCellRenderer renderer = null;

    // With no model, null is returned, and init installs a null cell renderer.
    if (ganttModel == null) {
      debug("GanttModel is NULL");
      return null;
    }
    debug("GanttModel is NOT NULL");

    debug("hierarchal mode from column = " + ganttModel.isHierarchicalModel());
    renderer = new GanttTableCellRenderer(ganttModel, underlineText, useWebFonts);

    renderer.setHorizontalAlignment(SwingConstants.LEFT);
    return renderer;
  }

  public Object getValue(IlvHierarchyNode activity) {
    // Passes the whole node so the renderer can read whatever it needs from it.
    return activity;
  }

  public String getHeaderValue() {
    // Throws if the header value is null.
    return headerValue.toString();
  }
}
