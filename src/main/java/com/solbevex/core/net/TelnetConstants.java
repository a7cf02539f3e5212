package com.solbevex.core.net;

/**
 * The codes of the telnet protocol (RFC 854, with the options of RFC 857, 858 and 1091) and
 * their names for the log: telcmds[cmd - 236] names a command from EOF (236) to IAC (255),
 * telopts[opt] names any option byte.
 */
public interface TelnetConstants {

    /** Escape character of terminal control sequences (not a telnet code). */
    int ESC = 27;

    int xEOF = 236;
    int SUSP = 237;
    int ABORT = 238;
    int EOR = 239;
    /** End of subnegotiation. */
    int SE = 240;
    int NOP = 241;
    int DM = 242;
    int BREAK = 243;
    int IP = 244;
    int AO = 245;
    int AYT = 246;
    int EC = 247;
    int EL = 248;
    int GA = 249;
    /** Start of subnegotiation. */
    int SB = 250;
    int WILL = 251;
    int WONT = 252;
    int DO = 253;
    int DONT = 254;
    /** Interpret as command: the byte that starts every telnet command. */
    int IAC = 255;

    int TELOPT_BINARY = 0;
    int TELOPT_ECHO = 1;
    int TELOPT_SUPPRESS = 3;
    int TELOPT_STATUS = 5;
    int TELOPT_TIMING_MARK = 6;
    int TELOPT_TERMINAL_TYPE = 24;
    int TELOPT_NAWS = 31;

    /**
     * The index is the command code minus 236, so the 20 names must stay in code order from EOF
     * (236) to IAC (255). For example, SB (250) is telcmds[14].
     */
    String[] telcmds = {
        "EOF", "SUSP", "ABORT", "EOR", "SE", "NOP", "DMARK", "BRK", "IP", "AO",
        "AYT", "EC", "EL", "GA", "SB", "WILL", "WONT", "DO", "DONT", "IAC"
    };

    /**
     * This is built once when the interface initializes. It has all 256 entries, so any option
     * byte can be looked up.
     */
    String[] telopts = Names.options();

    /** Builds the option names. */
    final class Names {
        /**
         * The position in this array is the option number, e.g. KNOWN[24] is "TERMINAL TYPE" and
         * KNOWN[31] is "NAWS". Inserting or removing a name shifts every name after it.
         */
        private static final String[] KNOWN = {
            "BINARY", "ECHO", "RCP", "SUPPRESS GO AHEAD", "NAME", "STATUS", "TIMING MARK", "RCTE",
            "NAOL", "NAOP", "NAOCRD", "NAOHTS", "NAOHTD", "NAOFFD", "NAOVTS", "NAOVTD", "NAOLFD",
            "EXTEND ASCII", "LOGOUT", "BYTE MACRO", "DATA ENTRY TERMINAL", "SUPDUP", "SUPDUP OUTPUT",
            "SEND LOCATION", "TERMINAL TYPE", "END OF RECORD", "TACACS UID", "OUTPUT MARKING",
            "TTYLOC", "3270 REGIME", "X.3 PAD", "NAWS", "TSPEED", "LFLOW", "LINEMODE", "XDISPLOC",
            "OLD-ENVIRON", "AUTHENTICATION", "ENCRYPT", "NEW-ENVIRON"
        };

        private Names() {
        }

        static String[] options() {
            String[] names = new String[256];
            for (int i = 0; i < names.length; i++) {
                // Numbers past the 40 known names get a generic name, e.g. 200 gives "OPTION 200".
                names[i] = i < KNOWN.length ? KNOWN[i] : "OPTION " + i;
            }
            return names;
        }
    }
}
