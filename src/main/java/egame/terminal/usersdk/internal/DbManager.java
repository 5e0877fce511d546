/*
 * Maps plain objects to SQLite tables on Android, with one cached manager per database name.
 * getInstance opens the file through openDatabase and runs the upgrade callback. insert, query,
 * delete and rawQuery each wrap their work in beginTransactionOrLock, markSuccessful and
 * endTransactionOrUnlock, which use either a database transaction or a shared reentrant lock.
 * Tables are created on first insert, and tableCache remembers which ones exist. fillValues writes
 * every value as a string. On the way back, readRow builds objects, and setField calls setters
 * found by reflection from each column's declared type.
 */
package egame.terminal.usersdk.internal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("SimpleDateFormat")
public class DbManager
{
	public String tableExistsSql = "select * from sqlite_master where name='"; // 用于查询数据表是否存在的表语句
	private SQLiteDatabase database; // android数据库操作句柄
	private DbConfig config;

	/**
	 * Keyed by DbConfig.name. Nothing in this class removes entries, so a later getInstance with
	 * the same name reuses the database that is already open.
	 */
	private static Map instances = new HashMap(); // 按数据库名缓存的数据库管理器实例
	/**
	 * Maps a table name to a Boolean. Only a true entry short-circuits tableExists; a false entry
	 * still triggers a fresh lookup.
	 */
	private volatile Map tableCache = Collections.synchronizedMap(new HashMap()); // 数据表是否存在临时表
	/**
	 * Chooses between a database transaction and the lock in the three helpers near the end. It
	 * must keep the same value from the begin call to the end call of one operation, so that each
	 * begin is matched by the right end.
	 */
	private boolean useTransaction = false;
	/**
	 * Reentrant, so insert can hold it and then call createTable, tableExists and rawQuery, which
	 * take it again on the same thread.
	 */
	private Lock lock = new ReentrantLock();
	private volatile boolean useLock = true;

	@SuppressWarnings("unchecked")
	private DbManager(DbConfig config)
	{
		this.config = config;
		database = openDatabase(config);
		if (database == null)
		{
			// sneakyThrow lets the checked DbException leave a constructor that declares no
			// throws. This happens when openDatabase returned null after an SQLiteException.
			throw sneakyThrow(new DbException("创建或打开数据库失败"));
		}
	}

	/**
	 * 关系型数据库初始化
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public static synchronized DbManager getInstance(DbConfig config) throws DbException
	{
		if (config == null)
		{
			DbLogger.getInstance().error("构造对象为null");
			throw new NullPointerException("数据库信息为null");
		}
		if (config.context == null)
		{
			DbLogger.getInstance().error("数据库参数为空");
			throw new NullPointerException("数据库依附的上限文为null");
		}

		// An empty name falls back to the package name, and that replaced name also becomes the
		// cache key below.
		if (TextUtils.isEmpty(config.name))
		{
			DbLogger.getInstance().error("数据库没有起名字，默认给应用名称");
			config.name = config.context.getApplicationInfo().packageName;
		}

		// A cached manager keeps the database it already opened; only its config is swapped, so a
		// different dirPath on a later call has no effect.
		DbManager manager = (DbManager) instances.get(config.name);
		if (null == manager)
		{
			manager = new DbManager(config);
			instances.put(config.name, manager);
		}
		else
		{
			// 更新数据库 配置
			manager.config = config;
		}
		// Example: stored version 1 and config.version 3 calls onUpgrade(manager, 1, 3) and then
		// stores 3. A fresh database is at version 0, so the default config.version 0 runs no
		// upgrade. Without a listener the stored version stays as it is, so the next getInstance
		// tries the upgrade again.
		int oldVersion = manager.database.getVersion();
		int newVersion = config.version;

		if (newVersion > oldVersion)
		{ // 需要升级
			if (manager.config.upgradeListener != null)
			{
				manager.config.upgradeListener.onUpgrade(manager, oldVersion,
						newVersion);
				// The version is written only after onUpgrade returns; if onUpgrade throws, the
				// old version stays.
				manager.database.setVersion(newVersion);
			}
			else
			{
				DbLogger.getInstance().error("数据库更新接口为空");
			}
		}
		return manager;
	}

	private SQLiteDatabase openDatabase(DbConfig config)
	{
		// With no directory, the file goes in the app's default database location.
		if (TextUtils.isEmpty(config.dirPath))
		{
			database = config.context.openOrCreateDatabase(config.name,
					Context.MODE_PRIVATE, null);
		}
		else
		{
			try
			{
				File dir = new File(config.dirPath);
				if (!dir.exists())
				{
					// If the directory can't be made, the database falls back to the default
					// location instead of failing.
					if (!dir.mkdirs())
					{ // 创建失败
						DbLogger.getInstance().error(
								"指定路径数据库有问题，出错，使用了应用默认路径");
						database = config.context.openOrCreateDatabase(
								config.name, Context.MODE_PRIVATE, null);
						return database;
					}
				}
				File dbFile = new File(dir, config.name);
				database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
			catch (SQLiteException e)
			{
				// The error is swallowed here and the field keeps its earlier value, which is null
				// on a first open. The constructor turns that null into DbException.
				DbLogger.getInstance().error(
						"打开数据库错误，数据库文件有问题，建议删除，路径是：" + config.dirPath + " ===== 文件名是："
								+ config.name);
			}
		}
		return database;
	}

	/**
	 * 动态添加数据表
	 */
	@SuppressWarnings("rawtypes")
	private DbManager createTable(Class object)
	{
		// When reached from insert, this runs under the caller's lock. The cache entry is set to
		// true only after execSql succeeds, because execSql throws on failure.
		if (!tableExists(object))
		{ // 数据表不存在
			String sql = TableSqlBuilder.createTableSql(object);
			DbLogger.getInstance().info("创建表之前，sql语句是:" + sql);
			execSql(sql);
			tableCache.put(TableReflector.getTableName(object), true);
		}
		return this;
	}

	/**
	 * 自定义的sql语句执行
	 */
	public void execSql(String sql)
	{
		try
		{
			database.execSQL(sql);
		}
		catch (android.database.SQLException e)
		{
			// Any SQL failure is rethrown unchecked as InvalidColumnException, carrying the
			// statement text.
			throw sneakyThrow(new InvalidColumnException(sql));
		}
	}

	/**
	 * 删除数据
	 */
	private int deleteRows(String tableName, String whereClause,
			String[] whereArgs)
	{
		int count = 0;
		try
		{
			// Returns the number of rows removed.
			count = database.delete(tableName, whereClause, whereArgs);
		}
		catch (android.database.SQLException e)
		{
			throw sneakyThrow(new InvalidColumnException("删除语法出错"));
		}
		return count;
	}

	/**
	 * 数据库插入数据
	 */
	public long insert(Object object)
	{
		// -1 is returned when SQLiteDatabase.insert reports a failure.
		long id = -1;
		try
		{
			// The guard is taken before createTable, so the table check, any creation and the
			// insert form one unit for other callers of this manager.
			beginTransactionOrLock(); // 开启事物或加锁
			createTable(object.getClass()); // insert数据之前检查表是否存在，不存在则新建
			List cv = TableReflector.extractValues(object);
			ContentValues contentValues = new ContentValues();
			// Every value is stored as its toString text and null as an empty string; for example,
			// an int field holding 5 becomes "5".
			fillValues(cv, contentValues);
			id = insertRow(TableReflector.getTableName(object.getClass()),
					contentValues);
			// Reached only if nothing above threw. Under a transaction, endTransaction without
			// this call rolls the work back.
			markSuccessful(); // 事物标志位
		}
		finally
		{
			endTransactionOrUnlock(); // 关闭事物或解锁
		}
		return id;
	}

	private long insertRow(String tableName, ContentValues contentValues)
	{
		return database.insert(tableName, null, contentValues);
	}

	// 转换列值列表为ContentValues
	@SuppressWarnings("unchecked")
	private void fillValues(List cv, ContentValues values)
	{
		if (values != null)
		{
			// cv is treated as a list of ColumnEntry items; any other element type fails with
			// ClassCastException.
			for (Iterator<ColumnEntry> iterator = cv.iterator(); iterator
					.hasNext();)
			{
				ColumnEntry entry = iterator.next();
				values.put(
						entry.getName(),
						entry.getValue() == null ? ""
								: entry.getValue().toString());
			}
		}
		else
		{
			DbLogger.getInstance().error("ContentValues为null");
		}
	}

	/**
	 * 原生sql执行，返回结果集
	 */
	public Cursor rawQuery(String sql)
	{
		// The returned cursor outlives the guard, which is released in finally. The caller owns
		// the cursor and must close it, as tableExists does.
		Cursor cursor = null;
		try
		{
			beginTransactionOrLock();
			cursor = database.rawQuery(sql, null);
			markSuccessful(); // 数据操作完毕，设置事物合法标志位
		}
		catch (android.database.SQLException e)
		{
			throw sneakyThrow(new InvalidColumnException(sql));
		}
		finally
		{
			endTransactionOrUnlock(); // 关闭事物或解锁
		}
		return cursor;
	}

	/**
	 * 删除
	 */
	public int delete(DeleteBuilder db)
	{
		int count = 0;
		try
		{
			beginTransactionOrLock();
			DbLogger.getInstance().info(
					"执行删除表操作前，SQL语句是: " + db.toDeleteSql());
			// Only getCondition reaches SQLite, with no bind arguments, so the condition must
			// contain its values literally; toDeleteSql is only logged. A null condition removes
			// every row of the table.
			count = deleteRows(db.getTableName(), db.getCondition(), null);
			markSuccessful(); // 数据操作完毕，设置事物合法标志位
		}
		finally
		{
			endTransactionOrUnlock(); // 关闭事物或解锁
		}
		return count;
	}

	/**
	 * 查询，表不存在时返回空列表
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List query(Class object, SelectBuilder selectBuilder)
	{
		List result = new ArrayList();

		// Checked before the guard is taken. A missing table gives an empty list without running
		// the select.
		if (tableExists(object))
		{
			Cursor cursor = null;
			try
			{
				beginTransactionOrLock(); // 开启事物或加锁
				DbLogger.getInstance().info(
						"执行查询操作前，SQL语句是: " + selectBuilder.toSelectSql());
				cursor = database.rawQuery(selectBuilder.toSelectSql(), null);
				if (cursor != null)
				{
					while (cursor.moveToNext())
					{
						// When readRow fails to build a row it returns null and the row is
						// skipped, so the list can be shorter than the cursor.
						Object row = readRow(object, cursor);
						if (row != null)
						{
							result.add(row);
						}
					}
				}
				markSuccessful();
			}
			catch (android.database.SQLException e)
			{
				throw sneakyThrow(new InvalidColumnException(e.getMessage()));
			}
			finally
			{
				// The cursor is closed before the guard is released.
				closeCursor(cursor);
				endTransactionOrUnlock(); // 关闭事物或解锁
			}
		}
		return result;
	}

	/**
	 * 将cursor当前行转换为pojo
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object readRow(Class object, Cursor cursor)
	{
		// values holds the cursor's current row as ColumnEntry items, and cls holds TableColumn
		// descriptions of the class. Each cursor column is compared against every class column by
		// name, ignoring case, so USER_ID matches a columnName of user_id.
		List values = TableReflector.cursorToColumns(cursor);
		List cls = TableReflector.getColumns(object); // 获取pojo反射对象的各个列

		try
		{
			// Needs an accessible no-argument constructor. If construction fails, the error is
			// logged and the method returns null.
			Object row = object.newInstance();
			for (int i = 0; i < values.size(); i++)
			{
				ColumnEntry entry = (ColumnEntry) values.get(i);
				for (int j = 0; j < cls.size(); j++)
				{
					TableColumn clsEntry = (TableColumn) cls.get(j);
					if (entry.getName().equalsIgnoreCase(clsEntry.columnName))
					{
						setField(row, entry, clsEntry);
					}
				}

			}
			return row;
		}
		catch (InstantiationException e1)
		{
			DbLogger.getInstance().error("无法构建表对象，表对象是一个接口或抽象类");
		}
		catch (IllegalAccessException e1)
		{
			DbLogger.getInstance().error("在构建表对象事，对应的构造方法使用了private");
		}
		catch (IllegalArgumentException e)
		{
			DbLogger.getInstance().error("在构建表对象事，对应的方法参数类型异常");
		}
		return null;
	}

	/**
	 * 设置成员变量的值
	 *
	 */
	public void setField(Object row, ColumnEntry entry, TableColumn clsEntry)
	{
		// 设置内容
		if (entry.getValue() != null
				&& !TextUtils.isEmpty(entry.getValue().toString()))
		{
			// Null or empty values are skipped, so the field keeps whatever the constructor set.
			// The type string chooses the setter: anything containing char or text gets a String
			// setter, while integer, boolean, long, float, double, date and Timestamp must match
			// whole, ignoring case; other types are ignored. The setter name is set plus the
			// capitalized column name. getDeclaredMethod looks it up, so it must be declared on
			// the row's own class, not inherited.
			String col = clsEntry.returnType;
			if (col.contains("char") || col.contains("text"))
				// 说明是String 类型
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							String.class);
					m.invoke(row, entry.getValue());
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是String类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("integer"))
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							Integer.TYPE);
					// Non-numeric text throws NumberFormatException, a subclass of
					// IllegalArgumentException, so it lands in the catch below and is only logged.
					m.invoke(row, Integer.valueOf(entry.getValue().toString()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是Integer类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("boolean"))
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							Boolean.TYPE);
					// Only the text false, in any case, gives false; every other value, including
					// 0, gives true.
					if (entry.getValue().toString()
							.equalsIgnoreCase("false"))
						m.invoke(row, Boolean.valueOf(false));
					else
						m.invoke(row, Boolean.valueOf(true));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是boolean类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("long"))
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							Long.TYPE);
					m.invoke(row, Long.valueOf(entry.getValue().toString()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是long类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("float"))
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							Float.TYPE);
					// Float.valueOf also accepts forms such as 1e3. Bad text is caught as
					// IllegalArgumentException, as in the integer case.
					m.invoke(row, Float.valueOf(entry.getValue().toString()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是float类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("double"))
			{
				try
				{
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							Double.TYPE);
					m.invoke(row, Double.valueOf(entry.getValue().toString()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是double类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
			}
			else if (col.equalsIgnoreCase("date"))
			{
				try
				{
					// This format is lenient, so out-of-range fields roll over instead of failing,
					// unlike the Timestamp branch below.
					SimpleDateFormat simpleDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							java.sql.Date.class);
					java.util.Date date = simpleDate.parse(entry.getValue()
							.toString());
					m.invoke(row, new java.sql.Date(date.getTime()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是java.sql.Date类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
				catch (ParseException e)
				{
					DbLogger.getInstance().error("数据库中存储的类型非法");
				}
			}
			else if (col.equalsIgnoreCase("Timestamp"))
			{
				try
				{
					SimpleDateFormat simpleDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// Strict parsing: a month of 13 raises ParseException, and the field is left
					// unset.
					simpleDate.setLenient(false);
					Method m = row.getClass().getDeclaredMethod(
							"set"
									+ TableReflector.capitalize(entry.getName()),
							java.sql.Timestamp.class);
					java.util.Date date = simpleDate.parse(entry.getValue()
							.toString());
					m.invoke(row, new Timestamp(date.getTime()));
				}
				catch (NoSuchMethodException e)
				{
					DbLogger.getInstance().error(
							"未找到对应的set方法，请确认:set"
									+ TableReflector.capitalize(entry.getName()));
				}
				catch (IllegalAccessException e)
				{
					DbLogger.getInstance().error("对应的set方法使用了private");
				}
				catch (IllegalArgumentException e)
				{
					DbLogger.getInstance().error("对应的方法参数不是Timestamp类型");
				}
				catch (InvocationTargetException e)
				{
					DbLogger.getInstance().error("set方法的参数不止一个");
				}
				catch (ParseException e)
				{
					DbLogger.getInstance().error("数据库中存储的类型非法");
				}
			}
		}
	}

	/**
	 * Must be paired with endTransactionOrUnlock in a finally block. With both useTransaction and
	 * useLock false, no guard is taken at all.
	 */
	private void beginTransactionOrLock()
	{
		if (useTransaction)
		{
			database.beginTransaction();
		}
		else
		{
			if (useLock)
			{
				lock.lock();
			}
		}
	}

	/**
	 * Does nothing on the lock path.
	 */
	private void markSuccessful()
	{
		if (useTransaction)
		{
			database.setTransactionSuccessful();
		}
	}

	private void endTransactionOrUnlock()
	{
		// Under a transaction, this commits if markSuccessful ran and rolls back otherwise. On the
		// lock path it releases one hold of the reentrant lock.
		if (useTransaction)
		{
			database.endTransaction();
		}
		else
		{
			if (useLock)
			{
				lock.unlock();
			}
		}
	}

	/**
	 * 检查数据表是否存在
	 */
	@SuppressWarnings("rawtypes")
	public boolean tableExists(Class object)
	{
		String tableName = TableReflector.getTableName(object);
		// Only a cached true returns early.
		if (tableCache.containsKey(tableName)
				&& ((Boolean) tableCache.get(tableName)).booleanValue())
		{
			return true;
		}
		else
		{
			boolean exists = false;
			String sql = TableSqlBuilder.tableExistsSql(object);
			Cursor cursor = null;
			try
			{
				// Goes through rawQuery, which takes the lock itself; because the lock is
				// reentrant, this also works when called from insert.
				cursor = rawQuery(sql);
				if ((cursor != null) && (cursor.moveToNext()))
				{
					// The first column of the first row is read as a count, and a count above zero
					// means the table exists. An empty result leaves exists false and caches
					// nothing.
					int count = cursor.getInt(0);
					if (count > 0)
					{
						exists = true;
						tableCache.put(tableName, Boolean.valueOf(true));
					}
					else
					{
						tableCache.put(tableName, Boolean.valueOf(false));
					}
				}
			}
			catch (Exception e)
			{
				// Any error, including the InvalidColumnException from rawQuery, is logged and
				// reported as a missing table.
				DbLogger.getInstance().error("解析数据库异常:" + e.getMessage());
			}
			finally
			{
				closeCursor(cursor);
			}
			return exists;
		}
	}

	/**
	 * 关闭游标
	 */
	public static void closeCursor(Cursor cursor)
	{
		if (cursor != null)
		{
			try
			{
				// Close errors are ignored, so cleanup in a finally block cannot replace the
				// original exception.
				cursor.close();
			}
			catch (Throwable ignored)
			{
			}
		}
	}

	// 不声明throws而抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call site, so the compiler accepts a checked
		// exception without a throws clause. The return type only lets callers write throw
		// sneakyThrow(...), so flow analysis sees the path end.
		throw (T) thrown;
	}
}
