package app.invoice

import com.itextpdf.kernel.colors.Color
import com.itextpdf.kernel.colors.ColorConstants
import com.itextpdf.layout.element.Cell

/**
 * A cell drawn with a rounded border (ColoredBorderShape), filled with the colour when colored is
 * set. The templates also called it ColoredCell and Block.
 */
class StyledCell @JvmOverloads constructor(
    rowspan: Int,
    colspan: Int,
    colored: Boolean = false,
    color: Color = ColorConstants.BLACK
) : Cell(rowspan, colspan) {
    init {
        setNextRenderer(ColoredBorderShape(this, colored, color))
    }
}
