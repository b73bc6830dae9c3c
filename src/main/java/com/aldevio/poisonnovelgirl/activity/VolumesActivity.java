/*
 * Lists a story's volumes, lets the user mark one as selected, and hands that choice back through
 * EventBus as an EventVolume of volumeId and volumeName. The event is posted when the user leaves
 * by the back image or the back key. The list is fetched on initialize and again on every
 * onResume, so returning from VolumeEditActivity shows created, renamed or deleted volumes.
 * setData replaces volumeList, points volumeId at an existing row and installs a fresh adapter;
 * the adapter's getView then fills volumeName as it draws the selected row. Tapping a row changes
 * volumeId and redraws the list, and each row's edit text opens the edit screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.VolumeEntity;
import com.aldevio.poisonnovelgirl.observer.EventVolume;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 分卷界面
 */
public class VolumesActivity extends BaseActivity implements View.OnClickListener {
    private List<VolumeEntity> volumeList = new ArrayList<>();
    private ListView mListView;
    private VolumeAdapter adapter;
    /**
     * Selected volume id; it starts from the intent extra and is reset by setData to a listed
     * row's id, or to null when the list is empty.
     */
    private Long volumeId; //分卷ID
    /**
     * Not taken from the list directly: getView copies the name of the row matching volumeId while
     * drawing, so it reflects the last drawn selection.
     */
    private String volumeName; //分卷名称
    private Long storyId;

    public static void newInstance(Context context, long storyId, long volumeId) {
        Intent intent = new Intent(context, VolumesActivity.class);
        intent.putExtra("storyId", storyId);
        intent.putExtra("volumeId", volumeId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volumes);

    }

    @Override
    protected void setUpData() {
        storyId = getIntent() == null ? null : getIntent().getLongExtra("storyId", 0);
        // A missing extra gives 0; setData replaces it with the first volume's id when no listed
        // volume has that id.
        volumeId = getIntent() == null ? null : getIntent().getLongExtra("volumeId", 0);
        Log.i("", "msg");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.volume_setting));
        mRightImg.setImageResource(R.drawable.icon_add);
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestVolumePage();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mListView);
        // Starts with a null list, so getCount reports 0 rows until the first reply arrives.
        adapter = new VolumeAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing volumeId and redrawing is the whole selection; getView then updates
                // volumeName and the check image.
                volumeId = volumeList.get(position).getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    //分卷列表
    public void requestVolumePage() {
        RequestParams params = new RequestParams();
        params.put("storyId", storyId);
        // Request code 0 is the only code this screen handles in onJSONObjectSuccess.
        postData(0, "https://api2.m.reader.example/a/storyVolume/storyVolumePage", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        String errorCode = ResultDataUtils.getErrorCode(response);
        if ("0".equals(errorCode)) {
            if (requestCode == 0) {
                Logger.i("小说分卷列表", response.toString());
                getVolumePage(response);
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    public void getVolumePage(JSONObject response) {
        // Replaces the list object rather than filling the old one, which is why setData builds a
        // new adapter over it.
        volumeList = ParseUtils.getChapterVolumeList(ResultDataUtils.getArrayData(response));
        setData();
    }

    private void setData() {
        // With an empty reply there is nothing to select, so the posted event carries a null id
        // and an empty name.
        if (volumeList == null || volumeList.size() == 0) {
            volumeId = null;
            volumeName = "";
        } else if (volumeId == null || volumeId.equals(0)) {
            volumeId = volumeList.get(0).getId();
        } else {
            // 当前选中的分卷不在列表中时，默认选中第一个
            boolean tag = true;
            // Keeps the current selection only if a row has the same id; for example, ids 5 and 8
            // with volumeId 9 fall back to 5.
            for (int i = 0; i < volumeList.size(); i++) {
                if (volumeList.get(i).getId().equals(volumeId)) {
                    tag = false;
                    break;
                }
            }
            if (tag) {
                volumeId = volumeList.get(0).getId();
            }
        }
        // The new adapter wraps the new list object; the previous adapter still points at the
        // previous list.
        adapter = new VolumeAdapter(this, volumeList);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._rightImg:
                // Type 0 opens the edit screen in create mode for this story; the new volume
                // appears when onResume reloads the list.
                Intent intent = new Intent(this, VolumeEditActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("storyId", storyId);
                startActivity(intent);
                break;
            default:
                // Reached by the back image, the only other view given this listener here; the
                // current selection is posted before the screen closes.
                EventBus.getDefault().post(new EventVolume(volumeId, volumeName));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Posts the selection before super handles the key, so the back key reports the same
            // result as the back image.
            EventBus.getDefault().post(new EventVolume(volumeId, volumeName));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from VolumeEditActivity, so changes made
        // there show here.
        requestVolumePage();
    }

    class VolumeHolder {
        RelativeLayout containerRL;
        TextView mNameTv;
        TextView mEditTv;
        ImageView mSelectImg;

    }

    class VolumeAdapter extends BaseAdapter {
        private Context context;
        private List<VolumeEntity> list;

        public VolumeAdapter(Context context, List<VolumeEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; volume ids come from the entities.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            VolumeHolder holder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_chapter_volume, null);
                holder = new VolumeHolder();
                holder.containerRL = (RelativeLayout) view.findViewById(R.id.containerRL);
                holder.mNameTv = (TextView) view.findViewById(R.id.mNameTv);
                holder.mEditTv = (TextView) view.findViewById(R.id.mEditTv);
                holder.mSelectImg = (ImageView) view.findViewById(R.id.mSelectImg);
                view.setTag(holder);
            }
            // The holder is read back from the tag in both cases, so fresh and recycled views go
            // through the same binding.
            holder = (VolumeHolder) view.getTag();
            final VolumeEntity volumeEntity = list.get(position);
            // volumeId is non-null here because setData sets it whenever the list has rows. This
            // branch is also where volumeName receives the selected row's name.
            if (volumeId.equals(volumeEntity.getId())) {
                volumeName = volumeEntity.getName();
                holder.mSelectImg.setImageResource(R.drawable.chapter_volume_p);
            } else {
                holder.mSelectImg.setImageResource(R.drawable.chapter_volume_n);
            }
            if (!TextUtils.isEmpty(volumeEntity.getName())) {
                holder.mNameTv.setText(volumeEntity.getName());
            }
            // The entity is kept on the view's tag, so the click listener reads the row the view
            // is currently bound to, even after recycling.
            holder.containerRL.setTag(volumeEntity);
            holder.containerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolumeEntity entity = (VolumeEntity) v.getTag();
                    volumeId = entity.getId();
                    VolumeAdapter.this.notifyDataSetChanged();
                }
            });

            holder.mEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VolumesActivity.this, VolumeEditActivity.class);
                    intent.putExtra("type", 1);
                    // Type 1 with the serialized entity opens the form prefilled for renaming or
                    // deleting this volume.
                    intent.putExtra("volumeEntity", volumeEntity);
                    startActivity(intent);
                }
            });
            return view;
        }


    }


}
