package com.cs.tools.util;

import java.util.ResourceBundle;

public class StringUtilCWA {

    private static ResourceBundle rsb = ResourceBundle.getBundle("ConversionSupportAdminTools");

    /**
     * The value of a key in the admin tools' resource bundle
     */
    public String getResourceValues(String key) {
        return rsb.getString(key);
    }
}
