/*
 * Handles a scanned code passed in the "RESULT" extra. If the text does not contain "&title" after
 * its first character, it is opened as a URI through an ACTION_VIEW intent. Otherwise its query
 * string is parsed into a map: the title is shown, and the id is kept in activityId for the poster
 * listener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;

/**
 * Shows the result of a scanned activity code.
 */
public class ActivityScanDemoSuccess extends ActivityImoreHome {

	private TextView activityTitleView;
	private TextView headerTitle;

	String activityId; // Scan result

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.saohuodongsucc);
		bindViews();
		setListeners();
	}
	
	private void bindViews(){
		activityTitleView = (TextView) findViewById(R.id.hdtitle);
		headerTitle = (TextView) findViewById(R.id.commonTitle);
		headerTitle.setText(ResourceUtil.getString(ActivityScanDemoSuccess.this, R.string.cyhd));
				
		// Get scanned result from the intent
		String result = getIntent().getExtras().getString("RESULT");

		// indexOf returns -1 when "&title" is absent and 0 when it leads the string; both open the
		// text as a URI. For "a?id=5&title=Run" the index is 6, so it is parsed.
		if (result.indexOf("&title") < 1) {
			Uri uri = Uri.parse(result);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else {
			Map<String, Object> info = parseQuery(result);
			activityTitleView.setText(((String)info.get("title")).toString());
			activityId = (String) info.get("id");
			
			// The poster link is wired only in the parsed branch.
			findViewById(R.id.hdurl).setOnClickListener(new OpenPosterListener(this));
		}
	}
	
	private void setListeners(){
		findViewById(R.id.btnSend).setOnClickListener(new DownloadImageListener(this));
	}

	private Map<String, Object> parseQuery(String s) {
		final Map<String, Object> result = new HashMap<String, Object>();
		// The text before the first "?" is stored under "url"; input without a "?" throws
		// StringIndexOutOfBoundsException.
		String url = s.substring(0, s.indexOf("?"));
		result.put("url", url);
		
		String[] paramters = s.substring(s.indexOf("?") + 1, s.length())
				.split("&");
		// Each "&"-separated pair is split at its first "=", so "id=5&title=Run" gives id "5" and
		// title "Run". Values are not URL-decoded, a later duplicate key overwrites an earlier
		// one, and a pair without "=" throws.
		for (int i = 0; i < paramters.length; i++) {
			result.put(paramters[i].substring(0, paramters[i].indexOf("=")), 
				paramters[i].substring(paramters[i].indexOf("=") + 1, paramters[i].length()));
		}
		
		return result;
	}
}
