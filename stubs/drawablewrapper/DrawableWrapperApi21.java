// Stand-in for androidx.core's WrappedDrawableApi21 (androidx.core.graphics.drawable), package-private there like
// WrappedDrawableApi14; see DrawableWrapperApi14. Only the constructor drawablewrapper.DrawableWrapperState calls.
package drawablewrapper;

import android.content.res.Resources;

class DrawableWrapperApi21 extends DrawableWrapperApi14 {
    DrawableWrapperApi21(DrawableWrapperState state, Resources res) {
        super(state, res);
    }
}
