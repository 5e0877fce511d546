/*
 * Static helpers, called from Lua through Cocos2dxLuaJavaBridge, report device, network and
 * package facts, start the login and pay flows on the game activity, and run an update download.
 * Methods that take a Lua function id call it once with a string result and then release that id.
 * On the download path, startDownload spawns UpdateDownloadRunnable on a new thread. The runnable
 * sizes the work, streams each file into the writable path, updates the shared counters fileSize
 * and downLoadFileSize, writes progress to downloadInfo.txt, marks entries done in the updateinfo
 * file, and finally calls back Lua on the GL thread.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elravik.framework.java.ElraVik;
import com.galvafen.td.Login;
import com.galvafen.td.MyApplication;
import com.galvafen.td.Pay;
import com.galvafen.td.Towerdefence;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Function{
	
	public static int pkgDownSuccCallBack;
	public static String pkgAddress;
	static boolean ifStartDownLoad = false;
	/**
	 * Counts startDownload calls; the shown code only increments it, so every call after the first
	 * returns without starting a thread.
	 */
	static int callDownloadNum;
	/**
	 * Total bytes expected across all update files, already reduced by the size allowance; it is
	 * the divisor for the progress percent.
	 */
	static int fileSize;
	/**
	 * Running count of bytes written across all files, held at or below fileSize while
	 * downloading.
	 */
	static int downLoadFileSize;
	/**
	 * Maps a download list index to whether that entry has been started; each run of the runnable
	 * builds a new map.
	 */
	static HashMap<Integer , Boolean> downloadTaskStatus;//更换文件多线程下载判断
	static public int getRelease(){
		return 1;
	}
	/**
	 * Mobile networks split into 1 or 2 by whether the extra info equals "cmnet" or "cmwap",
	 * ignoring case; any other connected type, such as Ethernet, falls through to -2.
	 */
	static public int getNetworkType() {
		NetworkInfo networkInfo = ((ConnectivityManager)MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo == null) {
			return -1; //无网络
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0; //wifi模式
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	        if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo()) || "cmwap".equalsIgnoreCase(networkInfo.getExtraInfo())) {	           
	        	return 1;
	        } else {           
	        	return 2;
	        }
	     }
		
		return -2;
	}
	/**
	 * Uses the same classification as getNetworkType but sends a string to a Lua callback; here
	 * any other connected type leaves msg at its starting value "-1", the same as no network.
	 */
	static public void getNetwork(int luaFunctionId) {
		String msg = "-1";
		NetworkInfo networkInfo = ((ConnectivityManager)MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (networkInfo == null) {
			msg = "-1"; //无网络
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			msg = "0"; //wifi模式
		} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	        if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo()) || "cmwap".equalsIgnoreCase(networkInfo.getExtraInfo())) {	           
	        	msg = "1";
	        } else {           
	        	msg = "2";
	        }
	     }
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, msg);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	/**
	 * Deletes downloadInfo.txt, the progress record written by saveDownloadInfo, before ending the
	 * process with status 0.
	 */
	static public void ExitApp() {

		File ifile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/downloadInfo.txt");
		
		if (ifile.exists()) {
			ifile.delete();
		}
		
		System.exit(0);
	}
	
	/**
	 * This method and the two below read and set the shared Towerdefence.pauseStatus flag.
	 */
	static public Boolean getPauseStatus(){
		return Towerdefence.pauseStatus;
	}
	
	static public void resumeGame(){
		Towerdefence.pauseStatus = false;
	}
	
	static public void pauseGame(){
		Towerdefence.pauseStatus = true;
	}
	/**
	 * Reads versionCode from the package info of this app's own package.
	 */
	static public int getApkVersion() {
		PackageManager pm = MyApplication.getAppContext().getPackageManager();
		PackageInfo pi = null;
		
	    try {
			pi = pm.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();		
		}
	    
		return pi.versionCode;
	    
	}
	/**
	 * Always answers Lua with the same fixed SDK name string.
	 */
	static public void getSDK(int luaFunctionId){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, "elravik");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	/**
	 * Sends Lua the channel id held by the SDK singleton.
	 */
	static public void getDefChannelID(final int luaFunctionId){
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, ElraVik.getInstance().getChannelId().toString());
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	static public String getChannel(){
		return ElraVik.getInstance().getChannelId();
	}
	static public String getPackageName(){
		PackageManager pm = MyApplication.getAppContext().getPackageManager();
		PackageInfo pi = null;
		
	    try {
			pi = pm.getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();		
		}
	    
		return pi.packageName;
	}
	
	/**
	 * When the phone-state permission is missing, the SecurityException is logged and Lua gets an
	 * empty string, the same as for a null id.
	 */
	static public void getDeviceId(final int luaFunctionId){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);   
		
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, deviceId == null ? "" : deviceId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	}
	/**
	 * Stores the relogin callback id in Towerdefence.relogin_func_id.
	 */
	static public void setLoginFunc(int relogin_func_id){
		Towerdefence.relogin_func_id = relogin_func_id;
	}
	
	/**
	 * Gives Towerdefence.runLogin a task that starts Login.initLogin with the Lua callback id;
	 * runLogin decides when and on which thread the task runs.
	 */
	static public void login(final int loginCallback){
		Towerdefence.runLogin(new Runnable() {
            public void run() {
				Login.initLogin(loginCallback);
            }
		});

	}
	
	/**
	 * Posts the upgrade dialog to the UI thread, since Android dialogs are created and shown
	 * there.
	 */
	static public void newApk(String apkAddress){
		Towerdefence.td_activity.runOnUiThread(new NewVersionDialogRunnable(apkAddress));
	}
	
	/**
	 * Wraps the order in a task for Towerdefence.runPay; the task clears the pause state with
	 * setPause(false) before starting Pay.initPay with the player, amount and callback fields.
	 */
	static public void pay(
		final String playerName,
		String productName, 
		final String playerId,
		final String ingotNum,
		final String mobiUid, 
		final int realmId,
		final int playerLevel,
		final int vipLevel,
		final int rmb,
		final int ingot,
		final int realIngot,
		final int payCallback
	)
	{
		Towerdefence.runPay(new Runnable() {	
	 		public void run() {
	 			Towerdefence.setPause(false);
	 			Pay.initPay(
					playerName,
					playerId,
					ingotNum,
					mobiUid,
					realmId,
					playerLevel,
					vipLevel,
					rmb,
					ingot,
					realIngot,
					payCallback
				);
			} 
		});
	}
	static public void yunvaVoice(String game_json,String game_key,String game_uid,String game_token,String game_domain){

	}
	/**
	 * Vibrates for 1000 ms using the activity's vibrator service.
	 */
	static public void vibrator(){
		Vibrator vibrator = (Vibrator) Towerdefence.td_activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);
	}
	/**
	 * Picks a carrier name from the leading digits of the subscriber id; an absent SIM, a null id
	 * or an unmatched prefix all give an empty string.
	 */
	static public String getServiceProvider(Context context) {
		String ProvidersName = "";

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {

			String IMSI = telephonyManager.getSubscriberId();
			if (IMSI != null) {
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
					ProvidersName = "China Mobile"; //移动
				} else if (IMSI.startsWith("46001")) {
					ProvidersName = "China Unicom"; //联通
				} else if (IMSI.startsWith("46003")) {
					ProvidersName = "China Telecom";// 电信
				}
			}
		}
		return ProvidersName;
	}
	/**
	 * A missing or unconnected network, or a type other than Wi-Fi or mobile, gives an empty
	 * string; any mobile subtype not listed as 3G or LTE, including unknown ones, is reported as
	 * "2G".
	 */
	static public String getNetwrokType(Context context) {
		String NetworkType = "";

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (null != networkInfo && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				NetworkType = "wifi";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
						|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD) {
					NetworkType = "3G";
				} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
					NetworkType = "4G";
				} else {
					NetworkType = "2G";
				}
			}
		}
		return NetworkType;
	}
	static public String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	static public String getPhoneModel(){
		return Build.MODEL;
	}
	static public String getPhoneBrand(){
		return Build.BRAND;
	}
	static public void downloadPKG(
		String pkg_address,
		int download_succ_callback
	)
	{
	}
	/**
	 * Current wall-clock time in milliseconds, returned as a float.
	 */
	static public float getCurMillSeconds()
	{
		return System.currentTimeMillis();
	}
	/**
	 * Pixel width of the default display of the given WindowManager; getPhoneHeight below works
	 * the same way for height.
	 */
	static public int getPhoneWidth(WindowManager windowManager){
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	static public int getPhoneHeight(WindowManager windowManager){
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	static public void displayChatDialog(){
	}
	static public void hideChatDialog(){
	}
	

	/**
	 * Returns the MD5 digest of the text's bytes, in the platform default charset, as 32 uppercase
	 * hex digits, two for each of the 16 digest bytes.
	 */
	static public String MD5(String text) {
		char[] res = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
	
			byte[] array = md.digest(text.getBytes());

			char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
			
			res = new char[array.length * 2];
			
			for (int i = 0, j = 0; i < array.length; i++) {
			byte byte0 = array[i];
			// >>> promotes the byte to an int with sign extension, so the & 0xf mask is what keeps
			// only the high nibble; e.g. byte -1 (0xFF) gives 'F' here and 'F' on the next line.
			res[j++] = hexDigits[byte0 >>> 4 & 0xf];
			res[j++] = hexDigits[byte0 & 0xf];
			}
			
			} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return new String(res);
	}
	
	/**
	 * pkg_address is a newline-separated list of package entries; res_address and data_address are
	 * optional extra URLs that are skipped when null or empty.
	 */
	static public void startDownload(
		String pkg_address, 
		String res_address, 
		String data_address, 
		int download_succ_callback
	)
	{		
		callDownloadNum++;
		
		// only the first call starts the download thread
		if (callDownloadNum > 1) {
			return;
		}
		
		new Thread(new UpdateDownloadRunnable(pkg_address, res_address, data_address, download_succ_callback)).start();
	}
	
	/**
	 * Sums Content-Length over every URL to be fetched. Each line of pkgAddress is split on "##"
	 * into a save key followed by two URLs, either of which may be "notDownload"; each line needs
	 * at least three fields.
	 */
	static public int getDownloadFileLength(String pkgAddress, String res_address, String data_address) {
		String[] filesDownload = pkgAddress.split("\n");
		
		List<String> filesDownloadList = new ArrayList<String>();
		for (int i = 0; i < filesDownload.length; i++) {						
			String reg = "##";						
			String[] singalFile = filesDownload[i].split(reg);
			if (!singalFile[1].equals("notDownload")) {
				filesDownloadList.add(singalFile[1]);
			}
			
			if (!singalFile[2].equals("notDownload")) {
				filesDownloadList.add(singalFile[2]);
			}	
		}
		
		if (res_address!=null&&!"".equals(res_address)) {
			filesDownloadList.add(res_address);
		}
		if (data_address!=null&&!"".equals(data_address)) {
			filesDownloadList.add(data_address);
		}
		
		int downloadLength = 0;
		
		for (int i = 0; i < filesDownloadList.size(); i++) {
			try {
		          
						URL url=new URL(filesDownloadList.get(i));
	                    URLConnection con = url.openConnection();
	                    // A length the server does not report comes back as -1 and counts as 0
	                    // through Math.max; a malformed or unreachable URL is logged and adds
	                    // nothing.
	                    downloadLength += Math.max(con.getContentLength(), 0);
	                    
              } catch (MalformedURLException e) {   
                  e.printStackTrace();
              } catch (IOException e) {   
                  e.printStackTrace();   
              } 
		}		
		
		// Totals over 400*1024 are reduced by 409600 bytes; e.g. 1,000,000 becomes 590,400, while
		// 300,000 is returned unchanged.
		if (downloadLength > 400*1024) {
			downloadLength -= 400*1024;
		}
		
		return downloadLength;
	}
	
	
	/**
	 * Builds the same list and sum as the three-argument version, but subtracts 500*1024 instead
	 * (1,000,000 becomes 488,000), stores the result in fileSize for the runnable to reuse, and
	 * sends it to Lua as a decimal string.
	 */
	static public void getDownloadFileLength(
			String pkgAddress, 
			String res_address, 
			String data_address,
			int getDownloadFileLengthCallback
	)
	{
		String[] filesDownload = pkgAddress.split("\n");
		
		List<String> filesDownloadList = new ArrayList<String>();
		for (int i = 0; i < filesDownload.length; i++) {						
			String reg = "##";						
			String[] singalFile = filesDownload[i].split(reg);
			if (!singalFile[1].equals("notDownload")) {
				filesDownloadList.add(singalFile[1]);
			}
			
			if (!singalFile[2].equals("notDownload")) {
				filesDownloadList.add(singalFile[2]);
			}	
		}
		
		if (res_address!=null&&!"".equals(res_address)) {
			filesDownloadList.add(res_address);
		}
		if (data_address!=null&&!"".equals(data_address)) {
			filesDownloadList.add(data_address);
		}
		
		int downloadLength = 0;
		
		for (int i = 0; i < filesDownloadList.size(); i++) {
			try {
		          
						URL url=new URL(filesDownloadList.get(i));
	                    URLConnection con = url.openConnection();
	                    downloadLength += Math.max(con.getContentLength(), 0);
	                    
              } catch (MalformedURLException e) {   
                  e.printStackTrace();
              } catch (IOException e) {   
                  e.printStackTrace();   
              } 
		}		
		
		if (downloadLength > 500*1024) {
			downloadLength -= 500*1024;
		}
		
		fileSize = downloadLength;
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getDownloadFileLengthCallback, downloadLength+"");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(getDownloadFileLengthCallback);
	}
	
	/**
	 * Records key:value in the updateinfo file in the writable path, creating the file when
	 * missing. The whole file is read into memory, then either existing entries for the key are
	 * rewritten or a new entry is appended, and the file is overwritten with the result.
	 */
	static public void changeUpdateInfo(String key,String value)
	{
		File file = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/updateinfo");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			BufferedReader  reader = new BufferedReader(new FileReader(file));
			int tempchar;
			
			StringBuffer sb = new StringBuffer(); 
			
			while ((tempchar = reader.read()) != -1) {
				sb.append((char)tempchar); 
			}
			reader.close();
         	
             // Pattern.quote keeps regex characters in the key literal. The match must cover the
             // whole text, and outside the key entry it allows only non-whitespace characters and
             // line breaks.
             boolean hasKey = Pattern.compile("^[\\S\\n\\r]*(" + Pattern.quote(key) +":[(true)|(false)]+)[\\S\\n\\r]*").matcher(sb.toString()).matches();
             if (hasKey) {
            	 // Every occurrence of the key, a colon and a run of letters from true/false is
            	 // replaced; Matcher.quoteReplacement keeps '$' or '\' in the key or value from
            	 // being read as group references.
            	 String temp = sb.toString().replaceAll("(" + Pattern.quote(key) + ":[true|false]+)", Matcher.quoteReplacement(key + ":" + value));
            	 sb = new StringBuffer(temp);
            
             	try {
             		FileOutputStream fos = new FileOutputStream(file);
             		PrintStream ps = new PrintStream(fos);
             		ps.println(sb.toString());
             		ps.close();
             	} catch (FileNotFoundException e) {
             		e.printStackTrace();
             	}	
             	
             	return;
             }
             
             // Adds a new entry wrapped in CRLF so that it sits on its own line.
             sb.append("\r\n" + key + ":" + value + "\r\n");
      
             
              //将读取后的字符放入文件
              FileOutputStream fos = null;
              try {
                      fos = new FileOutputStream(file);
                      PrintStream ps = new PrintStream(fos);
                      ps.println(sb.toString());
                      ps.close();
              } catch (FileNotFoundException e) {
                      e.printStackTrace();
              }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites downloadInfo.txt with a single record "done,total,percent,increase"; e.g. 204800
	 * of 409600 bytes after a 1024-byte chunk writes "204800,409600,50,1024".
	 */
	static void saveDownloadInfo(int downloadFileSize, int fileSize, int downloadPercent, int downloadIncrease) {
    	File ifile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/downloadInfo.txt");
    	
    	if (!ifile.exists()) {
			try {
				ifile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}    	
    	
		 FileWriter writer = null;
		 try {  
	            
	            // 以覆盖方式打开文件
	            writer = new FileWriter(ifile, false);  
	            
	            // 写入文件  
	            writer.write(downloadFileSize + "" + ","  
	                       + fileSize + ","  
	                       + downloadPercent + ","  
	                       + downloadIncrease);  
	            
	        } catch (IOException e) {  
	            e.printStackTrace();
	        } finally {  
	            try {  
	                // 关闭stream  
	                if (writer != null) {
	                    writer.flush();  
	                    writer.close();  
	                }
	            } catch (IOException e) {  
	                e.printStackTrace();  
	            }  
	        }  
	 }

	/**
	 * Downloads every update file one at a time in list order, sharing its progress through
	 * Function's static fields.
	 */
	static class UpdateDownloadRunnable implements Runnable {
		private final String dataPkg;
		private final String resAddress;
		private final String pkgAddress;
		private final int luaFunctionId;

		UpdateDownloadRunnable(String pkgAddress, String resAddress, String dataPkg, int luaFunctionId) {
			this.pkgAddress = pkgAddress;
			this.resAddress = resAddress;
			this.dataPkg = dataPkg;
			this.luaFunctionId = luaFunctionId;
		}
		public void run() {
			try {
				// Reuses the size already sent to Lua by the four-argument getDownloadFileLength;
				// only when fileSize is still 0 does it size the files itself, with the 400 KiB
				// reduction.
				if (Function.fileSize == 0) {
					Function.fileSize = Function.getDownloadFileLength(this.pkgAddress, this.resAddress, this.dataPkg);
				}

				String[] filesDownload = this.pkgAddress.split("\n");

				// Two parallel lists: the URLs to fetch and, for package entries only, the save
				// key of the line each URL came from.
				List filesDownloadList = new ArrayList();
				List filesDownloadSaveList = new ArrayList();

				Function.downloadTaskStatus = new HashMap();

				for (int i = 0; i < filesDownload.length; i++)
				{
					String reg = "##";
					String[] singalFile = filesDownload[i].split(reg);

					if (!singalFile[1].equals("notDownload")) {
						filesDownloadList.add(singalFile[1]);

						// Records the index of the URL just added as not started.
						Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));

						filesDownloadSaveList.add(singalFile[0]);
					}

					if (!singalFile[2].equals("notDownload")) {
						filesDownloadList.add(singalFile[2]);

						Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));

						filesDownloadSaveList.add(singalFile[0]);
					}
				}

				// The resource and data URLs get no save key, so they always sit after every keyed
				// package entry.
				if ((this.resAddress != null) && (!"".equals(this.resAddress))) {
					filesDownloadList.add(this.resAddress);
					Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));
				}
				if ((this.dataPkg != null) && (!"".equals(this.dataPkg))) {
					filesDownloadList.add(this.dataPkg);
					Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));
				}

				for (int i = 0; i < filesDownloadList.size(); i++) {
					File savedFile = null;
					FileOutputStream out = null;
					BufferedInputStream bin = null;
					try
					{
						URL url = new URL((String)filesDownloadList.get(i));
						URLConnection connection = url.openConnection();
						connection.connect();

						bin = new BufferedInputStream(connection.getInputStream());
						if (Function.downloadTaskStatus.get(Integer.valueOf(i)).booleanValue()) {
							continue;
						}
						// Flags this index as started in the shared map before any bytes are
						// written.
						Function.downloadTaskStatus.put(Integer.valueOf(i), Boolean.valueOf(true));

						// Saves under the writable path using the URL's last path segment, slash
						// included; e.g. a URL ending in /dir/pack.zip is saved as pack.zip
						// directly in the writable path.
						savedFile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + ((String)filesDownloadList.get(i)).substring(((String)filesDownloadList.get(i)).lastIndexOf("/")));
						if (!savedFile.exists()) {
							savedFile.createNewFile();
						}
						out = new FileOutputStream(savedFile);

						byte[] buffer = new byte[1024];
						int read = 0;
						int preDownFileSize = Function.downLoadFileSize;

						while ((read = bin.read(buffer)) != -1) {
							out.write(buffer, 0, read);
							Function.downLoadFileSize += read;
							// The cap is needed because fileSize was reduced by 400 or 500 KiB, so
							// the real bytes received can exceed it.
							if (Function.downLoadFileSize > Function.fileSize) {
								Function.downLoadFileSize = Function.fileSize;
							}
							// Percent of fileSize done; e.g. 102400 of 409600 gives 25. When
							// fileSize is 0 the cap holds the count at 0, and 0f/0 is NaN, which
							// casts to 0 without throwing.
							int downloadPercent = (int)((float) Function.downLoadFileSize / Function.fileSize * 100.0F);
							// Bytes added by this chunk after capping, so the recorded increases
							// never add up to more than fileSize.
							int downloadIncrease = Function.downLoadFileSize - preDownFileSize;

							Function.saveDownloadInfo(Function.downLoadFileSize, Function.fileSize, downloadPercent, downloadIncrease);

							preDownFileSize = Function.downLoadFileSize;
						}

						out.close();
						bin.close();

						// Keyed package entries fill the first indexes, so an i below the key
						// list's size picks the matching key, which is set to true only after its
						// file is fully written.
						if (i < filesDownloadSaveList.size()) {
							Function.changeUpdateInfo((String)filesDownloadSaveList.get(i), "true");
						}
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						try {
							if (bin != null) {
								bin.close();
							}
							if (out != null) {
								out.close();
								// a partly written file is not kept
								savedFile.delete();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
				// The progress file is removed once the list is done, whether or not any file
				// failed, and Lua is then told "completed" on the GL thread.
				File ifile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/downloadInfo.txt");

				if (ifile.exists()) {
					ifile.delete();
				}
				Towerdefence.td_activity.runOnGLThread(new DownloadCompletedRunnable(this.luaFunctionId));
				return;
			} catch (Exception e) {
				e.printStackTrace();
				Towerdefence.td_activity.runOnGLThread(new DownloadCompletedRunnable(this.luaFunctionId));
			}
		}

		/**
		 * Calls the Lua callback once with "completed" and then releases it; run posts it to the
		 * GL thread.
		 */
		static class DownloadCompletedRunnable implements Runnable {
			private final int luaFunctionId;

			DownloadCompletedRunnable(int luaFunctionId) {
				this.luaFunctionId = luaFunctionId;
			}

			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.luaFunctionId, "completed");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(this.luaFunctionId);
			}
		}
	}

	static class NewVersionDialogRunnable implements Runnable {
		private final String apkAddress;

		NewVersionDialogRunnable(String apkAddress) {
			this.apkAddress = apkAddress;
		}

		public void run() {
			Dialog dialog = new AlertDialog.Builder(Towerdefence.td_activity).setTitle("西游大战僵尸OL新版本").setMessage("推荐您立即升级到最新的版本").setPositiveButton("确定", new UpgradeClickListener(apkAddress)).setNegativeButton("取消", new ExitClickListener()).create();

			// Touches outside the dialog do not dismiss it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		static class UpgradeClickListener implements DialogInterface.OnClickListener {
			private final String apkAddress;

			UpgradeClickListener(String apkAddress) {
				this.apkAddress = apkAddress;
			}

			/**
			 * Opens apkAddress with an ACTION_VIEW intent, leaving the app that handles the link
			 * to fetch or show it.
			 */
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(this.apkAddress);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				Towerdefence.td_activity.startActivity(intent);
			}
		}

		static class ExitClickListener implements DialogInterface.OnClickListener {
			ExitClickListener() {

			}

			/**
			 * Declining the upgrade ends the process at once.
			 */
			public void onClick(DialogInterface dialog, int which)  {
				System.exit(0);
			}
		}
	}
}
