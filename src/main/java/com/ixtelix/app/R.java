package com.ixtelix.app;

/**
 * Resource IDs for the app's resources.
 */
public final class R {

    private R() {}

    public static final class array {

        private array() {}

        public static int allowinsecures                              = 2130903040;
        public static int bypass_private_ip_address                   = 2130903042;
        public static int com_google_android_gms_fonts_certs          = 2130903043;
        public static int com_google_android_gms_fonts_certs_dev      = 2130903044;
        public static int com_google_android_gms_fonts_certs_prod     = 2130903045;
        public static int core_loglevel                               = 2130903046;
        public static int flows                                       = 2130903049;
        public static int fragment_packets                            = 2130903050;
        public static int header_type_kcp_and_quic                    = 2130903051;
        public static int header_type_tcp                             = 2130903052;
        public static int language_select                             = 2130903053;
        public static int language_select_value                       = 2130903054;
        public static int mode_type_grpc                              = 2130903055;
        public static int mode_value                                  = 2130903056;
        public static int mux_xudp_quic_value                         = 2130903057;
        public static int networks                                    = 2130903058;
        public static int preloaded_fonts                             = 2130903059;
        public static int routing_domain_strategy                     = 2130903060;
        public static int routing_mode_value                          = 2130903061;
        public static int securitys                                   = 2130903062;
        public static int ss_securitys                                = 2130903063;
        public static int streamsecurity_alpn                         = 2130903064;
        public static int streamsecurity_utls                         = 2130903065;
        public static int streamsecuritys                             = 2130903066;
        public static int streamsecurityxs                            = 2130903067;
        public static int ui_mode_night_value                         = 2130903070;
    }

    public static final class color {

        private color() {}

        public static int black                                       = 2131099683;
        public static int ic_launcher_background                      = 2131099722;
        public static int purple_200                                  = 2131099747;
        public static int purple_500                                  = 2131099748;
        public static int purple_700                                  = 2131099749;
        public static int teal_200                                    = 2131099765;
        public static int teal_700                                    = 2131099766;
        public static int white                                       = 2131099771;
    }

    public static final class drawable {

        private drawable() {}

        public static int eye_close                                   = 2131230907;
        public static int eye_open                                    = 2131230908;
        public static int ic_launcher_background                      = 2131230954;
        public static int ic_launcher_foreground                      = 2131230955;
        public static int icons8_block_96                             = 2131230969;
        public static int icons8_connection_50                        = 2131230970;
        public static int icons8_earth_96                             = 2131230971;
        public static int icons8_free_96                              = 2131230972;
        public static int icons8_home                                 = 2131230973;
        public static int icons8_info_96                              = 2131230974;
        public static int icons8_lightning_100                        = 2131230975;
        public static int icons8_lock_50                              = 2131230976;
        public static int icons8_menu_48                              = 2131230977;
        public static int icons8_one_bar_signal_48                    = 2131230978;
        public static int icons8_online_support_94                    = 2131230979;
        public static int icons8_person_96                            = 2131230980;
        public static int icons8_rate_96                              = 2131230981;
        public static int icons8_refresh_96                           = 2131230982;
        public static int icons8_server_96                            = 2131230983;
        public static int icons8_settings_96                          = 2131230984;
        public static int icons8_share_96                             = 2131230985;
        public static int icons8_signal_48                            = 2131230986;
        public static int icons8_signal_48__full                      = 2131230987;
        public static int icons8_stop_94                              = 2131230988;
        public static int icons8_support_96                           = 2131230989;
        public static int icons8_telegram_app_96                      = 2131230990;
        public static int icons8_three_bar_signal_48                  = 2131230991;
        public static int icons8_two_bar_signal_48                    = 2131230992;
        public static int icons8_unlock_50                            = 2131230993;
        public static int icons8_users_96                             = 2131230994;
        public static int icons8_website_96                           = 2131230995;
        public static int logo                                        = 2131231026;
        public static int logout_icon                                 = 2131231027;
        public static int openvpn                                     = 2131231085;
        public static int premium_icon                                = 2131231096;
        public static int unknown_flag                                = 2131231152;
        public static int wireguard                                   = 2131231165;
        public static int xtls                                        = 2131231168;
    }

    public static final class font {

        private font() {}

        public static int quicksand                                   = 2131296256;
        public static int quicksand_bold                              = 2131296257;
        public static int quicksand_light                             = 2131296258;
        public static int quicksand_medium                            = 2131296259;
        public static int quicksand_semibold                          = 2131296260;
    }

    public static final class mipmap {

        private mipmap() {}

        public static int ic_launcher                                 = 2131623937;
        public static int ic_launcher_foreground                      = 2131623938;
        public static int ic_launcher_round                           = 2131623939;
    }

    public static final class plurals {

        private plurals() {}

        public static int days_ago                                    = 2131689472;
        public static int hours_ago                                   = 2131689474;
        public static int minutes_ago                                 = 2131689476;
    }

    public static final class string {

        private string() {}

        // ── App ────────────────────────────────────────────────────────────────
        public static int app_name                              = 2131755086;
        public static int title_activity_main                   = 2131756038;
        public static int splash_slogan                         = 2131755953;

        // ── Version / release date ─────────────────────────────────────────────
        public static int version                               = 2131756107;
        public static int date_format                           = 2131755307;
        public static int released_on                           = 2131755829;
        public static int updated_label                         = 2131756083;
        public static int created_label                         = 2131755279;
        public static int sent_at_label                         = 2131755913;
        public static int na                                    = 2131755676;

        // ── Relative time ──────────────────────────────────────────────────────
        public static int just_now                              = 2131755518;
        public static int yesterday_at                          = 2131756143;

        // ── Connection ─────────────────────────────────────────────────────────
        public static int connected                             = 2131755247;
        public static int connecting                            = 2131755248;
        public static int connect_button_on                     = 2131755244;
        public static int connect_button_off                    = 2131755243;
        public static int connect_button_connected               = 2131755241;
        public static int connect_button_disconnected            = 2131755242;
        public static int connect_button_starting                = 2131755245;
        public static int waiting_for_connection                 = 2131756131;
        public static int vpn_permission_denied                 = 2131756123;
        public static int download                              = 2131755337;
        public static int download_speed                        = 2131755338;
        public static int upload_speed                          = 2131756084;
        public static int real_time_logs                        = 2131755824;

        // ── Protocol names ─────────────────────────────────────────────────────
        public static int open_vpn                              = 2131755741;
        public static int open_vpn_text                         = 2131755742;
        public static int v2ray_xray                            = 2131756100;
        public static int v2ray_xray_text                       = 2131756101;
        public static int protocol_mode                         = 2131755800;
        public static int toast_incorrect_protocol              = 2131756050;

        // ── Server selection ───────────────────────────────────────────────────
        public static int best_server                           = 2131755134;
        public static int best_server_item                      = 2131755135;
        public static int best_server_openvpn                   = 2131755136;
        public static int best_server_v2ray                     = 2131755137;
        public static int first_server                          = 2131755418;
        public static int automatic_server_selection            = 2131755116;
        public static int smart_selection                       = 2131755942;
        public static int server_selection_mode                 = 2131755917;
        public static int server_display_mode                   = 2131755915;
        public static int select_server                         = 2131755902;

        // ── Server load ────────────────────────────────────────────────────────
        public static int crowded_server_message                = 2131755283;
        public static int crowded_server_title                  = 2131755284;
        public static int crowded_server_toast                  = 2131755285;
        public static int server_split                          = 2131755918;
        public static int country_split                         = 2131755275;

        // ── User / subscription ────────────────────────────────────────────────
        public static int user_status                           = 2131756095;
        public static int user_type                             = 2131756096;
        public static int active_yes                            = 2131755059;
        public static int active_no                             = 2131755058;
        public static int remaining_time                        = 2131755831;
        public static int remaining_traffic                     = 2131755832;
        public static int remaining_free_traffic                = 2131755830;
        public static int unlimited                             = 2131756079;
        public static int plan_price                            = 2131755789;
        public static int days                                  = 2131755308;
        public static int gb                                    = 2131755429;
        public static int expired                               = 2131755373;
        public static int current_plan_label                    = 2131755289;
        public static int get_premium                           = 2131755436;
        public static int premium_description                   = 2131755793;
        public static int subscription_upgrade_message          = 2131756002;
        public static int reset_sessions                        = 2131755850;
        public static int too_many_sessions_error               = 2131756057;

        // ── Subscription detail ────────────────────────────────────────────────
        public static int subscription_details                  = 2131755996;
        public static int subscription_detail_plan_name         = 2131755992;
        public static int subscription_detail_start_date         = 2131755993;
        public static int subscription_detail_end_date           = 2131755991;
        public static int subscription_detail_active             = 2131755990;
        public static int subscription_detail_used_traffic       = 2131755995;
        public static int subscription_detail_total_traffic      = 2131755994;

        // ── Auth ───────────────────────────────────────────────────────────────
        public static int login_with_otp                        = 2131755556;
        public static int enter_otp                             = 2131755357;
        public static int resend_otp                            = 2131755847;
        public static int resend_in                             = 2131755846;
        public static int resend                                = 2131755845;
        public static int resend_otp_in                         = 2131755848;
        public static int resend_otp_later                      = 2131755849;
        public static int send                                  = 2131755904;
        public static int send_code                             = 2131755905;
        public static int login                                 = 2131755552;
        public static int verify                                = 2131756104;
        public static int verify_otp                            = 2131756105;
        public static int logging_in                            = 2131755551;
        public static int verifying_otp                         = 2131756106;
        public static int login_info_future                     = 2131755554;
        public static int phone_number                          = 2131755782;
        public static int phone_number_label                    = 2131755785;
        public static int phone_number_format                   = 2131755784;
        public static int enter_phone_hint                      = 2131755358;
        public static int confirm_phone_number                  = 2131755238;
        public static int invalid_phone_number                  = 2131755495;
        public static int did_not_receive_code                  = 2131755323;
        public static int wait_before_resend                    = 2131756130;
        public static int email                                 = 2131755350;
        public static int email_or_phone                        = 2131755351;
        public static int password                              = 2131755767;
        public static int password_label                        = 2131755770;
        public static int password_strength                     = 2131755771;
        public static int password_copy_success                 = 2131755769;
        public static int invalid_password                      = 2131755493;
        public static int forgot_password                       = 2131755421;
        public static int toggle_password                       = 2131756053;
        public static int already_have_account                  = 2131755077;
        public static int dont_have_account                     = 2131755336;
        public static int sign_up                               = 2131755934;
        public static int sign_up_subtitle                      = 2131755935;
        public static int signing_up                            = 2131755936;
        public static int signup_here                           = 2131755937;

        // ── Menu / nav ─────────────────────────────────────────────────────────
        public static int home                                  = 2131755456;
        public static int menu_profile                          = 2131755648;
        public static int menu_blocked_apps                     = 2131755644;
        public static int menu_support                          = 2131755652;
        public static int menu_rate_us                          = 2131755649;
        public static int menu_logs_info                        = 2131755647;
        public static int menu_tickets                          = 2131755653;
        public static int menu_share_vpn                        = 2131755651;
        public static int menu_settings                         = 2131755650;
        public static int menu                                  = 2131755642;
        public static int profile_title                         = 2131755796;
        public static int go_to_profile                         = 2131755441;
        public static int settings                              = 2131755924;

        // ── Settings ───────────────────────────────────────────────────────────
        public static int theme_mode                            = 2131756028;
        public static int auto_theme                            = 2131755115;
        public static int dark_theme                            = 2131755303;
        public static int light_theme                           = 2131755543;
        public static int language                              = 2131755532;
        public static int english                               = 2131755356;
        public static int kurdish                               = 2131755528;
        public static int persian                               = 2131755777;

        // ── Payment ────────────────────────────────────────────────────────────
        public static int buy_now                               = 2131755160;
        public static int buy_subscription                      = 2131755161;
        public static int select_payment_method                 = 2131755900;
        public static int zarrinpal                             = 2131756145;
        public static int apple_pay                             = 2131755090;
        public static int google_play                           = 2131755442;
        public static int free_charge                           = 2131755423;
        public static int free_charge_coming_soon               = 2131755424;
        public static int zarrinpal_explanation                 = 2131756146;
        public static int zarrinpal_payeer                      = 2131756147;
        public static int zarrinpal_payeer_explanation          = 2131756148;
        public static int coming_soon                           = 2131755212;
        public static int subscription_info                     = 2131755998;
        public static int subscription_plans_title              = 2131756000;
        public static int subscription_required                 = 2131756001;
        public static int subscription_expired                  = 2131755997;
        public static int subscription_message                  = 2131755999;
        public static int manage_account                        = 2131755633;

        // ── Ads ────────────────────────────────────────────────────────────────
        public static int ads_page_description                  = 2131755066;
        public static int brief_ad_will_be_displayed            = 2131755147;
        public static int earn_rewards_ad                       = 2131755344;
        public static int get_reward_after_ad                   = 2131755437;
        public static int watch_short_ad                        = 2131756134;

        // ── Support ────────────────────────────────────────────────────────────
        public static int contact_support                       = 2131755257;
        public static int support_telegram                      = 2131756005;
        public static int support_website                       = 2131756006;
        public static int telegram_support                      = 2131756023;
        public static int telegram_payment_message              = 2131756021;
        public static int telegram_payment_title                = 2131756022;
        public static int contact_support_button                = 2131755258;

        // ── Tickets ────────────────────────────────────────────────────────────
        public static int tickets_title                         = 2131756032;
        public static int create_ticket_title                   = 2131755278;
        public static int ticket_details_title                  = 2131756029;
        public static int ticket_subject                        = 2131756031;
        public static int ticket_send_failed                    = 2131756030;
        public static int send_ticket                           = 2131755910;
        public static int sending_otp                           = 2131755911;
        public static int type_your_message                     = 2131756070;
        public static int describe_issue                        = 2131755321;
        public static int no_ticket_text                        = 2131755709;
        public static int select_priority                       = 2131755901;
        public static int submit                                = 2131755988;
        public static int submitting                            = 2131755989;

        // ── Misc / utility ─────────────────────────────────────────────────────
        public static int back                                  = 2131755120;
        public static int cancel                                = 2131755174;
        public static int confirm                               = 2131755237;
        public static int yes                                   = 2131756142;
        public static int no                                    = 2131755695;
        public static int ok                                    = 2131755737;
        public static int dismiss                               = 2131755325;
        public static int retry                                 = 2131755854;
        public static int copy                                  = 2131755263;
        public static int error                                 = 2131755363;
        public static int error_message                         = 2131755366;
        public static int example                               = 2131755372;
        public static int loading                               = 2131755545;
        public static int website                               = 2131756139;
        public static int logout                                = 2131755557;
        public static int attention                             = 2131755104;
        public static int ads_page_title                        = 2131755067;
        public static int priority_label                        = 2131755794;
        public static int info_title                            = 2131755487;
        public static int info_description                      = 2131755485;
        public static int data_security_message                 = 2131755306;
        public static int rate_us_message                       = 2131755821;
        public static int share_vpn_message                     = 2131755927;
        public static int toast_none_data                       = 2131756051;
        public static int toast_permission_denied               = 2131756052;

        // ── Quality labels ─────────────────────────────────────────────────────
        public static int strong                                = 2131755987;
        public static int medium                                = 2131755641;
        public static int weak                                  = 2131756136;
        public static int tater                                 = 2131756020;

        // ── Version strings ────────────────────────────────────────────────────
        public static int app_version                           = 2131755088;
        public static int xray_version                          = 2131756140;
        public static int openvpn_version                       = 2131755754;

        // ── Connection test ────────────────────────────────────────────────────
        public static int connection_test_available             = 2131755250;
        public static int connection_test_error                 = 2131755251;
        public static int connection_test_error_status_code     = 2131755252;

        // ── Dialogs ────────────────────────────────────────────────────────────
        public static int auth_required_title                   = 2131755113;
        public static int auth_required_message                 = 2131755112;
        public static int auth_required_confirm                 = 2131755111;
        public static int update_available                      = 2131756080;
        public static int update_available_force                = 2131756081;
        public static int update_button                         = 2131756082;
        public static int login_here                            = 2131755553;
        public static int registration_successful               = 2131755827;
        public static int registration_successful_title         = 2131755828;
        public static int login_successful                      = 2131755555;
        public static int logout_dialog_title                   = 2131755561;
        public static int logout_dialog_message                 = 2131755560;
        public static int logout_dialog_confirm                 = 2131755559;
        public static int logout_dialog_cancel                  = 2131755558;

        // ── Validation ─────────────────────────────────────────────────────────
        public static int invalid_email_or_phone                = 2131755492;
        public static int phone_number_correct                  = 2131755783;
        public static int make_sure_copy_password               = 2131755627;
        public static int password_copied                       = 2131755768;
        public static int no_internet_connection                = 2131755705;
        public static int invalid_phone                         = 2131755494;

        // ── Misc ───────────────────────────────────────────────────────────────
        public static int seconds                               = 2131755895;
        public static int official_telegram_channel             = 2131755728;
        public static int new_update_title                      = 2131755689;
    }

    public static final class style {

        private style() {}

        public static int Theme_IxteLix                               = 2131820823;
    }

    public static final class xml {

        private xml() {}

        public static int backup_rules                                = 2131951617;
        public static int data_extraction_rules                       = 2131951618;
        public static int network_security_config                     = 2131951620;
    }
}
