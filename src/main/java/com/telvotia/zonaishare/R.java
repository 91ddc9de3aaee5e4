package com.telvotia.zonaishare;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int error_color = 2131034217;
        public static int ic_launcher_background = 2131034224;
        public static int overlay_dark = 2131034881;
        public static int overlay_light = 2131034882;
        public static int splash_background = 2131034897;
        public static int splash_loading_background = 2131034898;
        public static int splash_logo_background = 2131034899;
        public static int success_color = 2131034900;
        public static int transparent = 2131034909;
        public static int warning_color = 2131034910;
        public static int white = 2131034911;
        public static int zonai_on_primary = 2131034912;
        public static int zonai_on_secondary = 2131034913;
        public static int zonai_primary = 2131034914;
        public static int zonai_primary_dark = 2131034915;
        public static int zonai_primary_light = 2131034916;
        public static int zonai_secondary = 2131034917;
        public static int zonai_secondary_dark = 2131034918;
        public static int zonai_secondary_light = 2131034919;

        private color() {
        }
    }

    public static final class drawable {
        public static int badge_background = 2131165308;
        public static int ic_additional_purchase = 2131165345;
        public static int ic_bundle_purchase = 2131165347;
        public static int ic_close = 2131165356;
        public static int ic_exit = 2131165357;
        public static int ic_first_purchase = 2131165358;
        public static int ic_launcher_background = 2131165360;
        public static int ic_launcher_foreground = 2131165361;
        public static int ic_no_ads = 2131165369;
        public static int ic_refresh = 2131165370;
        public static int shield = 2131165446;
        public static int shopping_cart = 2131165447;
        public static int splash_background = 2131165448;
        public static int tutorial1 = 2131165452;
        public static int tutorial2 = 2131165453;
        public static int tutorial3 = 2131165454;
        public static int tutorial4 = 2131165455;
        public static int tutorial5 = 2131165456;
        public static int tutorial6 = 2131165457;
        public static int tutorial_dot_active = 2131165458;
        public static int tutorial_dot_inactive = 2131165459;
        public static int tv_off = 2131165460;
        public static int zonaishare_logo = 2131165461;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_failed = 2131755035;
        public static int ad_loading = 2131755036;
        public static int app_name = 2131755038;
        public static int cancel = 2131755053;
        public static int close = 2131755058;
        public static int consent_failed = 2131755077;
        public static int consent_loading = 2131755078;
        public static int disclaimer_accept = 2131755080;
        public static int disclaimer_text = 2131755081;
        public static int download_completed = 2131755082;
        public static int download_failed = 2131755083;
        public static int download_started = 2131755084;
        public static int error = 2131755085;
        public static int gcm_defaultSenderId = 2131755095;
        public static int google_api_key = 2131755096;
        public static int google_app_id = 2131755097;
        public static int google_crash_reporting_api_key = 2131755098;
        public static int google_storage_bucket = 2131755099;
        public static int loading = 2131755103;
        public static int no_internet_exit = 2131755207;
        public static int no_internet_message = 2131755208;
        public static int no_internet_retry = 2131755209;
        public static int no_internet_title = 2131755210;
        public static int ok = 2131755221;
        public static int permission_storage_denied = 2131755227;
        public static int permission_storage_needed = 2131755228;
        public static int project_id = 2131755229;
        public static int purchase_account_message = 2131755230;
        public static int purchase_additional_10_desc = 2131755231;
        public static int purchase_additional_10_title = 2131755232;
        public static int purchase_at_limit = 2131755233;
        public static int purchase_best_value = 2131755234;
        public static int purchase_bundle_100_desc = 2131755235;
        public static int purchase_bundle_100_title = 2131755236;
        public static int purchase_bundle_50_desc = 2131755237;
        public static int purchase_bundle_50_title = 2131755238;
        public static int purchase_buy = 2131755239;
        public static int purchase_cancelled = 2131755240;
        public static int purchase_failed = 2131755241;
        public static int purchase_first_15_desc = 2131755242;
        public static int purchase_first_15_title = 2131755243;
        public static int purchase_icon = 2131755244;
        public static int purchase_limit_reached = 2131755245;
        public static int purchase_near_limit = 2131755246;
        public static int purchase_popular = 2131755247;
        public static int purchase_processing = 2131755248;
        public static int purchase_purchased = 2131755249;
        public static int purchase_recommended = 2131755250;
        public static int purchase_remove_ads_desc = 2131755251;
        public static int purchase_remove_ads_title = 2131755252;
        public static int purchase_success = 2131755253;
        public static int purchase_title = 2131755254;
        public static int retry = 2131755255;
        public static int rewarded_ad_description = 2131755256;
        public static int rewarded_ad_description_limit_reached = 2131755257;
        public static int rewarded_ad_failed = 2131755258;
        public static int rewarded_ad_free = 2131755259;
        public static int rewarded_ad_limit_reached = 2131755260;
        public static int rewarded_ad_loading = 2131755261;
        public static int rewarded_ad_success = 2131755262;
        public static int rewarded_ad_title = 2131755263;
        public static int rewarded_ad_watch = 2131755264;
        public static int select_image = 2131755276;
        public static int splash_loading = 2131755279;
        public static int tutorial_desc_1 = 2131755281;
        public static int tutorial_desc_2 = 2131755282;
        public static int tutorial_desc_3 = 2131755283;
        public static int tutorial_desc_4 = 2131755284;
        public static int tutorial_desc_5 = 2131755285;
        public static int tutorial_desc_6 = 2131755286;
        public static int tutorial_finish = 2131755287;
        public static int tutorial_next = 2131755288;
        public static int tutorial_previous = 2131755289;
        public static int tutorial_skip = 2131755290;
        public static int tutorial_title_1 = 2131755291;
        public static int tutorial_title_2 = 2131755292;
        public static int tutorial_title_3 = 2131755293;
        public static int tutorial_title_4 = 2131755294;
        public static int tutorial_title_5 = 2131755295;
        public static int tutorial_title_6 = 2131755296;
        public static int webview_error = 2131755298;
        public static int webview_reload = 2131755299;

        private string() {
        }
    }

    public static final class style {
        public static int NoInternetButton = 2131820861;
        public static int Theme_ZonaiShare = 2131821185;
        public static int Theme_ZonaiShare_Splash = 2131821186;
        public static int WebViewProgressBar = 2131821301;

        private style() {
        }
    }

    public static final class id {
        public static int adContainer = 2131230790;
        public static int adView = 2131230791;
        public static int btnAccept = 2131230827;
        public static int btnClose = 2131230828;
        public static int btnExit = 2131230829;
        public static int btnNext = 2131230830;
        public static int btnPrevious = 2131230831;
        public static int btnPurchase = 2131230832;
        public static int btnReload = 2131230833;
        public static int btnRetry = 2131230834;
        public static int btnSkip = 2131230835;
        public static int buttonContainer = 2131230836;
        public static int configButtonsGroup = 2131230861;
        public static int errorOverlay = 2131230920;
        public static int fabAdConsent = 2131230925;
        public static int fabBuyPublications = 2131230926;
        public static int fabRemoveAds = 2131230927;
        public static int ivIcon = 2131230975;
        public static int ivLoadingLogo = 2131230976;
        public static int ivLogo = 2131230977;
        public static int ivTutorialImage = 2131230978;
        public static int layoutButtons = 2131230983;
        public static int layoutDots = 2131230984;
        public static int loadingOverlay = 2131230994;
        public static int loadingProgressBar = 2131230995;
        public static int logoContainer = 2131230996;
        public static int messageText = 2131231024;
        public static int progressBar = 2131231111;
        public static int recyclerViewPurchases = 2131231117;
        public static int titleText = 2131231223;
        public static int toolbar = 2131231226;
        public static int tvBadge = 2131231241;
        public static int tvDescription = 2131231242;
        public static int tvDisclaimerText = 2131231243;
        public static int tvInfoMessage = 2131231244;
        public static int tvLoading = 2131231245;
        public static int tvLoadingText = 2131231246;
        public static int tvPrice = 2131231247;
        public static int tvTitle = 2131231248;
        public static int tvTutorialDescription = 2131231249;
        public static int tvTutorialTitle = 2131231250;
        public static int viewPager = 2131231257;
        public static int webView = 2131231267;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_no_internet = 2131427357;
        public static int activity_oauth_webview = 2131427358;
        public static int activity_splash = 2131427359;
        public static int dialog_disclaimer = 2131427379;
        public static int dialog_purchase = 2131427380;
        public static int fragment_tutorial = 2131427381;
        public static int item_purchase = 2131427384;
        public static int item_tutorial_page = 2131427385;

        private layout() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951618;
        public static int file_paths = 2131951619;
        public static int gma_ad_services_config = 2131951621;

        private xml() {
        }
    }

    private R() {
    }
}
