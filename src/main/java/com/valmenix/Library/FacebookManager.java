/*
 * Connects native code to the Facebook Android SDK. Each public call checks the active Session (or
 * opens one), runs a Graph request or a web dialog, and reports the outcome through one of the
 * native callbacks declared below. User and friend lookups run as one-request batches. The request
 * callback stores its result in a field, and the batch callback reads that field and forwards it
 * to native code. Feed and app-request dialogs keep their action and parameters in fields that
 * both the calling thread and the UI thread read. The complete and dismiss listeners pick the
 * native callback and then clear that shared state.
 */
package com.valmenix.Library;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.valmenix.moc.glo.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
	public static final int ICON_WIDTH = 64;
	public static final int ICON_HEIGHT = 64;

	/**
	 * Built from the app id string resource, but no code below reads it.
	 */
	private Facebook _facebook = null;
	private Activity _activity = null;
	private WebDialog _dialog = null;
	/**
	 * Set before the UI-thread runnable is posted and read by it and by the dialog listeners, so
	 * only one dialog's state is held at a time; a second call before the first dialog ends
	 * replaces it.
	 */
	private String _dialogAction = null;
	private Bundle _dialogParams = null;
	private String _imageID = null;
	private UiLifecycleHelper _uiHelper;

	/**
	 * Written by the friends request callback and read by its batch callback; null means no list
	 * has been stored for the current request.
	 */
	private List<GraphUser> _friend;
	private void setFriendList(List<GraphUser> friend) { _friend = friend; }
	private List<GraphUser> getFriendList() { return _friend; }

	/**
	 * Same handoff as the friend list, for the logged-in user's own record.
	 */
	private GraphUser _user;
	private void setUser(GraphUser user) { _user = user; }
	private GraphUser getUser() { return _user; }

	private static final List<String> PERMISSIONS = Arrays.asList("basic_info");	
	private static final Uri M_FACEBOOK_URL = Uri.parse("http://m.facebook.com");

	// Constructor
	public FacebookManager(Activity activeity, Bundle savedInstanceState) {
		_activity = activeity;
		_facebook = new Facebook(_activity.getString(R.string.facebook_app_id));

		// The helper's status callback only logs a token refresh; login outcomes are reported by
		// the callback passed in Login instead.
		_uiHelper = new UiLifecycleHelper(_activity, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if(state.isOpened())
				{
					if(state.equals(SessionState.OPENED_TOKEN_UPDATED)) 
					{
						System.out.println("Session Opend Token Updated");
					}
				}
			}
		});

		// Forwards the saved state so the helper can restore session state across activity
		// re-creation.
		_uiHelper.onCreate(savedInstanceState);
		// Called last, so native code only sees a fully built manager with its session helper in
		// place.
		nativeInit();
	}

	// Native methods.
	private native void nativeInit();
	/**
	 * Implemented in native code; the boolean flags are true for the cancel or failure case, as
	 * traced at each call site.
	 */
	private native void nativeLoginCallback(boolean isCanceled);
	private native void nativeLogoutCallback(boolean isCanceled);
	private native void nativeRequestAccessTokenCallback(String accessToken, boolean isFailed);
	private native void nativeRequestUserDataCallback(String name, String id, String imageURL, boolean isFailed);
	private native void nativeGetFriendDataCallback(String name, String id, String imageURL, boolean isinstalled);
	private native void nativeRequestFriendsDataCallback(boolean isFailed);
	private native void nativeSendFeedCallback(boolean isCanceled, boolean isFailed);
	private native void nativeSendRequestCallback(boolean isCanceled, boolean isFailed);

	// Simple session state callback.
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			System.out.println("Facebook Logged In");
		} else if (state.isClosed()) {
			System.out.println("Facebook Logged Out");
		}
	}

	// Facebook Login
	public void Login() {
		// Passing true allows the SDK to show the login UI; the callback may run several times as
		// the session changes state.
		Session.openActiveSession(_activity, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// An opened session reports success; a closed one reports a cancel, with or
				// without an exception, and intermediate states report nothing.
				if (session.isOpened()) 
				{
					nativeLoginCallback(false);
				}
				else if (session.isClosed()) 
				{
					if (exception != null) {
						System.out.println("close error : " + exception.toString());
					}
					nativeLoginCallback(true);
				}
			}
		});  
	}

	// Facebook Logout
	public void Logout() 
	{
		// Clears the stored token as well, so the next Login has to authenticate again.
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) 
		{
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		// Sent with true whether or not a session was open, so native code gets one answer per
		// call.
		nativeLogoutCallback(true);
	}

	// Facebook access token
	public void RequestAccessToken()
	{
		// Forwards the token's string form without checking the session, unlike the request
		// methods.
		nativeRequestAccessTokenCallback(Session.getActiveSession().getAccessToken().toString(), false);
	}

	// Facebook Request User Info 
	public void RequestUserData(String imageWidth, String imageHeight) {
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) 
		{
			// A user stored by an earlier request is dropped, so a failure here is not reported as
			// that user.
			setUser(null);
			// Comparing against the active session at completion means a result that arrives after
			// a logout or session switch is not stored.
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						handleError(error, true);
					} else if (session == Session.getActiveSession()) {
						setUser(user);
					}
				}
			});

			Bundle params = new Bundle();
			// With width "64" and height "48" the fields value is
			// "id,name,picture.height(48).width(64)", so the picture URL comes back sized to the
			// caller's request.
			params.putString("fields", "id,name,picture.height("+imageHeight+").width("+imageWidth+")");
			request.setParameters(params);

			RequestBatch requestBatch = new RequestBatch(request);
			requestBatch.addCallback(new RequestBatch.Callback() {
				@Override
				public void onBatchCompleted(RequestBatch batch) {

					// The batch callback runs after the request callback and reports the user it
					// stored, if any.
					if(getUser() != null) 
					{
						// Each field is read separately, so a missing key leaves only that value
						// null and the rest are still reported.
						JSONObject jsonObject = getUser().getInnerJSONObject();

						String name = null;
						String id = null;
						String imgURL = null;

						try {
							name = jsonObject.getString("name");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							id = jsonObject.getString("id");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The URL is nested as picture.data.url; a failure at either level leaves
						// imgURL null.
						try {
							JSONObject picJsonObject = jsonObject.getJSONObject("picture");
							try {
								imgURL = picJsonObject.getJSONObject("data").get("url").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Log.i("Facebook", "Request User Data Complete");
						// The failure flag is false even when some values are null after a JSON
						// error.
						nativeRequestUserDataCallback(name, id, imgURL, false);
					}
					else 
					{
						nativeRequestUserDataCallback(null, null, null, true);
					}
				}
			});

			requestBatch.executeAsync();
		}
		else
		{
			// With no open session, failure is reported at once and no request is sent.
			nativeRequestUserDataCallback(null, null, null, true);
		}
	}

	// Facebook Request Friends list
	public void RequestFriendsData(String imageWidth, String imageHeight)	{
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) 
		{
			setFriendList(null);
			// Uses the same handoff as RequestUserData: errors are only logged, and the batch
			// callback then sees a null list and reports failure.
			Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response) {                   
					FacebookRequestError error = response.getError();
					if (error != null) {
						handleError(error, true);
					} else if (session == Session.getActiveSession()) {
						setFriendList(users);
					}
				}
			});

			Bundle params = new Bundle();
			// Adds "installed" to the user fields so each friend can be marked as having the app
			// or not.
			params.putString("fields", "id,name,installed,picture.height("+imageHeight+").width("+imageWidth+")");
			request.setParameters(params);

			RequestBatch requestBatch = new RequestBatch(request);
			requestBatch.addCallback(new RequestBatch.Callback() {
				@Override
				public void onBatchCompleted(RequestBatch batch) {

					// As with the user, only a friend list stored by this request is reported.
					if(getFriendList() != null)
					{
						List<GraphUser> friends = getFriendList();
						// Each friend gets its own native callback before the final completion
						// call; an empty list produces only that completion call with success.
						for(int i=0; i<friends.size(); i++)
						{
							String name = null;
							String id = null;
							String imgURL = null;

							JSONObject jsonObject = friends.get(i).getInnerJSONObject();

							try {
								id = jsonObject.get("id").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								name = jsonObject.get("name").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							try {
								JSONObject picJsonObject = jsonObject.getJSONObject("picture");
								try {
									imgURL = picJsonObject.getJSONObject("data").get("url").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// A friend without the key is reported as not installed; if the value
							// is present but not a boolean, getBoolean throws and that friend gets
							// no callback at all.
							if(jsonObject.has("installed"))
							{
								try {
									nativeGetFriendDataCallback(name, id, imgURL, jsonObject.getBoolean("installed"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							else 
							{
								nativeGetFriendDataCallback(name, id, imgURL, false);
							}
						}

						// Sent after every friend has been forwarded, so native code can treat it
						// as the end of the list.
						nativeRequestFriendsDataCallback(false);
					}
					else 
					{
						nativeRequestFriendsDataCallback(true);
					}
				}
			});
			requestBatch.executeAsync();        
		}
		else
		{
			nativeRequestFriendsDataCallback(true);
		}
	}

	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset)
		{
			if (!superset.contains(string)) 
			{
				return false;
			}
		}
		return true;
	}

	// Facebook Send Request
	public void SendRequest(String recipients, final String title, final String message) {
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) 
		{
			Bundle params = new Bundle();
			// The "to" value is passed as given, so its format must be whatever the apprequests
			// dialog accepts.
			params.putString("message", message);
			params.putString("to", recipients);

			showDialogWithoutNotificationBar("apprequests", params);
		} 
		else 
		{
			nativeSendRequestCallback(false, true);
		}
	}

	// Facebook Send Feed
	public void SendFeed(String title, final String caption, final String message, final String imgURL, final String linkURL) 
	{
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) 
		{
			Bundle params = new Bundle();
			// Caller arguments map to dialog keys: title becomes "name" and message becomes
			// "description".
			params.putString("link", linkURL);
			params.putString("name", title);
			params.putString("caption", caption);
			params.putString("description", message);
			params.putString("picture", imgURL);

			showDialogWithoutNotificationBar("feed", params);    
		} 
		else 
		{
			nativeSendFeedCallback(false, true);
		}
	}

	// Stores the id of the profile image
	public void GetProfileImageFromURL(String imageID) {
		_imageID = imageID;

	}

	// Show Dialog of Facebook
	private void showDialogWithoutNotificationBar(final String action, Bundle params) {
		_dialogAction = action;
		_dialogParams = params;

		// WebDialog has to be built and shown on the UI thread, which is why the action and params
		// travel through fields.
		_activity.runOnUiThread(new Runnable() {
			public void run() {

				_dialog = (new WebDialog.Builder(_activity, Session.getActiveSession(), _dialogAction, _dialogParams))
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// The branch is chosen by the action stored when the dialog
								// opened; any other action reports nothing.
								if(_dialogAction == "feed") {
									if (error != null) {
										String str = error.getMessage();

										// A cancel is detected by the exception type or by
										// "cancel"/"Cancel" in the message, and reported as (true,
										// true); any other error is reported as (false, true).
										if ((error instanceof FacebookOperationCanceledException) || 
												((str != null) &&
														((str.indexOf("cancel") != -1) || (str.indexOf("Cancel") != -1)))) {
											System.out.println("Facebook Feed Cancel : " + error.getMessage());
											nativeSendFeedCallback(true, true);
										} else {
											System.out.println("Facebook Feed Error : " + error.getMessage());
											nativeSendFeedCallback(false, true);
										}
									} else {
										// A completed dialog without a post_id counts as a cancel,
										// so only a returned id gives (false, false).
										final String postId = values.getString("post_id");
										if (postId == null) {
											System.out.println("Facebook Feed Cancel");
											nativeSendFeedCallback(true, true);
										} else {
											System.out.println("Facebook Feed Success" + values);
											nativeSendFeedCallback(false, false);
										}
									}
								} else if(_dialogAction == "apprequests") {
									if (error != null) {
										String str = error.getMessage();

										if ((error instanceof FacebookOperationCanceledException) || 
												((str != null) &&
														((str.indexOf("cancel") != -1) || (str.indexOf("Cancel") != -1)))) {
											System.out.println("Facebook Request Cancel : " + error.getMessage());
											nativeSendRequestCallback(true, true);
										} else {
											System.out.println("Facebook Request Error : " + error.getMessage());
											nativeSendRequestCallback(false, true);
										}
									} else {
										// App requests signal success through the "request" key
										// instead of "post_id".
										final String postId = values.getString("request");
										if (postId == null) {
											System.out.println("Facebook Request Cancel");
											nativeSendRequestCallback(true, true);
										} else {
											System.out.println("Facebook Request Success" + values);
											nativeSendRequestCallback(false, false);
										}
									}
								}

								// Clearing the action here means that if onDismiss runs after
								// onComplete, it matches no branch and does not report a second,
								// cancel result.
								_dialog = null;
								_dialogAction = null;
								_dialogParams = null;


							}
						}).build(); 

				// Covers a dialog closed without onComplete clearing the action first, which is
				// reported as a cancel.
				_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {					

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (_dialogAction == "feed") {
							System.out.println("Facebook Feed Cancel");
							nativeSendFeedCallback(true, true);
						} else if (_dialogAction == "apprequests") {
							System.out.println("Facebook Request Cancel");
							nativeSendRequestCallback(true, true);
						}

						_dialog = null;
						_dialogAction = null;
						_dialogParams = null;
					}
				});

				// FLAG_FULLSCREEN hides the status bar while the dialog is showing.
				Window dialog_window = _dialog.getWindow();
				dialog_window.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				_dialog.show();          
			}
		});
	}

	// Error Management
	void handleError(FacebookRequestError error, boolean doCallback) {
		// Only logs the category; doCallback does not change what is sent to native code here.
		if(error == null)
		{
			System.out.println("Facebook Error : Null");
		}
		else
		{
			switch (error.getCategory()) {
			case AUTHENTICATION_RETRY:
				System.out.println("Facebook Error : Retry Error");
				break;

			case AUTHENTICATION_REOPEN_SESSION:
				System.out.println("Facebook Error : Reopen Session Error");
				break;

			case PERMISSION:
				System.out.println("Facebook Error : Permission Error");
				break;

			// Throttling is logged as a server error, the same as SERVER.
			case SERVER:
			case THROTTLING:
				System.out.println("Facebook Error : Server Error");                
				break;

			case BAD_REQUEST:
				System.out.println("Facebook Error : Bad Request Error");
				break;

			case CLIENT:
				System.out.println("Facebook Error : Client Error");
				break;                

			case OTHER:
			default:
				System.out.println("Facebook Error : Other Error");
				break;                
			}
		}
	}
}
