/*
 * Runs DataHelper against a real SQLite database under Robolectric. Terms are loaded from the
 * app's resources before each test, and the database is closed after it. The tests cover
 * favourites (add, duplicate, delete, count, newest-first listing and word search), paid-product
 * rows, and creating or upgrading the database file.
 */
package com.ixnevex.bravoLang.learnChinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
	private Application app = RuntimeEnvironment.getApplication();
	private DataHelper dh;

	@Before
	public void setUp() {
		// The tests fetch terms through retrivalTerm, which gives null until terms are loaded.
		SharedClass.loadTerms(app.getResources());
		// Reset so the creation test sees first_load set by this DataHelper and not left over from
		// an earlier test.
		SharedClass.first_load = false;
		dh = new DataHelper(app);
	}

	@After
	public void tearDown() {
		dh.closeDB();
	}

	/** insert_date keeps whole seconds, so favourites added a second apart have an order. */
	private void addInTurn(int... ids) throws InterruptedException {
		for (int id : ids) {
			dh.addFav(SharedClass.retrivalTerm(String.valueOf(id)));
			// Just over one second, so each favourite gets a later whole-second insert_date and
			// the newest-first order is fixed.
			Thread.sleep(1001);
		}
	}

	@Test
	public void favouritesAddCheckDeleteAndCount() {
		assertTrue(dh.addFav(SharedClass.retrivalTerm("0")) != -1);
		assertTrue(dh.addFav(SharedClass.retrivalTerm("1")) != -1);
		// Adding the same term a second time is refused with -1.
		assertEquals(-1, dh.addFav(SharedClass.retrivalTerm("0")));
		assertTrue(dh.isFavourite("0"));
		assertFalse(dh.isFavourite("2"));
		dh.deleteFav("0");
		assertFalse(dh.isFavourite("0"));
		assertEquals(1, dh.checkFavNum());
		dh.deleteAllFav();
		assertEquals(0, dh.checkFavNum());
	}

	@Test
	public void favouritesListNewestFirstAndDropMissingTerms() throws Exception {
		// Id "99" is beyond the loaded terms, so listing skips it and also removes its favourite
		// row, as the last assert checks.
		dh.addFav(new Term("99", "no longer loaded"));
		addInTurn(0, 1);
		TermListAdapter adapter = new TermListAdapter(app);
		dh.retrivalFavourite(adapter);
		assertEquals(2, adapter.getCount());
		assertEquals("1", adapter.getItem(0).getId());
		assertEquals("0", adapter.getItem(1).getId());
		assertFalse(dh.isFavourite("99"));
	}

	@Test
	public void searchFindsSentenceWordsNewestFirstAsCopies() throws Exception {
		// Added in the order 1, 3, 2. The test expects "very" to match only terms 1 and 2, so
		// newest first gives 2, then 1.
		addInTurn(1, 3, 2);
		TermListAdapter adapter = new TermListAdapter(app);
		dh.searchFavourite("very", adapter);
		assertEquals(2, adapter.getCount());
		assertEquals("2", adapter.getItem(0).getId());
		assertEquals("1", adapter.getItem(1).getId());
		assertNotSame(SharedClass.retrivalTerm("2"), adapter.getItem(0));
		adapter.clear();
		dh.searchFavourite("it's", adapter);
		assertEquals(1, adapter.getCount());
		assertEquals("2", adapter.getItem(0).getId());
	}

	@Test
	public void paidProductsInsertPayRefund() {
		// Updating a product that has no row does not create one.
		dh.updatePaidProduct("shopping");
		assertFalse(dh.isExistProduct("shopping"));
		dh.insertPaidProduct("shopping", 0);
		assertTrue(dh.isExistProduct("shopping"));
		assertFalse(dh.isPaid("shopping"));
		dh.updatePaidProduct("shopping");
		assertTrue(dh.isPaid("shopping"));
		dh.refundPaidProduct("shopping");
		assertFalse(dh.isPaid("shopping"));
		// A state of 2 is not read as paid.
		dh.insertPaidProduct("travel", 2);
		assertFalse(dh.isPaid("travel"));
	}

	@Test
	public void freshDatabaseIsCreatedAndOlderVersionUpgradedKeepingRows() {
		assertTrue(SharedClass.first_load);
		assertFalse(dh.getUpgraded());
		dh.addFav(SharedClass.retrivalTerm("0"));
		dh.closeDB();
		// Lowering the stored version to 3 makes the next DataHelper take its upgrade path, which
		// must keep the favourite row.
		SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("learnchineseLite.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.setVersion(3);
		old.close();
		dh = new DataHelper(app);
		assertTrue(dh.getUpgraded());
		assertTrue(dh.isFavourite("0"));
	}
}
