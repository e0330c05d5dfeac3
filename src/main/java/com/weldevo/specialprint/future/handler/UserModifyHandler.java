/*
 * After a profile update request succeeds, copies the submitted fields onto the in-memory user,
 * stores that user through the user DAO, broadcasts the change, then completes with the response
 * data. The request is kept in onEncode, so onHandle relies on onEncode having run first.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.http.HttpEvent;
import com.weldevo.specialprint.data.bean.req.UserModifyReq;
import com.weldevo.specialprint.data.db.dao.UserDao;
import com.weldevo.specialprint.future.base.OuerFutureData;
import com.weldevo.specialprint.future.base.OuerHttpHandler;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class UserModifyHandler extends OuerHttpHandler
{
	UserModifyReq	mReq;

	public UserModifyHandler(Context context)
	{
		super(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onEncode(HttpEvent evt) throws Exception
	{
		OuerFutureData futureData = (OuerFutureData) evt.getData();
		mReq = (UserModifyReq) futureData.getReq();
		return super.onEncode(evt);
	}

	@Override
	public void onHandle(HttpEvent evt) throws Exception
	{
		// Values come from the request, not the response, so the local user reflects what was
		// sent.
		OuerApplication.mUser.setAvatarUrl(mReq.getAvatarUrl());
		OuerApplication.mUser.setNickName(mReq.getNickName());
		OuerApplication.mUser.setSignature(mReq.getSingature());
		OuerApplication.mUser.setSex(mReq.getSex());
		OuerApplication.mUser.setMail(mReq.getMail());
		OuerApplication.mUser.setBirthday(mReq.getBirthday());

		UserDao userDao = OuerApplication.mDaoFactory.getUserDao();
		// Storing happens after the in-memory update, so the saved user already carries the new
		// fields.
		userDao.addUser(OuerApplication.mUser);

		// The broadcast follows the database write, and the future completes only after both.
		OuerDispatcher.sendUserModifyBroadcast(mContext);

		evt.getFuture().commitComplete(evt.getData());
	}
}
