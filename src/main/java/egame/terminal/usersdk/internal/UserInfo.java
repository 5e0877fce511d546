/*
 * Plain holder for a user profile read from a JSON object; the no-argument constructor leaves
 * every field at its Java default.
 */
package egame.terminal.usersdk.internal;

import org.json.JSONObject;

public class UserInfo {
	public int userId;
	public String name;
	public String nickname;
	public String phone;
	public String province;
	public String city;
	public String birthday;
	public String school;
	public String company;
	public String headUrl;
	public int sex;
	public String sexLabel;
	public int age;
	public int status;

	public UserInfo() {}

	public UserInfo(JSONObject object) {
		this.userId = object.optInt("id");
		this.name = object.optString("name");
		this.nickname = object.optString("nickname");
		this.phone = object.optString("phone");
		this.province = object.optString("province");
		this.city = object.optString("city");
		this.birthday = object.optString("birthday", "");
		this.school = object.optString("school", "");
		this.company = object.optString("company", "");
		this.headUrl = object.optString("head_url");
		this.sex = object.optInt("sex");
		// A sex of 1 gets the first label; any other value, including 0 for a missing key, gets
		// the second.
		this.sexLabel = (this.sex == 1 ? "男" : "女");
		this.age = object.optInt("age");
		// status falls back to -1 when absent, while missing numeric fields such as id, sex and
		// age read as 0.
		this.status = object.optInt("status", -1);
	}
}
