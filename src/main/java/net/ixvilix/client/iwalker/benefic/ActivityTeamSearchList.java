/*
 * Shows the teams whose title contains the search key passed under "key" in the launching Intent's
 * extras. It reuses the team_list layout from the team screen, hides noteamtext and sets a results
 * title. On each resume, reload runs searchTeams, which reads the current user's team_id to mark
 * that row as joined. An empty result shows the no-data message in the xz view. Rows are bound by
 * TeamSearchAdapter, which inflates a fresh view for every position.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityTeamSearchList extends ActivityImoreNotHome {

    private ListView listView = null;
    private TextView noTeamText = null;
    EditText searchEdit = null;
    private TextView titleView;
    ActivityTeamSearchList.TeamSearchAdapter adapter;


    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.team_list);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        adapter = new ActivityTeamSearchList.TeamSearchAdapter();
        titleView = (TextView) findViewById(R.id.commonTitle);
        titleView.setText(R.string.teamresults);
        noTeamText = (TextView) findViewById(R.id.noteamtext);
        // The layout's no-team text is hidden because this screen has no my-team panel.
        noTeamText.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.selectEdit);
        listView = (ListView) findViewById(R.id.teamlist);
        listView.setAdapter(adapter);
        Button shareButton = (Button) findViewById(R.id.btnshare);
        shareButton.setBackgroundResource(0);
        // 返回按钮
        findViewById(R.id.hadback_id).setOnClickListener(
                new TeamSearchBackListener(this));


    }



    /**
     * Rebound on every reload, replacing the previous listeners on the share and search buttons.
     */
    private void bindClickListeners() {
        findViewById(R.id.btnshare).setOnClickListener(
                new TeamSearchAddListener(this));
        ((Button) findViewById(R.id.search_btn))
                .setOnClickListener(new TeamSearchSubmitListener(this));
    }


    /**
     * Requires the Intent to carry extras holding "key", since getExtras() returns null when there
     * are none. The search runs twice: once to test for an empty result and once to fill the
     * adapter.
     */
    public void reload() {
        if(searchTeams(getIntent().getExtras().getString("key")).size()==0){

            TextView netxt=(TextView)findViewById(R.id.xz);
            netxt.setText(R.string.nosearchdata);
            netxt.setVisibility(View.VISIBLE);
        }
        adapter.setTeams(searchTeams(getIntent().getExtras().getString("key")));
        bindClickListeners();
    }



    /**
     * Matches titles with SQL LIKE on %key%, so a key of run finds any title containing run, and
     * any % or _ in the key act as wildcards. Unlike ActivityTeamList, it ignores the show flag
     * and keeps the user's own team in the results. On error the rows read so far are returned, so
     * the list is never null.
     */
    List<TeamItem> searchTeams(String key) {
        SqlDatabase conn = null;
        Cursor cursor = null;
        List<TeamItem> list = new ArrayList<TeamItem>();
        try {
            conn = WalkDatabaseHelper.openWritable(this);
            // The user's own team, as ActivityTeamList reads it, marks its row as joined.
            String teamId = null;
            cursor = conn.query("select team_id from usr where id=?",
                    new String[]{ImoreApp.getUid(this)});
            if (cursor.moveToNext()) {
                teamId = cursor.getString(0);
            }
            // Closed before the variable takes the second cursor, which finally then closes.
            cursor.close();
            cursor = conn
                    .query("select c.id,c.title,c.img_filename,c.slo,c.create_TIME,c.logo,c.img_filename_en,c.title_en from team c where c.title like ? order by c.no asc",
                            new String[]{"%" + key + "%"});
            while (cursor.moveToNext()) {
                TeamItem team = new TeamItem();
                team.setId(cursor.getString(0));
                team.setTitle(cursor.getString(1));
                team.setLogo(cursor.getString(5));
                team.setImgFilename(cursor.getString(2));
                // teamId is null when the user has no team, so equals is false and every row is
                // marked not joined.
                if (cursor.getString(0).equals(teamId)) {
                    team.setStatus(teamStatusText(1));
                } else {
                    team.setStatus(teamStatusText(0));
                }

                team.setImgFilenameEn((cursor.getString(6)));
                team.setTitleEn(cursor.getString(7));
                // Uses the same yyyy.MM.dd formatting as the team screen. The value is stored, but
                // the adapter does not show it.
                team.setDate("" + DateUtil. format( DateUtil.parse(cursor.getString(4)),"yyyy.MM.dd"));
                list.add(team);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
        return list;
    }

    /**
     * Same mapping as ActivityTeamList: 1 gives the joined text resource and any other value gives
     * the not-joined one.
     */
    private int teamStatusText(int status) {

        return status == 1 ? R.string.isjia : R.string.nojia;
    }

    @Override
    public void onResumed() {
        reload();
    }

    /**
     * Same QR dialog flow as the team screen, using this screen's own dialog and dismiss listener
     * classes.
     */
    public void showMenu(ActivityImore activity, String logo) {
        Dialog dialog = new TeamSearchQrDialog(this, activity, R.style.MyMenuStyleLeft, logo);
        dialog.show();
        dialog.setOnDismissListener(new TeamSearchDismissListener(this));
    }

    public void btnmainright(View btn) {
        startActivity(new Intent(this, ActivityHuodongTopRightDialog.class));
    }

    /**
     * Adapter for the search results. setTeams replaces the backing list without copying it.
     */
    class TeamSearchAdapter extends BaseAdapter {
        final ActivityTeamSearchList activity = ActivityTeamSearchList.this;
        private List<TeamItem> teams = new ArrayList<TeamItem>();

        public TeamSearchAdapter() {

        }

        public void setTeams(List<TeamItem> list) {
            this.teams = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return teams.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getTeam(arg0);
        }

        public TeamItem getTeam(int position) {
            return teams.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a row is inflated on every call, so every field and
            // listener below is set on a fresh view.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.team_item, parent,
                    false);
            TeamItem team = getTeam(position);
            ((CachedImageView) convertView
                    .findViewById(R.id.team_img)).setImageUrl(SportDbUtils.pickLocalized(
                    ActivityTeamSearchList.this, team.getImgFilename(),
                    team.getImgFilenameEn()));
            ((TextView) convertView
                    .findViewById(R.id.team_title)).setText(SportDbUtils.pickLocalized(
                    ActivityTeamSearchList.this, team.getTitle(), team.getTitleEn()));
            ((TextView) convertView
                    .findViewById(R.id.tm_wenzi)).setText(team.getStatus());
            // As on the team screen, the current user's isTeamHidden flag hides the row's
            // teamitemId section.
            if (ImoreApp.getInstance(ActivityTeamSearchList.this).getCurrentUser()
                    .isTeamHidden()) {
                convertView.findViewById(R.id.teamitemId).setVisibility(View.GONE);

            } else {
                convertView.findViewById(R.id.teamitemId).setVisibility(View.VISIBLE);

            }
            // Each listener is created with this adapter and the row's team, so it acts on the
            // team at this position.
            convertView.findViewById(R.id.huodleft).setOnClickListener(new TeamSearchEnterClickListener(this, team));
            convertView.findViewById(R.id.hdxiangq).setOnClickListener(new TeamJoinClickListener2(this, team));
            convertView.findViewById(R.id.ewmshare).setOnClickListener(new TeamShareUrlClickListener(this, team));
            convertView.findViewById(R.id.button1).setOnClickListener(new TeamExitDialogClickListener(this, team));
            return convertView;
        }



    }

    /**
     * Row model mirroring ActivityTeamList's TeamItem. logo and date are written, but neither has
     * a getter.
     */
    class TeamItem {
        private String id;
        private String title;
        private String logo;
        /**
         * Holds a string resource id, not a flag.
         */
        private int status;
        private String imgFilename;
        private String date;
        private String titleEn;
        private String imgFilenameEn;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setImgFilename(String imgFilename) {
            this.imgFilename = imgFilename;
        }

        public String getImgFilename() {
            return imgFilename;
        }

        public String getTitleEn() {
            return titleEn;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public String getImgFilenameEn() {
            return imgFilenameEn;
        }

        public void setImgFilenameEn(String imgFilenameEn) {
            this.imgFilenameEn = imgFilenameEn;
        }
    }


}
