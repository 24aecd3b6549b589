package app.sync;

import java.util.List;

import android.util.Log;

import api.endpoint.SportUploadApi;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.SportDbUtils;

/**
 * Sends the user's sport records that are not uploaded yet (status '0') to the server, then marks
 * them uploaded (status '1').
 */
public class UploadSportInfoTask extends SyncTask {

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public boolean execute() {
        List<SportUploadApi.SportRecord> records = SportDbUtils.loadUnuploadedSports(getContext(), 0);
        if (records == null || records.isEmpty()) {
            return records != null;
        }
        SportUploadApi request = new SportUploadApi(getContext());
        if (!request.submit(records, ImoreApp.getInstance(getContext()).getCurrentUser().getToken(), null)) {
            Log.w("UploadSport", "sportupload failed: " + request.getCode());
            return false;
        }
        SqlDatabase db = null;
        try {
            db = WalkDatabaseHelper.openWritable(getContext());
            db.beginTransaction();
            for (SportUploadApi.SportRecord record : records) {
                db.execSql("update sport_info set status='1' where usr_id=? and start_time=? and status='0'",
                        new Object[] { ImoreApp.getUid(getContext()), record.getStat() });
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }
}
