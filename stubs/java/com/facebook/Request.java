/*
 * Stand-in for the Facebook SDK's Request: the "me" and "my friends" Graph requests. There is no
 * Graph server here; a request is answered from the data file stubs/facebook/graph.json (read
 * by a path relative to the working directory, the project directory): its "me" object, or
 * its "friends" array. A request whose session is no longer open at answer time gets an
 * AUTHENTICATION_REOPEN_SESSION error; a data file that cannot be read gives a CLIENT error.
 * The parameters (fields, picture size) are kept but do not change the answer. Requests are
 * answered when their RequestBatch runs.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	static final String DATA_FILE = "stubs/facebook/graph.json";

	private final Session session;
	private final GraphUserCallback userCallback;
	private final GraphUserListCallback listCallback;
	private Bundle parameters = new Bundle();

	private Request(Session session, GraphUserCallback userCallback, GraphUserListCallback listCallback) {
		this.session = session;
		this.userCallback = userCallback;
		this.listCallback = listCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback, null);
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request(session, null, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/* Answers the request through its callback. */
	void answer() {
		GraphUser user = null;
		List<GraphUser> users = null;
		FacebookRequestError error = null;
		if (session == null || !session.isOpened()) {
			error = new FacebookRequestError(FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION, "session is not open");
		} else {
			try {
				JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
				if (userCallback != null) {
					user = graphUser(data.getJSONObject("me"));
				} else {
					JSONArray friends = data.getJSONArray("friends");
					users = new ArrayList<GraphUser>();
					for (int i = 0; i < friends.length(); i++)
						users.add(graphUser(friends.getJSONObject(i)));
				}
			} catch (Exception e) {
				error = new FacebookRequestError(FacebookRequestError.Category.CLIENT, DATA_FILE + ": " + e);
			}
		}
		Response response = new Response(error);
		if (userCallback != null)
			userCallback.onCompleted(user, response);
		else
			listCallback.onCompleted(users, response);
	}

	private static GraphUser graphUser(final JSONObject json) {
		return new GraphUser() {
			@Override
			public JSONObject getInnerJSONObject() {
				return json;
			}
		};
	}
}
