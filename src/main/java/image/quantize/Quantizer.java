/*
 * Base for ZXing one-dimensional readers that adds helpers for balancing and matching run-length
 * counts, plus per-instance scratch arrays: four quad counts with matching error and weight
 * arrays, eight oct counts, and two half-length arrays. The getters return the same arrays on
 * every call, so subclasses fill and reuse them instead of allocating new ones.
 */
package image.quantize;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class Quantizer extends OneDReader {
    protected Quantizer() {
    }

    /**
     * Decrements the count with the smallest error, and the strict comparison keeps the earliest
     * index on ties. The errors array must be at least as long as counts.
     */
    protected static void decrementMin(int[] counts, float[] errors) {
        float min = errors[0];
        int minIndex = 0;

        for(int i = 1; i < counts.length; ++i) {
            if (errors[i] < min) {
                minIndex = i;
                min = errors[i];
            }
        }

        --counts[minIndex];
    }

    /**
     * Mirrors decrementMin: it increments the count with the largest error, keeping the earliest
     * index on ties.
     */
    protected static void incrementMax(int[] counts, float[] errors) {
        float max = errors[0];
        int maxIndex = 0;

        for(int i = 1; i < counts.length; ++i) {
            if (errors[i] > max) {
                maxIndex = i;
                max = errors[i];
            }
        }

        ++counts[maxIndex];
    }

    protected static boolean isBalanced(int[] counts) {
        int firstPairSum = counts[0] + counts[1];
        // This is the share of the first two counts in the total of the first four; for example,
        // {4,4,1,1} gives 8/10 = 0.8, which lies inside the accepted range.
        float ratio = (float)firstPairSum / (float)(firstPairSum + counts[2] + counts[3]);
        if (!(ratio < 0.7916667F) && !(ratio > 0.89285713F)) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            int[] values = counts;
            int length = counts.length;

            for(int i = 0; i < length; ++i) {
                int count = values[i];
                if (count > max) {
                    max = count;
                }

                if (count < min) {
                    min = count;
                }
            }

            // The largest count must be below ten times the smallest, so {4,4,1,1} passes because
            // 4 < 10. With all zeros the ratio is NaN, which passes the range test because every
            // NaN comparison is false, and then fails here because 0 < 0 is false.
            return max < min * 10;
        } else {
            return false;
        }
    }

    protected static int findBestMatch(int[] counts, int[][] patterns) throws NotFoundException {
        for(int i = 0; i < patterns.length; ++i) {
            // Returns the first pattern whose total variance is below 0.2 while no single element
            // exceeds 0.45, so the order of the patterns decides ties.
            if (patternMatchVariance(counts, patterns[i], 0.45F) < 0.2F) {
                return i;
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getOctCounts() {
        return this.octCounts;
    }

    protected final int[] getQuadCounts() {
        return this.quadCounts;
    }

    protected final int[] getHalfIndex() {
        return this.halfIndex;
    }

    protected final float[] getQuadWeight() {
        return this.quadWeight;
    }

    protected final int[] getHalfCounts() {
        return this.halfCounts;
    }

    protected final float[] getQuadError() {
        return this.quadError;
    }

    private final int[] quadCounts = new int[4];
    private final int[] octCounts = new int[8];
    private final float[] quadError = new float[4];
    private final float[] quadWeight = new float[4];
    /**
     * This length comes from octCounts, which must therefore stay declared above it; both half
     * arrays have length 4.
     */
    private final int[] halfCounts = new int[octCounts.length / 2];
    private final int[] halfIndex = new int[octCounts.length / 2];
}
