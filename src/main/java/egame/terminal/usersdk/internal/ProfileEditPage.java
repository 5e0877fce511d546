/*
 * Drives the profile editing page. It binds the form views, fills them from a UserInfo in
 * bindData, and uses unchanged to track whether any field was touched, so the back button can ask
 * before leaving. Birthday, area and school are chosen in dialogs. Area and school taps first
 * fetch the organization list; its callback stores organizations and opens the city or school
 * dialog, whose listeners write back into this page's package fields. Saving gathers the fields
 * into form parameters and posts them to the update endpoint, and SaveInfoCallback decides whether
 * the page closes. getInstance keeps one page per activity.
 */
package egame.terminal.usersdk.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProfileEditPage extends ProfileBaseView implements View.OnClickListener {

    /**
     * Shared page, replaced only when getInstance is called with a different activity.
     */
    private static ProfileEditPage instance;

    /**
     * 1 for male and 2 for female, sent as the sex parameter.
     */
    private int sex = 1;
    /**
     * True after onShow. Taps on editable fields set it to false, and the back button checks it to
     * choose between confirmExit and finishEditing. The exit-dialog listeners flip it.
     */
    public boolean unchanged = true;

    private TextView backButton;
    private ImageView avatarView;
    private EditText nicknameEdit;
    TextView birthdayView;
    TextView areaView;
    TextView schoolView;
    private EditText companyEdit;
    private TextView saveButton;
    private TextView maleView;
    private TextView femaleView;
    private RelativeLayout birthdayLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout schoolLayout;
    /**
     * OrganizationGroup entries from the last organization load; the province grids index into it
     * by position.
     */
    List organizations;
    ListOptionAdapter schoolAdapter;
    String selectedProvince;
    String selectedCity;
    /**
     * Current level of the school dialog, held as a localized string and read and written by
     * SchoolDialogClickListener and SchoolProvinceClickListener.
     */
    String dialogState;
    /**
     * Set by the back key on the birthday picker so BirthdayPickerListener skips writing, and
     * reset each time the picker opens.
     */
    boolean datePickerCancelled;
    /**
     * Taken from the user in bindData and used as the preferences key for the avatar URI.
     */
    private String phone;
    String selectedDistrict;
    /**
     * Kept so that bindData can remove the previous watcher before adding a new one.
     */
    private InputLimitWatcher nicknameWatcher;
    private InputLimitWatcher companyWatcher;

    protected ProfileEditPage(Activity activity) {
        super(activity);
    }

    /**
     * Must run before bindListeners and setHints, which dereference the fields it fills. The three
     * row layouts share the click handler, so a tap anywhere on a row acts like a tap on its text.
     */
    private void bindViews() {
        backButton = (TextView) findViewByName("back");
        avatarView = (ImageView) findViewByName("bottom");
        nicknameEdit = (EditText) findViewByName("nickname");
        birthdayView = (TextView) findViewByName("birthday");
        areaView = (TextView) findViewByName("area");
        schoolView = (TextView) findViewByName("school");
        companyEdit = (EditText) findViewByName("company");
        birthdayLayout = (RelativeLayout) findViewByName("ll_birthday");
        areaLayout = (RelativeLayout) findViewByName("ll_area");
        schoolLayout = (RelativeLayout) findViewByName("ll_school");
        maleView = (TextView) findViewByName("boy");
        femaleView = (TextView) findViewByName("girl");
        saveButton = (TextView) findViewByName("save");

        birthdayLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
    }

    /**
     * Sends every control's clicks to onClick, which tells them apart by identity.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameEdit.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        companyEdit.setOnClickListener(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Endpoints are built on each call from AppConfig.host, so a host change takes effect on the
     * next request.
     */
    private String updateInfoUrl(){
		return "http://" + AppConfig.host + "/api/v1/user/update_info.json";
    }

    private String organizationUrl(){
        return "http://"+AppConfig.host+"/api/v2/sns/organization.json";
    }

    /**
     * Needs organizations to be loaded, which is why OrganizationCallback calls it only after
     * storing the list. The province grid's listener moves forward through the levels, and the
     * dialog's second button steps back through them.
     */
    final void showSchoolDialog() {
        String provinceHint = activity.getResources().getString(ResourceUtil.getStringId("egame_myinfo_select_school_province", activity));
        String selectCaptain = activity.getResources().getString(ResourceUtil.getStringId("egame_myinfo_select_school_captain", activity));
        String selectSchool = activity.getResources().getString(ResourceUtil.getStringId("egame_myinfo_select_school", activity));
        LayoutInflater factory = LayoutInflater.from(activity);
        RelativeLayout schoolLayout = (RelativeLayout) factory.inflate(ResourceUtil.getLayoutId("egamesns_select_school_dialog", activity), null);
        final TextView selectedView = (TextView) schoolLayout.findViewById(ResourceUtil.getIdId("title", activity));
        final TextView dialogTipsView = (TextView) schoolLayout.findViewById(ResourceUtil.getIdId("m_showSchool", activity));
        final GridView proList = (GridView) schoolLayout.findViewById(ResourceUtil.getIdId("m_province_listview", activity));
        final GridView captainView = (GridView) schoolLayout.findViewById(ResourceUtil.getIdId("m_captain_listview", activity));
        final ListView schoolSelectedView = (ListView) schoolLayout.findViewById(ResourceUtil.getIdId("m_school_listview", activity));
        final TextView backView = (TextView) schoolLayout.findViewById(ResourceUtil.getIdId("cancel", activity));

        SelectDialogBuilder builder = new SelectDialogBuilder(activity);
        builder.setSecondButton("sd", new SchoolDialogClickListener(this, proList, captainView, backView, selectedView, provinceHint, schoolSelectedView, selectCaptain));
        Dialog schoolDialog = builder.build(10000, 0, schoolLayout);
        SelectDialog.setup(schoolDialog, activity);
        schoolDialog.show();

        // The dialog opens at province level, with the province hint as its title.
        selectedView.setText(provinceHint);
        dialogTipsView.setVisibility(View.VISIBLE);
        final ListOptionAdapter proAddressAdapter = new ListOptionAdapter(this,
                activity, organizations);
        proList.setAdapter(proAddressAdapter);
        proList.setOnItemClickListener(new SchoolProvinceClickListener(this, backView, selectedView, selectCaptain, dialogTipsView, captainView, proList, selectSchool, schoolSelectedView, schoolDialog));
    }


    /**
     * Has the same precondition as showSchoolDialog: the province grid lists organizations, and a
     * tap switches to that province's cities.
     */
    final void showCityDialog() {
        LayoutInflater factory = LayoutInflater.from(activity);
        RelativeLayout cityLayout = (RelativeLayout) factory
                .inflate(ResourceUtil.getLayoutId("egame_myinfo_city_dialog", activity), null);
        final GridView proList = (GridView) cityLayout.findViewById(ResourceUtil.getIdId("m_province_listview", activity));
        final GridView cityList = (GridView) cityLayout.findViewById(ResourceUtil.getIdId("m_city_listview", activity));
        final TextView selectedView = (TextView) cityLayout.findViewById(ResourceUtil.getIdId("m_show", activity));
        final TextView backView = (TextView) cityLayout.findViewById(ResourceUtil.getIdId("cancel", activity));

        SelectDialogBuilder builder = new SelectDialogBuilder(activity);
        builder.setSecondButton("sd", new CitySelectListener(this, backView, proList, cityList));
        Dialog cityDialog = builder.build(10000, 0, cityLayout);
        SelectDialog.setup(cityDialog, activity);
        cityDialog.show();

        final ListOptionAdapter proAddressAdapter = new ListOptionAdapter(this, activity, organizations);
        proList.setAdapter(proAddressAdapter);
        proList.setOnItemClickListener(new ProvinceClickListener(this, backView, selectedView, proList, cityList, cityDialog));
    }

    private String schoolLetterUrl(){
        return "http://"+AppConfig.host+"/api/v2/sns/school/letter.json";
    }

    private String schoolInfoUrl(){
        return "http://"+AppConfig.host+"/api/v2/sns/school/info.json";
    }

    /**
     * Reuses the page only while the stored activity is the one passed in. Otherwise a new page is
     * built, which loses field state such as unchanged and organizations.
     */
    public static ProfileEditPage getInstance(Activity activity) {
        if (instance == null || ProfileEditPage.activity != activity) {
            instance = new ProfileEditPage(activity);
        }
        return instance;
    }

    @Override
    public void release() {

    }

    // 请求保存用户Info
    void saveInfo(boolean isExit) {
        // Without a connection only a toast is shown and nothing is sent.
        if (NetworkChecker.isNetworkConnected(activity)) {

            // A blank or whitespace-only nickname stops the save with a toast, and the page stays
            // open.
            if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                ToastUtil.showResId(ResourceUtil.getStringId("egame_title_userName_none", activity));
                return;
            }

            final List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("access_token", UserCache
                    .getUserFileName(activity)));

            parameters.add(new BasicNameValuePair("nickname", nicknameEdit.getText()
                    .toString().trim()));
            parameters.add(new BasicNameValuePair("sex", sex + ""));
            String birthday = birthdayView.getText().toString().trim();
            // Birthday is sent only when it is set.
            if (!TextUtils.isEmpty(birthday)) {
                parameters.add(new BasicNameValuePair("birthday", birthday));
            }
            String area = areaView.getText().toString();
            if (!TextUtils.isEmpty(area)) {
                // Area must split into exactly two parts: A-B gives province A and city B. With no
                // hyphen, or more than one, neither parameter is sent.
                String[] array = area.split("-");
                if (array.length == 2) {
                    parameters.add(new BasicNameValuePair("province", array[0]));
                    parameters.add(new BasicNameValuePair("city", array[1]));
                }
            }

            // School and company are always sent, even when empty.
            parameters.add(new BasicNameValuePair("school", schoolView
                    .getText().toString().trim()));
            parameters.add(new BasicNameValuePair("company", companyEdit
                    .getText().toString().trim()));

            submitInfo(isExit, parameters);

        } else {
            ToastUtil.showResId(ResourceUtil.getStringId("egame_loading_err2", activity));
        }
    }

    // 正式请求保存用户Info
    private void submitInfo(final boolean isExit, List<BasicNameValuePair> parameters) {
        // buildParams and buildHeaders come from the base view, and the reply goes to
        // SaveInfoCallback.
        HttpRequest request = new HttpRequestBuilder().setMethod(1).setParams(buildParams(activity, parameters)).setGameId("8888018").setHeaders(buildHeaders()).build();

        HttpClient.getInstance().request(updateInfoUrl(), request, new SaveInfoCallback(this));
    }

    /**
     * The school flag decides whether OrganizationCallback opens the school dialog or the city
     * dialog, and that callback also dismisses the progress dialog created here.
     */
    private void loadOrganizations(final boolean school) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(activity.getString(ResourceUtil.getStringId("egame_menu_qsh", activity)));

        // A failed show is ignored, so the request is still sent.
        try {
            progressDialog.show();
        } catch (Exception e) {

        }

        HttpRequest request = new HttpRequestBuilder().setMethod(0).setGameId("8888018").setHeaders(buildHeaders()).build();

        HttpClient.getInstance().request(organizationUrl(), request, new OrganizationCallback(this, progressDialog, school));
    }

    /**
     * The label 男 selects male (1) and any other non-empty label selects female (2). An empty or
     * null label falls back to male.
     */
    private void selectSex(String gender){
        if(!TextUtils.isEmpty(gender)){
            if(gender.equals("男")){
                maleView.setSelected(true);
                femaleView.setSelected(false);
                sex = 1;
            }else{
                femaleView.setSelected(true);
                maleView.setSelected(false);
                sex = 2;
            }
        }else{
            maleView.setSelected(true);
            femaleView.setSelected(false);
            sex = 1;
        }
    }

    /**
     * Sets the currentView marker that bindData checks before refreshing, and resets unchanged
     * before loadPage runs.
     */
    public void onShow() {
        AppConfig.currentView = "GameAccountDetialsView";
        unchanged = true;
        loadPage();
    }



    /**
     * 1、初始化信息 2、给Edittext设置hint字体
     *
     * @param rootView
     */
    public void initView(View rootView) {
        this.rootView = rootView;
        // bindViews must precede bindListeners and setHints, since both dereference the fields it
        // fills.
        bindViews();
        bindListeners();
        setHints();
        initViews();

    }

    // 初始状态：页面隐藏，等 onShow 加载数据
    private void initViews() {
        hideView();
    }

    @Override
    protected void bindData(UserInfo user) {
        String photoUrl = user.headUrl;
        String nickname = user.nickname;
        String gender = user.sexLabel;
        String birthday = user.birthday;
        // Area is held as province-city, the form CityClickListener writes and saveInfo splits.
        String area = TextUtils.isEmpty(user.province) ? "" : user.province + "-" + user.city;
        String college = user.school;
        String company = user.company;
        phone = user.phone;
        ImageLoader.display(photoUrl, avatarView, SdkPrefs.avatarOptions);
        nicknameEdit.setText(nickname);
        birthdayView.setText(birthday);
        areaView.setText(area);
        schoolView.setText(college);
        companyEdit.setText(company);
        selectSex(gender);

        // Old watchers are removed before new ones are added, so repeated bindData calls do not
        // stack them. They are attached after the setText calls above, so those calls do not pass
        // through them.
        nicknameEdit.removeTextChangedListener(nicknameWatcher);
        companyEdit.removeTextChangedListener(companyWatcher);
        // The limits are 16 for the nickname and 20 for the company, each with its own too-long
        // message.
        nicknameWatcher = new InputLimitWatcher(activity, 16,
                nicknameEdit, ResourceUtil.getStringId("egame_myinfo_nameTooLong", activity));
        companyWatcher = new InputLimitWatcher(activity,
                20, companyEdit, ResourceUtil.getStringId("egame_myinfo_companyTooLong",
                activity));
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        companyEdit.addTextChangedListener(companyWatcher);
        // Refreshes only when currentView still holds the marker set in onShow.
        if (AppConfig.currentView.equals("GameAccountDetialsView")) {
            refreshView();
        }
    }

    /**
     * One argument queries the letter URL with province_id. Two arguments query the info URL with
     * province_id and school_initial, so (P, A) gives ...info.json?province_id=P&school_initial=A.
     * Any other count leaves the URL empty. SchoolListCallback appends the reply to adapter and
     * reads it with schoolList as its shortNameMode.
     */
    public void loadSchools(final ListOptionAdapter adapter, final boolean schoolList, final String... schoolArgs) {
        String url = "";
        if (schoolArgs.length == 1) {
            url = schoolLetterUrl() + "?province_id=" + schoolArgs[0];
        } else if (schoolArgs.length == 2) {
            url = schoolInfoUrl() + "?province_id=" + schoolArgs[0] + "&school_initial=" + schoolArgs[1];
        }

        HttpRequest request = new HttpRequestBuilder().setMethod(0).setGameId("8888018").setHeaders(buildHeaders()).build();
        HttpClient.getInstance().request(url, request, new SchoolListCallback(this, schoolList, schoolArgs, adapter));
    }

    public void updateAvatar(String uri) {
        // The URI is stored under the phone number taken in bindData, so bindData has to have run
        // first.
        SdkPrefs.putString(activity, phone, uri);
        ImageLoader.display(uri, avatarView, SdkPrefs.avatarOptions);
    }

    /**
     * Parses the date parts and converts the month to 0-based: 2000, 3, 15 opens at 2000, 2, 15
     * (March). Parsing stops at the first failure, keeping the values parsed so far and the
     * initial values for the rest.
     */
    public void showBirthdayPicker(String year, String month, String day) {
        // Cleared so that an earlier back-key cancel does not block this selection.
        datePickerCancelled = false;
        int yearValue = 1985;
        int monthValue = 1;
        int dayValue = 1;
        try{
            yearValue = Integer.parseInt(year);
            monthValue = Integer.parseInt(month) - 1;
            dayValue = Integer.parseInt(day);
        }catch(Exception e){

        }
        // 生日
        BirthdayPickerDialog birthDialog = new BirthdayPickerDialog(this, activity,
                new BirthdayPickerListener(this), yearValue, monthValue, dayValue);
        // The key listener lets the back key cancel without a date being written.
        birthDialog.setOnKeyListener(new DatePickerKeyListener(this, birthDialog));
        birthDialog.show();
    }

    /**
     * 点击头像弹窗
     */
    public void showPhotoDialog() {
        View photoView = activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId("egame_choice_photo_resource_diloag", activity),
                null);
        SafeDialog photoDialog = new DialogBuilder(activity).setCustomView(photoView)
                .buildDialog();

        TextView camera = (TextView) photoView.findViewById(ResourceUtil.getIdId("camera", activity));
        TextView photo = (TextView) photoView.findViewById(ResourceUtil.getIdId("photo", activity));

        camera.setOnClickListener(new CameraClickListener(this, photoDialog));
        photo.setOnClickListener(new PhotoClickListener(this, photoDialog));

        // Tapping outside the dialog closes it.
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Gives all five hints a 16 dip size and one colour. The same span objects go to every string,
     * and each field receives a fresh SpannableString copy.
     */
    public void setHints() {
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity
                .getResources().getColor(ResourceUtil.getColorId("egame_index_normal", activity)));

        SpannableString nicknameHint = new SpannableString(activity.getString(ResourceUtil.getStringId("egame_nick_hint", activity)));
        SpannableString birthdayHint = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egame_birthday_hint", activity)));
        SpannableString areaHint = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egame_area_hint", activity)));
        SpannableString schoolHint = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egmae_school_hint", activity)));
        SpannableString companyHint = new SpannableString(activity.getResources().getString(ResourceUtil.getStringId("egame_company_hint", activity)));

        nicknameHint.setSpan(absoluteSizeSpan, 0, nicknameHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameHint.setSpan(foregroundColorSpan, 0, nicknameHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        birthdayHint.setSpan(absoluteSizeSpan, 0, birthdayHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        birthdayHint.setSpan(foregroundColorSpan, 0, birthdayHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        areaHint.setSpan(absoluteSizeSpan, 0, areaHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        areaHint.setSpan(foregroundColorSpan, 0, areaHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        schoolHint.setSpan(absoluteSizeSpan, 0, schoolHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        schoolHint.setSpan(foregroundColorSpan, 0, schoolHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        companyHint.setSpan(absoluteSizeSpan, 0, companyHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        companyHint.setSpan(foregroundColorSpan, 0, companyHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        nicknameEdit.setHint(new SpannableString(nicknameHint));
        birthdayView.setHint(new SpannableString(birthdayHint));
        areaView.setHint(new SpannableString(areaHint));
        schoolView.setHint(new SpannableString(schoolHint));
        companyEdit.setHint(new SpannableString(companyHint));
    }

    /**
     * Asks whether to save before leaving. The left button discards through SaveCancelListener and
     * the right button saves through OwnerSaveListener.
     */
    public void confirmExit() {
        new DialogBuilder(activity)
        .setTitle(
                activity.getString(ResourceUtil.getStringId("egame_menu_soft_tip", activity)))
        .setMessage(
                activity.getString(ResourceUtil.getStringId("egame_myinfo_whether_save", activity)))
        .setLeftButton(ResourceUtil.getStringId("egame_save_giveup", activity),
                new SaveCancelListener(this))
        .setRightButton(ResourceUtil.getStringId("egame_myinfo_save", activity),
                new OwnerSaveListener(this))
        .buildDialog().show();
    }

    /**
     * Reached after a save reply and when leaving without changes: it hides this page and shows
     * the account view.
     */
    public void finishEditing() {
        dismissPage();
        GameTabView.getInstance(activity).showAccountView();
    }

    @Override
    public void onClick(View view) {
        // Back leaves directly when nothing was touched and otherwise asks first.
        if (view == backButton) {
            if (!unchanged) {
                confirmExit();
            } else {
                finishEditing();
            }

        } else if (view == avatarView) {
            // 头像逻辑
            showPhotoDialog();
        } else if (view == nicknameEdit) {
            // Tapping a field counts as a change even if nothing is then edited.
            unchanged = false;
        } else if (view == birthdayView || view == birthdayLayout) {
            unchanged = false;
            String birthday = birthdayView.getText().toString();
            // Two hyphens are appended, and the -1 limit keeps trailing empty parts, so there are
            // always at least three parts. 2000-3-15 gives 2000, 3, 15, while abc gives abc, '',
            // '', whose parse fails and falls back to the defaults. An empty field uses 1985-1-1.
            String[] date = (TextUtils.isEmpty(birthday) ? "1985-1-1" : birthday + "--").split("-", -1);
            showBirthdayPicker(date[0], date[1], date[2]);
        } else if (view == areaView || view == areaLayout) {
            unchanged = false;
            // 请求异步获取省份城市后再填充
            loadOrganizations(false);

        } else if (view == schoolView || view == schoolLayout) {
            unchanged = false;

            // 请求异步获取学校后再填充
            loadOrganizations(true);

        } else if (view == maleView) {
            unchanged = false;

            sex = 1;
            maleView.setSelected(true);
            femaleView.setSelected(false);
        } else if (view == femaleView) {
            unchanged = false;

            sex = 2;
            maleView.setSelected(false);
            femaleView.setSelected(true);
        } else if (view == saveButton) {
            // Saving does not check unchanged; it always submits when the nickname is present.
            saveInfo(false);

        }

    }
}
