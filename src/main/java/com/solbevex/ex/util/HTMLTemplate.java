package com.solbevex.ex.util;

import com.solbevex.core.util.KSet;
import com.solbevex.core.util.KStringWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

//----------------------------------------------------------------------------
// HTMLTemplate - An HTML template with support for selectively
// including "regions" in an HTML page and for including tokens which
// are then replaced by a string value.
// 
// HTML Tokens are indicated as follows:
//   
//    <EXPRESS TOKEN_NAME>
//
// HTML Regions can be specified as follows:
//
//    <EXPRESS-REGION_region1_name>
//    ...some HTML code
//    </EXPRESS-REGION>
//
// Finally, you can define which regions are to be considered "on" for
// certain pages as follows:
//
//    <EXPRESS-REGION-OPTIONS>
//    [pageName.do]
//    region1_name
//    region2_name
//    </EXPRESS-REGION-OPTIONS>
//----------------------------------------------------------------------------

public class HTMLTemplate implements java.io.Serializable
{
  //--------------------------------------
  // Instance Variables
  //--------------------------------------

  /*
   * root
   *
   * Node which will be super node of a tree containing the tokens and
   * regions of this template.
   */
  private Region root;

  /*
   * pageRegions
   *
   * HashMap which maps page names ("pagettaskas.do") to KSets of
   * regions which are "on" for the page; it takes the null page name too.
   */
  private HashMap pageRegions;

  /*
   * file
   *
   * File that this template came from.
   */
  private File      file;

  /*
   * directory
   *
   * Directory associated with this template, set through setDirectory.
   */
  private String    directory;

  /*
   * lastModified
   *
   * Last modified date of this template's source file.
   */
  private long      lastModified;

  //--------------------------------------
  // Constructors
  //--------------------------------------

  /*
   * HTMLTemplate
   *
   * Open the given file and read it in as an HTML template.
   */
  public HTMLTemplate(File file) throws IOException, FileNotFoundException
  {
    //--------------------------------
    // Load the file into memory as a parsed HTML string
    //--------------------------------
    FileReader fin = new FileReader(file);
    try
    {
      BufferedReader in = new BufferedReader(fin);
  
      //----------------------------------
      // Read the tokens and the regions.
      //----------------------------------
      this.pageRegions = new HashMap();
      // The root region has a null name, so pageContainsRegion always lets it through and every
      // page gets the top-level content.
      this.root        = new Region(null);
      // The reader's current field starts at root, so root must be assigned before the reader is
      // built.
      TemplateReader reader = new TemplateReader();
      reader.readIn(in);
      this.file = file;
      lastModified = file.lastModified();
    }
    finally
    {
      // Closing the FileReader also releases the BufferedReader wrapped around it, so it is not
      // closed separately.
      fin.close();
    }
  }

  public File getFile()
  {
    return file;
  }

  /*
   * pageContainsRegion
   */
  private boolean pageContainsRegion(String pageName, String regionName)
  {
    //----------------------------------
    // Null region names are kept in the output by definition.
    //----------------------------------
    if (regionName == null) return true;

    //----------------------------------
    // Test to see if this page includes the named region.
    //----------------------------------
    KSet regions = (KSet)pageRegions.get(pageName);
    // A page with no options entry, or a null page name with no entry under null, shows no named
    // regions.
    return regions != null && regions.contains(regionName);
  }

  //====================================
  // Public Operations
  //====================================
  public void generateHTMLStreamed(Writer out, String pageName, Hashtable tokens) throws IOException
  {
      // Output goes straight to out as the tree is walked, so a failure partway through leaves out
      // partly written.
      root.write(out, pageName, tokens);
  }

  /*
   * generateHTML
   *
   * Generate output for the given page and token values passed in.
   */
  public String generateHTML(String pageName, Hashtable tokens)
  {
    //----------------------------------
    // Write out the page.
    //----------------------------------
    StringWriter out = new KStringWriter(64000);
    try
    {
      generateHTMLStreamed(out, pageName, tokens);
      // The KStringWriter starts with room for 64000 characters, which avoids regrowth on typical
      // pages.
      return out.toString();
    }
    catch (IOException ex)
    {
      // Only the message is kept, and the original IOException and its stack trace are dropped.
      throw new RuntimeException(ex.getMessage());
    }
  }

  /*
   * getLastModifiedDate
   *
   * Returns the last modified date of the template file at the time it was read.
   */
  public long getLastModifiedDate()
  {
    return lastModified;
  }

  /*
   * checkHasTemplateChanged
   *
   * Returns true if template has been modified from original, false otherwise.
   */
  public boolean checkHasTemplateChanged() throws IOException
  {
    // compare original time stamp with most recent. If newer, template has changed. 
    return (file != null && (file.lastModified() > this.lastModified));
  }

  /*
   * getFilename
   */
  public String getFilename() throws IOException
  {
    // This throws a NullPointerException when file is null, a case checkHasTemplateChanged guards
    // against.
    return file.getCanonicalPath(); 
  }

  /*
   * setDirectory
   */
  public void setDirectory(String dir)
  {
    directory = dir; 
  }

  /*
   * getDirectory
   */
  public String getDirectory()
  {
    return directory; 
  }

  /*
   * display
   *
   * Dump an HTML template to standard out.
   */
  protected void display()
  {
    Enumeration keys = Collections.enumeration(pageRegions.keySet());
    while (keys.hasMoreElements())
    {
      String pageName = (String) keys.nextElement();
      KSet s = (KSet) pageRegions.get(pageName);
      // The constructor always stores a non-null KSet for each page, so s is never null here.
      System.out.println (pageName + " contains " + s.toDebugString());
    }
    System.out.println ("---- HTML Starts here ----");
    root.display(0);
  }

  public static void main(String args[]) throws Exception
  {
    // args[0] is the path of the template file to parse and dump.
    HTMLTemplate t = new HTMLTemplate(new File(args[0]));
    t.display();
  }

  //+=========================================================================
  //| Template Reader
  //+=========================================================================
  protected class TemplateReader implements Serializable
  {
    //----------------------------------
    // Attributes
    //----------------------------------
    StringBuffer attribBuf  = new StringBuffer();
    StringBuffer textBuf    = new StringBuffer();
    boolean      readAttrib = false;
    /**
     * This captures the outer root when the reader is created, so root must be set before that.
     */
    Region       current    = root;

    //----------------------------------
    // Operations
    //----------------------------------
    private void readIn(BufferedReader in) throws IOException
    {
      int c;
      // The parser is one pass over characters, with attribBuf holding the text after a '<' that
      // might still turn into an EXPRESS tag.
      while ((c = in.read()) >= 0)
      {
        // For "<<EXPRESS X>", the first '<' and anything after it are kept as text and the second
        // '<' starts the new attribute.
        if (c == '<')
        {
          //++++++++++++++++++++++++++++++++
          // Found a possible keyword attribute
          //++++++++++++++++++++++++++++++++
          if (readAttrib)
          {
            //----------------------------------
            // Ignore if storing up an attrib and saw something
            // else, this isn't an attrib.
            //----------------------------------
            textBuf.append(attribBuf.toString());
            // readAttrib stays true, so the new '<' starts a fresh attribute.
            attribBuf.setLength(0);
          }
          else
          {
            //----------------------------------
            // Start reading an attribute.
            //----------------------------------
            readAttrib = true;
          }
        }
        else if (c == '>')
        {
          // Every '>' that closes an attribute goes to processAttribute, and processAttribute
          // writes back as text anything that is not an EXPRESS form.
          if (readAttrib == true)
          {
            //----------------------------------
            // Yank the attribute.
            //
            // Decide whether it's:
            //
            //   EXPRESS-REGION-OPTIONS - region options block
            //   EXPRESS-REGION_        - a region open
            //   /EXPRESS-REGION        - a region close
            //   EXPRESS                - a token
            //
            // Note:  Attributes are case sensitive!
            //----------------------------------
            String attrib = attribBuf.toString();

            //======================================
            // Process the attribute:
            //======================================
            processAttribute(attrib, in);
          }
          else
          {
            //----------------------------------
            // Must have been a '>' by itself, add it in.
            //----------------------------------
            textBuf.append((char) c);
          }
        }
        else
        {
          //----------------------------------
          // Regular character, process it.
          //----------------------------------
          if (readAttrib)
          {
            //----------------------------------
            // Reading an attribute, add it in if 'EXPRESS' 
            // is the tag otherwise dump it out as regular text.
            //----------------------------------
            attribBuf.append((char)c);

            //----------------------------------------
            // See if the tag matches a possible express token
            //----------------------------------------
            if (!isPossiblyExpressAttr("EXPRESS") &&
                !isPossiblyExpressAttr("/EXPRESS"))
            {
              //----------------------------------------
              // Not a possible match -- Give up and put
              // it back in the text buffer.
              //----------------------------------------
              textBuf.append('<');
              // The buffered characters are written back as text, so a non-template tag such as
              // "<table>" comes out unchanged.
              textBuf.append(attribBuf.toString());
              attribBuf.setLength(0);
              readAttrib = false;    // give up on reading this 
            }
          }
          else
          {
            //----------------------------------
            // Accumulate it.
            //----------------------------------
            textBuf.append((char) c);
          }
        }
      }

      //--------------------------------
      // Add any disconnected text that is found before 
      // the end of file to the buffer.
      //--------------------------------
      textBuf.append(attribBuf.toString());
      
      //--------------------------------
      // Save off any trailing text.
      //--------------------------------
      if (textBuf.length() > 0)
      {
        // Trailing text is added to current, so text after an unclosed region stays inside that
        // region, which is never attached to root.
        current.append(new Text(textBuf.toString()));
      }
    }

    //+-------------------------------------------------------
    //| Does the current string (in attribBuf) look like a possible
    //| EXPRESS token (either EXPRESS-...  or /EXPRESS-...)?
    //+-------------------------------------------------------
    private boolean isPossiblyExpressAttr(String prefix)
    {
      // Only the characters read so far are compared, so a partial prefix such as "EXP" still
      // counts as a possible match.
      int charsToCheck = Math.min(prefix.length(), attribBuf.length());
      for (int i = 0; i < charsToCheck; i++)
      {
         if (attribBuf.charAt(i) != prefix.charAt(i))
         {
           return false;
         }
      }
      return true;
    }

    //+-------------------------------------------------------
    //| Handle a completed attribute read between '<' and '>'.
    //+-------------------------------------------------------
    private void processAttribute(String s, BufferedReader in) throws IOException
    {
      // Only an exact, case-sensitive match counts, so "<express ...>" is written out as plain
      // text.
      if (s.equals("EXPRESS-REGION-OPTIONS"))
      {
        flushTextBuf();
        processRegionOptionsAttribute(in);
      }
      else if (s.startsWith("EXPRESS-REGION_"))
      {
        //----------------------------------
        // Start a new region
        //----------------------------------
        flushTextBuf();
        // Regions do not nest. A new open replaces current, and any region still open and unclosed
        // is dropped.
        current = new Region(s.substring("EXPRESS-REGION_".length()));
      }
      else if (s.equals("/EXPRESS-REGION"))
      {
        //----------------------------------
        // Close current region, going back to parent.
        //----------------------------------
        flushTextBuf();
        // The region is linked into root only when it closes, so its place in the output is at the
        // close tag.
        if (current != root)
          root.append(current);
        // A close with no open region is ignored, so root is never appended to itself.
        current = root;
      }
      else if (s.startsWith("EXPRESS") && s.length() > 8)
      {
        //----------------------------------
        // Got a token!
        //
        // PLEASE:  Remember that we need to save off the
        // current text!
        //----------------------------------
        flushTextBuf();
        current.append(new Token(s));
      }
      else
      {
        //----------------------------------
        // If the tag is not a valid EXPRESS- token,
        // then write it back out as text.
        //----------------------------------
        textBuf.append('<');
        textBuf.append(s);
        textBuf.append('>');
      }
      // Every branch ends here, so the next '<' always starts a fresh attribute.
      readAttrib = false;
      attribBuf.setLength(0);
    }

    //+-------------------------------------------------------
    //| Move any accumulated text into the current region.
    //+-------------------------------------------------------
    private void flushTextBuf()
    {
      if (textBuf.length() > 0)
      {
        current.append(new Text(textBuf.toString()));
        textBuf.setLength(0);
      }
    }

    //+------------------------------------------------------------------------
    //| Process a region binding option...
    //+------------------------------------------------------------------------
    private void processRegionOptionsAttribute(BufferedReader in) throws IOException
    {
      // skip the rest of the '<EXPRESS-REGION-OPTIONS>' line
      boolean done     = false;
      String  pageName = null;
      // The rest of the opening tag's line is skipped, so anything written after the tag on that
      // line is ignored.
      in.readLine();

      // read page name or ending tokens
      String  done_line = "</EXPRESS-REGION-OPTIONS>";
      String  bracket_line = "[";
      String line = null;
      while(true)
      {
        // Lines are read directly from the underlying reader, so this block is never scanned for
        // tokens or regions.
        line = in.readLine();
        if (line == null) break;
        
        // have we reached the end?
        if (line.equals(done_line))
        {
          done = true;
          break;
        }
  
        // is it a newpage preface?
        else if (line.startsWith(bracket_line))
        {
          int end = line.lastIndexOf(']');
          if (end < 0)
            throw new IOException("missing ']' in EXPRESS-REGION-OPTIONS block");
          // For "[page.do]" the page name is "page.do". Any text after the last ']' is dropped.
          pageName = line.substring(1, end);
          continue;
        }
        
        // otherwise it's a region
        else
        {
          // Region lines that appear before any [page] header are filed under a null page name.
          if (line.trim().length() > 0)
            addRegionToPage(pageName, line.trim());
        }
      }
  
      // if broken loop on null line, manage it
      if (!done)
      {
        // Reaching end of file without the closing tag fails the whole template load.
        throw new IOException("missing </EXPRESS-REGION-OPTIONS> attribute");
      }
    }

    /**
     * Adding the same region name twice to a page is harmless, because KSet holds it once.
     */
    private void addRegionToPage(String pageName, String regionName)
    {
      // if doesn't exist, build a Set for this page
      KSet regions = (KSet)pageRegions.get(pageName);
      if (regions == null)
      {
        regions = new KSet();
        regions.put(regionName);
        pageRegions.put(pageName, regions);
      }
      else
        regions.put(regionName);
    }
  }

  //+=========================================================================
  //| Base Node
  //+=========================================================================
  protected abstract class Node implements Serializable
  {
    /**
     * This is a singly linked sibling list. Each node belongs to one Region's list.
     */
    Node  next;
    
    public void setNext(Node node)
    {
      next = node;
    }
    
    public Node getNext()
    {
      return next;
    }

    public abstract void write(Writer out, String page, Hashtable tokens) throws IOException;
    public abstract void display(int depth);
  }

  //+=========================================================================
  //| Text Node
  //+=========================================================================
  protected class Text extends Node
  {
    String text;
    
    public Text(String text)
    {
      this.text = text;
    }
    
    public void write(Writer out, String page, Hashtable tokens) throws IOException
    {
        out.write(text);
    }
    
    public void display(int depth)
    {
      // Indentation is capped at the padding length, so deeper levels throw
      // StringIndexOutOfBoundsException.
      System.out.print("         ".substring(0, depth));
      System.out.println("TEXT");
      displayText(depth+4);
    }
    
    public void displayText(int depth)
    {
      try
      {
        BufferedReader in = new BufferedReader(new StringReader(text));
        String line;
        while ((line = in.readLine()) != null)
        {
          System.out.print("                ".substring(0, depth));
          System.out.println(line);
        }
        int c;
        boolean printPrefix = true;
        // readLine has already consumed the whole text, so this loop reads nothing more.
        while ((c = in.read()) >= 0)
        {
          if (printPrefix)
          {
            System.out.print("*               ".substring(0, depth));
            printPrefix = false;
          }
          System.out.print((char) c);
        }
        if (!printPrefix)
          System.out.println();
        
      }
      catch (IOException wonthappen)
      {
      }
    }
  }

  //+=========================================================================
  //| Token Node
  //+=========================================================================
  protected class Token extends Node
  {
    String      name;
    String      token;
    
    public Token(String name)
    {
      this.name = name;
      // The token name skips "EXPRESS" and the single separator character after it. For example,
      // "EXPRESS TITLE" gives "TITLE".
      this.token = name.substring("EXPRESS".length()+1);
    }
    
    public void write(Writer out, String page, Hashtable tokens) throws IOException
    {
        // A Hashtable throws on a null key, and tokens must not be null.
        Object  value     = tokens.get(token);
        // An unset token writes nothing, so its placeholder disappears from the output.
        if (value != null)
        {
          out.write(value.toString());
        }
    }
    
    public void display(int depth)
    {
      System.out.print("         ".substring(0, depth));
      System.out.println("TOKEN:" + name);
    }
  }

  //+=========================================================================
  //| Region Node
  //+=========================================================================
  protected class Region extends Node
  {
    String      name;
    Node        list;
    private Node        last;
    
    public Region(String name)
    {
      this.name = name;
      this.list = null;
      this.last = null;
    }
    
    /**
     * Appending runs in constant time through the last pointer. A node appended to a second list
     * has its next pointer overwritten.
     */
    public void append(Node node)
    {
      if (last == null)
      {
        list = node;
      }
      else
      {
        last.setNext(node);
      }
      last = node;
    }

    //----------------------------------
    // Output the region if the "page" uses it.
    //----------------------------------
    public void write(Writer out, String page, Hashtable tokens) throws IOException
    {
      //--------------------------------
      // Test to see if this page includes the named region.
      //--------------------------------
      if (pageContainsRegion(page, name))
      {
        //------------------------------
        // Output every element in the region.
        //------------------------------
        for (Node n = list; n != null; n = n.getNext())
        {
          n.write(out, page, tokens);
        }
      }
    }
    
    public void display(int depth)
    {
      System.out.print("         ".substring(0, depth));
      System.out.println("REGION:" + name);
      for (Node n = list; n != null; n = n.getNext())
      {
        n.display(depth+4);
      }
      System.out.print("         ".substring(0, depth));
      System.out.println("/REGION:" + name);
    }
  }

}
