/*
 * Holds the constant strings of the older part of the app: endpoint addresses, the codes its
 * answers carry, broadcast action names, comment type values and the SMS key pair. Every endpoint
 * is derived from OLD_API, which is itself derived from CstOuer.API_URL. Changing that one base
 * therefore moves all of them together.
 */
package com.weldevo.Constent;

import com.weldevo.specialprint.system.constant.CstOuer;

/**
 * Constants of the older version: its server's endpoints (under the same address as the current
 * API, CstOuer.API_URL, path /old/...), the codes its answers carry ({"code","content"}), the
 * broadcasts between its screens and the comment types.
 */
public class GlobleStrings {

    /**
     * The prefix ends in a slash, so each endpoint below is the base plus a method name. For
     * example, if API_URL were X, login is X + "/old/login".
     */
    private static final String OLD_API = CstOuer.API_URL + "/old/";

    /**
     * Each path segment equals its field name, except for isMobileRegistedUrl, whose path drops
     * the Url suffix.
     */
    public static final String addAddress = OLD_API + "addAddress";
    public static final String changePassword = OLD_API + "changePassword";
    public static final String checkOrder = OLD_API + "checkOrder";
    public static final String collect = OLD_API + "collect";
    public static final String comment = OLD_API + "comment";
    public static final String commentList = OLD_API + "commentList";
    public static final String completeOrder = OLD_API + "completeOrder";
    public static final String createOrder = OLD_API + "createOrder";
    public static final String createWork = OLD_API + "createWork";
    public static final String delAddress = OLD_API + "delAddress";
    public static final String feedback = OLD_API + "feedback";
    public static final String follow = OLD_API + "follow";
    public static final String getMyCollect = OLD_API + "getMyCollect";
    public static final String getOrderList = OLD_API + "getOrderList";
    public static final String getProductDetail = OLD_API + "getProductDetail";
    public static final String getTemplateGroupList = OLD_API + "getTemplateGroupList";
    public static final String getTemplateStyleList = OLD_API + "getTemplateStyleList";
    public static final String getUserDetail = OLD_API + "getUserDetail";
    public static final String getWatchList = OLD_API + "getWatchList";
    public static final String getWork = OLD_API + "getWork";
    public static final String homeWork = OLD_API + "homeWork";
    public static final String isMobileRegistedUrl = OLD_API + "isMobileRegisted";
    public static final String login = OLD_API + "login";
    public static final String orderCommented = OLD_API + "orderCommented";
    public static final String praise = OLD_API + "praise";
    public static final String refundApply = OLD_API + "refundApply";
    public static final String register = OLD_API + "register";
    public static final String removeComment = OLD_API + "removeComment";
    public static final String removeWork = OLD_API + "removeWork";
    public static final String thirdlogin = OLD_API + "thirdlogin";
    public static final String upLoad = OLD_API + "upLoad";
    public static final String update = OLD_API + "update";
    public static final String uploadStickers = OLD_API + "uploadStickers";
    public static final String uploadWords = OLD_API + "uploadWords";
    public static final String uploadWorkLise = OLD_API + "uploadWorkLise";
    public static final String workDetail = OLD_API + "workDetail";

    /** codes of the answers */
    public static final String REQUEST_OK = "200";
    /**
     * The codes are kept as strings, so any comparison must be of text: "200" matches, but "0200"
     * or the number 200 does not.
     */
    public static final String USER_NOT_EXIST = "301";
    public static final String WORK_NOT_EXIST = "302";
    public static final String PRODUCT_NOT_EXIST = "303";
    public static final String ERROR_PASSWORD = "304";
    public static final String CAN_REGISTERED = "305";
    public static final String CANNOT_REGISTERED = "306";
    public static final String COMMENT_OVER_LENGTH = "307";

    /** broadcasts */
    public static final String BOARDCAST_ACTION_LOGIN = "com.weldevo.specialprint.action.LOGIN";
    /**
     * All action names share one prefix. A receiver gets a broadcast only if it registers the
     * exact string.
     */
    public static final String BOARDCAST_ACTION_QUIT = "com.weldevo.specialprint.action.QUIT";
    public static final String BOARDCAST_ACTION_UPDATE = "com.weldevo.specialprint.action.UPDATE";
    public static final String BOARDCAST_ACTION_ADD = "com.weldevo.specialprint.action.ADD";
    public static final String BOARDCAST_ACTION_REDUCE = "com.weldevo.specialprint.action.REDUCE";
    /**
     * ENTER_SALE drops ACTION from its field name, but its string still follows the same action
     * pattern.
     */
    public static final String BOARDCAST_ENTER_SALE = "com.weldevo.specialprint.action.ENTER_SALE";

    /** comment types (sent as "type") */
    public static final String commentWork = "0";
    /**
     * The comment types are the strings "0" and "1", so a work comment and a product comment
     * differ only by this value.
     */
    public static final String commentGood = "1";

    /** Mob SMS keys */
    public static final String SMS_KEY = "specialprint";
    public static final String SMS_SECRET = "specialprint";
}
