package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

import java.util.List;

import app.data.entity.SettingsSnapshot;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.pic.GridAdapter;

/**
 * 选择照片: the images of one album (intent extra "imagelist", from AlbumItemClickListener) in a
 * grid to pick from. The submit button shows the count picked and hands the paths to the post
 * (PhotoGridDoneClickListener); the title's left button goes back to the album list.
 */
public class ActivityPhotoGrid extends ActivityImore {

	List<SettingsSnapshot> imageList;
	GridView gridView;
	GridAdapter adapter;
	Button submitButton;

	@SuppressWarnings("unchecked")
	@Override
	protected void onInit(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_grid);
		imageList = (List<SettingsSnapshot>) getIntent().getSerializableExtra("imagelist");
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new GridAdapter(this, imageList, new PhotoGridHandler(this));
		adapter.setSelectionListener(new PhotoGridCountListener(this));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PhotoGridItemClickListener(this));
		submitButton = (Button) findViewById(R.id.bt);
		submitButton.setOnClickListener(new PhotoGridDoneClickListener(this));
		findViewById(R.id.quxiaofasong).setOnClickListener(new PhotoGridAlbumClickListener(this));
	}
}
