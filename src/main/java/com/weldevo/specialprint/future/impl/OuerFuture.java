/*
 * Client-side gateway to the app's server API, plus a few background tasks. Each public method
 * packs its arguments into a request bean. It then hands that bean to one of the exec helpers
 * inherited from AbsOuerFuture, together with an endpoint URL constant, a response handler class,
 * a Gson type token and the caller's listener, and returns the AgnettyFuture that helper builds.
 * Every endpoint is a static string formed by appending a path to CstOuer.API_URL, so changing
 * that base moves all calls at once. Local methods skip HTTP and forward a plain value such as a
 * delay, a size or a list to a local handler class. No state is kept here beyond what the
 * superclass holds, and no method enforces an order between calls; sequences such as requesting an
 * SMS code before registering, or checking, taking and releasing a group edit lock, are left to
 * the callers.
 */
package com.weldevo.specialprint.future.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.upload.form.FormUploadFile;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.Address;
import com.weldevo.specialprint.data.bean.base.Banner;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Invite;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.data.bean.base.Order;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.bean.base.StateImage;
import com.weldevo.specialprint.data.bean.base.StickerStyle;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.data.bean.base.TempletStyle;
import com.weldevo.specialprint.data.bean.base.TextTypeface;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.data.bean.base.UpdateInfo;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.Zone;
import com.weldevo.specialprint.data.bean.req.AddCommentReq;
import com.weldevo.specialprint.data.bean.req.AddressReq;
import com.weldevo.specialprint.data.bean.req.CheckUpgradeReq;
import com.weldevo.specialprint.data.bean.req.CollectionReq;
import com.weldevo.specialprint.data.bean.req.FeedbackReq;
import com.weldevo.specialprint.data.bean.req.ForgotPwdReq;
import com.weldevo.specialprint.data.bean.req.GroupCreateReq;
import com.weldevo.specialprint.data.bean.req.GroupFeedReq;
import com.weldevo.specialprint.data.bean.req.GroupJoinReq;
import com.weldevo.specialprint.data.bean.req.GroupMemberDeleteReq;
import com.weldevo.specialprint.data.bean.req.IdReq;
import com.weldevo.specialprint.data.bean.req.IdsReq;
import com.weldevo.specialprint.data.bean.req.ImageShareReq;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.bean.req.ModifyGroupAvatarReq;
import com.weldevo.specialprint.data.bean.req.ModifyGroupNameReq;
import com.weldevo.specialprint.data.bean.req.OrderCommitReq;
import com.weldevo.specialprint.data.bean.req.OrderConfirmReq;
import com.weldevo.specialprint.data.bean.req.OrderOptionReq;
import com.weldevo.specialprint.data.bean.req.OrderQualityReq;
import com.weldevo.specialprint.data.bean.req.OrderReq;
import com.weldevo.specialprint.data.bean.req.PageReq;
import com.weldevo.specialprint.data.bean.req.PayChargeReq;
import com.weldevo.specialprint.data.bean.req.ProductCommentsReq;
import com.weldevo.specialprint.data.bean.req.ProductListReq;
import com.weldevo.specialprint.data.bean.req.ProductSearchReq;
import com.weldevo.specialprint.data.bean.req.RegisterReq;
import com.weldevo.specialprint.data.bean.req.SmsCodeReq;
import com.weldevo.specialprint.data.bean.req.TempletReq;
import com.weldevo.specialprint.data.bean.req.UploadImagesReq;
import com.weldevo.specialprint.data.bean.req.UserModifyReq;
import com.weldevo.specialprint.data.bean.req.WorkCopyReq;
import com.weldevo.specialprint.data.bean.req.WorkCreateReq;
import com.weldevo.specialprint.data.bean.req.WorkListReq;
import com.weldevo.specialprint.data.bean.req.WorkShareReq;
import com.weldevo.specialprint.data.enums.EFileBelong;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.future.base.defaults.OuerFormUploadDefaultHandler;
import com.weldevo.specialprint.future.base.defaults.OuerHttpDefaultHandler;
import com.weldevo.specialprint.future.base.defaults.OuerLocalDefaultHandler;
import com.weldevo.specialprint.future.handler.AddressListHandler;
import com.weldevo.specialprint.future.handler.ClearCacheHandler;
import com.weldevo.specialprint.future.handler.CollectionProductHandler;
import com.weldevo.specialprint.future.handler.DeleteAddressHandler;
import com.weldevo.specialprint.future.handler.EditAddressHandler;
import com.weldevo.specialprint.future.handler.ExitLoginHandler;
import com.weldevo.specialprint.future.handler.GetChargeHandler;
import com.weldevo.specialprint.future.handler.GetContactsHandler;
import com.weldevo.specialprint.future.handler.GetFontHandler;
import com.weldevo.specialprint.future.handler.GetTokenHandler;
import com.weldevo.specialprint.future.handler.GetZonesHandler;
import com.weldevo.specialprint.future.handler.GroupFeedListHandler;
import com.weldevo.specialprint.future.handler.GroupListHandler;
import com.weldevo.specialprint.future.handler.HomeHotTopicHandler;
import com.weldevo.specialprint.future.handler.HomeProductCategoryHandler;
import com.weldevo.specialprint.future.handler.ImageProcessHandler;
import com.weldevo.specialprint.future.handler.LoginHandler;
import com.weldevo.specialprint.future.handler.NoticeMessagesHandler;
import com.weldevo.specialprint.future.handler.OrderConfirmCommitHandler;
import com.weldevo.specialprint.future.handler.OrderListHandler;
import com.weldevo.specialprint.future.handler.OrderStatusHandler;
import com.weldevo.specialprint.future.handler.PreviewRenderHandler;
import com.weldevo.specialprint.future.handler.ProductCategoryHandler;
import com.weldevo.specialprint.future.handler.ProductCommentsHandler;
import com.weldevo.specialprint.future.handler.ProductDetailHandler;
import com.weldevo.specialprint.future.handler.ProductListHandler;
import com.weldevo.specialprint.future.handler.SplashHandler;
import com.weldevo.specialprint.future.handler.StickerListHandler;
import com.weldevo.specialprint.future.handler.TempletDetailHandler;
import com.weldevo.specialprint.future.handler.TopicDetailHandler;
import com.weldevo.specialprint.future.handler.TypefaceHandler;
import com.weldevo.specialprint.future.handler.UserModifyHandler;
import com.weldevo.specialprint.future.handler.WorkCopyHandler;
import com.weldevo.specialprint.future.handler.WorkCreateHandler;
import com.weldevo.specialprint.future.handler.WorkDetailHandler;
import com.weldevo.specialprint.future.handler.WorkListHandler;
import com.weldevo.specialprint.future.handler.WorksDeleteHandler;
import com.weldevo.specialprint.system.constant.CstOuer;

import java.util.List;
import java.util.Map;

/**
 * Every HTTP method below has the same shape: build a request bean, then call an exec helper with
 * the endpoint constant as both its first and third argument, the handler class, the bean (or
 * null), a TypeToken and the listener. When an endpoint is renamed or swapped, both occurrences in
 * the call must change together.
 */
public class OuerFuture extends AbsOuerFuture {

	// base
	private static final String CHECK_UPGRADE = CstOuer.API_URL + "/check-upgrade";//检查更新

	// upload
	private static final String GET_TOKEN = CstOuer.API_URL + "/_f/upload-token";//获取上传标记

	/**
	 * Target of the multipart upload in uploadImages. GET_TOKEN above is a separate POST that
	 * returns a String, and uploadImages does not call getToken.
	 */
	private static final String UPLOAD_IMAGE = CstOuer.API_URL + "/_f/upload-images";//图片上传

	// account
	private static final String LOGIN = CstOuer.API_URL + "/login-check";//登陆

	/**
	 * Posted by loginCheck with no request body, and the reply is typed as Object, so there is no
	 * typed payload for the caller to inspect.
	 */
	private static final String LOGIN_CHECK = CstOuer.API_URL + "/logined";//登陆验证

	/**
	 * codeGuard fetches this with an HTTP GET and no parameters; ADDRESS_LIST is the only other
	 * endpoint in this class read by GET.
	 */
	private static final String CODE_GUARD = CstOuer.API_URL + "/sms-code-guard";//短信验证码

	/**
	 * Same path as GET_FORGOTPWD_CODE. The two requests differ only in the type field:
	 * getRegisterCode sets "SIGN" and getForgotpwdCode sets "MODIFY_PWD".
	 */
	private static final String GET_REGISTER_CODE = CstOuer.API_URL + "/sms-code-send";//获取注册验证码

	private static final String GET_FORGOTPWD_CODE = CstOuer.API_URL + "/sms-code-send";//获取忘记密码验证码

	/**
	 * Replies go through LoginHandler with a User type token, the same pairing as LOGIN, so
	 * registration and login responses pass through one handler.
	 */
	private static final String REGISTER = CstOuer.API_URL + "/register";//注册

	private static final String FORGOTPWD = CstOuer.API_URL + "/forget-pwd-reset";//忘记密码

	private static final String FEEDBACK = CstOuer.API_URL + "/feedback";//意见反馈

	/**
	 * Read by GET with no request body and a List<Address> type. The edit and delete endpoints
	 * below are POSTs that carry an AddressReq or an IdReq.
	 */
	private static final String ADDRESS_LIST = CstOuer.API_URL + "/account/address-list";//地址列表

	private static final String EDIT_ADDRESS = CstOuer.API_URL + "/account/address-edit";//修改地址

	private static final String DELETE_ADDRESS = CstOuer.API_URL + "/account/address-delete";//删除地址

	/**
	 * getZones sends only a parentId and reads back a List<Zone>, so each call asks for the
	 * entries under one parent.
	 */
	private static final String GET_ZONES = CstOuer.API_URL + "/list-regions";//查询省市区

	private static final String MODIFY_USER = CstOuer.API_URL + "/account/user-modify";//用户信息修改

	// Home
	private static final String HOME_BANNER_LIST = CstOuer.API_URL + "/cms/home-banners";//首页BANNER列表


	/**
	 * Paged with a PageReq; homeProductCategory, noticeMessages, collectionProductList and
	 * groupList build the same bean from page and size.
	 */
	private static final String HOME_HOT_TOPIC = CstOuer.API_URL + "/article/home-topics";//首页热门推荐专题

	private static final String HOME_PRODUCT_CATEGORY = CstOuer.API_URL + "/catalog/home-categories";//首页热门商品图文分类

	private static final String PRODUCT_CATEGORY = CstOuer.API_URL + "/catalog/product-categories";//商品分类

	/**
	 * productList sends the category id in the id field of ProductListReq, alongside page and
	 * size.
	 */
	private static final String PRODUCT_LIST = CstOuer.API_URL + "/catalog/cat/products";//分类下商品列表

	private static final String PRODUCT_DETAIL = CstOuer.API_URL + "/catalog/product-detail";//图文详细

	/**
	 * Shares CollectionReq and the Boolean reply type with SUBTOPIC_LIKE; only the URL differs
	 * between the two calls.
	 */
	private static final String PRODUCT_COLLECTION = CstOuer.API_URL + "/fav/product-collect";//图文收藏

	private static final String PRODUCT_COMMENTS = CstOuer.API_URL + "/catalog/product/comments";//图文评论列表

	private static final String PRODUCT_ADD_COMMENTS = CstOuer.API_URL + "/catalog/product/comment/add";//添加商品评论

	private static final String NOTICE_MESSAGE_LIST = CstOuer.API_URL + "/notify/notice-messages";//消息列表

	private static final String COLLECTION_PRODUCT_LIST = CstOuer.API_URL + "/fav/product-collections";//收藏商品列表

	/**
	 * orderList adds a status string to the page fields. The status is sent without any check
	 * against known values.
	 */
	private static final String ORDER_LIST = CstOuer.API_URL + "/order/list";//订单列表

	private static final String ORDER_DETAIL = CstOuer.API_URL + "/order/detail";//订单详情

	/**
	 * worksDelete posts a list of ids here in one IdsReq, so several works go in a single request.
	 */
	private static final String ORDER_WORK_DELETE = CstOuer.API_URL + "/order/works/delete";//作品删除

	/**
	 * The confirm-order endpoints (detail, quality, option, checkout) all reply with an Order type
	 * token, so each step hands the caller an Order object rather than a bare status.
	 */
	private static final String ORDER_CONFIRM_DETAIL = CstOuer.API_URL + "/order/works/confirm";//确认订单详细

	private static final String ORDER_CONFIRM_QUALITY = CstOuer.API_URL + "/order/works/quality";//确认订单数量

	private static final String ORDER_CONFIRM_OPTION = CstOuer.API_URL + "/order/works/option";//确认订单选项

	private static final String ORDER_CONFIRM_COMMIT = CstOuer.API_URL + "/order/checkout";//确认提交订单

	/**
	 * templetList sends a single id and reads a List<TempletStyle>.
	 */
	private static final String TEMPLET_LIST = CstOuer.API_URL + "/catalog/product/templet-styles";//模板列表

	/**
	 * Used by both templetDetail overloads. The one-id version uses the default handler, and the
	 * id-plus-productId version uses TempletDetailHandler.
	 */
	private static final String TEMPLET_DETAIL = CstOuer.API_URL + "/templet-detail";//模板详情

	private static final String TOPIC_DETAIL = CstOuer.API_URL + "/article/topic-detail";//专题详情

	/**
	 * Reuses ProductCommentsReq and PageResult<ProductComment> from the product comment API, with
	 * the subtopic id placed in the id field.
	 */
	private static final String SUBTOPIC_COMMENTS = CstOuer.API_URL + "/article/subtopic/comments";//子项目的评论列表

	private static final String SUBTOPIC_ADD_COMMENTS = CstOuer.API_URL + "/article/subtopic/comment/add";//添加子项目评论

	private static final String SUBTOPIC_LIKE = CstOuer.API_URL + "/fav/subtopic-like";//喜欢子项目

	/**
	 * productSearch always asks for page 0 with size 50; this class has no way to request a later
	 * page of search results.
	 */
	private static final String PRODUCT_SEARCH = CstOuer.API_URL + "/product/search";//图文搜索

	private static final String STICKER_LIST = CstOuer.API_URL + "/sticker-styles";//贴纸列表

	private static final String GET_FONT = CstOuer.API_URL + "/fonts";//查询字体

	/**
	 * getWorkDetail posts one id and reads a Work through WorkDetailHandler.
	 */
	private static final String GET_WORK_DETAIL = CstOuer.API_URL + "/order/works/details";//查询作品详情

	/**
	 * Shared by workList and workListAll. The two calls differ in whether bought is set and in
	 * which handler reads the reply.
	 */
	private static final String GET_WORK_LIST = CstOuer.API_URL + "/order/works/list";//查询作品列表

	/**
	 * WORK_CREATE and WORK_MODIFY are the only endpoints posted through execGsonHttpPostFuture,
	 * both with a WorkCreateReq that wraps a whole Work.
	 */
	private static final String WORK_CREATE = CstOuer.API_URL + "/order/works/create";//创建作品

	private static final String WORK_MODIFY = CstOuer.API_URL + "/order/works/update";//修改作品

	/**
	 * Cancel, delete and complete all send an IdReq and are read by OrderStatusHandler; only the
	 * URL tells them apart.
	 */
	private static final String ORDER_CANCEL = CstOuer.API_URL + "/order/cancel";//取消订单

	private static final String ORDER_DELETE = CstOuer.API_URL + "/order/delete";//删除订单

	private static final String ORDER_CONFIRM = CstOuer.API_URL + "/order/complete";//完成订单

	private static final String WORK_COPY = CstOuer.API_URL + "/order/works/copy";//作品复制

	/**
	 * getPayCharge sends the order id with a channel string and reads a String through
	 * GetChargeHandler.
	 */
	private static final String GET_PAY_CHARGE = CstOuer.API_URL + "/order/pay-charge";//获取支付凭证

	private static final String GROUP_LIST = CstOuer.API_URL + "/group/list";//获取分组列表

	private static final String GROUP_CREATE = CstOuer.API_URL + "/group/create";//分组创建

	private static final String GROUP_JOIN = CstOuer.API_URL + "/group/join";//分组加入

	private static final String WORK_SHARE = CstOuer.API_URL + "/group/work/share";//分享作品到分组

	private static final String IMAGE_SHARE = CstOuer.API_URL + "/group/photo/share";//分享图片到分组

	/**
	 * groupMember posts a GroupFeedReq with page 0 and size 100 fixed. It reads the reply as a
	 * plain List<User>, not a PageResult.
	 */
	private static final String GROUP_MEMBER = CstOuer.API_URL + "/group/member";//获取分组人员列表

	private static final String GROUP_INVITE_URL = CstOuer.API_URL + "/group/invite";//获取分组邀请链接

	private static final String GROUP_NAME_MODIFY = CstOuer.API_URL + "/group/modify/name";//分组修改名字

	private static final String GROUP_DISMISS = CstOuer.API_URL + "/group/dismiss";//分组解散

	private static final String GROUP_AVATAR_MODIFY = CstOuer.API_URL + "/group/modify/avatar";//分组修改头像

	private static final String GROUP_MEMBER_DELETE = CstOuer.API_URL + "/group/member/delete";//分组删除成员

	private static final String GROUP_FEED_LIST = CstOuer.API_URL + "/group/feed/list";//群组动态列表

	/**
	 * groupFeedComment reads its reply as a ProductComment, the same type used for product
	 * comments.
	 */
	private static final String GROUP_FEED_COMMENT = CstOuer.API_URL + "/group/feed/comment";//群组评论

	private static final String GROUP_WORK_DOWNLOAD = CstOuer.API_URL + "/group/feed/work/save";//群组动态下载保存

	/**
	 * GROUP_WORK_EDIT, GROUP_WORK_EDIT_UNLOCK and GROUP_WORK_EDIT_CHECK each take only a feed id.
	 * Only the check call reads a typed Boolean reply; the other two read Object.
	 */
	private static final String GROUP_WORK_EDIT = CstOuer.API_URL + "/group/feed/work/edit";//群组动态编辑加锁

	private static final String GROUP_WORK_EDIT_UNLOCK = CstOuer.API_URL + "/group/feed/work/unlock";//群组编辑解锁

	private static final String GROUP_FEED_DELETE = CstOuer.API_URL + "/group/feed/delete";//群组动态删除

	private static final String GROUP_WORK_EDIT_CHECK = CstOuer.API_URL + "/group/feed/work/checklock";//群组编辑锁检查

//  ------------------------------------------- 构造函数 ----------------------------------------------------------------

	public OuerFuture(final Context context, final boolean debug, final String project, final boolean cookie) {
		// Every argument goes unchanged to AbsOuerFuture; this subclass adds no fields of its own.
		super(context, debug, project, cookie);
	}

//  ------------------------------------------- HTTP REQUEST ----------------------------------------------------------------

	public AgnettyFuture checkUpgrade(int clientVersion, String osType, String channel, OuerFutureListener listener) {
		// The three upgrade values are copied into the request without any check, so empty or null
		// strings reach the bean as given.
		CheckUpgradeReq req = new CheckUpgradeReq();
		req.setClientVersion(clientVersion);
		req.setOsType(osType);
		req.setChannel(channel);

		// The anonymous TypeToken subclass keeps the generic target type at runtime so Gson can
		// read the reply as UpdateInfo. Every HTTP method below uses this pattern, including
		// nested types such as PageResult<Topic>.
		return this.execHttpPostFuture(CHECK_UPGRADE, OuerHttpDefaultHandler.class, CHECK_UPGRADE, req, new TypeToken<UpdateInfo>() {
		}.getType(), listener);
	}

	public AgnettyFuture login(LoginReq req, OuerFutureListener listener) {
		// The caller builds the LoginReq and this method adds nothing to it. The reply is read as
		// User by LoginHandler, as in register.
		return this.execHttpPostFuture(LOGIN, LoginHandler.class, LOGIN, req, new TypeToken<User>() {
		}.getType(), listener);
	}

	public AgnettyFuture loginCheck(OuerFutureListener listener) {
		// Posts with a null request bean and an Object type, so the outcome reported to the
		// listener is all the caller gets.
		return this.execHttpPostFuture(LOGIN_CHECK, OuerHttpDefaultHandler.class, LOGIN_CHECK, null, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture codeGuard(OuerFutureListener listener) {
		// One of only two GET calls in this class, sent with no request bean and an Object reply
		// type.
		return this.execHttpGetFuture(CODE_GUARD, OuerHttpDefaultHandler.class, CODE_GUARD, null, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture getRegisterCode(String phone, OuerFutureListener listener) {
		SmsCodeReq req = new SmsCodeReq();
		req.setPhone(phone);
		// This type string is the only difference from getForgotpwdCode, which posts to the same
		// path with "MODIFY_PWD"; swapping the strings would send the wrong kind of code.
		req.setType("SIGN");

		// The reply is typed as Integer, and this class does not read or interpret that number.
		return this.execHttpPostFuture(GET_REGISTER_CODE, OuerHttpDefaultHandler.class, GET_REGISTER_CODE, req, new TypeToken<Integer>(){}.getType(), listener);
	}

	public AgnettyFuture getForgotpwdCode(String phone, OuerFutureListener listener) {
		SmsCodeReq req = new SmsCodeReq();
		req.setPhone(phone);
		// Must stay distinct from "SIGN" in getRegisterCode, because both requests go to one
		// endpoint and differ only by this field.
		req.setType("MODIFY_PWD");

		return this.execHttpPostFuture(GET_FORGOTPWD_CODE, OuerHttpDefaultHandler.class, GET_FORGOTPWD_CODE, req, new TypeToken<Integer>(){}.getType(), listener);
	}

	public AgnettyFuture register(String username, String passwd, String code, OuerFutureListener listener) {
		RegisterReq req = new RegisterReq();
		// The username argument is written into the phone field, so callers must pass the phone
		// number here. forgotPwd maps it the same way.
		req.setPhone(username);
		req.setPasswd(passwd);
		req.setCode(code);
		// Uses LoginHandler and a User type token, the same as login, so a registration reply goes
		// through the login handler.
		return this.execHttpPostFuture(REGISTER, LoginHandler.class, REGISTER, req,
				new TypeToken<User>() {
				}.getType(), listener);
	}

	public AgnettyFuture forgotPwd(String username, String passwd, String code, OuerFutureListener listener) {
		ForgotPwdReq req = new ForgotPwdReq();
		req.setPhone(username);
		req.setPasswd(passwd);
		req.setCode(code);
		// The reply type is Void, so no payload is produced for the caller beyond the outcome
		// reported to the listener.
		return this.execHttpPostFuture(FORGOTPWD, OuerHttpDefaultHandler.class, FORGOTPWD, req,
				new TypeToken<Void>() {
				}.getType(), listener);
	}

	public AgnettyFuture feedback(String content, String contact, OuerFutureListener listener) {
		FeedbackReq req = new FeedbackReq();
		req.setContent(content);
		req.setContact(contact);
		// The reply is read as a Boolean through the default handler, with content and contact
		// copied in unchanged.
		return this.execHttpPostFuture(FEEDBACK, OuerHttpDefaultHandler.class, FEEDBACK, req,
				new TypeToken<Boolean>() {
				}.getType(), listener);
	}



	//  ------------------------------------------- 本地调用 ----------------------------------------------------------------


	public AgnettyFuture previewRender(int size, OuerFutureListener listener) {
		// Local path with no network call. The int size is boxed and passed as the input to
		// PreviewRenderHandler, which decides what it means.
		return this.execLocalFuture(size, PreviewRenderHandler.class, listener);
	}

	public AgnettyFuture imageProcess(List<String> data, OuerFutureListener listener) {
		// The list of strings is handed to ImageProcessHandler as its input value, with no
		// emptiness or null check here.
		return this.execLocalFuture(data, ImageProcessHandler.class, listener);
	}

	public AgnettyFuture getContactsHandler(OuerFutureListener listener) {
		// Passes null as the input value, so the caller supplies nothing and GetContactsHandler
		// gets no data from this method.
		return this.execLocalFuture(null, GetContactsHandler.class, listener);
	}

	public AgnettyFuture delaySplash(int time, OuerFutureListener listener) {
		// Same helper and argument as delay below. The two calls differ only in the handler class,
		// SplashHandler here versus OuerLocalDefaultHandler.
		return this.execLocalFuture(time, SplashHandler.class, listener);
	}

	public AgnettyFuture delay(int time, OuerFutureListener listener) {
		return this.execLocalFuture(time, OuerLocalDefaultHandler.class, listener);
	}

	public AgnettyFuture schedule(int startTime, int intervalTime, int count, OuerFutureListener listener) {
		// This is the only call to execLocalScheduleFuture. startTime, intervalTime and count are
		// forwarded unchanged, and their units and allowed ranges are set by that helper.
		return this.execLocalScheduleFuture(startTime, intervalTime, count, OuerLocalDefaultHandler.class, listener);
	}

	public AgnettyFuture clearCache(OuerFutureListener listener) {
		// Passes 0 as a placeholder input; whatever clearing is done lives in ClearCacheHandler.
		return this.execLocalFuture(0, ClearCacheHandler.class, listener);
	}

	public AgnettyFuture exitLogin(OuerFutureListener listener) {
		// Like clearCache, this passes 0 as the input and leaves all logout work to
		// ExitLoginHandler.
		return this.execLocalFuture(0, ExitLoginHandler.class, listener);
	}

	public AgnettyFuture typeface(List<TextTypeface> typefaces, OuerFutureListener listener) {
		// Uses the four-argument execLocalFuture, with 0 in the first slot and the typeface list
		// in the second, unlike the other local calls that pass a single value.
		return this.execLocalFuture(0, typefaces, TypefaceHandler.class, listener);
	}



// -------------------------------------------   上传下载相关 ----------------------------------------------------------------

	public AgnettyFuture getToken(EFileBelong ueserPublic, OuerFutureListener listener) {
		// UploadImagesReq is used only for its belong field here; no files are attached.
		UploadImagesReq req = new UploadImagesReq();
		// Calling toString on the argument means a null belong throws before any request is built.
		req.setBelong(ueserPublic.toString());
		// The reply is read as a String by GetTokenHandler.
		return this.execHttpPostFuture(GET_TOKEN, GetTokenHandler.class, GET_TOKEN, req, new TypeToken<String>() {
		}.getType(), listener);
	}

	public AgnettyFuture uploadImages(List<String> data, EFileBelong belong, OuerFutureListener listener) {
		UploadImagesReq req = new UploadImagesReq();
		// belong is dereferenced before the list is checked, so a null belong throws even when
		// there is nothing to upload.
		req.setBelong(belong.toString());
		// Stays null when UtilList.isNotEmpty rejects the list, and that null array is still
		// passed on to execFormUploadFuture.
		FormUploadFile[] formUploadFiles = null;
		if (UtilList.isNotEmpty(data)) {
			// The array is sized to the list, so part i is always built from path i and the upload
			// order follows the list order.
			formUploadFiles = new FormUploadFile[data.size()];

			for (int i = 0; i < formUploadFiles.length; i++) {
				String url = data.get(i).replaceFirst("file://", "");
				// Every part is built with the same "files" strings, so parts differ only by file
				// path.
				FormUploadFile formUploadFile = new FormUploadFile("files", "files", url);
				// The wildcard image type is set on every part regardless of the file's real
				// extension or format.
				formUploadFile.setContentType("image/*");

				formUploadFiles[i] = formUploadFile;
			}

		}
		// Unlike the other exec calls, the file array comes last, after the listener. The reply is
		// read as List<Image>.
		return this.execFormUploadFuture(UPLOAD_IMAGE, OuerFormUploadDefaultHandler.class, UPLOAD_IMAGE, req,
				new TypeToken<List<Image>>() {
				}.getType(), listener, formUploadFiles);
	}

	//用户模块
	public AgnettyFuture editAddress(Address address, OuerFutureListener listener) {
		// Copies seven fields from the Address one by one, so a null address throws. A new Address
		// field must be added here too, or it will not reach the request.
		AddressReq req = new AddressReq();
		req.setId(address.getId());
		req.setConsignee(address.getConsignee());
		req.setPhoneNumber(address.getPhoneNumber());
		req.setRegionId(address.getRegionId());
		req.setAddressLine1(address.getAddressLine1());
		req.setPostalCode(address.getPostalCode());
		// The boolean getter isDefault feeds setDefault; the flag goes along with every edit, not
		// only when it changes.
		req.setDefault(address.isDefault());
		// The edited or created record comes back as an Address through EditAddressHandler.
		return this.execHttpPostFuture(EDIT_ADDRESS, EditAddressHandler.class, EDIT_ADDRESS, req, new TypeToken<Address>(){}.getType(), listener);
	}

	public AgnettyFuture deleteAddress(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// The reply type is Object, and DeleteAddressHandler receives it instead of the default
		// handler.
		return this.execHttpPostFuture(DELETE_ADDRESS, DeleteAddressHandler.class, DELETE_ADDRESS, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture getAddressList(OuerFutureListener listener) {
		// GET with a null request; the whole list comes back in one List<Address>, with no paging
		// fields.
		return this.execHttpGetFuture(ADDRESS_LIST, AddressListHandler.class, ADDRESS_LIST, null, new TypeToken<List<Address>>(){}.getType(), listener);
	}

	public AgnettyFuture getZones(String parentId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		// Only parentId is set on the IdReq; its id field is left at whatever IdReq defaults to.
		req.setParentId(parentId);
		return this.execHttpPostFuture(GET_ZONES, GetZonesHandler.class, GET_ZONES, req, new TypeToken<List<Zone>>(){}.getType(), listener);
	}

	public AgnettyFuture userModify(UserModifyReq req, OuerFutureListener listener) {
		// The caller builds the whole UserModifyReq, and the reply is read as Object by
		// UserModifyHandler.
		return this.execHttpPostFuture(MODIFY_USER, UserModifyHandler.class, MODIFY_USER, req, new TypeToken<Object>(){}.getType(), listener);
	}

	//home
	public AgnettyFuture homeBanner(OuerFutureListener listener) {
		// Posts with no body and reads a plain List<Banner>; unlike the other home lists, it is
		// not paged.
		return this.execHttpPostFuture(HOME_BANNER_LIST, OuerHttpDefaultHandler.class, HOME_BANNER_LIST, null, new TypeToken<List<Banner>>(){}.getType(), listener);
	}

	/**
	 * 首页热门推荐专题
	 * @param listener
	 * @return
	 */
	public AgnettyFuture homeHotTopic(int page, int size, OuerFutureListener listener) {
		// page and size go into PageReq unchanged. Whether the first page is 0 or 1 is not fixed
		// here, but productSearch and groupMember hard-code page 0.
		PageReq req = new PageReq();
		req.setPage(page);
		req.setSize(size);
		return this.execHttpPostFuture(HOME_HOT_TOPIC, HomeHotTopicHandler.class, HOME_HOT_TOPIC, req, new TypeToken<PageResult<Topic>>(){}.getType(), listener);
	}

	/**
	 * 首页热门商品图文分类
	 * @param listener
	 * @return
	 */
	public AgnettyFuture homeProductCategory(int page, int size, OuerFutureListener listener) {
		PageReq req = new PageReq();
		req.setPage(page);
		req.setSize(size);
		// Same paging as homeHotTopic, but the reply type is PageResult<Category> and
		// HomeProductCategoryHandler reads it.
		return this.execHttpPostFuture(HOME_PRODUCT_CATEGORY, HomeProductCategoryHandler.class, HOME_PRODUCT_CATEGORY, req,
				new TypeToken<PageResult<Category>>() {
				}.getType(), listener);
	}

	/**
	 * 商品分类列表
	 * @param listener
	 * @return
	 */
	public AgnettyFuture productCategory(OuerFutureListener listener) {
		// No request body and no paging; every category arrives in one List<Category>.
		return this.execHttpPostFuture(PRODUCT_CATEGORY, ProductCategoryHandler.class, PRODUCT_CATEGORY, null,
				new TypeToken<List<Category>>() {
				}.getType(), listener);
	}

	/**
	 * 分类下商品列表
	 * @param page
	 * @param size
	 * @param listener
	 * @return
	 */
	public AgnettyFuture productList(String categoryId, int page, int size, OuerFutureListener listener) {
		ProductListReq req = new ProductListReq();
		// The category id goes into the generic id field; a null categoryId is not rejected here.
		req.setId(categoryId);
		req.setPage(page);
		req.setSize(size);
		return this.execHttpPostFuture(PRODUCT_LIST, ProductListHandler.class, PRODUCT_LIST, req, new TypeToken<PageResult<Product>>(){}.getType(), listener);
	}

	/**
	 * 消息列表
	 * @param page
	 * @param size
	 * @param listener
	 * @return
	 */
	public AgnettyFuture noticeMessages(int page, int size, OuerFutureListener listener) {
		PageReq req = new PageReq();
		req.setPage(page);
		req.setSize(size);
		// Paged like the other lists, with NoticeMessagesHandler reading PageResult<Message>.
		return this.execHttpPostFuture(NOTICE_MESSAGE_LIST, NoticeMessagesHandler.class, NOTICE_MESSAGE_LIST, req, new TypeToken<PageResult<Message>>(){}.getType(), listener);
	}

	/**
	 * 商品详情
	 * @param id
	 * @param listener
	 * @return
	 */
	public AgnettyFuture productDetail(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// One product id in an IdReq, with the reply read as a Product by ProductDetailHandler.
		return this.execHttpPostFuture(PRODUCT_DETAIL, ProductDetailHandler.class, PRODUCT_DETAIL, req, new TypeToken<Product>(){}.getType(), listener);
	}

	public AgnettyFuture productCollection(String id, boolean collection, OuerFutureListener listener) {
		CollectionReq req = new CollectionReq();
		// collection carries the flag the caller wants set. The same bean and Boolean reply serve
		// subtopicLike below.
		req.setCollection(collection);
		req.setId(id);
		return this.execHttpPostFuture(PRODUCT_COLLECTION, OuerHttpDefaultHandler.class, PRODUCT_COLLECTION, req, new TypeToken<Boolean>(){}.getType(), listener);
	}

	/**
	 * 商品评论
	 * @param id
	 * @param page
	 * @param size
	 * @param listener
	 * @return
	 */
	public AgnettyFuture productComments(String id, int page, int size, OuerFutureListener listener) {
		ProductCommentsReq req = new ProductCommentsReq();
		req.setId(id);
		req.setPage(page);
		req.setSize(size);
		// Product id plus paging fields, read back as PageResult<ProductComment> by
		// ProductCommentsHandler.
		return this.execHttpPostFuture(PRODUCT_COMMENTS, ProductCommentsHandler.class, PRODUCT_COMMENTS, req, new TypeToken<PageResult<ProductComment>>(){}.getType(), listener);
	}

	public AgnettyFuture productAddComment(String id, String content, String commentId, OuerFutureListener listener) {
		AddCommentReq req = new AddCommentReq();
		req.setId(id);
		req.setContent(content);
		// commentId is copied without any check, so it can be null or empty when the caller passes
		// it that way.
		req.setCommentId(commentId);
		return this.execHttpPostFuture(PRODUCT_ADD_COMMENTS, OuerHttpDefaultHandler.class, PRODUCT_ADD_COMMENTS, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture collectionProductList(int page, int size, OuerFutureListener listener) {
		PageReq req = new PageReq();
		req.setPage(page);
		req.setSize(size);
		// Same PageReq shape as the home lists, with CollectionProductHandler reading
		// PageResult<Product>.
		return this.execHttpPostFuture(COLLECTION_PRODUCT_LIST, CollectionProductHandler.class, COLLECTION_PRODUCT_LIST, req, new TypeToken<PageResult<Product>>(){}.getType(), listener);

	}

	public AgnettyFuture orderList(String status, int page, int size, OuerFutureListener listener) {
		OrderReq req = new OrderReq();
		// The status string is copied into the request without any check against allowed values.
		req.setStatus(status);
		req.setPage(page);
		req.setSize(size);
		return this.execHttpPostFuture(ORDER_LIST, OrderListHandler.class, ORDER_LIST, req, new TypeToken<PageResult<Order>>(){}.getType(), listener);
	}

	public AgnettyFuture orderDetail(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// Unlike the order list, the detail reply goes through the default handler, not
		// OrderListHandler.
		return this.execHttpPostFuture(ORDER_DETAIL, OuerHttpDefaultHandler.class, ORDER_DETAIL, req, new TypeToken<Order>(){}.getType(), listener);
	}

	public AgnettyFuture orderConfirmDetail(List<String> ids, boolean wihtTemplate, OuerFutureListener listener) {
		OrderConfirmReq req = new OrderConfirmReq();
		req.setIds(ids);
		// The ids list and the template flag go in as given, and the reply is an Order.
		// orderConfirmQuality, orderConfirmOption and orderConfirmCommit return the same type.
		req.setWithTemplate(wihtTemplate);
		return this.execHttpPostFuture(ORDER_CONFIRM_DETAIL, OuerHttpDefaultHandler.class, ORDER_CONFIRM_DETAIL, req, new TypeToken<Order>(){}.getType(), listener);
	}

	public AgnettyFuture worksDelete(List<String> ids, OuerFutureListener listener) {
		IdsReq req = new IdsReq();
		req.setIds(ids);
		// All given ids travel in one IdsReq and are read back as Object by WorksDeleteHandler.
		return this.execHttpPostFuture(ORDER_WORK_DELETE, WorksDeleteHandler.class, ORDER_WORK_DELETE, req, new TypeToken<Object>(){}.getType(), listener);

	}

	public AgnettyFuture templetDetail(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// This overload sends only the id and uses the default handler. The three-argument version
		// below posts to the same URL but uses TempletDetailHandler.
		return this.execHttpPostFuture(TEMPLET_DETAIL, OuerHttpDefaultHandler.class, TEMPLET_DETAIL, req, new TypeToken<Templet>(){}.getType(), listener);

	}

	public AgnettyFuture templetDetail(String id, String productId, OuerFutureListener listener) {
		TempletReq req = new TempletReq();
		req.setId(id);
		req.setProductId(productId);
		// Adds productId to the request, and TempletDetailHandler rather than the default handler
		// reads the Templet.
		return this.execHttpPostFuture(TEMPLET_DETAIL, TempletDetailHandler.class, TEMPLET_DETAIL, req, new TypeToken<Templet>(){}.getType(), listener);
	}

	public AgnettyFuture templetList(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// The id is passed in an IdReq and the reply is a List<TempletStyle> through the default
		// handler.
		return this.execHttpPostFuture(TEMPLET_LIST, OuerHttpDefaultHandler.class, TEMPLET_LIST, req, new TypeToken<List<TempletStyle>>(){}.getType(), listener);

	}

	public AgnettyFuture topicDetail(String topicId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(topicId);
		// The topic id goes in the id field of an IdReq, and TopicDetailHandler reads the Topic.
		return this.execHttpPostFuture(TOPIC_DETAIL, TopicDetailHandler.class, TOPIC_DETAIL, req, new TypeToken<Topic>(){}.getType(), listener);

	}


	/**
	 * 喜欢子项目
	 * @param subTopicId
	 * @param collection
	 * @param listener
	 * @return
	 */
	public AgnettyFuture subtopicLike(String subTopicId, boolean collection, OuerFutureListener listener) {
		CollectionReq req = new CollectionReq();
		req.setCollection(collection);
		req.setId(subTopicId);
		// Mirrors productCollection field for field, with the subtopic id in place of a product id
		// and the reply read as a Boolean.
		return this.execHttpPostFuture(SUBTOPIC_LIKE, OuerHttpDefaultHandler.class, SUBTOPIC_LIKE, req, new TypeToken<Boolean>(){}.getType(), listener);
	}

	public AgnettyFuture subTopicComments(String subTopicId, int page, int size, OuerFutureListener listener) {
		ProductCommentsReq req = new ProductCommentsReq();
		req.setId(subTopicId);
		req.setPage(page);
		req.setSize(size);
		// Borrows the product comment request and reply types; the default handler is used instead
		// of ProductCommentsHandler.
		return this.execHttpPostFuture(SUBTOPIC_COMMENTS, OuerHttpDefaultHandler.class, SUBTOPIC_COMMENTS, req, new TypeToken<PageResult<ProductComment>>(){}.getType(), listener);
	}

	public AgnettyFuture subTopicAddComment(String id, String content, String commentId, OuerFutureListener listener) {
		AddCommentReq req = new AddCommentReq();
		req.setId(id);
		req.setContent(content);
		req.setCommentId(commentId);
		// Same AddCommentReq fields as productAddComment, sent to the subtopic endpoint; commentId
		// is not checked here either.
		return this.execHttpPostFuture(SUBTOPIC_ADD_COMMENTS, OuerHttpDefaultHandler.class, SUBTOPIC_ADD_COMMENTS, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture productSearch(String key, OuerFutureListener listener) {
		ProductSearchReq req = new ProductSearchReq();
		req.setKey(key);
		// Page 0 and size 50 are fixed, so one page of up to 50 results is requested and callers
		// cannot page further through this method.
		req.setPage(0);
		req.setSize(50);
		return this.execHttpPostFuture(PRODUCT_SEARCH, OuerHttpDefaultHandler.class, PRODUCT_SEARCH, req, new TypeToken<PageResult<Product>>(){}.getType(), listener);
	}

	/**
	 * 贴纸列表
	 * @param listener
	 * @return
	 */
	public AgnettyFuture stickerList(OuerFutureListener listener) {
		// No request body; the whole sticker list is read as a List<StickerStyle> by
		// StickerListHandler.
		return this.execHttpPostFuture(STICKER_LIST, StickerListHandler.class, STICKER_LIST, null, new TypeToken<List<StickerStyle>>(){}.getType(), listener);
	}

	/**
	 * 查询字体
	 * @param listener
	 * @return
	 */
	public AgnettyFuture getFont(OuerFutureListener listener) {
		// No request body; fonts come back as a List<TextTypeface>, the element type that typeface
		// above takes as input.
		return this.execHttpPostFuture(GET_FONT, GetFontHandler.class, GET_FONT, null, new TypeToken<List<TextTypeface>>(){}.getType(), listener);
	}

	/**
	 * 获取作品详情
	 * @param id
	 * @param listener
	 * @return
	 */
	public AgnettyFuture getWorkDetail(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// The work id goes in an IdReq, and WorkDetailHandler reads the reply as a full Work.
		return this.execHttpPostFuture(GET_WORK_DETAIL, WorkDetailHandler.class, GET_WORK_DETAIL, req, new TypeToken<Work>(){}.getType(), listener);
	}

	/**
	 * 作品列表
	 * @param listener
	 * @return
	 */
	public AgnettyFuture workList(boolean bought, int page, int size, OuerFutureListener listener) {
		WorkListReq req = new WorkListReq();
		// bought is always set here, unlike workListAll, which posts to the same endpoint without
		// setting it.
		req.setBought(bought);
		req.setPage(page);
		req.setSize(size);
		// Replies are read as PageResult<SimpleWork> by WorkListHandler, not as full Work objects.
		return this.execHttpPostFuture(GET_WORK_LIST, WorkListHandler.class, GET_WORK_LIST, req, new TypeToken<PageResult<SimpleWork>>(){}.getType(), listener);
	}

	/**
	 * 取消订单
	 * @param id
	 * @param listener
	 * @return
	 */
	public AgnettyFuture orderCancel(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		// Cancel, delete and complete share OrderStatusHandler and an Object reply, and differ
		// only in the URL.
		return this.execHttpPostFuture(ORDER_CANCEL, OrderStatusHandler.class, ORDER_CANCEL, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture orderDelete(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		return this.execHttpPostFuture(ORDER_DELETE, OrderStatusHandler.class, ORDER_DELETE, req, new TypeToken<Object>(){}.getType(), listener);

	}

	public AgnettyFuture orderConfirm(String id, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(id);
		return this.execHttpPostFuture(ORDER_CONFIRM, OrderStatusHandler.class, ORDER_CONFIRM, req, new TypeToken<Object>(){}.getType(), listener);
	}

	/**
	 * workId and the int are copied as given; a zero or negative value is not rejected here.
	 */
	public AgnettyFuture orderConfirmQuality(String workId, int quality, OuerFutureListener listener) {
		OrderQualityReq req = new OrderQualityReq();
		req.setWorkId(workId);
		req.setQuality(quality);
		return this.execHttpPostFuture(ORDER_CONFIRM_QUALITY, OuerHttpDefaultHandler.class, ORDER_CONFIRM_QUALITY, req, new TypeToken<Order>(){}.getType(), listener);

	}

	public AgnettyFuture orderConfirmOption(String workId, Map<String, String> options, OuerFutureListener listener) {
		OrderOptionReq req = new OrderOptionReq();
		req.setWorkId(workId);
		// The options map is placed into the request as given; no keys or values are checked here.
		req.setOptions(options);
		return this.execHttpPostFuture(ORDER_CONFIRM_OPTION, OuerHttpDefaultHandler.class, ORDER_CONFIRM_OPTION, req, new TypeToken<Order>(){}.getType(), listener);
	}

	public AgnettyFuture orderConfirmCommit(String id, String addressId, String userRemark, String couponCode, OuerFutureListener listener) {
		OrderCommitReq req = new OrderCommitReq();
		// The arguments map onto differently named fields: id to orderId, userRemark to remark and
		// couponCode to code. None of them is checked here.
		req.setOrderId(id);
		req.setAddressId(addressId);
		req.setRemark(userRemark);
		req.setCode(couponCode);
		// OrderConfirmCommitHandler, not the default handler, reads the resulting Order.
		return this.execHttpPostFuture(ORDER_CONFIRM_COMMIT, OrderConfirmCommitHandler.class, ORDER_CONFIRM_COMMIT, req, new TypeToken<Order>(){}.getType(), listener);

	}

	public AgnettyFuture getPayCharge(String id, String channel, OuerFutureListener listener) {
		PayChargeReq req = new PayChargeReq();
		req.setChannel(channel);
		req.setId(id);
		// The charge comes back as a String read by GetChargeHandler; channel and id are sent as
		// given.
		return this.execHttpPostFuture(GET_PAY_CHARGE, GetChargeHandler.class, GET_PAY_CHARGE, req, new TypeToken<String>(){}.getType(), listener);

	}

	/**
	 * 作品复制
	 * @param id 被复制的作品ID
	 * @param listener
	 * @return
	 */
	public AgnettyFuture workCopy(String id, String name, OuerFutureListener listener) {
		WorkCopyReq req = new WorkCopyReq();
		// The source work id and the new name both come from the caller, and the reply is read as
		// Object by WorkCopyHandler.
		req.setId(id);
		req.setName(name);
		return this.execHttpPostFuture(WORK_COPY, WorkCopyHandler.class, WORK_COPY, req,new TypeToken<Object>() {
		}.getType(), listener);
	}

	public AgnettyFuture workCreate(Work work, OuerFutureListener listener) {
		WorkCreateReq req = new WorkCreateReq();
		req.setWork(work);
		// Uses execGsonHttpPostFuture instead of execHttpPostFuture. workModify uses the same
		// helper, handler and request type, so the two differ only in URL and must change together
		// if the Work payload changes.
		return this.execGsonHttpPostFuture(WORK_CREATE, WorkCreateHandler.class, WORK_CREATE, req, new TypeToken<Work>(){}.getType(), listener);
	}

	public AgnettyFuture workModify(Work work, OuerFutureListener listener) {
		WorkCreateReq req = new WorkCreateReq();
		req.setWork(work);
		// The same WorkCreateReq wrapper as in workCreate, posted to the update endpoint.
		return this.execGsonHttpPostFuture(WORK_MODIFY, WorkCreateHandler.class, WORK_MODIFY, req, new TypeToken<Work>(){}.getType(), listener);
	}

	public AgnettyFuture groupList(int page, int size, OuerFutureListener listener) {
		PageReq req = new PageReq();
		req.setPage(page);
		req.setSize(size);
		// PageReq with page and size, read back as PageResult<Group> by GroupListHandler.
		return this.execHttpPostFuture(GROUP_LIST, GroupListHandler.class, GROUP_LIST, req, new TypeToken<PageResult<Group>>(){}.getType(), listener);
	}

	public AgnettyFuture groupCreate(String name, OuerFutureListener listener) {
		GroupCreateReq req = new GroupCreateReq();
		req.setName(name);
		// Only the name is sent, and the created group comes back as a Group.
		return this.execHttpPostFuture(GROUP_CREATE, OuerHttpDefaultHandler.class, GROUP_CREATE, req, new TypeToken<Group>(){}.getType(), listener);
	}

	public AgnettyFuture groupJoin(String code, OuerFutureListener listener) {
		GroupJoinReq req = new GroupJoinReq();
		req.setCode(code);
		// The join code is the only field, and the joined group is read back as a Group.
		return this.execHttpPostFuture(GROUP_JOIN, OuerHttpDefaultHandler.class, GROUP_JOIN, req, new TypeToken<Group>(){}.getType(), listener);
	}


	public AgnettyFuture workListAll(int page, int size, OuerFutureListener listener) {
		// Same endpoint as workList, but bought is never set, so it keeps the WorkListReq default.
		// The reply goes through the default handler instead of WorkListHandler.
		WorkListReq req = new WorkListReq();
		req.setPage(page);
		req.setSize(size);
		return this.execHttpPostFuture(GET_WORK_LIST, OuerHttpDefaultHandler.class, GET_WORK_LIST, req, new TypeToken<PageResult<SimpleWork>>(){}.getType(), listener);
	}

	/**
	 * 分享作品
	 * @param text 文本
	 * @param workId 作品ID
	 * @param groupId 群组ID
	 * @param listener
	 * @return
	 */
	public AgnettyFuture workShare(String text, String workId, String groupId, OuerFutureListener listener) {
		WorkShareReq req = new WorkShareReq();
		// text is written to content and workId to id; groupId names the target group.
		req.setContent(text);
		req.setId(workId);
		req.setGroupId(groupId);
		return this.execHttpPostFuture(WORK_SHARE, OuerHttpDefaultHandler.class, WORK_SHARE, req, new TypeToken<Object>(){}.getType(), listener);

	}

	/**
	 * 分享图片和文本
	 * @param text 文本
	 * @param urls 图片列表
	 * @param groupId 群组ID
	 * @param listener
	 * @return
	 */
	public AgnettyFuture imageShare(String text, List<StateImage> urls, String groupId, OuerFutureListener listener) {
		ImageShareReq req = new ImageShareReq();
		req.setContent(text);
		// The StateImage list goes into the request as given; no upload happens here, so the
		// images are expected to be described by those objects already.
		req.setImages(urls);
		req.setGroupId(groupId);
		return this.execHttpPostFuture(IMAGE_SHARE, OuerHttpDefaultHandler.class, IMAGE_SHARE, req, new TypeToken<Object>(){}.getType(), listener);

	}

	/**
	 * 获取分组人员列表
	 * @param groupId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture groupMember(String groupId, OuerFutureListener listener) {
		GroupFeedReq req = new GroupFeedReq();
		req.setId(groupId);
		// page 0 and size 100 are fixed, so one page of up to 100 members is requested, and
		// callers cannot page further through this method.
		req.setPage(0);
		req.setSize(100);
		return this.execHttpPostFuture(GROUP_MEMBER, OuerHttpDefaultHandler.class, GROUP_MEMBER, req, new TypeToken<List<User>>(){}.getType(), listener);
	}

	public AgnettyFuture groupInviteUrl(String groupId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(groupId);
		// The group id is sent in an IdReq, and the reply is read as an Invite.
		return this.execHttpPostFuture(GROUP_INVITE_URL, OuerHttpDefaultHandler.class, GROUP_INVITE_URL, req, new TypeToken<Invite>(){}.getType(), listener);
	}

	public AgnettyFuture modifyGroupName(String groupId, String groupName, OuerFutureListener listener) {
		ModifyGroupNameReq req = new ModifyGroupNameReq();
		req.setId(groupId);
		// Sends the group id and new name together; the reply is an Object through the default
		// handler.
		req.setName(groupName);
		return this.execHttpPostFuture(GROUP_NAME_MODIFY, OuerHttpDefaultHandler.class, GROUP_NAME_MODIFY, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture modifyGroupAvatar(String groupId, String groupAvatarUrl, OuerFutureListener listener) {
		ModifyGroupAvatarReq req = new ModifyGroupAvatarReq();
		req.setId(groupId);
		// The avatar URL is sent as given. Uploading the image first, for example through
		// uploadImages, is left to the caller.
		req.setAvatarUrl(groupAvatarUrl);
		return this.execHttpPostFuture(GROUP_AVATAR_MODIFY, OuerHttpDefaultHandler.class, GROUP_AVATAR_MODIFY, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture groupDismiss(String groupId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(groupId);
		// Only the group id is sent, and the reply is read as Object.
		return this.execHttpPostFuture(GROUP_DISMISS, OuerHttpDefaultHandler.class, GROUP_DISMISS, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture groupMemberDelete(String groupId, List<String> userIds, OuerFutureListener listener) {
		GroupMemberDeleteReq req = new GroupMemberDeleteReq();
		// The user ids list and the group id go in one request, so several members can be removed
		// in a single call.
		req.setIds(userIds);
		req.setId(groupId);
		return this.execHttpPostFuture(GROUP_MEMBER_DELETE, OuerHttpDefaultHandler.class, GROUP_MEMBER_DELETE, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture groupFeedList(String groupId, int page, int size, OuerFutureListener listener) {
		GroupFeedReq req = new GroupFeedReq();
		// Same paging fields as groupMember, but here the caller picks page and size and
		// GroupFeedListHandler reads the feed.
		req.setPage(page);
		req.setSize(size);
		req.setId(groupId);
		return this.execHttpPostFuture(GROUP_FEED_LIST, GroupFeedListHandler.class, GROUP_FEED_LIST, req, new TypeToken<PageResult<GroupFeed>>(){}.getType(), listener);
	}

	/**
	 * 群组中评论
	 * @param feedId
	 * @param content
	 * @param commentId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture groupFeedComment(String feedId, String content, String commentId, OuerFutureListener listener) {
		AddCommentReq req = new AddCommentReq();
		req.setId(feedId);
		req.setContent(content);
		req.setCommentId(commentId);
		// AddCommentReq is reused with the feed id in its id field, and the new comment is read
		// back as a ProductComment.
		return this.execHttpPostFuture(GROUP_FEED_COMMENT, OuerHttpDefaultHandler.class, GROUP_FEED_COMMENT, req, new TypeToken<ProductComment>(){}.getType(), listener);
	}

	/**
	 * 群组作品下载
	 * @param feedId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture groupWorkDownload(String feedId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(feedId);
		// Posts the feed id only; the reply is an Object.
		return this.execHttpPostFuture(GROUP_WORK_DOWNLOAD, OuerHttpDefaultHandler.class, GROUP_WORK_DOWNLOAD, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture groupFeedDelete(String feedId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(feedId);
		// Same IdReq shape as the download call, posted to the delete endpoint.
		return this.execHttpPostFuture(GROUP_FEED_DELETE, OuerHttpDefaultHandler.class, GROUP_FEED_DELETE, req, new TypeToken<Object>(){}.getType(), listener);
	}

	public AgnettyFuture groupWorkEditCheck(String feedId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(feedId);
		// The check reply is a Boolean. The edit and unlock calls below post the same feed id to
		// their own endpoints, and this class does not enforce calling check, edit and unlock in
		// that order.
		return this.execHttpPostFuture(GROUP_WORK_EDIT_CHECK, OuerHttpDefaultHandler.class, GROUP_WORK_EDIT_CHECK, req, new TypeToken<Boolean>(){}.getType(), listener);

	}

	/**
	 * 群组作品编辑
	 * @param feedId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture groupWorkEdit(String feedId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(feedId);
		// Sends only the feed id and reads an Object, so no lock value comes back in a typed form.
		return this.execHttpPostFuture(GROUP_WORK_EDIT, OuerHttpDefaultHandler.class, GROUP_WORK_EDIT, req, new TypeToken<Object>(){}.getType(), listener);
	}

	/**
	 * 群组作品解锁
	 * @param feedId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture groupWorkEditUnlock(String feedId, OuerFutureListener listener) {
		IdReq req = new IdReq();
		req.setId(feedId);
		// Mirrors groupWorkEdit with the unlock endpoint.
		return this.execHttpPostFuture(GROUP_WORK_EDIT_UNLOCK, OuerHttpDefaultHandler.class, GROUP_WORK_EDIT_UNLOCK, req, new TypeToken<Object>(){}.getType(), listener);
	}



}
