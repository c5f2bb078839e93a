/*
 * Shows a driver's balance and a paged list of transactions for one day or a date range, filtered
 * by four tabs. onCreate binds the views, creates the progress dialog and sends a config request
 * in startLoading, fetches wallets, then chains loadFinanceConfig into loadBalance. loadBalance
 * binds the summary and loads today's first page. Later pages come from scrolling, and new dates
 * come from the date picker callbacks. Pages collect in transactions, and refreshTransactions
 * rebuilds filteredTransactions in place for the selected tab. The adapter shows
 * filteredTransactions, and startDate, endDate and page drive each request. financeConfig must be
 * set before the summary is bound or either picker opens, because both read its trip count.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.api.FinanceRepository;
import app.api.CasaRepository;
import app.esewa.ESewaWalletRepository;
import app.callback.Callback;
import app.prefs.SessionCache;
import config.LoadingDialog;
import config.ToastHelper;
import app.config.DrawerMenu;
import app.tracking.AnalyticsLogger;
import app.analytics.CleverTapWrapper;
import app.finance.TransactionAdapter;
import dialog.DateFilterDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.casa.BankAccountsActivity;
import com.melrara.driver.activity.casa.CasaIntroductionActivity;
import com.melrara.driver.activity.casa.MakePaymentActivity;
import com.melrara.driver.activity.noticeboard.NoticeboardActivity;
import com.melrara.driver.activity.performance.MyPerformanceActivity;
import com.melrara.driver.activity.profile.e_sewa.e_sewa_registor.ESewaRegisterActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.e_sewa.get_wallet.WalletDetails;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the range picker's listener, so onDateSet below receives both ends of a chosen
 * range.
 */
public class FinanceSummaryActivity extends BaseActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {

    /**
     * Its measured height is the scroll offset past which the back-to-top card appears.
     */
    LinearLayout mainLayout;
    LinearLayout spaceLayout;
    CardView backToTopCard;
    /**
     * Set to this activity in onCreate; every callback casts it to Activity to check isDestroyed.
     */
    Context context;

    TransactionAdapter transactionAdapter;
    /**
     * True only when the range picker returned two different days. It is passed to each new
     * adapter, and refreshTransactions compares it with the adapter's header mode.
     */
    boolean isDateRange;

    /**
     * Null until loadFinanceConfig succeeds. bindFinanceSummary, saveDisclaimers and both pickers
     * dereference it, so none of them may run earlier.
     */
    FinanceSummaryDetails financeConfig;
    BalanceResponse balanceResponse;
    AnalyticsLogger analytics;
    private CleverTapWrapper tracker;
    private Locale locale;

    //    Toolbar ui component
    ImageView helpIcon;

    //    Top scrollview ui components
    TextView balanceValueText;
    TextView balanceCurrencyText;
    CardView historyCard;
    CardView topUpCard;
    LinearLayout transferLayout;
    TextView topUpDisclaimerText;

    //    Nested scrollview ui components
    NestedScrollView scrollView;
    TextView tripCountText;
    TextView netEarningsText;
    TextView netEarningsCurrencyText;
    RecyclerView transactionsRecycler;
    TextView pickedDateText;
    CardView datePickerCard;
    CardView allCard, tripEarningsCard, incentivesCard, otherCard;
    TextView transferText;
    TextView topUpText;

    TextView allValueText, tripEarningsValueText, incentivesValueText, otherValueText;

    /**
     * Both hold yyyy-MM-dd strings with ASCII digits. An empty endDate means a single-day request
     * for startDate.
     */
    String startDate = "";
    String endDate = "";
    private String currentBalanceStr;
    /**
     * The page of the last response. loadTransactions moves it to the next page, and each success
     * overwrites it and pageCount with the server's values.
     */
    int page;
    int pageCount;
    /**
     * Every page loaded for the current dates, appended in order. Both picker callbacks clear it
     * so the next request starts again at page 1.
     */
    List<TransactionNew> transactions = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    List<TransactionNew> filteredTransactions = new ArrayList<>();
    /**
     * The selected tab index: 0 all, 1 trip earnings, 2 incentives, 3 other. It matches the cases
     * in resetTabColors, selectTab and refreshTransactions.
     */
    int selectedTab = 0;
    /**
     * Taken from the last transaction response; used when refreshTransactions has to build a new
     * adapter.
     */
    private String currencyCode = "";
    /**
     * Created in startLoading. The request callbacks call show() on it with no null check, so it
     * must exist before any request starts.
     */
    ProgressDialog progressDialog;
    /**
     * Set to true in onCreate. It picks validateSession over loadCasaConfig and is the only case
     * in which openPayment does anything.
     */
    boolean useV2Api;

    /**
     * Read from the cache in onCreate before the first wallet request. A non-numeric value makes
     * Integer.parseInt throw there.
     */
    private int maxEsewaAccounts;
    /**
     * True when the last wallet response had fewer entries than maxEsewaAccounts. openPayment then
     * sends the driver to registration instead of payment.
     */
    private boolean hasFewerWallets;
    /**
     * Replaced only when a wallet response is not short; otherwise it keeps its earlier contents.
     */
    ArrayList<WalletDetails> wallets = new ArrayList<>();

    /**
     * First step of the loading chain: fetch the summary config, store it, then fetch the balance.
     * The onSessionExpired sequence here is repeated in the other request methods: disconnect
     * MQTT, clear the session cache, open the launch screen and finish.
     */
    private void loadFinanceConfig() {
        new FinanceRepository(context).fetchNewFinanceSummary(new Callback<FinanceSummaryDetails>() {
            @Override
            public void onSessionExpired() {
                // If the activity is already destroyed when this result arrives, return without
                // touching dialogs or starting activities.
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.show();
            }

            @Override
            public void onSuccess(FinanceSummaryDetails response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.isShowing();
                }
                // Stored before loadBalance because the balance callback passes financeConfig to
                // bindFinanceSummary and saveDisclaimers.
                financeConfig = response;
                loadBalance();

            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                showToast(errorMessage, 1);
            }
        });
    }

    /**
     * Second step of the chain. Its success handler builds the list, binds the summary and starts
     * the first transaction request for today.
     */
    private void loadBalance() {
        new FinanceRepository(context).fetchBalance(new Callback<BalanceResponse>() {
            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.show();
            }

            @Override
            public void onSuccess(BalanceResponse response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.isShowing();
                }
                balanceResponse = response;
                // Must run before anything calls refreshTransactions, because that method
                // dereferences transactionAdapter. The tab listeners wired inside
                // bindFinanceSummary and the transaction success handler both reach it.
                setupTransactionList(balanceResponse.getCurrencyCode());
                bindFinanceSummary(financeConfig, balanceResponse);
                saveDisclaimers(financeConfig);

                // Uses Locale.US so the request date has ASCII digits. An empty end date asks for
                // the single day.
                startDate = todayIsoDate();
                endDate = "";
                // transactions is still empty here, so loadTransactions requests page 1.
                loadTransactions(startDate, endDate);
                pickedDateText.setText(todayDisplayDate());

                // Wired only now because the pickers it leads to read
                // financeConfig.getTripCount().
                setupDatePicker();
                // The scroll content stays hidden until the summary has been bound.
                scrollView.setVisibility(scrollView.VISIBLE);
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(errorMessage, 1);
            }
        });
    }

    /**
     * Config request used when useV2Api is false. On success it enables top-up and wires the CASA
     * button, but only if a CASA support status is cached.
     */
    private void loadCasaConfig() {
        new CasaRepository(context).getPaymentConfig(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                Log.d("CASA_PAYMENT_CONFIG", "onSuccess");
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                // setupCasaButton parses this value with Integer.parseInt, which throws on an
                // empty string. The check keeps that call from running without a value.
                if (!SessionCache.getString("driver_casa_support_status", FinanceSummaryActivity.this).isEmpty()) {
                    topUpCard.setEnabled(true);
                    setupCasaButton();
                }

            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastHelper.Alerts.showAlert(FinanceSummaryActivity.this, errorMessage, "FAILED", 3);
            }
        },
                SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    /**
     * Config request used when useV2Api is true. A successful result only dismisses the progress
     * dialog; expiry and errors are handled as in the other requests.
     */
    private void validateSession() {
        new ESewaWalletRepository(this).getPayConfig(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.show();
            }

            @Override
            public void onSuccess(String response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ToastHelper.Alerts.showAlert(FinanceSummaryActivity.this, errorMessage, "FAILED", 3);
            }
        }, Integer.parseInt(SessionCache.getDriverId(this)), SessionCache.getSecurityToken(this));
    }

    /**
     * Turns a yyyy-MM-dd string into day and short month in the default locale; day 5 of month 3
     * becomes "05 Mar" in English. Input that cannot be parsed, including an empty string, gives
     * "".
     */
    private String formatShortDate(String isoDate) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd").parse(isoDate);
            return new SimpleDateFormat("dd MMM").format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Uses the default locale, so it matches formatShortDate for the label shown on first load.
     */
    private String todayDisplayDate() {
        String today = new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date());
        return today;
    }

    /**
     * Rounds each amount to a whole-number string with %.0f, which rounds half up: 1250.5 becomes
     * "1251" and 99.4 becomes "99". The default locale decides the digits.
     */
    private ArrayList<String> formatAmounts(List<Double> currencies) {

        ArrayList<String> amounts = new ArrayList<>();

        for (Double amount : currencies) {
            String formattedAmount = String.format("%.0f", amount);
            amounts.add(formattedAmount);
        }

        return amounts;
    }

    /**
     * Uses the same yyyy-MM-dd pattern that the picker callbacks build by hand, so every request
     * date has one form.
     */
    private String todayIsoDate() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today;
    }

    /**
     * Fetches one page for the given dates and appends it. The page number comes from the list: an
     * empty list gives 1, otherwise the stored page plus one. For example, after page 2 of 5 has
     * loaded, the next scroll asks for page 3.
     */
    private void loadTransactions(String startDate, String endDate) {
        page = (transactions.size() == 0) ? 1 : page + 1;
        new FinanceRepository(context).fetchTransactions(new Callback<TransactionResponse>() {
            @Override
            public void onSessionExpired() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {

                progressDialog.show();
            }

            @Override
            public void onSuccess(TransactionResponse response) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // The server's page and pageCount replace the local ones, and the next request and
                // the scroll check use them.
                currencyCode = response.getCurrencyCode();
                page = response.getPage();
                pageCount = response.getPageCount();
                tripCountText.setText(response.getTripCount() + "");
                netEarningsText.setText(response.getNetEarning());
                netEarningsCurrencyText.setText(response.getCurrencyCode());

                // Appended, not replaced, so scrolling builds one long list. Only the picker
                // callbacks clear it.
                transactions.addAll(response.getTransactions());

                // Re-filters with the current tab so the new rows appear under the active filter.
                refreshTransactions(selectedTab);

                // Registered again after each successful page, replacing the listener set by the
                // earlier response on the same view.
                scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, _scrollX, scrollY, _oldScrollX, oldScrollY) -> {
                    // The last child is the scroll content. diff is content height minus viewport
                    // height, which is the largest scroll offset. With content 3000 px and
                    // viewport 1800 px, diff is 1200. Scrolling down to 1200 while page <
                    // pageCount requests the next page.
                    View view = v.getChildAt(v.getChildCount() - 1);
                    if (view != null) {
                        int diff = (view.getMeasuredHeight() - v.getMeasuredHeight());

                        // Load the next page once scrolled down to the bottom
                        if (scrollY >= diff) {
                            if (scrollY > oldScrollY) {
                                if (page < pageCount) {
                                    loadTransactions(FinanceSummaryActivity.this.startDate, FinanceSummaryActivity.this.endDate);
                                }
                            }
                        }
                        // Compares the previous offset with the height of mainLayout. The
                        // back-to-top card and its spacer appear once the user has scrolled past
                        // that block.
                        if (oldScrollY > mainLayout.getMeasuredHeight()) {
                            backToTopCard.setVisibility(View.VISIBLE);
                            spaceLayout.setVisibility(View.VISIBLE);
                        } else {
                            backToTopCard.setVisibility(View.GONE);
                            spaceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(errorMessage, 1);
            }
        }, startDate, endDate, page);

    }

    /**
     * Sends top-up taps to openPayment. If loadCasaConfig later calls setupCasaButton, that method
     * replaces this listener.
     */
    private void setupTopUpClick() {
        topUpCard.setOnClickListener(v -> openPayment(v));
    }

    /**
     * The dialog is indeterminate, and it is created before either config request because their
     * callbacks call show() on it.
     */
    private void startLoading() {
        progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        if (useV2Api) {
            validateSession();
        } else {
            loadCasaConfig();
        }
    }

    /**
     * Scrolls to the top and hides the card at once, without waiting for the scroll listener.
     */
    private void setupBackToTop() {
        backToTopCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.scrollTo(0, 0);
                backToTopCard.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Caches the balance string under "current_amount" and shows it with its currency. The text
     * turns white only for a positive balance; otherwise the layout's colors stay.
     */
    private void showBalance(BalanceResponse response) {
        currentBalanceStr = response.getCurrentBalanceStr();
        SessionCache.putString("current_amount", currentBalanceStr, context);
        balanceValueText.setText(response.getCurrentBalanceStr());
        balanceCurrencyText.setText(response.getCurrencyCode());

        if (response.getCurrentBalance() > 0) {
            balanceValueText.setTextColor(getResources().getColor(R.color.white));
            balanceCurrencyText.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Each tap logs an analytics event and then opens the date filter dialog fragment.
     */
    private void setupDatePicker() {
        datePickerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_SELECT_DATE");
                openDateFilterDialog();
            }
        });
    }

    /**
     * For cash drivers, taps open the balance history screen with tripHistoryDays as "max_days".
     * For others, no listener is set and the card is shown at half opacity.
     */
    private void setupHistoryButton(boolean cash, int tripHistoryDays) {
        if (cash) {
            historyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("NFS_HISTORY");
                    Intent intent = new Intent(context, BalanceHistoryActivity.class);
                    intent.putExtra("max_days", tripHistoryDays);
                    startActivity(intent);
                }
            });
        } else {
            historyCard.setAlpha((float) .5);
        }
    }

    /**
     * Needs both arguments non-null. It wires history, transfer, back-to-top and the tabs, and
     * shows the balance and the top-up disclaimer.
     */
    private void bindFinanceSummary(FinanceSummaryDetails details, BalanceResponse response) {

        // details.getTripCount() is passed as a day count. Both pickers also use it as the number
        // of days back from today.
        setupHistoryButton(details.isCash(), details.getTripCount());
        setupTransferButton(details, response);
        showBalance(response);
        showTopUpDisclaimer(response.getCurrentBalance(), details.getAmount(), details.getTitle());
        setupBackToTop();
        setupFilterTabs();
    }

    /**
     * Reads the kill switch, driver status and support status once. The click listener captures
     * these values, so later cache changes have no effect until this method runs again.
     */
    private void setupCasaButton() {
        String casaKillSwitch = SessionCache.getString("is_casa_enable", this);
        String driverStatusCode = SessionCache.getString("driver_status_code", this);
        // Throws if the cached value is not numeric. loadCasaConfig calls this method only after
        // checking that the value is not empty.
        int isCasaSupported = Integer.parseInt(SessionCache.getString("driver_casa_support_status", this));

        Log.d("CASA_KILL_SWITCH", "Casa " + casaKillSwitch + " " +
                "Driver Status " + driverStatusCode + " isCasaSupported " + isCasaSupported);

        // Only changes opacity; the listener below still reacts to every tap.
        if (casaKillSwitch.equals("ON")
                && !driverStatusCode.equals("PD")
                && isCasaSupported == 0) {
            // Top up looks active only when the CASA switch is on, the driver status is not PD and CASA is supported
            topUpCard.setAlpha((float) 1);
        } else {
            topUpCard.setAlpha((float) .5);
        }

        // When the switch is on and the status is not "PD", support value 1 shows the service-wise
        // error, 2 shows the country-wise error, and any other value opens a CASA screen. In every
        // other case the all-instance error is shown.
        topUpCard.setOnClickListener(v -> {
            analytics.logButtonPress("Click_TopUp");
            tracker.pushEvent("CASA -Top Up");

            if (casaKillSwitch.equals("ON") && !driverStatusCode.equals("PD")) {

                if (isCasaSupported == 1) {

                    ToastHelper.Alerts.showAlert(FinanceSummaryActivity.this,
                            getResources().getString(R.string.casa_service_wise_error),
                            "FAILED", 3);
                } else if (isCasaSupported == 2) {

                    ToastHelper.Alerts.showAlert(FinanceSummaryActivity.this,
                            getResources().getString(R.string.casa_country_wise_error),
                            "FAILED", 3);
                } else {

                    // The flag defaults to true when it has never been stored, so a tap opens the
                    // introduction screen until the flag is written as false.
                    boolean isOpenIntroduction = context.getSharedPreferences("CASA_INTRO_KEY", Context.MODE_PRIVATE)
                            .getBoolean("add_bank_account_first_time_flag", true);

                    if (isOpenIntroduction) {

                        Intent intent = new Intent(context, CasaIntroductionActivity.class);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent(context, BankAccountsActivity.class);
                        startActivity(intent);
                    }
                }
            } else {

                ToastHelper.Alerts.showAlert(FinanceSummaryActivity.this,
                        getResources().getString(R.string.casa_all_instance_error),
                        "FAILED", 3);
            }

        });
    }

    /**
     * With a balance of 200 and a prompt amount of 500, the title is shown. At 500 or more the
     * view is hidden. The text is only set in the first case.
     */
    private void showTopUpDisclaimer(double currentAmount, double promptAmount, String title) {
        if (currentAmount < promptAmount) {
            topUpDisclaimerText.setText(title);
        } else {
            topUpDisclaimerText.setVisibility(View.GONE);
        }
    }

    /**
     * The tab indexes passed to selectTab here must match the cases in refreshTransactions and
     * resetTabColors.
     */
    private void setupFilterTabs() {
        allCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(selectedTab, 0);
            }
        });

        tripEarningsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_TRIP_EARNINGS");
                selectTab(selectedTab, 1);
            }
        });

        incentivesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_INCENTIVES");
                selectTab(selectedTab, 2);
            }
        });

        otherCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(selectedTab, 3);
            }
        });
    }

    /**
     * Highlights the All tab to match the initial selectedTab of 0. The adapter is bound to
     * filteredTransactions so later in-place changes show after a notify.
     */
    private void setupTransactionList(String currencyCode) {
        allCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
        allValueText.setTextColor(getResources().getColor(R.color.white));
        transactionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        transactionAdapter = new TransactionAdapter(this, filteredTransactions, currencyCode, isDateRange);
        transactionsRecycler.setAdapter(transactionAdapter);
    }

    /**
     * A positive balance with an active config opens the transfer screen. A positive balance with
     * an inactive config gets no listener and stays fully opaque. A zero or negative balance is
     * dimmed and shows an error banner on tap.
     */
    private void setupTransferButton(FinanceSummaryDetails details, BalanceResponse balanceResponse) {

        if (balanceResponse.getCurrentBalance() > 0) {

            if (details.isActive()) {
                transferLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analytics.logButtonPress("NFS_TRANSFER");
                        Intent intent = new Intent(context, NewTransferBalanceActivity.class);
                        // The extras carry the currency, the balance string as the upper limit,
                        // and the preset amounts rounded to whole numbers.
                        intent.putExtra("currency_code", balanceResponse.getCurrencyCode());
                        intent.putExtra("UPTO_DATE", balanceResponse.getCurrentBalanceStr());
                        intent.putExtra("PRE_DEFINED_AMOUNTS", formatAmounts(details.getAmounts()));
                        startActivity(intent);
                    }
                });
            }

        } else {

            transferLayout.setAlpha((float) .5);
            transferLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Sneaker sneaker = Sneaker.with(FinanceSummaryActivity.this);
                    // Inflated against the banner's view so layout parameters apply, but not
                    // attached, because sneakCustom adds it.
                    View view = LayoutInflater.from(context).inflate(R.layout.fs_error_snackbar, sneaker.getView(), false);

                    ImageView imgClose = (android.widget.ImageView) view.findViewById(R.id.imgClose);

                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sneaker.hide();
                        }
                    });

                    // Hides itself after 3000 ms unless the close icon is tapped first.
                    sneaker.autoHide(true);
                    sneaker.setDuration(3000);
                    sneaker.sneakCustom(view);
                }
            });

        }


    }

    /**
     * Fetches the driver's wallets with the separate LoadingDialog, not progressDialog. Its
     * session-expiry path only finishes the activity. It runs in onCreate and again in each
     * onResume.
     */
    private void loadWalletDetails() {

        LoadingDialog.show(FinanceSummaryActivity.this,
                context.getString(R.string.please_wait));

        new ESewaWalletRepository(context).getWallet
                (new Callback<ArrayList<WalletDetails>>() {
                     @Override
                     public void onSessionExpired() {
                         if (LoadingDialog.isShowing()) {

                             LoadingDialog.dismiss();
                         }
                         finish();
                     }

                     @Override
                     public void onComplete() {

                     }

                     @Override
                     public void onSuccess(ArrayList<WalletDetails> response) {

                         if (LoadingDialog.isShowing()) {

                             LoadingDialog.dismiss();
                         }

                         // With a maximum of 2, one wallet sets hasFewerWallets to true, so top-up
                         // leads to registration. Two wallets set it to false and store the list
                         // for the payment screen.
                         hasFewerWallets = response.size() < maxEsewaAccounts;

                         if (!hasFewerWallets) {

                             wallets = response;
                         }
                     }

                     @Override
                     public void onFinish() {
                         if (LoadingDialog.isShowing()) {

                             LoadingDialog.dismiss();

                         }

                     }

                     @Override
                     public void onError(String errorMessage) {
                         if (LoadingDialog.isShowing()) {

                             LoadingDialog.dismiss();
                         }
                         Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                     }
                 },
                        Integer.parseInt(SessionCache.getString("Id", context)),
                        SessionCache.getString("Security_token", this));
    }

    /**
     * Does nothing unless useV2Api is true. The route depends on the last wallet response, which
     * onResume refreshes, so returning from registration re-checks the count.
     */
    private void openPayment(View view) {

        if (useV2Api) {

            if (hasFewerWallets) {
                Intent intent = new Intent(context, ESewaRegisterActivity.class);
                intent.putExtra("finance_summary_activity", "FinanceSummary");
                startActivity(intent);
            } else {
                // Payment screen
                Intent intent = new Intent(context, MakePaymentActivity.class);
                // The list goes to the payment screen as a parcelable array list extra.
                intent.putParcelableArrayListExtra("walletDetailsArrayList", wallets);
                startActivity(intent);
            }
        }
    }

    /**
     * Appends to filteredTransactions without clearing it, so the caller must clear it first. With
     * an empty tag list it adds nothing; the All tab depends on that after it copies everything
     * itself.
     */
    private void filterTransactionsByTag(ArrayList<String> tags) {
        for (TransactionNew transaction : transactions) {
            if (tags.contains(transaction.getTag())) {
                filteredTransactions.add(transaction);
            }
        }
    }

    /**
     * Shown with the dialog's own tag through the support fragment manager.
     */
    private void openDateFilterDialog() {
        DateFilterDialog dateFilterDialog = new DateFilterDialog();
        dateFilterDialog.show(getSupportFragmentManager(), dateFilterDialog.getTag());
    }

    /**
     * Marks the finance item as selected, updates the inbox badge on the item at index 2, and
     * wires navigation. Any exception inside is caught and dropped, so a layout mismatch leaves
     * the navigation unwired instead of crashing.
     */
    private void setupBottomNavigation(Activity activity) {
        try {
            BottomNavigationView navigation = findViewById(R.id.bottomNavigationView);

            navigation.setSelectedItemId(R.id.action_finance);

            //// Notification Badge
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigation.getChildAt(0);
            // The badge goes on the third menu item, so it depends on the order of the menu
            // entries.
            BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(2);
            CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(getApplicationContext());
            int notification_tag_cnt = cleverTap.getInboxMessageUnreadCount();

            if (notification_tag_cnt > 0) {

                TextView badgeCountText = itemView.findViewById(R.id.txt_badge);
                if (badgeCountText == null) {
                    // With attach set to true, inflate returns itemView itself, so the lookup
                    // searches the newly added badge inside it.
                    View badge = LayoutInflater.from(this).inflate(R.layout.newdash_notification_badge, itemView, true);
                    badgeCountText = badge.findViewById(R.id.txt_badge);
                }
                String cnt = "" + notification_tag_cnt;
                badgeCountText.setText(cnt);
            } else if (itemView.findViewById(R.id.txt_badge) != null) {
                // Removes the badge's parent layout, the view added above, so the badge can be
                // inflated again when the count rises.
                itemView.removeView((View) itemView.findViewById(R.id.txt_badge).getParent());
            }
            //// Notification Badge

            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // The finance item has no case. Selecting it changes nothing, and each handled
                    // case finishes this activity after starting the next one.
                    switch (item.getItemId()) {
                        case R.id.action_home:
                            analytics.logButtonPress("V2_DASHBOARD_HOME");

                            startActivity(SplashActivity.createIntent(activity));
                            finish();
                            break;
                        case R.id.action_message:
                            analytics.logButtonPress("V2_DASHBOARD_NOTICE_BOARD");
                            startActivity(new Intent(activity, NoticeboardActivity.class));
                            finish();
                            break;

                        case R.id.action_performance:
                            analytics.logButtonPress("V2_DASHBOARD_PERFORMANCE");
                            startActivity(new Intent(activity, MyPerformanceActivity.class));
                            finish();
                            break;

                    }
                    // Returning true lets the tapped item show as selected.
                    return true;
                }
            });

        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the config subtitle and currency code in the session cache under the two disclaimer
     * keys shown.
     */
    private void saveDisclaimers(FinanceSummaryDetails financeConfig) {
        SessionCache.putString("new_finance_trip_detail_disclaimer", financeConfig.getSubtitle(), context);
        SessionCache.putString("new_finance_trip_detail_food_disclaimer", financeConfig.getCurrencyCode(), context);
    }

    /**
     * Returns the given tab to the unselected grey background and black text. An index outside 0
     * to 3 changes nothing.
     */
    private void resetTabColors(int selectedTab) {

        switch (selectedTab) {

            case 0:

                allCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                allValueText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:

                tripEarningsCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                tripEarningsValueText.setTextColor(getResources().getColor(R.color.black));

                break;
            case 2:

                incentivesCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                incentivesValueText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:

                otherCard.setCardBackgroundColor(getResources().getColor(R.color.finance_s_grey_2));
                otherValueText.setTextColor(getResources().getColor(R.color.black));
                break;

        }

    }

    /**
     * Does nothing when the tab is already selected. Otherwise it un-highlights the old tab,
     * highlights the new one and re-filters. selectedTab is updated last because resetTabColors
     * was given the old index.
     */
    private void selectTab(int currentTab, int newTab) {
        if (currentTab != newTab) {

            resetTabColors(currentTab);
            switch (newTab) {
                case 0:
                    allCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    allValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 1:
                    tripEarningsCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    tripEarningsValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 2:
                    incentivesCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    incentivesValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
                case 3:
                    otherCard.setCardBackgroundColor(getResources().getColor(R.color.chat_tag_text_grey));
                    otherValueText.setTextColor(getResources().getColor(R.color.white));
                    break;
            }
            refreshTransactions(newTab);
            selectedTab = newTab;
        }
    }

    /**
     * Rebuilds filteredTransactions in place for one tab. Tab 0 copies everything, and tab 1 keeps
     * rows tagged "trip" or "delivery". An index outside 0 to 3 leaves the list empty and shows
     * the no-records toast.
     */
    private void refreshTransactions(int selectedItem) {

        filteredTransactions.clear();
        ArrayList<String> tags = new ArrayList<>();

        switch (selectedItem) {

            case 0:
                filteredTransactions.addAll(transactions);
                break;
            case 1:
                tags.add("trip");
                tags.add("delivery");
                break;
            case 2:
                tags.add("incentive");
                break;
            case 3:
                tags.add("other");
                break;
        }

        filterTransactionsByTag(tags);

        // Recreate the adapter when the date-header mode changed, otherwise just refresh it
        boolean isOldAdapterWithDate = transactionAdapter.shouldShowDateHeaders();
        boolean isCurrentAdapterWithDate = isDateRange;
        if (isOldAdapterWithDate ^ isCurrentAdapterWithDate) {
            transactionAdapter = new TransactionAdapter(context, filteredTransactions, currencyCode, isCurrentAdapterWithDate);
            transactionsRecycler.setAdapter(transactionAdapter);
        } else {
            transactionAdapter.notifyDataSetChanged();
        }
        // Also fires after each page is appended if the active tab still has no matching rows.
        if (filteredTransactions.size() == 0) {
            Toast.makeText(context, getResources().getString(R.string.fs_no_records), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The call order matters. The progress dialog is created before any request whose callbacks
     * show it, maxEsewaAccounts is read before the first wallet response, and the finance chain
     * starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_s);

        context = FinanceSummaryActivity.this;

        // Fixed to true here, so validateSession runs instead of loadCasaConfig, and openPayment
        // is active.
        useV2Api = true;

        analytics = new AnalyticsLogger(this);
        tracker = new CleverTapWrapper(this);

        helpIcon = findViewById(R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("NFS_HELP");
                startActivity(new Intent(context, FinanceSummaryHelpActivity.class));
            }
        });

        balanceValueText = findViewById(R.id.balance_val_tv);
        balanceCurrencyText = findViewById(R.id.balance_currency_code_tv);
        historyCard = findViewById(R.id.history_btn_cv);
        topUpCard = findViewById(R.id.top_up_cv);
        transferLayout = findViewById(R.id.transfer_btn_lay);
        topUpDisclaimerText = findViewById(R.id.top_up_disclaimer_tv);

        scrollView = findViewById(R.id.nested_sv);
        tripCountText = findViewById(R.id.trip_count_tv);
        netEarningsText = findViewById(R.id.net_earnings_tv);
        netEarningsCurrencyText = findViewById(R.id.net_earnings_currency_code_tv);
        transactionsRecycler = findViewById(R.id.transactions_rv);
        pickedDateText = findViewById(R.id.picked_date_tv);
        datePickerCard = findViewById(R.id.date_picker_cv);
        backToTopCard = findViewById(R.id.back_to_top_cv);

        allCard = findViewById(R.id.all_cv);
        allValueText = findViewById(R.id.all_val_tv);
        tripEarningsCard = findViewById(R.id.trip_earnings_cv);
        tripEarningsValueText = findViewById(R.id.trip_earnings_val_tv);
        incentivesCard = findViewById(R.id.incentives_cv);
        incentivesValueText = findViewById(R.id.incentives_val_tv);
        otherCard = findViewById(R.id.other_cv);
        otherValueText = findViewById(R.id.other_val_tv);

        mainLayout = findViewById(R.id.main_lay);
        spaceLayout = findViewById(R.id.space_lay);

        topUpText = findViewById(R.id.top_up_text);
        transferText = findViewById(R.id.transfer_text);

        Toolbar toolbar = findViewById(R.id.toolbar_tb);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.financeNewId);

        maxEsewaAccounts = Integer.parseInt(SessionCache.getString("eSewa_maximum_accounts", context));

        // Enables the top-up card while useV2Api is true; loadCasaConfig also enables it after a
        // successful result.
        topUpCard.setEnabled(useV2Api);

        // From API 24 the configuration holds a list of locales, and the first entry is used;
        // older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        Log.d("LOCALE", "Current " + locale.getLanguage());

        // When the language code is "ta", the top-up and transfer labels get the smaller _10sdp
        // size, set in pixels from the dimension resource.
        if (locale.getLanguage().equals("ta")) {
            topUpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
            transferText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
        }

        startLoading();

        loadWalletDetails();
        setupTopUpClick();
        loadFinanceConfig();
    }

    /**
     * Refreshes the wallet count each time the screen returns. It also re-applies the selected
     * navigation item and the unread badge count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWalletDetails();
        setupBottomNavigation(FinanceSummaryActivity.this);
    }

    /**
     * Handles the range picker's result. Months arrive zero-based, so month index 2 and day 5
     * become "-03-05". If both ends are the same day, the request is treated as a single day with
     * an empty end date.
     */
    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {

        // Cleared first so loadTransactions sees an empty list and starts from page 1.
        transactions.clear();

        this.startDate = yearStart + "-" + String.format(Locale.US, "%02d", (monthStart + 1)) + "-" + String.format(Locale.US, "%02d", dayStart);
        this.endDate = yearEnd + "-" + String.format(Locale.US, "%02d", (monthEnd + 1)) + "-" + String.format(Locale.US, "%02d", dayEnd);

        if (this.startDate.equals(this.endDate)) {
            this.isDateRange = false;
            this.endDate = "";
        } else {
            this.isDateRange = true;
        }

        pickedDateText.setText(formatShortDate(this.startDate) + "-" + formatShortDate(this.endDate));

        loadTransactions(this.startDate, this.endDate);
    }

    /**
     * Opens the range picker with today as the latest date and today minus
     * financeConfig.getTripCount() days as the earliest; a value of 30 allows 30 days back.
     * financeConfig must already be loaded.
     */
    public void openDateRangePicker() {
        Calendar calendar = Calendar.getInstance();

        com.borax12.materialdaterangepicker.date.DatePickerDialog dialog = com.borax12.materialdaterangepicker.date.DatePickerDialog.newInstance(
                FinanceSummaryActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        Calendar blackOutDate = Calendar.getInstance();
        blackOutDate.add(Calendar.DATE, -financeConfig.getTripCount());


        dialog.vibrate(true);
        dialog.setAccentColor(Color.parseColor("#ffa800"));
        dialog.setMaxDate(calendar);
        dialog.setMinDate(blackOutDate);
        dialog.show(getFragmentManager(), "DateRangePickerDialog");

        // The start and end titles are set on the range dialog after it has been shown.
        dialog.setStartTitle(getResources().getString(R.string.trip_history_cal_from));
        dialog.setEndTitle(getResources().getString(R.string.trip_history_cal_to));
    }

    /**
     * Single-day picker using the platform dialog. It has the same date limits as the range picker
     * and resets to a single-day, page-1 request.
     */
    public void openDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yearValue, int monthValue, int dayOfMonth) {

                // Cleared first so the request below starts from page 1 with no rows from the
                // earlier date.
                transactions.clear();
                startDate = yearValue + "-" + String.format(Locale.US, "%02d", (monthValue + 1)) + "-" + String.format(Locale.US, "%02d", dayOfMonth);
                endDate = "";
                pickedDateText.setText(formatShortDate(startDate));
                isDateRange = false;
                loadTransactions(startDate, endDate);
            }
        }, year, month, day);

        Calendar blackOutDate = Calendar.getInstance();
        blackOutDate.add(Calendar.DATE, -financeConfig.getTripCount());

        // The limits are given in epoch milliseconds: now as the latest, and now minus the
        // trip-count days as the earliest.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.getDatePicker().setMinDate(blackOutDate.getTimeInMillis());

        dialog.show();
    }
}
