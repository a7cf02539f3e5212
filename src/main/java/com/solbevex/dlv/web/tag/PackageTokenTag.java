/*
 * Renders one search-form field, chosen by the tag's name: a yes/no radio group for three flag
 * names, a date field for the two creation-date bounds, and otherwise an autocomplete or a
 * drop-down driven by a cached validation profile. buildComponent builds a child tag and passes it
 * the page context, name, prompt, width and, when a meaning is present, the value. It writes the
 * child's HTML and keeps the child in cTag. The three buildJS methods delegate to that child, so
 * they return the child's script only after buildComponent has rendered one. Otherwise they fall
 * back to this tag's own fields.
 */
package com.solbevex.dlv.web.tag;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.tag.AutoCompleteTextFieldTag;
import com.solbevex.core.web.tag.BaseTag;
import com.solbevex.core.web.tag.DateFieldTag;
import com.solbevex.core.web.tag.DropDownListTag;
import com.solbevex.core.web.tag.YesNoRadioButtonTag;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dlv.web.ctrl.PackageSearchController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * <p/>
 * This tag is for package search page. It factors out the logic of finding fields for validation
 * from the PackageSearch.jsp, and encapsulates it into a tag.  Definitely, if the search form is
 * changed, this class will have to be changed.
 * </p>
 */
public class PackageTokenTag extends BaseTag {
	/**
	 * HTML field name that also selects the branch in buildComponent; it must be non-null there
	 * because every branch test calls name.equals.
	 */
	String name;

	/**
	 * Supplies the localized Yes and No labels; only the radio-button branch reads it, so it may
	 * stay null for other names.
	 */
	LocaleController localeCtrl = null;

	String htmlString = "";

	String valiObject = null;

	String valiCall = null;

	String resetCall = null;


	/**
	 * Child tag from the last successful render; it stays null until one is rendered, and the
	 * early returns in buildComponent leave it unchanged.
	 */
	BaseTag cTag = null;

	/**
	 * Request attribute the search controller is read from; when it is absent, token fields write
	 * nothing.
	 */
	public static final String CONTROLLER_NAME = "searchCtrl";

	public static final String YES_TXT = "YES.TXT";

	public static final String NO_TXT = "NO.TXT";

	public static final String KEXP = "KEXP_Resources";

	public static final int MAX_SIZE = 5;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLocaleCtrl(LocaleController localeController) {
		this.localeCtrl = localeController;
	}

	public LocaleController getLocaleCtrl() {
		return localeCtrl;
	}

	@Override
	public void buildComponent(JspWriter out) throws IOException {

		// Flag fields get a yes/no group whose value defaults to "N".
		if (name.equals("INCLUDE_CLOSED_PACKAGES") || name.equals("SUBMITTED_ONLY") || name.equals("ELIGIBLE_ACTION_ONLY")) {
			YesNoRadioButtonTag ynTag = new YesNoRadioButtonTag();
			ynTag.setPageContext(pageContext);
			ynTag.setParent(null);

			ynTag.setHtmlName(name);
			ynTag.setYesLabel(localeCtrl.getValue(YES_TXT, KEXP, pageContext));
			ynTag.setNoLabel(localeCtrl.getValue(NO_TXT, KEXP, pageContext));

			// Example: a meaning of "  " trims to empty, so the group is set to "N" even if a
			// value exists.
			if (this.getMeaning() != null && !"".equals(this.getMeaning().trim())) {
				ynTag.setValue(this.getValue());
			} else {
				ynTag.setValue("N");
			}
			ynTag.setWidthInPixels(getWidthInPixels());

			ynTag.buildComponent(out);
			cTag = ynTag;
			return;
		} else if (name.equals("CREATED_FROM") || name.equals("CREATED_TO")) {

			DateFieldTag cDateTag = new DateFieldTag();
			cDateTag.setPageContext(pageContext);
			cDateTag.setParent(null);
			cDateTag.setHtmlName(name);
			cDateTag.setPrompt(this.getPrompt());
			cDateTag.setDateStyle(1);
			cDateTag.setEditableFlag(true);
			cDateTag.setRequiredFlag(false);
			cDateTag.setWidthInPixels(getWidthInPixels());
			// Without a non-blank meaning the date field keeps the child tag's own default value.
			if (this.getMeaning() != null && !"".equals(this.getMeaning().trim())) {
				cDateTag.setValue(this.getValue());
			}
			cDateTag.buildComponent(out);
			cTag = cDateTag;
			return;
		} else {
			HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
			// getSession(false) never creates a session, so the plugin lookup may receive null.
			HttpSession session = req.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
			PackageSearchController ctrl = (PackageSearchController) req.getAttribute(CONTROLLER_NAME);
			if (ctrl == null) {// Not in the PackageSearch.jsp
				return;
			}
			PackageSearchController.CachedValidationProfile cvp = null;
			// Any failure while loading the profile skips the field silently, with nothing
			// written.
			try {
				cvp = PackageSearchController.getCachedValidationProfile(name, plugin);
			} catch (Exception e) {
				return;
			}
			boolean createAutocomplete = true;
			// These four names always use autocomplete; for all other names the choice depends on
			// whether the profile's validation SQL contains tokens.
			if (name.equals("WORKFLOW_ID") || name.equals("OBJECT_TYPE") || name.equals("ASSIGNED_TO") || name.equals("CREATED_BY")) {
				createAutocomplete = true; //No matter what are the token names should we use AutoComplete Field
			} else {
				createAutocomplete = WebUtils.doesSQLContainTokens(cvp.validationSQL);
			}
			if (createAutocomplete) {
				AutoCompleteTextFieldTag auto = new AutoCompleteTextFieldTag();
				auto.setPageContext(pageContext);
				auto.setParent(null);
				auto.setHtmlName(name);
				auto.setToken(cvp.tokenName);
				auto.setVisibleToken(cvp.visibleTokenName);
				auto.setComponentName(cvp.componentName);
				auto.setPrompt(this.getPrompt());
				auto.setWidthInPixels(getWidthInPixels());
				auto.setIsMultiFlag(true);
				if (this.getMeaning() != null && !"".equals(this.getMeaning().trim())) {
					auto.setValue(this.getValue());
				}
				auto.buildComponent(out);
				cTag = auto;
				return;
			} else {
				// Unlike the autocomplete, the drop-down is given the profile's validation ID.
				DropDownListTag dropDown = new DropDownListTag();
				dropDown.setPageContext(pageContext);
				dropDown.setParent(null);
				dropDown.setHtmlName(name);
				dropDown.setToken(cvp.tokenName);
				dropDown.setEditableFlag(true);
				dropDown.setPrompt(this.getPrompt());
				dropDown.setValidationID(cvp.validationID);
				dropDown.setWidthInPixels(getWidthInPixels());
				// Only SORT_PACKAGES has its blank option turned off; every other drop-down keeps
				// the child tag's default.
				if (name.equals("SORT_PACKAGES")) {
					dropDown.setAddBlankOptionFlag(false);
				}
				if (this.getMeaning() != null && !"".equals(this.getMeaning().trim())) {
					dropDown.setValue(this.getValue());
				}
				dropDown.buildComponent(out);
				cTag = dropDown;
				return;
			}
		}
	}

	/**
	 * Returns the child's validation object, or valiObject when no child was rendered; this class
	 * leaves that field at its initial null.
	 */
	public String buildJSValidationObject() {
		if (cTag != null) {
			return cTag.buildJSValidationObject();
		}
		return valiObject;
	}

	/**
	 * Same delegation as above, for the validation call script.
	 */
	public String buildJSValidationCall() {
		if (cTag != null) {
			return cTag.buildJSValidationCall();
		}
		return valiCall;
	}

	/**
	 * Same delegation as above, for the reset script.
	 */
	public String buildJSResetCall() {
		if (cTag != null) {
			return cTag.buildJSResetCall();
		}
		return resetCall;
	}
}
