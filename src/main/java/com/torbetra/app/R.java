package com.torbetra.app;

public final class R {
    public static final class color {
        private color() {}

        public static int black = 2131099686;
        public static int splash_background = 2131100881;
        public static int testColor = 2131100888;
        public static int transparentColor = 2131100894;
        public static int whiteColor = 2131100899;
    }

    public static final class drawable {
        private drawable() {}

        public static int icon_main_theme_color = 2131231579;
        public static int icon_nav_back = 2131231580;
        public static int images_audio_audio_data_empty = 2131231583;
        public static int images_audio_icon_alarm = 2131231584;
        public static int images_audio_icon_date = 2131231585;
        public static int images_audio_icon_mic = 2131231586;
        public static int images_audio_icon_realaudio_call = 2131231587;
        public static int images_audio_icon_speaker1 = 2131231588;
        public static int images_audio_icon_speaker2 = 2131231589;
        public static int images_audio_icon_talkback = 2131231590;
        public static int images_audio_listen_amplify = 2131231591;
        public static int images_audio_listen_bg = 2131231592;
        public static int images_audio_listen_call = 2131231593;
        public static int images_audio_listen_goback = 2131231594;
        public static int images_audio_listen_gps = 2131231595;
        public static int images_audio_listen_no_amplify = 2131231596;
        public static int images_audio_listen_no_silence = 2131231597;
        public static int images_audio_listen_silence = 2131231598;
        public static int images_audio_record_audio_bg = 2131231599;
        public static int images_audio_record_hint = 2131231600;
        public static int images_camera_cloud_pause = 2131231601;
        public static int images_camera_cloud_play = 2131231602;
        public static int images_camera_cloud_save = 2131231603;
        public static int images_camera_cloud_share = 2131231604;
        public static int images_camera_home_bg = 2131231605;
        public static int images_camera_home_sdcard = 2131231606;
        public static int images_camera_home_video_bg = 2131231607;
        public static int images_camera_playback_card_storage = 2131231608;
        public static int images_camera_playback_cloud_database = 2131231609;
        public static int images_camera_playback_cloud_storage = 2131231610;
        public static int images_camera_playback_cloud_upload = 2131231611;
        public static int images_camera_playback_delete = 2131231612;
        public static int images_camera_playback_face = 2131231613;
        public static int images_camera_playback_humanoid = 2131231614;
        public static int images_camera_playback_move = 2131231615;
        public static int images_camera_playback_normal = 2131231616;
        public static int images_camera_playback_shield = 2131231617;
        public static int images_camera_playback_time = 2131231618;
        public static int images_camera_playback_voice = 2131231619;
        public static int images_camera_video_auto = 2131231620;
        public static int images_camera_video_auto_en = 2131231621;
        public static int images_camera_video_bulb = 2131231622;
        public static int images_camera_video_caution = 2131231623;
        public static int images_camera_video_clear = 2131231624;
        public static int images_camera_video_cloudstorage = 2131231625;
        public static int images_camera_video_fluency = 2131231626;
        public static int images_camera_video_gamepad = 2131231627;
        public static int images_camera_video_hd = 2131231628;
        public static int images_camera_video_infeed_round = 2131231629;
        public static int images_camera_video_infeed_shadow = 2131231630;
        public static int images_camera_video_lamp = 2131231631;
        public static int images_camera_video_lamp_close = 2131231632;
        public static int images_camera_video_landscape = 2131231633;
        public static int images_camera_video_location = 2131231634;
        public static int images_camera_video_loudspeaker = 2131231635;
        public static int images_camera_video_more = 2131231636;
        public static int images_camera_video_multipath = 2131231637;
        public static int images_camera_video_playback = 2131231638;
        public static int images_camera_video_portrait = 2131231639;
        public static int images_camera_video_screen_cap = 2131231640;
        public static int images_camera_video_screen_recording = 2131231641;
        public static int images_camera_video_sd = 2131231642;
        public static int images_camera_video_setting = 2131231643;
        public static int images_camera_video_shadow = 2131231644;
        public static int images_camera_video_snapshot = 2131231645;
        public static int images_camera_video_speaker = 2131231646;
        public static int images_camera_video_unvoice = 2131231647;
        public static int images_camera_video_viewlive = 2131231648;
        public static int images_camera_video_watch = 2131231649;
        public static int images_check_bg = 2131231650;
        public static int images_check_icon_net = 2131231651;
        public static int images_check_icon_onoff = 2131231652;
        public static int images_check_icon_power = 2131231653;
        public static int images_check_icon_status1 = 2131231654;
        public static int images_check_icon_status2 = 2131231655;
        public static int images_check_icon_status3 = 2131231656;
        public static int images_check_icon_wx = 2131231657;
        public static int images_devicelist_device_add = 2131231658;
        public static int images_devicelist_device_center = 2131231659;
        public static int images_devicelist_devicelist = 2131231660;
        public static int images_devicelist_found = 2131231661;
        public static int images_dialog_allwance_bg = 2131231662;
        public static int images_dialog_allwance_bg1 = 2131231663;
        public static int images_dialog_allwance_bg_default = 2131231664;
        public static int images_dialog_coupon_bg = 2131231665;
        public static int images_dialog_coupon_card = 2131231666;
        public static int images_dialog_coupon_light = 2131231667;
        public static int images_dialog_recharge_bg = 2131231668;
        public static int images_dialog_recharge_top = 2131231669;
        public static int images_home_alarm_message = 2131231670;
        public static int images_home_alarm_off = 2131231671;
        public static int images_home_alarm_on = 2131231672;
        public static int images_home_alert_bg = 2131231673;
        public static int images_home_box_bg = 2131231674;
        public static int images_home_home_sharing = 2131231675;
        public static int images_home_home_sharing_add = 2131231676;
        public static int images_home_icon_home_customerservice = 2131231677;
        public static int images_home_lamp_off = 2131231678;
        public static int images_home_lamp_on = 2131231679;
        public static int images_home_live = 2131231680;
        public static int images_home_live_playback = 2131231681;
        public static int images_home_location_pet = 2131231682;
        public static int images_home_locator_lowpower_mode = 2131231683;
        public static int images_home_memu_map_nav_vip = 2131231684;
        public static int images_home_menu_unknown = 2131231685;
        public static int images_home_page_4gsign = 2131231686;
        public static int images_home_page_4gsign_1 = 2131231687;
        public static int images_home_page_4gsign_2 = 2131231688;
        public static int images_home_page_4gsign_3 = 2131231689;
        public static int images_home_page_4gsign_4 = 2131231690;
        public static int images_home_page_audio = 2131231691;
        public static int images_home_page_charging = 2131231692;
        public static int images_home_page_checkself = 2131231693;
        public static int images_home_page_complaint = 2131231694;
        public static int images_home_page_connect = 2131231695;
        public static int images_home_page_fence = 2131231696;
        public static int images_home_page_filter = 2131231697;
        public static int images_home_page_help = 2131231698;
        public static int images_home_page_local = 2131231699;
        public static int images_home_page_path = 2131231700;
        public static int images_home_page_pet = 2131231701;
        public static int images_home_page_power = 2131231702;
        public static int images_home_page_power_1 = 2131231703;
        public static int images_home_page_power_2 = 2131231704;
        public static int images_home_page_power_3 = 2131231705;
        public static int images_home_page_power_4 = 2131231706;
        public static int images_home_page_power_5 = 2131231707;
        public static int images_home_page_power_off = 2131231708;
        public static int images_home_page_power_on = 2131231709;
        public static int images_home_page_realname = 2131231710;
        public static int images_home_page_report = 2131231711;
        public static int images_home_page_satellite = 2131231712;
        public static int images_home_page_setting = 2131231713;
        public static int images_home_page_shopping = 2131231714;
        public static int images_home_page_sim = 2131231715;
        public static int images_home_page_talkvoice = 2131231716;
        public static int images_home_phone = 2131231717;
        public static int images_home_photos = 2131231718;
        public static int images_home_real_time_voice = 2131231719;
        public static int images_home_restricted = 2131231720;
        public static int images_home_share = 2131231721;
        public static int images_home_speed_detection = 2131231722;
        public static int images_home_stop = 2131231723;
        public static int images_home_voice_alarm = 2131231724;
        public static int images_home_warning = 2131231725;
        public static int images_hormeng_login_bg = 2131231726;
        public static int images_hormeng_login_logo = 2131231727;
        public static int images_indexmap_auto_refresh_close = 2131231728;
        public static int images_indexmap_auto_refresh_open = 2131231729;
        public static int images_indexmap_high_precision_locating = 2131231730;
        public static int images_indexmap_icon_circle_minus = 2131231731;
        public static int images_indexmap_icon_circle_plus = 2131231732;
        public static int images_indexmap_icon_device = 2131231733;
        public static int images_indexmap_icon_lbs_close = 2131231734;
        public static int images_indexmap_icon_lbs_open = 2131231735;
        public static int images_indexmap_icon_loc = 2131231736;
        public static int images_indexmap_icon_maplayer = 2131231737;
        public static int images_indexmap_icon_my_loc = 2131231738;
        public static int images_indexmap_icon_navigation = 2131231739;
        public static int images_indexmap_icon_panorama = 2131231740;
        public static int images_indexmap_icon_positioning_mode = 2131231741;
        public static int images_indexmap_icon_setting = 2131231742;
        public static int images_indexmap_icon_share = 2131231743;
        public static int images_indexmap_icon_time = 2131231744;
        public static int images_indexmap_icon_track_point = 2131231745;
        public static int images_indexmap_icon_trajectory = 2131231746;
        public static int images_indexmap_map_sec_loc_top = 2131231747;
        public static int images_indexmap_refresh_timer = 2131231748;
        public static int images_indexmap_setting_demo1 = 2131231749;
        public static int images_indexmap_setting_demo2 = 2131231750;
        public static int images_indexmap_setting_demo3 = 2131231751;
        public static int images_indexmap_setting_lowpower_normal = 2131231752;
        public static int images_indexmap_setting_lowpower_time = 2131231753;
        public static int images_indexmap_setting_lowpower_trigger = 2131231754;
        public static int images_indexmap_setting_vip_diamond_white = 2131231755;
        public static int images_indexmap_setting_vip_diamond_yellow = 2131231756;
        public static int images_indexmap_vip_effective = 2131231757;
        public static int images_indexmap_vip_not_effective = 2131231758;
        public static int images_login_apple_white = 2131231759;
        public static int images_login_huawei_white = 2131231760;
        public static int images_login_scan = 2131231761;
        public static int images_login_wechat_white = 2131231762;
        public static int images_msg_dismantle = 2131231763;
        public static int images_msg_in_fence = 2131231764;
        public static int images_msg_low_ele = 2131231765;
        public static int images_msg_msg_loctor_thumbnal = 2131231766;
        public static int images_msg_msg_mifi_thumbnal = 2131231767;
        public static int images_msg_msg_settting = 2131231768;
        public static int images_msg_normal = 2131231769;
        public static int images_msg_out_fence = 2131231770;
        public static int images_msg_shock = 2131231771;
        public static int images_msg_sos = 2131231772;
        public static int images_msg_voice = 2131231773;
        public static int images_my_found = 2131231774;
        public static int images_my_head_photo = 2131231775;
        public static int images_my_icon_add_device = 2131231776;
        public static int images_my_icon_after = 2131231777;
        public static int images_my_icon_my_feedback = 2131231778;
        public static int images_my_icon_my_logout = 2131231779;
        public static int images_my_icon_my_setting = 2131231780;
        public static int images_my_icon_order = 2131231781;
        public static int images_my_icon_pwd = 2131231782;
        public static int images_my_icon_right = 2131231783;
        public static int images_my_icon_shop_mall = 2131231784;
        public static int images_my_icon_soft = 2131231785;
        public static int images_my_icon_unbind_device = 2131231786;
        public static int images_my_integral_bg = 2131231787;
        public static int images_my_integral_bg_crown = 2131231788;
        public static int images_my_mybg = 2131231789;
        public static int images_notfound = 2131231790;
        public static int images_notification_message = 2131231791;
        public static int images_notification_record = 2131231792;
        public static int images_public_connect = 2131231793;
        public static int images_public_empty_data = 2131231794;
        public static int images_public_empty_search = 2131231795;
        public static int images_public_error_404 = 2131231796;
        public static int images_public_guide_page_msg_bg = 2131231797;
        public static int images_public_refresh_blue = 2131231798;
        public static int images_public_tip_device_onoff = 2131231799;
        public static int images_public_tip_gps_sign = 2131231800;
        public static int images_public_tip_logout = 2131231801;
        public static int images_public_tip_network = 2131231802;
        public static int images_public_tip_network_flow = 2131231803;
        public static int images_public_tip_power = 2131231804;
        public static int images_public_tip_remote_onoff = 2131231805;
        public static int images_realname_iccid_unicom_hint1 = 2131231806;
        public static int images_realname_iccid_unicom_hint2 = 2131231807;
        public static int images_result_refresh = 2131231808;
        public static int images_tab_home_normal = 2131231809;
        public static int images_tab_home_press = 2131231810;
        public static int images_tab_msg_normal = 2131231811;
        public static int images_tab_msg_press = 2131231812;
        public static int images_tab_my_normal = 2131231813;
        public static int images_tab_my_press = 2131231814;
        public static int images_tab_shop_normal = 2131231815;
        public static int images_tab_shop_press = 2131231816;
        public static int images_tab_shortplay_nor = 2131231817;
        public static int images_tab_shortplay_sel = 2131231818;
        public static int images_tab_shortplay_small_nor = 2131231819;
        public static int images_tab_shortplay_small_sel = 2131231820;
        public static int images_thirds_captcha_default = 2131231821;
        public static int images_tracepath_calendar_vip = 2131231822;
        public static int images_tracepath_icon_date = 2131231823;
        public static int images_tracepath_icon_info_flag_bg = 2131231824;
        public static int images_tracepath_icon_info_flag_speed = 2131231825;
        public static int images_tracepath_icon_info_flag_stop = 2131231826;
        public static int images_tracepath_icon_pause = 2131231827;
        public static int images_tracepath_icon_play = 2131231828;
        public static int images_tracepath_icon_quick = 2131231829;
        public static int images_tracepath_icon_report = 2131231830;
        public static int images_tracepath_icon_right = 2131231831;
        public static int images_tracepath_icon_road_blue_arrow = 2131231832;
        public static int images_tracepath_icon_road_green_arrow = 2131231833;
        public static int images_tracepath_icon_road_red_arrow = 2131231834;
        public static int images_tracepath_icon_road_yellow_arrow = 2131231835;
        public static int images_tracepath_icon_slow = 2131231836;
        public static int images_ui_check_normal = 2131231837;
        public static int images_ui_check_press = 2131231838;
        public static int js_ui_component_date_panel_assets_arrow = 2131231853;
        public static int js_ui_component_kit_calendar_reactnativecalendars_calendar_img_next = 2131231854;
        public static int js_ui_component_kit_calendar_reactnativecalendars_calendar_img_previous = 2131231855;
        public static int js_ui_component_kit_calendar_reactnativecalendars_img_down = 2131231856;
        public static int js_ui_component_kit_calendar_reactnativecalendars_img_up = 2131231857;
        public static int launch_screen = 2131231858;
        public static int login_bg = 2131231859;
        public static int login_logo = 2131231860;
        public static int node_modules_bang88_reactnativeultimatelistview_src_downarrow = 2131231907;
        public static int node_modules_reactnativeratings_src_images_airbnbstar = 2131231908;
        public static int node_modules_reactnativeratings_src_images_airbnbstarselected = 2131231909;
        public static int node_modules_reactnativeratings_src_images_bell = 2131231910;
        public static int node_modules_reactnativeratings_src_images_heart = 2131231911;
        public static int node_modules_reactnativeratings_src_images_rocket = 2131231912;
        public static int node_modules_reactnativeratings_src_images_star = 2131231913;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231914;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231915;
        public static int selector_btn_download = 2131234059;
        public static int splash_timer_bg = 2131234062;
        public static int ui_check_normal = 2131234073;
        public static int ui_check_press = 2131234074;
    }

    public static final class id {
        private id() {}

        public static int adImg = 2131296348;
        public static int adVideo = 2131296349;
        public static int ads_container = 2131296361;
        public static int ads_parent_container = 2131296362;
        public static int btn_action = 2131297705;
        public static int context_container = 2131297929;
        public static int des = 2131298001;
        public static int image = 2131298385;
        public static int image_container = 2131298389;
        public static int iv_ad_logo = 2131298472;
        public static int logo = 2131298616;
        public static int media_details = 2131298676;
        public static int nav_title = 2131298897;
        public static int returnIcon = 2131299331;
        public static int returnId = 2131299332;
        public static int shortplay_ad_flag = 2131299576;
        public static int shortplay_skip_btn = 2131299577;
        public static int slogan_title = 2131299605;
        public static int splash_dialog_skip_title = 2131299640;
        public static int title = 2131299792;
    }

    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port = 2131361844;
    }

    public static final class layout {
        private layout() {}

        public static int ads_splash_activity = 2131492893;
        public static int quick_login_clause_title_view = 2131493679;
        public static int quick_login_view = 2131493680;
        public static int splash_screen = 2131493689;
        public static int xlx_ad_view = 2131493750;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class raw {
        private raw() {}

        public static int jingbao1 = 2131689477;
        public static int ring_call = 2131689482;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755053;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131820556;
        public static int SplashTheme = 2131821008;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131951618;
        public static int x5webview_file_paths = 2131951626;
        public static int xlx_file_paths = 2131951627;
    }
}
