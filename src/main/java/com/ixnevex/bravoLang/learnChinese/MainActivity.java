/*
 * Builds the app's startup state from resources and the database. It loads the terms, gives every
 * scenario id a paid-product row, and derives each scenario's unlock and the shared pro flag from
 * those rows. It then installs SharedClass.updateDB_timeHandler, which writes a paid or refunded
 * change for a scenario index to the database. After that it starts billing, fills the list with
 * favourites, and routes buy and restore results to toasts. onDestroy closes the database and
 * clears billing, so a message reaching the handler after that would meet a closed database.
 */
package com.ixnevex.bravoLang.learnChinese;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The launcher: joins the database, the scenarios and terms, billing and the favourites list.
 */
public class MainActivity extends Activity {
	DataHelper dh;
	BillingController billingController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dh = new DataHelper(this);
		SharedClass.loadTerms(getResources());

		// A free scenario is open; any other one is open once its row is paid, which also means pro.
		String[] ids = getResources().getStringArray(R.array.scenario_ids);
		String[] types = getResources().getStringArray(R.array.scenario_types);
		SharedClass.scenario_list = new ArrayList<Scenario>();
		SharedClass.pro = false;
		// ids and types are read at the same index, so the two arrays must match in length and
		// order; a shorter types array throws.
		for (int i=0; i<ids.length; i++) {
			// A new id gets a row with state 0 before isPaid reads it, so every scenario id ends
			// up with a row.
			if (!dh.isExistProduct(ids[i]))
				dh.insertPaidProduct(ids[i], 0);
			Scenario scenario = new Scenario(ids[i], types[i]);
			boolean paid = dh.isPaid(ids[i]);
			scenario.setUnlock(types[i].equals("free") || paid);
			// pro turns true as soon as any one scenario's row is paid.
			SharedClass.pro |= paid;
			SharedClass.scenario_list.add(scenario);
		}

		SharedClass.updateDB_timeHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String action = msg.getData().getString("action");
				// index is a position in scenario_list, which the loop above has filled; an action
				// other than "paid" or "refunded" changes nothing.
				String product = SharedClass.scenario_list.get(msg.getData().getInt("index")).getId();
				if ("paid".equals(action))
					dh.updatePaidProduct(product);
				else if ("refunded".equals(action))
					dh.refundPaidProduct(product);
			}
		};
		billingController = new BillingController(this);
		billingController.init(true);

		TermListAdapter adapter = new TermListAdapter(this);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		dh.retrivalFavourite(adapter);

		// Bound to the main looper, so the toast is shown on the UI thread wherever the billing
		// answer comes from.
		final Handler result_handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(MainActivity.this, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			}
		};
		findViewById(R.id.buy).setOnClickListener(v -> billingController.startPurchase(result_handler));
		findViewById(R.id.restore).setOnClickListener(v -> billingController.startRestore(result_handler));
	}

	@Override
	protected void onDestroy() {
		dh.closeDB();
		billingController.clear();
		super.onDestroy();
	}
}
