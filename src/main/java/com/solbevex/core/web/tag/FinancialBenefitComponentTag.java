/*
 * Adapts the entity component tag to a financial benefit field, supplying its empty-field prompt,
 * entity name, script object name, prefix and view link. It also decides whether the current user
 * may view or change the value. Viewing is checked per benefit from the request and the field's
 * code; changing depends only on the session user's access key.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.cst.util.BenefitUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class FinancialBenefitComponentTag extends BaseEntityComponentTag {
	/**
	 * Both texts are read from resource bundles once, when the class loads.
	 */
	protected static Logger logger = LogManager.getLogger("com.solbevex.cst");
	private static final String NO_FINANCIAL_BENEFIT = ResourceUtil.getValue("KCST_Resources", "NO_FINANCIAL_BENEFIT.TXT");
	private static final String ENTITY_NAME = ResourceUtil.getValue("KNTA_Resources", "FINANCIAL_BENEFIT_ENTITY_NAME.TXT");

	
	/**
	 * 
	 * @see com.solbevex.core.web.tag.BaseEntityComponentTag#canBeViewed()
	 */
	protected boolean canBeViewed() {
		try {
				// An absent parameter doesn't block; when present, only "Y" or a value
				// Boolean.valueOf reads as true lets the check go on, so "y" or "false" returns
				// false.
				String canViewCost = pageContext.getRequest().getParameter("CAN_VIEW_COST");
				if (canViewCost != null
						&& !(Boolean.TRUE.equals(Boolean.valueOf(canViewCost)) || "Y".equals(canViewCost))) {
					return false;
				} 
				CodeString value = getCodeStringValue();
				// A missing or empty code means no benefit to view.
				if (value == null || "".equals(value.getCodeAsString())) {
					return false;
				}
				Integer benefitId = value.getCodeAsInteger();
                                ServerConnectionImpl serverCon =(ServerConnectionImpl) getBasePlugin().getServerConnection();
				return Benefit.canUserView(benefitId,serverCon );
			
		} catch (Exception e) {
			// Any exception from these lookups counts as not viewable.
			logger.log(LogLevel.ERROR, e); 
			return false;
		}
		
	}		

	/**
	 * 
	 * @see com.solbevex.core.web.tag.BaseEntityComponentTag#canBeChanged()
	 */
	protected boolean canBeChanged() {
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// getSession(false) doesn't create a session. Either the view or the create check on the
		// access key allows changes.
		HttpSession session = request.getSession(false);		
		SessionData.getUserInfoPacket(session);
		AccessKey key = SessionData.getUserInfoPacket(session).getAccessKey();
		return BenefitUtils.canViewBenefits(key) || BenefitUtils.canCreateBenefits(key);
	}		
	
	/**
	 * 
	 * @see com.solbevex.core.web.tag.BaseEntityComponentTag#getEmptyFieldPrompt()
	 */
    protected String getEmptyFieldPrompt() {
        return NO_FINANCIAL_BENEFIT;    	
    }
    
    /**
     * 
     * @see com.solbevex.core.web.tag.BaseEntityComponentTag#getEntityName()
     */
    protected String getEntityName() {
    	return ENTITY_NAME;
    }

    protected String getJavascriptObjectName() {
        return "FBenefitField";
    }


	protected String getEntityViewUrl() {	
		return BenefitUtils.createBenefitLink(getCodeStringValue().getCodeAsString(), true);
	}
    
    /**
     * 
     * @see com.solbevex.core.web.tag.BaseEntityComponentTag#getComponentPrefix()
     */
    protected String getComponentPrefix() {
    	return "FBFIT";
    }
}
