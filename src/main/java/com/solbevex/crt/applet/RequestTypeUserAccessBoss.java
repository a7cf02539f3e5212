/*
 * Keeps the client-side list of user access rows for a request type and moves it between the
 * request type bean and the access tab. Rows are fetched from the request type on populate and
 * handed back on gather; when there are none, fresh copies of the system rows among the server
 * defaults are built instead. The defaults are loaded once into securityDataDefaults and reused as
 * templates by createRequestSecurity, which also maps the dialog's security type to a row type
 * code and applies the all-users permission rules. A registered child action listener is told to
 * refresh each time rows are fetched.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.bean.RequestTypeSecurity;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTypeUserAccessBoss implements RequestTypeBossManageable
{
    /**
     * Current rows for the edited request type; null until populated or generated, and replaced
     * wholesale by generateSystemRequestSecurity.
     */
    BizBeanCollection requestTypeSecurities = null;
    /**
     * Template rows from the server, filled on first need; an empty list means not loaded yet, so
     * callers test the size before use.
     */
    List securityDataDefaults = new ArrayList( 7 );
    public static final String REFRESH_ACTION = "REFRESH";

    private ActionListener childActionListener;

    public void setChildActionListener( ActionListener childActionListener ) {
        this.childActionListener = childActionListener;
    }

    public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException
    {
        try {
            // Each call refetches the rows, discarding any unsaved ones held here, then fires a
            // REFRESH action with this boss as source so the listener can redraw.
            requestTypeSecurities = reqType.getRequestTypeSecurities(SessionManager.sysPlugin.getServerConnection());
            if( childActionListener != null ) {
                childActionListener.actionPerformed(new ActionEvent( this, 0, REFRESH_ACTION));
            }
        } catch ( RemoteException re ) {
            throw new AppException ( re );
        }
    }

    public void gatherRequestType( RequestTypeInternalFrame iframe, RequestType reqType ) throws AppException
    {
        // A new type that was never populated gets the system default rows so it is saved with
        // them; an existing type with null rows passes null through.
        if( reqType.isNew() && requestTypeSecurities == null) {
            generateSystemRequestSecurity();
        }

        reqType.setRequestTypeSecurities( requestTypeSecurities ) ;
    }

    public void applyRequestTypeReturnPacket( RequestTypeInternalFrame iframe, DataPacket returnPacket ) throws AppException {
        // The rows are reloaded from the parent boss's request type rather than read from the
        // packet.
        populateFromRequestType( iframe, ((RequestTypeBoss)iframe.getBoss()).getRequestType());
    }

    public void displayRequestTypeSubInfo( RequestTypeInternalFrame iframe ) throws AppException, RemoteException
    {
        RequestTypeBoss parentBoss = (RequestTypeBoss) iframe .getBoss();
        RequestType requestType = parentBoss.getRequestType();
        // With no request type yet, only the system default rows are built.
        if( requestType != null ) {
            populateFromRequestType( iframe, requestType );
        } else {
            generateSystemRequestSecurity();
        }
    }

    /**
     * Returns true when any row other than ignoreRts has the same user, security group or token as
     * the dialog data; ignoreRts lets an edited row skip matching itself. Fields left null in the
     * dialog data are not compared, and reading the rows may first generate the system defaults.
     */
    protected boolean isDuplicate( SecurityDialog.SecurityData securityData, RequestTypeSecurity ignoreRts ) throws AppException
    {
        RequestTypeSecurity existingRts = null;

        for ( Iterator iter = getRequestSecurityData().iterator(); iter.hasNext(); ) {

            existingRts = (RequestTypeSecurity) iter.next();

            if ( existingRts == ignoreRts) continue;

            if( securityData.user != null
            && securityData.user.equals( existingRts.getUser() )) {
                return true;
            }

            if( securityData.securityGroup != null
            && securityData.securityGroup.equals( existingRts.getSecurityGroup() )) {
                return true;
            }

            if( securityData.token != null
            && securityData.token.equals( existingRts.getToken() )) {
                return true;
            }
        }
        return false;
    }
    public RequestTypeSecurity createRequestSecurity( SecurityDialog.SecurityData securityData, RequestTypeSecurity rts ) throws AppException
    {
        try {

			// Defaults load lazily here because this can run before anything else has loaded them.
			if(securityDataDefaults == null || securityDataDefaults.size() == 0) {
				loadSecurityDataDefaults(); }


            String rowTypeCode = null;
            if( DBConstants.SECURITY_TYPE_SECURITY_GROUP.getCode().equals( securityData.securityType.getCode())) {
                rowTypeCode = "SECURITY_GROUP";
            } else if( DBConstants.SECURITY_TYPE_USER.getCode().equals( securityData.securityType.getCode())) {
                rowTypeCode = "USER";
            } else if( DBConstants.SECURITY_TYPE_STANDARD_TOKEN.getCode().equals( securityData.securityType.getCode())){
                rowTypeCode = "STANDARD_TOKEN";
            } else if( DBConstants.SECURITY_TYPE_USER_DEFINED_TOKEN.getCode().equals( securityData.securityType.getCode())){
                rowTypeCode = "CUSTOM_TOKEN";
            }
            // Security types outside the four known codes stop here with a NullPointerException.
            if( rowTypeCode  == null) throw new NullPointerException( "rowTypeCode is null.");

            RequestTypeSecurity defaultRts = null;

            // Picks the default whose row type code matches, for example a user entry takes the
            // template with code USER.
            for ( Iterator iter = securityDataDefaults.iterator(); iter.hasNext(); ) {
                defaultRts = (RequestTypeSecurity) iter.next();
                if( rowTypeCode.equals( defaultRts.getRowType().getCodeAsString())) break;
            }

            // A new row is cloned from the template and added to the collection; an existing row
            // is reset to the template's values before the dialog data is copied in.
            if( rts == null ) {
                rts = defaultRts.cloneForNewBean(SessionManager.sysPlugin.getServerConnection());
                requestTypeSecurities.add( rts );
            } else {
                rts.applyDefaultTemplate( defaultRts );
            }

            if( securityData.user != null ) rts.setUser( securityData.user ) ;
            if( securityData.securityGroup != null ) rts.setSecurityGroup( securityData.securityGroup );
            // The token type is copied only together with a token, so user and group rows keep the
            // template's security type.
            if( securityData.token != null ) {
                rts.setToken( securityData.token );
                rts.setSecurityType( securityData.tokenType ) ;
            }
            rts.setParticipants( null ) ;
            executeRules( rts ) ;
            return rts ;
        }
        catch (  RemoteException re ) {
            throw new AppException ( re );
        }
    }
    /**
     * Reverses the mapping in createRequestSecurity by reading the row type code into a fresh
     * dialog data object. Returns null for beans that are not request type securities, and an
     * unrecognised code leaves the fields as getNewSecurityData made them.
     */
    protected SecurityDialog.SecurityData createSecurityData( SecurityDialog secDialog, BizBean bean )
    {
        if( !( bean instanceof RequestTypeSecurity ))  return null;

        RequestTypeSecurity rts = (RequestTypeSecurity) bean;
        SecurityDialog.SecurityData secData = secDialog.getNewSecurityData();

        String rowTypeCode = rts.getRowType().getCodeAsString();

        if( rowTypeCode.equals( "SECURITY_GROUP" )) {
            secData.securityType = DBConstants.SECURITY_TYPE_SECURITY_GROUP;
            secData.securityGroup = rts.getSecurityGroup();
        } else if ( rowTypeCode.equals( "USER" )) {
            secData.securityType = DBConstants.SECURITY_TYPE_USER ;
            secData.user = rts.getUser();
        } else if( rowTypeCode.equals( "STANDARD_TOKEN" )) {
            secData.securityType = DBConstants.SECURITY_TYPE_STANDARD_TOKEN ;
            secData.tokenType = rts.getSecurityType();
            secData.token = rts.getToken();
        } else if( rowTypeCode.equals( "CUSTOM_TOKEN" )) {
            secData.securityType = DBConstants.SECURITY_TYPE_USER_DEFINED_TOKEN ;
            secData.tokenType = rts.getSecurityType();
            secData.token = rts.getToken();
        }
        return secData ;
    }

    public List getRequestSecurityData() throws AppException
    {
        List returnList = null;
        // A missing or empty collection is rebuilt from the system defaults, so the result holds
        // the system rows whenever the defaults have any.
        if( requestTypeSecurities == null || requestTypeSecurities.size() == 0 ) {
            returnList = generateSystemRequestSecurity();
        } else {
            returnList = requestTypeSecurities.toList();
        }
        return returnList;
    }

    private List generateSystemRequestSecurity() throws AppException
    {
        try {

            if( securityDataDefaults == null || securityDataDefaults.size() == 0 ) loadSecurityDataDefaults();

            List retList = new ArrayList( 3 );
            // The collection is replaced, not appended to, so any earlier rows here are dropped.
            requestTypeSecurities = new BizBeanCollection();


            for ( Iterator iter = securityDataDefaults.iterator(); iter.hasNext(); ) {
                RequestTypeSecurity rts = (RequestTypeSecurity) iter.next();
                if( rts.isSystemSecurity() ) {
                    RequestTypeSecurity newRts = rts.cloneForNewBean(SessionManager.sysPlugin.getServerConnection());
                    requestTypeSecurities.add( newRts );
                    retList.add( newRts );
                }
            }
            return retList;
        }
        catch (  RemoteException re ) {
            throw new AppException ( re );
        }
    }

   private List loadSecurityDataDefaults() throws AppException, RemoteException
   {
         List defaults = RequestType.loadSecurityDataDefaults( SessionManager.serverCon );
         for ( Iterator iter = defaults.iterator(); iter.hasNext(); ) {
             // Appends into the existing list; callers check its size first so the defaults are
             // not loaded twice.
             securityDataDefaults.add( iter.next() );
         }
         return defaults;
    }

    protected void removeRequestSecurity( BizBean bean  ) throws AppException {
           if( !( bean instanceof RequestTypeSecurity ))  return ;
           RequestTypeSecurity rts = (RequestTypeSecurity) bean;
           // System rows cannot be removed; the call just returns.
           if( rts.isSystemSecurity() ) return ;
           requestTypeSecurities.remove(bean);
    }


    /**
     * Makes every permission granted to all users hold for the given row as well, using the system
     * row whose code is SYSTEM:ALL_USERS.
     */
    private void executeRules( BizBean rts ) throws AppException {

           RequestTypeSecurity allUserRts = null ;
           RequestTypeSecurity tempRts = null;
           for ( Iterator iter = getRequestSecurityData().iterator(); iter.hasNext(); ) {
             tempRts = (RequestTypeSecurity) iter.next();
             if( tempRts.isSystemSecurity() && "SYSTEM:ALL_USERS".equals( tempRts.getRowType().getCodeAsString())) {
                 allUserRts = tempRts;
                 break ;
             }
           }

            // Without an all-users system row nothing is forced.
            if( allUserRts == null ) return ;

            String[] props = {
                   RequestSecurityTableModel.CREATE_CODE_PROPERTY,
                   RequestSecurityTableModel.VIEW_CODE_PROPERTY,
                   RequestSecurityTableModel.EDIT_CODE_PROPERTY,
                   RequestSecurityTableModel.CANCEL_CODE_PROPERTY,
                   RequestSecurityTableModel.DELETE_CODE_PROPERTY
                 };

            for( int i=0; i<props.length; i++ ) {

                // Example: if the all-users row has VIEW set to CHECKED and rts has VIEW
                // unchecked, rts becomes CHECKED; a value of EMPTY or FIXED is left as it is.
                if( "CHECKED".equals( allUserRts.getProperty( props[i] ) )
                   && !"EMPTY".equals( rts.getProperty( props[i] ) )
                   && !"FIXED".equals( rts.getProperty( props[i] ) ) ) {
                        rts.setProperty( props[i], "CHECKED" );
                    }
            }
    }
}
