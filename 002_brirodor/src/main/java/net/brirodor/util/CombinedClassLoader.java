package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * CombinedClassLoader is an extension to ClassLoader which allows to search for classes in
 * a list of class loaders.
 */
public final class CombinedClassLoader extends ClassLoader
{
  /** The logger for CombinedClassLoader. */
  private static final Logger logger = Logger.getLogger(CombinedClassLoader.class);

  private final InternalClassLoader[] loaders;

  /**
   * Create a combined class loader for several loaders.  Classes are first
   * searched for in our parent (default system class loader), and then
   * through the list of class loaders.
   *
   * @param pLoaders class loaders to search through (in order).
   * @throws NullPointerException iff pLoaders is null or empty or there 
   *         is a null element in the array.
   */
  public CombinedClassLoader(ClassLoader[] pLoaders)
    throws NullPointerException
  {
    this(pLoaders,null);
  }
  
  /**
   * Create a combined class loader for several loaders and a specified 
   * loader to act as the parent of this loader.
   *
   * @param pLoaders class loaders to search through (in order).
   * @param pParent loader to use as the parent of this loader.  This 
   *        argument may be null, in which case the system loader is used.
   * @throws NullPointerException iff pLoaders is null or empty or there is a null 
   *                              element in the array.
   */
  public CombinedClassLoader(ClassLoader[] pLoaders, ClassLoader pParent)
    throws NullPointerException
  {
    // The parent is searched before the combined loaders, as in the normal ClassLoader delegation
    // order.
    super((pParent != null) ? pParent : ClassLoader.getSystemClassLoader());
    // An empty array is rejected with NullPointerException as well, so findClass always has at
    // least one loader to try.
    if (pLoaders == null || pLoaders.length == 0)
    {
      throw new NullPointerException();
    }
    loaders = new InternalClassLoader[pLoaders.length];
    for (int i = 0;i < pLoaders.length;++i)
    {
      if (pLoaders[i] == null)
        throw new NullPointerException();
      // Each loader is wrapped so that loadClass on it always resolves the class it returns.
      loaders[i] = createInternalLoader(pLoaders[i]);
    }
  }
  
  /**
   * Create an internal class loader that delegates to the given loader.
   * 
   * @param pLoader the loader to delegate to.
   * @return new internal loader.
   */
  private static InternalClassLoader createInternalLoader(final ClassLoader pLoader)
  {
    // Creating a class loader needs privileges, so it is done inside a doPrivileged block.
    return (InternalClassLoader)AccessController.doPrivileged(
        new PrivilegedAction()
        {
          public InternalClassLoader run()
          {
            return new InternalClassLoader(pLoader);
          }
        }
      );
  }
  
  /** 
   * Create a class loader for the specified JAR file, which obeys the 
   * class-path of the JAR file's manifest.  The parent class loader 
   * cannot directly find classes from the JAR file.
   * 
   * @param pJarFile JAR file to load.
   * @param pParent loader to use as a parent of this new loader.
   * @return new loader with the class-path entries from pJarFile included 
   *         in the loader's search path, along with the JAR file itself.
   */
  public static ClassLoader createJarManifestClassPathClassLoader(File pJarFile, ClassLoader pParent)
    throws IOException
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("creating class-path class loader for "+pJarFile.getAbsolutePath());
    }
    // Stays null when the manifest adds no existing entry, and then no extra loader is created.
    ArrayList list = null;
    FileInputStream fis = new FileInputStream(pJarFile);
    try 
    {
      JarInputStream jis = new JarInputStream(fis, false);
      try
      {
        Manifest manifest = jis.getManifest();
        Attributes attributes = (manifest != null) ? manifest.getMainAttributes() : null;
        String classpath = (attributes != null) ? attributes.getValue(Attributes.Name.CLASS_PATH) : null;
        if (classpath != null)
        {
          File dir = pJarFile.getParentFile();
          // Manifest Class-Path entries are space-separated and relative to the directory that
          // holds the JAR file.
          String[] entries = classpath.split(" ");
          for (int i = 0;i < entries.length;++i)
          {
            String entryName = entries[i].trim();
            if (entryName.length() > 0)
            {
              File classpathEntry = new File(dir,entryName);
              // Entries that do not exist on disk are skipped instead of being added to the search
              // path.
              if (classpathEntry.exists())
              {
                try
                {
                  URL entryURL = classpathEntry.toURL();
                  if (list == null)
                  {
                    list = new ArrayList();
                  }
                  if (logger.isDebugEnabled())
                  {
                    logger.debug("- adding class-path entry: "+entryName);
                  }
                  list.add(entryURL);
                }
                catch (MalformedURLException e)
                {
                  logger.warn("- ignoring invalid class-path entry url: "+entryName,e);
                }
              }
              else if (logger.isDebugEnabled())
              {
                logger.debug("- ignoring inexistent class-path entry: "+entryName);
              }
            }
          }
        }
      }
      finally
      {
        // Closing the jar stream and then the file stream in nested finally blocks releases the
        // file even when reading the manifest fails.
        jis.close();
      }
    }
    finally
    {
      fis.close();
    }
    if (list != null)
    {
      URL[] classPath = new URL[list.size()];
      list.toArray(classPath);
      // Create the new class loader, extending from pParent, and including the classPath entries.
      pParent = createUrlLoader(classPath,pParent);
    }
    // The JAR itself is always in the innermost loader, so the given parent cannot see its
    // classes.
    return createUrlLoader(new URL[]{pJarFile.toURL()},pParent);
  }

  /**
   * Create a new URL class loader for the given class path.  Note that the SecurityManager policy
   * must grant create-permission to the caller or this will fail (throwing an exception).
   * 
   * @param pClassPath the class path entries, or null to return the parent itself.
   * @param pParent the parent loader, or null to use the system loader.
   * @return new loader.
   */
  public static ClassLoader createClassPathClassLoader(URL[] pClassPath, ClassLoader pParent)
  {
    // A null parent means the system loader here, not the bootstrap loader that URLClassLoader
    // would otherwise use.
    if (pParent == null)
    {
      pParent = ClassLoader.getSystemClassLoader();
    }
    // Create the new class loader, extending from pParent, and including the classPath entries.
    return (pClassPath == null) ? pParent : createUrlLoader(pClassPath,pParent);
  }
  
  private static URLClassLoader createUrlLoader(final URL[] pUrls, final ClassLoader pParent)
  {
    return (URLClassLoader)AccessController.doPrivileged(
        new PrivilegedAction(){
          public URLClassLoader run(){
            return new URLClassLoader(pUrls,pParent);
          }}
        );
  }
  
  public static ClassLoader createClassPathClassLoader(String[] pFileSearchPath, ClassLoader pParent)
    throws MalformedURLException
  {
    // Each path element becomes a file URL in the same order, which keeps the search order.
    URL[] classPath = new URL[pFileSearchPath.length];
    for (int i = 0;i < classPath.length;++i)
    {
      classPath[i] = new File(pFileSearchPath[i]).toURL();
    }
    return createClassPathClassLoader(classPath,pParent);
  }

  public static ClassLoader createClassPathClassLoader(String pSearchPath, ClassLoader pParent)
    throws MalformedURLException
  {
    // Splits on the platform separator, ':' or ';', like a CLASSPATH value.
    return createClassPathClassLoader(pSearchPath.split(File.pathSeparator),pParent);
  }

  /**
   * Finds the class with the specified binary name by asking each of the
   * combined loaders in order.
   *
   * @param pClassName class to find.
   * @return Class that was found.
   * @throws ClassNotFoundException iff class could not be found.
   */
  @Override
  protected Class findClass(String pClassName)
    throws ClassNotFoundException
  {
    Class rtn;
    int i;

    if (logger.isDebugEnabled())
    {
      logger.debug("looking for "+pClassName);
    }
    i = 0;
    // Loaders are tried in array order, and the first one that finds the class wins. Only after
    // every loader fails is a new ClassNotFoundException thrown, and it names just the class, not
    // the individual causes.
    while (true)
    {
      try
      {
        rtn = loaders[i].loadClass(pClassName);
        break;
      }
      catch (ClassNotFoundException e)
      {
        if (++i >= loaders.length) {
          throw new ClassNotFoundException(pClassName);
        }
      }
    }
    return rtn;
  }
  
  static class InternalClassLoader extends ClassLoader
  {
    public InternalClassLoader(ClassLoader pParent)
    {
      super(pParent);
    }

    /** {@inheritDoc} **/
    @Override
    public Class loadClass(String pClassName)
      throws ClassNotFoundException
    {
      if (logger.isDebugEnabled())
      {
        logger.debug("looking for (internal) "+pClassName);
      }
      // Resolving on load links the class before it is handed back to the combining loader.
      return super.loadClass(pClassName,true);
    }    
  }
  
}
