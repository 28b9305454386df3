// Stand-in for TvFocusBorder's FocusBorder (com.owen, not served): a border drawn around the focused view, which is scaled.
package com.owen.focus;

import android.view.View;

public interface FocusBorder {
    void onFocus(View focusView, Options options);

    /** The callback picks the options for each focus change in the window; null hides the border. */
    void boundGlobalFocusListener(OnFocusCallback callback);

    interface OnFocusCallback {
        Options onFocus(View oldFocus, View newFocus);
    }

    class Options {
        public final float scaleX, scaleY, roundRadius;

        Options(float scaleX, float scaleY, float roundRadius) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.roundRadius = roundRadius;
        }
    }

    class OptionsFactory {
        public static Options get(float scaleX, float scaleY) {
            return get(scaleX, scaleY, 0f);
        }

        public static Options get(float scaleX, float scaleY, float roundRadius) {
            return new Options(scaleX, scaleY, roundRadius);
        }
    }

    class Builder {
        public ColorFocusBorder.Builder asColor() {
            return new ColorFocusBorder.Builder();
        }
    }
}
