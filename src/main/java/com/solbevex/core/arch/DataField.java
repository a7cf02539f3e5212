/*
 * Describes one bean field mapped to a database column: its owning property, its name, a type code
 * from the constants below and an access code. The constructors reject any code outside the known
 * sets. A field is writable only with access code 2001, and the primary-key flag stays false until
 * it is set.
 */
package com.solbevex.core.arch;

/**
* This class is used to describe a class's field to be mapped to a database column
*/
public class DataField
{
	/**
	 * These are the type codes checked by checkType; the constructors accept only these nine
	 * values.
	 */
	public static final int NUMBER = 1001;
	public static final int FLOAT  = 1002;
	public static final int STRING = 1003;
	public static final int CLOB   = 1005;
	public static final int BLOB   = 1006;
	public static final int TIMESTAMP = 1007;
	public static final int BOOLEAN = 1008;
	public static final int DOUBLE	= 1009;
	public static final int BIG_DECIMAL = 1010;
	
	protected DataBeanProperty parent;
	protected String name;
	protected int type;
	protected int accessType;

	protected boolean isPrimaryKey;

	// Access types: 2000 is read-only, 2001 is read-write
	public DataField(DataBeanProperty parent, String name, int type)
	{
		// Defaults to read-write access.
		this(parent, name, type, 2001);
	}

	public DataField(DataBeanProperty parent, String name, int type, int accessType)
	{
		// Validation runs before any field is assigned, so a bad type or access code fails
		// construction.
		checkType(type);
		checkAccessType(accessType);
		this.parent = parent;
		this.name = name;
		this.type = type;
		this.accessType = accessType;
	}

	public DataBeanProperty getParentProperty()
	{
		return this.parent;
	}

	public String getName()
	{
		return this.name;
	}

	public int getType()
	{
		return this.type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public boolean isWritable()
	{
		return this.accessType == 2001;
	}

	public boolean isPrimaryKey()
	{
		return isPrimaryKey;
	}

	public void setIsPrimaryKey(boolean val)
	{
		this.isPrimaryKey = val;
	}

	/**
	 * Static form of the same 2001 test, for callers that hold only an access code.
	 */
	public static boolean isWritable(int accessType)
	{
		return accessType == 2001;
	}

	private static void checkType(int type)
	{
		if ((type != DataField.NUMBER) &&
			(type != DataField.FLOAT) &&
			(type != DataField.STRING) &&
			(type != DataField.CLOB) &&
			(type != DataField.BLOB) &&
			(type != DataField.TIMESTAMP) &&
			(type != DataField.BOOLEAN) &&
			(type != DataField.DOUBLE) &&
			(type != DataField.BIG_DECIMAL))
		{
			throw new IllegalArgumentException("Invalid DataField type: " + type);
		}
	}

	private static void checkAccessType(int accessType)
	{
		if ((accessType != 2000) &&
			(accessType != 2001))
		{
			throw new IllegalArgumentException("Invalid DataField access type: " + accessType);
		}
	}
}
