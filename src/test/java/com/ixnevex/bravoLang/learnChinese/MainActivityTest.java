/*
 * Drives MainActivity under Robolectric with the stubbed store, which reports no purchases and
 * fails every purchase request. The billing callbacks are also called directly to act out other
 * store answers. The tests check the startup rows and unlocks, the favourites list and teardown,
 * the refund at startup, and the toasts and unlocks that follow buy and restore.
 */
package com.ixnevex.bravoLang.learnChinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.samsungapps.plasma.PurchasedItemInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app = RuntimeEnvironment.getApplication();

	private MainActivity start() {
		// setup() runs the activity through create, start and resume, so onCreate has finished
		// when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Scenario scenario(String type) {
		// Returns the first scenario of that type, or null when none has it.
		for (Scenario scenario : SharedClass.scenario_list) {
			if (scenario.getType().equals(type))
				return scenario;
		}
		return null;
	}

	private String shownText() {
		// Toasts are posted through a main-looper handler, so queued messages must run before the
		// latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startOpensDatabaseStartsBillingAndShowsFavourites() {
		DataHelper dh = new DataHelper(app);
		// Stored before the activity starts, so onCreate's favourites query finds it.
		dh.addFav(new Term("1", "非常感谢 Thank you very much"));
		dh.closeDB();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertTrue(activity.dh.isExistProduct("greetings") && activity.dh.isExistProduct("shopping") && activity.dh.isExistProduct("travel"));
		assertTrue(scenario("free").getUnlock());
		assertFalse(scenario("upgrade").getUnlock());
		assertTrue(activity.billingController.getStartFlag());
		assertTrue(activity.findViewById(R.id.buy).isShown() && activity.findViewById(R.id.restore).isShown());
		ListView list = activity.findViewById(R.id.list);
		assertEquals("1", ((Term) list.getAdapter().getItem(0)).getId());
		assertEquals(1, list.getAdapter().getCount());
		controller.destroy();
		assertFalse(activity.billingController.getStartFlag());
		// After destroy the database is closed, so any query throws.
		assertThrows(IllegalStateException.class, () -> activity.dh.checkFavNum());
	}

	@Test
	public void startupCheckTakesBackARefundedPurchase() {
		DataHelper dh = new DataHelper(app);
		// The row starts with state 1. The startup check started by init(true) finds no purchase
		// in the store and refunds it.
		dh.insertPaidProduct("shopping", 1);
		dh.closeDB();
		MainActivity activity = start();
		assertFalse(scenario("upgrade").getUnlock());
		assertFalse(activity.dh.isPaid("shopping"));
		assertFalse(SharedClass.pro);
	}

	@Test
	public void buyShowsTheOutcomeAndStateZeroUnlocksEveryScenario() {
		MainActivity activity = start();
		activity.findViewById(R.id.buy).performClick();
		// The store answers a purchase with state 1, which shows as a failure and unlocks nothing.
		assertEquals("Purchase failed!", shownText());
		assertFalse(scenario("upgrade").getUnlock());
		// State 0 is a paid purchase: every scenario unlocks, pro turns on and the rows are marked
		// paid.
		activity.billingController.onPurchaseItemFinished(2, 0, null);
		assertEquals("Purchase is successful! Thank you!", shownText());
		assertTrue(scenario("upgrade").getUnlock() && scenario("mission").getUnlock() && SharedClass.pro);
		assertTrue(activity.dh.isPaid("shopping") && activity.dh.isPaid("travel"));
		// State 100 is reported as a cancelled purchase.
		activity.billingController.onPurchaseItemFinished(3, 100, null);
		assertEquals("Purchase cancelled!", shownText());
	}

	@Test
	public void restoreReportsAMissingItemAndRestoresAFoundOne() {
		MainActivity activity = start();
		activity.findViewById(R.id.restore).performClick();
		assertEquals("Purchase not found!", shownText());
		assertFalse(scenario("upgrade").getUnlock());
		ArrayList<PurchasedItemInformation> items = new ArrayList<PurchasedItemInformation>();
		// An item whose id equals the pro product name, which restore takes as the pro purchase.
		items.add(new PurchasedItemInformation() {
			@Override
			public String getItemId() {
				return activity.getString(R.string.pro_name);
			}
		});
		activity.billingController.onPurchasedItemInformationListReceived(2, 0, items);
		assertEquals("Purchase is restored", shownText());
		assertTrue(scenario("upgrade").getUnlock() && activity.dh.isPaid("shopping"));
		// Status 1 reports the purchase as not found, but leaves unlocked what was already
		// unlocked.
		activity.billingController.onPurchasedItemInformationListReceived(3, 1, null);
		assertEquals("Purchase not found!", shownText());
		assertTrue(scenario("upgrade").getUnlock());
	}
}
