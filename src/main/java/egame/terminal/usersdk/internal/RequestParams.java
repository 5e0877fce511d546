package egame.terminal.usersdk.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，toString 得到编码后的 k=v&k2=v2（前面不带 ? 或 &）
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams put(String key, String value) {
		params.put(key, value);
		return this;
	}

	public RequestParams put(String key, int value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	@Override
	public String toString() {
		return encode(params);
	}

	/** 空值作为空串 */
	static String encode(Map map) {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = e.getValue();
			sb.append(encode(String.valueOf(e.getKey()))).append('=')
					.append(value == null ? "" : encode(String.valueOf(value)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
