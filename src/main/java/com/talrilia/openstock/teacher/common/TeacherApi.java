/*
 * Builds every backend request the teacher app makes and hands it to the shared HttpClient2,
 * together with a parser for the JSON reply and the caller's callback. Callers get the lazily
 * created singleton and call one method per operation. Each method fills name-value pairs as query
 * or form parameters and sets the HTTP method. Most also set headers built from the application
 * context that UserSession holds. Comment posting and deletion wrap the callback so a successful
 * reply also broadcasts a comment count change. File upload runs in two steps: the file is hashed
 * first, and the upload starts from the hash callback.
 */
package com.talrilia.openstock.teacher.common;

import android.text.TextUtils;

import com.talrilia.base.http.CommonHeaders;
import com.talrilia.base.http.HttpClient2;
import com.talrilia.base.http.HttpRequest;
import com.talrilia.base.http.ProgressListener;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.base.log.AppInfo;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.ChatRoom;
import com.talrilia.openstock.teacher.bean.PointMessage;
import com.talrilia.openstock.teacher.bean.PublishResult;
import com.talrilia.openstock.teacher.bean.RoomInfo;
import com.talrilia.openstock.teacher.bean.Teacher;
import com.talrilia.openstock.teacher.bean.UpgradeConfig;
import com.talrilia.openstock.teacher.bean.UpgradeSetting;
import com.talrilia.openstock.teacher.bean.UploadResult;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.parser.AuthenticationParser;
import com.talrilia.openstock.teacher.parser.CommentsParser;
import com.talrilia.openstock.teacher.parser.EntityMapping;
import com.talrilia.openstock.teacher.parser.ResultParser;
import com.talrilia.openstock.teacher.helper.FileHasher;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求网络接口
 */
public class TeacherApi extends CommonHeaders
{
	/**
	 * The single shared instance, created by the first getInstance call and kept in this static
	 * field from then on.
	 */
	private static TeacherApi instance;
	
	private TeacherApi()
	{
	}
	
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static TeacherApi getInstance()
	{
		if(instance==null)
		{
			instance = new TeacherApi();
		}
		return instance;
	}
	
	/*   升级检测   */
	public void getUpgradeSetting(EntityCallback callback)
	{
		// The headers come from the application context that UserSession returns at call time, so
		// every header-carrying method here needs UserSession set up first. The app id in the
		// query is a fixed value.
		HttpRequest httpRequest = new HttpRequest.Builder()
				.setUri(URI.create("https://appversion.stockapp.example/upgrade/setting?appid=5011"))
				.setMethod("GET")
				.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
				.build();
		HttpClient2.getInstance().request(httpRequest,
				new ResultParser(UpgradeSetting.class,"appInfo"), callback);
	}
	
	public void getUpgradeConfig(EntityCallback callback)
	{
		// Same request shape as getUpgradeSetting against the config path; the parser is given
		// UpgradeConfig with the key appConfig instead.
		HttpRequest httpRequest = new HttpRequest.Builder()
				.setUri(URI.create("https://appversion.stockapp.example/upgrade/config?appid=5011"))
				.setMethod("GET")
				.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
				.build();
		HttpClient2.getInstance().request(httpRequest,
				new ResultParser(UpgradeConfig.class,"appConfig"), callback);
	}
	
	/*   计算文件MD5后上传   */
	public void uploadFile(String imgPath,ProgressListener progressListener,final ResultCallback<UploadResult> resultListener)
	{

		// No hashing happens in this method itself: FileHasher hashes the file and calls
		// Md5UploadListener.onHashed, which sends the upload, so resultListener is reached only
		// through that listener.
		File file = new File(imgPath);
		FileHasher fileHasher = new FileHasher();
		fileHasher.hashFile(file,new Md5UploadListener(this, file, imgPath, progressListener, resultListener));
	}
	
	/*   上传图片   */
	public void uploadPhoto(String imgPath,byte[] byteData,ProgressListener progressListener,com.talrilia.base.http.ResultCallback<UploadResult> resultListener)
	{
		// The image goes as body type FILE_BASE64 built from byteData, with imgPath also set. The
		// extension field is always jpg, and type is always 4.
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
		formParames.add(new BasicNameValuePair("extName", "jpg"));
		formParames.add(new BasicNameValuePair("type", "4"));
		formParames.add(new BasicNameValuePair("encode", "utf-8"));
		HttpRequest photoRequest = new HttpRequest.Builder()
									.setUri(URI.create("https://post.photo.stockapp.example/Upload/UploadPhoto.aspx"))
									.setBodyType("FILE_BASE64")
									.setFileData(byteData)
									.setFilePath(imgPath)
									.setFieldName("postStr")
									.setFormParams(formParames)
									.setProgressListener(progressListener)
									.setMethod("POST")
									.build();
		// Unlike most methods here, no common headers are set; the reply is parsed directly into
		// UploadResult.
		HttpClient2.getInstance().request(photoRequest,new JsonParser(UploadResult.class), resultListener);
	}
	
	/*   发表帖子   */
	public void publishArticle(String content,String audioUrl,long audioDuration,List<String> picUrls,com.talrilia.base.http.ResultCallback<PublishResult> resultListener)
	{
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the content field out
		// rather than sending an empty value.
		if(!TextUtils.isEmpty(content))
			formParames.add(new BasicNameValuePair("content", content));
		// audioduration is sent only together with a non-empty audioUrl; without one, the duration
		// argument is ignored.
		if(!TextUtils.isEmpty(audioUrl))
		{
			formParames.add(new BasicNameValuePair("audiourl", audioUrl));
			formParames.add(new BasicNameValuePair("audioduration", String.valueOf(audioDuration)));
		}
		if(picUrls != null)
		{
			// The URLs are joined with ';' and the trailing separator is cut off. For example, [a,
			// b] builds "a;b;" and sends "a;b". An empty list leaves the builder empty, and a list
			// holding only "" gives ";", so neither passes the length check and no piclists field
			// is sent.
			StringBuilder builder = new StringBuilder();
			for(String picUrl:picUrls)
			{
				builder.append(picUrl).append(";");
			}
			if(builder.length() > 1)
				formParames.add(new BasicNameValuePair("piclists", builder.substring(0,builder.length()-1)));
		}
		
		// Posted as a VALUE_NAME form body without common headers; the reply parses into
		// PublishResult.
		HttpRequest publishRequest = new HttpRequest.Builder()
									.setUri(URI.create("https://api.cd.stockapp.example/cq/financearticle/add"))
									.setBodyType("VALUE_NAME")
									.setFormParams(formParames)
									.setMethod("POST")
									.build();
		HttpClient2.getInstance().request(publishRequest,new JsonParser(PublishResult.class), resultListener);
	}

	public void deleteArticle(long nId,EntityCallback callback)
	{
		// The article id travels only as the id query parameter of a GET. The reply goes through a
		// ResultParser given no bean class.
		List<NameValuePair> qParames = new ArrayList<NameValuePair>();
		qParames.add(new BasicNameValuePair("id", nId+""));
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create(String.format("https://api.cd.stockapp.example/cq/financearticle/delete", nId)))
										.setMethod("GET")
										.setQueryParams(qParames)
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(), callback);
	}
	
	
	/**
	 * 检查登录状态
	 * @param pushId 推送id
	 * @param resultListener 回调
	 */
	public void checkLogin(String pushId,com.talrilia.base.http.ResultCallback<Authentication> resultListener)
	{
		// All values go as query parameters of a GET. deviceid comes from AppInfo for the
		// UserSession context, pushId is the caller's, and every other value is fixed.
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
		formParames.add(new BasicNameValuePair("deviceid", AppInfo.getDeviceId(UserSession.getInstance().getApplicationContext())));
		formParames.add(new BasicNameValuePair("pushid", pushId));
		formParames.add(new BasicNameValuePair("appid", "5011"));
		formParames.add(new BasicNameValuePair("top", "n"));
		formParames.add(new BasicNameValuePair("client", "android"));
		formParames.add(new BasicNameValuePair("fromhost", "HX_Mobile_5011"));
		formParames.add(new BasicNameValuePair("format", "json"));
		formParames.add(new BasicNameValuePair("encode", "utf-8"));
		// Only this request sets the userToken cookie filter, and it is read by
		// AuthenticationParser into Authentication rather than by a ResultParser.
		HttpRequest regRequest = new HttpRequest.Builder()
												.setUri(URI.create("https://reg.tool.stockapp.example/wapreg/checklogin.aspx"))
												.setQueryParams(formParames)
												.setCookieFilter("userToken")
												.setMethod("GET")
												.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
												.build();
		HttpClient2.getInstance().request(regRequest, new AuthenticationParser(), resultListener);
	}
	
	
	/*   获得老师聊天室   */
	public void getRoomInfosByTeacher(String teacherId,EntityCallback callback)
	{
		// teacherId is sent as the teacherid query parameter; the parser gets ChatRoom with the
		// key RoomInfos.
		List<NameValuePair> qParames = new ArrayList<NameValuePair>();
		qParames.add(new BasicNameValuePair("teacherid", teacherId));
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create(String.format("https://api.chat.stockapp.example/api/GetRoomInfosByTeacherid.aspx", teacherId)))
										.setQueryParams(qParames)
										.setMethod("GET")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(ChatRoom.class, "RoomInfos"), callback);
	}
	
	/*   老师文章   */
	public void getArticles(String teacherId, long startId,long endId, int pageSize,EntityCallback callback)
	{
		// Two key-to-class mappings let one reply fill both Article and Teacher beans, keyed
		// financearticles and teachersimpleinfo.
		List<EntityMapping> mappings = new ArrayList<EntityMapping>();
		mappings.add(new EntityMapping("financearticles", Article.class));
		mappings.add(new EntityMapping("teachersimpleinfo", Teacher.class));

		// Paging lives in the path. For example, teacher t1 with startId 0, endId 100 and pageSize
		// 20 gives .../financearticle/t1/0/100/20, and a null teacherId would appear as "null".
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create(String.format("https://api.cd.stockapp.example/cq/financearticle/%s/" + 
											"%d/%d/%d", teacherId, startId,endId,pageSize)))
										.setMethod("GET")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();

		HttpClient2.getInstance().request(httpRequest, new ResultParser(mappings),callback);
	}

	/*   聊天室信息   */
	public void getRoomInfo(int roomId,EntityCallback callback)
	{
		// roomid goes as a query parameter; the parser is given RoomInfo with the key Obj.
		List<NameValuePair> qParames = new ArrayList<NameValuePair>();
		qParames.add(new BasicNameValuePair("roomid", String.valueOf(roomId)));
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://api.chat.stockapp.example/api/GetRoomInfoByRoomID.aspx"))
										.setMethod("GET")
										.setQueryParams(qParames)
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(RoomInfo.class, "Obj"), callback);
	}

	public void updateRoomStatus(String content,int roomId,EntityCallback callback)
	{
		// Both content and roomid travel in a VALUE_NAME form body of a POST with the common
		// headers. The reply goes through a bean-less ResultParser.
		List<NameValuePair> qParames = new ArrayList<NameValuePair>();
		qParames.add(new BasicNameValuePair("content", content));
		qParames.add(new BasicNameValuePair("roomid", String.valueOf(roomId)));
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://api.chat.stockapp.example/api/UpdateRoomZT.aspx"))
										.setBodyType("VALUE_NAME")
										.setMethod("POST")
										.setFormParams(qParames)
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(), callback);
	}
	
	/*   获得文章信息   */
	public void getArticle(long id,EntityCallback callback)
	{
		// The id is part of the path: id 42 gives .../financearticle/42.
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create(String.format("https://api.cd.stockapp.example/cq/financearticle/%d", id)))
										.setMethod("GET")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(Article.class, "articles"), callback);
	}
	
	/*   发送消息   */
	public void sendMessage(String content,int roomId,int type,long replyId,long duration,EntityCallback callback)
	{
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
	    formParames.add(new BasicNameValuePair("roomid", String.valueOf(roomId)));
	    formParames.add(new BasicNameValuePair("content", content));
	    formParames.add(new BasicNameValuePair("contenttype", String.valueOf(type)));
	    // replaymsgid and soundtime are optional, and zero or negative values leave them out. For
	    // example, replyId 0 with duration 15 sends roomid, content, contenttype and soundtime=15
	    // only.
	    if(replyId > 0)
	    	formParames.add(new BasicNameValuePair("replaymsgid", String.valueOf(replyId)));
	    if(duration > 0)
	    	formParames.add(new BasicNameValuePair("soundtime", String.valueOf(duration)));
		HttpRequest httpRequest = new HttpRequest.Builder()
											.setUri(URI.create("https://api.chat.stockapp.example/sendmsg.aspx"))
											.setBodyType("VALUE_NAME")
											.setMethod("POST")
											.setFormParams(formParames)
											.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
											.build();
		HttpClient2.getInstance().request(httpRequest, new ResultParser(), callback);
	}

	/*   获得未读消息数   */
	public void getUnreadCount(EntityCallback callback)
	{
		// Carries no parameters of its own, only the common headers; the parser gets PointMessage
		// with the key unRead.
		HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://api.cd.stockapp.example/unread/getcount/teacher"))
										.setMethod("GET")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest, new ResultParser(PointMessage.class, "unRead"), callback);
	}
	
	/*   老师登录信息    */
	public void login(String uid,EntityCallback callback)
	{
		// The second path segment is always 1, so uid abc gives .../teacher/login/abc/1.
		HttpRequest httpRequest = new HttpRequest.Builder()
			.setUri(URI.create(String.format("https://api.cd.stockapp.example/teacher/login/%s/%d", uid, 1)))
			.setMethod("GET")
			.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
			.build();
		HttpClient2.getInstance().request(httpRequest, new ResultParser(UserAuthority.class, "teacherInfo"), callback);
	}
	
	/*   文章点赞   */
	public void agreeArticle(long articleId,String deviceId,int type,EntityCallback callback)
	{
		// deviceId comes from the caller here, not from AppInfo as in checkLogin; articleId and
		// type are turned into text by concatenation.
		List<NameValuePair> queryParames = new ArrayList<NameValuePair>();
	    queryParames.add(new BasicNameValuePair("articleid", articleId+""));
	    queryParames.add(new BasicNameValuePair("deviceid", deviceId));
	    queryParames.add(new BasicNameValuePair("agreetype", type+""));
		HttpRequest httpRequest = new HttpRequest.Builder()
			.setUri(URI.create("https://api.cd.stockapp.example/cq/financearticle/agree"))
			.setMethod("GET")
			.setQueryParams(queryParames)
			.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
			.build();
		HttpClient2.getInstance().request(httpRequest, new ResultParser(), callback);
	}
	
	/**
	 *   文章评论列表   
	 * @param articleId 文章id
	 * @param articleUid 文章uid
	 * @param pageSize 页面大小
	 * @param pageIndex 当前页
	 * @param callback 回调
	 */
	
	public void getComments(long articleId,long articleUid,int pageSize,int pageIndex,CommentsCallback callback)
	{
		// commentsource and articlesource are both fixed to 2, the same values postComment sends;
		// pageIndex goes out as pagenum.
		List<NameValuePair> queryParames = new ArrayList<NameValuePair>();
	    queryParames.add(new BasicNameValuePair("commentsource", "2"));
	    queryParames.add(new BasicNameValuePair("articlesource", "2"));
	    queryParames.add(new BasicNameValuePair("articleid", articleId+""));
	    queryParames.add(new BasicNameValuePair("articleuid", articleUid+""));
	    queryParames.add(new BasicNameValuePair("pagesize", pageSize+""));
	    queryParames.add(new BasicNameValuePair("pagenum", pageIndex+""));
		HttpRequest httpRequest = new HttpRequest.Builder()
			.setUri(URI.create("https://comment.zq.stockapp.example/Comment/GetComment.do"))
			.setMethod("GET")
			.setQueryParams(queryParames)
			.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
			.build();
		// The reply is read by CommentsParser and delivered to a CommentsCallback, not to an
		// EntityCallback.
		HttpClient2.getInstance().request(httpRequest, new CommentsParser(), callback);
	}

	/**
	 * 
	 * @param articleId 文章id
	 * @param parentId 被回复id
	 * @param comment  评论内容
	 * @param callback 回调
	 */
	public void postComment(long articleId,long parentId,String comment,String user,EntityCallback callback)
	{
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
		formParames.add(new BasicNameValuePair("commentsource", String.valueOf(2)));
		formParames.add(new BasicNameValuePair("articlesource", String.valueOf(2)));
		formParames.add(new BasicNameValuePair("articleid", String.valueOf(articleId)));
		formParames.add(new BasicNameValuePair("parentid", String.valueOf(parentId)));
		// The one-argument URLEncoder.encode uses the platform default charset, and it throws on
		// null, so comment and user must not be null. The user name is sent as the title field.
		formParames.add(new BasicNameValuePair("comment", URLEncoder.encode(comment)));
		formParames.add(new BasicNameValuePair("title", URLEncoder.encode(user)));

		// The single mapping ties the revdata key of the reply to CommentResponseEntity.RevData.
		List<EntityMapping> mappings = new ArrayList<EntityMapping>();
		mappings.add(new EntityMapping("revdata", CommentResponseEntity.RevData.class));

	    HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://comment.zq.stockapp.example/Comment/PostComment.do"))
										.setBodyType("VALUE_NAME")
										.setFormParams(formParames)
										.setMethod("POST")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		// Wrapping in CommentPostCallback makes a reply with status 1 post a plus-one count change
		// for articleId before the caller's callback sees it.
		HttpClient2.getInstance().request(httpRequest,new ResultParser(mappings),new CommentPostCallback(this,articleId,callback));
	}
	
	/**
	 * 
	 * @param commentId 评论id 
	 * @param userId    评论userId
	 * @param reportType 举报类型
	 * @param reportMessage 举报内容
	 */
	public void reportComment(long commentId,long userId,int reportType,String reportMessage,EntityCallback callback)
	{
		List<NameValuePair> queryParames = new ArrayList<NameValuePair>();
	    // All values go as query parameters of a GET, and productType is fixed to 2. The reply
	    // goes through a bean-less ResultParser.
	    queryParames.add(new BasicNameValuePair("productType", 2+""));
	    queryParames.add(new BasicNameValuePair("commentId", commentId+""));
	    queryParames.add(new BasicNameValuePair("userId", userId+""));
	    queryParames.add(new BasicNameValuePair("reportType", reportType+""));
	    queryParames.add(new BasicNameValuePair("reportMessage", reportMessage));
	    HttpRequest httpRequest = new HttpRequest.Builder()
	    							.setUri(URI.create("https://comment.zq.stockapp.example/ReportMessage/addReportMessage.do"))
	    							.setQueryParams(queryParames)
	    							.setMethod("GET")
	    							.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
	    							.build();
	    HttpClient2.getInstance().request(httpRequest,new ResultParser(), callback);
	}
	
	public void deleteComment(long articleId,long commentId,EntityCallback callback)
	{
		// Only commentid is sent to the server. articleId is used solely by CommentDeleteCallback,
		// so that a status 1 reply posts a minus-one count change for the right article.
		List<NameValuePair> formParames = new ArrayList<NameValuePair>();
		formParames.add(new BasicNameValuePair("commentid", String.valueOf(commentId)));
	    HttpRequest httpRequest = new HttpRequest.Builder()
										.setUri(URI.create("https://comment.zq.stockapp.example/Comment/deletecomment.do"))
										.setQueryParams(formParames)
										.setMethod("GET")
										.setHeaders(buildHeaders(UserSession.getInstance().getApplicationContext()))
										.build();
		HttpClient2.getInstance().request(httpRequest,new ResultParser(),new CommentDeleteCallback(this, articleId, callback));
	}
}
