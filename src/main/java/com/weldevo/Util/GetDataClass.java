/*
 * Wraps each server call in a method that lines its arguments up as name/value pairs and hands
 * them to post. post sends them as a UTF-8 form in a blocking POST and returns the answer's body
 * as text. No state is kept between calls, and each call opens and closes its own connection.
 * Failures to connect, send or read reach the caller as IOException, while an answer with an error
 * status still comes back as text. Calls made for a user send userId and accessToken with their
 * other fields.
 */
package com.weldevo.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The older version's server calls: each posts its arguments as a form to the given address
 * (a GlobleStrings endpoint) and returns the answer's text, a JSON {"code","content"}. Blocking:
 * the screens call it on their own threads.
 */
public class GetDataClass {

    /**
     * params must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
     * Names go in as written. Values become text through String.valueOf and are then URL-encoded,
     * so a null value is sent as the text null. For ("mobile", "138 00", "page", 2) the body is
     * mobile=138+00&page=2.
     */
    private String post(String url, Object... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // The ampersand goes before every pair except the first.
            if (form.length() > 0) form.append('&');
            form.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and twenty to read; running out throws SocketTimeoutException, an
        // IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // Output must be enabled before the body stream is requested.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Statuses of 400 and above are read from the error stream, so the server's error text
            // is returned instead of an exception. A missing error stream leaves the body empty.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                // Copies 4 KB at a time until the stream ends.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            } finally {
                if (in != null) in.close();
            }
            // The body is decoded only after all bytes are in, so a multi-byte character split
            // across reads stays whole.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, a failed write or read included.
            connection.disconnect();
        }
    }

    /**
     * The password is sent exactly as given; any transformation is up to the caller.
     */
    public String login(String url, String mobile, String password) throws IOException {
        return post(url, "mobile", mobile, "password", password);
    }

    /**
     * No userId or accessToken; type and openId are the only fields.
     */
    public String thirdLogin(String url, String type, String openId) throws IOException {
        return post(url, "type", type, "openId", openId);
    }

    public String checkMobile(String url, String mobile) throws IOException {
        return post(url, "mobile", mobile);
    }

    /**
     * Old and new passwords, the mobile number and the user's token all go in one form.
     */
    public String changePassword(String url, String type, String mobile, String oldPassword, String password, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "mobile", mobile, "oldPassword", oldPassword, "password", password, "userId", userId, "accessToken", accessToken);
    }

    /**
     * birthDay and gender travel as decimal text; the form holds no userId or accessToken.
     */
    public String register(String url, String mobile, String password, String screenName, long birthDay, int gender, String place) throws IOException {
        return post(url, "mobile", mobile, "password", password, "screenName", screenName, "birthDay", birthDay, "gender", gender, "place", place);
    }

    /**
     * Same fields as updateUserInfoPhoto, less headportrait.
     */
    public String updateUserInfo(String url, String screenName, String motto, String gender, String email, long birthDay, String userId, String accessToken) throws IOException {
        return post(url, "screenName", screenName, "motto", motto, "gender", gender, "email", email, "birthDay", birthDay, "userId", userId, "accessToken", accessToken);
    }

    /**
     * headportrait is a plain text field; no picture bytes are sent in this form.
     */
    public String updateUserInfoPhoto(String url, String headportrait, String screenName, String motto, String gender, String email, long birthDay, String userId, String accessToken) throws IOException {
        return post(url, "headportrait", headportrait, "screenName", screenName, "motto", motto, "gender", gender, "email", email, "birthDay", birthDay, "userId", userId, "accessToken", accessToken);
    }

    /**
     * Each part of the address is its own field, along with the receiver's name and phone number.
     */
    public String addAddress(String url, String province, String city, String area, String detail, String postCode, String realName, String phoneNumber, String userId, String accessToken) throws IOException {
        return post(url, "province", province, "city", city, "area", area, "detail", detail, "postCode", postCode, "realName", realName, "phoneNumber", phoneNumber, "userId", userId, "accessToken", accessToken);
    }

    public String delAddress(String url, String addressId, String userId, String accessToken) throws IOException {
        return post(url, "addressId", addressId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * The free text is URL-encoded like every value, so line breaks and symbols arrive intact.
     */
    public String feedback(String url, String content, String userId, String accessToken) throws IOException {
        return post(url, "content", content, "userId", userId, "accessToken", accessToken);
    }

    public String getUploadToken(String url, String userId, String accessToken) throws IOException {
        return post(url, "userId", userId, "accessToken", accessToken);
    }

    /**
     * targetUserId is the user being looked at; userId is the one asking.
     */
    public String getUserDetail(String url, String targetUserId, String userId, String accessToken) throws IOException {
        return post(url, "targetUserId", targetUserId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * type and page are passed through as text and not checked here.
     */
    public String getWatchList(String url, String type, String page, String userId, String targetUserId, String accessToken) throws IOException {
        return post(url, "type", type, "page", page, "userId", userId, "targetUserId", targetUserId, "accessToken", accessToken);
    }

    public String follow(String url, String targetUserId, String follow, String userId, String accessToken) throws IOException {
        return post(url, "targetUserId", targetUserId, "follow", follow, "userId", userId, "accessToken", accessToken);
    }

    /**
     * lastWorkId is sent as given; nothing here reads or keeps it.
     */
    public String getWork(String url, String targetUserId, String lastWorkId, String userId, String accessToken) throws IOException {
        return post(url, "targetUserId", targetUserId, "lastWorkId", lastWorkId, "userId", userId, "accessToken", accessToken);
    }

    public String getPrintWork(String url, String targetUserId, String lastPrintId, String userId, String accessToken) throws IOException {
        return post(url, "targetUserId", targetUserId, "lastPrintId", lastPrintId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * The form without user fields; getWorkDetailLogined adds userId and accessToken.
     */
    public String getWorkDetail(String url, String workId) throws IOException {
        return post(url, "workId", workId);
    }

    public String getWorkDetailLogined(String url, String workId, String userId, String accessToken) throws IOException {
        return post(url, "workId", workId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * praise is sent as the caller's text.
     */
    public String praise(String url, String workId, String praise, String userId, String accessToken) throws IOException {
        return post(url, "workId", workId, "praise", praise, "userId", userId, "accessToken", accessToken);
    }

    public String removeWork(String url, String workId, String userId, String accessToken) throws IOException {
        return post(url, "workId", workId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * getPrintLogin sends these two fields plus userId and accessToken.
     */
    public String getPrint(String url, String lastWorkId, String productType) throws IOException {
        return post(url, "lastWorkId", lastWorkId, "productType", productType);
    }

    public String getPrintLogin(String url, String lastWorkId, String productType, String userId, String accessToken) throws IOException {
        return post(url, "lastWorkId", lastWorkId, "productType", productType, "userId", userId, "accessToken", accessToken);
    }

    /**
     * offset goes as text; getCommentListLogined adds the user fields.
     */
    public String getCommentList(String url, String type, String workId, String offset) throws IOException {
        return post(url, "type", type, "workId", workId, "offset", offset);
    }

    public String getCommentListLogined(String url, String type, String workId, String offset, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "workId", workId, "offset", offset, "userId", userId, "accessToken", accessToken);
    }

    /**
     * reply sends the same fields plus replyUserId.
     */
    public String comment(String url, String type, String workId, String content, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "workId", workId, "content", content, "userId", userId, "accessToken", accessToken);
    }

    public String reply(String url, String type, String workId, String content, String replyUserId, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "workId", workId, "content", content, "replyUserId", replyUserId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * commentId picks the comment within the work named by workId.
     */
    public String removeComment(String url, String type, String workId, String commentId, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "workId", workId, "commentId", commentId, "userId", userId, "accessToken", accessToken);
    }

    public String getProductDetail(String url, String productId, String userId, String accessToken) throws IOException {
        return post(url, "productId", productId, "userId", userId, "accessToken", accessToken);
    }

    public String collect(String url, String productId, String collect, String userId, String accessToken) throws IOException {
        return post(url, "productId", productId, "collect", collect, "userId", userId, "accessToken", accessToken);
    }

    /**
     * page is an int here, sent as its decimal text, so 3 is sent as 3.
     */
    public String getMyCollection(String url, int page, String userId, String accessToken) throws IOException {
        return post(url, "page", page, "userId", userId, "accessToken", accessToken);
    }

    public String getMyCollectionPage(String url, String type, String userId, String accessToken) throws IOException {
        return post(url, "type", type, "userId", userId, "accessToken", accessToken);
    }

    public String getTemplate(String url, String productId, String userId, String accessToken) throws IOException {
        return post(url, "productId", productId, "userId", userId, "accessToken", accessToken);
    }

    public String getTemplateStyleList(String url, String type) throws IOException {
        return post(url, "type", type);
    }

    /**
     * products is one text value; whatever structure it holds is built by the caller.
     */
    public String createOrder(String url, String products, String payment, String userId, String accessToken) throws IOException {
        return post(url, "products", products, "payment", payment, "userId", userId, "accessToken", accessToken);
    }

    /**
     * Only orderId, with no user fields.
     */
    public String checkOrder(String url, String orderId) throws IOException {
        return post(url, "orderId", orderId);
    }

    public String getOrderList(String url, String lastOrderId, String type, String userId, String accessToken) throws IOException {
        return post(url, "lastOrderId", lastOrderId, "type", type, "userId", userId, "accessToken", accessToken);
    }

    public String completeOrder(String url, String orderId, String userId, String accessToken) throws IOException {
        return post(url, "orderId", orderId, "userId", userId, "accessToken", accessToken);
    }

    public String orderCommented(String url, String orderId, String userId, String accessToken) throws IOException {
        return post(url, "orderId", orderId, "userId", userId, "accessToken", accessToken);
    }

    /**
     * reason is free text, URL-encoded like the other values.
     */
    public String refundApply(String url, String orderId, String reason, String userId, String accessToken) throws IOException {
        return post(url, "orderId", orderId, "reason", reason, "userId", userId, "accessToken", accessToken);
    }

    /**
     * picture comes before the user fields here; the order of pairs in the body does not change
     * which name a value belongs to.
     */
    public String createWork(String url, String picture, String userId, String accessToken, String seen, String textwords, String place) throws IOException {
        return post(url, "picture", picture, "userId", userId, "accessToken", accessToken, "seen", seen, "textwords", textwords, "place", place);
    }

    /**
     * width and height are text here, while uploadSticker and uploadWords take them as ints.
     */
    public String createPrintWork(String url, String picture, String userId, String accessToken, String seen, String textwords, String productType, String place, String productName, String width, String height) throws IOException {
        return post(url, "picture", picture, "userId", userId, "accessToken", accessToken, "seen", seen, "textwords", textwords, "productType", productType, "place", place, "productName", productName, "width", width, "height", height);
    }

    /**
     * userId is an int in this call and the two after it; no accessToken is sent in any of them.
     */
    public String uploadWorkLise(String url, String imgpercentage, String workId, int userId) throws IOException {
        return post(url, "imgpercentage", imgpercentage, "workId", workId, "userId", userId);
    }

    /**
     * Floats are written as Java prints them, so a framex of 0.5f is sent as 0.5 and 12f as 12.0.
     */
    public String uploadSticker(String url, String style, float framex, float framey, int width, int height, String workId, int userId) throws IOException {
        return post(url, "style", style, "framex", framex, "framey", framey, "width", width, "height", height, "workId", workId, "userId", userId);
    }

    /**
     * fontShadow is sent as true or false; the other numbers follow the same rules as in
     * uploadSticker.
     */
    public String uploadWords(String url, String contents, int font, float fontsize, String fontcolor, boolean fontShadow, float wordspace, float linespace, float framex, float framey, int width, int height, String workId, int userId) throws IOException {
        return post(url, "contents", contents, "font", font, "fontsize", fontsize, "fontcolor", fontcolor, "fontShadow", fontShadow, "wordspace", wordspace, "linespace", linespace, "framex", framex, "framey", framey, "width", width, "height", height, "workId", workId, "userId", userId);
    }
}
