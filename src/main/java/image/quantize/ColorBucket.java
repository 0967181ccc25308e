/*
 * Represents a bucket identified by an integer id, holding a value array and a horizontal segment
 * whose two ends are ZXing ResultPoints on one row. Equality and hashing use only the id.
 */
package image.quantize;

import com.google.zxing.ResultPoint;

public final class ColorBucket {
    private final int[] values;
    private final int id;
    private final ResultPoint[] segments;

    public ResultPoint[] getSegments() {
        return this.segments;
    }

    public int[] getValues() {
        return this.values;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColorBucket)) {
            return false;
        } else {
            ColorBucket bucket = (ColorBucket)other;
            // Two buckets with the same id are equal even when their values or segments differ.
            return this.id == bucket.id;
        }
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public ColorBucket(int id, int[] values, int start, int end, int rowNumber) {
        // The array is stored as passed, not copied, so later changes by the caller show through
        // getValues.
        this.values = values;
        this.id = id;
        // Both points share y = rowNumber, with x = start for the first and x = end for the
        // second; for example, start 10, end 17 and row 5 give points (10,5) and (17,5).
        this.segments = new ResultPoint[]{new ResultPoint(start, (float)rowNumber), new ResultPoint(end, (float)rowNumber)};
    }
}
