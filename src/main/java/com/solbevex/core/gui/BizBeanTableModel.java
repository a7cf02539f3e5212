/*
 * Presents a list of BizBean objects of one class as Swing table rows, with one column per
 * property named by a TableModelColumnMap or, with no map, a single column showing each bean's
 * user key as text. Column types, labels, property names and renderers are held in parallel arrays
 * rebuilt by rebuildColumns, and preferred widths in characters are derived from labels and cell
 * text by rebuildWidths; resize runs both and then notifies column-width listeners. Every
 * bean-adding method checks each bean against the class of a prototype made in the constructor.
 * Sorting goes through the BBSorter comparator, and the last sorted column and direction are
 * remembered so refreshSort can reapply them.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.util.CLAbstractSortingTableModel;
import com.solbevex.core.util.LocaleUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BizBeanTableModel extends CLAbstractSortingTableModel
    implements CLColWidthTableModel {

  /**
   * Bounds, in characters, that rebuildWidths applies to every column's preferred width, including
   * widths given explicitly by the column map.
   */
  public static final int MAX_COL_WIDTH = 40;
  public static final int MIN_COL_WIDTH = 5;
  /**
   * Column and direction of the last sortByColumn call; refreshSort reuses them, starting from
   * column 0 ascending.
   */
  int currentSortedIndex = 0;
  boolean ascending = true;

  protected List data;
  /**
   * Instance of the bean class, used to get the accepted class for type checks and the property
   * classes for column types and sort methods.
   */
  private BizBean prototype;
  private TableModelColumnMap map;
  /**
   * Parallel per-column arrays, all of length getColumnCount(), replaced together by
   * rebuildColumns whenever the column map changes.
   */
  protected Class[] columnTypes;
  protected String[] columnLabels;
  protected String[] columnProperties;
  /**
   * Preferred widths in characters, indexed like the arrays above; rebuilt by rebuildWidths and
   * grown in place by widenColumnForRow.
   */
  protected int[] columnWidths;
  protected TableModelColumnMap.VisibleValueRenderer[] columnRenderers;
  protected boolean sortEnabled = true;

  public BizBeanTableModel(Class bizBeanClass) {
    this(null, bizBeanClass, null);
  }

  public BizBeanTableModel(TableModelColumnMap map, Class bizBeanClass) {
    this(map, bizBeanClass, null);
  }

  public BizBeanTableModel(TableModelColumnMap map, Class bizBeanClass,
      Collection beans) {
    super();
    // Requires a class with an accessible no-argument constructor whose instances are BizBeans;
    // any failure, including a failed cast, becomes IllegalArgumentException.
    try {
      prototype = (BizBean) bizBeanClass.newInstance();
    } catch (Exception ex) {
      throw new IllegalArgumentException("Class [" + bizBeanClass.getName()
          + "] is not a BizBean (" + ex + ")");
    }
    // The list must exist before addBeans runs below.
    data = new ArrayList(32);
    if (beans != null) {
      addBeans(beans.iterator());
    }
    // Columns are built after the beans are added so that the width pass inside setColumnMap
    // measures their first rows.
    setColumnMap(map);
  }

  /**
   * A null map falls back to the single user-key column; either way columns and widths are rebuilt
   * and width listeners are notified.
   */
  public synchronized void setColumnMap(TableModelColumnMap map) {
    this.map = map;
    resize();
  }

  public void resize() {
    rebuildColumns();
    rebuildWidths();
    fireColWidthChanged();
  }

  public synchronized void setBeans(Iterator beans) {
    // The list is cleared before any bean is checked. A bean of another class throws
    // ClassCastException, leaving only the beans read so far, with no data-changed event fired.
    data.clear();
    Class bbClass = prototype.getClass();
    while (beans.hasNext()) {
      BizBean b = (BizBean) beans.next();
      if (!bbClass.isInstance(b)) {
        throw new ClassCastException("BizBean is not of type: "
            + bbClass.getName());
      }
      data.add(b);
    }
    fireTableDataChanged();
  }

  public synchronized void addBeans(Iterator beans) {
    // Same check as setBeans, but beans are appended to the current rows.
    Class bbClass = prototype.getClass();
    while (beans.hasNext()) {
      BizBean b = (BizBean) beans.next();
      if (!bbClass.isInstance(b)) {
        throw new ClassCastException("BizBean is not of type: "
            + bbClass.getName());
      }
      data.add(b);
    }
    fireTableDataChanged();
  }

  public synchronized void addBean(BizBean bean) {
    Class bbClass = prototype.getClass();
    // isInstance accepts subclasses of the prototype's class; a null bean fails the check and
    // throws ClassCastException.
    if (bbClass.isInstance(bean)) {
      data.add(bean);
      fireTableDataChanged();
    } else {
      throw new ClassCastException("BizBean is not of type: " + bbClass.getName());
    }
  }

  /**
   * No table event is fired here; updateTable can announce the change.
   */
  public synchronized void removeBean(int pos) {
    data.remove(pos);
  }

  /**
   * Removes only the first bean that is equal to the argument and reports whether one was found;
   * no table event is fired.
   */
  public synchronized boolean removeBean(BizBean removed) {
    Iterator i = data.iterator();
    while (i.hasNext()) {
      BizBean bean = (BizBean) i.next();
      if (bean.equals(removed)) {
        i.remove();
        return true;
      }
    }
    return false;
  }

  public BizBean getBean(int pos) {
    return (BizBean) data.get(pos);
  }

  /**
   * Returns the backing list itself, so changes made through it bypass the type checks and the
   * events.
   */
  public List getBeans() {
    return data;
  }

  public BizBean getBeanByProperty(String propertyName, Object value) {
    Iterator i = data.iterator();
    while (i.hasNext()) {
      BizBean bean = (BizBean) i.next();
      // Beans whose property value is null are skipped; only the first match is
      // returned.
      Object prop = bean.getProperty(propertyName);
      if (prop != null && prop.equals(value)) {
        return bean;
      }
    }
    return null;
  }

  public synchronized void clear() {
    data.clear();
    fireTableDataChanged();
  }

  public void updateTable() {
    fireTableDataChanged();
  }

  public void setSortEnabled(boolean b) {
    sortEnabled = b;
  }

  /**
   * Notifies width listeners only if some column grew; widths grown this way are not clamped to
   * MAX_COL_WIDTH.
   */
  public void widenColumnsForRow(int row) {

    boolean changed = false;
    for (int i = 0; i < columnWidths.length; i++) {
      changed |= widenColumnForRow(row, i);
    }
    if (changed) {
      fireColWidthChanged();
    }
  }

  // ========= TableModel methods
  public int getRowCount() {
    return data.size();
  }

  public int getColumnCount() {
    return columnLabels.length;
  }

  public Object getValueAt(int row, int column) {
    BizBean b = (BizBean) data.get(row);
    String prop = columnProperties[column];
    Object rv;
    // A null property name marks the user-key column used when there is no map.
    if (prop == null) {
      rv = b.getUserKey();
      if (rv != null) {
        rv = rv.toString();
      }
    } else {
      rv = b.getProperty(prop);
    }
    // A renderer turns the raw value into the displayed one, and widenColumnForRow measures that
    // displayed value too.
    if (columnRenderers[column] == null) {
      return rv;
    } else {
      return columnRenderers[column].getVisibleValue(rv);
    }
  }

  public String getColumnName(int column) {
    return columnLabels[column];
  }

  public Class getColumnClass(int column) {
    return columnTypes[column];
  }

  // ============ CLColWidthTableModel methods ====

  public int getPreferredColumnWidth(int col) {
    return columnWidths[col];
  }

  public synchronized void addCLColWidthChangeListener(CLColWidthChangeListener l) {
    // Listeners are registered under the listener interface's Class, which is loaded once and
    // cached in a static field; fireColWidthChanged looks them up by the same key.
    listenerList.add((colWidthChangeListenerClass == null ? (colWidthChangeListenerClass = loadClass("com.solbevex.core.gui.CLColWidthChangeListener")) : colWidthChangeListenerClass), l);
  }

  public void removeCLColWidthChangeListener(CLColWidthChangeListener l) {
    listenerList.remove((colWidthChangeListenerClass == null ? (colWidthChangeListenerClass = loadClass("com.solbevex.core.gui.CLColWidthChangeListener")) : colWidthChangeListenerClass), l);

  }

  /**
   * Orders beans by one column's value, with the comparison kind fixed once at construction from
   * the property's class.
   */
  protected class BBSorter implements Comparator {

    private String property;
    // comparison method: 0 = integer, 1 = date, 2 = string
    private int method;
    private boolean ascend;
    private Collator collator = null;

    public BBSorter(int col, boolean ascend) {
      this.ascend = ascend;
      // With no map the only column is the user key, so values are compared as collated text.
      if (map == null) {
        property = null;
        method = 2;
        collator = Collator.getInstance(LocaleUtil.getLocale());
      } else {
        property = map.getColumnProperty(col);
        Class colType = prototype.getPropertyClass(property);

        // Integer is final, so only Integer-typed properties compare numerically. Date and its
        // subclasses compare chronologically, and every other type compares as toString text using
        // the locale's Collator.
        if ((integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass).isAssignableFrom(colType)) {
          method = 0;
        } else if ((dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass).isAssignableFrom(colType)) {
          method = 1;
        } else {
          method = 2;
          collator = Collator.getInstance(LocaleUtil.getLocale());
        }
      }
    }

    public int compare(Object o1, Object o2) {
      BizBean b1 = (BizBean) o1;
      BizBean b2 = (BizBean) o2;

      Object val1;
      Object val2;
      if (property == null) {
        val1 = b1.getUserKey();
        val2 = b2.getUserKey();
      } else {
        val1 = b1.getProperty(property);
        val2 = b2.getProperty(property);
      }

      // Swapping the values reverses the order without negating results, and it also moves nulls:
      // ascending puts them first, descending puts them last. Example: descending with values 3
      // and 7, the swap gives 7 and 3, compare returns 1, and the bean with 3 sorts after the one
      // with 7.
      if (!ascend) {
        Object t = val2;
        val2 = val1;
        val1 = t;
      }

      // Identical references, including two nulls, are equal; otherwise a single null ranks lower.
      if (val1 == val2) {
        return 0;
      }
      if (val1 == null) {
        return -1;
      }
      if (val2 == null) {
        return 1;
      }

      switch (method) {
      case 0: {
        int iv1 = ((Integer) val1).intValue();
        int iv2 = ((Integer) val2).intValue();
        if (iv1 == iv2) {
          return 0;
        }
        if (iv1 < iv2) {
          return -1;
        }
        return 1;
      }

      case 1: {
        int cpv = ((Date) val1).compareTo((Date) val2);
        if (cpv == 0) {
          return 0;
        }
        if (cpv < 0) {
          return -1;
        }
        return 1;
      }

      default:
        return collator.compare(val1.toString(), val2.toString());
      }
    }
  }

  protected void sortByColumn(int col, boolean ascend) {
    // While sorting is disabled, nothing happens and the remembered column and direction stay as
    // they were.
    if (!sortEnabled) {
      return;
    }
    // Collections.sort is stable, so beans with equal values keep their previous relative order;
    // no table event is fired here.
    Collections.sort(data, new BBSorter(col, ascend));
    currentSortedIndex = col;
    ascending = ascend;
  }

  private void rebuildColumns() {
    // Without a map the model has exactly one column.
    int columnCount = (map != null) ? map.getColumnCount() : 1;

    columnTypes = new Class[columnCount];
    columnLabels = new String[columnCount];
    columnProperties = new String[columnCount];
    columnRenderers = new TableModelColumnMap.VisibleValueRenderer[columnCount];

    for (int i = 0; i < columnCount; i++) {
      if (map != null) {
        String colName = map.getColumnProperty(i);
        columnProperties[i] = colName;
        // Column types come from the prototype's property classes, so getColumnClass reports the
        // property's class even when a renderer changes the displayed value.
        columnTypes[i] = prototype.getPropertyClass(colName);
        columnLabels[i] = map.getColumnLabel(i);
        columnRenderers[i] = map.getColumnRenderer(i);
      } else {
        columnProperties[i] = null;
        columnTypes[i] = (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
        // The single fallback column is labelled with the bean class's fully qualified name.
        columnLabels[i] = prototype.getClass().getName();
        columnRenderers[i] = null;
      }
    }
  }

  private void rebuildWidths() {
    int columnCount = columnLabels.length;
    // Only the first 20 rows, or fewer, are measured.
    int firstRows = Math.min(data.size(), 20);
    columnWidths = new int[columnCount];
    for (int i = 0; i < columnCount; i++) {
      // A map width of -1 means the width is measured: start from the label length and widen to
      // the longest cell text. Example: label Name (4) with cells Alice and Bartholomew gives 11;
      // label ID with one-digit cells gives 2, which is raised to 5; a 60-character value is cut
      // to 40. Explicit map widths are clamped the same way.
      if (map != null && map.getColumnWidth(i) != -1) {
        columnWidths[i] = map.getColumnWidth(i);
      } else {
        columnWidths[i] = columnLabels[i].length();
        for (int j = 0; j < firstRows; j++) {
          widenColumnForRow(j, i);
        }
      }
      columnWidths[i] = Math.max(columnWidths[i], MIN_COL_WIDTH);
      columnWidths[i] = Math.min(columnWidths[i], MAX_COL_WIDTH);
    }
  }

  protected boolean widenColumnForRow(int row, int column) {
    // A null cell never widens its column.
    Object o = getValueAt(row, column);
    if (o == null) {
      return false;
    }
    int rLen = o.toString().length();
    if (columnWidths[column] < rLen) {
      columnWidths[column] = rLen;
      return true;
    }
    return false;

  }

  private void fireColWidthChanged() {
    CLColWidthChangeEvent e = new CLColWidthChangeEvent(this, 2000);

    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      // The inherited listener list stores a class and its listener in alternating slots, so slot
      // i holds the key and slot i + 1 the listener.
      if (listeners[i] == (colWidthChangeListenerClass == null ? (colWidthChangeListenerClass = loadClass("com.solbevex.core.gui.CLColWidthChangeListener")) : colWidthChangeListenerClass)) {
        ((CLColWidthChangeListener) listeners[i + 1]).colWidthChanged(e);
      }
    }
  }

  
  /**
   * Sorts with any comparator, whether or not sorting is enabled, and does not update the
   * remembered column, so a later refreshSort replaces this order.
   */
  public void sort(Comparator cmp) {
    Collections.sort(data, cmp);
  }
  
  
  /**
   * Reapplies the last column sort, for example after rows have changed.
   */
  public void refreshSort() {
    sortByColumn(currentSortedIndex,ascending);
  }
  
  /**
   * Resolves the class for the cached static Class fields below; a missing class becomes
   * NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class colWidthChangeListenerClass;
  static Class stringClass;
  static Class integerClass;
  static Class dateClass;

}
