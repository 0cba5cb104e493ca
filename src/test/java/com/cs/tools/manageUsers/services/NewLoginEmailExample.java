/*
 * Runs one end-to-end send from the command line. It binds the mode in JNDI, starts a GreenMail
 * SMTP server on a free port, builds a login or client web access DTO from the arguments, hands it
 * to the matching send method, then prints the sent flag and what the server captured.
 */
package com.cs.tools.manageUsers.services;

import com.cs.tools.manageUsers.objects.DTO.CWALoginDTO;
import com.cs.tools.manageUsers.objects.DTO.LoginDTO;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

/**
 * Example: does the host's part (the mode in JNDI, GreenMail as the SMTP server on localhost),
 * sends one new login mail and prints what the server received.
 * Arguments: mode login|signup|cwa e-mail firstName lastName password subdomain uniquePin|brandName [subaccountNumber]
 */
public class NewLoginEmailExample {

    public static void main(String[] args) throws Exception {
        new InitialContext().rebind("java:comp/env/Mode", args[0]);
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // Must happen before sending, since the mail session reads the port from the system
        // properties.
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

        // args[1] selects the DTO type and, for the other two actions, is also the action string
        // passed on.
        LoginDTO login = "cwa".equals(args[1]) ? new CWALoginDTO() : new LoginDTO();
        login.setLoginMailId(args[2]);
        login.setFirstName(args[3]);
        login.setLastName(args[4]);
        login.setPassword(args[5]);
        login.setSubDomain(args[6]);
        boolean sent;
        if (login instanceof CWALoginDTO) {
            ((CWALoginDTO) login).setBrandName(args[7]);
            sent = new NewLoginEmailProcess().newLoginSetupSendMailCWA((CWALoginDTO) login);
        } else {
            login.setUniquepin(args[7]);
            login.setSubaccountNumber(args.length > 8 ? args[8] : null);
            sent = new NewLoginEmailProcess().newLoginSetupSendMail(login, args[1]);
        }

        System.out.println("sent: " + sent);
        MimeMessage[] received = smtp.getReceivedMessages();
        if (received.length > 0) {
            System.out.println("From: " + received[0].getFrom()[0]);
            // GreenMail makes a user for each delivered address, so this list also shows Bcc
            // recipients, which the headers would hide.
            for (GreenMailUser user : smtp.getUserManager().listUser()) {
                System.out.println("Delivered to: " + user.getEmail());
            }
            System.out.println("Subject: " + received[0].getSubject());
            System.out.println(received[0].getContent());
        }
        smtp.stop();
    }
}
