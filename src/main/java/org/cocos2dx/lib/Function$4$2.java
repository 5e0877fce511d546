package org.cocos2dx.lib;

import android.content.DialogInterface;

class Function$4$2 implements DialogInterface.OnClickListener {
    Function$4$2() {

    }

    public void onClick(DialogInterface dialog, int which)  {
        System.exit(0);
    }
}
