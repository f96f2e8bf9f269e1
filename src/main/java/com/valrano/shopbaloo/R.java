package com.valrano.shopbaloo;

public final class R {
    public static final class anim {
        public static final int fade = 0x7f040000;
        public static final int nothing = 0x7f040001;
        public static final int slide_bottom_top = 0x7f040002;
        public static final int slide_in_left_right_animation = 0x7f040003;
        public static final int slide_out_right_left_animation = 0x7f040004;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int GreyText = 0x7f050000;
        public static final int autocompletetextview_selected_color = 0x7f050001;
        public static final int autocompletetextview_unselected_color = 0x7f050002;
        /** The background of the footer
         */
        public static final int basket_Footer_Background = 0x7f050003;
        /** The color of the hovering footer item
         */
        public static final int basket_Footer_Hover_Background = 0x7f050004;
        /** The background of the header
         */
        public static final int basket_Header_Background = 0x7f050005;
        /** The button background (normal)
         */
        public static final int basket_Header_Button_Background = 0x7f050006;
        /** The button background (Pressed)
         */
        public static final int basket_Header_Button_Background_Pressed = 0x7f050007;
        /** The background of the listview in the basket
         */
        public static final int basket_ListView_Background = 0x7f050008;
        /** The background of the menu on the basket screen
         */
        public static final int basket_Menu_Background = 0x7f050009;
        /** The colors for the basket toggle switch
         */
        public static final int basket_toggle_off = 0x7f05000a;
        public static final int basket_toggle_on = 0x7f05000b;
        public static final int basket_toggle_text_off = 0x7f05000c;
        public static final int basket_toggle_text_on = 0x7f05000d;
        public static final int continue_button_background = 0x7f05000e;
        /** The background of the footer
         */
        public static final int discounts_Footer_Background = 0x7f05000f;
        /** The color of the hovering footer item
         */
        public static final int discounts_Footer_Hover_Background = 0x7f050010;
        /** The background of the header
         */
        public static final int discounts_Header_Background = 0x7f050011;
        /** The background of the listview in the discounts
         */
        public static final int discounts_ListView_Background = 0x7f050012;
        /** The color of the grey loading background 
         */
        public static final int discounts_LoadingGreyBackground = 0x7f050013;
        /** The background of the menu on the discounts screen
         */
        public static final int discounts_Menu_Background = 0x7f050014;
        public static final int discounts_StoreFilterButtonBackground = 0x7f050015;
        public static final int discounts_TextColor = 0x7f050016;
        /** The background of the settings body area
         */
        public static final int settings_Body_Background = 0x7f050017;
        /** The background of the footer
         */
        public static final int settings_Footer_Background = 0x7f050018;
        /** The background of the header
         */
        public static final int settings_Header_Background = 0x7f050019;
        /** The background of the menu on the settings screen
         */
        public static final int settings_Menu_Background = 0x7f05001a;
        public static final int setupDialog_Later_Text = 0x7f05001b;
        public static final int textbox_background = 0x7f05001c;
        public static final int theme_blue_dark = 0x7f05001d;
        public static final int theme_blue_light = 0x7f05001e;
        public static final int theme_darkblue_dark = 0x7f05001f;
        public static final int theme_darkblue_light = 0x7f050020;
        public static final int theme_red_dark = 0x7f050021;
        public static final int theme_red_light = 0x7f050022;
        public static final int titlebox_background = 0x7f050023;
        public static final int white_button = 0x7f050024;
        public static final int white_button_pressed = 0x7f050025;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
        public static final int basket_search_item_height = 0x7f060002;
        public static final int basket_search_item_image_height = 0x7f060003;
        public static final int basket_search_item_image_minwidth = 0x7f060004;
        public static final int basket_search_item_image_width = 0x7f060005;
    }
    public static final class drawable {
        public static final int arrowbottomleft = 0x7f020000;
        public static final int arrowbottomleftnew = 0x7f020001;
        public static final int arrowbottomright = 0x7f020002;
        public static final int arrowbottomrightnew = 0x7f020003;
        public static final int arrowtopleft = 0x7f020004;
        public static final int arrowtopleftnew = 0x7f020005;
        public static final int arrowtopright = 0x7f020006;
        public static final int arrowtoprightnew = 0x7f020007;
        public static final int backblack = 0x7f020008;
        public static final int backwhite = 0x7f020009;
        public static final int basket_toggle_background_selector = 0x7f02000a;
        public static final int basket_toggle_color_selector = 0x7f02000b;
        public static final int basket_toggle_off = 0x7f02000c;
        public static final int basket_toggle_on = 0x7f02000d;
        public static final int basketblack = 0x7f02000e;
        public static final int basketfooterbuttonhovering = 0x7f02000f;
        public static final int basketwhite = 0x7f020010;
        public static final int border = 0x7f020011;
        public static final int buttonaddproduct = 0x7f020012;
        public static final int buttonaddshop = 0x7f020013;
        public static final int clearblack = 0x7f020014;
        public static final int clearicon = 0x7f020015;
        public static final int clearwhite = 0x7f020016;
        public static final int deletebuttoniconblack = 0x7f020017;
        public static final int deletebuttoniconwhite = 0x7f020018;
        public static final int discountedblack = 0x7f020019;
        public static final int discountedwhite = 0x7f02001a;
        public static final int discountsfooterbuttonhovering = 0x7f02001b;
        public static final int infoiconblack = 0x7f02001c;
        public static final int infoiconwhite = 0x7f02001d;
        public static final int launchericon = 0x7f02001e;
        public static final int menublack = 0x7f02001f;
        public static final int menubuttonhovering = 0x7f020020;
        public static final int menuwhite = 0x7f020021;
        public static final int roundedbutton = 0x7f020022;
        public static final int roundedlinearlayout = 0x7f020023;
        public static final int search_item_selector_background = 0x7f020024;
        public static final int searchicon = 0x7f020025;
        public static final int settings_submenu_button_highlighted = 0x7f020026;
        public static final int settings_submenu_button_normal = 0x7f020027;
        public static final int settings_submenu_button_selector = 0x7f020028;
        public static final int shareblack = 0x7f020029;
        public static final int sharewhite = 0x7f02002a;
        public static final int shopbaloointroleft = 0x7f02002b;
        public static final int shopbaloointroright = 0x7f02002c;
        public static final int shopbbiggerlogo = 0x7f02002d;
        public static final int shopblogo = 0x7f02002e;
        public static final int shopblogobigger = 0x7f02002f;
        public static final int shopblogomedium = 0x7f020030;
        public static final int shopbminilogo = 0x7f020031;
        public static final int store_filter_button = 0x7f020032;
        public static final int whitecheckbox_checked = 0x7f020033;
        public static final int whitecheckbox_selector = 0x7f020034;
        public static final int whitecheckbox_unchecked = 0x7f020035;
    }
    public static final class id {
        public static final int about_feedbackButton = 0x7f09003c;
        public static final int about_software_copyrights = 0x7f090048;
        public static final int about_software_information = 0x7f090047;
        public static final int about_text = 0x7f090043;
        public static final int about_text2 = 0x7f090045;
        public static final int about_text_title = 0x7f090042;
        public static final int about_text_title2 = 0x7f090044;
        public static final int about_text_title3 = 0x7f090046;
        public static final int action_settings = 0x7f0900a9;
        public static final int autocompletetextview_item_layout = 0x7f09003f;
        public static final int basketIconItemDelete = 0x7f0900a0;
        public static final int basketIconItemDiscountImageButton = 0x7f09009e;
        public static final int basketIconItemName = 0x7f09009d;
        public static final int basketIconItemValue = 0x7f09009f;
        public static final int basketItemName = 0x7f09009b;
        public static final int basketItemValue = 0x7f09009c;
        public static final int basketTitle = 0x7f090003;
        public static final int basket_AlertAddProduct = 0x7f090008;
        public static final int basket_AlertAddProductButton = 0x7f09000a;
        public static final int basket_AlertAddProductImageButton = 0x7f090009;
        public static final int basket_AllToggleButton = 0x7f09000f;
        public static final int basket_Body = 0x7f090004;
        public static final int basket_ClearAllButton = 0x7f09000d;
        public static final int basket_Footer = 0x7f090005;
        public static final int basket_Header = 0x7f090006;
        public static final int basket_ListView = 0x7f090007;
        public static final int basket_RemainingToggleButton = 0x7f090010;
        public static final int basket_Search_AutoCompleteTextView = 0x7f09000b;
        public static final int basket_ShareButton = 0x7f09000c;
        public static final int basket_ToggleBasketContents = 0x7f09000e;
        public static final int basket_menu = 0x7f090000;
        public static final int basket_menu_RightPlaceholder = 0x7f090002;
        public static final int basket_menu_back_button = 0x7f090001;
        public static final int continueButton = 0x7f090077;
        public static final int disclaimerTitle = 0x7f090014;
        public static final int disclaimer_Body = 0x7f090015;
        public static final int disclaimer_CustomTitleBar = 0x7f090011;
        public static final int disclaimer_endtext = 0x7f09001e;
        public static final int disclaimer_goback = 0x7f090012;
        public static final int disclaimer_text1 = 0x7f090017;
        public static final int disclaimer_text2 = 0x7f090019;
        public static final int disclaimer_text3 = 0x7f09001b;
        public static final int disclaimer_text4 = 0x7f09001d;
        public static final int disclaimer_title1 = 0x7f090016;
        public static final int disclaimer_title2 = 0x7f090018;
        public static final int disclaimer_title3 = 0x7f09001a;
        public static final int disclaimer_title4 = 0x7f09001c;
        public static final int discountItemInfo = 0x7f0900a3;
        public static final int discountItemName = 0x7f0900a1;
        public static final int discountItemValue = 0x7f0900a2;
        public static final int discountProductProgressBar = 0x7f09002f;
        public static final int discountsListView = 0x7f090025;
        public static final int discountsTitle = 0x7f090022;
        public static final int discounts_AlertAddStoreButton = 0x7f090028;
        public static final int discounts_AlertAddStoreImageButton = 0x7f090027;
        public static final int discounts_AlertAddStoreLinearLayout = 0x7f090026;
        public static final int discounts_CustomTitleBar = 0x7f09001f;
        public static final int discounts_Footer = 0x7f090023;
        public static final int discounts_Header = 0x7f090024;
        public static final int discounts_MenuBasketImageButton = 0x7f090021;
        public static final int discounts_StoreButton = 0x7f09002c;
        public static final int discounts_filterInput = 0x7f090029;
        public static final int discounts_footer_left_placeholder = 0x7f09002a;
        public static final int discounts_footer_right_placeholder = 0x7f09002b;
        public static final int discounts_menu_settings = 0x7f090020;
        public static final int discounts_progressBarBox = 0x7f09002e;
        public static final int discounts_progressBarContainer = 0x7f09002d;
        public static final int discounts_progressBarText = 0x7f090030;
        public static final int dontshowtutorial = 0x7f090098;
        public static final int downloadingStoresMessage = 0x7f09007c;
        public static final int emptySpace = 0x7f090013;
        public static final int filterStoreCheckBox = 0x7f0900a7;
        public static final int filterStoreName = 0x7f0900a8;
        public static final int footer = 0x7f09004c;
        public static final int fragment_tutorial = 0x7f090080;
        public static final int hiTextView = 0x7f090072;
        public static final int imagehere = 0x7f09009a;
        public static final int info_product_brandTitle = 0x7f090057;
        public static final int info_product_brandValue = 0x7f09005d;
        public static final int info_product_cardTitle = 0x7f090056;
        public static final int info_product_cardValue = 0x7f09005c;
        public static final int info_product_discountTimeTitle = 0x7f090055;
        public static final int info_product_discountTimeValue = 0x7f09005b;
        public static final int info_product_extraInfoTitle = 0x7f090058;
        public static final int info_product_extraInfoValue = 0x7f09005e;
        public static final int info_product_header = 0x7f090052;
        public static final int info_product_priceTitle = 0x7f090053;
        public static final int info_product_priceValue = 0x7f090059;
        public static final int info_product_unitPriceTitle = 0x7f090054;
        public static final int info_product_unitValue = 0x7f09005a;
        public static final int itemIconImageView = 0x7f090040;
        public static final int itemTitleTextView = 0x7f090041;
        public static final int listHeader = 0x7f0900a4;
        public static final int listView1 = 0x7f09007b;
        public static final int logoImage = 0x7f09007e;
        public static final int newsletter_contents = 0x7f09004e;
        public static final int newsletter_sendMeNewsletterCheckBox = 0x7f090050;
        public static final int newsletter_userEmail = 0x7f09004f;
        public static final int noStoresFoundMessage = 0x7f09007d;
        public static final int pager = 0x7f090051;
        public static final int progressText = 0x7f09007f;
        public static final int readme_basketImage = 0x7f090063;
        public static final int readme_basketText = 0x7f090064;
        public static final int readme_basketTitle = 0x7f090062;
        public static final int readme_campaignMarkTitle = 0x7f090065;
        public static final int readme_clearImage = 0x7f09006c;
        public static final int readme_clearItemsTitle = 0x7f09006b;
        public static final int readme_clearText = 0x7f09006d;
        public static final int readme_discountsImage = 0x7f090066;
        public static final int readme_discountsText = 0x7f090067;
        public static final int readme_returnImage = 0x7f09006f;
        public static final int readme_returnText = 0x7f090070;
        public static final int readme_returnTitle = 0x7f09006e;
        public static final int readme_settingsImage = 0x7f090060;
        public static final int readme_settingsText = 0x7f090061;
        public static final int readme_settingsTitle = 0x7f09005f;
        public static final int readme_shareImage = 0x7f090069;
        public static final int readme_shareText = 0x7f09006a;
        public static final int readme_shareTitle = 0x7f090068;
        public static final int searchInput = 0x7f090079;
        public static final int secondCityForm = 0x7f090075;
        public static final int selectcityroot = 0x7f090071;
        public static final int settingsRelativeLayoutRoot = 0x7f090031;
        public static final int settings_Body = 0x7f090036;
        public static final int settings_CustomTitleBar = 0x7f090032;
        public static final int settings_Footer = 0x7f090037;
        public static final int settings_Title = 0x7f090035;
        public static final int settings_aboutButton = 0x7f09003d;
        public static final int settings_citiesAndStoresButton = 0x7f090038;
        public static final int settings_menu_back_button = 0x7f090033;
        public static final int settings_menu_right_holder = 0x7f090034;
        public static final int settings_newsletterButton = 0x7f09003a;
        public static final int settings_raffleButton = 0x7f09003e;
        public static final int settings_readmeButton = 0x7f090039;
        public static final int settings_tellToFriendButton = 0x7f09003b;
        public static final int skipButton = 0x7f090078;
        public static final int store1ContinueButton = 0x7f09007a;
        public static final int storeFilterContainer = 0x7f09004b;
        public static final int storeFilterOKButton = 0x7f09004d;
        public static final int storeFilterScrollView = 0x7f09004a;
        public static final int storeName = 0x7f0900a6;
        public static final int storeSelectCheckBox = 0x7f0900a5;
        public static final int termsAcceptedCheckBox = 0x7f09008e;
        public static final int termsBox = 0x7f09008d;
        public static final int titleTextView = 0x7f090049;
        public static final int town1title = 0x7f090073;
        public static final int townFirstAutoCompleteTextView = 0x7f090074;
        public static final int townSecondAutoCompleteTextView = 0x7f090076;
        public static final int tutorial_AcceptTerms_CheckBox_Title = 0x7f09008f;
        public static final int tutorial_center_continue_button = 0x7f09008c;
        public static final int tutorial_center_continue_layout = 0x7f09008a;
        public static final int tutorial_center_continue_logo = 0x7f09008b;
        public static final int tutorial_footerBar = 0x7f090096;
        public static final int tutorial_left_down_button = 0x7f090097;
        public static final int tutorial_left_down_description = 0x7f090092;
        public static final int tutorial_left_down_infobox = 0x7f090090;
        public static final int tutorial_left_down_title = 0x7f090091;
        public static final int tutorial_left_up_button = 0x7f090082;
        public static final int tutorial_left_up_description = 0x7f090086;
        public static final int tutorial_left_up_infobox = 0x7f090084;
        public static final int tutorial_left_up_title = 0x7f090085;
        public static final int tutorial_menuBar = 0x7f090081;
        public static final int tutorial_right_down_button = 0x7f090099;
        public static final int tutorial_right_down_description = 0x7f090095;
        public static final int tutorial_right_down_infobox = 0x7f090093;
        public static final int tutorial_right_down_title = 0x7f090094;
        public static final int tutorial_right_up_button = 0x7f090083;
        public static final int tutorial_right_up_description = 0x7f090089;
        public static final int tutorial_right_up_infobox = 0x7f090087;
        public static final int tutorial_right_up_title = 0x7f090088;
    }
    public static final class layout {
        public static final int activity_basket = 0x7f030000;
        public static final int activity_disclaimer = 0x7f030001;
        public static final int activity_discounts = 0x7f030002;
        public static final int activity_main = 0x7f030003;
        public static final int activity_settings = 0x7f030004;
        public static final int basket_autocompletetextview_item = 0x7f030005;
        public static final int fragment_about = 0x7f030006;
        public static final int fragment_new_store_filter = 0x7f030007;
        public static final int fragment_newsletter = 0x7f030008;
        public static final int fragment_pager = 0x7f030009;
        public static final int fragment_product_info = 0x7f03000a;
        public static final int fragment_readme = 0x7f03000b;
        public static final int fragment_select_city = 0x7f03000c;
        public static final int fragment_select_stores = 0x7f03000d;
        public static final int fragment_splash = 0x7f03000e;
        public static final int fragment_tutorial = 0x7f03000f;
        public static final int image_layout = 0x7f030010;
        public static final int product_list_basket_item = 0x7f030011;
        public static final int product_list_basket_item_with_icon = 0x7f030012;
        public static final int product_list_discount_item = 0x7f030013;
        public static final int product_list_header = 0x7f030014;
        public static final int small_list_item = 0x7f030015;
        public static final int store_info = 0x7f030016;
        public static final int storefilteritem = 0x7f030017;
    }
    public static final class menu {
        public static final int menu_basket = 0x7f080000;
        public static final int menu_disclaimer = 0x7f080001;
        public static final int menu_discounts = 0x7f080002;
        public static final int menu_main = 0x7f080003;
        public static final int menu_settings = 0x7f080004;
        public static final int menu_splash = 0x7f080005;
        public static final int menu_tutorial = 0x7f080006;
    }
    public static final class string {
        public static final int action_settings = 0x7f070000;
        public static final int app_name = 0x7f070001;
        public static final int app_version = 0x7f070002;
        /** Basket activity / search autocompletetextview
         */
        public static final int basket_add_product = 0x7f070003;
        public static final int basket_doYouWantToClearAllItems = 0x7f070004;
        public static final int basket_menu_search_title = 0x7f070005;
        public static final int basket_message_product_removed_from_basket = 0x7f070006;
        public static final int basket_share_noapps_found = 0x7f070007;
        public static final int basket_share_title = 0x7f070008;
        public static final int basket_toggle_all = 0x7f070009;
        public static final int basket_toggle_remaining = 0x7f07000a;
        public static final int basket_yourBasketIsEmpty = 0x7f07000b;
        public static final int disclaimer_I_accept_terms = 0x7f07000c;
        public static final int disclaimer_endtext = 0x7f07000d;
        public static final int disclaimer_text1 = 0x7f07000e;
        public static final int disclaimer_text2 = 0x7f07000f;
        public static final int disclaimer_text3 = 0x7f070010;
        public static final int disclaimer_text4 = 0x7f070011;
        public static final int disclaimer_title = 0x7f070012;
        public static final int disclaimer_title1 = 0x7f070013;
        public static final int disclaimer_title2 = 0x7f070014;
        public static final int disclaimer_title3 = 0x7f070015;
        public static final int disclaimer_title4 = 0x7f070016;
        public static final int discount_products_download_failed = 0x7f070017;
        /** Discounts acticity / select store dialog
         */
        public static final int discounts_add_shop = 0x7f070018;
        public static final int discounts_all = 0x7f070019;
        public static final int discounts_downloading_discounts = 0x7f07001a;
        public static final int discounts_menu_search_title = 0x7f07001b;
        public static final int discounts_message_product_added_to_basket = 0x7f07001c;
        public static final int discounts_shop = 0x7f07001d;
        public static final int discounts_storefilter_all = 0x7f07001e;
        public static final int error_failed_to_update_information = 0x7f07001f;
        public static final int error_no_internet_connection = 0x7f070020;
        public static final int error_something_went_wrong = 0x7f070021;
        public static final int hello_blank_fragment = 0x7f070022;
        public static final int hello_world = 0x7f070023;
        public static final int newsletter_contents = 0x7f070024;
        public static final int newsletter_emailAddress = 0x7f070025;
        public static final int newsletter_subscribeDone = 0x7f070026;
        public static final int newsletter_subscribeNewsletter = 0x7f070027;
        public static final int newsletter_subscribeUnsubscribed = 0x7f070028;
        public static final int product_info_card = 0x7f070029;
        public static final int product_info_discountEndTill = 0x7f07002a;
        public static final int product_info_discountTime = 0x7f07002b;
        public static final int product_info_doesntRequireALeadCard = 0x7f07002c;
        public static final int product_info_extraInfo = 0x7f07002d;
        public static final int product_info_manufacturer = 0x7f07002e;
        public static final int product_info_price = 0x7f07002f;
        public static final int product_info_productname = 0x7f070030;
        public static final int product_info_requiredsALeadCard = 0x7f070031;
        public static final int product_info_unit = 0x7f070032;
        public static final int raffle_mailaddress = 0x7f070033;
        public static final int raffle_mailbody = 0x7f070034;
        public static final int raffle_mailtitle = 0x7f070035;
        public static final int raffle_title = 0x7f070036;
        public static final int raffledialog_message = 0x7f070037;
        public static final int raffledialog_participate = 0x7f070038;
        public static final int raffledialog_title = 0x7f070039;
        public static final int rate_please_install_google_play_store = 0x7f07003a;
        public static final int rate_rateNoThanks = 0x7f07003b;
        public static final int rate_rateNow = 0x7f07003c;
        public static final int rate_rateRemindLater = 0x7f07003d;
        public static final int rate_text = 0x7f07003e;
        public static final int rate_title = 0x7f07003f;
        public static final int settings_about = 0x7f070040;
        public static final int settings_about_appVersion = 0x7f070041;
        public static final int settings_about_copyrights = 0x7f070042;
        public static final int settings_about_feedback_address = 0x7f070043;
        public static final int settings_about_feedback_defaultTitle = 0x7f070044;
        public static final int settings_about_tellToFriend = 0x7f070045;
        public static final int settings_about_text = 0x7f070046;
        public static final int settings_about_text2 = 0x7f070047;
        public static final int settings_about_text_title = 0x7f070048;
        public static final int settings_about_text_title2 = 0x7f070049;
        public static final int settings_about_text_title3 = 0x7f07004a;
        public static final int settings_about_title = 0x7f07004b;
        /** Settings activity / submenu names
         */
        public static final int settings_cities_and_stores = 0x7f07004c;
        public static final int settings_readme = 0x7f07004d;
        /** Settings activity / ReadMe page
         */
        public static final int settings_readme_basket_text = 0x7f07004e;
        public static final int settings_readme_campaignProduct_text = 0x7f07004f;
        public static final int settings_readme_clear_text = 0x7f070050;
        public static final int settings_readme_return_text = 0x7f070051;
        public static final int settings_readme_settings_text = 0x7f070052;
        public static final int settings_readme_share_text = 0x7f070053;
        public static final int settings_readme_title = 0x7f070054;
        /** Settings activity / About page
         */
        public static final int settings_sendFeedback = 0x7f070055;
        public static final int settings_subscribe_newsletter = 0x7f070056;
        public static final int settings_tellToFriend_text = 0x7f070057;
        public static final int settings_tellToFriend_title = 0x7f070058;
        public static final int setupdialog_selectcities_addanothercity = 0x7f070059;
        /** Setup dialog for selecting cities
         */
        public static final int setupdialog_selectcities_continue = 0x7f07005a;
        public static final int setupdialog_selectcities_description = 0x7f07005b;
        public static final int setupdialog_selectcities_later = 0x7f07005c;
        public static final int setupdialog_selectcities_title = 0x7f07005d;
        public static final int setupdialog_selectcities_townone = 0x7f07005e;
        public static final int setupdialog_selectcities_townsecond = 0x7f07005f;
        /** Setup dialogs / selecting stores
         */
        public static final int setupdialog_selectstores_addanothercity = 0x7f070060;
        public static final int setupdialog_selectstores_continue = 0x7f070061;
        public static final int setupdialog_selectstores_descriptionEnd = 0x7f070062;
        public static final int setupdialog_selectstores_descriptionStart = 0x7f070063;
        public static final int setupdialog_selectstores_download_failed = 0x7f070064;
        public static final int setupdialog_selectstores_downloading_store_data = 0x7f070065;
        public static final int setupdialog_selectstores_finish = 0x7f070066;
        public static final int setupdialog_selectstores_no_stores_were_found = 0x7f070067;
        public static final int setupdialog_selectstores_selectstoresfortown = 0x7f070068;
        public static final int setupdialog_selectstores_storesearch_hint = 0x7f070069;
        public static final int setupdialog_selectstores_title = 0x7f07006a;
        public static final int setupdialog_selectstores_townone = 0x7f07006b;
        public static final int setupdialog_selectstores_townsecond = 0x7f07006c;
        public static final int splash_description = 0x7f07006d;
        public static final int storeFilter_filter_used_stores = 0x7f07006e;
        public static final int str_Accept = 0x7f07006f;
        public static final int str_Back = 0x7f070070;
        /** Often used strings
         */
        public static final int str_Basket = 0x7f070071;
        public static final int str_BrowseDiscounts = 0x7f070072;
        public static final int str_CampaignProduct = 0x7f070073;
        public static final int str_Cancel = 0x7f070074;
        public static final int str_Clear = 0x7f070075;
        public static final int str_Continue = 0x7f070076;
        public static final int str_Decline = 0x7f070077;
        public static final int str_Delete = 0x7f070078;
        public static final int str_Discounts = 0x7f070079;
        public static final int str_OK = 0x7f07007a;
        public static final int str_Return = 0x7f07007b;
        public static final int str_Save = 0x7f07007c;
        public static final int str_Settings = 0x7f07007d;
        public static final int str_Share = 0x7f07007e;
        public static final int str_ThisProductHasDiscount = 0x7f07007f;
        public static final int str_Understood = 0x7f070080;
        public static final int str_Yes = 0x7f070081;
        public static final int title_activity_basket = 0x7f070082;
        public static final int title_activity_disclaimer = 0x7f070083;
        public static final int title_activity_discounts = 0x7f070084;
        public static final int title_activity_main = 0x7f070085;
        public static final int title_activity_settings = 0x7f070086;
        /** Tutorial dialog
         */
        public static final int tutorial_basket_description = 0x7f070087;
        public static final int tutorial_basket_title = 0x7f070088;
        public static final int tutorial_clear_description = 0x7f070089;
        public static final int tutorial_clear_title = 0x7f07008a;
        public static final int tutorial_dontshowagain = 0x7f07008b;
        public static final int tutorial_send_shoppingcard_to_your_friends = 0x7f07008c;
        public static final int tutorial_settings_description = 0x7f07008d;
        public static final int tutorial_settings_title = 0x7f07008e;
        public static final int tutorial_share_title = 0x7f07008f;
        public static final int updating_adproduct = 0x7f070090;
        public static final int updating_adproducts_genericproducts = 0x7f070091;
        public static final int updating_area = 0x7f070092;
        public static final int updating_brand = 0x7f070093;
        public static final int updating_brandimage = 0x7f070094;
        public static final int updating_category = 0x7f070095;
        public static final int updating_chain = 0x7f070096;
        public static final int updating_city = 0x7f070097;
        public static final int updating_discountproduct = 0x7f070098;
        public static final int updating_discountproducts_genericproduct = 0x7f070099;
        public static final int updating_genericproduct = 0x7f07009a;
        public static final int updating_getting_updates = 0x7f07009b;
        public static final int updating_province = 0x7f07009c;
        public static final int updating_store = 0x7f07009d;
        public static final int updating_updates = 0x7f07009e;
    }
}
