/*
 * Keeps the logged-in session in three layers: static in-memory copies, PrefsStore preferences,
 * and a token file in external storage. Getters check memory first, then the preferences, and fill
 * memory from what they find; setters update both. The token file is named by the token and holds
 * the user name, user id, token time and a fourth string, in the order DataOutputStream wrote
 * them. The read methods must consume the fields in that same order. clear resets the session
 * values one at a time.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserCache
{
    /**
     * Evaluated once when the class loads. Every reader takes the first name that File.list
     * returns, and that order is not specified.
     */
    private static final String cacheDirPath = Environment.getExternalStorageDirectory() + File.separator + "egame/open/tk";

    /**
     * loadUser prefers this over the preferences; saveUser sets it.
     */
    private static TokenInfo cachedUser = null;

    /**
     * Empty strings, and -1 below, mean not yet loaded, so each getter goes back to PrefsStore for
     * as long as the value stays empty.
     */
    private static String imsi = "";

    private static String token = "";

    private static String accountName = "";

    private static String apn = "";

    private static String userId = "";

    private static String nickName = "";

    private static String userFileName = "";

    private static int loginType = -1;

    public static void saveUser(Context context, TokenInfo user)
    {
        // With null, the in-memory user is dropped and the token time is reset to 0.
        // PrefsStore.setToken ignores the empty string, so the stored token stays, and the stored
        // user id is not touched.
        if (null == user)
        {
            cachedUser = user;
            PrefsStore.setToken(context, "");
            PrefsStore.setTokenTime(context, 0);
        }
        else
        {
            PrefsStore.setToken(context, user.getToken());
            PrefsStore.setTokenTime(context, user.getTokenTime());
            PrefsStore.setUserId(context, user.getUserId());
            cachedUser = user;
        }
    }

    public static TokenInfo loadUser(Context context)
    {
        TokenInfo user;
        // Never returns null. Without a cached user it builds a fresh TokenInfo on each call from
        // the stored token, time and user id, which default to "", 0 and "", and it does not cache
        // the result.
        if (null != cachedUser)
        {
            user = cachedUser;
        }
        else
        {
            String token = PrefsStore.getToken(context);
            long tokenTime = PrefsStore.getTokenTime(context);
            String userId = PrefsStore.getUserId(context);
            user = new TokenInfo(token, tokenTime, userId);
        }
        return user;
    }

    public static String getToken(Context context)
    {
        TokenInfo user = loadUser(context);
        return user.getToken();
    }

    public static boolean hasUserFile(Context context)
    {
        // True when a name is held in memory or the cache directory lists any file.
        return !TextUtils.isEmpty(getUserFileName(context));
    }

    public static boolean saveUserFile(Context context, TokenInfo user, String password, String userName)
    {
        boolean succeed = false;
        try
        {
            // The in-memory name is set to the new token before any file work, even if the steps
            // below fail.
            userFileName = user.getToken();
            File cachedir = new File(cacheDirPath);
            final File userFile = new File(cacheDirPath + File.separator + userFileName);
            if (!cachedir.isDirectory())
            {
                cachedir.mkdirs();
            }
            // Only the first listed existing file is moved aside and deleted; any other files
            // stay.
            String[] tokenFiles = cachedir.list();
            final File currentUserFile;
            final File temp;
            if (null != tokenFiles && tokenFiles.length > 0)
            {
                currentUserFile = new File(cachedir + File.separator + tokenFiles[0]);
                // The temporary path is the directory path with the current milliseconds appended,
                // so it lies beside the directory, not inside it.
                temp = new File(cachedir.getAbsolutePath() + System.currentTimeMillis());
            }
            else
            {
                currentUserFile = null;
                temp = null;
            }
            // createNewFile returns false when a file for this token already exists. In that case
            // nothing is written or removed, and false is returned.
            if (userFile.createNewFile())
            {
                if (null != temp && !temp.isDirectory())
                {
                    currentUserFile.renameTo(temp);
                    temp.delete();
                }
                // With an empty user name the new file stays empty but true is still returned;
                // readUserFile then reaches end of file and returns null.
                if (!TextUtils.isEmpty(userName))
                {
                    FileOutputStream fos = new FileOutputStream(userFile);
                    DataOutputStream dos = new DataOutputStream(fos);
                    dos.writeUTF(userName);
                    dos.writeUTF(user.getUserId());
                    dos.writeLong(user.getTokenTime());
                    // The fourth field is always an empty string, and readPassword reads this
                    // slot.
                    dos.writeUTF("");
                    dos.flush();
                    dos.close();
                    fos.close();
                }
                succeed = true;
            }
        }
        catch (IOException e)
        {
            // An I/O failure is logged and false is returned. The result of mkdirs is not checked,
            // so a missing directory shows up here as an exception from createNewFile.
            SdkLogger.log("j.doe", e.getLocalizedMessage());
        }
        return succeed;
    }

    public static String getUserFileName(Context context)
    {
        String name = null;
        // The context is not used; the name comes from memory or from the first file listed.
        if (!TextUtils.isEmpty(userFileName))
        {
            name = userFileName;
        }
        else
        {
            File userDir = new File(cacheDirPath);
            String[] files = userDir.list();
            if (null != files && files.length != 0)
            {
                userFileName = files[0];
                name = userFileName;
            }
        }
        // Null when no file is found.
        return name;
    }

    public static TokenInfo readUserFile(Context context)
    {
        TokenInfo tokenInfo = null;
        File cachedir = new File(cacheDirPath);
        final File userFile;
        final String[] files = cachedir.list();
        if (null != files && files.length > 0)
        {
            userFile = new File(cachedir + File.separator + files[0]);
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(userFile);
                DataInputStream dis = new DataInputStream(fis);
                dis.readUTF();
                String userId = dis.readUTF();
                long expires = dis.readLong();
                dis.readUTF();
                dis.close();
                fis.close();
                // The token is the file name itself; the user name and the fourth field are read
                // only to move past them.
                tokenInfo = new TokenInfo(files[0], expires, userId);
            }
            catch (IOException e)
            {
                SdkLogger.log("j.doe", e.getLocalizedMessage());
            }
            finally
            {
                Util.closeQuietly(fis);
            }
        }
        return tokenInfo;
    }

    public static String readUserName(Context context)
    {
        File cachedir = new File(cacheDirPath);
        final File userFile;
        final String[] files = cachedir.list();
        String userName = null;
        if (null != files && files.length > 0)
        {
            userFile = new File(cachedir + File.separator + files[0]);
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(userFile);
                DataInputStream dis = new DataInputStream(fis);
                userName = dis.readUTF();
                dis.close();
                fis.close();
                // An empty stored name is reported as null, the same as when there is no file or
                // reading fails.
                if (!TextUtils.isEmpty(userName))
                {
                    return userName;
                }
            }
            catch (IOException e)
            {
                SdkLogger.log("j.doe", e.getLocalizedMessage());
            }
            finally
            {
                Util.closeQuietly(fis);
            }
        }
        return null;
    }

    public static String readPassword(Context context)
    {
        File cachedir = new File(cacheDirPath);
        final File userFile;
        final String[] files = cachedir.list();
        String password = null;
        if (null != files && files.length > 0)
        {
            userFile = new File(cachedir + File.separator + files[0]);
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(userFile);
                DataInputStream dis = new DataInputStream(fis);
                dis.readUTF();
                dis.readUTF();
                dis.readLong();
                // In files written by saveUserFile this slot holds "", so the method returns null
                // for them.
                password = dis.readUTF();
                dis.close();
                fis.close();
                if (!TextUtils.isEmpty(password))
                {
                    return password;
                }
            }
            catch (IOException e)
            {
                SdkLogger.log("j.doe", e.getLocalizedMessage());
            }
            finally
            {
                Util.closeQuietly(fis);
            }
        }
        return null;
    }

    public static boolean clearUserFile(Context context)
    {
        // The in-memory name is cleared first, so getUserFileName scans the directory again
        // afterwards.
        userFileName = "";
        return FileUtils.deleteRecursively(cacheDirPath);
    }

    public static String getImsi(Context context)
    {
        // Lookup order is memory, then preferences, then the device, and a value from the device
        // is stored in both.
        if (TextUtils.isEmpty(imsi))
        {
            imsi = PrefsStore.getImsi(context);
            if (TextUtils.isEmpty(imsi))
            {
                imsi = readSubscriberId(context);
                // If the device returns null or empty, PrefsStore skips the write, so the next
                // call queries the device again.
                setImsi(context, imsi);
            }
        }
        return imsi;
    }

    public static String readSubscriberId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager needs phone-state permission and may return null when no subscriber id
        // is available.
        return tm.getSubscriberId();
    }

    public static void setImsi(Context context, String imsi)
    {
        UserCache.imsi = imsi;
        PrefsStore.setImsi(context, imsi);
    }

    public static void setApn(Context context, String apn)
    {
        UserCache.apn = apn;
        PrefsStore.setApn(context, apn);

        // Clearing the apn while the login type is 2 switches the login type to 0.
        if (TextUtils.isEmpty(apn) && isPhoneLogin(context))
        {
            setLoginType(context, 0);
        }
    }

    public static int getLoginType(Context context)
    {
        // The stored default is also -1, so if no login type was ever saved this reads the
        // preferences on every call.
        if (loginType == -1)
        {
            loginType = PrefsStore.getLoginType(context);
        }
        return loginType;
    }

    public static void setLoginType(Context context, int loginType)
    {
        UserCache.loginType = loginType;
        PrefsStore.setLoginType(context, loginType);
    }

    public static boolean isPhoneLogin(Context context)
    {
        return getLoginType(context) == 2;
    }

    public static String getAccountName(Context context)
    {
        // After the in-memory value, the stored apn is preferred; the account-name key is used
        // only when the apn is empty.
        if (TextUtils.isEmpty(accountName))
        {
            accountName = PrefsStore.getApn(context);
        }
        if (TextUtils.isEmpty(accountName))
        {
            accountName = PrefsStore.getAccountName(context);
        }
        return accountName;
    }

    public static void setAccountName(Context context, String accountName)
    {
        UserCache.accountName = accountName;
        PrefsStore.setAccountName(context, accountName);
    }

    public static String getUserId(Context context)
    {
        if (TextUtils.isEmpty(userId))
        {
            userId = PrefsStore.getUserId(context);
        }
        return userId;
    }

    public static void setUserId(Context context, String userId)
    {
        UserCache.userId = userId;
        PrefsStore.setUserId(context, userId);
    }

    public static void setNickName(Context context, String nickName)
    {
        UserCache.nickName = nickName;
        PrefsStore.setNickName(context, nickName);
    }

    /**
     * The argument is stored as the hi_lv preference, and nothing is kept in memory.
     */
    public static void setLoggedIn(Context context, boolean hiLevel)
    {
        PrefsStore.setHiLevel(context, hiLevel);
    }

    public static void clear(Context context)
    {
        // The login type is reset before the apn, so setApn sees no phone login and does not set
        // the type to 0.
        setLoginType(context, -1);
        setLoggedIn(context, false);
        // Clears only the in-memory IMSI. PrefsStore ignores "", so getImsi reloads the stored
        // value.
        setImsi(context, "");
        setApn(context, "");
        // Drops the cached user and the token time; the stored token stays, for the reason given
        // in saveUser.
        UserCache.saveUser(context, null);
    }
}
