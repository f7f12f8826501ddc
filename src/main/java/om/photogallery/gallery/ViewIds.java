/*
 * Holds a fixed table of named int values and has no methods, so other code reads these fields by
 * name. The values start at 2131361792 on the first field and go up by exactly one with each
 * field, in the order the fields are declared. That order is the character-code (ASCII) order of
 * the names: uppercase names come first, then the one name that starts with an underscore, then
 * all lowercase names. There are 844 fields, ending at 2131362635. 764 of them get their value in
 * the declaration and are compile-time constants. The other 80 are declared blank and are set in
 * the static initializer at the end.
 */
package om.photogallery.gallery;

/**
 * The class is final, so it cannot be subclassed. Every member is a public static final int, so no
 * object holds any state and no instance is needed to read a value. Names here are case-sensitive,
 * and several pairs differ only by case or by an underscore. Each pair still maps to two different
 * numbers, so a lookup has to use the exact spelling.
 */
public final class ViewIds {
  /**
   * ALT has the lowest value in the table. It sorts ahead of AdvanceDrawerLayout because the
   * second characters are 'L' (code 76) and 'd' (code 100), and 76 is smaller. So ALT takes
   * 2131361792 and AdvanceDrawerLayout takes 2131361793.
   */
  public static final int ALT = 2131361792;

  public static final int AdvanceDrawerLayout = 2131361793;

  public static final int CTRL = 2131361794;

  public static final int ChasingDots = 2131361795;

  public static final int Circle = 2131361796;

  public static final int CubeGrid = 2131361797;

  public static final int DoubleBounce = 2131361798;

  public static final int FUNCTION = 2131361799;

  public static final int FadingCircle = 2131361800;

  /**
   * Fill differs from the later field fill only in the case of its first letter. Java treats them
   * as two names, and they hold different numbers: 2131361801 here and 2131362140 for fill. Using
   * one where the other is meant still compiles, but it produces the wrong number.
   */
  public static final int Fill = 2131361801;

  public static final int Fit = 2131361802;

  public static final int FoldingCube = 2131361803;

  public static final int META = 2131361804;

  public static final int MultiplePulse = 2131361805;

  public static final int MultiplePulseRing = 2131361806;

  public static final int NO_DEBUG = 2131361807;

  public static final int Pulse = 2131361808;

  public static final int PulseRing = 2131361809;

  public static final int RotatingCircle = 2131361810;

  public static final int RotatingPlane = 2131361811;

  public static final int SHIFT = 2131361812;

  public static final int SHOW_ALL = 2131361813;

  public static final int SHOW_PATH = 2131361814;

  public static final int SHOW_PROGRESS = 2131361815;

  public static final int SYM = 2131361816;

  public static final int SettingLayoutContainer = 2131361817;

  public static final int ThreeBounce = 2131361818;

  public static final int WanderingCubes = 2131361819;

  public static final int Wave = 2131361820;

  /**
   * Zoom is the last name that starts with an uppercase letter. The 30 uppercase names, from ALT
   * to Zoom, fill 2131361792 through 2131361821.
   */
  public static final int Zoom = 2131361821;

  /**
   * The underscore has code 95, which lies between 'Z' (90) and 'a' (97). So _tabs comes right
   * after Zoom, at 2131361822, and before every lowercase name. It is a separate field from tabs
   * further down, which is set to 2131362535 in the static initializer.
   */
  public static final int _tabs = 2131361822;

  public static final int ab_lay = 2131361823;

  public static final int accelerate = 2131361824;

  public static final int accessibility_action_clickable_span = 2131361825;

  /**
   * Digit suffixes sort as text, not as numbers. After _0 at 2131361826 and _1 at 2131361827 come
   * _10 through _19, at 2131361828 to 2131361837, and only then _2. So a suffix cannot be used as
   * an offset: _2 is not 2131361826 + 2.
   */
  public static final int accessibility_custom_action_0 = 2131361826;

  public static final int accessibility_custom_action_1 = 2131361827;

  public static final int accessibility_custom_action_10 = 2131361828;

  public static final int accessibility_custom_action_11 = 2131361829;

  public static final int accessibility_custom_action_12 = 2131361830;

  public static final int accessibility_custom_action_13 = 2131361831;

  public static final int accessibility_custom_action_14 = 2131361832;

  public static final int accessibility_custom_action_15 = 2131361833;

  public static final int accessibility_custom_action_16 = 2131361834;

  public static final int accessibility_custom_action_17 = 2131361835;

  public static final int accessibility_custom_action_18 = 2131361836;

  public static final int accessibility_custom_action_19 = 2131361837;

  /**
   * _2 lands at 2131361838, between _19 (2131361837) and _20 (2131361839). The same rule puts _3
   * at 2131361849, between _29 and _30. Together the 32 names from _0 to _31 fill 2131361826
   * through 2131361857 with no gaps.
   */
  public static final int accessibility_custom_action_2 = 2131361838;

  public static final int accessibility_custom_action_20 = 2131361839;

  public static final int accessibility_custom_action_21 = 2131361840;

  public static final int accessibility_custom_action_22 = 2131361841;

  public static final int accessibility_custom_action_23 = 2131361842;

  public static final int accessibility_custom_action_24 = 2131361843;

  public static final int accessibility_custom_action_25 = 2131361844;

  public static final int accessibility_custom_action_26 = 2131361845;

  public static final int accessibility_custom_action_27 = 2131361846;

  public static final int accessibility_custom_action_28 = 2131361847;

  public static final int accessibility_custom_action_29 = 2131361848;

  public static final int accessibility_custom_action_3 = 2131361849;

  public static final int accessibility_custom_action_30 = 2131361850;

  public static final int accessibility_custom_action_31 = 2131361851;

  public static final int accessibility_custom_action_4 = 2131361852;

  public static final int accessibility_custom_action_5 = 2131361853;

  public static final int accessibility_custom_action_6 = 2131361854;

  public static final int accessibility_custom_action_7 = 2131361855;

  public static final int accessibility_custom_action_8 = 2131361856;

  public static final int accessibility_custom_action_9 = 2131361857;

  public static final int accordion_transformer = 2131361858;

  /**
   * action0 sorts before action_bar because the digit '0' (48) is below the underscore (95). For
   * the same reason, actions comes after action_text: 's' (115) is above the underscore.
   */
  public static final int action0 = 2131361859;

  public static final int action_bar = 2131361860;

  public static final int action_bar_activity_content = 2131361861;

  public static final int action_bar_container = 2131361862;

  public static final int action_bar_root = 2131361863;

  public static final int action_bar_spinner = 2131361864;

  public static final int action_bar_subtitle = 2131361865;

  public static final int action_bar_title = 2131361866;

  public static final int action_change_view = 2131361867;

  public static final int action_container = 2131361868;

  public static final int action_context_bar = 2131361869;

  public static final int action_crop = 2131361870;

  public static final int action_customize_theme_save = 2131361871;

  public static final int action_dashboard_change_view = 2131361872;

  public static final int action_dashboard_filter_media = 2131361873;

  public static final int action_dashboard_settings = 2131361874;

  public static final int action_dashboard_sort = 2131361875;

  public static final int action_delete = 2131361876;

  public static final int action_delete_multiple = 2131361877;

  public static final int action_deselectall = 2131361878;

  public static final int action_divider = 2131361879;

  public static final int action_home = 2131361880;

  public static final int action_image = 2131361881;

  public static final int action_location = 2131361882;

  public static final int action_menu_divider = 2131361883;

  public static final int action_menu_presenter = 2131361884;

  public static final int action_mode_bar = 2131361885;

  public static final int action_mode_bar_stub = 2131361886;

  public static final int action_mode_close_button = 2131361887;

  public static final int action_open_with = 2131361888;

  public static final int action_rename = 2131361889;

  public static final int action_rescan = 2131361890;

  public static final int action_save = 2131361891;

  public static final int action_selectall = 2131361892;

  public static final int action_set_as_wallpaper = 2131361893;

  public static final int action_settings = 2131361894;

  public static final int action_share_multiple = 2131361895;

  public static final int action_slideshow = 2131361896;

  public static final int action_sort = 2131361897;

  public static final int action_text = 2131361898;

  public static final int actions = 2131361899;

  public static final int activity_chooser_view_content = 2131361900;

  public static final int adContainer = 2131361901;

  public static final int ad_choices_container = 2131361902;

  public static final int ad_notification_view = 2131361903;

  public static final int add = 2131361904;

  public static final int admobNative_ll = 2131361905;

  public static final int admobNative_lll = 2131361906;

  public static final int ads_frame_layout = 2131361907;

  public static final int ads_liner = 2131361908;

  public static final int album_layout_container = 2131361909;

  public static final int alertTitle = 2131361910;

  public static final int aligned = 2131361911;

  public static final int all = 2131361912;

  public static final int always = 2131361913;

  public static final int animateToEnd = 2131361914;

  public static final int animateToStart = 2131361915;

  public static final int appBarLayout = 2131361916;

  public static final int appCompatButton_try_again = 2131361917;

  /**
   * appbar is a blank final: it has no value here and must be assigned exactly once in the static
   * initializer, where it gets 2131361918. That fills the slot between appCompatButton_try_again
   * (2131361917) and appinstall_app_icon (2131361919). Because it is not a constant variable in
   * the Java sense, it cannot be a case label in a switch. Code that reads it loads it at run time
   * rather than having the number copied into its own class.
   */
  public static final int appbar;

  public static final int appinstall_app_icon = 2131361919;

  public static final int appinstall_call_to_action = 2131361920;

  public static final int appinstall_headline = 2131361921;

  public static final int appinstall_price = 2131361922;

  public static final int appinstall_rating = 2131361923;

  public static final int appinstall_stars = 2131361924;

  public static final int appinstall_store = 2131361925;

  public static final int asConfigured = 2131361926;

  public static final int aspect_16_9 = 2131361927;

  public static final int aspect_1_1 = 2131361928;

  public static final int aspect_4_3 = 2131361929;

  public static final int aspect_match = 2131361930;

  public static final int aspect_mp3 = 2131361931;

  public static final int async = 2131361932;

  public static final int audioFile = 2131361933;

  public static final int audiocheckbox = 2131361934;

  public static final int auto = 2131361935;

  public static final int autoComplete = 2131361936;

  public static final int autoCompleteToEnd = 2131361937;

  public static final int autoCompleteToStart = 2131361938;

  public static final int automatic = 2131361939;

  /**
   * backgroundColorBox is another blank final. Its value, 2131361940, sits between automatic
   * (2131361939) and backgroundColorPicker (2131361941). The picker on the next line is a
   * compile-time constant, so a switch can use the picker as a case label but not the box.
   */
  public static final int backgroundColorBox;

  public static final int backgroundColorPicker = 2131361941;

  public static final int background_to_foreground_transformer = 2131361942;

  /**
   * backpress_Image and backpress_image, four lines below, differ only in case. 'I' (73) sorts
   * before every lowercase letter, so this one takes 2131361943, ahead of backpress_audio. The
   * lowercase one follows backpress_home and takes 2131361947.
   */
  public static final int backpress_Image = 2131361943;

  public static final int backpress_audio = 2131361944;

  public static final int backpress_documents = 2131361945;

  public static final int backpress_home = 2131361946;

  public static final int backpress_image = 2131361947;

  public static final int backpress_other = 2131361948;

  public static final int backpress_video = 2131361949;

  public static final int barrier = 2131361950;

  public static final int baseLayout = 2131361951;

  public static final int baseline = 2131361952;

  public static final int beginOnFirstDraw = 2131361953;

  public static final int beginning = 2131361954;

  public static final int blocking = 2131361955;

  public static final int bottom = 2131361956;

  /**
   * Reading bottom_actions makes this class run its static initializer first, if that has not yet
   * happened. It then returns 2131361957, which sits between bottom (2131361956) and bounce
   * (2131361958). Reading a constant such as bottom does not trigger that initialization, because
   * its number is copied into the reading code.
   */
  public static final int bottom_actions;

  public static final int bounce = 2131361958;

  public static final int browser_actions_header_text = 2131361959;

  public static final int browser_actions_menu_item_icon = 2131361960;

  public static final int browser_actions_menu_item_text = 2131361961;

  public static final int browser_actions_menu_items = 2131361962;

  public static final int browser_actions_menu_view = 2131361963;

  public static final int bt_cancel = 2131361964;

  public static final int bt_exit = 2131361965;

  /**
   * The seven blank finals from btnBack to btnVideoPlay get consecutive values, 2131361966 through
   * 2131361972, from the static initializer. They are assigned in the same order as they are
   * declared here.
   */
  public static final int btnBack;

  public static final int btnExit;

  public static final int btnPatternLock;

  public static final int btnPinLock;

  public static final int btnPlay;

  public static final int btnSubmit;

  public static final int btnVideoPlay;

  /**
   * btn_done comes after btnVideoPlay because 'V' (86) is below the underscore (95), and before
   * btncancel because the underscore is below 'c' (99). Its value, 2131361973, is one above
   * btnVideoPlay's 2131361972.
   */
  public static final int btn_done = 2131361973;

  public static final int btncancel = 2131361974;

  /**
   * btnexit differs from btnExit only in the case of one letter. btnExit is 2131361967 and btnexit
   * is 2131361975. bt_exit, at 2131361965, is a third, separate name. Each of the three resolves
   * to its own number.
   */
  public static final int btnexit = 2131361975;

  public static final int button = 2131361976;

  public static final int buttonImage = 2131361977;

  public static final int buttonPanel = 2131361978;

  public static final int button_container = 2131361979;

  public static final int button_try_again = 2131361980;

  public static final int cache_measures = 2131361981;

  public static final int cancel_action = 2131361982;

  public static final int cardView2 = 2131361983;

  public static final int cb_grp_checkbox = 2131361984;

  public static final int center = 2131361985;

  public static final int center_horizontal = 2131361986;

  public static final int center_vertical = 2131361987;

  public static final int chain = 2131361988;

  public static final int chains = 2131361989;

  public static final int checkbox = 2131361990;

  public static final int checkbox_video = 2131361991;

  public static final int checked = 2131361992;

  public static final int chronometer = 2131361993;

  public static final int cleaned_memory = 2131361994;

  public static final int cleaned_photo = 2131361995;

  public static final int clip_horizontal = 2131361996;

  public static final int clip_vertical = 2131361997;

  public static final int cmll_progrssbar = 2131361998;

  public static final int collapseActionView = 2131361999;

  /**
   * container is set to 2131362000 in the static initializer. That fills the gap between
   * collapseActionView (2131361999) and container_audio (2131362001). The shorter name sorts first
   * because it is a prefix of the longer ones.
   */
  public static final int container;

  public static final int container_audio = 2131362001;

  public static final int container_controllers = 2131362002;

  public static final int container_fullscreen = 2131362003;

  public static final int container_play = 2131362004;

  public static final int container_setting = 2131362005;

  public static final int content = 2131362006;

  public static final int contentPanel = 2131362007;

  public static final int coordinator = 2131362008;

  public static final int cos = 2131362009;

  /**
   * counts is left blank here and is set to 2131362010 further down. That keeps the run unbroken
   * between cos (2131362009) and cube_in_transformer (2131362011).
   */
  public static final int counts;

  public static final int cube_in_transformer = 2131362011;

  public static final int cube_out_transformer = 2131362012;

  public static final int custom = 2131362013;

  public static final int customPanel = 2131362014;

  public static final int customProgress;

  public static final int dataBinding = 2131362016;

  public static final int decelerate = 2131362017;

  public static final int decelerateAndComplete = 2131362018;

  public static final int decor_content_parent = 2131362019;

  public static final int default_activity_button = 2131362020;

  public static final int default_transformer = 2131362021;

  public static final int delete = 2131362022;

  public static final int delete_exception_frame_layout = 2131362023;

  public static final int deltaRelative = 2131362024;

  public static final int dependency_ordering = 2131362025;

  public static final int depth_page_transformer = 2131362026;

  public static final int design_bottom_sheet = 2131362027;

  public static final int design_menu_item_action_area = 2131362028;

  public static final int design_menu_item_action_area_stub = 2131362029;

  public static final int design_menu_item_text = 2131362030;

  public static final int design_navigation_view = 2131362031;

  public static final int dialogButtonAccept = 2131362032;

  public static final int dialogButtonok = 2131362033;

  public static final int dialogButtonrescan = 2131362034;

  public static final int dialog_button = 2131362035;

  public static final int dimensions = 2131362036;

  public static final int direct = 2131362037;

  public static final int disableHome = 2131362038;

  public static final int disablePostScroll = 2131362039;

  public static final int disableScroll = 2131362040;

  public static final int divider = 2131362041;

  public static final int divider2 = 2131362042;

  public static final int divider3 = 2131362043;

  public static final int dlt = 2131362044;

  public static final int documentFile = 2131362045;

  public static final int documentcheckbox = 2131362046;

  public static final int down = 2131362047;

  public static final int dragDown = 2131362048;

  public static final int dragEnd = 2131362049;

  public static final int dragLeft = 2131362050;

  public static final int dragRight = 2131362051;

  public static final int dragStart = 2131362052;

  public static final int dragUp = 2131362053;

  public static final int draw_from_back_transformer = 2131362054;

  /**
   * drawerLayout (2131362055) and drawer_layout on the next line are two distinct fields. The
   * camel-case name sorts first because 'L' (76) is below the underscore (95). Only drawerLayout
   * is a compile-time constant; drawer_layout gets 2131362056 from the static initializer.
   */
  public static final int drawerLayout = 2131362055;

  public static final int drawer_layout;

  public static final int dupes_found = 2131362057;

  public static final int duplicate_video = 2131362058;

  public static final int duplicatesfoundafter = 2131362059;

  public static final int easeIn = 2131362060;

  public static final int easeInOut = 2131362061;

  public static final int easeOut = 2131362062;

  public static final int edit_query = 2131362063;

  public static final int edit_text;

  public static final int empty_image_view = 2131362065;

  public static final int end = 2131362066;

  public static final int end_padder = 2131362067;

  public static final int enterAlways = 2131362068;

  public static final int enterAlwaysCollapsed = 2131362069;

  public static final int exitUntilCollapsed = 2131362070;

  public static final int exo_ad_overlay = 2131362071;

  public static final int exo_artwork = 2131362072;

  public static final int exo_backward = 2131362073;

  public static final int exo_basic_controls = 2131362074;

  public static final int exo_bottom_bar = 2131362075;

  public static final int exo_buffering = 2131362076;

  public static final int exo_center_controls = 2131362077;

  public static final int exo_check = 2131362078;

  public static final int exo_content_frame = 2131362079;

  public static final int exo_controller = 2131362080;

  public static final int exo_controller_placeholder = 2131362081;

  public static final int exo_controls_background = 2131362082;

  public static final int exo_duration = 2131362083;

  public static final int exo_enter_fullscreen = 2131362084;

  public static final int exo_error_message = 2131362085;

  public static final int exo_exit_fullscreen = 2131362086;

  public static final int exo_extra_controls = 2131362087;

  public static final int exo_extra_controls_scroll_view = 2131362088;

  public static final int exo_ffwd = 2131362089;

  public static final int exo_ffwd_with_amount = 2131362090;

  public static final int exo_forward = 2131362091;

  public static final int exo_fullscreen = 2131362092;

  public static final int exo_icon = 2131362093;

  public static final int exo_main_text = 2131362094;

  public static final int exo_minimal_controls = 2131362095;

  public static final int exo_minimal_fullscreen = 2131362096;

  public static final int exo_mute = 2131362097;

  public static final int exo_next = 2131362098;

  public static final int exo_overflow_hide = 2131362099;

  public static final int exo_overflow_show = 2131362100;

  public static final int exo_overlay = 2131362101;

  public static final int exo_pause = 2131362102;

  public static final int exo_play = 2131362103;

  public static final int exo_play_pause = 2131362104;

  public static final int exo_position = 2131362105;

  public static final int exo_prev = 2131362106;

  public static final int exo_progress = 2131362107;

  public static final int exo_progress_placeholder = 2131362108;

  public static final int exo_repeat_toggle = 2131362109;

  public static final int exo_rew = 2131362110;

  public static final int exo_rew_with_amount = 2131362111;

  public static final int exo_setting = 2131362112;

  public static final int exo_settings = 2131362113;

  public static final int exo_settings_listview = 2131362114;

  public static final int exo_shuffle = 2131362115;

  public static final int exo_shutter = 2131362116;

  public static final int exo_sub_text = 2131362117;

  public static final int exo_subtitle = 2131362118;

  public static final int exo_subtitles = 2131362119;

  public static final int exo_text = 2131362120;

  public static final int exo_time = 2131362121;

  public static final int exo_track_selection_view = 2131362122;

  public static final int exo_unmute = 2131362123;

  public static final int exo_vr = 2131362124;

  public static final int expand_activities_button = 2131362125;

  /**
   * expandedAlbumLayout is a blank final. It is set to 2131362126, between
   * expand_activities_button (2131362125) and expanded_menu (2131362127). 'A' (65) sorts below 'm'
   * (109), so the camel-case name comes first.
   */
  public static final int expandedAlbumLayout;

  public static final int expanded_menu = 2131362127;

  public static final int fab = 2131362128;

  public static final int fab_camera;

  public static final int fab_edit;

  public static final int fab_label = 2131362131;

  public static final int fab_next;

  public static final int fastscroller_bubble = 2131362133;

  public static final int fastscroller_handle = 2131362134;

  /**
   * A name that is a prefix of another sorts before it. So fileName takes 2131362135 and fileName1
   * takes 2131362136. filePath follows because 'P' (80) is above 'N' (78).
   */
  public static final int fileName = 2131362135;

  public static final int fileName1 = 2131362136;

  public static final int filePath = 2131362137;

  public static final int fileSize = 2131362138;

  public static final int fileType = 2131362139;

  /**
   * fill, at 2131362140, comes before fillWithAnimation (2131362141), fill_horizontal (2131362142)
   * and fill_vertical (2131362143). The order is: the bare prefix first, then 'W' (87), then the
   * underscore (95). filled comes after them all, at 2131362144, because 'e' (101) is above the
   * underscore.
   */
  public static final int fill = 2131362140;

  public static final int fillWithAnimation = 2131362141;

  public static final int fill_horizontal = 2131362142;

  public static final int fill_vertical = 2131362143;

  public static final int filled = 2131362144;

  public static final int find_toolbar = 2131362145;

  public static final int finite = 2131362146;

  public static final int fit = 2131362147;

  public static final int fixed = 2131362148;

  public static final int fixed_height = 2131362149;

  public static final int fixed_width = 2131362150;

  public static final int flContainer = 2131362151;

  public static final int fl_adplaceholder;

  public static final int fl_ads = 2131362153;

  public static final int fl_baner = 2131362154;

  public static final int fl_banner_main;

  public static final int fl_collage_option = 2131362156;

  public static final int flip = 2131362157;

  public static final int flip_horizontal_transformer = 2131362158;

  public static final int flip_vertical_transformer = 2131362159;

  public static final int foreground_to_background_transformer = 2131362160;

  public static final int forever = 2131362161;

  public static final int forgotPassword;

  public static final int fragment_container_view_tag = 2131362163;

  public static final int fragment_wa_image = 2131362164;

  public static final int fragment_wa_video = 2131362165;

  public static final int framelayout = 2131362166;

  public static final int frmLayoutAds = 2131362167;

  public static final int ghost_view = 2131362168;

  public static final int gifScanning = 2131362169;

  public static final int give_us_a_review_landmine_button = 2131362170;

  public static final int give_us_a_review_landmine_main_layout = 2131362171;

  public static final int give_us_a_review_landmine_text_1 = 2131362172;

  public static final int give_us_a_review_landmine_text_2 = 2131362173;

  public static final int glide_custom_view_target_tag = 2131362174;

  public static final int gone = 2131362175;

  public static final int graph = 2131362176;

  public static final int graph_wrap = 2131362177;

  public static final int group_divider = 2131362178;

  public static final int grouping = 2131362179;

  public static final int groups = 2131362180;

  public static final int guideline = 2131362181;

  public static final int gv_folder;

  public static final int gv_images = 2131362183;

  public static final int hardware = 2131362184;

  public static final int height_bias = 2131362185;

  public static final int home = 2131362186;

  public static final int homeAsUp = 2131362187;

  public static final int honorRequest = 2131362188;

  public static final int horizontal = 2131362189;

  public static final int hsv_selected_photos = 2131362190;

  public static final int icon = 2131362191;

  public static final int icon_album_columns = 2131362192;

  public static final int icon_album_layout = 2131362193;

  public static final int icon_application_lock = 2131362194;

  public static final int icon_default_soting = 2131362195;

  public static final int icon_fab_camera = 2131362196;

  public static final int icon_file = 2131362197;

  public static final int icon_group = 2131362198;

  public static final int icon_media_column = 2131362199;

  public static final int icon_media_layout = 2131362200;

  public static final int ifRoom = 2131362201;

  public static final int ignore = 2131362202;

  public static final int ignoreRequest = 2131362203;

  /**
   * image, image2 and image3 are blank finals, set to 2131362204, 2131362205 and 2131362206. They
   * sort before imageResolution (2131362207) because the digits '2' and '3' (50 and 51) are below
   * 'R' (82).
   */
  public static final int image;

  public static final int image2;

  public static final int image3;

  public static final int imageResolution = 2131362207;

  public static final int imageView = 2131362208;

  public static final int imageView2 = 2131362209;

  public static final int imageView3 = 2131362210;

  public static final int imageView4 = 2131362211;

  /**
   * imageView_wa_checked follows imageView4 because '4' (52) is below the underscore. The run goes
   * imageView, imageView2 to imageView4, then the three imageView_wa_ names, and covers 2131362208
   * through 2131362214. image_view_crop comes next, because 'V' (86) sorts below the underscore.
   */
  public static final int imageView_wa_checked = 2131362212;

  public static final int imageView_wa_image = 2131362213;

  public static final int imageView_wa_play = 2131362214;

  public static final int image_view_crop = 2131362215;

  public static final int image_view_logo = 2131362216;

  public static final int image_view_state_aspect_ratio = 2131362217;

  public static final int image_view_state_rotate = 2131362218;

  public static final int image_view_state_scale = 2131362219;

  public static final int imagelayout = 2131362220;

  /**
   * The five imgBtn_ names, plus imgFromExternal and imgSelection after them, are all blank
   * finals. They get 2131362221 to 2131362227 in the static initializer. imgUser_patternlock, at
   * 2131362228, is a compile-time constant again. Branching on any of the blank ones has to
   * compare values, because they cannot be switch case labels.
   */
  public static final int imgBtn_animate;

  public static final int imgBtn_delete;

  public static final int imgBtn_favorite;

  public static final int imgBtn_more;

  public static final int imgBtn_share;

  public static final int imgFromExternal;

  public static final int imgSelection;

  public static final int imgUser_patternlock = 2131362228;

  public static final int imgUser_pinlock = 2131362229;

  public static final int img_duplicate_image = 2131362230;

  public static final int indicator_dots;

  public static final int individualcheckbox = 2131362232;

  public static final int infinite = 2131362233;

  public static final int info = 2131362234;

  public static final int inside = 2131362235;

  public static final int invisible = 2131362236;

  public static final int italic = 2131362237;

  public static final int itemContainer;

  public static final int item_touch_helper_previous_elevation = 2131362239;

  public static final int iv_ads = 2131362240;

  public static final int iv_allfile = 2131362241;

  public static final int iv_audio = 2131362242;

  public static final int iv_close = 2131362243;

  public static final int iv_collage;

  public static final int iv_collage_close = 2131362245;

  public static final int iv_collage_save = 2131362246;

  public static final int iv_doc = 2131362247;

  public static final int iv_edit;

  public static final int iv_filter_save = 2131362249;

  public static final int iv_image = 2131362250;

  public static final int iv_pic = 2131362251;

  public static final int iv_thumbnail = 2131362252;

  public static final int iv_video = 2131362253;

  public static final int jumpToEnd = 2131362254;

  public static final int jumpToStart = 2131362255;

  public static final int labeled = 2131362256;

  public static final int largeLabel = 2131362257;

  public static final int layout = 2131362258;

  public static final int layoutContainer = 2131362259;

  public static final int layout_aspect_ratio = 2131362260;

  public static final int layout_patternlock = 2131362261;

  public static final int layout_pinlock = 2131362262;

  public static final int layout_rotate_wheel = 2131362263;

  public static final int layout_scale_wheel = 2131362264;

  public static final int left = 2131362265;

  public static final int leftPanel = 2131362266;

  public static final int line1 = 2131362267;

  public static final int line3 = 2131362268;

  public static final int linear = 2131362269;

  public static final int linearLayout = 2131362270;

  public static final int linearLayoutLoading = 2131362271;

  public static final int linearLayoutRetry = 2131362272;

  public static final int linear_audio_click = 2131362273;

  public static final int linear_documents_click = 2131362274;

  public static final int linear_other_click = 2131362275;

  public static final int listMode = 2131362276;

  public static final int list_item = 2131362277;

  public static final int llBanner = 2131362278;

  public static final int llRate = 2131362279;

  public static final int ll_image_overlay_screen = 2131362280;

  public static final int ll_location;

  public static final int ll_mainlayout = 2131362282;

  public static final int ll_native_top = 2131362283;

  public static final int ll_no_duplicate = 2131362284;

  public static final int ll_opt1 = 2131362285;

  public static final int ll_opt2 = 2131362286;

  public static final int ll_total_layout = 2131362287;

  public static final int llselectall = 2131362288;

  public static final int lock = 2131362289;

  public static final int lockPlaceholder = 2131362290;

  public static final int lottie_layer_name = 2131362291;

  /**
   * mFastscroller (2131362292) sorts before mainLayout (2131362293) because 'F' (70) is below 'a'
   * (97). mainLayout comes before mainLockFragment (2131362294) because 'a' is below 'o'. main_ad
   * (2131362295) follows both, because the underscore is above 'L'.
   */
  public static final int mFastscroller;

  public static final int mainLayout;

  public static final int mainLockFragment = 2131362294;

  public static final int main_ad = 2131362295;

  public static final int main_content;

  public static final int marked = 2131362297;

  public static final int marquee = 2131362298;

  public static final int masked = 2131362299;

  public static final int media_actions = 2131362300;

  public static final int media_controller_compat_view_tag = 2131362301;

  public static final int memoryregaintitle = 2131362302;

  public static final int menu = 2131362303;

  public static final int menu_aboutUs = 2131362304;

  public static final int menu_crop = 2131362305;

  public static final int menu_loader = 2131362306;

  public static final int menu_rotate = 2131362307;

  public static final int menu_rotate_left = 2131362308;

  public static final int menu_rotate_one_eighty = 2131362309;

  public static final int menu_rotate_right = 2131362310;

  public static final int message = 2131362311;

  public static final int middle = 2131362312;

  public static final int mini = 2131362313;

  public static final int modifiedDate = 2131362314;

  public static final int motion_base = 2131362315;

  public static final int mtrl_child_content_container = 2131362316;

  public static final int mtrl_internal_children_alpha_tag = 2131362317;

  public static final int multiply = 2131362318;

  public static final int mute = 2131362319;

  public static final int myRecyclerView;

  /**
   * name is a blank final, set to 2131362321, right after myRecyclerView (2131362320). Both get
   * their values in the static initializer, so neither is a compile-time constant.
   */
  public static final int name;

  public static final int native_ad_call_to_action = 2131362322;

  public static final int native_ad_social_context = 2131362323;

  public static final int native_ad_sponsored_label = 2131362324;

  public static final int native_ad_title = 2131362325;

  public static final int native_icon_view = 2131362326;

  public static final int nav_change_password = 2131362327;

  public static final int nav_feedback_mail = 2131362328;

  public static final int nav_location = 2131362329;

  public static final int nav_privacy_policy = 2131362330;

  public static final int nav_rate_us = 2131362331;

  public static final int nav_remove_ads = 2131362332;

  public static final int nav_share_app = 2131362333;

  public static final int nav_similar = 2131362334;

  /**
   * nav_view and nav_view_notification are both blank, getting 2131362335 and 2131362336. The
   * neighbouring nav_similar (2131362334) and nav_whatsapp_status (2131362337) have initializers,
   * so only those two can be switch labels.
   */
  public static final int nav_view;

  public static final int nav_view_notification;

  public static final int nav_whatsapp_status = 2131362337;

  public static final int navigation_header_container = 2131362338;

  public static final int never = 2131362339;

  public static final int none = 2131362340;

  public static final int normal = 2131362341;

  public static final int notification_background = 2131362342;

  public static final int notification_main_column = 2131362343;

  public static final int notification_main_column_container = 2131362344;

  public static final int off = 2131362345;

  public static final int offline_contents;

  public static final int offline_contents_webview;

  public static final int on = 2131362348;

  public static final int onAttachStateChangeListener = 2131362349;

  public static final int onDateChanged = 2131362350;

  public static final int one = 2131362351;

  public static final int online_webview;

  public static final int orderBy_Ascending = 2131362353;

  public static final int orderBy_Descending = 2131362354;

  public static final int outline = 2131362355;

  public static final int outside = 2131362356;

  public static final int packed = 2131362357;

  public static final int parallax = 2131362358;

  public static final int parent = 2131362359;

  public static final int parentPanel = 2131362360;

  public static final int parentRelative = 2131362361;

  public static final int parent_matrix = 2131362362;

  public static final int path = 2131362363;

  public static final int pathRelative = 2131362364;

  /**
   * pattern_lock_view gets 2131362365 in the static initializer. That fills the gap between
   * pathRelative (2131362364) and percent (2131362366).
   */
  public static final int pattern_lock_view;

  public static final int percent = 2131362366;

  public static final int photo;

  public static final int photoViewPager;

  public static final int photos_cleaned = 2131362369;

  public static final int photos_folder_card1 = 2131362370;

  public static final int pin = 2131362371;

  public static final int pin_lock_view;

  public static final int pivot = 2131362373;

  public static final int playVideo = 2131362374;

  public static final int player = 2131362375;

  public static final int playerView = 2131362376;

  public static final int position = 2131362377;

  public static final int postLayout = 2131362378;

  public static final int primaryColorBox;

  public static final int primaryColorPicker = 2131362380;

  public static final int privacy_btn_ok;

  public static final int progressBar = 2131362382;

  public static final int progressCustom = 2131362383;

  public static final int progress_circular = 2131362384;

  public static final int progress_horizontal = 2131362385;

  public static final int progressbar_wa = 2131362386;

  public static final int progressbar_wa_video = 2131362387;

  public static final int radio = 2131362388;

  public static final int ratio = 2131362389;

  public static final int rc_gallery = 2131362390;

  public static final int rdg_orderBy;

  public static final int rdg_sortBy;

  public static final int rectangles = 2131362393;

  public static final int recyclerView_album;

  public static final int recycler_view_audios = 2131362395;

  public static final int recycler_view_document = 2131362396;

  public static final int recycler_view_images = 2131362397;

  public static final int recycler_view_others = 2131362398;

  public static final int recycler_view_videos = 2131362399;

  public static final int recyclerview_wa_image = 2131362400;

  public static final int recyclerview_wa_video = 2131362401;

  public static final int ref = 2131362402;

  public static final int ref_wa_video = 2131362403;

  public static final int rep = 2131362404;

  public static final int resource_title_section;

  public static final int restart = 2131362406;

  public static final int retry_view = 2131362407;

  public static final int reverse = 2131362408;

  public static final int reverseSawtooth = 2131362409;

  public static final int right = 2131362410;

  public static final int right_icon = 2131362411;

  public static final int right_side = 2131362412;

  public static final int rl_folderitem = 2131362413;

  public static final int rl_main;

  public static final int rl_native_banner = 2131362415;

  public static final int rl_select = 2131362416;

  public static final int rl_title = 2131362417;

  public static final int root = 2131362418;

  public static final int rootConstraintLayout;

  public static final int rotate_down_transformer = 2131362420;

  public static final int rotate_scroll_wheel = 2131362421;

  public static final int rotate_up_transformer = 2131362422;

  public static final int rv_audios = 2131362423;

  public static final int rv_documents = 2131362424;

  public static final int save = 2131362425;

  public static final int save_image_matrix = 2131362426;

  public static final int save_non_transition_alpha = 2131362427;

  public static final int save_scale_type = 2131362428;

  public static final int sawtooth = 2131362429;

  public static final int scale_scroll_wheel = 2131362430;

  public static final int screen = 2131362431;

  public static final int scroll = 2131362432;

  public static final int scrollIndicatorDown = 2131362433;

  public static final int scrollIndicatorUp = 2131362434;

  public static final int scrollView = 2131362435;

  public static final int scrollable = 2131362436;

  public static final int search_badge = 2131362437;

  public static final int search_bar = 2131362438;

  public static final int search_button = 2131362439;

  public static final int search_close_btn = 2131362440;

  public static final int search_edit_frame = 2131362441;

  public static final int search_go_btn = 2131362442;

  public static final int search_mag_icon = 2131362443;

  public static final int search_plate = 2131362444;

  public static final int search_src_text = 2131362445;

  public static final int search_voice_btn = 2131362446;

  public static final int section_layout;

  public static final int security_answer;

  public static final int select_dialog_listview = 2131362449;

  public static final int selected = 2131362450;

  public static final int selected_photo = 2131362451;

  public static final int selected_photos_container = 2131362452;

  public static final int selected_photos_container_frame = 2131362453;

  public static final int selected_photos_empty = 2131362454;

  public static final int selectionBG;

  public static final int set_folder_image = 2131362456;

  public static final int setting_CustomizeTheme;

  public static final int setting_cards_container;

  public static final int setting_config_main_lock = 2131362459;

  public static final int shortcut = 2131362460;

  public static final int showCustom = 2131362461;

  public static final int showHome = 2131362462;

  public static final int showTitle = 2131362463;

  public static final int simpleExoPlayerView = 2131362464;

  public static final int sin = 2131362465;

  public static final int sizeofdupes = 2131362466;

  public static final int skip = 2131362467;

  public static final int skip_ad_advertiser = 2131362468;

  public static final int skip_ad_attribution = 2131362469;

  public static final int skip_ad_body = 2131362470;

  public static final int skip_ad_call_to_action = 2131362471;

  public static final int skip_ad_headline = 2131362472;

  public static final int skip_ad_icon = 2131362473;

  public static final int skip_ad_media = 2131362474;

  public static final int skip_ad_price = 2131362475;

  public static final int skip_ad_store = 2131362476;

  public static final int skip_ad_view = 2131362477;

  public static final int skip_lay = 2131362478;

  public static final int smallLabel = 2131362479;

  public static final int smile_rating = 2131362480;

  public static final int snackbar_action = 2131362481;

  public static final int snackbar_text = 2131362482;

  public static final int snap = 2131362483;

  public static final int snapMargins = 2131362484;

  public static final int software = 2131362485;

  /**
   * The seven sortBy_ names follow the alphabetical order of their suffixes, from sortBy_All
   * (2131362486) to sortBy_Year (2131362492). Subtracting sortBy_All gives each name's position in
   * that list. For example, sortBy_Month minus sortBy_All is 3.
   */
  public static final int sortBy_All = 2131362486;

  public static final int sortBy_Date = 2131362487;

  public static final int sortBy_Lastmodified = 2131362488;

  public static final int sortBy_Month = 2131362489;

  public static final int sortBy_Name = 2131362490;

  public static final int sortBy_Path = 2131362491;

  public static final int sortBy_Year = 2131362492;

  public static final int spacer = 2131362493;

  public static final int spherical_gl_surface_view = 2131362494;

  public static final int spin_kit = 2131362495;

  /**
   * The seven spinner_ names from spinner_album_columns to spinner_theme are all blank finals.
   * They get 2131362496 through 2131362502 in the static initializer. spline follows at 2131362503
   * as a constant, because 'l' (108) is above 'i' (105).
   */
  public static final int spinner_album_columns;

  public static final int spinner_album_layout;

  public static final int spinner_default_sorting;

  public static final int spinner_media_columns;

  public static final int spinner_media_layout;

  public static final int spinner_security_question;

  public static final int spinner_theme;

  public static final int spline = 2131362503;

  public static final int split_action_bar = 2131362504;

  public static final int spread = 2131362505;

  public static final int spread_inside = 2131362506;

  public static final int square = 2131362507;

  public static final int src_atop = 2131362508;

  public static final int src_in = 2131362509;

  public static final int src_over = 2131362510;

  public static final int stack_transformer = 2131362511;

  public static final int standard = 2131362512;

  public static final int start = 2131362513;

  public static final int startHorizontal = 2131362514;

  public static final int startVertical = 2131362515;

  public static final int state_aspect_ratio = 2131362516;

  public static final int state_rotate = 2131362517;

  public static final int state_scale = 2131362518;

  public static final int staticLayout = 2131362519;

  public static final int staticPostLayout = 2131362520;

  /**
   * status (2131362521) comes first as the shorter prefix. status_Error (2131362522) comes before
   * status_bar_latest_event_content (2131362523) because 'E' (69) is below 'b' (98). The first two
   * are blank finals; the third is a constant.
   */
  public static final int status;

  public static final int status_Error;

  public static final int status_bar_latest_event_content = 2131362523;

  public static final int stop = 2131362524;

  public static final int stretch = 2131362525;

  public static final int submenuarrow = 2131362526;

  public static final int submit_area = 2131362527;

  public static final int surface_view = 2131362528;

  public static final int switch_application_lock;

  public static final int switch_showCamera_fab;

  public static final int tabLayout = 2131362531;

  public static final int tabMode = 2131362532;

  public static final int tab_layout_wa = 2131362533;

  public static final int tablet_transformer = 2131362534;

  /**
   * The tab names sort as tabLayout, tabMode, tab_layout_wa, tablet_transformer, then tabs. 'L'
   * and 'M' are below the underscore, the underscore is below 'l' (108), and 'l' is below 's'
   * (115). That gives them 2131362531 to 2131362535. Only tabs, the last of these, is set in the
   * static initializer.
   */
  public static final int tabs;

  public static final int tag_accessibility_actions = 2131362536;

  public static final int tag_accessibility_clickable_spans = 2131362537;

  public static final int tag_accessibility_heading = 2131362538;

  public static final int tag_accessibility_pane_title = 2131362539;

  public static final int tag_screen_reader_focusable = 2131362540;

  public static final int tag_transition_group = 2131362541;

  public static final int tag_unhandled_key_event_manager = 2131362542;

  public static final int tag_unhandled_key_listeners = 2131362543;

  public static final int text = 2131362544;

  public static final int text2 = 2131362545;

  public static final int textColorBox;

  public static final int textColorPicker = 2131362547;

  public static final int textSpacerNoButtons = 2131362548;

  public static final int textSpacerNoTitle = 2131362549;

  public static final int textStart = 2131362550;

  public static final int textView = 2131362551;

  public static final int textView3 = 2131362552;

  public static final int textView5 = 2131362553;

  public static final int textView6 = 2131362554;

  public static final int textView_retry_title = 2131362555;

  public static final int textWatcher = 2131362556;

  public static final int text_input_password_toggle = 2131362557;

  public static final int text_view_rotate = 2131362558;

  public static final int text_view_scale = 2131362559;

  public static final int textinput_counter = 2131362560;

  public static final int textinput_error = 2131362561;

  public static final int textinput_helper_text = 2131362562;

  public static final int texture_view = 2131362563;

  public static final int time = 2131362564;

  public static final int title = 2131362565;

  public static final int titleDividerNoCustom = 2131362566;

  public static final int title_security_answer = 2131362567;

  public static final int title_security_question = 2131362568;

  public static final int title_template = 2131362569;

  public static final int toggle = 2131362570;

  /**
   * toolbar gets 2131362571 from the static initializer. It comes just before toolbarMainActivity
   * (2131362572), because a name that is a prefix of another sorts first.
   */
  public static final int toolbar;

  public static final int toolbarMainActivity = 2131362572;

  public static final int toolbar_title = 2131362573;

  public static final int top = 2131362574;

  public static final int topPanel = 2131362575;

  public static final int top_lau = 2131362576;

  public static final int touch_outside = 2131362577;

  public static final int transitionToEnd = 2131362578;

  public static final int transitionToStart = 2131362579;

  public static final int transition_current_scene = 2131362580;

  public static final int transition_layout_save = 2131362581;

  public static final int transition_position = 2131362582;

  public static final int transition_scene_layoutid_cache = 2131362583;

  public static final int transition_transform = 2131362584;

  public static final int triangle = 2131362585;

  public static final int tvCount = 2131362586;

  public static final int tvNo = 2131362587;

  public static final int tvScanning_1 = 2131362588;

  public static final int tvScanning_2 = 2131362589;

  public static final int tv_folder = 2131362590;

  public static final int tv_folder2 = 2131362591;

  public static final int tv_free_space = 2131362592;

  public static final int tv_grp_name = 2131362593;

  public static final int tv_no_preview = 2131362594;

  /**
   * tv_noimage is the last blank final. It gets 2131362595, between tv_no_preview (2131362594) and
   * tv_title (2131362596). It sorts after tv_no_preview because 'i' (105) is above the underscore
   * (95).
   */
  public static final int tv_noimage;

  public static final int tv_title = 2131362596;

  public static final int tv_totl_lbl = 2131362597;

  public static final int tv_totla_space = 2131362598;

  public static final int txtYes = 2131362599;

  public static final int txt_name = 2131362600;

  public static final int ucrop = 2131362601;

  public static final int ucrop_frame = 2131362602;

  public static final int ucrop_photobox = 2131362603;

  public static final int unchecked = 2131362604;

  public static final int uniform = 2131362605;

  public static final int unlabeled = 2131362606;

  public static final int unmute = 2131362607;

  public static final int up = 2131362608;

  public static final int useLogo = 2131362609;

  public static final int vertical = 2131362610;

  public static final int video_decoder_gl_surface_view = 2131362611;

  public static final int viewPager = 2131362612;

  public static final int viewPager_wa = 2131362613;

  public static final int view_offset_helper = 2131362614;

  public static final int view_overlay = 2131362615;

  public static final int view_pager = 2131362616;

  public static final int view_title_container = 2131362617;

  public static final int visible = 2131362618;

  public static final int visible_removing_fragment_view_tag = 2131362619;

  public static final int wa_image_list_item = 2131362620;

  public static final int wall = 2131362621;

  public static final int when_playing = 2131362622;

  public static final int width_bias = 2131362623;

  public static final int withText = 2131362624;

  public static final int wrap = 2131362625;

  public static final int wrap_content = 2131362626;

  public static final int wrapper_controls = 2131362627;

  public static final int wrapper_reset_rotate = 2131362628;

  public static final int wrapper_rotate_by_angle = 2131362629;

  public static final int wrapper_states = 2131362630;

  /**
   * zoom (2131362631) and Zoom (2131361821) differ only in case, and their values are 810 apart.
   * The uppercase one sits in the opening run of uppercase names.
   */
  public static final int zoom = 2131362631;

  public static final int zoom_in_transformer = 2131362632;

  public static final int zoom_out_transformer = 2131362633;

  public static final int zoom_outside_transformer = 2131362634;

  /**
   * zoomableImageView has the highest value, 2131362635, which is 843 above ALT. Together the 844
   * fields form one unbroken run of distinct numbers.
   */
  public static final int zoomableImageView = 2131362635;

  static {
    // The static initializer runs once, when the class is first initialized, and assigns each of
    // the 80 blank finals above exactly once. Java rejects the class if any of them is left
    // unassigned or assigned twice. The assignments follow the same name order as the
    // declarations, and each value fills the one gap its name left between the initialized fields.
    appbar = 2131361918;
    backgroundColorBox = 2131361940;
    bottom_actions = 2131361957;
    // btnBack through btnVideoPlay take the seven consecutive values 2131361966 to 2131361972. The
    // next initialized field, btn_done, continues the run at 2131361973.
    btnBack = 2131361966;
    btnExit = 2131361967;
    btnPatternLock = 2131361968;
    btnPinLock = 2131361969;
    btnPlay = 2131361970;
    btnSubmit = 2131361971;
    btnVideoPlay = 2131361972;
    container = 2131362000;
    counts = 2131362010;
    customProgress = 2131362015;
    // drawer_layout is 2131362056, exactly one above drawerLayout. Code that mixes up the two
    // names is off by one, and the compiler does not catch it.
    drawer_layout = 2131362056;
    edit_text = 2131362064;
    expandedAlbumLayout = 2131362126;
    fab_camera = 2131362129;
    fab_edit = 2131362130;
    fab_next = 2131362132;
    fl_adplaceholder = 2131362152;
    fl_banner_main = 2131362155;
    forgotPassword = 2131362162;
    gv_folder = 2131362182;
    // image through image3 are 2131362204, 2131362205 and 2131362206. Together with
    // imageResolution at 2131362207, they keep the image names in an unbroken run.
    image = 2131362204;
    image2 = 2131362205;
    image3 = 2131362206;
    // The five imgBtn_ values rise from 2131362221 to 2131362225 in the order animate, delete,
    // favorite, more, share. That is alphabetical order of the suffixes.
    imgBtn_animate = 2131362221;
    imgBtn_delete = 2131362222;
    imgBtn_favorite = 2131362223;
    imgBtn_more = 2131362224;
    imgBtn_share = 2131362225;
    imgFromExternal = 2131362226;
    imgSelection = 2131362227;
    indicator_dots = 2131362231;
    itemContainer = 2131362238;
    iv_collage = 2131362244;
    iv_edit = 2131362248;
    ll_location = 2131362281;
    // mFastscroller, mainLayout and main_content get 2131362292, 2131362293 and 2131362296. The
    // two values in between belong to initialized fields, mainLockFragment and main_ad.
    mFastscroller = 2131362292;
    mainLayout = 2131362293;
    main_content = 2131362296;
    myRecyclerView = 2131362320;
    name = 2131362321;
    nav_view = 2131362335;
    nav_view_notification = 2131362336;
    offline_contents = 2131362346;
    offline_contents_webview = 2131362347;
    online_webview = 2131362352;
    pattern_lock_view = 2131362365;
    photo = 2131362367;
    photoViewPager = 2131362368;
    pin_lock_view = 2131362372;
    primaryColorBox = 2131362379;
    privacy_btn_ok = 2131362381;
    // rdg_orderBy and rdg_sortBy are 2131362391 and 2131362392. 'o' (111) sorts below 's' (115),
    // so orderBy gets the smaller value.
    rdg_orderBy = 2131362391;
    rdg_sortBy = 2131362392;
    recyclerView_album = 2131362394;
    resource_title_section = 2131362405;
    rl_main = 2131362414;
    rootConstraintLayout = 2131362419;
    section_layout = 2131362447;
    security_answer = 2131362448;
    selectionBG = 2131362455;
    setting_CustomizeTheme = 2131362457;
    setting_cards_container = 2131362458;
    // These seven consecutive assignments, 2131362496 to 2131362502, match the seven spinner_
    // declarations in order. Adding or removing one there means changing this list too, or the
    // class will not compile.
    spinner_album_columns = 2131362496;
    spinner_album_layout = 2131362497;
    spinner_default_sorting = 2131362498;
    spinner_media_columns = 2131362499;
    spinner_media_layout = 2131362500;
    spinner_security_question = 2131362501;
    spinner_theme = 2131362502;
    // status and status_Error are 2131362521 and 2131362522, one apart. The initialized field
    // status_bar_latest_event_content continues the run at 2131362523.
    status = 2131362521;
    status_Error = 2131362522;
    switch_application_lock = 2131362529;
    switch_showCamera_fab = 2131362530;
    // tabs is 2131362535, while _tabs near the top is 2131361822. These two differ only by the
    // leading underscore.
    tabs = 2131362535;
    textColorBox = 2131362546;
    // toolbar is 2131362571, one below toolbarMainActivity. tv_noimage on the next line, at
    // 2131362595, is the highest value set in this block.
    toolbar = 2131362571;
    tv_noimage = 2131362595;
  }
}
