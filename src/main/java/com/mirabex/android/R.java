package com.mirabex.android;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int bg_ad_badge = 2131165305;
        public static int bg_ad_slot = 2131165306;
        public static int bg_ad_slot_on = 2131165307;
        public static int bg_assistant_card = 2131165308;
        public static int bg_avatar = 2131165309;
        public static int bg_badge_soft = 2131165310;
        public static int bg_btn_brand = 2131165311;
        public static int bg_btn_outline = 2131165312;
        public static int bg_composer_card = 2131165313;
        public static int bg_dot = 2131165314;
        public static int bg_edit_badge = 2131165315;
        public static int bg_input_field = 2131165316;
        public static int bg_new_chat = 2131165317;
        public static int bg_panel_card = 2131165318;
        public static int bg_popup = 2131165319;
        public static int bg_popup_menu = 2131165320;
        public static int bg_rec_item = 2131165321;
        public static int bg_send = 2131165322;
        public static int bg_toggle = 2131165323;
        public static int bg_toggle_on = 2131165324;
        public static int bg_user_bubble = 2131165325;
        public static int dot_brand = 2131165339;
        public static int dot_gray = 2131165340;
        public static int ic_arrow_down = 2131165342;
        public static int ic_copy = 2131165345;
        public static int ic_delete = 2131165346;
        public static int ic_edit = 2131165347;
        public static int ic_menu = 2131165352;
        public static int ic_more_horiz = 2131165353;
        public static int ic_person = 2131165358;
        public static int ic_send = 2131165360;
        public static int ic_up_arrow = 2131165361;
    }

    public static final class color {
        private color() {}
        public static int accent_soft = 2131034139;
        public static int ad_bg = 2131034140;
        public static int assistant_bubble = 2131034143;
        public static int bg = 2131034148;
        public static int brand = 2131034149;
        public static int brand_dark = 2131034150;
        public static int card = 2131034159;
        public static int ink_1 = 2131034212;
        public static int ink_2 = 2131034213;
        public static int ink_3 = 2131034214;
        public static int line = 2131034215;
        public static int link_blue = 2131034216;
        public static int user_bubble = 2131034892;
        public static int user_text = 2131034893;
    }

    public static final class id {
        private id() {}
        public static int adAgree = 2131230790;
        public static int adBackBtn = 2131230791;
        public static int adBadge = 2131230792;
        public static int adBox = 2131230793;
        public static int adCategory = 2131230794;
        public static int adChannelsBox = 2131230795;
        public static int adCheckPayBtn = 2131230796;
        public static int adCount = 2131230797;
        public static int adDoneBody = 2131230798;
        public static int adDoneIcon = 2131230799;
        public static int adDoneStatus = 2131230800;
        public static int adDoneTitle = 2131230801;
        public static int adEstimate = 2131230802;
        public static int adHint = 2131230803;
        public static int adLabelCategory = 2131230804;
        public static int adLabelChannel = 2131230805;
        public static int adLabelPackage = 2131230806;
        public static int adLabelPosition = 2131230807;
        public static int adLabelTitle = 2131230808;
        public static int adLabelUrl = 2131230809;
        public static int adListBox = 2131230810;
        public static int adNewAgainBtn = 2131230811;
        public static int adNextBtn = 2131230812;
        public static int adOpenWechatBtn = 2131230813;
        public static int adPackage = 2131230814;
        public static int adPaneDone = 2131230815;
        public static int adPaneList = 2131230816;
        public static int adPaneNew = 2131230817;
        public static int adPanePay = 2131230818;
        public static int adPayBtn = 2131230819;
        public static int adPayErr = 2131230820;
        public static int adPayHeading = 2131230821;
        public static int adPosNote = 2131230822;
        public static int adPositionBox = 2131230823;
        public static int adQrImage = 2131230824;
        public static int adRequire = 2131230825;
        public static int adSubtitle = 2131230826;
        public static int adSummaryBox = 2131230827;
        public static int adTabHistory = 2131230828;
        public static int adTabMine = 2131230829;
        public static int adTabNew = 2131230830;
        public static int adText = 2131230831;
        public static int adTitle = 2131230832;
        public static int adTotal = 2131230833;
        public static int adUnderHistory = 2131230834;
        public static int adUnderMine = 2131230835;
        public static int adUnderNew = 2131230836;
        public static int adUrl = 2131230837;
        public static int adViewOrdersBtn = 2131230838;
        public static int altsBox = 2131230844;
        public static int ansRaw = 2131230848;
        public static int answerBody = 2131230849;
        public static int appVersion = 2131230852;
        public static int avatarImg = 2131230860;
        public static int bubble = 2131230872;
        public static int codeInput = 2131230895;
        public static int codeRow = 2131230896;
        public static int composerCard = 2131230898;
        public static int copyBtn = 2131230908;
        public static int disclaimerBar = 2131230935;
        public static int disclaimerFooter = 2131230936;
        public static int dot1 = 2131230938;
        public static int dot2 = 2131230939;
        public static int dot3 = 2131230940;
        public static int drawer = 2131230949;
        public static int drawerPanel = 2131230950;
        public static int getCode = 2131230984;
        public static int helpBox = 2131230994;
        public static int histMore = 2131230996;
        public static int histTime = 2131230997;
        public static int histTitle = 2131230998;
        public static int historyList = 2131230999;
        public static int input = 2131231014;
        public static int inputBar = 2131231015;
        public static int list = 2131231031;
        public static int loadingText = 2131231034;
        public static int loginArea = 2131231035;
        public static int loginBtn = 2131231036;
        public static int loginHint = 2131231037;
        public static int loginMsg = 2131231038;
        public static int loginName = 2131231039;
        public static int memContent = 2131231066;
        public static int memDelete = 2131231067;
        public static int memMeta = 2131231068;
        public static int miLogout = 2131231070;
        public static int miProfile = 2131231071;
        public static int miSettings = 2131231072;
        public static int newChat = 2131231116;
        public static int nickArrow = 2131231117;
        public static int nickRow = 2131231118;
        public static int paneBack = 2131231148;
        public static int paneTitle = 2131231149;
        public static int pfAccountId = 2131231160;
        public static int pfAdsOpen = 2131231161;
        public static int pfAdsRow = 2131231162;
        public static int pfAvatar = 2131231163;
        public static int pfAvatarEdit = 2131231164;
        public static int pfCertBadge = 2131231165;
        public static int pfCertOpen = 2131231166;
        public static int pfCopyIcon = 2131231167;
        public static int pfLabelAds = 2131231168;
        public static int pfLabelCert = 2131231169;
        public static int pfLabelPhone = 2131231170;
        public static int pfLabelPwd = 2131231171;
        public static int pfNickEditIcon = 2131231172;
        public static int pfNickname = 2131231173;
        public static int pfPhone = 2131231174;
        public static int pfPwdBadge = 2131231175;
        public static int pfRebind = 2131231176;
        public static int pfSection1 = 2131231177;
        public static int pfSetPwd = 2131231178;
        public static int pfStatus = 2131231179;
        public static int phoneInput = 2131231180;
        public static int popupDelete = 2131231183;
        public static int pwdInput = 2131231189;
        public static int recList = 2131231192;
        public static int recText = 2131231193;
        public static int send = 2131231226;
        public static int setClearBtn = 2131231227;
        public static int setClearDesc = 2131231228;
        public static int setClearLabel = 2131231229;
        public static int setDeleteBtn = 2131231230;
        public static int setLangDesc = 2131231231;
        public static int setLangEn = 2131231232;
        public static int setLangLabel = 2131231233;
        public static int setLangZh = 2131231234;
        public static int setLogoutBtn = 2131231235;
        public static int setLogoutDesc = 2131231236;
        public static int setLogoutLabel = 2131231237;
        public static int setMemDesc = 2131231238;
        public static int setMemLabel = 2131231239;
        public static int setMemOpen = 2131231240;
        public static int setNote = 2131231241;
        public static int setSection1 = 2131231242;
        public static int setSection2 = 2131231243;
        public static int setUpdateBtn = 2131231244;
        public static int setUpdateDesc = 2131231245;
        public static int setUpdateLabel = 2131231246;
        public static int setVersion = 2131231247;
        public static int srcMeta = 2131231271;
        public static int srcMetaBox = 2131231272;
        public static int tabCode = 2131231288;
        public static int tabPwd = 2131231290;
        public static int tgClassic = 2131231320;
        public static int tgDeep = 2131231321;
        public static int toggles = 2131231327;
        public static int toolbar = 2131231328;
        public static int updateLater = 2131231344;
        public static int updateNotes = 2131231345;
        public static int updateNow = 2131231346;
        public static int updatePct = 2131231347;
        public static int updateProgress = 2131231348;
        public static int updateVersion = 2131231349;
        public static int userMenuRoot = 2131231351;
        public static int welcome = 2131231361;
        public static int welcomeAd = 2131231362;
    }

    public static final class layout {
        private layout() {}
        public static int activity_advertiser = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_profile = 2131427358;
        public static int activity_settings = 2131427359;
        public static int dialog_login = 2131427376;
        public static int dialog_update = 2131427377;
        public static int item_assistant_msg = 2131427378;
        public static int item_history = 2131427379;
        public static int item_loading = 2131427380;
        public static int item_memory = 2131427381;
        public static int item_rec = 2131427382;
        public static int item_spinner_dropdown = 2131427383;
        public static int item_user_msg = 2131427384;
        public static int popup_delete = 2131427442;
        public static int popup_usermenu = 2131427443;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131558400;
    }

    public static final class style {
        private style() {}
        public static int Theme_MiraBex = 2131755559;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
    }
}
