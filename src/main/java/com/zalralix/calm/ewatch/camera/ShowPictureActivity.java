/*
 * Shows the one image file named by the "path" extra full screen. The bitmap is scaled by the
 * larger of the width and height fit ratios and centred, then panned or zoomed by an
 * ImageTouchListener that shares the matrix fields. Leaving through the back key or the back
 * button reopens the grid, detaches the bitmap from the view and recycles it. Delete asks for
 * confirmation through listeners that are given this activity.
 */
package com.zalralix.calm.ewatch.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalralix.calm.ewatch.packet.R;

public class ShowPictureActivity extends Activity 
{
	ImageView pictureView;
	Context context;
	String path;
	Bitmap bitmap;
	DisplayMetrics displayMetrics;
	/**
	 * Touch state shared with ImageTouchListener; limitScale acts only when it is 2.
	 */
	int touchMode = 0;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	float zoomScale;
	PointF midPoint = new PointF();
	/**
	 * Lower zoom bound that limitScale resets the matrix to; a zoom above 4 restores savedMatrix
	 * instead.
	 */
	float minZoom = 0.1f;

	float initialZoom = 1f;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_show_picture);
		pictureView = (ImageView) findViewById(R.id.show_picture);
		context = this;
		Bundle bundle = getIntent().getExtras();
		path = bundle.getString("path");
		bitmap = BitmapFactory.decodeFile(path);			//根据路径加载位图		
		displayMetrics = new DisplayMetrics();		
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  //获取显示器视图的默认显示模式信息

		//计算缩放比例
		float transWidth = (float)displayMetrics.widthPixels / (float)bitmap.getWidth();
		// Example: a 1080x1920 screen and a 540x1280 bitmap give 2.0 and 1.5, so 2.0 scales both
		// axes, filling the width while the height overflows to 2560.
		float transHeight = (float)displayMetrics.heightPixels / (float)bitmap.getHeight();
		//根据最大边缩放到水平最大或者垂直最大的比例
		if(transWidth > transHeight)
			matrix.postScale(transWidth, transWidth);
		else
			matrix.postScale(transHeight, transHeight);
		
		pictureView.setImageBitmap(bitmap);		//显示图片
		// touchMode is still 0 here, so this call leaves the initial scale untouched.
		limitScale();
		centerImage();
		pictureView.setImageMatrix(matrix);		//设置图片的变换矩阵
		pictureView.setOnTouchListener(new ImageTouchListener(this));	
	}
		
	//缩放与移动后的边界处理
	protected void limitScale()
	{
		//存储9个矩阵元素的数组
		float values[] = new float[9];		
		//把矩阵里面的值都赋值给values
		matrix.getValues(values);
		//2 为缩放模式
		if(this.touchMode == 2)
		{
			//缩放小于最小比例时，设为最小比例
			if(values[Matrix.MSCALE_X] < this.minZoom)
				matrix.setScale(minZoom, minZoom);
			
			//矩阵的缩放超过四倍，则不缩放
			if(values[Matrix.MSCALE_X] > 4f)
			{
				//把给定的矩阵还原为上一个缩放矩阵
				matrix.set(savedMatrix);
			}
		}
	}
	
	/**
	 * Centres the image on both axes, or closes a gap at an edge, by adding a translation to the
	 * matrix.
	 */
	protected void centerImage()
	{
		boolean centerX = true;
		boolean centerY = true;
		translateWithinBounds(centerX, centerY);
	}
	
	/**
	 * Maps the bitmap bounds through a copy of the current matrix to get its on-screen rectangle,
	 * then works out one shift per axis: centre when smaller than the screen, otherwise close a
	 * gap at the leading or trailing edge.
	 */
	private void translateWithinBounds(boolean centerX, boolean centerY)
	{
		float left = 0, top = 0;
		Matrix m = new Matrix();
		m.set(matrix);
		
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		
		float height = rect.height();
		float width = rect.width();
	
		//如果图片长度小于屏幕长度，则使其处于中央
		if(centerY)
		{
			// Example: screen height 1920 with a mapped top of 100 and height of 1000 gives top =
			// (1920 - 1000) / 2 - 100 = 360, so the image then spans 460 to 1460.
			if(height < displayMetrics.heightPixels)
				top = (displayMetrics.heightPixels - height) / 2 - rect.top;
			//图片的顶部在窗口内，则top取负值
			else if(rect.top > 0)
				top = -rect.top;
			//图片的bottom在窗口内，则top使其处于上方
			else if(rect.bottom < displayMetrics.heightPixels)
				top = pictureView.getHeight() - rect.bottom;
		}
		//图片宽度小于窗口宽度，则居中显示
		if(centerX)
		{
			// The same rules apply horizontally; when the image is wider than the screen and its
			// right edge lies inside it, left = width - right moves that edge to the screen edge.
			if(width < displayMetrics.widthPixels)
				left = (displayMetrics.widthPixels - width) / 2 - rect.left;
			else if(rect.left > 0)
			{
				left = -rect.left;
			}
			else if(rect.right < displayMetrics.widthPixels)
				left = displayMetrics.widthPixels - rect.right;
		}
		
		// postTranslate applies the shift after the existing scale, so left and top are in screen
		// pixels.
		matrix.postTranslate(left, top);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reopens the grid before finishing, because GridActivity finished itself when it
			// opened this screen.
			startActivity(new Intent(this, GridActivity.class));
			// The view lets go of the bitmap before it is recycled, so nothing draws it after this point.
			pictureView.setImageBitmap(null);
			bitmap.recycle();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Click handler for the back button, doing what the back key does: reopen the grid, detach and
	 * recycle the bitmap, then finish.
	 */
	public void back(View view)
	{
		startActivity(new Intent(this, GridActivity.class));
		pictureView.setImageBitmap(null);
		bitmap.recycle();
		finish();
	}
	/**
	 * Only shows a short "share" toast.
	 */
	public void share(View view)
	{
		Toast.makeText(context, "share", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shows a confirmation dialog; the result is handled by DeletePictureListener or
	 * DismissDialogListener, each of which is given this activity.
	 */
	public void delete(View view)
	{
		new AlertDialog.Builder(context)
		.setTitle(R.string.delete)
		.setMessage(R.string.comfirm_delete)
		.setPositiveButton(R.string.delete, 
				new DeletePictureListener(this))
				.setNegativeButton(R.string.quit,
						new DismissDialogListener(this)).create().show();
	}
}
