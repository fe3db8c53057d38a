// Stand-in for the data-binding adapters' TextViewBindingAdapter (com.android.databinding:adapters, not served).
package android.databinding.adapters;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The static setters the generated bindings call for android:text and android:textSize.
 */
public class TextViewBindingAdapter {
    /** Sets the text only when it differs, so an edited field keeps its cursor and spans. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && TextUtils.equals(text, oldText) && !(text instanceof android.text.Spanned)) {
            return;
        }
        view.setText(text);
    }

    /** The size is in pixels, as a dimension value reaches a binding. */
    public static void setTextSize(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
