/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

/**
 * The lines reported for an instance that could not be started or stopped.
 */
public class InstanceFailure
{
  private String[] m_output;

  InstanceFailure(String[] output)
  {
    m_output = output;
  }

  public String[] getOutput()
  {
    return m_output;
  }
}
