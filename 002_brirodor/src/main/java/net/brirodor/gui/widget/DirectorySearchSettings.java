/*
 * Holds the criteria for a file search: a start directory, a name pattern with its flags,
 * modification-date and size bounds, and a content pattern with its flags. Values come in through
 * the setters, the copy constructor or assign, or load from a Properties object. They go out
 * through save, or as filter objects built by createMetaDataFilter and createContentFilter.
 * copyFrom, isEqual, computeHashCode, load, save and toString each handle all sixteen fields, so a
 * new field has to be added to every one of them. Dates are copied on get and set, so callers
 * never share the stored instances.
 */
package net.brirodor.gui.widget;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.AssignTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.DateTool;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.GenericFileFilter;
import net.brirodor.util.GenericFilenameFilter;
import net.brirodor.util.HashTool;
import net.brirodor.util.Platform;
import net.brirodor.util.RegularExpression;
import net.brirodor.util.RegularExpressionException;
import net.brirodor.util.TextContentFileFilter;

/**
 * Settings for searching files.
 */
public class DirectorySearchSettings
   implements Assignable<DirectorySearchSettings>, Duplicatable<DirectorySearchSettings>,
              Serializable
{
   private static final long serialVersionUID = -7180_6413_7898_5030_125L;

   /**
    * Leaves every field at its declared default: name-case sensitivity follows
    * Platform.CASE_SENSITIVE_FILE_SYSTEM, content matching is case-sensitive, the other flags are
    * false and the object fields are null.
    */
   public DirectorySearchSettings()
   {
   }

   /**
    * Copies all fields from rhs through copyFrom; rhs is read directly, so it must not be null.
    */
   public DirectorySearchSettings( DirectorySearchSettings rhs )
   {
      copyFrom( rhs );
   }

   /**
    * Builds the copy with the copy constructor and hands the original and the copy to
    * DuplicateTool.checkDuplicated, returning whatever that call yields.
    */
   public DirectorySearchSettings duplicate()
   {
      return DuplicateTool.checkDuplicated( this, new DirectorySearchSettings( this ) );
   }

   /**
    * Requires the exact same runtime class, so a subclass instance cannot be assigned to a base
    * instance or the reverse; a mismatch throws ClassCastException. A null rhs fails at
    * rhs.getClass(), and assigning an object to itself does nothing. The method is final, so
    * subclasses extend doAssign instead.
    */
   final public void assign( DirectorySearchSettings rhs )
   {
      if( this.getClass() != rhs.getClass() )
      {
         throw new ClassCastException( "cannot assign " + rhs.getClass() + " to " +
                                       this.getClass() );
      }
      else if( rhs != this )
      {
         this.doAssign( rhs );
      }
   }

   /**
    * Hook that assign calls only after the class check, which is why the unchecked cast holds
    * here.
    */
   protected void doAssign( Object rhs )
   {
      this.copyFrom( (DirectorySearchSettings) rhs );
   }

   final public File getStartDirectory()
   {
      return mStartDirectory;
   }

   final public void setStartDirectory( File startDirectory )
   {
      mStartDirectory = startDirectory;
   }

   final public String getFileNameFilter()
   {
      return mFileNameFilter;
   }

   final public void setFileNameFilter( String fileNameFilter )
   {
      mFileNameFilter = fileNameFilter;
   }

   final public boolean isFileNameFilterInverse()
   {
      return mbFileNameFilterInverse;
   }

   final public void setFileNameFilterInverse( boolean fileNameFilterInverse )
   {
      mbFileNameFilterInverse = fileNameFilterInverse;
   }

   final public boolean isFileNameFilterCaseSensitive()
   {
      return mbFileNameFilterCaseSensitive;
   }

   final public void setFileNameFilterCaseSensitive( boolean fileNameFilterCaseSensitive )
   {
      mbFileNameFilterCaseSensitive = fileNameFilterCaseSensitive;
   }

   final public boolean isFileNameFilterRegex()
   {
      return mbFileNameFilterRegex;
   }

   final public void setFileNameFilterRegex( boolean fileNameFilterRegex )
   {
      mbFileNameFilterRegex = fileNameFilterRegex;
   }

   final public boolean isApplyFileNameFilterToFullPath()
   {
      return mbApplyFileNameFilterToFullPath;
   }

   final public void setApplyFileNameFilterToFullPath( boolean fullPath )
   {
      mbApplyFileNameFilterToFullPath = fullPath;
   }

   final public boolean isFindDirectories() { return mbFindDirectories; }

   final public void setFindDirectories( boolean findDirectories )
   {
      mbFindDirectories = findDirectories;
   }

   /**
    * Returns a fresh Date, so a caller changing the result does not change these settings; null
    * passes through as null.
    */
   final public Date getModifiedSinceFilter()
   {
      return (mModifiedSinceFilter == null ? null : new Date( mModifiedSinceFilter.getTime() ));
   }

   /**
    * Stores a copy, so later changes to the caller's Date do not reach this object.
    */
   final public void setModifiedSinceFilter( Date modifiedSinceFilter )
   {
      mModifiedSinceFilter =
         (modifiedSinceFilter == null ? null : new Date( modifiedSinceFilter.getTime() ));
   }

   final public Date getModifiedBeforeFilter()
   {
      return (mModifiedBeforeFilter == null ? null : new Date( mModifiedBeforeFilter.getTime() ));
   }

   final public void setModifiedBeforeFilter( Date modifiedBeforeFilter )
   {
      mModifiedBeforeFilter =
         (modifiedBeforeFilter == null ? null : new Date( modifiedBeforeFilter.getTime() ));
   }

   /**
    * Null is kept as null and passed unchanged to the filter built by createMetaDataFilter.
    */
   final public Long getMinimumSizeFilter()
   {
      return mMinimumSizeFilter;
   }

   final public void setMinimumSizeFilter( Long minimumSizeFilter )
   {
      mMinimumSizeFilter = minimumSizeFilter;
   }

   final public Long getMaximumSizeFilter()
   {
      return mMaximumSizeFilter;
   }

   final public void setMaximumSizeFilter( Long maximumSizeFilter )
   {
      mMaximumSizeFilter = maximumSizeFilter;
   }

   final public String getContentFilter()
   {
      return mContentFilter;
   }

   final public void setContentFilter( String contentFilter )
   {
      mContentFilter = contentFilter;
   }

   final public boolean isContentFilterInverse()
   {
      return mbContentFilterInverse;
   }

   final public void setContentFilterInverse( boolean contentFilterInverse )
   {
      mbContentFilterInverse = contentFilterInverse;
   }

   final public boolean isContentFilterCaseSensitive()
   {
      return mbContentFilterCaseSensitive;
   }

   final public void setContentFilterCaseSensitive( boolean contentFilterCaseSensitive )
   {
      mbContentFilterCaseSensitive = contentFilterCaseSensitive;
   }

   final public boolean isContentFilterRegex()
   {
      return mbContentFilterRegex;
   }

   final public void setContentFilterRegex( boolean contentFilterRegex )
   {
      mbContentFilterRegex = contentFilterRegex;
   }

   final public boolean isContentFilterMultiLine()
   {
      return mbContentFilterMultiLine;
   }

   final public void setContentFilterMultiLine( boolean contentFilterMultiLine )
   {
      mbContentFilterMultiLine = contentFilterMultiLine;
   }

   /**
    * Merges rather than replaces: any key whose value ArgumentTool.nonEmptyWhenTrimmedOrNull turns
    * into null keeps the field's current value. The key names here, some of which differ from the
    * field names (NameInverse, NameAsPath), must match the ones written by save, or round trips
    * silently lose values.
    */
   public void load( Properties properties )
   {
      mStartDirectory = readFileProperty( properties, "StartDirectory", mStartDirectory );
      mFileNameFilter = readStringProperty( properties, "FileNameFilter", mFileNameFilter );
      mbFileNameFilterInverse = readBooleanProperty( properties, "NameInverse", mbFileNameFilterInverse );
      mbFileNameFilterCaseSensitive = readBooleanProperty( properties, "NameCaseSensitive", mbFileNameFilterCaseSensitive );
      mbFileNameFilterRegex = readBooleanProperty( properties, "FileNameRegex", mbFileNameFilterRegex );
      mbApplyFileNameFilterToFullPath = readBooleanProperty( properties, "NameAsPath", mbApplyFileNameFilterToFullPath );
      mbFindDirectories = readBooleanProperty( properties, "FindDirectories", mbFindDirectories );
      mModifiedSinceFilter = readDateProperty( properties, "ModifiedSince", mModifiedSinceFilter );
      mModifiedBeforeFilter = readDateProperty( properties, "ModifiedBefore", mModifiedBeforeFilter );
      mMinimumSizeFilter = readLongProperty( properties, "MinimumSize", mMinimumSizeFilter );
      mMaximumSizeFilter = readLongProperty( properties, "MaximumSize", mMaximumSizeFilter );
      mContentFilter = readStringProperty( properties, "ContentFilter", mContentFilter );
      mbContentFilterInverse = readBooleanProperty( properties, "ContentInverse", mbContentFilterInverse );
      mbContentFilterCaseSensitive = readBooleanProperty( properties, "ContentCaseSensitive", mbContentFilterCaseSensitive );
      mbContentFilterRegex = readBooleanProperty( properties, "ContentRegex", mbContentFilterRegex );
      mbContentFilterMultiLine = readBooleanProperty( properties, "ContentMultiLine", mbContentFilterMultiLine );
   }

   /**
    * Builds the File straight from the text without checking that the path exists.
    */
   private static File readFileProperty( Properties properties, String key, File defaultValue )
   {
      String propertyValue = ArgumentTool.nonEmptyWhenTrimmedOrNull( properties.getProperty( key ) );

      return (propertyValue == null ? defaultValue : new File( propertyValue ));
   }

   private static String readStringProperty( Properties properties, String key, String defaultValue )
   {
      String propertyValue = ArgumentTool.nonEmptyWhenTrimmedOrNull( properties.getProperty( key ) );

      return (propertyValue == null ? defaultValue : propertyValue);
   }

   /**
    * Only the exact text "true" gives true; any other present value, such as "TRUE" or "yes",
    * gives false rather than the default.
    */
   private static boolean readBooleanProperty( Properties properties, String key, boolean defaultValue )
   {
      String propertyValue = ArgumentTool.nonEmptyWhenTrimmedOrNull( properties.getProperty( key ) );

      return (propertyValue == null ? defaultValue : "true".equals( propertyValue ));
   }

   /**
    * Text that Long.valueOf rejects, such as "12kB", falls back to the default instead of
    * throwing; "1024" gives 1024. There is no range check, so "-5" is accepted.
    */
   private static Long readLongProperty( Properties properties, String key, Long defaultValue )
   {
      final Long result;
      String propertyValue = ArgumentTool.nonEmptyWhenTrimmedOrNull( properties.getProperty( key ) );

      try
      {
         result = (propertyValue == null ? defaultValue : Long.valueOf( propertyValue ));
      }
      catch( NumberFormatException x )
      {
         return defaultValue;
      }

      return result;
   }

   /**
    * Uses the same pattern as formatDate, so values written by save parse back; any text that
    * makes DateTool.parse throw ParseException yields the default.
    */
   private static Date readDateProperty( Properties properties, String key, Date defaultValue )
   {
      final Date result;
      String propertyValue = ArgumentTool.nonEmptyWhenTrimmedOrNull( properties.getProperty( key ) );

      try
      {
         result =
            (propertyValue == null ? defaultValue : DateTool.parse( "yyyy-MM-dd HH:mm:ssZ", propertyValue ));
      }
      catch( ParseException x )
      {
         return defaultValue;
      }

      return result;
   }

   /**
    * Writes all sixteen keys every time. Null fields become empty strings rather than removed
    * keys, and the start directory is written as an absolute path, so a relative directory reads
    * back as absolute.
    */
   public void save( Properties properties )
   {
      properties.setProperty( "StartDirectory",
                              (mStartDirectory == null ? "" : mStartDirectory.getAbsolutePath()) );
      properties.setProperty( "FileNameFilter", (mFileNameFilter == null ? "" : mFileNameFilter) );
      properties.setProperty( "NameInverse", (mbFileNameFilterInverse ? "true" : "false") );
      properties.setProperty( "NameCaseSensitive", (mbFileNameFilterCaseSensitive ? "true" : "false") );
      properties.setProperty( "FileNameRegex", (mbFileNameFilterRegex ? "true" : "false") );
      properties.setProperty( "NameAsPath", (mbApplyFileNameFilterToFullPath ? "true" : "false") );
      properties.setProperty( "FindDirectories", (mbFindDirectories ? "true" : "false") );
      properties.setProperty( "ModifiedSince", formatDate( mModifiedSinceFilter ) );
      properties.setProperty( "ModifiedBefore", formatDate( mModifiedBeforeFilter ) );
      properties.setProperty( "MinimumSize", (mMinimumSizeFilter == null ? "" : mMinimumSizeFilter + "") );
      properties.setProperty( "MaximumSize", (mMaximumSizeFilter == null ? "" : mMaximumSizeFilter + "") );
      properties.setProperty( "ContentFilter", (mContentFilter == null ? "" : mContentFilter) );
      properties.setProperty( "ContentInverse", (mbContentFilterInverse ? "true" : "false") );
      properties.setProperty( "ContentCaseSensitive", (mbContentFilterCaseSensitive ? "true" : "false") );
      properties.setProperty( "ContentRegex", (mbContentFilterRegex ? "true" : "false") );
      properties.setProperty( "ContentMultiLine", (mbContentFilterMultiLine ? "true" : "false") );
   }

   /**
    * Null becomes an empty string; the pattern must stay identical to the one in readDateProperty.
    */
   private static String formatDate( Date date )
   {
      return (date == null ? "" : DateTool.format( "yyyy-MM-dd HH:mm:ssZ", date ));
   }

   /**
    * Builds the non-content part of the search. Non-existing entries are always rejected,
    * directories are accepted only when mbFindDirectories is set, and in that case the name filter
    * also applies to directories; otherwise it applies only to files. Dates are passed as
    * milliseconds, and a regex name pattern that RegularExpression rejects surfaces as
    * RegularExpressionException.
    */
   public GenericFileFilter createMetaDataFilter()
      throws RegularExpressionException
   {
      final GenericFileFilter result = new GenericFileFilter();
      result.setAcceptDirectories( mbFindDirectories );
      result.setAcceptNonExisting( Boolean.FALSE );
      result.setApplyNameFiltersOnlyToFiles( !mbFindDirectories );
      result.setMinSize( mMinimumSizeFilter );
      result.setMaxSize( mMaximumSizeFilter );
      result.setModifiedSince( mModifiedSinceFilter == null ? null : mModifiedSinceFilter.getTime() );
      result.setModifiedBefore( mModifiedBeforeFilter == null ? null : mModifiedBeforeFilter.getTime() );

      final GenericFilenameFilter nameFilter;
      final boolean nameFilterIgnoresCase = !mbFileNameFilterCaseSensitive;

      // A null or empty pattern still produces a filter, built with the no-argument constructor,
      // and it is installed below like any other.
      if( mFileNameFilter == null || mFileNameFilter.length() == 0 )
      {
         nameFilter = new GenericFilenameFilter();
      }
      else if( mbFileNameFilterRegex )
      {
         // Only this regex branch passes mbApplyFileNameFilterToFullPath; the plain-pattern branch
         // below does not use that flag. The case-sensitivity flag is inverted into the
         // ignore-case argument.
         final RegularExpression regex =
            new RegularExpression( mFileNameFilter, nameFilterIgnoresCase );

         nameFilter = new GenericFilenameFilter( regex, mbApplyFileNameFilterToFullPath );
      }
      else
      {
         nameFilter = new GenericFilenameFilter( mFileNameFilter, nameFilterIgnoresCase );
      }

      // Inverse decides whether the name filter is installed as the exclusion or the inclusion;
      // only one of the two is set.
      if( mbFileNameFilterInverse )
      {
         result.setExcludeNames( nameFilter );
      }
      else
      {
         result.setIncludeNames( nameFilter );
      }

      return result;
   }

   /**
    * Returns null when no content text is set, so callers must treat null as "no content check".
    * An empty but non-null string still builds a filter, unlike the name pattern in
    * createMetaDataFilter.
    */
   public TextContentFileFilter createContentFilter()
      throws RegularExpressionException
   {
      TextContentFileFilter result = null;

      if( mContentFilter != null )
      {
         if( mbContentFilterRegex )
         {
            // The regex branch passes the multi-line flag to the filter, and the case flag is
            // inverted into ignore-case as for names.
            result = new TextContentFileFilter( new RegularExpression( mContentFilter,
                                                                       !mbContentFilterCaseSensitive ),
                                                mbContentFilterMultiLine );
         }
         else
         {
            String content = mContentFilter;

            // In multi-line mode the typed two-character escapes backslash-r, backslash-n and
            // backslash-t become CR, LF and tab. For example, a, backslash, n, b (four characters)
            // becomes a, LF, b. Other backslashes stay, so backslash, backslash, n becomes
            // backslash, LF. This branch does not pass the multi-line flag on to the filter.
            if( mbContentFilterMultiLine )
            {
               content =
                  content.replaceAll( "\\\\r", "\r" ).replaceAll( "\\\\n", "\n" )
                     .replaceAll( "\\\\t", "\t" );
            }

            result = new TextContentFileFilter( content, !mbContentFilterCaseSensitive );
         }

         // Inversion is applied after either branch, so it holds for regex and plain text alike.
         result.setMatchInversed( mbContentFilterInverse );
      }

      return result;
   }

   /**
    * Final and class-exact, which matches hashCode mixing in the class hash; subclasses extend
    * isEqual and computeHashCode instead.
    */
   final public boolean equals( Object rhs )
   {
      return (rhs == this || rhs != null && this.getClass() == rhs.getClass() && isEqual( rhs ));
   }

   /**
    * Reached only from equals after the class check, so the cast cannot fail. It compares the same
    * sixteen fields as computeHashCode, using EqualTool for object fields and == for flags.
    */
   protected boolean isEqual( Object obj )
   {
      DirectorySearchSettings rhs = (DirectorySearchSettings) obj;

      return EqualTool.equals( mStartDirectory, rhs.mStartDirectory ) &&
             EqualTool.equals( mFileNameFilter, rhs.mFileNameFilter ) &&
             mbFileNameFilterInverse == rhs.mbFileNameFilterInverse &&
             mbFileNameFilterCaseSensitive == rhs.mbFileNameFilterCaseSensitive &&
             mbFileNameFilterRegex == rhs.mbFileNameFilterRegex &&
             mbApplyFileNameFilterToFullPath == rhs.mbApplyFileNameFilterToFullPath &&
             mbFindDirectories == rhs.mbFindDirectories &&
             EqualTool.equals( mModifiedSinceFilter, rhs.mModifiedSinceFilter ) &&
             EqualTool.equals( mModifiedBeforeFilter, rhs.mModifiedBeforeFilter ) &&
             EqualTool.equals( mMinimumSizeFilter, rhs.mMinimumSizeFilter ) &&
             EqualTool.equals( mMaximumSizeFilter, rhs.mMaximumSizeFilter ) &&
             EqualTool.equals( mContentFilter, rhs.mContentFilter ) &&
             mbContentFilterInverse == rhs.mbContentFilterInverse &&
             mbContentFilterCaseSensitive == rhs.mbContentFilterCaseSensitive &&
             mbContentFilterRegex == rhs.mbContentFilterRegex &&
             mbContentFilterMultiLine == rhs.mbContentFilterMultiLine;
   }

   /**
    * Mixing the class hash with the field hash keeps equal objects, which equals requires to be of
    * one class with equal fields, at equal hash codes.
    */
   final public int hashCode()
   {
      return HashTool.combine( this.getClass().hashCode(), computeHashCode() );
   }

   /**
    * Must cover exactly the fields that isEqual compares, or equal objects could hash differently.
    */
   protected int computeHashCode()
   {
      return HashTool.combine( new int[]{
         HashTool.compute( mStartDirectory ),
         HashTool.compute( mFileNameFilter ),
         HashTool.compute( mbFileNameFilterInverse ),
         HashTool.compute( mbFileNameFilterCaseSensitive ),
         HashTool.compute( mbFileNameFilterRegex ),
         HashTool.compute( mbApplyFileNameFilterToFullPath ),
         HashTool.compute( mbFindDirectories ),
         HashTool.compute( mModifiedSinceFilter ),
         HashTool.compute( mModifiedBeforeFilter ),
         HashTool.compute( mMinimumSizeFilter ),
         HashTool.compute( mMaximumSizeFilter ),
         HashTool.compute( mContentFilter ),
         HashTool.compute( mbContentFilterInverse ),
         HashTool.compute( mbContentFilterCaseSensitive ),
         HashTool.compute( mbContentFilterRegex ),
         HashTool.compute( mbContentFilterMultiLine ) } );
   }

   /**
    * Short labelled form for logs. It begins with a leading separator, and null fields print as
    * "null".
    */
   @Override public String toString()
   {
      return ", In='" + mStartDirectory + "'" + ", Named='" + mFileNameFilter + "'" + ", Not=" +
             mbFileNameFilterInverse + ", Case=" + mbFileNameFilterCaseSensitive + ", RegEx=" +
             mbFileNameFilterRegex + ", Path=" + mbApplyFileNameFilterToFullPath + ", Dirs=" +
             mbFindDirectories + ", ModifSince='" + mModifiedSinceFilter + "'" +
             ", ModifBefore='" + mModifiedBeforeFilter + "'" + ", MinSize=" +
             mMinimumSizeFilter + ", MaxSize=" + mMaximumSizeFilter + ", Containing='" +
             mContentFilter + "'" + ", ContentNot=" + mbContentFilterInverse + ", ContentCase=" +
             mbContentFilterCaseSensitive + ", ContentRegEx=" + mbContentFilterRegex +
             ", ContentMultiLine=" + mbContentFilterMultiLine + "";
   }

   /**
    * The start directory and both dates go through AssignTool.assign with the current and source
    * values. The strings and Longs are copied by reference, which lets the two objects share them
    * because those types are immutable.
    */
   private void copyFrom( DirectorySearchSettings rhs )
   {
      mStartDirectory = AssignTool.assign( mStartDirectory, rhs.mStartDirectory );
      mFileNameFilter = rhs.mFileNameFilter;
      mbFileNameFilterInverse = rhs.mbFileNameFilterInverse;
      mbFileNameFilterCaseSensitive = rhs.mbFileNameFilterCaseSensitive;
      mbFileNameFilterRegex = rhs.mbFileNameFilterRegex;
      mbApplyFileNameFilterToFullPath = rhs.mbApplyFileNameFilterToFullPath;
      mbFindDirectories = rhs.mbFindDirectories;
      mModifiedSinceFilter = AssignTool.assign( mModifiedSinceFilter, rhs.mModifiedSinceFilter );
      mModifiedBeforeFilter = AssignTool.assign( mModifiedBeforeFilter, rhs.mModifiedBeforeFilter );
      mMinimumSizeFilter = rhs.mMinimumSizeFilter;
      mMaximumSizeFilter = rhs.mMaximumSizeFilter;
      mContentFilter = rhs.mContentFilter;
      mbContentFilterInverse = rhs.mbContentFilterInverse;
      mbContentFilterCaseSensitive = rhs.mbContentFilterCaseSensitive;
      mbContentFilterRegex = rhs.mbContentFilterRegex;
      mbContentFilterMultiLine = rhs.mbContentFilterMultiLine;
   }

   private File            mStartDirectory;
   private String          mFileNameFilter;
   private boolean         mbFileNameFilterInverse;
   /**
    * The default name-case sensitivity follows whether the platform's file system is
    * case-sensitive.
    */
   private boolean         mbFileNameFilterCaseSensitive = Platform.CASE_SENSITIVE_FILE_SYSTEM;
   private boolean         mbFileNameFilterRegex;
   private boolean         mbApplyFileNameFilterToFullPath;
   private boolean         mbFindDirectories;
   private Date            mModifiedSinceFilter;
   private Date            mModifiedBeforeFilter;
   private Long            mMinimumSizeFilter;
   private Long            mMaximumSizeFilter;
   private String          mContentFilter;
   private boolean         mbContentFilterInverse;
   /**
    * Content matching is case-sensitive by default, independent of the platform.
    */
   private boolean         mbContentFilterCaseSensitive = true;
   private boolean         mbContentFilterRegex;
   private boolean         mbContentFilterMultiLine;
}
