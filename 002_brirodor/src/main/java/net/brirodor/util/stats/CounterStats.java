package net.brirodor.util.stats;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

import net.brirodor.util.ArgumentTool;

/**
 * A collection of {@link CountedObject} objects.
 */
public class CounterStats<T>
{
   /**
    * Keys are the counted instances themselves, so T needs consistent equals and hashCode and must
    * not change while stored.
    */
   private final HashMap<T, CountedObject<T>> counters = new HashMap<T, CountedObject<T>>();

   /**
    * Returns the number of {@link CountedObject counted objects}
    * held in this stats helper.
    * <p/>
    *
    * @return the number of {@link CountedObject counted
    * objects} held in this stats helper
    */
   public final int getSize()
   {
      return counters.size();
   }

   /**
    * Returns a collection view of the {@link CountedObject counted objects}
    * maintained in this stats helper.
    * <p/>
    *
    * @return a collection view of the {@link CountedObject counted objects}
    * maintained in this stats helper.
    */
   public final Collection<CountedObject<T>> getCounters()
   {
      // The returned view is live; removing from it also removes counters from this map.
      return counters.values();
   }

   /**
    * Removes all objects in this stats helper. Subsequent
    * {@link #count(Object)} requests start with an empty object set again.
    * <p/>
    * <b>Postcondition:</b> {@link #getSize getSize}() is {@code 0}.
    * <p/>
    */
   public final void clear()
   {
      counters.clear();
   }

   /**
    * Invokes {@link CountedObject#reset() reset()} on all
    * {@link #counters counters} managed by this stats helper.
    * <p/>
    */
   public final void reset()
   {
      for (CountedObject<T> aCounter : counters.values())
         aCounter.reset();
   }

   /**
    * Increments the count for pInstance by one. Simple convenience method
    * for {@code count (pInstance, 1)}.
    * <p/>
    *
    * @param pInstance {@code instance} for this object.
    * {@code null} results in no operation.
    * <p/>
    * @return object which is incremented or created. may be {@code
    * null}.
    * <p/>
    *
    * @see #count(Object,int)
    */
   public final CountedObject<T> count(T pInstance)
   {
      return count(pInstance, 1);
   }

   /**
    * Increments the count for pInstance by pnCount.
    * Not thread-safe.
    * <p/>
    *
    * @param pInstance {@code instance} for this object.
    * {@code null} results in no operation.
    * <p/>
    * @param pnCount amount to add to the count
    * <p/>
    * @return object which is incremented or created. may be {@code
    * null}.
    * <p/>
    *
    * @throws IllegalArgumentException
    *   when pnCount is not positive
    *
    * @see #count(Object)
    */
   public final CountedObject<T> count(T pInstance, int pnCount)
   {
      if (pInstance != null)
      {
         CountedObject<T> aObject = counters.get(pInstance);
         if (aObject == null)
         {
            // pnCount is validated here only for a new entry, and by incrementBy for an existing
            // one, so an invalid value creates or changes nothing.
            aObject = new CountedObject<T>(pInstance, ArgumentTool.positiveValue(pnCount,
               "pnCount"));
            counters.put(pInstance, aObject);
         }
         else
            aObject.incrementBy(pnCount);
         return aObject;
      }
      else
         return null;
   }


   /**
    * Returns the sum of the {@link CountedObject#getCount() counts}
    * of all supervised objects.
    * <p/>
    *
    * @return the total number of {@link CountedObject#getCount()
    * counts}
    * from this stats helper
    *
    * @see #getStats()
    */
   public final int getTotalCount()
   {
      // The sum is not checked for overflow and wraps once the counts together exceed
      // Integer.MAX_VALUE.
      int anObjectCount = 0;
      for (CountedObject<T> aCounter : counters.values())
         anObjectCount += aCounter.getCount();
      return anObjectCount;
   }

   /**
    * Returns the {@link CountedObject counted objects}
    * managed by this stats helper.
    * <p/>
    *
    * @return an array of the {@link CountedObject counted
    * objects}.
    *
    * @see #getTotalCount()
    */
   public final CountedObject<T>[] getStats()
   {
      return toCountedArray(counters.values());
   }

   /**
    * Returns {@link #getStats()}, sorted by decreasing count. Objects with
    * equal counts keep the unspecified order of {@link #getStats()}.
    * <p/>
    * <b><i>Developer implementation note:</i></b> Defers to {@link
    * Arrays#sort(Object[],Comparator)}, which is stable.
    *
    * @return {@link #getStats()} sorted by
    * decreasing count.
    */
   public final CountedObject<T>[] getStatsSortedByCount()
   {
      final CountedObject<T>[] aStats = getStats();
      Arrays.sort(aStats,
         new Comparator<CountedObject<T>>()
         {
            public final int compare(CountedObject<T> pObject1,
                                     CountedObject<T> pObject2)
            {
               if (pObject1 == pObject2)
                  return 0;
               // Null sorts first here, while compareByCount places null last; the array from
               // getStats holds no nulls, so this branch is not reached.
               if (pObject1 == null)
                  return -1;
               return pObject1.compareByCount(pObject2);
            }
         });
      return aStats;
   }

   @SuppressWarnings("unchecked")
   private static <T> CountedObject<T>[] toCountedArray(
      Collection<CountedObject<T>> pCounters)
   {
      // The generic array cannot be created directly, so a raw array is built, which causes the
      // unchecked warning.
      return pCounters.toArray(new CountedObject[pCounters.size()]);
   }
}
