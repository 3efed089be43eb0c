package net.garnenix.service;

import android.util.Log;
import android.util.Xml;

import java.util.Hashtable;
import java.util.List;

import net.garnenix.data.DeviceDataHandler;
import net.garnenix.data.LoginData;
import net.garnenix.data.LoginDataHandler;
import net.garnenix.data.ShareDataHandler;

/**
 *
 * Manage all API functions and token needed.
 */
public class APIManager {

	private String mServer;
	private String mToken;

	public String lastResponse;
	public APIResponse LastAPIResponse;

	public boolean USE_SSL = false;
	public String WEB_URL = "";
	public String SERVER_URL = "";
	public String API_KEY = "";
	public int API_TIMEOUT = 30000;
	public boolean JSON = false;

	private int mAPIRetryCount = 2;
	private boolean mRetryAttempted = false;
	private int mRetryInterval = 2000;


	private Hashtable mGuestExpiration = null;

	/**
	 * Initializes a new instance of the APIManager class.
	 * @param server Server URL.
	 * @param apiKey Application API Key.
	 * @param useSSL Use SSL connection.
	 */
	
	public APIManager(String server, String apiKey, boolean useSSL, int mAPIRetryCount) {
		API_KEY = apiKey;
		SERVER_URL = server;
		WEB_URL = SERVER_URL.replaceAll("/api/", "/");
		this.USE_SSL = useSSL;
		ConnectionManager.USE_SSL = useSSL;
		mServer = server;
		mGuestExpiration = APIManager.getGuestExpiration();
		this.mAPIRetryCount = mAPIRetryCount;
	}

	public APIManager(String server, String apiKey, boolean useSSL, String token, int mAPIRetryCount) {
		API_KEY = apiKey;
		SERVER_URL = server;
		WEB_URL = SERVER_URL.replaceAll("/api/", "/");
		this.USE_SSL = useSSL;
		ConnectionManager.USE_SSL = useSSL;
		mToken = token;
		mServer = server;
		mGuestExpiration = APIManager.getGuestExpiration();
		this.mAPIRetryCount = mAPIRetryCount;
	}
	
	/**
	 * Expirations to use with guest registration.
	 */
	public static Hashtable getGuestExpiration() {
		Hashtable exp = new Hashtable();
		exp.put("Until Deleted", "*");
		exp.put("One Time", "0");
		exp.put("One Hour", "1");
		exp.put("One Day", "24");
		exp.put("One Week", "168");
		exp.put("30 Days", "720");
		return exp;
	}
	
	/**
	 * Get list of expirations to use with guest registration.
	 */
	public static String[] getGuestExpirationList() {
		Hashtable exp = getGuestExpiration();
		String s[] = null;
		if (exp != null) {
			if (exp.size() > 0) {
				 s = new String[exp.size()];
				 exp.keySet().toArray(s);
			}
		}
		return s;
	}

	/**
	 * Change user password.
	 * @param oldPassword Current password.
	 * @param newPassword New password.
	 * @return True if successful.
	 */
	public boolean changePassword(String oldPassword, String newPassword) {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			boolean response;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.ChangePassword(mToken, SimpleEncoder.ConvertToHex(oldPassword), SimpleEncoder.ConvertToHex(newPassword));
				if (LastAPIResponse != null) {	
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							response = true;
							lastResponse = LastAPIResponse.response;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
			Log.e("APIManager", "changePassword failed", ex);
		}
		return false;
	}

	/**
	 * Delete a device.
	 * @param deviceId  Device id to delete.
	 * @return True if successful.
	 */
	public boolean deleteDevice(String deviceId) {
		boolean response = false;
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			h.API_TIMEOUT = API_TIMEOUT;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.DeleteDevice(mToken, deviceId);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							response = LastAPIResponse.status;
							lastResponse = LastAPIResponse.response;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Get all devices registered.
	 * @return List of devices.
	 */
	public List getDevices(Boolean ownersOnly, Boolean showIP, String computerId) {
		List devices = null;
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.GetDevices(mToken, ownersOnly, showIP, computerId);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							DeviceDataHandler dh = new DeviceDataHandler();
							Xml.parse(LastAPIResponse.response,dh);
							devices = dh.getData();
							return devices;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception e) {
		}
		return null;
	}

	public boolean getRetryStatus() {
		return mRetryAttempted;
	}

	/**
	 * Get security question from user ID.
	 * @param usernameOrEmail Username or email address.
	 * @return Security question.
	 */
	public String getSecurityQuestion(String usernameOrEmail) {
		try {
			String response;
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {	
				LastAPIResponse = h.GetSecurityQuestion(SimpleEncoder.ConvertToHex(usernameOrEmail));
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							if (LastAPIResponse.status) {
								response = LastAPIResponse.message;
								return response;
							}
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	public String getServer() {
		return mServer;
	}

	/**
	 * Get all computers that share a device.
	 * @param deviceId  Device id to retrieve resource for.
	 * @return List of shares.
	 */
	public List getSharing(String deviceId) {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.GetSharing(mToken, deviceId);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							ShareDataHandler dh = new ShareDataHandler();
							Xml.parse(LastAPIResponse.response,dh);
							return dh.getData();
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception e) {
		}
		return null;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * Allow guest access to a device.
	 * @param deviceId  Device subscriber id.
	 * @param guestId Guest id.
	 * @param confirmation Confirmation code.
	 * @param expiration Expiration value {@link #getGuestExpirationList()}.
	 * @param allow Allow get screen (true) or stop screen (false).
	 * @return True if guest added/changed successfully, otherwise false. 
	 */
	public boolean guest(String guestId, String confirmation, String expiration, String deviceId, boolean allow) {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			if (expiration == null) {
				expiration = "Until Deleted";
			}
			else if (expiration.length() <= 0) {
				expiration = "Until Deleted";
			}
			expiration = mGuestExpiration.get(expiration).toString();
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {	
				LastAPIResponse = h.SetGuestAccess(mToken, guestId, confirmation, deviceId, expiration, allow);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							return true;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Login to Application.
	 * @param username Username or email address.
	 * @param password Password.
	 * @return Login data object.
	 */
	public LoginData login(String username, String password) {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			h.API_TIMEOUT = API_TIMEOUT;
			LastAPIResponse = new APIResponse();
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {	
				LastAPIResponse = h.Login(SimpleEncoder.ConvertToHex(username),SimpleEncoder.ConvertToHex(password), false);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							LoginDataHandler dh = new LoginDataHandler();
							Xml.parse(LastAPIResponse.response,dh);
							LoginData l = dh.getLoginData();
							mToken = l.getAuthToken();
							mServer = LastAPIResponse.loginServerURL;
							return l;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
			Log.e("APIManager", "login failed", ex);
		}
		return null;
	}

	public LoginData loginHash(String username, String passwordHash) {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.Login(SimpleEncoder.ConvertToHex(username),passwordHash, true);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							LoginDataHandler dh = new LoginDataHandler();
							Xml.parse(LastAPIResponse.response,dh);
							LoginData l = dh.getLoginData();
							mToken = l.getAuthToken();
							mServer = LastAPIResponse.loginServerURL;
							return l;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Logout (revoke) current token.
	 */
	public void logout() {
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {	
				LastAPIResponse = h.Logout(mToken);
				if (LastAPIResponse != null) {	
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							mToken = null;
							mServer = null;
							return;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Request a password reset. A message is sent that contains a new password.
	 * @param usernameOrEmail Username or email address.
	 * @param securityAnswer Answer to security question.
	 * @return Success message.
	 */
	public String recoverPassword(String usernameOrEmail, String securityAnswer) {
		try {
			String response;
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {	
				LastAPIResponse = h.RecoverPassword(SimpleEncoder.ConvertToHex(usernameOrEmail), SimpleEncoder.ConvertToHex(securityAnswer), true);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							if (LastAPIResponse.status) {
								response = LastAPIResponse.message;
								return response;
							}
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Request a password reset. A message is sent that contains a new password.
	 * @param usernameOrEmail Username or email address.
	 * @param securityAnswer Answer to security question.
	 * @return True if successful.
	 */
	public boolean recoverPasswordWithEmail(String usernameOrEmail, String securityAnswer) {
		try {
			boolean response;
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.RecoverPassword(SimpleEncoder.ConvertToHex(usernameOrEmail), SimpleEncoder.ConvertToHex(securityAnswer), false);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							if (LastAPIResponse.status) {
								response = true;
								return response;
							}
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Register a device.
	 * @param deviceId Device id.
	 * @param deviceName Name of device.
	 * @return True if successful.
	 */
	public boolean registerDevice(String deviceId, String deviceName) {
		boolean response = false;
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			h.API_TIMEOUT = API_TIMEOUT;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.RegisterDevice(mToken, deviceId, SimpleEncoder.ConvertToHex(deviceName));
				if (LastAPIResponse != null) {	
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							response = LastAPIResponse.status;
							lastResponse = LastAPIResponse.response;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Register a user.
	 * @param username Username.
	 * @param password Password.
	 * @param firstName Firstname.
	 * @param lastName Lastname.
	 * @param email Email.
	 * @param phone Phone number.
	 * @param securityAnswer Security answer.
	 * @return True if successful.
	 */

	public boolean registerUser(String username, String password, String firstName, String lastName, String email, String phone, String securityAnswer) {
		try {
			boolean response;
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.RegisterUser(SimpleEncoder.ConvertToHex(username), SimpleEncoder.ConvertToHex(password), SimpleEncoder.ConvertToHex(firstName), SimpleEncoder.ConvertToHex(lastName), SimpleEncoder.ConvertToHex(email), SimpleEncoder.ConvertToHex(phone), securityAnswer);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							lastResponse = LastAPIResponse.response;
							response = LastAPIResponse.status;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Rename a device.
	 * @param deviceId Device id.
	 * @param deviceName Name of device.
	 * @return True if successful.
	 */
	public boolean renameDevice(String deviceId, String deviceName) {
		boolean response = false;
		try {
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			h.API_TIMEOUT = API_TIMEOUT;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.RenameDevice(mToken, deviceId, SimpleEncoder.ConvertToHex(deviceName));
				if (LastAPIResponse != null) {	
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							response = LastAPIResponse.status;
							lastResponse = LastAPIResponse.response;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Allow a computer to share access to a device so it can get a screen shot.
	 * @param deviceId  Device subscriber id.
	 * @param computerId Computer id to allow/disallow.
	 * @param allow Allow get screen (true) or stop screen (false).
	 * @return True if guest added/changed successfully, otherwise false.
	 */
	public boolean share(String deviceId, String computerId, boolean allow) {
		try {
			boolean response;
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			h.JSON = JSON;
			mRetryAttempted = false;
			for(int x=0; x<mAPIRetryCount; x++) {
				LastAPIResponse = h.SetSharing(mToken, deviceId, computerId, allow);
				if (LastAPIResponse != null) {
					if (LastAPIResponse.status) {
						if (LastAPIResponse.response.length() > 0) {
							response = true;
							lastResponse = LastAPIResponse.response;
							return response;
						}
					}
				}
				try {
					Thread.sleep(mRetryInterval);
				}
				catch (Exception e) {
					// do nothing
				}
				mRetryAttempted = true;
			}
		}
		catch (Exception ex) {
		}
		return false;
	}
	
	public String MyIP() {
		String server = (this.USE_SSL ? "https:" : "http:") + "//" + WEB_URL + "MyIP.aspx";
		String ip = null;
		APIResponse response = new APIResponse();
		String[] ips;
		mRetryAttempted = false;
		for(int x=0; x<mAPIRetryCount; x++) {			
			YoicsAPIHandler h = new YoicsAPIHandler(SERVER_URL, API_KEY, USE_SSL);
			String reply = h.MyIP();
			if (reply != null) {
				if (reply.length() > 0) {
					ips = reply.split("\\.");
					if (ips.length > 3) {
						ip = reply;
						return ip;
					}
				}
			}
			try {
				Thread.sleep(mRetryInterval);
			}
			catch (Exception e) {
				// do nothing
			}
			lastResponse = "MyIP retry atempted after no response";
			mRetryAttempted = true;
		}
		return ip;
	}
}
