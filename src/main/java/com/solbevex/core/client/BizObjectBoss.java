/*
 * Moves values between GUI components, held in a map keyed by property name, and a BizBean:
 * populateComponents pushes each named property into its component, and the gatherData forms pull
 * component values back into the bean or into a fresh map.
 */
package com.solbevex.core.client;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanDescriptor;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.DataBeanProperty;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.logging.LogLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BizObjectBoss extends BaseBoss {
	public static void populateComponents(Map components, BizBean obj)
	{
		Iterator i = components.keySet().iterator();
		while (i.hasNext())
		{
			// Each key must be a String property name and each value a CLCommonGuiMethods, or the
			// casts fail.
			String prop = (String)i.next();
			CLCommonGuiMethods comp = (CLCommonGuiMethods)components.get(prop);
			
			comp.setData(obj.getProperty(prop));
		}
	}	
	
	public static void gatherData(Map components, BizBean obj)
	{
		BizBeanDescriptor desc = obj.getDescriptor();		
		Iterator i = components.keySet().iterator();
		while (i.hasNext())
		{
			String prop = (String)i.next();						
			DataBeanProperty dbprop = desc.getPropertyInfo(prop);
			// Read-only properties are skipped, so their components' values never reach the bean.
			if (dbprop.isWritable()) {				
				CLCommonGuiMethods comp = (CLCommonGuiMethods)components.get(prop);
				obj.setProperty(prop, comp.getData());				
				logger.log(LogLevel.DEBUG,i + " " +prop + " "
						+ comp.getData());
			} 			
		}
	}
	
	/**
	 * Copies every component's value, read-only or not, into a new map without touching any bean.
	 */
	public static Map gatherData(Map components) {
		Map map = new HashMap();
		Iterator i = components.keySet().iterator();
		while (i.hasNext())
		{
			String prop = (String)i.next();						
			CLCommonGuiMethods comp = (CLCommonGuiMethods)components.get(prop);
			map.put(prop, comp.getData());
		}
		return map;
	}
	
	public abstract BizObject getBizObject();
}
