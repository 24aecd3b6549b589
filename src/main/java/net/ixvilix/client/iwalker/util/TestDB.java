/*
 * Debug screen for querying the local database. onCreate binds the input box, button and result
 * list, and the button's click listener reads and writes the package-visible fields declared here.
 */
package net.ixvilix.client.iwalker.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import net.ixvilix.client.iwalker.R;

/**
 * 测试SQL查询
 * 
 * 
 */
public class TestDB extends Activity {
	// 查询按钮
	private Button queryButton = null;

	EditText sqlInput = null;
	/** 查询结果显示列表 */
	ListView resultList = null;

	/** 上次输入的sql语句 */
	String lastSql = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdb);
		// At this point lastSql is always empty, because no query can run before onCreate
		// finishes.
		Log.i("==sql=", lastSql);
		queryButton = (Button) findViewById(R.id.db_btn);
		sqlInput = (EditText) findViewById(R.id.db_et);
		resultList = (ListView) findViewById(R.id.dbtx);
		queryButton.setOnClickListener(new SqlQueryClickListener(this));

	}

}
