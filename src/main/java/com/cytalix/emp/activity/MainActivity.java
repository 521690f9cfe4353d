/*
 * Shows the signed-in user's avatar and a list of open-class video sources, and opens a stream
 * player for one of them. On creation a worker thread fetches update info and posts it to the
 * main-thread handler, which either launches an update dialog activity or calls initData to
 * request the class list. Tapping a row, or the list having exactly one row, first asks the server
 * whether this user may play that class, and only a positive answer leads to requesting the stream
 * address and starting VideoStreamPlayer. Each of the three server requests carries the access
 * token header, and response codes 218 or 219 end the session. mOpenClassList is shared by the
 * parser, the adapter and the click handlers, which read its entries by row position.
 */
package com.cytalix.emp.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cytalix.emp.CommonReadProperties;
import com.cytalix.emp.EmpApplication;
import com.cytalix.emp.ProgressDialog;
import com.cytalix.emp.oper.ClassInfoEntity;
import com.cytalix.emp.oper.CurrentUserInfo;
import com.cytalix.emp.util.CommonUrlHelper;
import com.cytalix.emp.util.NetWorkUtil;
import com.cytalix.emp.util.StringUtils;
import com.cytalix.emp.util.UserLogoutUtil;
import com.cytalix.emp.util.constants.AppConstants;
import com.cytalix.emp.util.constants.CommonURL;
import com.cytalix.emp.view.RoundImageView;
import com.cytalix.emp.yxtplayer.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.SystemTool;

public class MainActivity extends Activity implements View.OnClickListener {
	private RoundImageView header_iv;
	private ListView open_lv;
	private ImageView iv_setting;
	/**
	 * Assigned only in initData, and every request method uses it, so they depend on initData
	 * having run first.
	 */
	private HttpUtils http;
	private OpenClassAdapter classAdapter;
	/**
	 * Each map holds the string fields type, cameraName, deviceId, sourceType and classId of one
	 * row, and ListView positions index straight into this list.
	 */
	private List<Map<String, Object>> mOpenClassList = new ArrayList<Map<String, Object>>();
	private ImageLoader mImageLoader;
	/**
	 * Time of the last back press that showed the exit hint, in epoch milliseconds; zero means no
	 * press yet.
	 */
	private long exitTime = 0;
	/**
	 * The what code GetUpdate posts, either with the update JSON as obj or with no obj at all.
	 */
	private final int GET_SUCCESS = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object, which onBackPressed later asks to
		// exit.
		EmpApplication.getInstance().addActivity(this);
		setContentView(R.layout.main);
		initView();
		// The class list is not loaded here: the handler calls initData only when no newer version
		// is found or the update data is absent or unparsable.
		new Thread(new GetUpdate()).start();
	}

	private void initView() {
		header_iv = (RoundImageView) findViewById(R.id.header_iv);
		open_lv = (ListView) findViewById(R.id.open_lv);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		String netStr = NetWorkUtil.getCurrentNetworkType(this);
		// Only these cellular types trigger the data-usage warning; any other returned value shows
		// nothing.
		if ("2G".equals(netStr) || "3G".equals(netStr) || "4G".equals(netStr)) {
			Toast.makeText(this, "您当前在非wifi环境下，请注意您的流量！", Toast.LENGTH_LONG).show();
		}
		// Resets the shared image loader with a disc cache in the userHeader folder before the
		// avatar is displayed.
		this.mImageLoader = this.initImageLoader(this, this.mImageLoader,
				"userHeader");
		this.mImageLoader.displayImage(CurrentUserInfo.getInstance()
				.getHeadUrl(this), header_iv);
		open_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The dialog stays up through the permission check and is dismissed in its
				// callbacks.
				ProgressDialog.showDialog(MainActivity.this, "正在加载视频，请稍候...");
				isPlayVideo(
						position,
						mOpenClassList.get(position).get("classId")
								.toString(),
						mOpenClassList.get(position)
								.get("sourceType").toString());
			}

		});
	}

	private void initData() {
		http = new HttpUtils();
		// A zero cache size keeps repeated GETs from being answered out of the HTTP cache.
		http.configHttpCacheSize(0);
		// Clearing first matters because openClassDataDeal appends to the list rather than
		// replacing it.
		mOpenClassList.clear();
		dataOpenClass();
	}

	/**
	 * 
	 * @Method: dataOpenClassVideoUrl
	 * @Description:播放操作，获取视频地址后跳转播放器
	 */
	private void dataOpenClassVideoUrl(final int position) {
		// Called only from isPlayVideo after the server allows playback; position indexes
		// mOpenClassList to pick the device.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		Map<String, String> urlMap = new HashMap<String, String>();
		urlMap.put("provinceCode", CurrentUserInfo.getInstance()
				.getProvinceCode(this));
		urlMap.put("cameraId", mOpenClassList.get(position).get("deviceId")
				.toString());
		// protocolType follows the numeric type: type 16 sends protocolType 1, while type 14 sends
		// an empty value. The type string must parse as an int.
		if (Integer.parseInt(mOpenClassList.get(position).get("type")
				.toString()) >= 15) {
			urlMap.put("protocolType", "1");
		} else {
			urlMap.put("protocolType", "");
		}
		urlMap.put("type", mOpenClassList.get(position).get("type").toString());
		String menuUrl = CommonURL.JAVA_INTERFACE_COMMON
				+ "openClass/getOpenClassVideoUrlV4"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		// The callbacks run on the main thread, so they can show toasts and start activities
		// directly.
		http.send(HttpRequest.HttpMethod.GET, menuUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MainActivity.this, "网络加载失败，请检查您的网络!",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String resultStr = responseInfo.result;
						if (!StringUtils.isEmpty(resultStr)) {
							try {
								JSONObject obj = new JSONObject(resultStr);
								if (obj.has("code")) {
									// Either of these codes ends the session after the server's
									// msg text is shown.
									if ("218".equals(obj.getString("code"))
											|| "219".equals(obj
													.getString("code"))) {
										Toast.makeText(MainActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										// 退出登录
										UserLogoutUtil.logout(MainActivity.this);
										// 跳转到登陆页面
										UserLogoutUtil.forwardLogin(MainActivity.this);
									} else {
										if ("200".equals(obj.getString("code"))) {
											if (obj.has("result")) {
												JSONArray jsonArray = obj
														.getJSONArray("result");
												// Only the first entry of result is used, and an
												// empty array ends without any message.
												if (jsonArray.length() != 0) {
													JSONObject childObj = jsonArray
															.getJSONObject(0);
													String videoUrl = childObj
															.getString("videoUrl");
													// getString throws when playType is absent, which
													// sends control to the catch and its error toast, so
													// each entry must carry that field.
													childObj.getString("playType");
													ProgressDialog
															.disLoadingDialog();
													// Only a non-empty videoUrl opens the player, passed
													// on as the videoUrl extra.
													if (!StringUtils
															.isEmpty(videoUrl)) {
														Intent it = new Intent(
																MainActivity.this,
																VideoStreamPlayer.class);
														it.putExtra(
																"videoUrl",
																videoUrl);
														startActivity(it);
													} else {
														Toast.makeText(
																MainActivity.this,
																"视频地址为空",
																Toast.LENGTH_LONG)
																.show();
													}
												}
											}
										} else if ("509".equals(obj
												.getString("code"))) {
											Toast.makeText(MainActivity.this,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
										}

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(MainActivity.this, "视频地址有误",
										Toast.LENGTH_LONG).show();
							}
						}
					}

				});

	}

	/**
	 * 
	 * @Method: dataOpenClass
	 * @Description:(接口名称：/openClass/getOpenClassListV5) (接口说明：获取公开课资源列表)
	 */
	private void dataOpenClass() {
		// Runs once per initData call; on code 200 it fills mOpenClassList, binds a new adapter
		// and may start playback.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		// Every callback branch dismisses this dialog before doing anything else.
		ProgressDialog.showDialog(this, "正在加载中，请稍候...");
		Map<String, String> urlMap = new HashMap<String, String>();
		// Teachers send their own user ID; any other role sends the class role ID as UserID
		// instead.
		if (CurrentUserInfo.getInstance().getRoleId(this).equals(AppConstants.USER_ROLE_TEACHER)) {
			urlMap.put("UserID", CurrentUserInfo.getInstance()
					.getUserId(MainActivity.this));
		} else {
			urlMap.put("UserID", ClassInfoEntity.getInstance().getClassRoleId(
					MainActivity.this));
		}
		urlMap.put("RoleID", CurrentUserInfo.getInstance().getRoleId(this));
		urlMap.put("AreaCode", CurrentUserInfo.getInstance()
				.getProvinceCode(this));
		String menuUrl = CommonURL.JAVA_INTERFACE_COMMON
				+ "openClass/getOpenClassListV5"
				+ CommonUrlHelper.getUrlByMap(urlMap);
		http.send(HttpRequest.HttpMethod.GET, menuUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(MainActivity.this, "数据加载失败，请检查您的网络",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String resultStr = responseInfo.result;
						if (!StringUtils.isEmpty(resultStr)) {
							try {
								JSONObject obj = new JSONObject(resultStr);
								if (obj.has("code")) {
									if ("218".equals(obj.getString("code"))
											|| "219".equals(obj
													.getString("code"))) {
										Toast.makeText(MainActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										// 退出登录
										UserLogoutUtil.logout(MainActivity.this);
										// 跳转到登陆页面
										UserLogoutUtil.forwardLogin(MainActivity.this);
									} else {
										if ("200".equals(obj.getString("code"))) {
											// Parses the whole response a second time to copy each
											// result entry into the list.
											openClassDataDeal(resultStr);
											classAdapter = new OpenClassAdapter(
													MainActivity.this,
													mOpenClassList);
											open_lv.setAdapter(classAdapter);
											/* 自动播放视频 */
											if (mOpenClassList.size() == 1) {
												isPlayVideo(
														0,
														mOpenClassList
																.get(0)
																.get("classId")
																.toString(),
														mOpenClassList
																.get(0)
																.get("sourceType")
																.toString());
											}

										} else if ("509".equals(obj
												.getString("code"))) {
											Toast.makeText(MainActivity.this,
													obj.getString("msg"),
													Toast.LENGTH_LONG).show();
										} else {
											// Any other code, a missing code, an empty body or a
											// parse error all end in the same generic retry
											// message.
											Toast.makeText(
													MainActivity.this,
													"数据获取失败，请退出重试！",
													Toast.LENGTH_LONG).show();
										}

									}
								} else {
									Toast.makeText(MainActivity.this,
											"数据获取失败，请退出重试！", Toast.LENGTH_LONG)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(MainActivity.this,
										"数据获取失败，请退出重试！", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(MainActivity.this,
									"数据获取失败，请退出重试！", Toast.LENGTH_LONG).show();
						}
					}

				});
	}

	/**
	 * Appends one map per result entry. A missing field throws a JSONException, which is caught
	 * after the earlier entries were already added, so the list can end up partly filled.
	 */
	private void openClassDataDeal(String t) {
		Map<String, Object> tempMap;
		try {
			JSONObject obj = new JSONObject(t);
			JSONArray jsonArray = obj.getJSONArray("result");
			int arrayLengh = jsonArray.length();
			if (arrayLengh != 0) {
				for (int i = 0; i < arrayLengh; i++) {
					tempMap = new HashMap<String, Object>();
					JSONObject childOject = jsonArray.getJSONObject(i);
					tempMap.put("type", childOject.getString("type"));
					tempMap.put("cameraName",
							childOject.getString("cameraName"));
					tempMap.put("deviceId", childOject.getString("deviceId"));
					tempMap.put("sourceType",
							childOject.getString("sourceType"));
					tempMap.put("classId", childOject.getString("classId"));
					mOpenClassList.add(tempMap);
				}
			} else {
				// An empty array leaves the list empty and shows a no-data notice; the caller
				// still sets the adapter.
				Toast.makeText(this, "暂无数据", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Method: isPlayVideo
	 * @Description:判断是否有权限播放视频，如果有才调用播放接口
	 */
	private void isPlayVideo(final int position, String classId,
			String sourceType) {
		// Asks the server whether this user may play classId from sourceType; position is only
		// passed on to dataOpenClassVideoUrl.
		RequestParams params = new RequestParams();
		params.addHeader("Access-Token", AppConstants.access_token);
		Map<String, String> urlMap = new HashMap<String, String>();
		if (CurrentUserInfo.getInstance().getRoleId(this).equals(AppConstants.USER_ROLE_TEACHER)) {
			urlMap.put("userId", CurrentUserInfo.getInstance()
					.getUserId(MainActivity.this));
		} else {
			urlMap.put("userId", ClassInfoEntity.getInstance().getClassRoleId(
					MainActivity.this));
		}
		urlMap.put("roleId", CurrentUserInfo.getInstance().getRoleId(this));
		urlMap.put("areaCode", CurrentUserInfo.getInstance()
				.getProvinceCode(this));
		// Unlike the list request, this one also sends the school ID and uses lower-case parameter
		// keys.
		urlMap.put("schoolId", ClassInfoEntity.getInstance()
				.getSchoolId(this));
		urlMap.put("classId", classId);
		urlMap.put("sourceType", sourceType);
		String menuUrl = CommonURL.JAVA_INTERFACE_COMMON
				+ "openClass/isPlayV5" + CommonUrlHelper.getUrlByMap(urlMap);
		http.send(HttpRequest.HttpMethod.GET, menuUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ProgressDialog.disLoadingDialog();
						Toast.makeText(MainActivity.this, "数据获取失败，请重试！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialog.disLoadingDialog();
						String resultStr = responseInfo.result;
						if (!StringUtils.isEmpty(resultStr)) {
							try {
								JSONObject obj = new JSONObject(resultStr);
								if (obj.has("code")) {
									if ("218".equals(obj.getString("code"))
											|| "219".equals(obj
													.getString("code"))) {
										Toast.makeText(MainActivity.this,
												obj.getString("msg"),
												Toast.LENGTH_LONG).show();
										// 退出登录
										UserLogoutUtil.logout(MainActivity.this);
										// 跳转到登陆页面
										UserLogoutUtil.forwardLogin(MainActivity.this);
									} else {
										if ("200".equals(obj.getString("code"))) {
											JSONObject resultObj = obj
													.getJSONObject("result");
											// Playback goes ahead only when isPlay is the string
											// true. Otherwise result's message explains the
											// refusal, and a missing message throws into the
											// catch.
											if (resultObj.has("isPlay")
													&& "true".equals(resultObj
															.getString("isPlay"))) {
												dataOpenClassVideoUrl(position);
											} else {
												Toast.makeText(
														MainActivity.this,
														resultObj.getString("message"),
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													MainActivity.this,
													"数据获取失败，请重试！",
													Toast.LENGTH_LONG).show();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});

	}

	@Override
	public void onClick(View v) {
		// Only the settings icon is registered with this listener, in initView.
		switch (v.getId()) {
		case R.id.iv_setting:// 设置
			Intent it = new Intent(this, SettingActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs off the main thread because the read is a blocking network call. It touches no views
	 * and only posts its result to handler.
	 */
	class GetUpdate implements Runnable {

		@Override
		public void run() {
			try {
				String updateInfo = CommonReadProperties
						.ReadProperties("http://update.example:8080/uxtVideoPlayerUpdate.jsp");
				handler.sendMessage(handler.obtainMessage(GET_SUCCESS,
						updateInfo));
			} catch (Exception e) {
				handler.sendEmptyMessage(GET_SUCCESS); // 没有更新信息：在主线程里照常加载列表
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so messages from GetUpdate are handled
	 * where views and activities may be used.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialog.disLoadingDialog();
			switch (msg.what) {
			case GET_SUCCESS:
				// Null when GetUpdate failed and sent an empty message.
				String updateStr = (String) msg.obj;
				if (!StringUtils.isEmpty(updateStr)) {
					try {
						JSONObject jObj = new JSONObject(updateStr);
						String updateVerCode = jObj.getString("versionCode");
						String updateVerName = jObj.getString("versionName");
						String updateVerDesc = jObj.getString("versionDesc");
						String updateUrl = jObj.getString("updateUrl");
						// A numeric comparison: a server versionCode of 12 against an installed 11
						// launches the update dialog, while 11 or lower loads the class list
						// instead.
						if (Integer.parseInt(updateVerCode) > SystemTool
								.getAppVersionCode(MainActivity.this)) {
							// This branch never calls initData, so the class list stays unloaded
							// behind the update dialog.
							Intent mIntent = new Intent(
									getApplicationContext(),
									ShowUpdateDialogActivity.class);
							mIntent.putExtra("newUpdateVersion", updateVerName);
							mIntent.putExtra("newUpdateDesc", updateVerDesc);
							mIntent.putExtra("newUpdateUrl", updateUrl);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MainActivity.this.startActivity(mIntent);
						} else {
							initData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed update JSON or a missing key falls back to loading the list.
						initData();
					}
				} else {
					initData();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Ignores the passed loader and returns the global singleton. Any earlier setup is destroyed
	 * so that the new config, with its dirName cache folder, takes effect.
	 */
	public ImageLoader initImageLoader(Context context,
			ImageLoader imageLoader, String dirName) {

		imageLoader = ImageLoader.getInstance();
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}

		imageLoader.init(initImageLoaderConfig(context, dirName));
		return imageLoader;
	}

	private ImageLoaderConfiguration initImageLoaderConfig(Context context,
			String dirName) {

		// Uses three loader threads at priority NORM_PRIORITY - 2, which is 3. LIFO loads the most
		// recently requested image first, and only one decoded size per image is kept in memory.
		// Disc files are named by the MD5 of the image URI, in an unbounded folder under the app
		// cache dir.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.memoryCacheSize(getMemoryCacheSize(context))
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), dirName)))
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		return config;
	}

	private int getMemoryCacheSize(Context context) {

		int memoryCacheSize;

		// ActivityManager.getMemoryClass arrived in API level 5, so older devices get a fixed 2
		// MB.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			int memoryClass = am.getMemoryClass();

			// One eighth of the per-app heap class, in bytes. Integer division truncates first, so
			// a 64 MB class gives 8388608 bytes and a 20 MB class gives 2 MB.
			memoryCacheSize = (memoryClass / 8) * 1024 * 1024;
		} else {

			memoryCacheSize = 2 * 1024 * 1024;
		}

		return memoryCacheSize;
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit the app. A press at t shows the hint and stores t; a
		// press at t+1500 exits, while one at t+2500 shows the hint again and restarts the window.
		// Because exitTime starts at 0, the first press always shows the hint.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MainActivity.this, "再按一次退出宝宝在线",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			EmpApplication.getInstance().exit();
		}
	}
}
