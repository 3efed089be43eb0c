/*
 * Builds GET request URLs for a remote device and account service, sends each one through
 * WebHandler.DoHttpGet, and turns the reply text into an APIResponse. That response holds the URL,
 * the raw reply, a success flag and a message. Every method follows the same path: join the scheme
 * chosen by USE_SSL, SERVER_URL, an endpoint name and the query parameters, record the URL, fetch
 * it, then classify the reply with case-insensitive substring tests for markers such as
 * <newdataset> or <status>ok</status>. All calls share the public fields set by the constructors.
 * When the server answers Login with a redirect, Login rewrites SERVER_URL, which moves every
 * later call on the same handler to the new host. MyIP is the one method that returns a plain
 * string, and it reads WEB_URL instead of SERVER_URL.
 */
package net.garnenix.service;

import net.garnenix.data.SimpleXMLParser;

// Yoics API Handler
// Handles HTTP requests to the Yoics servers
public class YoicsAPIHandler {

	/**
	 * Only MyIP reads this base. Each constructor derives it from SERVER_URL once, so later
	 * changes to SERVER_URL, including a Login redirect, leave it as it was.
	 */
	public String WEB_URL = "";
	/**
	 * Holds host plus path with no scheme and with a trailing slash, because every method writes
	 * "//" before it and appends an endpoint name such as "login.ashx" straight after it.
	 */
	public String SERVER_URL = "";
	/**
	 * Chooses "https:" or "http:" as the scheme of every request URL built after it is set.
	 */
	public boolean USE_SSL = false;
	/**
	 * Passed unchanged as the timeout argument of each WebHandler.DoHttpGet call.
	 */
	public int API_TIMEOUT = 10000;
	/**
	 * Only RegisterUser, RecoverPassword, GetSecurityQuestion and Login send this, as the key
	 * parameter. The other calls identify the user by a token or yoicsid argument instead.
	 */
	public String API_KEY = "";
	/**
	 * Sent as the apilevel parameter, and only by RegisterUser and Login.
	 */
	public String API_LEVEL = "14";
	/**
	 * Picks the type parameter, json or xml, which is appended last to every request except the
	 * one in MyIP.
	 */
	public boolean JSON = false;
	/**
	 * Only Login sets this, and only to its first login URL; the URL of a redirected second
	 * attempt is not stored here.
	 */
	public String LAST_REQUEST = "";
	
	// Constructor for default system
	public YoicsAPIHandler(String api_key) {
		// String concatenation turns a null key into the text "null" in every request that sends
		// the key parameter.
		API_KEY = api_key;
		SERVER_URL = "api.yoics.net/web/api/";
		// replaceAll treats its first argument as a regular expression and replaces every match,
		// so "host/web/api/" becomes "host/web/". A server string without "/api/" is copied
		// unchanged.
		WEB_URL = SERVER_URL.replaceAll("/api/", "/");
		// Requests to the built-in default server are always sent over https.
		USE_SSL = true;
	}

	// Constructor for specific server
	public YoicsAPIHandler(String server_url, String api_key, boolean use_ssl) {
		API_KEY = api_key;
		SERVER_URL = server_url;
		// Derives WEB_URL the same way as the default constructor, so server_url must follow the
		// SERVER_URL format: no scheme and a trailing slash.
		WEB_URL = SERVER_URL.replaceAll("/api/", "/");
		USE_SSL = use_ssl;
	}
	

	// Constructor for specific server without an API key
	public YoicsAPIHandler(String server_url, boolean use_ssl) {
		// Calls that identify the user by token or yoicsid never read API_KEY, so they behave the
		// same with this constructor.
		API_KEY = "";
		SERVER_URL = server_url;
		WEB_URL = SERVER_URL.replaceAll("/api/", "/");
		USE_SSL = use_ssl;
	}

	/**
	 * Fetches the event list for an account from event_history.php with action=list. On success
	 * the raw reply becomes the message, so the caller can parse it. A reply that matches none of
	 * the three markers leaves status false and the message untouched. A null reply makes trim()
	 * throw inside the try, so it lands in the catch with the exception text in the message.
	 */
	public APIResponse GetEvents(String yoicsid, String yoics_token) {
		
		APIResponse response = new APIResponse();
		
		// Arguments are concatenated into the query string exactly as given, so callers must pass
		// values that are already URL-safe.
		try {
            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
            					SERVER_URL + "event_history.php" + 
            					"?yoicsid=" + yoicsid +
            					"&yoics_token=" + yoics_token +  
            					"&action=list" + 
            					(JSON ? "&type=json" : "&type=xml");

            // The URL is recorded before the fetch, so it is on the response even when the fetch
            // throws.
            response.request = request;
           	// Status starts false so that any reply that no branch recognises is reported as a
           	// failure.
           	response.status = false;
           	
            // Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
            
            // The tests are case-insensitive because the reply is lowercased, e.g. <NewDataSet>
            // matches. The open tag <newdataset> and the self-closing <newdataset/> never match
            // each other, since the self-closing form has '/' before '>'.
            if (response.response.trim().toLowerCase().contains("<newdataset>")) {
                // Return XML result to caller
                response.message = response.response;
                response.status = true;
            }
            else if (response.response.toLowerCase().contains("<newdataset/>")) {
                // No events are avaiable
            	response.status = false;
            	response.message = "No events avaiable";
            }
            else if (response.response.toLowerCase().contains("<error>")) {
            	// Request failed
            	response.status = false;
            	response.message = "Failed to get events";
            }
        } catch (Exception e) {
            response.status = false;
            // Appends the exception's toString, which gives its class name and any detail message.
            response.message = "Failed to get events: " + e;
        }
		
		return response;
	}
	/**
	 * Sends one event action on event_history.php, picking the event by device_uid and timestamp.
	 * The action name comes from delete_action, so this one endpoint can carry different actions.
	 * Success means the reply contains <status>ok</status>; any other non-null reply sets the
	 * failure message.
	 */
	public APIResponse DeleteEvent(String yoicsid, String yoics_token, String device_uid, String timestamp, String delete_action) {
		APIResponse response = new APIResponse();
		
		try {
           //Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
			                                    SERVER_URL + "event_history.php" +
                                                "?yoicsid=" + yoicsid + 
                                                "&yoics_token=" + yoics_token + 
                                                "&timestamp=" + timestamp + 
							                    "&device_uid=" + device_uid +
							                    "&action=" + delete_action +
                                                (JSON ? "&type=json" : "&type=xml");

                
            response.request = request;
           	response.status = false;

           	//Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

            // A null reply skips classification entirely, leaving status false and the message
            // unset.
            if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    // Return status
                    response.message = "Event has been deleted";
                    response.status = true;
                } else {
                    response.message = "Event delete failed";
                    response.status = false;
                }
            }

        } catch (Exception e) {}
			// Any exception thrown while building or fetching is discarded. The caller then gets
			// status false plus only the fields that were set before the throw.
			return response;
		}
	/**
	 * Removes a notification device from the account settings through user_settings.php with
	 * action=deletedevice. It classifies the reply the same way DeleteEvent does.
	 */
	public APIResponse DeleteNotificationDevice(String yoicsid, String yoics_token, String device_uid) {
		APIResponse response = new APIResponse();
		try {
            //Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" +
			                                    SERVER_URL + "user_settings.php" +
			                                    "?yoicsid=" + yoicsid +
                                                "&yoics_token=" + yoics_token + "&device_uid=" + device_uid +
			                                    "&action=deletedevice" +
                                                (JSON ? "&type=json" : "&type=xml");
            
            response.request = request;
           	response.status = false;
           	//Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

            if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    // Return status
                    response.message = "Device has been deleted";
                    response.status = true;
                } else {
                    response.message = "Device delete failed";
                    response.status = false;
                }
            }
        } catch (Exception e) {}
		
		return response;
		}

	/**
	 * Renames a notification device through user_settings.php with action=renamedevice.
	 * device_name goes into the query exactly as given, so it must already be URL-encoded if it
	 * holds spaces or '&'.
	 */
	public APIResponse RenameNotificationDevice(String yoicsid, String yoics_token, String device_uid, String device_name) {
		
		APIResponse response = new APIResponse();
		try {

            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" +
			                                    SERVER_URL + "user_settings.php" +
			                                       "?yoicsid=" + yoicsid +
                                                   "&yoics_token=" + yoics_token + 
                                                   "&device_uid=" + device_uid + 
								                   "&device_name=" + device_name + 
			                                       "&action=renamedevice" +
                                                   (JSON ? "&type=json" : "&type=xml");
            
            response.request = request;
			response.status = false;

			//Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
    	
            if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    //Return status
                    response.message = "Device has been renamed";
                    response.status = true;
                } else {
                    response.message = "Device rename failed";
                    response.status = false;
                }
            }
        } catch (Exception e) {}
		
			return response;
		}

	/**
	 * Registers a handset for push delivery using twelve arguments. user_confirmation is sent as
	 * the mode parameter, and push_addon and smtp_addon are sent as push and smtp. Only a reply
	 * containing <status>ok</status> counts as success.
	 */
	public APIResponse RegisterPushHandset(String yoicsid, String yoics_email, String push_addon, String smtp_addon, String yoics_token, String push_token, String handset_uid, String platform, String manufacturer, String user_confirmation, String push_system, String version) {
		
		APIResponse response = new APIResponse();
		try {
            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
		                                        SERVER_URL + "register_handset.php" +
			                                    "?yoicsid=" + yoicsid +
			                                    "&email=" + yoics_email + 
			                                    "&push=" + push_addon +
			                                    "&smtp=" + smtp_addon +
		                                        "&yoics_token=" + yoics_token + 
			                                    "&push_token=" + push_token +
			                                    "&handset_uid=" + handset_uid + 
			                                    "&platform=" + platform +
			                                    "&manufacturer=" + manufacturer + 
			                                    "&mode=" + user_confirmation + 
			                                    "&push_system=" + push_system + 
			                                    "&version=" + version +
                                                (JSON ? "&type=json" : "&type=xml");

            response.request = request;
           	response.status = false;

           	// Get response
           	response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

           	if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    //Return status
                    response.message = "Push has been registered";
                    response.status = true;
                } else {
                    response.message = "Push registration failed";
                    response.status = false;
                }
            }
        } catch (Exception e) {}
		
		return response;
		}

	/**
	 * Counterpart of RegisterPushHandset on unregister_handset.php. It identifies the handset by
	 * handset_uid and sends the same push and smtp flags.
	 */
	public APIResponse UnregisterPushHandset(String yoicsid, String push_addon, String smtp_addon, String yoics_token, String handset_uid) {
		APIResponse response = new APIResponse();
		try {

            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
		                                   SERVER_URL + "unregister_handset.php" +
			                               "?yoicsid=" + yoicsid +
			                               "&push=" + push_addon +
			                               "&smtp=" + smtp_addon +
			                               "&yoics_token=" + yoics_token +
			                               "&handset_uid=" + handset_uid +
                                            (JSON ? "&type=json" : "&type=xml");
            
            response.request = request;
			response.status = false;

            // Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

            if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    //Return status
                    response.message = "Push has been unregistered";
                    response.status = true;
                } else {
                    response.message = "Push unregistration failed";
                    response.status = false;
                }
            }
        } catch (Exception e) {}

			return response;
		}

	/**
	 * Links a device to a handset's listener list or unlinks it: addDevice true sends action=add
	 * and false sends action=remove. The success and failure messages say "registration" in both
	 * cases.
	 */
	public APIResponse RegisterPushListener(String yoicsid, String device_uid, String yoics_token, String handset_uid, boolean addDevice) {
		APIResponse response = new APIResponse();
		try {
            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
                                                SERVER_URL + "register_listener.php" +
			                                    "?yoicsid=" + yoicsid + 
			                                    "&device_uid=" + device_uid +
			                                    "&yoics_token=" + yoics_token + 
			                                    "&handset_uid=" + handset_uid + 
			                                    "&action=" + (addDevice ? "add" : "remove") +
                                                (JSON ? "&type=json" : "&type=xml");
            
            response.request = request;
			response.status = false;
	
        	// Get response
        	response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
				

            if (response.response != null) {
                if (response.response.toLowerCase().contains("<status>ok</status>")) {
                    // Return status
                    response.message = "Listener has been registered";
                    response.status = true;
                } else {
                    response.message = "Listener registration failed";
                    response.status = false;
                }
            }

		} catch (Exception e) {}
		return response;
		}
	
	/**
	 * Lists the devices for a session token. only_mine picks whose=me or whose=friends, and
	 * active_only picks state=active or state=all. Both are boxed Boolean, so a null one throws
	 * NullPointerException while the URL is built. This method has no try block, so that
	 * exception, a fetch failure or a null reply all reach the caller.
	 */
	public APIResponse GetDevices(String token, Boolean only_mine, Boolean active_only, String filter) {
	    // Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "getdevices.ashx" +
                         "?token=" + token + "&filter=" + filter + (only_mine ? "&whose=me" : "&whose=friends") + (active_only ? "&state=active" : "&state=all") +
                         (JSON ? "&type=json" : "&type=xml");
		
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;
	
		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		// Unlike GetEvents, a fourth branch covers replies with none of the markers, so the
		// message is always set when this method returns normally.
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
            // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else if (response.response.toLowerCase().contains("<newdataset/>")) {
			// No devices are avaiable
			response.status = false;
			response.message = "No devices avaiable";
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			// Request failed
			response.status = false;
			response.message = "Failed to get devices";
		}
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to get a server response";
		}

		return response;
	}

	/**
	 * Asks connect.ashx for a connection to the given device address. It handles the reply with
	 * the same four branches as GetDevices, and exceptions also reach the caller.
	 */
	public APIResponse GetConnection(String token, String device) {
		 // Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "connect.ashx" +
                         "?token=" + token + "&deviceaddress=" + device + (JSON ? "&type=json" : "&type=xml");
		
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;

		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
            // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else if (response.response.toLowerCase().contains("<newdataset/>")) {
			// No connections are avaiable
			response.status = false;
			response.message = "No connection avaiable";
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			// Request failed
			response.status = false;
			response.message = "Failed to get connection";
		}
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to get a server response";
		}

		return response;
		}
	
	/**
	 * setting is used both as the action parameter and inside the messages, so a setting of "x"
	 * yields "No x avaiable" for an empty dataset or "Failed to get x" on <error>. Exceptions are
	 * discarded, including the one trim() throws on a null reply.
	 */
	public APIResponse GetSettings(String yoicsid, String setting, String yoics_token) {
		APIResponse response = new APIResponse();
		
		try {
            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
            					SERVER_URL + "user_settings.php" + 
            					"?yoicsid=" + yoicsid +
            					"&yoics_token=" + yoics_token +  
            					"&action=" + setting + 
            					(JSON ? "&type=json" : "&type=xml");

            response.request = request;
           	response.status = false;
           	
            // Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
            
            if (response.response.trim().toLowerCase().contains("<newdataset>")) {
                // Return XML result to caller
                response.message = response.response;
                response.status = true;
            }
            else if (response.response.toLowerCase().contains("<newdataset/>")) {
                // No settings are avaiable
            	response.status = false;
            	response.message = "No " + setting + " avaiable";
            }
            else if (response.response.toLowerCase().contains("<error>")) {
            	// Request failed
            	response.status = false;
            	response.message = "Failed to get " + setting;
            }
        } catch (Exception e) {}
		
		return response;
	}

 
	/**
	 * Reads the sharing state of one device from getsharing.ashx, using the four-branch reply
	 * handling of GetDevices.
	 */
	public APIResponse GetSharing(String token, String device) {
		 // Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "getsharing.ashx" +
                         "?token=" + token + "&deviceaddress=" + device + (JSON ? "&type=json" : "&type=xml");
		
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;

		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
            // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else if (response.response.toLowerCase().contains("<newdataset/>")) {
			// No sharing is avaiable
			response.status = false;
			response.message = "No connection avaiable";
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			// Request failed
			response.status = false;
			response.message = "Failed to get connection";
		}
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to get a server response";
		}

		return response;
		}

	/**
	 * Turns guest access for one device on or off through sharing.ashx, sending guestpass=true and
	 * the expiration. The code parameter is added only when code is non-null and has at least one
	 * character; a null code adds no &code part at all. The device value is sent twice, as
	 * deviceaddress and as device.
	 */
	public APIResponse SetGuestAccess(String token, String device, String guest, String code, String expires, boolean enabled) {
   // Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "sharing.ashx" +
                         "?token=" + token + "&deviceaddress=" + device +
                         "&guestpass=true" + "&expiration=" + expires +
                          (code == null || code.length() == 0 ? "" : "&code=" + code) +
                         "&device=" + device + "&state=" + (enabled ? "on" : "off") + 
		                 "&email=" + guest +
                         (JSON ? "&type=json" : "&type=xml");
		
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;

		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		// On success the raw reply becomes the message; the other branches mirror GetDevices with
		// their own sharing messages.
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
        // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else if (response.response.toLowerCase().contains("<newdataset/>")) {
			// No sharing is avaiable
			response.status = false;
			response.message = "No sharing avaiable";
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			// Request failed
			response.status = false;
			response.message = "Failed to change sharing";
		}
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to get a server response";
		}

		return response;
		}

	/**
	 * Uses the same endpoint and reply handling as SetGuestAccess but sends only the device, state
	 * and email, with no guestpass, expiration or code parameters.
	 */
	public APIResponse SetSharing(String token, String device, String guest, boolean enabled) {
		// Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "sharing.ashx" +
                         "?token=" + token + "&deviceaddress=" + device +
                         "&device=" + device + "&state=" + (enabled ? "on" : "off") + 
		                 "&email=" + guest +
                         (JSON ? "&type=json" : "&type=xml");
		
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;

		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
            // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else if (response.response.toLowerCase().contains("<newdataset/>")) {
			// No sharing is avaiable
			response.status = false;
			response.message = "No sharing avaiable";
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			// Request failed
			response.status = false;
			response.message = "Failed to change sharing";
		}
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to get a server response";
		}

		return response;
		}

	/**
	 * Deletes a registered device through device.ashx with action=delete.
	 */
	public APIResponse DeleteDevice(String token, String deviceaddress) {
		APIResponse response = new APIResponse();

		try {

                    // Build request
                    String request = (USE_SSL ? "https:" : "http:") + "//" + 
                                                        SERVER_URL + "device.ashx" +
                                                        "?token=" + token + 
                                                        "&deviceaddress=" + deviceaddress +
                                                        "&action=delete" + 
                                                        (JSON ? "&type=json" : "&type=xml");

                    response.request = request;
			        response.status = false;

                    // Get response
                    response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

                    if (response.response != null) {

                        // deletefailed is tested before <status>ok</status>, so a reply containing
                        // both reports a failed delete. A reply containing neither keeps status
                        // false and leaves the message unset.
                        if (response.response.toLowerCase().contains("deletefailed")) {
                            //Return not deleted message to caller
                            response.message = "The device was not deleted";
                        } else if (response.response.toLowerCase().contains("<status>ok</status>")) {
                            //Return status
                            response.message = "The device was deleted";
                            response.status = true;
                        }
                    }

                } catch (Exception e) {}


			return response;
		}
	
	/**
	 * Renames a device through device.ashx with action=rename; alias must already be URL-safe.
	 */
	public APIResponse RenameDevice(String token, String deviceaddress, String alias) {
		
		APIResponse response = new APIResponse();
		
		try {
			
                // Build request
                String request = (USE_SSL ? "https:" : "http:") + "//" + 
                                            SERVER_URL + "device.ashx" +
			                                    "?token=" + token + 
			                                    "&deviceaddress=" + deviceaddress + 
								                "&alias=" + alias +
			                                    "&action=rename" +
                                                (JSON ? "&type=json" : "&type=xml");

                response.request = request;
               	response.status = false;

                // Get response
                response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

                if (response.response != null) {
                    // As in DeleteDevice, the failure code renamefailed is checked before the ok
                    // status, and a reply with neither leaves the message unset.
                    if (response.response.toLowerCase().contains("renamefailed")) {
                        //Return not renamed message to caller
                        response.message = "The device was not renamed";
                    } else if (response.response.toLowerCase().contains("<status>ok</status>")) {
                        //Return status
                        response.message = "The device was renamed";
                        response.status = true;
                    }
                }

            } catch (Exception e) {}
		

		return response;
		}
	
	/**
	 * Registers a device address under an alias with action=register. Success is signalled by a
	 * <secret> element rather than a status tag.
	 */
	public APIResponse RegisterDevice(String token, String deviceaddress, String alias) {
		APIResponse response = new APIResponse();
		try {

                // Build request
                String request = (USE_SSL ? "https:" : "http:") + "//" + 
                                            SERVER_URL + "device.ashx" +
			                                    "?token=" + token + 
			                                    "&deviceaddress=" + deviceaddress + 
								                "&alias=" + alias +
			                                    "&action=register" +
                                                (JSON ? "&type=json" : "&type=xml");

                response.request = request;
			    response.status = false;

                //Get response
                response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);

                if (response.response != null) {
                    // The specific codes are tested before "error" because that test is a bare
                    // substring match that also catches any reply text containing the word. For
                    // example, a reply with both duplicatename and <error> gets the duplicate-name
                    // message. A reply with none of the five markers leaves status false and the
                    // message unset.
                    if (response.response.toLowerCase().contains("duplicatename")) {
                        //Return duplicate device name message to caller
                        response.message = "Device name is already used by this account";
                    } else if (response.response.toLowerCase().contains("devicenotfound")) {
                        //Return not found message to caller
                        response.message = "The device is not active at Yoics";
                    } else if (response.response.toLowerCase().contains("duplicateaddress")) {
                        //Return already registered message to caller
                        response.message = "Device address is already registered";
                    } else if (response.response.toLowerCase().contains("error")) {
                        //Return registration failed message to caller
                        response.message = "Yoics was not able to register your account";
                    } else if (response.response.toLowerCase().contains("<secret>")) {
                        //Return status
                        response.status = true;
                        response.message = "Your device has been registered";
                    }
                }

            } catch (Exception e) {}
		
		return response;
		}

	/**
	 * Creates an account through user.ashx with action=register, sending API_KEY and API_LEVEL.
	 * The secret and answer arguments are sent as que and ans.
	 */
	public APIResponse RegisterUser(String pwd, String address, String secret, String answer, String first, String last, String country) {
		APIResponse response = new APIResponse();
		
		try {

            // Build request
            String request = (USE_SSL ? "https:" : "http:") + "//" + 
            						SERVER_URL + "user.ashx" +
			                        "?key=" + API_KEY + 
			                        "&pwd=" + pwd + 
			                        "&que=" + secret +
			                        "&ans=" + answer + 
			                        "&email="+address + 
			                        "&first=" + first + 
			                        "&last=" + last + 
			                        "&country=" + country +
			                        "&action=register" + 
			                        "&apilevel=" + API_LEVEL +
                                    (JSON ? "&type=json" : "&type=xml");
            
            response.request = request;
			response.status = false;
			
            // Get response
            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
            
            if (response.response != null) {
                // The checks run duplicateemail, then error, then ok, each a bare substring test,
                // so the first match decides. For example, a reply containing both "error" and
                // "ok" is reported as failed, and an "ok" anywhere in the text counts as success.
                if (response.response.toLowerCase().contains("duplicateemail")) {
                //Return already registered message to caller
                response.message = "Your email is already registered at Yoics";
                }
                else if (response.response.toLowerCase().contains("error")) {
                //Return registration failed message to caller
                response.message = "Yoics was not able to register your account";
                }
                else if (response.response.toLowerCase().contains("ok")) {
                //Return status
                response.status = true;
                response.message = "Your account has been registered";
                }
            }

        } catch (Exception e) {
            response.status = false;
            // Unlike most methods in this class, the catch here keeps the exception text in the
            // message.
            response.message = "Yoics was not able to register your account: " + e;
        }
		
		return response;
		}
	
	/**
	 * Fetches MyIP.aspx from WEB_URL and cuts out the text of the first element in the reply. Only
	 * that string is returned; it is null when the reply is null or empty.
	 */
	public String MyIP() {
		// Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + WEB_URL + "MyIP.aspx";
		
		// Get IP
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;
		
		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		String ip = null;
		
		if (response.response != null && response.response.length() > 0) {  	
		    // Removes every space before the tag search, so the text between the tags comes out
		    // with no padding.
		    ip = response.response.replace(" ","").trim();
		    // Removes every CR and LF, whether they come as pairs or alone.
		    ip = ip.replaceAll("(\r\n|\r|\n|\n\r|\r|\n)", "");
		    ip = ip.substring(ip.indexOf(">") + 1);
		    // Needs a '<' after that point: without one, indexOf returns -1 and substring(0, -1)
		    // throws StringIndexOutOfBoundsException, which reaches the caller. A reply that
		    // starts with nested tags such as "<html><body>" yields an empty string.
		    ip = ip.substring(0, ip.indexOf("<"));
		    				
		    response.status = true;
		}
		else {
			// Didn't work
			response.status = false;
			response.message = "Failed to get IP ";
		}
		
		return ip;
	}
	
	/**
	 * With skipEmail true, the reply is expected to carry the password, which is taken from its
	 * password element. With false, the caller only learns that the request was accepted: the
	 * message is empty and status is true.
	 */
	public APIResponse RecoverPassword(String email, String answer, boolean skipEmail) {
		
		APIResponse response = new APIResponse();
		
		try
	    {
	        // Build request
			String request = (USE_SSL ? "https:" : "http:") + "//" + 
									SERVER_URL + "user.ashx" +
	                                "?key=" + API_KEY + 
	                                "&email=" + email + 
	                                "&answer=" + answer + 
	                                "&skipemail=" + (skipEmail ? "yes" : "no") + 
	                                "&action=recoverpassword" +
                                    (JSON ? "&type=json" : "&type=xml");
	
	        
	        response.request = request;
	        response.status = false;
	        
	        // Get response;
	        response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
	        
	        if (response.response != null) {
	            // Matches only the opening of the status element, so "<status>ok" followed by any
	            // further text still counts as ok.
	            if (response.response.toLowerCase().contains("<status>ok")) {
	                // When skipEmail is true but the reply has no <password> element, control
	                // falls to the failure branch below.
	                if (skipEmail && response.response.toLowerCase().contains("<password>")) {
	                    // Return password to caller
	                    response.message = SimpleXMLParser.ParseItem(response.response, "password");
	                    response.status = true;
	                }
	                else if (!skipEmail) {
	                    // Request for user to wait for email - return no error, but no password either
	                    response.message = "";
	                    response.status = true;
	                }
	                else {
	                    // Return password not recovered message to caller
	                    response.message = "Password recover failed";
	                    response.status = false;
	                }
	            }
	            else {
	                //Return password not recovered message to caller
	                response.message = "Password recover failed";
					response.status = false;
	            }
	        }
		}
	    catch (Exception e)
		{
	
		}
		
		return response;
		}
	
	/**
	 * Looks up the question for an email address. When the passwordquestion element is present,
	 * the message holds what SimpleXMLParser.ParseItem returns for it.
	 */
	public APIResponse GetSecurityQuestion(String email) {
		
		APIResponse response = new APIResponse();
		
		try
	    {
	        // Build request
			String request = (USE_SSL ? "https:" : "http:") + "//" + 
									SERVER_URL + "user.ashx" +
	                                "?key=" + API_KEY + 
	                                "&email=" + email + 
	                                "&action=getsecurityquestion" +
                                    (JSON ? "&type=json" : "&type=xml");
	
	        
	        response.request = request;
	        response.status = false;
	        
	        // Get response;
	        response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
	        
	        if (response.response != null) {
	            if (response.response.toLowerCase().contains("<passwordquestion>")) {
	                // Return security question to caller
	                response.message = SimpleXMLParser.ParseItem(response.response, "passwordquestion");
	                response.status = true;
	            }
	            else {
	                //Return question not found message to caller
	                response.message = "Get security question failed";
					response.status = false;
	            }
	        }
		}
	    catch (Exception e)
		{
	
		}
		
		
		return response;
		}
	
	/**
	 * Logs in with API_KEY, the user and pwd; auth true sends pwd under the auth parameter name
	 * instead of pwd. A loginredirect reply moves this handler to the server named in the reply
	 * and retries there once. There is no try block, so a fetch failure or a null reply reaches
	 * the caller.
	 */
	public APIResponse Login(String user, String pwd, boolean auth) {
		
	    // Build request
	    String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "login.ashx" +
                         "?key=" + API_KEY +
                         "&usr=" + user +
                         (auth ? "&auth=" : "&pwd=") + pwd +
                         "&apilevel=" + API_LEVEL +
                         (JSON ? "&type=json" : "&type=xml");
	
	
	    // Stored before the fetch, so it keeps the URL even when the fetch throws.
	    LAST_REQUEST = request;
	    
		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;
		// Records which server answered this first attempt.
		response.loginServerURL = SERVER_URL;
		
		// Get response
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
			   
		// Success needs a <table> element and no <error>; the raw reply becomes the message for
		// the caller to parse. If no branch matches, status stays false and the message is unset.
		if (response.response.toLowerCase().contains("<table>") && !response.response.toLowerCase().contains("<error>")) {
		    response.status = true;
		    response.message = response.response;
		}
		else if (response.response.toLowerCase().contains("loginredirect")) {
			
			// Server has changed; the new server address is in the <message> element
			
			// Get server address
			int start = response.response.toLowerCase().indexOf("<message>") + "<message>".length();
			// The positions are found in the lowercased reply but applied to the original text, so
			// the tags match in any case. For example, "<Message>host2/web/api/</Message>" sets
			// SERVER_URL to "host2/web/api/".
			int end = response.response.toLowerCase().indexOf("</message");
			// This overwrites the shared field, so every later call on this handler goes to the
			// new server, not just this login. WEB_URL is not recomputed.
			SERVER_URL = response.response.substring(start, end);
			
			// Perform new login on new server
			String new_req = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "login.ashx" +
                             "?key=" + API_KEY +
                             "&usr=" + user +
							 (auth ? "&auth=" : "&pwd=") + pwd +
                             "&apilevel=" + API_LEVEL +
                             (JSON ? "&type=json" : "&type=xml");
			
			// Get response
			response = new APIResponse();
			// A fresh response replaces the first one, so the caller sees only the redirected
			// request and its reply.
			response.request = new_req;
			response.status = false;	
			
			// Get response;
			response.response = WebHandler.DoHttpGet(new_req, API_TIMEOUT);
	   			   		
	   		// The second attempt counts as success whenever the reply has no <error>; the <table>
	   		// check of the first attempt is not applied, and a further loginredirect reply is not
	   		// followed.
	   		if (!response.response.toLowerCase().contains("<error>")) {
	   			// Return response to caller
	   			response.status = true;
	   			response.message = response.response;
	   			// These two fields tell the caller about the new host, and they are set only on
	   			// this success path.
	   			response.loginServerChange = true;
	   			response.loginServerURL = SERVER_URL;
	   		}
	   		else {
	   			// Login failed
	   			response.status = false;
	   			response.message = "Failed login - check username and password";
	   		}
	   	
		}
		else if (response.response.toLowerCase().contains("<error>")) {
			 // Login failed
			response.status = false;
			response.message = "Failed login - check username and password";
		}

	
		return response;
		}
	
	/**
	 * Ends a session. Only a reply containing <newdataset> counts as a clean logout, and
	 * exceptions reach the caller.
	 */
	public APIResponse Logout(String token) {
		
		// Build request
		String request = (USE_SSL ? "https:" : "http:") + "//" + SERVER_URL + "logout.ashx" +
                         "?token=" + token + (JSON ? "&type=json" : "&type=xml");

		APIResponse response = new APIResponse();
		response.request = request;
		response.status = false;

		// Get response;
		response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
		
		if (response.response.trim().toLowerCase().contains("<newdataset>")) {
            // Return XML result to caller
            response.message = response.response;
            response.status = true;
        }
		else {
			// Unexpected result
			response.status = false;
			response.message = "Failed to logout cleanly";
		}

		return response;
	}

	/**
	 * newpassword comes before oldpassword in the signature, while the query sends oldpassword
	 * first. The server reads them by parameter name, so the order of arguments at the call site
	 * is what matters.
	 */
	public APIResponse ChangePassword(String token, String newpassword, String oldpassword) {
		APIResponse response = new APIResponse();
		
		try {
				// Build request
	            String request = (USE_SSL ? "https:" : "http:") + "//" + 
	            					SERVER_URL + "user.ashx" +
	            					"?token=" + token +
	            					"&oldpassword=" + oldpassword +
	            					"&newpassword=" + newpassword + 
	            					"&action=changepassword" + 
	            					(JSON ? "&type=json" : "&type=xml" );
	
	            response.request = request;
	           	response.status = false;
	           	
	            // Get response
	            response.response = WebHandler.DoHttpGet(request, API_TIMEOUT);
	            		            	            
	            if (response.response != null) {
	            	if (response.response.toLowerCase().contains("<status>ok</status>")) {
	                    // Return status
	                    response.message = "The password has been changed";
	                    response.status = true;
	                }
	                else {
	                    // Return not changed message to caller
	                    response.message = "Password change failed";
	                    response.status = false;
	                }
	            }

				   
	        } catch (Exception e) {
	            response.status = false;
	            // Here the exception text is kept in the failure message, as in RegisterUser.
	            response.message = "Password change failed: " + e;
	        }
		
		return response;
		}
	
	
}
