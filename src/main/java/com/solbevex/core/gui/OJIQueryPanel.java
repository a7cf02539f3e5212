/*
 * Builds a query form from a property map and a layout map, and exposes its input components and
 * their current values to the workbench. The constructor hands component creation to
 * createComponentSet, which a subclass can override. It places the resulting inner panel at the
 * top with a filler panel below, then calls setup on the component set. Later calls all go through
 * that component set: clearPanel restores defaults, refresh reloads while the session is marked
 * busy, and getParameters reads each property's value keyed by property name.
 */
package com.solbevex.core.gui;

import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  This class is the default QueryPanel for the OJI workbench.  It is created
 *  based on the BizBeanPropertyMap and BizBeanLayoutMap information.
 */
public class OJIQueryPanel extends QueryPanel
{

    protected BizBeanPropertyMap map;
    protected OJIComponentSet componentSet;
    protected CLPanel innerPanel;

    public OJIQueryPanel( BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Workbench workbench )
    {
        map = dataMap;
        setLayout( new BorderLayout( 0, 0 ) );
        innerPanel = new CLPanel();
        // The component set fills innerPanel, so innerPanel has to exist before this call; setup
        // at the end runs only after both panels have been added.
        componentSet = createComponentSet( dataMap, layoutMap, workbench, innerPanel );    
        innerPanel.setBevelStyle(1);
        add("North", innerPanel );
        CLPanel fillerPanel = new CLPanel();
        fillerPanel.setCLBackground( 3 );
        fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        add("Center", fillerPanel );
        componentSet.setup();
    }

    public OJIComponentSet createComponentSet( BizBeanPropertyMap dataMap, BizBeanLayoutMap layoutMap, Workbench workbench, CLPanel innerPanel )
    {
        return OJIComponentConstructor.construct( dataMap, layoutMap, workbench, workbench, innerPanel );
    }

    public void clearPanel()
    {
        componentSet.setDefaults();
    }

    public void refresh()
    {
        try
        {
            // The busy flag is cleared in the finally block, so it is reset even when the
            // component refresh throws.
            SessionManager.setBusy( true );
            componentSet.refresh();
        }
        finally
        {
            SessionManager.setBusy( false );
        }
    }

    public CLPanel getInnerPanel()
    {
        return innerPanel;
    }

    public OJIComponentSet getComponentSet()
    {
        return componentSet;
    }

    public CLCommonGuiMethods[] getScreenComponents()
    {
        return getScreenComponents(true);
    }

    public CLCommonGuiMethods[] getScreenComponents(boolean reduced)
    {
        int         numProps = map.getDataInfoCount();
        CLCommonGuiMethods[]   nsc;

        // reduced will subtract 1 from the array size, if savedQueryId exists.
        if(reduced && map.getDataInfo( "savedQueryId" ) != null)
            nsc = new CLCommonGuiMethods[numProps - 1];
        else  
            nsc = new CLCommonGuiMethods[numProps];
        
        String                  property;
        BizBeanPropertyInfo     info;
        int                     pos = 0;
        // Every savedQueryId entry is skipped whatever reduced is, so with reduced false and such
        // an entry among five properties the array has five slots, only four are filled and the
        // last stays null.
        for( Iterator it = map.getDataInfo(); it.hasNext(); )
        {
            info = (BizBeanPropertyInfo)it.next();
            property = info.getProperty();
            if(property.equals( "savedQueryId" )){
                continue;
            }
            nsc[pos++] = componentSet.getComponentByProperty( property );
        }
        return nsc;
    }

    public Map getParameters()
    {
        // Unlike getScreenComponents, savedQueryId is included here; each component is looked up
        // by property and its getData value is stored under the property name.
        Map                     rv = new HashMap(16);
        String                  property;
        CLCommonGuiMethods             comp;
        
        BizBeanPropertyInfo     info;
        for( Iterator it = map.getDataInfo(); it.hasNext(); )
        {
            info = (BizBeanPropertyInfo)it.next();
            property = info.getProperty();
            comp = componentSet.getComponentByProperty( property );
            rv.put( property, comp.getData() );
        }
        return rv;
    }
}
