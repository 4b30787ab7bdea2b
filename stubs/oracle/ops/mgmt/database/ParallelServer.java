/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.database;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nodeapps.VIPAddress;

/**
 * A cluster database, known by its unique name, whether or not it is registered yet. Its
 * instances run when their running flag in the registry is set; an instance that depends on an
 * ASM instance (ASM.modify) starts only while that ASM instance runs.
 */
public class ParallelServer
{
  private String m_name;
  private String m_domain;
  private Version m_version;
  private Vector m_listeners = new Vector();

  private ParallelServer(String name, String domain, Version version)
  {
    m_name = name;
    m_domain = domain;
    m_version = version;
  }

  public static ParallelServer init(String db, Version v) throws ConfigurationException
  {
    return init(db, null, v);
  }

  public static ParallelServer init(String db, String domain, Version v)
    throws ConfigurationException
  {
    if (db == null || db.length() == 0)
      throw new ConfigurationException("No database name was given");
    return new ParallelServer(db, domain, v);
  }

  /**
   * Registers the database, enabled, with the values as given.
   */
  public void create(String ohome, String spfile, VIPAddress alias, String dbName, String role,
                     String startOpt, String policy) throws DatabaseException
  {
    Registry reg = Registry.read();
    if (reg.inList("dbs", m_name))
      throw new DatabaseException("Database " + m_name + " is already configured");
    reg.addToList("dbs", m_name);
    reg.set(key("version"), m_version.toString());
    reg.set(key("domain"), m_domain);
    if (alias != null)
      reg.set(key("alias"), alias.getIPAddress().getHostAddress() + "/" + alias.getNetmask());
    reg.set(key("enabled"), true);
    setAttributes(reg, dbName, ohome, m_domain, spfile, role, startOpt, policy);
    reg.write();
  }

  public void modifyDatabase(String dbName, String ohome, String domain, String spfile,
                             String role, String startOpt, String policy)
    throws DatabaseException
  {
    Registry reg = registered();
    setAttributes(reg, dbName, ohome, domain, spfile, role, startOpt, policy);
    reg.write();
  }

  public ParallelServerConfig getConfiguration() throws ConfigurationException
  {
    Registry reg = Registry.read();
    if (!reg.inList("dbs", m_name))
      throw new ConfigurationException(notConfigured());
    return new ParallelServerConfig(reg, m_name);
  }

  public void addEventListener(ActionAdapter listener)
  {
    m_listeners.addElement(listener);
  }

  // instances ----------------------------------------------------------------

  /**
   * Adds an instance on a node of the cluster that has no instance of this database yet.
   */
  public void createInstance(String inst, String node) throws InstanceException
  {
    Registry reg = Registry.read();
    if (!reg.inList("dbs", m_name))
      throw new InstanceException(notConfigured());
    if (reg.inList(key("insts"), inst))
      throw new InstanceException("Instance " + inst + " already exists in database " + m_name);
    checkNode(reg, inst, node);
    reg.addToList(key("insts"), inst);
    reg.set(instKey(inst, "node"), node);
    reg.set(instKey(inst, "enabled"), true);
    reg.write();
  }

  public void moveInstance(String inst, String node) throws ConfigurationException
  {
    Registry reg = Registry.read();
    if (!reg.inList(key("insts"), inst))
      throw new ConfigurationException(noInstance(inst));
    try
    {
      checkNode(reg, inst, node);
    }
    catch (InstanceException e)
    {
      throw new ConfigurationException(e.getMessage());
    }
    reg.set(instKey(inst, "node"), node);
    reg.write();
  }

  /**
   * Unregisters the instance and takes it out of the services; a running one stays unless force.
   */
  public void removeInstance(String inst, boolean force)
    throws InstanceException, ConfigurationException
  {
    Registry reg = Registry.read();
    if (!reg.inList(key("insts"), inst))
      throw new ConfigurationException(noInstance(inst));
    if (reg.isTrue(instKey(inst, "running")) && !force)
      throw new InstanceException("Instance " + inst + " is running; stop it first");
    reg.removeFromList(key("insts"), inst);
    reg.removeTree(key("inst/" + inst));
    String[] servs = reg.getList(key("services"));
    for (int i = 0; i < servs.length; i++)
    {
      String[] lists = { "pref", "avail", "disabled", "running" };
      for (int j = 0; j < lists.length; j++)
        reg.removeFromList(key("svc/" + servs[i] + "/" + lists[j]), inst);
    }
    reg.write();
  }

  public String getNode(String inst) throws InstanceException
  {
    return instance(Registry.read(), inst).get(instKey(inst, "node"));
  }

  public boolean isEnabled(String inst) throws InstanceException
  {
    return instance(Registry.read(), inst).isTrue(instKey(inst, "enabled"));
  }

  public boolean isRunning(String inst) throws DatabaseException
  {
    try
    {
      return instance(Registry.read(), inst).isTrue(instKey(inst, "running"));
    }
    catch (InstanceException e)
    {
      throw new DatabaseException(e.getMessage());
    }
  }

  /**
   * Per name "UP" or "DOWN"; "DISABLED" for a disabled instance unless showDisabled; "UNKNOWN"
   * for a name the database lacks.
   */
  public String[] isRunningInstances(String[] insts, boolean showDisabled)
    throws DatabaseException
  {
    Registry reg = registered();
    String[] status = new String[insts.length];
    for (int i = 0; i < insts.length; i++)
    {
      if (!reg.inList(key("insts"), insts[i]))
        status[i] = "UNKNOWN";
      else if (!reg.isTrue(instKey(insts[i], "enabled")) && !showDisabled)
        status[i] = "DISABLED";
      else
        status[i] = reg.isTrue(instKey(insts[i], "running")) ? "UP" : "DOWN";
    }
    return status;
  }

  // enable and disable -------------------------------------------------------

  public void enable() throws DatabaseException
  {
    setEnabled(true);
  }

  public void disable() throws DatabaseException
  {
    setEnabled(false);
  }

  public void enable(String[] insts) throws InstanceException
  {
    setEnabled(insts, true);
  }

  public void disable(String[] insts) throws InstanceException
  {
    setEnabled(insts, false);
  }

  private void setEnabled(boolean enabled) throws DatabaseException
  {
    Registry reg = registered();
    reg.set(key("enabled"), enabled);
    reg.write();
  }

  private void setEnabled(String[] insts, boolean enabled) throws InstanceException
  {
    Registry reg = Registry.read();
    StringBuffer unknown = new StringBuffer();
    for (int i = 0; i < insts.length; i++)
    {
      if (reg.inList(key("insts"), insts[i]))
        reg.set(instKey(insts[i], "enabled"), enabled);
      else
        unknown.append(noInstance(insts[i]) + "\n");
    }
    reg.write();
    if (unknown.length() > 0)
      throw new InstanceException(unknown.toString().trim());
  }

  // start and stop -----------------------------------------------------------

  /**
   * Starts every enabled instance of the enabled database.
   */
  public void start(String options) throws DatabaseException
  {
    Registry reg = registered();
    if (!reg.isTrue(key("enabled")))
      throw new DatabaseException("Database " + m_name + " is disabled");
    Vector failures = new Vector();
    String[] insts = reg.getList(key("insts"));
    for (int i = 0; i < insts.length; i++)
    {
      if (reg.isTrue(instKey(insts[i], "enabled")))
        startOne(reg, insts[i], failures);
    }
    reg.write();
    if (failures.size() > 0)
      throw new DatabaseException(instanceFailure("start", failures).getMessage(), failures);
  }

  public void startInstance(String inst) throws InstanceException
  {
    startInstance(new String[] { inst }, null);
  }

  public void startInstance(String[] insts, String options) throws InstanceException
  {
    Registry reg = Registry.read();
    if (!reg.isTrue(key("enabled")))
      throw new InstanceException(reg.inList("dbs", m_name)
                                  ? "Database " + m_name + " is disabled" : notConfigured());
    Vector failures = new Vector();
    for (int i = 0; i < insts.length; i++)
    {
      if (!reg.inList(key("insts"), insts[i]))
        failures.addElement(new InstanceFailure(new String[] { noInstance(insts[i]) }));
      else if (!reg.isTrue(instKey(insts[i], "enabled")))
        failures.addElement(new InstanceFailure(new String[] {
          "Instance " + insts[i] + " is disabled" }));
      else
        startOne(reg, insts[i], failures);
    }
    reg.write();
    if (failures.size() > 0)
      throw instanceFailure("start", failures);
  }

  public void stop() throws DatabaseException
  {
    stop(null);
  }

  public void stop(String options) throws DatabaseException
  {
    Registry reg = registered();
    String[] insts = reg.getList(key("insts"));
    for (int i = 0; i < insts.length; i++)
      stopOne(reg, insts[i]);
    reg.write();
  }

  public void stopInstance(String[] insts, String options) throws InstanceException
  {
    Registry reg = Registry.read();
    Vector failures = new Vector();
    for (int i = 0; i < insts.length; i++)
    {
      if (reg.inList(key("insts"), insts[i]))
        stopOne(reg, insts[i]);
      else
        failures.addElement(new InstanceFailure(new String[] { noInstance(insts[i]) }));
    }
    reg.write();
    if (failures.size() > 0)
      throw instanceFailure("stop", failures);
  }

  /**
   * Sets the running flag of one instance unless its ASM instance is down; then adds a failure.
   */
  private void startOne(Registry reg, String inst, Vector failures)
  {
    if (reg.isTrue(instKey(inst, "running")))
      return;
    int idx = indexOf(reg, inst);
    fire(new ActionEvent(2003, idx, 0, 0));
    String asm = reg.get(instKey(inst, "asm"));
    String node = reg.get(instKey(inst, "node"));
    if (asm != null && !reg.isTrue("asm/" + node + "/" + asm + "/running"))
    {
      failures.addElement(new InstanceFailure(new String[] {
        "Instance " + inst + " depends on ASM instance " + asm + ", which is not running on node "
        + node }));
      fire(new ActionEvent(2005, idx, 2007, 3));
      return;
    }
    reg.set(instKey(inst, "running"), true);
    fire(new ActionEvent(2005, idx, 2006, 1));
  }

  /**
   * Clears the running flag of one instance; the services running on it stop there too.
   */
  private void stopOne(Registry reg, String inst)
  {
    if (!reg.isTrue(instKey(inst, "running")))
      return;
    int idx = indexOf(reg, inst);
    fire(new ActionEvent(2004, idx, 0, 0));
    reg.set(instKey(inst, "running"), null);
    String[] servs = reg.getList(key("services"));
    for (int i = 0; i < servs.length; i++)
      reg.removeFromList(key("svc/" + servs[i] + "/running"), inst);
    fire(new ActionEvent(2005, idx, 2006, 3));
  }

  private InstanceException instanceFailure(String op, Vector failures)
  {
    Vector lines = new Vector();
    for (int i = 0; i < failures.size(); i++)
    {
      String[] out = ((InstanceFailure) failures.elementAt(i)).getOutput();
      for (int j = 0; j < out.length; j++)
        lines.addElement(out[j]);
    }
    String[] output = Registry.toArray(lines);
    return new InstanceException("Failed to " + op + " instances of database " + m_name + ": "
                                 + String.join("; ", output), new InstanceFailure(output));
  }

  private int indexOf(Registry reg, String inst)
  {
    return java.util.Arrays.asList(reg.getList(key("insts"))).indexOf(inst);
  }

  private void fire(ActionEvent ev)
  {
    for (int i = 0; i < m_listeners.size(); i++)
      ((ActionAdapter) m_listeners.elementAt(i)).performEvent(ev);
  }

  /**
   * Unregisters the database with its instances, services and settings; running instances
   * refuse it unless force.
   */
  public void remove(boolean force) throws DatabaseException
  {
    Registry reg = registered();
    String[] insts = reg.getList(key("insts"));
    for (int i = 0; i < insts.length && !force; i++)
    {
      if (reg.isTrue(instKey(insts[i], "running")))
        throw new DatabaseException("Database " + m_name + " is running on instance " + insts[i]
                                    + "; stop it first");
    }
    reg.removeFromList("dbs", m_name);
    reg.removeTree("db/" + m_name);
    reg.write();
  }

  // environment --------------------------------------------------------------

  public void setEnv(String[] names, String[] values) throws ConfigurationException
  {
    setEnv(key("env"), null, names, values);
  }

  public void setEnv(String inst, String[] names, String[] values) throws ConfigurationException
  {
    setEnv(instKey(inst, "env"), inst, names, values);
  }

  public void unsetEnv(String name) throws ConfigurationException
  {
    unsetEnv(key("env"), null, name);
  }

  public void unsetEnv(String inst, String name) throws ConfigurationException
  {
    unsetEnv(instKey(inst, "env"), inst, name);
  }

  public String[] getEnv() throws ConfigurationException
  {
    return getEnv((String[]) null);
  }

  public String[] getEnv(String[] names) throws ConfigurationException
  {
    return envRegistry(null).getEnv(key("env"), names);
  }

  public String[] getEnv(String inst, String[] names) throws ConfigurationException
  {
    return envRegistry(inst).getEnv(instKey(inst, "env"), names);
  }

  private void setEnv(String envKey, String inst, String[] names, String[] values)
    throws ConfigurationException
  {
    Registry reg = envRegistry(inst);
    reg.setEnv(envKey, names, values);
    reg.write();
  }

  private void unsetEnv(String envKey, String inst, String name) throws ConfigurationException
  {
    Registry reg = envRegistry(inst);
    if (!reg.unsetEnv(envKey, name))
      throw new ConfigurationException("Environment variable " + name + " is not set");
    reg.write();
  }

  // the registry, with the database (and the instance) known to it
  private Registry envRegistry(String inst) throws ConfigurationException
  {
    Registry reg = Registry.read();
    if (!reg.inList("dbs", m_name))
      throw new ConfigurationException(notConfigured());
    if (inst != null && !reg.inList(key("insts"), inst))
      throw new ConfigurationException(noInstance(inst));
    return reg;
  }

  // helpers ------------------------------------------------------------------

  String name()
  {
    return m_name;
  }

  String key(String attr)
  {
    return "db/" + m_name + "/" + attr;
  }

  String instKey(String inst, String attr)
  {
    return key("inst/" + inst + "/" + attr);
  }

  String notConfigured()
  {
    return "Database " + m_name + " is not configured";
  }

  String noInstance(String inst)
  {
    return "Instance " + inst + " does not exist in database " + m_name;
  }

  private Registry registered() throws DatabaseException
  {
    Registry reg = Registry.read();
    if (!reg.inList("dbs", m_name))
      throw new DatabaseException(notConfigured());
    return reg;
  }

  private Registry instance(Registry reg, String inst) throws InstanceException
  {
    if (!reg.inList(key("insts"), inst))
      throw new InstanceException(noInstance(inst));
    return reg;
  }

  private void checkNode(Registry reg, String inst, String node) throws InstanceException
  {
    if (!Registry.isNode(node))
      throw new InstanceException("Node " + node + " is not a node of the cluster");
    String[] insts = reg.getList(key("insts"));
    for (int i = 0; i < insts.length; i++)
    {
      if (!insts[i].equals(inst) && node.equals(reg.get(instKey(insts[i], "node"))))
        throw new InstanceException("Database " + m_name + " already has instance " + insts[i]
                                    + " on node " + node);
    }
  }

  private void setAttributes(Registry reg, String dbName, String ohome, String domain,
                             String spfile, String role, String startOpt, String policy)
  {
    reg.set(key("dbname"), dbName);
    reg.set(key("ohome"), ohome);
    reg.set(key("domain"), domain);
    reg.set(key("spfile"), spfile);
    reg.set(key("role"), role);
    reg.set(key("startopt"), startOpt);
    reg.set(key("policy"), policy);
  }
}
