/*
 * Looks up a budget's current name by its id through Home.load for the entity checks it inherits,
 * and reports field type 14. It also gives the class name of its JSP renderer, which is loaded
 * once and then kept in a static field.
 */
package com.solbevex.core.component;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.BaseCacheManager;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.cst.bean.Budget;

/**
 * This field represents a budget.
 */
public class BudgetComponent extends BaseEntityComponent {
	public BudgetComponent(){
	}
	
	public BudgetComponent(String name){
		super(name);
	}

	/** Return the field type */
	public int getType() {
		return 14;
	}
	
	/**
	 * A null cache manager makes the inherited setValue call getCurrentNameValue rather than a
	 * cached lookup.
	 */
	public BaseCacheManager getValueCacheManager() { return null; }
	
	public String getInformationDescriptor() { return null; }
	
	public String getCurrentNameValue(ServerConnectionImpl serverCon, Integer id) throws AppException {
		Budget budget = (Budget)Home.load(Budget.class, id, serverCon);

		return budget.getBudgetName();
}
    static Class budgetCompJspRendererClass;
    
    @Override
	public String getJSPRendererName() {
       // On the first call the renderer class is loaded; if it is missing, loadClass throws
       // NoClassDefFoundError.
       if ( budgetCompJspRendererClass == null ) 
          budgetCompJspRendererClass = loadClass("com.solbevex.core.component.renderer.BudgetCompJSPRenderer");
       
       return budgetCompJspRendererClass.getName();
    }
    
    // Adapter for Class.forName to transform a ClassNotFoundException into a NoClassDefFoundError
    private static Class loadClass( String className ) {
       try {
          return Class.forName( className );
       } catch ( ClassNotFoundException e ) {
          throw new NoClassDefFoundError( e.getMessage() );
       }
    }

    
}
