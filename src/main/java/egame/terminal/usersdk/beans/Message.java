/*
 * Holds one message row mapped through the @Table and @Column annotations, with message_id marked
 * as the primary key, and exposes each column as a public field with a matching getter and setter.
 * Equality and hashing use only message_id and message_title, so two instances that differ in
 * content, URL, image, times or sender still compare equal and share a hash.
 */
package egame.terminal.usersdk.beans;

import egame.terminal.dbutils.annotation.table.Column;
import egame.terminal.dbutils.annotation.table.Table;

import java.sql.Timestamp;

@Table
public class Message {
	@Column(PrimaryKey = "true")
	public int message_id;
	@Column
	public String message_title;
	@Column
	public String message_content;
	@Column
	public String url_type;
	@Column
	public String image_url;
	@Column
	public String title;
	/**
	 * start_time is kept as text while end_time is a Timestamp; neither is parsed or compared with
	 * the other in this class.
	 */
	@Column
	public String start_time;
	@Column
	public Timestamp end_time;
	@Column
	public String message_from;

	public Timestamp getEnd_time() {
		return end_time;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getMessage_content() {
		return message_content;
	}

	public String getMessage_from() {
		return message_from;
	}

	public int getMessage_id() {
		return message_id;
	}

	public String getMessage_title() {
		return message_title;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl_type() {
		return url_type;
	}

	public void setEnd_time(Timestamp end_time) {
		this.end_time = end_time;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public void setMessage_from(String message_from) {
		this.message_from = message_from;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl_type(String url_type) {
		this.url_type = url_type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Starting from 1, each field is folded in as 31 * result + hash; for id 5 and a null
		// title this gives (31 * 1 + 5) * 31 + 0 = 1116.
		result = prime * result + message_id;
		result = prime * result
				+ ((message_title == null) ? 0 : message_title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison instead of instanceof, so a subclass instance never equals a
		// plain Message and equals stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		Message other = (Message) obj;
		if (message_id != other.message_id)
			return false;
		// A null title matches only another null title; a non-null title is compared with
		// String.equals, which is case-sensitive.
		if (message_title == null) {
			if (other.message_title != null)
				return false;
		} else if (!message_title.equals(other.message_title))
			return false;
		return true;
	}

}
