/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

import java.util.Vector;

/**
 * A database operation failed; getFailures holds an InstanceFailure for each instance that failed.
 */
public class DatabaseException extends Exception
{
  private Vector m_failures;

  public DatabaseException(String mesg)
  {
    this(mesg, new Vector());
  }

  public DatabaseException(String mesg, Vector failures)
  {
    super(mesg);
    m_failures = failures;
  }

  public Vector getFailures()
  {
    return m_failures;
  }
}
