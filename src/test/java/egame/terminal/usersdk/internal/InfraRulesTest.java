package egame.terminal.usersdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View.MeasureSpec;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import cn.egame.terminal.imageLoad.core.display.CutBitmpToRound;

import egame.terminal.dbutils.annotation.table.Column;
import egame.terminal.dbutils.annotation.table.Table;
import egame.terminal.usersdk.beans.Message;
import standin.server.StandInServer;

/** Rules under the infrastructure jobs: disk cache journal, table SQL, database, user file, masked image view, HTTP errors, parameter encoding. */
@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the value as index 0 of the entry and commits it. The stream is closed before commit
	 * so that all bytes are written when the entry is published.
	 */
	private static void put(DiskLruCache cache, String key, String value) throws Exception {
		CacheEditor editor = cache.edit(key);
		OutputStream out = editor.newOutputStream(0);
		out.write(value.getBytes("US-ASCII"));
		out.close();
		editor.commit();
	}

	/**
	 * Returns null when the cache has no readable entry for the key. Otherwise it reads value file
	 * 0 straight from disk as ASCII and then closes the snapshot.
	 */
	private static String read(DiskLruCache cache, String key) throws Exception {
		CacheSnapshot snapshot = cache.get(key);
		if (snapshot == null) {
			return null;
		}
		String value = new String(Files.readAllBytes(snapshot.getFile(0).toPath()), "US-ASCII");
		snapshot.close();
		return value;
	}

	@Test
	public void diskCacheKeepsEntriesAcrossReopenAndDropsUnfinishedEdits() throws Exception {
		File dir = tmp.newFolder("images");
		DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 0, 0);
		put(cache, "a1", "hello");
		assertEquals("hello", read(cache, "a1"));
		// an edit that never ends (the program stopped): only its DIRTY line is in the journal
		OutputStream out = cache.edit("b2").newOutputStream(0);
		out.write(1);
		out.close();
		// The writer is flushed so that the CLEAN line for a1 and the DIRTY line for b2 are on
		// disk before the journal is read here and before a second cache opens the same folder.
		cache.journalWriter.flush();
		// A committed entry is journaled as CLEAN, then the key, then the byte length of its one
		// value ("hello" is 5).
		assertTrue(new String(Files.readAllBytes(new File(dir, "journal").toPath()), "US-ASCII").contains("CLEAN a1 5\n"));

		// Reopening replays the journal. a1 comes back with its size. b2 has a DIRTY line and no
		// CLEAN line after it, so it is dropped and its temp file b2.0.tmp is deleted.
		DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 0, 0);
		assertEquals("hello", read(reopened, "a1"));
		assertEquals(5, reopened.size());
		assertNull(reopened.get("b2"));
		assertFalse(new File(dir, "b2.0.tmp").exists());
		// rebuilt journal: the same entries, no redundant lines
		reopened.rebuildJournal();
		reopened.close();
		// A third open reads the rebuilt journal and must still find a1 with its value.
		assertEquals("hello", read(DiskLruCache.open(dir, 1, 1, 0, 0), "a1"));
	}

	@Test
	public void diskCacheEvictsLeastRecentlyUsedPastItsSize() throws Exception {
		// Here the fourth argument is 10, and each value below is 5 bytes long.
		DiskLruCache cache = DiskLruCache.open(tmp.newFolder("small"), 1, 1, 10, 0);
		put(cache, "a1", "12345");
		put(cache, "b2", "12345");
		// Reading a1 makes it more recent than b2, so b2 becomes the least recently used entry.
		read(cache, "a1");
		put(cache, "c3", "12345");
		// The third put brings the total to 15, which is over 10. After the flush, b2 is gone,
		// while a1 and c3 remain for a size of 10.
		cache.flush();
		assertEquals("12345", read(cache, "a1"));
		assertNull(read(cache, "b2"));
		assertEquals("12345", read(cache, "c3"));
		assertEquals(10, cache.size());
	}

	/**
	 * A String field declared as a blob column. The builder must reject it with
	 * InvalidColumnException.
	 */
	@Table
	public static class NoType {
		@Column(ColumnType = "blob")
		public String data;
	}

	/**
	 * An auto-increment column that is not marked as a primary key. It is also expected to fail
	 * with InvalidColumnException.
	 */
	@Table
	public static class AutoWithoutKey {
		@Column(AutoIncrememt = "true")
		public int id;
	}

	public static class NoTable {
		@Column
		public String name;
	}

	@Table
	public static class NoColumns {
		public String name;
	}

	/**
	 * Returns null when SQL is built, and otherwise whatever was thrown. Throwable is caught, so
	 * errors are compared by type as well as exceptions.
	 */
	private static Throwable thrownBy(Class table) {
		try {
			TableSqlBuilder.createTableSql(table);
			return null;
		} catch (Throwable t) {
			return t;
		}
	}

	@Test
	public void tableSqlFromMessageAndColumnChecks() {
		// The fragments pin the lowercase type names and the "name type ," spacing. A change in
		// how columns are joined breaks these checks.
		String sql = TableSqlBuilder.createTableSql(Message.class);
		assertTrue(sql, sql.startsWith("create table Message(message_id integer primary key ,message_title text ,"));
		assertTrue(sql, sql.contains("end_time timestamp ,message_from text"));
		assertTrue(thrownBy(NoType.class) instanceof InvalidColumnException);
		assertTrue(thrownBy(AutoWithoutKey.class) instanceof InvalidColumnException);
		assertTrue(thrownBy(NoTable.class) instanceof TableDefinitionException);
		assertTrue(thrownBy(NoColumns.class) instanceof TableDefinitionException);
	}

	@Test
	public void tableColumnsCompareWithEachOther() {
		List columns = TableReflector.getColumns(Message.class);
		TableColumn id = (TableColumn) columns.get(0);
		TableColumn title = (TableColumn) columns.get(1);
		// Comparable's contract: zero against itself, and opposite signs when the operands are
		// swapped.
		assertEquals(0, id.compareTo(id));
		assertEquals(-Integer.signum(title.compareTo(id)), Integer.signum(id.compareTo(title)));
	}

	/**
	 * A primary key plus one java.sql.Date and one Timestamp column, used to round-trip date
	 * values through a real database.
	 */
	@Table
	public static class Note {
		@Column(PrimaryKey = "true")
		public int id;
		@Column
		public Date day;
		@Column
		public Timestamp at;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public Timestamp getAt() { return at; }
		public void setAt(Timestamp at) { this.at = at; }
	}

	private static DbManager database(String name) throws Exception {
		return DbManager.getInstance(new DbConfig(RuntimeEnvironment.getApplication(), name));
	}

	@Test
	public void databaseUpgradeRunsOnce() throws Exception {
		// The anonymous listener needs a mutable counter, and captured locals must be effectively
		// final, so a one-element array holds the count.
		final int[] upgrades = new int[1];
		DbConfig config = new DbConfig(RuntimeEnvironment.getApplication(), "Upgraded");
		config.version = 2;
		config.upgradeListener = new DbUpgradeListener() {
			public void onUpgrade(DbManager manager, int oldVersion, int newVersion) {
				upgrades[0]++;
			}
		};
		// Both calls use the same config, but the upgrade listener must run exactly once.
		DbManager.getInstance(config);
		DbManager.getInstance(config);
		assertEquals(1, upgrades[0]);
	}

	@Test
	public void datesAndTimesReadBackAsStored() throws Exception {
		DbManager db = database("Dates");
		Note note = new Note();
		// The date has day resolution, and the timestamp has seconds set. Each must read back
		// equal, with no shift or loss.
		note.day = Date.valueOf("2024-03-05");
		note.at = Timestamp.valueOf("2100-01-01 13:04:05");
		db.insert(note);
		Note back = (Note) db.query(Note.class, SelectBuilder.create(Note.class).selectAll()).get(0);
		assertEquals(note.day, back.day);
		assertEquals(note.at, back.at);
	}

	@Test
	public void sameTableInTwoDatabases() throws Exception {
		// Each manager inserts one Note. The second database must count only its own row, which
		// would be 2 if the two shared a table.
		database("First").insert(new Note());
		DbManager second = database("Second");
		second.insert(new Note());
		assertEquals(1, second.query(Note.class, SelectBuilder.create(Note.class).selectAll()).size());
	}

	@Test
	public void userFileNotSavedWhereItsFolderCannotBeMade() throws Exception {
		// The private static cache path is read by reflection.
		java.lang.reflect.Field path = UserCache.class.getDeclaredField("cacheDirPath");
		path.setAccessible(true);
		File dir = new File((String) path.get(null));
		// a file stands where the folder should be
		dir.getParentFile().mkdirs();
		assertTrue(dir.createNewFile());
		assertFalse(UserCache.saveUserFile(RuntimeEnvironment.getApplication(), new TokenInfo("tk1", 3600, "7"), "pw", "alice"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void maskedImageViewMeasuresBeforeItsImageIsSet() {
		Context app = RuntimeEnvironment.getApplication();
		CutBitmpToRound view = new CutBitmpToRound(app);
		// Only the mask is set and no image. Measuring, layout and drawing must succeed, and the
		// measured width follows the EXACTLY spec of 40.
		view.setRoundBackGround(ResourceUtil.getDrawableId("egame_user_sdk_mask", app));
		view.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		view.layout(0, 0, 40, 40);
		view.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		assertEquals(40, view.getMeasuredWidth());
	}

	private static HttpError errorOf(String url) throws Exception {
		// One-element arrays let the anonymous callback report back to this method.
		final HttpError[] error = new HttpError[1];
		final boolean[] done = new boolean[1];
		HttpClient.getInstance().request(url, new HttpRequestBuilder().setTimeout(2000).build(),
				new ResponseCallback<JSONObject>() {
					public JSONObject parse(JSONObject response) {
						return response;
					}

					public void onSuccess(JSONObject result) {
						done[0] = true;
					}

					public void onError(HttpError e) {
						error[0] = e;
						done[0] = true;
					}
				});
		// Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so that
		// callbacks posted to it run.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if neither callback arrived in the window. A null return means onSuccess was
		// called.
		assertTrue(done[0]);
		return error[0];
	}

	@Test
	public void httpClientErrorTypes() throws Exception {
		StandInServer server = new StandInServer(new File(tmp.getRoot(), "state.json"), new File("stubs/data/www"));
		server.becomeProxy();
		String ok = "http://api.gamesdk.example/api/v2/egame/host.json";
		assertNull(errorOf(ok));
		assertEquals(HttpError.TYPE_SERVER, errorOf("http://api.gamesdk.example/missing.json").getErrorType());
		// a file that is no JSON
		assertEquals(HttpError.TYPE_SERVER, errorOf("http://api.gamesdk.example/update/main.lua").getErrorType());
		server.stop();
		// Stopping the server turns the same good URL into TYPE_NETWORK, so no connection is told
		// apart from a bad reply, which is TYPE_SERVER.
		assertEquals(HttpError.TYPE_NETWORK, errorOf(ok).getErrorType());
	}

	@Test
	public void requestParamsAreUrlEncodedWithoutLeadingSeparator() {
		// Form encoding turns the space into "+" and escapes "&" and "=". The int prints in
		// decimal, a null value leaves an empty value after "=", and pairs keep insertion order.
		RequestParams params = new RequestParams();
		params.put("user", "a b&c=d");
		params.put("vc", 230);
		params.put("imsi", (String) null);
		assertEquals("user=a+b%26c%3Dd&vc=230&imsi=", params.toString());
	}
}
