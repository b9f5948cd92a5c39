/*
 * Decides whether a WebView SSL error may proceed: authorities the user already accepted in this
 * process proceed at once, and others get a dialog whose continue button proceeds and remembers
 * the authority, and whose cancel button cancels. The accepted list is static, shared process-wide
 * and only grows.
 */
package us.renbenix.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;

import java.util.ArrayList;
import java.util.List;

public final class SslManager {
	/**
	 * Holds Uri authorities such as "a.example.com:8443", not bare domains, with no duplicates.
	 */
	private static List<String> TRUST_URL_LIST=new ArrayList<String>();

	private SslManager() {
		throw new UnsupportedOperationException();
	}
	
	public static void showTrustDialog(final Activity activity,String url, final SslErrorHandler handler){
		String auth = getAuth(url);
		final String domainName=auth;
		
		// A null or empty authority never matches, so such URLs always get the dialog.
		if (!TextUtils.isEmpty(domainName)&&TRUST_URL_LIST.contains(domainName)) {
			handler.proceed();
			return;
		}
		
		// The fallback only changes the dialog text; domainName stays null and is never stored.
		if (auth==null) {
			auth="unknow";
		}

		BSAlertDialog dialog = BSDialogUtils.showDialogHaveTitle(activity,
				us.renbenix.interaction.R.string.ssl_trust_title,
				activity.getResources().getString(us.renbenix.interaction.R.string.ssl_trust_content,auth),
				us.renbenix.interaction.R.string.ssl_trust_continue, us.renbenix.interaction.R.string.ssl_trust_cancel,
				new OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						handler.proceed();
						if (!TextUtils.isEmpty(domainName)&&!TRUST_URL_LIST.contains(domainName)) {
							TRUST_URL_LIST.add(domainName);
						}
					}
				}, new OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						handler.cancel();
						
					}
				}, 3);
		dialog.setCanceledOnTouchOutside(false);
		// If show throws, the exception is swallowed and the handler gets neither proceed nor
		// cancel.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null for a null or empty url, otherwise the parsed authority, which may itself be
	 * null.
	 */
	private static String getAuth(String url){
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		Uri uri = Uri.parse(url);
		return uri.getAuthority();
	}
	
	/**
	 * Drops the first label: "a.b.example.com" gives "b.example.com", "example.com" gives "com",
	 * and a single label gives null.
	 */
	private static String getDomainName(String authority){
		if (authority==null) {
			return null;
		}
		
		String[] auths = authority.split("\\.");
		if (auths.length>1) {
			StringBuilder sb=new StringBuilder();
			int index=1;
			for(;index<=auths.length-2;index++){
				sb.append(auths[index]);
				sb.append('.');
			}
			sb.append(auths[index]);
			return sb.toString();
		}
		return null;
	}
}
