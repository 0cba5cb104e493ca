/*
 * Checks the new login mail sender against an in-memory GreenMail server. Each test binds a mode
 * in JNDI, builds a DTO with fixed details, calls one of the two send methods and inspects the
 * captured message's recipients, sender, subject and body. The server is fresh for each test, and
 * the mail port property points at it before each test, so mail stays on the machine and mailboxes
 * start empty.
 */
package com.cs.tools.manageUsers.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.tools.manageUsers.objects.DTO.CWALoginDTO;
import com.cs.tools.manageUsers.objects.DTO.LoginDTO;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class NewLoginEmailProcessTest {

    /**
     * Expected Bcc lists per mode: the local list serves both LOCAL and staging login mails, and
     * the client web access list is the one asserted in staging.
     */
    private static final String[] LIVE_BCC = { "sales@brand.example", "staff1@corp.example", "staff2@corp.example" };
    private static final String[] LOCAL_BCC = { "staff1@corp.example", "staff3@corp.example", "staff4@corp.example",
            "staff5@corp.example", "staff6@corp.example", "staff7@corp.example", "testing@corp.example" };
    private static final String[] CWA_BCC = { "staff1@corp.example", "staff8@corp.example" };

    /**
     * The rule starts a new server on a dynamic port before each test and stops it after, so
     * received messages and users never carry over.
     */
    @Rule
    public final GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP.dynamicPort());

    private final NewLoginEmailProcess process = new NewLoginEmailProcess();

    @Before
    public void pointMailAtServer() {
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    private static void mode(String mode) throws Exception {
        new InitialContext().rebind("java:comp/env/Mode", mode);
    }

    private static <T extends LoginDTO> T fill(T dto) {
        dto.setLoginMailId("client@acme.example");
        dto.setFirstName("Ann");
        dto.setLastName("Lee");
        // Padded on purpose: the login tests expect the body to show the password without the
        // spaces.
        dto.setPassword(" s3cret ");
        dto.setSubDomain("acme");
        dto.setUniquepin("4711");
        dto.setSubaccountNumber("SA-42");
        return dto;
    }

    private static CWALoginDTO cwa(String brand) {
        CWALoginDTO dto = fill(new CWALoginDTO());
        // Client web access DTOs get an unpadded password, and the brand may be null to test the
        // failure path.
        dto.setPassword("s3cret");
        dto.setBrandName(brand);
        return dto;
    }

    private Set<String> recipients() {
        Set<String> emails = new TreeSet<>();
        // Delivered addresses come from the server's users because Bcc recipients appear in no
        // header; the TreeSet makes the comparison order-free.
        for (GreenMailUser user : smtp.getUserManager().listUser()) {
            emails.add(user.getEmail());
        }
        return emails;
    }

    private static Set<String> client(String... bcc) {
        Set<String> emails = new TreeSet<>(Arrays.asList(bcc));
        emails.add("client@acme.example");
        return emails;
    }

    /**
     * Only the first message is read, so tests call this only after a successful send; an empty
     * array would throw.
     */
    private MimeMessage mail() {
        return smtp.getReceivedMessages()[0];
    }

    private String body() throws Exception {
        return (String) mail().getContent();
    }

    private static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part + " not in " + text, text.contains(part));
        }
    }

    @Test
    public void loginMailInLocalMode() throws Exception {
        mode("LOCAL");
        assertTrue(process.newLoginSetupSendMail(fill(new LoginDTO()), "login"));
        assertEquals(client(LOCAL_BCC), recipients());
        assertEquals("accounts@brand.example", mail().getFrom()[0].toString());
        assertEquals("[LOCAL] Your login credentials for ExampleBrand Portal", mail().getSubject());
        // A trailing < pins each value as ending just before markup, so an untrimmed or extended
        // value fails the check.
        assertContains(body(), "Your login has been created", "Dear Ann Lee,", "Login URL: acme.brand.example<",
                "E-mail: client@acme.example<", "Password: s3cret<", "Unique PIN: 4711<",
                "https://www.brand.example/images/logo.png", "href=\"https://www.brand.example\"");
    }

    @Test
    public void signupMailInLiveMode() throws Exception {
        mode("LIVE");
        assertTrue(process.newLoginSetupSendMail(fill(new LoginDTO()), "signup"));
        assertEquals(client(LIVE_BCC), recipients());
        assertEquals("accounts@brand.example", mail().getFrom()[0].toString());
        assertEquals("Your login credentials for ExampleBrand Portal", mail().getSubject());
        assertContains(body(), "Your chat account SA-42 has been created", "Dear Ann Lee,",
                "Login URL: acme.brand.example<", "Password: s3cret<", "Unique PIN: 4711<");
    }

    @Test
    public void clientWebAccessMailInStagingMode() throws Exception {
        mode("staging");
        assertTrue(process.newLoginSetupSendMailCWA(cwa("answerconnect")));
        assertEquals(client(CWA_BCC), recipients());
        assertEquals("accounts@access.partner.example", mail().getFrom()[0].toString());
        assertEquals("Your AnswerConnect login credentials", mail().getSubject());
        assertContains(body(), "Dear Ann Lee,", "Login URL: acme.access.partner.example<",
                "E-mail: client@acme.example<", "Password: s3cret<",
                "https://www.answerconnect.example/images/logo.png", "href=\"https://www.answerconnect.example\"");
    }

    @Test
    public void missingActionMeansLogin() throws Exception {
        mode("LOCAL");
        // A null, empty or literal "null" action all yield the login wording; purging first makes
        // mail() read this round's message.
        for (String action : new String[] { null, "", "null" }) {
            smtp.purgeEmailFromAllMailboxes();
            assertTrue(process.newLoginSetupSendMail(fill(new LoginDTO()), action));
            assertContains(body(), "Your login has been created");
        }
    }

    @Test
    public void blankSubdomainAndMissingNameGetDefaults() throws Exception {
        mode("LOCAL");
        LoginDTO login = fill(new LoginDTO());
        // A whitespace-only subdomain and a null last name must fall back to a default host and a
        // generic greeting.
        login.setSubDomain(" ");
        login.setLastName(null);
        assertTrue(process.newLoginSetupSendMail(login, "login"));
        assertContains(body(), "Login URL: login.brand.example<", "Dear Customer,");
    }

    @Test
    public void stagingModeHasItsSubjectAndBccList() throws Exception {
        mode("staging");
        assertTrue(process.newLoginSetupSendMail(fill(new LoginDTO()), "login"));
        assertEquals(client(LOCAL_BCC), recipients());
        assertEquals("[STAGING] Your login credentials for ExampleBrand Portal", mail().getSubject());
    }

    @Test
    public void modeWithoutSendBranchSendsNothing() throws Exception {
        mode("dev");
        assertFalse(process.newLoginSetupSendMailCWA(cwa("answerforce")));
        // With the mode unbound, the lookup yields null, and both send methods must still return
        // false without sending.
        new InitialContext().unbind("java:comp/env/Mode");
        assertFalse(process.newLoginSetupSendMail(fill(new LoginDTO()), "login"));
        assertFalse(process.newLoginSetupSendMailCWA(cwa("answerforce")));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void clientWebAccessBrandsAndLocalSender() throws Exception {
        mode("LOCAL");
        String[][] brands = {
            { "voicecurve", "Your VoiceCurve login credentials", "https://www.voicecurve.example" },
            { "answerforce", "Your AnswerForce login credentials", "https://www.answerforce.example" },
            { "Acme", "Login Credentials for Acme", "href=\"\"" } };
        for (String[] brand : brands) {
            smtp.purgeEmailFromAllMailboxes();
            assertTrue(process.newLoginSetupSendMailCWA(cwa(brand[0])));
            // In LOCAL mode, every brand's mail comes from the same local sender address.
            assertEquals("tester1@mail.example", mail().getFrom()[0].toString());
            assertEquals(brand[1], mail().getSubject());
            assertContains(body(), brand[2]);
        }
    }

    @Test
    public void unreadableDetailsSendNothing() throws Exception {
        mode("LOCAL");
        LoginDTO login = fill(new LoginDTO());
        login.setPassword(null);
        assertFalse(process.newLoginSetupSendMail(login, "login"));
        CWALoginDTO noPassword = cwa("answerconnect");
        noPassword.setPassword(null);
        assertFalse(process.newLoginSetupSendMailCWA(noPassword));
        // A null brand name is rejected in the same way as a null password.
        assertFalse(process.newLoginSetupSendMailCWA(cwa(null)));
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void unreachableMailServerGivesFalse() throws Exception {
        mode("LIVE");
        // Binding port 0 picks a free port, and closing it leaves nothing listening there, so the
        // SMTP connect fails and EmailUtil reports false; the next test's setup restores the port.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mail.smtp.port", String.valueOf(free.getLocalPort()));
        }
        assertFalse(process.newLoginSetupSendMail(fill(new LoginDTO()), "login"));
        assertFalse(process.newLoginSetupSendMailCWA(cwa("answerconnect")));
    }
}
