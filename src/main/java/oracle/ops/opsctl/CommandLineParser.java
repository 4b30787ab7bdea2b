/*
 * Turns a command-line argument array into a verb code, a noun code and a map of option characters
 * to values, and throws CommandLineException for any input that is malformed or inconsistent.
 * parse first runs setCommandRule, which sorts the input into a 0-, 1- or 2-word form and fixes
 * which options are accepted as flags, which take a value and which are required. The matching
 * form method then records the option values; for 2-word commands it also checks value counts,
 * names and combinations of options. Several checks resolve names against the cluster: instance
 * names go through obtainOPS, which leaves the loaded database object in m_ops, and node names go
 * through Cluster.getHostName. After parse returns, callers read the results through the getters
 * and may call obtainOPS or obtainOPSConfig to load a database object or its configuration; only
 * config database falls back to older versions.
 */
package oracle.ops.opsctl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

//--------------------------------------------------------------------------
//
// Public class CommandLineParser
//
/**
 * Parses and validates the command line of the srvctl tool.
 *
 */
public class CommandLineParser implements Constants
{
   //------------------------------------------------------------------------
   // private instance variables
   //------------------------------------------------------------------------

   private MessageBundle m_msgBndl;

   /**
    * Holds COMMAND_TYPE_0, _1 or _2 for the 0-, 1- and 2-word forms, and COMMAND_TYPE_ERROR for
    * an error.
    */
   private int m_commandType; // command type: 0-word, 1-word, 2-word or error

   /**
    * Set from the VERB_ constants by setCommandRule, and parse1WordCommandOptions may overwrite
    * it. obtainOPS and obtainOPSConfig read it to decide whether to fall back to older versions.
    */
   private int m_verb; // the verb code

   /**
    * Set from the NOUN_ constants by setCommandRule and may be overwritten by
    * parse1WordCommandOptions. Together with m_verb it selects the branch of the verb-specific
    * checks and the version fallback in the lookup methods.
    */
   private int m_noun; // the noun code

   /**
    * Each character is an option accepted as a bare flag. parse2WordCommandOptions tests this
    * string first, so a character listed here is always read as a flag, even if m_valuedOptions
    * also lists it.
    */
   private String m_singleOptions; // accepted single options for the verb and noun

   /**
    * Each character is an option that takes the next argument as its value. A character that
    * appears in neither this string nor m_singleOptions is rejected with message 2002.
    */
   private String m_valuedOptions; // accepted valued options for the verb and noun

   /**
    * Each character must be present once the option scan ends, unless -h was given, which skips
    * the check. setCommandRule resets it to empty, so a form that assigns nothing requires
    * nothing.
    */
   private String m_mandatoryOptions; // mandatory options

   /**
    * Keys are Character objects and values are the raw argument strings; a flag maps to the empty
    * string. Comma lists such as n1,n2 are stored whole and are split later by list2Vector.
    */
   private Hashtable m_optionValues;  // a map of the option name to its value string

   /**
    * Set at the end of parse2WordCommandOptions to whether -S was given. An early return for -h
    * leaves it unchanged.
    */
   private boolean m_toDisplay = false; // whether to display the status in OEM

   /**
    * Filled by obtainOPS or obtainOPSConfig. Validating an -i, -a or -t instance name during parse
    * also calls obtainOPS, so after parse this may already hold the database object for the -d
    * value.
    */
   private ParallelServer m_ops = null;

   /**
    * Filled only by obtainOPSConfig, which either leaves it non-null or throws FrameworkException.
    */
   private ParallelServerConfig m_config = null;

   /**
    * Built from -A by add database, by add nodeapps, and by modify nodeapps when -A is given. It
    * stays null for every other command.
    */
   private VIPAddress m_vipAddress = null;

   /**
    * Loaded once when the class is initialized. Its iteration order is the order in which older
    * versions are tried by the config database fallback in obtainOPS and obtainOPSConfig.
    */
   private static final Collection prevVersions = Version.getPrevVersions();

   //------------------------------------------------------------------------
   // Constructor
   //------------------------------------------------------------------------

   public CommandLineParser(MessageBundle msgBndl)
   {
      // The message bundle supplies the text of every exception this class throws.
      m_msgBndl = msgBndl;
      // The option map is created only here, and neither parse nor setCommandRule clears it, so
      // values from an earlier parse on the same instance stay in it.
      m_optionValues = new Hashtable();
   }
 
   //------------------------------------------------------------------------
   // Public methods:
   //------------------------------------------------------------------------

   //------------------------------------------------------------------------
   // method: parse
   // description: decide the validity of the executable command line input

   public void parse(String args[]) throws CommandLineException, FrameworkException
   {
      // Parsing has two phases: setCommandRule fixes the verb, the noun and the accepted option
      // sets, then the form-specific method records option values and validates them against those
      // sets.
      Trace.out("parsing cmdline args");
      // call setCommandRule first to decide the command rule of input  
      setCommandRule(args);
      
      // after knowing the command rule, now call the appropriate method to 
      // parse command options and values
      switch (m_commandType)
      {
      // setCommandRule throws on COMMAND_TYPE_ERROR, so only these three codes reach the switch
      // and the default branch is never taken.
      case COMMAND_TYPE_0: // 0-word command
               // Records -h or -V only when it is the sole argument.
               parse0WordCommandOptions(args);
               break;
      case COMMAND_TYPE_1: // 1-word command
               parse1WordCommandOptions(args);
               break;
      case COMMAND_TYPE_2: // 2-word command
               // Scans options from the third argument on and runs all the value checks and
               // cross-option checks.
               parse2WordCommandOptions(args);
               break;
      default: break;
      }

      // any error on commands, option, or option value
      // will throw an exception with an exception message
   }

   //------------------------------------------------------------------------
   // method: getVerb
   // description: get a verb code 

   public int getVerb()
   {
      // Meaningful only after parse returns normally; before any parse the field holds the int
      // default 0.
      return m_verb;
   }

   //------------------------------------------------------------------------
   // method: getNoun
   // description: get a noun code 

   public int getNoun()
   {
      // After parse, config -h reports NOUN_NONE, while plain config and config -p X -n Y report
      // NOUN_DATABASE.
      return m_noun;
   }
   
   //------------------------------------------------------------------------
   // method: getOPS
   // description: get the ParallelServer object

   public ParallelServer getOPS()
   {
      // Null until obtainOPS or obtainOPSConfig succeeds, or until instance-name validation during
      // parse has loaded the database.
      return m_ops;
   }

   //------------------------------------------------------------------------
   // method: getOPSConfig
   // description: get the ParallelServer configuration object

   public ParallelServerConfig getOPSConfig()
   {
      // Null unless obtainOPSConfig has run; that method throws rather than leave the field null.
      return m_config;
   }

   //------------------------------------------------------------------------
   // method: toDisplay2OEM
   // description: should the result of the operation to be displayed into OEM

   public boolean toDisplay2OEM()
   {
      // True only when -S appeared on a 2-word command that reached the end of validation without
      // -h.
      return m_toDisplay;
   }

   //------------------------------------------------------------------------
   // method: getVIPAddress
   // description: get the VIP address object

   public VIPAddress getVIPAddress()
   {
      // Null unless -A was processed by an add database, add nodeapps or modify nodeapps command.
      return m_vipAddress;
   }

   //------------------------------------------------------------------------
   // method: isOptionSet
   // description: test if the given option character is set

   public boolean isOptionSet(char optionChar)
   {
      // Boxes the char so the lookup matches the Character keys stored by the parse methods. A
      // flag counts as set even though its stored value is empty.
      return m_optionValues.containsKey(new Character(optionChar));
   }

   //------------------------------------------------------------------------
   // method: getOptionVal
   // description: get the string value for the given option character

   public String getOptionVal(char optionChar)
   {
      // Returns null for an absent option, the empty string for a flag, and the unsplit argument
      // for a valued option; for example -n n1,n2 gives n1,n2.
      return (String) m_optionValues.get(new Character(optionChar));
   }

   //------------------------------------------------------------------------
   // method: countOptions
   // description: count the number of options in the parser

   public int countOptions()
   {
      // Counts distinct option characters, flags included. A repeated flag is stored once, so -f
      // -f counts as one, and a connect string stored by readCredentials adds one under c.
      int count = m_optionValues.size();
      Trace.out("number of cmdline options is " + count);
      return count;
   }

   //------------------------------------------------------------------------
   // Private methods:
   //------------------------------------------------------------------------

   //------------------------------------------------------------------------
   // method: setCommandRule
   // description: decide the command rule type based on command words

   private void setCommandRule(String args[]) throws CommandLineException
   {
      /** initialization Beginning **/
      m_commandType    = COMMAND_TYPE_ERROR;
      // Every call starts from the error codes and empty option strings, so a branch that matches
      // no noun leaves the command type at COMMAND_TYPE_ERROR and ends in the usage message below.
      m_verb           = VERB_ERROR;
      m_noun           = NOUN_ERROR;
      // The option strings are reset here too, so a form that never assigns one (such as plain
      // config) accepts no options of that kind.
      m_singleOptions  = "";
      m_valuedOptions  = "";
      m_mandatoryOptions = "";
      /** initialization End **/


      //===== 1-word commands =====
      if (args.length == 1 &&
         args[0].equalsIgnoreCase("config"))
      {
         // The exact one-word config is tested before the generic length checks below, so it
         // becomes a 1-word command rather than a 0-word one.
         m_commandType    = COMMAND_TYPE_1;
         m_verb           = VERB_CONFIG;
         m_noun           = NOUN_NONE;
         return;
      }
      // The verb is compared without regard to case but the option text is not. CONFIG -V matches
      // here; config -v does not, falls through to the 2-word config rules with -v as the noun,
      // and fails there with the usage message.
      if ( args.length == 2 &&
           args[0].equalsIgnoreCase("config") &&
           args[1].equals("-V") )
      {
         m_commandType    = COMMAND_TYPE_1;
         m_verb           = VERB_CONFIG;
         m_noun           = NOUN_NONE;
         m_singleOptions  = "V";
         return;
      }
      if ( args.length == 2 &&
           args[0].equalsIgnoreCase("config") &&
           args[1].equals("-h") )
      {
         m_commandType    = COMMAND_TYPE_1;
         m_verb           = VERB_CONFIG;
         m_noun           = NOUN_NONE;
         m_singleOptions  = "h";
         return;
      }
      // Positions are fixed: config -p X -n Y matches only in this order and only with non-empty X
      // and Y. config -n Y -p X has -n as args[1], reaches the 2-word config rules and fails as an
      // unknown noun.
      if ( args.length == 5 &&
           args[0].equalsIgnoreCase("config") &&
           args[1].equals("-p") && args[2].length() > 0 &&
           args[3].equals("-n") && args[4].length() > 0 )
      {
         m_commandType    = COMMAND_TYPE_1;
         m_verb           = VERB_CONFIG;
         m_noun           = NOUN_NONE;
         // This form is never scanned by parse2WordCommandOptions; parse1WordCommandOptions reads
         // the two values by their positions.
         m_valuedOptions  = "pn";
         return;
      }

      //================ 1-word commands finish ====================
 
      //===== Operation without command :  srvctl =====
      // OR
      //===== Operation without command but options: srvctl -h/-V =====
      if ( args.length == 0 )
      {
         // With no arguments at all, no options are accepted or recorded.
         m_commandType    = COMMAND_TYPE_0;
         m_verb           = VERB_NONE;
         m_noun           = NOUN_NONE;
         return;
      }
      // Any single word other than config lands here, not only -h or -V. parse0WordCommandOptions
      // then records nothing for it, so srvctl foo parses without an exception and with no options
      // set.
      if ( args.length == 1 )
      {
         m_commandType    = COMMAND_TYPE_0;
         m_verb           = VERB_NONE;
         m_noun           = NOUN_NONE;
         m_singleOptions  = "hV"; // accept these options without command
         return;
      }


      //=============== 2-word commands begin =====================
      //==== enable ====
      if ( args[0].equalsIgnoreCase("enable") )
      {
         // From here on at least two arguments exist: args[0] is the verb and args[1] the noun,
         // both matched without regard to case, with the aliases db, inst, serv and lsnr. The type
         // is set to 2-word first and reset to error when the verb does not support the noun.
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_ENABLE;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "d";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "di";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            // For enable service, -d and -s are required and -i is optional.
            m_valuedOptions   = "dsi";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("asm") )
         {
            // For asm, the node option -n replaces -d as the required identifier, and -i is
            // optional.
            m_noun            = NOUN_ASM;
            m_singleOptions   = "h";
            m_valuedOptions   = "ni";
            m_mandatoryOptions= "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== disable ====
      else if ( args[0].equalsIgnoreCase("disable") )
      {
         // disable uses exactly the same nouns and option tables as enable.
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_DISABLE;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "d";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "di";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dsi";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("asm") )
         {
            m_noun            = NOUN_ASM;
            m_singleOptions   = "h";
            m_valuedOptions   = "ni";
            m_mandatoryOptions= "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== start ====
      else if ( args[0].equalsIgnoreCase("start") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_START;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "do";
            m_mandatoryOptions= "d"; // -d is mandatory
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dio";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            // Only -d is mandatory for start service; parse2WordCommandOptions later requires -s
            // whenever -i is given.
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dsio";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            // start nodeapps takes only the -n node list, so -o is rejected for it by the option
            // scan.
            m_noun            = NOUN_NODEAPPS;
            m_singleOptions   = "h";
            m_valuedOptions   = "n";
            m_mandatoryOptions= "n";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun            = NOUN_ASM;
            m_singleOptions   = "h";
            m_valuedOptions   = "nio";
            m_mandatoryOptions= "n";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun            = NOUN_LISTENER;
            m_singleOptions   = "h";
            // For listeners -n is required and -l is optional.
            m_valuedOptions   = "nl";
            m_mandatoryOptions= "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }
      //==== stop ====
      else if ( args[0].equalsIgnoreCase("stop") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_STOP;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "do";
            m_mandatoryOptions= "d"; // -d is mandatory
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dio";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            // Unlike start service, stop service accepts the -f flag and rejects -o.
            m_singleOptions   = "hf";
            m_valuedOptions   = "dsi";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun            = NOUN_NODEAPPS;
            // stop nodeapps also accepts the -r flag.
            m_singleOptions   = "hr";
            m_valuedOptions   = "n";
            m_mandatoryOptions= "n";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun            = NOUN_ASM;
            m_singleOptions   = "h";
            m_valuedOptions   = "nio";
            m_mandatoryOptions= "n";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun            = NOUN_LISTENER;
            m_singleOptions   = "h";
            m_valuedOptions   = "nl";
            m_mandatoryOptions= "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== relocate service ====
      else if ( args[0].equalsIgnoreCase("relocate") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_RELOCATE;
         if ( args[1].equalsIgnoreCase("service") ||
              args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            // relocate supports only the service noun, and every valued option it accepts is
            // mandatory.
            m_singleOptions   = "hf";
            m_valuedOptions   = "dsit";
            m_mandatoryOptions= "dsit";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== status ====
      else if ( args[0].equalsIgnoreCase("status") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_STATUS;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            // status database, instance and service accept the -f and -v flags and the valued -S
            // option, whose presence sets m_toDisplay. -S still needs a following argument, whose
            // content is not checked.
            m_singleOptions   = "hfv";
            m_valuedOptions   = "dS";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "hfv";
            m_valuedOptions   = "diS";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "hfv";
            m_valuedOptions   = "dsS";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            // status nodeapps and status asm accept only the required -n besides -h.
            m_noun            = NOUN_NODEAPPS;
            m_singleOptions   = "h";
            m_valuedOptions   = "n";
            m_mandatoryOptions= "n";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun            = NOUN_ASM;
            m_singleOptions   = "h";
            m_valuedOptions   = "n";
            m_mandatoryOptions= "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== add ====
      else if ( args[0].equalsIgnoreCase("add") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_ADD;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            // add database accepts the widest valued set, and only -d and -o are required. Later,
            // -A goes through buildVIPAddressDBCluA, -r through validateRole and -y through
            // validatePolicy.
            m_valuedOptions   = "dompArsny";
            m_mandatoryOptions= "do";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            // add instance requires all three of -d, -i and -n.
            m_valuedOptions   = "din";
            m_mandatoryOptions= "din";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            // -u is a flag. With it, parse2WordCommandOptions switches to the update checks, which
            // need exactly one of -r and -a.
            m_singleOptions   = "hu";
            m_valuedOptions   = "dsraP";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "hf";
            m_valuedOptions    = "nA";
            // -A is mandatory for add nodeapps, which lets buildVIPAddress rely on receiving a
            // non-null value.
            m_mandatoryOptions = "nA";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun             = NOUN_ASM;
            m_singleOptions    = "h";
            m_valuedOptions    = "niop";
            // add asm requires -n, -i and -o; -p is optional.
            m_mandatoryOptions = "nio";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun             = NOUN_LISTENER;
            m_singleOptions    = "h";
            m_valuedOptions    = "nol";
            m_mandatoryOptions = "no";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== remove ====
      else if ( args[0].equalsIgnoreCase("remove") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_REMOVE;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            // Every remove noun except listener accepts -f, which relaxes the later node-name and
            // instance-name checks.
            m_singleOptions   = "hf";
            m_valuedOptions   = "d";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "hf";
            m_valuedOptions   = "di";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "hf";
            m_valuedOptions   = "dsi";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "hf";
            m_valuedOptions    = "n";
            m_mandatoryOptions = "n";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun             = NOUN_ASM;
            m_singleOptions    = "hf";
            m_valuedOptions    = "ni";
            m_mandatoryOptions = "n";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun             = NOUN_LISTENER;
            m_singleOptions    = "h";
            m_valuedOptions    = "nl";
            m_mandatoryOptions = "n";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== modify ====
      else if ( args[0].equalsIgnoreCase("modify") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_MODIFY;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            // modify database requires only -d. Each other listed option is optional and is later
            // limited to a single value.
            m_valuedOptions   = "dnomprsy";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            // For modify instance, -s takes a value and -r is a flag; the later checks demand at
            // least one of -n, -s and -r.
            m_singleOptions   = "hr";
            m_valuedOptions   = "dins";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            // Here -n is a flag, not a node list. The node-name loop therefore gets an empty
            // string for it and checks nothing, and the single-value test counts zero values.
            m_singleOptions   = "hrfn";
            m_valuedOptions   = "dsitaP";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "h";
            m_valuedOptions    = "nA";
            // -A is optional for modify nodeapps; when given, it rebuilds m_vipAddress.
            m_mandatoryOptions = "n";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun             = NOUN_LISTENER;
            m_singleOptions    = "h";
            m_valuedOptions    = "nlo";
            // modify listener requires -o as well as -n.
            m_mandatoryOptions = "no";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun             = NOUN_ASM;
            m_singleOptions    = "h";
            m_valuedOptions    = "niop";
            // modify asm requires both -n and -i.
            m_mandatoryOptions = "ni";
         }
         else
         {
            m_commandType    = COMMAND_TYPE_ERROR;
         }
      }

      //==== setenv ====
      else if ( args[0].equalsIgnoreCase("setenv") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_SETENV;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            // -t takes a comma list of name=value pairs and -T takes a single pair. Neither is
            // mandatory here, but parse2WordCommandOptions demands one of them.
            m_valuedOptions   = "dtT";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "ditT";
            // Only -d is mandatory, even for the instance noun.
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dstT";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "h";
            m_valuedOptions    = "ntT";
            m_mandatoryOptions = "n";
         }
         else
         {
            m_commandType      = COMMAND_TYPE_ERROR;
         }
      }

      //==== unsetenv ====
      else if ( args[0].equalsIgnoreCase("unsetenv") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_UNSETENV;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dt";
            // unsetenv requires -t for every noun. For instance and service only -d and -t are
            // required, so -i and -s stay optional.
            m_mandatoryOptions= "dt";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dit";
            m_mandatoryOptions= "dt";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dst";
            m_mandatoryOptions= "dt";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "h";
            m_valuedOptions    = "nt";
            m_mandatoryOptions = "nt";
         }
         else
         {
            m_commandType      = COMMAND_TYPE_ERROR;
         }
      }

      //==== getenv ====
      else if ( args[0].equalsIgnoreCase("getenv") )
      {
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_GETENV;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dt";
            // getenv does not require -t; when it is given, its value must contain no equals sign.
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("instance") ||
                   args[1].equalsIgnoreCase("inst") )
         {
            m_noun            = NOUN_INSTANCE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dit";
            m_mandatoryOptions= "di";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "h";
            m_valuedOptions   = "dst";
            m_mandatoryOptions= "ds";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            m_singleOptions    = "h";
            m_valuedOptions    = "nt";
            m_mandatoryOptions = "n";
         }
         else
         {
            m_commandType      = COMMAND_TYPE_ERROR;
         }
      }

      //==== config ====
      else if ( args[0].equalsIgnoreCase("config") )
      {
         // config with two or more arguments reaches this branch only when no 1-word config form
         // above matched.
         m_commandType    = COMMAND_TYPE_2;
         m_verb           = VERB_CONFIG;
         if ( args[1].equalsIgnoreCase("database") ||
              args[1].equalsIgnoreCase("db") )
         {
            m_noun            = NOUN_DATABASE;
            m_singleOptions   = "hta";
            m_valuedOptions   = "d";
            // config database requires nothing, so config db alone passes the mandatory check.
            m_mandatoryOptions= "";
         }
         else if ( args[1].equalsIgnoreCase("service") ||
                   args[1].equalsIgnoreCase("serv") )
         {
            m_noun            = NOUN_SERVICE;
            m_singleOptions   = "ha";
            m_valuedOptions   = "dsnS";
            m_mandatoryOptions= "d";
         }
         else if ( args[1].equalsIgnoreCase("nodeapps"))
         {
            m_noun             = NOUN_NODEAPPS;
            // Besides -h, config nodeapps accepts the flags -a, -g, -s and -l.
            m_singleOptions    = "hagsl";
            m_valuedOptions    = "n";
            m_mandatoryOptions = "n";
         }
         else if ( args[1].equalsIgnoreCase("asm"))
         {
            m_noun             = NOUN_ASM;
            m_singleOptions    = "h";
            m_valuedOptions    = "n";
            m_mandatoryOptions = "n";
         }
         else if ( args[1].equalsIgnoreCase("listener") ||
                   args[1].equalsIgnoreCase("lsnr"))
         {
            m_noun             = NOUN_LISTENER;
            m_singleOptions    = "h";
            m_valuedOptions    = "n";
            m_mandatoryOptions = "n";
         }
         else
         {
            m_commandType      = COMMAND_TYPE_ERROR;
         }
      }

      // the command type stays an error if no case matched

      if ( m_commandType == COMMAND_TYPE_ERROR )
      {
         Trace.out("srvctl: got COMMAND_ERROR");
         throw new CommandLineException(m_msgBndl.getMessage("__000", false)); // Usage message
      }
   }
   
   //------------------------------------------------------------------------
   // method: parse0WordCommandOptions
   // description: parse and validate the 0-word command rule 
   //              on command args and options

   private void parse0WordCommandOptions(String args[]) throws CommandLineException
   {
      // Only args[0] is examined, and only for the exact strings -h and -V; setCommandRule allows
      // at most one argument on this path.
      Trace.out("parsing 0-word cmdline");
      char optionCharHelp    = 'h';
      char optionCharVersion = 'V';

      if (args.length > 0)
      {
         if ( args[0].equals("-" + optionCharHelp) )
         {
            // Flags are stored with an empty value; callers test whether the key is present.
            m_optionValues.put(new Character(optionCharHelp), "");
         }
         else if ( args[0].equals("-" + optionCharVersion) )
         {
            m_optionValues.put(new Character(optionCharVersion), "");
         }
      }

      // not possible for any errors
   }

   //---------------------------------------------------------------------
   // method: parse1WordCommandOptions
   // description: parse and validate the 1-word command rule and options

   private void parse1WordCommandOptions(String args[]) throws CommandLineException, FrameworkException
   {
      Trace.out("parsing 1-word cmdline");
      char optionCharHelp    = 'h';
      char optionCharVersion = 'V';
      
      // The three branches match the 1-, 2- and 5-argument config forms accepted by
      // setCommandRule, which chooses COMMAND_TYPE_1 only for those lengths.
      if ( args.length == 1 )
      {
         // Plain "config" is reported as VERB_CONFIG, NOUN_DATABASE, overriding the NOUN_NONE that
         // setCommandRule set.
         m_verb = VERB_CONFIG;
         m_noun = NOUN_DATABASE;
      }
      else if (args.length == 2)
      {
         if ( args[1].equals("-" + optionCharHelp) ) 
         {
            m_verb = VERB_CONFIG; 
            m_noun = NOUN_NONE;  
            m_optionValues.put(new Character(optionCharHelp), "");
         } 
         else if ( args[1].equals("-" + optionCharVersion) )
         {
            // "config -V" is reported with VERB_NONE and NOUN_NONE, the same codes as a bare
            // "srvctl -V".
            m_verb = VERB_NONE; 
            m_noun = NOUN_NONE;
            m_optionValues.put(new Character(optionCharVersion), "");
         }
      }
      else if ( args.length == 5 )
      {
         // config -p X -n Y is reported as config database, with X stored under the d key and Y
         // under the n key.
         m_verb = VERB_CONFIG;
         m_noun = NOUN_DATABASE;
         m_optionValues.put(new Character('d'), args[2]);
         m_optionValues.put(new Character('n'), args[4]);
      }

      // not possible for any errors
   }

   //---------------------------------------------------------------------
   // method: parse2WordCommandOptions
   // description: parse the 2-word command rule and options

   private void parse2WordCommandOptions(String args[]) throws CommandLineException, FrameworkException
   {
      // Options start at args[2], after the verb and noun. Example: for start db -d db1 -o open,
      // the scan reads -d (valued, takes db1), then -o (valued, takes open), leaving d=db1 and
      // o=open.
      Trace.out("parsing 2-word cmdline");
      int argc = args.length;
      int argInx = 2;
      String optionStr;
      char optionChar;
      boolean isValuedOption; 

      /** scan from the options of the input **/
      while( argInx < argc )
      {
         // get an option string
         optionStr = args[argInx];

         // an option must be exactly one character after the dash
         if (optionStr.length() != 2){
            // A bare dash, a long token such as -db, or a value without an option (for example
            // db1) fails this length test; message 2002 is followed by the token.
            throw new CommandLineException(m_msgBndl.getMessage("2002", true)+optionStr);
         }

         // extract the option character
         optionChar = optionStr.charAt(1);

         // get the option type
         isValuedOption = ( m_singleOptions.indexOf(optionChar) == -1 );
         // an option that is neither a single nor a valued option is rejected
         if ( optionStr.charAt(0) != '-' || 
              (isValuedOption && (m_valuedOptions.indexOf(optionChar) == -1 ))) 
         {
            // A two-character token without a leading dash also ends here, for example xd, as does
            // a flag or value letter the form does not accept.
            throw new CommandLineException( m_msgBndl.getMessage("2002", true)
                                            + optionStr );
         }
	 
         if ( isValuedOption )
         {
            // if this is valued option, then get the next token as the value
            argInx++;
            // The next argument is taken as the value whatever it looks like: for -d -o, -o
            // becomes the database name and the scan resumes after it.
            if ( argInx < argc )
            {
               // reject multiple settings of one option
               if ( isOptionSet(optionChar) )
               {
                  // A valued option given twice is an error, while a repeated flag is quietly
                  // accepted below.
                  throw new CommandLineException( m_msgBndl.getMessage("2004", true)
                                                  + "-" + optionChar );
               }

               m_optionValues.put(new Character(optionChar), args[argInx]);
            }
            else 
            {
               // this option doesn't have a following value. Thus, an argument error
               throw new CommandLineException( m_msgBndl.getMessage("2001", true) );
            }
         }
         else
         {
            // Repeating a flag keeps the single entry already stored.
            if ( ! isOptionSet(optionChar) )
            {
               m_optionValues.put(new Character(optionChar), "");
            }
         }
	 
         // get the next option
         argInx++;
      }

     // first, try to check if help option is set
     if ( isOptionSet('h') )
     {
         // -h ends the method here and skips the mandatory check, name resolution, the
         // verb-specific checks and the -S update.
         Trace.out("help option -h detected");
         // OK for anything, since help option is always accepted
         return;
     }

     // need to test for mandatory options
     for( int i=0; i<m_mandatoryOptions.length(); i++ )
     {
        // Each mandatory character must be present. A missing one reports message 2001, the same
        // message used for a valued option that has no value.
        if (!isOptionSet(m_mandatoryOptions.charAt(i)))
        {
           throw new CommandLineException( m_msgBndl.getMessage("2001", true) );
        }
     }

     // first, check validity of the -d dbName value
     validateSingleValueOption('d');

     // -n may hold only one value, except for remove
     if (m_verb != VERB_REMOVE) validateSingleValueOption('n');

     // validate the node names in the -n list
     if ( isOptionSet('n') && (m_noun != NOUN_DATABASE) && (isOptionSet('f')==false || m_verb!=VERB_REMOVE)
          && (m_verb != VERB_REMOVE || m_noun != NOUN_NODEAPPS))
     {
        // test to make sure there is valid node name in it's value list
        Vector nodeVec = new Vector();
        // Node names are resolved for every noun except database, and not for remove with -f or
        // for remove nodeapps. Each comma element (for example n1 and n2 from n1,n2) must resolve
        // through isValidNodeName; the first failure throws message 2006 with that name.
        list2Vector(getOptionVal('n'), nodeVec);
        for (int i = 0; i < nodeVec.size(); i++)
        {
           String nodeName = (String) nodeVec.elementAt(i);

           // throw an exception to the caller if any node name in the list is not valid
           if( !isValidNodeName(nodeName) )
           {
              throw new CommandLineException(m_msgBndl.getMessage("2006", true)+nodeName );
           }
        }
     }  
    
     // Instance names are checked for every verb except add and for every noun except asm. Each
     // check goes through isValidInstanceName, which loads the database named by -d, so these
     // checks consult the cluster configuration.
     if ( m_verb != VERB_ADD && m_noun != NOUN_ASM)
     {
        if (isOptionSet('i'))
        {
           String instName = "";
           // test to make sure there is valid instance name in it's value list
           Vector instanceNames = new Vector();
           list2Vector(getOptionVal('i'), instanceNames);
           for (int i = 0; i < instanceNames.size(); i++)
           {
              instName = (String) instanceNames.elementAt(i);
              // throw an exception to the caller if any instance name in the list is not valid
              if( !isValidInstanceName(instName) )
              {
                 // remove with -f accepts instance names that do not resolve; every other case
                 // throws on the first name that does not resolve.
                 if ((m_verb != VERB_REMOVE) || (isOptionSet('f') == false))
                 {
                    throw new CommandLineException(m_msgBndl.getMessage("2007", true)+instName );
                 }
              }
           }
        }
     }
     
     // verb and noun specific checks
     switch( m_verb )  // the major switch case
     {
        // For enable or disable service with -i present, both -i and -s must hold a single value.
        case VERB_ENABLE: // enable
        case VERB_DISABLE: // disable
             switch(m_noun)
             {
             case NOUN_SERVICE: // service
                     if(isOptionSet('i'))
                     {
                        validateSingleValueOption('i');
                        validateSingleValueOption('s');
                     }
                     break;
             default:
                     break;   
             }
             break;

        case VERB_START: // start
        case VERB_STOP: // stop
             // -o is taken by start and stop database, instance and asm, and by start service
             if (isOptionSet('o'))
             {
                // Each comma element of -o is checked. start accepts OPEN, MOUNT, NOMOUNT or any
                // PFILE= prefix without regard to case, so open,pfile=/tmp/x passes; stop accepts
                // NORMAL, TRANSACTIONAL, IMMEDIATE or ABORT.
                if (m_verb == VERB_START) validateStartOptions(getOptionVal('o'));
                else validateStopOptions(getOptionVal('o'));
             }
             switch(m_noun)
             {
             case NOUN_SERVICE: // service
                     // For start or stop service, -i is allowed only together with -s and may name
                     // only one instance.
                     if(isOptionSet('s') == false && isOptionSet('i'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     validateSingleValueOption('i');
                     break;

             case NOUN_LISTENER: // listener
                     if (!isOptionSet('n'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     break;

             default:
                     break;
             }
             break;
     
        // Each of -s, -t and -i must name a single item.
        case VERB_RELOCATE: // relocate
             validateSingleValueOption('s');
             validateSingleValueOption('t');
             validateSingleValueOption('i');
             break;
             
        case VERB_ADD: // add
             switch(m_noun)
             {
             case NOUN_DATABASE: // database
                     if(isOptionSet('r'))
                     {
                        Trace.out("r option for add db");
                        validateRole(getOptionVal('r'));
                     }

                     if(isOptionSet('A'))
                     {
                        // Only the two-field form address/netmask is accepted here; the interface
                        // list that nodeapps accepts is rejected.
                        m_vipAddress = buildVIPAddressDBCluA(getOptionVal('A'));
                     }

                     if(isOptionSet('y'))
                     {
                        Trace.out("y option for add db");
                        validatePolicy(getOptionVal('y'));
                     }
                     break;
		     
             case NOUN_INSTANCE: // instance
                     validateSingleValueOption('i');
                     break;
            
             case NOUN_SERVICE: // service
                     validateSingleValueOption('s');
                     // With -u, the checks end at the inner break: exactly one of -r and -a, no
                     // -P, and each holding one value. Without -u, -r is required and -P must
                     // match a TAF constant; -a is accepted on that path without further checks.
                     if(isOptionSet('u'))
                     {
                        // update needs exactly one of -r and -a, and no -P
                        if((isOptionSet('r') && isOptionSet('a'))
                           || (!isOptionSet('r') && !isOptionSet('a'))
                           || isOptionSet('P'))
                        {
                           throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                        }
                        validateSingleValueOption('r');
                        validateSingleValueOption('a');
                        break;
                     }

                     if(!isOptionSet('r'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }

                     if ( isOptionSet('P')) 
                     {
                        validateTAFOptions(getOptionVal('P'));
                     }
                     break;

             case NOUN_NODEAPPS: // nodeapps
                     // buildVIPAddress accepts address/netmask or address/netmask/interfaces.
                     m_vipAddress = buildVIPAddress(getOptionVal('A'));
                     break;

             case NOUN_LISTENER: // listener
                     // add listener allows one node and one value for -o.
                     validateSingleValueOption('n');
                     validateSingleValueOption('o');
                     break;

             default:
                     break;
             }
             break;

        case VERB_REMOVE: // remove
             switch(m_noun)
             {
             case NOUN_INSTANCE: // instance
                     // For remove, -i, -s and the listener -n are limited to one value. For other
                     // nouns, -n may list several nodes, because the general single-value check
                     // above skips remove.
                     validateSingleValueOption('i');
                     break;
            
             case NOUN_SERVICE: // service
                     validateSingleValueOption('s');
                     break;

             case NOUN_LISTENER: // listener
                     validateSingleValueOption('n');
                     break;

             default:
                     break;
             }
             break;

        case VERB_MODIFY: // modify
             switch(m_noun)
             {
             // modify database allows at most one value for each of these options, then checks -r
             // as a role.
             case NOUN_DATABASE: // database
                     validateSingleValueOption('d');
                     validateSingleValueOption('n');
                     validateSingleValueOption('o');
                     validateSingleValueOption('m');
                     validateSingleValueOption('p');
                     validateSingleValueOption('r');
                     validateSingleValueOption('s');
                     if(isOptionSet('r'))
                     {
                        Trace.out(" r option");
                        validateRole(getOptionVal('r'));
                     }
                     break;

             case NOUN_INSTANCE: // instance
                     validateSingleValueOption('i');
                     // one of -n, -s, -r is required; -s excludes -n and -r
                     if(!isOptionSet('n') && !isOptionSet('s') && !isOptionSet('r'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     if(isOptionSet('s') && isOptionSet('n'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     if(isOptionSet('s') && isOptionSet('r'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     break;
            
             case NOUN_SERVICE: // service
                     // -s and -t hold one value each. -i is limited to one value only when neither
                     // the -n flag nor -P is given, so -i i1,i2 is allowed together with -n.
                     validateSingleValueOption('s');
                     validateSingleValueOption('t');
                     if(!isOptionSet('n') && !isOptionSet('P'))
                     {
                        validateSingleValueOption('i');
                     }
                     // -t, -r and -n are mutually exclusive
                     if((isOptionSet('t') && isOptionSet('r'))
                        || (isOptionSet('t') && isOptionSet('n'))
                        || (isOptionSet('n') && isOptionSet('r')))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     // At least one of -t, -r, -n or -P must be given. Together with the exclusion
                     // above, -r with -P passes while -t with -n fails.
                     if(!isOptionSet('t') && !isOptionSet('r') && !isOptionSet('n') && !isOptionSet('P'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }

                     // validate the -i instance list
                     if(isOptionSet('i'))
                     {
                        // Every -i and -a element must be an instance of the -d database; here -f
                        // gives no exemption.
                        Vector instVec = new Vector();
                        list2Vector(getOptionVal('i'), instVec);
                        for (int i = 0; i < instVec.size(); i++){
                           String instName = (String) instVec.elementAt(i);
                           // throw an exception to the caller if any instance name in the list is not valid
                           if( !isValidInstanceName(instName) ){
                              throw new CommandLineException(m_msgBndl.getMessage("2007", true)+instName);
                           }
                        }
                     }
                     // validate the -a instance list
                     if(isOptionSet('a'))
                     {
                        Vector avaiVec = new Vector();
                        list2Vector(getOptionVal('a'), avaiVec);
                        for (int i = 0; i < avaiVec.size(); i++){
                           String instName = (String) avaiVec.elementAt(i);
                           // throw an exception to the caller if any instance name in the list is not valid
                           if( !isValidInstanceName(instName) ){
                              throw new CommandLineException(m_msgBndl.getMessage("2007", true)+instName);
                           }
                        }
                     }

                     if ( isOptionSet('P')) 
                     {
                        validateTAFOptions(getOptionVal('P'));
                     }

                     // -t must name one existing instance; the single-value check above already
                     // applied to it.
                     if(isOptionSet('t') && !isValidInstanceName(getOptionVal('t')))
                     {
                        throw new CommandLineException(m_msgBndl.getMessage("2007", true)+getOptionVal('t'));
                     }
                     break;

             case NOUN_NODEAPPS: // nodeapps
                     // Without -A, m_vipAddress stays null for modify nodeapps.
                     if(isOptionSet('A'))
                     {
                        m_vipAddress = buildVIPAddress(getOptionVal('A'));
                     }
                     break;

             default:
                     break;
             }
             break;

        case VERB_CONFIG: // config
             switch(m_noun)
             {
             case NOUN_SERVICE: // service
                     validateSingleValueOption('s');
                     break;

             case NOUN_LISTENER: // listener
                     if (!isOptionSet('n'))
                     {
                        throw new CommandLineException( m_msgBndl.getMessage("2001", true));
                     }
                     break;

             default:
                     break;
             }
             break;

       case VERB_SETENV: // setenv
          // -t takes precedence when both -t and -T are given, and only -t is then checked.
          // Example: -t A=1,B=2 passes, -t A=1,B fails on B, and -T A=1,2 passes because it is
          // checked as one pair.
          if(isOptionSet('t'))
          {
             if (!isValidSetEnvString(getOptionVal('t')))
             {
                throw new CommandLineException( m_msgBndl.getMessage("2009", true)+getOptionVal('t') );
             }
          }
          else if(isOptionSet('T'))
          {
             if (!isValidSetEnvStringSingle(getOptionVal('T')))
             {
                throw new CommandLineException( m_msgBndl.getMessage("2009", true)+getOptionVal('T') );
             }
          }
          else
          {
             // With neither -t nor -T, the usage message is reported instead of an option error.
             throw new CommandLineException( m_msgBndl.getMessage("__000",false));
          }
          // Applies to every setenv noun; an option that is absent passes.
          validateSingleValueOption('i');
          validateSingleValueOption('s');
          break;
      
       case VERB_UNSETENV: // unsetenv
       case VERB_GETENV: // getenv
          // For unsetenv and getenv the whole -t value must contain no equals sign, so -t A,B
          // passes and -t A=1 fails.
          if(isOptionSet('t'))
          {
             if (!isValidUnsetEnvString(getOptionVal('t')))
             {
                throw new CommandLineException( m_msgBndl.getMessage("2009", true)+getOptionVal('t') );
             }
          }
          validateSingleValueOption('i');
          validateSingleValueOption('s');
          break;

       default:
             break;
      } // end of switch: 2-word
     
      // set whether to display to OEM (-S option)
      m_toDisplay = isOptionSet('S');

   } // end of parse2WordCommandOptions

   //------------------------------------------------------------------------
   // method: obtainOPS
   // description: create/init a ParallelServer object based on the 
   //              given DB name

   protected void obtainOPS(String dbName, boolean force) throws FrameworkException
   {
      // With force, no lookup of older versions is attempted. A ConfigurationException is reported
      // with its own text, a line separator, message 2005 and the name.
      if (force)
      { // allow unregistered db to proceed
         try
         {// request a ParallelServer's database object regardless 
          // whether it is registered
            m_ops = ParallelServer.init(dbName, new Version());
         }
         catch (ConfigurationException e)
         {
            String mesg = e.getMessage() + LINE_SEPARATOR + m_msgBndl.getMessage("2005", true) + dbName;
            throw new FrameworkException(mesg);
         }
      }
      else
      {
         // Without force, the single-argument lookup runs, including its config database fallback.
         obtainOPS(dbName);
      }
   }

   /**
    * Sets m_ops for dbName, trying the current version first. dbName is asserted non-null through
    * Trace.assertFunc.
    */
   protected void obtainOPS(String dbName) throws FrameworkException
   {
      Trace.assertFunc(dbName != null, "dbName != null");

      Trace.out("srvctl: get reference to : " + dbName);
      
      try
      {
         // look for the current version first; "config database" falls back
         // to the previous versions
         m_ops = Cluster.getParallelServer(dbName);
      }
      catch (ConfigurationException e)
      {
         Trace.out("no 11.0 config for "+dbName);
	       
         // Only "config database" (VERB_CONFIG, NOUN_DATABASE) falls back to the previous
         // versions; every other command fails on the first ConfigurationException. Versions are
         // tried in the order prevVersions iterates. A ConfigurationException moves on to the next
         // version, and only the last version's exception is reported.
         if ( m_verb != VERB_CONFIG || m_noun != NOUN_DATABASE )
         {
            String mesg = 
               e.getMessage() + LINE_SEPARATOR + 
               m_msgBndl.getMessage("2005", true) + dbName;
            throw new FrameworkException(mesg);
         }
         else
         {
            Iterator it = prevVersions.iterator();
            while (it.hasNext())
            {
               Version prevVersion = (Version) it.next();
               try
               {
                   m_ops = Cluster.getParallelServer(dbName, null, prevVersion);
                   // A null result is not a ConfigurationException, so it ends the search at once
                   // instead of trying the next version.
                   if (m_ops == null)
                   {
                       throw new FrameworkException(m_msgBndl.getMessage("2005", true) + dbName);
                   }
                   else
                   {
                       return;
                   }
               }
               catch (ConfigurationException ee)
               {
                   if (it.hasNext())
                   {
                       continue;
                   }
                   String mesg = 
                       ee.getMessage() + LINE_SEPARATOR + 
                       m_msgBndl.getMessage("2005", true) + dbName;
                   throw new FrameworkException(mesg);
                }
            }
         }
      }
   }

   /**
    * Loads both m_ops and m_config for opsName, trying the current version and then older versions
    * in the same order as obtainOPS.
    */
   protected void obtainOPSConfig(String opsName) throws FrameworkException
   {
      Trace.assertFunc(opsName != null, "opsName != null");

      Trace.out("srvctl: get db config for: " + opsName);
      
      // first try the current version
      m_config = null;
      // Clearing m_config first lets the final check catch any path that ends without a
      // configuration, such as an empty prevVersions.
      try
      {
          m_ops = Cluster.getParallelServer(opsName);
          // A null from the current version throws FrameworkException, which the
          // ConfigurationException handler below does not catch, so no fallback is tried.
          if ( m_ops == null ) 
          { throw new FrameworkException(m_msgBndl.getMessage("2005", true) + opsName); }
			  
          m_config = m_ops.getConfiguration();
      }
      catch (ConfigurationException e)
      {
         Trace.out("no 11.0 config for "+opsName);
	       
         // The same rule as in obtainOPS applies: only config database falls back to older
         // versions.
         if(m_verb != VERB_CONFIG || m_noun != NOUN_DATABASE )
         {
            String mesg = 
               e.getMessage() + LINE_SEPARATOR + 
               m_msgBndl.getMessage("2005", true) + opsName;
            throw new FrameworkException(mesg);
         }
         else 
         {
            Iterator it = prevVersions.iterator();
            while (it.hasNext())
            {
               Version prevVersion = (Version) it.next();
               try
               {
                   m_ops = Cluster.getParallelServer(opsName, null, prevVersion);
                   if (m_ops == null)
                   {
                       Trace.out("Unable to get ps as " + prevVersion +
                                       " version as Cluster.getPS returned " + 
                                       "null");
                       throw new FrameworkException(m_msgBndl.getMessage("2005", true) + opsName);
                   }
                   else
                   {
                       m_config = m_ops.getConfiguration();
                       // The loop uses break, not return, so the null check after it still runs.
                       break;
                   }
               }
               catch (ConfigurationException ee)
               {
                   if (it.hasNext())
                   {
                       continue;
                   }
                   String mesg = 
                       ee.getMessage() + LINE_SEPARATOR + 
                       m_msgBndl.getMessage("2005", true) + opsName;
                   throw new FrameworkException(mesg);
                }
            }
         }
      }
      // Reached with m_config null when no version produced a configuration, for example when
      // prevVersions is empty.
      if ( m_config == null ) 
      {
        throw new FrameworkException(m_msgBndl.getMessage("2005", true) + opsName);
      }
   }

   //------------------------------------------------------------------------
   // Utilities
   //------------------------------------------------------------------------

   //------------------------------------------------------------------------
   // method: numberOfValues
   // description: count the number of legal values from the string value 
   //              of the form 'value1,value2,...'

   private int numberOfValues(String listStr)
   {
      // Counts comma-separated tokens and skips empty ones: n1,n2 gives 2, n1,,n2 gives 2, and a
      // lone comma gives 0. Callers pass only values of options that are set, so listStr is
      // non-null.
      StringTokenizer values = new StringTokenizer(listStr, ",");

      return values.countTokens();
   }

   //------------------------------------------------------------------------
   // method: list2Vector
   // description: parse the elements from the from string of the form 'element1,element2,...'
   //              into the given Vector
   // notes:  The elements cannot contain any "," by themselves, otherwise, invalid results

   private void list2Vector(String elementList, Vector elementVector)
   {
      // Appends to the given vector without clearing it, and skips empty elements: a,,b yields a
      // and b, and an empty string yields nothing.
      StringTokenizer st =new StringTokenizer(elementList, ",");
      while (st.hasMoreTokens())
      {
         elementVector.addElement(st.nextToken());
      }
   }

   //------------------------------------------------------------------------
   // method: validateSingleValueOption
   // description: throws CommandLineException if the option holds more 
   //              than one value

   private void validateSingleValueOption(char opChar) throws CommandLineException
   {
        // The value is fetched before the set test but is only tokenized when the option is
        // present, so an absent option passes and a flag counts zero values. Example: -s s1,s2 has
        // two values and throws message 2003 followed by s1,s2.
        String val = getOptionVal(opChar); 

        if( isOptionSet(opChar) == true && numberOfValues(val) > 1 )
        {
            throw new CommandLineException(m_msgBndl.getMessage("2003", true)+val);
        }

   }

   //------------------------------------------------------------------------
   // method: isValidInstanceName
   // description: test the validity of an instance name for the given DB

   private boolean isValidInstanceName(String instName)
   {
      String nodeName = null;

      try
      { 
         // Resolves the database from -d on every call, honouring -f, and stores it in m_ops as a
         // side effect. A FrameworkException or InstanceException is traced and makes the name
         // invalid, and so does a null node from getNode.
         obtainOPS (getOptionVal ('d'), isOptionSet ('f') );
         nodeName = m_ops.getNode(instName);

         Trace.out("srvctl parseCommandOptions: get nodename " + nodeName
                   + " for instance " + instName);
      }
      catch (FrameworkException e)
      {
         Trace.out(e);
      }
      catch (InstanceException e)
      {
         Trace.out(e);
      }
      return (nodeName != null);
   }

   /**
    * A node is valid when Cluster.getHostName returns without a ClusterException; the returned
    * host name only goes to the trace.
    */
   private boolean isValidNodeName(String node)
   {
     try 
     {
         String hostname = Cluster.getHostName(node);
         Trace.out( "nodename="+node+" hostname: "+hostname);

         return true;
     }
     catch (ClusterException e)
     {
        Trace.out(e);
        return false;
     }
 
   }

   //------------------------------------------------------------------------
   // method: isValidConnectString
   // description: validate the connect string of the form user/password
   //              optionally followed by AS SYSDBA or AS SYSOPER

   private boolean isValidConnectString(String connStr)
   {

     // Accepts user/password alone, or followed by AS and a role of SYSDBA or SYSOPER, without
     // regard to case. Example: u/p as sysoper splits at the first space into u/p and as sysoper,
     // and the second part splits into as and sysoper, so it passes. u/p sysdba fails because no
     // second word follows.
     int i = 0;

     String user = "";
     String password = "";

     String roleStr = "";

     String usrPwdStr = "";

     int role = 0;

     // Null input and input that is empty after trimming are both rejected.
     if ( connStr == null )
         return false;

     connStr = connStr.trim();

     if ( connStr.length() == 0 )
         return false;

     // find " "
     i = connStr.indexOf(' ');
     boolean toCheckRole = false;

     if ( i == -1 ) // not found
     {
         usrPwdStr = connStr;
     }
     else
     {
        // Everything before the first space is the user/password part; the rest is parsed as the
        // role clause.
        usrPwdStr = connStr.substring(0, i);
        toCheckRole = true;
     }

     // validate as sysdba or sysoper
     if ( toCheckRole )
     {
        // get the role substring
        connStr = connStr.substring(i);
        connStr = connStr.trim();
        if ( connStr.length() == 0 ) // white spaces int the front
            return false;
        // try get the next part: "AS"

        i = connStr.indexOf(' ');
        // The role clause needs a second word, so u/p as fails here.
        if ( i == -1 ) // that is, not found another ' '  !!!
            return false;
        String nextStr = connStr.substring(0, i);
        if ( ! nextStr.equalsIgnoreCase("AS") )
            return false;
        // now chop it out with rest
        connStr = connStr.substring(i+1);
        connStr = connStr.trim();
        if ( connStr.length() == 0 ) // white spaces int the front
            return false;

        roleStr = connStr;
     }

     // go through the usrPwdStr string to get the final username/password string
     i = usrPwdStr.indexOf('/');
     // Only the first slash splits the user from the password, and the split does not change the
     // result.
     if ( i == -1 ) // not found
     {
         user = usrPwdStr;
     }
     else
     {
        user = usrPwdStr.substring(0, i);
        password = usrPwdStr.substring(i+1);
     }

     // An empty roleStr means no role clause was given, which is accepted. Any other role word is
     // rejected; for example, u/p as admin fails.
     if ( roleStr.length() != 0 )
     {
       // enabled roleStr to test
       if ( roleStr.equalsIgnoreCase("SYSDBA") )
         role = 1;
       else if ( roleStr.equalsIgnoreCase("SYSOPER") )
         role = 2;
       else
         return false;
     }
  
     // The user and password may be empty: / as sysdba passes.
     return true;
   }


   //------------------------------------------------------------------------
   // method: isValidSetEnvString
   // description: validate the valid name value pairs
   //		setenv key1=value1,key2=value2,key3=value3,key4=value4

   private boolean isValidSetEnvString(String str)
   {
     // Each comma element must contain an equals sign somewhere; names and values are not checked,
     // so =x passes. An empty or all-comma string yields no elements and passes.
     Vector nameVals = new Vector();
     list2Vector(str,nameVals);

     for (int i = 0; i < nameVals.size(); i++)
     {
        // parse each key-value pair
        int equalPos = ((String) nameVals.elementAt(i)).indexOf('=');
        if ( equalPos == -1 )	
           return false;
     }

     return true;
   }

   private boolean isValidSetEnvStringSingle(String str)
   {
        // The whole value is checked for an equals sign, so commas may appear in it: A=1,2 passes.
        if ( str == null) return false;
        int equalPos = str.indexOf('=');
        if ( equalPos == -1 )	
                return false;
        return true;
   }


   private boolean isValidUnsetEnvString(String str)
   {
       // The whole string, commas included, must be free of equals signs; callers pass only values
       // of options that are set.
       int equalPos = str.indexOf('=');
       if (equalPos != -1)
                return false;
       return true;
   }


   private VIPAddress buildVIPAddressDBCluA(String str) throws CommandLineException
   {
        // Splits on slashes with StringTokenizer, which drops empty fields, so a//b still counts
        // as two. Exactly two fields are required: a host name or address, then a netmask.
        StringTokenizer fields = new StringTokenizer(str, "/");

        String ip_or_name = null;
        String name       = null;
        String ip         = null;
        String netmask    = null;
        InetAddress addr  = null;

        Trace.out("vipAddr # of fields is "+fields.countTokens());
        if ( fields.countTokens() != 2 )
           throw new CommandLineException(m_msgBndl.getMessage("2109", true) + str);
        else
        {
           ip_or_name = fields.nextToken();
           netmask    = fields.nextToken();
        }

        try
        {
           // getByName accepts a literal address or a name to resolve, and a failure reports
           // message 2109 with the whole argument. name and ip are then both taken from the
           // resolved address.
           addr = InetAddress.getByName(ip_or_name);
        }
        catch (UnknownHostException e)
        {
           throw new CommandLineException(m_msgBndl.getMessage("2109", true) + str);
        }
        name = addr.getHostName();
        ip   = addr.getHostAddress();

        Trace.out("vipAddr name    ="+name);
        Trace.out("vipAddr ip      ="+ip);
        Trace.out("vipAddr netmask ="+netmask);

        try
        {
           // This form has no interface list. A VirtualIPException from the constructor is
           // rethrown as a CommandLineException with the same message.
           return new VIPAddress(name, ip, netmask, null);
        }
        catch (VirtualIPException e)
        {
            throw new CommandLineException(e.getMessage());
        }
   }

   private VIPAddress buildVIPAddress(String str) throws CommandLineException
   {
        StringTokenizer fields = new StringTokenizer(str, "/");

        String ip_or_name  = null;
        String name        = null;
        String ip          = null;
        String netmask     = null;
        String[] interfaces= null;
        InetAddress addr   = null;

        Trace.out("vipAddr # of fields is "+fields.countTokens());
        switch(fields.countTokens())
        {
            case 2:  ip_or_name = fields.nextToken();
                     netmask    = fields.nextToken();
                     break;
            case 3:  ip_or_name = fields.nextToken();
                     netmask    = fields.nextToken();

                     // The array is sized from countTokens before any token is read, so it holds
                     // every non-empty bar-separated element.
                     StringTokenizer ifs = new StringTokenizer( fields.nextToken(), "|");
                     interfaces          = new String[ifs.countTokens()];
                     for(int i=0; ifs.hasMoreTokens(); i++)
                         interfaces[i] = ifs.nextToken();
                     break;
           // One field, or four or more, is rejected with message 2109 and the whole argument.
           default: throw new CommandLineException(m_msgBndl.getMessage("2109", true) + str); 

        }

        try
        {
           addr = InetAddress.getByName(ip_or_name);
        }
        catch (UnknownHostException e)
        {
           throw new CommandLineException(m_msgBndl.getMessage("2109", true) + str);
        }
        name = addr.getHostName();
        ip   = addr.getHostAddress();

        Trace.out("vipAddr name    ="+name);
        Trace.out("vipAddr ip      ="+ip);
        Trace.out("vipAddr netmask ="+netmask);

        try
        {
           // interfaces stays null for the two-field form.
           return new VIPAddress(name, ip, netmask, interfaces);
        }
        catch (VirtualIPException e)
        {
            throw new CommandLineException(e.getMessage());
        }
   }
   
   /**
    * Each comma element of the start options must be a keyword, or begin with PFILE= after
    * upper-casing; the text after PFILE= is not checked. An empty list passes.
    */
   private void validateStartOptions(String opts) throws CommandLineException
   {
       Vector values = new Vector();
       list2Vector(opts,values);

       for ( int i = 0; i < values.size(); i++)
       {
           String val = (String) values.elementAt(i);
           if ( ! val.equalsIgnoreCase("OPEN") &&
                ! val.equalsIgnoreCase("MOUNT") &&
                ! val.equalsIgnoreCase("NOMOUNT") &&
                ! val.toUpperCase().startsWith("PFILE=") ) 
           {
               throw new CommandLineException(m_msgBndl.getMessage("2003", true)+val);

           }
       }
   }

   /**
    * Each comma element must be one of the four stop keywords, ignoring case; a value such as a
    * lone comma yields no elements and passes.
    */
   private void validateStopOptions(String opts) throws CommandLineException
   {
       Vector values = new Vector();
       list2Vector(opts,values);

       for ( int i = 0; i < values.size(); i++)
       {
           String val = (String) values.elementAt(i);
           if ( ! val.equalsIgnoreCase("NORMAL") &&
                ! val.equalsIgnoreCase("TRANSACTIONAL") &&
                ! val.equalsIgnoreCase("IMMEDIATE") &&
                ! val.equalsIgnoreCase("ABORT") ) 
           {
               throw new CommandLineException(m_msgBndl.getMessage("2003", true)+val);

           }
       }
   }

   /**
    * The value must equal one of the three TAF constants from Constants, ignoring case; the value
    * is not split on commas.
    */
   private void validateTAFOptions(String opt) throws CommandLineException
   {
         if ( ! opt.equalsIgnoreCase(TAF_NONE) 
              && !opt.equalsIgnoreCase(TAF_BASIC)
              && ! opt.equalsIgnoreCase(TAF_PRECONNECT) )

         {
               throw new CommandLineException(m_msgBndl.getMessage("2003", true) + opt);
         }
   }

   /**
    * The value must equal AUTOMATIC or MANUAL from Constants, ignoring case.
    */
   private void validatePolicy(String policy) throws CommandLineException
   {
         if ( ! policy.equalsIgnoreCase(AUTOMATIC) 
              && !policy.equalsIgnoreCase(MANUAL) )

         {
               throw new CommandLineException(m_msgBndl.getMessage("2003", true) + policy);
         }
   }

   /**
    * Used by add database and modify database; the value must be one of the four role keywords,
    * ignoring case.
    */
   private void validateRole(String role) throws CommandLineException
   {
         if ( ! role.equalsIgnoreCase("PRIMARY") 
              && !role.equalsIgnoreCase("PHYSICAL_STANDBY") 
              && !role.equalsIgnoreCase("LOGICAL_STANDBY") 
              && !role.equalsIgnoreCase("SNAPSHOT_STANDBY"))

         {
               throw new CommandLineException(m_msgBndl.getMessage("2003", true) + role);
         }
   }

   /**
    * Prompts on standard output with the default shown in brackets, then reads one line from
    * standard input.
    */
   private void readCredentials() throws CommandLineException
   {
       String defaultCon = "/ as sysdba";

       System.out.print("Connect String: [" + defaultCon + "] ");
       BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
  
       String connstr = null; 
       try
       {
           connstr = in.readLine();
       }
       catch ( IOException ie )
       {
           Trace.out(ie);
           // A read error, end of input (null) and an empty line all fall back to / as sysdba.
           connstr = defaultCon;
       } 

       if ( connstr == null || connstr.length() == 0 )
       {
           connstr = defaultCon;
       }
       
       if ( ! isValidConnectString(connstr) )
       {
            throw new CommandLineException(m_msgBndl.getMessage("2008", true)+connstr);
       }
       else
       {
          // Stored under c, so it shows up in isOptionSet('c') and countOptions like any parsed
          // option.
          m_optionValues.put(new Character('c'), connstr);
       }
   }
} // end of class CommandLineParser
