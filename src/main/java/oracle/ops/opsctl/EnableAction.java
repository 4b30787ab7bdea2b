/*
 * Turns parsed command-line options into enable calls for a database, its instances, its services,
 * or ASM instances on a node. Each execute method reads its options from m_cmdline, calls getOPS
 * or getOPSConfig for the database named by -d where one is needed, and then calls the matching
 * enable method. Library exceptions are rethrown as FrameworkException, except for instance
 * failures and per-service failures in a list, which are printed so that the command carries on.
 * The service path holds the lock "SRVM.<db>" while it works and releases it in a finally block.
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

/**
 * This class is used to process the command line arguments for enable action.
 */

public class EnableAction extends Action
{
	// Constructor
	public EnableAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl) 
	{
		super(noun, cmdline, msgBndl);
	}

	/**************************************************************************************************************
	 * Execute action for noun DATABASE
	 *************************************************************************************************************/
	public void executeDatabase() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');
		// getOPS is called before m_ops is used on the next statement.
		getOPS(dbName);
		
		try{
			m_ops.enable();
		}	catch (DatabaseException e) {
				throw new FrameworkException(e.getMessage());
		}
	}

	/**************************************************************************************************************
	 * Execute action for noun INSTANCE
	 *************************************************************************************************************/	
	public void executeInstance() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');
		getOPS(dbName);
		
		Vector instNames = new Vector();
		// The -i value is a list that list2Vector splits into separate names. The array is sized
		// to the vector, so copyInto fills it exactly: three names give a three-element array.
		list2Vector(m_cmdline.getOptionVal('i'), instNames);
		String instances[] = new String[instNames.size()];
		
		instNames.copyInto(instances);
		
		// An InstanceException is only printed, so the command returns normally even when enabling
		// an instance fails.
		try{
			m_ops.enable(instances);
		}catch(InstanceException e)	{
			Output.msg(e.getMessage());
		}	
	}

	/**************************************************************************************************************
	 * Execute action for noun SERVICE
	 *************************************************************************************************************/    	   	
	public void executeService() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');

		getOPSConfig(dbName);
		
        // acquire srvm lock for this database
        String lockName = "SRVM." + dbName;
        // bLocked decides below which Service constructor is used, and whether the lock must be
        // released.
        boolean bLocked = acquireLock(lockName, false);

        try
        {		
    		// With -i, -s is taken as one service name. Without -i, -s is split as a list.
    		if (m_cmdline.isOptionSet('i')) // single service single inst
    		{
    			String instName = m_cmdline.getOptionVal('i');
    			
    			try{
    			    // The Service is given m_opsConfig only when the lock was obtained. Otherwise
    			    // it is built from m_ops alone.
    			    Service serv = bLocked ? 
				   new Service(m_cmdline.getOptionVal('s'), m_ops, m_opsConfig)
				   : new Service(m_cmdline.getOptionVal('s'), m_ops);
    				serv.enable(instName);
    			} catch (ServiceException e) {
    				throw new FrameworkException(e.getMessage());
    			}
    		}
    		else{ // every listed service
    			Vector servNames = new Vector();
    			list2Vector(m_cmdline.getOptionVal('s'), servNames);
    			
    			// Each service is tried on its own and its failure is printed. For "a,b,c" where b
    			// fails, a and c are still enabled and no exception is thrown.
    			for (int i = 0; i < servNames.size(); i++)
    			{
    				try{
    				    Service serv = bLocked ?
    					new Service((String)servNames.elementAt(i), m_ops, m_opsConfig) :
    					new Service((String)servNames.elementAt(i), m_ops);
    					serv.enable();
    				} catch (ServiceException e){
    					Output.msg(e.getMessage());
    				}
    			}

    		}

        }
        finally 
        {
            // be sure to unlock 
            if(bLocked)
            {
               // Because this sits in finally, the lock is freed even when a ServiceException is
               // rethrown as a FrameworkException.
               releaseLock(lockName);
            }
        }
		
	}

	/**************************************************************************************************************
	 * Execute action for noun ASM
	 *************************************************************************************************************/    	   	
	public void executeASM() throws FrameworkException
	{
		String node = m_cmdline.getOptionVal('n');
		
		// With -i, one ASM instance is enabled. Its Oracle home on node -n is looked up first
		// because the ASMInstance constructor needs it. Without -i, ASM.enable handles the node as
		// a whole.
		if (m_cmdline.isOptionSet('i'))
		{
			String instName = m_cmdline.getOptionVal('i');
			try{
				String oh = ASM.getOracleHome(instName, node, new Version());
				ASMInstance asmInst = new ASMInstance(instName, node, oh, new Version());   
				asmInst.enable();	
			} catch (ASMInstanceException e) {
				throw new FrameworkException(e.getMessage());
	    	} catch(ASMConfigurationException e) {
	    		throw new FrameworkException(e.getMessage());
	    	}			
		}
		else
		{
			try {
				ASM.enable(node);
			} catch (ASMInstanceException e) {
				throw new FrameworkException(e.getMessage());
			}			
		}
	}	

}
