/*
 * Callback that getInstance runs when the configured version exceeds the stored one.
 */
package egame.terminal.usersdk.internal;

/**
 * 数据库更新接口
 * 
 *
 */
public abstract interface DbUpgradeListener
{
	public abstract void onUpgrade(DbManager manager, int oldVersion,
			int newVersion);
}
