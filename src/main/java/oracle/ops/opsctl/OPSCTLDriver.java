/*
 * Runs the command-line tool: main sets up tracing from system properties, builds the driver,
 * parses the arguments, then hands the parsed verb to a matching action class with the noun, the
 * shared parser and the message bundle. The constructor creates the parser and bundle once, and
 * every action shares them. A CommandLineException from parsing exits with status 1, a
 * FrameworkException exits with status 2, and a normal return exits with 0.
 */
package oracle.ops.opsctl;

import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.security.NullSecurityManager;
import oracle.ops.mgmt.trace.Trace;

public class OPSCTLDriver implements Constants
{
 /**
  * Loaded in the constructor; the same instance goes to the parser and to every action built in
  * execute, so all of their messages come from one resources package.
  */
 private MessageBundle msgBndl;
     
  /**
   * Package-private so the static main can call parse on it; execute later reads the verb, noun
   * and options from this same parser, so parse must run first.
   */
  CommandLineParser m_cmdline;

        /* constructor */
        public OPSCTLDriver()
        {
            // NullSecurityManager is installed only when no manager is set yet, so an existing one
            // is kept.
            if (System.getSecurityManager() == null) {
                System.setSecurityManager(new NullSecurityManager());
                Trace.out("Security manager is set");
            }
                msgBndl = MessageBundle.getMessageBundle("Prko");
                msgBndl.setPackage("oracle.ops.opsctl.resources");

                // Built after setPackage, so the parser receives the bundle already pointed at the
                // resources package.
                m_cmdline = new CommandLineParser(msgBndl);
        }

	public static void main(String[] args) 
	{
	    // Tracing is set up before anything else, so the argument dump below and the Trace.out
	    // calls in the constructor follow the requested switch and level.
	    setInternalDebugLevel();

	    if (Trace.isTraceEnabled())
	    {
	      // Example: arguments start service -d db1 are logged as args[0]=start args[1]=service
	      // args[2]=-d args[3]=db1 with a trailing space.
	      StringBuffer sb = new StringBuffer();

	      for (int i = 0; i < args.length; i++)
	        sb.append("args[" + i + "]" + "=" + args[i] + " ");

	      Trace.out("SRVCTL arguments : " + sb.toString());
	    }

	    OPSCTLDriver opsctl = new OPSCTLDriver();

	    try 
	    {
		opsctl.m_cmdline.parse(args);
	    } 
	    catch (CommandLineException e)
	    {
		Output.msg(e.getMessage());
		System.exit(1);
	    } 
	    catch (FrameworkException e)
	    {
		Output.msg(e.getMessage());
		Trace.out("exiting abnormally due to FrameworkException");
		System.exit(2);
	    }

	    try 
	    {
		// Reached only after a successful parse, since both catch blocks above exit.
		// FrameworkExceptions from actions are caught inside execute, so this handler covers ones
		// raised outside execute's own try block.
		opsctl.execute();
	    } 
	    catch (FrameworkException e) 
	    {
		Trace.out(e);
		Output.msg(e.getMessage());
		Trace.out("exiting abnormally due to FrameworkException");
		System.exit(2);
	    }

	    System.exit(0); 
	}

        private static void setInternalDebugLevel()
        {
            // Boolean.getBoolean is true only when the system property equals true, ignoring case.
            // TRACING.LEVEL defaults to 16 and is parsed as decimal, so a non-numeric value throws
            // NumberFormatException out of main.
            boolean tracingOn   = Boolean.getBoolean("TRACING.ENABLED");
            int     tracingLvl  = Integer.parseInt(System.getProperty("TRACING.LEVEL", "16"), 10);
            String  traceFileName = System.getProperty("srvm.srvctl.tracefile");

            Trace.traceEnabled(tracingOn);
            Trace.setTraceLevel(tracingLvl);

            // A log file is opened only when tracing is on and srvm.srvctl.tracefile is set.
            if (tracingOn && traceFileName != null)
            {
              boolean succ = Trace.enableLogging(traceFileName);

              Trace.out("Trace.configure returns " + succ);
            }

            Trace.out("tracing is " + tracingOn + " at level " + tracingLvl +
                      " to file " + traceFileName);
        }


  // This method executes srvctl based on noun and verb and countOps
  private void execute() throws FrameworkException
  {
    Trace.out("executing srvctl command");

    int verb = m_cmdline.getVerb();
    int noun = m_cmdline.getNoun();

    // VERB_NONE with NOUN_NONE and no options prints the general usage, and the same pair with -V
    // prints the version. The usage check runs first.
    if ( (verb == VERB_NONE) && (noun == NOUN_NONE) && (m_cmdline.countOptions() == 0) )
    {
      Output.usage();
      return;
    }

    if ( (verb == VERB_NONE) && (noun == NOUN_NONE) && m_cmdline.isOptionSet('V') ) {
      Output.version();
      return;
    }

    // Checked after the two VERB_NONE cases, so -h alone (one option, not V) prints syntax for
    // VERB_NONE and NOUN_NONE. The -h option with any verb prints that pair's syntax without
    // running an action.
    if (m_cmdline.isOptionSet('h'))
    {
        Trace.out("printing usage help");
        Output.syntax(verb, noun);
        return;
    }
    
    Trace.out("executing 2-word command verb="+verb+" noun="+noun);

    try {
        // Each case builds a new action of the verb's class with the parsed noun, the shared
        // parser and the bundle, then runs it once; handling of the noun is left to the action.
        switch (verb)
        {
        case VERB_ENABLE:
            new EnableAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_DISABLE:
            new DisableAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_START:
            new StartAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_STOP:
            new StopAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_RELOCATE:
            new RelocateAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_STATUS:
            new StatusAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_ADD:          
            new AddAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_REMOVE:
            new RemoveAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_MODIFY:
            new ModifyAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_CONFIG:       
            new ConfigAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_SETENV:
            new SetenvAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_UNSETENV:
            new UnsetenvAction(noun, m_cmdline, msgBndl).execute();
            break;
        case VERB_GETENV:
            new GetenvAction(noun, m_cmdline, msgBndl).execute();
            break;
        // Verbs without a case run nothing, so main still exits with status 0.
        default:
            break;
        }
    } catch (FrameworkException e) {
        // Prints only the message and exits with 2, the same status main uses for framework
        // failures, so the exception never reaches main.
        Output.msg(e.getMessage());
        System.exit(2);
    }
  }
}
