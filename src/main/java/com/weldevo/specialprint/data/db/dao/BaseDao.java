package com.weldevo.specialprint.data.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * ORMLite data access object of the app's tables; ids are Strings.
 */
public abstract class BaseDao<T> extends BaseDaoImpl<T, String> {

    protected BaseDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
