package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.packet.SearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.dsh.server.RemoteModuleAgent;

import java.util.ArrayList;
import java.util.List;

/**
*
*   Module BizBean Object
*	
*	<B>Description</B>
*
*	View/change the information of a dashboard module.
*
*/
public class Module extends BaseModuleBizBean {
    /**
     * Ids of the user page tabs tied to this module; stays null until a setter or add/remove call
     * creates it.
     */
    List userPageTabs = null;

  /**
   * Cached once loaded by loadClass; the null check in each use loads it lazily on first need.
   */
  static Class moduleDataBeanClass;
  static Class moduleClass;

	
	public Module() {}
	// Constructor for construct a brand new Module
	public Module(RemoteServerConnection serverCon)
		throws AppException
	{
		this();
		// A fresh id is drawn from the server before any field is set, so a new module always has
		// its own key.
		setModuleId(BizBean.newId((moduleDataBeanClass == null ? moduleDataBeanClass = loadClass("com.solbevex.dsh.bean.ModuleDataBean") : moduleDataBeanClass), serverCon));
		setDefaultDashboardFlag("N");
	}
	// Constructor for constructing a new module from an existing one.
	public Module(RemoteServerConnection serverCon, Module copyMe)
		throws AppException 
	{
		// Page tabs are not cloned here, so the copy starts with none.
		this(copyMe,false);
		// The copy gets a new id, and its default-dashboard and publish fields are cleared so it
		// does not inherit the original's dashboard role.
		this.setModuleId(BizBean.newId((moduleDataBeanClass == null ? moduleDataBeanClass = loadClass("com.solbevex.dsh.bean.ModuleDataBean") : moduleDataBeanClass), serverCon));
		setDefaultDashboardFlag("N");
		setDefaultDashboardCode(null);
		setLastPublishedDate(null);
		// mark the copy as a new, unsaved bean
		bean.setBeanState(0); 	
	}
	
	// Constructor for recreate a DataBean. This is useful when we already have a data bean passed from client.
	public Module(ModuleDataBean dataBean)
    throws AppException
	{
		// The super call must come first in a constructor, so the null check can only run after
		// it.
		super(dataBean);
		if (dataBean == null) {
			throw new AppException("KDSH_Messages","INVALID_MODULE");
		}
	}
	
//	 Clone method
	private Module (Module original, boolean alsoUPTs) {
		// The data bean is deep-cloned so edits to the copy do not reach the original's fields.
		bean = (ModuleDataBean)original.bean.deepClone();
		if (alsoUPTs && original.userPageTabs != null)
			userPageTabs = (List)((ArrayList) original.userPageTabs).clone();
	}
	
	public void applyReturnPacket(DataPacket packet) {
		// A packet holds no entry for a bean it did not save; in that case nothing is applied.
		DataBeanReturnPacket returnPacket = packet.getDataBeanPacket(this);
		if (returnPacket != null) {
			bean.applyReturnPacket(returnPacket);
		}
	}
	
	public Object deepClone() {
		// Unlike the copy constructor, this keeps the same id and also copies the page tab list.
		return new Module(this,true);
	}
	
  /**
   * Every agent call below rethrows AppException as it is and wraps any other exception in one, so
   * callers see a single checked type.
   */
  public static QueryResult executeSearch(RemoteServerConnection serverCon, SearchPacket sPacket) throws AppException
  {
      try {
          return getAgent().search(serverCon, sPacket); 
		} catch (AppException ae) {
			throw ae;
        } catch (Exception e) {
        	throw new AppException(e);
        }
  }
  
  /**
   * Get the usage of a module.
   * 
   * @param serverCon 		RemoteServerConnection 
   * @param moduleId 		Module id 
   * @param sortBy			column to sort by
   * @param sortOrder		sort order
   * 
   * @return queryResult the result
   */
  public static QueryResult getModuleUsage(RemoteServerConnection serverCon, Integer moduleId, String sortBy, String sortOrder) throws AppException {
      try {
          return getAgent().getModuleUsage(serverCon, moduleId, sortBy, sortOrder); 
		} catch (AppException ae) {
			throw ae;
        } catch (Exception e) {
        	throw new AppException(e);
        }
  }

  /**
    * Get the ID of the default dashboard module.
    *
    * @param  serverCon 		RemoteServerConnection
    *
    * @return Integer           Module ID of default dashboard module
  */
  public static Integer getDefaultDashboardModuleId(RemoteServerConnection serverCon) throws AppException {
    try {
         return getAgent().getDefaultDashboardModuleId(serverCon); 
	} catch (AppException ae) {
		throw ae;
    } catch (Exception e) {
    	throw new AppException(e);
    }
  }

  /**
   * Get the number of users of a module.
   * 
   * @param serverCon 		RemoteServerConnection 
   * @param moduleId 		Module id 
   * 
   * @return NumUsers the number of users
   */
  public static Integer getModuleUsageNumUsers(RemoteServerConnection serverCon, Integer moduleId) throws AppException {
    try {
       return getAgent().getModuleUsageNumUsers(serverCon, moduleId); 
	} catch (AppException ae) {
		throw ae;
    } catch (Exception e) {
    	throw new AppException(e);
    }
  }
    
  /**
   * Returns whatever the agent reports for the given name; no check is made here.
   */
  public static Integer checkForDuplicate(RemoteServerConnection serverCon, String moduleName) throws AppException {
      try {
          return getAgent().checkForDuplicate(serverCon, moduleName); 
		} catch (AppException ae) {
			throw ae;
        } catch (Exception e) {
        	throw new AppException(e);
        }
  }

	static RemoteModuleAgent getAgent() throws AppException {
		// The agent is looked up by the Module class, not by the data bean class.
		return (RemoteModuleAgent) BizBean.getAgent(moduleClass == null ? moduleClass = loadClass("com.solbevex.dsh.bean.Module") : moduleClass);
	}
	
	
	public void setUserPageTabs(List upt){
	    userPageTabs = upt;
	}
	
	public List getUserPageTabs(){
	    return userPageTabs;
	}
	
	/**
	 * Creates the list on first use, so adding to a module with no tabs does not fail.
	 */
	public void addUserPageTab(Integer uptID){
	    if (userPageTabs == null){
	        userPageTabs = new ArrayList();
	    }
	    userPageTabs.add(uptID);
	}
	/**
	 * Removes by object equality since the argument is an Integer, not an index; an id not present
	 * leaves the list unchanged.
	 */
	public void removeUserPageTab(Integer uptID){
	    if (userPageTabs == null){
	        userPageTabs = new ArrayList();
	    }
	    userPageTabs.remove(uptID);
	}
	
	/**
	 * Load the class using Class.forName, failing with NoClassDefFoundError if it is missing.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	


}
