/*
 * JSP tag handler that, at its end tag, overrides the session's regional settings and message
 * bundle with whichever attributes were given on the tag. The container fills the attribute fields
 * through the setters. doEndTag then reads the session's LocaleController and
 * UserRegionalSettingsCapsule and writes each non-empty attribute into them. It lets the capsule
 * fill in the remaining settings from the controller's locale and the server installation locale,
 * then sets the response content type and Accept-Language header. The LocaleController is a
 * session attribute, so the bundle change is seen by later requests that read it.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class SetLocalizationTag extends
        TagSupport {

    /**
     * Tag attributes, all held as raw strings; a null or empty value means the matching setting is
     * left as the session already has it.
     */
    private String bundleName;

    private String shortDateFormatCode;

    private String mediumDateFormatCode;

    private String longDateFormatCode;

    private String dateSeparatorCode;

    private String hourStyleFormatCode;

    private String timeSeparator;

    private String decimalSymbol;

    /**
     * Must parse as a decimal integer such as "3", because doEndTag converts it with new Integer;
     * text such as "three" fails there with a NumberFormatException.
     */
    private String numDigitsInGroup;

    private String digitGroupSymbol;

    private String percentageSymbol;

    public SetLocalizationTag() {
        super();
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setShortDateFormatCode(String shortDateFormatCode) {
        this.shortDateFormatCode = shortDateFormatCode;
    }

    public void setMediumDateFormatCode(String mediumDateFormatCode) {
        this.mediumDateFormatCode = mediumDateFormatCode;
    }

    public void setLongDateFormatCode(String longDateFormatCode) {
        this.longDateFormatCode = longDateFormatCode;
    }

    public void setDateSeparatorCode(String dateSeparatorCode) {
        this.dateSeparatorCode = dateSeparatorCode;
    }

    public void setHourStyleFormatCode(String hourStyleFormatCode) {
        this.hourStyleFormatCode = hourStyleFormatCode;
    }

    public void setTimeSeparator(String timeSeparator) {
        this.timeSeparator = timeSeparator;
    }

    public void setDecimalSymbol(String decimalSymbol) {
        this.decimalSymbol = decimalSymbol;
    }

    public void setNumDigitsInGroup(String numDigitsInGroup) {
        this.numDigitsInGroup = numDigitsInGroup;
    }

    public void setDigitGroupSymbol(String digitGroupSymbol) {
        this.digitGroupSymbol = digitGroupSymbol;
    }

    public void setPercentageSymbol(String percentageSymbol) {
        this.percentageSymbol = percentageSymbol;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {
        // getSession(false) only looks up an existing session, so this method expects a session
        // that already holds the localeCtrl attribute and regional settings.
        HttpServletRequest request = (HttpServletRequest) pageContext
                .getRequest();
        HttpSession session = request.getSession(false);
        UserRegionalSettingsCapsule ursc = SessionData
                .getUserRegionalSettingsCapsule(session);

        // reset localeCtrl according to user region settings
        LocaleController localeCtrl = (LocaleController) session
                .getAttribute("localeCtrl");
        // The locale is read before any change below and is used both to fill in the capsule and
        // for the Accept-Language header.
        Locale loc = localeCtrl.getLocale();

        // 1. Dynamically switch bundle
        if (bundleName != null && !bundleName.equals("")) {
            // The attribute may hold a JSTL expression; it is evaluated against this page, and the
            // field is overwritten with the resulting string, which becomes the controller's
            // bundle name.
            bundleName = (String) ExpressionEvaluatorManager.evaluate(
                    "bundleName", bundleName, String.class, this, pageContext);
            localeCtrl.setBundleName(bundleName);
        }
        // 2. Dynamically switch date formats
        if (shortDateFormatCode != null && !shortDateFormatCode.equals("")) {
            // Each date and hour code is evaluated in the same way, then stored in the capsule as
            // a CodeString built from the evaluated string passed as both arguments.
            shortDateFormatCode = (String) ExpressionEvaluatorManager.evaluate(
                    "shortDateFormatCode", shortDateFormatCode, String.class,
                    this, pageContext);

            ursc
                    .setFieldAt(UserRegionalSettingsCapsule.SHORT_DATE_FORMAT_CODE, new CodeString(shortDateFormatCode,
                            shortDateFormatCode));
        }
        if (mediumDateFormatCode != null && !mediumDateFormatCode.equals("")) {
            mediumDateFormatCode = (String) ExpressionEvaluatorManager
                    .evaluate("mediumDateFormatCode", mediumDateFormatCode,
                            String.class, this, pageContext);
            ursc.setFieldAt(UserRegionalSettingsCapsule.MEDIUM_DATE_FORMAT_CODE, new CodeString(mediumDateFormatCode,
                    mediumDateFormatCode));
        }
        if (longDateFormatCode != null && !longDateFormatCode.equals("")) {
            longDateFormatCode = (String) ExpressionEvaluatorManager.evaluate(
                    "longDateFormatCode", longDateFormatCode, String.class,
                    this, pageContext);
            ursc
                    .setFieldAt(UserRegionalSettingsCapsule.LONG_DATE_FORMAT_CODE, new CodeString(longDateFormatCode,
                            longDateFormatCode));
        }
        if (dateSeparatorCode != null && !dateSeparatorCode.equals("")) {
            dateSeparatorCode = (String) ExpressionEvaluatorManager.evaluate(
                    "dateSeparatorCode", dateSeparatorCode, String.class, this,
                    pageContext);
            ursc.setFieldAt(UserRegionalSettingsCapsule.DATE_SEPARATOR_CODE, new CodeString(dateSeparatorCode,
                    dateSeparatorCode));
        }
        // 3. Dynamically switch time formats
        if (hourStyleFormatCode != null && !hourStyleFormatCode.equals("")) {
            hourStyleFormatCode = (String) ExpressionEvaluatorManager.evaluate(
                    "hourStyleFormatCode", hourStyleFormatCode, String.class,
                    this, pageContext);
            ursc
                    .setFieldAt(UserRegionalSettingsCapsule.HOUR_STYLE_FORMAT_CODE, new CodeString(hourStyleFormatCode,
                            hourStyleFormatCode));
        }
        // The time separator and the decimal, group and percentage symbols are stored exactly as
        // written, with no expression evaluation.
        if (timeSeparator != null && !timeSeparator.equals("")) {
            ursc.setFieldAt(UserRegionalSettingsCapsule.TIME_SEPARATOR, new CodeString(timeSeparator, timeSeparator));
        }
        // 4. Dynamically switch decimal formats
        if (decimalSymbol != null && !decimalSymbol.equals("")) {
            ursc.setFieldAt(UserRegionalSettingsCapsule.DECIMAL_SYMBOL, new CodeString(decimalSymbol, decimalSymbol));
        }
        if (numDigitsInGroup != null && !numDigitsInGroup.equals("")) {
            // Unlike the other settings, the group size is stored as an Integer rather than a
            // CodeString, so "3" becomes 3.
            ursc.setFieldAt(UserRegionalSettingsCapsule.NUM_DIGITS_IN_GROUP, new Integer(numDigitsInGroup));
        }
        if (digitGroupSymbol != null && !digitGroupSymbol.equals("")) {
            ursc.setFieldAt(UserRegionalSettingsCapsule.DIGIT_GROUP_SYMBOL,
                    new CodeString(digitGroupSymbol, digitGroupSymbol));
        }
        if (percentageSymbol != null && !percentageSymbol.equals("")) {
            ursc.setFieldAt(UserRegionalSettingsCapsule.PERCENTAGE_SYMBOL, new CodeString(percentageSymbol,
                    percentageSymbol));
        }

        // Fill in the remaining regional settings and log them
        ursc.fillInRegionalSettingsCapsule(loc, Server.getServerImpl()
                .getInstallationLocale());
        ursc.logSettings("User regional settings");

        HttpServletResponse response = (HttpServletResponse) pageContext
                .getResponse();
        // The page charset is taken from the encoding SessionData reports, so the localized output
        // is declared in that encoding.
        response.setContentType("text/html; charset="
                + SessionData.getI18NEncoding());
        // Locale.toString joins language and country with an underscore, so a United States
        // English locale gives the header value "en_US".
        response.setHeader("Accept-Language", loc.toString());

        // EVAL_PAGE lets the rest of the JSP page run after the settings have been applied.
        return EVAL_PAGE;
    }
}
