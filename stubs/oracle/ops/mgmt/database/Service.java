/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;

/**
 * A service of a database: what it is configured as comes from the database configuration it is
 * built with; where it runs is read from the registry at each call.
 */
public class Service
{
  private String m_name;
  private ParallelServer m_ps;
  private ServiceComposite m_comp;

  public Service(String name, ParallelServer ps) throws ServiceException
  {
    m_name = name;
    m_ps = ps;
    try
    {
      m_comp = ps.getConfiguration().getService(name);
    }
    catch (ConfigurationException e)
    {
      throw new ServiceException(e.getMessage());
    }
  }

  public Service(String name, ParallelServer ps, ParallelServerConfig config)
    throws ServiceException
  {
    m_name = name;
    m_ps = ps;
    if (!Registry.read().inList("dbs", config.getName()))
      throw new ServiceException(ps.notConfigured());
    m_comp = config.getService(name);
  }

  public boolean exists()
  {
    return m_comp != null;
  }

  // configuration ------------------------------------------------------------

  /**
   * Registers the service, enabled, on at least one preferred instance.
   */
  public void create(String[] pref, String[] avail, String taf) throws ServiceException
  {
    if (exists())
      throw new ServiceException("Service " + m_name + " already exists in database "
                                 + m_ps.name());
    Registry reg = Registry.read();
    store(reg, pref, avail, taf);
    reg.set(key("enabled"), true);
    reg.addToList(m_ps.key("services"), m_name);
    reg.write();
  }

  public void modify(String[] pref, String[] avail, String taf) throws ServiceException
  {
    modify(pref, avail, taf, false);
  }

  /**
   * Replaces the members and the TAF policy; the service stops on the members that leave it.
   */
  public void modify(String[] pref, String[] avail, String taf, boolean disconnect)
    throws ServiceException
  {
    Registry reg = existing();
    store(reg, pref, avail, taf);
    String[] lists = { "running", "disabled" };
    for (int i = 0; i < lists.length; i++)
    {
      String[] members = reg.getList(key(lists[i]));
      for (int j = 0; j < members.length; j++)
      {
        if (!Registry.contains(pref, members[j]) && !Registry.contains(avail, members[j]))
          reg.removeFromList(key(lists[i]), members[j]);
      }
    }
    reg.write();
  }

  private void store(Registry reg, String[] pref, String[] avail, String taf)
    throws ServiceException
  {
    if (pref == null || pref.length == 0)
      throw new ServiceException("Service " + m_name + " needs at least one preferred instance");
    String[] insts = reg.getList(m_ps.key("insts"));
    for (int i = 0; i < pref.length + (avail == null ? 0 : avail.length); i++)
    {
      String inst = i < pref.length ? pref[i] : avail[i - pref.length];
      if (!Registry.contains(insts, inst))
        throw new ServiceException(m_ps.noInstance(inst));
      if (i < pref.length && Registry.contains(avail, inst))
        throw new ServiceException("Instance " + inst + " cannot be both preferred and available"
                                   + " for service " + m_name);
    }
    if (!taf.equalsIgnoreCase("NONE") && !taf.equalsIgnoreCase("BASIC")
        && !taf.equalsIgnoreCase("PRECONNECT"))
      throw new ServiceException("Invalid TAF policy " + taf);
    reg.setList(key("pref"), pref);
    reg.setList(key("avail"), avail);
    reg.set(key("taf"), taf.toUpperCase());
  }

  public boolean isPreferred(String inst) throws ServiceException
  {
    return composite().isPreferred(inst);
  }

  public boolean isAvailable(String inst) throws ServiceException
  {
    return composite().isAvailable(inst);
  }

  public String getTAFPolicy() throws ServiceException
  {
    return composite().getTAFPolicy();
  }

  /**
   * The preferred, then the available instances.
   */
  public String[] getInstances()
  {
    Vector v = new Vector();
    String[][] lists = { getPreferred(), getAvailable() };
    for (int i = 0; i < lists.length; i++)
      for (int j = 0; j < lists[i].length; j++)
        v.addElement(lists[i][j]);
    return Registry.toArray(v);
  }

  public String[] getPreferred()
  {
    return exists() ? m_comp.getPreferredInstances() : new String[0];
  }

  public String[] getAvailable()
  {
    return exists() ? m_comp.getAvailableInstances() : new String[0];
  }

  // enable and disable -------------------------------------------------------

  public void enable() throws ServiceException
  {
    Registry reg = existing();
    reg.set(key("enabled"), true);
    reg.write();
  }

  public void disable() throws ServiceException
  {
    Registry reg = existing();
    reg.set(key("enabled"), false);
    reg.write();
  }

  public void enable(String inst) throws ServiceException
  {
    Registry reg = member(inst);
    reg.removeFromList(key("disabled"), inst);
    reg.write();
  }

  public void disable(String inst) throws ServiceException
  {
    Registry reg = member(inst);
    reg.addToList(key("disabled"), inst);
    reg.write();
  }

  // start, stop and relocate -------------------------------------------------

  /**
   * Runs the service on each of its enabled preferred instances, starting the ones that are down.
   */
  public void start(String options, Credentials creds) throws ServiceException
  {
    if (!composite().isEnabled())
      throw new ServiceException("Service " + m_name + " is disabled");
    String[] pref = getPreferred();
    StringBuffer failed = new StringBuffer();
    for (int i = 0; i < pref.length; i++)
    {
      if (composite().isEnabled(pref[i]))
      {
        try
        {
          startMember(pref[i], options, creds);
        }
        catch (ServiceException e)
        {
          failed.append((failed.length() > 0 ? "\n" : "") + e.getMessage());
        }
      }
    }
    if (failed.length() > 0)
      throw new ServiceException(failed.toString());
  }

  public void startMember(String inst, String options, Credentials creds)
    throws ServiceException
  {
    member(inst);
    if (!composite().isEnabled())
      throw new ServiceException("Service " + m_name + " is disabled");
    if (!composite().isEnabled(inst))
      throw new ServiceException("Service " + m_name + " is disabled on instance " + inst);
    startOn(inst);
  }

  public void stop(Credentials creds, boolean disconnect) throws ServiceException
  {
    Registry reg = existing();
    reg.set(key("running"), null);
    reg.write();
  }

  public void stopMember(String inst, Credentials creds, boolean disconnect)
    throws ServiceException
  {
    Registry reg = member(inst);
    reg.removeFromList(key("running"), inst);
    reg.write();
  }

  /**
   * Moves the service from an instance that runs it to another member, which is started first
   * when it is down.
   */
  public void relocate(String from, String to, boolean disconnect) throws ServiceException
  {
    if (!isRunning(from))
      throw new ServiceException("Service " + m_name + " is not running on instance " + from);
    member(to);
    startOn(to);
    Registry reg = Registry.read();
    reg.removeFromList(key("running"), from);
    reg.write();
  }

  // runs the service on a member, starting the instance when it is down
  private void startOn(String inst) throws ServiceException
  {
    try
    {
      if (!m_ps.isRunning(inst))
        m_ps.startInstance(inst);
    }
    catch (DatabaseException e)
    {
      throw new ServiceException(e.getMessage());
    }
    catch (InstanceException e)
    {
      throw new ServiceException(e.getMessage());
    }
    Registry reg = Registry.read();
    reg.addToList(key("running"), inst);
    reg.write();
  }

  public boolean isRunning() throws ServiceException
  {
    return existing().has(key("running"));
  }

  public boolean isRunning(String inst) throws ServiceException
  {
    return existing().inList(key("running"), inst);
  }

  // remove -------------------------------------------------------------------

  public void remove(boolean force) throws ServiceException
  {
    Registry reg = existing();
    if (reg.has(key("running")) && !force)
      throw new ServiceException("Service " + m_name + " is running; stop it first");
    reg.removeFromList(m_ps.key("services"), m_name);
    reg.removeTree(key(null));
    reg.write();
  }

  /**
   * Takes a preferred instance out of the service.
   */
  public void removeMember(String inst, boolean force) throws ServiceException
  {
    if (getPreferred().length == 1)
      throw new ServiceException("Instance " + inst + " is the only preferred instance of service "
                                 + m_name);
    removeFrom("pref", inst, force);
  }

  public void removeAvailable(String inst) throws ServiceException
  {
    removeFrom("avail", inst, false);
  }

  private void removeFrom(String list, String inst, boolean force) throws ServiceException
  {
    Registry reg = member(inst);
    if (reg.inList(key("running"), inst) && !force)
      throw new ServiceException("Service " + m_name + " is running on instance " + inst
                                 + "; stop it first");
    reg.removeFromList(key(list), inst);
    reg.removeFromList(key("disabled"), inst);
    reg.removeFromList(key("running"), inst);
    reg.write();
  }

  // environment --------------------------------------------------------------

  public void setEnv(String[] names, String[] values) throws ServiceException
  {
    Registry reg = existing();
    reg.setEnv(key("env"), names, values);
    reg.write();
  }

  public void unsetEnv(String[] names) throws ServiceException
  {
    Registry reg = existing();
    for (int i = 0; i < names.length; i++)
    {
      if (!reg.unsetEnv(key("env"), names[i]))
        throw new ServiceException("Environment variable " + names[i] + " is not set for service "
                                   + m_name);
    }
    reg.write();
  }

  public String[] getEnv() throws ServiceException
  {
    return getEnv(null);
  }

  public String[] getEnv(String[] names) throws ServiceException
  {
    return existing().getEnv(key("env"), names);
  }

  // helpers ------------------------------------------------------------------

  private String key(String attr)
  {
    return m_ps.key("svc/" + m_name + (attr == null ? "" : "/" + attr));
  }

  private String noService()
  {
    return "Service " + m_name + " does not exist in database " + m_ps.name();
  }

  private ServiceComposite composite() throws ServiceException
  {
    if (!exists())
      throw new ServiceException(noService());
    return m_comp;
  }

  // the registry, with this service in it
  private Registry existing() throws ServiceException
  {
    Registry reg = Registry.read();
    if (!exists() || !reg.inList(m_ps.key("services"), m_name))
      throw new ServiceException(noService());
    return reg;
  }

  // the registry, with inst a member of this service
  private Registry member(String inst) throws ServiceException
  {
    if (!composite().isPreferred(inst) && !composite().isAvailable(inst))
      throw new ServiceException("Instance " + inst + " is not a member of service " + m_name);
    return existing();
  }
}
