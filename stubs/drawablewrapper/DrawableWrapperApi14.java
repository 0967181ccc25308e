// Stand-in for androidx.core's WrappedDrawableApi14 (androidx.core.graphics.drawable), which core keeps package-
// private, so drawablewrapper.DrawableWrapperState cannot build it. Only the members the state calls: the default
// tint mode and a constructor that wraps a new drawable from the state, tinted as the state says.
package drawablewrapper;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

class DrawableWrapperApi14 extends android.graphics.drawable.DrawableWrapper {
    static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    DrawableWrapperApi14(DrawableWrapperState state, Resources res) {
        super(newWrapped(state, res));
        if (getDrawable() != null) {
            getDrawable().setTintList(state.tintList);
            getDrawable().setTintMode(state.tintMode);
        }
    }

    private static Drawable newWrapped(DrawableWrapperState state, Resources res) {
        return state.hasWrappedState() ? state.wrappedState.newDrawable(res) : null;
    }
}
