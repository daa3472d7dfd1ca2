/*
 * Forwards a tap on a list row to MainActivity.showFragment, passing the tapped row's position.
 */
package global.earnmoney;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{

    final MainActivity activity;

    ItemClickListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        activity.showFragment(position);
    }
}
