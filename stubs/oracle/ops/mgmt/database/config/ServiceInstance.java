/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database.config;

/**
 * One member instance of a service and whether the service is enabled on it.
 */
public class ServiceInstance
{
  private String m_instName;
  private boolean m_enabled;

  public ServiceInstance(String instName, boolean enabled)
  {
    m_instName = instName;
    m_enabled = enabled;
  }

  public String getInstanceName()
  {
    return m_instName;
  }

  public boolean getEnabled()
  {
    return m_enabled;
  }
}
