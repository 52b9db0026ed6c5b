/*
 * Checks the list-building classes the offerwall uses, fed from the campaign list the local ad
 * server returns. setUp fetches that list's JSON through the launcher's campaign list URL and
 * parses it with the shared parser, so each test starts from the same models. The tests bind rows
 * through the adapters, row builders and pager adapter and read their views by numeric id. They
 * also drive the image downloader and the web dialog, waiting with Host.until for results posted
 * to the main looper. The parser test rewrites the shared parser's JSON and locale labels, and
 * restores the default locale at the end.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.listview.APCampaignHistoryListViewAdapter;
import com.igaworks.adpopcorn.cores.listview.APCouponListViewAdapter;
import com.igaworks.adpopcorn.cores.listview.APListImageDownloader;
import com.igaworks.adpopcorn.cores.listview.APListJsonParser;
import com.igaworks.adpopcorn.cores.listview.APListRowContentView;
import com.igaworks.adpopcorn.cores.listview.APListViewAdapter;
import com.igaworks.adpopcorn.cores.listview.APListViewAdapterDialogType;
import com.igaworks.adpopcorn.cores.listview.APSocialCPIAdapter;
import com.igaworks.adpopcorn.cores.listview.APWebViewDialog;
import com.igaworks.adpopcorn.cores.listview.RowListBridgeDialog;
import com.igaworks.adpopcorn.cores.listview.ApCampaignHistoryListModel;
import com.igaworks.adpopcorn.cores.listview.ApCouponListModel;
import com.igaworks.adpopcorn.cores.listview.ApListJsonArrayModel;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list parts a caller builds from models; the parser and image rules the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListPartsTest {
	/**
	 * The image folder on the ad server; tests append file names to it, and the downloader's file
	 * names and memory cache key on the full URL.
	 */
	static final String IMAGES = "http://sdk-api.example/AdPOPcorn/2/Images/";

	private Host host;
	/**
	 * The instance from getAPListJsonParser; adapters read labels such as install_check from it,
	 * so those labels are compared through it rather than as literals.
	 */
	private APListJsonParser parser;
	/**
	 * Tests copy or slice this list rather than change it, so each test sees setUp's order.
	 */
	private List<ApListJsonArrayModel> campaigns;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		parser = APListJsonParser.getAPListJsonParser();
		// The list is fetched directly with Host.get, so parsing runs without any screen.
		parser.setJsonString(Host.get(AdPOPcornLauncher.getCampaignListAPIUrl(host.activity)));
		campaigns = parser.adListJsonParser(host.activity);
	}

	/** A main-thread Handler that notes each message as "what/arg1". */
	private static Handler recorder(List<String> reports) {
		// Bound to the main looper, so messages are recorded only when Host.until idles it; the
		// lists are read after until returns.
		return new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// For example, a message with what 201 and arg1 1 is recorded as "201/1".
				reports.add(msg.what + "/" + msg.arg1);
			}
		};
	}

	/**
	 * Views are looked up by the numeric ids the row builders assign, such as 7 for the campaign
	 * name.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listRowsOfEveryKindBindIntoRecycledRows() {
		// the server's eight campaigns (the social stamp event first, the completed install
		// last), a completed social campaign without D-day, then the stamp event again
		ApListJsonArrayModel ended = new ApListJsonArrayModel();
		ended.setCampaignName("Ended stamp event");
		ended.setBadgeType(111);
		ended.setBadgeTypeNew(111);
		ended.setIsComplete(true);
		ended.setCompleteCount(4);
		ended.setEarnRewardString("1 Ticket");
		ended.setTag("8");
		ApListJsonArrayModel open = new ApListJsonArrayModel();
		open.setCampaignName("Open stamp event");
		open.setBadgeType(111);
		open.setBadgeTypeNew(111);
		open.setTag("8");
		List<ApListJsonArrayModel> models = new ArrayList<ApListJsonArrayModel>(campaigns);
		models.add(ended);
		models.add(campaigns.get(0));
		models.add(open);

		// The 720 and 1280 are the width and height rows are sized from; the alert-row check at
		// the end relies on the 720.
		APListViewAdapter adapter = new APListViewAdapter(host.activity, 720, 1280, models, parser);
		View row = null;
		// Each row after the first is recycled from the one before, so every field set for one
		// campaign must be replaced for the next; indexes 0 to 9 are bound and only the name is
		// checked for each.
		for (int i = 0; i < 10; i++) {
			row = adapter.getView(i, row, null);
			assertEquals(models.get(i).getCampaignName(), text(row, 7));
		}
		// Index 9 is the server's stamp event again, bound into the row last used by the ended
		// event, so its D-day and +12 must come back.
		assertEquals("D-3", text(row, 13));
		assertEquals("+12", text(row, 12));
		// a social item without D-day does not keep the row's "D-3"
		assertNull(adapter.getView(10, row, null).findViewById(13));
		// The ended event at index 8 goes into a row made fresh for index 7, the completed
		// install, so the message view, id 15, must turn visible and carry the ended text.
		View endedRow = adapter.getView(8, adapter.getView(7, null, null), null);
		assertEquals(View.VISIBLE, endedRow.findViewById(15).getVisibility());
		assertEquals("이벤트가 종료되었습니다.", text(endedRow, 15));

		// the offerwall's own row builder lays the ended message over a completed social row
		ViewGroup offerwallRow = new APListRowContentView(host.activity, 720, 1280).makeListRowView(IMAGES + "cmp_stamp.png",
				"Ended stamp event", "", "", "", 111, "8", null, "", true, -1, 4, "1 Ticket");
		// The second child is the message layer, and its first TextView holds the text.
		assertEquals(2, offerwallRow.getChildCount());
		assertEquals("이벤트가 종료되었습니다.", Host.texts(offerwallRow.getChildAt(1)).get(0));

		// the dialog-type list labels a joined install for checking
		host.activity.getSharedPreferences("participateFlag", 0).edit().putBoolean("cmp_install", true).commit();
		APListViewAdapterDialogType dialogList = new APListViewAdapterDialogType(host.activity, 720, 1280, models, parser);
		row = null;
		// Every model passes through one recycled row before the label check, which then uses a
		// fresh row.
		for (int i = 0; i < models.size(); i++)
			row = dialogList.getView(i, row, null);
		// Index 1 is cmp_install, so a fresh row shows install_check in the name view, id 7.
		assertEquals(parser.install_check, text(dialogList.getView(1, null, null), 7));

		// one adapter's recycleImageBitmap leaves the images another adapter's rows show
		new APListViewAdapter(host.activity, 720, 1280, models, parser).recycleImageBitmap();
		// Both rows below show index 1's image; only the other adapter's bitmap, in image view 17,
		// is inspected after first recycles.
		APListViewAdapter first = new APListViewAdapter(host.activity, 720, 1280, models, parser);
		first.getView(1, null, null);
		View other = new APListViewAdapter(host.activity, 720, 1280, models, parser).getView(1, null, null);
		first.recycleImageBitmap();
		assertFalse(((BitmapDrawable) ((ImageView) other.findViewById(17)).getDrawable()).getBitmap().isRecycled());

		// a wide alert-mode bridge row (90 percent of 720) holds its thumbnail and info column
		ViewGroup alertRow = (ViewGroup) RowListBridgeDialog.MakeRowListView(host.activity, 720, 1280, models.get(1), parser, true).findViewById(1);
		// The thumbnail and info widths, the row's side padding and the info column's right
		// padding must add up to the full row width.
		int inner = alertRow.getChildAt(0).getLayoutParams().width + alertRow.getChildAt(1).getLayoutParams().width
				+ alertRow.getPaddingLeft() + alertRow.getPaddingRight() + alertRow.getChildAt(1).getPaddingRight();
		// 648 is 90 percent of 720.
		assertEquals(648, alertRow.getLayoutParams().width);
		assertEquals(648, inner);
	}

	@Test
	public void socialPagerCouponAndHistoryListsAndTheWebViewDialog() {
		// Clicks reach the test as handler messages rather than listener calls.
		List<String> clicks = new ArrayList<String>();
		ViewPager pager = new ViewPager(host.activity);
		ArrayList<ApListJsonArrayModel> social = new ArrayList<ApListJsonArrayModel>(campaigns.subList(0, 1));
		// instantiateItem adds the page to the pager and returns it; the adapter holds only the
		// first campaign, the social stamp event.
		View page = (View) new APSocialCPIAdapter(host.activity, 720, 1280, social, parser, recorder(clicks)).instantiateItem(pager, 0);
		assertEquals("+12", text(page, 12));
		assertEquals("D-3", text(page, 13));
		page.performClick();
		// The click message is posted to the main looper, so the loop idles it before the list is
		// read.
		Host.until(() -> clicks.size() == 1);
		assertEquals("301/0", clicks.get(0));

		View coupon = new APCouponListViewAdapter(host.activity, Arrays.asList(new ApCouponListModel("VALMENIX2024", "1 Ticket")), parser)
				.getView(0, null, null);
		// The coupon row puts the parser's couponNumber label in front of the code; ids 20 and 30
		// are the number and reward views.
		assertEquals(parser.couponNumber + "VALMENIX2024", text(coupon, 20));
		assertEquals("1 Ticket", text(coupon, 30));

		// The second field of each history model decides the status text: "1" gives
		// participate_complete and "2" gives send_reward_complete.
		APCampaignHistoryListViewAdapter history = new APCampaignHistoryListViewAdapter(host.activity, Arrays.asList(
				new ApCampaignHistoryListModel("Install Star Farm", "1", "100 Gold", "2024-05-01 10:00"),
				new ApCampaignHistoryListModel("Visit the Valmenix page", "2", "5 Gems", "2024-05-02 11:00")), parser);
		View row = history.getView(0, null, null);
		assertEquals(parser.participate_complete, text(row, 4));
		// The second model reuses the first row, so both its status and reward text must be
		// replaced.
		row = history.getView(1, row, null);
		assertEquals(parser.send_reward_complete, text(row, 4));
		// The reward line formats the parser's reward_info_message with the reward, here "5 Gems".
		assertEquals(String.format(parser.reward_info_message, "5 Gems"), text(row, 3));

		APWebViewDialog web = new APWebViewDialog(host.activity);
		web.SetHttpUrl(BridgeTest.PAGE + "cmp_visit");
		web.show();
		WebView webPage = Host.webView(web.getWindow().getDecorView());
		assertEquals(BridgeTest.PAGE + "cmp_visit", shadowOf(webPage).getLastLoadedUrl());
		// a link on the ad server opens in the dialog, one elsewhere in the browser
		WebViewClient client = shadowOf(webPage).getWebViewClient();
		client.shouldOverrideUrlLoading(webPage, BridgeTest.PAGE + "cmp_video");
		client.shouldOverrideUrlLoading(webPage, "http://elsewhere.example/");
		// The link under the ad server's page path loaded in the same WebView, while the outside
		// link became a browser launch from the host.
		assertEquals(BridgeTest.PAGE + "cmp_video", shadowOf(webPage).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", host.nextStarted().getDataString());
		// a volume key leaves the page open
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(web.isShowing());
		// A dialog shown without a URL closes itself once the looper runs.
		APWebViewDialog blank = new APWebViewDialog(host.activity);
		blank.show();
		Host.until(() -> !blank.isShowing());
	}

	@Test
	public void parserGivesEachCampaignItsOwnLabelAndAnEmptyListForNoCampaigns() throws Exception {
		// a campaign without a Badge object takes its type from BadgeType
		String head = "{\"IsTest\":false,\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"ok\",\"IsPointEnable\":false,"
				+ "\"MediaKey\":\"valmenixmedia\",\"IsChanged\":true,\"Campaigns\":[";
		// Campaign a has a Badge object with Type 7; b and c have a null Badge, so their types
		// come from BadgeType 1 and 4.
		parser.setJsonString(head + campaign("a", "7", "{\"Type\":7}") + "," + campaign("b", "1", "null") + "," + campaign("c", "4", "null") + "]}");
		List<ApListJsonArrayModel> list = parser.adListJsonParser(host.activity);
		// So 7 maps to cpi_type, 1 to cpc_type and 4 to like_type, and the like campaign counts as
		// SNS.
		assertEquals(parser.cpi_type, list.get(0).getCampaignType());
		assertEquals(parser.cpc_type, list.get(1).getCampaignType());
		assertEquals(parser.like_type, list.get(2).getCampaignType());
		assertTrue(list.get(2).getIsSNSType());

		// An empty Campaigns array parses to an empty list, not an error.
		parser.setJsonString(head + "]}");
		assertEquals(0, parser.adListJsonParser(host.activity).size());

		// a parse that fails after two stamp events does not shift the next one; a campaign
		// without reward items is kept, with no reward text
		String stamp = campaign("s", "1", "null").replace("{\"Key\"", "{\"IsStampEvent\":true,\"Key\"");
		// The third campaign's Icon key is renamed, so the parse throws JSONException after the
		// two stamp events.
		parser.setJsonString(head + stamp + "," + stamp + "," + campaign("x", "1", "null").replace("Icon", "NoIcon") + "]}");
		assertThrows(JSONException.class, () -> parser.adListJsonParser(host.activity));
		// The same parser then reads campaign n with an empty Items array, followed by one stamp
		// event.
		parser.setJsonString(head + campaign("n", "1", "null").replaceAll("\"Items\":\\[.*?\\]", "\"Items\":[]") + "," + stamp + "]}");
		list = parser.adListJsonParser(host.activity);
		// s sits at index 0 though n came first in the JSON, and the two stamp events from the
		// failed parse do not count.
		assertEquals("s", list.get(0).getCampaignName());
		// n, now at index 1, keeps an empty reward text.
		assertEquals("", list.get(1).getCampaignRewardInfo());

		// zh-CN tells a non-participant so, not how to copy a coupon
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			parser.setMessageByLocale();
			// Under zh-CN the coupon info and invalid-user labels must differ.
			assertNotEquals(parser.coupon_info, parser.invalid_user);
			// zh with another country, such as hk, gets the Traditional Chinese labels
			Locale.setDefault(new Locale("zh", "HK"));
			parser.setMessageByLocale();
			assertEquals("參與", parser.cType);
		} finally {
			Locale.setDefault(locale);
			// The parser is a shared instance, so its labels are reset for the restored locale
			// too.
			parser.setMessageByLocale();
		}
	}

	/**
	 * Builds one campaign's JSON with Key and Title both set to key; tests edit this text with
	 * replace to add or remove fields.
	 */
	private static String campaign(String key, String badgeType, String badge) {
		return "{\"Key\":\"" + key + "\",\"Auth\":\"x\",\"Title\":\"" + key + "\",\"Description\":\"d\",\"LinkUrl\":\"http://x/?a\","
				+ "\"PackageName\":\"\",\"DisplayType\":1,\"IsComplete\":false,\"BadgeType\":\"" + badgeType + "\",\"Badge\":" + badge
				+ ",\"Icon\":{\"CampaignIcon\":\"http://x/i.png\"},\"Items\":[{\"ImageUrl\":\"http://x/g.png\",\"Name\":\"g\",\"ItemKey\":\"g\"}],"
				+ "\"BridgeConstructor\":null}";
	}

	@Test
	public void imageDownloadsFillTheCachesAndAViewShowsOnlyItsLatestImage() {
		List<String> reports = new ArrayList<String>();
		Handler handler = recorder(reports);
		// The handler gets one message per download, what 201 when the image arrives and 202 when
		// it fails, as the asserts below show.
		APListImageDownloader.download(IMAGES + "parts_b.png", new ImageView(host.activity), false, handler);
		Host.until(() -> reports.size() == 1);
		// The downloaded file is stored under adpopcorn/cache on external storage, named by
		// computeHashedName of its URL.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "adpopcorn/cache/"
				+ APListImageDownloader.computeHashedName(IMAGES + "parts_b.png")).exists());

		// a recycled view bound to a download, then to a cached image, keeps the cached one
		ImageView view = new ImageView(host.activity);
		// parts_a is a new download, while parts_b is already cached from the first step, so both
		// calls target the same view.
		APListImageDownloader.download(IMAGES + "parts_a.png", view, false, handler);
		APListImageDownloader.download(IMAGES + "parts_b.png", view, false, handler);
		Host.until(() -> reports.size() == 3);
		// Reports come in arrival order; one of the two for the shared view carries arg1 1 and the
		// others 0.
		assertEquals(Arrays.asList("201/0", "201/1", "201/0"), reports);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// The expected colour is worked from the name parts_b with alpha masked off, so a match
		// shows the view kept parts_b, not parts_a.
		assertEquals(("parts_b".hashCode() | 0x404040) & 0xffffff, shown.getPixel(24, 24) & 0xffffff);
		// parts_a still reaches the memory cache though the view no longer shows it.
		assertTrue(APListImageDownloader.mImageCache.containsKey(IMAGES + "parts_a.png"));

		// a missing image fails
		APListImageDownloader.download(IMAGES + "missing.gif", new ImageView(host.activity), true, handler);
		Host.until(() -> reports.size() == 4);
		assertEquals("202/0", reports.get(3));
	}
}
