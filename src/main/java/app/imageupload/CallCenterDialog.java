/*
 * A full-screen dialog on a transparent window that wraps a caller-supplied view and cannot be
 * cancelled by touch or back. bind fills its title, logo, call-center text and up to two lines of
 * terms from a JSON object. Tapping the call-center card dials the number in the call-center text
 * directly if CALL_PHONE is granted; otherwise it asks the owning activity to request that
 * permission.
 */
package app.imageupload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melrara.driver.nepal.R;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCenterDialog extends Dialog {
	private CardView callCenterCard;
	private TextView callCenterText;
	private TextView titleView;
	private TextView term1View;
	private TextView term2View;
	private ImageView closeButton;
	private ImageView logoView;
	/**
	 * Kept because the permission request needs an Activity rather than the dialog's context.
	 */
	private Activity activity;

	public CallCenterDialog(Activity activity, View view) {
		super(activity);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view is set first so the lookups below resolve against it.
		setContentView(view);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		setCancelable(false);

		closeButton = view.findViewById(R.id.ivCloseButton);
		logoView = view.findViewById(R.id.img_logo);
		titleView = view.findViewById(R.id.txt_location_issue_title);
		term1View = view.findViewById(R.id.txt_terms1);
		term2View = view.findViewById(R.id.txt_terms2);
		callCenterCard = view.findViewById(R.id.contactCallCenterCv);
		// INVISIBLE keeps the second term's space in the layout; bind reveals it only when a
		// second content entry exists.
		term2View.setVisibility(View.INVISIBLE);
		callCenterText = view.findViewById(R.id.callCenterTv);

		closeButton.setOnClickListener(this::onCloseClicked);
		callCenterCard.setOnClickListener(this::onCallCenterClicked);
	}

	private boolean hasCallPermission() {
		return androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
	}

	private void onCloseClicked(View view) {
		dismiss();
	}

	private void onCallCenterClicked(View view) {
		requestCallCenter();
	}

	/**
	 * The lint warning is suppressed because requestCallCenter calls this only after
	 * hasCallPermission returns true.
	 */
	@SuppressLint("MissingPermission")
	private void dialCallCenter() {
		Intent intent = new Intent(Intent.ACTION_CALL);
		// The number comes from the text bind placed in callCenterText, so an empty button_title
		// dials "tel:".
		intent.setData(Uri.parse("tel:" + callCenterText.getText().toString()));
		// If no app can handle the call intent, nothing happens instead of startActivity throwing.
		if (intent.resolveActivity(getContext().getPackageManager()) != null) {
			getContext().startActivity(intent);
		}
	}

	private void requestCallCenter() {
		if (hasCallPermission()) {
			dialCallCenter();
		} else {
			Log.i("HealthServiceDialog", "onContactCallCenterClicked: " + getOwnerActivity());
			// Request code 1. The result goes to that activity, not to this dialog, so no call is
			// placed from here after a grant.
			androidx.core.app.ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
		}
	}

	/**
	 * "title", "cdn_link" and "content" are required, and getJSONArray or getString throws
	 * JSONException if one is missing; "button_title" is optional.
	 */
	public void bind(JSONObject data) throws JSONException {
		JSONArray titleArray = data.getJSONArray("title");
		// An empty title array yields "".
		String title = titleArray.optString(0, "");
		titleView.setText(title);

		String logoUrl = data.getString("cdn_link");
		if (!logoUrl.isEmpty()) {
			com.bumptech.glide.Glide.with(getContext())
				.load(logoUrl)
				.apply(new RequestOptions())
				.into(logoView);
		} else {
			// With no logo URL, the icon is picked by matching the title against the fake-GPS
			// string resource; any other title gets the default icon.
			if(title.equals(getContext().getResources().getString(R.string.fake_gps_detected))){
				logoView.setImageResource(R.drawable.ic_fake_gps_enabled);
			}else{
				logoView.setImageResource(R.drawable.no_mqtt_dialog_icon);
			}
		}
		String buttonTitle = "";
		if (data.has("button_title")){
			JSONArray buttonTitleArray = data.getJSONArray("button_title");
			if(buttonTitleArray.length() > 0){
				buttonTitle = buttonTitleArray.getString(0);
			}
		}
		callCenterText.setText(buttonTitle);

		JSONArray contentArray = data.getJSONArray("content");
		if(contentArray.length() > 0){
			String content1 = contentArray.getString(0);
			term1View.setText(content1);
		}
		// For example, content ["a"] sets only term1 and leaves term2 invisible, while ["a","b"]
		// shows both.
		if(contentArray.length() > 1){
			String content2 = contentArray.getString(1);
			term2View.setText(content2);
			term2View.setVisibility(View.VISIBLE);
		}
	}
}
