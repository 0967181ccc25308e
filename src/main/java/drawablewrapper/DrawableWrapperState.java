/*
 * Shared constant state for wrapper drawables. It keeps the wrapped drawable's constant state, the
 * tint list, the tint mode and the changing-configuration flags. newDrawable builds a wrapper from
 * this state, using DrawableWrapperApi21 on SDK 21 and later and DrawableWrapperApi14 below that.
 */
package drawablewrapper;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Wrapper ConstantState which allows the underlying implementation to change.
 */
final class DrawableWrapperState extends Drawable.ConstantState {
    int changingConfigurations;
    Drawable.ConstantState wrappedState;
    ColorStateList tintList = null;
    PorterDuff.Mode tintMode = DrawableWrapperApi14.DEFAULT_TINT_MODE;

    /**
     * Create a new wrapper state.
     */
    DrawableWrapperState(DrawableWrapperState orig) {
        // A null original keeps the defaults: no wrapped state, no tint list and the default tint
        // mode. The wrapped state and tint list are shared by reference with the original.
        if (null != orig) {
            changingConfigurations = orig.changingConfigurations;
            wrappedState = orig.wrappedState;
            tintList = orig.tintList;
            tintMode = orig.tintMode;
        }
    }

    /**
     * @return {@code true} if the wrapped ConstantState has been set.
     */
    boolean hasWrappedState() {
        return wrappedState != null;
    }

    @Override
    public Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public Drawable newDrawable(Resources res) {
        if (Build.VERSION.SDK_INT < 21) {
            return new DrawableWrapperApi14(this, res);
        }
        return new DrawableWrapperApi21(this, res);
    }

    @Override
    public int getChangingConfigurations() {
        // ORs the state's own flags with those of the wrapped state, so a flag from either side is
        // reported. For example, own 0x1 and wrapped 0x4 give 0x5.
        return changingConfigurations | (wrappedState != null ?
                wrappedState.getChangingConfigurations() : 0);
    }
}
