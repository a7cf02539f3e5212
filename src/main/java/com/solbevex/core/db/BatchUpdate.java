/*
 * Collects capsules bound for one table, sorts them by save event into insert, update and delete
 * queues, and writes each queue through a single prepared statement. The constructor derives from
 * the column metadata which columns are written and where the audit columns sit. addBatch assigns
 * each item its key and records a return packet, and saveBatch runs inserts, then updates, then
 * deletes on the caller's connection. One timestamp is shared by every item of a batch and is
 * fetched from the database on the first addBatch if none was supplied. A successful saveBatch
 * ends with reset, so the object can take the next batch.
 */
package com.solbevex.core.db;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Set;
import java.util.Vector;

public class BatchUpdate
{

	/**
	 * ignoreColumns holds column positions as Integer values; every other index is marked
	 * persisted and counted. For example, 5 columns with ignoreColumns {4} give persistField true
	 * for 0 to 3 and a count of 4. Audit indexes stay -1 when no column has that name.
	 */
	public BatchUpdate(com.solbevex.core.db.ColumnInfo aColInfo[], String tablename, String sequenceName, int pkColIndex,
			Set ignoreColumns, Timestamp timestamp)
	{
		this.tableName = tablename;
		this.pkColIndex = pkColIndex;
		this.timestamp = timestamp;
		seq = Sequence.lookup(sequenceName);
		colInfo = aColInfo;
		persistField = new boolean[aColInfo.length];
		persistendFieldCount = 0;
		for (int i = 0; i < aColInfo.length; i++)
		{
			// The lookup relies on Integer equality, so positions stored in the set as another
			// numeric type would never match.
			if (ignoreColumns.contains(new Integer(i)))
				persistField[i] = false;
			else
			{
				persistField[i] = true;
				persistendFieldCount++;
			}
			String name = aColInfo[i].getColumnName();
			// Names are compared exactly and case-sensitively, and if a name occurs twice the
			// later index wins.
			if (name.equals("LAST_UPDATE_DATE"))
				lastUpdateDateIndex = i;
			else if (name.equals("ENTITY_LAST_UPDATE_DATE"))
				entityLastUpdateDateIndex = i;
			else if (name.equals("CREATION_DATE"))
				creationDateIndex = i;
			else if (name.equals("CREATED_BY"))
				createdByIndex = i;
			else if (name.equals("LAST_UPDATED_BY"))
				lastUpdatedByIndex = i;
		}

	}

	/**
	 * Reads the database's CURRENT_DATE, so every row in the batch carries the server's clock
	 * rather than the local one. Both JDBC objects are closed in the finally block even when the
	 * query fails.
	 */
	private Timestamp getTimestamp(Connection con)
		throws SQLException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = con.prepareStatement("select CURRENT_DATE from sys.dual");
			rs = ps.executeQuery();
			rs.next();
			return rs.getTimestamp(1);
		}
		finally
		{
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
	}

	/**
	 * An event other than the four below leaves item null, so the packet step throws a
	 * NullPointerException before anything is recorded. The key cast requires an Integer at
	 * pkColIndex.
	 */
	public void addBatch(Connection con, BaseCapsule cap)
		throws SQLException
	{
		BatchItem item = null;
		// The timestamp is fetched only once per batch; reset clears it so the next batch gets a
		// fresh value.
		if (timestamp == null)
			timestamp = getTimestamp(con);
		String event = cap.getSaveEvent();
		if (event.equals("INSERT"))
		{
			// A plain INSERT draws a new key from the sequence, while INSERT-KEEP-ID writes the
			// key already held by the capsule.
			item = new BatchItem(cap, new Integer(seq.nextVal(con)));
			insertBatch.addItem(item);
		} else if (event.equals("INSERT-KEEP-ID"))
		{
			item = new BatchItem(cap, (Integer)cap.getFieldAt(pkColIndex));
			insertBatch.addItem(item);
		} else if (event.equals("UPDATE"))
		{
			item = new BatchItem(cap, (Integer)cap.getFieldAt(pkColIndex));
			updateBatch.addItem(item);
		} else if (event.equals("DELETE"))
		{
			item = new BatchItem(cap, (Integer)cap.getFieldAt(pkColIndex));
			deleteBatch.addItem(item);
		}
		// Packets are kept in call order, not in execution order. They also copy the timestamp as
		// it stands now, while rows bind it only when saveBatch runs.
		if (entityLastUpdateDateIndex >= 0)
			returnPackets.add(new EntityReturnPacket(cap.getSaveEvent(), item.pk.toString(), timestamp, timestamp));
		else
			returnPackets.add(new ReturnPacket(cap.getSaveEvent(), item.pk.toString(), timestamp));
	}

	/**
	 * Setting this after items are queued changes what the rows receive, but not the packets
	 * already recorded.
	 */
	public void setTimestamp(Timestamp timestamp)
	{
		this.timestamp = timestamp;
	}

	public Timestamp getTimestamp()
	{
		return timestamp;
	}

	public int getBatchSize()
	{
		return insertBatch.list.size() + updateBatch.list.size() + deleteBatch.list.size();
	}

	/**
	 * Discards queued items and packets without executing anything.
	 */
	public void reset()
	{
		insertBatch = new InsertBatch();
		updateBatch = new UpdateBatch();
		deleteBatch = new DeleteBatch();
		returnPackets = new Vector();
		timestamp = null;
	}

	/**
	 * No commit is issued here. If any queue throws, reset is skipped and all queued items remain.
	 * For example, two inserts and one update return three packets in the order addBatch saw them.
	 */
	public ReturnPacket[] saveBatch(Connection con, boolean checkStaleData)
		throws SQLException, OptimisticLockingException
	{
		insertBatch.execute(con);
		updateBatch.execute(con, checkStaleData);
		deleteBatch.execute(con);
		ReturnPacket x[] = new ReturnPacket[returnPackets.size()];
		returnPackets.copyInto(x);
		reset();
		return x;
	}

	Class capsuleClass;
	ColumnInfo colInfo[];
	String tableName;
	Sequence seq;
	int pkColIndex;
	Timestamp timestamp;
	/**
	 * Parallel to colInfo; true where the column is written.
	 */
	boolean persistField[];
	int persistendFieldCount;
	/**
	 * -1 marks an audit column the table does not have.
	 */
	int lastUpdateDateIndex = -1;
	int entityLastUpdateDateIndex = -1;
	int creationDateIndex = -1;
	int lastUpdatedByIndex = -1;
	int createdByIndex = -1;
	private static final boolean debug = false;
	InsertBatch insertBatch = new InsertBatch();
	UpdateBatch updateBatch = new UpdateBatch();
	DeleteBatch deleteBatch = new DeleteBatch();
	Vector returnPackets = new Vector();

	/**
	 * Pairs a capsule with the key to write, which for a plain INSERT is the new sequence value
	 * rather than the capsule's own field.
	 */
	class BatchItem
	{

		BatchItem(BaseCapsule capsule, Integer key)
		{
			cap = capsule;
			pk = key;
		}

		BaseCapsule cap;
		Integer pk;
	}

	class InsertBatch
	{

		/**
		 * Names and placeholders are appended together so the nth name matches the nth ?. For
		 * example, ID and NAME give "INSERT INTO T ( ID, NAME)\nVALUES (?, ?)".
		 */
		private String createSQL()
		{
			StringBuffer head = new StringBuffer("INSERT INTO ");
			head.append(tableName);
			head.append(" ( ");
			StringBuffer tail = new StringBuffer(")\n");
			tail.append("VALUES (");
			boolean continued = false;
			for (int i = 0; i < colInfo.length; i++)
				if (persistField[i])
				{
					if (continued)
					{
						head.append(", ");
						tail.append(", ");
					}
					head.append(colInfo[i].getColumnName());
					tail.append("?");
					continued = true;
				}

			tail.append(")");
			String sql = (new StringBuffer()).append(head.toString()).append(tail.toString()).toString();
			return sql;
		}

		void addItem(BatchItem item)
		{
			list.add(item);
		}

		private void addBatch(PreparedStatement ps, BatchItem item)
			throws SQLException
		{
			int index = 1;
			BaseCapsule cap = item.cap;
			// Parameters must be bound in the same column order that createSQL used.
			for (int i = 0; i < colInfo.length; i++)
			{
				Object x = cap.getFieldAt(i);
				// audit date columns always receive the batch timestamp
				if (i == lastUpdateDateIndex || i == entityLastUpdateDateIndex || i == creationDateIndex)
				{
					// Creation and update dates are always set to the batch timestamp, ignoring
					// the capsule's values.
					ps.setTimestamp(index++, timestamp);
				} else if (i == createdByIndex && cap.getFieldAt(createdByIndex) == null)
					ps.setObject(index++, cap.getFieldAt(lastUpdatedByIndex));
				else if (i == pkColIndex)
					ps.setObject(index++, item.pk);
				else if (persistField[i])
				{
					// CodeString values are stored by their code. Null and empty strings are bound
					// as SQL NULL of the column's type, so "" is saved as NULL.
					if (x instanceof CodeString)
						x = ((CodeString)x).getCode();
					if (x == null || ((x instanceof String) && ((String)x).length() == 0))
						ps.setNull(index, colInfo[i].getSqlType());
					else
						ps.setObject(index, x);
					index++;
				}
			}

			ps.addBatch();
		}

		/**
		 * An empty queue prepares no statement. Otherwise one statement is reused for every row
		 * and closed even on failure.
		 */
		void execute(Connection con)
			throws SQLException
		{
			if (list.size() == 0)
				return;
			PreparedStatement ps = null;
			try
			{
				ps = con.prepareStatement(createSQL());
				for (int i = 0; i < list.size(); i++)
					addBatch(ps, (BatchItem)list.get(i));

				ps.executeBatch();
			}
			finally
			{
				DBUtils.hardClose(ps);
			}
		}

		Vector list;

		InsertBatch()
		{
			list = new Vector();
		}
	}

	class UpdateBatch
	{

		void addItem(BatchItem item)
		{
			list.add(item);
		}

		/**
		 * The SET list skips ignored columns, the key and the creation audit columns, so those are
		 * never changed by an update. For example, ID as key plus NAME and LAST_UPDATE_DATE, with
		 * the stale check on, give "UPDATE T\nSET NAME = ?,\nLAST_UPDATE_DATE = ?\nWHERE ID =
		 * ?\nAND LAST_UPDATE_DATE = ?".
		 */
		private String createSQL(boolean checkStaleData)
		{
			StringBuffer buf = new StringBuffer("UPDATE ");
			buf.append(tableName);
			buf.append("\n");
			boolean continued = false;
			for (int i = 0; i < colInfo.length; i++)
			{
				if (!persistField[i] || i == pkColIndex || i == creationDateIndex || i == createdByIndex)
					continue;
				if (!continued)
					buf.append("SET ");
				else
					buf.append(",\n");
				continued = true;
				buf.append(colInfo[i].getColumnName());
				buf.append(" = ?");
			}

			buf.append("\n");
			buf.append("WHERE ");
			buf.append(colInfo[pkColIndex].getColumnName());
			buf.append(" = ?");
			if (checkStaleData)
			{
				buf.append("\nAND LAST_UPDATE_DATE = ?");
			}
			return buf.toString();
		}

		/**
		 * Binding follows createSQL's skips exactly. LAST_UPDATE_DATE is set to the new timestamp,
		 * while the stale check binds the capsule's old value, so a row matches only if nobody
		 * changed it since it was read.
		 */
		private void addBatch(PreparedStatement ps, BatchItem item, boolean hasOnlyOneItem, boolean checkStaleData)
			throws SQLException
		{
			BaseCapsule cap = item.cap;
			int index = 1;
			for (int i = 0; i < colInfo.length; i++)
			{
				if (!persistField[i] || i == pkColIndex)
					continue;
				if (i == lastUpdateDateIndex || i == entityLastUpdateDateIndex)
					ps.setTimestamp(index++, timestamp);
				else if (persistField[i] && i != creationDateIndex && i != createdByIndex)
				{
					Object x = cap.getFieldAt(i);
					if (x instanceof CodeString)
						x = ((CodeString)x).getCode();
					if (x == null || ((x instanceof String) && ((String)x).length() == 0))
						ps.setNull(index, colInfo[i].getSqlType());
					else
						ps.setObject(index, x);
					index++;
				}
			}

			// The key follows the SET values to fill the WHERE placeholder.
			ps.setObject(index++, item.pk);
			if (checkStaleData)
				ps.setObject(index, cap.getFieldAt(lastUpdateDateIndex));
			// a single item is executed directly rather than batched
			if (!hasOnlyOneItem)
				ps.addBatch();
		}

		/**
		 * A single item runs through executeUpdate and several through executeBatch. With the
		 * stale check on, the update count must equal the number of items; for example, 0 rows
		 * against 1 expected prints both counts and throws OptimisticLockingException.
		 */
		void execute(Connection con, boolean checkStaleData)
			throws SQLException, OptimisticLockingException
		{
			if (list.size() == 0)
				return;
			PreparedStatement ps = null;
			try
			{
				ps = con.prepareStatement(createSQL(checkStaleData));
				for (int i = 0; i < list.size(); i++)
					addBatch(ps, (BatchItem)list.get(i), list.size() == 1, checkStaleData);

				int updateCount = 0;
				int count[] = null;
				if (list.size() == 1)
					updateCount = ps.executeUpdate();
				else
				{
					count = ps.executeBatch();
					updateCount = ps.getUpdateCount();
				}
				if (checkStaleData && updateCount != list.size())
				{
					System.out.println((new StringBuffer().append("update count: ").append(updateCount).append(", expected: ").append(
							list.size())).toString());
					throw new OptimisticLockingException();
				}
			}
			finally
			{
				DBUtils.hardClose(ps);
			}
		}

		Vector list;

		UpdateBatch()
		{
			list = new Vector();
		}
	}

	class DeleteBatch
	{

		/**
		 * Deletes by key only; there is no stale-data check for deletes.
		 */
		private String createSQL()
		{
			StringBuffer buf = new StringBuffer("DELETE FROM ");
			buf.append(tableName);
			buf.append(" WHERE ");
			buf.append(colInfo[pkColIndex].getColumnName());
			buf.append(" = ?");
			return buf.toString();
		}

		void addItem(BatchItem item)
		{
			list.add(item);
		}

		void execute(Connection con)
			throws SQLException
		{
			if (list.size() == 0)
				return;
			PreparedStatement ps = null;
			try
			{
				ps = con.prepareStatement(createSQL());
				for (int i = 0; i < list.size(); i++)
				{
					BatchItem item = (BatchItem)list.get(i);
					// Each queued key fills the single placeholder and adds one row to the batch.
					ps.setObject(1, item.pk);
					ps.addBatch();
				}

				ps.executeBatch();
			}
			finally
			{
				DBUtils.hardClose(ps);
			}
		}

		Vector list;

		DeleteBatch()
		{
			list = new Vector();
		}
	}

}
