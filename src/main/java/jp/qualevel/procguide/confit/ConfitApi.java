/*
 * Sends requests to the Confit API and wraps each answer in a ConfitResult that holds the HTTP
 * status and the parsed JSON body. The two GET methods use HttpURLConnection. The POST methods use
 * the Apache HttpClient and send a form-encoded UTF-8 body built from the parameter's name-value
 * pairs. The cached variants store the raw response text in the request cache table under the key
 * from post2get, which joins the full URL with every parameter except the token. Failures are
 * caught and logged; every method except getFromCache then returns a result with code
 * Integer.MIN_VALUE and null data.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.RequestCacheDao;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Confitに対してJSONリクエストを送るためのクラス
 * 
 */
public final class ConfitApi {

	// コンストラクタ
	private ConfitApi() {
	}

	/**
	 * Confit(GET)にリクエストを送信する
	 * @param action
	 * @return
	 */
	public static ConfitResult get(String action) {
		// The action is appended to the base URL as is, so it must already carry its query string.
		// HttpURLConnection throws from getInputStream for a status of 400 or above, so such
		// answers end in the catch and the caller sees Integer.MIN_VALUE instead of the real
		// status.
		HttpURLConnection conn = null;
		try {
			String url = AppSetting.CONFIT_API_URL + action;
			URL urls = new URL(url);
			conn = (HttpURLConnection) urls.openConnection();
			String str = read(conn.getInputStream());
			Logger.debug("get URL: " + conn.getURL());
			// A body that is not a JSON object, an empty one included, makes the constructor throw
			// and also ends in the Integer.MIN_VALUE result.
			return new ConfitResult(conn.getResponseCode(), new JSONObject(str));
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new ConfitResult(Integer.MIN_VALUE, null);
	}

	/**
	 * Confit(GET)にリクエストを送信する
	 * 
	 * @param url
	 * @return
	 */
	public static ConfitResult getByUrl(String url) {
		// Same flow as get, but the caller passes the complete URL instead of an action relative
		// to the base URL.
		HttpURLConnection conn = null;
		try {
			URL urls = new URL(url);
			conn = (HttpURLConnection) urls.openConnection();
			String str = read(conn.getInputStream());
			Logger.debug("getByUrl URL: " + conn.getURL());
			return new ConfitResult(conn.getResponseCode(), new JSONObject(str));
		} catch (Exception e) {
			Logger.error("ConfitApi#getByUrl, ERROR: ");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new ConfitResult(Integer.MIN_VALUE, null);
	}

	/**
	 * Confit(POST)にリクエストを送信する
	 * 
	 * @param params
	 * @return
	 */
	public static ConfitResult post(ConfitParameter params) {
		// Unlike get, an error status such as 404 is returned as is, because HttpClient does not
		// throw on error statuses; only transport or parse failures give Integer.MIN_VALUE.
		try {
			String url = AppSetting.CONFIT_API_URL + params.getAction();
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
			httpPost.addHeader("Cache-Control", "no-cache");

			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params.getNameValuePairs(), "UTF-8");
			// パラメータをセット
			httpPost.setEntity(urlEntity);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			Logger.debug("post URL: " + httpPost.getURI());
			// tokenはログに出さない
			Logger.debug("params: " + post2get("", params.getNameValuePairs()));

			int responseCode = response.getStatusLine().getStatusCode();
			Logger.debug("response CODE: " + responseCode);
			// responseの読み込み.
			String str = read(response.getEntity().getContent());
			JSONObject data = null;
			// An empty body leaves data null while the status is still returned, so callers must
			// check getData for null even on 200.
			if (str != null && str.length() > 0) {
				data = new JSONObject(str);
				Logger.debug("result: " + data);
			}
			return new ConfitResult(responseCode, data);
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return new ConfitResult(Integer.MIN_VALUE, null);
	}
	
	/**
	 * ネットワークに接続していれば、APIリクエストを飛ばしてレスポンスをDBにキャッシュして返す
	 * 接続していなければ、キャッシュから返す
	 * @param params
	 * @param context
	 * @return
	 */
	public static ConfitResult cachedPost(ConfitParameter params,Context context) {
		// The same URL feeds the cache key for both writing and reading, so online and offline
		// calls with the same non-token parameters share one row.
		String url = AppSetting.CONFIT_API_URL + params.getAction();
		try {

			HttpPost httpPost = new HttpPost(url);
			// Only the connectivity check picks the path; a request that fails while online does
			// not fall back to the cache and returns Integer.MIN_VALUE.
			if(DeviceUtils.isNetWorkConnected(context)){
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.addHeader("Cache-Control", "no-cache");

				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params.getNameValuePairs(), "UTF-8");

				// パラメータをセット
				httpPost.setEntity(urlEntity);

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				Logger.debug("post URL: " + httpPost.getURI());
				// tokenはログに出さない
				Logger.debug("params: " + post2get("", params.getNameValuePairs()));

				int responseCode = response.getStatusLine().getStatusCode();
				Logger.debug("response CODE: " + responseCode);
				// responseの読み込み
				String str = read(response.getEntity().getContent());
				// キャッシュへの登録
				RequestCacheDao requestCacheDao = new RequestCacheDao(context);
				// An existing row is reused so there is only one row per key; it is saved only for
				// a 200 answer with a JSON body, so an error answer keeps the last good one.
				RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, params.getNameValuePairs()));
				if (requestCache == null) {
					requestCache = new RequestCache();
					requestCache.setUrl(post2get(url, params.getNameValuePairs()));
					requestCache.setValue(str);
				}else{
					// url重複の場合にはupdate
					requestCache.setValue(str);
				}

				JSONObject data = null;
				if (str != null && str.length() > 0) {
					data = new JSONObject(str);
					Logger.debug("result: " + data);
				}
				if (responseCode == 200 && data != null) {
					requestCacheDao.save(requestCache);
				}
				return new ConfitResult(responseCode, data);
			}else{
				// ネットワークに接続していないので、キャッシュから取得を試みる
				RequestCacheDao requestCacheDao = new RequestCacheDao(context);
				// An offline hit is reported as status 200 with the stored text parsed again; a
				// miss falls through to the Integer.MIN_VALUE result.
				RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, params.getNameValuePairs()));
				if (requestCache != null) {
					return new ConfitResult(200, new JSONObject(requestCache.getValue()));
				}
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return new ConfitResult(Integer.MIN_VALUE, null);
	}

	/**
	 * キャッシュされていればキャッシュから返す
	 * キャッシュされていなければ、APIリクエストを飛ばしてレスポンスをDBにキャッシュして返す
	 * @param params
	 * @param context
	 * @return
	 */
	public static ConfitResult postFromCacheFirst(ConfitParameter params,Context context) {
		// Once a key has a cached row, this method never contacts the server for it again, so the
		// stored answer is returned until the row is replaced, for example by cachedPost.
		String url = AppSetting.CONFIT_API_URL + params.getAction();
		try {

			HttpPost httpPost = new HttpPost(url);
			RequestCacheDao requestCacheDao = new RequestCacheDao(context);
			RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, params.getNameValuePairs()));
			if(requestCache!=null){
				return new ConfitResult(200, new JSONObject(requestCache.getValue()));
			}else{				
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.addHeader("Cache-Control", "no-cache");
				
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params.getNameValuePairs(), "UTF-8");
				
				// パラメータをセット
				httpPost.setEntity(urlEntity);
				
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpPost);
				Logger.debug("post URL: " + httpPost.getURI());
				// tokenはログに出さない
				Logger.debug("params: " + post2get("", params.getNameValuePairs()));
				
				int responseCode = response.getStatusLine().getStatusCode();
				Logger.debug("response CODE: " + responseCode);
				// responseの読み込み
				String str = read(response.getEntity().getContent());
				// キャッシュへの登録
				requestCache = new RequestCache();
				requestCache.setUrl(post2get(url, params.getNameValuePairs()));
				requestCache.setValue(str);
				
				
				JSONObject data = null;
				if (str != null && str.length() > 0) {
					data = new JSONObject(str);
					Logger.debug("result: " + data);
				}
				// An error answer is not cached, so the next call asks again.
				if (responseCode == 200 && data != null) {
					requestCacheDao.save(requestCache);
				}
				return new ConfitResult(responseCode, data);
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return new ConfitResult(Integer.MIN_VALUE, null);
	}
	
	/**
	 * Reads with the platform default charset and appends lines without separators, so line breaks
	 * in the body are dropped. Closing the reader in finally also closes the stream, even when
	 * reading fails.
	 */
	private static String read(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(is));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
		} finally {
			if (r != null) {
				r.close();
			}
		}
		return sb.toString();
	}

	// token以外のパラメータをURLの後ろに連結してキャッシュのキーにする
	public static String post2get(String sUrl, List<NameValuePair> params) {
		// Names and values are appended with no separators, and null pairs and pairs named token
		// are skipped. For example, base ".../list" with a=1, token=x, b=2 gives ".../lista1b2".
		// An empty list returns the URL unchanged, and an empty URL, as used in the debug logging,
		// gives only the parameters.
		String key = sUrl;
		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			if(pair != null && !"token".equals(pair.getName())){
				key = key +  pair.getName() + pair.getValue();
			}
		}
		return key;
	}

	// キャッシュのみ取得
	public static ConfitResult getFromCache(ConfitParameter params, Context context) {
		// Unlike the other methods, this returns null on a miss or a failure, so callers must
		// null-check the result itself; a hit is reported as status 200.
		String url = AppSetting.CONFIT_API_URL + params.getAction();
		try {
			// キャッシュから取得
			RequestCacheDao requestCacheDao = new RequestCacheDao(context);
			RequestCache requestCache = requestCacheDao.findByUrl(post2get(url, params.getNameValuePairs()));
			if (requestCache != null) {
				return new ConfitResult(200, new JSONObject(requestCache.getValue()));
			}
		} catch (Exception e) {
			Logger.error("Unknown error=" + e);
		}
		return null;
	}
}
