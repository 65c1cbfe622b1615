/*
 * Shows the article held in BrivoTraApp.selectedPediaItem, with its image, title, details and a
 * date line, and lets the user share a screenshot of it. shareScreenshot renders the whole-view
 * layout into a bitmap and saves its upper part as a JPEG in an AhlyImages folder on external
 * storage. It then offers that file to other apps through a share chooser. The like button and the
 * comment count are hidden on this screen.
 */
package com.brivotra.alahlyapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivotra.alahlyapp.BrivoTraApp;
import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.data.ArticleItem;
import com.brivotra.alahlyapp.util.ArabicDate;
import com.brivotra.alahlyapp.util.ViewUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

public class AhlyPediaInnerActivity extends BaseActivity {
	private ArticleItem article;
	/**
	 * Does nothing unless requestStoragePermission returns true and external storage is mounted.
	 * When storage is mounted, any failure while writing or sharing is only logged, and the
	 * drawing cache is freed afterwards either way.
	 */
	public void shareScreenshot() {
		if(requestStoragePermission()){
			View rootView = findViewById(R.id.LinearLayout_WholeView);
			String extStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
				File mediaStorage = new File(Environment.getExternalStorageDirectory() + "/AhlyImages");
				if (!mediaStorage.exists()) {
					mediaStorage.mkdir();
				}
				rootView.setDrawingCacheEnabled(true);
				rootView.buildDrawingCache(true);
				Bitmap bitmap = rootView.getDrawingCache();
				// A millisecond timestamp names the file, so each share writes a new image instead
				// of replacing an earlier one.
				String ts = System.currentTimeMillis() + ".jpg";
				 
				File imageDir = new File(mediaStorage + "/" + ts);
				// The crop below keeps the height divided by 1.2, rounded down, at full width; a
				// 1200 pixel tall capture keeps its top 1000 rows. The share starts only if
				// compress reports success.
				try {
					imageDir.createNewFile();
					 
					// keep only the upper part of the captured view
					Bitmap b = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), (int)(bitmap.getHeight()/1.2));
					FileOutputStream fos = new FileOutputStream(imageDir);
					boolean bool = b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	
					fos.close();
					if (bool) {
						String filePath = imageDir.getAbsoluteFile().getPath();
						if(!filePath.startsWith("file://")){
							filePath = "file://" + filePath;
						}
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
	
						share.setType("image/jpeg");
	
						share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(filePath));
	
						startActivity(Intent.createChooser(share, "Share via"));
	
					}
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				rootView.destroyDrawingCache();
			}
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socialitem_inner);
		
		RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		if (!translucentDecor) {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner_smaller, headerContainer, false));
		} else {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner, headerContainer, false));
		}
		
		
		// Must be set before this activity starts. A null article fails at the date line below,
		// which lies outside any try.
		article = BrivoTraApp.selectedPediaItem;
		
		ImageView articleImage = (ImageView) findViewById(R.id.ImageView_Article);
		// An empty URL skips loading. Any exception here, such as from a null URL, is swallowed
		// and the view keeps the layout's own image.
		try{
			if (!article.getImageUrl().isEmpty()) {
				Glide.with(this)
						.load(article.getImageUrl())
						.placeholder(R.drawable.placeholder)
						.error(R.drawable.placeholder)
						.into(articleImage);
			}
		}catch(Exception ex){
			
		}
		((TextView) findViewById(R.id.TextView_CommentsCount)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.TextView_Title)).setText(BrivoTraApp.currentTitle);
		
		findViewById(R.id.ImageView_Like).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
			}
		});

		// Hidden right after its empty listener is attached, so that listener never fires.
		findViewById(R.id.ImageView_Like).setVisibility(View.GONE);
		
		findViewById(R.id.ImageView_Share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareScreenshot();
				
			}
		});
		
		
		TextView date = (TextView) findViewById(R.id.TextView_DateBy);
		// The author is appended only when it is present and is not the literal text null. For
		// example, author X gives the weekday date, then " - X".
		if(article.getAuthor()!=null && !article.getAuthor().equals("null")){
			date.setText(new ArabicDate(article.getDate()).formatWeekdayDate()+" - "+article.getAuthor());
		}else{
			date.setText(new ArabicDate(article.getDate()).formatWeekdayDate());
		}

		TextView title = ((TextView) findViewById(R.id.TextView_ArticleTitle));
		title.setText(article.getTitle());
		
		TextView details = ((TextView) findViewById(R.id.TextView_Details));
		details.setText(article.getDetails());
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
					finish();
			}
		});
		
		findViewById(R.id.logo).setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
					finish();
			}
		});
	
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
		// Set after applyTypeface, so the title keeps this typeface whatever that pass chose for
		// it.
		title.setTypeface(ViewUtils.getTypeface(this));
		
	}
}
