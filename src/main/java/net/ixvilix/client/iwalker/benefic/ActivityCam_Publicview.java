/*
 * Shows the campaigns whose stp column is 2 from the local campaign_ table, newest start time
 * first. Each resume calls refreshCampaigns, which reads the rows into CampaignItem objects, shows
 * or hides the empty-state text and hands the list to CampaignAdapter. Status codes become a
 * drawable and a string resource while loading, so the adapter only reads prepared fields when it
 * builds each row and sets its click listeners.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityCam_Publicview extends ActivityImoreHome
{
  private TextView titleView;
  private ListView listView = null;
  private CampaignAdapter adapter;

  @Override
  protected void initData(Bundle paramBundle)
  {
    setContentView(R.layout.huodong_all);
    initViews();
    initListeners();
  }

  private void initViews() {
    this.adapter = new CampaignAdapter();
    titleView = (TextView)findViewById(R.id.commonTitle);
    titleView.setText(R.string.defaultcam);
    this.listView = ((ListView)findViewById(R.id.huodonglist));
    this.listView.setAdapter(this.adapter);
  }

  /**
   * Called from initData and again after each refresh, so every refresh gives the share button a
   * new OpenHuodongListener.
   */
  private void initListeners() {
    findViewById(R.id.btnshare).setOnClickListener(new OpenHuodongListener(this));
  }

  /**
   * loadCampaigns runs once for the empty check and once more for the adapter, so the database is
   * opened and queried twice per refresh; the two results match unless the table changes in
   * between.
   */
  public void refreshCampaigns()
  {
    if (loadCampaigns().size() == 0) {
      ((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.VISIBLE);
    } else {
      ((TextView)findViewById(R.id.zanwuhuod)).setVisibility(View.GONE);
    }
    this.adapter.setItems(loadCampaigns());
    initListeners();
  }

  /**
   * Returns a raw list of CampaignItem. On any exception the rows read so far are returned and the
   * error is only logged; the cursor and database are closed either way.
   */
  private List loadCampaigns() {
    ArrayList localArrayList = new ArrayList();
    SqlDatabase localDatabase = null;
    Cursor localCursor = null;
    try {
      localDatabase = WalkDatabaseHelper.openWritable(this);
      localCursor = localDatabase.query("select c.id,c.title,c.img,c.status,c.START_TIME,c.end_time,c.title_en from campaign_ c where c.stp=2 order by c.START_TIME desc", null);
      
      while (localCursor.moveToNext()) {
        CampaignItem campaign = new CampaignItem();
        campaign.setId(localCursor.getString(0));
        campaign.setTitle(localCursor.getString(1));
        campaign.setImage(localCursor.getString(2));

        // The status column is read twice: once mapped to an icon and once to a label.
        campaign.setStatusIcon(getIconRes(localCursor.getInt(3)));
        campaign.setDescription(getStatusText(localCursor.getInt(3)));

        String str1 = localCursor.getString(4);
        String str2 = localCursor.getString(5);
        // Start and end are parsed with DateUtil and formatted again into a single range string of
        // the form yyyy.MM.dd-yyyy.MM.dd.
        Date startDate = DateUtil.parse(str1);
        Date endDate = DateUtil.parse(str2);

        campaign.setTime(DateUtil.format(startDate, "yyyy.MM.dd") + "-" + DateUtil.format(endDate, "yyyy.MM.dd"));
        campaign.setTitleEn(localCursor.getString(6));
        localArrayList.add(campaign);
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    } finally {
      if (localCursor != null)
        localCursor.close();
      if (localDatabase != null)
        localDatabase.close();
    }
    return localArrayList;
  }

  /**
   * Maps status 0 to the in-progress icon, 1 to not started and 2 to ended. Any other value gives
   * 0, which setBackgroundResource treats as no background.
   */
  private int getIconRes(int paramInt) {
    int i = 0;
    if (paramInt == 1)
      i = R.drawable.cam_nstart;
    else if (paramInt == 2)
      i = R.drawable.cam_end;
    else if (paramInt == 0) {
      i = R.drawable.cam_ing;
    }
    return i;
  }

  /**
   * Same mapping as getIconRes but for the label, except that unknown values fall back to the
   * ended text, so status 5 shows no icon but reads as ended.
   */
  private int getStatusText(int paramInt) {
    int i = R.string.end_;
    if (paramInt == 1)
      i = R.string.no_start;
    else if (paramInt == 2)
      i = R.string.end_;
    else if (paramInt == 0) {
      i = R.string.cam_ing;
    }
    return i;
  }

  @Override
  public void onResumed()
  {
    refreshCampaigns();
  }

  public void btnmainright(View paramView) {
    startActivity(new Intent(this, ActivityHuodongTopRightDialog.class));
  }

  /**
   * getItemId returns the position, and every getView call inflates a new huod_canyu row.
   */
  class CampaignAdapter extends BaseAdapter {
    final ActivityCam_Publicview activity = ActivityCam_Publicview.this;
    private List items = new ArrayList();

    public CampaignAdapter() {
    }
    /**
     * Replaces the list reference instead of copying it, then notifies the list view at once.
     */
    public void setItems(List items) {
      this.items = items;
      notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
      return this.items.size();
    }

    public CampaignItem getCampaign(int paramInt) {
      return (CampaignItem)this.items.get(paramInt);
    }

    @Override
    public Object getItem(int paramInt) {
      return getCampaign(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
      return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      View localView = ((LayoutInflater)ActivityCam_Publicview.this.getSystemService("layout_inflater")).inflate(R.layout.huod_canyu, paramViewGroup, false);
      CampaignItem localCampaignItem = getCampaign(paramInt);
      ((CachedImageView)localView.findViewById(R.id.huod_logo)).setImageUrl(localCampaignItem.getImage());
      TextView localTextView1 = (TextView)localView.findViewById(R.id.huod_title);
      localTextView1.setText(SportDbUtils.pickLocalized(ActivityCam_Publicview.this, localCampaignItem.getTitle(), localCampaignItem.getTitleEn()));
      TextView localTextView2 = (TextView)localView.findViewById(R.id.huodtime);
      localTextView2.setText(localCampaignItem.getTime());
      TextView localTextView3 = (TextView)localView.findViewById(R.id.hd_wenzi);
      localTextView3.setText(localCampaignItem.getDescription());

      View localView1 = localView.findViewById(R.id.hdstatus);
      localView1.setBackgroundResource(localCampaignItem.getStatusIcon());

      // The left area and the detail button open the poster through different listeners, each
      // given the adapter and this row's item; button1 gets NoOpItemClickListener.
      View localView2 = localView.findViewById(R.id.huodleft);
      localView2.setOnClickListener(new OpenPosterFromItemListener(this, localCampaignItem));
      View localView3 = localView.findViewById(R.id.hdxiangq);
      localView3.setOnClickListener(new OpenPosterFromCameraListener(this, localCampaignItem));
      View localView4 = localView.findViewById(R.id.button1);
      localView4.setOnClickListener(new NoOpItemClickListener(this));
      return localView;
    }
  }

  /**
   * Holds one campaign row; statusIcon and description store resource ids, not text.
   */
  class CampaignItem
  {
    private String id;
    private String title;
    private String image;
    private int statusIcon;
    private String time;
    private String titleEn;
    private int description;

    public String getId()
    {
      return this.id;
    }

    public void setId(String paramString) {
      this.id = paramString;
    }

    public String getTitle() {
      return this.title;
    }

    public void setTitle(String paramString) {
      this.title = paramString;
    }

    public String getImage() {
      return this.image;
    }

    public void setImage(String paramString) {
      this.image = paramString;
    }

    public int getStatusIcon()
    {
      return this.statusIcon;
    }

    public void setStatusIcon(int paramInt) {
      this.statusIcon = paramInt;
    }

    public String getTime() {
      return this.time;
    }

    public void setTime(String paramString) {
      this.time = paramString;
    }

    public String getTitleEn() {
      return this.titleEn;
    }

    public void setTitleEn(String paramString) {
      this.titleEn = paramString;
    }

    public int getDescription() {
      return this.description;
    }

    public void setDescription(int paramInt) {
      this.description = paramInt;
    }
  }
}
