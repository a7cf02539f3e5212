/*
 * Finds the currency line attached to a parent record. A single-value SQL lookup by parent type
 * code and parent ID returns the line's ID, and Home.load turns that ID into a CurrencyLine.
 * Either step returning nothing gives null.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.cst.mcs.bean.CurrencyLine;
import com.solbevex.rmi.RemoteException;

public class CurrencyLineAgentImpl
    implements RemoteCurrencyLineAgent
{

    private CurrencyLineAgentImpl()
    {
    }

    public CurrencyLine getCurrencyLine(RemoteServerConnection rsc, String parentTypeCode, Integer parentID)
        throws AppException, RemoteException
    {
        // A null parent ID returns null before any query runs.
        if(parentID == null)
            return null;
        // The parent ID is bound in its string form. rsc must actually be a ServerConnectionImpl
        // or the cast throws. The query text is a separate literal here, so editing
        // GET_CURRENCY_LINE alone does not change what runs.
        Integer currencyLineID = (Integer)AgentUtils.runSingularPSQuery((ServerConnectionImpl)rsc, "\n SELECT currency_line_id\n   FROM kcst_currency_lines\n  WHERE parent_type_code = ? AND parent_id = ? ", (new String[] {
    parentTypeCode, parentID.toString()
}), AgentUtils.getIntegerConstructor());
        // No matching row gives null, and Home.load is not called.
        if(currencyLineID == null)
            return null;
        else
            return (CurrencyLine)Home.load(currencyLineClass == null ? (currencyLineClass = classForName("com.solbevex.cst.mcs.bean.CurrencyLine")) : currencyLineClass, currencyLineID, rsc);
    }

    public static final CurrencyLineAgentImpl ME = new CurrencyLineAgentImpl();
    public static final String GET_CURRENCY_LINE = "\n SELECT currency_line_id\n   FROM kcst_currency_lines\n  WHERE parent_type_code = ? AND parent_id = ? ";
    /**
     * Filled with the CurrencyLine Class on the first successful lookup and reused afterwards.
     */
    static Class currencyLineClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
