/*
 * Removes configured components: a database, instances, a service or one of its instances, node
 * applications per node, a listener, or an ASM instance. The database, instance, service and
 * node-application paths first ask for confirmation on standard input unless -f is set, and a no
 * answer prints a cancel message and returns without error. Library exceptions are turned into
 * FrameworkException carrying only the message, and -f is also passed to the removal calls that
 * take a force flag.
 */
package oracle.ops.opsctl;

import java.io.IOException;
import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceNotExistException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

public class RemoveAction extends Action implements HALiterals
{
  public RemoveAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    super(noun, cmdline, msgBndl);
  }

  public void executeDatabase() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    boolean force = m_cmdline.isOptionSet('f');

    // The prompt comes before getOPS, so declining returns without building the database object,
    // and main then exits with status 0.
    if (!force)
    {
      Object[] args = {dbName};

      boolean proceed =
        prompt(m_msgBndl.getMessage("2320", false, args));

      if (!proceed)
      {
        Output.msg(m_msgBndl.getMessage("2323", false));
        return;
      }
    }

    getOPS(dbName, force);

    try
    {
      m_ops.remove(force);
    }
    catch (DatabaseException e)
    {
      throw new FrameworkException(e.getMessage());
    }
  }

  public void executeInstance() throws FrameworkException
  {
    // gets the database name option
    String dbName = m_cmdline.getOptionVal('d');

    boolean force = m_cmdline.isOptionSet('f');

    if (!force)
    {
      Object[] args = {m_cmdline.getOptionVal('i'), dbName};

      boolean proceed =
        prompt(m_msgBndl.getMessage("2321", false, args));

      if (!proceed)
      {
        Output.msg(m_msgBndl.getMessage("2324", false));
        return;
      }
    }

    // The prompt shows the raw -i value, while removal works on the entries list2Vector pulls from
    // it, with one removeInstance call each.
    getOPS(dbName, force);

    // convert the list of instances to remove into a vector
    Vector insts = new Vector();
    list2Vector(m_cmdline.getOptionVal('i'), insts);

    // return instances to remove in an array
    String[] instArray = new String[insts.size()];
    insts.copyInto(instArray);

    for (int i = 0; i < instArray.length; i++)
    {
      try
      {
        m_ops.removeInstance(instArray[i], force);
      }
      catch (InstanceException e)
      {
        Output.msg(e.getMessage());
      }
      catch (ConfigurationException e)
      {
        Output.msg(e.getMessage());
      }
    }
  }

  public void executeService() throws FrameworkException
  {
    String servName = m_cmdline.getOptionVal('s');
    String dbName = m_cmdline.getOptionVal('d');

    boolean force = m_cmdline.isOptionSet('f');

    // Without -f, the current service configuration is displayed before the question. With -i the
    // question names that instance (2337); otherwise it names the database (2322).
    if (!force)
    {
      ConfigAction configAct = 
          new ConfigAction(m_cmdline.getNoun(), m_cmdline, m_msgBndl);

      configAct.displayServiceConfig(dbName, servName, 0);

      boolean proceed;

      if (m_cmdline.isOptionSet('i'))
      {
        String instName = m_cmdline.getOptionVal('i');
        Object[] args = {servName, instName};

        proceed =
          prompt(m_msgBndl.getMessage("2337", false, args));
      }
      else
      {
        Object[] args = {servName, dbName};

        proceed =
          prompt(m_msgBndl.getMessage("2322", false, args));
      }

      if (!proceed)
      {
        Output.msg(m_msgBndl.getMessage("2325", false));
        return;
      }
    }

    getOPSConfig(dbName);

    Service serv = null;

    // locks on the database name
    String lockName = "SRVM." + dbName;
    // If the lock is not obtained the removal still runs, with a Service built without
    // m_opsConfig. The finally block releases only a lock that was obtained.
    boolean bLocked = acquireLock(lockName, false);

    try
    {
      if (bLocked)
        serv = new Service(servName, m_ops, m_opsConfig);
      else
        serv = new Service(servName, m_ops);

      if (m_cmdline.isOptionSet('i'))
      {
        String instName = m_cmdline.getOptionVal('i');

        // A preferred instance goes through removeMember with the force flag, and an available one
        // through removeAvailable without it. An instance that is neither is an error (2102), and
        // nothing is removed.
        if (serv.isPreferred(instName))
          serv.removeMember(instName, force);
        else if (serv.isAvailable(instName))
          serv.removeAvailable(instName);
        else
        {
          Object[] args = {servName, instName};
          throw new FrameworkException(
            m_msgBndl.getMessage("2102", true, args));
        }
      }
      else
        serv.remove(force);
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

  public void executeNodeApps() throws FrameworkException
  {
    Vector nodeVec = new Vector();
    list2Vector(m_cmdline.getOptionVal('n'), nodeVec);

    // performs user-id check 
    boolean checkRoot = ! Boolean.getBoolean("srvm.vip.no_root_check");
    Util hasUtl = null;

    if (checkRoot)
    {
      try
      {
        hasUtl = new Util();

        if (!hasUtl.hasHAPrivilege())
          throw new FrameworkException(m_msgBndl.getMessage("2117", true));
      }
      catch (UtilException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }

    // Nodes are handled one by one. A failure on one node is traced and printed, then the next
    // node is tried, so this method does not fail because of a single node. Each node gets its own
    // prompt.
    for(int i = 0; i < nodeVec.size(); i++)
    {
      String nodeName = (String) nodeVec.elementAt(i);

      Trace.out("removing nodeapps on node " + nodeName); 

      try
      {
        // remove nodeapps running on node nodeName
        removeOneNodeApps(nodeName, hasUtl);
      }
      catch (FrameworkException e)
      {
        Trace.out(e); 
        Output.msg(e.getMessage());
      }
    }
  }
   
  private void removeOneNodeApps(String nodeName, Util    hasUtl)
    throws FrameworkException
  {
    boolean force = m_cmdline.isOptionSet('f');
    StringBuffer partialFailureMessage = new StringBuffer();

    // Without -f, each node needs its own yes. A no prints 2329 for that node and leaves its node
    // applications untouched.
    if (!force)
    {
      Object[] args = {nodeName};

      boolean proceed =
        prompt(m_msgBndl.getMessage("2328", false, args));

      if (!proceed)
      {
        Output.msg(m_msgBndl.getMessage("2329", false, args));
        return;
      }
    }

    boolean partiallyFailed = false;
  	VIP vip = null;
  	// Without -f, the first failure building VIP, GSD or ONS throws at once. With -f its message
  	// is kept, the object stays null, and the later steps skip it.
  	try {  		
  		vip = new VIP(nodeName);
  	} catch (VirtualIPException e) {  		
  		partiallyFailed = true;
        if (!force) {
            throw new FrameworkException(e.getMessage());
        } else {
            partialFailureMessage.append(e.getMessage());
            Trace.out(e.getMessage());
        }    
  	}  	
  	GSD gsd = null;
  	try {  		
  		gsd = new GSD(nodeName);
  	} catch (DaemonException e) {
  		partiallyFailed = true;
        if (!force) {
            throw new FrameworkException(e.getMessage());
        } else {
            partialFailureMessage.append(e.getMessage());
            Trace.out(e.getMessage());
        }  		
  	}  	
  	ONS ons = null;
  	try {
  		ons = new ONS(nodeName);  		
  	} catch (ONSException e) {
  		partiallyFailed = true;
        if (!force) {
            throw new FrameworkException(e.getMessage());
        } else {
            partialFailureMessage.append(e.getMessage());
            Trace.out(e.getMessage());
        }  		
  	}  	
    // Any running component aborts this node with 2108 before anything is removed. An exception
    // from an isRunning call is only traced, so removal then goes ahead.
    try {    
        if ((gsd != null && gsd.isRunning()) ||
            (vip != null && vip.isRunning()) ||
            (ons != null && ons.isRunning())) {            
            throw new FrameworkException(m_msgBndl.getMessage("2108", true) +
                 nodeName);
        }
    } catch (DaemonException e) {
        Trace.out(e.getMessage());
    } catch (VirtualIPException e) {
        Trace.out(e.getMessage());
    } catch (ONSException e) {
        Trace.out(e.getMessage());
    }
  	// Removal order is VIP, ONS, GSD, and each step runs even when an earlier one failed. Only VIP
  	// removal receives the force flag.
  	try {
  		if (vip != null) {
  			vip.remove(force);
  		}
  	} catch (VirtualIPException ve) {
  		partiallyFailed = true;
       	partialFailureMessage.append(ve.getMessage());
       	Trace.out(ve.getMessage());
  	}
  	try {
  		if (ons != null) {
  			ons.remove();
  		}
  	} catch (ONSException oe) {
  		partiallyFailed = true;
       	partialFailureMessage.append(oe.getMessage());
       	Trace.out(oe.getMessage());
  	}
  	try {
  		if (gsd != null) {
  			gsd.remove();
  		}
  	} catch (DaemonException de) {
  		partiallyFailed = true;
       	partialFailureMessage.append(de.getMessage());
       	Trace.out(de.getMessage());
  	}
    // Messages are joined with no separator. Example: with -f, if building GSD fails and VIP
    // removal fails, the text is the 2112 message, the node name, a newline, then the GSD message
    // followed by the VIP message.
    if (partiallyFailed) {
      throw new FrameworkException(
        m_msgBndl.getMessage("2112", true) +
        nodeName+"\n"+
        partialFailureMessage.toString());
    }
  }

  public void executeListener() throws FrameworkException {
    String nodeName = m_cmdline.getOptionVal('n');
    String listenerName = null;

    if (m_cmdline.isOptionSet('l')) {
        listenerName = m_cmdline.getOptionVal('l');
    }

    Listener listener = null;

    // With -l the named listener on the node is built; otherwise the listener is built from the
    // node name alone. A running listener is refused with 2203 and the node name.
    try {
        if (listenerName != null) {
            listener = new Listener(listenerName,nodeName,null,true);
        }
        else {
            listener = new Listener(nodeName);
        }
        if ((listener == null) ||
            (listener != null && listener.isRunning())) {
            throw new FrameworkException(
                m_msgBndl.getMessage("2203", true) +
                nodeName);
        }
        listener.remove();
    } catch (ListenerException ex) {
        throw new FrameworkException(ex.getMessage());
    }
  }

  public void executeASM() throws FrameworkException
  {
      String oracleHome = null;

      String node = m_cmdline.getOptionVal('n');
      boolean force = m_cmdline.isOptionSet('f');

      // With -i, the instance's Oracle home is looked up first; under -f, a configuration or
      // instance-not-found error leaves it null and removal is still tried. Without -i, ASM.remove
      // is called for the node.
      if (m_cmdline.isOptionSet('i'))
      {
        String inst = m_cmdline.getOptionVal('i');
        try
        {
            oracleHome = ASM.getOracleHome(inst, node,
                                           new Version());
        }
        catch (ASMConfigurationException e)
        {
            if (! force)
                throw new FrameworkException(e.getMessage());
            else
                oracleHome = null;
        }
        catch (ASMInstanceNotExistException e)
        {
            if (! force)
                throw new FrameworkException(e.getMessage());
            else
                oracleHome = null;
        }
        try
        {
            ASMInstance asmInst = new ASMInstance(inst, node,
                                     oracleHome, new Version());
            asmInst.remove(force);
        }
        catch (ASMInstanceException e)
        {
            throw new FrameworkException(e.getMessage());
        }
      }
      else
      {
          try
          {
              ASM.remove(node, force);
          }
          catch (ASMInstanceException e)
          {
              throw new FrameworkException(e.getMessage());
          }
      }
  }

  /**
   * Reads one line from standard input. Only y or Y as the first character means yes; end of input
   * or a read error means no. The whole line is read, so the next prompt reads the next line.
   */
  private boolean prompt(String question)
  {
      System.out.print(question + " (y/[n]) ");
      try
      {
          int answer = System.in.read();
          for (int c = answer; c != '\n' && c != -1; c = System.in.read());

          // Example: y or Yes counts as yes, while an empty line, n, or a line starting with a
          // space counts as no.
          return (answer == 'y' || answer == 'Y');
      } 
      catch (IOException e) 
      {
          Trace.out(e);
          return false;
      }
  }
}
