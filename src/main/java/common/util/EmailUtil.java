/*
 * Sends a single HTML mail through JavaMail and reports the outcome as a boolean instead of
 * throwing. Callers branch on that result, and any failure is only logged.
 */
package common.util;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class EmailUtil {

    private static Logger mLogger = Logger.getLogger(EmailUtil.class);

    /**
     * Sends one HTML message over SMTP to the server named by mail.smtp.host / mail.smtp.port
     * @return true when the server took the message, false when sending failed
     */
    public boolean msgSend(String from, String to, String[] cc, String[] bcc, String subject, String body) {
        try {
            // The session takes its settings from the JVM system properties, which is why the
            // example and the tests set mail.smtp.port before sending.
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(String.join(",", cc)));
            message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(String.join(",", bcc)));
            message.setSubject(subject);
            message.setContent(body, "text/html; charset=UTF-8");
            Transport.send(message);
            return true;
        } catch (Exception e) {
            mLogger.error("Mail to " + to + " not sent: " + e);
            return false;
        }
    }
}
