package oracle.ops.opsctl;

/**
 * Thrown by the command-line parser for a command line it cannot accept. OPSCTLDriver prints its
 * message and exits with status 1.
 */
public class CommandLineException extends Exception
{
  public CommandLineException(String mesg)
  {
    super(mesg);
  }
}
