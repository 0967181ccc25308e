/*
 * Carries the width, height and scaled flag produced by FitCalculator; the fields are set once in
 * the constructor and have no setters.
 */
package sizing;

public class FittedSize {
    private double width;
    private double height;
    private boolean scaled;

    public FittedSize(double width, double height, boolean scaled) {
        this.width = width;
        this.height = height;
        this.scaled = scaled;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    public boolean getScaled() {
        return scaled;
    }
}
