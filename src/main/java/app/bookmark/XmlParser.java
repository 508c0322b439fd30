/*
 * Turns XML response strings into domain objects with the Simple XML framework, and writes objects
 * back to files. Each method builds a fresh Persister per call. The parsers log a read failure and
 * return null instead of throwing; writing instead rethrows the failure as an IOException. Only
 * the magazine parser registers a date transform.
 */
package app.bookmark;

import com.mivoza.aycr.android.domain.Login;
import com.mivoza.aycr.android.domain.Magazine;
import com.mivoza.aycr.android.domain.RootElement;

import app.support.DateTransform;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlParser {
    protected static final Logger logger = LoggerFactory.getLogger("brieden.aycr");

    public static Login parseLogin(final String xml) {

        Serializer serializer = new Persister();
        try {
            return serializer.read(Login.class, xml);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to parse Login response", e);
            }
            return null;
        }
    }

    /**
     * Returns null both on a parse error and when the root has no magazine list, so callers cannot
     * tell the two cases apart.
     */
    public static List<Magazine> parseMagazines(final String xml) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        RegistryMatcher rm = new RegistryMatcher();

        // Binds every Date field of the model to the dd.MM.yyyy format through DateTransform.
        rm.bind(Date.class, new DateTransform(sdf));

        Serializer serializer = new Persister(rm);

        RootElement root = null;
        try {
            root = serializer.read(RootElement.class, xml);
        } catch (Exception e) {

            if (logger.isErrorEnabled()) {
                logger.error("Failed to read xml", e);
            }

        }
        List<Magazine> magazines;

        if (root != null && root.getMagazineList() != null) {
            magazines = root.getMagazineList();
        } else {
            magazines = null;
        }
        return magazines;
    }

    /**
     * Uses no date binding, unlike parseMagazines, even though it reads the same root type.
     */
    public static RootElement parseRootElement(final String xml) {

        Serializer serializer = new Persister();

        RootElement root;
        try {
            root = serializer.read(RootElement.class, xml);
        } catch (Exception e) {
            root = null;
            if (logger.isErrorEnabled()) {
                logger.error("Failed to parse root element", e);
            }
        }

        return root;
    }

    /**
     * Wraps any serialization failure in an IOException and keeps the original exception as its
     * cause.
     */
    public static void writeToFile(Object o, File file) throws IOException {
        Serializer serializer = new Persister();


        try {
            serializer.write(o, file);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Failed to write object", e);
            }
            throw new IOException("Failed to write object", e);
        }
    }
}
