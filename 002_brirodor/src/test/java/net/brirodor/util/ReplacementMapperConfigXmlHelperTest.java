/*
 * Tests ReplacementMapperConfigXmlHelper. loadFrom fills a mapper from a variables file with
 * imports and file-bound values; parse reads a config that keeps the raw entries; format writes
 * that config back; and bad input is refused. Parsing refuses in two stages: the schema rejects
 * bad structure with SAXException, and the variable rejects a bad name with
 * IllegalArgumentException. loadFrom raises IOException for a required import it cannot find.
 */
package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * Reads and writes variables files (the file of the <code>variables</code> item) against
 * ReplacementMapperConfig.xsd.
 */
public class ReplacementMapperConfigXmlHelperTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Files go into the temporary root beside vars.xml, so the relative names used in the XML find
   * them.
   */
  private File write(final String name, final String content) throws Exception {
    final File file = new File(tmp.getRoot(), name);
    final FileWriter w = new FileWriter(file);
    w.write(content);
    w.close();
    return file;
  }

  private static InputStream xml(final String body) {
    // Prepends the XML declaration. The bodies are ASCII, so the platform charset used by getBytes
    // does not matter.
    return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes());
  }

  @Test
  public void loadsImportsAndFileValuesAndWritesTheConfigBack() throws Exception {
    write("more.properties", "IMPORTED=from properties\n");
    write("note.txt", "from a file");
    // One optional import is missing on purpose and must be tolerated. OUT refers to BASE and
    // IMPORTED, both defined by earlier entries.
    final File vars = write("vars.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<ReplacementMapperConfig>\n"
      + "  <Variable name=\"BASE\" value=\"demo\"/>\n"
      + "  <Import file=\"more.properties\"/>\n"
      + "  <Import file=\"missing.properties\" optional=\"true\"/>\n"
      + "  <Variable name=\"NOTE\" valueFile=\"note.txt\"/>\n"
      + "  <Variable name=\"OUT\" value=\"${BASE}-${IMPORTED}\"/>\n"
      + "</ReplacementMapperConfig>\n");

    // the mapper gets the values, imports and file contents resolved
    final ReplacementMapper mapper = ReplacementMapperConfigXmlHelper.setupMapper();
    // setupMapper comes first; the mapper it returns already holds DYN_YEAR, as asserted below.
    ReplacementMapperConfigXmlHelper.loadFrom(vars, mapper);
    // valueFile binds the variable to the content of the named file.
    assertEquals("from a file", mapper.getVariable("NOTE"));
    // ${OUT} expands in turn: ${BASE}-${IMPORTED} becomes demo-from properties.
    assertEquals("demo-from properties", mapper.fill("${OUT}"));
    assertTrue(mapper.containsVariable("DYN_YEAR"));

    // the config keeps what the file says: the default reference tags, imports, file bindings
    final ReplacementMapperConfig config = ReplacementMapperConfigXmlHelper.parse(xml(
      "<ReplacementMapperConfig><Variable name=\"NOTE\" valueFile=\"note.txt\"/>"
      + "<Import file=\"more.properties\" optional=\"true\"/><Variable name=\"A\" value=\"1\"/>"
      + "</ReplacementMapperConfig>"));
    // The XML gives no tags, so these are the defaults.
    assertEquals("${", config.getStartTag());
    assertEquals("}", config.getEndTag());
    assertTrue(config.getVariable("NOTE").isFile());
    // parse keeps the file name, not the file's content.
    assertEquals("note.txt", config.getVariable("NOTE").getValue());

    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Writing the config and parsing it again must give an equal config.
    ReplacementMapperConfigXmlHelper.format("vars.xml", config, out);
    final ReplacementMapperConfig again = ReplacementMapperConfigXmlHelper.parse(
      new ByteArrayInputStream(out.toByteArray()));
    assertEquals(config, again);
    // Default tags are not written out as a start attribute.
    assertFalse(out.toString().contains("start="));
  }

  @Test
  public void refusesABadEntry() throws Exception {
    final String[] invalid = {
      // no name
      "<ReplacementMapperConfig><Variable value=\"x\"/></ReplacementMapperConfig>",
      // an element the schema does not know
      "<ReplacementMapperConfig><Constant name=\"A\" value=\"x\"/></ReplacementMapperConfig>",
      // an import without its file
      "<ReplacementMapperConfig><Import optional=\"true\"/></ReplacementMapperConfig>",
    };
    // Each body breaks the schema and must end in SAXException.
    for (final String body : invalid) {
      try {
        ReplacementMapperConfigXmlHelper.parse(xml(body));
        fail("accepted: " + body);
      } catch (SAXException expected) {
        // refused by the schema
      }
    }

    // a name that is no variable name
    try {
      // The schema lets 1st through; the variable rejects it.
      ReplacementMapperConfigXmlHelper.parse(xml(
        "<ReplacementMapperConfig><Variable name=\"1st\" value=\"x\"/></ReplacementMapperConfig>"));
      fail("accepted the name 1st");
    } catch (IllegalArgumentException expected) {
      // refused by ReplacementMapperVariable
    }

    // a required import that is missing
    final File vars = write("broken.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<ReplacementMapperConfig><Import file=\"nowhere.properties\"/></ReplacementMapperConfig>\n");
    try {
      // Without optional, a missing import makes loadFrom throw IOException, unlike the optional
      // missing import in the first test.
      ReplacementMapperConfigXmlHelper.loadFrom(vars, ReplacementMapperConfigXmlHelper.setupMapper());
      fail("accepted a missing import");
    } catch (java.io.IOException expected) {
      // not found
    }
  }
}
