/*
 * Client for a signed, encrypted HTTP API. Public methods only start ApiTask subclasses, whose
 * outcome comes back through throwResult to a Handler.Callback via UIHandler, while the static
 * helpers do the network work. A request goes fetchDuid, then fetchToken, then postSigned, which
 * encodes the map as JSON, encrypts it with AES keyed by the MD5 of the duid and optionally gzips
 * it. It is posted with the headers from buildCommonParams, and the reply is decrypted and checked
 * in parseResponse. The duid and token are cached in UserManager, and the token request needs the
 * duid. readResponse clears the cached token on a 402 reply.
 */
package cn.milalia.biz;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.network.ByteArrayPart;
import com.mob.tools.network.HttpConnection;
import com.mob.tools.network.KVPair;
import com.mob.tools.network.NetworkHelper;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.Hashon;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class MilaLiaApi extends AppContext {
	/**
	 * Stored and read back through setDebugEnabled and isDebugEnabled; the error logging in
	 * throwResult is governed by verboseLogging instead.
	 */
	private static boolean debugEnabled;
	/**
	 * Sent as the recplat header by buildCommonParams on every encrypted request; it stays null
	 * until setRecPlatform is called.
	 */
	private static String recPlatform;

	private static final String IMAGE_UPLOAD_URL = "https://image.service.example/upload";

	/**
	 * Read through avatarUploadUrl, which applies serviceUrl so the milalia.server property can
	 * redirect it.
	 */
	private static final String AVATAR_UPLOAD_URL = "https://avatar.service.example/upload";

	private static final String API_HOST = "https://api.service.example";
	/**
	 * Endpoint builders append a path to API_HOST. postSigned runs every url through serviceUrl,
	 * so one system property redirects all of them.
	 */
	private static String duidUrl() {
		return API_HOST + "/duid";
	}

	/**
	 * Returns the duid cached in UserManager and asks the server only when that cache is empty, so
	 * later calls cost no request. Every request helper calls this first because the duid keys the
	 * encryption.
	 */
	static String fetchDuid() throws IOException {
		try {
			UserManager manager = UserManager.getInstance(context);
			String duid = manager.getDuid();
			if (TextUtils.isEmpty(duid)) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("appkey", appKey);
				DeviceHelper devHelper = DeviceHelper.getInstance(context);
				map.put("apppkg", devHelper.getPackageName());
				map.put("appver", devHelper.getAppVersionName());
				map.put("sdkver", 7);
				map.put("plat", 1);
				map.put("network", devHelper.getNetworkTypeForStatic());
				@SuppressWarnings("unchecked")
				HashMap<String, Object> devInfo = new HashMap<String, Object>();
				// Device values that come back empty are sent as empty strings rather than null;
				// advertising id and Android id go as returned.
				devInfo.put("adsid", devHelper.getAdvertisingID());
				String imei = devHelper.getMime();
				devInfo.put("imei", TextUtils.isEmpty(imei) ? "" : imei);
				String serialno = devHelper.getSerialno();
				devInfo.put("serialno", TextUtils.isEmpty(serialno) ? "" : serialno);
				String mac = devHelper.getMacAddress();
				devInfo.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
				String model = devHelper.getModel();
				devInfo.put("model", TextUtils.isEmpty(model) ? "" : model);
				String brand = devHelper.getManufacturer();
				devInfo.put("factory", TextUtils.isEmpty(brand) ? "" : brand);
				String carrier = devHelper.getCarrier();
				devInfo.put("carrier", TextUtils.isEmpty(carrier) ? "" : carrier);
				String screenSize = devHelper.getScreenSize();
				devInfo.put("screensize", TextUtils.isEmpty(screenSize) ? "" : screenSize);
				String sysver = devHelper.getOSVersionName();
				devInfo.put("sysver", TextUtils.isEmpty(sysver) ? "" : sysver);
				devInfo.put("androidid", devHelper.getAndroidID());
				map.put("deviceinfo", devInfo);

				// No duid exists yet, so the fixed sign key string is passed in the duid slot and
				// keys the AES encryption, and no token is sent.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> resp = postSigned(duidUrl(), map, "YOUR_SIGN_KEY", null, false);
				HashMap<String, Object> respResult = (HashMap<String, Object>) resp.get("result");
				duid = (String) respResult.get("duid");
				// An empty duid is never cached: the whole reply is thrown as JSON, and the next
				// call repeats the request.
				if (!TextUtils.isEmpty(duid)) {
					manager.setDuid(duid);
				} else {
					throw new Throwable(new Hashon().fromHashMap(resp));
				}
			}

			return duid;
		} catch(Throwable t) {
			// Despite the IOException signature, callers receive the original error, which may be
			// a plain Throwable such as the one built above.
			throw rethrow(t);
		}
	}

	private static String tokenUrl() {
		return API_HOST + "/token";
	}

	/**
	 * Same caching scheme as fetchDuid, but for the token, which is sent as a header rather than
	 * used as key material.
	 */
	static String fetchToken() throws IOException {
		try {
			UserManager manager = UserManager.getInstance(context);
			String token = manager.getToken();
			if (TextUtils.isEmpty(token)) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("appkey", appKey);
				// A cold start therefore makes two round trips, the duid request first, because
				// the token request carries the duid.
				map.put("duid", fetchDuid());
				@SuppressWarnings("unchecked")
				HashMap<String, Object> resp = postSigned(tokenUrl(), map, "YOUR_SIGN_KEY", null, false);
				HashMap<String, Object> respResult = (HashMap<String, Object>) resp.get("result");
				token = (String) respResult.get("token");
				if (!TextUtils.isEmpty(token)) {
					// Kept until readResponse clears it on an HTTP 402, after which the next call
					// here fetches a fresh token.
					manager.setToken(token);
				} else {
					throw new Throwable(new Hashon().fromHashMap(resp));
				}
			}

			return token;
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	static String loginUrl() {
		return API_HOST + "/user/login/v2";
	}

	static String signupUrl() {
		return API_HOST + "/signup";
	}

	static String avatarUploadUrl() {
		return serviceUrl(AVATAR_UPLOAD_URL);
	}

	/** With the system property milalia.server (e.g. http://127.0.0.1:43125) set, url keeps its path but goes there. */
	private static String serviceUrl(String url) {
		String server = System.getProperty("milalia.server");
		// The path starts at the first '/' after "//", so a url whose path is /upload becomes
		// server + "/upload". An unset or empty property returns url untouched.
		return TextUtils.isEmpty(server) ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	private static String submitVideoUrl() {
		return API_HOST + "/video/submit";
	}

	private static String polyvUrl() {
		return API_HOST + "/polyv/getPolyv";
	}

	/**
	 * Returns just the result object of the reply. parseResponse has already checked for status
	 * 200, and a reply without result gives null.
	 */
	static HashMap<String, Object> fetchPolyvInfo() throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", appKey);
		String duid = fetchDuid();
		reqMap.put("duid", duid);

		HashMap<String, Object> resp = postSigned(polyvUrl(), reqMap, duid, fetchToken(), false);
		return (HashMap<String, Object>) resp.get("result");
	}

	static String downloadAppUrl() {
		return API_HOST + "/event/downloadapp";
	}
	static String installUrl() {
		return API_HOST + "/event/install";
	}
	static String snsShareUrl() {
		return API_HOST + "/event/snsshare";
	}

	private static String appInfoUrl() {
		return API_HOST + "/app/info";
	}

	static String videoDetailUrl() {
		return API_HOST + "/video/detail";
	}
	static String playUrl() {
		return API_HOST + "/event/play";
	}
	static String commentsUrl() {
		return API_HOST + "/video/comments";
	}
	static String likeUrl() {
		return API_HOST + "/video/like";
	}
	static String commentUrl() {
		return API_HOST + "/video/comment";
	}
	static String warningUrl() {
		return API_HOST + "/video/warning";
	}

	static String appVideosUrl() {
		return API_HOST + "/app/videos";
	}

	/**
	 * Looks up the string resource named srec_error_desc_ plus the code, e.g. srec_error_desc_404
	 * for 404. A missing resource or a lookup error gives null, and the error is logged as a
	 * warning.
	 */
	private static String errorDescription(int errorCode) {
		try {
			String descKey = "srec_error_desc_" + errorCode;
			int resId = R.getStringRes(MilaLiaApi.context, descKey);
			if (resId > 0) {
				return MilaLiaApi.context.getString(resId);
			}
		} catch(Throwable t) {
			MilaLiaLog.getLogger().w(t);
		}

		return null;
	}

	/**
	 * Opens an upload at url with a form post and returns the vid from the reply; errors reach the
	 * caller unchanged through rethrow.
	 */
	static String createUpload(String url, long size, String writeToken, String title, String desc, String ext) {
		try {
			ArrayList<KVPair<String>> headerList = new ArrayList<KVPair<String>>();
			// Final-Length announces the total byte size up front, and title, desc and ext become
			// form fields only when non-empty.
			headerList.add(new KVPair<String>("Final-Length", String.valueOf(size)));
			headerList.add(new KVPair<String>("writeToken", writeToken));

			ArrayList<KVPair<String>> params = new ArrayList<KVPair<String>>();
			if (!TextUtils.isEmpty(title)) {
				params.add(new KVPair<String>("title", title));
			}
			if (!TextUtils.isEmpty(desc)) {
				params.add(new KVPair<String>("desc", desc));
			}
			if (!TextUtils.isEmpty(ext)) {
				params.add(new KVPair<String>("ext", ext));
			}

			NetworkHelper netHelper = new NetworkHelper();
			final HashMap<String, String> result = new HashMap<String, String>();
			netHelper.getHttpPostResponse(url, params, null, headerList, new VidResponseCallback(result, url), null);

			// Returns what VidResponseCallback left in result under vid, or null if nothing was
			// stored there.
			return result.get("vid");
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Builds the headers for an encrypted post. A null or empty token becomes an empty string, and
	 * authtoken is added only when UserManager holds a non-empty one, as it does after SigninTask
	 * succeeds.
	 */
	static ArrayList<KVPair<String>> buildCommonParams(byte[] bEncode, String token) throws Throwable {
		ArrayList<KVPair<String>> headers = new ArrayList<KVPair<String>>();
		headers.add(new KVPair<String>("appkey", appKey));
		headers.add(new KVPair<String>("token", TextUtils.isEmpty(token) ? "" : token));
		// The CRC32 covers bEncode exactly as posted, after any gzip, so the headers must be built
		// from the final body bytes.
		headers.add(new KVPair<String>("hash", Data.CRC32(bEncode)));
		headers.add(new KVPair<String>("recver", "1.1.0"));
		headers.add(new KVPair<String>("recplat", MilaLiaApi.recPlatform));
		String authToken = UserManager.getInstance(context).getAuthToken();
		if (!TextUtils.isEmpty(authToken)) {
			headers.add(new KVPair<String>("authtoken", authToken));
		}

		return headers;
	}

	/**
	 * Submits metadata for a local video file and returns the result object of the reply. The
	 * metadata is the title, duration in seconds, orientation, main vid and the extra attributes.
	 */
	static HashMap<String, Object> uploadVideoMeta(String path, String title, HashMap<String, String> attData, String mainVid) throws IOException {
		try {
			HashMap<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("appkey", appKey);
			String duid = fetchDuid();
			reqMap.put("duid", duid);
			reqMap.put("plat", 1);
//			screenType 1:横屏 2:竖屏
			reqMap.put("title", title);
			MediaMetadataRetriever mer = new MediaMetadataRetriever();
			mer.setDataSource(path);
			String strDuration = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// An unreadable or missing duration leaves 0 instead of failing the submit.
			long duration = 0;
			try {
				duration = R.parseLong(strDuration);
			} catch (Throwable throwable) {
			}
			// Milliseconds to whole seconds, truncating: 65432 ms is sent as 65.
			reqMap.put("length", duration / 1000);
			reqMap.put("userid", UserManager.getInstance(context).getUserId());

			String strWidth = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String strHeight = mer.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			mer.release();
			// A width greater than the height gives 1 and anything else gives 2, so a square 720
			// by 720 video counts as 2.
			reqMap.put("screenType", R.parseInt(strWidth) > R.parseInt(strHeight) ? 1 : 2);
			reqMap.put("mainvid", mainVid);
			ArrayList<HashMap<String, String>> attList = new ArrayList<HashMap<String, String>>();
			// Each attData entry becomes its own key/value map, e.g. {"lang":"en"} turns into
			// [{"key":"lang","value":"en"}]. A null attData sends an empty list.
			if (attData != null) {
				Set<Map.Entry<String, String>> entries = attData.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					HashMap<String, String> att = new HashMap<String, String>();
					att.put("key", entry.getKey());
					att.put("value", entry.getValue());
					attList.add(att);
				}
			}
			reqMap.put("attdata", attList);

			HashMap<String, Object> resp = postSigned(submitVideoUrl(), reqMap, duid, fetchToken(), false);
			return (HashMap<String, Object>) resp.get("result");
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Shared path for every encrypted call: it redirects url through serviceUrl, encodes the map
	 * with the duid and posts it with token. The returned map has already passed parseResponse, so
	 * its status is 200.
	 */
	static HashMap<String, Object> postSigned(String url, HashMap<String, Object> hashMap, String duid, String token, boolean compress) throws IOException {
		url = serviceUrl(url);
		MilaLiaLog.getLogger().d("               url: " + url);
		// Writes plat into the caller's own map, overwriting any value the caller set.
		hashMap.put("plat", 1);
		byte[] b = encodeRequest(hashMap, duid, compress);
		return postEncrypted(url, duid, token, b);
	}

	/**
	 * Turns the map into JSON, encrypts it with AES-128 and, when compress is set, gzips the
	 * ciphertext. Gzip runs after encryption, so the receiver must gunzip before decrypting.
	 */
	private static byte[] encodeRequest(HashMap<String, Object> hashMap, String duid, boolean compress) throws IOException {
		try {
			String json = new Hashon().fromHashMap(hashMap);
			MilaLiaLog.getLogger().d("data before encode: " + json.length() + " chars");
			// Raw MD5 gives 16 bytes, the key length AES-128 needs. decryptResponse derives the
			// same key, so the request and the reply must use the same duid.
			byte[] key = Data.rawMD5(duid);
			byte[] encoded = Data.AES128Encode(key, json);
			if (compress) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(baos);
				gzip.write(encoded);
				gzip.flush();
				gzip.close();
				encoded = baos.toByteArray();
			}

			return encoded;
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Posts the body and turns the raw reply into a checked map: it decrypts with the duid key,
	 * then runs parseResponse. Any failure is rethrown unchanged.
	 */
	private static HashMap<String, Object> postEncrypted(String url, String duid, String token, byte[] bEncode) {
		try {
			ByteArrayPart payload = new ByteArrayPart();
			payload.append(bEncode);
			ArrayList<KVPair<String>> headers = buildCommonParams(bEncode, token);
			HashMap<String, Object> bResp = new HashMap<String, Object>();
			NetworkHelper netHelper = new NetworkHelper();
			// The callback fills bResp. readResponse writes maps of this shape, with bResp holding
			// the body and status, description and errorMessage describing a failed reply.
			netHelper.rawPost(url, headers, payload, new RawPostCallback(bEncode, netHelper, url, payload, bResp), null);

			if (bResp != null && bResp.size() > 0) {
				byte[] encrypted = (byte[]) bResp.get("bResp");
				// A missing or empty body means the post failed, so the collected status and error
				// fields are thrown as JSON.
				if (encrypted != null && encrypted.length > 0) {
					String json = decryptResponse(encrypted, duid);
					MilaLiaLog.getLogger().d("resp: " + json.length() + " chars");
					return parseResponse(json);
				} else {
					Hashon hashon = new Hashon();
					throw new Throwable(hashon.fromHashMap(bResp));
				}
			} else {
				throw new Throwable("Response is empty");
			}
		} catch(Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Reverses encodeRequest without the gzip step and decodes the plaintext as UTF-8; an empty
	 * plaintext is treated as an empty response.
	 */
	private static String decryptResponse(byte[] encrypted, String duid) throws Throwable {
		String json;
		byte[] decrypted = Data.AES128Decode(Data.rawMD5(duid), encrypted);
		json = new String(decrypted, "utf-8");
		if (TextUtils.isEmpty(json)) {
			throw new Throwable("Response is empty");
		}
		return json;
	}

	/**
	 * Accepts only a non-empty JSON object whose status is an Integer equal to 200. Anything else
	 * throws, so callers can read result without checking status.
	 */
	static HashMap<String, Object> parseResponse(String json) throws Throwable {
		Hashon hashon = new Hashon();
		HashMap<String, Object> resp = hashon.fromJson(json);
		if (resp == null || resp.size() <= 0) {
			throw new Throwable("Response is empty");
		}
		Object objStatus = resp.get("status");
		if (objStatus == null || !(objStatus instanceof Integer)) {
			throw new Throwable(json);
		}
		int status = (Integer) objStatus;
		if (status != 200) {
			// A non-200 status is thrown as the reply JSON plus a localized description, e.g.
			// status 422 adds the srec_error_desc_422 text. checkPhoneRegistered searches this
			// message for the status.
			resp.put("description", errorDescription(status));
			throw new Throwable(hashon.fromHashMap(resp));
		}

		return resp;
	}

	/**
	 * Fills returnMap from a finished connection. A 200 stores the body in bResp, and any other
	 * code stores errorMessage from the SDK-REASON header. status and description are added
	 * whenever no body was stored.
	 */
	static void readResponse(HttpConnection conn, HashMap<String, Object> returnMap) throws IOException {
		int responseCode = conn.getResponseCode();
		switch (responseCode) {
			case HttpURLConnection.HTTP_OK: {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads in 64 KiB chunks until read returns 0 or -1, and closes the stream even if
				// a read throws.
				int len = 1024 * 64;
				byte[] b = new byte[len];
				try {
					while ((len = is.read(b)) > 0) {
						baos.write(b, 0, len);
					}
				} finally {
					is.close();
				}
				baos.flush();
				baos.close();
				b = baos.toByteArray();
				returnMap.put("bResp", b);
				break;
			} case HttpURLConnection.HTTP_PAYMENT_REQUIRED: {
				// No break here: a 402 clears the cached token so the next fetchToken requests a
				// new one, then falls through to the SDK-REASON scan like any other error.
				UserManager.getInstance(context).setToken("");
			} default: {
				Map<String, List<String>> hs = conn.getHeaderFields();
				for (Map.Entry<String, List<String>> h : hs.entrySet()) {
					String key = h.getKey();
					// Header names are compared case-sensitively, and only the first value of the
					// first matching header is kept.
					if ("SDK-REASON".equals(key)) {
						returnMap.put("errorMessage", h.getValue().get(0));
						break;
					}
				}
				break;
			}
		}

		// This also covers a 200 with an empty body, which gets status 200 and the description
		// lookup too.
		byte[] b = (byte[]) returnMap.get("bResp");
		if (b == null || b.length <= 0) {
			returnMap.put("status", responseCode);
			returnMap.put("description", errorDescription(responseCode));
		}
	}

	/**
	 * Each public request method only builds and starts a task. The outcome reaches callback
	 * through throwResult, as arg1 1 with the result or arg1 0 with the Throwable.
	 */
	public static void getRecommendVideos(int pageCount, int page, Handler.Callback callback) {
		new RecommendVideosTask("getRecommendVideos", callback, pageCount, page).start();
	}

	public static void getSlides(int type, Handler.Callback callback) {
		new PositionTask("getSlides", type, callback).start();
	}

	public static void getAppVideos(String appId, int page, int pageCount, int type, Handler.Callback callback) {
		new AppVideosTask("getAppVideoes", callback, appId, page, type, pageCount).start();
	}

	public static void getVideoComments(String vid, int count, int page, Handler.Callback callback) {
		new VideoCommentsTask("getVideoComments", callback, vid, count, page).start();
	}

	public static void getVideoLikes(String vid, int page, Handler.Callback callback) {
		new VideoLikesTask("getVideoLikes", callback, vid, page).start();
	}

	public static void uploadAvatar(String path, Handler.Callback callback) {
		new UploadAvatarTask("uploadAvatar", callback, path).start();
	}

	/**
	 * Formats seconds as zero-padded minutes:seconds with no hour field, e.g. 125 gives "02:05"
	 * and 3725 gives "62:05".
	 */
	public static String formatDuration(int duration) {
		String strSec;

		int sec = duration % 60;
		strSec = sec < 10 ? "0" + sec : "" + sec;
		int min = duration / 60;
		return (min < 10 ? "0" + min : "" + min) + ":" + strSec;
	}

	/**
	 * result[1] indexes ids, so it must lie between 0 and 5, and result[0] is the plural quantity
	 * and the number shown. Index 0 uses a plain string; e.g. result {3, 2} picks
	 * srec_before_x_hour with quantity 3.
	 */
	public static String formatTimeAgo(long timeStamp) {
		int[] result = R.covertTimeInYears(timeStamp);
		String text;
		String[] ids = {
				"srec_less_than_1_minute",
				"srec_before_x_minutes",
				"srec_before_x_hour",
				"srec_before_x_days",
				"srec_before_x_monthes",
				"srec_before_x_years",
		};
		if (result[1] == 0) {
			int textRes = R.getStringRes(MilaLiaApi.context, ids[result[1]]);
			text = MilaLiaApi.context.getString(textRes);
		} else {
			int textRes = R.getPluralsRes(MilaLiaApi.context, ids[result[1]]);
			text = String.format(MilaLiaApi.context.getResources().getQuantityString(textRes, result[0]), result[0]);
		}

		return text;
	}

	/**
	 * A null appId falls back to this app's appKey. The current UserManager user id is sent either
	 * way, and only the result object is returned.
	 */
	public static HashMap<String, Object> fetchUserInfo(String appId) throws IOException {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", appId == null ? appKey : appId);
		String duid = fetchDuid();
		reqMap.put("duid", duid);
		UserManager manager = UserManager.getInstance(context);
		reqMap.put("userid", manager.getUserId());

		@SuppressWarnings("unchecked")
		HashMap<String, Object> resp = postSigned(appInfoUrl(), reqMap, duid, fetchToken(), false);
		return (HashMap<String, Object>) resp.get("result");
	}

	/**
	 * Asks the upload url for its current offset with an HTTP HEAD and returns the first value of
	 * the Offset header. A missing header throws UploadOffsetNotFoundException.
	 */
	static long fetchUploadOffset(String url) throws Throwable {
		NetworkHelper netHelper = new NetworkHelper();
		ArrayList<KVPair<String[]>> result = netHelper.httpHead(url, null, null, null, null);
		boolean found = false;
		long offset = 0;
		for (KVPair<String[]> kv : result) {
			// Matching is case-sensitive, so a header named offset is not found.
			if ("Offset".equals(kv.name)) {
				offset = R.parseLong(kv.value[0]);
				found = true;
				break;
			}
		}

		if (!found) {
			throw new UploadOffsetNotFoundException();
		}

		return offset;
	}

	static String userVideosUrl() {
		return API_HOST + "/user/videos";
	}

	static String baseInfoUrl() {
		return API_HOST + "/user/baseinfo";
	}

	static String nicknameUrl() {
		return API_HOST + "/user/nickname";
	}

	static String avatarUrl() {
		return API_HOST + "/user/avatar";
	}

	static String changePasswordUrl() {
		return API_HOST + "/user/changepassword";
	}

	static String bindPhoneUrl() {
		return API_HOST + "/user/bindphone";
	}

	static String bannerUrl() {
		return API_HOST + "/app/banner";
	}

	private static String checkPhoneUrl() {
		return API_HOST + "/user/checkphone";
	}

	static String slideViewUrl() {
		return API_HOST + "/event/slide/view";
	}

	static String slideClickUrl() {
		return API_HOST + "/event/slide/click";
	}

	private static String polyvInfoUpdateUrl() {
		return API_HOST + "/video/polyvinfo/update";
	}

	static String recommendUrl() {
		return API_HOST + "/videos/recommend";
	}

	static String userLikeUrl() {
		return API_HOST + "/video/like/user";
	}

	public static void warnVideo(String vid, Handler.Callback callback) {
		new VideoWarningTask("commentVideo", callback, vid).start();
	}

	public static void updateAvatar(String path, Handler.Callback callback) {
		new UpdateAvatarTask("updateAvatar", path, callback).start();
	}

	public static void updateNickname(String nickname, Handler.Callback callback) {
		new UpdateNicknameTask("updateNickname", callback, nickname).start();
	}

	public static void changePassword(String oldPwd, String newPwd, Handler.Callback callback) {
		new ChangePasswordTask("changePassword", oldPwd, newPwd, callback).start();
	}

	public static void bindPhone(String country, String phone, Handler.Callback callback) {
		new BindPhoneTask("bindPhone", country, phone, callback).start();
	}

	public static void getProfile(String userId, Handler.Callback callback) {
		new ProfileTask("getProfile", callback, userId).start();
	}

	public static void signup(String nickname, String password, Handler.Callback callback) {
		new SignupTask("signup", nickname, password, callback).start();
	}

	/**
	 * A successful check means the phone is free and returns false. A failure whose message
	 * contains "status":422 means the phone is already registered and returns true, and every
	 * other error is rethrown.
	 */
	public static boolean checkPhoneRegistered(String phone) throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", appKey);
		String duid = fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("phone", phone);

		boolean result;
		try {
			postSigned(checkPhoneUrl(), reqMap, duid, fetchToken(), false);
			result = false;
		} catch (Throwable t) {
			String msg = t.getMessage();
			// Relies on the JSON message that parseResponse throws for a non-200 reply, where the
			// status appears as "status":422.
			if (msg == null || !msg.contains("\"status\":422")) {
				throw rethrow(t);
			}
			result = true;
		}

		return result;
	}

	/**
	 * Links videoId to mainVid on the server; the reply is discarded, and a non-200 status
	 * surfaces as a thrown error.
	 */
	static void updatePolyvInfo(String videoId, String mainVid) throws IOException {
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("appkey", appKey);
		String duid = fetchDuid();
		reqMap.put("duid", duid);
		reqMap.put("videoid", videoId);
		reqMap.put("mainvid", mainVid);

		postSigned(polyvInfoUpdateUrl(), reqMap, duid, fetchToken(), false);
	}

	public static void afterShared(String vid, String platform, int platformId, String data, Handler.Callback callback) {
		new AfterSharedTask("afterShared", callback, vid, platform, platformId, data).start();
	}

	public static void signin(String nickname, String password, Handler.Callback callback) {
		new SigninTask("signin", callback, nickname, password).start();
	}

	public static void updateVid(String path, String title, String videoId, Handler.Callback callback) {
		new UpdateVidTask("updateVid", callback, path, title, videoId).start();
	}

	public static void submitVideo(String path, String title, HashMap<String, String> attData, Handler.Callback callback) {
		new SubmitVideoTask("submitVideo", callback, path, title, attData).start();
	}

	public static void uploadVideo(String path, String uploadUrl, HashMap<String, Object> stopFlags, Handler.Callback callback) {
		new UploadVideoTask("uploadVideo", callback, path, uploadUrl, stopFlags).start();
	}

	public static void setDebugEnabled(boolean b) {
		MilaLiaApi.debugEnabled = b;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/** The recording platform sent with every request ("view", "u3d", ...). */
	public static void setRecPlatform(String platform) {
		recPlatform = platform;
	}

	public static void onDownload(String appPkg, String appVersion, Handler.Callback callback) {
		new DownloadEventTask("onDownload", callback, appPkg, appVersion).start();
	}

	public static void onVideoPlaying(String videoId, Handler.Callback callback) {
		new VideoPlayingTask("onVideoPlaying", callback, videoId).start();
	}

	public static void onAppInstalled(String appPkg, String appVersion, Handler.Callback callback) {
		new AppInstalledTask("onAppInstalled", callback, appPkg, appVersion).start();
	}
	
	public static void likeVideo(String videoId, Handler.Callback callback) {
		new LikeVideoTask("likeVideo", callback, videoId).start();
	}
	
	public static void commentVideo(String videoId, String content, Handler.Callback callback) {
		new CommentVideoTask("commentVideo", callback, videoId, content).start();
	}

	public static void getVideoDetails(String videoId, Handler.Callback callback) {
		new VideoDetailsTask("getVideoDetails", callback, videoId).start();
	}

	public static void getAppInfo(String appId, Handler.Callback callback) {
		new AppInfoTask("getAppInfo", callback, appId).start();
	}

	public static void getUserVideoList(String userId, int page, int count, Handler.Callback callback) {
		new UserVideoListTask("getUserVideoList", callback, userId, page, count).start();
	}

	public static void onSlideShown(String slideId, Handler.Callback callback) {
		new SlideShownTask("onSlideShown", slideId, callback).start();
	}

	public static void onSlideClicked(String slideId, Handler.Callback callback) {
		new SlideClickedTask("onSlideClicked", slideId, callback).start();
	}
	
	/**
	 * action 0 marks a failure with a Throwable in result, and any other value marks success. The
	 * message carries action in arg1 and result in obj, and UIHandler delivers it to callback.
	 */
	static void throwResult(int action, Object result, Handler.Callback callback) {
		if (action == 0) {
			Throwable t = (Throwable) result;
			// verboseLogging sends the error to Logcat even when a callback will also receive it.
			if (verboseLogging) {
				Log.e("MilaLia", t.getMessage(), t);
			}

			// With a null callback nobody else sees the error, so it is written to the SDK logger;
			// the message is still sent.
			if (callback == null) {
				MilaLiaLog.getLogger().d("=====================");
				MilaLiaLog.getLogger().d("throwResult catches error but callback param is null");
				MilaLiaLog.getLogger().d(t);
				MilaLiaLog.getLogger().d("=====================");
			}
		}
		Message msg = new Message();
		msg.arg1 = action;
		msg.obj = result;
		UIHandler.sendMessage(msg, callback);
	}

	/**
	 * Overrides the AppContext hook by setting the shared SdkConfig.enabled flag to true.
	 */
	@Override
	protected void enable() {
		SdkConfig.enabled = true;
	}

	// Rethrows any throwable unchanged, bypassing checked-exception declarations.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// Callers write throw rethrow(t) so the compiler treats the branch as ending. This line
		// always throws, so the return type is never produced.
		throw (T) t;
	}

}
