/*
 * Verifies a phone by an outgoing SMS. It fetches SMS center numbers from the server, picks the
 * number for the device's carrier and sends a coded message from a separate thread. requestSmsCode
 * starts the flow and hands the channel reply to SmsCenterCallback. sendSmsToCenter needs
 * centerNumbers already set, and querySmsSearch later asks the server for the result through
 * CheckResultCallback. The message packs the client id, check code, IMSI and source, each prefixed
 * with a one-character length.
 */
package egame.terminal.usersdk.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * 通过上行短信把验证码发到短信中心，以进行手机验证操作
 */
public class SmsCodeSender
{
    /**
     * Holds 36 symbols, and the symbol at index n encodes length n, so lengths 0 to 35 can be
     * encoded.
     */
    static final String[] codeChars = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

    /**
     * Set when requestSmsCode created the check code locally instead of receiving one.
     */
    boolean codeGenerated = false;

    Context context = null;

    StringHolder params = null;

    /**
     * Dereferenced by sendSmsToCenter, so it must be assigned before that call.
     */
    SmsCenterNumbers centerNumbers = null;

    private String channelUrl = null;

    private String searchUrl = null;

    int retries = 0;

    public SmsCodeSender(Context context, String clientId, String checkCode, String imsi, String from)
    {
        this.context = context;
        params = new StringHolder();
        params.clientId = clientId;
        params.checkCode = checkCode;
        params.imsi = imsi;
        params.from = from;
    }

    private String getChannelUrl()
    {
        return TextUtils.isEmpty(channelUrl) ? ApiHost.getBaseUrl() + "/api/v1/user/register/sms/channel.json?" : channelUrl;
    }

    private String getSearchUrl()
    {
        return TextUtils.isEmpty(searchUrl) ? ApiHost.getBaseUrl() + "/api/v1/user/register/sms/search.json?" : searchUrl;
    }

    /**
     * 先进行服务器的交互以获取短信的发送配置，然后根据配置发送 由于短信的发送是异步的，不好确定具体发送状态，所有提供短信发送状态的查询接口 由调用客户端主动发起
     * 
     * @param callback
     */
    public void requestSmsCode(final RegisterListener callback)
    {
        // Both the IMSI and the client id are required. With a null callback there is nowhere to
        // report, so the method just returns.
        if (TextUtils.isEmpty(params.imsi) || TextUtils.isEmpty(params.clientId) || null == callback)
        {
            if (null != callback)
            {
                callback.onFailure(-5, "Sth is wrong with params. Please check it.");
            }
            return;
        }

        // generate(6) asks for a six-character code, and the flag set below records that the code
        // was made here.
        if (TextUtils.isEmpty(params.checkCode))
        {
            // 未传入验证码时在本地生成
            params.checkCode = RandomCode.generate(6);
            codeGenerated = true;
        }
        // client_id is appended raw to the channel URL, which already ends in '?'.
        HttpRequester.get(getChannelUrl() + "client_id=" + params.clientId, new SmsCenterCallback(this, callback));
    }

    void sendSmsToCenter(final RegisterListener callback)
    {
        String centerNumber;
        // The carrier comes from the subscriber id read from the device at this moment, not from
        // params.imsi.
        CarrierType carrierType = CarrierType.fromImsi(UserCache.readSubscriberId(context));
        if (carrierType == CarrierType.CHINA_MOBILE)
        {
            centerNumber = centerNumbers.mobile;
        }
        else if (carrierType == CarrierType.CHINA_TELECOM)
        {
            centerNumber = centerNumbers.telecom;
        }
        else if (carrierType == CarrierType.CHINA_UNICOM)
        {
            centerNumber = centerNumbers.unicom;
        }
        else
        {
            callback.onFailure(-10005, "ERROR_UNKNOWN_OPERATOR");
            return;
        }

        // The literal text "null" is treated as missing, the same as an empty value.
        if (TextUtils.isEmpty(centerNumber) || "null".equalsIgnoreCase(centerNumber))
        {
            callback.onFailure(-10004, "We can't fetch the sms center number.\n");
            return;
        }

        // 发送验证码，即短信发送
        SdkLogger.log("j.doe", "CenterNumber: " + centerNumber);

        // Example: client id "42", code "123456" and an empty IMSI and source give eur + 242 +
        // 6123456 + 0 + 0 = eur242612345600.
        StringBuilder sb = new StringBuilder("eur");
        sb.append(lengthPrefix(params.clientId));
        sb.append(lengthPrefix(params.checkCode));
        sb.append(lengthPrefix(params.imsi));
        sb.append(lengthPrefix(params.from));
        // 开启线程以发送短信
        new SmsSender(this, "sms-up", centerNumber, sb, callback).start();
    }

    /**
     * An interrupt ends the wait early; the exception's stack trace is printed and it is not
     * rethrown.
     */
    static void sleepQuietly(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    final void querySmsSearch(RegisterListener callback)
    {
        // client_id and imsi are both appended unencoded to the search URL.
        HttpRequester.get(
                getSearchUrl() + "client_id=" + params.clientId
                        + "&imsi=" + params.imsi,
                new CheckResultCallback(this, callback));
    }

    private static String lengthPrefix(String value)
    {
        // Empty values and values of 36 or more characters both become "0", the same as length
        // zero, and their text is dropped. For example, "abc" becomes "3abc".
        if (TextUtils.isEmpty(value) || value.length() >= codeChars.length)
        {
            return codeChars[0];
        }
        return codeChars[value.length()] + value;
    }

}
