// Stand-in for the chat UI kit's ProductOptionsView (com.calroto.xdk.ui): the view of a message type this stand-in does not make; the generated bindings name it.
package com.calroto.xdk.ui.message.product;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calroto.xdk.ui.message.choice.ChoiceMessageModel;

import java.util.List;

public class ProductOptionsView extends LinearLayout {
    public ProductOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setOptions(ProductOptionsView view, List<ChoiceMessageModel> options) {
    }
}
