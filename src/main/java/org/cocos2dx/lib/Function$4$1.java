package org.cocos2dx.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galvafen.td.Towerdefence;

class Function$4$1 implements DialogInterface.OnClickListener {
    private final String apkAddress;

    Function$4$1(String apkAddress) {
        this.apkAddress = apkAddress;
    }

    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(this.apkAddress);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        Towerdefence.td_activity.startActivity(intent);
    }
}
