/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.config.ServiceInstance;

/**
 * A service as configured: its preferred and available instances, TAF policy, enabled flag and
 * the members it is disabled on.
 */
public class ServiceComposite
{
  private String m_name;
  private String[] m_pref;
  private String[] m_avail;
  private String m_taf;
  private boolean m_enabled;
  private String[] m_disabled;

  ServiceComposite(Registry reg, String key, String name)
  {
    m_name = name;
    m_pref = reg.getList(key + "/pref");
    m_avail = reg.getList(key + "/avail");
    m_taf = reg.get(key + "/taf");
    m_enabled = reg.isTrue(key + "/enabled");
    m_disabled = reg.getList(key + "/disabled");
  }

  public String getName()
  {
    return m_name;
  }

  public String[] getPreferredInstances()
  {
    return m_pref;
  }

  public String[] getAvailableInstances()
  {
    return m_avail;
  }

  /**
   * A ServiceInstance for each member, preferred ones first.
   */
  public Vector getServiceInstances()
  {
    Vector v = new Vector();
    for (int i = 0; i < m_pref.length + m_avail.length; i++)
    {
      String inst = i < m_pref.length ? m_pref[i] : m_avail[i - m_pref.length];
      v.addElement(new ServiceInstance(inst, isEnabled(inst)));
    }
    return v;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  public boolean isEnabled(String inst)
  {
    return !Registry.contains(m_disabled, inst);
  }

  public boolean isPreferred(String inst)
  {
    return Registry.contains(m_pref, inst);
  }

  public boolean isAvailable(String inst)
  {
    return Registry.contains(m_avail, inst);
  }

  public String getTAFPolicy()
  {
    return m_taf;
  }
}
