/*
 * Builds the email from string resources plus two runtime values, the camera name and the login
 * email, and sends it through a single MailSender within one run() call. The subject is the title
 * resource followed by a space and the constructor's title. The body joins fourteen HTML fragments
 * inside an html and body wrapper, with the send step at the end.
 */
package com.philips.cl.insight;

import android.util.Log;

import com.philips.cl.insight.foundationclasses.MailSender;

/**
 * Builds an HTML email about cameraName and sends it to the logged-in user's email. Send
 * failures are only logged.
 */
class SendEmailRunnable implements Runnable {
	
	final CameraListActivity activity;
	final String title;
	final String cameraName;

	SendEmailRunnable(CameraListActivity a,String t,String cameraName) {
		activity = a;
		title = t;
		this.cameraName = cameraName;
	}
	
	public void run() {
		String sender = activity.getResources().getString(R.string.email_from);
		// The sender resource is trimmed for both the account login and the From header, so
		// surrounding whitespace in the resource is dropped.
		MailSender mSender = new MailSender(sender.trim(),
				activity.getResources().getString(R.string.email_pass));
		// There is exactly one recipient, the logged-in user's email.
		mSender.setRecipients(new String[] { AppSession.loginData
				.getEmail() });
		mSender.setFrom(sender.trim());

		// For example, a title resource "Alert" and a title "Camera offline" give the subject
		// "Alert Camera offline".
		mSender.setSubject(activity.getResources().getString(R.string.email_title)
				+ " " + title);
		String bodyLine1 = "<p><h3 style='color:blue'>"
				+ activity.getResources().getString(R.string.email_body_1) + "</h3></p>";
		String bodyLine2 = activity.getResources().getString(R.string.email_body_2)
				+ " &nbsp; " + AppSession.loginData.getEmail()
				+ "<BR><BR>";
		// The camera name is wrapped in &quot; entities with non-breaking spaces on each side.
		String bodyLine3 = activity.getResources().getString(R.string.email_body_3)
				+ "&nbsp;&quot;"
				+ cameraName + "&quot;&nbsp;";
		String bodyLine4 = activity.getResources().getString(R.string.email_body_4)
				+ "<BR>";
		String bodyLine5 = activity.getResources().getString(R.string.email_body_5)
				+ "<BR>";
		String bodyLine6 = activity.getResources().getString(R.string.email_body_6)
				+ "<p></p><p></p><p></p>";
		// Each link is an unquoted href taken from a link resource, followed by its link text from
		// the next body resource.
		String bodyLine7 = "<p style='background-color:#E6E6FA'>"
				+ activity.getResources().getString(R.string.email_body_7)
				+ "&nbsp;<a href="
				+ activity.getResources().getString(R.string.email_body_link_1)
				+ ">&nbsp;"
				+ activity.getResources().getString(R.string.email_body_8)
				+ "</a>&nbsp;";
		String bodyLine8 = activity.getResources().getString(R.string.email_body_9)
				+ "&nbsp;<a href="
				+ activity.getResources().getString(R.string.email_body_link_2)
				+ ">&nbsp;"
				+ activity.getResources().getString(R.string.email_body_10)
				+ "</a><BR>";
		String bodyLine9 = activity.getResources().getString(R.string.email_body_11)
				+ "<BR><BR>";
		String bodyLine10 = activity.getResources().getString(R.string.email_body_12)
				+ "<BR>";
		String bodyLine11 = activity.getResources().getString(R.string.email_body_13)
				+ "&nbsp;<a href="
				+ activity.getResources().getString(R.string.email_body_link_3)
				+ ">&nbsp;"
				+ activity.getResources().getString(R.string.email_body_14)
				+ "</a>&nbsp;";
		String bodyLine12 = activity.getResources().getString(R.string.email_body_15)
				+ "<BR><BR>";
		String bodyLine13 = activity.getResources().getString(R.string.email_body_16)
				+ "&nbsp;<a href="
				+ activity.getResources().getString(R.string.email_body_link_4)
				+ ">&nbsp;"
				+ activity.getResources().getString(R.string.email_body_17)
				+ "</a><BR>";
		String bodyLine13_2 = activity.getResources().getString(R.string.email_body_18);
		// bodyLine1 opens and closes its own paragraph, bodyLine7 opens a styled paragraph that
		// stays open, and the trailing </p> after bodyLine13_2 closes it.
		String emailBody = "<Html><body>" + bodyLine1 + bodyLine2 + bodyLine3
				+ bodyLine4 + bodyLine5 + bodyLine6 + bodyLine7 + bodyLine8
				+ bodyLine9 + bodyLine10 + bodyLine11 + bodyLine12 + bodyLine13
				+ bodyLine13_2 + "</p></body></html>";
		mSender.setBody(emailBody);
		try {
			// send the email
			mSender.send();
		} catch (Exception e) {
			Log.e("MailApp", "Could not send email", e);
		}
	}
}
