/*
 * Verifies that DBData writes 1healthy.db on its first open, and that DBHelper round-trips a
 * favourite row: insert, query by flag, then delete by content id.
 */
package com.caltarel.eat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.caltarel.eat.Consts;
import com.caltarel.eat.collect.entity.Fav;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 1healthy.db unpacked from R.raw.eat on first use; fav rows. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File dbFile = new File(Consts.ROOT_DIR + "1healthy.db");

	@Before
	public void noDatabaseYet() {
		// The cached instance is dropped before the file is deleted, so getMeishiDb has to
		// recreate the database instead of reusing an open handle.
		DBData.clearInstance();
		dbFile.delete();
	}

	@After
	public void close() {
		// Cleared again so the next test starts without this test's handle.
		DBData.clearInstance();
	}

	@Test
	public void favInsertQueryDelete() {
		SQLiteDatabase db = DBData.getMeishiDb(context);
		// A non-empty file shows the first open put the database on disk.
		assertTrue(dbFile.length() > 0);

		Fav fav = new Fav();
		fav.setContentId("105");
		fav.setTitle("山药排骨汤");
		fav.setTitlePic("http://static.cookbook.example/images/r_105.png");
		fav.setTimeStamp("1765950000");
		fav.setFlag("1");
		DBHelper.insertFav(db, Arrays.asList(fav));

		// The argument is the flag; "1" matches the flag set on the row above.
		List<Fav> favs = DBHelper.queryFav(db, "1");
		assertEquals(1, favs.size());
		assertEquals("105", favs.get(0).getContentId());
		assertEquals("山药排骨汤", favs.get(0).getTitle());
		assertEquals("http://static.cookbook.example/images/r_105.png", favs.get(0).getTitlePic());
		// The id is assigned by the database on insert, so only its sign is checked.
		assertTrue(Integer.parseInt(favs.get(0).getId()) > 0);

		// sqlEscapeString quotes the value, giving the clause contentid='105'.
		DBHelper.DeleteFav(db, "contentid=" + DatabaseUtils.sqlEscapeString("105"));
		// Once the only row is deleted, queryFav returns null rather than an empty list.
		assertNull(DBHelper.queryFav(db, "1"));
	}
}
