/*
 * Mutable group with an id, a name, an avatar URL, a member count and a User list, each with a
 * getter and a setter. memberCnt is stored apart from users, so nothing here keeps it equal to the
 * list's size.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A group of users sharing works and photos.
 */
public class Group extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String avatarUrl;
    /**
     * This count is set independently and may differ from users.size(), for example when users
     * holds only part of the members.
     */
    private int memberCnt;
    private List<User> users;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getMemberCnt() {
        return memberCnt;
    }

    public void setMemberCnt(int memberCnt) {
        this.memberCnt = memberCnt;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * The given list is stored as is, so later changes to it show through getUsers.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }
}
