/*
 * Runs an external connection binary on a worker thread and relays its status lines to a
 * BcasterStatusInterface callback. run() first copies the binary out of the app assets into the
 * app's data directory when it is absent, then starts it with ProcessBuilder. It then either
 * listens on a UDP port (UDP_LOGGING_PORT plus the client port) or reads the process's merged
 * output, passing each line to caller.NewStatus while mRunning holds. stop() only clears that flag
 * and stopProcess() only destroys the child, so ending a blocked read loop needs stopProcess.
 */
package net.garnenix.service;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import net.iharder.Base64;

class BcasterStatusWorker extends WorkerThread 
{
	/**
	 * Local TCP port handed to the binary as T<port>; it also offsets the UDP logging port. The
	 * constructor always replaces this default.
	 */
	private int mPort = 6001;
	private String uid;
	private String userid;
	private String password;
	private int  lifetimeSeconds = 300;
	/**
	 * Chooses between the -p argument form, with the password passed as given, and the -c form,
	 * with the password Base64-encoded.
	 */
	private boolean saltAuth = false;
	private BcasterStatusInterface caller;
	/**
	 * When false, runAndroidBased reads no output: it waits 5 seconds and reports a fixed
	 * connected status instead.
	 */
	private boolean mReadStatus=false;
	private boolean mCheckPort=true;
	/**
	 * Null until installYoicsd sets it, so connectP2P must run after installation.
	 */
	private String yoicsdPath;
	private boolean mUseUDPLogging = true;
	/**
	 * Set by connectP2P or runAppletBased; stays null if the start throws.
	 */
	private Process mProcess;
	private Activity mContext;
	
	/**
	 * Base of the logging port: the binary gets UDP_LOGGING_PORT + mPort after -l, e.g. 9595 +
	 * 6001 = 15596, so each client port has its own logging port.
	 */
	public int UDP_LOGGING_PORT=9595;
	/**
	 * Volatile because stop() writes it from another thread while the run loop reads it.
	 */
	public volatile boolean mRunning = false;
	/**
	 * Passed to UDPHandler.GetString on each poll, so mRunning is re-checked between polls.
	 */
	public int socketTimeoutSeconds = 2;
	
	
	//CONSTRUCTOR
	public BcasterStatusWorker(String uid, String userid, String password, boolean saltAuth, int port, int lifetimeSeconds, BcasterStatusInterface caller, Activity con, boolean readProcessOutput, boolean useUDPLogging)
	{
		this.uid=uid;
		this.userid=userid;
		this.password=password;
		this.mPort=port;
		this.lifetimeSeconds=lifetimeSeconds;
		this.saltAuth=saltAuth;
		this.caller=caller;
		this.mContext = con;
		this.mReadStatus = readProcessOutput;
		this.mUseUDPLogging = useUDPLogging;
	}

	//CONNECTS USING YOICSD BINARY ON PHONE
	private boolean connectP2P()
	{
		boolean result=true;
		
		// The user id is always Base64-encoded; only the -c branch below also encodes the
		// password.
		byte[] useridBytes = this.userid.getBytes();
		String encodedServer = Base64.encodeBytes(useridBytes);

		
		//Create process
		try
		{
			if (saltAuth)
			{
				String cmd0 = yoicsdPath +  " -s -l" + " " + (this.UDP_LOGGING_PORT+this.mPort) + " " + this.uid + " -p " + encodedServer + " " + this.password + " " + this.uid + " T" + this.mPort + " 1 0.0.0.0 127.0.0.1 10 " + this.lifetimeSeconds + " 0";
				// redirectErrorStream merges stderr into stdout, so the non-UDP reading loop sees
				// both streams.
				mProcess= new ProcessBuilder().command(yoicsdPath, "-s","-l", (this.UDP_LOGGING_PORT+this.mPort)+"","" + this.uid,"-p",encodedServer,this.password,this.uid,"T" + this.mPort,"1","0.0.0.0","127.0.0.1","10",this.lifetimeSeconds+"","0").redirectErrorStream(true).start();
				
			}
			else
			{
				byte[] passwordBytes = password.getBytes();
				String encodedServer2 = Base64.encodeBytes(passwordBytes);
				String cmd0 = yoicsdPath +  " -s -l" + " " + (this.UDP_LOGGING_PORT+this.mPort) + " " + this.uid + " -c " + encodedServer + " " + encodedServer2 + " " + this.uid + " T" + this.mPort + " 1 0.0.0.0 10 " + this.lifetimeSeconds + " 0";
				mProcess= new ProcessBuilder().command(yoicsdPath, "-s","-l",  (this.UDP_LOGGING_PORT+this.mPort)+"",""+ this.uid,"-c",encodedServer,encodedServer2,this.uid,"T"+ this.mPort,"1","0.0.0.0","10",this.lifetimeSeconds+"","0").redirectErrorStream(true).start();
			}
		}
		catch (Exception e)
		{
			// A failed start leaves mProcess as it was and returns false.
			result=false;
		}
	
	
		return result;
	}

	/**
	 * Runs a command, collects all of its stdout and blocks until it exits. IO or interrupt errors
	 * are rethrown as unchecked RuntimeException.
	 */
	private String exec(String command) 
	{
	    try {
	        Process process = Runtime.getRuntime().exec(command);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        int read;
	        char[] buffer = new char[4096];
	        StringBuffer output = new StringBuffer();
	        while ((read = reader.read(buffer)) > 0) {
	            output.append(buffer, 0, read);
	        }
	        reader.close();

	        // Waits for the command to finish.
	        process.waitFor();
	        
	        return output.toString();
	    } catch (java.io.IOException e) {
	        throw new RuntimeException(e);
	    } catch (InterruptedException e) {
	        throw new RuntimeException(e);
	    }

	}
	/**
	 * Installs the binary only once: an existing file at the path is reused as is. Otherwise the
	 * asset is copied and then made executable with chmod 744. An IOException becomes a
	 * RuntimeException, which runAndroidBased reports as a start failure.
	 */
	private void installYoicsd()
	{
		try {
			yoicsdPath="/data/data/"+mContext.getPackageName()+"/yoicsd";
			
			if (new File(yoicsdPath).exists())
			{
				
			}
			else
			{
				InputStream yosistorageEngInputStream = mContext.getAssets().open("yoicsd");
			    FileOutputStream fos = null;
			    try {
			        fos = new FileOutputStream(yoicsdPath);

			        byte[] buf = new byte[4096];
			        int len;
			        while ((len = yosistorageEngInputStream.read(buf)) > 0) {
			            fos.write(buf, 0, len);
			        }

			        fos.close();
			        // Clearing fos marks a finished copy; if fos is still set in finally, the copy
			        // failed midway and the partial file is deleted.
			        fos = null;
			    } finally {
			        if (fos != null) {
			            try { fos.close(); } catch (IOException ignored) { }
			            new File(yoicsdPath).delete();
			        }
			        yosistorageEngInputStream.close();
			    }
			    
			    // Runs only after both streams are closed, so the file is complete before it is
			    // made executable.
			    exec("chmod 744 "+yoicsdPath);
			}
			
		 } catch(IOException ex) {
	        	
	        	throw new RuntimeException(ex);
	        }	    
	}

    /**
     * Full lifecycle on the worker thread: install, start, then relay status until the output ends
     * or mRunning is cleared. Every outcome, exceptions included, reaches the caller as a status
     * string and is never thrown.
     */
    private void runAndroidBased()
    {
    	try {
    		// Because the flag is set true here, a stop() made before run() starts has no effect.
    		mRunning = true;
			
			installYoicsd();
	    	
			
	    	caller.NewStatus("Starting Yoics Connect client ...\n");
	    	
	    	
	    	if (connectP2P() && mProcess!=null)
	    	{
	    		// The password is masked as **** in this status line.
	    		caller.NewStatus("Starting bcaster: "+this.uid +":"+this.userid+":"+"****"+":"+this.mPort+":"+this.saltAuth+":"+this.lifetimeSeconds);
    			
    	    	try
    			{
	    			if (this.mReadStatus)
	    			{
	    				if (this.mUseUDPLogging)
	    				{
	    					// Listens on the same port that was passed to the binary after -l.
	    					UDPHandler logger = new UDPHandler(this.UDP_LOGGING_PORT+this.mPort);
	    				
	    					while (mRunning)
	    					{
	    						String response=logger.GetString(this.socketTimeoutSeconds);
	    						
	    						if (response!=null)
	    						{
	    							caller.NewStatus(response);
	    						}
	    					}
	    					
						} 
	    				else
	    				{
	    					InputStream is = mProcess.getInputStream();				
			    			InputStreamReader isReader = new InputStreamReader(is);
			    			BufferedReader bufReader = new BufferedReader(isReader);
			    			String text = "";	    			
			    			// readLine is evaluated before mRunning and blocks, so clearing the
			    			// flag takes effect only when the next line arrives or the stream
			    			// closes, for example after stopProcess.
			    			while ((text = bufReader.readLine()) != null && mRunning) 
			    			{
			    				caller.NewStatus(text);
			    			}
	    				}
	    				
	    				
	    				Log.v("GarneNix","BcasterStatusWorker.runAndroidBased: Exiting connection");
						caller.NewStatus("Yoics Connect Exiting:"+mRunning);

	    			}
	    			else
	    			{
	    				// Reports success after a fixed 5-second wait, without reading any output.
	    				Thread.sleep(5000);
	    				caller.NewStatus("!!connected:nostatus");
	    			}
					
					
	    		} 
    			catch (Exception e) 
    			{
	    			caller.NewStatus("Yoics Connect failed");
				}
	    	}
	    	else
	    	{
	    		caller.NewStatus("Yoics Connect failed to start properly ...\n");
	    	}
	    	
		} 
    	catch (Exception e) 
		{
    		caller.NewStatus("Yoics Connect failed to start properly ...\n");
		}
    	
    	
    }	    

    //OFFERS LEGACY CONNECTION USING THE BUNDLED BCASTER WRAPPER
    
    private void runAppletBased()
    {
		// The false call only checks; the true call creates the folder if it is missing.
		if (!BcasterWrapper.yoicsFolderExists(false))
		{
			BcasterWrapper.yoicsFolderExists(true);
		}
    	
		if (!BcasterWrapper.yoicsBcasterExists(false))
		{
			caller.NewStatus("Extracting Yoics Connect client ...\n");
			BcasterWrapper.yoicsBcasterExists(true);
		}
		
    	// Checks again after any creation; both calls return true once the folder and the binary
    	// are on disk.
    	if (BcasterWrapper.yoicsFolderExists(true) && BcasterWrapper.yoicsBcasterExists(true))
    	{
		    	caller.NewStatus("Starting Yoics Connect client ...\n");
		    	caller.NewStatus(BcasterWrapper.GetBcasterPath()+"\n");
		    	
		    	mProcess = BcasterWrapper.StartLocalProxy(this.uid, this.userid, this.password, this.mPort, this.saltAuth, this.lifetimeSeconds);
		    	
		    	if (mProcess!=null)
		    	{
		    		caller.NewStatus("Starting bcaster: "+this.uid +":"+this.userid+":"+"****"+":"+this.mPort+":"+this.saltAuth+":"+this.lifetimeSeconds);
	    			
	    	    	try
	    			{

		    			InputStream is = mProcess.getInputStream();				
		    			InputStreamReader isReader = new InputStreamReader(is);
		    			BufferedReader bufReader = new BufferedReader(isReader);
		    			String text = "";	    			
		    			// Has no mRunning check: only the end of the process output, for example
		    			// from stopProcess, ends this loop.
		    			while ((text = bufReader.readLine()) != null ) 
		    			{

		    				caller.NewStatus(text);
		    			}
						
						
		    		} 
	    			catch (Exception e) 
	    			{
		    			caller.NewStatus("Yoics Connect failed");
					}
		    	}
		    	else
		    	{
		    		caller.NewStatus("Yoics Connect failed to start properly ...\n");
		    	}
    	}
    	else
    	{
    		caller.NewStatus("Yoics Connect failed to download properly ...\n");
    	}
    	
    }


    /**
     * Returns null before a start or after a failed one.
     */
    public Process getProcess()
    {
    	return this.mProcess;
    }
	
	//RUNS THE YOICSD BASED P2P CONNECTION
	@Override
	public void run() 
	{
		runAndroidBased();
	}
	
	/**
	 * Only clears the loop flag; the child keeps running until stopProcess.
	 */
	@Override
	public void stop()
	{
		this.mRunning=false;
	}
	
	/**
	 * Destroying the child closes its output, which ends a blocked readLine loop; the UDP loop
	 * still depends on mRunning.
	 */
	public void stopProcess()
	{
		if (this.mProcess!=null)
		{
			mProcess.destroy();
		}
	}

}
