package com.game.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts: username and password ("" when not remembered), the last saved first.
 * Callers delete and save again to move an account to the front.
 */
public class UserLoginInfoDao {
	private static final String TABLE = "user_login_info";
	private static UserLoginInfoDao instance;
	private final Context context;
	private final SQLiteOpenHelper helper;

	private UserLoginInfoDao(Context context) {
		this.context = context;
		helper = new SQLiteOpenHelper(context, "yxf_users.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// username UNIQUE is what makes saveUser replace an account instead of adding a
				// second row for it.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " username TEXT UNIQUE, password TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized UserLoginInfoDao getInstance(Context context) {
		// One store per application: a new application (as in each test) opens its own.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new UserLoginInfoDao(context.getApplicationContext());
		}
		return instance;
	}

	/** Every saved account, the last saved first; never null. */
	public List<UserInfo> getUserLoginInfos() {
		return query(null);
	}

	/** The last saved account, or null. */
	public UserInfo getLastUserInfo() {
		List<UserInfo> users = query("1");
		return users.isEmpty() ? null : users.get(0);
	}

	public boolean containsUser(String username) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "_id" },
				"username = ?", new String[] { username }, null, null, null);
		try {
			// True when any row matches; username is unique, so there is at most one.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void saveUser(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		// CONFLICT_REPLACE deletes the old row and inserts a new one with a higher AUTOINCREMENT
		// _id, so an account saved again moves to the front.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteUser(String username) {
		helper.getWritableDatabase().delete(TABLE, "username = ?", new String[] { username });
	}

	private List<UserInfo> query(String limit) {
		List<UserInfo> users = new ArrayList<UserInfo>();
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "username", "password" },
				null, null, null, null, "_id DESC", limit);
		try {
			while (c.moveToNext()) {
				UserInfo info = new UserInfo();
				// Indexes follow the projection: 0 username, 1 password.
				info.username = c.getString(0);
				info.password = c.getString(1);
				users.add(info);
			}
		} finally {
			c.close();
		}
		return users;
	}
}
