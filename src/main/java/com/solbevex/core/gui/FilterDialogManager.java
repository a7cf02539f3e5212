/*
 * Keeps a static list of registered screens and one shared manager. The first initFilterManager
 * call creates the manager; later calls add their screen to the list. setupFilterDialogForFrame
 * shows the filters on the given screen's frames and hides them on every other registered screen.
 */
package com.solbevex.core.gui;

import com.solbevex.core.util.FilterManagable;

import java.util.Vector;

import javax.swing.JInternalFrame;

/**
 * This class will manage Show/hide filtes between screens instances.
 */
public class FilterDialogManager{

    protected JInternalFrame									frames[];
    protected static Vector										filterScreens;
    public static FilterDialogManager							filterManager = null;
    public static final boolean									SHOW_ALL = true;

    /**
     * Replaces the static list. It runs only when initFilterManager finds no manager yet.
     */
    public FilterDialogManager(CLScreen screen){
        filterScreens = new Vector();
        filterScreens.add(screen);
    }

   public static void initFilterManager(CLScreen screen){
	   if (filterManager == null){
		   filterManager = new FilterDialogManager(screen);
	   }
	   else{
		   filterManager.filterScreens.add(screen);
	   }
   }

   /**
    * Does nothing until initFilterManager has been called. A screen registered twice is handled
    * twice.
    */
   public static void setupFilterDialogForFrame(CLScreen screen){
       if (filterManager != null){
		   for (int i = 0; i < filterScreens.size(); i++){
			   if (filterScreens.get(i).equals(screen)){
				   showAllfilters(((CLScreen)filterScreens.get(i)),SHOW_ALL);
			   }
			   else{
				   showAllfilters(((CLScreen)filterScreens.get(i)), !SHOW_ALL);
			   }
		   }
	   }
   }

    protected static void showAllfilters(CLScreen screen, boolean showAll){
        // The shared frames array is overwritten for each screen processed.
        filterManager.frames = screen.getAllFrames();
		if (filterManager.frames != null){
			for (int i = 0; i < filterManager.frames.length; i++){
				// Frames that don't implement FilterManagable are skipped.
				if (filterManager.frames[i] instanceof FilterManagable){
			        if (showAll){
				        ((FilterManagable)filterManager.frames[i]).showAllFilters();
				    }
				    else{
				        ((FilterManagable)filterManager.frames[i]).hideAllFilters();
				    }
				}
			}
		}
    }
}
