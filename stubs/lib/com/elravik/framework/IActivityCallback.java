// Replacement for the aggregator framework's Java API (the framework itself is not to be had):
// the game activity's life-cycle calls, handed on by PluginWrapper.
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
    void onStop();

    void onResume();

    void onRestart();

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
