package com.solbevex.sc.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

/**
 * SC Module: UserSecurity
 **/
public class UserSecurity extends BaseUserSecurityBizBean {
    
    static Class userSecurityDataBeanClass;

	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//                       Constructors                               //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////
	
	public UserSecurity () { 
	}

	/**
	 * Needs a server round trip to get a new id.
	 */
	public UserSecurity (RemoteServerConnection rsc) throws AppException {
	    setUserSecurityId(BizBean.newId( userSecurityDataBeanClass != null ? userSecurityDataBeanClass : (userSecurityDataBeanClass = classForName("com.solbevex.sc.bean.UserSecurityDataBean")), rsc));
	}
	
	//The business object is constructed from the given dataBean.
	public UserSecurity ( UserSecurityDataBean bean ) {
		super ( bean );
	}

	//Cloning constructor used by the deepClone method.
	protected UserSecurity (UserSecurity us) {
		// Deep-clones the data bean, so the copy shares no state with the original.
		this( (UserSecurityDataBean)us.getDataBean().deepClone() );

	}


	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//                       Entity State Methods:                      //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////

	//The method body for applyReturnPacket should convert any changes
	//on a return packet from that server and into the current object.
	public void applyReturnPacket (DataPacket packet) {
	  // The packet may carry nothing for this bean, in which case the state is left as it was.
	  DataBeanReturnPacket dprp = packet.getDataBeanPacket(this);
	  if(dprp != null) {
	    bean.applyReturnPacket(dprp);	  	
	  }
	}	

	
	//////////////////////////////////////////////////////////////////////
	//                                                                  //
	//                           Accessors                              //
	//                                                                  //
	//////////////////////////////////////////////////////////////////////

	//refer to BaseUserSecurityBizBean for accessor methods

	public CodeString getUserAsCodeString() {
		// Display name first, then the id as the code.
		return new CodeString ( getUserFullName(), getUserId() );
	}
	
	//deepClone is used for cloning out a real copy.
	public Object deepClone() {
		return new UserSecurity (this);
	}


	//////////////////////////////////////////////////////////////////////
	//                 Helper Methods                                   //
	//////////////////////////////////////////////////////////////////////

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
