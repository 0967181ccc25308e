/*
 * A typed view over a dictionary of layout and styling entries. Each getter reads one key through
 * the wrapped dictionary's typed accessors, and the setters write through setProperty, which marks
 * the wrapper modified and returns it for chaining. Public static Key fields expose further key
 * constants alongside.
 */
package product.settings;

import objects.NumberValue;
import objects.Value;
import objects.ValueWrapper;
import objects.ArrayValue;
import objects.Dictionary;
import objects.Key;

public class LayoutProperties extends ValueWrapper<Dictionary> {
    public LayoutProperties() {
        // Starts from an empty dictionary, so at first every getter reads a missing entry.
        this(new Dictionary());
    }

    public LayoutProperties(Dictionary dictionary) {
        super(dictionary);
    }

    public Integer getZIndex() {
        // Each typed getter relies on the dictionary's conversion for its key, so the result for
        // an absent or mistyped entry is decided there, not here.
        return getObject().getAsInt(Key.Z_INDEX);
    }

    public Float getRotation() {
        return getObject().getAsFloat(Key.ROTATION);
    }

    public Float getMargin() {
        return getObject().getAsFloat(Key.MARGIN);
    }

    public Integer getPageCount() {
        return getObject().getAsInt(Key.PAGE_COUNT);
    }

    public Key getAlignment() {
        return getObject().getAsKey(Key.ALIGNMENT);
    }

    public Float getLineSpacing() {
        return getObject().getAsFloat(Key.LINE_SPACING);
    }

    /**
     * Background, color and text-style entries come back as raw Value objects, leaving their
     * interpretation to the caller.
     */
    public Value getBackground() {
        return getObject().get(Key.BACKGROUND);
    }

    public Float getHeight() {
        return getObject().getAsFloat(Key.HEIGHT);
    }

    /**
     * Visible and hidden are separate keys, so both, either or neither may be set; nothing here
     * keeps them consistent.
     */
    public Boolean isVisible() {
        return getObject().getAsBoolean(Key.VISIBLE);
    }

    public Boolean isHidden() {
        return getObject().getAsBoolean(Key.HIDDEN);
    }

    public Value getTextColor() {
        return getObject().get(Key.TEXT_COLOR);
    }

    public Value getBorderColor() {
        return getObject().get(Key.BORDER_COLOR);
    }

    public Value getFillColor() {
        return getObject().get(Key.FILL_COLOR);
    }

    public Value getStrokeColor() {
        return getObject().get(Key.STROKE_COLOR);
    }

    public Value getFontColor() {
        return getObject().get(Key.FONT_COLOR);
    }

    public Value getFontBackground() {
        return getObject().get(Key.FONT_BACKGROUND);
    }

    public Value getDecorationColor() {
        return getObject().get(Key.DECORATION_COLOR);
    }

    /**
     * Layout and anchor entries come back as array values rather than single values.
     */
    public ArrayValue getLayout() {
        return getObject().getAsArray(Key.LAYOUT);
    }

    public Float getWidth() {
        return getObject().getAsFloat(Key.WIDTH);
    }

    public Boolean isEnabled() {
        return getObject().getAsBoolean(Key.ENABLED);
    }

    public Float getPadding() {
        return getObject().getAsFloat(Key.PADDING);
    }

    public ArrayValue getAnchor() {
        return getObject().getAsArray(Key.ANCHOR);
    }

    public Value getTextStyle() {
        return getObject().get(Key.TEXT_STYLE);
    }

    public Integer getTabIndex() {
        return getObject().getAsInt(Key.TAB_INDEX);
    }

    public Boolean isRequired() {
        return getObject().getAsBoolean(Key.REQUIRED);
    }

    public Boolean isReadOnly() {
        return getObject().getAsBoolean(Key.READ_ONLY);
    }

    public LayoutProperties setProperty(Key key, Value valObj) {
        // Writes straight into the wrapped dictionary, replacing any earlier value for the key,
        // and setModified then records the change.
        getObject().put(key, valObj);
        setModified();
        return this;
    }

    public LayoutProperties setWidth(float w) {
        // The float is wrapped in a NumberValue; for example, setWidth(12.5f).setHeight(4f) stores
        // values under WIDTH and HEIGHT and returns the same object both times.
        return setProperty(Key.WIDTH, new NumberValue(w));
    }

    public LayoutProperties setHeight(float height) {
        return setProperty(Key.HEIGHT, new NumberValue(height));
    }

    @Override
    protected boolean isAvailable() {
        // Reports the wrapper as usable whatever the dictionary holds.
        return true;
    }

    /**
     * These fields are public and not final, so any code can reassign them; the getters and
     * setters above use other constants such as Key.WIDTH and Key.ALIGNMENT, not these fields.
     */
    public static Key alignmentKey = Key.ALIGNMENT_KEY;
    public static Key borderKey = Key.BORDER_KEY;
    public static Key colorKey = Key.COLOR_KEY;
    public static Key fontKey = Key.FONT_KEY;
    public static Key heightKey = Key.HEIGHT_KEY;
    public static Key widthKey = Key.WIDTH_KEY;
    public static Key marginKey = Key.MARGIN_KEY;
    public static Key paddingKey = Key.PADDING_KEY;
    public static Key rotationKey = Key.ROTATION_KEY;
    public static Key opacityKey = Key.OPACITY_KEY;
    public static Key spacingKey = Key.SPACING_KEY;
    public static Key sizeKey = Key.SIZE_KEY;
    public static Key styleKey = Key.STYLE_KEY;
    public static Key weightKey = Key.WEIGHT_KEY;
    public static Key textKey = Key.TEXT_KEY;
    public static Key urlKey = Key.URL_KEY;
}
