/*
 * Sends GET and POST requests through Apache HttpClient and returns the response body as a string,
 * or downloads raw bytes. Each request gets a client from getClient, which builds one through
 * createHttpClient with 20-second timeouts, a User-Agent carrying the app version and an https
 * scheme backed by TlsSocketFactory. From httpGet and httpPost a non-200 status or any exception
 * during the request comes out as ServerException, while downloadBytes returns null instead.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import exception.ServerException;
import net.ixvilix.client.iwalker.ImoreApp;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;


public class HttpHelper {
	/**
	 * Only read by shutdownClient; getClient does not assign it.
	 */
	private static HttpClient client;

	/**
	 * Creates TLS sockets from its own SSLContext, set up with the platform's default key and
	 * trust managers, rather than from the parent's setup; the keystore goes only to the parent
	 * constructor.
	 */
	static class TlsSocketFactory extends SSLSocketFactory {

		/**
		 * Field initialisers run as part of the constructor, which is why the constructor declares
		 * NoSuchAlgorithmException.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
				UnrecoverableKeyException {
			super(truststore);

			// platform default key and trust managers
			sslContext.init(null, null, null);
		}

		/**
		 * Wraps an already connected socket in TLS for host and port; autoClose decides whether
		 * closing the TLS socket also closes the underlying one.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	@SuppressWarnings("rawtypes")
	public static String httpGet(Context context, String url, Map params) {
		HttpResponse response = null;
		int resCode;

		String strParams = "";
		String result;
		
		// Each entry becomes "&key=value" with the value URI-encoded, then the first '&' becomes
		// '?': {q="a b", n="1"} gives "?q=a%20b&n=1", in the map's iteration order. Values must be
		// Strings, and this cast runs outside the try, so a ClassCastException reaches the caller
		// unwrapped.
		if (params != null) {
			for (Object key : params.keySet()) {
				String value = (String) params.get(key);
				strParams += "&" + key + "=" + Uri.encode(value);
			}
		}
		if (!strParams.equals("")) {
			strParams = strParams.replaceFirst("&", "?");
			url += strParams;
		}
		
		HttpGet get = new HttpGet(url);
		
		try {
			response = getClient(context).execute(get);
			resCode = response.getStatusLine().getStatusCode();
			if (resCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				// This throw is inside the try, so the catch below receives it and throws a new
				// ServerException built from it.
				throw new ServerException(context, resCode);
			}
		} catch (Exception e) {
			throw new ServerException(context, e);
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	public static String httpPost(Context context, String url, Map params) {
		HttpResponse response = null;
		int resCode;
		String result = null;
		
		HttpPost post = new HttpPost(url);
		try {
			List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			if (params != null) {
				for (Object key : params.keySet()) {
					paramsList.add(new BasicNameValuePair((String) key, (String) params.get(key)));
				}
			}
			// The form body is encoded as UTF-8 explicitly, independent of the ISO-8859-1 default
			// content charset set on the client.
			post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));

			response = getClient(context).execute(post);
			resCode = response.getStatusLine().getStatusCode();
			if (resCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			} else {
				throw new ServerException(context, resCode);
			}
		} catch (Exception e) {
			throw new ServerException(context, e);
		}
		return result;
	}
	
	private static HttpClient createHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// The charset applies to entities that name none; Expect: 100-continue lets the server
		// refuse a POST before its body is sent.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Both connecting and waiting for data give up after 20000 ms; in httpGet and httpPost
		// that surfaces as ServerException.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);

		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpClientParams.setRedirecting(params, true);
		
		SSLSocketFactory sslSocketFactory = null;
		
		// An empty keystore is enough because TlsSocketFactory takes its trust from its own
		// SSLContext; if building it fails, the library's default SSL socket factory is used
		// instead.
		try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            sslSocketFactory = new TlsSocketFactory(trustStore);
        } catch (Exception e) {
        	sslSocketFactory = SSLSocketFactory.getSocketFactory();
        }
		final SchemeRegistry supportedSchemes = new SchemeRegistry();
		
		supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),80));
        supportedSchemes.register(new Scheme("https", sslSocketFactory, 443));

		// A thread-safe connection manager, so one client can serve requests from several threads.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, supportedSchemes);

		
		String versionName = "unknown";
		int versionCode = 0;
		try {
			PackageInfo pinfo = 
			ImoreApp.getInstance(context).getPackageManager().getPackageInfo(ImoreApp.getInstance(context).getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// params was already given to the connection manager, but the same object goes to
		// DefaultHttpClient below, so the User-Agent still applies, for example "imore client ver
		// unknown(0)" when the package lookup fails.
		HttpProtocolParams.setUserAgent(params, "imore client ver "+ versionName +"("+ versionCode +")");

		return new DefaultHttpClient(conMgr, params);
	}
	
	public static void shutdownClient() {
		if (client != null && client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Builds a new client, with its own connection manager, on every call, so no connections are
	 * reused between calls.
	 */
	public static HttpClient getClient(Context context) {
		
		return createHttpClient(context);
	}

	/**
	 * Returns null for a null url, when NetworkUtils reports no connection, for any status other
	 * than 200, and for any Throwable raised while fetching, errors included.
	 */
	public static byte[] downloadBytes(Context context, String url) {
		byte[] file = null;
		
		if (url == null) {
			return null;
		}
		
		if (!NetworkUtils.isNetworkConnected(context)) {
			return null;
		}

		try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = getClient(context).execute(get);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				file = EntityUtils.toByteArray(response.getEntity());
			}
		} catch (Throwable ex) {
		}
		return file;
	}

}
