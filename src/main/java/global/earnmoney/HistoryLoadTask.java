/*
 * Loads the device's recharge history in the background and shows it in the owning fragment's
 * list. Before the request starts, a loading dialog is shown that cannot be cancelled. The
 * background step sends a GET to the fragment's url and turns each record in the "data" array into
 * a ListItem in the fragment's items list. Back on the UI thread, the dialog is dismissed and a
 * new adapter over that list is set on historyList. All state is shared through the fragment's
 * fields: items, records, progressDialog and adapter.
 */
package global.earnmoney;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class HistoryLoadTask extends AsyncTask<Void, Void, Void> {
	final RechargeHistoryFragment owner;
	HistoryLoadTask(RechargeHistoryFragment rechargeHistoryFragment) {
		this.owner = rechargeHistoryFragment;
	}

  /**
   * Runs on the worker thread and always returns null. The result is delivered only through
   * owner.items. When the response is null, nothing is cleared, so the previous rows remain.
   */
  protected Void fetchHistory(Void... params) {
      String jsonStr = new HttpHelper().request(owner.url, HttpHelper.GET);
      Log.d("Response: ", "> " + jsonStr);
      if (jsonStr != null) {
          try {
              // The list is cleared only after a response arrives. If parsing fails partway, the
              // rows parsed so far stay in the list; for example, a third record without
              // "operator" leaves two rows.
              owner.items.clear();
              JSONObject jsonObj = new JSONObject(jsonStr);
              // getJSONArray throws JSONException if "data" is missing or is not an array. That
              // exception ends the loop here.
              owner.records = jsonObj.getJSONArray(owner.KEY_DATA);
              for (int i = 0; i < owner.records.length(); i++) {
              	
                  JSONObject c = owner.records.getJSONObject(i);
                  String device_id = c.getString(owner.KEY_DEVICE_ID);
                  String mobile_no = c.getString(owner.KEY_MOBILE_NO);
                  String operator = c.getString(owner.KEY_OPERATOR);
                  String recharge_amount = c.getString(owner.KEY_RECHARGE_AMOUNT);
                  String recharge_date = c.getString(owner.KEY_RECHARGE_DATE);
                  
                  ListItem item = new ListItem();
                  item.setDeviceId(device_id);
                  item.setMobileNo(mobile_no);
                  item.setOperator(operator);
                  item.setRechargeAmount(recharge_amount);
                  item.setRechargeDate(recharge_date);
                  owner.items.add(item);
                  	// setAll receives the same list after every add, so its last call sees all the
                  	// parsed rows.
                  	ListItem.setAll(owner.items);
              		
              }
          } catch (final JSONException e) {


              e.printStackTrace();
          } catch (final NullPointerException e) {
              e.printStackTrace();
          } 
          
          
      } else {
          Log.e("ss", "Couldn't get any data from the url");
      }

      return null;

  }

  /**
   * The dialog is dismissed before the adapter is built, so it closes even if adapter creation
   * throws. A new adapter is made on every load.
   */
  protected void onHistoryLoaded(Void result) {

      super.onPostExecute(result);
      owner.progressDialog.dismiss();
      try{
    	  
    	 
          try {
          	 // The adapter keeps a reference to owner.items, not a snapshot of it.
          	 owner.adapter = new RechargeHistoryAdapter(owner, owner.getActivity(),owner. items);
              owner.historyList.setAdapter(owner.adapter);
          	 
              
          } catch (final Exception e) {
              e.printStackTrace();
          }
      }catch(final NullPointerException e){
      	e.printStackTrace();
      
      }catch(IndexOutOfBoundsException e){
      	e.printStackTrace();
      	
      	 
      }
  }

  @Override
  protected Void doInBackground(Void... arg0) {
      return fetchHistory(arg0);
  }

  @Override
  protected void onPostExecute(Void result) {
      onHistoryLoaded(result);
  }
  
  @Override
  protected void onPreExecute() {
      super.onPreExecute();
      // createLoadingDialog already calls show. The background is then made transparent so that
      // only the custom progress layout is visible.
      owner.progressDialog = owner.createLoadingDialog(owner.getActivity());
      owner.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      owner.progressDialog.show();
      // With cancelling off, only onHistoryLoaded closes the dialog.
      owner.progressDialog.setCancelable(false);
  }

}
