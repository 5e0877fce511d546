package egame.terminal.usersdk.internal;

/**
 * 账号接口的地址前缀（路径以 / 开头）
 */
public class ApiHost {
	public static String getBaseUrl() {
		return "http://" + AppConfig.host;
	}
}
