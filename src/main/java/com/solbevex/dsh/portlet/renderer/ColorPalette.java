/*
 * Hands out chart colors per label from a palette loaded once per class from a stylesheet, read
 * through the servlet context or from a file path. The palette, label-to-color map, recently-used
 * list, predefined labels and rotating index are static and shared by all instances. Each instance
 * also keeps the colors it has returned, so one chart avoids repeating a color until the palette
 * runs out. Loading happens under the class monitor before a constructor finishes.
 */
package com.solbevex.dsh.portlet.renderer;

import ilog.views.chart.IlvStyle;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

public class ColorPalette {

  /**
   * Searched case-insensitively inside each ';'-separated stylesheet token.
   */
  protected static final String COLOR_PARAM = "color:";
  protected static final String LABEL_PARAM = "label:";
  protected static final String QUOTE ="'";
  /**
   * Bound on remembered label assignments; when reached, the oldest label loses its mapping.
   */
  protected static final int COLOR_CACHE_SIZE = 1000;

  protected static boolean colorPaletteInitialized;
  protected static Color[] colorPalette;
  protected static HashMap colorMap;
  protected static ArrayList mostRecentlyUsed;
  protected static Set preDefinedLabels;
  /**
   * Next palette slot to try; it wraps to 0 and is shared, so new labels cycle through the palette
   * across all instances.
   */
  protected static int colorIndex;

  /**
   * Colors this instance has returned so far, consulted by isColorUsable.
   */
  protected Set chartColors;
  // object of this class might be created before the color palette is initialized.
  // so a default color palette is provided.
  protected static Color defaultColor = Color.green;
  protected static Color[] defaultColors = new Color[]{Color.green, Color.yellow, Color.red};
  
  static Class colorPaletteClass;

  public ColorPalette(ServletContext servletContext) {
    if (!isColorPaletteInitialized()) {
      Class lock;
      if (colorPaletteClass == null) {
        lock = classForName("com.solbevex.dsh.portlet.renderer.ColorPalette");
        colorPaletteClass = lock;
      }
      else {
        lock = colorPaletteClass;
      }
      // Class.forName returns the same Class object as ColorPalette.class, so this is the same
      // monitor used by getColor and the static synchronized initializer.
      synchronized (lock) {
        if (!isColorPaletteInitialized()) {
          initializeColorPalette(servletContext);
        }
      }
    }
    // Sized to the palette, since once this holds that many colors repeats are allowed.
    chartColors = new HashSet(colorPalette.length);
  }

  /**
   * Clears all shared state; until parsing succeeds the palette falls back to the three defaults.
   */
  protected static void initializeParams() {
    colorPaletteInitialized = false;
    colorPalette = defaultColors;
    colorMap = new HashMap(COLOR_CACHE_SIZE);
    mostRecentlyUsed = new ArrayList(COLOR_CACHE_SIZE);
    colorIndex = 0;
    preDefinedLabels = new HashSet(COLOR_CACHE_SIZE);

  }

  public static boolean  isColorPaletteInitialized() {
    return colorPaletteInitialized;
  }  

  public static void initializeColorPalette(URL colorPaletteStyleSheet) {
    try {
      initializeParams();
      BufferedReader reader = 
                new BufferedReader(
                      new InputStreamReader(colorPaletteStyleSheet.openStream()));
      String readLine = null;
      StringBuffer styleSheetContents = new StringBuffer(1000);
      while ((readLine = reader.readLine()) != null) {
        // Lines are joined with a space, so a declaration split over lines still tokenizes on ';'.
        styleSheetContents.append(' ' + readLine);
      }
      // parseStyleSheet also fills colorMap and preDefinedLabels, which is why initializeParams
      // runs first.
      colorPalette = parseStyleSheet(styleSheetContents.toString());
      colorPaletteInitialized = true;
    }
    catch(IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }  

  public static synchronized void initializeColorPalette(ServletContext context) {
    try {
      URL colorPaletteStyleSheet = 
              context.getResource(
                    "/web/knta/dsh/portlet/css/ColorPalette.css");

      initializeColorPalette(colorPaletteStyleSheet);
    }
    catch(IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }


  public IlvStyle getStrokedColorStyle(String label,
                                       boolean filled) {
    Color color = getColor(label);
    if (filled) {
      return new IlvStyle(color,color);
    }
    else {
        return new IlvStyle(color,Color.white);
    }
  }
  
  public IlvStyle getColorStyle(String label) {
    return new IlvStyle(Color.black,getColor(label));
  }

  public Color getColor(String label) {
    Color newColor;
    boolean cached;
    synchronized (ColorPalette.class) {
      newColor =(Color) colorMap.get(label);
      // Fast path: a mapped label is reused if it is among the recently used or its color still
      // suits this instance.
      cached = newColor != null &&
              (mostRecentlyUsed.contains(label) || isColorUsable(newColor, label));
    }
    if(!cached) {
      Class lock;
      if (colorPaletteClass == null) {
        lock = classForName("com.solbevex.dsh.portlet.renderer.ColorPalette");
        colorPaletteClass = lock;
      }
      else {
        lock = colorPaletteClass;
      }
      synchronized (lock) {
        newColor =(Color) colorMap.get(label);
        // Re-checked under the lock because another thread may have assigned the label meanwhile.
        if (newColor == null || !isColorUsable(newColor, label)) {
          if (mostRecentlyUsed.size() == COLOR_CACHE_SIZE) {
            colorMap.remove(mostRecentlyUsed.get(0));
            mostRecentlyUsed.remove(0);
          }
          // Example: palette [A, B, C], this instance has used {A}, index 0: A is skipped (used, 1
          // < 3), B is taken, and the index becomes 2. Once the instance has used three colors any
          // color passes.
          do {
            newColor = colorPalette[colorIndex];
            colorIndex++;
            if (colorIndex >= colorPalette.length) {
              colorIndex = 0;
            }
          }
          while(!isColorUsable(newColor, label));
          colorMap.put(label, newColor);   
          // Removing and re-adding moves the label to the end, so index 0 is always the least
          // recently assigned.
          mostRecentlyUsed.remove(label);
          mostRecentlyUsed.add(label);
        }
      }
    }
    // Recorded per instance outside the shared lock, since chartColors belongs to this instance.
    chartColors.add(newColor);
    return newColor;
  }

  private boolean isColorUsable(Color newColor, String label) {
    // A stylesheet label keeps its own color even if this chart already used it.
    if (preDefinedLabels.contains(label)  && ( newColor.equals(colorMap.get(label)))) {
      return true;
    }
    return !chartColors.contains(newColor) || chartColors.size() >= colorPalette.length;

  }

  protected static Color[] parseStyleSheet(String contents) {
    // A HashSet drops duplicate colors, so palette order follows set iteration, not stylesheet
    // order.
    HashSet colors = new HashSet();
    StringTokenizer tokenizer = 
             new StringTokenizer(contents, ";", false);

    String colorName = null;
    String label = null;

    while (tokenizer.hasMoreTokens()) {
      String token     = tokenizer.nextToken();
      colorName = null;
      String lowerToken = token.toLowerCase();
      int colorPos    = lowerToken.indexOf(COLOR_PARAM);
      int labelPos = lowerToken.indexOf(LABEL_PARAM);
      if (colorPos < 0 && labelPos < 0) {
        continue;
      }
      if (labelPos < 0) {
        // no label parameter
        colorName =
                token.substring(
                        token.indexOf(QUOTE, colorPos) + 1,
                        token.lastIndexOf(QUOTE));
        try {
          Color color = IlvColorUtil.toColor(colorName);          
          colors.add(color);
        }
        catch (NumberFormatException nfe) {
        }
        continue;
      }

      // there is a label parameter 
      if (colorPos > 0) {
        // there is a color parameter
        colorName = token.substring(0, labelPos);
        colorName =
                colorName.substring(
                        colorName.indexOf(QUOTE, colorPos) + 1,
                        colorName.lastIndexOf(QUOTE));
      }
      label = token.substring(labelPos);
      int first_index = label.indexOf(QUOTE) + 1;
      int last_index = label.lastIndexOf(QUOTE);
      // If the label has fewer than two quotes, the text runs to the token's last character, which
      // is dropped.
      if (first_index >= last_index) {
        last_index = label.length() - 1;
      }
      label = label.substring(first_index,last_index);
      preDefinedLabels.add(label);
      try {
        Color color;
        if (colorName != null) {
          color = IlvColorUtil.toColor(colorName);
        }
        else {
          // A label with no color gets the default color, which is also added to the palette.
          color = defaultColor;
        }
        colors.add(color);
        colorMap.put(label, color); 
      }
      catch (NumberFormatException nfe) {
      }    
    }
    
    // An empty or unreadable stylesheet leaves the three default colors.
    if (colors.isEmpty()) {
      return defaultColors;
    }
    else {
      return (Color[])colors.toArray(new Color[colors.size()]);
    }
  }

  /**
   * Same initialization as the public constructor, but the stylesheet is read from a file path.
   */
  protected ColorPalette(String file_path) {
    if (!isColorPaletteInitialized()) {
        Class lock;
        if (colorPaletteClass == null) {
          lock = classForName("com.solbevex.dsh.portlet.renderer.ColorPalette");
          colorPaletteClass = lock;
        }
        else {
          lock = colorPaletteClass;
        }
        synchronized (lock) {
          if (!isColorPaletteInitialized()) {
            initializeColorPalette(file_path);
          }
        }
    }
    chartColors = new HashSet(colorPalette.length);
  }

  protected static void  initializeColorPalette(String file_path) {
    try {
      File f = new File(file_path);
      URL colorPaletteStyleSheet = f.toURL();
      initializeColorPalette(colorPaletteStyleSheet);
    }
    catch(IOException ioe) {
      throw new RuntimeException(ioe);
    }
  }

  protected void printColorPalette() {
    String str = "";
    for (int i = 0;i < colorPalette.length;i++) {
      str = str + colorPalette[i]+ ' ';

    }
    System.out.println(str);
  }

  public void printColorMap() {
    System.out.println(colorMap.toString());
  }

  /**
   * Resolves the lock's Class object; a missing class becomes NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
