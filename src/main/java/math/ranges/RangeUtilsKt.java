/*
 * Finds the last value that an int progression from start toward end actually reaches with the
 * given step, using a remainder that never goes negative.
 */
package math.ranges;

public abstract class RangeUtilsKt {
   public static final int getProgressionLastElement(int start, int end, int step) {
      if (step > 0) {
         // Example with start 0, end 10 and step 3: differenceModulo gives 1, so the result is 9.
         return start >= end ? end : end - differenceModulo(end, start, step);
      } else if (step < 0) {
         return start <= end ? end : end + differenceModulo(start, end, -step);
      } else {
         throw new IllegalArgumentException("Step is zero.");
      }
   }

   public static final int differenceModulo(int a, int b, int c) {
      return mod(mod(a, c) - mod(b, c), c);
   }

   // Remainder that is never negative for a positive divisor
   public static final int mod(int a, int b) {
      int mod = a % b;
      return mod >= 0 ? mod : mod + b;
   }
}
