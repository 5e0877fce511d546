/*
 * Persists SDK session values in one private SharedPreferences file, each under a short fixed key,
 * and reads them back with defaults. Every setter writes with commit, which saves synchronously on
 * the calling thread; its success flag is ignored. UserCache calls these methods and keeps
 * in-memory copies of several of the values.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {

  /**
   * Empty or null input is ignored, so calling this with "" leaves the IMSI stored earlier in
   * place.
   */
  public static void setImsi(Context context, String imsi) {
    if (!TextUtils.isEmpty(imsi)) {
      context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).edit().putString("i", imsi).commit();
      return;
    }
  }

  /**
   * Returns an empty string when no IMSI has been stored.
   */
  public static String getImsi(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getString("i", "");
  }

  /**
   * As in setImsi, empty input is skipped, so passing "" cannot clear a stored token.
   */
  public static void setToken(Context context, String tokenString) {
    if (!TextUtils.isEmpty(tokenString)) {
      context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).edit()
        .putString("t", tokenString).commit();
      return;
    }
  }

  public static String getToken(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getString("t", "");
  }

  /**
   * Stored as a long under its own key, with no check on the value.
   */
  public static void setTokenTime(Context context, long tokenTime) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putLong("tv", tokenTime);
    ed.commit();
  }

  /**
   * Zero means no token time has been stored or it was reset.
   */
  public static long getTokenTime(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getLong("tv", 0);
  }

  /**
   * Unlike the IMSI and token setters, this writes empty strings, so "" does overwrite the old
   * value.
   */
  public static void setApn(Context context, String apn) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("apn", apn);
    ed.commit();
  }

  public static String getApn(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getString("apn", "");
  }

  /**
   * Written as given, with no check for empty input.
   */
  public static void setAccountName(Context context, String accountName) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("aun", accountName);
    ed.commit();
  }

  public static String getAccountName(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getString("aun", "");
  }

  /**
   * UserCache.isPhoneLogin treats the value 2 as a phone login.
   */
  public static void setLoginType(Context context, int loginType) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putInt("as", loginType);
    ed.commit();
  }

  /**
   * Returns -1 when nothing is stored, the same value UserCache uses to mean not yet loaded.
   */
  public static int getLoginType(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getInt("as", -1);
  }

  /**
   * Client id and global client id use separate keys, so setting one leaves the other unchanged.
   */
  public static void setCid(Context context, String cid) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("cid", cid);
    ed.commit();
  }

  public static void setGlobalCid(Context context, String cid) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("g_cid", cid);
    ed.commit();
  }

  @SuppressWarnings("unused")
  public static void setClientSecret(Context context, String secret) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("cs", secret);
    ed.commit();
  }

  /**
   * Defaults to an empty string when no user id has been saved.
   */
  public static String getUserId(Context context) {
    return context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE).getString("uid", "");
  }

  public static void setUserId(Context context, String userId) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("uid", userId);
    ed.commit();
  }

  public static void setNickName(Context context, String nickName) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("nn", nickName);
    ed.commit();
  }

  @SuppressWarnings("unused")
  public static void setFrom(Context context, String from) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putString("from", from);
    ed.commit();
  }

  /**
   * UserCache.setLoggedIn writes its flag through this key.
   */
  public static void setHiLevel(Context context, boolean hiLevel) {
    SharedPreferences mSharePreference = context.getSharedPreferences("cn_egame_openapi_opt", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = mSharePreference.edit();
    ed.putBoolean("hi_lv", hiLevel);
    ed.commit();
  }
}
