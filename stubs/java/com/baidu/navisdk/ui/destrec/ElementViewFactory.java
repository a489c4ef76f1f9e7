/* Stand-in for the navigation SDK host (not in the tree, not served): makes the view of one element of a destination (parking) board: a text line, sized through the page's UI adapter. */
package com.baidu.navisdk.ui.destrec;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.navisdk.model.datastruct.destrec.BoardElement;
import com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter;

public class ElementViewFactory {
    public interface ElementView {
        void bindElement(BoardElement element);
    }

    public static ElementView createElementView(Context context, String tag, RGUiAdapter adapter, int type, boolean inNavi) {
        return new TextElementView(context, adapter.scaleTextSize(type == 22 ? 16f : 13f));
    }

    static class TextElementView extends AppCompatTextView implements ElementView {
        TextElementView(Context context, float textSizePx) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            setTextColor(0xFFFFFFFF);
        }

        @Override
        public void bindElement(BoardElement element) { setText(element.text); }
    }
}
