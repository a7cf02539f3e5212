/*
 * Moves the menu state between the browser and the server through MenuAgent. saveMenuState takes
 * the KNTA_MENU_STATE cookie value from the request cookies and passes it to the agent, logging
 * any failure instead of throwing it, while loadMenuState returns whatever the agent reads for the
 * connection.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.MenuAgent;
import com.solbevex.core.server.ServerConnectionImpl;

import javax.servlet.http.Cookie;

public class MenuStateController{
    protected static Logger logger = LogManager.getLogger("com.solbevex.web");
    public static final String KNTA_MENU_STATE_CHANGED="KNTA_MENU_STATE_CHANGED";
    public static final String KNTA_MENU_STATE="KNTA_MENU_STATE";
    public MenuStateController() {
    }
    
    public static void  saveMenuState(ServerConnectionImpl serverCon,Cookie[] cookies) {
        try {
            String menuStates=null;
            // Only the first cookie named KNTA_MENU_STATE counts, and if none matches, null is
            // saved; a null cookies array throws inside the try and is only logged.
            for (int i=0;i<cookies.length;i++){
                if (KNTA_MENU_STATE.equals(cookies[i].getName())){
                    menuStates=cookies[i].getValue();
                    break;
                }
            }

            MenuAgent.saveMenuState(serverCon,menuStates);
        }catch(Exception e){
            logger.log(LogLevel.ERROR,e);
        }
    }
    public static String loadMenuState(ServerConnectionImpl serverCon){
        return MenuAgent.loadMenuState(serverCon);
    
    }
}
