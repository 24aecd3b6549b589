/*
 * Runs the SQL typed into TestDB's input box as a read query and lists each result row as one line
 * of column=value pairs, each followed by ||. On success the input is shown again in red and the
 * list adapter is replaced. On any error a toast appears and the previous list stays.
 */
package net.ixvilix.client.iwalker.util;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.R;

class SqlQueryClickListener implements View.OnClickListener {
	
	final TestDB activity;

	SqlQueryClickListener(TestDB testDB) {
		this.activity = testDB;
	}

	@Override
	public void onClick(View v) {
		// Saved on the activity before the query runs, so lastSql holds the typed text even when
		// the query fails.
		activity.lastSql = activity.sqlInput.getText().toString();
		SqlDatabase db = null;
		Cursor c = null;
		try {
			db = WalkDatabaseHelper.openReadable(activity);
			c = db.query(activity.lastSql,
					new String[] {});
			// 准备好结果列表
			List<String> result = new ArrayList<String>();
			while (c.moveToNext()) {
				String content = "";
				for(int i=0;i<c.getColumnCount();i++){
					content += "<font color='red'>"+c.getColumnName(i)+"</font>"+"="+ c.getString(i)+"||";
				}
				// Parsing the HTML and then calling toString strips the font tags, so list rows
				// show plain text without the red colour.
				result.add(Html.fromHtml(content).toString());
			}
			activity.sqlInput.setText(Html.fromHtml("<font color='red'>"+activity.lastSql+"</font>"));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					activity.getApplicationContext(), R.layout.db_list, result);
			activity.resultList.setAdapter(adapter);
		} catch (Exception e) {
			Toast.makeText(activity.getApplicationContext(), "sql语句有问题",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
