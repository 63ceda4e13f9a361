package net.brirodor.util;

import java.io.File;

/**
 * State of a file loaded into memory: which file, and which version of it.
 */
public interface FileState
{
   /**
    * @return the file, <code>null</code> if none has been loaded or saved yet
    */
   File getFile();

   /**
    * @return last-modified time of the file when it was loaded or saved
    */
   long getTimeOfLoadedVersion();
}
