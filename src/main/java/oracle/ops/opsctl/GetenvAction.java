package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

/**
 * This class is used to process the command line arguments for getenv action.
 */

public class GetenvAction extends Action
{
	// Constructor
	public GetenvAction(int noun, CommandLineParser cmdline, MessageBundle msgBndl) 
	{
		super(noun, cmdline, msgBndl);
	}

	/**************************************************************************************************************
	 * Execute action for noun DATABASE
	 * srvctl getenv database -d database name [-t <name#1>,<name#2>,...]
	 * *************************************************************************************************************/    	   	
	public void executeDatabase() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');	
		
		// create the database object
		getOPS(dbName);

		// -t narrows output to the listed names. Without it every entry getEnv returns is printed,
		// one per line.
		if(m_cmdline.isOptionSet('t'))
		{
			Vector names = new Vector();
			list2Vector(m_cmdline.getOptionVal('t'), names);		
			String nameArray[] = new String[names.size()]; 

			names.copyInto(nameArray);			
		
			try{
				String envString[] = m_ops.getEnv(nameArray);
				
				// A null result prints nothing rather than failing.
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(ConfigurationException e){
				throw new FrameworkException(e.getMessage());
			}			
		}
		else {
			try{
				String envString[] = m_ops.getEnv();
								
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(ConfigurationException e){
				throw new FrameworkException(e.getMessage());
			}
		}	
	}

	/**************************************************************************************************************
	 * Execute action for noun INSTANCE
	 * srvctl getenv instance -d database name -i instance name [-t <name#1>,<name#2>,...]
	 * *************************************************************************************************************/    	   	
	public void executeInstance() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');	
		
		// create the database object
		getOPS(dbName);

		// The instance name is read once and used by both branches.
		String instName = m_cmdline.getOptionVal('i');

		if(m_cmdline.isOptionSet('t'))
		{
			Vector names = new Vector();
			list2Vector(m_cmdline.getOptionVal('t'), names);		
			String nameArray[] = new String[names.size()]; 

			names.copyInto(nameArray);			
		
			try{
				String envString[] = m_ops.getEnv(instName, nameArray);
				
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(ConfigurationException e){
				throw new FrameworkException(e.getMessage());
			}			
		}
		else {
			try{
				// Null is what is passed when no -t names are given.
				String envString[] = m_ops.getEnv(instName, null);
								
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(ConfigurationException e){
				throw new FrameworkException(e.getMessage());
			}
		}	
	}

	/**************************************************************************************************************
	 * Execute action for noun SERVICE
	 * srvctl getenv service -d database name -s service name [-t <name#1>,<name#2>,...]
	 * *************************************************************************************************************/    	         	
	public void executeService() throws FrameworkException
	{
		String dbName = m_cmdline.getOptionVal('d');
		
		// get the OPSConfig object for the database
		getOPSConfig(dbName);
		
		// name of the service to getEnv for
		String servName = m_cmdline.getOptionVal('s');
		
		// acquire the lock for the database
		String lockName = "SRVM." + dbName;
		// Here acquireLock is called with true, whereas the enable and modify actions pass false.
		// When no lock is obtained the Service is built without m_opsConfig.
		boolean bLocked = acquireLock(lockName, true);
		
		// The lock is held across Service construction and getEnv. The finally block releases it
		// only if it was acquired, including when ServiceException is rethrown.
		try {
		    Service serv = bLocked ? 
		    		new Service(servName, m_ops, m_opsConfig) :
		    	        new Service(servName, m_ops);
			    	        
			if(m_cmdline.isOptionSet('t'))
			{
				Vector names = new Vector();
				list2Vector(m_cmdline.getOptionVal('t'), names);		
				String nameArray[] = new String[names.size()];
	
				names.copyInto(nameArray);			
			
				String envString[] = serv.getEnv(nameArray);

				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			else {
				String envString[] = serv.getEnv();
								
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
		}
		catch (ServiceException e) {
			throw new FrameworkException(e.getMessage());
		} 
		finally {
		    // release the lock for the database
		    if(bLocked)
		    {
		        releaseLock(lockName);
		    }
		 
		}
	}

	/**************************************************************************************************************
	 * Execute action for noun NODEAPPS
	 * srvctl getenv nodeapps -n node name [-t <name#1>,<name#2>,...]
	 * *************************************************************************************************************/    	         	
	public void executeNodeApps() throws FrameworkException
	{
		String nodeName = m_cmdline.getOptionVal('n');

		// NodeApps is built outside the try, so only getEnv failures are turned into
		// FrameworkException.
		NodeApps nodeApps = new NodeApps(nodeName);
		
		if(m_cmdline.isOptionSet('t'))
		{
			Vector names = new Vector();
			list2Vector(m_cmdline.getOptionVal('t'), names);		
			String nameArray[] = new String[names.size()]; 

			names.copyInto(nameArray);			
		
			try{
				String envString[] = nodeApps.getEnv(nameArray);
				
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(NodeException e){
				throw new FrameworkException(e.getMessage());
			}			
		}
		else {
			try{
				String envString[] = nodeApps.getEnv();
								
				if(envString != null)
					for (int i = 0; i < envString.length; i++)
						Output.msg(envString[i]);
			}
			catch(NodeException e){
				throw new FrameworkException(e.getMessage());
			}
		}	
	}
}
