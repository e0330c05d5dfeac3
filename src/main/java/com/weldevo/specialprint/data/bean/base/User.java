/*
 * User record that Gson fills from JSON and ORMLite stores in the "user" table, keyed by the user
 * id column. Some field names differ between the table columns and the JSON keys, as the
 * annotations show. The login method is encoded as a text prefix in username. getType turns that
 * prefix into an EAccountType code, and setType writes the prefix back.
 */
package com.weldevo.specialprint.data.bean.base;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agm.lib.base.bean.BaseBean;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.data.enums.EAccountType;

@DatabaseTable(tableName="user")
public class User extends BaseBean {
    private static final long serialVersionUID = 1L;
    
    /** 用户id */
    @DatabaseField(id=true, columnName="_uid")
    private String id;
    /** 用户昵称 */
    @DatabaseField(columnName="_nick")
    private String nickName;
    /** 用户性别 */
    @DatabaseField(columnName="_sex")
    private int sex;
    /** 用户签名 */
    @DatabaseField(columnName="_singature")
    private String signature;
    /** 生日 */
    @DatabaseField(columnName="_birthday")
    private String birthday;
    /** 绑定的邮箱 */
    @SerializedName("emailAddress")
    @DatabaseField(columnName="_mail")
    private String mail;
    /** 登录方式前缀: WEIBO: / WEIXIN: / QQ: / PHONE: */
    @DatabaseField(columnName="_type")
    private String username;
    /** 用户图像地址 */
    @DatabaseField(columnName="_avatar")
    private String avatarUrl;
    @DatabaseField(columnName="_mobile")
    private String phone;
    /**
     * Read from the JSON key "type" but not mapped to a table column, so it is not saved with the
     * row.
     */
    @SerializedName("type")
    private String role;
    
    /**
     * Not serialized to a column; it only marks selection in memory.
     */
    private boolean select;

    /**
     * Reads the field that the table uses as its primary key.
     */
    public String getUserId() {
        return id;
    }

    public void setUserId(String userId) {
        this.id = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nick) {
        this.nickName = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * 判断第三方登录
     * @return int 	 0:手机登陆,1:微博登陆,2:qq登陆,3:微信登录
     */
    public int getType() {
        // PHONE is the fallback, so a blank username, a "PHONE:" prefix or any unknown prefix all
        // give PHONE.
        int type = EAccountType.PHONE;
        if(!UtilString.isBlank(username)) {
            // Only the prefix is checked, so "WEIBO:abc" gives SINA.
            if(username.startsWith("WEIBO:")) {
                type = EAccountType.SINA;
            }else if(username.startsWith("WEIXIN:")){
                type = EAccountType.WECHAT;
            }else if(username.startsWith("QQ:")){
                type = EAccountType.QQ;
            }
        }
        return type;
    }
    
    /**
     * Replaces the whole username with just the prefix, so any text after the old prefix is lost.
     * For example, setType(EAccountType.QQ) leaves "QQ:", and getType then returns QQ.
     */
    public void setType(int type) {
        if(type == EAccountType.SINA) {
            username = "WEIBO:";
        } else if(type == EAccountType.WECHAT) {
            username = "WEIXIN:";
        } else if(type == EAccountType.QQ) {
            username = "QQ:";
        } else {
            // Any code other than SINA, WECHAT or QQ is stored as "PHONE:", which matches what
            // getType gives back.
            username = "PHONE:";
        }
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
