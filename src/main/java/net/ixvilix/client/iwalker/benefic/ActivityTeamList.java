/*
 * Shows the team screen. It has a "my team" panel for the team the current user belongs to, and a
 * list of the other visible teams. Both come from the local database: loadMyTeam joins usr to team
 * on the user's team_id, and loadTeams reads every team with show=0 except that one. onResumed
 * calls reload, which runs both queries again, refills the panel and hands the list to
 * TeamListAdapter, so changes made on other screens appear when the user comes back. Each item's
 * status is a string resource id chosen by teamStatusText and later passed straight to setText.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

// 团队
public class ActivityTeamList extends ActivityImoreHome {

    private ListView teamListView = null;
    private TextView titleView;
    private TeamListAdapter teamAdapter;
    EditText searchEdit = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.team_list);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // The adapter starts with an empty list. Rows arrive only through setTeams in reload.
        teamAdapter = new TeamListAdapter();
        titleView = (TextView) findViewById(R.id.commonTitle);
        titleView.setText(R.string.team);
        // loadMyTeam returns null when the user has no team or the query throws. Otherwise it
        // returns a one-element list, so both checks are needed before taking the first entry.
        List<TeamItem> myteam = loadMyTeam();
        if (myteam != null && myteam.size() > 0) {
            showMyTeam(myteam.get(0));
        }
        searchEdit = (EditText) findViewById(R.id.selectEdit);
        teamListView = (ListView) findViewById(R.id.teamlist);
        teamListView.setAdapter(teamAdapter);
        Button shareButton = (Button) findViewById(R.id.btnshare);
        // shareButton has its background cleared, but it keeps the click listener set in
        // bindClickListeners.
        shareButton.setBackgroundResource(0);
        NetworkUtils.checkNetwork(ActivityTeamList.this);

    }


    /**
     * This is also called from reload, so the header share and search buttons get new listener
     * instances on each resume. setOnClickListener replaces the previous listener rather than
     * adding another.
     */
    private void bindClickListeners() {
        findViewById(R.id.btnshare).setOnClickListener(
                new TeamListAddClickListener(this));
        ((Button) findViewById(R.id.search_btn))
                .setOnClickListener(new TeamSearchClickListener(this));
    }

    /**
     * Fills the "my team" panel from the single team row of the current user. The image and title
     * come from pickLocalized, which chooses between the default and English fields.
     */
    private void showMyTeam(TeamItem team) {
        findViewById(R.id.myteam).setVisibility(View.VISIBLE);
        // The current user's isTeamHidden flag hides the team id row here. The same flag hides
        // each list row's item layout in the adapter.
        if (ImoreApp.getInstance(this).getCurrentUser().isTeamHidden()) {
            findViewById(R.id.myteamid).setVisibility(View.GONE);
        } else {
            findViewById(R.id.myteamid).setVisibility(View.VISIBLE);
        }
        TextView noteamtext = (TextView) findViewById(R.id.noteamtext);
        noteamtext.setText(R.string.yes_team);
        ((TextView) findViewById(R.id.myteam_title)).setText(SportDbUtils
                .pickLocalized(this, team.getTitle(), team.getTitleEn()));
        ((CachedImageView) findViewById(R.id.myteam_logo))
                .setImageUrl(SportDbUtils.pickLocalized(this, team.getImgFilename(),
                        team.getImgFilenameEn()));
        // The listeners are rebuilt on every call so they hold the team just loaded, not one from
        // an earlier resume.
        findViewById(R.id.myewmshare).setOnClickListener(
                new TeamShareClickListener(this, team));
        findViewById(R.id.myteamleft).setOnClickListener(
                new TeamJoinClickListener(this, team));
        findViewById(R.id.myxiangq).setOnClickListener(
                new TeamEnterClickListener(this, team));
    }

    @Override
    public void onResumed() {
        reload();
    }

    /**
     * Refreshes the panel, the list and the button listeners from the database. When the user has
     * left their team, loadMyTeam gives null and the panel is hidden.
     */
    public void reload() {
        List<TeamItem> myteam = loadMyTeam();
        if (myteam != null && myteam.size() > 0) {
            showMyTeam(loadMyTeam().get(0));
        } else {
            // The panel is hidden explicitly because an earlier resume may have made it visible.
            findViewById(R.id.myteam).setVisibility(View.GONE);
        }
        // The xz header is made visible once at least one other team is listed.
        if (loadTeams().size() > 0) {
            ((TextView) findViewById(R.id.xz))
                    .setVisibility(View.VISIBLE);
        }
        teamAdapter.setTeams(loadTeams());
        bindClickListeners();
    }

    /**
     * Returns teams with show=0 in ascending order of their no column, excluding the user's own
     * team. On a database error the stack trace is printed and the rows read so far are returned,
     * so the result is never null.
     */
    private List<TeamItem> loadTeams() {
        List<TeamItem> list = new ArrayList<TeamItem>();
        SqlDatabase conn = null;
        Cursor cursor = null;
        try {
            conn = WalkDatabaseHelper.openWritable(this);
            // This stays null when the user has no usr row or no team. equals(null) is then false
            // for every team, so none is excluded.
            String id = null;
            cursor = conn.query(
                    "select team_id from usr where id=?",
                    new String[]{ImoreApp.getUid(this)});
            if (cursor.moveToNext()) {
                id = cursor.getString(0);
            }
            // The first cursor is closed before the variable is reused; otherwise only the second
            // cursor would reach the close in finally.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            cursor = conn
                    .query("select c.id,c.title,c.img_filename,c.slo,c.create_TIME,c.logo,c.title_en,c.img_filename_en from team c where c.show=0 order by c.no asc",
                            null);
            while (cursor.moveToNext()) {
                TeamItem team = new TeamItem();
                // the user's own team is shown separately
                if (!cursor.getString(0).equals(id)) {
                    team.setId(cursor.getString(0));
                    team.setTitle(cursor.getString(1));
                    team.setLogo(cursor.getString(5));
                    team.setImgFilename(cursor.getString(2));
                    // Every listed team is marked not joined, since the joined one was filtered
                    // out above.
                    team.setStatus(teamStatusText(0));

                    // create_TIME is parsed by DateUtil and reformatted with the pattern
                    // yyyy.MM.dd, giving a four-digit year, two-digit month and two-digit day
                    // separated by dots.
                    team.setDate("" + DateUtil. format( DateUtil.parse(cursor.getString(4)),"yyyy.MM.dd"));
                    team.setTitleEn(cursor.getString(6));
                    team.setImgFilenameEn((cursor.getString(7)));
                    list.add(team);
                }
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
     * Reads the user's team by joining team to usr on usr.team_id, keeping only the first matching
     * row. Unlike loadTeams, it ignores the show flag and does not read the creation date.
     */
    private List<TeamItem> loadMyTeam() {

        SqlDatabase conn = null;
        Cursor cursor = null;
        List<TeamItem> list = null;
        try {
            conn = WalkDatabaseHelper.openWritable(this);
            cursor = conn
                    .query("select c.id,c.title,c.img_filename,c.slo,c.create_TIME,c.logo,c.title_en,c.img_filename_en from team c ,usr u where c.id=u.team_id and u.id=?",
                            new String[]{ImoreApp.getUid(this)});
            if (cursor.moveToNext()) {
                list = new ArrayList<TeamItem>();
                TeamItem team = new TeamItem();
                team.setId(cursor.getString(0));
                team.setTitle(cursor.getString(1));
                team.setLogo(cursor.getString(5));
                team.setImgFilename(cursor.getString(2));
                // Marked joined, since this is the user's own team.
                team.setStatus(teamStatusText(1));
                team.setTitleEn(cursor.getString(6));
                team.setImgFilenameEn((cursor.getString(7)));
                list.add(team);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            if (conn != null) {
                conn.close();
            }
        }
        return list;
    }

    /**
     * Maps 1 to the joined text resource and any other value to the not-joined one. The returned
     * id is stored as the item's status and shown through setText(int).
     */
    private int teamStatusText(int status) {

        return status == 1 ? R.string.isjia : R.string.nojia;
    }

    /**
     * Shows the QR dialog built from the given logo, with TeamListDismissListener attached to
     * react when it closes.
     */
    public void showMenu(ActivityImore activity, String logo) {
        Dialog dialog = new TeamQrDialog(this, activity, R.style.MyMenuStyleLeft, logo);
        dialog.show();
        dialog.setOnDismissListener(new TeamListDismissListener(this));
    }

    public void btnmainright(View btn) {
        startActivity(new Intent(this, ActivityHuodongTopRightDialog.class));
    }

    /**
     * Backs the team ListView. setTeams swaps in the caller's list without copying it and notifies
     * the view to redraw.
     */
    class TeamListAdapter extends BaseAdapter {
        final ActivityTeamList activity = ActivityTeamList.this;
        private List<TeamItem> teams = new ArrayList<TeamItem>();

        public TeamListAdapter() {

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
            // Positions double as ids, so an id refers to a different team after setTeams changes
            // the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeamViewHolder viewHolder = null;
            // A new row is inflated and its child views looked up only when no recycled view is
            // offered. A recycled row gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new TeamViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.team_item, parent,
                        false);
                viewHolder.image = (CachedImageView) convertView
                        .findViewById(R.id.team_img);
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.team_title);
                viewHolder.subtitle = (TextView) convertView
                        .findViewById(R.id.tm_wenzi);
                viewHolder.leftButton = (LinearLayout) convertView
                        .findViewById(R.id.huodleft);
                viewHolder.detailButton = (LinearLayout) convertView
                        .findViewById(R.id.hdxiangq);
                viewHolder.shareButton = (LinearLayout) convertView
                        .findViewById(R.id.ewmshare);
                viewHolder.button = (LinearLayout) convertView
                        .findViewById(R.id.button1);
                viewHolder.itemLayout = (LinearLayout) convertView
                        .findViewById(R.id.teamitemId);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TeamViewHolder) convertView.getTag();
            }
            // Everything below runs for new and recycled rows alike. Each field and listener must
            // be set here, or a recycled row would keep the previous team's values.
            TeamItem team = getTeam(position);
            viewHolder.image.setImageUrl(SportDbUtils.pickLocalized(
                    ActivityTeamList.this, team.getImgFilename(),
                    team.getImgFilenameEn()));
            viewHolder.title.setText(SportDbUtils.pickLocalized(
                    ActivityTeamList.this, team.getTitle(), team.getTitleEn()));
            // getStatus holds a string resource id, so this is the setText(int) overload.
            viewHolder.subtitle.setText(team.getStatus());
            if (ImoreApp.getInstance(ActivityTeamList.this).getCurrentUser()
                    .isTeamHidden()) {
                viewHolder.itemLayout.setVisibility(View.GONE);
            } else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }
            // New listeners on each bind capture this row's team, with the adapter passed as the
            // first argument.
            viewHolder.leftButton.setOnClickListener(new TeamListJoinClickListener(this, team));
            viewHolder.detailButton.setOnClickListener(new TeamListEnterClickListener(this, team));
            viewHolder.shareButton.setOnClickListener(new TeamListShareClickListener(this, team));
            viewHolder.button.setOnClickListener(new TeamListQuitClickListener(this, team));
            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    public final class TeamViewHolder {

        public CachedImageView image;
        public TextView title;
        public TextView subtitle;
        public LinearLayout leftButton;
        public LinearLayout detailButton;
        public LinearLayout shareButton;
        public LinearLayout button;
        public LinearLayout itemLayout;
    }

    /**
     * Row model filled by loadTeams and loadMyTeam. logo and date are stored, but no getter
     * exposes them.
     */
    class TeamItem {
        private String id;
        private String title;
        private String logo;
        private String date;
        private String imgFilename;
        private String titleEn;
        private String imgFilenameEn;
        /**
         * A string resource id from teamStatusText, not a raw flag.
         */
        private int status;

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

        public String getImgFilename() {
            return imgFilename;
        }

        public void setImgFilename(String imgFilename) {
            this.imgFilename = imgFilename;
        }

    }
}
