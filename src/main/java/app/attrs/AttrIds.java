package app.attrs;

import com.mirivo.com.bolt.R;

/**
 * Attribute sets read by the app's own views.
 */
public final class AttrIds {
    public static final int[] CIRCLE_VIEW = R.styleable.CircleView;
}
