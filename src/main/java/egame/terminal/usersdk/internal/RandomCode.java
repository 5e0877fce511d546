package egame.terminal.usersdk.internal;

import java.util.Random;

/** 短信注册时本地生成的验证码，字符取自 SmsCodeSender.codeChars */
public class RandomCode {
	private static final Random random = new Random();

	public static String generate(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(SmsCodeSender.codeChars[random.nextInt(SmsCodeSender.codeChars.length)]);
		}
		return sb.toString();
	}
}
