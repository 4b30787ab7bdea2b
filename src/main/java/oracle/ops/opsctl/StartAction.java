/*
 * Carries out the start command for each kind of cluster target: database, instance, service, node
 * applications, ASM and listener. Each execute method reads single-letter options from the
 * inherited m_cmdline, builds or looks up management objects, and calls their start methods. The
 * database and instance paths register this action as an event listener on m_ops and reset
 * m_stageIndex before starting. Database, instance and ASM failures are rethrown as a
 * FrameworkException, while service, node application and listener failures are printed through
 * Output.msg so that the remaining targets are still tried.
 */
package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceMode;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.InstanceFailure;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * The constructor only passes the noun, parser and message bundle to Action.
 */
public class StartAction extends Action
{
  public StartAction(
    int         noun,
    CommandLineParser cmdline, 
    MessageBundle msgBndl
    )
  {
    super(
      noun, cmdline, msgBndl
      );
  }

  /**
   * Reads the database name from -d, an optional connect string from -c (handed to
   * setCredentials), and optional start options from -o, which stay null when -o is absent.
   */
  public void       executeDatabase()        throws FrameworkException
  {
    String connectStr;
    
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);

    m_ops.addEventListener(this);
    if (m_cmdline.isOptionSet('c'))
    {
      connectStr = m_cmdline.getOptionVal('c');
      setCredentials(connectStr);
    }

    String options = null;
    if (m_cmdline.isOptionSet('o'))
    {
      options = m_cmdline.getOptionVal('o');
    }

    m_stageIndex = 0;
    try
    {
      m_ops.start(options);
    }
    catch ( DatabaseException de )
    {
      // failures on individual instances may have been
      // serious enough to cause a DatabaseException to be thrown.
      // output those messages to the user.
      Vector failureMesgs = de.getFailures();
      // Builds one message from the exception text plus every ORA- line from every instance
      // failure, each on its own LINE_SEPARATOR-prefixed line.
      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(de.getMessage());
      for ( int i = 0; i < failureMesgs.size(); i++ )
      {
        String[] lines =
          ( (InstanceFailure)failureMesgs.elementAt(i) ).getOutput();
        for ( int j = 0; j < lines.length; j++ )
        {
          // save only lines starting with ORA-
          if ( lines[j].startsWith("ORA-") )
          {
            mesgBuf.append(LINE_SEPARATOR);
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }
  }

  public void       executeInstance()        throws FrameworkException
  {
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);

    m_ops.addEventListener(this);
    Vector instNames = new Vector();
    // The -i value is split by list2Vector, and the array is sized to the vector so that every
    // parsed name goes to a single startInstance call.
    list2Vector(m_cmdline.getOptionVal('i'), instNames);
    String[] instNameArray = new String[instNames.size()];
    instNames.copyInto(instNameArray);
    String options = null;
    if (m_cmdline.isOptionSet('o'))
    {
      options = m_cmdline.getOptionVal('o');
    }

    m_stageIndex = 0;
    try
    {
      m_ops.startInstance(instNameArray, options);
    }
    catch ( InstanceException ie )
    {
      // an error occurs, get error message
      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(ie.getMessage());
      // An InstanceException carries at most one failure; when it is null, the message holds only
      // the exception text.
      if ( ie.getFailure() != null)
      {
        // InstanceFailure object created means we are having oracle errors
        String[] lines =
          ie.getFailure().getOutput();
        for ( int j = 0; j < lines.length; j++ )
        {
          // save only lines starting with ORA-
          if ( lines[j].startsWith("ORA-") )
          {
            mesgBuf.append(LINE_SEPARATOR);
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }
  }
  
  public void       executeService()         throws FrameworkException
  {
    Service     serv = null;

    String dbName = m_cmdline.getOptionVal('d');

    getOPSConfig(dbName);

    String[] servNameArray = null;
    // With -s only the listed services are started; without it, every service that
    // enumerateServices returns from the configuration is started.
    if (m_cmdline.isOptionSet('s'))
    {
      Vector servNames = new Vector();
      list2Vector(m_cmdline.getOptionVal('s'), servNames);
      servNameArray = new String[servNames.size()];
      servNames.copyInto(servNameArray);
    }
    else
    {
      servNameArray = m_opsConfig.enumerateServices();
    }
    
    String options = null;
    if (m_cmdline.isOptionSet('o'))
    {
      options = m_cmdline.getOptionVal('o');
    }

    // With -i, each service is started only on that one instance through startMember; otherwise
    // the whole service is started with start.
    if (m_cmdline.isOptionSet('i'))
    {
      String instName = m_cmdline.getOptionVal('i');
      for (int i = 0; i < servNameArray.length; i++)
      {
        try
        {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);
          serv.startMember(instName, options, m_credentials);
        }
        catch (ServiceException se)
        {
          // A ServiceException is traced and printed, and the loop goes on, so one bad service
          // does not stop the others and the method does not throw for it.
          Trace.out("service exception for " + servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }
    }
    else
    {
      for (int i = 0; i < servNameArray.length; i++)
      {
        try
        {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);
          serv.start(options, m_credentials);
        }
        catch (ServiceException se)
        {
          Trace.out("service exception for " + servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }
    }
  }

  /**
   * Starts the node applications in a fixed order: GSD, VIP, ONS, then listener. Each has its own
   * try block, so a failure in one is printed and the rest are still tried. A component is started
   * only when it is not already running.
   */
  public void       executeNodeApps()        throws FrameworkException
  {
    GSD        gsd = null;
    VIP         vip = null;
    Listener    lsnr = null;
    ONS         ons = null;
    boolean     status;

    String nodeName = m_cmdline.getOptionVal('n');

    try
    {
      gsd = new GSD(nodeName);
      if (! gsd.isRunning())
      {
        gsd.start();
      }
    }
    catch (DaemonException de)
    {
      Output.msg(de.getMessage());
    }

    try
    {
      vip = new VIP(nodeName);
      if (! vip.isRunning())
      {
        vip.start();
      }
      else
      {
        // VIP is running elsewhere: bring it back to this node
        if (!vip.nodeRunning().equalsIgnoreCase(nodeName)) 
        {
          status = vip.relocate(nodeName);
          Trace.out("VIP relocate status=" + status);
        }
      }
    }
    catch (VirtualIPException ve)
    {
      Output.msg(ve.getMessage());
    }

    try
    {
      ons = new ONS(nodeName);
      if (! ons.isRunning())
      {
        ons.start();
      }
    }
    catch (ONSException oe)
    {
      Trace.out("ons exception mesg = [" + oe.getMessage() + "]");
      Output.msg(oe.getMessage());
    }
    
    try
    {
      lsnr = new Listener(nodeName);
      // A listener that does not exist on the node is skipped without any message.
      if (lsnr.exists())
      {
        if (! lsnr.isRunning())
        {
          lsnr.start();
        }
      }
    }
    catch (ListenerException le)
    {
      Trace.out("lsnr exception mesg = [" + le.getMessage() + "]");
      Output.msg(le.getMessage());
    }
  }

  public void executeASM() throws FrameworkException
  {
    String startOps = null;
    
    String node = m_cmdline.getOptionVal('n');

    // The mode starts from ASMInstanceMode(true), and an -o string replaces it through setMode.
    ASMInstanceMode mode = new ASMInstanceMode(true);
    
     if (m_cmdline.isOptionSet('o'))
    {
      startOps = m_cmdline.getOptionVal('o');
      mode.setMode(startOps);
    }

    Credentials creds = new Credentials();
    // The same credentials, with role code 3 and nothing else set here, are used for both the
    // single-instance path and the all-instances path.
    creds.setRole(3);
    
    if (m_cmdline.isOptionSet('i'))
    {
      String instName = m_cmdline.getOptionVal('i');
      // ONE instance needs to be started
      ASMInstance asmInst;
      try
      {
        // The Oracle home is looked up for the named instance and node first, because the
        // ASMInstance constructor needs it.
        String oh = ASM.getOracleHome(instName, node, new Version());
        asmInst = new ASMInstance(instName, node, oh, new Version());
        asmInst.start(mode, creds, null);
      }
      catch (ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage()); 
      }
      catch (ASMConfigurationException e)
      {
        throw new FrameworkException(e.getMessage()); 
      }
    }
    else
    {
      // start all instances on the node
      try 
      {
        // Without -i, every ASM instance on the node is started in one call; only
        // ASMInstanceException is caught on this path.
        ASM.start(node, creds, mode, new Version());
      }
      catch (ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage()); 
      }
      
    }
    
  }

  public void executeListener()  throws FrameworkException
  {
    Listener lsnr;
    
    String nodeName = m_cmdline.getOptionVal('n');

    // With -l, each listed name builds its own Listener on the -n node, and a failure on one
    // listener is printed before the loop moves to the next. Without -l, only the node's default
    // listener is tried.
    if (m_cmdline.isOptionSet('l'))
    {
      Vector vLsnrs = new Vector();
      list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);
      for (int i =0; i < vLsnrs.size(); i++)
      {
        try
        {
          lsnr = new Listener((String)vLsnrs.elementAt(i), nodeName, null, true);
          if (! lsnr.isRunning())
          {
            lsnr.start();
          }
        }
        catch (ListenerException le)
        {
          Trace.out(le);
          Output.msg(le.getMessage()); 
        }
      }
    }
    else
    {
      try
      {
        lsnr = new Listener(nodeName);
        if (! lsnr.isRunning())
        {
          lsnr.start();
        }
      }
      catch (ListenerException le)
      {
        Trace.out(le);
        Output.msg(le.getMessage()); 
      }
    }
  }
}
