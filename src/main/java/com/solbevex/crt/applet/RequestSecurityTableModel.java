package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.gui.BizBeanTableModel;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.RequestTypeSecurity;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Table model for request type security rows: one column of participants and five permission
 * columns, each cell holding CHECKED, UNCHECKED, FIXED or EMPTY.
 */
public class RequestSecurityTableModel extends BizBeanTableModel {

	protected static Logger logger =
	LogManager.getLogger(
		"com.solbevex.crt.requestType");
	private static String CHECKED = "CHECKED";
	private static String UNCHECKED = "UNCHECKED";

	protected static String PARTICIPANT_PROPERTY = "participants";
	protected static String CREATE_CODE_PROPERTY = "canCreateCode";
	protected static String VIEW_CODE_PROPERTY = "canViewCode";
	protected static String EDIT_CODE_PROPERTY = "canEditCode";
	protected static String CANCEL_CODE_PROPERTY = "canCancelCode";
	protected static String DELETE_CODE_PROPERTY = "canDeleteCode";

	/**
	 * The All Users row found by setBeans; null when the beans hold no such row, and then no
	 * column is locked by it.
	 */
	private RequestTypeSecurity allUserRts = null;

	private TableModelColumnMap rtsMap = null;

	public RequestSecurityTableModel() {
		super(null, RequestTypeSecurity.class, null);

		rtsMap = new TableModelColumnMap();
		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"PARTICIPANT_COLUMN_TITLE.TXT"),
			PARTICIPANT_PROPERTY);

		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"CREATE_COLUMN_TITLE.TXT"),
			CREATE_CODE_PROPERTY);

		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"VIEW_COLUMN_TITLE.TXT"),
			VIEW_CODE_PROPERTY);

		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"EDIT_COLUMN_TITLE.TXT"),
			EDIT_CODE_PROPERTY);

		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"CANCEL_COLUMN_TITLE.TXT"),
			CANCEL_CODE_PROPERTY);

		rtsMap.addColumn(
			ResourceUtil.getValue(
				"KCRT_Resources",
				"DELETE_COLUMN_TITLE.TXT"),
			DELETE_CODE_PROPERTY);

		setColumnMap(rtsMap);
	}
	public boolean isCellEditable(int row, int col) {
		if (allUserRts != null) {
			// columnProperties and data come from the parent model; data holds the beans in their
			// current sorted order.
			String prop = columnProperties[col];
			BizBean b = (BizBean) data.get(row);
			//A column checked or fixed for All Users can't be edited in the other rows
			Object oneValue = allUserRts.getProperty(prop);
			if ((b != allUserRts && CHECKED.equals(oneValue)) || "FIXED".equals(oneValue))
				return false;
		}

		Object oldValue = getValueAt(row, col);
		// FIXED and EMPTY cells are never editable, whatever the All Users row holds.
		if ("FIXED".equals(oldValue) || "EMPTY".equals(oldValue))
			return false;
		if (columnProperties[col].equals(PARTICIPANT_PROPERTY)) {
			return false;
		}
		return true;
	}
	/**
	 * Only the incoming value "Y" checks the cell; anything else, including null, unchecks it.
	 */
	public void setValueAt(Object aValue, int row, int col) {
		// The participant column is never written from the table.
		if (columnProperties[col].equals(PARTICIPANT_PROPERTY)) {
			return;
		}

		//convert the Y/N value to a check state
		String realValue =null;
		if ("Y".equals(aValue)) {
			realValue = RequestSecurityTableModel.CHECKED;
		} else {
			realValue = RequestSecurityTableModel.UNCHECKED;
		}

		String prop = columnProperties[col];
		if (prop == null) {
			logger.log(LogLevel.DEBUG, "Property is not defined.", new NullPointerException());
		} else
			setValueAt(realValue, row, prop);
	}
	/**
	 * Writes one cell and then cascades dependent cells through executeRules; FIXED and EMPTY
	 * cells are left alone, which also stops the cascade at them.
	 */
	private void setValueAt(String value, int row, String prop) {
		BizBean b = (BizBean) data.get(row);
		Object oldValue = b.getProperty(prop);
		if ("FIXED".equals(oldValue) || "EMPTY".equals(oldValue))
			return;

		b.setProperty(prop, value);

		// Rules run after the write, so a cascaded cell that circles back sees the new value; each
		// cascade only moves one way (checks spread up to VIEW, unchecks spread down to CANCEL and
		// DELETE), so the recursion ends.
		executeRules(value, row, prop);
	}

	/**
	 * Parameter1:   a string from a check box
	 * Parameter2:   the modified row
	 * Parameter3:   the modified column's property
	 */
	public void executeRules(String value, int row, String prop) {
		if (RequestSecurityTableModel.CHECKED.equals(value)) {
			/* Checking EDIT also checks VIEW; checking CANCEL or DELETE also checks EDIT. */
			if (prop.equals(RequestSecurityTableModel.EDIT_CODE_PROPERTY)) {
				setValueAt(RequestSecurityTableModel.CHECKED, row, RequestSecurityTableModel.VIEW_CODE_PROPERTY);
			}
			if (prop.equals(RequestSecurityTableModel.DELETE_CODE_PROPERTY)
				|| prop.equals(RequestSecurityTableModel.CANCEL_CODE_PROPERTY)) {
				setValueAt(RequestSecurityTableModel.CHECKED, row, RequestSecurityTableModel.EDIT_CODE_PROPERTY);
			}
		} else {
			// Unchecking VIEW unchecks EDIT, which in turn unchecks DELETE and CANCEL through the
			// recursive call.
			if (prop.equals(RequestSecurityTableModel.VIEW_CODE_PROPERTY)) {
				setValueAt(RequestSecurityTableModel.UNCHECKED, row, RequestSecurityTableModel.EDIT_CODE_PROPERTY);
			}
			if (prop.equals(RequestSecurityTableModel.EDIT_CODE_PROPERTY)) {
				setValueAt(RequestSecurityTableModel.UNCHECKED, row, RequestSecurityTableModel.DELETE_CODE_PROPERTY);
				setValueAt(RequestSecurityTableModel.UNCHECKED, row, RequestSecurityTableModel.CANCEL_CODE_PROPERTY);
			}
		}

		/* If All Users is checked, the same column of the other rows is set to CHECKED.
		*/
		if (data.get(row) == allUserRts
			&& isSystemSecurity(row)
			&& RequestSecurityTableModel.CHECKED.equals(value)
			) {
			// Starts at row 1 because sorting puts All Users at row 0; each row set here runs its
			// own rules, so checking EDIT for All Users also checks VIEW in every row.
			for (int i = 1; i < getRowCount(); i++) {
				setValueAt(RequestSecurityTableModel.CHECKED, i, prop);
			}
		}
	}
	/**
	* Sets the list of BizBeans to be managed by the TableModel and remembers
	* the All Users row.
	*/
	public void setBeans(Iterator beans) {
		// The parent fills data from the iterator; data stays null when there is nothing to show.
		super.setBeans(beans);

		if (data == null) // NULL: can't do anything. Just leave.
			return;

		RequestTypeSecurity rts = null;

		for (Iterator iter = data.iterator(); iter.hasNext();) {
			rts = (RequestTypeSecurity) iter.next();
			// Stops at the first system row coded SYSTEM:ALL_USERS; other system rows are skipped.
			// allUserRts keeps its earlier value when none is found.
			if (rts.isSystemSecurity()) {
				if ("SYSTEM:ALL_USERS".equals(rts.getRowType().getCodeAsString()))
					allUserRts = rts;
				else
					continue;

				break;
			}
		}

		// Sorting by participants puts All Users first, which the loop in executeRules relies on.
		sortByColumn(0, true);
	}
	public boolean isSystemSecurity(int row) {
		return ((RequestTypeSecurity) data.get(row)).isSystemSecurity();
	}
	public boolean isUserSecurity(int row) {
		return ((RequestTypeSecurity) data.get(row)).isUserSecurity();
	}
	public boolean isSecurityGroupSecurity(int row) {
		return ((RequestTypeSecurity) data.get(row)).isSecurityGroupSecurity();
	}

	// Fixed order of the system rows, which always sort before the others
	private static HashMap securityOrderMap;
	static {
      // Rows with these codes sort by this rank ahead of every other row and ignore the sort
      // direction.
      securityOrderMap = new HashMap(3);
      securityOrderMap.put("SYSTEM:ALL_USERS", new Integer(0));
      securityOrderMap.put("SYSTEM:WORKFLOW_SECURITY", new Integer(1));
      securityOrderMap.put("SYSTEM:CREATED_BY", new Integer(2));
	}
	/**
	* Sorts the data according to the data being displayed in the specified
	* column.
	*/
	protected void sortByColumn(int col, boolean ascend) {
		// sortEnabled belongs to the parent; when off, rows keep the order the beans arrived in.
		if (!sortEnabled)
			return;

		Collections.sort(data, new RequestTypeSecuritySorter(col, ascend));
	}

  /**
  * A comparator for sorting RequestTypeSecurity beans. System rows come first
  * in a fixed order; the others are sorted on the property of the given column.
  */
protected class RequestTypeSecuritySorter implements Comparator {

    // The property to use for the sort
    private String property;
    // The method to use to sort with (collator or plain string)
    private int method;
    // A flag to indicate if the sort order should be ascending or
    // descending
    private boolean ascend;

    private Collator collator = null;

    public RequestTypeSecuritySorter(int col, boolean ascend) {
        super();

        this.ascend = ascend;
        // Store the property name for the column being sorted
        property = rtsMap.getColumnProperty(col);

        // 0 == Participants (locale collator)
        // other == plain string comparison
        if (col == 0) {
            method = 0;
            collator = Collator.getInstance(LocaleUtil.getLocale());
        } else {
            method = 1;
        }

    }

    /**
    * Return -1 if the first object is less than the second object, 0 if they
    * are equal, and +1 if the first object is larger than the second object.
    */
    public int compare(Object o1, Object o2) {
        // Retrieve the specified property from the RequestTypeSecurity and evaluate it
        RequestTypeSecurity b1 = (RequestTypeSecurity) o1;
        RequestTypeSecurity b2 = (RequestTypeSecurity) o2;
        Integer b1Order = (Integer) securityOrderMap.get(b1.getRowType().getCodeAsString());
        Integer b2Order = (Integer) securityOrderMap.get(b2.getRowType().getCodeAsString());
        // Two ranked rows compare by rank alone; a ranked row always precedes an unranked one.
        if (b1Order != null && b2Order != null)
        	return b1Order.compareTo(b2Order);
        else if (b1Order != null) {
        	if (b2Order == null)
        		return -1;
        } else {
        	if (b1Order == null && b2Order != null)
        		return 1;
        }

        Object val1 = b1.getProperty(property);
        Object val2 = b2.getProperty(property);

        // Descending order swaps the values, so nulls then sort last instead of first.
        if (!ascend) {
            Object t = val2;
            val2 = val1;
            val1 = t;
        }

        // Same reference, including both null, counts as equal.
        if (val1 == val2) {
            return 0;
        }

        if (val1 == null)
            return -1;
        else if (val2 == null)
            return 1;

        switch (method) {
            case 0: // Collator
                return collator.compare(val1.toString(), val2.toString());

            default: // Plain string comparison
                // Result is clamped to -1, 0 or 1 to match the contract stated above.
                int cpv = val1.toString().compareTo(val2.toString());
                if (cpv == 0)
                    return 0;
                else if (cpv < 0)
                    return -1;
                else
                    return 1;
        }
    }
	}
}
