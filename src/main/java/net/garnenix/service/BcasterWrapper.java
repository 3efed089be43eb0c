/*
 * Static helpers that locate an OS-specific binary in a yoicsConnect folder under the JVM temp
 * directory, or the user home, and extract it from classpath resources when it is missing.
 * StartLocalProxy launches that binary and returns the running Process.
 * BcasterStatusWorker.runAppletBased calls yoicsFolderExists before yoicsBcasterExists, because
 * the binary can only be written once the folder exists. It then calls StartLocalProxy and reads
 * that Process's output.
 */
package net.garnenix.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import net.iharder.Base64;

class BcasterWrapper 
{
	/**
	 * Falls back to user.home when java.io.tmpdir is unset and always ends the path with the
	 * separator, so callers append names directly, e.g. /tmp becomes /tmp/.
	 */
	public static String GetBasePath()
	{
		String result= System.getProperty("java.io.tmpdir");
		
		if (result==null)
		{
			result= System.getProperty("user.home");
		}
		
		if (!result.endsWith(File.separator))
		{
			result+=File.separator;
		}
		
		return result;
	}
	
	/**
	 * Any Mac OS host, PowerPC or not, gets the mac-intel name; every other OS gets the x86 .exe
	 * name.
	 */
	public static String GetBcasterFileName()
   	{
    		String result="";
    		

    		if (System.getProperty("os.name").toLowerCase().contains("mac os"))
    		{
    			if (System.getProperty("os.arch").equals("ppc"))
    			{
    				result = "yoicsconnect-mac-intel";
    			}
    			else
    			{
    				result = "yoicsconnect-mac-intel";
    			}
    		}
    		else
    		{
    			result = "yoicsconnect-x86.exe";
    		}
    		
    		return result;
    }
	
	/**
	 * For example, a base of /tmp/ gives /tmp/yoicsConnect/yoicsconnect-x86.exe on a non-Mac host.
	 */
	public static String GetBcasterPath()
   	{
    		String result = GetBasePath();
    		result += "yoicsConnect";
    		
    		
    		String bcasterFileName=GetBcasterFileName();
    		
    		result += File.separator+bcasterFileName;
    		
    		
    		return result;
   	}
    
    /**
     * Returns the started Process, or null when anything throws; the error message is only
     * printed.
     */
    public static Process StartLocalProxy(String uid, String userid, String password, int clientPort, boolean saltAuth, int lifetime)
	{
		
		Process result=null;
		
		
		
		try
		{
			
			String folderPath = GetBasePath();
			folderPath += "yoicsConnect";
			
			byte[] useridBytes = userid.getBytes();
			byte[] passwordBytes = password.getBytes();
			
			
			
			String encodedServer = Base64.encodeBytes(useridBytes);
			String encodedServer2="";
			
			// A non-salted password is Base64-encoded; a salted one is passed exactly as given.
			if (saltAuth==false)
			{
				 encodedServer2 = Base64.encodeBytes(passwordBytes);
			}
			else
			{
				encodedServer2=password;
			}
			

			String bcasterPath=GetBcasterFileName();
			
			// The plain form, -s -life <lifetime> -c <user> <pass> <uid> T<port> 1 <address> 30,
			// is used only when saltAuth is false.
			String cmdline=folderPath+File.separator+bcasterPath+" -s -life "+lifetime+" -c "+encodedServer+ " "+ encodedServer2 + " "+uid+ " T"+String.valueOf(clientPort) +" 1 ";
			
			String clientAddress="127.0.0.1";
			
			if (System.getProperty("os.name").toLowerCase().contains("mac os"))
    		{  		
    			clientAddress = "0.0.0.0";
    			
    		}
			
			cmdline+=clientAddress+" 30";
			
			
			
			
			
			String[] cmdArgs=null;
			if (saltAuth)
			{
				cmdArgs=new String[] {folderPath+File.separator+bcasterPath, "-s", "-p", encodedServer, encodedServer2, uid, "T"+String.valueOf(clientPort), "1", clientAddress, "0.0.0.0", "10", String.valueOf(lifetime), "0"};
			}

			// The command line carries the credentials, so only the binary is logged
			System.out.println("Bcaster:"+folderPath+File.separator+bcasterPath);
			
			
			Runtime rt1 = Runtime.getRuntime();

  			// Runtime.exec splits a string on whitespace, so a value containing spaces becomes
  			// several arguments; the salted form passes its arguments as an array instead.
  			result= (cmdArgs!=null) ? rt1.exec(cmdArgs) : rt1.exec(cmdline);
		}
		catch (Exception e)
		{
			String err=e.getMessage();
			System.out.println(err);
		}
		
		return result;
	}
    
    /**
     * Returns true as soon as exec returns without throwing; the process is neither kept nor
     * waited for.
     */
    public static boolean StartProcess(String cmdline)
	{
		String folderPath = GetBasePath();
		folderPath += "yoicsConnect";
		
		boolean result=false;
		
		
		try
		{
			Runtime.getRuntime().exec(cmdline);
			
			
			result=true;
		}
		catch (Exception e)
		{
			
		}
	
	
		return result;
	}

    public static boolean StopAll()
   	{

       		boolean result=false;
       		
       	
       		return result;
   	}
	
	/**
	 * Copies a classpath resource to a file one byte at a time and, on Mac, runs chmod 777 on the
	 * result. Returns false on IOException.
	 */
	public static boolean  streamResourceToFile(String sourceFile, String destinationFile)
	{
        InputStream inpStr = null;
        FileOutputStream outStr = null; //declare outside to allow for use in finally block
        boolean result = false;

        try
        {
            try
            {
                inpStr = BcasterWrapper.class.getResourceAsStream(sourceFile);
                
                outStr = new FileOutputStream(destinationFile);

                int totalBytes = 0;
                	
                int byteRead = inpStr.read();
                while (byteRead != -1)
                {
                    // the usual stuff for output stream
                    outStr.write( byteRead);
                    totalBytes++;

                    byteRead = inpStr.read();
                }

                System.out.println("Yoics Connect process streamed as " + totalBytes + " bytes");
            }
            finally
            {
                // Both streams are closed even when the copy throws, and before the chmod runs.
                if (inpStr != null)
                {
                    inpStr.close();
                }
                if (outStr != null)
                {
                    outStr.close();
                }
            }

            if (System.getProperty("os.name").toLowerCase().contains("mac os"))
       		{
    			Runtime.getRuntime().exec("chmod 777 "+destinationFile);
     		}

            result=true;
        }
        catch (IOException exc)
        {
            System.out.print(exc + " This error has occurred \n");
            result=false;
        }
        return result;
        
	}
	
	
	/**
	 * Returns true only if the binary already existed. With setIfNotPresent it extracts the file
	 * but still returns false, so callers must check again afterwards.
	 */
	public static boolean yoicsBcasterExists(boolean setIfNotPresent)
	{
		boolean result = true;


		String bcasterPath = GetBasePath()+"yoicsConnect"+File.separator+GetBcasterFileName();
		if (new File(bcasterPath).exists())
		{
			
		}
		else
		{
			if (setIfNotPresent)
			{
				// The leading slash looks the resource up at the classpath root.
				streamResourceToFile("/"+GetBcasterFileName(),bcasterPath);
			}
			
			result=false;
		}
		
		
		return result;
	}
	
	/**
	 * Unlike the binary check, this returns true after a successful mkdir. mkdir creates only the
	 * last level, so the base path must already exist.
	 */
	public static boolean yoicsFolderExists(boolean setIfNotPresent)
	{
		boolean result=true;

		String bcasterPath = GetBasePath()+"yoicsConnect";
		if (new File(bcasterPath).exists())
		{
			
		}
		else
		{
			if (setIfNotPresent)
			{
		        try
		        {
		            
		                File file = new File(bcasterPath);
		                if (file.mkdir())
		                {
		                    System.out.println("Directory Created");
		                }
		                else
		                {
		                    System.out.println("Directory is not created");
		                    result=false;
		                }
		            
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		            result=false;
		        }
			}
			else
			{
				result=false;
			}
		}

		return result;
	}
}
