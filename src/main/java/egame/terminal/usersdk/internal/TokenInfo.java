/*
 * Immutable login credential, built directly or from a server JSON reply whose access_token must
 * be non-empty.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * 登录凭证：token、到期时间、用户 id。
 */
public class TokenInfo {
	private String token;
	private long tokenTime;
	private String userId;

	public TokenInfo(String token, long tokenTime, String userId) {
		this.token = token;
		this.tokenTime = tokenTime;
		this.userId = userId;
	}

	/** 服务器返回的 token 信息，没有 access_token 时返回 null */
	public static TokenInfo fromJson(JSONObject json) {
		if (json == null || TextUtils.isEmpty(json.optString("access_token"))) {
			return null;
		}
		// A missing expires_in becomes 0 through optLong, and tokenTime keeps that number
		// unconverted; user_id is not checked.
		return new TokenInfo(json.optString("access_token"), json.optLong("expires_in"),
				json.optString("user_id"));
	}

	public String getToken() {
		return token;
	}

	public long getTokenTime() {
		return tokenTime;
	}

	public String getUserId() {
		return userId;
	}
}
