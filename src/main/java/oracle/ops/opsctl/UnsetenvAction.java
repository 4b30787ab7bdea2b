/*
 * Removes the environment variables named in the -t list from the configuration of a database, its
 * instances, its services, or a node's applications. Each method splits the -t list into an array
 * and calls unsetEnv for each target and name. The first ConfigurationException, ServiceException
 * or NodeException ends the command as a FrameworkException, so names after it stay set. The
 * service path holds a database-named lock while it works, when it can acquire one.
 */
package oracle.ops.opsctl;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

public class UnsetenvAction extends Action
{
  public UnsetenvAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    super(noun, cmdline, msgBndl);
  }

  /**
   * This method performs the DATABASE noun.
   */
  public void executeDatabase() throws FrameworkException
  {
    // get dbName parameter and associated database obj
    String dbName = m_cmdline.getOptionVal('d');
    // Only the configuration is loaded here. Each name is then removed at database level through
    // m_ops, one call per name.
    getOPSConfig(dbName);

    Vector names = new Vector();
    list2Vector(m_cmdline.getOptionVal('t'), names);
    String[] nameArray = new String[names.size()];
    names.copyInto(nameArray); // convert Vector to String[] via vector copyInto

    // call the unsetEnv() method
    for (int i = 0; i < nameArray.length; i++)
    {
      try
      {
        m_ops.unsetEnv(nameArray[i]);
      }
      catch (ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }

  /**
   * This method performs the INSTANCE noun.
   */
  public void executeInstance() throws FrameworkException
  {
    // get dbName parameter and associated database obj
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);

    Vector names = new Vector();
    list2Vector(m_cmdline.getOptionVal('t'), names);
    String[] nameArray = new String[names.size()];
    names.copyInto(nameArray); // convert Vector to String[] via vector copyInto

    // With -i, the names are removed from that instance only. Otherwise every instance in the
    // configuration is processed.
    if (m_cmdline.isOptionSet('i'))
    {
      String instName = m_cmdline.getOptionVal('i');
      for (int i = 0; i < nameArray.length; i++)
      {
        try
        {
          m_ops.unsetEnv(instName, nameArray[i]);
        }
        catch (ConfigurationException e)
        {
          throw new FrameworkException(e.getMessage());
        }
      }
    }
    else
    {
      // Instances form the outer loop and names the inner loop, so a failure leaves the remaining
      // names and all later instances unchanged.
      Enumeration instances = m_opsConfig.getInstanceEnumerator();
      while (instances.hasMoreElements())
      {
        Instance inst = (Instance) instances.nextElement();
        String instName = inst.getName();
        for (int i = 0; i < nameArray.length; i++)
        {
          try
          {
            m_ops.unsetEnv(instName, nameArray[i]);
          }
          catch (ConfigurationException e)
          {
            throw new FrameworkException(e.getMessage());
          }
        }
      }
    }
  }

  /**
   * This method performs the SERVICE noun.
   */
  public void executeService() throws FrameworkException
  {
    // get dbName parameter and associated database obj
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);

    Vector names = new Vector();
    list2Vector(m_cmdline.getOptionVal('t'), names);
    String[] nameArray = new String[names.size()];
    names.copyInto(nameArray); // convert Vector to String[] via vector copyInto

    // Try to acquire the database lock; services are built without the config if it fails
    String lockName = "SRVM."+dbName;
    boolean bLocked = acquireLock(lockName, false);
    try
    {
      if (m_cmdline.isOptionSet('s'))
      {
        String servName = m_cmdline.getOptionVal('s');
        try
        {
          // When the lock is held, the service is built with the configuration object. Otherwise
          // it is built from the database object alone.
          Service serv = (bLocked) ? new Service(servName, m_ops, m_opsConfig)
                                   : new Service(servName, m_ops);
          serv.unsetEnv(nameArray);
        }
        catch (ServiceException e)
        {
          throw new FrameworkException(e.getMessage());
        }
      }
      else
      {
        //unset the environment of every service
        String[] servNameArray = m_opsConfig.enumerateServices();
        for (int s = 0; s < servNameArray.length; s++)
        {
          try
          {
            Service serv = (bLocked) ? new Service(servNameArray[s], m_ops, m_opsConfig)
                                     : new Service(servNameArray[s], m_ops);
            serv.unsetEnv(nameArray);
          }
          catch (ServiceException e)
          {
            throw new FrameworkException(e.getMessage());
          }
        }
      }
    }
    finally
    {
      // Release lock
      if(bLocked)
      {
        releaseLock(lockName);
      }
    }

  }

  public void executeNodeApps() throws FrameworkException
  {
    String nodeName = m_cmdline.getOptionVal('n');
    // Targets the node given by -n. Each name is removed in a separate call, and the first
    // NodeException stops the loop.
    NodeApps nodeApps = new NodeApps(nodeName);

    Vector names = new Vector();
    list2Vector(m_cmdline.getOptionVal('t'), names);
    String[] nameArray = new String[names.size()];
    names.copyInto(nameArray);

    for(int i=0; i<nameArray.length; i++)
    {
      try
      {
        nodeApps.unsetEnv(nameArray[i]);
      }
      catch(NodeException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }
}
