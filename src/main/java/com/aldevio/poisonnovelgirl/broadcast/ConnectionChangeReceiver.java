/*
 * Handles each received broadcast: posts an EventBinner on the default EventBus, then asks the
 * injected INetLogin to log in again if the global state is NotLoggedState and this is not the
 * first broadcast; otherwise it shows a long toast when NetUtils reports no connection.
 */
package com.aldevio.poisonnovelgirl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.callback.INetLogin;
import com.aldevio.poisonnovelgirl.observer.EventBinner;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.NotLoggedState;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络变化，处于未登录状态（非首次回调）就重新登陆，否则在无网络时给出提示<br>
 *
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private INetLogin mNet;
    public ConnectionChangeReceiver(INetLogin net) {
        mNet = net;
    }

    /**
     * False only until the first onReceive ends, so the first broadcast never calls regretOrLogin,
     * even in NotLoggedState.
     */
    private boolean isNotFirst;

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new EventBinner());
        if (LocalitionState.getInstance().getmState() instanceof NotLoggedState && isNotFirst) {
            mNet.regretOrLogin();
        } else {
            if (!NetUtils.isConnected(MyApp.getInstance()))
                Toaster.showLong("\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5");
        }
        // Set after the branch, so the current call still sees the first-call value.
        isNotFirst = true;

    }

}
