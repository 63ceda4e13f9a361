package net.brirodor.util.stats;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.CompareTool;

/**
 * Represents an object together with a {@link #getCount() count}.
 */
public final class CountedObject<T>
{
   /**
    * Wrapped instance.
    */
   private final T instance;

   /**
    * @see #getCount	
    * @see #setCount(int)
    */
   private int count;

   /**
    *
    * @param pInstance
    *   {@code instance} for this object
    */
   public CountedObject(T pInstance)
   {
      // The count starts at zero here; the other constructor and setCount reject negative values.
      instance = ArgumentTool.nonNullArgument(pInstance, "pInstance");
   }

   /**
    *
    * @param pInstance
    *   {@code instance} for this object
    *
    * @param pnInitialCount
    *   initial {@code count} for this object
    *
    * @throws IllegalArgumentException
    *   when pnInitialCount is negative
    */
   public CountedObject(T pInstance, int pnInitialCount)
   {
      instance = ArgumentTool.nonNullArgument(pInstance, "pInstance");
      count = ArgumentTool.nonNegativeValue(pnInitialCount, "pnInitialCount");
   }

   /**
    * Returns the {@link #instance} for this counted object.
    * <p/>
    *
    * @return the {@link #instance} for this counted object.
    */
   public final T getInstance()
   {
      return instance;
   }

   /**
    * Returns the {@link #count count} field.
    * <p/>
    *
    * @return the {@link #count count} field.
    */
   public final int getCount()
   {
      return count;
   }

   /**
    * Sets the value of the {@link #count count field} to pnCount.
    *
    * @param pnCount new count
    *
    * @throws IllegalArgumentException
    *   when pnCount is negative
    */
   public final void setCount(int pnCount)
   {
      count = ArgumentTool.nonNegativeValue(pnCount, "pnCount");
   }

   /**
    * Resets the {@link #count count} to zero.
    */
   public final void reset()
   {
      count = 0;
   }

   /**
    * Adds one to the {@link #count count} field.
    * <p/>
    */
   public final void increment()
   {
      // There is no overflow check, so incrementing beyond Integer.MAX_VALUE wraps to a negative
      // count.
      count++;
   }

   /**
    * Adds pnPositive to the {@link #count count} field.
    * <p/>
    *
    * @param pnPositive
    *   {@code count} is incremented by this value
    *
    * @throws IllegalArgumentException
    *   when pnPositive is not positive
    */
   public final void incrementBy(int pnPositive)
   {
      // Only strictly positive amounts are accepted, so the count can grow but never shrink
      // through this method; large sums can still overflow.
      count += ArgumentTool.positiveValue(pnPositive, "pnPositive");
   }

   /**
    * Subtract one from the {@link #count count} field.
    * <p/>
    *
    * @throws IllegalStateException
    *   when {@link #getCount
    *   count} is zero
    */
   public final void decrement()
   {
      // Decrementing stops at zero so that the count never becomes negative.
      if (count == 0)
         throw new IllegalStateException("cannot decrement count below zero");
      count--;
   }

   /**
    * Compares by count so that higher counts come first; {@code null} comes
    * last.
    */
   public final int compareByCount(CountedObject<T> that)
   {
      if (this == that)
         return 0;
      if (that == null)
         return 1;
      // Negation inverts the order: counts 5 and 3 give -1, so 5 sorts first; a null argument
      // returns 1, so null sorts after.
      return -CompareTool.compare(this.count, that.count);
   }
}
