/*
 * Wraps a PortletColumnDataBean and fills it from a PortletTypeColumn template, a
 * ResultColumnCapsule describing a query result column, or rows of a QueryResult. The constructors
 * either start empty, copy a template under a given key, or first obtain a new key through
 * BizBean.newId. deepClone copies the wrapped bean, and applyReturnPacket passes this column's
 * entry in a packet on to the data bean.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataField;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboards: Portlet Column.
 */
public class PortletColumn extends BasePortletColumnBizBean
{
	/**
	 * Instantiates an empty Portlet Column.
	 */
	public PortletColumn()
	{
		this( new PortletColumnDataBean() );
	}

	/**
	 * Instantiates with an existing Portlet Column.
	 * 
	 * @param	bean			Portlet Column DB Record
	 */
	public PortletColumn( PortletColumnDataBean bean )
	{
		this.bean = bean;
	}
	/**
	 * @param serverCon The RemoteServerConnection
	 * @param pieIdInt Sequence number
	 * @param ptc The PortletTypeColumn put Belong to this Column
	 * @throws AppException Application Exception
	 */
	public PortletColumn( RemoteServerConnection serverCon,
			Integer pieIdInt,
			PortletTypeColumn ptc ) throws AppException{
		// The data bean Class is looked up on first use through classForName and cached in the
		// static field; BizBean.newId receives it with the connection, and its result becomes this
		// column's key.
		this ( BizBean.newId( portletColumnDataBeanClass == null ? (portletColumnDataBeanClass = classForName("com.solbevex.dsh.bean.PortletColumnDataBean")) : portletColumnDataBeanClass, serverCon ),
				pieIdInt,
				ptc);
	}
	/**
	 * @param key Pk of This Column
	 * @param sequenceIdInt Sequence number
	 * @param ptc The PortletTypeColumn put Belong to this Column
	 */
	public PortletColumn( Integer key, Integer sequenceIdInt, PortletTypeColumn ptc){
		// Starts from an empty data bean and then copies the template's values; ptc and its column
		// type must be non-null, or a NullPointerException follows.
		this();
		bean.setPortletColumnId( key );
		bean.setSequenceNumber( sequenceIdInt );
		bean.setPortletTypeColumnId( ptc.getPortletTypeColumnId() );				
		bean.setDescription( ptc.getDescription() );				
		bean.setColumnAlias( ptc.getColumnAlias() );
		bean.setDbColumn( ptc.getDbColumn() );
		bean.setColumnType( ptc.getColumnType().getCodeAsString() );
		bean.setColumnTypeMeaning( ptc.getColumnType().getMeaning() );
		bean.setPortletTypeId( ptc.getPortletTypeId() );
	
		bean.setPrompt( ptc.getPrompt() );
		bean.setMaximizedPrompt( ptc.getMaximizedPrompt() );
		bean.setPixelWidth( ptc.getPixelWidth() );
		bean.setCharacterWidth( ptc.getCharacterWidth() );
		bean.setHyperlinkFlag( ptc.getHyperlinkFlag() );
		bean.setHyperlinkTypeCode( ptc.getHyperlinkTypeCode() );
		bean.setHyperlinkFilterColumns( ptc.getHyperlinkFilterColumns() );
		bean.setHyperlinkEntityIdColumn( ptc.getHyperlinkEntityIdColumn() );
		bean.setCustomHyperlink( ptc.getCustomHyperlink() );
		
		bean.setMandatoryFlag( ptc.getMandatoryFlag() ); 
		bean.setTruncateFlag( ptc.getTruncateFlag() );
		bean.setTruncateLength( ptc.getTruncateLength() );
		bean.setToolTipFlag( ptc.getToolTipFlag() );
		bean.setToolTipColumn( ptc.getToolTipColumn() );
		bean.setAllowUserSortByFlag( ptc.getAllowUserSortByFlag() );
		bean.setDisplayableFlag( ptc.getDisplayableFlag() );
		bean.setDefaultOrderByFlag( ptc.getDefaultOrderByFlag() );
	}
	/**
	 * @param c Portlet column to clone
	 */
	private PortletColumn( PortletColumn c )
	{
		// The copy wraps the result of deepClone on the data bean rather than the same instance.
		this.bean = (PortletColumnDataBean) c.bean.deepClone();
	}

	/*
	 * @see com.solbevex.core.arch.BizBean#deepClone()
	 */
	public Object deepClone()
	{
		return new PortletColumn( this );
	}
	/**
	 * Apply Return Packet to BizBean.
	 * 
	 * @param packet			Data Packet
	 */
	public void applyReturnPacket( DataPacket packet )
	{
		// The packet is asked for this column's entry; when none is found, the data bean is left
		// unchanged.
		DataBeanReturnPacket returnPacket = packet.getDataBeanPacket( this );
		if ( returnPacket != null )
		{
			this.bean.applyReturnPacket( returnPacket );
		}
	}
	/**
	 * @param ptc The PortletTypeColumn put Belong to this Column
	 */
	public void updateColumnForTypeColumn( PortletTypeColumn ptc ){
		// Refreshes only these ten fields from the type column; others such as description, db
		// column, pixel width, hyperlink details, truncation and sort flags keep their current
		// values.
		bean.setPrompt( ptc.getPrompt() );
		bean.setColumnAlias( ptc.getColumnAlias() );
		bean.setColumnType( ptc.getColumnType().getCodeAsString() );
		bean.setColumnTypeMeaning( ptc.getColumnType().getMeaning() );
		bean.setCharacterWidth( ptc.getCharacterWidth() );
		bean.setToolTipFlag( ptc.getToolTipFlag() );
		bean.setHyperlinkFlag( ptc.getHyperlinkFlag() );
		bean.setPortletTypeColumnId( ptc.getPortletTypeColumnId() );
		bean.setMandatoryFlag( ptc.getMandatoryFlag() );
		bean.setDisplayableFlag( ptc.getDisplayableFlag() ); 
	}
	/**
	 * @param rcc ResultColumnCapsule information
	 * @param token Query Column's result column alias
	 * @param strippedPrompt Stripped Prompt
	 * @param width Column Width
	 * @param truncateWidth Truncate Width
	 * @param reqIDPixelWidth Request Id Pixel width
	 */
	public void updateColumnForResultColumnCapsule( ResultColumnCapsule rcc, String token , String strippedPrompt, Integer width, Integer truncateWidth, Integer reqIDPixelWidth ){
		// The sequence comes from the capsule's SEQ field and must be an Integer or null, or the
		// cast throws.
		bean.setSequenceNumber( (Integer) rcc.getFieldAt(ResultColumnCapsule.SEQ) );
		bean.setColumnAlias( token );
		bean.setPrompt( strippedPrompt );
		bean.setMaximizedPrompt( strippedPrompt );
		bean.setTruncateFlag( Boolean.TRUE );
		bean.setTruncateLength( truncateWidth );
		bean.setToolTipFlag( Boolean.FALSE );
				
		//column Type
		String sortType = ( String ) rcc.getFieldAt(ResultColumnCapsule.SORT_DATA_TYPE);
		// Each recognized sort type is copied unchanged, and anything else, including null,
		// becomes VARCHAR; for example CURRENCY stays CURRENCY, while TEXT or a missing value
		// gives VARCHAR.
		if ( "DATE".equals( sortType) ){
			bean.setColumnType( "DATE" );
		}else  if ( "DATE_TIME".equals( sortType) ){
			bean.setColumnType( "DATE_TIME" );
		}else if ( "TIME".equals( sortType) ){
			bean.setColumnType( "TIME" );			
		}else if ( "NUMERIC".equals( sortType) ){
			bean.setColumnType( "NUMERIC" );
		}else if ( "CURRENCY".equals( sortType) ){
			bean.setColumnType( "CURRENCY" );
		}else if ( "PERCENTAGE".equals( sortType) ){
			bean.setColumnType( "PERCENTAGE" );
		}else if ( "TELEPHONE".equals( sortType) ){
			bean.setColumnType( "TELEPHONE" );
		}else if ( "NUMERIC_SEMICOLON".equals( sortType) ){
			bean.setColumnType( "NUMERIC_SEMICOLON" );
		}else if ( "CUSTOM".equals( sortType) ){
			bean.setColumnType( "CUSTOM" );
		}else {
			bean.setColumnType("VARCHAR");
		}
		bean.setHyperlinkFlag( Boolean.FALSE );
		// Pixel width and the flags set above are defaults that the H_REQUEST_ID branch below may
		// override.
		bean.setPixelWidth( width );
		
		//set hyper link	
	    if ( token.equals( "H_REQUEST_ID" ) ) {
	    	bean.setHyperlinkFlag( Boolean.TRUE );
	    	bean.setHyperlinkEntityIdColumn( token );
	    	bean.setHyperlinkTypeCode("REQUEST_DETAIL" );
	    	bean.setPixelWidth( reqIDPixelWidth );
	    	bean.setTruncateFlag( Boolean.FALSE );
	    }
	    // These checks run after the sort-type mapping, so USER and NOTE replace whatever type it
	    // chose.
	    if ( ( token.equals( "H_CONTACT_NAME_ID" )|| token.equals( "H_ASSIGNED_TO_USER_ID" ) || token.equals( "H_CREATED_BY" ) ) ){
	    	bean.setColumnType("USER");
		}
	    if (  token.equals( "H_MOST_RECENT_NOTE" )){
	    	bean.setColumnType("NOTE");
		}	

	}
	
	/**
	 * Gets Portlet Columns.
	 * 
	 * @param 	res				Query Result
	 * @return	List			The Portlet Columns
	 */
	public static List makeFakeBeansUsingSearch( QueryResult res )
	{
		// Builds one column per result row. Each loadable field is matched to a result column by
		// name, and a field with no such column (index -1) stays null in the values array.
		int len = res.getRowCount();
		List result = new ArrayList( len );
		for ( int i = 0; i < len; i++ )
		{
			PortletColumn pc = new PortletColumn();
			DataField[] fields = pc.bean.getDescriptor().getLoadableFields();
			Object[] values = new Object[fields.length];
			for ( int j = 0; j < fields.length; j++ )
			{
				int idx = res.getColumnIndex( fields[j].getName() );
				if ( idx == -1 )
					continue;
				// Fields of type 1003 are read with getString and 1008 with getBoolString; every
				// other type goes through getValue.
				switch (fields[j].getType())
				{
					case 1003 :
						values[j] = res.getString( idx, i );
						break;
					case 1008 :
						values[j] = res.getBoolString( idx, i );
						break;
					default :
						values[j] = res.getValue( idx, i );
						break;
				}
			}
			// The values array follows getLoadableFields order, which loadFieldValues reads by
			// position; the bean state is set only after loading.
			pc.bean.loadFieldValues( values );
			pc.bean.setBeanState( 4 );
			result.add( pc );
		}
		return result;
	}
	static Class portletColumnDataBeanClass;
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the constructor's
	 * lookup needs no try block.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
		throw new NoClassDefFoundError(e.getMessage());
		}	
	}
}
