/*
 * Gives the JavaMail session a fixed username and password pair when authentication is requested.
 */
package com.philips.cl.insight;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class GmailAuthenticator extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("reports.sender@mail.example", "YOUR_EMAIL_PASSWORD");
    }
}
