/*
 * Computes the size an image takes inside a container under each object-fit mode, matching the CSS
 * modes of the same names. compute dispatches on the mode. contain, cover and scale-down share
 * scaleToFit, which keeps the image's aspect ratio, while fill stretches to the container and none
 * keeps the natural size.
 */
package sizing;

import style.ObjectFit;

public final class FitCalculator {

    public static FittedSize compute(ObjectFit objectFit,
                              double imgWidth, double imgHeight, double cntWidth, double cntHeight) {
        switch (objectFit) {
            case CONTAIN:
                return contain(imgWidth, imgHeight, cntWidth, cntHeight);
            case COVER:
                return cover(imgWidth, imgHeight, cntWidth, cntHeight);
            case FILL:
                return fill(cntWidth, cntHeight);
            case NONE:
                return none(imgWidth, imgHeight, cntWidth, cntHeight);
            case SCALE_DOWN:
                return scaleDown(imgWidth, imgHeight, cntWidth, cntHeight);
        }
        // A null objectFit throws NullPointerException at the switch itself, so this line is
        // reached only by a constant that has no case.
        throw new IllegalArgumentException("Object fit parameter cannot be null!");
    }

    private static FittedSize contain(double imgWidth, double imgHeight, double cntWidth, double cntHeight) {
        return scaleToFit(imgWidth, imgHeight, cntWidth, cntHeight, false);
    }

    private static FittedSize cover(double imgWidth, double imgHeight, double cntWidth, double cntHeight) {
        return scaleToFit(imgWidth, imgHeight, cntWidth, cntHeight, true);
    }

    private static FittedSize fill(double cntWidth, double cntHeight) {
        return new FittedSize(cntWidth, cntHeight, false);
    }

    private static FittedSize none(double imgWidth, double imgHeight, double cntWidth, double cntHeight) {
        // True when the container is no larger than the image in at least one dimension; the
        // returned size is still the image's own.
        boolean scaled = cntWidth <= imgWidth || cntHeight <= imgHeight;
        return new FittedSize(imgWidth, imgHeight, scaled);
    }

    private static FittedSize scaleDown(double imgWidth, double imgHeight, double cntWidth, double cntHeight) {
        // An image that already fits keeps its natural size, e.g. 50x50 in a 100x100 box stays
        // 50x50.
        if (cntWidth >= imgWidth && cntHeight >= imgHeight) {
            return  new FittedSize(imgWidth, imgHeight, false);
        }
        return scaleToFit(imgWidth, imgHeight, cntWidth, cntHeight, false);
    }

    private static FittedSize scaleToFit(double imgWidth, double imgHeight, double cntWidth, double cntHeight, boolean cover) {
        // For cover the comparison is inverted so the image fills the container instead of fitting inside it
        boolean heightRatioIsBigger = ((cntHeight / imgHeight) > (cntWidth / imgWidth)) ^ cover;
        double width, height;
        if(heightRatioIsBigger) {
            width = cntWidth;
            height = (imgHeight * width) / imgWidth;
        } else {
            height = cntHeight;
            width = (imgWidth * height) / imgHeight;
        }
        // The flag is true only for cover, even when contain changes the size.
        return new FittedSize(width, height, cover);
    }
}
