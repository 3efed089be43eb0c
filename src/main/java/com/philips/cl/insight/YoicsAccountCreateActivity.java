package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *This activity creates an account.
 *User needs to fill first name, last name, e-mail, password and a security answer.
 */
public class YoicsAccountCreateActivity extends BaseHockeyActivity {

	private final String logTag = "YoicsAccountCreateStepOne";
	String securityQuestion = null;
	private LinearLayout petNameLayout = null, mothersMaidenNameLayout = null, placeOfBirthLayout = null;
	LinearLayout mainLayout;
	
	/** Check marks for the security question options. */
	ImageView petNameCheck = null, mothersMaidenNameCheck = null, placeOfBirthCheck = null;
	
	/** Button for create account. */
	private FrameLayout createAccountButton = null;
	
	/** The create account text. */
	TextView createAccountText = null;
	
	/** The progress bar. */
	ProgressBar progressBar = null;
	
	EditText firstNameField, lastNameField, emailField, enterPasswordField, confirmPasswordField, securityAnswerField;
	CheckBox policyCheckBox;
	
	/** The preferences utility. */
	SharedPreferencesUtility prefs = null;
	CreateAccountTask firstSignupTask = null;
	LoginAfterCreateTask secondSignupTask = null;
	String lastInput = null, lastPrompt = null;
	private Pattern emailPattern;
	private Matcher emailMatcher;

	/**
	 * Match passwords.
	 * 
	 * @param password
	 *            the password
	 * @param passwordConfirm
	 *            the password confirm
	 * @param reEnterPasswordMessage
	 *            the re enter password message
	 * @return the boolean
	 */
	Boolean passwordsMatch(final EditText password, final EditText passwordConfirm, final String reEnterPasswordMessage) {

		final Boolean result = false;
		// The comparison is exact and case-sensitive. On a mismatch the confirm field is cleared,
		// shows the message as a red hint and takes focus.
		if (password.getText().toString().equals(passwordConfirm.getText().toString())) {
			return true;
		} else {
			
			passwordConfirm.setText("");
			passwordConfirm.setHint(reEnterPasswordMessage);
			passwordConfirm.setHintTextColor(Color.RED);
			passwordConfirm.requestFocus();
			return false;
		}
	}

	
	/**
	 * Checks if is filled.
	 * 
	 * @param field the field
	 * @return true, if is filled
	 */
	boolean isFilled(final EditText field) {
		// Only an empty field fails; whitespace counts as filled. The field is cleared again so
		// the red hint shows.
		if (field.length() == 0) {
			field.setText("");
			field.setHint(getString(R.string.string_required));
			field.setHintTextColor(Color.RED);
			field.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * Binds the views.
	 */
	private void bindViews() {

		firstNameField = (EditText) findViewById(R.id.etxtFirstName);
		lastNameField = (EditText) findViewById(R.id.etxtLastName);
		emailField = (EditText) findViewById(R.id.etxtEmail);
		enterPasswordField = (EditText) findViewById(R.id.etxtEnterPassword);
		confirmPasswordField = (EditText) findViewById(R.id.etxtConfirmPassword);
		firstNameField.setTypeface(Typeface.DEFAULT);
		lastNameField.setTypeface(Typeface.DEFAULT);
		emailField.setTypeface(Typeface.DEFAULT);
		enterPasswordField.setTypeface(Typeface.DEFAULT);
		confirmPasswordField.setTypeface(Typeface.DEFAULT);
		
		// Force Select Favourite Pet Name
		petNameLayout = (LinearLayout) findViewById(R.id.llaySecQuePetName);
		petNameCheck = (ImageView) findViewById(R.id.imgSecQuePetName);
		// The pet name question is preselected: securityQuestion holds its text, and only its
		// check mark is visible.
		securityQuestion = getString(R.string.string_favourite_pet_name); 
		petNameCheck.setVisibility(View.VISIBLE);

		// Mothers Maiden Name option, not selected
		mothersMaidenNameLayout = (LinearLayout) findViewById(R.id.llaySecQueMothersMaidenName);
		mothersMaidenNameCheck = (ImageView) findViewById(R.id.imgSecQueMothersMaidenName);
		mothersMaidenNameCheck.setVisibility(View.INVISIBLE);

		// Place of Birth option, not selected
		placeOfBirthLayout = (LinearLayout) findViewById(R.id.llaySecQuePlaceOfBirth);
		placeOfBirthCheck = (ImageView) findViewById(R.id.imgSecQuePlaceOfBirth);
		placeOfBirthCheck.setVisibility(View.INVISIBLE);

		securityAnswerField = (EditText) findViewById(R.id.etxtSecurityAnswer);
		securityAnswerField.setTypeface(Typeface.DEFAULT);
		
		policyCheckBox = (CheckBox) findViewById(R.id.ccheckPolicy);
		
		// Create Account Final Buttons and Controls
		createAccountButton = (FrameLayout) findViewById(R.id.btnAccountCreate);
		createAccountText = (TextView) findViewById(R.id.txtCreateAccountBtn);
		progressBar = (ProgressBar) findViewById(R.id.prgCreateAccProcess);
		mainLayout = (LinearLayout) findViewById(R.id.linearLayout1);		
	}
	/**
	 * Sets the listeners to their respective handlers.
	 */
	private void setListeners() {
		createAccountButton.setOnClickListener(new AccountCreateSubmitListener(this));
		petNameLayout.setOnClickListener(new FavouritePetSelectListener(this));
		mothersMaidenNameLayout.setOnClickListener(new MaidenNameSelectListener(this));
		placeOfBirthLayout.setOnClickListener(new PlaceOfBirthSelectListener(this));
		mainLayout.setOnClickListener(new EulaClickListener2(this));
	}
	
	/**
	 * Creates an error dialog for displaying common errors.
	 * 
	 * @param title
	 *            - Title of the Dialog
	 * @param message
	 *            - Message to be displayed to the user
	 * @return Dialog instance to be shown.
	 */
	public Dialog createErrorDialog(final String title, final String message) {
		final LayoutInflater li = LayoutInflater.from(this);
		final View view = li.inflate(R.layout.dialog_error_warning, null);
		TextView textView = (TextView)view.findViewById(R.id.txtErrWarDialog);
		textView.setText(title);
		textView = (TextView)view.findViewById(R.id.txtErrWarDialogSubMsg);
		textView.setText(message);
		final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(view);
		// The dialog can be dismissed with back or by touching outside it, as well as with its OK
		// button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		final Button searchDialogButton = (Button) view.findViewById(R.id.btnErrWarDialogOk);
		searchDialogButton.setOnClickListener(new ErrorDialogOkListener(this, dialog));
		return dialog;
	}

	/**
	 * Checks if is valid email.
	 * 
	 * @param checkEmail the check email
	 * @return the boolean
	 */
	public Boolean isValidEmail(String checkEmail) {
		
		emailPattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
		emailMatcher =  emailPattern.matcher(checkEmail);
		return emailMatcher.matches();
	}

	/**
	 * To disable the create account button.
	 */
	void disableCreateButton() {
		createAccountButton.setEnabled(false);
	}
	
	/**
	 * Show dialog.
	 *
	 * @param dialogId the dialog id
	 * @param dialogTitle the dialog title
	 * @param dialogMsg the dialog msg
	 */
	public void showDialog(final int dialogId, final String dialogTitle, final String dialogMsg) {
		Dialog searchDialog = null;
		switch (dialogId) {
		case R.layout.dialog_error_warning:
			searchDialog = createErrorDialog(dialogTitle, dialogMsg);
			break;
		case R.layout.dialog_no_network_connectivity:
			searchDialog = createNoNetworkDialog(dialogTitle, dialogMsg);
		default:
			break;
		}
		searchDialog.show();
	}

	void onResultNavigate(final boolean goBackOnExit, String requestedActivity){
		// With goBackOnExit false the activity just finishes. Otherwise requestedActivity picks
		// the target, as a Class.toString() value or the wireless settings action string.
		if(goBackOnExit)
		{
			if(requestedActivity.equals(YoicsAccountCreatedActivity.class.toString()))
			{
				final Intent intent = new Intent(YoicsAccountCreateActivity.this,  YoicsAccountCreatedActivity.class);
				// AppSession.loginData is dereferenced here, so it must be set before this route
				// is requested.
				intent.putExtra("username", AppSession.loginData.getEmail());
				startActivity(intent);
				finish();
			}
			else if(requestedActivity.equals(android.provider.Settings.ACTION_WIRELESS_SETTINGS) )
			{
				// From ICE_CREAM_SANDWICH (API 14) on, the general settings screen opens instead
				// of the wireless one.
				if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
				// The transition must be set right after startActivity to apply to that launch.
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);				
			}
			else if(requestedActivity.toString().equals(SettingsEULAandPrivacyPolicyActivity.class.toString())){
				startActivity(new Intent(YoicsAccountCreateActivity.this, SettingsEULAandPrivacyPolicyActivity.class));					
			}
		}
		else{
			finish();
		}
	}



	/**
	 * Creates the no network dialog.
	 * 
	 * @param dialogTitle the dialog title
	 * @param dialogMsg the dialog msg
	 * @return the dialog
	 */
	public Dialog createNoNetworkDialog(final String dialogTitle, final String dialogMsg) {
		final LayoutInflater li = LayoutInflater.from(this);
		final View view = li.inflate(R.layout.dialog_no_network_connectivity, null);
		final Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(view);
		final Button searchDialogButton = (Button) view.findViewById(R.id.btnNoWifiTryAgain);
		searchDialogButton.setOnClickListener(new NoNetworkDialogListener(this, dialog));
		final Button noWiFiSettingsOption = (Button) view.findViewById(R.id.btnNoWifiSettings);
		noWiFiSettingsOption.setOnClickListener(new DismissDialogListener3(this, dialog));
		return dialog;
	}

	/**
	 *  To enable the create account button.
	 */
	void enableCreateButton() {
		createAccountButton.setEnabled(true);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * Activity methods and overrides 
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and bindViews must run before
		// setListeners, which uses the bound fields.
		setContentView(R.layout.yoics_create_account);
		// Create the shared preferences helper.
		prefs = new SharedPreferencesUtility(this);
		bindViews();
		setListeners();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// lastInput and the policy text are reset on every resume, including returns from the
		// settings and policy screens.
		lastInput = "";
		policyCheckBox.setText(R.string.string_check_policy);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
