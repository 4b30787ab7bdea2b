/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;

/**
 * The configuration of a database as the registry held it when this was built.
 */
public class ParallelServerConfig
{
  private Registry m_reg;
  private String m_name;
  private String m_key;

  ParallelServerConfig(Registry reg, String name)
  {
    m_reg = reg;
    m_name = name;
    m_key = "db/" + name;
  }

  public String getName()
  {
    return m_name;
  }

  public String getDBName()
  {
    return m_reg.get(m_key + "/dbname");
  }

  public String getDomain()
  {
    return m_reg.get(m_key + "/domain");
  }

  public String getOracleHome()
  {
    return m_reg.get(m_key + "/ohome");
  }

  public String getSPFile()
  {
    return m_reg.get(m_key + "/spfile");
  }

  public String getRole()
  {
    return m_reg.get(m_key + "/role");
  }

  public String getStartOpt()
  {
    return m_reg.get(m_key + "/startopt");
  }

  public String getManagementPolicy()
  {
    return m_reg.get(m_key + "/policy");
  }

  public boolean isEnabled()
  {
    return m_reg.isTrue(m_key + "/enabled");
  }

  public String[] enumerateInstances()
  {
    return m_reg.getList(m_key + "/insts");
  }

  public Enumeration getInstanceEnumerator()
  {
    return getInstances().elements();
  }

  /**
   * An Instance for each instance of the database, in the order they were added.
   */
  public Vector getInstances()
  {
    Vector v = new Vector();
    String[] names = enumerateInstances();
    for (int i = 0; i < names.length; i++)
      v.addElement(getInstance(names[i]));
    return v;
  }

  public Instance getInstance(String inst)
  {
    if (!m_reg.inList(m_key + "/insts", inst))
      return null;
    return new Instance(inst, getNode(inst), m_reg.isTrue(m_key + "/inst/" + inst + "/enabled"));
  }

  public String getNode(String inst)
  {
    return m_reg.get(m_key + "/inst/" + inst + "/node");
  }

  /**
   * This database's instance on node, or null.
   */
  public String getInstanceName(String node)
  {
    String[] names = enumerateInstances();
    for (int i = 0; i < names.length; i++)
    {
      if (node.equals(getNode(names[i])))
        return names[i];
    }
    return null;
  }

  public String[] enumerateServices()
  {
    return m_reg.getList(m_key + "/services");
  }

  public Vector getServices()
  {
    Vector v = new Vector();
    String[] names = enumerateServices();
    for (int i = 0; i < names.length; i++)
      v.addElement(getService(names[i]));
    return v;
  }

  /**
   * The service, or null when the database has none of that name.
   */
  public ServiceComposite getService(String name)
  {
    if (!m_reg.inList(m_key + "/services", name))
      return null;
    return new ServiceComposite(m_reg, m_key + "/svc/" + name, name);
  }
}
