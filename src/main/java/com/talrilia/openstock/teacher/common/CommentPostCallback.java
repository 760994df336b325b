/*
 * Wraps a caller's callback for a new comment. A successful reply with status 1 posts a plus-one
 * CommentCountChange for the article on the default EventBus, and then the reply is forwarded.
 * Errors are only forwarded.
 */
package com.talrilia.openstock.teacher.common;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.event.TeacherModels.CommentCountChange;

class CommentPostCallback implements EntityCallback
{
	final long articleId;
	final TeacherApi api;
	final EntityCallback callback;
	
	CommentPostCallback(TeacherApi api,long articleId,EntityCallback callback)
	{
		this.api = api;
		this.articleId = articleId;
		this.callback = callback;
	}
	
	@Override
	public void onSuccess(ResultEntity response) 
	{
		if(response.getStatus()==1)
		{
			// 评论数加一
			de.greenrobot.event.EventBus.getDefault().post(new CommentCountChange(articleId, 1));
		}
		// The count event is posted before the caller's callback is invoked, and a null wrapped
		// callback simply skips forwarding.
		if(callback!=null)
		{
			callback.onSuccess(response);
		}
	}
	
	@Override
	public void onError(RequestError error) 
	{
		if(callback!=null)
		{
			callback.onError(error);
		}
	}
}
