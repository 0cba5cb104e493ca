package com.cs.tools.manageUsers.objects.DTO;

/**
 * Login details of a client web access user: those of a login, and the brand it belongs to.
 */
public class CWALoginDTO extends LoginDTO {

    private String brandName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
