/*
 * Shows a confirm dialog offering to start a live stream. msg.obj must be a String array: element
 * 0 is the message text and element 1 is the device address. The address is stored on the owning
 * activity and read by StartStreamClickListener. The Ignore button uses DismissClickListener.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class StreamPromptHandler extends Handler
{
    final CamlistTabHostActivity owner;

    StreamPromptHandler(CamlistTabHostActivity activity)
    {
       owner = activity;
    }

    @Override
    public void handleMessage(Message msg){
        // A new dialog is built only when none is showing. A message that arrives while a prompt
        // is open is dropped.
        if (owner.dialog == null || !owner.dialog.isShowing())
        {
            owner.dialog = new Dialog(owner, R.style.CustomAlertDialogTheme);
            owner.dialog.setContentView(R.layout.dialog_general_confirm);
            ((LinearLayout)owner.dialog.findViewById(R.id.header_dialog)).setVisibility(View.GONE);

            TextView message = (TextView)owner.dialog.findViewById(R.id.txtConfirmMessage);
            message.setText(((String[])msg.obj)[0]);

            Button btnNo = (Button)owner.dialog.findViewById(R.id.btnConfirmNo);
            btnNo.setText(owner.getString(R.string.local_notification_btnIgnore));
            Button btnYes = (Button)owner.dialog.findViewById(R.id.btnConfirmYes);
            btnYes.setText(owner.getString(R.string.local_notification_btnStartStreaming));
            btnNo.setOnClickListener(new DismissClickListener(this));
            btnYes.setOnClickListener(new StartStreamClickListener(this));
            // Touching outside does not close the prompt, so it ends only through one of its two
            // buttons.
            owner.dialog.setCanceledOnTouchOutside(false);
            // The pending address is replaced on each new prompt, so the start button always uses
            // the address of the dialog that is showing.
            owner.pendingAddress = ((String[])msg.obj)[1];
            owner.dialog.show();
        }
    }
}
