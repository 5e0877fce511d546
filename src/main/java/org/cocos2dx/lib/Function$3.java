package org.cocos2dx.lib;

import com.galvafen.td.Towerdefence;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class Function$3 implements Runnable {
    private final String dataPkg;
    private final String resAddress;
    private final String pkgAddress;
    private final int luaFunctionId;

    Function$3(String pkgAddress, String resAddress, String dataPkg, int luaFunctionId) {
        this.pkgAddress = pkgAddress;
        this.resAddress = resAddress;
        this.dataPkg = dataPkg;
        this.luaFunctionId = luaFunctionId;
    }
    public void run() {
        try {
            if (Function.fileSize == 0) {
               Function.fileSize = Function.getDownloadFileLength(this.pkgAddress, this.resAddress, this.dataPkg);
            }

            String[] filesDownload = this.pkgAddress.split("\n");

            List filesDownloadList = new ArrayList();
            List filesDownloadSaveList = new ArrayList();

            Function.downloadTaskStatus = new HashMap();

            for (int i = 0; i < filesDownload.length; i++)
            {
               String reg = "##";
               String[] singalFile = filesDownload[i].split(reg);

               if (!singalFile[1].equals("notDownload")) {
                  filesDownloadList.add(singalFile[1]);

                  Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));

                  filesDownloadSaveList.add(singalFile[0]);
               }

               if (!singalFile[2].equals("notDownload")) {
                  filesDownloadList.add(singalFile[2]);

                  Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));

                  filesDownloadSaveList.add(singalFile[0]);
               }
            }

            if ((this.resAddress != null) && (!"".equals(this.resAddress))) {
               filesDownloadList.add(this.resAddress);
               Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));
            }
            if ((this.dataPkg != null) && (!"".equals(this.dataPkg))) {
               filesDownloadList.add(this.dataPkg);
               Function.downloadTaskStatus.put(Integer.valueOf(filesDownloadList.size() - 1), Boolean.valueOf(false));
            }

            for (int i = 0; i < filesDownloadList.size(); i++) {
               File filename = null;
               FileOutputStream out = null;
               BufferedInputStream bin = null;
               try
               {
                  URL url = new URL((String)filesDownloadList.get(i));
                  URLConnection connection = url.openConnection();
                  connection.connect();

                  bin = new BufferedInputStream(connection.getInputStream());
                  if (((Boolean)Function.downloadTaskStatus.get(Integer.valueOf(i))).booleanValue()) {
                     continue;
                  }
                  Function.downloadTaskStatus.put(Integer.valueOf(i), Boolean.valueOf(true));

                  filename = new File(Cocos2dxHelper.getCocos2dxWritablePath() + ((String)filesDownloadList.get(i)).substring(((String)filesDownloadList.get(i)).lastIndexOf("/")));
                  if (!filename.exists()) {
                     filename.createNewFile();
                  }
                  out = new FileOutputStream(filename);

                  byte[] buffer = new byte[1024];
                  int read = 0;
                  int preDownFileSize = Function.downLoadFileSize;

                  while ((read = bin.read(buffer)) != -1) {
                     out.write(buffer, 0, read);
                     Function.downLoadFileSize += read;
                     if (Function.downLoadFileSize > Function.fileSize) {
                        Function.downLoadFileSize = Function.fileSize;
                     }
                     int downloadPercent = (int)((float) Function.downLoadFileSize / Function.fileSize * 100.0F);
                     int downlaodIncrease = Function.downLoadFileSize - preDownFileSize;

                     Function.saveDownloadInfo(Function.downLoadFileSize, Function.fileSize, downloadPercent, downlaodIncrease);

                     preDownFileSize = Function.downLoadFileSize;
                  }

                  out.close();
                  bin.close();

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
                        filename.delete();
                     }
                  } catch (IOException e1) {
                     e1.printStackTrace();
                  }
               }
            }
            File ifile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/downloadInfo.txt");

            if (ifile.exists()) {
               ifile.delete();
            }
            Towerdefence.td_activity.runOnGLThread(new Function$3$1(this.luaFunctionId));
            return;
         } catch (Exception e) {
            e.printStackTrace();
            Towerdefence.td_activity.runOnGLThread(new Function$3$1(this.luaFunctionId));
         }
    }
}
