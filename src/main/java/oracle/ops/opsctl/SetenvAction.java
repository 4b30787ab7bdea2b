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

/**
 * Sets environment variables on a database, instance, service or node applications. They come from
 * -t as a list of name=value items, or from -T as a single one.
 */
public class SetenvAction extends Action
{
  /**
   * Filled by parseNameValues. Each call replaces both arrays, so they always hold the last parsed
   * set, index for index.
   */
  private String[] m_names;
  private String[] m_values;

  public SetenvAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    super(noun, cmdline, msgBndl);
  }

  public void executeDatabase() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    // gets the OPSConfig for this database
    getOPSConfig(dbName);

    // get the array of name=value options
    String[] nameValArray = getNameValueArray();

    // parse name=value elements
    parseNameValues(nameValArray);

    // set name=value elements
    try
    {
      m_ops.setEnv(m_names, m_values);
    }
    catch (ConfigurationException e)
    {
      throw new FrameworkException(e.getMessage());
    }
  }

  public void executeInstance() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    // gets the OPSConfig for this database
    getOPSConfig(dbName);

    // get the array of name=value options
    String[] nameValArray = getNameValueArray();

    if (m_cmdline.isOptionSet('i'))
    {
      // if instance option is specified then
      // setenv env parameters to instance INSTANCENAME

      // gets the instance option
      String instName = m_cmdline.getOptionVal('i');

      // parse name=value elements
      parseNameValues(nameValArray);

      // set name=value elements
      try
      {
        m_ops.setEnv(instName, m_names, m_values);
      }
      catch (ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else
    {
      // if instance is not specified then
      // setenv env parameters to all instances of database DBNAME

      Enumeration instances = m_opsConfig.getInstanceEnumerator();

      // Without -i every instance of the database gets the same variables. The first failing
      // instance stops the loop, and the instances after it are left unchanged.
      while (instances.hasMoreElements())
      {
        Instance anInst = (Instance) instances.nextElement();
        String instName = anInst.getName();

        // parse name=value elements
        parseNameValues(nameValArray);

        // set name=value elements
        try
        {
          m_ops.setEnv(instName, m_names, m_values);
        }
        catch (ConfigurationException e)
        {
          throw new FrameworkException(e.getMessage());
        }
      }
    }
  }

  public void executeService() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    // gets the OPSConfig for this database
    getOPSConfig(dbName);

    // get the array of name=value options
    String[] nameValArray = getNameValueArray();

    // locks on the database name
    String lockName = "SRVM." + dbName;
    // One lock covers all services and is released in finally only if it was acquired.
    boolean bLocked = acquireLock(lockName, false);

    try
    {
      if (m_cmdline.isOptionSet('s'))
      {
        // if service option is specified then
        // setenv env parameters to service SERVICENAME

        // gets the service option
        String servName = m_cmdline.getOptionVal('s');

        // parse name=value elements
        parseNameValues(nameValArray);

        // set name=value elements
        try
        {
          Service serv;
          if (bLocked)
            serv = new Service(servName, m_ops, m_opsConfig);
          else
            serv = new Service(servName, m_ops);

          serv.setEnv(m_names, m_values);
        }
        catch (ServiceException e)
        {
          throw new FrameworkException(e.getMessage());
        }
      }
      else
      {
        // if service is not specified then
        // setenv env parameters to all services of database DBNAME
        String[] servNameArray = m_opsConfig.enumerateServices();

        // A failure on one service stops the loop, and the services after it are left unchanged.
        for (int s = 0; s < servNameArray.length; s++)
        {
          // parse name=value elements
          parseNameValues(nameValArray);

          // set name=value elements
          try
          {
            Service serv;
            if (bLocked)
              serv = new Service(servNameArray[s], m_ops, m_opsConfig);
            else
              serv = new Service(servNameArray[s], m_ops);

            serv.setEnv(m_names, m_values);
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
      if (bLocked)
        releaseLock(lockName);
    }
  }

  public void executeNodeApps() throws FrameworkException
  {
    // gets the node name option
    String nodeName = m_cmdline.getOptionVal('n');

    // Node applications need no OPSConfig and no lock.
    NodeApps nodeApps = new NodeApps(nodeName);
      
    // gets the array of name=value options
    String[] nameValArray = getNameValueArray();

    // parse name=value elements
    parseNameValues(nameValArray);

    // set name=value elements
    try
    {
      nodeApps.setEnv(m_names, m_values);
    }
    catch (NodeException e)
    {
      throw new FrameworkException(e.getMessage());
    }
  }

  private String[] getNameValueArray()
  {
    String[] nameValArray;

    if (m_cmdline.isOptionSet('t'))
    {
      // if multiple name=value separated by commas are provided
      Vector nameVals = new Vector();
      list2Vector(m_cmdline.getOptionVal('t'), nameVals);

      nameValArray = new String[nameVals.size()];
      nameVals.copyInto(nameValArray);
    }
    else
    {
      nameValArray = new String[1];
      // only one name=value is provided
      nameValArray[0] = m_cmdline.getOptionVal('T');
    }

    return nameValArray;
  }

  /**
   * Splits each item at its first '=', so "A=b=c" gives name A and value "b=c", and "A=" gives an
   * empty value. Every item must contain '='.
   */
  private void parseNameValues(String[] nameValueArray)
  {
    int size = nameValueArray.length;
    m_names = new String[size];
    m_values = new String[size];

    for (int i=0; i<size; i++)
    {
      int equalPos = nameValueArray[i].indexOf('=');
      m_names[i] = nameValueArray[i].substring(0, equalPos);
      m_values[i] = nameValueArray[i].substring(equalPos + 1);
    }
  }
}
