/*
 * Shows a driver's finance ledger for a chosen day or month and lets the driver settle a negative
 * balance by hand. loadFinance asks FinanceRepository for a summary by date. Its success callback
 * fills the balance and carry-forward views and replaces the list adapter, and it wires the
 * transfer button when manual settlement is enabled. FinanceAdapter turns each row map into a list
 * item and shows a date header at the start of each run of same-day rows. The settlement dialog
 * reads balanceAmount and currencyCode from the last summary. If a submission succeeded,
 * dismissing the dialog reloads today's data.
 */
package com.melrara.driver.activity;

import app.api.FinanceRepository;
import app.callback.Callback;
import app.config.AmountTextWatcher;
import app.config.DrawerMenu;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.FinanceResponse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import dialogs.CustomDialog;
import dialogs.DialogContentView;
import dialogs.DialogDismissListener;

public class FinanceActivity extends BaseActivity {

	/**
	 * The footer holding the carry-forward views and the load-more button is added to this list in
	 * onCreate, before any adapter is set.
	 */
	private ListView financeList;

	private FinanceAdapter adapter;

	/**
	 * Never filled in the code shown; the adapter is built from each response's own item list
	 * instead.
	 */
	private ArrayList<HashMap<String, String>> items;

	/**
	 * Keys used by FinanceAdapter.getView to read each row's HashMap from the response.
	 */
	private String descriptionKey = "description";

	private String dateKey = "date";

	/**
	 * Number of months back that load-more requests; it only grows, so each press goes one month
	 * further back than the last.
	 */
	private int monthOffset = 0;

	private String dateAltKey = "date";

	private String typeKey = "type";

	private String amountKey = "amount";

	private String categoryKey = "category";

	private String currencyKey = "currency";

	private TextView dateText;

	private TextView balanceText;

	private TextView carryForwardText;

	private TextView carryForwardDateText;

	private ImageView refreshButton;

	/**
	 * The dialog that is currently built; dismissDialogRunnable and the settlement callbacks act
	 * on it through this field.
	 */
	private CustomDialog settlementDialog;

	/**
	 * Raw signed balance from the last successful summary: positive blocks transfer, and the
	 * dialog shows its absolute value.
	 */
	private double balanceAmount;

	/**
	 * Currency of the last summary; when empty, the success text leaves out the parenthesised
	 * code.
	 */
	private String currencyCode = "";

	AnalyticsLogger analytics;

	/**
	 * Created while the activity is constructed, so it posts to that thread's looper; the dismiss
	 * listener and the success UI both remove dismissDialogRunnable from it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set after a successful manual settlement, so the dismiss listener reloads today's finance.
	 */
	private boolean reloadOnDismiss = false;
	/**
	 * Dismisses the settlement dialog only if it exists and is still showing, so running it after
	 * a dismissal does nothing.
	 */
	private Runnable dismissDialogRunnable = new Runnable() {
		@Override
		public void run() {
			if (settlementDialog != null && settlementDialog.isShowing()) {
				settlementDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_new);

		analytics = new AnalyticsLogger(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		toolbar.setTitle(R.string.m_finance);
		setSupportActionBar(toolbar);

		DrawerMenu.showDrawer(FinanceActivity.this, toolbar, DrawerMenu.financeId);

		dateText = (TextView) findViewById(R.id.dateTxt);
		// Uses the device's default locale for the day and month names.
		DateFormat df = new SimpleDateFormat("EEEE, d  MMMM  yyyy");
		Calendar c = Calendar.getInstance();
		c.setTime(c.getTime());
		String dfString = df.format(c.getTime());
		dateText.setText(dfString);

		balanceText = (TextView) findViewById(R.id.txt_balance);

		refreshButton = (ImageView) findViewById(R.id.btn_finance_refresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadTodayFinance();
			}
		});

		items = new ArrayList<>();
		financeList = (ListView) findViewById(R.id.finance_list);
		// Android shows this view in place of the list whenever the adapter reports zero items.
		TextView emptyText = (TextView) findViewById(android.R.id.empty);
		financeList.setEmptyView(emptyText);
		LayoutInflater footerInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = footerInflater.inflate(
				R.layout.new_finance_footer, null, false);
		// The carry-forward and load-more views are looked up through the activity, so their ids
		// have to resolve within the inflated footer.
		financeList.addFooterView(footerView);
		carryForwardText = (TextView) findViewById(R.id.txt_carryforward);
		carryForwardDateText = (TextView) findViewById(R.id.txt_carryforward_title);
		Button loadMoreButton = (Button) findViewById(R.id.txt_loadmore);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: on the first press the offset becomes 1, so the request date is today
				// minus one month in yyyy-MM-dd.
				monthOffset += 1;
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MONTH, -monthOffset);
				java.util.Date today = calendar.getTime();
				SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String date = dateForamt.format(today);
				Log.i("DATE", date);
				loadFinance(date);

			}
		});

		loadTodayFinance();
	}

	/**
	 * Builds today's date as yyyy-MM-dd with Locale.US, so digits stay ASCII whatever the device
	 * locale is, and loads that date.
	 */
	private void loadTodayFinance() {
		java.util.Date today = Calendar.getInstance().getTime();
		SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String date = dateForamt.format(today);
		loadFinance(date);
	}

	/**
	 * Each call shows its own blocking progress dialog, fetches the summary for the given date
	 * and, on success, replaces the adapter. Load-more therefore shows the requested month's items
	 * instead of adding them to the list.
	 */
	private void loadFinance(String date) {

		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"Loading...", true);

		final FinanceRepository financeRepository = new FinanceRepository(this);
		financeRepository.fetchCarryForwardSummary(new Callback<FinanceResponse>() {
			@Override
			public void onSuccess(final FinanceResponse response) {
				progressDialog.dismiss();
				// The transfer listener is only attached when the response allows manual
				// settlement; otherwise the button keeps whatever listener it had before.
				if (response.isManuelEnabled()) {
					MaterialButton transferButton = (MaterialButton) findViewById(R.id.transfer_money_go_in);
					transferButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							analytics.logButtonPress("MY_FINANCE_OLD_TRANSFER");

							// The response is captured at the time of loading, so the check uses
							// the balance from that load. A positive balance means there is
							// nothing to transfer.
							if (response.getBalanceAmount() > 0) {
								showToast("No Credit To Transfer", 2);
							} else {
								showManualSettlementDialog();
							}
						}
					});
				}

				adapter = new FinanceAdapter(FinanceActivity.this,
						response.getMenuItems());
				financeList.setAdapter(adapter);
				double balance = response.getBalanceAmount();
				balanceAmount = balance;
				DecimalFormat df = new DecimalFormat("0.00");
				// A non-positive balance is shown without a sign in green, and a positive one with
				// a leading minus in red. Example: balance 40 with currency "ABC" gives "-40.00
				// (ABC)"; balance -12.5 gives "12.50 (ABC)".
				if (balance <= 0) {
					balanceText.setText(""+df.format(Math.abs(balance)) + ((response.getCurrency().equals("") ? "" : " (" + response.getCurrency() + ")")));
					balanceText.setTextColor(getResources().getColor(R.color.start_darkgreen));
				} else {
					balanceText.setText("-"+df.format(Math.abs(balance)) + ((response.getCurrency().equals("") ? "" : " (" + response.getCurrency() + ")")));
					balanceText.setTextColor(getResources().getColor(R.color.end_red));
				}

				// String.format uses the default locale, so the decimal separator of the two-place
				// carry-forward can differ between devices.
				String carryForwardAmount = String.valueOf(response.getCarryForward());
				currencyCode = response.getCurrency();
				carryForwardText.setText(!carryForwardAmount
						.equalsIgnoreCase("") ? String.format("%.2f",
						Double.parseDouble(carryForwardAmount))
						: "0.00");
				
				Log.i("finance DATE", ""+response.getCarryForwardOnlyDate());
				String onlydateStr = response.getCarryForwardOnlyDate();

				// Turns the response's "yyyy-MM-dd HH:mm:ss" timestamp into its date part. If
				// parsing fails, for example on a null value, the exception is caught and the
				// title keeps its previous text.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try {
					String formattedDate = sdf.format(inputSdf.parse(onlydateStr));
					carryForwardDateText.setText(formattedDate + " Carryfoward");
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			}

			@Override
			public void onComplete() {
				// Shows the progress dialog again; onSuccess, onFinish and onError dismiss it.
				progressDialog.show();
			}

			@Override
			public void onSessionEnded() {
				// An ended session disconnects MQTT, clears the cached session, opens
				// LaunchActivity and closes this screen.
				progressDialog.dismiss();
				MqttManager.disconnect(FinanceActivity.this);
				SessionCache.clearAll(FinanceActivity.this);
				startActivity(LaunchActivity.createIntent(FinanceActivity.this));
				finish();
			}

			@Override
			public void onFinish()
			{
				progressDialog.dismiss();
			}

			@Override
			public void onError(String error) {
				showToast(error, 1);
				progressDialog.dismiss();
			}
		},date);
	}

	/**
	 * An inner class, so getView can read the enclosing activity's key fields; one adapter is
	 * created per loaded response.
	 */
	public class FinanceAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		private FinanceActivity activity;

		private ArrayList<HashMap<String, String>> items;

		/**
		 * Holds the holder of whichever row getView bound most recently; it is reassigned on every
		 * call.
		 */
		private ViewHolder holder;

		class ViewHolder {
			TextView description;
			TextView creditAmount;
			TextView debitAmount;
			TextView dateHeading;
			LinearLayout dateLayout;
		}

		public FinanceAdapter(FinanceActivity activity,
				ArrayList<HashMap<String, String>> items) {
			this.activity = activity;
			this.items = items;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final View view;
			// New rows are inflated and their child views cached in a tag; recycled rows reuse
			// that tag, so every view set below has to be reset on each call.
			if (convertView == null) {
				view = inflater.inflate(R.layout.new_finance_listitem_fgl,
						null);
				holder = new ViewHolder();
				holder.description = (TextView) view
						.findViewById(R.id.txt_des);
				holder.creditAmount = (TextView) view
						.findViewById(R.id.txt_crdt_amt);
				holder.debitAmount = (TextView) view
						.findViewById(R.id.txt_debit_amt);
				holder.dateHeading = (TextView) view
						.findViewById(R.id.txt_date_heading);
				holder.dateLayout = (LinearLayout) view.findViewById(R.id.lay_date_lay);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			HashMap<String, String> item = new HashMap<>();
			HashMap<String, String> item1 = null;
			item = items.get(position);

			// The previous row (if any) decides whether this row needs a date header.
			if (position - 1 >= 0) {
				item1 = items.get(position - 1);
			}

			holder.description.setText(item.get(descriptionKey));

			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - EEEE");
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
			  // Parsing with yyyy-MM-dd reads only the leading date part and ignores any time
			  // after it. Two entries from the same day at different times therefore compare
			  // equal, and only the first of a run of same-day rows shows its header.
			  Date dateObj = sdf.parse(sdf.format(sdf.parse(item.get(dateKey))));
			  if (item1 != null) {
				  Date dateObj1 = sdf.parse(sdf.format(sdf.parse(item1.get(dateKey))));
				  if (dateObj.getTime() == dateObj1.getTime()) {
					  holder.dateLayout.setVisibility(View.GONE);
				  } else {
					  holder.dateLayout.setVisibility(View.VISIBLE);
				  }
			  } else  {
				  holder.dateLayout.setVisibility(View.VISIBLE);
			  }
			  
			  // The header text is formatted like "dd-MM-yyyy - EEEE", with the weekday in the
			  // default locale. On a parse error both the header text and its visibility stay as
			  // the recycled row had them.
			  String resultDate = dateFormat.format(sdf.parse(item.get(dateKey)));
			  holder.dateHeading.setText(resultDate);
			} catch (Exception e)
			{
				Log.i("finance ex",""+e.toString());
			  e.printStackTrace();
			}

			Log.i("item.get(KEY_CATEGORY)", item.get(categoryKey));

			// Category must be a numeric string; anything else makes parseInt throw. In every
			// branch a CREDIT amount goes to the debit view and a DEBIT amount to the credit view.
			if (Integer.parseInt(item.get(categoryKey)) == 2) {

				if (item.get(typeKey).equals("CREDIT")) {
					holder.creditAmount.setText("");
					holder.debitAmount.setText(item.get(amountKey));
				} else if (item.get(typeKey).equals("DEBIT")) {
					holder.creditAmount.setText(item.get(amountKey));
					holder.debitAmount.setText("");
				}
			} else if (Integer.parseInt(item.get(categoryKey)) == 3) {

				if (item.get(typeKey).equals("CREDIT")) {
					holder.creditAmount.setText("");
					holder.debitAmount.setText(item.get(amountKey));
				} else if (item.get(typeKey).equals("DEBIT")) {
					holder.creditAmount.setText(item.get(amountKey));
					holder.debitAmount.setText("");
				}
			} else if (Integer.parseInt(item.get(categoryKey)) == 0) {

				// Only category 0 changes the description, prefixing "(Received) " for CREDIT or
				// "(Paid) " for DEBIT. Any type other than CREDIT or DEBIT leaves the amount views
				// unchanged.
				if (item.get(typeKey).equals("CREDIT")) {
					holder.creditAmount.setText("");
					holder.debitAmount.setText(item.get(amountKey));
					holder.description.setText("(Received) " + item.get(descriptionKey));
				} else if (item.get(typeKey).equals("DEBIT")) {
					holder.creditAmount.setText(item.get(amountKey));
					holder.debitAmount.setText("");
					holder.description.setText("(Paid) " + item.get(descriptionKey));
				}
			} else {
				if (item.get(typeKey).equals("CREDIT")) {
					holder.creditAmount.setText("");
					holder.debitAmount.setText(item.get(amountKey));

				} else if (item.get(typeKey).equals("DEBIT")) {
					holder.creditAmount.setText(item.get(amountKey));
					holder.debitAmount.setText("");
				}
			}
			return view;
		}

	}

	/**
	 * Builds a non-cancelable top-aligned dialog that starts with the entry form visible and the
	 * success panel hidden. Sending submits the entered amount; the dismiss listener cleans up and
	 * may reload the data.
	 */
	private void showManualSettlementDialog() {
		final CustomDialog dialog = CustomDialog.newDialog(FinanceActivity.this)
				.setGravity(Gravity.TOP)
				.setContentHolder(new DialogContentView(R.layout.manual_settlement))
				.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
				.setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
				.setCancelable(false)
				.setBackgroundColor(getResources().getColor(android.R.color.transparent))
				.setOnDismissListener(new DialogDismissListener() {
					@Override
					public void onDismiss(CustomDialog customDialog) {
						// Hides the keyboard, which the dialog opened, before control returns to
						// the activity.
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View v = getCurrentFocus();
						if (v != null) {
							inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
						handler.removeCallbacks(dismissDialogRunnable);

						// Reloads with today's date, not the month load-more had reached.
						if (reloadOnDismiss) {
							java.util.Date today = Calendar.getInstance().getTime();
							SimpleDateFormat dateForamt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							String date = dateForamt.format(today);
							loadFinance(date);
						}
					}
				})
				.create();
		settlementDialog = dialog;
		// The same content view holds both states, so the form and the success panel are switched
		// by visibility.
		settlementDialog.findViewById(R.id.settlement_stuff).setVisibility(View.VISIBLE);
		settlementDialog.findViewById(R.id.settlement_sucess_UI).setVisibility(View.GONE);

		TextView balanceText = (TextView) settlementDialog
				.findViewById(R.id.manual_settlement_amount);
		// Shows the absolute balance with grouping and two decimals. Example: -1234.5 becomes
		// "1,234.50".
		balanceText.setText(""
				+ new DecimalFormat("#,###.00").format(Math
						.abs(balanceAmount)));

		balanceText.setTypeface(Typeface.createFromAsset(
				balanceText.getContext().getAssets(),
				"fonts/robotomono.ttf"));
		final TextView errorMessage = (TextView) settlementDialog
				.findViewById(R.id.manual_settle_error_message);
		final MaterialButton sendBtn = (MaterialButton) settlementDialog
				.findViewById(R.id.manual_settle_send);
		final MaterialButton cancelBtn = (MaterialButton) settlementDialog
				.findViewById(R.id.manual_settle_cancel);
		final ProgressBar progressBar = (ProgressBar) settlementDialog
				.findViewById(R.id.manual_settle_progress);

		progressBar.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(R.color.yellow_toolbar),
				android.graphics.PorterDuff.Mode.SRC_IN);
		final EditText amountEdit = (EditText) settlementDialog
				.findViewById(R.id.manual_settle_edittext_amount);
		amountEdit.setTypeface(Typeface.createFromAsset(amountEdit.getContext().getAssets(),
				"fonts/robotomono.ttf"));
		// The watcher gets the balance and the error, send and cancel views, so it can react to
		// typing in this field.
		amountEdit.addTextChangedListener(new AmountTextWatcher(this,
				amountEdit, errorMessage, sendBtn, cancelBtn, balanceAmount));
		amountEdit.setFocusableInTouchMode(true);
		amountEdit.requestFocus();
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty field sends nothing. Otherwise the text goes through stripCommas before
				// Double.parseDouble, which throws on any remaining non-numeric text.
				if (!amountEdit.getText().toString().equalsIgnoreCase("")) {
					final String oparatedAmount = amountEdit.getText().toString();

					FinanceRepository financeRespositry = new FinanceRepository(FinanceActivity.this);
					// onComplete shows the progress bar and error view; onSuccess, onError,
					// onFinish and onSessionEnded hide them again.
					financeRespositry.submitManualSettlement(new Callback<String>() {

						@Override
						public void onComplete() {
							progressBar.setVisibility(View.VISIBLE);
							errorMessage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(String result) {
							 progressBar.setVisibility(View.GONE);
							 errorMessage.setVisibility(View.GONE);
							 showToast(result, 1);

							 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							 imm.hideSoftInputFromWindow(settlementDialog.findViewById(R.id.manual_settle_edittext_amount).getWindowToken(), 0);

							 // Swaps the form for the success panel. The amount shown is re-read
							 // from the text captured at send time, formatted with grouping, e.g.
							 // "(ABC) 1,234.50" followed by the manual_is_being string.
							 settlementDialog.findViewById(R.id.settlement_stuff).setVisibility(View.GONE);
							 settlementDialog.findViewById(R.id.settlement_sucess_UI).setVisibility(View.VISIBLE);

							 String amountResult = AmountTextWatcher.stripCommas(oparatedAmount);
							 String formatNumber = new DecimalFormat("#,###.00").format(Double.parseDouble(amountResult));
							 ((TextView)settlementDialog.findViewById(R.id.is_being_tranfered)).setText("" + (!currencyCode.equals("")? ("(" + currencyCode + ")") : "")
				                    + " " + formatNumber + " "  + getResources().getString(R.string.manual_is_being));

							settlementDialog.findViewById(R.id.settlement_sucess_UI).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									handler.removeCallbacks(dismissDialogRunnable);
									settlementDialog.dismiss();
								}
							});
							// Set before the activity finishes, so a later dismiss of this dialog
							// would reload today's finance.
							reloadOnDismiss = true;

							// Opens SplashActivity and closes this screen right after the success
							// panel is set up.
							startActivity(SplashActivity.createIntent(FinanceActivity.this));
							finish();
						}

						@Override
						public void onError(String error) {

							progressBar.setVisibility(View.GONE);
							errorMessage.setVisibility(View.GONE);

							MaterialButton btnSend = (MaterialButton) settlementDialog.findViewById(R.id.manual_settle_send);
							btnSend.setBackgroundTintList(ContextCompat.getColorStateList(FinanceActivity.this, R.color.red));
							btnSend.setCornerRadius(3);
							btnSend.setText("Retry");

							MaterialButton btnCancel = (MaterialButton) dialog.findViewById(R.id.manual_settle_cancel);
							btnCancel.setBackgroundTintList(ContextCompat.getColorStateList(FinanceActivity.this, R.color.white));
							btnCancel.setCornerRadius(3);

							// Known error codes: no retry, show the message without its code prefix
							if (error != null && error.length() >= 6 && (error.contains("190000") || error.contains("190001") || error.contains("190002") || error.contains("190004") || error.contains("190005"))) {
								// Errors matching the listed codes turn off retry by disabling and
								// fading the send button.
								btnSend.setEnabled(false);
								btnSend.setAlpha(0.3f);

								// Drops the first six characters, so the message is expected to
								// start with its code. Example: "190001 some text" becomes "some
								// text".
								String desc = error.substring(6).trim();
								((TextView) settlementDialog.findViewById(R.id.manual_settle_error_message)).setText(desc);
								btnCancel.setText("Okay");
							} else {
								// Any other error keeps send enabled, now labelled "Retry", and
								// shows the full message.
								btnSend.setEnabled(true);
								btnSend.setAlpha(1);

								((TextView) settlementDialog.findViewById(R.id.manual_settle_error_message)).setText(error);
								btnCancel.setText("Cancel");
							}

							((TextView) settlementDialog.findViewById(R.id.manual_settle_error_message)).setVisibility(View.VISIBLE);
							((TextView) settlementDialog.findViewById(R.id.manual_settle_error_message)).setTextColor(getResources().getColor(R.color.red));
						}

						@Override
						public void onSessionEnded() {
							progressBar.setVisibility(View.GONE);
							errorMessage.setVisibility(View.GONE);

							MqttManager.disconnect(FinanceActivity.this);
							SessionCache.clearAll(FinanceActivity.this);
							startActivity(LaunchActivity.createIntent(FinanceActivity.this));
							finish();
						}

						@Override
						public void onFinish()
						{
							progressBar.setVisibility(View.GONE);
							errorMessage.setVisibility(View.GONE);
						}
					},Double.parseDouble(AmountTextWatcher.stripCommas(amountEdit.getText().toString())));
				}
			}
		});

		amountEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch clears the field. Returning false lets the EditText still handle the
				// touch, so the cursor and keyboard behave as usual.
				amountEdit.setText("");
				return false;
			}
		});

		cancelBtn.setBackgroundTintList(ContextCompat.getColorStateList(FinanceActivity.this, R.color.white));
		cancelBtn.setCornerRadius(3);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		// The field's focus, cleared text and keyboard request are applied again after show, once
		// the dialog's window exists.
		settlementDialog.show();

		((EditText) dialog
				.findViewById(R.id.manual_settle_edittext_amount))
				.requestFocus();
		((EditText) dialog
				.findViewById(R.id.manual_settle_edittext_amount))
				.setFocusableInTouchMode(true);
		((EditText) dialog
				.findViewById(R.id.manual_settle_edittext_amount))
			    .setText("");
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
		// show it.
		imm.showSoftInput(
				(EditText)
						dialog.findViewById(R.id.manual_settle_edittext_amount),
				InputMethodManager.SHOW_IMPLICIT);
	}

}
