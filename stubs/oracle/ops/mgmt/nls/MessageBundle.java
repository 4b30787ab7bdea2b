/*
 * Stand-in for the cluster management library (oracle.ops.mgmt.*), written from its callers in
 * oracle.ops.opsctl; the state of the cluster it stands for is the registry file (srvm.registry).
 */
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.ops.mgmt.trace.Trace;

/**
 * The messages of one facility, read from the ResourceBundle <package>.<Facility>Msg for the
 * default locale, so keys a translation lacks come from the base bundle.
 */
public class MessageBundle
{
  private static Hashtable s_bundles = new Hashtable();

  private String m_facility;
  private String m_package;

  private MessageBundle(String facility)
  {
    m_facility = facility;
  }

  public static synchronized MessageBundle getMessageBundle(String facility)
  {
    MessageBundle bndl = (MessageBundle) s_bundles.get(facility);
    if (bndl == null)
    {
      bndl = new MessageBundle(facility);
      s_bundles.put(facility, bndl);
    }
    return bndl;
  }

  public void setPackage(String pkg)
  {
    m_package = pkg;
  }

  public String getMessage(String id, boolean withId)
  {
    return getMessage(id, withId, null);
  }

  /**
   * With withId the text is preceded by the facility in capitals and the id, as in
   * "PRKO-2002 : Invalid command line option: ". An unknown id gives the id itself.
   */
  public String getMessage(String id, boolean withId, Object[] args)
  {
    String text = id;
    try
    {
      text = ResourceBundle.getBundle(m_package + "." + m_facility + "Msg").getString(id);
      if (args != null)
        text = MessageFormat.format(text, args);
    }
    catch (MissingResourceException e)
    {
      Trace.out("no message " + id + " for facility " + m_facility);
    }
    if (withId)
      text = m_facility.toUpperCase() + "-" + id + " : " + text;
    return text;
  }
}
