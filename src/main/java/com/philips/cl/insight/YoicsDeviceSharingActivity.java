package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Sharing Activity to add and delete the shared users
 *
 */
public class YoicsDeviceSharingActivity extends BaseGlobalStateSaverActivity  {

	private ListView sharingListView = null; //Shared users list

	//Input to add new share
	EditText newShareEmail=null;
	private ImageButton backButton = null;//Back Button
	private LinearLayout addFriendButton = null;//Add friend button

	String deviceAddress = null; 	//Device id of selected camera
	List sharingList = null; 		// List to store shared users
	SharingListAdapter sharingAdapter = null;// View holder for shared users 
	SharedPreferences preferences5 = null; // SharedPreference
	
	//ArrayList of existing shared users
	ArrayList sharedUsers = null;
	public static final int SHARING_CREATE_DIALOG_ERROR_WARNING = R.layout.dialog_error_warning;
	public static final int SHARING_CREATE_DIALOG_UPGRADE_ACCOUNT = R.layout.dialog_upgrade_account;
	public static final int SHARING_CREATE_DIALOG_CONFIRM_DIALOG = R.layout.dialog_general_confirm;
	public static final int SHARING_CREATE_DIALOG_SUCCESS = R.layout.dialog_sharing_successful;
	String statusMessage="";
	

	/**
	 * SetListeners for views in the Activity
	 * 
	 */
	private void setListeners() {
		/**
		 * Set the listener on listview
		 */
		sharingListView.setOnItemClickListener(new SharingItemClickListener(this));

		/**
		 * Set the listener for adding new user for sharing
		 */
		addFriendButton.setOnClickListener(new ShareEmailClickListener(this));

	}

	/**
	 * Parse the response of the sharing API
	 * and return whether its status is ok
	 */
	final boolean parseSharingResponse(String result) {
		try {
			Node node = null;
			DocumentBuilderFactory dbf = null;
			DocumentBuilder db = null;
			Document dom = null;
			InputSource inputSource = null;
			NodeList nl = null;
			String sTmp = null;

			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			inputSource = new InputSource();

			inputSource.setCharacterStream(new StringReader(result));

			dom = db.parse(inputSource);
			node = dom.getElementsByTagName("NewDataSet").item(0);


			nl = node.getChildNodes();

			for (int i = 0; i < nl.getLength(); i++){
				node = nl.item(i);
				if (node.getNodeName().equals("Table")) {
					NodeList InnernodeList = node.getChildNodes();

					for (int j = 0; j < InnernodeList.getLength(); j++) {

						Node nodex = InnernodeList.item(j);
						if (nodex.getNodeName().equalsIgnoreCase("status")) {
							sTmp = nodex.getFirstChild().getNodeValue();
							if (sTmp.equalsIgnoreCase("ok")) {
								return true;
							}

						} else if (nodex.getNodeName().equalsIgnoreCase("errorid")) {
							sTmp = nodex.getFirstChild().getNodeValue();
							if (sTmp.equals("0506")) {
								statusMessage=getResources().getString(R.string.string_sharing_failed_not_registered);
								return false;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	
	}
	
	/**
	 * Initialize the views in the Activity
	 */
	private void initViews() 
	{
		/**
		 * Set title for the screen
		 */
		((TextView) findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_device_sharing));


		newShareEmail=(EditText)findViewById(R.id.etxtDevShareNewShareEmail); //View for adding new user 
		newShareEmail.setTypeface(Typeface.DEFAULT);
		addFriendButton = (LinearLayout) findViewById(R.id.btnDevShareAddFriend); //Button for adding a shared user
		backButton=(ImageButton)findViewById(R.id.backSettings); //Back button
		sharingAdapter=new SharingListAdapter(this,YoicsDeviceSharingActivity.this); //Data adaptor for Arrarylist of sharedusers
	  	sharingListView = (ListView) findViewById(R.id.lviewDevSharingCurrSharing); //SharedUsers List view
		sharingListView.setAdapter(sharingAdapter);// Set the  data adaptor with listview
		newShareEmail.requestFocus(); 
		backButton.setOnClickListener(new SharingCloseClickListener(this)); //Back button click listener


	}
	/**
	 * Load the current Sharing users.
	 * 
	 */
	 final void loadSharedUsers()
	 {
		 if(InsightSettingsManager.getInstance().getCachedSettings(deviceAddress).sharingList!=null)
		 {
			sharedUsers.clear();//Clear the shared user list
			
			for(String shareUser:(List<String>) InsightSettingsManager.getInstance().getCachedSettings(deviceAddress).sharingList) //copy the users one by one from the device object
			{
				sharedUsers.add(shareUser);
			}
			
			/* Sort the users
			 * 
			 */
			Collections.sort(sharedUsers,new CaseInsensitiveComparator(this));
			
			sharingAdapter.notifyDataSetChanged();// Update data  of listview
		 }
	 }

	/**
	 * create sharing successful dialog
	 * presented to the user
	 * 
	 * @return dialog
	 */
	public Dialog createSuccessDialog(String successMsg) 
	{
		LayoutInflater inflator = LayoutInflater.from(this);
		View layoutView = inflator.inflate(SHARING_CREATE_DIALOG_SUCCESS, null);
		TextView errorTxt = (TextView) layoutView.findViewById(R.id.txtSharingSuccessMsg);
		errorTxt.setText(successMsg);
		

		final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(layoutView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Button btnOk = (Button) layoutView.findViewById(R.id.btnSharingSuccessDialogOk);
		btnOk.setOnClickListener(new SharingDialogCloseListener(this, dialog));
		return dialog;
	}

	/**
	 * create account upgrade dialog
	 * presented to the user
	 * 
	 * @return dialog
	 */
	public Dialog createUpgradeDialog(String title, String message) 
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		final View layout = inflater.inflate(SHARING_CREATE_DIALOG_UPGRADE_ACCOUNT, null);
		final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		final Button btnCancel = (Button) layout.findViewById(R.id.btnUpgradeAccountCancel);
		btnCancel.setOnClickListener(new SharingCancelListener(this,dialog));
		
		final Button btnOK = (Button) layout.findViewById(R.id.btnUpgradeAccount);
		btnOK.setOnClickListener(new UpgradeDialogListener(this,dialog));
		return dialog;
	}

	/**
	 * create confirm dialog presented to the user
	 * 
	 * @return dialog
	 */
	public Dialog createConfirmDialog(String title, String message, Object data) 
	{
		final String pushID=(String) data;
		LayoutInflater inflator = LayoutInflater.from(this);
		final View layout = inflator.inflate(R.layout.dialog_general_confirm, null);
		TextView txtTitle = (TextView) layout.findViewById(R.id.txtConfirmTitle);
		TextView txtMessage = (TextView) layout.findViewById(R.id.txtConfirmMessage);
		txtTitle.setText(title);
		txtMessage.setText(message);
		final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		final Button btnCancel = (Button) layout.findViewById(R.id.btnConfirmNo);
		btnCancel.setOnClickListener(new SharingDismissListener(this, dialog));
		final Button btnOK = (Button) layout.findViewById(R.id.btnConfirmYes);
		btnOK.setOnClickListener(new ShareConfirmListener(this, dialog,pushID));
		return dialog;
	}

	/**
	 * show the dialog for the given layout id
	 * 
	 * @param id
	 * @param title
	 * @param message
	 * @param data
	 */
	void showDialogById(int id, String title, String message, Object data) 
	{
		if (isActive()) {
			Dialog dialog = null;

			if(id == SHARING_CREATE_DIALOG_CONFIRM_DIALOG){
				dialog = createConfirmDialog(title, message, data);
			}else if(id == SHARING_CREATE_DIALOG_ERROR_WARNING){
				dialog = createErrorWarningDialog(this, title, message, false);
			} 
			else if(id==SHARING_CREATE_DIALOG_SUCCESS){
				dialog=createSuccessDialog(message);
			}
			else if (id == YoicsDeviceSharingActivity.SHARING_CREATE_DIALOG_UPGRADE_ACCOUNT) 
			{
				dialog = createUpgradeDialog(title, message);
			} 

			dialog.show();
		}

	}

	/**
	 * On upgrade sharing activity result handler
	 * 
	 * @param result
	 */
	void onUpgradeResult(boolean result, String target) {
		if (result) {
			if (target.equals(YocisUpgradeActivity.class.toString())) {
				startActivity(new Intent(this, YocisUpgradeActivity.class));
				this.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	/**
	 * Declare the behaviour of back key  press event of device
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * the overriding method for onCreate 
	 * of  DeviceSharingActivity
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_sharing);
		
		preferences5 = AppConfig.getAppPreferences(this);
		deviceAddress = this.getIntent().getExtras().getString("devaddress");//Get the device id of the selected camera
		sharedUsers=new ArrayList<String>();// Store shared users
		InsightSettingsManager.getInstance().resetStoredSettings(deviceAddress);

		initViews(); // for initialization of views
		setListeners();// for setting the listeners of the views

		if(InsightSettingsManager.getInstance().getCachedSettings(deviceAddress).sharingList!=null)
		{
			loadSharedUsers(); // Display the previous fetched sharing content from cache
			 new LoadSharingTask(this,false).execute(); // Refresh the shared users
		}
		else
		{
			new LoadSharingTask(this,true).execute(); // Load the shared users
		}
	}

}
