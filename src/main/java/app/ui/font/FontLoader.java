package app.ui.font;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a font from the app's assets and sets it on every TextView (buttons and edit fields
 * included) of an activity's content. apply/load/loadFont are applyFont under other names.
 */
public class FontLoader {
    /**
     * Shared by all FontLoader instances and keyed by asset path, so each font file is read from
     * assets once per process. Access is synchronized on the map itself.
     */
    private static final Map<String, Typeface> cache = new HashMap<>();

    private final Activity activity;

    public FontLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param assetPath path of the font under assets
     * @param keepStyle true to keep each view's bold/italic style on the new font
     */
    public void applyFont(Activity target, String assetPath, boolean keepStyle) {
        Typeface typeface;
        synchronized (cache) {
            typeface = cache.get(assetPath);
            if (typeface == null) {
                // The assets come from the constructor's activity, not from target; only target's
                // views are changed.
                typeface = Typeface.createFromAsset(activity.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
        }
        // If target has no content view yet, no view changes, but the font stays cached.
        View root = target.findViewById(android.R.id.content);
        if (root != null) {
            applyTo(root, typeface, keepStyle);
        }
    }

    private void applyTo(View view, Typeface typeface, boolean keepStyle) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            // A view with no current typeface, or any view when keepStyle is false, gets the font
            // in its default style.
            if (keepStyle && current != null) {
                textView.setTypeface(typeface, current.getStyle());
            } else {
                textView.setTypeface(typeface);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i), typeface, keepStyle);
            }
        }
    }

    public void apply(Activity target, String assetPath, boolean keepStyle) {
        applyFont(target, assetPath, keepStyle);
    }

    public void load(Activity target, String assetPath, boolean keepStyle) {
        applyFont(target, assetPath, keepStyle);
    }

    public void loadFont(Activity target, String assetPath, boolean keepStyle) {
        applyFont(target, assetPath, keepStyle);
    }
}
