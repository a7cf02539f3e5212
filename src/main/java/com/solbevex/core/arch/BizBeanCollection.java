package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.DeepCloneable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The BizBeanCollection maintains two types of collections internally:
 * (1) Existing BizBeans (NEW, CLEAN, DIRTY)
 * (2) Removed BizBeans (those destined for deletion when store is called)
 * 
 * The BizBeanCollection ensures proper maintenance of the above two subsets 
 * of BizBeans internally.
 */
public class BizBeanCollection implements Serializable, DeepCloneable
{

	/**
	 * Creates a new BizBeanCollection object.
	 */
	public BizBeanCollection()
	{
		existingComponents = new ArrayList();
		removedComponents = new LinkedList();
	}

	/**
	 * Creates a new BizBeanCollection object.
	 * 
	 * @param size the size of the Collection (so it is instantiated at the based size).
	 */
	public BizBeanCollection(int size)
	{
		existingComponents = new ArrayList( size );
		removedComponents = new LinkedList();
	}

	/**
	 * Creates a deep copy of the BizBeanCollection.
	 *
	 * @param c the existing BizBeanCollection to clone.
	 */
	protected BizBeanCollection(BizBeanCollection c)
	{
		// Sized from c.size(), which counts existing beans only. Removed beans are cloned too, so
		// a deep copy still deletes the same records on store.
		this( c.size() );
		Iterator i = c.existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bc = ( BizBean )i.next();
			existingComponents.add( bc.deepClone() );
		}

		i = c.removedComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bc = ( BizBean )i.next();
			removedComponents.add( bc.deepClone() );
		}
	}

	/**
	 * @throws AppException if there is an issue.
	 * 
	 * For applying return packet to each contained BizBean.
	 */
	public void applyReturnPacket( DataPacket rp )
			throws AppException
	{
		// Make sure the removed components are cleared
		// as now the BizBeanCollection only contains
		// existing records.
		clearRemoved();
		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bc = ( BizBean )i.next();
			bc.applyReturnPacket( rp );
		}
	}

	/**
	 * Adds the BizBean to the collection.
	 * 
	 * If the BizBean is deleted, it will be added to the removed list. Otherwise, it 
	 * will be in the "existing" list.
	 * 
	 * @param bc the BizBean to add.
	 * @pre bc != null
	 */
	public boolean add( BizBean bc )
	{
		// State 3 is the deleted state. Deleted beans go to the removed list so a later store
		// deletes them, and they are excluded from size(), get() and iteration.
		if (bc.getBeanState() != 3) {
			return existingComponents.add( bc );
		}

		return removedComponents.add( bc );
	}

	public void add( int pos, BizBean bc )
	{
		if (bc.getBeanState() != 3) {
			existingComponents.add( pos, bc );
		}
		else {
			// The position applies only to the existing list; a deleted bean is appended to the
			// removed list whatever pos is.
			removedComponents.add( bc );
		}
	}

	public boolean addAll( Collection c )
	{
		boolean changed = false;
		Iterator i = c.iterator();
		while( i.hasNext() ) {
			BizBean bc = ( BizBean )i.next();
			// add() is evaluated first so every bean is added even after changed becomes true.
			changed = add( bc ) || changed;
		}
		return changed;
	}

	public boolean addAll( BizBeanCollection bbc )
	{
		boolean modified = false;
		Iterator i = bbc.existingComponents.iterator();
		while( i.hasNext() ) {
			modified = add( ( BizBean )i.next() ) || modified;
		}
		i = bbc.removedComponents.iterator();
		while( i.hasNext() ) {
			modified = add( ( BizBean )i.next() ) || modified;
		}
		return modified;
	}

	/**
	 * Clears the removed list, setting each bean's state to 5.
	 */
	protected void clearRemoved()
	{
		Iterator i = removedComponents.iterator();
		while( i.hasNext() ) {
			BizBean bean = ( BizBean )i.next();
			// State 5 marks a bean as no longer usable. removeAllBadBeans later drops existing
			// beans left in this state.
			bean.setBeanState( 5 );
			i.remove();
		}
	}

	/**
	 * Remove all bad beans (whose state was set to 5)
	 */
	public void removeAllBadBeans()
	{
		clearRemoved();
		Iterator iter = existingComponents.iterator();
		while( iter.hasNext() ) {
			BizBean bean = ( BizBean )iter.next();
			if (bean.getBeanState() == 5) {
				iter.remove();
			}
		}
	}

	/**
	 * Remove the clean beans from this collection.
	 */
	public void removeCleanBeans()
	{
		Iterator iter = existingComponents.iterator();
		while( iter.hasNext() ) {
			BizBean bean = ( BizBean )iter.next();
			// State 1 is clean; these beans are dropped without being queued for deletion.
			if (bean.getBeanState() == 1) {
				iter.remove();
			}
		}
	}

	/**
	 * Indicates whether or not the collection contains the BizBean.
	 * @param bc the BizBean to check.
	 */
	public boolean contains( BizBean bc )
	{
		return existingComponents.contains( bc );
	}

	/**
	 * Indicates whether or not the collection contains the BizBean.
	 * @param pk the primary key of the BizBean to check.
	 */
	public boolean containsKey( Integer pk )
	{
		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bc = ( BizBean )i.next();
			if( bc.getPrimaryKey() != null && bc.getPrimaryKey().equals( pk ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the BizBean at the given position.
	 * @param pos the position
	 */
	public BizBean get( int pos )
	{
		return ( BizBean )existingComponents.get( pos );
	}

	/**
	 * Finds and return a BizBean with a key.
	 */
	public BizBean find( Integer key )
	{
		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bean = ( BizBean )i.next();
			if( bean.getPrimaryKey() != null && bean.getPrimaryKey().equals( key ) )
			{
				return bean;
			}
		}
		return null;
	}

	/**
	 * Finds any BizBeans that have a matching property.
	 * 
	 * @param property the property to examine.
	 * @param value the value to match the property against.
	 */
	public List findBeansWithProperty( String property, Object value )
	{
		List beans = new LinkedList();
		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bean = ( BizBean )i.next();
			// value.equals is used so a bean whose property is null never matches; a null value
			// throws.
			if( value.equals( bean.getProperty( property ) ) )
			{
				beans.add( bean );
			}
		}
		return beans;
	}

	/**
	 * Finds the first BizBean with a matching property.
	 */
	public BizBean findBeanWithProperty( String property, Object value )
	{
		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bean = ( BizBean )i.next();
			if( value.equals( bean.getProperty( property ) ) )
			{
				return bean;
			}
		}
		return null;
	}

	/**
	 * Swaps two BizBeans (can be used for up/down sequence ops).
	 * @param pos1 the position to move up
	 * @param pos2 the position to move down.
	 */
	public void swap( int pos1, int pos2 )
	{
		Object o1 = existingComponents.get( pos1 );
		Object o2 = existingComponents.get( pos2 );
		existingComponents.set( pos2, o1 );
		existingComponents.set( pos1, o2 );
	}

	/**
	 * @return <tt>true</tt> if this collection is empty of BizBeans
	 */
	public boolean isEmpty()
	{
		return existingComponents.isEmpty();
	}

	/**
	 * Removes all BizBeans from this collection.
	 * 
	 * If the BizBeans are of new state, they are immediately removed from the collection 
	 * Otherwise, they are set to be deleted at the next store and are added to the 
	 * removedComponents list.
	 * @post isEmpty()
	 */
	public boolean removeAll()
	{
		boolean changed = false;

		//Remove from the end of the list until it is empty
		while( !existingComponents.isEmpty() )
		{
			// Removing from the tail avoids shifting the ArrayList on each remove. The loop ends
			// because remove() always takes the bean out of the existing list when it is present.
			changed = remove( ( BizBean )existingComponents.get( existingComponents.size() - 1 ) ) || changed;
		}

		return changed;
	}

	/**
	 * Removes the BizBean from this position of the collection.
	 * Sets it to deleted state for deletion at the next store.
	 * 
	 * @param pos the position to remove the BizBean from
	 */
	public boolean remove( int pos )
	{
		return remove( get( pos ) );
	}

	/**
	 * Removes the BizBean from this position of the collection.
	 * Removes it without placing it on the deleted components list.
	 * @param pos the position to remove the BizBean from.
	 * @return the removed BizBean
	 */
	public BizBean removeFromCollection( int pos )
	{
		return ( BizBean )existingComponents.remove( pos );
	}

	/**
	 * Removes the BizBean if it exists in the collection.
	 * It does NOT put it in the removedComponent list.
	 * 
	 * @param bc the BizBean to remove.
	 * @post not contains(bc)
	 */
	public boolean removeFromCollection( BizBean bc )
	{
		return existingComponents.remove( bc );
	}

	/**
	 * Removes a BizBean with this pkey value from the existing or the removed list,
	 * without marking it for deletion.
	 */
	public BizBean removeFromCollection( Integer pkey )
	{
		Iterator iter = existingComponents.iterator();
		while( iter.hasNext() ) {
			BizBean b = ( BizBean )iter.next();
			// pkey is the receiver, so a bean with a null primary key does not throw here, but a
			// null pkey does. The existing list is searched before the removed list.
			if( pkey.equals( b.getPrimaryKey() ) ) {
				iter.remove();
				return b;
			}
		}
		iter = removedComponents.iterator();
		while( iter.hasNext() ) {
			BizBean b = ( BizBean )iter.next();
			if( pkey.equals( b.getPrimaryKey() ) ) {
				iter.remove();
				return b;
			}
		}
		return null;
	}

	/**
	 * Removes the BizBean from the collection.
	 * Either immediately removes the BizBean if it was new, or sets it to be deleted 
	 * next time a store is called, and adds it to the removed components list.
	 * 
	 * @param bc the BizBean to remove
	 * @post not contains(bc)
	 */
	public boolean remove( BizBean bc )
	{
		if( bc == null ) {
			return false;
		}
		// A new bean was never stored, so it is dropped outright. Any other bean is flagged
		// deleted even when it is not in the existing list, but it is queued for removal only if
		// it was actually there.
		if( bc.getBeanState() == 0 ) {
			return existingComponents.remove( bc );
		}

		bc.setBeanState( 3 );
		boolean changed = existingComponents.remove( bc );
		if( changed ) {
			removedComponents.add( bc );
		}
		return changed;
	}

	/**
	 * Removes a BizBean with this pkey value.
	 */
	public boolean removeByKey( Integer key )
	{
		return remove( find( key ) );
	}

	/**
	 * Removes the BizBeans with the property and value.
	 */
	public boolean removeByProperty( String property, Object value )
	{
		boolean changed = false;
		// Removal goes through Itr.remove, so matching non-new beans are marked deleted and queued
		// on the removed list, not just unlinked. A null value throws NullPointerException, and
		// only a non-null match counts.
		Iterator iter = iterator();
		while( iter.hasNext() ) {
			BizBean bean = ( BizBean )iter.next();
			if( value.equals( bean.getProperty( property ) ) ) {
				iter.remove();
				changed = true;
			}
		}

		return changed;
	}

	/**
	 * Removes the BizBean and decrements the sequence property of the beans
	 * that came after it.
	 */
	public boolean removeAndResequence( BizBean bc, String sequenceProperty )
	{
		try {
			int seq = ( ( Integer )bc.getProperty( sequenceProperty ) ).intValue();
			// The old sequence is read before removal because remove() can change bean state. For
			// example, removing sequence 3 from 1,2,3,4,5 renumbers 4 and 5 to 3 and 4. Beans with
			// a null sequence are left alone.
			boolean ret = remove( bc );

			Iterator i = iterator();
			while( i.hasNext() ) {
				BizBean b = ( BizBean )i.next();
				Integer s = ( Integer )b.getProperty( sequenceProperty );
				if( s != null && s.intValue() > seq ) {
					b.setProperty( sequenceProperty, new Integer( s.intValue() - 1 ) );
				}
			}
			return ret;
		}
		catch( ClassCastException cce ) {
			throw new RuntimeException( "ClassCastException when trying to get the property " + sequenceProperty + " form the BizBean class " + bc.getClass() + ". Sequence property must be Integer" );
		}
	}

	/**
	 * The total number of BizBeans
	 * @return the size of this collection.
	 */
	public int size()
	{
		return existingComponents.size();
	}

	/**
	 * @return a shallow-copied version of this BizBeanCollection
	 */
	public Object clone()
	{
		// Shallow copy: the lists are new but the bean instances are shared with this collection.
		BizBeanCollection newCol = new BizBeanCollection( size() );
		Iterator i = existingComponents.iterator();
		while( i.hasNext() ) {
			BizBean bc = ( BizBean )i.next();
			newCol.existingComponents.add( bc );
		}
		i = removedComponents.iterator();
		while( i.hasNext() ) {
			BizBean bc = ( BizBean )i.next();
			newCol.removedComponents.add( bc );
		}
		return newCol;
	}

	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		return existingComponents.toString() + " Removed: " + removedComponents.toString();
	}

	/**
	 * @see java.util.List#iterator()
	 */
	public Iterator iterator()
	{
		return new Itr();
	}

	/**
	 * This iterator walks the existing beans only, by index. Its remove() marks beans for deletion
	 * instead of just unlinking them, so loops using iterator() mutate the removed list.
	 */
	private class Itr implements Iterator
	{
		int cursor = 0;
		int lastRet = -1;

		public boolean hasNext()
		{
			// Size is read on every call, so removals made through this iterator are reflected
			// immediately.
			return cursor != BizBeanCollection.this.size();
		}

		public Object next()
		{
			try {
				Object next = BizBeanCollection.this.get( cursor );
				lastRet = cursor++;
				return next;
			}
			catch( IndexOutOfBoundsException e ) {
				throw new NoSuchElementException();
			}
		}

		public void remove()
		{
			if( lastRet == -1 ) {
				throw new IllegalStateException();
			}
			try {
				// This goes through the collection's own remove(int). A bean that is not new is
				// marked deleted (state 3) and moved to the removed list, while a new bean is
				// simply dropped. Either way the following beans shift left by one.
				BizBeanCollection.this.remove( lastRet );
				// The cursor steps back because the element after the removed one now sits at
				// lastRet. For example, after next() returns index 2 the cursor is 3; removing
				// index 2 leaves the cursor at 2, so the shifted bean is not skipped.
				if( lastRet < cursor ) {
					cursor--;
				}
				// Resetting to -1 makes a second remove() without an intervening next() throw
				// IllegalStateException.
				lastRet = -1;
			}
			catch( IndexOutOfBoundsException e ) {
				throw new ConcurrentModificationException();
			}
		}

	}

	/**
	 * Gets a list of BizBeans.
	 */
	public List toList()
	{
		// Returns a copy of the list, so adding or removing through it does not touch this
		// collection; the beans themselves are shared.
		return ( List )existingComponents.clone();
	}

	/**
	 * Returns a Map of the BizBeans in this collection keyed by the specified property... 
	 * if multiple BizBeans exist with the same value for the property, the last one 
	 * seen will be the one in the map.
	 * 
	 * @param property the property to examine.
	 */
	public Map toMap( String property )
	{
		Map m = new HashMap();
		Iterator i = iterator();
		while( i.hasNext() ) {
			BizBean bean = ( BizBean )i.next();
			Object o = bean.getProperty( property );
			if( o != null ) {
				// Beans whose property is null are skipped, and a later bean with an equal value
				// overwrites an earlier one.
				m.put( o, bean );
			}
		}
		return m;
	}

	/**
	 * Groups BizBeans according to the value of a common property.
	 * 
	 * Method will return a Map of List where the keys are the values of the properties and
	 * the values for each key will be a list of the BizBeans that share that property
	 * value.
	 */
	public Map groupBeans( String property )
	{
		Map map = new HashMap();
		Iterator iter = existingComponents.iterator();
		while( iter.hasNext() )
		{
			BizBean bean = ( BizBean )iter.next();
			Object val = bean.getProperty( property );
			if( val != null ) {
				List l = ( List )map.get( val );
				if( l != null ) {
					l.add( bean );
				} else {
					l = new ArrayList();
					l.add( bean );
					map.put( val, l );
				}
			}
		}

		return map;
	}

	/**
	 * @return the list of existing BizBeans.
	 * @post result != null
	 */
	protected List getExistingBizBeans()
	{
		// Returns the live list, so changes through it bypass the deleted-state bookkeeping of
		// remove().
		return existingComponents;
	}

	/**
	 * @return the list of BizBean that are to be deleted.
	 * @post result != null
	 */
	protected List getRemovedBizBeans()
	{
		return removedComponents;
	}

	/**
	 * @return the removed bizBean set iterator as is 
	 * without any filtering.
	 */
	public Iterator getRemovedBizBeanIterator()
	{
		return removedComponents.iterator();
	}

	/**
	 * Provides a List of the current dirty DataBeans
	 * contained within this Collection.
	 * @post result != null
	 * @post forall b: result DataBean b: b.requiresSaving ()
	 */
	public List getDirtyDataBeans()
	{
		List dataBeans = new ArrayList( existingComponents.size() );

		//Get the removed BizBeans and check if their DBBeans require saving.
		Iterator it = getRemovedBizBeanIterator();
		while( it.hasNext() )
		{
			DataBean bean = ( ( BizBean )it.next() ).getDataBean();
			if( bean.requiresSaving() )
			{
				dataBeans.add( bean );
			}
		}

		//Get the contained BizBeans and check if their DBBeans require saving.
		it = iterator();
		while( it.hasNext() )
		{
			DataBean bean = ( ( BizBean )it.next() ).getDataBean();
			if( bean.requiresSaving() )
			{
				dataBeans.add( bean );
			}
		}

		return dataBeans;
	}

	/**
	 * Gets the dirty BizBeans.
	 */
	public List getDirtyBizBeans()
	{
		List beans = new ArrayList( existingComponents.size() );

		Iterator it = getRemovedBizBeanIterator();
		while( it.hasNext() )
		{
			BizBean bean = ( BizBean )it.next();
			if( bean.requiresSaving() )
			{
				beans.add( bean );
			}
		}

		//Get the contained BizBeans and check if they require saving.
		it = iterator();
		while( it.hasNext() )
		{
			BizBean bean = ( BizBean )it.next();
			if( bean.requiresSaving() )
			{
				beans.add( bean );
			}
		}
		return beans;
	}

	/**
	 * Gets the BizBeans marked with the NEW state (having never been persisted 
	 * in the DataBase.)
	 * @return the new bean list.
	 */
	public List getNewBizBeans()
	{
		List newBeans = new ArrayList();
		Iterator iter = existingComponents.iterator();
		while( iter.hasNext() )
		{
			BizBean bean = ( BizBean )iter.next();
			if( bean.isNew() )
			{
				newBeans.add( bean );
			}
		}
		return newBeans;
	}

	/**
	 * @return a deep clone of all the components.
	 */
	public Object deepClone()
	{
		return new BizBeanCollection( this );
	}

	/**
	 * Prepares each existing BizBean for caching, replacing it if a different bean is returned.
	 */
	public void prepareForCache( RemoteServerConnection rsc )
			throws AppException
	{
		for( int i = 0; i < existingComponents.size(); ++i )
		{
			BizBean bean = ( BizBean )existingComponents.get( i );
			BizBean newbean = bean.prepareForCache( rsc );
			// Reference comparison is used on purpose: a bean is replaced only when the hook
			// returns a different instance. The base hook returns this.
			if( newbean != bean ) existingComponents.set( i, newbean );
		}
	}

	/**
	 * Restores each existing BizBean from the cache, replacing it if a different bean is returned.
	 */
	public void restoreFromCache( RemoteServerConnection rsc )
			throws AppException
	{
		for( int i = 0; i < existingComponents.size(); ++i )
		{
			BizBean bean = ( BizBean )existingComponents.get( i );
			BizBean newbean = bean.restoreFromCache( rsc );
			if( newbean != bean ) existingComponents.set( i, newbean );
		}
	}

	/**
	 * Sets the same property on all beans contained in this BizBeanCollection.
	 * @param name the camel name of the getMethod()
	 * @param value the value.
	 */
	public void setPropertyOnBeans( String name, Object value )
	{
		Iterator i = iterator();
		while( i.hasNext() )
		{
			BizBean b = ( BizBean )i.next();
			b.setProperty( name, value );
		}
	}

	/**
	 * Exits early if removedComponents is not empty.
	 * 
	 * @return Returns true if any of the BizBeans contained in this BizBeanCollection
	 * require saving.
	 */
	public boolean requiresSaving()
	{
		// A non-empty removed list always means pending deletes, so the per-bean check can be
		// skipped.
		if( !removedComponents.isEmpty() )
		{
			// not empty so we know the BizBeans require saving
			return true;
		}

		Iterator i = existingComponents.iterator();
		while( i.hasNext() )
		{
			BizBean bean = ( BizBean )i.next();
			if( bean.requiresSaving() )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts the collections by the property of the bizbean.
	 * The value for the property should
	 * implement java.lang.Comparable
	 * @parameter String property
	 * @parameter boolean sortAscending whether sorting should be in ascending order (or descending)
	 */
	public void sortByProperty( final String property, boolean sortAscending )
	{
		final int sign = sortAscending ? 1 : -1;

		Comparator cmp = new Comparator() {
			public int compare( Object o1, Object o2 )
			{
				BizBean b1 = ( BizBean )o1;
				BizBean b2 = ( BizBean )o2;

				Comparable v1 = ( Comparable )b1.getProperty( property );
				Comparable v2 = ( Comparable )b2.getProperty( property );

				// Nulls sort before all values when ascending and after all values when
				// descending. Non-null values must be mutually Comparable, or a ClassCastException
				// is raised.
				if( v1 != null && v2 != null ) {
					return v1.compareTo( v2 ) * sign;
				}
				else if( v1 == null && v2 == null ) {
					return 0;
				}
				else if( v1 == null ) {
					return -sign;
				}
				else if( v2 == null ) {
					return sign;
				}
				return 0;
			}
		};

		sort( cmp );
	}

	/**
	 * Sort using this comparator.
	 */
	public void sort( Comparator cmp )
	{
		Collections.sort( existingComponents, cmp );
	}

	/**
	 * Returns the most recent lastUpdateDate 
	 * amongst items in this collection.
	 */
	public Timestamp getMostRecentUpdatedDate()
	{

		if( size() < 1 ) {
			return null;
		}

		Timestamp lastUpdateDate = ( Timestamp )get( 0 ).getProperty( "lastUpdateDate" );
		Iterator iter = iterator();
		while( iter.hasNext() ) {
			BizBean b = ( BizBean )iter.next();
			Timestamp t = ( Timestamp )b.getProperty( "lastUpdateDate" );
			if( t.after( lastUpdateDate ) ) {
				lastUpdateDate = t;
			}
		}
		return lastUpdateDate;
	}

	/**
	 * Returns true if all BizBeans at positions contained in the 
	 * int[] pos have the same property value for property.
	 */
	public boolean haveSameValues( int[] pos, String property )
	{
		// Throws if pos is empty. A null value at pos[0] also throws unless pos has one entry.
		Object value = get( pos[0] ).getProperty( property );
		//if only one element in pos, this should return true
		for( int i = 1; i < pos.length; i++ )
		{
			BizBean b = get( pos[i] );
			if( !value.equals( b.getProperty( property ) ) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Internal components of the collection.
	 */
	protected ArrayList existingComponents;

	/**
	 * BizBeans that have been removed from the collection and are awaiting for saving
	 * so that the appropriate removal from the DB occurs.
	 */
	protected LinkedList removedComponents;

}
