package com.obsavia.appstore;

public final class R {

    private R() {
        // Prevent instantiation
    }

    public static final class color {
        public static int accent = 2131034137;

        public static int background = 2131034142;

        public static int badge_force = 2131034147;

        public static int badge_new = 2131034148;

        public static int card_background = 2131034159;

        public static int chip_background = 2131034164;

        public static int chip_text = 2131034165;

        public static int divider = 2131034208;

        public static int error = 2131034209;

        public static int on_surface = 2131034869;

        public static int primary = 2131034870;

        public static int primary_dark = 2131034871;

        public static int progress_background = 2131034880;

        public static int success = 2131034887;

        public static int surface = 2131034888;

        public static int tab_text_tv = 2131034895;

        public static int text_hint = 2131034896;

        public static int text_primary = 2131034897;

        public static int text_secondary = 2131034898;

        public static int tv_background = 2131034901;

        public static int tv_primary = 2131034902;

        public static int warning = 2131034903;

        private color() {
            // Prevent instantiation
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        public static int install = 2131755071;

        public static int current_version = 2131755057;

        public static int download = 2131755058;

        public static int downloading = 2131755061;

        public static int cancel = 2131755051;

        public static int history_versions = 2131755069;

        public static int save = 2131755181;

        public static int server_url_title = 2131755187;

        public static int server_url_hint = 2131755186;

        public static int tab_phone = 2131755191;

        public static int tab_tv = 2131755192;

        public static int checking = 2131755055;

        public static int download_failed = 2131755060;

        public static int no_history = 2131755174;

        public static int retry = 2131755180;

        public static int no_apk = 2131755173;

        public static int file_not_exists = 2131755067;

        public static int download_complete = 2131755059;

        private string() {
            // Prevent instantiation
        }
    }

    public static final class id {
        public static int ivDownloadIcon = 2131230957;

        public static int tvVersionName = 2131231224;

        public static int tvBadgeLatest = 2131231213;

        public static int tvReleaseDate = 2131231223;

        public static int tvFileSize = 2131231222;

        public static int tvDownloadTitle = 2131231219;

        public static int cardCurrentVersion = 2131230828;

        public static int tvCurrentVersion = 2131231218;

        public static int tvCurrentDate = 2131231216;

        public static int tvCurrentSize = 2131231217;

        public static int tvCurrentChangelog = 2131231215;

        public static int cardDownloadStatus = 2131230829;

        public static int tabLayout = 2131231165;

        public static int layoutLoading = 2131230966;

        public static int layoutError = 2131230964;

        public static int tvError = 2131231220;

        public static int btnRetry = 2131230822;

        public static int layoutHistory = 2131230965;

        public static int layoutChangelog = 2131230962;

        public static int progressDownload = 2131231089;

        public static int btnDownloadAction = 2131230819;

        public static int btnDownloadHistory = 2131230821;

        public static int action_settings = 2131230787;

        public static int btnDownloadCurrent = 2131230820;

        public static int rvHistory = 2131231103;

        public static int btnSettings = 2131230823;

        public static int scrollView = 2131231112;

        public static int tvChangelog = 2131231214;

        public static int tvExpandHint = 2131231221;

        public static int layoutEmpty = 2131230963;

        public static int toolbar = 2131231201;

        private id() {
            // Prevent instantiation
        }
    }

    public static final class layout {
        public static int item_version_history = 2131427375;

        public static int activity_main = 2131427356;

        private layout() {
            // Prevent instantiation
        }
    }

    public static final class style {
        public static int Theme_ObsaviaAppStore_TV = 2131821170;

        public static int Theme_ObsaviaAppStore = 2131821169;

        private style() {
            // Prevent instantiation
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {
            // Prevent instantiation
        }
    }

    public static final class drawable {
        public static int ic_download = 2131165332;

        public static int ic_file = 2131165333;

        public static int tv_banner = 2131165421;

        public static int bg_badge_green = 2131165305;

        public static int bg_card = 2131165306;

        public static int ic_app_icon = 2131165322;

        public static int dot_online = 2131165321;

        public static int tab_bg_selected = 2131165417;

        public static int ic_settings = 2131165344;

        public static int ic_launcher_foreground = 2131165335;

        public static int bg_card_tv_focused = 2131165307;

        private drawable() {
            // Prevent instantiation
        }
    }

    public static final class xml {
        public static int network_security_config = 2131951617;

        public static int file_paths = 2131951616;

        private xml() {
            // Prevent instantiation
        }
    }

    public static final class menu {
        public static int toolbar_menu = 2131558400;

        private menu() {
            // Prevent instantiation
        }
    }
}
