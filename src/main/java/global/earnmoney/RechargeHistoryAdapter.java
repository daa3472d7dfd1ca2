/*
 * Binds a list of ListItem rows to a ListView. For each entry it inflates a recharge_history_item
 * row showing the mobile number, the operator in parentheses, the amount and the date. The list
 * reference from the constructor is held directly, so the count and the rows follow whatever that
 * list holds when the view asks.
 */
package global.earnmoney;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/* Shows the loaded recharge history rows. */
public class RechargeHistoryAdapter extends BaseAdapter {
	final RechargeHistoryFragment owner;
	Context context;
	ArrayList<ListItem> items;
	LayoutInflater inflater;
	
	

	public RechargeHistoryAdapter(RechargeHistoryFragment rechargeHistoryFragment,
			Context context, ArrayList<ListItem> items) {

		this.owner = rechargeHistoryFragment;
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
		// The id is simply the position, so ids change when the list is reordered.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused: each call inflates a fresh row, which the SuppressLint
		// annotation acknowledges.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.recharge_history_item,
				parent, false);
		// This lookup is outside the try, so a position beyond the list throws here instead of
		// being swallowed.
		ListItem historyItem = items.get(position);
		// Any exception while binding is swallowed, leaving the row with whatever text was set
		// before it.
		try {
			TextView mobNo = (TextView) itemView.findViewById(R.id.hsMobile);
			TextView operator = (TextView) itemView
					.findViewById(R.id.hsOperator);
			TextView amount = (TextView) itemView.findViewById(R.id.hsAmount);
			TextView date = (TextView) itemView.findViewById(R.id.hsDate);
			mobNo.setText(historyItem.getMobileNo());
			// For example, an operator "ABC" is shown as "(ABC)".
			operator.setText("(" + historyItem.getOperator() + ")");
			amount.setText(historyItem.getRechargeAmount());
			date.setText(historyItem.getRechargeDate());
		} catch (Exception e) {
		}

		return itemView;

	}

}
