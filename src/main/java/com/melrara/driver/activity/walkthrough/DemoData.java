/*
 * Holds fixed lookup tables for an in-app walkthrough, with no methods of its own. One group of
 * arrays holds string resource ids for step titles and matching descriptions, in a general list, a
 * short English list and a Nepal list. The other group holds Firebase Storage download URLs, each
 * array being one set of screenshots listed in the order written. Within a set, a title array and
 * its description array are matched by index, so edits must touch both at the same position. Every
 * field is public, static and not final, so the arrays are shared process-wide and any caller that
 * reassigns a field or overwrites an element changes what all later readers see.
 */
package com.melrara.driver.activity.walkthrough;

import androidx.annotation.Keep;

import com.melrara.driver.nepal.R;

@Keep
public class  DemoData {
    /**
     * Thirteen title entries for the general walkthrough list. These are compile-time int resource
     * ids, not text, and a Resources or Context lookup turns each one into the string for the
     * device's current language. The count and order here stay fixed whatever the language. Index
     * i pairs with DemoDescText[i]. Indices 9, 10 and 11 hold the same three ids, in the same
     * order, that make up DemoTitleText_ENGLISH.
     */
    public static int[] DemoTitleText={
        R.string.new_demo_online_title,
        R.string.directional_hire_title,
        R.string.rpp_scan_go_title,
        R.string.enter_bank_details_title,
        R.string.forward_hire_title,
        R.string.manual_settlement_title,
        R.string.payment_tags_title,
        R.string.trip_history_title,
        R.string.error_triggers_title,
        R.string.new_request_screen,
        R.string.new_dashboard,
        R.string.new_help,
        R.string.dl_demo_title
    };

    /**
     * Thirteen description ids matched by position to DemoTitleText; for example, index 1 holds
     * directional_hire_desc next to directional_hire_title. Inserting, removing or reordering an
     * entry in only one of the two arrays puts every later pair out of step. A length mismatch
     * makes any shared index past the shorter array's end throw ArrayIndexOutOfBoundsException.
     * Index 8 is error_triggers_title_desc, the resource name as it stands.
     */
    public static int[] DemoDescText={
            R.string.new_demo_online_des,
            R.string.directional_hire_desc,
            R.string.rpp_scan_go_desc,
            R.string.enter_bank_details_desc,
            R.string.forward_hire_desc,
            R.string.manual_settlement_desc,
            R.string.payment_tags_desc,
            R.string.trip_history_desc,
            R.string.error_triggers_title_desc,
            R.string.new_request_screen_des,
            R.string.new_dashboard_des,
            R.string.new_help_des,
            R.string.dl_demo_des
    };


    /**
     * Three title ids forming the short English list. Each id also sits in DemoTitleText at index
     * 9, 10 and 11 respectively. The trailing comma after the last id adds no element, so the
     * length is 3 and the valid indices are 0 to 2.
     */
    public static int[] DemoTitleText_ENGLISH={
            R.string.new_request_screen,
            R.string.new_dashboard,
            R.string.new_help,
    };

    /**
     * Descriptions for DemoTitleText_ENGLISH in the same order: request screen, dashboard, help.
     * These are the ids at DemoDescText indices 9 to 11. Rewording a string resource therefore
     * shows up in both lists, while swapping which id sits here changes only this list.
     */
    public static int[] DemoDescText_ENGLISH={
            R.string.new_request_screen_des,
            R.string.new_dashboard_des,
            R.string.new_help_des
    };


    /**
     * Fourteen title ids for the Nepal list, all from the np_demo_title_ family. Fourteen Nepal
     * image arrays are declared below, from Nepal_Home to Nepal_Settle, matching this count. This
     * class holds no table saying which image array goes with which title index.
     */
    public static int[] DemoTitleText_NEPAL={
            R.string.np_demo_title_home_screen,
            R.string.np_demo_title_online_offline_screen,
            R.string.np_demo_title_accept_trips_screen,
            R.string.np_demo_title_enter_esewa_details_screen,
            R.string.np_demo_title_dh_flow_screen,
            R.string.np_demo_title_finance_summary_screen,
            R.string.np_demo_title_driver_referral_screen,
            R.string.np_demo_title_vehicle_inspection_screen,
            R.string.np_demo_title_performance_screen,
            R.string.np_demo_title_help_center_screen,
            R.string.np_demo_title_loyalty_screen,
            R.string.np_demo_title_forward_hire_screen,
            R.string.np_demo_title_road_pickup_screen,
            R.string.np_demo_title_money_transfer_screen
    };

    /**
     * Each description id is the title id at the same index with a _des suffix. For example, index
     * 3 is np_demo_title_enter_esewa_details_screen_des beside
     * np_demo_title_enter_esewa_details_screen. Reading the two lists side by side shows at once
     * whether an edit has put them out of step. Both arrays have 14 entries.
     */
    public static int[] DemoDescText_NEPAL={
            R.string.np_demo_title_home_screen_des,
            R.string.np_demo_title_online_offline_screen_des,
            R.string.np_demo_title_accept_trips_screen_des,
            R.string.np_demo_title_enter_esewa_details_screen_des,
            R.string.np_demo_title_dh_flow_screen_des,
            R.string.np_demo_title_finance_summary_screen_des,
            R.string.np_demo_title_driver_referral_screen_des,
            R.string.np_demo_title_vehicle_inspection_screen_des,
            R.string.np_demo_title_performance_screen_des,
            R.string.np_demo_title_help_center_screen_des,
            R.string.np_demo_title_loyalty_screen_des,
            R.string.np_demo_title_forward_hire_screen_des,
            R.string.np_demo_title_road_pickup_screen_des,
            R.string.np_demo_title_money_transfer_screen_des
    };

    /**
     * Eleven image URLs, files 01 to 11 in a CentralTaskV2 folder under DemoResources. Each string
     * is a Firebase Storage REST download link. The object path after /o/ is a single
     * percent-encoded segment, so %2F stands for the folder slash and must stay encoded to keep
     * the request path intact. alt=media asks for the file bytes rather than the object's metadata
     * JSON, and the token parameter authorizes that download. Every URL in the class uses the same
     * bucket and the same token value, so changing either means editing every entry.
     */
    public static String[] CENTRAL_TASK_IMAGES= new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F01.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F02.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F03.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F04.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F05.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F06.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F07.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F08.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F09.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F10.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FCentralTaskV2%2F11.png?alt=media&token=YOUR_TOKEN"
    };


    /**
     * Three URLs, files 1 to 3 of the ErrorTriggers folder. These names have no leading zero,
     * unlike the two-digit names in CENTRAL_TASK_IMAGES. Each folder's naming must be copied
     * exactly when adding an entry rather than derived from another array's pattern.
     */
    public static String[] ERROR_TRIGGERS=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FErrorTriggers%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FErrorTriggers%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FErrorTriggers%2F3.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Eight URLs from V2-Directional-Hire. The second file is 2A.png, not 2.png, so the list
     * cannot be rebuilt by formatting an index into a template; the literal strings are the only
     * record of the exact names. Position comes from array order, not file name: index 1 is 2A,
     * index 2 is 3.
     */
    public static String[] DIRECTIONAL_HIRE=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F2A.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F6.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Directional-Hire%2F8.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Four URLs, files 1 to 4 under ManualSettlement. With length 4, the valid indices are 0 to 3,
     * and index i holds file i+1.
     */
    public static String[] MANUAL_SETTLEMENT=new String[] {
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FManualSettlement%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FManualSettlement%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FManualSettlement%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FManualSettlement%2F4.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Eight URLs whose object path starts at a top-level TripHistory folder instead of under
     * DemoResources like the arrays above it. Moving those images into DemoResources in storage
     * would mean editing each path here. The trailing comma after the eighth entry adds no
     * element, so the length stays 8.
     */
    public static String[] TRIP_HISTORY=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F6.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/TripHistory%2F8.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Five URLs, files 01 to 05 in a V2EndTrip2019 folder. The folder name does not follow the
     * field name, so trace an image back to storage by its path rather than by the field. The
     * trailing comma adds no element.
     */
    public static String[] PAYMENT_TAGS=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2EndTrip2019%2F01.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2EndTrip2019%2F02.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2EndTrip2019%2F03.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2EndTrip2019%2F04.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2EndTrip2019%2F05.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Eight URLs, files 01 to 08 under RppScanGo, giving a length of 8 despite the trailing comma.
     * The ids in DemoTitleText include rpp_scan_go_title, but no link between that index and this
     * array exists in the class.
     */
    public static String[] RPP_SCAN_GO=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F01.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F02.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F03.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F04.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F05.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F06.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F07.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FRppScanGo%2F08.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * A single URL, file 01 in a SeasonsGreetings folder. The length is 1, so index 0 is the only
     * valid position. Being an array, it can still go through the same indexing or looping code as
     * the longer sets.
     */
    public static String[] SEASONS_GREETINGS_2019=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FSeasonsGreetings%2F01.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Eight URLs, files 1 to 8 in V2-BankDetails. The trailing comma after the last one adds no
     * element.
     */
    public static String[] ENTER_BANK_DETAILS=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F6.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-BankDetails%2F8.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Four URLs, files 01 to 04 in GoOfflineFunc. NEW_GO_OFFLINE further down also has four
     * entries, but they come from the V2-Offline folder. The two are separate image sets that
     * happen to share a length.
     */
    public static String[] GO_OFFLINE_FUNC=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FGoOfflineFunc%2F01.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FGoOfflineFunc%2F02.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FGoOfflineFunc%2F03.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FGoOfflineFunc%2F04.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Five URLs, files 01 to 05 in ForwardHireFlow. NEW_FORWARD_HIRE uses the separate ForwardHire
     * folder and also has five entries, so equal lengths do not mean equal images.
     */
    public static String[] FORWARD_HIRE_FLOW=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHireFlow%2F01.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHireFlow%2F02.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHireFlow%2F03.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHireFlow%2F04.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHireFlow%2F05.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * A single URL, file 01 in a NewRingtone folder, so index 0 is the only valid position.
     */
    public static String[] NEW_RINGTONE_DEMO=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRingtone%2F01.png?alt=media&token=YOUR_TOKEN",
    };

    /**
     * Nine URLs, files 1 to 9 in V2-Request. NEW_REQUEST_ENGLISH has seven entries from a
     * different folder, so the two cannot be swapped position for position: indices 7 and 8 here
     * have no counterpart there.
     */
    public static String[] NEW_REQUEST=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F6.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F8.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Request%2F9.png?alt=media&token=YOUR_TOKEN"
    };
    /**
     * Eight URLs from V2-Home. The sixth is 6A.png, so index 5 holds 6A and the names cannot be
     * produced from a numeric pattern, the same as in DIRECTIONAL_HIRE.
     */
    public static String[] NEW_DASHBOARD=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F6A.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Home%2F8.png?alt=media&token=YOUR_TOKEN"
    };


    /**
     * Four URLs from NewDashboard-English. The file names are "unnamed" variants, where %20
     * encodes the space before each parenthesised number; a raw space would not be valid inside
     * the URL. The trailing comma adds no element.
     */
    public static String[] NEW_DASHBOARD_ENGLISH=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewDashboard-English%2Funnamed.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewDashboard-English%2Funnamed%20(2).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewDashboard-English%2Funnamed%20(3).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewDashboard-English%2Funnamed%20(4).png?alt=media&token=YOUR_TOKEN",
    };


    /**
     * Seven URLs from NewRequest-English: unnamed.png first, then unnamed (1) to unnamed (6). With
     * seven entries, the valid indices are 0 to 6.
     */
    public static String[] NEW_REQUEST_ENGLISH=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(1).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(2).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(3).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(4).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(5).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FNewRequest-English%2Funnamed%20(6).png?alt=media&token=YOUR_TOKEN"
    };





    /**
     * Eight URLs: unnamed.png, then (1) to (7) in HelpCenter-English. The extra indentation on
     * some lines has no effect on the array. HELP_CENTER below uses the same file names and count,
     * so both arrays can be read with the same index range 0 to 7.
     */
    public static String[] HELP_CENTER_ENGLISH=new String[]{
                "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(1).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(2).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(3).png?alt=media&token=YOUR_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(4).png?alt=media&token=YOUR_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(5).png?alt=media&token=YOUR_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(6).png?alt=media&token=YOUR_TOKEN",
                "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter-English%2Funnamed%20(7).png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Eight URLs from the HelpCenter folder, with the same file names as HELP_CENTER_ENGLISH but a
     * different folder.
     */
    public static String[] HELP_CENTER=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(1).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(2).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(3).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(4).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(5).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(6).png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FHelpCenter%2Funnamed%20(7).png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Five URLs, files 1 to 5 in ForwardHire. The object at index 4, ForwardHire 5.png, is also
     * the last entry of LOYALTY. Replacing that stored file therefore changes the image shown
     * through both arrays.
     */
    public static String[] NEW_FORWARD_HIRE=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F5.png?alt=media&token=YOUR_TOKEN"
    };
    /**
     * Four URLs, files 1 to 4 in V2-Offline, indices 0 to 3.
     */
    public static String[] NEW_GO_OFFLINE=new String[]{
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Offline%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Offline%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Offline%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FV2-Offline%2F4.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Eight URLs in ScanNGo. The second file is new2.png while the rest are plain numbers, so
     * index 1 cannot be derived from its position. The blank lines before the closing brace add
     * nothing to the length.
     */
    public static  String[] NEW_SCAN_N_GO=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2Fnew2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F6.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F7.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FScanNGo%2F8.png?alt=media&token=YOUR_TOKEN"


    };


    /**
     * Six URLs. The first five are files 1 to 5 in the Loyalty folder, and the sixth is the
     * ForwardHire 5.png object that NEW_FORWARD_HIRE also holds at index 4. Indentation differs on
     * the second line only.
     */
    public static String[] LOYALTY=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FLoyalty%2F1.png?alt=media&token=YOUR_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FLoyalty%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FLoyalty%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FLoyalty%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FLoyalty%2F5.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FForwardHire%2F5.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Five URLs, files 1 to 5 in the Performance folder, indices 0 to 4. The Nepal_Performance
     * array below also has five entries, but from a different folder.
     */
    public static String[] PERFORMANCE=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FPerformance%2F1.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FPerformance%2F2.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FPerformance%2F3.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FPerformance%2F4.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FPerformance%2F5.png?alt=media&token=YOUR_TOKEN"
    };

    /**
     * Five URLs from FinanceSummaryNew. The names contain spaces encoded as %20: index 0 is "New
     * Finance Summary Copy.png" with no number, and index 1 is "New Finance Summary 1 Copy.png".
     * New entries need the same encoding. The trailing comma adds no element.
     */
    public static String[] FINANCE_SUMMARY_NEW=new String[]{
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FFinanceSummaryNew%2FNew%20Finance%20Summary%20Copy.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FFinanceSummaryNew%2FNew%20Finance%20Summary%201%20Copy.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FFinanceSummaryNew%2FNew%20Finance%20Summary%202%20Copy.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FFinanceSummaryNew%2FNew%20Finance%20Summary%203%20Copy.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/DemoResources%2FFinanceSummaryNew%2FNew%20Finance%20Summary%204%20Copy.png?alt=media&token=YOUR_TOKEN",
    };





    /**
     * Eight URLs, Home 1 to Home 8, in a Home folder under a "Nepal Demo" root rather than
     * DemoResources. Spaces in both the folder and file names are encoded as %20. The blank lines
     * inside the initializer add no elements, so the length is 8.
     */
    public static String[] Nepal_Home=new  String[]{

    "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%206.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%207.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHome%2FHome%208.png?alt=media&token=YOUR_TOKEN"


    };

    public static String[] Nepal_Online=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FOnline%2FOnline%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FOnline%2FOnline%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FOnline%2FOnline%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FOnline%2FOnline%204%402x.png?alt=media&token=YOUR_TOKEN"


    };


    /**
     * Nine URLs, Request 1 to Request 9 under Nepal Demo, giving indices 0 to 8.
     */
    public static String[] Nepal_Request=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%206.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%207.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%208.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRequest%2FRequest%209.png?alt=media&token=YOUR_TOKEN"


    };


    /**
     * Four URLs, Bank 1 to Bank 4. The odd indentation of the first entry is cosmetic only.
     */
    public static String[] Nepal_Bank=new String[]{

           "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FBank%2FBank%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FBank%2FBank%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FBank%2FBank%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FBank%2FBank%204.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Eight URLs, DH 1 to DH 8, in a "Directional Hire" folder whose space is encoded as %20 in
     * the path.
     */
    public static String[] Nepal_Directional_Hire=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%206.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%207.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FDirectional%20Hire%2FDH%208.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Six URLs, Finance 1 to Finance 6, with indices 0 to 5.
     */
    public static String[] Nepal_Finance=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FFinance%2FFinance%206.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Six URLs, Referral 1 to Referral 6, so index i holds file i+1.
     */
    public static String[] Nepal_Referral=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FReferral%2FReferral%206.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Seven URLs, Inspection 1 to Inspection 7, with indices 0 to 6.
     */
    public static String[] Nepal_Inspection=new String[]{

           "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%206.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FInspection%2FInspection%207.png?alt=media&token=YOUR_TOKEN"

    };

    /**
     * Five URLs, Performance 1 to Performance 5, all under the Nepal Demo root.
     */
    public static String[] Nepal_Performance=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FPerformance%2FPerformance%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FPerformance%2FPerformance%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FPerformance%2FPerformance%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FPerformance%2FPerformance%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FPerformance%2FPerformance%205.png?alt=media&token=YOUR_TOKEN"

    };

    /**
     * Eight URLs, Help 1 to Help 8, with indices 0 to 7.
     */
    public static String[] Nepal_Help=new String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%206.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%207.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FHelp%2FHelp%208.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Six URLs, Loyalty 1 to Loyalty 6, all within the Nepal Demo Loyalty folder.
     */
    public static String[] Nepal_Loyalty=new String[]{

          "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FLoyalty%2FLoyalty%206.png?alt=media&token=YOUR_TOKEN"


    };

    public static String[] Nepal_Forward =new  String[]{

            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FForward%2FForward%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FForward%2FForward%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FForward%2FForward%203%402x.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FForward%2FForward%204%402x.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FForward%2FForward%205%402x.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Eight URLs named Road 1 to Road 5, then Road 7, Road 8 and Road 9. From index 5 on, the file
     * number is the index plus two rather than plus one; for example, index 5 holds Road 7.
     */
    public static String[] Nepal_Road=new String[]{

           "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%204.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%205.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%207.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%208.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FRoad%2FRoad%209.png?alt=media&token=YOUR_TOKEN"


    };

    /**
     * Four URLs, Settle 1 to Settle 4, with indices 0 to 3. This is the last field; like the rest,
     * it is built once when the class is first initialized.
     */
    public static String[] Nepal_Settle=new String[]{

         "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FSettle%2FSettle%201.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FSettle%2FSettle%202.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FSettle%2FSettle%203.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/Nepal%20Demo%2FSettle%2FSettle%204.png?alt=media&token=YOUR_TOKEN"


    };

}
