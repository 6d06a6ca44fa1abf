/*
 * Caches lists of app entities as Java-serialized files, and images as JPEG files, in the app's
 * external files directory. Each typed save/load pair maps one list type to a fixed file name
 * under the PDD subdirectory and goes through saveData and loadData. loadData only resolves
 * classes that isCacheClass accepts. The constructor checks once whether storage is mounted; if it
 * was not, saves do nothing and loads return empty lists or null. Failures are logged rather than
 * thrown, so callers see a missing or unreadable cache as empty.
 */
package com.dalrinia.pdd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.dalrinia.pdd.entity.CategorySign;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.entity.Penalty;
import com.dalrinia.pdd.entity.Phone;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.entity.Test;
import com.dalrinia.pdd.entity.UserTestRating;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class CacheIO {

	/**
	 * Subdirectory that holds every serialized list file; images go to whatever directory is
	 * passed to saveImage and loadImage.
	 */
	private static String DIRECTORY = "PDD";
	public static String DIRECTORY_SIGN = "SIGN";
	public static String DIRECTORY_MAP = "MAP";

	/**
	 * Snapshot set only by check() during construction; a mount or unmount after that is not seen
	 * by this instance.
	 */
	boolean mExternalStorageAvailable = false;

	private Context context;

	public CacheIO(Context context) {
		this.context = context;

		check();
	}

	private void check() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = true;
		} else {
			mExternalStorageAvailable = false;
		}
	}

	public void savePDD(List<Pdd> pdd) {
		if (mExternalStorageAvailable) {
			saveData(pdd, "01.dat");
		}
	}

	/**
	 * Starts from an empty list, so unmounted storage, a missing file or a failed read (null from
	 * loadData) all yield an empty list rather than null; every other load method follows this
	 * pattern.
	 */
	@SuppressWarnings("unchecked")
	public List<Pdd> loadPDD() {
		List<Pdd> values = new ArrayList<Pdd>();
		if (mExternalStorageAvailable) {
			values = (List<Pdd>) loadData("01.dat");
			if (values == null) {
				values = new ArrayList<Pdd>();
			}
		}
		return values;
	}

	public void savePhone(List<Phone> phone) {
		if (mExternalStorageAvailable) {
			saveData(phone, "02.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Phone> loadPhone() {
		List<Phone> values = new ArrayList<Phone>();
		if (mExternalStorageAvailable) {
			values = (List<Phone>) loadData("02.dat");
			if (values == null) {
				values = new ArrayList<Phone>();
			}
		}
		return values;
	}

	/**
	 * The type is appended to the name, so each type gets its own file: type 2 gives "032.dat" and
	 * type 12 gives "0312.dat".
	 */
	public void savePlace(List<Place> place, int type) {
		if (mExternalStorageAvailable) {
			saveData(place, "03" + type + ".dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Place> loadPlace(int type) {
		List<Place> values = new ArrayList<Place>();
		if (mExternalStorageAvailable) {
			values = (List<Place>) loadData("03" + type + ".dat");
			if (values == null) {
				values = new ArrayList<Place>();
			}
		}
		return values;
	}

	public void saveSign(List<CategorySign> sign) {
		if (mExternalStorageAvailable) {
			saveData(sign, "04.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<CategorySign> loadSign() {
		List<CategorySign> values = new ArrayList<CategorySign>();
		if (mExternalStorageAvailable) {
			values = (List<CategorySign>) loadData("04.dat");
			if (values == null) {
				values = new ArrayList<CategorySign>();
			}
		}
		return values;
	}

	public void savePenalty(List<Penalty> penalty) {
		if (mExternalStorageAvailable) {
			saveData(penalty, "05.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Penalty> loadPenalty() {
		List<Penalty> values = new ArrayList<Penalty>();
		if (mExternalStorageAvailable) {
			values = (List<Penalty>) loadData("05.dat");
			if (values == null) {
				values = new ArrayList<Penalty>();
			}
		}
		return values;
	}

	public void saveDoc(List<Doc> doc) {
		if (mExternalStorageAvailable) {
			saveData(doc, "12.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Doc> loadDoc() {
		List<Doc> values = new ArrayList<Doc>();
		if (mExternalStorageAvailable) {
			values = (List<Doc>) loadData("12.dat");
			if (values == null) {
				values = new ArrayList<Doc>();
			}
		}
		return values;
	}

	public void saveTest(List<Test> test) {
		if (mExternalStorageAvailable) {
			saveData(test, "13.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<Test> loadTest() {
		List<Test> values = new ArrayList<Test>();
		if (mExternalStorageAvailable) {
			values = (List<Test>) loadData("13.dat");
			if (values == null) {
				values = new ArrayList<Test>();
			}
		}
		return values;
	}

	public void saveUserTestRating(List<UserTestRating> rating) {
		if (mExternalStorageAvailable) {
			saveData(rating, "14.dat");
		}
	}

	@SuppressWarnings("unchecked")
	public List<UserTestRating> loadUserTestRating() {
		List<UserTestRating> values = new ArrayList<UserTestRating>();
		if (mExternalStorageAvailable) {
			values = (List<UserTestRating>) loadData("14.dat");
			if (values == null) {
				values = new ArrayList<UserTestRating>();
			}
		}
		return values;
	}

	/**
	 * Deletes any earlier file, then writes the whole object with one writeObject call. The value
	 * and everything it references must be Serializable; otherwise the write fails, is logged and
	 * the method returns normally.
	 */
	private void saveData(Object value, String name) {
		FileOutputStream fos = null;
		try {
			deleteFile(DIRECTORY, name);

			File file = new File(context.getExternalFilesDir(DIRECTORY), name);
			file.createNewFile();

			fos = new FileOutputStream(file);
			ObjectOutput out = new ObjectOutputStream(fos);

			out.writeObject(value);
			// Closing the object stream flushes its buffered bytes into the file and closes fos as
			// well.
			out.close();

			fos.close();

		} catch (Exception e) {
			Log.e("CacheIO saveData", e.getLocalizedMessage(), e);
		} finally {
			close(fos);
		}
	}

	/**
	 * Returns null when the file does not exist or reading fails for any reason, including a class
	 * rejected by the filter below.
	 */
	private Object loadData(String name) {
		Object result = null;
		FileInputStream fis = null;

		try {
			File file = new File(context.getExternalFilesDir(DIRECTORY), name);
			if (file.exists()) {
				fis = new FileInputStream(file);
				// resolveClass runs for each class descriptor in the stream, including element
				// classes of nested lists, before that class is loaded. A file naming any class
				// outside the accepted set therefore fails with InvalidClassException instead of
				// being rebuilt.
				ObjectInput in = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if (!isCacheClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in cache file");
						}
						return super.resolveClass(desc);
					}
				};
				result = in.readObject();
				in.close();

				fis.close();
			}

		} catch (Exception e) {
			Log.e("CacheIO loadData", e.getLocalizedMessage(), e);
		} finally {
			close(fis);
		}
		return result;
	}

	/**
	 * Closes a stream that an error may have left open; a second close of a closed one does nothing.
	 */
	static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e("CacheIO close", e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Strips array markers before checking: "[Lcom.dalrinia.pdd.entity.Pdd;" loses "[", then "L"
	 * and ";", and passes the entity package test. For "[I", the remainder "I" is a one-letter
	 * primitive code found in the listed set.
	 */
	private static boolean isCacheClass(String name) {
		String className = name;
		while (className.startsWith("[")) {
			className = className.substring(1);
		}
		if (className.startsWith("L") && className.endsWith(";")) {
			className = className.substring(1, className.length() - 1);
		} else if (className.length() == 1) {
			return "ZBCSIJFD".indexOf(className.charAt(0)) >= 0;
		}
		// The java.util prefix lets the ArrayList container through, and java.lang covers String
		// and boxed fields alongside the app's entity classes.
		return className.startsWith("com.dalrinia.pdd.entity.") || className.startsWith("java.lang.")
				|| className.startsWith("java.util.");
	}

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any earlier file of that name. Does
	 * nothing when storage was not mounted at construction; errors are logged, not thrown.
	 */
	public void saveImage(String dir, Bitmap bitmap, String name) {
		if (mExternalStorageAvailable) {
			FileOutputStream fos = null;
			try {
				File file = new File(context.getExternalFilesDir(dir), name);

				deleteFile(dir, name);
				file.createNewFile();

				fos = new FileOutputStream(file);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				Log.e("saveImage", e.getLocalizedMessage(), e);
			} finally {
				close(fos);
			}
		}
	}
	
	/**
	 * Returns null when storage was unmounted, the file is missing or BitmapFactory cannot decode
	 * it.
	 */
	public Bitmap loadImage(String dir, String name){
		Bitmap result = null;
		
		if(mExternalStorageAvailable){
			try{
				File file = new File(context.getExternalFilesDir(dir), name);
				if (file.exists()) {
					result = BitmapFactory.decodeFile(file.toString());
				}
			}catch(Exception e) {
				Log.e("Sign loadImage", e.getLocalizedMessage(), e);
			}
		}
		
		return result;
	}

	/**
	 * Does nothing when the file is absent.
	 */
	private void deleteFile(String file_path, String name) {
		File file = new File(context.getExternalFilesDir(file_path), name);
		if (file.exists()) {
			file.delete();
		}
	}

}
