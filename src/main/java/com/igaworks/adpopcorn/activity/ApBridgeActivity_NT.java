/*
 * Builds the native page from the intent extras in makeContent: a scrollable column with the name,
 * the constructor texts, the reward rows and one action button. For install badges (7 and 9) the
 * button works in two steps. The first tap records participation, sets isActionStarted and opens
 * the link; later taps check whether the package is installed and, if so, set isCompleted so that
 * closing reports completion. Badge 6 launches the package or offers to install it, and badge 4
 * with a page id opens its Facebook page. Every other case opens participationLink.
 */
package com.igaworks.adpopcorn.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.checker.APSchemeChecker;
import com.igaworks.adpopcorn.cores.jsonparser.RewardItemInfo;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The native bridge page of one campaign, built in code: the campaign name, the texts of its
 * bridge constructor entry, the reward items and one action button for the badge type (1 visit,
 * 2 sign-up, 4 Facebook like, 5 Twitter follow, 6 run an app, 7 and 9 install an app). Starting
 * the action marks the campaign in the participateFlag preferences, which the dialog-type list
 * reads.
 */
public class ApBridgeActivity_NT extends ApAbstractBridgeActivity {

	private String campaignKey;
	private String bridgeConstructor;
	private String packageName;
	private String pageId;
	private String trackingUrl;
	private String campaignName;
	private int badgeType;
	private ArrayList<RewardItemInfo> rewardItems;

	private boolean isActionStarted = false;
	private TextView actionButton;

	@Override
	protected String getBarTitle() {
		return getIntent().getStringExtra("campaignName");
	}

	@Override
	protected View makeContent() {
		Intent intent = getIntent();
		campaignKey = intent.getStringExtra("campaignKey");
		bridgeConstructor = intent.getStringExtra("bridgeConstructor");
		packageName = intent.getStringExtra("packageName");
		pageId = intent.getStringExtra("pageId");
		trackingUrl = intent.getStringExtra("trackingUrl");
		campaignName = intent.getStringExtra("campaignName");
		badgeType = intent.getIntExtra("badgeType", 0);
		// Null when the extra is missing; the reward section checks for this before using it.
		rewardItems = intent.getParcelableArrayListExtra("rewardItem");
		// Reset here because onNewIntent rebuilds the page in the same instance. Without the
		// reset, a new install campaign would open at the check step.
		isActionStarted = false;

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(20, 20, 20, 20);
		content.setBackgroundColor(Color.parseColor("#e9edf0"));

		addText(content, campaignName, 20, Color.parseColor("#261f1f"), Typeface.BOLD);
		for (String text : constructorTexts(bridgeConstructor))
			addText(content, text, 15, Color.parseColor("#584848"), Typeface.NORMAL);

		if (rewardItems != null && rewardItems.size() > 0) {
			addText(content, jsonParser.participate_info_title, 16, Color.parseColor("#261f1f"), Typeface.BOLD);
			// The give-one-item note appears only when there is more than one reward to choose
			// from.
			if (rewardItems.size() > 1)
				addText(content, jsonParser.give_one_item, 13, Color.parseColor("#584848"), Typeface.NORMAL);
			int imageSize = (int) (60 * ApDisplaySetter.getInverseOfScale(this));
			for (RewardItemInfo item : rewardItems) {
				LinearLayout row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(0, 8, 0, 8);
				ImageView itemImage = new ImageView(this);
				itemImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
				APListImageDownloader.download(item.getImageUrl(), itemImage, true);
				row.addView(itemImage);
				TextView name = new TextView(this);
				name.setPadding(15, 0, 15, 0);
				name.setText(item.getName());
				name.setTextSize(16);
				name.setTextColor(Color.parseColor("#f55369"));
				row.addView(name);
				// The quantity label is added only when the quantity is non-empty; otherwise the
				// row has just the image and the name.
				if (item.getQuantity() != null && item.getQuantity().length() > 0) {
					TextView quantity = new TextView(this);
					quantity.setText("x " + item.getQuantity());
					quantity.setTextSize(14);
					quantity.setTextColor(Color.parseColor("#584848"));
					row.addView(quantity);
				}
				content.addView(row);
			}
		}

		actionButton = new TextView(this);
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setPadding(10, 20, 10, 20);
		actionButton.setTextSize(18);
		actionButton.setTypeface(null, Typeface.BOLD);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setBackgroundColor(Color.parseColor("#71a3f5"));
		actionButton.setText(actionText());
		actionButton.setTag("action");
		actionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doAction();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.topMargin = 30;
		actionButton.setLayoutParams(buttonParams);
		content.addView(actionButton);

		// Wrapped in a ScrollView so that long texts and many reward rows can scroll instead of
		// being cut off under the bar.
		ScrollView sc = new ScrollView(this);
		sc.addView(content);
		return sc;
	}

	private void addText(LinearLayout parent, String text, int size, int color, int style) {
		// Missing texts are skipped, so they leave no empty padded rows.
		if (text == null || text.length() == 0)
			return;
		TextView tv = new TextView(this);
		// The text is parsed as HTML, so tags in the server's strings are rendered rather than
		// shown as typed.
		tv.setText(Html.fromHtml(text));
		tv.setTextSize(size);
		tv.setTextColor(color);
		tv.setTypeface(null, style);
		tv.setPadding(0, 5, 0, 5);
		parent.addView(tv);
	}

	/** The text values of the locale's bridge constructor entry, in their order, but its Language. */
	private static ArrayList<String> constructorTexts(String constructor) {
		ArrayList<String> texts = new ArrayList<String>();
		// The string "null" is treated the same as having no constructor.
		if (constructor == null || constructor.length() == 0 || constructor.equals("null"))
			return texts;
		try {
			JSONObject entry = new JSONObject(constructor);
			Iterator<String> keys = entry.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = entry.get(key);
				// Keeps only non-empty string values. Numbers, booleans and nested objects are
				// dropped, and so is the Language key.
				if (!key.equals("Language") && value instanceof String && ((String) value).length() > 0)
					texts.add((String) value);
			}
		} catch (Exception e) {
			// When the text is not a JSON object, the whole string is shown as a single text.
			texts.add(constructor);
		}
		return texts;
	}

	private boolean isInstallType() {
		return badgeType == 7 || badgeType == 9;
	}

	private String actionText() {
		if (isInstallType())
			return isActionStarted ? jsonParser.check_installation_btn : jsonParser.go_to_download_now_btn;
		return jsonParser.go_to_participation_now_btn;
	}

	private void doAction() {
		// After the first tap, install badges only check the installation; they do not record or
		// open anything again.
		if (isInstallType() && isActionStarted) {
			checkInstallation();
			return;
		}
		// the dialog-type list shows joined campaigns by this flag
		getSharedPreferences("participateFlag", MODE_PRIVATE).edit().putBoolean(campaignKey, true).commit();
		isActionStarted = true;
		actionButton.setText(actionText());

		if (badgeType == 6) {
			// A null package skips the lookup and goes straight to the install prompt, as does a
			// package that has no launch intent.
			Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null)
				startActivity(launch);
			else
				askToInstall();
		} else if (badgeType == 4 && pageId != null && pageId.length() > 0) {
			openLink("https://www.facebook.com/" + pageId);
		} else {
			openLink(participationLink());
		}
	}

	/** The tracked link; an app campaign without one goes to the market page of the package. */
	private String participationLink() {
		if ((trackingUrl == null || trackingUrl.length() == 0) && (isInstallType() || badgeType == 6) && packageName != null && packageName.length() > 0)
			return "market://details?id=" + packageName;
		return trackingUrl;
	}

	private void openLink(String url) {
		// A null or empty link shows an alert instead of firing an ACTION_VIEW intent.
		if (url == null || url.length() == 0) {
			makeAlertDialog(jsonParser.ivalid_redirect_url);
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			makeAlertDialog(jsonParser.error_default);
		}
	}

	private void checkInstallation() {
		// The package counts as installed when its name appears among the values of the checker's
		// package map. Setting isCompleted makes finish report onCompletedEvent.
		if (packageName != null && new APSchemeChecker(this).getPackageInfo().containsValue(packageName)) {
			isCompleted = true;
			makeAlertDialog(jsonParser.install_complete);
		} else {
			askToInstall();
		}
	}

	private void askToInstall() {
		if (dialogs != null && dialogs.isShowing())
			dialogs.dismiss();
		dialogs = new AlertDialog.Builder(this).setTitle("adPOPcorn").setMessage(jsonParser.no_install)
				.setPositiveButton(jsonParser.move, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Moving on opens participationLink again, which is the market page when
						// there is no tracking URL.
						openLink(participationLink());
					}
				})
				.setNegativeButton(jsonParser.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
