/*
 * Connects the app to the Plasma in-app billing client for a single pro item, whose id and item
 * group come from string resources. The constructor only stores the activity, and init builds the
 * client and asks it for past purchases; startPurchase and startRestore send further requests.
 * Plasma reports back through the listener callbacks, which update SharedClass.pro and the unlock
 * state of SharedClass.scenario_list. For each scenario they change, they post a message to
 * SharedClass.updateDB_timeHandler, and they post one summary Bundle ("action", "message") to the
 * handler that the caller passed in.
 */
package com.ixnevex.bravoLang.learnChinese;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;

public class BillingController implements PlasmaListener{
	private Activity activity;
	private String pro_id;
	/**
	 * Only init assigns this, and it always sets it to true.
	 */
	private boolean support_billing;
	/**
	 * True during the silent check started by init, so restore results change state without
	 * posting a summary. startRestore sets it to false so its outcome reaches the caller's
	 * handler.
	 */
	private boolean query;
	private String group_id;
	private String package_name;
	private Plasma biller;
	/**
	 * Post-incremented on every request, so the requests get the ids 0, 1, 2 and so on.
	 */
	private int transactionId = 0;
	/**
	 * Receives the summary messages. It stays null until startPurchase or startRestore is called,
	 * so results of the check started by init reach no handler.
	 */
	private Handler purchaseresult_timeHandler;
	
	public BillingController(Activity _activity){
		activity = _activity;
	}
	
	/**
	 * Replaces the stored activity before initialising, for a caller whose activity has changed.
	 */
	public void init(boolean _query, Activity _activity) {
		activity = _activity;
		init(_query);
	}

	/**
	 * Must run before startPurchase or startRestore, because those calls use the client that is
	 * created here.
	 */
	public void init(boolean _query) {
		query = _query;
		package_name = activity.getPackageName();
		pro_id = activity.getResources().getString(R.string.pro_name);
		group_id = activity.getResources().getString(R.string.group_id);

		support_billing = true;
		
		biller = new Plasma(group_id, activity);
		biller.setPlasmaListener(this);
		// The dialog stays off for this background check, while the user-started purchase and
		// restore turn it on.
		biller.setShowProgressDialog(false);

		// The answer arrives in onPurchasedItemInformationListReceived and is handled in whichever
		// query mode is set when it arrives.
		biller.requestPurchasedItemInformationList(transactionId++, 1, 1); // pastpurchase
	}
	
	public void startPurchase(Handler handler){
		purchaseresult_timeHandler = handler;
		SharedClass.appendLog("straart purchase ");
		biller.setShowProgressDialog(true);
		// The outcome is delivered to onPurchaseItemFinished.
		biller.requestPurchaseItem(transactionId++, pro_id);
	}
	
	public void startRestore(Handler handler){
		purchaseresult_timeHandler = handler;
		// Restore is user-initiated, so success or failure is reported to the handler.
		query=false;
		biller.setShowProgressDialog(true);
		boolean state = biller.requestPurchasedItemInformationList(transactionId++, 1, 1); // pastpurchase
		Log.i("ec-dict", "restore state " + state);
	}
	
	public Plasma getBiller(){
		return biller;
	}
	
	public boolean getSupportBilling(){
		return support_billing;
	}
	
	/**
	 * Returns true from init until clear is called.
	 */
	public boolean getStartFlag(){
		if(biller!=null){
			return true;
		}
		else
			return false;
	}
	
	/**
	 * After this, init must run again before any new purchase or restore request.
	 */
	public void clear(){
		if(biller!=null){
			biller=null;
		}
	}

	@Override
	public void onItemInformationListReceived(int transactionId, int purchaseState, ArrayList<ItemInformation> itemInformationList) {
	}

	/**
	 * The code treats state 0 as success and 100 as cancellation; every other value is reported as
	 * an error.
	 */
	@Override
	public void onPurchaseItemFinished(int transactionId, int purchaseState, PurchasedItemInformation purchasedItemInformation){
		String result_msg="";
		SharedClass.appendLog("purchase state " + purchaseState);
		switch (purchaseState) {
		case 0:
			// If the scenario list is null, a successful purchase sends nothing and leaves
			// SharedClass.pro unchanged.
			if (SharedClass.scenario_list != null) {
				for (int i=0; i<SharedClass.scenario_list.size(); i++) {
					Scenario target = SharedClass.scenario_list.get(i);
					// Only scenarios that are still locked are unlocked here, each with a "paid"
					// message that carries its list position as "index".
					if (!target.getUnlock()) {
						Bundle data2 = new Bundle();
						Message msg2 = new Message();
						target.setUnlock(true);
						target.setPending(false);
						data2.putString("action", "paid");
						data2.putInt("index", i);
						msg2.setData(data2);
						if (SharedClass.updateDB_timeHandler != null) {
							SharedClass.updateDB_timeHandler.sendMessage(msg2);
						}
					}
				}
				SharedClass.pro = true;

				Bundle data = new Bundle();
				Message msg = new Message();
				if (activity != null)
					result_msg += activity.getResources().getString(R.string.purchase_result_success);
				else
					result_msg += "Purchase is successful! Thank you!";
				data.putString("action", "paid");
				data.putString("message", result_msg);
				msg.setData(data);
				if (purchaseresult_timeHandler != null)
					purchaseresult_timeHandler.sendMessage(msg);
			}
			break;
		// A cancel also clears SharedClass.pro, even if an earlier purchase had set it.
		case 100:
			SharedClass.pro = false;
			if (activity != null)
				result_msg += activity.getResources().getString(R.string.purchase_result_cancel);
			else
				result_msg += "Purchase cancelled!";
			Bundle data = new Bundle();
			Message msg = new Message();
			data.putString("action", "cancel");
			data.putString("message", result_msg);
			msg.setData(data);
			if (purchaseresult_timeHandler != null) {
				purchaseresult_timeHandler.sendMessage( msg);
			}
			break;
		default:
			SharedClass.pro = false;
			if (activity != null)
				result_msg += activity.getResources().getString(R.string.purchase_fail);
			else
				result_msg += "Purchase failed!";
			Bundle data2 = new Bundle();
			Message msg2 = new Message();
			data2.putString("action", "error");
			data2.putString("message", result_msg);
			msg2.setData(data2);
			if (purchaseresult_timeHandler != null) {
				purchaseresult_timeHandler.sendMessage( msg2);
			}
			break;
		}		
	}
	
	@Override
	public void onPurchaseItemInitialized(int transactionId, int purchaseState, PurchaseTicket purchaseTicket) {
	}

	/**
	 * Handles the past-purchase list for both the silent check from init and a user restore; query
	 * decides which of the two is running.
	 */
	@Override
	public void onPurchasedItemInformationListReceived(int transactionId,
			int purchaseState,
			ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
		
		Log.i("ec-dict","restore state " + purchaseState);
		String result_msg="";
		switch (purchaseState) {
		case 0:
			boolean found_item = false;
			// A match on pro_id anywhere in the list counts as owning the pro item.
			for (int i=0; i<purchasedItemInformationList.size(); i++) {
				if (purchasedItemInformationList.get(i).getItemId().equals(pro_id)) {
					found_item = true;
					break;
				}
			}
			if (!found_item) {
				// In the silent check, a missing pro item revokes pro status.
				if (query) {
					if (SharedClass.pro && SharedClass.scenario_list != null) {
						for (int i=0; i<SharedClass.scenario_list.size(); i++) {
							Scenario target = SharedClass.scenario_list.get(i);
							// Only scenarios of type "upgrade" or "mission" that are unlocked get
							// locked again, and this happens only when pro was set. The pending
							// flag is left alone.
							if ((target.getType().equals("upgrade")||target.getType().equals("mission"))&&target.getUnlock()) {
								Bundle data2 = new Bundle();
								Message msg2 = new Message();
								target.setUnlock(false);
								data2.putString("action", "refunded");
								data2.putInt("index", i);
								msg2.setData(data2);
								if (SharedClass.updateDB_timeHandler != null) {
									SharedClass.updateDB_timeHandler.sendMessage( msg2);
								}
							}
						}

					}
					SharedClass.pro = false;
				}
				else {
					String errorMsg="";
					if (activity != null)
						errorMsg += activity.getResources().getString(R.string.purchase_result_fail_restore);
					else
						errorMsg += "Purchase not found!"; 
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("action", "error");
					data.putString("message", errorMsg);
					msg.setData(data);
					if (purchaseresult_timeHandler!=null&&!query)
						purchaseresult_timeHandler.sendMessage( msg);
				}
			}
			else {
				// If pro is already set, the scenarios are assumed to be unlocked, so the
				// per-scenario messages are skipped.
				if(!SharedClass.pro&&SharedClass.scenario_list != null){
					for (int i=0; i<SharedClass.scenario_list.size(); i++) {
						Scenario target = SharedClass.scenario_list.get(i);
						if (!target.getUnlock()) {
							Bundle data2 = new Bundle();
							Message msg2 = new Message();
							target.setUnlock(true);
							target.setPending(false);
							data2.putString("action", "paid");
							data2.putInt("index", i);
							msg2.setData(data2);
							if (SharedClass.updateDB_timeHandler != null) {
								SharedClass.updateDB_timeHandler.sendMessage( msg2);
							}
						}
					}
				}
				SharedClass.pro = true;
				result_msg = "";
				if (activity != null)
					result_msg += activity.getResources().getString(R.string.purchase_result_success_restore);
				else
					result_msg += "Purchase is restored";
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("action", "paid");
				data.putString("message", result_msg);
				msg.setData(data);
				// In the silent check the state is restored without a summary message.
				if (purchaseresult_timeHandler != null&&!query)
					purchaseresult_timeHandler.sendMessage( msg);	
			}
			break;
		// Any nonzero state is reported as "Purchase not found" rather than as a separate error.
		default:
			result_msg = "";
			if (activity != null)
				result_msg += activity.getResources().getString(R.string.purchase_result_fail_restore);
			else
				result_msg += "Purchase not found!";
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("action", "error");
			data.putString("message", result_msg);
			msg.setData(data);
			if (purchaseresult_timeHandler!=null&&!query)
				purchaseresult_timeHandler.sendMessage(msg);	
			break;
		}
	}
}
