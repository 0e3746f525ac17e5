/*
 * Lists the image files in the ZCAMERA/media folder on external storage as a grid, showing an
 * empty-state view when there are none. Tapping a cell opens ShowPictureActivity with that file's
 * path and finishes this screen; the back key also finishes it.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalralix.calm.ewatch.packet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridActivity extends Activity {

	private Context context;
	private GridView gridView;
	private String[] imagePaths;
	private List imageItems;
	private TextView emptyView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid);
		gridView = (GridView) findViewById(R.id.gridview);
		emptyView =(TextView) findViewById(R.id.gridview_img);
		context = this;
		imageItems = new ArrayList();
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/ZCAMERA" + "/media/");
		if (!(file.exists())) {
			file.mkdirs();
		}

		File[] files = file.listFiles();
		// listFiles gives null when the folder cannot be read or made; the grid then shows empty
		if (files == null) files = new File[0];
		imagePaths = new String[files.length];
		for (int i = 0; i < files.length; i++) {

			File child = files[i];
			if (isImageFile(child.getPath())) {

				// imagePaths keeps the index of every listed file, so the slots of non-image files
				// stay null; grid positions come only from imageItems, which holds images alone.
				imagePaths[i] = child.getPath();

				imageItems.add(new ImageItem(imagePaths[i], ""));
			}
		}
		
		// Exactly one of the empty label and the grid is made visible.
		if(imageItems.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
		
		gridView.setAdapter(new GridImageAdapter(this ,imageItems, gridView));

		gridView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Takes the text after the last dot, lowercased, so "IMG.JPG" gives "jpg"; a name without a
	 * dot yields the whole path, which cannot equal any of the five extensions.
	 */
	private boolean isImageFile(String filePath) {
		String extension = filePath.substring(filePath.lastIndexOf(".") + 1,
				filePath.length()).toLowerCase();

		if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png")
				|| extension.equals("jpeg") || extension.equals("bmp")) {
			return true;
		}
		return false;
	}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the activity, then still passes the key on to the default handling.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();	
				break;
			}
			return super.onKeyDown(keyCode, event);
		}
	 
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			Intent intent = new Intent(getApplicationContext(),
					ShowPictureActivity.class);
			// position indexes imageItems, the same list the adapter was given, so each cell maps
			// to its own path.
			intent.putExtra("path", ((ImageItem) imageItems.get(position)).getImagePath());
			startActivity(intent);
			// This screen finishes after launching the viewer; ShowPictureActivity starts a new
			// GridActivity when it is left.
			finish();
		}
	}
}
