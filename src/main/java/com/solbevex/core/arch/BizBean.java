package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.RemoteException;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base class of the business beans, backed by a DataBean.
 * Primary key of BizBeans is Integer.
 */
public abstract class BizBean implements Serializable, DeepCloneable
{
	abstract public BizBeanDescriptor getDescriptor();

	abstract protected Map getSetterMethods();

	abstract protected Map getGetterMethods();

	/**
	 * Do not call this method from outside the BizBean class!
	 */
	abstract public DataBean getDataBean();

	abstract protected void setBeanState( int state );

	abstract public int getBeanState();

	/**
	 * Returns the key used to identify/differentiate BizBean instances.
	 */
	abstract public Integer getKey();

	/**
	 * Return the UserKey - used to uniquely identify the record.
	 * The UserKey is typically composed of PrimaryKey/ForeignKey
	 * plus a list of attributes that support the uniqueness.
	 * For example:
	 * 
	 * If we want to have uniqueness for "Edmonton" City in province Alberta:
	 * then uniqueness is City/Province.
	 */
	abstract public Object getUserKey();

	abstract public Object deepClone();

	/**
	 * Determines if the child is loaded.
	 *
	 * @param name the name of the child.
	 * @return <tt>true</tt> if the child is loaded
	 */
	abstract public boolean isChildLoaded( String name );

	/**
	 * This method allows the BizBean to handle the ReturnPacket as it sees fit.
	 * 
	 * @param packet the return packet after a save, contains info about a save
	 * @throws AppException for any errors.
	 */
	abstract public void applyReturnPacketHook( DataPacket packet )
			throws AppException;

	/**
	 * Called after each save against the contained BizBean. 
	 * 
	 * This allows generated information to be re-synced back to the correct BizBean.
	 *
	 * @throws AppException
	 */
	public void applyReturnPacket( DataPacket packet )
			throws AppException
	{
		// Pass the matching return packet on to the DataBean
		DataBeanReturnPacket dprp = packet.getDataBeanPacket( this );
		// Only a bean with a matching DataBean entry in the packet updates its DataBean, but the
		// subclass hook always runs.
		if (dprp != null) {
			getDataBean().applyReturnPacket( dprp );
		}

		// Let the subclass handle the packet
		applyReturnPacketHook( packet );
	}

	/**
	 * Subclasses override to return a different key.
	 */
	public Integer getPrimaryKey()
	{
		return getKey();
	}

	/**
	 * Returns a value for the property on this entity
	 * 
	 * @param name the call getMethod ...
	 * @return the value of the property.
	 */
	public Object getProperty( String name )
	{
		try {
			// Any failure, including a missing getter or an exception thrown by the getter itself,
			// surfaces as IllegalArgumentException.
			return getGetterMethod( name ).invoke( this, DataBean.NO_PARAMS );
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException( "Could not invoke getter: " + name );
		}
	}

	public Class getPropertyClass( String name )
	{
		return getGetterMethod( name ).getReturnType();
	}

	/**
	 * Sets a value on the field.
	 * 
	 * @param name the call setMethod ...
	 * @param value the object
	 * 
	 * @pre name != null
	 */
	public void setProperty( String name, Object value )
	{
		try {
			Method setter;

			// Look up the cached setter for this class and property
			StringBuffer keySB = new StringBuffer( 60 ); // avg. method name
			keySB.append( getClass().getName() ).append( "." ).append( name );
			String key = keySB.toString();

			// The cache key combines the runtime class name and the property, because subclasses
			// may share one map. For example, a property "name" on a class Foo is cached as
			// "Foo.name".
			setter = ( Method )getSetterMethods().get( key );
			if (setter == null) {
				// The parameter type comes from the getter's return type, so a setter is found
				// only when a matching getter exists with exactly that type.
				Class type = getPropertyClass( name );
				// Uses Locale.ENGLISH so the capitalised first letter does not vary with the
				// default locale.
				String methodName = "set" + name.substring( 0, 1 ).toUpperCase( Locale.ENGLISH ) + name.substring( 1 );
				setter = getClass().getMethod( methodName, new Class[] {type} );
				// The map is locked only for the put; two threads may both look up the same
				// Method, which is harmless since they find the same result.
				synchronized( getSetterMethods() ) {
					getSetterMethods().put( key, setter );
				}
			}

			// Convert the value to the bean's property type when the property is described
			if (getDescriptor().getPropertyInfo( name ) != null) {
				value = getDescriptor().getPropertyInfo( name ).convertValueToBeanType( value );
			}

			setter.invoke( this, new Object[] {value} );
		}
		catch (Exception ex) {
			throw new IllegalArgumentException( "While accessing method: [" + name + "] of type: [" + getPropertyClass( name ) + "] with arg type: ["
					+ ((value != null) ? value.getClass().getName() : "null") + "]: " + StringUtils.getStackTrace( ex ) );
		}
	}

	/**
	 * @return a string representation of this object.
	 */
	public String toString()
	{
		return getClass().toString() + ": " + getDataBean().toString();
	}

	/**
	 * The BizBean is deleted.
	 * 
	 * @return <tt>true</tt> if the bean has been deleted
	 */
	public boolean isDeleted()
	{
		// The bean state codes are 0 new, 1 clean, 2 dirty and 3 deleted. States 1 to 4 count as
		// persisted, and state 5 is set by BizBeanCollection.clearRemoved.
		return getBeanState() == 3;
	}

	/**
	 * The BizBean is new.
	 * 
	 * @return <tt>true</tt> if the bean is new
	 */
	public boolean isNew()
	{
		return getBeanState() == 0;
	}

	/**
	 * The BizBean is persisted.
	 * 
	 * @return <tt>true</tt> if the bean is persisted
	 */
	public boolean isPersisted()
	{
		int beanState = getBeanState();
		return ( beanState == 1 )
				|| (beanState == 2)
				|| (beanState == 3)
				|| (beanState == 4);
	}

	/**
	 * The BizBean is dirty.
	 * 
	 * @return <tt>true</tt> if the bean is dirty
	 */
	public boolean isDirty()
	{
		return getBeanState() == 2;
	}

	/**
	 * The BizBean is clean.
	 * 
	 * @return <tt>true</tt> if the bean is clean
	 */
	public boolean isClean()
	{
		return getBeanState() == 1;
	}

	/**
	 * The BizBean requires saving.
	 * 
	 * @return <tt>true</tt> if the bean requires saving
	 */
	public boolean requiresSaving()
	{
		int beanState = getBeanState();
		// A new, dirty or deleted bean needs a store; a clean bean or one in state 4 does not.
		return ( beanState == 0 )
				|| (beanState == 2)
				|| (beanState == 3);
	}

	/**
	 * Caches the methods for get properties keyed by name.
	 */
	final private Method getGetterMethod( String name )
	{
		try {
			Method getter;

			StringBuffer keySb = new StringBuffer( 60 );
			keySb.append( getClass().getName() ).append( "." ).append( name );
			String key = keySb.toString();

			getter = ( Method )getGetterMethods().get( key );
			if (getter == null) {
				String methodName = "get" + name.substring( 0, 1 ).toUpperCase( Locale.ENGLISH ) + name.substring( 1 );
				getter = getClass().getMethod( methodName, DataBean.NO_PARAM_CLASSES );
				synchronized( getGetterMethods() ) {
					getGetterMethods().put( key, getter );
				}
			}
			return getter;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException( "Could not find getter method for property: " + name );
		}
	}

	/**
	 * Get the size of an indexed property.
	 * 
	 * @param name the indexed name
	 * @pre containsProperty(name)
	 * @pre isIndexed()
	 * @return the number of elements contained within these indexed properties
	 */
	public int getIndexedPropertySize( String name )
	{
		return getDataBean().getIndexedPropertySize( name );
	}

	/**
	 * Gets the string at the specified index of an indexed property.
	 * 
	 * @param name the name of the property
	 * @pre containsProperty(name)
	 * @pre isIndexed()
	 * @return the value at the given index value
	 */
	public CodeString getIndexedProperty( String name, int position )
	{
		return getDataBean().getIndexedProperty( name, position );
	}

	/**
	 * Sets the index property at the specified index.
	 * @param name the name of the property
	 * @pre containsProperty(name)
	 * @pre isIndexed()
	 */
	public void setIndexedProperty( String name, int position, CodeString value )
	{
		getDataBean().setIndexedProperty( name, position, value );
	}

	/**
	 * Gets the Agent associated with this class.
	 */
	protected static RemoteAgent getAgent( Class klass )
			throws AppException
	{
		// Agents are cached per class until cleanup(). The lookup is not locked, so two threads
		// may both fetch from the server and the last put wins.
		RemoteAgent agent = ( RemoteAgent )agents.get( klass );
		if (agent == null) {
			try {
				// Requires setServer to have been called first.
				agent = server.getAgent( BizBeanDescriptor.getAgentImplName( klass.getName() ) );
			}
			catch( RemoteException ex ) {
				throw new AppException( ex );
			}
			synchronized( agents ) {
				agents.put( klass, agent );
			}
		}

		return agent;
	}

	/**
	 * Get the new Id.
	 */
	public static Integer newId( Class klass, RemoteServerConnection serverCon )
			throws AppException
	{
		try
		{
			// Requires setServer to have been called first. RemoteException is wrapped in
			// AppException.
			return server.getNewId( BizBeanDescriptor.getDescriptorName( klass.getName() ), serverCon );
		}
		catch( RemoteException ex )
		{
			throw new AppException( ex );
		}
	}

	/**
	 * Sets the remote server.
	 * @param remoteServer
	 */
	public static void setServer( RemoteISIntegrityServer remoteServer )
	{
		BizBean.server = remoteServer;
	}

	/**
	 * Cleanup internal data.
	 */
	public static void cleanup()
	{
		agents.clear();
	}

	/** The remote server. */
	protected static RemoteISIntegrityServer server;

	/** The agents. */
	protected static Map agents = new HashMap();

	/**
	 * By default returns this; a subclass may return a different instance, which the collection
	 * then stores in its place.
	 */
	protected BizBean prepareForCache( RemoteServerConnection rsc )
			throws AppException
	{
		return this;
	}

	protected BizBean restoreFromCache( RemoteServerConnection rsc )
			throws AppException
	{
		return this;
	}

	/**
	 * Checks if is seed data.
	 * 
	 * @return <tt>true</tt> if the is seed data
	 */
	public final boolean isSeedData()
	{
		return getDescriptor().isSeedData( getKey() );
	}

}
