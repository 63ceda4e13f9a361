package net.brirodor.util;

import java.io.File;

/**
 * Mutable {@link FileState}. Equal when of the same class with equal values; subclasses extend
 * {@link #isEqual(Object)} and {@link #computeHashCode()}.
 */
public class FileStateImpl
   implements FileState
{
   private File                              file;
   private long                              timeOfLoadedVersion;


   public final File getFile()
   {
      return file;
   }

   public final void setFile(File file)
   {
      this.file = file;
   }


   public final long getTimeOfLoadedVersion()
   {
      return timeOfLoadedVersion;
   }

   public final void setTimeOfLoadedVersion(long timeOfLoadedVersion)
   {
      this.timeOfLoadedVersion = timeOfLoadedVersion;
   }


   @Override
   public final boolean equals(Object other)
   {
      if (other == this)
      {
         return true;
      }
      // Comparing classes keeps a subclass instance unequal to a base instance, keeps equals
      // symmetric and lets isEqual cast.
      if (other == null || getClass() != other.getClass())
      {
         return false;
      }
      return isEqual(other);
   }

   /**
    * @param other an instance of the same class, not <code>null</code>
    * @return whether the values are equal
    */
   protected boolean isEqual(Object other)
   {
      // Overrides should call this and then compare their own fields.
      FileStateImpl that = (FileStateImpl)other;
      return EqualTool.equals(this.file, that.file) &&
             this.timeOfLoadedVersion == that.timeOfLoadedVersion;
   }

   @Override
   public final int hashCode()
   {
      // Mixes in the class, as equals does, so equal objects get equal hash codes.
      return HashTool.combine(getClass().hashCode(), computeHashCode());
   }

   /**
    * @return hash code of the values compared in {@link #isEqual(Object)}
    */
   protected int computeHashCode()
   {
      return HashTool.combine(HashTool.compute(this.file), HashTool.compute(this.timeOfLoadedVersion));
   }
}
