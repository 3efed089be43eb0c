package com.philips.cl.insight.foundationclasses;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.philips.cl.insight.AppConfig;

/**
 * Sends one HTML mail through the mail server named by AppConfig.mailHost and
 * AppConfig.mailPort, signing in with the user and password it is given.
 */
public class MailSender extends Authenticator {

	private final String user;
	private final String password;
	private String[] recipients;
	private String from;
	private String subject;
	private String body;

	public MailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/** Throws when the message cannot be built or the server does not take it. */
	public void send() throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", AppConfig.mailHost);
		props.put("mail.smtp.port", String.valueOf(AppConfig.mailPort));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, this);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		InternetAddress[] to = new InternetAddress[recipients.length];
		for (int i = 0; i < recipients.length; i++) {
			to[i] = new InternetAddress(recipients[i]);
		}
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject);
		message.setContent(body, "text/html; charset=utf-8");
		Transport.send(message);
	}
}
