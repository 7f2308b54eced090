/*
 * Gives each screen one receiver, registered in onCreate and unregistered in onDestroy, that
 * handles the app's logout broadcast and connectivity changes. A logout clears the stored session
 * and finishes the screen; any other received action rechecks the network. Subclasses supply the
 * layout and must call super.onCreate before finding views, since the layout is set there.
 */
package com.bradator.youlibao.framework.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bradator.youlibao.framework.Constants;
import com.bradator.youlibao.framework.Settings;

/**
 * Base of the app's screens: the layout comes from getContentLayoutId, a logout ends the session
 * and closes the screen, and an enabled net bar shows while there is no network.
 */
public abstract class BaseActivity extends Activity {
    private NetBarView netBarView;
    /**
     * Only the logout and connectivity actions are registered, so every non-logout intent here is
     * a connectivity change.
     */
    private final BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_APP_LOGOUT.equals(intent.getAction())) {
                Settings.logout();
                finish();
            } else {
                updateNetBar();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        IntentFilter filter = new IntentFilter(Constants.ACTION_APP_LOGOUT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Not exported, so other apps cannot deliver the logout action to this receiver.
        ContextCompat.registerReceiver(this, baseReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(baseReceiver);
        super.onDestroy();
    }

    public abstract int getContentLayoutId();

    /**
     * Shows or hides the bar right away, then again on each connectivity change.
     */
    public void enabledNetBar(NetBarView netBarView) {
        this.netBarView = netBarView;
        updateNetBar();
    }

    private void updateNetBar() {
        if (netBarView != null) {
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one that is not connected, shows the bar; a connected network
            // hides it.
            netBarView.setVisibility(info != null && info.isConnected() ? View.GONE : View.VISIBLE);
        }
    }
}
