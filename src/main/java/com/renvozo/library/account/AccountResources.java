/*
 * Gathers fixed integers in nested holder classes by kind: Style, String, Id, Drawable, Color and
 * Layout hold single named ints, while Styleable holds int arrays plus index constants that pick
 * positions inside them. Nothing here runs logic or changes state. Every scalar field is a static
 * final int set from a literal, so it is a compile-time constant that the Java compiler copies
 * into any class that reads it. A changed value therefore reaches other classes only after they
 * are recompiled, whereas the Styleable arrays are fetched through their field at run time.
 */
package com.renvozo.library.account;

/**
 * The outer class has no fields or methods of its own and only serves as a namespace for the
 * holders. Being final, it cannot be subclassed, so a new group of keys is added as a further
 * nested class here, and callers reach members by qualified name such as
 * AccountResources.Id.topbar.
 */
public final class AccountResources {
    /**
     * Variants such as MDTopBar (2131493113) and MDTopBar_Compat (2131492995), or AccountMDDialog
     * and its _Compat and _Compat_Alert forms, are separate constants with separate values. Code
     * that switches between variants must name the exact field it wants, because nothing links one
     * variant to another.
     */
    public static final class Style {
        public static final int MDTopBar_Compat = 2131492995;
        public static final int AccountMDDialog = 2131493031;
        public static final int AccountMDDialog_Compat = 2131493032;
        public static final int AccountMDDialog_Compat_Alert = 2131493033;
        public static final int AccountMDFlatButton = 2131493034;
        public static final int AccountMDFlatButton_Dialog = 2131493035;
        public static final int AppTheme = 2131493043;
        public static final int MDTopBar = 2131493113;
        public static final int accountsdk_dialog = 2131493319;
        public static final int accountsdk_topbar_menu_text_later = 2131493320;
        public static final int accountsdk_topbar_title_text_later = 2131493321;
        public static final int accountsdk_transparent = 2131493322;
    }
    
    /**
     * Inside AccountResources, the simple name String resolves to this nested class, which shadows
     * java.lang.String. Any text-typed field or method added to the outer class or to its other
     * holders must therefore spell out java.lang.String in full, or it will refer to this holder.
     */
    public static final class String {
        public static final int accountsdk_area = 2131296331;
        public static final int accountsdk_back = 2131296332;
        public static final int accountsdk_camera_album = 2131296333;
        public static final int accountsdk_camera_back_tips = 2131296334;
        public static final int accountsdk_camera_card = 2131296335;
        public static final int accountsdk_camera_face_tips = 2131296336;
        public static final int accountsdk_camera_passport = 2131296337;
        public static final int accountsdk_camera_passport_tips = 2131296338;
        public static final int accountsdk_camera_retake = 2131296339;
        public static final int accountsdk_cancel = 2131296340;
        public static final int accountsdk_choose_file = 2131296341;
        public static final int accountsdk_choose_mobile_code_empty_tip = 2131296342;
        public static final int accountsdk_close = 2131296343;
        public static final int accountsdk_crop_complete = 2131296344;
        public static final int accountsdk_error_network = 2131296345;
        public static final int accountsdk_photo_error = 2131296346;
        public static final int accountsdk_please_set_legal_date = 2131296347;
        public static final int accountsdk_search_hint = 2131296348;
        public static final int accountsdk_set_permission = 2131296349;
        public static final int accountsdk_set_permission_tip1 = 2131296350;
        public static final int accountsdk_set_permission_tip2 = 2131296351;
        public static final int accountsdk_sure = 2131296352;
        public static final int accountsdk_tip_permission_camera = 2131296353;
        public static final int accountsdk_tip_permission_sd = 2131296354;
        public static final int app_name = 2131296370;
        public static final int meitu_webview_choose_file = 2131296862;
        public static final int meitu_webview_download_failed = 2131296863;
        public static final int meitu_webview_pic_save_at = 2131296864;
        public static final int meitu_webview_pic_save_pop = 2131296865;
        public static final int meitu_webview_saving = 2131296866;
        public static final int meitu_webview_start_download = 2131296867;
        /**
         * Field order in this holder follows the names, not the values. For example, 2131296595
         * here comes after 2131296867 above, so no code may assume that the ints rise down the
         * list or search them by position.
         */
        public static final int mtcamera_system_htc = 2131296595;
        public static final int mtcamera_system_huawei = 2131296596;
        public static final int mtcamera_system_meizu = 2131296597;
        public static final int mtcamera_system_samsung = 2131296598;
        public static final int mtcamera_system_xiaomi = 2131296599;
    }
    
    /**
     * Every holder stores plain int, so the type system cannot tell an Id from a Layout, String or
     * Color value. Passing a constant from the wrong holder still compiles, and only the field
     * name shows which kind of key a call expects.
     */
    public static final class Id {
        public static final int account_camera_back_iv = 2131755300;
        public static final int account_camera_bottom_rl = 2131755295;
        public static final int account_camera_card_v = 2131755294;
        public static final int account_camera_confirm_card_v = 2131755284;
        public static final int account_camera_confirm_top_rl = 2131755285;
        public static final int account_camera_cover_v = 2131755292;
        public static final int account_camera_focus_view = 2131755291;
        public static final int account_camera_layout = 2131755290;
        public static final int account_camera_root_rl = 2131755289;
        public static final int account_camera_take_iv = 2131755296;
        public static final int account_camera_title = 2131755301;
        public static final int account_camera_top_rl = 2131755293;
        public static final int account_crop_cancel = 2131755345;
        public static final int account_crop_sure = 2131755346;
        public static final int account_dialog_confirm_btn = 2131755309;
        public static final int account_mobile_root = 2131755325;
        public static final int account_mobile_root_rl = 2131755330;
        public static final int account_tvw_line_v = 2131755354;
        public static final int accountsdk_camera_after_rl = 2131755286;
        public static final int accountsdk_camera_confirm_back = 2131755287;
        public static final int accountsdk_camera_confirm_complete = 2131755288;
        public static final int accountsdk_loading = 2131755357;
        public static final int accountsdk_scroll_webview = 2131755358;
        public static final int accountsdk_topbar = 2131755356;
        public static final int accountsdk_topbar_md = 2131755303;
        public static final int accountsdk_web_root_rl = 2131755355;
        /**
         * The date-selection keys come in matched groups, with a submit and cancel button, a
         * title, and top and bottom buttons for each of year, month and day. Each is its own
         * constant, so adding a field to that picker means adding every key of its group here.
         */
        public static final int btn_Select_Date_Cancel = 2131755321;
        public static final int btn_Select_Date_Submit = 2131755322;
        public static final int city_select_lv = 2131755305;
        public static final int common_top_bg_rl = 2131755339;
        public static final int content_frame = 2131755304;
        public static final int day = 2131755319;
        public static final int dialog_view = 2131755323;
        public static final int edt_search_mobile_code = 2131755333;
        public static final int fl_camera_demo_common = 2131755283;
        public static final int focus_layout = 2131755297;
        public static final int imgBtn_day_bottom = 2131755320;
        public static final int imgBtn_day_top = 2131755318;
        public static final int imgBtn_month_bottom = 2131755317;
        public static final int imgBtn_month_top = 2131755315;
        public static final int imgBtn_year_bottom = 2131755314;
        public static final int imgBtn_year_top = 2131755312;
        public static final int imgView_inner = 2131755299;
        public static final int imgView_outer = 2131755298;
        public static final int iv_search_clear = 2131755335;
        public static final int ivw_arrow = 2131755307;
        public static final int layout_left_menu = 2131755348;
        public static final int llayout_item = 2131755308;
        public static final int mobile_code_expandlistview = 2131755336;
        public static final int month = 2131755316;
        public static final int pcv_crop_photo = 2131755344;
        public static final int progeress = 2131755324;
        public static final int rl_empty_search_result_view = 2131755338;
        public static final int rl_search = 2131755332;
        public static final int rlayout_topbar = 2131755347;
        public static final int scrollview_item = 2131755310;
        public static final int search_mobile_code_expandlistview = 2131755337;
        public static final int tV_Select_Date_Title = 2131755311;
        /**
         * Java names are case-sensitive, so topBar (2131755331), topbar (2131755302) and
         * accountsdk_topbar (2131755356) are three constants with different values. Renaming one
         * to another's spelling would clash as a duplicate field.
         */
        public static final int topBar = 2131755331;
        public static final int top_bar_left_v = 2131755340;
        public static final int top_bar_line = 2131755343;
        public static final int top_bar_right_v = 2131755341;
        public static final int top_bar_title = 2131755342;
        public static final int topbar = 2131755302;
        public static final int tv_mobile_code = 2131755327;
        public static final int tv_mobile_code_group_name = 2131755329;
        public static final int tv_mobile_name = 2131755326;
        public static final int tv_search_hint = 2131755334;
        public static final int tvw_item_title = 2131755306;
        public static final int tvw_leftmenu = 2131755351;
        public static final int tvw_leftmenu_iv = 2131755350;
        public static final int tvw_leftmenu_rl = 2131755349;
        public static final int tvw_leftmenu_sub = 2131755352;
        public static final int tvw_title = 2131755353;
        public static final int view_divide = 2131755328;
        public static final int year = 2131755313;
    }
    
    /**
     * Drawables come in families such as accountsdk_close_normal, accountsdk_close_press and
     * accountsdk_close_sel. Each member is a separate constant, and although the values here
     * happen to be consecutive, only the names tie the members of a family together.
     */
    public static final class Drawable {
        public static final int accountsdk_back_white_normal = 2130837587;
        public static final int accountsdk_back_white_press = 2130837588;
        public static final int accountsdk_back_white_sel = 2130837589;
        public static final int accountsdk_bg_select_dialog = 2130837590;
        public static final int accountsdk_btn_blue_selector = 2130837591;
        public static final int accountsdk_btn_white_selector = 2130837592;
        public static final int accountsdk_camera_focus_bg = 2130837593;
        public static final int accountsdk_camera_take_normal = 2130837594;
        public static final int accountsdk_camera_take_press = 2130837595;
        public static final int accountsdk_camera_take_sel = 2130837596;
        public static final int accountsdk_card_back_ic = 2130837597;
        public static final int accountsdk_card_face_ic = 2130837598;
        public static final int accountsdk_close_normal = 2130837599;
        public static final int accountsdk_close_press = 2130837600;
        public static final int accountsdk_close_sel = 2130837601;
        public static final int accountsdk_common_dialog_bg = 2130837602;
        public static final int accountsdk_common_dialog_window_bg = 2130837603;
        public static final int accountsdk_common_ripple_bound_sel = 2130837604;
        public static final int accountsdk_dialog_bg_shape = 2130837605;
        public static final int accountsdk_dialog_button_negative_sel = 2130837606;
        public static final int accountsdk_dialog_button_negative_shape = 2130837607;
        public static final int accountsdk_dialog_button_positive_sel = 2130837608;
        public static final int accountsdk_dialog_button_positive_shape = 2130837609;
        public static final int accountsdk_ic_btn_blue_normal = 2130837610;
        public static final int accountsdk_ic_btn_blue_press = 2130837611;
        public static final int accountsdk_ic_btn_white_normal = 2130837612;
        public static final int accountsdk_ic_btn_white_press = 2130837613;
        public static final int accountsdk_ic_left_cell_arrow = 2130837614;
        public static final int accountsdk_ic_search_black = 2130837615;
        public static final int accountsdk_ic_search_clear = 2130837616;
        public static final int accountsdk_imgbtn_bottom = 2130837617;
        public static final int accountsdk_imgbtn_bottom_nomal = 2130837618;
        public static final int accountsdk_imgbtn_bottom_selected = 2130837619;
        public static final int accountsdk_imgbtn_selection_divider = 2130837620;
        public static final int accountsdk_imgbtn_top = 2130837621;
        public static final int accountsdk_imgbtn_top_nomal = 2130837622;
        public static final int accountsdk_imgbtn_top_selected = 2130837623;
        public static final int accountsdk_list_item_bg = 2130837624;
        public static final int accountsdk_loading_anim = 2130837625;
        public static final int accountsdk_loading_ic = 2130837626;
        public static final int accountsdk_loading_shape = 2130837627;
        public static final int accountsdk_md_back_ic_a = 2130837628;
        public static final int accountsdk_md_back_ic_b = 2130837629;
        public static final int accountsdk_mtrl_back_sel = 2130837630;
        public static final int accountsdk_ripple_boundless_sel = 2130837631;
        public static final int accountsdk_ripple_transparent_boundless_sel = 2130837632;
        public static final int accountsdk_shape_rect_bg_white_radius_6 = 2130837633;
        public static final int accountsdk_topmenu_back_a = 2130837634;
        public static final int accountsdk_topmenu_back_b = 2130837635;
        public static final int accountsdk_topmenu_back_selector = 2130837636;
        public static final int accountsdk_webview_progress_style = 2130837637;
    }
    
    /**
     * Some names repeat a spelling under a different prefix, such as account_color_bbbbbb
     * (2131689485) and colorbbbbbb (2131689699). They hold different values, so swapping one for
     * the other changes which entry a caller receives, even though the names look alike.
     */
    public static final class Color {
        public static final int account_black_10 = 2131689479;
        public static final int account_camera_focus_fail = 2131689480;
        public static final int account_camera_focus_ing = 2131689481;
        public static final int account_camera_focus_success = 2131689482;
        public static final int account_color_4085fa = 2131689483;
        public static final int account_color_4085fa_50 = 2131689484;
        public static final int account_color_bbbbbb = 2131689485;
        public static final int account_color_bfbfbf = 2131689486;
        public static final int account_color_dddddd = 2131689487;
        public static final int account_line_color = 2131689488;
        public static final int account_text_crop_color_sel = 2131689983;
        public static final int accountsdk_text_color_sel = 2131689984;
        public static final int black = 2131689510;
        public static final int black10 = 2131689514;
        public static final int color202020 = 2131689566;
        public static final int color222222 = 2131689570;
        public static final int color333333 = 2131689600;
        public static final int color999999 = 2131689677;
        public static final int colorbbbbbb = 2131689699;
        public static final int colorbfbfbf = 2131689704;
        public static final int colore7e7ea = 2131689728;
        public static final int colorf0f0f6 = 2131689737;
        public static final int ripple_light = 2131689895;
        public static final int white = 2131689948;
        public static final int white25 = 2131689951;
    }
    
    /**
     * Layout keys are single ints like those in the other holders. A caller picks a screen or
     * dialog only by which field it reads, so a renamed field breaks every caller at compile time,
     * while a changed value breaks callers silently until they are recompiled.
     */
    public static final class Layout {
        public static final int accountsdk_camera_activity = 2130968602;
        public static final int accountsdk_camera_confirm_activity = 2130968603;
        public static final int accountsdk_camera_fragment = 2130968604;
        public static final int accountsdk_camera_main_focus_panel = 2130968605;
        public static final int accountsdk_camera_top_layout = 2130968606;
        public static final int accountsdk_choose_city = 2130968607;
        public static final int accountsdk_city_select = 2130968608;
        public static final int accountsdk_city_select_city_item = 2130968609;
        public static final int accountsdk_dialog_common_flat_btn = 2130968610;
        public static final int accountsdk_dialog_common_layout = 2130968611;
        public static final int accountsdk_dialog_permission_items = 2130968612;
        public static final int accountsdk_dialog_photo_error = 2130968613;
        public static final int accountsdk_dialog_select_date = 2130968614;
        public static final int accountsdk_loading_layout = 2130968615;
        public static final int accountsdk_mobile_code_child_item = 2130968616;
        public static final int accountsdk_mobile_code_group_item = 2130968617;
        public static final int accountsdk_mobile_phone_code_activity = 2130968618;
        public static final int accountsdk_mtrl_top_layout = 2130968619;
        public static final int accountsdk_photo_crop_activity = 2130968620;
        public static final int accountsdk_top_bar = 2130968621;
        public static final int accountsdk_webview_activity = 2130968622;
        public static final int accountsdk_webview_fragment = 2130968623;
    }
    
    /**
     * Each int[] lists a set of keys, and each constant named Array_attribute gives the position
     * of one key inside the array with the same prefix. For every array here, the index constants
     * cover 0 through length minus one exactly once. Adding or moving an element therefore means
     * adding or renumbering index constants so that each still points at its own key.
     */
    public static final class Styleable {
        /**
         * AccountSdkCardView has two entries: AccountSdkCardView_account_card_show = 0 selects
         * 2130772020, and AccountSdkCardView_account_card_offset = 1 selects 2130772021.
         */
        public static final int[] AccountSdkCardView = new int[]{2130772020, 2130772021};
        /**
         * There are six entries, numbered 0 to 5. AccountSdkMDTopBarView_account_md_left_image_src
         * = 0 picks 2130772022, account_md_title = 1 picks 2130772023, and
         * account_md_right_image_src = 5 picks the last entry, 2130772027.
         */
        public static final int[] AccountSdkMDTopBarView = new int[]{2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027};
        /**
         * AccountSdkPhotoCropView_account_crop_rect_width = 4 selects the fifth element,
         * 2130772032, and account_crop_rect_height = 5 selects the last, 2130772033. Reordering
         * this array without renumbering those indices would make them read a neighbouring key.
         */
        public static final int[] AccountSdkPhotoCropView = new int[]{2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
        public static final int[] AccountSdkTopBar = new int[]{2130772034, 2130772035, 2130772036, 2130772037, 2130772038};
        /**
         * The index constants are compile-time ints that get copied into callers, while the arrays
         * are read live through their fields. An array reordered here without recompiling callers
         * would leave their old indices pointing at different elements.
         */
        public static final int AccountSdkCardView_account_card_offset = 1;
        public static final int AccountSdkCardView_account_card_show = 0;
        /**
         * The index constants are listed by attribute name, not by index. For
         * AccountSdkMDTopBarView, the values read down the list are 4, 0, 5, 2, 3 and 1, so check
         * the number, not the position, when mapping a constant to its array element.
         */
        public static final int AccountSdkMDTopBarView_account_md_label_text_size = 4;
        public static final int AccountSdkMDTopBarView_account_md_left_image_src = 0;
        public static final int AccountSdkMDTopBarView_account_md_right_image_src = 5;
        public static final int AccountSdkMDTopBarView_account_md_right_label = 2;
        public static final int AccountSdkMDTopBarView_account_md_right_label_text_size = 3;
        public static final int AccountSdkMDTopBarView_account_md_title = 1;
        public static final int AccountSdkPhotoCropView_account_crop_color = 2;
        public static final int AccountSdkPhotoCropView_account_crop_padding = 0;
        public static final int AccountSdkPhotoCropView_account_crop_radius = 3;
        public static final int AccountSdkPhotoCropView_account_crop_rect_height = 5;
        public static final int AccountSdkPhotoCropView_account_crop_rect_width = 4;
        public static final int AccountSdkPhotoCropView_account_crop_width = 1;
        /**
         * The five-entry AccountSdkTopBar array is indexed 0 to 4.
         * AccountSdkTopBar_account_barTitle = 0 picks 2130772034,
         * AccountSdkTopBar_account_barGackground = 1 picks 2130772035, and
         * AccountSdkTopBar_account_leftSubMenu = 4 picks 2130772038.
         */
        public static final int AccountSdkTopBar_account_barGackground = 1;
        public static final int AccountSdkTopBar_account_barTitle = 0;
        public static final int AccountSdkTopBar_account_leftMenu = 2;
        public static final int AccountSdkTopBar_account_leftMenuDrawableLeft = 3;
        public static final int AccountSdkTopBar_account_leftSubMenu = 4;
        /**
         * MTCameraLayout has thirteen entries, indexed 0 to 12, and they run consecutively from
         * 2130772352 to 2130772364. MTCameraLayout_previewCoverIcon = 0 is therefore 2130772352,
         * and MTCameraLayout_coverAnimDuration = 12 is the last, 2130772364.
         */
        public static final int[] MTCameraLayout = new int[]{2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357,
                2130772358, 2130772359, 2130772360, 2130772361, 2130772362, 2130772363, 2130772364};
        /**
         * As with the other arrays, these indices appear out of numeric order (12, 11, 10, 7, 9, 8
         * and so on). A new attribute for this array takes index 13 only if its key is appended at
         * the end of the array.
         */
        public static final int MTCameraLayout_coverAnimDuration = 12;
        public static final int MTCameraLayout_coverBackgroundColor = 11;
        public static final int MTCameraLayout_coverColor = 10;
        public static final int MTCameraLayout_coverIcon = 7;
        public static final int MTCameraLayout_coverIconHeight = 9;
        public static final int MTCameraLayout_coverIconWidth = 8;
        public static final int MTCameraLayout_previewCoverAnimDuration = 4;
        public static final int MTCameraLayout_previewCoverAnimInterpolator = 5;
        public static final int MTCameraLayout_previewCoverColor = 3;
        public static final int MTCameraLayout_previewCoverIcon = 0;
        public static final int MTCameraLayout_previewCoverIconHeight = 2;
        public static final int MTCameraLayout_previewCoverIconWidth = 1;
        public static final int MTCameraLayout_surfaceCoverColor = 6;
        /**
         * MTCameraSecurityProgram has six entries, indexed 0 to 5.
         * MTCameraSecurityProgram_packageName = 0 picks 2130772365, MTCameraSecurityProgram_brand
         * = 3 picks 2130772368, and MTCameraSecurityProgram_value = 5 picks the last entry,
         * 2130772370.
         */
        public static final int[] MTCameraSecurityProgram = new int[]{2130772365, 2130772366, 2130772367, 2130772368, 2130772369, 2130772370};
        public static final int MTCameraSecurityProgram_brand = 3;
        public static final int MTCameraSecurityProgram_manufacturer = 4;
        public static final int MTCameraSecurityProgram_name = 1;
        public static final int MTCameraSecurityProgram_packageName = 0;
        public static final int MTCameraSecurityProgram_type = 2;
        public static final int MTCameraSecurityProgram_value = 5;
    }
}
