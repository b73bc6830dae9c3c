/*
 * Shows one kind of the user's records as a paged, pull-to-load-more list, with the endpoint
 * chosen by the type argument and the empty-state look chosen by the title argument. newInstance
 * stores both arguments, onCreate reads them back, initView inflates the error and empty stubs,
 * and initializeData either shows the error view when offline or requests page one. Each response
 * arrives in onJSONObjectSuccess or onFail. Success hands the JSON to getRecordData, which
 * creates, replaces or extends the adapter. Failure sets loadFailed, so the next pull or a tap on
 * reload asks for the same page again.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.RecordDetialActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RecordBaseEntity;
import com.aldevio.poisonnovelgirl.model.entity.RecordEntitiy;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecordFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private String title;
	private String type;
	private PullToRefreshListView mRecordLv;
	/**
	 * One-based page number sent as pageNo; pulling from the end raises it before each request
	 * unless the last request failed, and the value is never lowered.
	 */
	private int page = 1;
	/**
	 * Set by onFail and by a non-"0" error code, and cleared by a successful response; onRefresh
	 * reads it to decide whether to advance page.
	 */
	private boolean loadFailed;
	private RecordAdapter adapter;
	private TextView mReLoadTv;
	private ImageView mRecordEmptyImg;
	private ViewStub mRecordEmptyVs;
	/**
	 * 错误界面
	 */
	private ViewStub mRecordErrorVs;
	private TextView mRecordTitleTv;
	/**
	 * 错误界面
	 */
	private View errorView;

	/**
	 * 空记录界面
	 */
	private View emptyView;

	/**
	 * The keys "title" and "type" are the ones onCreate reads back; title should not be null,
	 * because initEmptyView switches on it and a switch on a null String throws
	 * NullPointerException.
	 */
	public static RecordFragment newInstance(String title, String type) {
		RecordFragment fragment = new RecordFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay null, which makes the later switches on title and
		// type throw.
		title = getArguments() != null ? getArguments().getString("title") : null;
		type = getArguments() != null ? getArguments().getString("type") : null;
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		mTitleTv.setText(title);
		mBackImg.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		initView();
	}

	@Override
	protected void initializeData() {
		// When offline, pulling is disabled and the error view becomes the list's empty view; only
		// the reload button in that view can then start a request.
		if (!NetUtils.isConnected(MyApp.getInstance())) {
			mRecordLv.setMode(PullToRefreshBase.Mode.DISABLED);
			mRecordLv.setEmptyView(errorView);
		} else {
			requestRecordData(type, page);
		}
	}

	private void initView() {
		mRecordLv = (PullToRefreshListView) findViewById(R.id.mRecordLv);
		((ListView) mRecordLv.getRefreshableView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
		mRecordLv.setOnRefreshListener(this);
		mRecordEmptyVs = (ViewStub) findViewById(R.id.mRecordEmptyVs);
		mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
		initErrorNetView();
		initEmptyView();
	}

	private void initErrorNetView() {
		if (mRecordErrorVs != null) {
			// The stub is inflated right away and its child is looked up only after inflation,
			// because mReLoadTv exists in the view tree only once the stub has been replaced.
			errorView = mRecordErrorVs.inflate();
			mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
			mReLoadTv.setOnClickListener(this);
		}
	}

	private void initEmptyView() {
		if (mRecordEmptyVs != null) {
			emptyView = mRecordEmptyVs.inflate();
			mRecordEmptyImg = (ImageView) findViewById(R.id.mRecordEmptyImg);
			mRecordTitleTv  = (TextView) findViewById(R.id.mRecordTitleTv);
			// Picks the empty-state icon and message by exact title; an unlisted title keeps
			// whatever the layout defines.
			switch (title) {
				case "购买记录":
					mRecordEmptyImg.setImageResource(R.drawable.buy_empty_icon);
					mRecordTitleTv.setText("您还没有购买过付费阅读内容");
					break;
				case "月票记录":
					mRecordEmptyImg.setImageResource(R.drawable.ticket_empty_icon);
					mRecordTitleTv.setText("您还没有给任何小说投过月票");
					break;
				case "充值记录":
					mRecordEmptyImg.setImageResource(R.drawable.recharge_empty_icon);
					mRecordTitleTv.setText("您还没有充值过");
					break;
				case "订阅记录":
					mRecordEmptyImg.setImageResource(R.drawable.ticket_empty_icon);
					mRecordTitleTv.setText("您还没有订阅记录");
					break;
				case "打赏记录":
					mRecordEmptyImg.setImageResource(R.drawable.reward_empty_icon);
					mRecordTitleTv.setText("您还没有打赏过任何小说");
					break;
				case "应援票记录":
					mRecordEmptyImg.setImageResource(R.drawable.ticket_empty_icon);
					mRecordTitleTv.setText("您还没有应援票记录");
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取记录列表网络请求
	 *
	 * @param type
	 * @param pageNo
	 */
	private void requestRecordData(String type, int pageNo) {
		RequestParams params = new RequestParams();
		// pageNo is one-based and the page size is fixed at 10, so page 3 asks for items 21 to 30.
		params.put("pageNo", pageNo);
		params.put("pageSize", 10);
		// Types "1", "2" and "3" each map to their own endpoint, and any other string uses the
		// default one; every call uses request code 0.
		switch (type) {
			case "1":
				getData(0, "https://api.reader.example/m1/gold/my", params);
				break;
			case "2":
				getData(0, "https://api.reader.example/m1/storyChapter/my", params);
				break;
			case "3":
				getData(0, "https://api.reader.example/m1/reward/my", params);
				break;
			default:
				getData(0, "https://api.reader.example/m1/monthOrder/my", params);
				break;
		}
	}

	@Override
	protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject data) {
		super.onJSONObjectSuccess(requestCode, headers, data);
		String errorCode = ResultDataUtils.getErrorCode(data);
		// Only the string "0" counts as success. Switching to PULL_FROM_END turns on load-more,
		// including after the offline path in initializeData had disabled it.
		if ("0".equals(errorCode)) {
			loadFailed = false;
			errorView.setVisibility(View.GONE);
			mRecordLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			getRecordData(data);
		} else {
			loadFailed = true;
			Toaster.showShort(ResultDataUtils.getMessage(data));
			// The error view is set as the empty view, so it shows only while the list has no
			// rows; rows already loaded stay visible.
			mRecordLv.setEmptyView(errorView);
		}
		// Called on both branches so the pull indicator stops whether or not the server reported
		// an error.
		mRecordLv.onRefreshComplete();
	}

	@Override
	protected void onFail(int requestCode) {
		super.onFail(requestCode);
		loadFailed = true;
		mRecordLv.onRefreshComplete();
		Toaster.showShort(activity.getString(R.string.data_fail));
		mRecordLv.setEmptyView(errorView);
	}

	private void getRecordData(JSONObject data) {
		Logger.i(data.toString());
		ArrayList<RecordEntitiy> list;
		// Types other than "1" and "2" return an object holding a list, and each entry gets record
		// copied from introduce and time formatted from createTime; types "1" and "2" return an
		// array that ParseUtils turns into entries directly.
		if (!type.equals("1") && !type.equals("2")) {
			list = ParseUtils.getPerson(ResultDataUtils.getData(data), RecordBaseEntity.class).getList();
			for (int i = 0; i < list.size(); i++) {
				list.get(i).record = list.get(i).introduce;
				list.get(i).time = DateUtils.time2DateStr(list.get(i).createTime);
			}
		} else {
			list = ParseUtils.getRecordList(ResultDataUtils.getArrayData(data));
		}
		if (list != null && !list.isEmpty()) {
			// The first non-empty page creates and attaches the adapter. After that, page 1
			// replaces the rows and any later page appends to them; for example, 10 rows on page 3
			// after two full pages gives 30 rows.
			if (adapter == null) {
				adapter = new RecordAdapter(activity, list, R.layout.item_record);
				mRecordLv.setAdapter(adapter);
			} else {
				if (page == 1) {
					adapter.setListToNotify(list);
				} else {
					adapter.setListToAdd(list);
				}
			}
		} else {
			// An empty result counts as the end of the data only when rows already exist, and only
			// then is the "no more" toast shown; the empty view is set in both cases.
			if (adapter != null && adapter.getCount() > 0) {
				Toaster.showShort("没有更多数据了");
			}
			((ListView) mRecordLv.getRefreshableView()).setEmptyView(emptyView);
		}
	}

	/**
	 * Binds each entry's record text and formatted time into item_record.
	 */
	class RecordAdapter extends UniversalAdapter<RecordEntitiy> {
		public RecordAdapter(Context context, List<RecordEntitiy> list, final int layoutResId) {
			super(context, list, layoutResId);
		}

		@Override
		public void convert(UniversalViewHolder viewHolder, final RecordEntitiy t) {
			viewHolder.setText(R.id.mRecordTv, t.record);
			viewHolder.setText(R.id.mRecordTimeTv, t.time);
			// Only "batch" rows open a detail screen by orderId; other rows have their click
			// handler cleared.
			if ("batch".equals(t.type)) {
				viewHolder.setClick(R.id.mRecordLayout, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						RecordDetialActivity.newInstance(RecordFragment.this.activity, t.orderId);
					}
				});
			} else {
				viewHolder.setClick(R.id.mRecordLayout, null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Reload repeats the current page without changing it; every other click, which here is
		// the title bar's back image, pops the back stack.
		switch (view.getId()) {
			case R.id.mReLoadTv:
				requestRecordData(type, page);
				break;
			default:
				getFragmentManager().popBackStack();
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// Raised before the request, so a failed load-more leaves page pointing at the page that
		// did not arrive, and the reload button or the next pull asks for that same page.
		if (!loadFailed) {
			page++;
		}
		requestRecordData(type, page);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_record;
	}
}
