/*
 * Forgot-password screen that asks a security question and submits the answer. onCreate sets the
 * layout, creates the shared SynchronizedApiManager in AppSession if it is missing, reads the
 * "email" extra and runs SecurityQuestionTask with this activity. bindViews reads securityQuestion
 * and email, maps the question to display text, fills the fields and wires listener classes for
 * choosing a question, account-field focus and submitting. disableFields and enableFields bracket
 * a request, and back is ignored while the request button is disabled. The error and no-network
 * dialogs hand their buttons to listener helpers, and onNetworkDialogAction opens settings or
 * closes the screen.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;

public class RecoverPasswordActivity extends BaseHockeyActivity
{
    static String logTag = "RecoverPassword";

    EditText accountIdInput = null;
    EditText answerInput = null;
    TextView wrongAnswerText = null;
    TextView questionText = null;
    private FrameLayout requestButton = null;
    TextView requestText = null;
    ProgressBar requestProgress = null;
    private LinearLayout petNameOption = null;
    private LinearLayout mothersNameOption = null;
    private LinearLayout birthPlaceOption = null;
    ImageView petNameCheck = null;
    ImageView mothersNameCheck = null;
    ImageView birthPlaceCheck = null;
    private ImageButton backButton = null;

    /**
     * Holds the question text as received; bindViews replaces it with the mapped display text.
     */
    String securityQuestion;
    String email;


    private String getResourceString(int id)
    {
        return getResources().getString(id);
    }


    /**
     * Compares the trimmed input, ignoring case, against three trimmed comparison strings and
     * returns the matching display string. Null input or text with no match comes back unchanged.
     */
    String mapSecurityQuestion(String question)
    {
        String mappedQuestion = question;
        if (question != null && question.trim().equalsIgnoreCase(getResourceString(R.string.string_favourite_pet_name_to_compare).trim()))
        {
            mappedQuestion = getResourceString(R.string.string_favourite_pet_name_question);
        }
        else if (question != null && question.trim().equalsIgnoreCase(getResourceString(R.string.string_mothers_maiden_name_to_campare).trim()))
        {
            mappedQuestion = getResourceString(R.string.string_mothers_maiden_name);
        }
        else if (question != null && question.trim().equalsIgnoreCase(getResourceString(R.string.string_place_of_birth_to_compare).trim()))
        {
            mappedQuestion = getResourceString(R.string.string_place_of_birth);
        }
        return mappedQuestion;
    }


    final void bindViews()
    {
        questionText = (TextView) findViewById(R.id.question);

        securityQuestion = mapSecurityQuestion(securityQuestion);

        // A null or empty question falls back to the pet-name question, which matches the pet-name
        // option being marked at start.
        if (securityQuestion != null && !"".equals(securityQuestion))
        {
            questionText.setText(securityQuestion);
        }
        else
        {
            questionText.setText(getString(R.string.string_favourite_pet_name_question));
        }

        accountIdInput = (EditText) findViewById(R.id.etxtInSightAccId);
        answerInput = (EditText) findViewById(R.id.etxtSecurityAnswer);
        accountIdInput.setTypeface(Typeface.DEFAULT);
        accountIdInput.setText(email);
        answerInput.setTypeface(Typeface.DEFAULT);

        wrongAnswerText = (TextView) findViewById(R.id.txtWrongEmailAnswer);

        requestButton = (FrameLayout) findViewById(R.id.btnRequestPasswd);
        requestText = (TextView) findViewById(R.id.txtRequestPasswd);
        requestProgress = (ProgressBar) findViewById(R.id.prgRequestingPasswd);

        petNameOption = (LinearLayout) findViewById(R.id.llayFgtPswdSecQuePetName);
        mothersNameOption = (LinearLayout) findViewById(R.id.llayFgtPswdSecQueMothersMaidenName);
        birthPlaceOption = (LinearLayout) findViewById(R.id.llayFgtPswdSecQuePlaceOfBirth);

        petNameCheck = (ImageView) findViewById(R.id.imgFgtPswdSecQuePetName);
        // Marks the pet-name option as chosen and hides the other two marks, so the default choice
        // and the default question agree.
        petNameCheck.setVisibility(View.VISIBLE);

        mothersNameCheck = (ImageView) findViewById(R.id.imgFgtPswdSecQueMothersMaidenName);
        mothersNameCheck.setVisibility(View.INVISIBLE);
        birthPlaceCheck = (ImageView) findViewById(R.id.imgFgtPswdSecQuePlaceOfBirth);
        birthPlaceCheck.setVisibility(View.INVISIBLE);

        backButton = (ImageButton) findViewById(R.id.backSettings);
        // The top-bar back button is hidden, so the system back key is the only way out.
        backButton.setVisibility(View.GONE);

        // Must come after the lookups above, because setListeners attaches to the views they
        // found.
        setListeners();
    }


    private void setListeners()
    {
        petNameOption.setOnClickListener(new ShowFirstPanelClickListener(this));

        mothersNameOption.setOnClickListener(new ShowSecondPanelClickListener(this));

        birthPlaceOption.setOnClickListener(new ShowThirdPanelClickListener(this));

        accountIdInput.setOnFocusChangeListener(new SecurityQuestionFocusListener(this));

        requestButton.setOnClickListener(new RecoverPasswordSubmitListener(this));

    }


    /**
     * Mirrors disableFields. onBackPressed reads requestButton's enabled state, so disabling the
     * fields also blocks back.
     */
    final void enableFields()
    {
        requestButton.setEnabled(true);
        accountIdInput.setEnabled(true);
        answerInput.setEnabled(true);
        requestButton.setEnabled(true);
    }


    final void disableFields()
    {
        requestButton.setEnabled(false);
        accountIdInput.setEnabled(false);
        answerInput.setEnabled(false);
        requestButton.setEnabled(false);
    }


    /**
     * The first argument becomes the main message and the second the sub-message. Touching outside
     * or pressing back dismisses it, and the OK button goes to DismissAndRetryClickListener with
     * this dialog.
     */
    public Dialog createErrorDialog(String templateStr, String errorStr)
    {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_error_warning, null);
        ((TextView) dialogView.findViewById(R.id.txtErrWarDialog)).setText(templateStr);
        ((TextView) dialogView.findViewById(R.id.txtErrWarDialogSubMsg)).setText(errorStr);
        Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ((Button) dialogView.findViewById(R.id.btnErrWarDialogOk)).setOnClickListener(new DismissAndRetryClickListener(this, dialog));

        return dialog;
    }


    /**
     * The dialog is chosen by layout id, and dialogType must be one of these two layouts for
     * dialog to be non-null at show(). errorTitle goes in as the main message.
     */
    void showMessageDialog(int dialogType, String errorTitle, String templateStr)
    {
        Dialog dialog = null;

        if (dialogType == R.layout.dialog_error_warning)
        {
            dialog = createErrorDialog(errorTitle, templateStr);
        }

        else if (dialogType == R.layout.dialog_no_network_connectivity)
        {
            dialog = createNoNetworkDialog(errorTitle, templateStr);
        }
        dialog.show();
    }


    /**
     * exit false finishes the screen. exit true opens settings only when action is
     * ACTION_WIRELESS_SETTINGS; any other action does nothing. action must be non-null whenever
     * exit is true.
     */
    void onNetworkDialogAction(boolean exit, String action)
    {
        if (exit)
        {

            if (action.equals(Settings.ACTION_WIRELESS_SETTINGS))
            {
                // On API 14 and later the general Settings screen opens instead of the wireless
                // page.
                if (android.os.Build.VERSION.SDK_INT >= 14)
                {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(action);
                    startActivity(intent);
                }
                // Applies the slide-in transition to the settings screen just started.
                overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
            }
        }
        else
        {
            finish();
        }
    }


    /**
     * The try-again button goes to NoNetworkDialogClickListener and the settings button to
     * WirelessSettingsDialogClickListener, each given this dialog.
     */
    public Dialog createNoNetworkDialog(String templateStr, String errorStr)
    {
        View _view = LayoutInflater.from(this).inflate(R.layout.dialog_no_network_connectivity, null);
        Dialog _dialog = new Dialog(this, R.style.CustomAlertDialogTheme);

        _dialog.setContentView(_view);
        ((Button) _view.findViewById(R.id.btnNoWifiTryAgain)).setOnClickListener(new NoNetworkDialogClickListener(this, _dialog));

        ((Button) _view.findViewById(R.id.btnNoWifiSettings)).setOnClickListener(new WirelessSettingsDialogClickListener(this, _dialog));
        return _dialog;
    }


    @Override
    public void onBackPressed()
    {
        // The null check allows back before bindViews has run. After that, back works only while
        // the request button is enabled.
        if (requestButton == null || requestButton.isEnabled())
        {

            onNetworkDialogAction(false, null);
        }
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_pasword);

        TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
        topBarTitle.setText(getString(R.string.string_forgot_password));

        // Creates the shared API manager only if it is missing, so an existing session instance is
        // kept.
        if (AppSession.apiManager == null)
        {
            AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
        }

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, or getString is called on null.
        email = extras.getString("email");

        SecurityQuestionTask serverTask = new SecurityQuestionTask(RecoverPasswordActivity.this);

        serverTask.execute();

    }


    @Override
    protected void onDestroy()
    {

        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

    }


    @Override
    protected void onPause()
    {

        super.onPause();
    }


    @Override
    protected void onResume()
    {

        super.onResume();
    }


    @Override
    protected void onStart()
    {
        super.onStart();

    }


    @Override
    protected void onStop()
    {
        super.onStop();

    }
}
