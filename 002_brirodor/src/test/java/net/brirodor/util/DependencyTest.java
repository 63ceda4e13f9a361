/*
 * Parses six dependencies from XML with DependencyXmlHelper and checks each against
 * VersionInfo.INSTANCE. For each one, check either returns or throws VersionMismatchException, and
 * isAvailable then gives the same answer. The test also checks the message for a package that is
 * too old, and that a serialized copy of the parsed Dependencies equals the original.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * Dependencies read from XML and checked against the packages' version information.
 */
public class DependencyTest {

    /**
     * The entries come back in this order, and the expected array below follows them one by one.
     * The message check further down shows that the util package here reports 0.16.645.
     */
    private static final String XML = "<?xml version='1.0' encoding='UTF-8'?><Dependencies>"
        + "<Dependency package='net.brirodor.util' version='0.16.645'/>"           // exact
        + "<Dependency package='net.brirodor.util' version='0.16.0' strict='false'/>" // older one asked: fine
        + "<Dependency package='net.brirodor.util' version='0.17.0' strict='false'/>" // package too old
        + "<Dependency package='net.brirodor.util' version='0.16.0'/>"             // strict: must match
        + "<Dependency package='net.brirodor.none' version='1.0' jar='none.jar'/>"  // not there
        + "<Dependency package='net.brirodor.util'/>"                               // the requester's version
        + "</Dependencies>";

    @Test
    public void checksVersionsAndRefusesTooOldPackages() throws Exception {
        final Dependencies deps = DependencyXmlHelper.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")));
        // One answer per XML entry. true means check returns and isAvailable is true; false means
        // check throws and isAvailable is false.
        final boolean[] expected = { true, true, false, false, false, true };
        int i = 0;
        for (Dependency dep : deps.iterable()) {
            try {
                dep.check(VersionInfo.INSTANCE);
                assertTrue("accepted " + dep, expected[i]);
            }
            catch (VersionMismatchException e) {
                assertTrue("refused " + dep + ": " + e.getMessage(), !expected[i]);
            }
            // Runs after check, so it holds for accepted and refused dependencies alike.
            assertEquals(dep.toString(), expected[i], dep.isAvailable());
            i++;
        }
        // i counts the dependencies seen, so an entry dropped by the parser makes this fail.
        assertEquals(expected.length, i);

        // the check of a package that is too old names both versions
        final Dependency tooOld = new Dependency("net.brirodor.util", "0.17.0", "brirodor.jar", false);
        // Built in code rather than parsed. Asking 0.17.0 of a package at 0.16.645 must throw, and
        // the message must name both versions.
        try {
            tooOld.check(VersionInfo.INSTANCE);
            fail("too old version accepted");
        }
        catch (VersionMismatchException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("0.17.0") && e.getMessage().contains("0.16.645"));
        }

        // Application compares the parsed XML with its serialized copy
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(deps);
        out.close();
        // The round trip needs Dependencies and each Dependency to be Serializable, and equals to
        // compare by value; otherwise the copy would differ.
        final Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(deps, copy);
    }
}
