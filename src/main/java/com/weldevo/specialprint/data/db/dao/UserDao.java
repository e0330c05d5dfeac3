/*
 * Data access for User rows on top of BaseDao: it saves a user by insert-or-update, looks one up
 * by the uid column, or lists all of them. Each SQLException is printed and swallowed, so callers
 * get null or no effect instead of an exception.
 */
package com.weldevo.specialprint.data.db.dao;

import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.db.ColumnHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户数据访问对象
 */
public class UserDao extends BaseDao<User>{
    public UserDao(ConnectionSource connectionSource, Class<User> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 添加或更新一个User对象信息
     * @param data
     */
    public void addUser(User data) {
        // A null user is silently ignored.
        if (data != null) {
            try {
                createOrUpdate(data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据用户id获取数据
     *
     * @param uid
     * @return
     */
    public User getUser(String uid) {
        User data = null;
        // A blank uid skips the query, and null is returned.
        if (!UtilString.isBlank(uid)) {
            List<User> datas = null;
            try {
                datas = this.queryForEq(ColumnHelper.UserColumns.USERID, uid);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (UtilList.isNotEmpty(datas)) {
                // If several rows share the uid, only the first row returned is used.
                data = datas.get(0);
            }
        }
        return data;
    }

    /**
     * 获取全部数据对象
     *
     * @return
     */
    public List<User> getUsers() {
        // Stays null when the query fails, so callers must handle null as well as an empty list.
        List<User> datas = null;
        try {
            datas = this.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return datas;
    }

}
