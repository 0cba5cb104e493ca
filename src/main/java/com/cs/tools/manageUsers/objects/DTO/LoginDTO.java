/*
 * Plain mutable holder for the details one login mail needs. Every field starts null, and each
 * getter returns exactly what its setter stored, with no trimming or checks, so blank or padded
 * values reach whatever reads them unchanged.
 */
package com.cs.tools.manageUsers.objects.DTO;

/**
 * Login details of a client, as the admin tools fill them for the new login mail.
 */
public class LoginDTO {

    /**
     * Address the login mail is sent to; the tests expect it among the delivered recipients.
     */
    private String loginMailId;
    private String firstName;
    private String lastName;
    private String password;
    private String subDomain;
    private String uniquepin;
    /**
     * Optional: the example runner leaves it null when no ninth argument is given, and the signup
     * mail in the tests shows it.
     */
    private String subaccountNumber;

    public String getLoginMailId() {
        return loginMailId;
    }

    public void setLoginMailId(String loginMailId) {
        this.loginMailId = loginMailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    public String getUniquepin() {
        return uniquepin;
    }

    public void setUniquepin(String uniquepin) {
        this.uniquepin = uniquepin;
    }

    public String getSubaccountNumber() {
        return subaccountNumber;
    }

    public void setSubaccountNumber(String subaccountNumber) {
        this.subaccountNumber = subaccountNumber;
    }
}
