/*
 * Renders each amount string of a tier array with the custon_spinner layout, for both the closed
 * spinner and its dropdown, putting the text in its tvLanguage view.
 */
package global.earnmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RechargeSpinnerAdapter extends ArrayAdapter {
	String[] objects;
	final RechargeFragment fragment;
	public RechargeSpinnerAdapter(RechargeFragment fragment, Context context,
			int textViewResourceId, String[] objects) {

		super(context, textViewResourceId, objects);
		this.fragment = fragment;
		this.objects = objects;
	}
	
	/**
	 * Inflates a fresh row on every call and ignores convertView, so rows are never reused; it
	 * uses the fragment's activity, so the fragment must be attached.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		 
	    LayoutInflater inflater=fragment.getActivity().getLayoutInflater();

	    View row=inflater.inflate(R.layout.custon_spinner, parent, false);
	    TextView textView=(TextView)row.findViewById(R.id.tvLanguage);
	    textView.setText(objects[position]);

	    return row;
	    }
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, parent);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, parent);
	}
	

}
