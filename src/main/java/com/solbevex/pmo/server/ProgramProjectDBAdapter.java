/*
 * Loads and saves the project rows of a program on a connection the caller supplies. load fetches
 * every ProgramProjectDataBean whose PROGRAM_ID matches, wraps each in a ProgramProject and
 * appends it to the given collection. save persists only the dirty beans in one batch and records
 * the result in the caller's DataPacket. Neither method commits or closes the connection.
 */
package com.solbevex.pmo.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.pmo.bean.ProgramProject;
import com.solbevex.pmo.bean.ProgramProjectDataBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramProjectDBAdapter {
    
    /**
     * Appends to coll without clearing it, so calling it twice for the same program adds the rows
     * twice.
     */
    public static void load(ConnectionHolder c, BizBeanCollection coll, Integer programID) throws AppException {
        DataBeanLoader loader = new DataBeanLoader(c.con, programProjectDataBeanClass == null ? (programProjectDataBeanClass = loadClass("com.solbevex.pmo.bean.ProgramProjectDataBean")) : programProjectDataBeanClass, "PROGRAM_ID", programID);
        Iterator beans = loader.fetch().iterator();
        while (beans.hasNext()) {
            coll.add(new ProgramProject((ProgramProjectDataBean)beans.next()));
        }
    }    

    public static void save(Connection con, ServerConnectionImpl srv, Integer programID, DataPacket rv, BizBeanCollection programProjects) throws AppException {
        DataBeanPersister pers = new DataBeanPersister();
        
        pers.setConnection(con);
                
        pers.setUserID(srv.getUserID());
        // Only dirty beans are saved. With none, the persister is never called and the packet gets
        // no "program projects" entry.
        List beanList = programProjects.getDirtyBizBeans();
        
        // save project beans
        if (beanList.size() > 0) {
            List dataList = new ArrayList(beanList.size());
            
            for (Iterator it = beanList.iterator(); it.hasNext(); ) {
                dataList.add(((ProgramProject)it.next()).getDataBean());
            }
            // Stores the persister's result in the shared packet, next to the header result the
            // caller put in earlier.
            rv.setObject("program projects", pers.save(dataList));
        }

    }
    
    // optmization for loading class
    static Class programProjectDataBeanClass;
    
    /**
     * Resolves programProjectDataBeanClass on first use in load. A missing class surfaces as
     * NoClassDefFoundError, not as AppException.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
