/*
 * Disables databases, instances, services and ASM instances through the management layer, taking
 * targets from the -d, -i, -s and -n options. The database and instance paths call getOPS and act
 * on m_ops. The service path calls getOPSConfig and holds a named lock for the duration of the
 * work. Per-item failures for instance lists and service lists are printed and do not stop the
 * command; single-target failures become FrameworkException.
 */
package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 *    Used to disable instances & services 
 */

public class DisableAction extends Action
{

//- constructor ---------------------------------------------------------------
public DisableAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
{
	super(noun, cmdline, msgBndl);
}
	
public void executeDatabase()
                throws FrameworkException
{
	String dbName = m_cmdline.getOptionVal('d');
	getOPS(dbName);
	try
	{
		m_ops.disable();
	}
	catch (DatabaseException e)
	{
		throw new FrameworkException(e.getMessage());
	}
}

public void executeInstance()
                throws FrameworkException
{
	String dbName = m_cmdline.getOptionVal('d');
	getOPS(dbName);

	Vector instNames = new Vector();
	// list2Vector fills instNames from the -i value; all names are then passed to a single disable
	// call.
	list2Vector(m_cmdline.getOptionVal('i'), instNames);
	Trace.out("got "+instNames.size()+" instances");
	String[] instances = new String[instNames.size()];

	instNames.copyInto(instances);

	try
	{
		m_ops.disable(instances);
	}
	catch (InstanceException e)
	{
		//not all instances may have been disabled
		Output.msg(e.getMessage());
	}
}

public void executeService()
                throws FrameworkException
{
	String dbName = m_cmdline.getOptionVal('d');
	getOPSConfig(dbName);

	// Names the lock after the database, e.g. "SRVM.orcl" for -d orcl.
	String lockName = "SRVM." + dbName;
	boolean bLocked = acquireLock(lockName,false);

	try {
		// disable the service on a single instance only
		if (m_cmdline.isOptionSet('i'))
		{
			String instName = m_cmdline.getOptionVal('i');
			try
			{
				// With the lock held, the Service also receives m_opsConfig; without it, the
				// Service is built from m_ops alone.
				Service serv = bLocked ? new Service(m_cmdline.getOptionVal('s'), m_ops, m_opsConfig): new Service(m_cmdline.getOptionVal('s'), m_ops);
				serv.disable(instName);
			}
			catch (ServiceException e)
			{
				throw new FrameworkException(e.getMessage());
			}
		}
		else
		{
			Vector servNames = new Vector();
			list2Vector(m_cmdline.getOptionVal('s'), servNames);

			// A failure on one service is printed and the loop goes on to the next one.
			for (int i =0; i<servNames.size(); i++)
			{
				try
				{
					Service serv = bLocked ? new Service((String)(servNames.elementAt(i)), m_ops, m_opsConfig): new Service((String)(servNames.elementAt(i)), m_ops);
					Trace.out("disabling service");
					serv.disable();
	
	
				}
				catch (ServiceException e)
				{
					// not all services may have been disabled
					Trace.out("serv.disable() throws exception");
					Output.msg(e.getMessage());
				}
			}
		}
	} finally {
		// Runs in finally so the lock is freed even when a FrameworkException escapes, and only if
		// it was actually acquired.
		if (bLocked)
			releaseLock(lockName);
	}
}

public void executeASM() 
        throws FrameworkException {

	String node = m_cmdline.getOptionVal('n'); 
	// With -i only that ASM instance is disabled; otherwise ASM.disable acts on the whole -n node.
	if(m_cmdline.isOptionSet('i')){
		String instName = m_cmdline.getOptionVal('i');
		try {
			String oh = ASM.getOracleHome(instName,node,new Version());
			ASMInstance asmInst = new ASMInstance(instName,node,oh,new Version());
			asmInst.disable();
		} catch (ASMInstanceException aie) {
			throw new FrameworkException(aie.getMessage());
		} catch (ASMConfigurationException ace) {
			throw new FrameworkException(ace.getMessage());
		}
	}
	else {
		try {
			ASM.disable(node);
		} catch (ASMInstanceException aie) {
			throw new FrameworkException(aie.getMessage());
		} 
	}
}
}
