package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.app.Dialog;

import com.galvafen.td.Towerdefence;

class Function$4 implements Runnable {
    private final String apkAddress;

    Function$4(String apkAddress) {
        this.apkAddress = apkAddress;
    }

    public void run() {
        Dialog dialog = new AlertDialog.Builder(Towerdefence.td_activity).setTitle("西游大战僵尸OL新版本").setMessage("推荐您立即升级到最新的版本").setPositiveButton("确定", new Function$4$1(apkAddress)).setNegativeButton("取消", new Function$4$2()).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
