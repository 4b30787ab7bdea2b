/*
 * Moves a service from a source instance to a target instance of a database. The target must be
 * enabled, and if it is not running it is started first. Then, under a lock named after the
 * database, the service must list the target as preferred or available and must not already run
 * there before relocate is called.
 */
package oracle.ops.opsctl;

import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;

public class RelocateAction extends Action
{
  public RelocateAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    super(noun, cmdline, msgBndl);
  }

  public void executeService() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    // gets the OPSConfig for this database
    getOPSConfig(dbName);

    // gets the service name option
    String servName = m_cmdline.getOptionVal('s');

    // gets the disconnect option
    boolean disconnect = m_cmdline.isOptionSet('f');

    // gets the source instance name option
    String sourceInstName = m_cmdline.getOptionVal('i');

    // gets the target instance name option
    String targetInstName = m_cmdline.getOptionVal('t');

    boolean enabled;

    // m_ops is first used here, after getOPSConfig(dbName) has run. Each library exception is
    // rewrapped as a FrameworkException that carries only its message.
    try
    {
      // check mode of target instance
      enabled = m_ops.isEnabled(targetInstName);
    }
    catch (InstanceException e)
    {
      throw new FrameworkException(e.getMessage());
    }

    if (!enabled)
      throw new FrameworkException(m_msgBndl.getMessage("2101", true) +
                                   targetInstName);

    boolean running;

    try
    {
      // check running status of target instance
      running = m_ops.isRunning(targetInstName);
    }
    catch (DatabaseException e)
    {
      throw new FrameworkException(e.getMessage());
    }

    // The start happens before the lock and before the service checks, so if those checks then
    // fail, the target instance stays started.
    if (!running)
    {
      try
      {
        m_ops.startInstance(targetInstName);
      }
      catch (InstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }

    // lock on the database name
    String lockName = "SRVM." + dbName;
    // When the lock is not obtained the work still goes ahead, but the Service is built without
    // m_opsConfig. The finally block releases the lock only if it was obtained, even when a check
    // throws.
    boolean bLocked = acquireLock(lockName, true);

    try
    {
      Service serv;
      if (bLocked)
        serv = new Service(servName, m_ops, m_opsConfig);
      else
        serv = new Service(servName, m_ops);

      boolean preferred = serv.isPreferred(targetInstName);
      boolean available = serv.isAvailable(targetInstName);

      if (!preferred && !available)
      {
        Object[] msgArgs = {servName, targetInstName};
        throw new FrameworkException(m_msgBndl.getMessage("2102", true,
                                                          msgArgs));
      }

      running = serv.isRunning(targetInstName);

      if (running)
      {
        Object[] args = {servName, targetInstName};
        throw new FrameworkException(m_msgBndl.getMessage("2301", true,
                                                          args));
      }

      serv.relocate(sourceInstName, targetInstName, disconnect);
    }
    catch (ServiceException e)
    {
      throw new FrameworkException(e.getMessage());
    }
    finally
    {
      if (bLocked)
        releaseLock(lockName);
    }
  }
}
