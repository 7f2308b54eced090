/*
 * Shows a list of choices, each a text with an optional icon resource, and closes itself after a
 * pick. The constructor inflates the layout and binds a ChoiceAdapter to the ListView. setChoices
 * swaps the backing list the adapter reads. setOnItemClickListener wraps the caller's listener so
 * a click is forwarded and then dismisses the dialog. setTextTitle can be called at any time to
 * show a title together with its divider line.
 */
package com.bradator.youlibao.framework.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.youlibao.R;

import java.util.ArrayList;

/**
 * 选择框
 *
 */
public class ChoiceDialog extends BaseDialog {

    /**
     * One list entry. An icon of 0 means the row shows no icon, which is the default when the
     * text-only constructor is used.
     */
    public static class Choice {

        private int icon = 0;
        private String text = "";

        public Choice(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public Choice(String text) {
            this.text = text;
        }

        public int getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Reads the dialog's list field on every call, so a list replaced in setChoices takes effect
     * once notifyDataSetChanged runs.
     */
    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list is reported as empty, so the ListView asks for no rows.
            if(list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            if(list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so one is inflated and its
            // holder attached; otherwise the holder stored earlier is reused.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_choice_dialog_item, null);

                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.choice_dialog_choice_icon);
                holder.text = convertView.findViewById(R.id.choice_dialog_choice_text);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            Choice choiceItem = list.get(position);

            // Visibility is set in both branches because a recycled row may still show the icon of
            // the entry it displayed before. For example, a row first used for an entry with an
            // icon and then for a text-only entry would keep the stale image without the GONE.
            if(choiceItem.getIcon() != 0) {
                holder.icon.setImageResource(choiceItem.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            }else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.text.setText(choiceItem.getText());

            return convertView;
        }

    }

    private TextView textTitle;
    private View viewLine;
    private ListView listView;

    /**
     * Backing data for the adapter; it starts empty and setChoices replaces it by reference rather
     * than copying it.
     */
    private ArrayList<Choice> list;
    private ChoiceAdapter adapter;
    private AdapterView.OnItemClickListener externalListener;
    /**
     * Wrapper installed on the ListView that forwards to externalListener and then dismisses.
     */
    private AdapterView.OnItemClickListener internalListener;

    public ChoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_choice_dialog);

        textTitle = findViewById(R.id.choice_dialog_text_title);
        viewLine = findViewById(R.id.choice_dialog_view_line);
        listView = findViewById(R.id.choice_dialog_list_view);

        list = new ArrayList<>();
        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);
    }

    public void setTextTitle(String text) {
        textTitle.setText(text);
        textTitle.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the caller's list object itself, so later edits to it appear only after another
     * setChoices or a data-change notification; passing null shows an empty list.
     */
    public void setChoices(ArrayList<Choice> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        externalListener = listener;
        // A new wrapper is built on each call. It reads externalListener at click time and
        // forwards the click with its original arguments before dismissing.
        internalListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                externalListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        };
        listView.setOnItemClickListener(internalListener);
    }

}
