/*
 * Supplies rows for a ListView-style widget from a list of strings. Each row inflates the layout
 * id it was given and shows the HTML-formatted string in its cat_name view. Rows are reused
 * through convertView. Only remove() notifies observers; add() and clear() change the list
 * silently.
 */
package com.cytelix.jaguza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {

    Context mContext;
    int layoutResourceId;
    ArrayList<String> itemList = new ArrayList<String>();
    private TextView name;

    public UserAdapter(Context mContext, int layoutResourceId, ArrayList<String> itemList) {
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context is cast to Activity to get its inflater, so passing any other kind of
            // Context throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
        }
        // Looked up again on every call because a reused row may come from a different position;
        // the field only holds the most recently bound view.
        name = (TextView) row.findViewById(R.id.cat_name);
        name.setText(CommonUtilities.formatHtmlText(itemList.get(position)));
        return row;
    }

    public void add(String category_given) {
        itemList.add(category_given);
    }

    public void clear() {
        itemList.clear();
    }

    public void remove(int position) {
        itemList.remove(position);
        notifyDataSetChanged();
    }

}
