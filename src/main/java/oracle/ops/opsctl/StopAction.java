/*
 * Stops cluster resources chosen by the command's noun: a whole database, listed database
 * instances, services, a node's applications, ASM, or listeners. Each execute method reads its
 * options from the parsed command line held by Action, builds the target objects, and calls their
 * stop operations. The database and instance paths gather the "ORA-" lines from failure output
 * into one FrameworkException. The service, node-app and listener paths print each item's failure
 * and go on to the next item. The ASM path turns any error into a FrameworkException.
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

public class StopAction extends Action {

  public StopAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    super(noun, cmdline, msgBndl);
    // The stage index starts at zero for each new stop action.
    m_stageIndex = 0;
  }

  /**
   * This method performs the DATABASE noun.
   */
  public void executeDatabase()
    throws FrameworkException
  {
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);
    // Uses the database object obtained through getOPS. This action is registered as its event
    // listener before stopping, so it can receive events raised during the stop.
    m_ops.addEventListener(this);
    String options=null;
    if(m_cmdline.isOptionSet('o')) {
      options = m_cmdline.getOptionVal('o');
    }
    try {
      // Without -o, the no-argument stop overload is used. With -o, the option string is passed
      // through unchanged.
      if(options==null) {
        m_ops.stop();
      }
      else {
        m_ops.stop(options);
      }
    } catch (DatabaseException de) {
      String[] lines;
      Vector failureMesgs;

      // Builds one message from the exception text followed by each trimmed "ORA-" line from every
      // failed instance's output, each on a new line. For example, output ["ORA-01034 not
      // available", "shutdown"] adds only the first line. All other lines are dropped.
      failureMesgs = de.getFailures();
      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(de.getMessage());
      for (int i = 0; i < failureMesgs.size(); i++) {
        lines = ((InstanceFailure) failureMesgs.elementAt(i)).getOutput();
        for (int j = 0; j < lines.length; j++) {
          if (lines[j].startsWith("ORA-")) {
            mesgBuf.append(LINE_SEPARATOR);
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }
  }


  /**
   * This method performs the INSTANCE noun.
   */
  public void executeInstance()
    throws FrameworkException
  {
    // get dbName parameter
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);
    m_ops.addEventListener(this);

    Vector instNames = new Vector();
    // The -i value is a list of instance names. list2Vector splits it into the vector, which is
    // copied into an array of exactly its size.
    list2Vector(m_cmdline.getOptionVal('i'), instNames);
    String[] instNameArray = new String[instNames.size()];
    instNames.copyInto(instNameArray); // convert Vector to String[] via vector copyInto
    String options=null;
    if(m_cmdline.isOptionSet('o')) {
      options = m_cmdline.getOptionVal('o');
    }



    try {
      // Here options may be null and is passed as is, rather than choosing an overload as
      // executeDatabase does.
      m_ops.stopInstance(instNameArray, options);
    } catch (InstanceException ie) {
      String[] lines;

      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(ie.getMessage());
      // When there is no attached failure, only the exception message is reported.
      if(ie.getFailure()!=null) {
        lines = ie.getFailure().getOutput();
        for (int j = 0; j < lines.length; j++) {
          if (lines[j].startsWith("ORA-")) {
            mesgBuf.append(LINE_SEPARATOR);
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }

  }

  /**
   * service -c username/password
   * service -i instanceName
   * service -s serviceName
   */
  public void executeService() throws FrameworkException
  {
    Service serv;
    String connectStr;

    // get dbName parameter
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);

    String[] servNameArray = null;

    // With -s, only the listed services are stopped. Otherwise every service enumerated in the
    // configuration is stopped.
    if (m_cmdline.isOptionSet('s'))
    {
      Vector servNames = new Vector();
      list2Vector(m_cmdline.getOptionVal('s'), servNames);
      servNameArray = new String[servNames.size()];
      servNames.copyInto(servNameArray); // convert Vector to String[] via vector copyInto
    }
    else
    {
      servNameArray = m_opsConfig.enumerateServices();
    }

    // The -f flag is passed to each stop call as the disconnect flag.
    boolean disconnect = m_cmdline.isOptionSet('f');
    serv = null;
    connectStr = null;
    if (m_cmdline.isOptionSet('c')) {
      connectStr = m_cmdline.getOptionVal('c');
      setCredentials(connectStr);
    }

    // With -i, each service is stopped only on that instance. A ServiceException is traced and
    // printed, and the loop continues with the next service, so the command itself does not fail.
    if (m_cmdline.isOptionSet('i'))
    {
      String instName = m_cmdline.getOptionVal('i');
      for (int i = 0; i < servNameArray.length; i++) {
        try {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);
          serv.stopMember(instName, m_credentials, disconnect);
        } catch (ServiceException se) {
          Trace.out("service exception for "+servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }
    }
    else
    {
      //stop the service on all instances
      for (int i = 0; i < servNameArray.length; i++) {
        try {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);
          serv.stop(m_credentials, disconnect);
        } catch (ServiceException se) {
          Trace.out("service exception for "+servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }

    }
  }

  /**
   * Stops the node's listener, ONS, VIP and GSD in that order. Each is in its own try block, so a
   * failure on one is printed and the later ones are still attempted.
   */
  public void executeNodeApps() throws FrameworkException
  {
    String nodeName = m_cmdline.getOptionVal('n');

    try
    {
      Listener lsnr = new Listener(nodeName);
      // The listener is stopped only if it exists; ONS and GSD are stopped without such a check.
      if(lsnr.exists())
      {
        lsnr.stop();
      }
    }
    catch(ListenerException le)
    {
      Output.msg(le.getMessage());
    }

    try
    {
      ONS ons = new ONS(nodeName);
      ons.stop();
    }
    catch(ONSException oe)
    {
      Output.msg(oe.getMessage());
    }

    try
    {
      VIP vip = new VIP(nodeName);
      // Without -r the VIP is simply stopped. With -r, relocate(true) is tried first, and
      // stop(true) runs only when relocation returns false.
      if(!m_cmdline.isOptionSet('r'))
      {
        vip.stop();
      }
      else
      {
        if(!vip.relocate(true))
        {
          vip.stop(true);
        }
      }
    }
    catch(VirtualIPException ve)
    {
      Output.msg(ve.getMessage());
    }

  //Stop GSD daemon
  try
   {
     GSD gsd = new GSD(nodeName);
     gsd.stop();
   }
   catch(DaemonException de)
   {
     Output.msg(de.getMessage());
   }
  }


  /**
   * stop asm
   * -n node name
   * -i instance name
   * -o OPTIONS
   */
  public void executeASM() throws FrameworkException
  {
    String node = m_cmdline.getOptionVal('n');
    String stopOps=null;
    // The mode starts from ASMInstanceMode(false), and any -o string is applied to it through
    // setMode.
    ASMInstanceMode mode = new ASMInstanceMode(false);
    if(m_cmdline.isOptionSet('o'))
    {
      stopOps = m_cmdline.getOptionVal('o');
      mode.setMode(stopOps);
    }
    Credentials creds = new Credentials();
    creds.setRole(3);

    // With -i, that instance's Oracle home is looked up on the node and only that instance is
    // stopped. Otherwise ASM.stop acts on the node as a whole. Either way, any error ends the
    // command as a FrameworkException.
    if(m_cmdline.isOptionSet('i'))
    {
      String instName = m_cmdline.getOptionVal('i');

      try
      {
        String oh = ASM.getOracleHome(instName,node,new Version());
        ASMInstance asmInst = new ASMInstance(instName,node,oh,new Version());
        asmInst.stop(mode,creds);
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
      catch(ASMConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else
    {
      try
      {
        ASM.stop(node,creds,mode,new Version());
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }

  /**
   * <br> -n nodeName
   * <br> [ -l lsnrName ]*
   */
  public void executeListener() throws FrameworkException
  {
    String nodeName = m_cmdline.getOptionVal('n');
    Listener lsnr;
    // With -l, each named listener on the node is built and stopped only if it is running. Errors
    // are traced and printed and the loop continues. Without -l, the node's default listener is
    // handled the same way.
    if(m_cmdline.isOptionSet('l'))
    {
      Vector vLsnrs = new Vector();
      list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);
      for(int i=0; i<vLsnrs.size(); i++)
      {
        try
        {
          lsnr = new Listener((String)vLsnrs.elementAt(i), nodeName, null, true);
          if(lsnr.isRunning())
          {
            lsnr.stop();
          }
        }
        catch(ListenerException le)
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
        if(lsnr.isRunning())
        {
          lsnr.stop();
        }
      }
      catch(ListenerException le)
      {
        Trace.out(le);
        Output.msg(le.getMessage());
      }
    }
  }


}
