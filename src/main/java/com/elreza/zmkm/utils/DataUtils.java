/*
 * Sends the app's HTTP requests through one shared asynchronous client and reports each outcome to
 * the caller's Android Handler as a Message, so every public method returns at once and its result
 * arrives later. Most methods build a URL from a base in Constants plus query text, or build a
 * JSON body and wrap it as a UTF-8 StringEntity. They then either parse the reply in an inline
 * callback or pass the caller's handler to a named response-handler class. The inline callbacks
 * use what 0 for success (payload in obj or arg1), 1 for a failure the server reports, 2 for a
 * failed request and 3 when the reply cannot be read as the expected JSON. The Authorization
 * header is set on the shared client rather than on each request, so the last token set stays in
 * effect for every later call, including calls that set none.
 */
package com.elreza.zmkm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.elreza.zmkm.model.FamilyInfo;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.model.RoomFee;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于请求本地网络的工具类
 */

public class DataUtils {
	/**
	 * One client serves every request in the class, so its timeout and default headers are shared
	 * by all methods and all callers. A header added through addHeader stays on this object and
	 * goes out with every later request until another call replaces it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// Runs once when the class loads, before any request can be made, so every call inherits
		// the 15000 ms limit. A request that runs past it ends in the failure callback, which the
		// inline handlers below report as what 2.
		client.setTimeout(15000); // 15秒超时时间
	}

	/**
	 * Percent-encodes one query value as UTF-8 form data, so characters such as &, = or spaces
	 * cannot split or corrupt the query string. String.valueOf turns a null argument into the
	 * four-letter text null before encoding. Example: a b&c becomes a+b%26c.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Java guarantees the UTF-8 charset, so this branch, which returns the raw text, does
			// not run in practice.
			return String.valueOf(value);
		}
	}

	/**
	 * Phone and password both pass through encodeParam before being joined into the query. Parsing
	 * of the reply and the choice of message codes are left to LoginResponseHandler, which
	 * receives the caller's handler. No Authorization header is set here, but one already stored
	 * on the shared client by an earlier call still goes out with the request.
	 */
	public static void login(Context context, String phone, String password, Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "fm/login?" + "phone=" + encodeParam(phone) + "&password="
				+ encodeParam(password), new LoginResponseHandler(handler));
	}

	/**
	 * Fetches the qrlock resource with the caller's token. On success obj holds the data field as
	 * a String; the other outcomes follow the what 1, 2 and 3 scheme.
	 */
	public static void getQRLock(Context context, String authtoken, final Handler handler) {
		// The header is stored on the shared client, not on this single request, and replaces
		// whatever token an earlier call put there.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "qrlock", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				// obtainMessage takes a Message from the platform pool already targeted at this
				// handler, so sendMessage needs no further addressing.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				// sendMessage queues the message on the handler's Looper, so the caller's
				// handleMessage runs on that handler's thread.
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The SYS9999 test runs before the result test, so that code wins even when a
					// result key is also present. The server's message text is passed in obj with
					// what 1.
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							// When result is 1 but data is absent, no message is sent; success
							// needs both.
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.getString("data");
								handler.sendMessage(msg);
							}
						} else {
							// Any result other than 1 counts as a server-side failure. If message
							// is also absent, getString throws and the catch sends what 3 instead
							// of 1.
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// Bodies that are not valid JSON, and required keys that are absent or of the
					// wrong type, all land here and are reported as what 3.
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

		});
	}

	/**
	 * Asks the server to send a verification code to phone. Phone and flag are joined into the
	 * query as given, without encodeParam.
	 */
	public static void getVerifyCode(Context context, String phone, int flag, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "verify?" + "phone=" + phone + "&flag=" + flag,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("messageCode")
									&& "SYS9999".equals(jsonObject.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else if (jsonObject.has("result")) {
								int result = jsonObject.getInt("result");
								// Unlike getQRLock, success here does not depend on a data key;
								// what 0 is sent with an empty obj even if the reply carries data.
								if (1 == result) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}

				});
	}

	/**
	 * Submits the code the user typed for phone; regflag is passed through and type is always the
	 * literal 1. Phone and verify go into the query as given.
	 */
	public static void checkVerifyCode(Context context, String phone, String verify, int regflag,
			final Handler handler) {
		client.get(
				Constants.HTTP_URL_HEADER + "checkverify?" + "phone=" + phone + "&verify=" + verify + "&regflag="
						+ regflag + "&type=" + "1",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("messageCode")
									&& "SYS9999".equals(jsonObject.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else if (jsonObject.has("result")) {
								int result = jsonObject.getInt("result");
								if (1 == result) {
									// On result 1 the data field is delivered as a String in obj,
									// but only when data is present.
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}

				});
	}

	/**
	 * Posts the new password as the JSON body {"password": ...} to the password resource. The
	 * reply goes through JsonHttpResponseHandler, which parses it, so the callback receives a
	 * JSONObject rather than text.
	 */
	public static void setPassword(String authtoken, String password, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			// Android's JSONObject.put drops the key when the value is null, so a null password
			// gives the body {}.
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The JSON text is wrapped as a UTF-8 string entity; UTF-8 is always available, so
			// entity is not left null by this step.
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The token is set on the shared client before the post so that this request carries it.
		client.addHeader("Authorization", authtoken);

		// The Context argument lets the library group this request with others from the same
		// context, so they can later be cancelled together.
		client.post(context, Constants.HTTP_URL_HEADER + "password", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject data) {
						try {
							if (data.has("messageCode") && "SYS9999".equals(data.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = data.getString("message");
								handler.sendMessage(msg);
							} else if (data.has("result")) {
								int result = data.getInt("result");
								if (1 == result) {
									if (data.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = data.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = data.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						// The base implementation is called only after the caller's message has
						// already been queued.
						super.onSuccess(statusCode, data);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						// Reported as what 2; the error object passed in is not read.
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Requests the cs list filtered by condition, which is joined into the query as given. Parsing
	 * is left to CsListResponseHandler.
	 */
	public static void getCsList(Context context, String authtoken, String condition, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "cs?" + "condition=" + condition, new CsListResponseHandler(handler));
	}

	/**
	 * Requests page pageNum of the ann list with a fixed page size of 10.
	 * GgListSysErrorResponseHandler parses the reply and sends the caller's messages.
	 */
	public static void getGGList(Context context, String authtoken, int pageNum, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "ann?" + "pageSize=" + 10 + "&pageNum=" + pageNum,
				new GgListSysErrorResponseHandler(handler));
	}

	/**
	 * Requests the ac entries under annUuid with a fixed pageSize of 99999, where the paged lists
	 * in this class use 10. AcListResponseHandler handles the reply.
	 */
	public static void getACList(Context context, String annUuid, String authtoken, int pageNum, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "ac?" + "annUuid=" + annUuid + "&pageSize=" + 99999 + "&pageNum="
				+ pageNum, new AcListResponseHandler(handler));
	}

	/**
	 * The annUuid argument is sent under the query key lifeShareUuid, so the argument name and the
	 * key differ. The same fixed pageSize of 99999 is used, and AcUserListResponseHandler parses
	 * the reply.
	 */
	public static void getlifesharecomment(Context context, String annUuid, String authtoken, int pageNum,
			final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "lifesharecomment?" + "lifeShareUuid=" + annUuid + "&pageSize=" + 99999
				+ "&pageNum=" + pageNum, new AcUserListResponseHandler(handler));
	}

	/**
	 * The annUuid argument is sent as helpUuid. The same 99999 page size is used, and
	 * HelpReplyListResponseHandler receives the reply.
	 */
	public static void getHelpReplyList(Context context, String annUuid, String authtoken, int pageNum,
			final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(
				Constants.HTTP_URL_HEADER + "help/reply?" + "helpUuid=" + annUuid + "&pageSize=" + 99999 + "&pageNum="
						+ pageNum,
				new HelpReplyListResponseHandler(handler));
	}

	/**
	 * Posts a comment to lifesharecomment; the annUuid argument becomes the body key
	 * lifeShareUuid. Example: annUuid u1 and content hi give
	 * {"lifeShareUuid":"u1","content":"hi"}.
	 */
	public static void addAc(String annUuid, String content, String authtoken, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			// Both keys are non-null literals, so put cannot throw here and the catch below is not
			// reached by these calls.
			jsonObject.put("lifeShareUuid", annUuid);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// On success with result 1 and a data key, obj carries data as a String. A non-1 result
		// without a message key becomes what 3 through the catch.
		client.post(context, Constants.HTTP_URL_HEADER + "lifesharecomment", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Posts a reply to help/reply; the annUuid argument is sent as typeUuid in the body. The path
	 * ends with a bare ? and carries no query parameters.
	 */
	public static void addHelpReply(String annUuid, String content, String authtoken, final Handler handler,
			Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("typeUuid", annUuid);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// The reply is handled exactly as in addAc: SYS9999 first, then result, then data.
		client.post(context, Constants.HTTP_URL_HEADER + "help/reply?", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Posts content and picUrl to the complain resource. A null picUrl is dropped from the body
	 * rather than sent as null, so a text-only entry is possible.
	 */
	public static void addSuggest(String authtoken, String content, String picUrl, final Handler handler,
			Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("content", content);
			jsonObject.put("picUrl", picUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// Success needs result 1 and a data key; the data value is passed on as a String.
		client.post(context, Constants.HTTP_URL_HEADER + "complain", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Reads the ann resource for annUuid. On result 1 only what 0 is sent, with nothing in obj, so
	 * the caller learns that the call passed but receives none of the reply.
	 */
	public static void getAnnDetail(Context context, String annUuid, String authtoken, int pageNum,
			final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "ann/" + annUuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

		});
	}

	/**
	 * Requests page pageNum of the help list, ten items per page. getHelpSelfList and
	 * getComplainSelfList below hand their replies to the same HelpListResponseHandler, so all
	 * three are parsed the same way.
	 */
	public static void getHelpList(Context context, String authtoken, int pageNum, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "help?" + "pageSize=" + 10 + "&pageNum=" + pageNum,
				new HelpListResponseHandler(handler));
	}

	/**
	 * Same page size and response handler as getHelpList, on the help/self path.
	 */
	public static void getHelpSelfList(Context context, String authtoken, int pageNum, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "help/self?" + "pageSize=" + 10 + "&pageNum=" + pageNum,
				new HelpListResponseHandler(handler));
	}

	/**
	 * Uses HelpListResponseHandler for the complain/self list as well.
	 */
	public static void getComplainSelfList(Context context, String authtoken, int pageNum, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(
				Constants.HTTP_URL_HEADER + "complain/self?" + "pageSize=" + 10 + "&pageNum=" + pageNum,
				new HelpListResponseHandler(handler));
	}

	/**
	 * Uploads pic as a JPEG in a multipart form field named file. On success obj carries the data
	 * field as a String; the other outcomes follow the usual 1, 2, 3 scheme.
	 */
	public static void imageUpload(String authtoken, Bitmap pic, final Handler handler, Context context) {
		// BROWSER_COMPATIBLE mode writes the part headers in the form that plain HTML form uploads
		// use.
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// With a null pic the form is still posted, only with no parts in it.
		if (pic != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 75 is the quality argument on the 0 to 100 scale of Bitmap.compress. The whole image
			// is encoded into memory before the request starts, so a large bitmap is held twice
			// while this runs.
			pic.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			// The part is given the file name image.jpg whatever the source of the bitmap.
			ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
			reqEntity.addPart("file", bab);
		}
		client.addHeader("Authorization", authtoken);
		// A null content type leaves that header to the multipart entity, which supplies the
		// boundary that separates the parts.
		client.post(context, Constants.HTTP_URL_HEADER + "upload", reqEntity, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.getString("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

		});

	}

	/**
	 * Posts content and picUrl to the help resource. A null picUrl is omitted from the body, and
	 * the reply handling matches addSuggest.
	 */
	public static void addHelp(String authtoken, String content, String picUrl, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("content", content);
			jsonObject.put("picUrl", picUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "help", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Only condition is passed through encodeParam here; the page size is fixed at 10.
	 * MessageListResponseHandler parses the reply.
	 */
	public static void getMessageList(Context context, String authtoken, String condition, int pageNum,
			final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "message?" + "condition=" + encodeParam(condition) + "&pageSize="
				+ 10 + "&pageNum=" + pageNum, new MessageListResponseHandler(handler));
	}

	/**
	 * Requests one message session by sourceUuid with a pageSize of 99999, and reuses
	 * MessageListResponseHandler, so both message calls deliver results the same way.
	 */
	public static void getMessageSessionList(Context context, String authtoken, String sourceUuid, int pageNum,
			final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(
				Constants.HTTP_URL_HEADER + "message/session?" + "sourceUuid=" + sourceUuid + "&pageSize=" + 99999
						+ "&pageNum=" + pageNum,
				new MessageListResponseHandler(handler));
	}

	/**
	 * Builds {"targetUuid":..., "content":..., "picUrl":...} and posts it to message. Null values
	 * are dropped, so a message without a picture can pass picUrl as null.
	 */
	public static void sendMessage(String authtoken, String targetUuid, String content, String picUrl,
			final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("targetUuid", targetUuid);
			jsonObject.put("content", content);
			jsonObject.put("picUrl", picUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// On result 1 with data, obj carries the data field as a String.
		client.post(context, Constants.HTTP_URL_HEADER + "message", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Sends an HTTP DELETE for help/uuid. Success needs result 1 and a data key, but the data
	 * value is not passed on; obj stays empty.
	 */
	public static void delHelp(String uuid, String authtoken, final Handler handler, Context context) {

		client.addHeader("Authorization", authtoken);

		client.delete(Constants.HTTP_URL_HEADER + "help/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							// When data is absent on a result of 1, nothing at all is sent to the
							// handler.
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Same as delHelp but on complain/uuid; the reply follows the same rules.
	 */
	public static void delComplain(String uuid, String authtoken, final Handler handler, Context context) {

		client.addHeader("Authorization", authtoken);

		client.delete(Constants.HTTP_URL_HEADER + "complain/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Reads member/fm/uuid with no header set here; MemberFmResponseHandler handles the reply.
	 */
	public static void memberFm(Context context, String uuid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "member/fm/" + uuid, new MemberFmResponseHandler(handler));
	}

	/**
	 * Posts an empty JSON object, {}, as the body, so the request carries only the token from the
	 * Authorization header.
	 */
	public static void qrLockShare(String authtoken, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			// Wrapping {} still gives a real entity, so the post is sent with a JSON body and
			// content type.
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);
		client.post(context, Constants.HTTP_URL_HEADER + "share/qrlock", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Asks for the unread message count. The count is delivered in arg1, not obj, so callers read
	 * it without casting.
	 */
	public static void getUnread(Context context, String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "message/unread/count", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								// getInt accepts a number or numeric text, so data 5 and data "5"
								// both give arg1 5. Any other text throws and produces what 3.
								msg.arg1 = jsonObject.getInt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Sends nickname, sex, signature and picurl with PUT to member. sex is an int, so the body
	 * holds a JSON number for it, while null strings are dropped.
	 */
	public static void updateMember(String nickname, int sex, String signature, String picurl, String authtoken,
			final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("nickname", nickname);
			jsonObject.put("sex", sex);
			jsonObject.put("signature", signature);
			jsonObject.put("picurl", picurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// Unlike the post calls above, this one uses PUT; the reply handling is otherwise the
		// same.
		client.put(context, Constants.HTTP_URL_HEADER + "member", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Posts a reply to complain/reply, sending annUuid as typeUuid as addHelpReply does for help.
	 */
	public static void addSuggestReply(String annUuid, String content, String authtoken, final Handler handler,
			Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("typeUuid", annUuid);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "complain/reply", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Posts feedback text and picUrl to the feedback resource; a null picUrl is left out of the
	 * body.
	 */
	public static void addFeed(String feedback, String picUrl, String authtoken, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("feedback", feedback);
			jsonObject.put("picUrl", picUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "feedback", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Reads version info from system/android/fm/version and hands it to
	 * PublicUpdateResponseHandler. No header is set here.
	 */
	public static void publicUpdate(Context context, String authtoken, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "system/android/fm/version", new PublicUpdateResponseHandler(handler));
	}

	/**
	 * Posts {"recFmMsg": ...} to fm/recfmmsg with the caller's token; data comes back in obj on
	 * success.
	 */
	public static void recfmmsg(String authtoken, String recFmMsg, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("recFmMsg", recFmMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "fm/recfmmsg", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Reads member/pm/uuid and, like memberFm, passes the reply to MemberFmResponseHandler.
	 */
	public static void memberPm(Context context, String uuid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "member/pm/" + uuid, new MemberFmResponseHandler(handler));
	}

	/**
	 * Sends {"background": ...} with PUT to member/background, with the same reply rules as
	 * updateMember.
	 */
	public static void updateBackground(String background, String authtoken, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("background", background);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.put(context, Constants.HTTP_URL_HEADER + "member/background", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Checks fm/auth for the given fmUuid and, on success, puts the data field into obj as a
	 * JSONObject rather than a String.
	 */
	public static void fmAuth(Context context, String uuid, String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/auth?" + "fmUuid=" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								// getJSONObject throws if data is an array, text or number, so
								// such a reply yields what 3 instead of 0.
								msg.obj = jsonObject.getJSONObject("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Uses the second base, HTTP_URL_HEADER2, with jsp paths. Where this class parses replies from
	 * that base inline, they carry error_code instead of result.
	 */
	public static void memberInit(Context context, String phone, String uuid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "member/init.jsp?" + "phone=" + phone + "&uuid=" + uuid,
				new MemberInitResponseHandler(handler));
	}

	/**
	 * Requests ad/detail.jsp for uid and wifiId from the second base; PortalResponseHandler parses
	 * the reply.
	 */
	public static void adDetail(Context context, String uid, String wifiId, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "ad/detail.jsp?" + "uid=" + uid + "&wifiId=" + wifiId,
				new PortalResponseHandler(handler));
	}

	/**
	 * Sends uid, id, opType and giftType to collection/op.jsp as a GET. There is no SYS9999 test
	 * here; only error_code decides the outcome.
	 */
	public static void collectionOp(Context context, int opType, String uid, String id, String giftType,
			final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "collection/op.jsp?" + "uid=" + uid + "&id=" + id + "&opType=" + opType
				+ "&giftType=" + giftType, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								// error_code 0 with a data key gives what 0 with an empty obj.
								// error_code 0 without data sends nothing, and any other code
								// gives what 1 with the code in arg1.
								if (error_code == 0) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Posts {"lifeShareUuid": uid} to the collection resource of the main API.
	 */
	public static void collectionOpNew(String authtoken, String uid, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("lifeShareUuid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "collection", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									// Here success does not test for data first; if data is
									// absent, getString throws and the caller gets what 3.
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = response.getString("data");
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});
	}

	/**
	 * Removes a collection entry with DELETE, passing lifeShareUuid in the query because the
	 * delete call takes no body.
	 */
	public static void collectionOpDel(String authtoken, String uid, final Handler handler, Context context) {

		client.addHeader("Authorization", authtoken);

		client.delete(Constants.HTTP_URL_HEADER + "collection" + "?lifeShareUuid=" + uid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							// As in the other deletes, data must be present for what 0, but its
							// value is not passed on.
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Requests product/product.jsp with uid, id, giftType, num and wifiId. On success a Pay built
	 * from the data object is delivered in obj.
	 */
	public static void productProduct(Context context, String uid, String id, String giftType, int num, String wifiId,
			final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "product/product.jsp?" + "uid=" + uid + "&id=" + id + "&giftType="
				+ giftType + "&num=" + num + "&wifiId=" + wifiId, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("messageCode")
									&& "SYS9999".equals(jsonObject.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								if (error_code == 0) {
									// The message is sent with what 0 even when data is absent, in
									// which case obj stays null.
									Message msg = handler.obtainMessage();
									msg.what = 0;
									// Each Pay field is set only when its key is present, so
									// absent fields keep whatever Pay's constructor gives them.
									Pay tmpPay = new Pay();
									if (jsonObject.has("data")) {
										// From here jsonObject points at the inner data object, so
										// every lookup in this branch reads from data, not from
										// the outer reply.
										jsonObject = jsonObject.getJSONObject("data");
										if (jsonObject.has("productName")) {
											tmpPay.setProductName(jsonObject.getString("productName"));
										}
										if (jsonObject.has("orderId")) {
											tmpPay.setOrderId(jsonObject.getString("orderId"));
										}
										if (jsonObject.has("totalPrice")) {
											tmpPay.setTotalPrice(jsonObject.getString("totalPrice"));
										}
										if (jsonObject.has("totalPrice")) {
											tmpPay.setTotalPrice(jsonObject.getString("totalPrice"));
										}
										if (jsonObject.has("url")) {
											tmpPay.setUrl(jsonObject.getString("url"));
										}
										if (jsonObject.has("notify_url_wx")) {
											tmpPay.setNotify_url_wx(jsonObject.getString("notify_url_wx"));
										}
										if (jsonObject.has("notify_url")) {
											tmpPay.setNotify_url(jsonObject.getString("notify_url"));
										}
										if (jsonObject.has("userPic")) {
											tmpPay.setUserPic(jsonObject.getString("userPic"));
										}
										msg.obj = tmpPay;
									}

									handler.sendMessage(msg);
								} else {
									// Both the code in arg1 and error_message in obj are required;
									// an absent error_message throws and leads to what 3.
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									msg.obj = jsonObject.getString("error_message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Requests the collection list from the second base, always page 1, and hands it to
	 * PortalResponseHandler, as adDetail does.
	 */
	public static void adCollection(Context context, String uid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "collection/list.jsp?" + "uid=" + uid + "&page=1",
				new PortalResponseHandler(handler));
	}

	/**
	 * Requests page page of the user's products; MyProductResponseHandler parses the reply.
	 */
	public static void myProduct(Context context, String uid, int page, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "product/myProduct.jsp?" + "uid=" + uid + "&page=" + page,
				new MyProductResponseHandler(handler));
	}

	/**
	 * Reports an advert play for wifiId, advertId and uid. error_code 0 gives what 0, and any
	 * other code gives what 1 with the code in arg1.
	 */
	public static void countAppAdvertPlay(Context context, String wifiId, String advertId, String uid,
			final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "count/appAdvertPlay.jsp?" + "wifiId=" + wifiId + "&advertId="
				+ advertId + "&uid=" + uid, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("messageCode")
									&& "SYS9999".equals(jsonObject.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								if (error_code == 0) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Reports a Wi-Fi success for wifiId, uid and mac, each joined into the query as given. There
	 * is no SYS9999 test; only error_code is read.
	 */
	public static void countAppWifiSucc(Context context, String wifiId, String uid, String mac, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "count/appWifiSucc.jsp?" + "wifiId=" + wifiId + "&uid=" + uid + "&mac="
				+ mac, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								if (error_code == 0) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Fetches portal/page.jsp and passes the raw body through unparsed, so what 0 carries it as a
	 * String and what 3 cannot occur.
	 */
	public static void loadPage(Context context, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "portal/page.jsp?", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Requests the lifeshare list of a type with ten items per page; only searchValue goes through
	 * encodeParam. LifeListResponseHandler parses the reply.
	 */
	public static void getLifeList(Context context, String authtoken, String type, int pageNum, final Handler handler,
			int searchType, String searchValue) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "/lifeshare?" + "type=" + type + "&pageSize=" + 10
				+ "&pageNum=" + pageNum + "&searchType=" + searchType + "&searchValue=" + encodeParam(searchValue),
				new LifeListResponseHandler(handler));
	}

	/**
	 * Overload taking type as an int; the URL is the same except that type is rendered from the
	 * number, so 2 becomes type=2.
	 */
	public static void getLifeList(Context context, String authtoken, int type, int pageNum, final Handler handler,
			int searchType, String searchValue) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "/lifeshare?" + "type=" + type + "&pageSize=" + 10
				+ "&pageNum=" + pageNum + "&searchType=" + searchType + "&searchValue=" + encodeParam(searchValue),
				new LifeListResponseHandler(handler));
	}

	/**
	 * Requests the user's own lifeshare entries, encoding the content argument as searchValue. The
	 * reply goes to GgListSysErrorResponseHandler, the same class that getGGList uses.
	 */
	public static void getLifeSelfList(Context context, String authtoken, int type, int pageNum, String content,
			final Handler handler, int searchType) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "/lifeshare/self?" + "type=" + type + "&pageSize=" + 10
				+ "&pageNum=" + pageNum + "&searchType=" + searchType + "&searchValue=" + encodeParam(content),
				new GgListSysErrorResponseHandler(handler));
	}

	/**
	 * Overload taking type as a String; otherwise identical to the int version above.
	 */
	public static void getLifeSelfList(Context context, String authtoken, String type, int pageNum, String content,
			final Handler handler, int searchType) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "/lifeshare/self?" + "type=" + type + "&pageSize=" + 10
				+ "&pageNum=" + pageNum + "&searchType=" + searchType + "&searchValue=" + encodeParam(content),
				new GgListSysErrorResponseHandler(handler));
	}

	// 得到生活圈收藏的结果
	public static void getCollectionLifeList(Context context, String authtoken, String type, int pageNum,
			final Handler handler, int searchType, String content) {
		// Uses the same type, page and search parameters as the lifeshare lists, on the collection
		// path, with content encoded as searchValue.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "collection?" + "type=" + type + "&pageSize=" + 10
				+ "&pageNum=" + pageNum + "&searchType=" + searchType + "&searchValue=" + encodeParam(content),
				new GgListSysErrorResponseHandler(handler));
	}

	/**
	 * Posts a new lifeshare entry with title, content, type and up to nine picture URLs. Unused
	 * picture slots can be passed as null and are left out of the body.
	 */
	public static void postLife(String authtoken, String title, String content, String type, String picUrl,
			String picUrl2, String picUrl3, String picUrl4, String picUrl5, String picUrl6, String picUrl7,
			String picUrl8, String picUrl9, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			// Prefixing an empty string stores type as JSON text; a null type becomes the text
			// null rather than being dropped.
			jsonObject.put("type", "" + type);
			// Each picture slot has its own key, picUrl then picUrl2 through picUrl9; null values
			// are removed, so only filled slots appear.
			jsonObject.put("picUrl", picUrl);
			jsonObject.put("picUrl2", picUrl2);
			jsonObject.put("picUrl3", picUrl3);
			jsonObject.put("picUrl4", picUrl4);
			jsonObject.put("picUrl5", picUrl5);
			jsonObject.put("picUrl6", picUrl6);
			jsonObject.put("picUrl7", picUrl7);
			jsonObject.put("picUrl8", picUrl8);
			jsonObject.put("picUrl9", picUrl9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "/lifeshare", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// Only result is read here; there is no SYS9999 test before it.
							if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Updates lifeshare entry id with PUT, sending the same fields as postLife. The int type is
	 * stored as text, so 3 becomes "3".
	 */
	public static void putLife(String authtoken, String id, String title, String content, int type, String picUrl,
			String picUrl2, String picUrl3, String picUrl4, String picUrl5, String picUrl6, String picUrl7,
			String picUrl8, String picUrl9, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("type", "" + type);
			jsonObject.put("picUrl", picUrl);
			jsonObject.put("picUrl2", picUrl2);
			jsonObject.put("picUrl3", picUrl3);
			jsonObject.put("picUrl4", picUrl4);
			jsonObject.put("picUrl5", picUrl5);
			jsonObject.put("picUrl6", picUrl6);
			jsonObject.put("picUrl7", picUrl7);
			jsonObject.put("picUrl8", picUrl8);
			jsonObject.put("picUrl9", picUrl9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		// The id is joined into the path as given; success returns data as a String in obj.
		client.put(context, Constants.HTTP_URL_HEADER + "/lifeshare/" + id, entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	/**
	 * Deletes lifeshare/uuid. Success needs result 1 and a data key, and, as in the other deletes,
	 * obj stays empty.
	 */
	public static void delLifeShare(String uuid, String authtoken, final Handler handler, Context context) {

		client.addHeader("Authorization", authtoken);

		client.delete(Constants.HTTP_URL_HEADER + "/lifeshare/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Requests qrlock/cert for fmUuid with the token set; CertResponseHandler parses the reply.
	 */
	public static void qrlockCert(String authtoken, Context context, String fmUuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "qrlock/cert?" + "fmUuid=" + fmUuid, new CertResponseHandler(handler));
	}

	// 获取申请消息列表
	public static void getApplymsgList(String authtoken, int pageNum, int pageSize, final Handler handler) {
		// pageNum and pageSize both come from the caller here, unlike the lists above that fix the
		// size.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "apply/message?" + "pageNum=" + pageNum + "&pageSize=" + pageSize,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// No SYS9999 test in this callback; result alone decides between what
							// 0 and what 1.
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										// opt returns data in whatever JSON type the server sent,
										// such as JSONArray, JSONObject, text or number, so the
										// type of obj follows the reply.
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	// 审核申请，通过或者不通过
	public static void getApplyAccessStatus(String authtoken, int status, String sourceUuid, String uuid,
			final Handler handler) {
		// Sends the chosen status, sourceUuid and uuid as query parameters on a GET. On success
		// data is passed on through opt, so its type is whatever the server sent.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "apply/message/update/status?" + "status=" + status + "&sourceUuid="
				+ sourceUuid + "&uuid=" + uuid, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	// 用于获取社区列表
	public static void getCommListInfo(String authtoken, int pageNum, int pageSize, final Handler handler) {
		// Requests fm/communities with caller-chosen paging; data is passed on through opt as in
		// getApplymsgList.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/communities?" + "pageNum=" + pageNum + "&pageSize=" + pageSize,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	// 用于获取街道列表
	public static void getSegmentListInfo(String authtoken, String uuid, int pageNum, int pageSize,
			final Handler handler) {
		// getBuildListInfo filters by segmentUuid, getUnitListInfo by buildingUuid and
		// getRoomListInfo by unitUuid; addMember and applyJoin post the same four uuid keys. This
		// call takes the uuid key and paging.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/segment?" + "uuid=" + uuid + "&pageNum=" + pageNum + "&pageSize="
				+ pageSize, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	// 用于获取楼栋列表
	public static void getBuildListInfo(String authtoken, String segmentUuid, int pageNum, int pageSize,
			final Handler handler) {
		// Requests buildings for segmentUuid with paging; the reply handling matches
		// getSegmentListInfo.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "building?" + "segmentUuid=" + segmentUuid + "&pageNum=" + pageNum
				+ "&pageSize=" + pageSize, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	// 用于获取单元列表
	public static void getUnitListInfo(String authtoken, String buildingUuid, final Handler handler) {
		// Requests units for buildingUuid with no paging parameters.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "unit?" + "buildingUuid=" + buildingUuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.opt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	// 用于获取房间列表
	public static void getRoomListInfo(String authtoken, String unitUuid, final Handler handler) {
		// Requests rooms for unitUuid, also without paging; data is passed on unchanged in obj.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "room?" + "unitUuid=" + unitUuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.opt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	// 获取成员列表
	public static void getMemberList(String authtoken, String familyUuid, final Handler handler) {
		// Requests the members of familyUuid from fm/owner/members; data is passed through opt.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/owner/members?" + "familyUuid=" + familyUuid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	/**
	 * Posts a new member to fm/owner/add, taking the segment, building, unit and room uuids from
	 * familyInfo.
	 */
	public static void addMember(String authtoken, String name, FamilyInfo familyInfo, String idCard, String phone,
			String shenfenuuid, int type, final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("name", name);
			// familyInfo must not be null: a null value throws NullPointerException here, which
			// the JSONException catch does not handle.
			jsonObject.put("segmentUuid", familyInfo.getSegmentUuid());
			jsonObject.put("buildingUuid", familyInfo.getBuildingUuid());
			jsonObject.put("unitUuid", familyInfo.getUnitUuid());
			jsonObject.put("roomUuid", familyInfo.getRoomUuid());
			// The identity uuid is sent under a snake_case key, unlike the camelCase keys around
			// it.
			jsonObject.put("family_members_identity_uuid", shenfenuuid);
			jsonObject.put("idCard", idCard);
			jsonObject.put("phone", phone);
			// type is an int, so it is stored as a JSON number, while null strings such as a blank
			// idCard are dropped.
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "fm/owner/add", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// No SYS9999 test here; result and data alone decide the outcome.
							if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});
	}

	/**
	 * Reads one member from fm/owner/fm/uuid; data is passed on through opt.
	 */
	public static void getMemberDetail(String authtoken, String uuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/owner/fm/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.opt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Deletes fm/owner/uuid. Success needs result 1 and data, but obj is left empty.
	 */
	public static void clearMember(String authtoken, String uuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.delete(Constants.HTTP_URL_HEADER + "fm/owner/" + uuid, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Reads family details for familyuuid; on success data goes into obj through opt.
	 */
	public static void getFamilyInfo(String authtoken, String familyuuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/owner/family?" + "familyUuid=" + familyuuid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("result")) {
								int result_value = jsonObject.getInt("result");
								if (1 == result_value) {
									if (jsonObject.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject.opt("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	/**
	 * Reads fm/owner/manage with no parameters beyond the token, passing data on as sent.
	 */
	public static void getMemberNum(String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/owner/manage", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.opt("data");
								handler.sendMessage(msg);
							}
						} else {

							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Posts a join request to fm/apply with name, the four location uuids, idCard, phone and
	 * identity uuid, each taken straight from the arguments.
	 */
	public static void applyJoin(String authtoken, String name, String segmentUuid, String buildingUuid,
			String unitUuid, String roomUuid, String idCard, String phone, String family_members_identity_uuid,
			final Handler handler, Context context) {
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("name", name);
			jsonObject.put("segmentUuid", segmentUuid);
			jsonObject.put("buildingUuid", buildingUuid);
			jsonObject.put("unitUuid", unitUuid);
			jsonObject.put("roomUuid", roomUuid);
			jsonObject.put("idCard", idCard);
			jsonObject.put("phone", phone);
			jsonObject.put("family_members_identity_uuid", family_members_identity_uuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "fm/apply", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// As in addMember, result and data decide the outcome with no SYS9999
							// test.
							if (response.has("result")) {
								int result = response.getInt("result");
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});
	}

	/**
	 * Reads the identity list for communityUuid; no header is set here, and
	 * IdentityListResponseHandler parses the reply.
	 */
	public static void getIdentity(String authtoken, String communityUuid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "fm/identity/" + communityUuid, new IdentityListResponseHandler(handler));
	}

	/**
	 * Reads fm/identity with no community part in the path, using
	 * IdentityListNoCodeResponseHandler.
	 */
	public static void getIdentityOlder(String authtoken, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER + "fm/identity", new IdentityListNoCodeResponseHandler(handler));
	}

	/**
	 * Requests page page of score/scoreList.jsp for uid from the second base;
	 * JfgzListResponseHandler parses it.
	 */
	public static void getJfgz(int page, String uid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "score/scoreList.jsp?" + "page=" + page + "&uid=" + uid,
				new JfgzListResponseHandler(handler));
	}

	/**
	 * Reads the score total for uid. On error_code 0 the score is delivered as an Integer in obj.
	 */
	public static void getJfvalue(String uid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "score/getScoreInfo.jsp?" + "uid=" + uid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								if (error_code == 0) {
									// score is read only on error_code 0; if it is absent, getInt
									// throws and the caller gets what 3.
									int jfValue = jsonObject.getInt("score");
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = jfValue;
									handler.sendMessage(msg);
								} else {
									// Non-zero codes give what 1 with the code in arg1 and
									// error_message in obj; both keys must be present.
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									msg.obj = jsonObject.getString("error_message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});

	}

	/**
	 * Requests page page of score/scoreDetail.jsp for uid; JfdetailListResponseHandler handles it.
	 */
	public static void getJfDetail(int page, String uid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "score/scoreDetail.jsp?" + "page=" + page + "&uid=" + uid,
				new JfdetailListResponseHandler(handler));
	}

	/**
	 * Calls score/addScore.jsp for uid on the second base.
	 */
	public static void addJfvalue(String scoreType, String uid, final Handler handler) {
		client.get(Constants.HTTP_URL_HEADER2 + "score/addScore.jsp?" + "scoreType=" + "5" + "&uid=" + uid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("error_code")) {
								int error_code = jsonObject.getInt("error_code");
								if (error_code == 0) {
									// On error_code 0 the text in error_message is passed as the
									// success payload in obj.
									String jfValue = jsonObject.getString("error_message");
									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = jfValue;
									handler.sendMessage(msg);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.arg1 = jsonObject.getInt("error_code");
									msg.obj = jsonObject.getString("error_message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}

					}

				});
	}

	/**
	 * Requests apply/message/uuid. result 1 gives what 0; any other result gives what 1 with no
	 * message text in obj.
	 */
	public static void getApplyReaded(String authtoken, String uuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "apply/message/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	/**
	 * Requests the lifeShareTalk list with the token; LifeShareTalkListResponseHandler parses it.
	 */
	public static void getLifeShareTalkList(String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "lifeShareTalk", new LifeShareTalkListResponseHandler(handler));
	}

	// 获取未读通告数
	public static void getGGUnread(Context context, String authtoken, final Handler handler) {
		// Sets the token for the ann/unread/count request made just below.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "ann/unread/count", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								// As in getUnread, the count arrives in arg1; a non-numeric data
								// value throws and gives what 3.
								msg.arg1 = jsonObject.getInt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * Reads the advert list; data is passed on through opt in whatever JSON type it has.
	 */
	public static void getAdList(String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "advert", new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("result")) {
						int result_value = jsonObject.getInt("result");
						if (1 == result_value) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = jsonObject.opt("data");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}

		});
	}

	// 获取生活圈详情
	public static void getGGDetail(String authtoken, Context context, String uuid, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		// Requests lifeshare/uuid. On result 1 with data, only what 0 is sent, so obj carries no
		// detail.
		client.get(Constants.HTTP_URL_HEADER + "/lifeshare/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = jsonObject.getString("message");
						handler.sendMessage(msg);
					} else if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							if (jsonObject.has("data")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Uses the third base, HTTP_URL_SERVER_HEADER, to request service types for uid and
	 * communityUuid; ServiceTypeResponseHandler parses them.
	 */
	public static void getNewServerTypeList(Context context, String uid, String communityUuid,
			final Handler handler) {
		client.get(
				Constants.HTTP_URL_SERVER_HEADER + "app/android/server/list.jsp?" + "uid=" + uid + "&communityUuid="
						+ communityUuid,
				new ServiceTypeResponseHandler(handler));
	}

	/**
	 * Requests the details of one service, service_uuid, within communityUuid from the same third
	 * base.
	 */
	public static void getNewServerDetailList(Context context, String uid, String communityUuid, String service_uuid,
			final Handler handler) {
		client.get(Constants.HTTP_URL_SERVER_HEADER + "app/android/server/detail.jsp?" + "uid=" + uid
				+ "&communityUuid=" + communityUuid + "&service_uuid=" + service_uuid,
				new ServiceDetailResponseHandler(handler));
	}

	/**
	 * Reports a dial of serverId for phone and communityUuid. Success is error_code "0"; every
	 * other case is what 1 with errorMessage in obj.
	 */
	public static void sendDialService(Context context, String phone, String communityUuid, String serverId,
			final Handler handler) {
		client.get(
				Constants.HTTP_URL_SERVER_HEADER + "app/android/count/appServerPlay.jsp?" + "phone=" + phone
						+ "&communityUuid=" + communityUuid + "&serverId=" + serverId,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("error_code")) {
								// error_code is read as text, so a numeric 0 and the string "0"
								// both pass the "0" test below.
								String error_code = jsonObject.getString("error_code");
								// An empty error_code is treated as a failure, like any code other
								// than "0".
								if (TextUtils.isEmpty(error_code)) {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = jsonObject.getString("errorMessage");
									handler.sendMessage(msg);
								} else {
									if (error_code.equals("0")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										handler.sendMessage(msg);
									} else {
										Message msg = handler.obtainMessage();
										msg.what = 1;
										msg.obj = jsonObject.getString("errorMessage");
										handler.sendMessage(msg);
									}
								}
							} else {
								// A reply with no error_code key at all is also a failure. If
								// errorMessage is absent too, getString throws and what 3 is sent.
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.getString("errorMessage");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});

	}

	// 商戶服務
	public static void inShopDetail(Context context, String uid, String wifiId, String userId, final Handler handler) {
		// Requests ad/shop.jsp for uid, wifiId and userId; PortalResponseHandler parses it, as for
		// adDetail.
		client.get(Constants.HTTP_URL_HEADER2 + "ad/shop.jsp?" + "uid=" + uid + "&wifiId=" + wifiId + "&userId="
				+ userId, new PortalResponseHandler(handler));
	}

	// 请求Sipnum列表
	public static void getSipnumList(Context context, String unitSip, String roomNum, final Handler handler) {
		// Requests the sip list for unitSip and roomNum, sent as sip and name;
		// UsersipInfoResponseHandler handles the reply.
		client.get(Constants.HTTP_URL_HEADER + "fm/sip/list" + "?sip=" + unitSip + "&name=" + roomNum,
				new UsersipInfoResponseHandler(handler));
	}

	// 设置密保问题
	public static void setPwdProtect(String authtoken, String answer, final Handler handler, Context context) {
		// Posts {"answer": ...} to secure/answer with the token.
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("answer", answer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "secure/answer", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// Only SYS9999 counts as failure here, sent as what 1 with no text;
							// any other reply, whatever its result, gives what 0.
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	// 验证密保问题
	public static void ValidatePwdProtect(String uuid, String answer, final Handler handler, Context context) {
		// Posts uuid and answer to secure/answer/check with no header set here.
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("uuid", uuid);
			jsonObject.put("answer", answer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.post(context, Constants.HTTP_URL_HEADER + "secure/answer/check", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							// getString turns a numeric 1 into "1", so numeric and text results
							// both match. On success obj holds message, so a reply without message
							// yields what 3 even when result is 1.
							if (response.has("result") && "1".equals(response.getString("result"))) {
								Message msg = handler.obtainMessage();
								msg.obj = response.getString("message");
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});
	}

	// 用户安全设置
	public static void getUserSafeInfo(Context context, String phone, final Handler handler) {
		// Requests secure/member for phone, joined into the query as given;
		// UserSafeInfoResponseHandler parses the reply.
		client.get(Constants.HTTP_URL_HEADER + "secure/member?" + "phone=" + phone,
				new UserSafeInfoResponseHandler(handler));
	}

	// 用户注销
	public static void logoutUser(Context context, String phone, String password, final Handler handler) {
		// Sends phone and password encoded, as login does, to secure/logout.
		client.get(Constants.HTTP_URL_HEADER + "secure/logout?" + "phone=" + encodeParam(phone) + "&password="
				+ encodeParam(password),
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// One Message is obtained before branching and filled in by whichever
							// branch runs.
							Message msg = handler.obtainMessage();
							if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (jsonObject.has("result") && !"1".equals(jsonObject.getString("result"))) {
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	// 用户锁定
	public static void lockAccount(final Context context, String uuid, final Handler handler) {
		// Requests secure/lock/uuid with no header set here. Unlike the other calls, it shows the
		// server message to the user itself before reporting.
		client.get(Constants.HTTP_URL_HEADER + "secure/lock/" + uuid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Message msg = handler.obtainMessage();
					// A result of 1, as a number or text, gives what 0.
					if (jsonObject.has("result") && "1".equals(jsonObject.getString("result"))) {
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						// result不为1时的情况
						String message = jsonObject.getString("message");
						if (!TextUtils.isEmpty(message)) {
							// context is declared final so this callback can use it; an empty
							// message shows nothing but still gives what 1.
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	// 验证身份证是否有效
	public static void ValidateIdNumber(String uuid, String card, final Handler handler, Context context) {
		// Posts uuid and card to secure/card/check. result 1 gives what 0; anything else gives
		// what 1 with the message text.
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("uuid", uuid);
			jsonObject.put("card", card);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.post(context, Constants.HTTP_URL_HEADER + "secure/card/check", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("result") && "1".equals(response.getString("result"))) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();

							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	// 解锁用户
	public static void unlockAccount(Context context, String uuid, String verify, String newPwd,
			final Handler handler) {
		// Only verify and newPwd are encoded; uuid is placed in the path as given.
		client.get(Constants.HTTP_URL_HEADER + "secure/unlock/" + uuid + "?verify=" + encodeParam(verify) + "&newPwd="
				+ encodeParam(newPwd),
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							Message msg = handler.obtainMessage();
							if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
								msg.what = 1;
								// SYS9999 replies must carry message, since getString here throws
								// when it is absent.
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else if (jsonObject.has("result") && !"1".equals(jsonObject.getString("result"))) {
								msg.what = 1;
								// optString returns an empty string instead of throwing, so a
								// failed result without message still gives what 1, never 3.
								msg.obj = jsonObject.optString("message");
								handler.sendMessage(msg);
							} else {
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					}
				});
	}

	// 检查用户别名
	public static void getUserAlias(Context context, String authtoken, final Handler handler) {
		// Requests secure/alias with the token; DoorplateAliasResponseHandler parses the reply.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "secure/alias", new DoorplateAliasResponseHandler(handler));
	}

	// 门牌别名设置
	public static void AddDoorplateAlias(String authtoken, List<String> data, int isShowAlias, final Handler handler,
			Context context) {
		// Posts a list of aliases and the isShowAlias flag to secure/alias.
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			JSONArray tmp = new JSONArray();
			// data must not be null, since data.size() would throw outside the JSONException
			// catch. An empty list sends "data":[]. Example: [a, b] with isShowAlias 1 gives
			// {"data":["a","b"],"isShowAlias":1}.
			for (int i = 0; i < data.size(); i++) {
				tmp.put(data.get(i));
			}
			jsonObject.put("data", tmp);
			jsonObject.put("isShowAlias", isShowAlias);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "secure/alias", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							} else if (response.has("result")) {
								int result = response.getInt("result");
								// On result 1 with data, obj carries data as a String; other
								// results give what 1 with the message.
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}

	// 获取登录记录
	public static void getLoginRecord(Context context, String authtoken, int page, int pagesize,
			final Handler handler) {
		// Requests page page of the login record list with a caller-chosen size;
		// LoginDataResponseHandler handles it.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "fm/login/data/list" + "?pageNum=" + page + "&pageSize=" + pagesize,
				new LoginDataResponseHandler(handler));
	}

	// 登录记录上传
	public static void uploadLoginRecord(Context context, String authtoken, String phone, String device, int deviceType,
			String deviceName, final Handler handler) {
		// Sends phone, device, deviceType and deviceName as a GET query to fm/login/data. Only
		// SYS9999 counts as failure.
		client.addHeader("Authorization", authtoken);
		client.get(
				Constants.HTTP_URL_HEADER + "fm/login/data" + "?phone=" + phone + "&device=" + device + "&deviceType="
						+ deviceType + "&deviceName=" + deviceName,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							Message msg = handler.obtainMessage();
							if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))) {
								msg.what = 1;
								msg.obj = jsonObject.getString("message");
								handler.sendMessage(msg);
							} else {
								// Any other reply that parses, with or without a result key,
								// counts as success.
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							// Unlike the other callbacks, a reply that does not parse is reported
							// here as what 1, not 3.
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				});

	}

	// 获取广告位信息
	public static void getHlcAdbanner(Context context, String authtoken, final Handler handler) {
		// Requests yl/banner with the token and hands the reply to AdBannerHandler.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "yl/banner", new AdBannerHandler(handler));
	}

	// 获取通告列表信息
	public static void getHlcCommunityNewsList(Context context, String authtoken, int pageNum, final Handler handler) {
		// Requests page pageNum of the yl/notice list with ten items per page;
		// CommunityNewsListHandler parses it.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "yl/notice?" + "pageNum=" + pageNum + "&pageSize=10",
				new CommunityNewsListHandler(handler));
	}

	// 获取相关通告列表
	public static void getHlcRelativeCommunityNewsList(Context context, String authtoken, String noticeId,
			final Handler handler) {
		// Requests the notices related to noticeId; CommunityNewsHandler parses the reply.
		client.addHeader("Authorization", authtoken);
		client.get(
				Constants.HTTP_URL_HEADER + "yl/notice/relation?" + "noticeId=" + noticeId,
				new CommunityNewsHandler(handler));
	}

	// 加载评论列表信息
	public static void getHlcCommentList(Context context, String authtoken, String noticeId, int pageNum,
			final Handler handler) {
		// Requests page pageNum of the comments on noticeId, ten per page;
		// HlcCommentListResponseHandler handles it.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "yl/notice/comment?" + "noticeId=" + noticeId + "&pageNum=" + pageNum
				+ "&pageSize=10", new HlcCommentListResponseHandler(handler));
	}

	// 加载活动状态
	public static void getActivityStatus(Context context, String authtoken, String noticeId, final Handler handler) {
		// Requests the activity count for noticeId; ActivityStatusResponseHandler parses the
		// reply.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "yl/notice/activity/num?" + "noticeId=" + noticeId,
				new ActivityStatusResponseHandler(handler));
	}

	// 加载sspList
	public static void getSspList(Context context, String authtoken, int pageNum, int flag, final Handler handler) {
		// Requests page pageNum of yl/share with the given flag, ten per page;
		// SspListResponseHandler handles it.
		client.addHeader("Authorization", authtoken);
		client.get(Constants.HTTP_URL_HEADER + "yl/share?" + "flag=" + flag + "&pageNum=" + pageNum + "&pageSize=10",
				new SspListResponseHandler(handler));
	}

	// 获取房间状态
	public static void getHlcRoomStatus(Context context, String houseId, final Handler handler) {
		// Builds the query as JSON text with houseId inserted unquoted, so it is sent as a JSON
		// number. Example: houseId 42 gives {"op_id":110000,"houseId":42}.
		String url = "{\"op_id\":110000,\"houseId\":" + houseId + "}";
		// The quote and brace replacements percent-encode those characters for the URL. The
		// example above becomes %7B%22op_id%22:110000,%22houseId%22:42%7D; colons and commas are
		// left as they are.
		url = url.replace("\"", "%22");
		url = url.replace("{", "%7B");
		url = url.replace("}", "%7D");
		// The encoded JSON is appended after /json= on HTTP_FEE_HEADER, and
		// HlcRoomStatusResponseHandler parses the reply.
		url = Constants.HTTP_FEE_HEADER + "/json=" + url;
		client.get(url, new HlcRoomStatusResponseHandler(handler));
	}

	// 获取缴费金额
	public static void getHlcPayFee(Context context, String houseId, String when_long, final Handler handler) {
		// Builds the fee query with houseId and when_long both inserted unquoted. Example: houseId
		// 42 and when_long 3 give {"op_id":110000,"houseId":42,"when_long":3}.
		String url = Constants.HTTP_FEE_HEADER + "/json=?&json={\"op_id\":110000,\"houseId\":" + houseId
				+ ",\"when_long\":" + when_long + "}";
		// The replacements run over the whole URL, base included, so every quote and brace in it
		// is percent-encoded.
		client.get(url.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D"), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable e, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					Message msg = handler.obtainMessage();
					// A reply without a result key sends nothing to the handler.
					if (jsonObject.has("result")) {
						int result = jsonObject.getInt("result");
						if (1 == result) {
							RoomFee roomFee = new RoomFee();
							// subtotal, total and when_long are all required; if any one is
							// absent, it throws and yields what 3. The RoomFee holds the when_long
							// the server returned, not the argument sent.
							double subtotal = jsonObject.getDouble("subtotal");
							double total = jsonObject.getDouble("total");
							int when_long2 = jsonObject.getInt("when_long");
							roomFee.setSubtotal(subtotal);
							roomFee.setTotal(total);
							roomFee.setWhen_long(when_long2);
							msg.obj = roomFee;
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							msg.what = 1;
							msg.obj = jsonObject.getString("message");
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});

	}

	// 发表心情
	public static void postSsp(String authtoken, String content, String picUrl, final Handler handler, Context context) {
		// Posts content and picUrl to yl/share. Only result and data are read from the reply; a
		// null picUrl is left out of the body.
		JSONObject jsonObject = new JSONObject();
		StringEntity entity = null;
		try {
			jsonObject.put("content", content);
			jsonObject.put("picUrl", picUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.addHeader("Authorization", authtoken);

		client.post(context, Constants.HTTP_URL_HEADER + "yl/share", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						try {
							if (response.has("result")) {
								int result = response.getInt("result");
								// On result 1 with data, obj carries the data as a String; other
								// results give what 1 with message, and an absent message gives
								// what 3.
								if (1 == result) {
									if (response.has("data")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = response.getString("data");
										handler.sendMessage(msg);
									}
								} else {
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = response.getString("message");
									handler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							handler.sendMessage(msg);
						}
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject error) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
						super.onFailure(e, error);
					}

				});

	}
}
