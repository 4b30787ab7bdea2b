/*
 * Holds the integer codes for command types, verbs and nouns, and the string values for TAF and
 * management policies, shared by the actions that implement it.
 */
package oracle.ops.opsctl;

public interface Constants extends oracle.ops.mgmt.cluster.Constants
{
//- command types --------------------------------------------------------------
public final static int COMMAND_TYPE_ERROR	= -1000;
public final static int COMMAND_TYPE_0		= 1000;
public final static int COMMAND_TYPE_1		= 1001;
public final static int COMMAND_TYPE_2		= 1002;

//- verbs ---------------------------------------------------------------------
public final static int VERB_ERROR		= -1;
public final static int VERB_NONE		= 0;
public final static int VERB_ENABLE		= 1;
public final static int VERB_DISABLE		= 2;
public final static int VERB_START		= 3;
public final static int VERB_STOP		= 4;
public final static int VERB_RELOCATE		= 5;
public final static int VERB_STATUS		= 6;
public final static int VERB_ADD		= 7;
public final static int VERB_REMOVE		= 8;
public final static int VERB_MODIFY             = 9;
public final static int VERB_CONFIG		= 10; 
public final static int VERB_SETENV		= 11; 
public final static int VERB_UNSETENV		= 12; 
public final static int VERB_GETENV		= 13; 

//- nouns ---------------------------------------------------------------------
public final static int NOUN_ERROR		= -101;
public final static int NOUN_NONE		= 100;
public final static int NOUN_DATABASE		= 101;
public final static int NOUN_INSTANCE		= 102;
public final static int NOUN_SERVICE		= 103;
public final static int NOUN_NODEAPPS		= 104;
public final static int NOUN_ASM		= 106; //ASM instance noun code
public final static int NOUN_LISTENER		= 107; //Listener noun code

/**
 * getTNSEntries compares TAF policy strings against these values case-insensitively.
 */
public final static String TAF_NONE = "NONE";
public final static String TAF_BASIC = "BASIC";
public final static String TAF_PRECONNECT = "PRECONNECT";
public final static String AUTOMATIC = "AUTOMATIC";
public final static String MANUAL = "MANUAL";

/**
 * Read once from the JVM property when the interface is initialised.
 */
public final static String LINE_SEPARATOR = System.getProperty("line.separator");

}
