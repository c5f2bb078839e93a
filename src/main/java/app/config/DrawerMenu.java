/*
 * Builds the side navigation drawer for whichever screen calls it, and sends item clicks to other
 * screens. buildDrawer fills a header with the driver's name, id and photo from SessionCache and a
 * footer with the app version. It then adds a list of top-level and grouped entries, each one
 * included only when isMenuActive does not find its index in the stored inactive-index JSON array.
 * Each entry carries a numeric id from the fields below; one click listener compares the clicked
 * id with them, logs the press, starts the target screen and, in every branch but one, finishes
 * the current screen. showDrawer, setupDrawer and setupToolbar build a drawer and drop the result,
 * while showSpecialDrawer also stores it in the static drawer field that getDrawer returns.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.trip.state.TripStateManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.melrara.driver.activity.ClevertapDriverInbox;
import com.melrara.driver.activity.CurrentLocationActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.activity.DriverPerformanceActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.FinanceActivity;
import com.melrara.driver.activity.HeatmapActivity;
import com.melrara.driver.activity.IncomeStatementWebViewActivity;
import com.melrara.driver.activity.JobSelectionActivity;
import com.melrara.driver.activity.NewsActivity;
import com.melrara.driver.activity.PaymentPlacesNewActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.boost.BoostScheduleActivity;
import com.melrara.driver.activity.boost_new.NewBoostScheduleActivity;
import com.melrara.driver.activity.demand.AllDemandActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.incentive.IncentiveListActivity;
import com.melrara.driver.activity.income_statement.IncomeStatementMainActivity;
import com.melrara.driver.activity.jobboard.JobBoardActivity;
import com.melrara.driver.activity.myfinance.MyFinanceActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.activity.triplist.TripHistoryActivity;
import com.melrara.driver.activity.triplist.TripListActivity;
import com.melrara.driver.activity.triplist.new_trip_history.NewTripHistoryMainActivity;
import com.melrara.driver.activity.walkthrough.DemoActivity;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.ExpandableBadgeDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * Has only static members: two numbering schemes plus the build and lookup methods. Ids label the
 * drawer items and are what the click handler compares. Indexes are the keys looked up in the
 * inactive-menu list. The same entry usually has both, e.g. job board has id 2 and index 9.
 */
public class DrawerMenu {

    /**
     * Item ids, passed to withIdentifier and compared in the click handler. Public ids can also be
     * passed by screens as itemId to preselect their own entry. None of these fields is final, so
     * assigning one anywhere changes which item a click branch matches.
     */
    public static int homeId = 0;
    public static  int financeId = 1;
    public static  int jobBoardId = 2;
    public static  int heatmapId = 3;
    public static  int jobSelectionId = 4;
    public static int newsId = 5;
    public static int tripListId = 6;
    public static int demoId = 7;
    public static int currentLocationId = 8;
    public static int paymentPlacesId = 9;
    public static int driverSupportId = 10;
    public static int noticeBoardId = 11;
    public static int performanceId = 12;
    public static int futureBoostId = 13;
    public static int progressGroupId = 14; // incentive and boost parent
    public static int tripsGroupId = 15; // triplist, jobselection and jobboard parent
    public static int otherGroupId = 17; // noticeboard, help centre, demo, support, payment places parent


    /**
     * Ids continue from 18 after the group parents; no field here takes the value 16.
     */
    public static int incentiveId = 18;
    public static int clevertapInboxId = 19;
    public static int eLearningId = 20;
    public static int financeNewId = 21;
    public static int helpCentreId = 22;
    public static int incomeStatementId = 23;
    /**
     * Identifier of the finance group parent, which holds the four finance-related children built
     * below.
     */
    public static int financeGroupId = 24; // finance
    public static int driverLoyaltyId = 25;
    public static int tripHistoryNewId = 26;
    public static int referralId = 27;
    /**
     * Private, so other classes reach this value only through BANK_ACCOUNTS.
     */
    private static int financeSummaryId = 28;
    private static int newBoostId = 29;
    public static int reservedMenuId = 30;
    private static int performanceGroupId = 31; // performance, loyalty and e-learning parent

    /**
     * Menu indexes, each tested by isMenuActive against the numbers stored under
     * inactive_menu_indexes. They use a separate scale from the ids, e.g. financeNewIndex is 17
     * while financeNewId is 21. Passing an id where an index is expected would test the wrong
     * entry.
     */
    public static int homeIndex = 1;
    private static int financeIndex = 2;
    private static int boostIndex = 4;
    private static int incentiveIndex = 6;
    private static int tripListIndex = 7;
    private static int jobSelectionIndex = 8;
    private static int jobBoardIndex = 9;
    private static int noticeBoardIndex = 11;
    private static int demoIndex = 12;
    private static int driverSupportIndex = 13;
    private static int paymentPlacesIndex = 14;
    public static int eLearningIndex = 16;
    private static int financeNewIndex = 17;
    private static int helpCentreIndex = 18;
    private static int incomeStatementIndex = 19;
    public static int driverLoyaltyIndex = 20;
    public static int performanceIndex = 21;
    /**
     * Trip history shares the trip group but has its own index, 23, which the group condition
     * below does not check.
     */
    private static int tripHistoryIndex = 23;
    public static int referralIndex = 24;
    public static int financeSummaryIndex = 25;
    public static int newBoostIndex = 26;

    /**
     * Written only by showSpecialDrawer and returned by getDrawer; showDrawer reads it only for a
     * log line.
     */
    private static Drawer drawer;

    /**
     * Replaced on every buildDrawer call. The click listeners read these static fields when a
     * click happens, not when they are built. A listener from an older drawer therefore logs
     * through the logger made for the most recently built activity.
     */
    private  static AnalyticsLogger analytics;
    private static CleverTapWrapper eventTracker;

    /**
     * Builds and returns a new drawer attached to activity and toolbar, with the entry whose id
     * equals itemId preselected. Each call reads session values and the inactive-menu list again,
     * so a rebuild reflects changed settings.
     */
    public static Drawer buildDrawer(final Activity activity, Toolbar toolbar, int itemId){
        // Fetched once per build and captured by the click listener; the support branch reads its
        // pending count when the click happens.
        TripStateManager tripManager = TripStateManager.getInstance();

        // Created from the calling activity; the header and item listeners below use them through
        // the static fields.
        analytics = new AnalyticsLogger(activity);
        eventTracker = new CleverTapWrapper(activity);
        // Both views are inflated with no parent; the drawer builder attaches them as header and
        // footer.
        View v_header = activity.getLayoutInflater().inflate(R.layout.drawer_header, null);
        View v_app_version_layout = activity.getLayoutInflater().inflate(R.layout.app_version_txt_layout, null);
        TextView app_version = (TextView)v_app_version_layout.findViewById(R.id.navi_app_version_name);
        // Starts with the profile name. The version string below replaces it when the package
        // lookup succeeds, so the name stays only if NameNotFoundException is thrown.
        app_version.setText(SessionCache.getString("driver_profile_name", v_header.getContext()));

        try {
            // Flag 0 asks for no extra package data; only versionName and versionCode are read.
            PackageInfo pInfo = v_app_version_layout.getContext().getPackageManager().getPackageInfo(v_app_version_layout.getContext().getPackageName(), 0);
            // E.g. versionName 2.4.1 and versionCode 57 give "Version : 2.4.1_57".
            String ver = "Version : "+pInfo.versionName + "_" + pInfo.versionCode ;
            app_version.setText(ver);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only printed, and the footer keeps the text set above.
            e.printStackTrace();
        }

        TextView driver_name = (TextView)v_header.findViewById(R.id.navi_driver_name);
        driver_name.setText(SessionCache.getString("driver_profile_name", v_header.getContext()));

        TextView driver_id = (TextView)v_header.findViewById(R.id.navi_driver_id);
        // Displayed as "Driver ID : " followed by the id from SessionCache.
        driver_id.setText("Driver ID" +" "+": "+SessionCache.getDriverId(v_header.getContext()));

        ImageView profile_image = (ImageView)v_header.findViewById(R.id.navi_driver_profile_img);
        // fitCenter scales the photo to fit inside the ImageView without cropping.
        com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.fitCenter();
        // The image address is the stored base string joined straight to the stored image path,
        // with no separator added. The noimage placeholder shows while the request is pending.
        RequestBuilder requestBuilder = Glide.with(v_header.getContext()).load(SessionCache.getString("noimage_base", v_header.getContext())
                +SessionCache.getString("driver_profile_image", v_header.getContext())).apply(options).placeholder(R.drawable.noimage);
        requestBuilder.into(profile_image);


        // Tapping the header opens the profile screen and finishes the current one, the same
        // pattern the menu entries use.
        v_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("Profile Clicked", "Profile Clicked");
                analytics.logButtonPress("MENU_PROFILE");
                Intent intent = new Intent(activity, ProfileMainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

         /* Start building the Drawer */
        List<IDrawerItem> list = new ArrayList<>();
        // list holds the top-level entries in display order. list1 gets a fresh list for each
        // group before it is passed as that group's children, so one group's children never end up
        // in another group.
        List<IDrawerItem> list1;

        // Home is a single top-level item, added only when index 1 is not in the inactive list.
        if(isMenuActive(activity, homeIndex)) {
            list.add(new PrimaryDrawerItem().withIdentifier(DrawerMenu.homeId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawerhomeicon).withName(R.string.m_home).withIcon(R.drawable.ic_drawerhomeicon).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
        }


        //################ MY FINANCE MENU ##################
        if(isMenuActive(activity, financeIndex) || isMenuActive(activity, financeNewIndex) || isMenuActive(activity, incomeStatementIndex) || isMenuActive(activity, financeSummaryIndex)) {

            // The finance group is built when any of its four child indexes is active, so its
            // sub-list always has at least one entry. The order of the checks sets the display
            // order: finance, new finance, summary, income statement.
            list1 = new ArrayList<>();
            if(isMenuActive(activity, financeIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.financeId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_finance).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, financeNewIndex)) {
                // New finance and finance summary both use the m_summary label. When both indexes
                // are active, two entries show the same text but open different screens.
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.financeNewId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_summary).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, financeSummaryIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.financeSummaryId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_summary).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, incomeStatementIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.incomeStatementId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.income_statement).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            // The parent uses financeGroupId, which has no branch in the click handler below, so
            // clicking it starts no screen.
            list.add(new ExpandableBadgeDrawerItem().withIdentifier(DrawerMenu.financeGroupId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawermyfinance).withName(R.string.finance).withIcon(R.drawable.ic_drawermyfinance).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)).withSubItems(list1));
        }
        //################ MY FINANCE MENU ##################

        if(isMenuActive(activity, boostIndex) || isMenuActive(activity, incentiveIndex) || isMenuActive(activity, newBoostIndex)) {
        // The group is entered when incentive, boost or new boost is active. The referral child is
        // checked only inside, so it appears only when one of those three is also active. With
        // referral alone active, neither the group nor the referral entry is shown.
        list1 = new ArrayList<>();
            if(isMenuActive(activity, incentiveIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.incentiveId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.menu_revamp_my_incentives).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, boostIndex)) {
                // Old and new boost entries share the boost_schedule label. Their ids, 13 and 29,
                // send the user to different schedule screens.
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.futureBoostId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.boost_schedule).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, newBoostIndex)){
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.newBoostId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.boost_schedule).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, referralIndex)){
                // Referral sits in the incentive group, although its index is not part of this
                // group's entry condition.
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.referralId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.referral_invite_friend).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            // The parent uses progressGroupId 14 and the menu_my_incentives label.
            list.add(new ExpandableBadgeDrawerItem().withIdentifier(DrawerMenu.progressGroupId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawermyprogress).withName(R.string.menu_my_incentives).withIcon(R.drawable.ic_drawermyprogress).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)).withSubItems(list1));
        }
        //########### MY PERFORMANCE *************
        if(isMenuActive(activity, performanceIndex) || isMenuActive(activity, driverLoyaltyIndex) || isMenuActive(activity, eLearningIndex)) {
            // This group has its own parent identifier, separate from the incentive group above.
            // No branch in the handler matches it.
            list1 = new ArrayList<>();
            // Performance, loyalty and e-learning are added in that order. The group condition
            // covers all three, so the sub-list is never empty here.
            if(isMenuActive(activity,performanceIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.performanceId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.mp_my_performance).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, driverLoyaltyIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.driverLoyaltyId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.dl_driver_loyalty).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            if(isMenuActive(activity, eLearningIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.eLearningId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.elearning_title).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            // Uses the same icon as the incentive group but its own id, 31.
            list.add(new ExpandableBadgeDrawerItem().withIdentifier(DrawerMenu.performanceGroupId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawermyprogress).withName(R.string.mp_performance).withIcon(R.drawable.ic_drawermyprogress).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)).withSubItems(list1));
        }

        //################ TRIP MENU ##################
        if(isMenuActive(activity,tripListIndex) || isMenuActive(activity,jobSelectionIndex) || isMenuActive(activity,jobBoardIndex)) {
            // The group condition checks trip list, job selection and job board. Trip history is
            // also a child but is not in that check, so it shows only when one of the other three
            // is active too.
            list1 = new ArrayList<>();

            if (isMenuActive(activity, tripListIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.tripListId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_trip_list).withIcon(R.drawable.ic_drawer_trips).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            if (isMenuActive(activity, tripHistoryIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.tripHistoryNewId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_history).withIcon(R.drawable.ic_drawer_trips).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            if (isMenuActive(activity, jobSelectionIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.jobSelectionId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_job_selection).withIcon(R.drawable.ic_drawer_job_selection).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, jobBoardIndex)) {
                // Job board is placed in the trip group, with its own icon and the
                // myfinance_jobboard label.
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.jobBoardId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.myfinance_jobboard).withIcon(R.drawable.ic_job_board_white).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            // The parent uses tripsGroupId 15, which has no branch in the click handler.
            list.add(new ExpandableBadgeDrawerItem().withIdentifier(DrawerMenu.tripsGroupId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawertrips).withName(R.string.m_menu_trips).withIcon(R.drawable.ic_drawertrips).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)).withSubItems(list1));
        }
        //################ TRIP MENU ##################

        //################ OTHER MENU ##################

        if(isMenuActive(activity,noticeBoardIndex) || isMenuActive(activity,helpCentreIndex) || isMenuActive(activity, demoIndex) || isMenuActive(activity, driverSupportIndex) || isMenuActive(activity, paymentPlacesIndex)) {
            // All five children of this group are in its condition, so the group appears whenever
            // any one of them is active.
            list1 = new ArrayList<>();

           if(isMenuActive(activity, noticeBoardIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.noticeBoardId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_notice_board).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, helpCentreIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.helpCentreId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.help_center).withIcon(R.drawable.ic_drawer_item).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }

            if(isMenuActive(activity,demoIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.demoId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_demo).withIcon(R.drawable.ic_drawer_demo).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, driverSupportIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.driverSupportId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_driver_support).withIcon(R.drawable.ic_drawer_driver_support).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));
            }
            if(isMenuActive(activity, paymentPlacesIndex)) {
                list1.add(new SecondaryDrawerItem().withIdentifier(DrawerMenu.paymentPlacesId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withName(R.string.m_payment_places).withIcon(R.drawable.ic_drawer_payment_places).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)));

            }
            // Added last, so this group sits at the bottom of the item list, just above the
            // footer.
            list.add(new ExpandableBadgeDrawerItem().withIdentifier(DrawerMenu.otherGroupId).withTextColorRes(R.color.black).withSelectedTextColor(activity.getResources().getColor(R.color.black)).withSelectedColorRes(R.color.md_grey_50).withSelectedIcon(R.drawable.ic_drawerother).withName(R.string.m_menu_other).withIcon(R.drawable.ic_drawerother).withBadgeStyle(new BadgeStyle().withTextColor(-1).withColorRes(R.color.material_drawer_dark_divider)).withSubItems(list1));
        }


        //################ OTHER MENU ##################

        return new DrawerBuilder()
                .withHeader(v_header)
                .withFooter(v_app_version_layout)
                .withActivity(activity)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .withCloseOnClick(true)
                .withSelectedItem(itemId)
                .withSliderBackgroundColorRes(R.color.white)
                .withDrawerItems(list)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // The builder chain above attaches the header, footer, toolbar toggle and item
                    // list, and preselects itemId. This single listener handles every item. Each
                    // branch checks the clicked identifier and that the current activity is not
                    // already the target, so choosing the screen you are on starts nothing. A
                    // typical branch logs a press, starts the target and finishes the current
                    // activity, so the new screen replaces the old one instead of stacking on it.
                    @Override
                    public boolean onItemClick(View Iv, int position, IDrawerItem drawerItem) {
                        // Home goes through the splash screen's intent rather than opening the
                        // dashboard directly. It is skipped when the dashboard is already showing.
                        if (drawerItem.getIdentifier() == homeId && (!(activity instanceof DashBoardActivityNew))) {
                            // While the trip-request screen is flagged visible, a home tap does
                            // nothing and that flow stays in front.
                            if(!TripRequestingActivity.isActivityVisible) {
                                analytics.logButtonPress("MENU_HOME");
                                Iv.getContext().startActivity(SplashActivity.createSimpleIntent(Iv.getContext()));
                                activity.finish();
                            }
                        }
                        else if (drawerItem.getIdentifier() == financeId && (!(activity instanceof FinanceActivity))) {
                            analytics.logButtonPress("MENU_FINANCE");
                            Intent intent = new Intent(activity, FinanceActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == jobBoardId && (!(activity instanceof JobBoardActivity))) {
                            // A pending count above zero, e.g. 1 during an active trip, blocks the
                            // job board with a toast and keeps the current screen open.
                            if(TripStateManager.getInstance().getPendingCount() > 0) {
                                Toast.makeText(activity, "Jobboard unavailable while in trip!", Toast.LENGTH_SHORT).show();
                            } else {
                                analytics.logButtonPress("MENU_JOB_BOARD");
                                // Job board, news, demo, support, notice board, incentive and
                                // e-learning also push their event to the second tracker. The
                                // other branches log only through analytics.
                                eventTracker.pushEvent("MENU_JOB_BOARD");
                                Intent intent = new Intent(activity, JobBoardActivity.class);
                                Iv.getContext().startActivity(intent);
                                activity.finish();
                            }
                        }
                        else if (drawerItem.getIdentifier() == heatmapId && (!(activity instanceof HeatmapActivity))) {
                            analytics.logButtonPress("MENU_HEATMAP");
                            Intent intent = new Intent(activity, AllDemandActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == jobSelectionId && (!(activity instanceof JobSelectionActivity))) {
                            analytics.logButtonPress("MENU_JOB_SELECTION");
                            Intent intent = new Intent(activity, JobSelectionActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == newsId && (!(activity instanceof NewsActivity))) {
                            analytics.logButtonPress("MENU_NEWS");
                            eventTracker.pushEvent("MENU_NEWS");
                            Intent intent = new Intent(activity, NewsActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if((!(activity instanceof FinanceSummaryActivity))&&(drawerItem.getIdentifier() == financeSummaryId)){
                            analytics.logButtonPress("MENU_REVAMPED_FINANCE_SUMMARY");
                            Intent intent = new Intent(activity, FinanceSummaryActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }

                        else if (drawerItem.getIdentifier() == tripListId && (!(activity instanceof TripListActivity))) {
                            analytics.logButtonPress("MENU_TRIP_LIST");
                            Intent intent = new Intent(activity, TripHistoryActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == demoId && (!(activity instanceof DemoActivity))) {
                            analytics.logButtonPress("MENU_DEMO");
                            eventTracker.pushEvent("MENU_DEMO");
                            Intent intent = new Intent(activity, DemoActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == currentLocationId && (!(activity instanceof CurrentLocationActivity))) {
                            analytics.logButtonPress("MENU_CURRENT_LOCATION");
                            Intent intent = new Intent(activity, CurrentLocationActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == paymentPlacesId && (!(activity instanceof PaymentPlacesNewActivity))) {
                            analytics.logButtonPress("MENU_PAYMENT_PLACES");
                            Intent intent = new Intent(activity, PaymentPlacesNewActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == driverSupportId && (!(activity instanceof DriverSupportActivity))) {
                            analytics.logButtonPress("MENU_SUPPORT");
                            eventTracker.pushEvent("MENU_SUPPORT");
                            // The pending trip count is read when the click happens and handed to
                            // the support screen's intent factory.
                            Iv.getContext().startActivity(DriverSupportActivity.newIntent(activity, tripManager.getPendingCount()));
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == noticeBoardId && (!(activity instanceof NoticeboardActivity))) {
                            analytics.logButtonPress("MENU_NOTICE_BOARD");
                            eventTracker.pushEvent("MENU_NOTICE_BOARD");
                            Intent intent = new Intent(activity, NoticeboardActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == performanceId && (!(activity instanceof DriverPerformanceActivity))) {
                            analytics.logButtonPress("NEW_DASHBOARD_PERFORMANCE");
                            Intent intent = new Intent(activity, MyPerformanceActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }else if (drawerItem.getIdentifier() == driverLoyaltyId && (!(activity instanceof DriverLoyaltyMainActivity))) {
                            analytics.logButtonPress("MENU_DRIVER_LOYALTY");
                            Intent intent = new Intent(activity, DriverLoyaltyMainActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == futureBoostId && (!(activity instanceof BoostScheduleActivity))) {
                            analytics.logButtonPress("MENU_FUTURE_BOOST");
                            Intent intent = new Intent(activity, BoostScheduleActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == newBoostId && (!(activity instanceof NewBoostScheduleActivity))) {
                            // Logs the same event name as the old boost branch, so both boost
                            // entries report under one name.
                            analytics.logButtonPress("MENU_FUTURE_BOOST");
                            Intent intent = new Intent(activity, NewBoostScheduleActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == incentiveId && (!(activity instanceof IncentiveListActivity))) {
                            analytics.logButtonPress("MENU_INCENTIVE");
                            eventTracker.pushEvent("MENU_INCENTIVE");
                            Intent intent = new Intent(activity, IncentiveListActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == clevertapInboxId && (!(activity instanceof ClevertapDriverInbox))) {
                            analytics.logButtonPress("MENU_CLEVERTAP_INBOX");
                            Intent intent = new Intent(activity, ClevertapDriverInbox.class);
                            Iv.getContext().startActivity(intent);
                        }
                        else if (drawerItem.getIdentifier() == eLearningId && (!(activity instanceof ELearningActivity))) {
                            analytics.logButtonPress("MENU_ELEARNING");
                            eventTracker.pushEvent("MENU_ELEARNING");
                            Intent intent = new Intent(activity, ELearningActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }

                        else if (drawerItem.getIdentifier() == financeNewId && !(activity instanceof MyFinanceActivity)) {
                            analytics.logButtonPress("MENU_FINANCE_NEW");
                            Intent intent = new Intent(activity, MyFinanceActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }

                        else if (drawerItem.getIdentifier() == helpCentreId && (!(activity instanceof HelpCenterHomeActivity))) {
                            analytics.logButtonPress("MENU_HELP_CENTRE");
                            Intent intent = new Intent(activity, HelpCenterHomeActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == incomeStatementId && (!(activity instanceof IncomeStatementWebViewActivity))) {
                            analytics.logButtonPress("MENU_INCOME_STATEMENT");
                            Intent intent = new Intent(activity, IncomeStatementMainActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == tripHistoryNewId && (!(activity instanceof NewTripHistoryMainActivity))) {
                            analytics.logButtonPress("MENU_TRIP_HISTORY_NEW");
                            Intent intent = new Intent(activity, NewTripHistoryMainActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        else if (drawerItem.getIdentifier() == referralId && (!(activity instanceof DriverReferralMainActivity))) {
                            analytics.logButtonPress("MENU_INVITE_A_FRIEND");
                            Intent intent = new Intent(activity, DriverReferralMainActivity.class);
                            Iv.getContext().startActivity(intent);
                            activity.finish();
                        }
                        // Returns true for every click, whether or not a branch matched.
                        return true;
                    }
                })
                .build();
    }

    /**
     * Builds a drawer for the activity without storing the returned Drawer. getDrawer therefore
     * still returns whatever showSpecialDrawer last saved, or null.
     */
    public static void showDrawer(final Activity activity, Toolbar toolbar, int itemId) {

        buildDrawer(activity, toolbar, itemId);
        Log.i("GETDRAWER", "getDrawer");
        Log.i("GETDRAWER", "getDrawer " + activity.getClass().getSimpleName());
        // Reports whether a drawer from an earlier showSpecialDrawer call is stored.
        Log.i("GETDRAWER", "drawer is null " + (drawer == null));
    }

    /** The screens' other names for showDrawer. */
    public static void setupDrawer(final Activity activity, Toolbar toolbar, int itemId) {
        showDrawer(activity, toolbar, itemId);
    }

    public static void setupToolbar(final Activity activity, Toolbar toolbar, int itemId) {
        showDrawer(activity, toolbar, itemId);
    }

    /** Item ids callers select under other names: no entry selected; the bank accounts sit under finance summary. */
    public static int selectedIndex = -1;
    /**
     * Set at class initialisation after financeSummaryId, which is declared above, so it equals
     * 28. Passing it as itemId preselects the finance summary entry. It does not follow later
     * changes to financeSummaryId.
     */
    public static int BANK_ACCOUNTS = financeSummaryId;

    /**
     * Builds the drawer like showDrawer, then turns off fitsSystemWindows on its layout and stores
     * it for getDrawer. The flag is set before the drawer is stored, so the stored drawer already
     * has it.
     */
    public static void showSpecialDrawer(final Activity activity, Toolbar toolbar, int itemId){
        Log.i("GETDRAWER", "getDrawerSpecial");
        Log.i("GETDRAWER", "getDrawer " + activity.getClass().getSimpleName());
        Drawer tmpDrawer = buildDrawer(activity, toolbar, itemId);
        tmpDrawer.getDrawerLayout().setFitsSystemWindows(false);
        // Replaces any drawer stored earlier; this class keeps no reference to the previous one.
        drawer = tmpDrawer;
        Log.i("GETDRAWER", "drawer is null " + (drawer == null));
    }


    /**
     * Returns the drawer last stored by showSpecialDrawer. If none is stored, drawer is null and
     * the next line throws NullPointerException. Each call sets fitsSystemWindows to false again.
     */
    public static Drawer getDrawer(){

        drawer.getDrawerLayout().setFitsSystemWindows(false);

        return drawer;
    }

    // a menu is inactive when its index is listed in the stored inactive menu indexes
    public static boolean isMenuActive(Context context, int menuIndex){

        // Starts as active, so a missing, empty or unparseable stored value hides nothing. The
        // setting is read and parsed again on every call, and buildDrawer makes many calls per
        // build.
        boolean isMenuActive = true;

        try{
            // Expected to hold a JSON array of index numbers, e.g. "[4,9]".
            String inactiveMenusIndex = SessionCache.getString("inactive_menu_indexes", context);

            // A value that is not JSON array text makes this constructor throw, and the catch
            // below turns that into active.
            JSONArray menuIndexArray = new JSONArray(inactiveMenusIndex);

            if(menuIndexArray.length() > 0){

                // The scan stops at the first match. With stored "[4,9]" and menuIndex 9, it
                // checks 4, then 9, and returns false. With menuIndex 7, no element matches and
                // the result stays true.
                for(int i=0; i<menuIndexArray.length(); i++){

                    // getInt accepts numbers and numeric strings. An element it cannot convert
                    // throws, and if that happens before a match the menu is reported active.
                    if(menuIndexArray.getInt(i) == menuIndex){

                        isMenuActive = false;
                        break;
                    }
                }

            }
        }catch(Exception e){
            // Any failure, including a non-numeric element, is treated as active.
            isMenuActive = true;
        }


        return isMenuActive;
    }
}
