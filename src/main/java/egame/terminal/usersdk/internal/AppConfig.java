package egame.terminal.usersdk.internal;

public class AppConfig {

    public static String appKey;
    public static String channelId;
    public static int sdkVersion;
    public static int platformId;
    /**
     * Volatile, so a write on one thread is seen by reads on another thread; the plain boolean
     * fields below have no such guarantee.
     */
    public static volatile boolean initialized = false;
    public static volatile boolean loggingIn = false;
    public static volatile boolean running = false;
    public static boolean debugMode = false;
    public static boolean testMode = false;
    public static boolean offlineMode = false;

    /**
     * Read only by the static block below, at class initialization; later assignments do not
     * change any URL field.
     */
    public static String host = "api.gamesdk.example";
    public static String giftHost = "api.gamesdk.example";

    public static String showMessageUrl;

    public static String updateInfoUrl;

    public static String organizationUrl;

    public static String schoolLetterUrl;

    public static String schoolInfoUrl;

    public static String imageUploadUrl;

    public static String userInfoUrl;

    public static String hostUrl;

    public static String loginTokenUrl;

    public static String gameFloatChamberUrl;

    public static String getGiftUrl;
    
    public static String myGiftUrl;
    
    public static String giftDetailUrl;
    
    public static volatile boolean initDone = false;

    public static String sessionId = "";

    // 当前显示的页面（浮标页的标签）
    public static String currentView = "";

    public static int clientId = 8888018;
    public static int gameId;
    public static String gameName;
    // 攻略搜索关键字
    public static String keyword = "";

    public static boolean loggedIn = false;
    public static boolean sdkEnabled = true;
    public static boolean floatEnabled = true;
    public static boolean giftEnabled = false;
    public static boolean guideEnabled = false;
    public static boolean bbsEnabled = false;
    public static boolean gameInfoEnabled = false;

	static {
        // Runs after the field initializers above, so host and giftHost already hold their
        // defaults here. URLs that end in "?" let callers append a query string directly.
        showMessageUrl = "http://" + host
                + "/api/v2/egame/online_sdk/show_message.json?";
        updateInfoUrl = "http://" + host
                + "/api/v1/user/update_info.json";

        organizationUrl = "http://" + host
                + "/api/v2/sns/organization.json";

        schoolLetterUrl = "http://" + host
                + "/api/v2/sns/school/letter.json";

        schoolInfoUrl = "http://" + host
                + "/api/v2/sns/school/info.json";

        imageUploadUrl = "http://" + host
                + "/api/v1/sns/user/image/upload.json";

        userInfoUrl = "http://" + host
                + "/api/v1/user/info.json";

        hostUrl = "http://" + host
                + "/api/v2/egame/host.json";

        loginTokenUrl = "http://" + host
                + "/oauth/token/login";
        
        // This URL and the three gift URLs below use giftHost rather than host.
        gameFloatChamberUrl = "http://" + giftHost
                + "/api/v2/egame/online_sdk/show_game_float_chamber.json?";

        getGiftUrl = "http://" + giftHost
                + "/api/v2/mobile/gift/get_gift.json?";

        myGiftUrl = "http://" + giftHost
                + "/api/v2/mobile/gift/my_gift.json?";

        giftDetailUrl = "http://" + giftHost
                + "/api/v2/mobile/gift/gift_detail.json?";

    }
}
