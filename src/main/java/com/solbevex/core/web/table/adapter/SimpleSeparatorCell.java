package com.solbevex.core.web.table.adapter;

/**
 * A separator cell for the groups in a drill down
 */
@SuppressWarnings({"ClassEscapesDefinedScope", "ClassEscapesDefinedScope"})
public class SimpleSeparatorCell extends SimpleCell {

	/**
	 * Constructor
	 * @param name
	 * @param value
	 * @param tbl
	 * @param visible
	 */
	public SimpleSeparatorCell(String name, Object value, TableUIAdapter tbl, boolean visible) {
		super(name, value, tbl, visible);
	}
	
	
	/**
	 * Contructor
	 * @param name
	 * @param value
	 * @param tbl
	 * @param visible
	 * @param description
	 */
	public SimpleSeparatorCell(String name, String value, TableUIAdapter tbl, boolean visible, String description) {
		super(name, value, tbl, visible, description);
	}

	protected String frameStyle(BaseCell cell) {
        
        // Marks the cell as bottom-styled as a side effect of computing the style. It ignores the
        // table adapter.
        cell.setHasBottomStyle(true);
		return new StringBuffer().append(SkillTableUIAdapter.TOP_STYLE).append(" ").
		append(SkillTableUIAdapter.BOTTOM_STYLE).toString();
	}
}
