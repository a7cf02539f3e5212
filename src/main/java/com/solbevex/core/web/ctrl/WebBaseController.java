package com.solbevex.core.web.ctrl;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.ParameterPacket;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.web.util.SessionData;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebBaseController {

   public WebBaseController() {

   }



   /*
    * Web Parameters methods 
    * ---------------------------------------------------------------------------
    * --- Convenience methods for retrieving HTTP parameters.  All top-level
    * --- Presentation Object classes should use these methods for retrieving
    * --- parameters.
    */
    
   public static String getStringPackageParameter(HttpServletRequest req, String tokenBase) {
      return getStringPackageParameter(req, tokenBase, Collections.EMPTY_MAP);
   }
    
   public static String getStringPackageParameter(ParameterPacket pPacket, String tokenBase) {
      return getStringPackageParameter(pPacket, tokenBase, Collections.EMPTY_MAP);
   }

   /**
    * Parameter paramNameMap Map of 'lookup names' to 'display names'.  Used
    *          within CustomFormParserImpl.  If the 'tokenBase' matches a key 
    *          within the map, then find the value of the key-value pair, and
    *          use the value as the 'lookup name' into the http parameters.
    */
   public static String getStringPackageParameter(HttpServletRequest req, String tokenBase, Map paramNameMap) {
      CodeString cs = getCSPackageParameter(req, tokenBase, "HV", paramNameMap);
      if(cs != null) {
         return cs.getCodeAsString();
      }
      return null;
   }

    /**
    * Parameter paramNameMap Map of 'lookup names' to 'display names'.  Used
    *          within CustomFormParserImpl.  If the 'tokenBase' matches a key 
    *          within the map, then find the value of the key-value pair, and
    *          use the value as the 'lookup name' into the http parameters.
    */
   public static String getStringPackageParameter(ParameterPacket pPacket, String tokenBase, Map paramNameMap) {
      CodeString cs = getCSPackageParameter(pPacket, tokenBase, "HV", paramNameMap);
      if(cs != null) {
         return cs.getCodeAsString();
      }
      return null;
   }
    
   public static CodeString getCSPackageParameter(HttpServletRequest req, String tokenBase, String tokenSuffix) {
      return getCSPackageParameter(req, tokenBase, tokenSuffix, Collections.EMPTY_MAP);
   }

   public static CodeString getCSPackageParameter(ParameterPacket pPacket, String tokenBase, String tokenSuffix) {
      return getCSPackageParameter(pPacket, tokenBase, tokenSuffix, Collections.EMPTY_MAP);
   }

   /**
    * Parameter paramNameMap Map of 'lookup names' to 'display names'.  Used
    *          within CustomFormParserImpl.  If the 'tokenBase' matches a key 
    *          within the map, then find the value of the key-value pair, and
    *          use the value as the 'lookup name' into the http parameters.
    */
   public static CodeString getCSPackageParameter(HttpServletRequest req, String tokenBase, String tokenSuffix, Map paramNameMap) {
      String value = null;

      if(tokenSuffix != null) {
          // The suffixed name (tokenBase + tokenSuffix, e.g. "STATUSHV") is tried first; an empty
          // or missing value falls through to the plain tokenBase name, so a field posted both
          // ways yields the suffixed value.
          value = req.getParameter(getLookupName(tokenBase + tokenSuffix, paramNameMap));
          if(value != null && !value.equals("")) {
              return CodeString.decode(value);
          }
      }

      // Both names go through the map separately, so a remapping for the suffixed name does not
      // apply to the plain name and vice versa.
      value = req.getParameter(getLookupName(tokenBase, paramNameMap));
      if(value != null && !value.equals("")) {
          return CodeString.decode(value);
      }
   
      return null;
   }

   /**
    * Parameter paramNameMap Map of 'lookup names' to 'display names'.  Used
    *          within CustomFormParserImpl.  If the 'tokenBase' matches a key 
    *          within the map, then find the value of the key-value pair, and
    *          use the value as the 'lookup name' into the http parameters.
    */
   public static CodeString getCSPackageParameter(ParameterPacket pPacket, String tokenBase, String tokenSuffix, Map paramNameMap) {
      String value = null;

      if(tokenSuffix != null) {
          // Same lookup order as the request variant: suffixed name first, then the plain
          // tokenBase; an empty string counts as absent.
          value = pPacket.getParameter(getLookupName(tokenBase + tokenSuffix, paramNameMap));
          if(value != null && !value.equals("")) {
              return CodeString.decode(value);
          }
      }

      value = pPacket.getParameter(getLookupName(tokenBase, paramNameMap));
      if(value != null && !value.equals("")) {
          return CodeString.decode(value);
      }
     
      return null;
   }

    
   public static Timestamp getTimestampParameter(HttpServletRequest req, String tokenBase, Map paramNameMap) {
      String str = getStringPackageParameter(req, tokenBase, paramNameMap);
      if (str != null
               && !str.equals("")) {
         // 19 = "yyyy-MM-dd HH:mm:ss", 21 = JDBC timestamp with one fractional digit
         if (str.length() == 19) {
            try {
               SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
               java.util.Date date = formatter.parse(str);
               return new Timestamp(date.getTime());
            } catch (ParseException pe) {
            }
         } else if (str.length() == 21) {
            try {
               Timestamp ret = Timestamp.valueOf(str);
               return ret;
            } catch (Exception e) {
            }
         }
         try {
            // Last resort: the user's regional date-time format from the session; any value that
            // fails every format yields null rather than an exception.
            java.util.Date date = DateFormatter.parseDateTime(req.getSession(), str);
            Timestamp t = new Timestamp(date.getTime());
            return t;
         } catch (ParseException e) {
         }
      }
      return null;
   }
    
   /**
    * Same three-step order as the request variant, but the last step uses the passed regional
    * settings and zone instead of the session.
    */
   public static Timestamp getTimestampParameter(ParameterPacket paramPacket, String tokenBase, Map paramNameMap, UserRegionalSettingsCapsule regionalSettings, TimeZone tz) {
      String str = getStringPackageParameter(paramPacket, tokenBase, paramNameMap);
      if (str != null && !str.equals("")) {
          if (str.length() == 19) {
              try {
                  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                  java.util.Date date = formatter.parse(str);
                  return new Timestamp(date.getTime());
              } catch (ParseException pe) {
              }
          } else if (str.length() == 21) {
              try {
                  Timestamp ret = Timestamp.valueOf(str);
                  return ret;
              } catch (Exception e) {
              }
          }
          try {
              java.util.Date date = DateFormatter.parseDateTime(str, regionalSettings, tz);
              Timestamp t = new Timestamp(date.getTime());
              return t;
          } catch (ParseException e) {
          }
      }
      return null;
   }
    
   public static Timestamp getTimestampParameter(HttpServletRequest req, String tokenBase) {
      return getTimestampParameter(req, tokenBase, Collections.EMPTY_MAP);
   }
   
   public static Timestamp getTimestampParameter(ParameterPacket paramPacket, String tokenBase, UserRegionalSettingsCapsule regionalSettings, TimeZone tz) {
       return getTimestampParameter(paramPacket, tokenBase, Collections.EMPTY_MAP, regionalSettings, tz);
   }

   public static Integer getIntegerParameter(HttpServletRequest req, String tokenBase, Map paramNameMap) {
      // The value is read directly, so unlike the string getters there is no suffixed-name lookup
      // and no CodeString decoding.
      String value = req.getParameter(getLookupName(tokenBase, paramNameMap));
      if (value != null
               && !value.equals("")) {
         try {
            java.lang.Number number = NumberFormatter.parseNumber(req.getSession(), value);
            // intValue() truncates toward zero and wraps silently on overflow, e.g. "1.9" gives 1.
            int integer = number.intValue();
            return new Integer(integer);
         } catch (ParseException pe) {
            return null;
         }
      }
      return null;
   }
    
   public static Integer getIntegerParameter(HttpServletRequest req, String tokenBase) {
      return getIntegerParameter(req, tokenBase, Collections.EMPTY_MAP);
   }
    
   public static Number getNumberParameter(HttpServletRequest req, String tokenBase) {
      return getNumberParameter(req, tokenBase, Collections.EMPTY_MAP);
   }

   public static Number getNumberParameter(HttpServletRequest req, String tokenBase, Map paramNameMap) {
      String value = req.getParameter(getLookupName(tokenBase, paramNameMap));
      // Empty or null values are passed straight to parseLeniently, whose result for them decides
      // what callers see.
      return NumberFormatter.parseLeniently(SessionData.getUserRegionalSettingsCapsule(req.getSession()), value);
   }
    
   public static Number getNumberParameter(PortletParameterPacket paramPacket, String tokenBase, Map paramNameMap) {
       return getNumberParameter(paramPacket, tokenBase, paramNameMap, paramPacket.getUserRegionalSettings());
   }
   
   public static Number getNumberParameter(PortletParameterPacket paramPacket, String tokenBase) {
       return getNumberParameter(paramPacket, tokenBase, Collections.EMPTY_MAP);
   }
   
   public static Number getNumberParameter(ParameterPacket paramPacket, String tokenBase, UserRegionalSettingsCapsule regionalSettings) {
       return getNumberParameter(paramPacket, tokenBase, Collections.EMPTY_MAP, regionalSettings);
   }
   
   public static Number getNumberParameter(ParameterPacket paramPacket, String tokenBase, Map paramNameMap, UserRegionalSettingsCapsule regionalSettings) {
       String value = paramPacket.getParameter(getLookupName(tokenBase, paramNameMap));
       return NumberFormatter.parseLeniently(regionalSettings, value);
   }
   
   public static Float getFloatParameter(HttpServletRequest req, String tokenBase, Map paramNameMap) {
      String value = req.getParameter(getLookupName(tokenBase, paramNameMap));
      if (value != null
               && !value.equals("")) {
         try {
            java.lang.Number number = NumberFormatter.parseNumber(req.getSession(), value);
            // Values beyond float precision are rounded; large integers may lose low digits.
            float f = number.floatValue();
            return new Float(f);
         } catch (ParseException pe) {
            return null;
         }
      }
      return null;
   }
    
   public static Float getFloatParameter(HttpServletRequest req, String tokenBase) {
      return getFloatParameter(req, tokenBase, Collections.EMPTY_MAP);
   }
    

   /* 
    * Data Access Methods
    * --------------------------------------------------------------------------------
    */

   /**
    * Use this method to programmatically test for changes in the values of form fields.  This
    * is useful particularly when syncing between form field values displayed with user regional settings
    * (e.g. number and date formatting) when bean or browser side validation has happened with values
    * for non-alterable fields originating from the server (e.g. query form return string values).
    */
   public static boolean isFieldChanged(Object newValue, Object oldValue) {
      // Two nulls count as unchanged; a null against a CodeString with an empty code also counts
      // as unchanged.
      if (newValue == null && oldValue == null)
         return false;
      else if (newValue instanceof CodeString && oldValue == null) {
         return !((CodeString) newValue).getCode().equals("");
      } else if (newValue == null && oldValue instanceof CodeString) {
         return !((CodeString) oldValue).getCode().equals("");
      } else if (newValue == null || oldValue == null) {
         return true;
      } else {
         // A CodeString is compared with a String by its code text, so "5" against code 5 is
         // unchanged; other type mixes compare with equals and usually report a change.
         if (newValue instanceof CodeString && oldValue instanceof String) {
            newValue = ((CodeString) newValue).getCodeAsString();
         }
         return !newValue.equals(oldValue);
      }

   }

    
   /**
    * The map must not be null; callers without remapping pass the empty map. A key mapped to null
    * yields a null parameter name.
    */
   private static String getLookupName(String paramName, Map paramNameMap) {
      return (paramNameMap.containsKey(paramName) ? (String) paramNameMap.get(paramName) : paramName);
   }

   /**
    * Get the license status for this ioserver/user.
    * @param req The HttpServletRequest
    * @param productKey The key indicating a particular product
    * within the application suite.
    */
    public boolean hasLicense(HttpServletRequest req, int productKey) throws Exception {
        // Both the site key and the user's key must unlock the product; the session must already
        // exist, since getSession(false) may return null.
        boolean canSiteUnlock = LicenseManager.getSiteKey().canUnlock(productKey);
        
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        boolean canUserUnlock = serverCon.getUserKey().canUnlock(productKey);
                   
        return (canSiteUnlock && canUserUnlock);
    }

}
