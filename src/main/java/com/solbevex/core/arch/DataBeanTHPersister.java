/*
 * Saves data beans by calling a per-table stored procedure. Every save overload funnels into
 * save(List, List[]), which reads the first bean's descriptor, resolves a table handler from the
 * table name, prepares one callable statement and executes it once per bean. The parameters for
 * each bean come from the handler plus the persister's settings (keepID, event, log level and user
 * ID), and each execution yields one return packet. setUserID and setConnection must be called
 * before saving; makeStandardSaver fills both from a ConnectionHolder.
 */
package com.solbevex.core.arch;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DataBeanTHPersister implements DataBeanSaver
{
	/**
	 * Null until set, and save refuses to run while it is null.
	 */
	private Integer userID = null;
	/**
	 * Set by save from the first bean and then read by getTableHandlerInfo, so save must assign it
	 * before the handler lookup.
	 */
	private DataBeanDescriptor des;
	private Connection con;
	private boolean keepID = false;
	private String event;

	/**
	 * Converted with getDBLogLevel and passed to each handler call; makeStandardSaver replaces
	 * this default with the user's current level.
	 */
	private LogLevel logLevel = LogLevel.ERROR;

	private void setStatementParameter(PreparedStatement ps, int index, Object value) throws java.sql.SQLException {
		if (value==null) {
			ps.setNull(index,Types.VARCHAR);
		} else if(value instanceof String && ((String)value).length()==0) {
			ps.setNull(index,Types.VARCHAR);
		} else if (value instanceof Boolean) {
            ps.setString(index,((Boolean)value).booleanValue() ? "Y" : "N");
        } else {
			ps.setObject(index,value);
		}
	}

	public void setUserID(Integer id)
	{
		this.userID = id;
	}

	public Integer getUserID()
	{
		return this.userID;
	}

	public void setKeepID(boolean val)
	{
		this.keepID = val;
	}

	public boolean isKeepID()
	{
		return this.keepID;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public String getEvent()
	{
		return this.event;
	}

	public void setUserDebugLevel(LogLevel level)
	{
		this.logLevel = level;
	}

	public LogLevel getLogLevel()
	{
		return this.logLevel;
	}

	public void setConnection(Connection con)
	{
		this.con = con;
	}

	public Connection getConnection()
	{
		return this.con;
	}

	// without custom params
	public DataBeanReturnPacket save(DataBean bean) throws AppException
	{
		List beans = new ArrayList(1);
		beans.add(bean);
		return save(beans, null)[0];
	}

	// without custom params
	public DataBeanReturnPacket[] save(java.util.List beans) throws AppException
	{
		return save(beans, null);
	}

	// with custom params
	public DataBeanReturnPacket save(DataBean bean, Object[] customValues) throws AppException
	{
		// A single bean is wrapped in a one-element list so every overload shares the batch path
		// and takes element 0 of the result.
		List beans = new ArrayList(1);
		beans.add(bean);

		if(customValues == null)
		{
			return save(beans, null)[0];
		}
		else
		{
			// Reshapes the flat array into one list per custom parameter, each holding that
			// parameter's value for each bean position. For values {a, b} this gives [[a], [b]],
			// which save then pairs with bean index 0.
			List[] cvList = new List[customValues.length];
			for(int i = 0; i < cvList.length; i++)
			{
				cvList[i] = new ArrayList(1);
				cvList[i].add(customValues[i]);
			}

			return save(beans, cvList)[0];
		}
	}

	public DataBeanReturnPacket[] save(java.util.List beans, java.util.List[] customValues) throws AppException
	{
		try
		{
			// Checked before any database work, so a missing user ID fails without touching the
			// connection.
			if (userID == null)
				throw new PersistenceException("userID not set");

			List returnPacketList = new ArrayList();

			// An empty list skips the database entirely and yields a zero-length array.
			if (beans.size() > 0)
			{
				// All beans share the first bean's descriptor and one prepared statement, so the
				// list must hold beans of a single table.
				DataBean proto = (DataBean)beans.get(0);
				des = proto.getDescriptor();

				// Get the table handler associated with this descriptor
				String tableHandlerName = des.getTableName() + "_TH";
	
				// The handler name is the table name plus _TH; for example, table ORDERS resolves
				// handler ORDERS_TH.
				TableHandlerInfo ti = getTableHandlerInfo(tableHandlerName, con);
	
				// Prepare a callable statement
				hasCustomParamArrays(customValues, des); // Check right number of custom params
				// Runs after the custom-parameter check, so a count mismatch throws before the
				// statement is prepared.
				CallableStatement cs = con.prepareCall(ti.sql);
				try
				{
				for (int i = 0; i < beans.size(); i++)
				{
					DataBean bean = (DataBean)beans.get(i);
	
					// Binds the bean's fields together with keepID, event, the database log level
					// and the user ID; custom parameters, when given, are bound afterwards using
					// the bean's index i.
					ti.setFieldParameters(bean, keepID, event, logLevel.getDBLogLevel(), userID, cs);
	
					if(customValues != null)
						ti.setCustomFieldParameters(customValues, i, cs);
	
					// Each bean is executed separately, and its result is read from the same
					// statement straight after, before the next bean rebinds it.
					cs.executeUpdate();
	
					DataBeanReturnPacket returnPacket = ti.extractResult(userID, cs);
					returnPacketList.add(returnPacket);
				}
				}
				finally
				{
					// If a bean fails, the statement is still closed and the SQLException surfaces as an
					// AppException, with earlier beans already executed.
					cs.close();
				}
			}

			DataBeanReturnPacket[] array = new DataBeanReturnPacket[returnPacketList.size()];
			returnPacketList.toArray(array);
			return array;
		}
		catch (SQLException ex)
		{
			// Only SQLException is wrapped here; an AppException thrown by the handler lookup
			// passes through unchanged.
			throw new AppException(ex);
		}
	}

	private TableHandlerInfo getTableHandlerInfo(String tableHandlerName, Connection con) throws AppException {
		TableHandlerInfo info = TableHandlerInfo.getTableHandlerInfo(des, tableHandlerName, con);
		return info;
	}

	// Asserts that either all params (and values) specified, or none at all
	private static final boolean hasCustomParamArrays(Object[] customValues, DataBeanDescriptor des)
	{
		// Returns false when neither side has custom parameters. When the descriptor declares
		// them, a null, empty or wrongly sized array throws; for example, two declared parameters
		// with three values gives IllegalArgumentException.
		if((customValues == null) && (des.getCustomTHInParameters() == null)) return false;

		if((customValues == null) && (des.getCustomTHInParameters() != null))
			throw new NullPointerException("Custom TH parameters should be specified.");

		if(customValues.length == 0)
			throw new ArrayIndexOutOfBoundsException("Custom TH parameter array should be null rather than zero-length.");

		if(customValues.length != des.getCustomTHInParameters().length)
			throw new IllegalArgumentException("Wrong number of custom TH parameters specified: Expected " + des.getCustomTHInParameters().length + " but got " + customValues.length);

		// Note that no check is done to ensure that all values are of the correct type

		return true;
	}

	// ========================================================================
	// Convenience method to make standard saver
	// ========================================================================
	public static DataBeanTHPersister makeStandardSaver(ConnectionHolder holder, Class dbAdapterClass, Logger logger) {
		DataBeanTHPersister saver = new DataBeanTHPersister();
		saver.setConnection(holder.con);
		saver.setUserID(holder.srv.getUserID());
		// The debug level is looked up for the connected user's name, the adapter class and the
		// logger's name.
		saver.setUserDebugLevel(LogManager.getCurrentLoggingLevel(holder.srv.getUsername(),dbAdapterClass,logger.getName()));
		// Standard savers keep bean IDs, unlike the default of false.
		saver.setKeepID(true);
		return saver;
	}
}
