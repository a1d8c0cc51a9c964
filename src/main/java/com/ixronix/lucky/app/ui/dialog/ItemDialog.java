/*
 * Bottom-anchored list dialog whose rows are string resource ids passed to newInstance. The ids
 * travel in the fragment arguments, and loadItems copies them into a list with a placeholder
 * inserted before the last entry. ItemListAdapter draws that placeholder as a bold divider and
 * every other entry as a clickable text row. A click dismisses the dialog and reports the row's
 * index in the caller's original array to OnDialogClickListener, so the divider never shifts
 * indexes.
 */
package com.ixronix.lucky.app.ui.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.AppContext;
import com.common.util.AndroidUtils;
import com.common.util.LogUtil;
import com.common.util.StringUtil;
import com.common.widget.CancellableDialogFragment;
import com.ixronix.lucky.R;

import java.util.ArrayList;

/**
 * view for dialog，
 *
 */
public final class ItemDialog extends CancellableDialogFragment {
    /**
     * Bundle key under which newInstance stores the int array and loadItems reads it back.
     */
    private static final String ITEMS_KEY       = "ITEMS";
    private ListView listView;
    /**
     * After loadItems this holds the caller's ids with a 0 inserted before the last one, e.g. {a,
     * b, c} becomes [a, b, 0, c].
     */
    private ArrayList<Integer> items;
    private OnDialogClickListener clickListener;

    public static ItemDialog newInstance(int[] items) {
        ItemDialog itemDialog = new ItemDialog();
        Bundle args = new Bundle();
        args.putIntArray(ITEMS_KEY, items);
        itemDialog.setArguments(args);
        return itemDialog;
    }

    public void show(FragmentManager manager) {
        showFragment(manager, getClass().getName());
    }

    @Override public void onStart() {
        super.onStart();
        // Adjusts the dialog's window: transparent background, full width and bottom gravity, so
        // the list sits along the foot of the screen with the ItemDialogstyle animations.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ItemDialogstyle);
    }

    @Override @NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_bot, null);
        builder.setView(view);
        listView = view.findViewById(R.id.lv);
        listView.setAdapter(createAdapter());
        return builder.create();
    }

    private ListAdapter createAdapter() {
        loadItems();
        return new ItemListAdapter();
    }

    private void loadItems() {
        try {
            if (getArguments() != null) {
                int[] items = (int[])getArguments().get(ITEMS_KEY);
                if (items != null) {
                    this.items = new ArrayList<Integer>();
                    for (int item : items) {
                        this.items.add(item);
                    }
                    // Inserts the divider placeholder at index length-1, in front of the last id;
                    // {a} becomes [0, a]. For an empty array the index is -1, so the insert
                    // throws, the catch logs it, and items stays the empty list.
                    this.items.add(items.length - 1,0);

                }
            }
        } catch (Exception ex) {
            LogUtil.error(getClass().getSimpleName(), ex.getMessage());
        }
    }

    private class ItemListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Set by getCount; getView compares positions against it, relying on the list calling
         * getCount before any getView.
         */
        private int  itemCount;

        public ItemListAdapter() {
            inflater = (LayoutInflater)AppContext.instance
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return AndroidUtils.isEmpty(items) ? 0 : (itemCount=items.size());
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // The second-to-last position is the inserted placeholder: with [a, b, 0, c] itemCount
            // is 4, and position 2 becomes a plain view with the bold divider background.
            if(position == itemCount-2) {
                view = new View(parent.getContext());
                view.setBackgroundResource(R.drawable.item_divider_bold);
            }else {
                view = inflater.inflate(R.layout.item_dialog_bot, null);
                TextView grid_tv = view.findViewById(R.id.tv_Content);
                // items.get returns an Integer, which unboxes to the setText(int) overload, so
                // each entry is looked up as a string resource.
                grid_tv.setText(items.get(position));
                // Rows whose text contains the R.string.del text are drawn in red.
                if (grid_tv.getText() != null&&!StringUtil.isEmpty((CharSequence) grid_tv.getText().toString()) && grid_tv.getText().toString().contains(getString(R.string.del))) {
                    grid_tv.setTextColor(Color.RED);
                }
                grid_tv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        dismiss();
                        if (clickListener != null) {
                            // The row after the divider shifts back by one: in [a, b, 0, c]
                            // tapping position 3 reports 2, the index of c in the caller's array,
                            // while positions 0 and 1 are reported unchanged.
                            if(position == itemCount-1){
                                clickListener.onDialogClick(position-1);
                            }else {
                                clickListener.onDialogClick(position);
                            }
                        }
                    }
                });
            }
            return view;
        }

    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(int position);
    }
}
