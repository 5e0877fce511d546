/*
 * Value object for a news entry read from JSON, with field-by-field equality. The constructor
 * copies six string fields, taking imageUrl from the "typeImg" key. equals and hashCode both use
 * all six fields, so equal items hash alike.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class NewsItem {
	public String id;
	public String title;
	public String date;
	public String description;
	public String url;
	public String imageUrl;

	/**
	 * optString returns an empty string for a missing key, so items built here start with no null
	 * fields; equals and hashCode still guard against null because the fields are public.
	 */
	public NewsItem(JSONObject object) {
		this.id = object.optString("id");
		this.title = object.optString("title");
		this.date = object.optString("date");
		this.description = object.optString("description");
		this.url = object.optString("url");
		this.imageUrl = object.optString("typeImg");
	}

	@Override
	public boolean equals(Object other) {
		boolean equal = true;
		// The same reference is equal at once, and null or another class is not; otherwise the
		// first field that differs, compared null-safely, decides.
		if (this != other) {
			if (other == null) {
				equal = false;
			} else if (getClass() != other.getClass()) {
				equal = false;
			} else {
				NewsItem otherItem = (NewsItem) other;
				if (this.date == null) {
					if (otherItem.date != null)
						return false;
				} else if (!this.date.equals(otherItem.date))
					return false;
				if (this.description == null) {
					if (otherItem.description != null)
						return false;
				} else if (!this.description.equals(otherItem.description))
					return false;
				if (this.id == null) {
					if (otherItem.id != null)
						return false;
				} else if (!this.id.equals(otherItem.id))
					return false;
				if (this.title == null) {
					if (otherItem.title != null)
						return false;
				} else if (!this.title.equals(otherItem.title))
					return false;
				if (this.imageUrl == null) {
					if (otherItem.imageUrl != null)
						return false;
				} else if (!this.imageUrl.equals(otherItem.imageUrl))
					return false;
				if (this.url == null) {
					if (otherItem.url != null)
						equal = false;
				} else if (!this.url.equals(otherItem.url))
					equal = false;
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int result = 0;
		// Fields are folded in with multiplier 31 in the same order as equals, and url is added
		// last without a multiplier. With every field null or empty: 31 * 31 = 961, then 29791,
		// 923521, 28629151 and 887503681, plus 0 for url.
		int hash = (this.date == null) ? 0 : this.date.hashCode();
		hash = 31 * (hash + 31);
		hash = 31 * (((this.description == null) ? 0 : this.description.hashCode()) + hash);
		hash = 31 * (((this.id == null) ? 0 : this.id.hashCode()) + hash);
		hash = 31 * (((this.title == null) ? 0 : this.title.hashCode()) + hash);
		hash = 31 * (((this.imageUrl == null) ? 0 : this.imageUrl.hashCode()) + hash);
		if (this.url != null)
			result = this.url.hashCode();
		return hash + result;
	}
}
