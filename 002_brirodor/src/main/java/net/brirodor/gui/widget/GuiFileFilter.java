package net.brirodor.gui.widget;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.GenericFileFilter;
import net.brirodor.util.RegularExpression;

/**
 * Provides a {@link FileFilter} implementation which can accept or decline
 * a pathname.<br>
 * The functional behaviour is delegated to an instance of {@link java.io.FileFilter}.
 * The {@link #accept(File)} method serves both the interfaces
 * {@link FileFilter} and  {@link java.io.FileFilter}.
 */
public class GuiFileFilter extends FileFilter implements java.io.FileFilter
{
  /** the filter implementation */
  private java.io.FileFilter filter;

  /** the description of the filter */
  private String description;

  /**
   * Creates the filter from a name pattern.
   * @param pPattern the pattern-String to match
   * @param pDescription the description associated with this filter
   */
  public GuiFileFilter(String pPattern, String pDescription)
  {
    // The pattern is handed to GenericFileFilter, so its matching syntax is whatever that factory
    // accepts; the result is then checked for null like any other delegate.
    this(GenericFileFilter.newMatchingFilter(pPattern), pDescription);
  }
  
  /**
   * Creates the filter using a regular expression too apply to the name to the
   * selected file.
   * @param pExpression a regular expression to match the name of the file to select
   * @param pDescription the description associated with this filter
   */
  public GuiFileFilter(RegularExpression pExpression, String pDescription)
  { this(GenericFileFilter.newMatchingFilter(pExpression), pDescription); }

  /**
   * Creates the filter using a filter implementation as delegate.
   * @param pFilter the filter implementation to serve
   * @param pDescription the description associated with this filter
   */
  public GuiFileFilter(java.io.FileFilter pFilter, String pDescription)
  {
    // A null delegate is refused here, so accept() can call it without a check. The same method
    // serves both the Swing file chooser and java.io.File.listFiles.
    filter = ArgumentTool.nonNullArgument(pFilter,"pFilter");
    // The description must be non-empty after trimming, since the file chooser shows it in its
    // filter list.
    description = ArgumentTool.nonEmptyWhenTrimmed(pDescription,"pDescription");
  }

  /** provides access to the used filter */
  public final java.io.FileFilter getFilter()
  { return filter; }

  /**
   * Returns whether the given filename shall be accepted.
   * @param pathname is the absolute pathname of the file in question
   * @return <code>true</code> if the file shall be viewed
   */
  @Override
  public boolean accept(File pathname)
  { return filter.accept(pathname); }

  /**
   * Returns the description
   * @return the description of the pattern instance
   */
  @Override
  public String getDescription()
  { return description; }
}
