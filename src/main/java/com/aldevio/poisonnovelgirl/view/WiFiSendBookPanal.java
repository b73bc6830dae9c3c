/*
 * Runs a bottom popup panel that shows the device's Wi-Fi address while a WifiSendBookUtils server
 * receives a book. show starts the server and dims the background, and dismissing the popup stops
 * the server and restores the background. Upload callbacks arrive through the listener methods and
 * are posted as messages to this Handler, whose handleMessage updates the status text. On finish,
 * the received text file is opened with BookPageFactory, processed on a worker thread, and the
 * story is saved to the shelf back on the UI thread.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.BookShelfFragment;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.BackGroundAlphaUtils;
import com.aldevio.poisonnovelgirl.util.BookPageFactory;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.WifiSendBookUtils;

import java.io.File;
import java.io.IOException;

/**
 * Being a Handler built with the no-argument constructor, it is bound to the looper of the thread
 * that creates it, so listener callbacks are re-posted there before any view is touched.
 */
public class WiFiSendBookPanal extends Handler implements PopupWindow.OnDismissListener, WifiSendBookUtils.WifiSendBookListener {
    /**
     * Message what codes, sent by the listener methods at the bottom and dispatched in
     * handleMessage.
     */
    public static final int SEND_START = 0;
    public static final int SEND_FINISH = 1;
    public static final int SEND_ERROR = -1;
    private PopupWindow sWindow;
    private TextView ipTv;
    private TextView sendFlag;
    private View contentView;
    private BookShelfFragment fragment;
    private WifiSendBookUtils wifiUtils;

    public WiFiSendBookPanal(BookShelfFragment fragment) {
        this.fragment = fragment;
        wifiUtils = new WifiSendBookUtils(fragment.getActivity());
        wifiUtils.setListener(this);
        initWindow();
        initView();
    }

    private void initWindow() {
        contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_wifi_send_book_panel, null);
        sWindow = new PopupWindow(contentView);
        sWindow.setOnDismissListener(this);
        sWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sWindow.setAnimationStyle(R.style.ActionPopupWindowBottom);
        // Focusable with a background drawable lets back presses and outside touches dismiss the
        // popup, which runs onDismiss and stops the server.
        sWindow.setFocusable(true);
        sWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView() {
        ipTv = (TextView) contentView.findViewById(R.id.ipTv);
        String ip = getIp();
        if ("0.0.0.0".equals(ip)) {
            ipTv.setText(R.string.wifi_send_book_no_ip);
        } else {
            ipTv.setText(fragment.getString(R.string.wifi_send_book_ip, ip));
        }
        sendFlag = (TextView) contentView.findViewById(R.id.sendFlag);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_START:
                sendFlag.setText("");
                break;
            case SEND_FINISH:
                sendFinish(msg);
                break;
            case SEND_ERROR:
                sendFlag.setText("传书失败!");
                break;
        }
    }

    private void sendFinish(Message msg) {
        final StoryVoEntity story = (StoryVoEntity) msg.obj;
        File novelTxt = FileUtils.getNovelChapterTxt(story.getName() + story.getId(), story.getName());
        final BookPageFactory factory = new BookPageFactory(fragment.getActivity());
        try {
            factory.openbook(novelTxt.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendFlag.setText("正在保存...请稍候!");
        // showGraph and the chapter count run off the UI thread; only the view update and saving
        // go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                factory.showGraph(story);
                story.setChapterCount(factory.getChapterNumber());
                final Activity activity = fragment.getActivity();
                // If the fragment was detached while the worker ran, getActivity returns null and
                // the status update, save and shelf refresh are all skipped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendFlag.setText("《" + story.getName() + "》传输完成！");
                        // The story saved here already carries the chapter count set by the
                        // worker.
                        fragment.savaAStory(story);
                        fragment.refreshShelf();
                    }
                });
            }
        }).start();
    }

    private String getIp() {
        WifiManager manager = (WifiManager) MyApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        //转换为字符串
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * The server started here is stopped only in onDismiss, so every show must end in a dismissal.
     */
    public void show() {
        wifiUtils.startServer();
        BackGroundAlphaUtils.getInstatnce().darken(fragment.getAlphaBgView());
        sWindow.showAtLocation(fragment.getAlphaBgView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        wifiUtils.stopServer();
        BackGroundAlphaUtils.getInstatnce().brighten(fragment.getAlphaBgView());
    }

    @Override
    public void onSendStart() {
        sendEmptyMessage(SEND_START);
    }

    @Override
    public void onSendError() {
        sendEmptyMessage(SEND_ERROR);
    }

    /**
     * The finished story travels in msg.obj, where sendFinish casts it back.
     */
    @Override
    public void onSendStop(StoryVoEntity story) {
        sendMessage(obtainMessage(SEND_FINISH, story));
    }
}
