/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.cluster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The cluster's state: a properties file (srvm.registry, by default .srvm_registry in the user's
 * home) read afresh for every call and written back after every change, so that separate srvctl
 * runs see each other's work. Lists are kept as comma-separated values; keys are
 * "<kind>/<name>/.../<attribute>".
 */
public class Registry
{
  private Properties m_props = new Properties();

  private Registry()
  {
  }

  public static File file()
  {
    return new File(System.getProperty("srvm.registry",
                                       System.getProperty("user.home") + "/.srvm_registry"));
  }

  public static Registry read()
  {
    Registry reg = new Registry();
    File f = file();
    if (f.exists())
    {
      try (InputStream in = new FileInputStream(f))
      {
        reg.m_props.load(in);
      }
      catch (IOException e)
      {
        throw new IllegalStateException("Cannot read the registry " + f + ": " + e.getMessage());
      }
    }
    return reg;
  }

  public void write()
  {
    File f = file();
    try (OutputStream out = new FileOutputStream(f))
    {
      m_props.store(out, "srvctl registry");
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Cannot write the registry " + f + ": " + e.getMessage());
    }
  }

  public String get(String key)
  {
    return m_props.getProperty(key);
  }

  public boolean has(String key)
  {
    return m_props.containsKey(key);
  }

  public boolean isTrue(String key)
  {
    return "true".equals(m_props.getProperty(key));
  }

  /**
   * A null value removes the key.
   */
  public void set(String key, String value)
  {
    if (value == null)
      m_props.remove(key);
    else
      m_props.setProperty(key, value);
  }

  public void set(String key, boolean value)
  {
    set(key, String.valueOf(value));
  }

  /**
   * Removes the key and every key below it.
   */
  public void removeTree(String key)
  {
    Object[] keys = m_props.keySet().toArray();
    for (int i = 0; i < keys.length; i++)
    {
      if (keys[i].equals(key) || ((String) keys[i]).startsWith(key + "/"))
        m_props.remove(keys[i]);
    }
  }

  /**
   * The names of the keys directly below prefix, e.g. the variables under ".../env".
   */
  private String[] children(String prefix)
  {
    Vector names = new Vector();
    Object[] keys = m_props.keySet().toArray();
    java.util.Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++)
    {
      String key = (String) keys[i];
      if (key.startsWith(prefix + "/") && key.indexOf('/', prefix.length() + 1) == -1)
        names.addElement(key.substring(prefix.length() + 1));
    }
    return toArray(names);
  }

  public String[] getList(String key)
  {
    return split(m_props.getProperty(key));
  }

  public boolean inList(String key, String name)
  {
    return contains(getList(key), name);
  }

  public void setList(String key, String[] list)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; list != null && i < list.length; i++)
    {
      if (i > 0)
        sb.append(",");
      sb.append(list[i]);
    }
    set(key, sb.length() == 0 ? null : sb.toString());
  }

  public void addToList(String key, String name)
  {
    if (!inList(key, name))
      set(key, has(key) ? get(key) + "," + name : name);
  }

  public void removeFromList(String key, String name)
  {
    Vector v = new Vector();
    String[] list = getList(key);
    for (int i = 0; i < list.length; i++)
    {
      if (!list[i].equals(name))
        v.addElement(list[i]);
    }
    setList(key, toArray(v));
  }

  // environment variables: the entries below prefix ------------------------

  /**
   * "NAME=value" for each of the names that is set (all when names is null).
   */
  public String[] getEnv(String prefix, String[] names)
  {
    String[] all = (names != null) ? names : children(prefix);
    Vector v = new Vector();
    for (int i = 0; i < all.length; i++)
    {
      if (has(prefix + "/" + all[i]))
        v.addElement(all[i] + "=" + get(prefix + "/" + all[i]));
    }
    return toArray(v);
  }

  public void setEnv(String prefix, String[] names, String[] values)
  {
    for (int i = 0; i < names.length; i++)
      set(prefix + "/" + names[i], values[i]);
  }

  /**
   * False when the name is not set.
   */
  public boolean unsetEnv(String prefix, String name)
  {
    if (!has(prefix + "/" + name))
      return false;
    set(prefix + "/" + name, null);
    return true;
  }

  // helpers for lists --------------------------------------------------------

  private static String[] split(String list)
  {
    Vector v = new Vector();
    if (list != null)
    {
      StringTokenizer st = new StringTokenizer(list, ",");
      while (st.hasMoreTokens())
        v.addElement(st.nextToken());
    }
    return toArray(v);
  }

  public static boolean contains(String[] list, String name)
  {
    for (int i = 0; list != null && i < list.length; i++)
    {
      if (list[i].equals(name))
        return true;
    }
    return false;
  }

  public static String[] toArray(Vector v)
  {
    String[] arr = new String[v.size()];
    v.copyInto(arr);
    return arr;
  }

  // the cluster's nodes ------------------------------------------------------

  /**
   * srvm.nodes, comma-separated; by default this host alone.
   */
  public static String[] nodes()
  {
    String nodes = System.getProperty("srvm.nodes");
    if (nodes == null)
    {
      try
      {
        nodes = InetAddress.getLocalHost().getHostName();
      }
      catch (IOException e)
      {
        nodes = "localhost";
      }
    }
    return split(nodes);
  }

  public static boolean isNode(String node)
  {
    return contains(nodes(), node);
  }
}
