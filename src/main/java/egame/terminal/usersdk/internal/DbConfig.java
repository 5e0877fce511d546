/*
 * Holds what DbManager.getInstance reads to open and cache one database: context, file name,
 * optional directory, schema version and upgrade callback.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;

/**
 * 数据库的配置
 * 
 *
 */
public class DbConfig
{
	public Context context;
	public String name;
	public String dirPath;
	public int version = 0;
	public DbUpgradeListener upgradeListener;

	public DbConfig(Context context, String name)
	{
		this.context = context;
		this.name = name;
		
		
	}
	
	
	/**
	 * 设置是否为debug模式
	 * */
	public void setDebugMode(boolean enableDebug){
		DbLogger.enabled = enableDebug;
	}
}
