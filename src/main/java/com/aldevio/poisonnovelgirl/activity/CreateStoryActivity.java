/*
 * Screen for creating a new story or editing an existing one. The caller picks the mode through
 * the CREATEORUPDATE extra, which defaults to create, and for editing passes a StoryEntity under
 * "storyEntity". On start it requests the server's boy and girl type and tag lists, which are
 * handed to NovelTypesActivity and NovelTagsActivity when the type or tag field is tapped. Those
 * pickers answer through EventBus events that update channel, selectedType and selectedTags and
 * redraw the two fields. The right title button runs checkEmpty, which also copies the field texts
 * into name, type, tag and introduce, and then posts a create or a modify request. Responses are
 * routed by request code (0 lists, 1 create, 2 modify), and a successful save posts
 * EventAuthorMainRefresh and closes the screen a second later.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelTypeAndTagListEntity;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.observer.EventAuthorMainRefresh;
import com.aldevio.poisonnovelgirl.observer.EventNovelTags;
import com.aldevio.poisonnovelgirl.observer.EventNovelType;
import com.aldevio.poisonnovelgirl.util.EditTextUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 创建和编辑故事
 */

public class CreateStoryActivity extends BaseActivity implements View.OnClickListener{
    private EditText mNameEditText,mIntroduceEdit;
    private TextView mTypeTv,mTagTv;
    /**
     * Holds CREATE_NOVEL or UPDATE_NOVEL; it decides the title, whether the name and type can be
     * changed, and which request is sent.
     */
    private int createOrModify;
    public static final String CREATEORUPDATE="CREATEORUPDATE";
    public static final int CREATE_NOVEL=0x00;
    public static final int UPDATE_NOVEL=0x01;
    private StoryEntity storyEntity;
    private NovelTypeAndTagListEntity novelTypeAndTagListEntity;
    /**
     * channel decides which tag list is offered: "1" picks the boy lists and any other non-empty
     * value picks the girl lists. type, tag, introduce and name are filled by checkEmpty and read
     * by createStory and modifyStory.
     */
    private String channel,type,tag,introduce,selectedType,name;
    /**
     * Server-supplied choice lists that start empty and are replaced in getNovelTypeAndTagList, so
     * a picker opened before that response arrives gets empty lists.
     */
    private ArrayList<String> girlTags=new ArrayList<>();
    private ArrayList<String> girlTypes=new ArrayList<>();
    private ArrayList<String> boyTags=new ArrayList<>();
    private ArrayList<String> boyTypes=new ArrayList<>();
    private ArrayList<String> selectedTags=new ArrayList<>();

    /**
     * EventBus选择tags返回到主线程
     * @param eventNovelTags
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventNovelTags eventNovelTags){
        // Replaces the whole selection with the picker's list, then rebuilds the tag field text
        // from it.
        selectedTags=eventNovelTags.selectedTags;
        setNovelTags();
    }

    /**
     * EventBus选择type返回到主线程
     * @param eventNovelType
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventNovelType eventNovelType){
        selectedType=eventNovelType.selectedType;
        // Tags belong to one channel, so switching from a known channel to a different one drops
        // the chosen tags. The first choice, made while channel is still empty, keeps them.
        if(!TextUtils.isEmpty(channel)&&!channel.equals(eventNovelType.channel)){
            selectedTags.clear();
            setNovelTags();
        }
        channel=eventNovelType.channel;
        setNovelType();
    }

    /**
     * Starts the screen without a CREATEORUPDATE extra, so it opens in create mode with no
     * storyEntity.
     */
    public static void newInstance(Context getContext) {
        Intent intent=new Intent(getContext,CreateStoryActivity.class);
        getContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // storyEntity stays null when the extra is absent; the layout set below is the one
        // initView looks up, so this must run before initView.
        createOrModify=getIntent().getIntExtra(CREATEORUPDATE,CREATE_NOVEL);
        storyEntity= (StoryEntity) getIntent().getSerializableExtra("storyEntity");
        setContentView(R.layout.activity_create_story);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Only create mode gets the create title; update mode shows the story-info title.
        if(createOrModify==CREATE_NOVEL){
            mTitleTv.setText(getString(R.string.create_novel));
        }else {
            mTitleTv.setText(getString(R.string.story_info));
        }
        mRightTv.setText(getString(R.string.ok));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mNameEditText= (EditText) findViewById(R.id.mNameEditText);
        mTypeTv= (TextView) findViewById(R.id.mTypeTv);
        mTagTv= (TextView) findViewById(R.id.mTagTv);
        mIntroduceEdit= (EditText) findViewById(R.id.mIntroduceEdit);
        // In update mode the name is fixed, so only the tags and the introduction can be changed.
        if(createOrModify==UPDATE_NOVEL){
            mNameEditText.setEnabled(false);
        }
        mTypeTv.setOnClickListener(this);
        mTagTv.setOnClickListener(this);
        // Watchers with limits of 18 characters for the name and 500 for the introduction, each
        // with its matching warning text.
        mNameEditText.addTextChangedListener(new EditTextUtils(18,getString(R.string.story_name_maxlength),mNameEditText));
        mIntroduceEdit.addTextChangedListener(new EditTextUtils(500,getString(R.string.story_introduce_maxlength),mIntroduceEdit));
    }

    private void initData() {
        //请求故事相关的类型、标签分类
        requestNovelTypeAndTagList();
        // Edit mode prefills the fields and the selection state from storyEntity. Each part is
        // copied only when non-empty, so blank parts leave the defaults in place.
        if(createOrModify==UPDATE_NOVEL){
            if(storyEntity!=null){
                if(!TextUtils.isEmpty(storyEntity.getName())){
                    mNameEditText.setText(storyEntity.getName());
                }
                if(!TextUtils.isEmpty(storyEntity.getChannel())){
                    channel=storyEntity.getChannel();
                }
                if(!TextUtils.isEmpty(storyEntity.getType())){
                    mTypeTv.setText(storyEntity.getType());
                    selectedType=storyEntity.getType();
                }
                if(!TextUtils.isEmpty(storyEntity.getTag())){
                    mTagTv.setText(storyEntity.getTag());
                    // The stored tag string is comma-separated, e.g. "a,b" becomes selectedTags
                    // [a, b], the same format setNovelTags writes back.
                    String[] splitTags=storyEntity.getTag().split(",");
                    for (int i=0;i<splitTags.length;i++){
                        selectedTags.add(splitTags[i]);
                    }
                }
                if(!TextUtils.isEmpty(storyEntity.getIntroduce())){
                    mIntroduceEdit.setText(storyEntity.getIntroduce());
                }
            }
        }
    }

    /**
     * 设置故事标签
     */
    private void setNovelTags() {
        // Joins the tags with a trailing comma and then cuts the last character, e.g. [a, b] gives
        // "a,b," and then "a,b". An empty or null list clears the field instead, which also keeps
        // substring from getting -1.
        StringBuilder tagsStr = new StringBuilder();
        if (selectedTags != null && selectedTags.size() > 0) {
            for (int i = 0; i < selectedTags.size(); i++) {
                tagsStr.append(selectedTags.get(i) + ",");
            }
            mTagTv.setText(tagsStr.substring(0, tagsStr.length() - 1));
        } else {
            mTagTv.setText("");
        }
    }

    /**
     * 设置故事类型
     */
    private void setNovelType() {
        if(!TextUtils.isEmpty(selectedType)){
            mTypeTv.setText(selectedType);
        }else{
            mTypeTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id._back:
                finish();
                break;
            case R.id.mTypeTv:
                // The type picker opens only in create mode. It gets both channel lists plus the
                // current choice, and its answer comes back as an EventNovelType.
                if(createOrModify==CREATE_NOVEL){
                    intent=new Intent(CreateStoryActivity.this,NovelTypesActivity.class);
                    intent.putStringArrayListExtra("boyTypes", boyTypes);
                    intent.putStringArrayListExtra("girlTypes", girlTypes);
                    intent.putExtra("selectedType", selectedType);
                    startActivity(intent);
                }else{
                    Toaster.showShort(getString(R.string.story_type_enable));
                }
                break;
            case R.id.mTagTv:
                intent=new Intent(CreateStoryActivity.this, NovelTagsActivity.class);
                // Tags need a channel, which is set only by choosing a type or by the edited
                // story, so without one a hint is shown and no picker opens.
                if(TextUtils.isEmpty(channel)){
                    Toaster.showLong(getString(R.string.story_type_empty));
                    return;
                }else{
                    if(channel.equals("1")){
                        intent.putStringArrayListExtra("tags", boyTags);
                    }else{
                        intent.putStringArrayListExtra("tags", girlTags);
                    }
                }
                intent.putStringArrayListExtra("selectedTags", selectedTags);
                startActivity(intent);
                break;
            case R.id._right:
                // checkEmpty must pass first because it also fills the name, type, tag and
                // introduce values the requests send.
                if(checkEmpty()){
                    if(createOrModify==CREATE_NOVEL){
                        createStory();
                    }else{
                        modifyStory();
                    }
                }
                break;
        }
    }

    /**
     * Checks the name, then the type, then the introduction, and stops at the first failure with a
     * toast; the tag field is read but never required. The introduction must be 20 to 500 UTF-16
     * units, so a 19-character text is rejected.
     */
    private boolean checkEmpty() {
        name=mNameEditText.getText().toString();
        type=mTypeTv.getText().toString();
        tag=mTagTv.getText().toString();
        introduce=mIntroduceEdit.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toaster.showShort(getString(R.string.story_name_empty));
            mNameEditText.setFocusable(true);
            return false;
        }else{
            if(containsEmoji(name)){
                Toaster.showShort(getString(R.string.volume_name_emoji));
                mNameEditText.setFocusable(true);
                return false;
            }
        }
        if(TextUtils.isEmpty(type)){
            Toaster.showShort(getString(R.string.story_type_empty));
            return false;
        }
        if(TextUtils.isEmpty(introduce)){
            Toaster.showShort(getString(R.string.story_introduce_empty));
            mIntroduceEdit.setFocusable(true);
            return false;
        }else{
            if(containsEmoji(introduce)){
                Toaster.showShort(getString(R.string.story_introduce_emoji));
                mIntroduceEdit.setFocusable(true);
                return false;
            }
        }
        if(introduce.length()<20||introduce.length()>500){
            Toaster.showShort(getString(R.string.story_introduce_length));
            mIntroduceEdit.setFocusable(true);
            return false;
        }
        return true;
    }

    //判断是否是emoji表情
    private boolean isEmojiCharacter(char codePoint) {
        // Counts a char as emoji when it lies outside the listed ranges. NUL, tab, line feed and
        // carriage return pass. Other control chars below 0x20 fail, and so do 0xD800 to 0xDFFF
        // (the surrogate halves used for characters above the basic plane, where most emoji sit)
        // and 0xFFFE and 0xFFFF.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA) && (codePoint != 0xD) && ((codePoint < 0x20) || (codePoint > 0xD7FF)) && ((codePoint < 0xE000) || (codePoint > 0xFFFD)) && ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }

    //校验名称是否包含emoji表情
    private boolean containsEmoji(String source) {
        int len = source.length();
        // Tests each UTF-16 unit on its own, so any surrogate pair, such as an emoji, is caught by
        // its first half.
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            //不在普通字符范围内的字符视为Emoji表情
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求故事相关的类型、标签分类
     */
    private void requestNovelTypeAndTagList(){
        // Request code 0; the reply is handled in onJSONObjectSuccess by getNovelTypeAndTagList.
        RequestParams requestParams=new RequestParams();
        postData(0, "https://api.example/a/story/getNovelTypeAndTagList",requestParams);
    }

    /**
     * 创建故事
     */
    private void createStory() {
        // Request code 1; sends the channel plus the four values collected by checkEmpty.
        RequestParams params = new RequestParams();
        params.add("channel",channel);
        params.add("introduce",introduce);
        params.add("name",name);
        params.add("tag",tag);
        params.add("type",type);
        postData(1,"https://api.example/a/story/createStory",params);
    }

    /**
     * 编辑故事
     */
    private void modifyStory() {
        // Request code 2; sends only id, tag and introduce, because name and type are locked in
        // update mode. storyEntity must be non-null here.
        RequestParams params = new RequestParams();
        params.add("id",storyEntity.getId());
        params.add("tag",tag);
        params.add("introduce",introduce);
        postData(2,"https://api.example/a/story/modifyStory",params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // An error code of "0" marks success; any other value shows the server message and leaves
        // the screen open.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    Logger.i("获取作品分类、标签集合"+response.toString());
                    getNovelTypeAndTagList(response);
                    break;
                case 1:
                    Logger.i("创建书籍"+response.toString());
                    Toaster.showShort("创建成功");
                    // The refresh event carries true after creating and false after editing.
                    // finish runs one second later through a Handler bound to the current thread's
                    // looper.
                    EventBus.getDefault().post(new EventAuthorMainRefresh(true));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
                case 2:
                    Logger.i("修改书籍"+response.toString());
                    Toaster.showShort("修改成功");
                    EventBus.getDefault().post(new EventAuthorMainRefresh(false));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * 获取作品分类、标签集合
     * @param response
     */
    private void getNovelTypeAndTagList(JSONObject response) {
        // Parses the data part into the entity and swaps in each list only when the server sent
        // it, so a missing list keeps its previous value.
        novelTypeAndTagListEntity= ParseUtils.getPerson(ResultDataUtils.getData(response),NovelTypeAndTagListEntity.class);
        if(novelTypeAndTagListEntity!=null){
            if(novelTypeAndTagListEntity.getBoyType()!=null){
                boyTypes=novelTypeAndTagListEntity.getBoyType();
            }
            if(novelTypeAndTagListEntity.getBoyTag()!=null){
                boyTags=novelTypeAndTagListEntity.getBoyTag();
            }
            if(novelTypeAndTagListEntity.getGirlType()!=null){
                girlTypes=novelTypeAndTagListEntity.getGirlType();
            }
            if(novelTypeAndTagListEntity.getGirlTag()!=null){
                girlTags=novelTypeAndTagListEntity.getGirlTag();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
