package net.garnenix.data;

/**
 *
 * @file    		LoginData.java
 *
 * @brief			Class for storing/returning/getting current users login settings
 */

public class LoginData
{
	/**
	 * All string fields start empty rather than null, so getters return "" for anything the login
	 * reply did not include.
	 */
	private String 	userid 			= "";
	private String 	email 			= "";
	private String 	userLevel 		= "";
	private String	authToken 		= "";
	/**
	 * Both limits default to 1 until a reply sets them.
	 */
	private Integer	maxViewer		= 1;
	private Integer	maxStart		= 1;
	private String	view2x2State	= "";
	private String	view4x4State	= "";
	private String	features		= "";
	private String	passwordHash	= ""; 

	public LoginData() {}

	public String get2x2ViewState() {
		return view2x2State;
	}


	public String get4x4ViewState() {
		return view4x4State;
	}


	/**
	 * @return Returns the authToken.
	 */
	public String getAuthToken() {
		return authToken;
	}


	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}


	/**
	 * @return Returns the features.
	 */
	public String getFeatures() {
		return features;
	}


	/**
	 * @return Returns the maxStart.
	 */
	public Integer getMaxStart() {
		return maxStart;
	}


	/**
	 * @return Returns the maxViewer.
	 */
	public Integer getMaxViewer() {
		return maxViewer;
	}


	
	/**
	 * @return Returns the passwordHash.
	 */
	public String getPasswordHash() {
		return passwordHash;
	}
	

	/**
	 * @return Returns the userid.
	 */
	public String getUserId() {
		return userid;
	}


	/**
	 * @return Returns the userLevel.
	 */
	public String getUserLevel() {
		return userLevel;
	}


	/**
	 * @param view2x2State The view2x2State to set.
	 */
	public void set2x2ViewState(String view2x2State) {
		this.view2x2State = view2x2State;
	}


	/**
	 * @param view4x4State The view4x4State to set.
	 */
	public void set4x4ViewState(String view4x4State) {
		this.view4x4State = view4x4State;
	}


	/**
	 * @param authToken The authToken to set.
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}


	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}


	/**
	 * @param features The features to set.
	 */
	public void setFeatures(String features) {
		this.features = features;
	}


	/**
	 * @param value The maxStart to set.
	 */
	public void setMaxStart(String value) {
		// Throws NumberFormatException on text that is not a plain decimal integer, such as "abc"
		// or " 4"; "4" becomes 4. The exception escapes before the assignment, so the old value
		// stays.
		this.maxStart = new Integer(value);
	}


	/**
	 * @param value The maxViewer to set.
	 */
	public void setMaxViewer(String value) {
		// Same parsing rule as setMaxStart: "2" becomes 2, anything non-numeric throws and keeps
		// the old value.
		this.maxViewer = new Integer(value);
	}
	
	/**
	 * @param passwordHash The passwordHash to set.
	 */
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}

	/**
	 * @param userid The userid to set.
	 */
	public void setUserId(String userid) {
		this.userid = userid;
	}


	/**
	 * @param userLevel The userLevel to set.
	 */
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
}
