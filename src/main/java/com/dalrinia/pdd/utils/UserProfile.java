/*
 * Keeps the user and their test profile as Java-serialized files in the app's internal files
 * directory. The user is loaded in the constructor and saved at once by setUser. The profile is
 * read by getProfile, changed in memory by the two setters and written only by saveProfile, so
 * getProfile must run first to give those methods a non-null profile. Read and write failures are
 * logged and treated as no file.
 */
package com.dalrinia.pdd.utils;

import android.app.Activity;
import android.util.Log;

import com.dalrinia.pdd.entity.Profile;
import com.dalrinia.pdd.entity.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class UserProfile {

	private Activity activity;

	private User user;
	private String USER_FILE = "user.data";
	private Profile profile;
	private String PROFILE_FILE = "profile.data";
	
	public UserProfile(Activity activity) {
		this.activity = activity;

		user = getUser();
	}

	public void setUser(User user) {
		this.user = user;
		saveData(user, USER_FILE);
	}

	/**
	 * Rereads the file on every call and replaces the cached user. A missing or unreadable file
	 * yields a new User, which is not written until setUser.
	 */
	public User getUser() {
		user = (User) loadData(USER_FILE);
		if (user == null)
			user = new User();

		return user;
	}
	
	/*
	 * Profile
	 */
	
	public void saveProfile(){
		saveData(profile, PROFILE_FILE);
	}

	/**
	 * Like getUser, each call rereads the file, so setter changes not yet saved are discarded.
	 */
	public Profile getProfile() {
		profile = (Profile) loadData(PROFILE_FILE);
		if (profile == null)
			profile = new Profile();

		return profile;
	}
	
	public void setProfileTestCount(int test_count){
		profile.setTestCount(test_count);
	}
	
	public void setProfileRating(double rating){
		profile.setTestRating(rating);
	}
	/*
	 * Serialize 
	 */

	private void saveData(Object object, String file_name) {
		// Same delete-then-write sequence as CacheIO.saveData, but in internal storage; the object
		// must be Serializable.
		FileOutputStream fos = null;
		try {
			deleteFile(file_name);

			File file = new File(activity.getFilesDir(), file_name);
			file.createNewFile();

			fos = new FileOutputStream(file);
			ObjectOutput out = new ObjectOutputStream(fos);

			out.writeObject(object);
			out.close();

			fos.close();
		} catch (Exception e) {
			Log.e("UserProfile", e.getLocalizedMessage(), e);
		} finally {
			CacheIO.close(fos);
		}
	}

	private Object loadData(String file_name) {
		Object result = null;
		FileInputStream fis = null;

		try {
			File file = new File(activity.getFilesDir(), file_name);
			if (file.exists()) {
				fis = new FileInputStream(file);
				ObjectInput in = new ObjectInputStream(fis);
				result = in.readObject();
				in.close();

				fis.close();
			}
		} catch (Exception e) {
			Log.e("UserProfile", e.getLocalizedMessage(), e);
		} finally {
			CacheIO.close(fis);
		}
		return result;
	}

	public void deleteFile(String file_name) {
		File file = new File(activity.getFilesDir(), file_name);
		if (file.exists()) {
			file.delete();
		}
	}

}
