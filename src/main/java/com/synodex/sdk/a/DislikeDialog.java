/*
 * Shows an ad's dislike choices as one dialog. onCreate builds a vertical list with one tappable
 * row per filter word. A tap looks up the listener at that moment and then closes the dialog, so
 * setOnDislikeItemClick may be called any time before the tap.
 */
package com.synodex.sdk.a;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.synodex.sdk.a.utils.Utils;

import java.util.List;

/**
 * 自定义dislike弹窗
 * <p>
 * Lists the ad's filter words one per row, built in code so no layout resource is needed. A tap on
 * a row reports that word to the listener and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * These words are read only in onCreate; an empty list gives a dialog with no rows.
     */
    final List<FilterWord> words;
    OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        this.words = words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // 12dp is converted to pixels and used as padding on all four sides of each row.
        int padding = Utils.dip2px(getContext(), 12);
        for (final FilterWord word : words) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap only closes the dialog.
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
