package net.brirodor.gui.navigation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.validation.Schema;

import net.brirodor.util.xml.XmlSchemaTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper for loading navigation indices from XML
 */
public final class NavigationIndexXmlHelper
{
  /**
   * Private constructor, static helper only
   */
  private NavigationIndexXmlHelper()
  {
    super();
  }

  /**
   * Holder class, loads the schema lazily at first access
   */
  private static final class SchemaHolder
  {
    /**
     * Static schema holder
     */
    public static final Schema schema = loadSchema();
  }

  /**
   * Obtains the static XML schema for navigation indices
   *
   * @return The static schema
   */
  public static Schema getSchema()
  {
    // The holder class is initialised on first call only, so the schema is loaded lazily and once,
    // thread-safely through class initialisation.
    return SchemaHolder.schema;
  }

  /**
   * Loads the XML schema
   *
   * @return The loaded schema
   */
  private static Schema loadSchema()
  {
    return XmlSchemaTool.loadValidClassSchema(NavigationIndex.class);
  }

  /**
   * Loads an index from an URL
   *
   * @param url The URL to load it from, never null
   * @return The parsed navigation index, never null
   */
  public static NavigationIndexImpl load(final URL url)
    throws IOException, SAXException
  {
    InputStream is = null;

    try
    {
      is = url.openStream();
      return NavigationIndexXmlHelper.load(is);
    }
    finally
    {
      if (is != null)
        is.close();
    }
  }

  /**
   * Loads an index from a stream
   *
   * @param is The stream to read it from, never null: caller
   *   must close it when finished
   * @return The parsed navigation index, never null
   */
  public static NavigationIndexImpl load(final InputStream is)
    throws IOException, SAXException
  {
    final NavigationIndexImpl index = new NavigationIndexImpl();

    // Entries loaded this way get a null owner structure.
    NavigationIndexXmlHelper.load(null, index, is);
    return index;
  }

  /**
   * Loads index entries from a stream
   *
   * @param structure Optional owner structure, may be null
   * @param index The index to append loaded entries to, never null
   * @param inputStream The stream to read it from, never null: caller
   *   must close it when finished
   */
  public static void load(final NavigationStructure structure,
    final NavigationIndexImpl index, final InputStream inputStream)
    throws IOException, SAXException
  {
    /* parse and validate, then get index entries */
    final Document document =
      XmlSchemaTool.parseValidated(getSchema(), inputStream);
    // Only direct children of the root are read; nested elements are never visited.
    final NodeList nodes = document.getDocumentElement().getChildNodes();
    final int length = nodes.getLength();

    /* for each defined index entry */
    for (int io = 0; io < length; io++)
    {
      final Node node = nodes.item(io);

      /* skip non-element nodes */
      if (node instanceof Element)
      {
        final Element element = (Element)node;

        /* obtain index entries */
        final NavigationItemImpl navigationItem =
          new NavigationItemImpl(element.getAttribute("target"),
            element.getAttribute("text"));

        // Every entry from one call shares the same owner, which is what the same-structure checks
        // compare by reference.
        navigationItem.setOwnerStructure(structure);

        /* add to list */
        index.getWritableEntries().add(navigationItem);
      }
    }
  }
}
