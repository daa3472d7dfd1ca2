/*
 * Backs a ListView with a list of DrawerItem. Each row is inflated from drawer_list_item only when
 * no recycled view is passed in, and its icon and title are then filled from the item at that
 * position. Item ids are the positions themselves.
 */
package global.earnmoney.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import global.earnmoney.DrawerItem;
import global.earnmoney.R;

import java.util.ArrayList;

// Shows the drawer rows: icon and title.
public class DrawerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled, not re-inflated. attachToRoot is false because the ListView
        // adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        DrawerItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}
