/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.has;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Hashtable;

import oracle.ops.mgmt.cluster.Registry;

/**
 * Named locks between processes: a file lock on "<registry>.<name>.lock" beside the registry.
 * acquire waits for an exclusive lock, acquireShared for a shared one.
 */
public class ClusterLock
{
  private Hashtable m_locks = new Hashtable();

  public ClusterLock() throws ClusterLockException
  {
  }

  public void acquire(String name) throws ClusterLockException
  {
    lock(name, false);
  }

  public void acquireShared(String name) throws ClusterLockException
  {
    lock(name, true);
  }

  public void release(String name) throws ClusterLockException
  {
    FileLock lock = (FileLock) m_locks.remove(name);
    if (lock == null)
      throw new ClusterLockException("Lock " + name + " is not held");
    try
    {
      lock.release();
      lock.channel().close();
    }
    catch (IOException e)
    {
      throw new ClusterLockException("Cannot release lock " + name + ": " + e.getMessage());
    }
  }

  private void lock(String name, boolean shared) throws ClusterLockException
  {
    File f = new File(Registry.file().getPath() + "." + name + ".lock");
    try
    {
      RandomAccessFile raf = new RandomAccessFile(f, "rw");
      m_locks.put(name, raf.getChannel().lock(0L, Long.MAX_VALUE, shared));
    }
    catch (IOException e)
    {
      throw new ClusterLockException("Cannot acquire lock " + name + ": " + e.getMessage());
    }
  }
}
