/*
 * Loads a template's text from a URL, merges it with caller-supplied values and returns the result
 * as a string; every instance shares one engine.
 */
package common.util;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Renders the Velocity template found at a URL against a table of values.
 */
public class VelocityUtil {

    private static VelocityEngine engine = new VelocityEngine();

    private URL template;
    private Hashtable values;

    public VelocityUtil(URL template, Hashtable values) {
        this.template = template;
        this.values = values;
    }

    public String getRenderedText() throws Exception {
        String text;
        try (InputStream in = template.openStream()) {
            // The whole template is read as UTF-8 before rendering, and a read failure propagates
            // to the caller.
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringWriter out = new StringWriter();
        // The template URL serves only as the name shown in engine log and error messages.
        engine.evaluate(new VelocityContext(values), out, template.toString(), text);
        return out.toString();
    }
}
