/*
 * Lets the user write an article with a title, details and an optional gallery image, then posts
 * it in two chained requests. Picking an image fills encodedImage with a Base64 JPEG. Tapping
 * create runs validate and shows a LoadingDialog, and submit is called once that dialog is
 * dismissed. uploadImage posts the image first, and submitArticle runs only with the imgName it
 * returns, so the two requests always run in that order. progressDialog is shown when the upload
 * starts and hidden on every failure branch, or after a status of 1, which also closes the screen.
 */
package com.brivotra.alahlyapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivotra.alahlyapp.R;
import com.brivotra.alahlyapp.custom.LoadingDialog;
import com.brivotra.alahlyapp.data.ApiRequest;
import com.brivotra.alahlyapp.data.ApiRequest.HttpMethod;
import com.brivotra.alahlyapp.data.ApiRequest.RequestType;
import com.brivotra.alahlyapp.data.ApiTask;
import com.brivotra.alahlyapp.data.ApiTask.ResponseListener;
import com.brivotra.alahlyapp.tasks.ContentLoadTask;
import com.brivotra.alahlyapp.util.UserPrefs;
import com.brivotra.alahlyapp.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AddArticleActivity extends BaseActivity {

	private ImageView imageView;
	private EditText titleEdit;
	private EditText detailsEdit;
	private TextView createButton;
	
	/**
	 * Last decoded gallery image, kept only so onActivityResult can show and compress it.
	 */
	private Bitmap bitmap;
	/**
	 * Base64 of the picked image as JPEG. It is null until an image decodes, and validate sets it
	 * to an empty string so the upload still runs without an image.
	 */
	private String encodedImage;
	/**
	 * Created non-cancelable in onCreate and shared by both request chains, so the spinner stays
	 * up from the upload until the article is accepted or a step fails.
	 */
	public ProgressDialog progressDialog;

	/**
	 * Posts the image under the key img64, even when it is empty. On success it passes the
	 * server's imgName to submitArticle and leaves the dialog showing, because the second request
	 * is still pending.
	 */
	private void uploadImage(String image) {
		progressDialog.show();
		ApiRequest apiRequest = new ApiRequest(RequestType.GET_LEGENDS,
				"http://203.0.113.10/ExampleApp/WebServices/uploadImageArticle",
				HttpMethod.POST_REQUEST);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("img64", image);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiRequest.setBody(jsonObject.toString());

		new ContentLoadTask(apiRequest, new ResponseListener() {

			@Override
			public void onResponse(ApiTask apiTask) {
				try {
					JSONObject jsonObject = new JSONObject(apiTask.getResponse());
					// A reply that is not JSON or has no imgName throws here and ends the chain
					// with the generic error toast.
					String imgName = jsonObject.getString("imgName");

					submitArticle(imgName);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddArticleActivity.this,
							getResources().getString(R.string.login_error),
							Toast.LENGTH_LONG).show();
					progressDialog.hide();
					
				}

			}

			@Override
			public void onError(String error) {
				Toast.makeText(AddArticleActivity.this, error, Toast.LENGTH_LONG)
						.show();
				progressDialog.hide();

			}
		}, this).execute();
	}

	/**
	 * Posts the article fields with the image name from uploadImage. Only a status of 1 counts as
	 * success: the dialog is hidden and the activity finishes. Any other status, an unparseable
	 * reply or a network error leaves the form open for another try.
	 */
	private void submitArticle(String imgName) {
		ApiRequest apiRequest = new ApiRequest(RequestType.GET_LEGENDS,
				"http://203.0.113.10/ExampleApp/WebServices/submitArticle", HttpMethod.POST_REQUEST);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", UserPrefs.getUserId(this));
			jsonObject.put("image", imgName);
			jsonObject.put("title", titleEdit.getText().toString());
			jsonObject.put("details", detailsEdit.getText().toString());
			// link is always sent empty from this screen.
			jsonObject.put("link", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiRequest.setBody(jsonObject.toString());

		new ContentLoadTask(apiRequest, new ResponseListener() {

			@Override
			public void onResponse(ApiTask apiTask) {
				try {
					JSONObject jsonObject = new JSONObject(apiTask.getResponse());
					int status = jsonObject.getInt("status");
					if(status==1){
						progressDialog.hide();
						finish();
						
					}
					else{
						Toast.makeText(AddArticleActivity.this,
								getResources().getString(R.string.login_error),
								Toast.LENGTH_LONG).show();
						progressDialog.hide();
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddArticleActivity.this,
							getResources().getString(R.string.login_error),
							Toast.LENGTH_LONG).show();
					progressDialog.hide();
				
				}

			}

			@Override
			public void onError(String error) {
				Toast.makeText(AddArticleActivity.this, error, Toast.LENGTH_LONG)
						.show();
				progressDialog.hide();

			}
		}, this).execute();

	}
	
	/**
	 * Checks the form and shows one toast for the first rule broken. The title must be 1 to 250
	 * characters: 250 passes, while 251 gives titleinvalid_large. The details must not be empty.
	 * The null-to-empty step on encodedImage runs even when validation fails, and it must run
	 * before submit reads the field.
	 */
	private boolean validate(){
		// an article may be posted without an image
		if(encodedImage == null){
			encodedImage = "";
		}
		if(titleEdit.getText().toString().length() == 0){
			Toast.makeText(this, getResources().getString(R.string.titleinvalid), Toast.LENGTH_LONG).show();
			return false;
		}
		if(titleEdit.getText().toString().length() > 250){
			Toast.makeText(this, getResources().getString(R.string.titleinvalid_large), Toast.LENGTH_LONG).show();
			return false;
		}
		if(detailsEdit.getText().toString().length() == 0){
			Toast.makeText(this, getResources().getString(R.string.detailsinvalid), Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Passes encodedImage as it is, so it relies on validate having run first.
	 */
	private void submit(){
		uploadImage(encodedImage);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001: image picked from the gallery
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			try {
				// A FileNotFoundException from openInputStream skips both decoding and close, but
				// the dialog below is still shown.
				InputStream stream = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				// decodeStream yields null for data it cannot read; in that case the image view
				// and encodedImage keep their earlier values.
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					// Re-encodes at JPEG quality 60 whatever the source format was, so the upload
					// size follows this setting rather than the original file.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteStream);
					byte[] bytes = byteStream.toByteArray();
					encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Shown after every accepted pick, whether or not the image decoded; its only button
			// just dismisses it.
			new AlertDialog.Builder(this).setMessage("شروط و احكام").setPositiveButton(
				R.string.agreed, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_articel);
		
		RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_Header);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// translucentDecor comes from BaseActivity; when it is set, the taller header layout is
		// used.
		if (!translucentDecor) {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner_smaller, headerContainer, false));
		} else {
			headerContainer.addView(inflater.inflate(
					R.layout.header_news_inner, headerContainer, false));
		}

		((TextView) findViewById(R.id.TextView_Title)).setText(getResources().getString(R.string.addarticel1));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.waiting));
		// Non-cancelable, so back cannot hide it while a request is running.
		progressDialog.setCancelable(false);
		
		imageView = (ImageView) findViewById(R.id.ImageView_Add);
		titleEdit = (EditText) findViewById(R.id.EditText_ArticleTitle);
		detailsEdit = (EditText) findViewById(R.id.EditText_ArticleDetails);
		createButton = (TextView) findViewById(R.id.TextView_CreateArticle);
		
		
		createButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validate()){
					LoadingDialog dialog = new LoadingDialog(AddArticleActivity.this);
					dialog.show();
					// The post starts only when the LoadingDialog is dismissed, so tapping create
					// shows that dialog first and submit runs once it closes.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							submit();
						}
					});
					
				}
				
			}
		});
		
		
		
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
		
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens only when requestStoragePermission returns true; otherwise the
				// tap does nothing here.
				if(requestStoragePermission()){
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 1001);
				}
			}
		});
		
		// Runs last so it reaches every view added above, including the inflated header.
		ViewUtils.applyTypeface((ViewGroup) getWindow().getDecorView(), this, false);
		
	}
}
