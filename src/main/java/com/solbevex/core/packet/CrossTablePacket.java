/*
 * Tracks the values queried for a list against the values to save, and turns their difference into
 * comma-separated SQL literal lists. getDeleteList yields entries queried but no longer saved, and
 * getInsertList yields entries saved but not queried. isChanged compares the two lists by size and
 * membership, while the dirty flag is stored on its own.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.StringUtils;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A cross table save packet
 * 
 */
public class CrossTablePacket extends BasePacket implements DeepCloneable {

	protected List asQuery = new Vector();
	protected List asSave = new Vector();
	protected boolean dirty;

	public CrossTablePacket() {
		dirty = true;
	}

	public CrossTablePacket(List q) {
		dirty = true;
		asQuery = q;
	}

	public CrossTablePacket(List q, List s) {
		dirty = true;
		asQuery = q;
		asSave = s;
	}

	public CrossTablePacket(List q, List s, boolean d) {
		dirty = true;
		asQuery = q;
		asSave = s;
		dirty = d;
	}

	final public List getAsQuery() {
		return asQuery;
	}

	final public void setAsQuery(List q) {
		asQuery = q;
	}

	final public List getAsSave() {
		return asSave;
	}

	final public void setAsSave(List s) {
		asSave = s;
	}

	public String getDeleteList(int dataType) {
		return getDiffList(asQuery, asSave, dataType);
	}

	public String getInsertList(int dataType) {
		return getDiffList(asSave, asQuery, dataType);
	}

	/**
	 * Items are matched with equals in a nested loop and joined by commas. CodeStrings contribute
	 * their code, and VARCHAR values are quoted after StringUtils.parseQuotes. Example: base
	 * [A,B,C] with check [B] gives 'A','C' for VARCHAR, or A,C otherwise; a null or empty base
	 * gives an empty string.
	 */
	private static String getDiffList(List base, List check, int dataType) {
		StringBuffer sb = new StringBuffer("");

		if (base != null && base.size() > 0) {
			boolean isCodeString = false;
			boolean firstData = true;

			for (Iterator i = base.iterator(); i.hasNext();) {
				boolean found = false;
				Object object = i.next();

				// A null check list matches nothing, so every base item is emitted.
				if (check != null) {
					for (Iterator q = check.iterator(); q.hasNext();) {
						if (object.equals(q.next())) {
							found = true;

							break;
						}
					}
				}

				if (!found) {
					// Commas go only between items, never before the first.
					if (!firstData) {
						sb.append(",");
					} else {
						firstData = false;
					}

					if (object instanceof CodeString) {
						CodeString codes = (CodeString) object;

						if (dataType == Types.VARCHAR) {
							sb.append("'" + StringUtils.parseQuotes(codes.getCode().toString()) + "'");
						} else {
							sb.append(codes.getCode().toString());
						}
					} else {
						if (dataType == Types.VARCHAR) {
							sb.append("'" + StringUtils.parseQuotes(object.toString()) + "'");
						} else {
							sb.append(object.toString());
						}
					}
				}
			}
		}

		return sb.toString();
	}

	public boolean isChanged() {
		// Both lists null counts as unchanged; exactly one null counts as changed.
		if (asSave != null && asQuery != null) {
			// Different sizes mean changed without scanning. With equal sizes, each saved item
			// must appear in the query list, so [A,B] against [B,A] is unchanged.
			if (asSave.size() != asQuery.size()) {
				return true;
			}

			for (Iterator i = asSave.iterator(); i.hasNext();) {
				boolean found = false;
				Object object = i.next();

				for (Iterator q = asQuery.iterator(); q.hasNext();) {
					if (object.equals(q.next())) {
						found = true;

						break;
					}
				}

				if (!found) {
					return true;
				}
			}

			return false;
		} else if ((asSave == null) && (asQuery == null))
			return false;
		else
			return true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean d) {
		dirty = d;
	}

	/**
	 * Builds a new packet with the same dirty flag and lists produced by CloneUtils.deepClone from
	 * this packet's lists.
	 */
	public Object deepClone() {
		CrossTablePacket clone = new CrossTablePacket();

		clone.setDirty(dirty);
		clone.setAsQuery(CloneUtils.deepClone(asQuery));
		clone.setAsSave(CloneUtils.deepClone(asSave));

		return clone;
	}
}
