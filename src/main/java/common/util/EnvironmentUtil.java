package common.util;

import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class EnvironmentUtil {

    private static Logger mLogger = Logger.getLogger(EnvironmentUtil.class);

    /**
     * The value that the container binds at java:comp/env/<name>, null when it can't be read
     */
    public String getEnvAttribute(String name) {
        try {
            return (String) new InitialContext().lookup("java:comp/env/" + name);
        } catch (Exception e) {
            mLogger.error("Could not read java:comp/env/" + name + ": " + e);
            return null;
        }
    }
}
