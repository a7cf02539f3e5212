/*
 * Builds a stacked chart of demand effort per period, and drill-down links for its cells.
 * convertToGraphData takes capsules fetched via getCPDCapsules and normalizes each one with
 * fixEmpty. It groups them by period label into buckets and collects one stripe (dataset) per
 * distinct category, then fills the value, label, link, color and hover arrays of a
 * CPDChartGenerator. Period labels come from createPeriods around the current period start date
 * and are reformatted for the user's locale at the end. While building links it temporarily
 * changes the caller's DemandFilterPacket and puts the saved values back once the arrays are
 * filled. Stripe colors are cached in a static table shared by every call.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.web.chart.CPDChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.capsule.CPDCapsule;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.rmi.RemoteException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

public class CPDController 
{

  /**
   * Throws NO_LICENSE_FOR_ACCESS unless both the site key and the connected user's key pass
   * canUnlock(2); otherwise delegates to DemandAgent with the plugin's connection.
   */
  public static List getCPDCapsules(RemoteBasePlugin plugin, DemandFilterPacket packet) throws RemoteException, AppException
  {
      ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();  
      if (!LicenseManager.getSiteKey().canUnlock(2) || !serverCon.getUserKey().canUnlock(2) )
      {
         throw new AppException("KNTA_Messages","NO_LICENSE_FOR_ACCESS");
      }
      else
      {
         return DemandAgent.getCPDCapsules((ServerConnectionImpl)plugin.getServerConnection(), packet);
      }
  }
  
  /**
   * convertToGraphData uses this date both to anchor the period labels and to recognise which
   * label is the current period.
   */
  public static Date getCurrentPeriodStartDate(RemoteBasePlugin plugin, String periodType) throws RemoteException, AppException
  {
      return DemandAgent.getCurrentPeriodStartDate((ServerConnectionImpl)plugin.getServerConnection(), periodType);
  }  

    /**
     * Keys are the category code passed to getColor (convertToGraphData passes the group-by
     * parameter name); values are Hashtables from stripe code string to hex color. Nothing in this
     * class clears it, so a stripe keeps its color across requests and charts.
     */
    protected static Hashtable categoryColorMaps = new Hashtable();
    
    //color assignments are complicated so that we can easily cross-reference across charts
    public static String getColor(CodeString stripe, String categoryCode)
    {
        // The four disposition stripes get fixed colors for every category and return before the
        // cache, so they never take a palette slot.
        if ("SATISFIED".equals((String)stripe.getCode()))
          return "2B2926";
        if ("SCHEDULED".equals((String)stripe.getCode()))
          return "A09D99";
        if ("BACKLOG".equals((String)stripe.getCode()))
          return "FAA543";
        if ("NEW".equals((String)stripe.getCode()))
          return "588184";
          
        // The per-category table is created lazily on first use of that category code.
        Hashtable categoryColors = (Hashtable)categoryColorMaps.get(categoryCode);
        
        if (categoryColors == null)
        {
            categoryColors = new Hashtable();
            categoryColorMaps.put(categoryCode, categoryColors);
        }
        
        String color = (String)categoryColors.get(stripe.getCodeAsString());
        
        if (color != null)
          return color;
        else
        {
            // The new color is picked by how many colors this category already holds, so its nth
            // new stripe gets COLORS[n]; for example, a third stripe (size 2) gets COLORS[2].
            color = generateNewColor(categoryColors.size());
            categoryColors.put(stripe.getCodeAsString(), color);
            return color;
        }
    }


  //palette cycled through for stripes without a fixed color
    protected static final String COLORS[] = new String[]
    {
        "990000",
        "003366",
        "FFCC66",
        "000066",
        "CC99CC",
        "669966",
        "CCCC66",
        "CC3333",
        "663366",
        "99CC66",
        "6699CC",
        "003399",
        "990066",
        "CCCC00",
        "336600",
        "993333",
        "CCCC99",
        "666633",
        "009999",
        "99CCCC",
        "003366",
        "006699",
        "669933",
        "99CC99",
        "336666",
        "6666CC",
        "CCCCFF",
        "CC6699",
        "FFCCFF",
        "CC66CC",
        "FF6699",
        "999999",
        "006633",
        "CC9933",
        "FFFFCC",
        "999966",
        "666666",
        "FF3333",
        "CC0066",
        "FF9900"

    };
    
    /**
     * The index wraps modulo the 40-entry palette, so a count of 41 reuses COLORS[1]; sizes are
     * never negative, so the index stays in range.
     */
    protected static String generateNewColor(int colorCount)
    {
        return COLORS[colorCount % COLORS.length];
    }
    
    //disposition and request type are kept in encoded form on the filter packet
    public static String getParameterValue(DemandFilterPacket filters, String parameterName)
    {
        // These two names are read in their encoded form; any other name is looked up in the
        // demand field packet.
        if ("DEMAND_DISPOSITION".equals(parameterName))
            return filters.getEncodedDemandDisposition();
        if ("REQUEST_TYPE_NAME".equals(parameterName))
            return filters.getEncodedDemandType();
        return filters.getDemandFieldPacket().getValue(parameterName);
    }

    /**
     * Pairs with getParameterValue, so a value read there can be written back here to restore the
     * filter, as convertToGraphData does at the end.
     */
    public static void setParameterValue(DemandFilterPacket filters, String parameterName, String value)
    {
        if ("DEMAND_DISPOSITION".equals(parameterName))
             filters.setDemandDisposition(value);
         else if ("REQUEST_TYPE_NAME".equals(parameterName))
             filters.setDemandType(value);
         else
             filters.getDemandFieldPacket().setValue(parameterName, value);
    }

    //replaces blanks with (blank)
    public static void fixEmpty(CPDCapsule c)
    {
        // A null capsule is ignored.
        if (c == null) return;
        String category = (String)c.getFieldAt(CPDCapsule.CATEGORY);
        
        // Blank, whitespace-only or already "(blank)" categories become "(blank)" with code
        // "BLANK", so all such rows merge into one stripe that hasValue reports as having no
        // value.
        if (category == null || "".equals(category.trim()) || "(blank)".equals(category.trim()))
        {
            c.setFieldAt(CPDCapsule.CATEGORY, "(blank)");
            c.setFieldAt(CPDCapsule.CATEGORY_CODE, "BLANK");
        }
        
        // The null check must come before the Integer cast below; null and negative efforts both
        // end as 0.
        if (c.getFieldAt(CPDCapsule.TOTAL_EFFORT) == null)
        {
            c.setFieldAt(CPDCapsule.TOTAL_EFFORT, new Integer(0));
        }
        if (((Integer)c.getFieldAt(CPDCapsule.TOTAL_EFFORT)).intValue() < 0)
        {
            c.setFieldAt(CPDCapsule.TOTAL_EFFORT, new Integer(0));
        }
    }
    
    //convert to format to put on graph
    public static void createPeriods(DemandFilterPacket filters, List periods, Date periodStartDate)
    {
      // Appends pastPeriods + 1 + futurePeriods labels in chronological order, the middle one
      // being periodStartDate; with past 2 and future 1 it yields start-2, start-1, start,
      // start+1.
      Calendar c = new GregorianCalendar();
      int pastPeriods = filters.getPastPeriods();
      int futurePeriods = filters.getFuturePeriods();
      c.setTime(periodStartDate);

      // Any period type other than "MONTH" is treated as weekly. Both patterns use the default
      // locale, matching the parse with the same patterns at the end of convertToGraphData.
      if ("MONTH".equals(filters.getPeriodType()))
      {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yy"); ;
        
        for (int i = pastPeriods; i > 0; i--)
        {
            // Each offset is measured from the unchanged start date, so labels don't drift from
            // cumulative adds.
            c.add(Calendar.MONTH, -i);
            periods.add(sdf.format(c.getTime()));
            c.add(Calendar.MONTH, i); //undo it so that we don't have to worry about 
                                        //lengths of month in subsequent operations
        }
        
        periods.add(sdf.format(c.getTime()));//this months
        
        for (int i = 1; i <= futurePeriods; i++)
        {
            c.add(Calendar.MONTH, i);
            periods.add(sdf.format(c.getTime()));
            c.add(Calendar.MONTH, -i); //undo
        }
      }
      else //weekly
      {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yy"); ;
        
        for (int i = pastPeriods; i > 0; i--)
        {
            c.add(Calendar.WEEK_OF_YEAR, -i);
            periods.add(sdf.format(c.getTime()));
            c.add(Calendar.WEEK_OF_YEAR, i); //undo it so that we don't have to worry about 
                                        //lengths of month in subsequent operations
        }
        
        periods.add(sdf.format(c.getTime()));//this week
        
        for (int i = 1; i <= futurePeriods; i++)
        {
            c.add(Calendar.WEEK_OF_YEAR, i);
            periods.add(sdf.format(c.getTime()));
            c.add(Calendar.WEEK_OF_YEAR, -i); //undo
        }
      }
    }

    //stripes = 1 for each group (color/line) 
    public static void addToStripes(CPDCapsule c, List stripes)
    {
        // Keeps one CodeString (meaning = category, code = category code) per distinct code,
        // compared case-insensitively. The first occurrence's text is the one kept, and
        // first-appearance order sets dataset order and thus color order.
        CodeString toAdd = new CodeString((String)c.getFieldAt(CPDCapsule.CATEGORY), (String)c.getFieldAt(CPDCapsule.CATEGORY_CODE));

        for (int i = 0; i < stripes.size(); i++)
        {
            CodeString cs = (CodeString)stripes.get(i);
            if (((String)c.getFieldAt(CPDCapsule.CATEGORY_CODE)).equalsIgnoreCase((String)cs.getCode()))
                return;
        }
        
        stripes.add(toAdd);
    }
    
    //all the effort for each column (period) so they can be laid on top of each other
    public static void addToBuckets(CPDCapsule c, Hashtable buckets)
    {
        // Capsules are grouped by their PERIOD value; a null PERIOD makes Hashtable.get throw
        // NullPointerException.
        List v = (List)buckets.get(c.getFieldAt(CPDCapsule.PERIOD));
        if (v == null)
            v = new Vector();
          
        v.add(c);
        buckets.put(c.getFieldAt(CPDCapsule.PERIOD), v);
    }
    
    //to decide to do drill down links or not
    public static boolean hasValue(CodeString cs)
    {
        // True only for a non-null code and a meaning that is non-null, not blank and not
        // "(blank)", so stripes normalized by fixEmpty return false and get the fixed blank
        // encoding in convertToGraphData.
        if (cs.getMeaning() != null && !"".equals(cs.getMeaning().trim()) &&
            cs.getCode() != null && !cs.getMeaning().equals("(blank)"))
          return true;
        return false;  
    }

    /**
     * Builds the chart for the current request. It needs an existing HTTP session, because
     * getSession(false) is called with no fallback.
     */
    public static CPDChartGenerator convertToGraphData(List cpdCapsules, DemandFilterPacket filters, PageContext pageContext) throws AppException, RemoteException
    {
        try {
          RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin((((HttpServletRequest)pageContext.getRequest()).getSession(false)));                 
          Date periodStartDate = CPDController.getCurrentPeriodStartDate(plugin, filters.getPeriodType());   
          List params = new ArrayList();
          // Boolean.valueOf is true only for "true" in any case; a missing parameter means no
          // links are generated at all.
          boolean makeClickable = Boolean.valueOf(((HttpServletRequest)pageContext.getRequest()).getParameter("makeClickable")).booleanValue();
    
          Hashtable buckets = new Hashtable();
          List stripes = new ArrayList();
          List periods = new ArrayList();
          
          createPeriods(filters, periods, periodStartDate);
    
    
          //for each cpdcapsule, for each column, for each stripe, add effort   
          for (int i = 0; i < cpdCapsules.size(); i++)
          {
              CPDCapsule c = (CPDCapsule)cpdCapsules.get(i);
              
              //(blank) it.
              fixEmpty(c);
              addToBuckets(c, buckets);
              addToStripes(c, stripes);        
          }
          
          
          // Advances once per stripe, so in the loop below it always equals i and indexes every
          // per-dataset array.
          int datasetCounter = 0;
          // The group-by code string names the filter parameter that each link varies, and it is
          // the category key for getColor.
          String parameterName = filters.getGroupBy().getCodeAsString();
          // The start date and parameter value are saved so the filter can be restored after the
          // loop changes them for each link.
          Date origDate = filters.getPeriodStartDate();
          filters.getDemandFieldPacket();
          String origParameterValue = getParameterValue(filters, parameterName);
          
          // Links carry these settings (ordered by the former group-by, no group-by, both period
          // counts set to -1); the originals are saved and put back after the loop.
          filters.setOrderBy(filters.getGroupBy());
          CodeString groupBy = filters.getGroupBy();
          filters.setGroupBy((CodeString)null);
          
          int fPeriods = filters.getFuturePeriods();
          int pPeriods = filters.getPastPeriods();
          
          filters.setFuturePeriods(-1);
          filters.setPastPeriods(-1);
          
          SimpleDateFormat sdf;
          
          if ("MONTH".equals(filters.getPeriodType()))
            sdf = new SimpleDateFormat("MMM yy");
          else
            sdf = new SimpleDateFormat("MMM dd yy");
            
          // Formatted with the same pattern as the labels, so a plain equals finds the current
          // period's column.
          String current = sdf.format(periodStartDate);
          
          //for each stripe (dataset)
          String[][] values = (String[][])null;
          String[] labels = null;
          String[] names = null;
          String[][] links = (String[][])null;
          String[] colors = null;
          String[][] onMouseOvers = (String[][])null;
          String[][] onMouseOuts = (String[][])null;
          
          CPDChartGenerator chart = new CPDChartGenerator(pageContext);
          
          // With no data, a single dataset of zeros named by the localized NOVALUES text is drawn
          // in white. The links and mouse-handler arrays stay null here.
          if (stripes.size() == 0)
          {
            values = new String[1][periods.size()];
            labels = new String[periods.size()];
            names = new String[1];
            colors = new String[1];
            links = (String[][])null;
            
            for (int i = 0; i < periods.size(); i++)
            {
                values[0][i] = "0";
                labels[i] = periods.get(i).toString();
            }
            
            names[0] = LocaleController.getValue(pageContext,"NOVALUES.TXT","KEXP_Resources");
            colors[0] = "#FFFFFF";
          }
          else
          {
            // Every per-cell array is sized stripes × periods.
            values = new String[stripes.size()][periods.size()];
            labels = new String[periods.size()];
            names = new String[stripes.size()];
            links = new String[stripes.size()][periods.size()];
            colors = new String[stripes.size()];
            onMouseOvers = new String[stripes.size()][periods.size()];
            onMouseOuts = new String[stripes.size()][periods.size()];
          
            for (int i = 0; i < stripes.size(); i++)
            {
                // Cells are matched to this stripe by exact category text, not by code.
                String stripe = ((CodeString)stripes.get(i)).getMeaning();
                
                String datasetName = new StringBuffer().append("dataset").append(datasetCounter).append("yValues").toString();
                String datasetColor = new StringBuffer().append("dataset").append(datasetCounter).append("Color").toString();
                String datasetLinks = new StringBuffer().append("dataset").append(datasetCounter).append("Links").toString();
                String datasetName2 = new StringBuffer().append("dataset").append(datasetCounter).append("Name").toString();
                
                //for each column
                for (int j = 0; j < periods.size(); j++)
                {
                  String period = (String)periods.get(j);
                  // Buckets are looked up by the label in upper case, so a capsule's PERIOD must
                  // equal its period label uppercased to be counted.
                  List v = (List)buckets.get(period.toUpperCase());
                  
                  boolean wrote = false;
                  if (v != null)
                  for (int k = 0; k < v.size(); k++)
                  {
                    CPDCapsule c = (CPDCapsule)v.get(k);
                    // Only the first capsule in the period with this category supplies the cell
                    // value; if none matches, the cell is "0".
                    if (stripe.equals(c.getFieldAt(CPDCapsule.CATEGORY)))
                    {
                        values[datasetCounter][j] = c.getFieldAt(CPDCapsule.TOTAL_EFFORT).toString();
                        wrote = true;
                    }
                    if (wrote) 
                      break;
                  }
                      
                  if (!wrote)
                      values[datasetCounter][j] = "0";
            
                  labels[j] = period;                
                  
                  // Links are made only from column pPeriods onward (the current column and later
                  // ones), never for SATISFIED stripes, and only when makeClickable is set. For
                  // example, with pPeriods 3, columns 0–2 get no drill link.
                  if (j >= pPeriods && !((CodeString)stripes.get(i)).getCode().equals("SATISFIED") && makeClickable)
                  {
                      // For other periods the start date is parsed back from the label; the
                      // current period clears it.
                      if (!period.equals(current))
                          filters.setPeriodStartDate(sdf.parse(period));
                      else
                          filters.setPeriodStartDate((Date)null);                     
                          
                      String parameterValue = null;                     
                      
                      //scheduled stripes outside the current period keep the original filter value
                      if (((CodeString)stripes.get(i)).getCode().equals("SCHEDULED") && !period.equals(current))
                      {
                         if (parameterName.equals(groupBy.getCode()))
                           parameterValue = origParameterValue;
                         else
                           parameterValue = null;
                      }
                      else if (hasValue((CodeString)stripes.get(i)))
                        parameterValue = ((CodeString)stripes.get(i)).encode();
                      else
                        parameterValue = "5.7.BLANK.(blank)";
                      
                            
                      setParameterValue(filters, parameterName, parameterValue);
                      // The URL captures the filter state set just above, so each cell carries its
                      // own start date and parameter value.
                      links[datasetCounter][j] = filters.createURL("./ScheduleDemand.jsp", null);
                      
                  }
                  else if (makeClickable)
                  {
                      // The string closes the href value and adds an onClick returning false, so
                      // the cell shows as a link that does nothing. When makeClickable is false
                      // the entry stays null.
                      links[datasetCounter][j] = "#\" onClick=\"javascript:return false;";
                  }
                  
                  // The hover shows this cell's effort value and targets the element named after
                  // the chart plus "chart".
                  onMouseOvers[datasetCounter][j] = new StringBuffer().append("window.status='';showHover('Effort: ").append(values[datasetCounter][j]).append("', '").append(chart.getName()).append("chart', event);return true;").toString();
                  onMouseOuts[datasetCounter][j] = "hideHoverText();";
                  
                } //j
                
                names[datasetCounter] = ((CodeString)stripes.get(i)).getMeaning();                
                // Colors are keyed by parameterName, so the same group-by keeps consistent stripe
                // colors across charts.
                colors[datasetCounter] = new StringBuffer().append("#").append(CPDController.getColor((CodeString)stripes.get(i), parameterName)).toString();
                datasetCounter++;
            }//i
          }//else
          
          // Every filter field changed for link building is put back, so the caller's packet
          // leaves as it came in.
          setParameterValue(filters, parameterName, origParameterValue);
          filters.setPeriodStartDate(origDate);
          filters.setGroupBy(groupBy);
          filters.setFuturePeriods(fPeriods);
          filters.setPastPeriods(pPeriods);
          
          //now format the period labels using the user's locale
          ServerConnectionImpl serverCon = SessionData.getServerConnection((((HttpServletRequest)pageContext.getRequest()).getSession(false)));
          Locale l = LocaleUtil.getLocale(serverCon);
          SimpleDateFormat formatter = null;
          
          int len = labels.length;
          // Each label is parsed back with the pattern it was made with, then reformatted. Months
          // use the user's locale, and weeks use DateFormatter with the user's regional settings
          // and the server time zone.
          for (int i = 0; i < len; i++)
          {
            if ("MONTH".equals(filters.getPeriodType()))
            {
            	sdf = new SimpleDateFormat("MMM yy");
            	Date d = sdf.parse(labels[i]);
    
            	formatter = new SimpleDateFormat("MMM yy", l);
            	labels[i] = formatter.format(d);
            }
            else
            {
            	sdf = new SimpleDateFormat("MMM dd yy");
            	Date d = sdf.parse(labels[i]);
            	labels[i] = DateFormatter.formatDateTime(d,2,4,serverCon.getUserRegionalSettingsCapsule(),serverCon.getServerTimeZone());
            }
          }
          //finish up
          
          chart.setData(labels, values, names, names, links);
          chart.setColors(colors);
          chart.setOnMouseOutStrings(onMouseOuts);
          chart.setOnMouseOverStrings(onMouseOvers);
          // The past-period count is exactly the index of the current period's column.
          chart.setCenterBar(filters.getPastPeriods());
          return chart;
        } 
        catch (Throwable t)
        {
          // Any throwable, including parse errors, is printed and rethrown wrapped in an
          // AppException.
          t.printStackTrace();
          throw new AppException(t);
        }
  }

}
