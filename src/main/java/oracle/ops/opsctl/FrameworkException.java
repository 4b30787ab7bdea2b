package oracle.ops.opsctl;

/**
 * Thrown by an action that cannot be carried out. OPSCTLDriver prints its message and exits with
 * status 2.
 */
public class FrameworkException extends Exception
{
  public FrameworkException(String mesg)
  {
    super(mesg);
  }
}
