package net.garnenix.data;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * @file    		ShareData.java
 *
 * @brief			Class for storing/returning/getting share data info
 */

public class ShareData
{
	/**
	 * Stays null until setExpires succeeds.
	 */
	private Date 	expires;
	private String 	userid 		= "";
	private String 	email 		= "";
	private String 	access 		= "";
	private String 	shareType 	= "";
	
	
	public ShareData()
	{
	}

	/**
	 * Flattens ShareData entries into rows of {email, userid, access}; expires and shareType are
	 * left out. An empty list gives a 0-by-3 array. Any exception, such as a null list or an entry
	 * that is not ShareData, makes the whole result null.
	 */
	public static String[][] convertArray(List entries)
	{
		String[][] return_list = null;
		
		try {
			ShareData data = null;
			
			int size[] = { entries.size(), 3 };
			
		    // Builds a String[entries.size()][3] whose cells are null until filled below.
		    return_list = (String[][]) Array.newInstance( String.class, size );
			
		    for ( int i = 0; i < entries.size(); i++ ) {
		    	data = (ShareData) entries.get(i);
		    	
		    	return_list[i][0] = data.getEmail();
		    	return_list[i][1] = data.getUserId();
		    	return_list[i][2] = data.getAccess();
		    }
		}
		catch ( Exception e )
		{
			return_list = null;
		}
	    
	    return return_list;
	}


	/**
	 * @return Returns the access.
	 */
	public String getAccess()
	{
		return access;
	}

	/**
	 * @return Returns the email.
	 */
	public String getEmail()
	{
		return email;
	}

	/**
	 * @return Returns the expires.
	 */
	public Date getExpires()
	{
		return expires;
	}
	
	/**
	 * @return Returns the shareType.
	 */
	public String getShareType()
	{
		return shareType;
	}

	/**
	 * @return Returns the userid.
	 */
	public String getUserId()
	{
		return userid;
	}
	
	/**
	 * @param access The access to set.
	 */
	public void setAccess(String access)
	{
		this.access = access;
	}

	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}

	/**
	 * @param value The expiry date to parse and set.
	 */
	public void setExpires(String value)
	{
		try {
			// Text must match "yyyy/MM/dd hh:mm:ss"; if parsing fails the previous expiry is kept,
			// which is null for a new object.
			SimpleDateFormat sdf_time_since = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
	        Date date = sdf_time_since.parse(value);

			this.expires = date;
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * @param shareType The shareType to set.
	 */
	public void setShareType(String shareType)
	{
		this.shareType = shareType;
	}

	/**
	 * @param userid The userid to set.
	 */
	public void setUserId(String userid)
	{
		this.userid = userid;
	}
}
