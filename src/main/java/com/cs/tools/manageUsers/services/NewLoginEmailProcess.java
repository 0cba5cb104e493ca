/*
 * Builds and sends the email that gives a client their new login details, with two entry points:
 * one for a login or signup action and one for client web access. Each entry point reads the
 * deployment mode, builds a Velocity template URL from resource values, and asks a private helper
 * for a Hashtable of template variables. It then renders the body and sends it through EmailUtil
 * with a blind-copy list and sender chosen by mode. All of them share the static logger, the
 * static resource bundle and one StringUtilCWA instance. Any exception is logged and the method
 * returns false.
 */
package com.cs.tools.manageUsers.services;

import com.cs.tools.manageUsers.objects.DTO.CWALoginDTO;
import com.cs.tools.manageUsers.objects.DTO.LoginDTO;
import com.cs.tools.util.StringUtilCWA;

import common.util.EmailUtil;
import common.util.EnvironmentUtil;
import common.util.VelocityUtil;

import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.naming.InitialContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NewLoginEmailProcess {
    
    /**
     * The logger is named after the package rather than the class, so its level follows the
     * package's log configuration.
     */
    private static Logger mLogger = Logger.getLogger(NewLoginEmailProcess.class.getPackage().getName());
    StringUtilCWA objStringUtilCWA = new StringUtilCWA();
    /**
     * Loaded once when the class initialises, so a missing bundle makes the class fail to load.
     * Each later getString with an absent key throws MissingResourceException, which the callers'
     * catch blocks absorb.
     */
    private static ResourceBundle rsb=  ResourceBundle.getBundle("ConversionSupportAdminTools");
    
    /**
     * Reads the Mode entry from the container's JNDI environment. Any lookup or cast failure is
     * logged and returns null, and the callers' mode comparisons on that null then throw into
     * their own catch blocks.
     */
    private String getEnvAttribute() {
        String lMode = "";
        try {
            InitialContext lInitContext = new InitialContext();
            lMode = (String) lInitContext.lookup("java:comp/env/Mode");
            mLogger.info("Mode Value stored in the server.xml file ==> " + lMode);
            return lMode;
        } catch (Exception e) {
            mLogger.error("Caught Naming Exception: " + e.getStackTrace());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Newlogin Mailing to clients
     * @param loginDto
     * @param action
     * @return boolean true
     */
    
     public boolean newLoginSetupSendMail(LoginDTO loginDto,String action) {
         
         // Stays false unless a send in a recognised mode succeeds. A mode that matches none of
         // the branches below sends nothing and still returns false.
         boolean flag = false;
         
         try {
             // A null action, the literal text "null" or an empty string all fall back to "login".
             // For example, a caller passing "NULL" gets the login template.
             if(action==null || "null".equalsIgnoreCase(action) || "".equalsIgnoreCase(action)) { 
                 action = "login";
             }
             
             String lMode = getEnvAttribute();
             
             mLogger.info("newLoginSetupSendMail started ");
             
             Hashtable ht = null;
             
             // The template URL is a base location plus a file name. An action other than login or
             // signup appends nothing, so the bare base URL is passed to VelocityUtil.
             String lTemplateUrlString = objStringUtilCWA.getResourceValues("template_clientwebaccess");
             
             
             if("login".equalsIgnoreCase(action)) {
                 lTemplateUrlString += objStringUtilCWA.getResourceValues("templ_NewLoginCreationClientMail");
             }
             
             if("signup".equalsIgnoreCase(action)) {
                 lTemplateUrlString += objStringUtilCWA.getResourceValues("templ_NewChatAccountCreationClientMail");
             }
             
             mLogger.info("constructMailBody:: TeplateUrlString = " + lTemplateUrlString);
             
             mLogger.info("going to fetch client login details");
             
             // The helper signals failure by returning null rather than throwing, so the null
             // check is the only way that failure reaches the catch block.
             ht = getClientDetailsForEmail(loginDto,action);
             
             if (ht == null) {
                 throw new Exception("Hashtable for client details is null");
             }
             
             // A malformed URL string throws MalformedURLException here, which ends in the catch
             // block with flag still false.
             VelocityUtil v = new VelocityUtil(new URL(lTemplateUrlString), ht);
             String mailBody = v.getRenderedText();
             
             String fromAddress = "";
             String subject = "";
             String mailId = "";
             
             // These keys must match the ones put by getClientDetailsForEmail, or the subject and
             // recipient come back null.
             subject = (String) ht.get("brandSubject");
             mailId = (String) ht.get("clientEmailId");
             
             
             String[] cc = new String[0];
             // The first list is used for live and beta. The second serves local, staging and dev,
             // so non-production mail is copied only to internal recipients.
             String[] bcc = new String[] { "sales@brand.example", "staff1@corp.example", "staff2@corp.example" };
             String[] bccToLocalDevStaging = new String[] { "staff1@corp.example", "staff3@corp.example", "staff4@corp.example", "staff5@corp.example" ,"staff6@corp.example" ,"staff7@corp.example","testing@corp.example"};
             fromAddress=rsb.getString("fromAddress_ChatAccountSetupService");
             
             // The mode checks are separate ifs, but their values are mutually exclusive, so at
             // most one send runs per call.
             if (lMode.equalsIgnoreCase("LIVE") || lMode.equalsIgnoreCase("BETA")) {
              if (new EmailUtil().msgSend(fromAddress, mailId, cc, bcc, subject, mailBody)) {
                mLogger.info("Mail Sent Successfully to " + mailId);
                flag = true;
              } else {
                mLogger.info("Mail Not Sent Successfully to clientMailId" + mailId);
                flag = false;
              }

             }
             
             if (lMode.equalsIgnoreCase("LOCAL")) {
              if (new EmailUtil().msgSend(fromAddress, mailId, cc, bccToLocalDevStaging, subject, mailBody)) {
                mLogger.info("Mail Sent Successfully to " + mailId);
                flag = true;
              } else {
                mLogger.info("Mail Not Sent Successfully to  staff2@corp.example");
                flag = false;
              }
             }
             
             // Staging and dev behave exactly like local: same sender, same internal blind-copy
             // list.
             if (lMode.equalsIgnoreCase("staging") || lMode.equalsIgnoreCase("dev")) {
               if (new EmailUtil().msgSend(fromAddress, mailId, cc, bccToLocalDevStaging, subject, mailBody)) {
                 mLogger.info("Mail Sent Successfully to " + mailId);
                 flag = true;
               } else {
                 mLogger.info("Mail Not Sent Successfully to " + mailId);
                 flag = false;
               }
             }
         }
         
         catch(Exception ex) {
             // Only the exception message is logged at info level, and the stack trace goes to
             // standard error.
             mLogger.info(ex.getMessage());
             ex.printStackTrace();
         }
         
         return flag;
     }
     
     /**
      * Collects the template variables and subject for the login or signup email. Any exception,
      * including a missing bundle key or a null field, is logged and turned into a null return.
      */
     private Hashtable getClientDetailsForEmail(LoginDTO loginDto,String action) {
      try {
        Hashtable lClientHashtable = new Hashtable();
        
        String mailId = loginDto.getLoginMailId();
        // Because brandCode is fixed, the brand block below always runs, and the initial subject
        // here is always replaced from the bundle.
        String brandCode = "cosu";
        String brandLogoUrl = "";
        String brandSiteUrl = "";
        String brandSubject = "Login Credentials for ExampleBrand Portal";
        String firstName = loginDto.getFirstName();
        String lastName = loginDto.getLastName();
        // A null password makes trim throw, so the helper returns null and no email is sent.
        String password = loginDto.getPassword().trim();
        String subdomain = loginDto.getSubDomain();
        String uniquePin = loginDto.getUniquepin();
        
        // A null or blank subdomain becomes "login". Otherwise a subdomain such as "acme" yields a
        // loginURL of "acme." followed by the fixed host suffix.
        if(subdomain==null || "".equals(subdomain.trim())) {
            subdomain = "login";
        }
        
        String loginURL = subdomain+".brand.example";
       
        String lSubaccountNumber = null;
        
        mLogger.info("mailId with clientName :" + mailId + " : " + firstName + " " + lastName);
        // Default brand; subject depends on the environment mode
        if (brandCode.equalsIgnoreCase("cosu")) {
         brandLogoUrl = rsb.getString("conversionSupport.brandLogoUrl");
         brandSiteUrl = rsb.getString("conversionSupport.brandSiteUrl");
         brandSubject = rsb.getString("conversionSupport.login.subject");
         
         // The mode is read again through EnvironmentUtil rather than getEnvAttribute. A mode
         // outside the four listed cases keeps the production login subject set just above.
         String mode = new EnvironmentUtil().getEnvAttribute("Mode");
          mLogger.info(" mode is : "+ mode);	 
          if(mode.equalsIgnoreCase("local")){
         	brandSubject = rsb.getString("conversionSupport.local.subject");
          }
          else if(mode.equalsIgnoreCase("staging")){
         	brandSubject = rsb.getString("conversionSupport.staging.subject");
          }
          else if(mode.equalsIgnoreCase("dev")){
         	brandSubject = rsb.getString("conversionSupport.dev.subject");
          }
          else if(mode.equalsIgnoreCase("live") || mode.equalsIgnoreCase("beta") ){
         	brandSubject = rsb.getString("conversionSupport.login.subject");
          }
          mLogger.info("BrandSubject for ExampleBrand ::" + brandSubject);
        }
        
        // Hashtable rejects null values, so a null mail id, or a null uniquePin two lines down,
        // makes put throw and the helper return null.
        lClientHashtable.put("clientEmailId", mailId.trim());
        lClientHashtable.put("clientPassword", password.trim());
        lClientHashtable.put("brandLogoUrl", brandLogoUrl);
        lClientHashtable.put("brandSiteUrl", brandSiteUrl);
        lClientHashtable.put("brandSubject", brandSubject);
        lClientHashtable.put("loginURL", loginURL);
        lClientHashtable.put("uniquePin",uniquePin);
        
        // If either name part is missing, the greeting falls back to "Customer" instead of
        // printing "null".
        if(firstName != null && lastName != null) {
         lClientHashtable.put("clientName", firstName + " " + lastName);
        }
        else {
          lClientHashtable.put("clientName", "Customer");
        }
        
        // Only signup emails get the sub-account number, stored under the key "lSubaccountNumber".
        // A null value there also causes the helper to return null.
        if("signup".equalsIgnoreCase(action)) {
            lSubaccountNumber = loginDto.getSubaccountNumber();
            lClientHashtable.put("lSubaccountNumber", lSubaccountNumber);
        }

        mLogger.info("webChatSetupSendMail:..." + mailId + " and Brandcode: " + brandCode + " "
            + "and Brandcode: " + brandCode + " brandLogoUrl : " + brandLogoUrl
            + " : " + brandSubject + " : " + lSubaccountNumber);
        return lClientHashtable;
      }
      
      catch(Exception e) {
          mLogger.info("Exception occurred while retrieving client details putting into Hashtable");
          e.printStackTrace();
          return null;
      }
      
     }
     
     /**
      *  New login mail for client web access
      *  @param loginDto
      *  @return boolean true
      */
     public boolean newLoginSetupSendMailCWA(CWALoginDTO loginDto) {
         // Same flow as newLoginSetupSendMail, but it always uses the client web access template
         // and one blind-copy list for every mode.
         boolean flag = false;
         try {
             String lMode = getEnvAttribute();
             
             mLogger.info("newLoginSetupSendMail started ");
             
             Hashtable ht = null;
             
             String lTemplateUrlString = objStringUtilCWA.getResourceValues("template_clientwebaccess");
                 // There is no action switch here; the client web access template name is always
                 // appended to the base location.
                 lTemplateUrlString += objStringUtilCWA.getResourceValues("templ_NewLoginCreationClientMailCWA");
             
             mLogger.info("constructMailBody:: TeplateUrlString = " + lTemplateUrlString);
      
             mLogger.info("going to fetch client login details");
             
             ht = getClientDetailsForEmailCWA(loginDto);
             
             if (ht == null) {
                 throw new Exception("Hashtable for client details is null");
             }
             
             VelocityUtil v = new VelocityUtil(new URL(lTemplateUrlString), ht);
             String mailBody = v.getRenderedText();
             
             String fromAddress = "";
             String subject = "";
             String mailId = "";
             
             subject = (String) ht.get("brandSubject");
             mailId = (String) ht.get("clientEmailId");
             
             String[] cc = new String[0];
             // One list serves live, beta, local and staging alike. Only the sender differs by
             // mode.
             String[] bcc = new String[] { "staff1@corp.example", "staff8@corp.example" };
             fromAddress=rsb.getString("fromAddress_ChatAccountSetupServiceCWA");
             
             if (lMode.equalsIgnoreCase("LIVE") || lMode.equalsIgnoreCase("BETA")) {
              if (new EmailUtil().msgSend(fromAddress, mailId, cc, bcc, subject, mailBody)) {
                mLogger.info("Mail Sent Successfully to " + mailId);
                flag = true;
              } else {
                mLogger.info("Mail Not Sent Successfully to clientMailId" + mailId);
                flag = false;
              }

             }
             
             if (lMode.equalsIgnoreCase("LOCAL")) {
               // Local mode uses a fixed sender literal instead of the bundle's sender address.
               if (new EmailUtil().msgSend("tester1@mail.example", mailId, cc, bcc, subject, mailBody)) {
                 mLogger.info("Mail Sent Successfully to " + mailId);
                 flag = true;
               } else {
                 mLogger.info("Mail Not Sent Successfully to  staff2@corp.example");
                 flag = false;
               }
             }
             // Only staging is handled here, so a dev mode sends nothing and the method returns
             // false.
             if (lMode.equalsIgnoreCase("staging")) {
               if (new EmailUtil().msgSend(fromAddress, mailId, cc, bcc, subject, mailBody)) {
                 mLogger.info("Mail Sent Successfully to " + mailId);
                 flag = true;
               } else {
                 mLogger.info("Mail Not Sent Successfully to " + mailId);
                 flag = false;
               }
             }
         }
         
         catch(Exception ex) {
             mLogger.info(ex.getMessage());
             // Unlike the other entry point, the full exception is also logged at error level with
             // its stack trace.
             mLogger.log(Level.ERROR, "Exception has occurred.", ex);
     	    ex.printStackTrace();
         }
         
         return flag;
     }
     
     @Deprecated
     private Hashtable getClientDetailsForEmailCWA(CWALoginDTO loginDto) {
         try {
             Hashtable lClientHashtable = new Hashtable();
             
             String mailId = loginDto.getLoginMailId();
             String brandCode = "cosu";
             String brandLogoUrl = "";
             String brandSiteUrl = "";
             String brandSubject = "Login Credentials for "+loginDto.getBrandName();
             String firstName = loginDto.getFirstName();
             String lastName = loginDto.getLastName();
             String password = loginDto.getPassword();
             String subdomain = loginDto.getSubDomain();
             String brandName = loginDto.getBrandName();
             
            // There is no blank check on the subdomain here. String concatenation turns a null
            // subdomain into the text "null" before the suffix.
            String loginURL = subdomain+".access.partner.example";
            
             String lSubaccountNumber = null;
             
             mLogger.info("mailId with clientName :" + mailId + " : " + firstName + " " + lastName);
             
             if (brandName.equalsIgnoreCase("answerconnect")) {
              brandLogoUrl = rsb.getString("answerConnect.brandLogoUrl");
              brandSiteUrl = rsb.getString("answerConnect.brandSiteUrl");
              brandSubject = rsb.getString("answerConnect.login.subject");
             } 
             
             if (brandName.equalsIgnoreCase("voicecurve")) {
               brandLogoUrl = rsb.getString("voicecurve.brandLogoUrl");
               brandSiteUrl = rsb.getString("voiceCurve.brandSiteUrl");
               brandSubject = rsb.getString("voicecurve.login.subject");
              }
             
             if (brandName.equalsIgnoreCase("answerforce")) {
           	  brandLogoUrl = rsb.getString("answerForce.brandLogoUrl");
          	  brandSiteUrl = rsb.getString("answerForce.brandSiteUrl");
              brandSubject = rsb.getString("answerForce.login.subject");
             }
             
             // Values are stored untrimmed, and any null among them makes Hashtable.put throw, so
             // the caller sees a null table.
             lClientHashtable.put("clientEmailId", mailId);
             lClientHashtable.put("clientPassword", password);
             // Missing name parts are concatenated as the text "null", because this helper has no
             // "Customer" fallback.
             lClientHashtable.put("clientName", firstName + " " + lastName);
             lClientHashtable.put("brandLogoUrl", brandLogoUrl);
             lClientHashtable.put("brandSiteUrl", brandSiteUrl);
             lClientHashtable.put("brandSubject", brandSubject);
             lClientHashtable.put("loginURL", loginURL);
             
             // lSubaccountNumber is never assigned in this helper, so it always logs as null.
             mLogger.info("webChatSetupSendMail:..." + mailId + " and Brandcode: " + brandCode + " "
                 + "and Brandcode: " + brandCode + " brandLogoUrl : " + brandLogoUrl
                 + " : " + brandSubject + " : " + lSubaccountNumber);
             return lClientHashtable;
           }
           
           catch(Exception e) {
               mLogger.info("Exception occurred while retrieving client details putting into Hashtable");
               mLogger.log(Level.ERROR, "Exception has occurred.", e);
       	    e.printStackTrace();
               return null;
           }
           
          }
    

}
