/*
 * Records where the user came from: page name, page id, object type and id, plus two lazily
 * created string maps of extra fields, and can travel in a Parcel. The package-level static
 * helpers set each part and do nothing when given a null SourcePage. convertData flattens
 * everything into one HashMap with the short keys page, pi, ot and oi, and update copies another
 * instance's state into this one.
 */
package com.synerel.sdk.logger;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Describes a source page.
 * <p/>
 * It looks like
 * <pre>
 * {
 *
 *     &quot;page&quot;:          // current page
 *     &quot;pi&quot;:            // page id
 *     &quot;ot&quot;:            // object type
 *     &quot;oi&quot;:            // object id
 *
 * }
 * </pre>
 */
public class SourcePage implements Parcelable {

	/* package */ String start_flag;//start time
	/* package */ boolean is_root;
	private String var_page;
	private String var_page_id;
	private String object_type;
	private String object_id;
	/**
	 * Custom fields added through setExtra; resetNavInfo leaves them in place.
	 */
	private ConcurrentHashMap<String, String> extra;
	/**
	 * Navigation fields added through navExtra; resetNavInfo clears them, and convertData merges
	 * them after extra, so they win on a shared key.
	 */
	private ConcurrentHashMap<String, String> nav_extra;

	/* package */ SourcePage() {
	}


	/* package */
	static void navExtra(SourcePage sourcePage, String key, String value) {
		if (sourcePage != null) {
			sourcePage.putNavExtra(key, value);
		}
	}

	/**
	 * ConcurrentHashMap rejects null keys and values, so pairs with either null are skipped rather
	 * than stored; the map is created on the first accepted put.
	 */
	private void putExtra(String key, String value) {
		if (key != null && value != null) {
			if (extra == null) {
				extra = new ConcurrentHashMap<>();
			}
			extra.put(key, value);
		}
	}

	private void putNavExtra(String key, String value) {
		if (key != null && value != null) {
			if (nav_extra == null) {
				nav_extra = new ConcurrentHashMap<>();
			}
			nav_extra.put(key, value);
		}
	}

	/* package */
	static void resetNavInfo(SourcePage sourcePage) {
		// Clears only the navigation part: object type, object id and the nav_extra entries. Page,
		// page id, extra and the start flag stay.
		if (sourcePage != null) {
			sourcePage.object_type = null;
			sourcePage.object_id = null;
			if (sourcePage.nav_extra != null) {
				sourcePage.nav_extra.clear();
			}
		}
	}

	/* package */
	static void setExtra(SourcePage sourcePage, String extra, String value) {
		if (sourcePage != null) {
			sourcePage.putExtra(extra, value);
		}
	}


	/* package */
	static void setProperty(SourcePage sourcePage, @Property int property, String value) {
		if (sourcePage != null) {
			// An int other than the four property constants is ignored; a null value clears the
			// chosen field.
			switch (property) {
				case PAGE:
					sourcePage.var_page = value;
					break;
				case PAGE_ID:
					sourcePage.var_page_id = value;
					break;
				case OBJ_TYPE:
					sourcePage.object_type = value;
					break;
				case OBJ_ID:
					sourcePage.object_id = value;
					break;
			}
		}
	}

	/* package */
	static void setRoot(SourcePage sourcePage) {
		if (sourcePage != null) {
			sourcePage.is_root = true;
		}
	}

	/* package */
	static void setStartFlag(SourcePage sourcePage, String startTime) {
		if (sourcePage != null) {
			// A null or empty start time is stored as "-99".
			if (TextUtils.isEmpty(startTime)) {
				startTime = "-99";
			}
			sourcePage.start_flag = startTime;
		}
	}

	/* package */
	HashMap<String, String> convertData() {
		HashMap<String, String> sourcePageMap = new HashMap<>();

		//page name
		String var_page2 = var_page;
		// The page key is always present, with "-99" when unset, while pi, ot and oi appear only
		// when non-null. For example, an unset page and object id "7" give {page=-99, oi=7}.
		// Extras added afterwards can overwrite any of these keys.
		if (var_page2 == null) {
			var_page2 = "-99";
		}
		sourcePageMap.put("page", var_page2);

		//page id
		if (var_page_id != null) {
			sourcePageMap.put("pi", var_page_id);
		}

		//obj name
		if (object_type != null) {
			sourcePageMap.put("ot", object_type);
		}

		//obj id
		if (object_id != null) {
			sourcePageMap.put("oi", object_id);
		}

		// An exception while copying the maps is swallowed, and the entries added before it stay
		// in the result.
		try {
			//自定义字段
			if (extra != null) {
				sourcePageMap.putAll(extra);
			}

			//自定义字段
			if (nav_extra != null) {
				sourcePageMap.putAll(nav_extra);
			}
		} catch (Exception e) {
			//do nothing
		}


		return sourcePageMap;
	}

	/* package */
	void update(SourcePage sourcePage) {
		// Fields are assigned, not copied, so both instances share the same extra and nav_extra
		// maps, and a later put or reset through either one is seen by both.
		if (sourcePage != null) {
			this.start_flag = sourcePage.start_flag;
			this.is_root = sourcePage.is_root;
			this.var_page = sourcePage.var_page;
			this.var_page_id = sourcePage.var_page_id;
			this.object_type = sourcePage.object_type;
			this.object_id = sourcePage.object_id;
			this.extra = sourcePage.extra;
			this.nav_extra=sourcePage.nav_extra;
		}
	}

	/**
	 * Property codes accepted by setProperty.
	 */
	public static final int PAGE = 0;
	public static final int PAGE_ID = 1;
	public static final int OBJ_TYPE = 2;
	public static final int OBJ_ID = 3;

	@Retention(RetentionPolicy.SOURCE)
	public @interface Property {
	}

    /* implements parcelable */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor; the maps are
		// written as Serializable.
		dest.writeString(this.start_flag);
		dest.writeByte(this.is_root ? (byte) 1 : (byte) 0);
		dest.writeString(this.var_page);
		dest.writeString(this.var_page_id);
		dest.writeString(this.object_type);
		dest.writeString(this.object_id);
		dest.writeSerializable(this.extra);
		dest.writeSerializable(this.nav_extra);
	}

	protected SourcePage(Parcel in) {
		this.start_flag = in.readString();
		this.is_root = in.readByte() != 0;
		this.var_page = in.readString();
		this.var_page_id = in.readString();
		this.object_type = in.readString();
		this.object_id = in.readString();
		// readSerializable returns Object, so each map needs an unchecked cast back to
		// ConcurrentHashMap.
		this.extra = (ConcurrentHashMap<String, String>) in.readSerializable();
		this.nav_extra = (ConcurrentHashMap<String, String>) in.readSerializable();
	}

	/**
	 * The factory Parcelable needs to rebuild instances; it delegates to the Parcel constructor.
	 */
	public static final Creator<SourcePage> CREATOR = new Creator<SourcePage>() {
		@Override
		public SourcePage createFromParcel(Parcel source) {
			return new SourcePage(source);
		}

		@Override
		public SourcePage[] newArray(int size) {
			return new SourcePage[size];
		}
	};


}
