package com.solbevex.core.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Parses command line arguments against a set of declared parameters.
 */
public class ParameterManager
{
  //
  // A Flag parameter is on or off (does not have a value)
  // An Option parameter is one that takes the next value as an argument (regardless of whether or not that argument starts with a '-'
  // A Named parameter specifies it value on the command line like:
  // key=value or "key = value" as one argument. This enables parameters to have values that start with a -
  // A positional parameter is matched by its position in the argument array

  public class Parameter
  {

    String  name;
    String  value;
    boolean required;
    String  description;
    int     position;
    int     type;

    Parameter( int _type, String _name, boolean _required, String _description )
    {
      type = _type;
      name = _name;
      required = _required;
      value = null;
      position = UNDEFINED_POSITION;
      description = _description;

      // Flags are never required. An unset flag has a null value and would otherwise always fail
      // verifyParameters.
      if ( _type == FLAG )
      {
        required = false;
      }
    }

    Parameter( int _type, String _name, boolean _required )
    {
      this( _type, _name, _required, null );
    }

    void setPosition( int _position )
    {
      position = _position;
    }

    void setValue( String _value )
    {
      value = _value;
    }

    int getType()
    {
      return type;
    }

    String getName()
    {
      return name;
    }

    int getPosition()
    {
      return position;
    }

    public String getValue()
    {
      return value;
    }

    String getDescription()
    {
      return description;
    }

    boolean isRequired()
    {
      return required;
    }

    boolean isValueMissing()
    {
      // Only required parameters can be missing. An empty string counts as a value, so an option
      // given last with no argument passes.
      return required ? value == null : false;
    }

  }

  private List                     parametersV;
  private int                      maxParameterNameSize = 0;
  /**
   * Both labels are 15 characters long, so the descriptions line up in listParameters.
   */
  private static String            NOT_REQUIRED         = "[not required] ";
  private static String            REQUIRED             = "[required]     ";
  private static String            ON                   = "ON";
  private static String            OFF                  = "OFF";

  /**
   * A parameter keeps this position until it is parsed or given one, so a lookup by a real index
   * (0 or more) never matches it.
   */
  public static final int UNDEFINED_POSITION = -1;

  public static final int ALL_TYPES = -1;
  public static final int NAMED = 0;
  public static final int FLAG = 1;
  public static final int OPTION = 2;
  public static final int POSITIONAL = 3;

  public ParameterManager() {
    parametersV = new ArrayList();
  }

  public void addNamedParameter( String _name, boolean _required, String _description ){
    addParameter( NAMED, _name, _required, _description );
  }

  public void addOptionParameter( String _name, boolean _required, String _description ){
    addParameter( OPTION, _name, _required, _description );
  }

  public void addFlagParameter( String _name, String _description ){
    addParameter( FLAG, _name, false, _description );
  }

  public void addPositionalParameter( String _name, int _position, boolean _required, String _description ){
    Parameter p = addParameter( POSITIONAL, _name, _required, _description );
    p.setPosition( _position );
  }

  protected Parameter addParameter( int _type, String _name, boolean _required, String _description ){
    Parameter p = new Parameter( _type, _name, _required, _description );

    parametersV.add( p );

    if ( _name.length() > maxParameterNameSize )
    {
      maxParameterNameSize = _name.length();
    }

    return p;
  }

  public String getParameterValue( String name ){
    return getParameter( name ).getValue();
  }

  public boolean isFlagParameterSet( String name ){
    Parameter p = getParameter( name );

    return ( p.getValue() != null );
  }

  /**
   * Returns the first parameter matching the given name or null if the parameter is not found
   */
  public Parameter getParameter( String _name ){
    // Names without a leading '-' are upper-cased, so such parameters must be declared in upper
    // case: "file" finds "FILE". Dash names must match exactly.
    if ( !_name.startsWith( "-" ) )
    {
      _name = _name.toUpperCase();
    }

    for ( int i = 0; i < parametersV.size(); i++ )
    {
      Parameter p = ( Parameter ) parametersV.get( i );

      // With duplicate names, the first one declared wins.
      if ( p.getName().equals( _name ) )
      {
        return p;
      }
    }

    return null;
  }

  public Parameter getParameter( int _position ){
    for ( int i = 0; i < parametersV.size(); i++ )
    {
      // Named, flag and option parameters also receive a position when parsed, so this can return
      // a non-positional parameter. Callers check the type.
      Parameter p = ( Parameter ) parametersV.get( i );

      if ( p.getPosition() == _position )
      {
        return p;
      }
    }

    return null;
  }

  /**
   * Returns true if all of the parameters that were marked as required have values
   * 
   * @return boolean true if all required parameters have values, false if not
   */
  public boolean verifyParameters(){
    return verifyParameters( new PrintWriter( System.err, true ) );
  }


  /**
   * Returns true if all of the parameters that were marked as required have values
   *
   * @param pw writer to print the missing parameters to.
   * @return boolean true if all required parameters have values, false if not
   **/
  public boolean verifyParameters( PrintWriter pw ){
    boolean missingValues = false;

    for ( int i = 0; i < parametersV.size(); i++ )
    {
      Parameter p = ( Parameter ) parametersV.get( i );

      if ( p.isValueMissing() )
      {
        pw.println( MessageFormatter.formatMessage( ResourceUtil.getMessage( "KNTA_Messages", "AC_OA_MISSING_TOKEN_VALUE" ), p.getName() ) );
        missingValues = true;
      }
    }

    if ( missingValues )
    {
      return false;
    }

    return true;
  }

  public boolean parseParameters( int _offset, String[] _argv ){
    // The stop index is the last element. An empty array gives -1, the loop does not run, and the
    // parse succeeds.
    return parseParameters( _offset, _argv, _argv.length - 1 );
  }

  /**
   * Parse the array of arguments from _offset thru _stopPosition (inclusive).
   * 
   * @return Success..if false, then look at the logging output for details.
   */
  public boolean parseParameters( int _offset, String[] _argv, int _stopPosition ){
    String name = null;

    boolean successfulParse = true;

    Parameter p = null;

    // Use the called version when you want to stop parsing before the end of the array., i.e. what if the -log OUT is a message parameter?
    for ( int i = _offset; i <= _stopPosition; i++ )
    {
      // Positions are compared with the absolute index into _argv, not with the index relative to
      // _offset.
      if ( !_argv[ i ].startsWith( "-" ) )
      {
        // Check for KEY = VALUE
        p = getParameter( i );

        if ( ( p != null ) && ( p.getType() == POSITIONAL ) )
        {
          p.setValue( StringUtils.stripDoubleQuotes( _argv[ i ] ) );
        }
        else
        {

          CLStringTokenizer st = new CLStringTokenizer( _argv[ i ], "=", '\"' );
          st.setTrimQuotes( true );

          int count = st.countTokens();

          // Anything other than exactly two tokens is rejected, and parsing goes on with the next
          // argument, so every bad argument is reported.
          if ( count != 2 )
          {
            System.err.println( "Invalid parameter at position: " + i );
            successfulParse = false;
          }
          else
          {
            name = st.nextTokenTrimQuotes();

            String value = st.nextTokenTrimQuotes();

            p = getParameter( name );

            if ( p != null )
            {
              p.setPosition( i );
              p.setValue( value );
            }
            else
            {
              System.err.println( "Invalid argument: " + name );
              successfulParse = false;
            }
          }
        }
      }
      else
      {
        int len = _argv[ i ].length();

        // A lone "-" fails without any message.
        if ( len <= 1 )
        {
          successfulParse = false;
        }
        else
        {
          // Only the first two characters name the parameter: "-Xname" is -X with the value
          // "name", and for a flag "-vfoo" just sets -v. A declared dash name longer than two
          // characters can never match.
          name = _argv[ i ].substring( 0, 2 );
          p = getParameter( name );

          if ( p == null )
          {
            System.err.println( "Invalid parameter at position: " + i );
            successfulParse = false;
          }
          else
          {
            p.setPosition( i );

            String value;

            if ( p.getType() == FLAG ) //it's a FLAG
            {
              // A set flag stores its own name, so any non-null value means on.
              value = p.getName();
            }
            else
              // for all other types, get the value 
            {
              if ( len > 2 ) //has a value like -Xname
              {
                value = _argv[ i ].substring( 2 );
              }
              else
              {
                // The next argument is taken as the value even if it starts with '-'.
                if ( ( i + 1 ) <= _stopPosition )
                {
                  value = _argv[ i + 1 ];
                  i++; //skip ahead... so _argv[i+1] doesn't get processed again
                }
                else
                {
                  // An option at the end with nothing after it gets an empty string, which
                  // verifyParameters treats as present.
                  value = "";
                }
              }
            }

            p.setValue( value );
          }

        }
      }
    }

    return successfulParse;
  }

  public boolean loadNamedProperties( String file ){
    Properties props = new Properties();
    try
    {
      FileInputStream fin = new FileInputStream( file );
      props.load( fin );
      fin.close();


    }
    catch ( FileNotFoundException e )
    {
      System.err.println( "File: " + file + " not found." );
      return false;
    }
    catch ( IOException e )
    {
      System.err.println( e );
      return false;
    }

    String[] argv = new String[ props.size() ];

    int i = 0;

    // Properties enumeration order is not defined, so the positions recorded during parsing do not
    // follow the order of the file.
    for ( Enumeration e = props.keys(); e.hasMoreElements(); )
    {
      String key = ( String ) e.nextElement();

      String value = props.getProperty( key );
      // Values are wrapped in quotes unless they already start with one. Example: key A with value
      // x gives A="x".
      argv[ i ] = key + "=" + ( value.startsWith( "\"" ) ? value : "\"" + value + "\"" );
      i++;
    }

    return parseParameters( 0, argv );

  }

  //--------------------------------------------------------------
  //  Print Methods
  //--------------------------------------------------------------

  /**
   * Lists parameters of every type.
   */
  public void listAllParameters( PrintStream ps ){
    listParameters( ps, ALL_TYPES );
  }

  public void listNamedParameters( PrintStream ps ){
    listParameters( ps, NAMED );
  }

  public void listFlagParameters( PrintStream ps ){
    listParameters( ps, FLAG );
  }

  public void listOptionParameters( PrintStream ps ){
    listParameters( ps, OPTION );
  }

  public void listPositionalParameters( PrintStream ps ){
    listParameters( ps, POSITIONAL );
  }

  /**
   * Internal method for listing parameter.
   **/
  public void listParameters( PrintStream ps, int _type ){
    for ( int i = 0; i < parametersV.size(); i++ )
    {
      Parameter p = ( Parameter ) parametersV.get( i );

      String name = p.getName();

      if ( ( _type == ALL_TYPES ) || ( p.getType() == _type ) )
      {
        // Padding to the longest name plus one leaves at least one space before the next column.
        ps.print( StringUtils.rightPad( name, maxParameterNameSize + 1 ) );

        if ( p.getType() != FLAG )
        {
          ps.print( p.isRequired() ? REQUIRED : NOT_REQUIRED );
        }

        String d = p.getDescription();
        ps.println( ( d == null ) ? "" : d );
      }
    }
  }

  /**
   * Similar to listParameters, but lists the parameter values as well.
   * 
   * @param ps PrintStream to print to
   */
  public void listParametersAndValues( PrintStream ps ){
    for ( int i = 0; i < parametersV.size(); i++ )
    {
      Parameter p = ( Parameter ) parametersV.get( i );

      String name = p.getName();

      ps.print( StringUtils.rightPad( name, maxParameterNameSize + 1 ) );

      if ( p.getType() == FLAG )
      {
        ps.println( ( p.getValue() == null ) ? OFF : ON );
      }
      else
      {
        // An unset non-flag value prints as "null".
        ps.println( p.getValue() );
      }
    }
  }


}
