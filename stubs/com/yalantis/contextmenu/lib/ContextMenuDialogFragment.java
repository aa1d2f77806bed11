// Stand-in for the Yalantis ContextMenuDialogFragment: a dialog listing the menu items; a tap reports the item and closes it.
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;

/**
 * Lists each item as a plain icon-and-title row in a dialog at the top-end corner, without the
 * library's animations.
 */
public class ContextMenuDialogFragment extends DialogFragment {
    // Kept in a field: the drawables don't fit in the arguments Bundle. The caller keeps this fragment.
    private MenuParams params;
    private OnMenuItemClickListener listener;

    public static ContextMenuDialogFragment newInstance(MenuParams params) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        fragment.params = params;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, params.paddingTop, 0, 0);
        int size = params.actionBarSize;
        for (int i = 0; i < params.menuObjects.size(); i++) {
            MenuObject item = params.menuObjects.get(i);
            LinearLayout row = new LinearLayout(getActivity());
            row.setTag("menu_" + i);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getActivity());
            if (item.drawable != null) {
                icon.setImageDrawable(item.drawable);
            } else if (item.resource != 0) {
                icon.setImageResource(item.resource);
            }
            icon.setPadding(size / 4, size / 4, size / 4, size / 4);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(getActivity());
            title.setText(item.title);
            title.setPadding(0, 0, size / 4, 0);
            row.addView(title);
            final int position = i;
            row.setOnClickListener(v -> {
                // The dialog is dismissed before the listener gets the row's index.
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(v, position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.END);
        dialog.setCanceledOnTouchOutside(params.closableOutside);
        return dialog;
    }
}
