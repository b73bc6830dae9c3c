/*
 * Holds the network addresses the app's HTTP code uses: two absolute server bases, absolute WeChat
 * OAuth endpoints, one image-upload template, and many relative endpoint paths grouped by feature.
 * Most relative paths have no leading slash, so they join cleanly onto a base ending in "/", such
 * as NEW_API, which is fixed to the formal server. A few paths start with "/" instead and join
 * cleanly onto NOVEL_SERVER_ADDRESS, which has no trailing slash. Two static helpers fill a format
 * template with an optional folder to build upload URLs. NOVEL_SERVER_ADDRESS is the only mutable
 * field; every other field is a compile-time constant.
 */
package com.aldevio.poisonnovelgirl.http;

/**
 *
 * url接口
 *
 */
public class Url {
    //服务器地址
    public static final String THE_TESTING_SERVER = "http://txapi2.m.novelserver.example/";
    public static final String THE_FORMAL_SERVER = "https://api2.m.novelserver.example/";

    /**
     * Pointing NEW_API at THE_TESTING_SERVER changes every URL built from NEW_API, but not
     * UP_IMAGES, which concatenates THE_FORMAL_SERVER directly. Because these are static final
     * String constants, Java inlines them into the classes that read them, so those classes must
     * be recompiled after a change.
     */
    public static final String NEW_API = THE_FORMAL_SERVER;
    /**
     * Both WeChat endpoints end with "?", so callers append "key=value" pairs directly, joining
     * later pairs with "&".
     */
    public static final String REQ_WEIXIN = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    public static final String WEIXIN_USERINFO = "https://api.weixin.qq.com/sns/userinfo?";

    /**
     * Like most paths below, these are relative and resolve only after a base address is prefixed.
     */
    public static final String RECORD_BUYCHAPTER = "m1/storyChapter/my";//购买记录
    public static final String RECORD_BUYGOLD = "m1/gold/my";//购买记录
    public static final String RECORD_REWARD = "m1/reward/my";//打赏记录  read
    public static final String RECORD_MONTHORDER = "m1/monthOrder/my";//月票记录
    public static final String RECORD_LAST = "m1/storyChapter/readingRecordLast";//最近阅读记录

    public static final String RANKINGLIST = "m1/ranking/list";//排行榜
    public static final String GET_RANKLIST = "m1/ranking/page";//获取排行榜列表 read
    public static final String GET_RANKHISLIST = "m1/ranking/hisPage";//获取历史排行榜列表 read
    /**
     * GET_RANKLIST_COLUMNS and GET_RANKLIST_NEWCOLUMNS share a comment but are separate endpoints
     * ("columns" versus "newColumns"); choose by path, not by comment.
     */
    public static final String GET_RANKLIST_COLUMNS = "m1/ranking/columns";//排行榜分类 read
    public static final String GET_RANKLIST_NEWCOLUMNS = "m1/ranking/newColumns";//排行榜分类 read
    public static final String GET_TOPICLIST = "m1/topic/list";//专题列表 read
    public static final String GET_TOPICLIST_NEW = "m1/topic/listnew";//专题列表 read
    public static final String GET_TOPICINFO = "m1/topic/get";//专题 read
    public static final String GET_STORYVO = "m1/story/get";//小说详情 read
    public static final String GET_CHAPTERS = "m1/storyChapter/getChapters";//章节列表 read

    public static final String GET_CHAPTER_CONTENT = "m1/storyChapter/content";//章节内容 read
    /**
     * Same final segment as CONTENTPREVIEW further down, but under the "m1/" root rather than
     * "a/", so the two resolve to different endpoints.
     */
    public static final String GET_CONTENTPREVIEW = "m1/storyChapter/contentPreview";//人民币预览 read
    public static final String GET_GOLDPRODUCTS = "m1/gold/goldProducts";//获取商品列表 read
    public static final String GET_STORYRELATION = "m1/recommend/relation";//获取关联小说列表 read
    /**
     * Two separate endpoints read the auto-subscribe state; SET_AUTOPAY is the one that changes
     * it.
     */
    public static final String GET_NEWAUTOPAY = "m1/user/getNewAutoPay";//自动订阅状态 read
    public static final String GET_AUTOPAY = "m1/user/getAutoPay";//自动订阅状态 read
    public static final String SET_AUTOPAY = "m1/user/autoPay";//设置自动订阅

    public static final String GET_REWARDPRODUCTS = "m1/reward/rewardProducts";//获取打赏礼物列表 read
    public static final String GET_REWARDSTORY = "m1/reward/story";//打赏 read
    public static final String GET_COMMENT = "m1/comment/get";//获取评论 read
    public static final String GET_ALLCOMMENT = "m1/comment/page";//获取所有评论 read
    public static final String GET_REPLYCOMMENT = "m1/comment/reply/page";//获取评论回复 read
    public static final String ADD_COMMENT = "m1/comment/add";//添加评论 read
    public static final String ADD_REPLYCOMMENT = "m1/comment/reply/add";//添加回复评论 read
    public static final String ADD_FEEDBACK = "m1/feedback/addGirl";//反馈 read
    public static final String GET_MONTHPRODUCTS = "m1/monthOrder/monthProducts";//月票列表 read
    public static final String GET_MONTHORDERSTORY = "m1/monthOrder/story";//月票列表 read
    public static final String GET_MONTHORDERTICKET = "m1/monthOrder/ticket";//月票列表 read
    public static final String GET_MOTHRECOR = "m1/monthRecord/get";//月票推荐记录 read
    public static final String GET_SIGN = "m1/sign/get";//获取签到、打卡 read
    public static final String SIGN_DO = "m1/sign/do";//签到、打卡 read

    public static final String GET_SEARCHKEYWORDS = "m1/search/keywords2";//获取搜索关键字 read
    public static final String GET_SEARCHKENAMES = "m1/search/searchNames";//获取搜索所有小说名字 read

    /**
     * From here through REMOVEVOLUME, paths use the "a/" root instead of "m1/", so on the same
     * base they resolve under a different top-level path.
     */
    public static final String GET_NOVELTYPEANDTAGLIST = "a/story/getNovelTypeAndTagList";//获取新建所有标签和小说类型 add
    public static final String CREATSTORY = "a/story/createStory";//新建书 add
    public static final String MODIFYSTORY = "a/story/modifyStory";//更改书 add
    public static final String GET_DRAFTPAGE = "a/storyChapter/getDraftPage";//获取草稿章节 add
    public static final String GET_RELEASEDPAGE = "a/storyChapter/getReleasedPage";//获取定时发布章节 add
    public static final String MODIFYALREADYRELEASED = "a/storyChapter/modifyAlreadyReleased";//修改已发布章节 add

    public static final String PUBLISHFORTIMING = "a/storyChapter/publish";//发布 add
    public static final String SAVEDRAFT = "a/storyChapter/saveDraft";//保存 add
    public static final String REMOVESTORYCHAPTERFORDRAFT = "a/storyChapter/removeStoryChapterForDraft";//删除 add
    public static final String MODIFYSORT = "a/storyChapter/modifySort";//修改排序 add
    public static final String MODIFYSORTTOEND = "a/storyChapter/modifySortToEnd";//修改排序 add
    public static final String CREATEVOLUME = "a/storyVolume/create";//创建卷 add
    public static final String MODIFYNAME = "a/storyVolume/modifyName";//修改名字 //add
    public static final String STORYVOLUMEPAGE = "a/storyVolume/storyVolumePage";//获取卷 add
    public static final String GETEDITINFO = "a/storyChapter/getEditInfo";//修改内容获取 add
    public static final String CONTENTPREVIEW = "a/storyChapter/contentPreview";//修改内容预览 add
    public static final String STORYLIST = "a/story/storyList";//创建章节获取小说 add
    public static final String GET_STORYCHAPTERLISTFORVOLUMEDID = "a/storyChapter/getStoryChapterListForVolumeId";//创建章节获取小说 add
    public static final String GET_LASTSTORYVOLUME = "a/storyVolume/getLastStoryVolume";//创建章节获取小说 add
    public static final String REMOVEVOLUME = "a/storyVolume/remove";//删除卷 add
    /**
     * Paths return to the "m1/" root from this point.
     */
    public static final String GET_VERSIONCHECK = "m1/setting/versionCheckGirl";//检查版本 read
    public static final String ADD_MYSHELF = "m1/shelf/add";//加入到书架 read
    public static final String REMOVE_MYSHELF = "m1/shelf/remove";//从书架移除 read
    public static final String GET_MYSHELF = "m1/shelf/myStories";//获取书架
    public static final String STORYRANKLIST = "m1/statisticsStoryIncome/storyRankList";//排行 read
    public static final String GET_DISCOUNTS = "m1/storyChapter/getDiscounts";//获取折扣
    /**
     * Batch purchase uses the plural segment "pays"; the single-chapter constant below differs
     * only by the missing "s".
     */
    public static final String BATCHPAY_CHAPTERS = "m1/storyChapter/pays";//批量购买
    public static final String PAY_CHAPTERS = "m1/storyChapter/pay";//单章购买
    public static final String GET_MENULIST = "m1/story/getMenuList2";//获取目录
    public static final String GET_SETTING = "m1/user/setting/get";//获取设置
    public static final String CHANGE_SETTING = "m1/user/setting/modifySwitch";//改变设置
    public static final String USER_CHEKIDCARD = "m1/setting/idCardCheck";//检查是实名
    public static final String GET_NOVELBYTAGS = "m1/search/searchByTags";//根据标签搜索书
    public static final String GET_NOVELBYTYPE = "m1/search/searchByType";//根据分类搜索书
    public static final String GET_NOVELBYWORD = "m1/search/searchByWord";//根据字数搜索书
    public static final String GET_READINGRECORD = "m1/storyChapter/readingRecord";//获取阅读记录历史
    public static final String GET_RECORDDETIALS = "m1/storyChapter/myDetail";//获取阅读记录历史
    public static final String SVAE_READING = "m1/storyChapter/saveReading";//保存小说阅读记录
    public static final String STORYREADING = "m1/storyReading/page";//小说阅读列表
    public static final String GET_LISTPAGENEW = "m1/story/listpageNew";//限免

    //新改版控制接口
    public static final String GET_BANNER = "m1/banner/list";//新改版顶部轮播
    /**
     * GET_BANNER and GET_BANNER_LIST differ only in their last segment ("list" versus "listpage")
     * and are separate endpoints.
     */
    public static final String GET_BANNER_LIST = "m1/banner/listpage";//新改版女生广场轮播
    public static final String GET_ADVERTISEMENT = "m1/banner/ad2";//启动页广告
    public static final String FAMOUSAUTHORPAGELIST = "m1/author/famousAuthorPageList";//大神作者
    public static final String GET_FAMOUSAUTHORGIRL = "m1/author/famousAuthorGirlPageList";//女神作者
    public static final String FOCUSORCANCELFOCUS = "m1/focus/focusOrCancelFocus";//关注用户
    public static final String FINDAUTHORINFORMATION = "m1/author/findAuthorinFormation";//点击作者列表的条目请求数据
    public static final String FOCUSORFANSLIST = "m1/focus/focusOrFanslist";//关注列表

    /**
     * CHOICENESS and CHOICENESS_NE share a description but call different controllers ("recommend"
     * versus "story").
     */
    public static final String CHOICENESS = "m1/recommend/listpage";//女神精选频道随机精选
    public static final String CHOICENESS_NE = "m1/story/listpage";//女神精选频道随机精选
    public static final String CHOICENESS_FREE = "m1/limitfree/list";//限时免费小说列表
    public static final String CHOICENESS_TYPEN = "m1/recommendtag/getOne";//女神精选频道标签
    public static final String CHOICENESS_COMMENT = "m1/comment/hotreviewpage";//女神精选频道书籍评论
    public static final String LISTPAGENEW = "m1/recommend/listpageNew";//推荐列表
    public static final String LISTGAME = "m1/recommend/match";//比赛推荐列表
    public static final String BADGEPAGE = "m1/badge/page";//女神勋章墙
    public static final String BADGEWEARING = "m1/badge/wearing";//戴上勋章返回字符串


    /**
     * Task-centre and sign-in reward paths are split across the storyTask, sign, storyShareReading
     * and storyTaskUser roots.
     */
    public static final String STORY_TASK = "m1/storyTask/list";//任务中心
    public static final String RECEIVESIGNGIFT = "m1/sign/receiveSignGift";//新奖励领取
    public static final String SIGNGIFTTASKLIST = "m1/sign/signGiftTaskList";//新的签到列表
    public static final String STORY_SHARE_TASK = "m1/storyShareReading/addStoryShareReading";//任务中心分享已阅读
    public static final String RECEIVE = "m1/storyTaskUser/receive";//任务中心领取奖励

    /**
     * Account, gift and ticket lookups use several roots (user, account, reward, recommend,
     * monthOrder); each constant holds the full relative path.
     */
    public static final String GET_USERINFO = "m1/user/get";//获取用户
    public static final String GET_GIFT = "m1/user/getGift";//获取礼物
    public static final String LISTCOPYRIGHT = "m1/topic/listCopyRight";//获取版权故事列表
    public static final String GET_RECOMMEND_PRODUCTS = "m1/recommend/products";//获取推荐票商品
    public static final String ADD_RECOMMENDTICKET = "m1/recommend/add";//使用推荐票推荐小说
    public static final String ADD_REWARD = "m1/reward/add";//送礼 多种礼物
    public static final String GET_GIRLNEWUPDATE = "m1/story/getGirlNewUpdate";//获取女生最新上架标签
    public static final String GET_REWARD = "m1/reward/get";//获取礼物列表
    public static final String GET_USERACCOUNT = "m1/account/get";//获取用户账户中心信息
    public static final String GET_ACCOUNT_ALLVOUCHER = "m1/account/allvoucher";//获取所有代金券
    public static final String ADD_MONTHORDER = "m1/monthOrder/add";//使用月票
    public static final String GET_CANVASSINFO = "m1/monthOrder/canvassInfo";//单本小说月票排行信息
    public static final String GET_RECOMMENDLIST = "m1/recommend/list";//获取推荐票推荐记录
    public static final String GET_RECOMMENDRANDOMLIST = "/m1//recommend/randomList";//获取推荐票和礼物随机列表


    /**
     * Logout and password recovery sit under the same "m1/user/" root as the login and register
     * paths further down.
     */
    public static final String LOGIN_OUT = "m1/user/logout";//登出
    public static final String USER_RECOVERPWD = "m1/user/recoverPwd";//忘记密码
    //新版女生专用
    public static final String RECENTREADRECOMMEND = "m1/story/recentReadRecommend";
    /**
     * None of the paths in this group has an inline description; go by the path segments.
     */
    public static final String READERRECOMMEND = "m1/readerRecommend/queryReaderRecommend";
    public static final String QUERYAUTHORFANSRANK = "m1/author/queryAuthorFansRank";
    public static final String QUERYAUTHORDYNAMIC = "m1/author/queryAuthorDynamic";
    public static final String BATCHFOCUS = "m1/focus/batchFocus";
    public static final String RECEIVEVOUCHER = "m1/focus/receiveVoucher";
    public static final String FEEDBACKSTORY = "m1/feedback/story/add";
    public static final String RECOMMENDFACADELIST = "m1/focus/recommendFacadeList";
    public static final String ISNOOB = "m1/user/newbie";
    public static final String SHOWBATCHFOCUSLIST = "m1/focus/showBatchFocusList";
    public static final String CANCELTODAYSHOWBATCHFOCUSLIST = "m1/focus/cancelTodayShowBatchFocusList";
    public static final String GIVEVOUCHE = "m1/focus/giveVoucher";
    public static final String SMALLCOMPILE = "m1/recommend/smallCompile";
    public static final String USERCUSTOMTAGS = "m1/recommendtag/storyUserCustomTagTags";
    public static final String SMALLCOMPILELIST = "m1/recommend/smallCompileList";
    public static final String ISOPEN_GRAY = "m1/setting/skinGray";
    public static final String UPDATESHOWCOMMENTSTATE = "m1/user/updateShowCommentState";
    public static final String PRAIS_COMMENT = "m1/comment/praise";
    /**
     * NOVEL_SERVER_ADDRESS is not final, so it can be reassigned at runtime and is read on every
     * use instead of being inlined. It has no trailing slash, so a path needs its own leading "/"
     * to join it, as the "/m/..." paths below have.
     */
    public static String NOVEL_SERVER_ADDRESS = "https://api.m.novelserver.example";//线上接口


    /**
     * This path adds a "New" suffix to an earlier "relation" segment but uses the "recommend"
     * root, not GET_STORYRELATION's root.
     */
    public static final String RELATIONNEW = "m1/recommend/relationNew";

    /**
     * The match-ticket endpoints come in pairs: one to give or exchange tickets and one to fetch
     * the log for that action.
     */
    public static final String MATCH_GIVE_TICKET = "m1/match/giveTicket";//赠送比赛推荐票
    public static final String MATCH_RECH_EXCHANGE = "m1/match/exchangeTicket";//充值兑换比赛推荐票
    public static final String MATCH_GIVETICKET_LOG = "m1/match/giveTicketLog";//赠送用户推荐票日志中心
    public static final String MATCH_EXCHANGE_LOG = "m1/match/exchangeLog";//充值兑换记录日志中心
    public static final String GET_USEDLIST = "m1/novelColumnFree/getUsedList";//限免使用记录列表

    /**
     * COMMENTHOTPAGE and COMMENTSTORYHOTPAGE both end in "hotPage" but sit at different depths
     * ("comment/" versus "comment/story/"), so their results differ as their comments describe.
     */
    public static final String COMMENTHOTPAGE = "m1/comment/hotPage";//书籍热门评论（用户评论&&官方选中）+官方评论
    public static final String COMMENTSTORYHOTPAGE = "m1/comment/story/hotPage";//书籍热门评论（用户评论）

    public static final String COMMENTSTORYPAGE = "m1/comment/story/page";//获取书籍所有评论（不保护作者）
    public static final String COMMENTSQUAREPAGE = "m1/comment/commentSquarePage";//评论广场
    public static final String PERSONALCOMMENTPAGE = "m1/comment/personalCommentPage";//个人主页评论
    public static final String UPLOAD_ERROR = "m1/dataLog/error";//上传错误 read
    public static final String GET_REMOVESELFCOMMENT = "m1/comment/removeSelfComment";//删除自己个人评论 read
    public static final String STARTUP = "m1/statistics/startup";//上传启动时间
    public static final String REPORT = "m1/comment/report";//举报评论
    public static final String LIMITFREE = "m1/limitfree/toRecharge";//充值金额获取限时免费资格
    /**
     * Chapter comments use their own "m1/chapter/comment/" root, separate from the book-level
     * "m1/comment/" paths above; both roots have a "hotPage" and a "page" endpoint.
     */
    public static final String GETCHAPTERLISTFORCOMMENT = "m1/chapter/comment/getChapterListForComment";//评论列表
    public static final String CHAPTERCOMMENTHOTPAGE = "m1/chapter/comment/hotPage";//章节评论列表。全部热门公开评论
    public static final String CHAPTERCOMMENTPAGE = "m1/chapter/comment/page";//章节评论列表。“我的”作者自己保护的评论

    //圈子
    public static final String CIRCLE_DETAIL = "m1/forum/board/findStoryForumBoard";//圈子详情
    /**
     * The forum paths split into board, comment and reply subtrees. Comment and reply each have
     * "modifyIsDelete" and "likeOrDisLike", so the constant chosen decides whether a post or a
     * reply is changed.
     */
    public static final String CIRCLE_ACTIVE = "m1/forum/board/rangeForumUserLikesOperation";//圈子活跃用户
    public static final String CIRCLE_COMMENT = "m1/forum/comment/findStoryForumComment";//帖子列表
    public static final String CIRCLE_SEND = "m1/forum/comment/saveStoryForumComment";//发帖
    public static final String CIRCLE_DELETE = "m1/forum/comment/modifyIsDelete";//删除帖子
    public static final String CIRCLE_LIKE = "m1/forum/comment/likeOrDisLike";//帖子点赞
    public static final String COMMENT_DETAIL = "m1/forum/comment/findStoryForumCommentById";//帖子详情
    public static final String CIRCLE_REPLY = "m1/forum/reply/findStoryForumReply";//回复列表
    public static final String CIRCLE_REPLYS = "m1/forum/reply/saveStoryForumReply";//发送回复
    public static final String CIRCLE_HUIDELETE = "m1/forum/reply/modifyIsDelete";//删除回复
    public static final String CIRCLE_HUILIKE = "m1/forum/reply/likeOrDisLike";//回复点赞
    public static final String COMMENT_REPLYLIST = "m1/forum/reply/findStoryForumSonReply";//子回复列表

    /**
     * The lottery paths here use the "lucky" root, while the sign-in draw uses the "sign" root.
     */
    public static final String GET_PRIZETOKEN = "m1/lucky/getPrizetoken";//获取当前抽奖令牌
    public static final String GET_LUCKYDOROCK = "m1/lucky/doRock2";//抽奖
    public static final String SIGN_LUCKDRAW = "m1/sign/luckDraw";//提交签到三次抽奖
    public static final String LOGINVERIFYCODE = "m1/user/loginVerifyCode";//验证码发送

    /**
     * Message lists are fetched per kind from separate endpoints under "m1/message/"; deleting
     * advice has its own path.
     */
    public static final String GET_MESSAGECOMMENT = "m1/message/getMyCommentNew";//评论消息，但是不包含未读消息列表
    public static final String GET_MESSAGEUSEFUL = "m1/message/getMyUsefulNew";//获取点赞消息
    public static final String GET_MESSAGENOTICE = "m1/message/notice";//运营消息
    public static final String ADVICE = "m1/message/getMyAdvice";//书籍被锁续命建议
    public static final String DELETE_ADVICE = "m1/message/deleteMyAdvice";//删除建议

    public static final String RECENT_READ = "m1/story/recentRead";//阅读历史

    /**
     * Signing and author login use the "a/" root; the rest of this block is back on "m1/".
     */
    public static final String APPLYRELEASE = "a/story/applyRelease";//签约
    public static final String AUTHOR_LOGIN = "a/author/login";//作者登录
    public static final String GET_NOVELTAGLIST = "m1/story/getNovelTagList";//获取所有标签
    public static final String GET_RECOMMENDTICKET = "m1/recommend/ticket";//使用推荐票列表

    /**
     * Custom-category save, edit and list share the "m1/recommendtag/" root with the search and
     * channel lookups below.
     */
    public static final String RECOMMENDTAG_SAVE = "m1/recommendtag/save";//保存自定义分类
    public static final String RECOMMENDTAG_EDIT = "m1/recommendtag/edit";//修改自定义分类
    public static final String RECOMMENDTAG_GETALL = "m1/recommendtag/getAll";//获取作者自定义分类列表
    public static final String TYPEN_SEARCH = "m1/recommendtag/search";//推荐排序引擎左侧标签、右侧整型数组使用 read
    /**
     * Both order-creation paths end in "create2", while the WeChat order query just below has no
     * such suffix.
     */
    public static final String CREATE_ALIPAY = "m1/gold/alipay/create2";//支付宝创建支付订单
    public static final String CREATE_WXPAY = "m1/gold/weixin/create2";//微信下单接口
    public static final String QUERY_WXPAY = "m1/gold/weixin/query";//微信查询交易订单
    public static final String GET_FINDONEBYCHANNELANDTYPE = "m1/recommendtag/findOneByChannelAndType";//获取作者营销渠道和类型的分类信息


    //支付宝
    public static final String PAY_ALI_NOTIFY = "/m/clientview/get_acc_gold";//支付宝 闪付 read

    public static final String PAY_CMB = "/m/clientaction/buy_product";//招行	有密码 read
    /**
     * Also starts with "/", so it joins a base without a trailing slash in the same way as
     * PAY_CMB.
     */
    public static final String PAY_CMB_NOTIFY = "/m/product/queryCmbPayResult";//招行已通知获取
    //微信
    public static final String PAY_WX_NOTIFY = "m/product/querywxpay";//微信小额免密 获取
    //QQ钱包
    public static final String PAY_QQ_NOTIFY = "/m/product/querytenpay";//QQ钱包 获取
    //统计
    public static final String STATISTICS = "/m/log/report";//pv统计
    /**
     * UP_IMAGES is already an absolute URL, fixed when compiled from THE_FORMAL_SERVER, and does
     * not follow NEW_API.
     */
    public static final String UP_IMAGES = THE_FORMAL_SERVER + "m1/forum/upload/image";//上传图片 read

    //用户相关
    public static final String USER_SMS_CODE = "m1/sms/code";//发送手机短信验证-- 找回密码 read
    /**
     * The "m1/sms/" paths differ by final segment: "code", "code/register" and "codeAuthor" are
     * three separate endpoints.
     */
    public static final String USER_SMS_RB_CODE = "m1/sms/code/register";//发送手机短信验证 注册已用手机号及绑定手机号情况 read
    public static final String CODE_AUTHOR = "m1/sms/codeAuthor";//作家首页发送验证码 text
    /**
     * Guest registration uses "register/guest", while phone registration uses the bare "register"
     * segment on the next line.
     */
    public static final String USER_REGISTER = "m1/user/register/guest";//注册未登录用户 read
    public static final String USER_PHONEREGISTER = "m1/user/register";//手机注册 read

    /**
     * Login variants (third-party, auto, phone) and binding all sit under "m1/user/";
     * identity-check display uses "m1/setting/" instead.
     */
    public static final String USER_THIRDLOGIN = "m1/user/thirdLogin";//第三方登陆 read
    public static final String USER_SHOWIDCARD = "m1/setting/showIdCardCheck";//是否显示实名 read
    public static final String USER_AUTOLOGIN = "m1/user/autoLogin";//自动登录 read
    public static final String USER_BIND = "m1/user/binding";//绑定已有用户 read
    public static final String USER_PHONELOGIN = "m1/user/login";//手机号登录 read
    public static final String USER_PERSONDOWN = "m1/user/saveUserDownloadEmail";//邮箱下载 read
    public static final String BIND_PHONE = "m1/user/bindingPhone";//绑定手机号 read

    //图片
    public static final String UPLOAD_IMAGE = "http://p.imageserver.example/%supload_image_s.do";//上传图片 read
    /**
     * Profile edits use the relative "m1/user/" root, unlike the absolute UPLOAD_IMAGE template
     * just above.
     */
    public static final String USER_MODIFYINFO = "m1/user/modifyInfo";//修改用户信息 read


    /**
     * Starts with "/" and uses the "m/" root, like the payment paths, so it joins a base that has
     * no trailing slash.
     */
    public static final String RANKING_FENS_LIST = "/m/clientview/get_story_fans";//获取排行列表
    //设置图片的域名
    public static final String getUploadImageUrl(String ifloderpath) {
        // The blank test strips only space characters, so null, "" and "   " take this branch,
        // while a string of tabs or newlines takes the else branch. The stripped copy is used only
        // for the test.
        if(ifloderpath==null||ifloderpath.replaceAll(" ","").equals("")){
            return String.format(UPLOAD_IMAGE, "");

        }else {
            return String.format(UPLOAD_IMAGE, ifloderpath + "/");
        }
    }

    //设置图片的域名
    public static final String getUpImageUrl(String ifloderpath) {
        // Same blank test as getUploadImageUrl: null or space-only input takes the first branch,
        // and any other input, including tab-only, takes the else branch.
        if(ifloderpath==null||ifloderpath.replaceAll(" ","").equals("")){
            return String.format(UP_IMAGES, "");

        }else {
            return String.format(UP_IMAGES, ifloderpath + "/");
        }
    }

}
