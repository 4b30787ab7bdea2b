/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * An instance operation failed; getFailure, when not null, holds what the instances reported.
 */
public class InstanceException extends Exception
{
  private InstanceFailure m_failure;

  public InstanceException(String mesg)
  {
    this(mesg, null);
  }

  public InstanceException(String mesg, InstanceFailure failure)
  {
    super(mesg);
    m_failure = failure;
  }

  public InstanceFailure getFailure()
  {
    return m_failure;
  }
}
