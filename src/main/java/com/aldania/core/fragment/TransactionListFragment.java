/*
 * Drives a pull-to-refresh list of account activity built from three sources: pending
 * transactions, posted transaction history and written paper checks. loadTransactions sends all
 * three requests and raises one loading flag for each. Results arrive through onServiceResult,
 * which runs on the UI thread and clears the matching flag. When no flag remains, it merges
 * pending ahead of history and passes them, with the checks, to showTransactions. Tapping a row
 * expands it through selectedIndex and, for check rows, starts front and back image loads.
 * Searches and date-range filters come back through onActivityResult, and a bottom popup offers
 * statement, fees and dispute options gated by feature flags.
 */
package com.aldania.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.analytics.AppHelper;
import logging.AppLogger;
import listeners.PopupDismissListener;
import transactions.TransactionCloseClickListener;
import transactions.TransactionOptionClickListener;
import transactions.TransactionRefreshListener;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.dashboard.DashBoardTransactionCheckImageActivity;
import com.aldania.core.activity.dashboard.TransactionCheckHoldActivity;
import com.aldania.core.activity.utils.UpgradeFont;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TransactionSearchResponse;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.data.gdc.enums.MerchantCategoryTypeEnum;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.data.gdc.enums.TransactionStageEnum;
import com.aldania.core.extension.DisputeTransactionsUtil;
import com.aldania.core.extension.Filterable;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.GDIterable;
import com.aldania.core.extension.GoBankTransactionField;
import com.aldania.core.extension.Pred;
import com.aldania.core.extension.pulltorefresh.PullToRefreshBase;
import com.aldania.core.extension.pulltorefresh.PullToRefreshListView;
import com.aldania.core.extension.span.GDSpannableStringBuilder;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.UserDataManager;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.TransactionSearchPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;
import com.aldania.core.util.LptUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.RejectedExecutionException;

/**
 * Shows the account's transactions, pending transactions and paper checks in a pull-to-refresh list,
 * with search results, check images and a popup of further transaction options.
 */
public class TransactionListFragment extends TransactionListTemplateFragment implements ILptServiceListener {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Taken once in the constructor; supplies the feature flags, the transaction filter predicate
     * read by setTransactions and the filter settings cleared in onDestroy.
     */
    public final UserDataManager userDataManager;

    /**
     * The single adapter attached to the list in onCreateView. Every data change is published by
     * calling notifyDataSetChanged on it, and its getView reads the inherited rows and
     * selectedIndex.
     */
    public final TransactionListAdapter transactionAdapter;

    /**
     * Starts true and is cleared only in the 69 result, when the account manager reports
     * noMoreTransactions or is missing. While it is true, showTransactions appends a MoreRow and
     * showEmptyState shows the more button. loadOlderTransactions returns at once once it is
     * false.
     */
    public boolean hasMore;
    /**
     * Built in onCreate and shared by every check image spinner started in loadCheckImages; it
     * stays null when the account manager is unavailable.
     */
    public RotateAnimation rotateAnimation;

    /**
     * Its mode is NONE while progress or the empty state is shown and goes back to
     * PULL_DOWN_TO_REFRESH once rows are shown or a load finishes.
     */
    public PullToRefreshListView refreshListView;
    /**
     * Set true when setTransactions applies the user's filter predicate, and false when it shows
     * the unfiltered list.
     */
    public boolean filtering;
    /**
     * True while a date search started in onActivityResult pages backwards. Each 69 result then
     * asks for older transactions until isCacheExpired holds, after which the flag is cleared and
     * the filter is applied.
     */
    public boolean pendingDateSearch;

    //loading flags
    public boolean pendingLoading;
    /**
     * The three flags mark which requests from loadTransactions are still outstanding. Whichever
     * result clears the last flag shows the merged list, so the order in which the three results
     * return does not matter.
     */
    public boolean transactionsLoading;
    public boolean paperChecksLoading;

    /**
     * Created in onCreateView as focusable, with outside touches turned off. Its option rows are
     * wired or hidden according to the feature flags.
     */
    public PopupWindow popupWindow;
    /**
     * Kept from onCreateView so the adapter can inflate row views after that method has returned.
     */
    public LayoutInflater layoutInflater;
    /**
     * Display height in pixels, set in onCreate and passed to loadPaperCheckImage; it stays 0 when
     * the account manager is unavailable.
     */
    public int screenHeight;

    /**
     * Computed by loadFeatureFlags before the popup rows are wired; each hides its popup option
     * row when false.
     */
    public boolean showStatement;
    public boolean showFees;
    public boolean showDispute;
    public DisputeTransactionsUtil disputeUtil;

    /**
     * Overlay views switched together by showProgress, showEmptyState, showUnexpectedError and
     * finishRefresh; emptyView is also the ListView's empty view.
     */
    public View emptyView;
    public View progressView;
    public View noResultView;

    /**
     * One of LOAD_NEW, LOAD_REFRESH or LOAD_MORE, recorded by loadTransactions and
     * loadOlderTransactions. finishRefresh reads it to decide whether a pull refresh must be
     * completed.
     */
    public int loadMode;
    /**
     * The prepaid account manager taken in onCreate. It may be null, so most request paths check
     * it before sending.
     */
    public AccountDataManager accountDataManager;

    /**
     * Sets the starting state before any lifecycle callback runs: more data is assumed to exist,
     * nothing is loading or filtered, and the first load counts as LOAD_NEW.
     */
    public TransactionListFragment() {
        userDataManager = CoreServices.getUserDataManager();
        transactionAdapter = new TransactionListAdapter();

        hasMore = true;
        filtering = false;
        pendingDateSearch = false;
        pendingLoading = false;
        transactionsLoading = false;
        paperChecksLoading = false;
        screenHeight = 0;

        loadMode = LOAD_NEW;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so onServiceResult receives the manager's results; onDestroy
        // removes it again. Without an account, the animation and screen size setup are skipped
        // and LptUtil.onAccountUnavailable is given the activity.
        accountDataManager = CoreServices.getUserDataManager().getPrepaidAccountDataManager();
        if (accountDataManager != null) {
            accountDataManager.addListener(this);

            // One full turn from 0 to 360 degrees, pivoting on the view's own centre (0.5 of its
            // width and height). The linear interpolator keeps the spinner at a constant speed,
            // and each turn restarts from 0.
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(1200);//设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotateAnimation.setRepeatMode(Animation.RESTART);

            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            screenHeight = metrics.heightPixels;
        } else {
            LptUtil.onAccountUnavailable(getActivity());
        }
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored for the adapter, which inflates its rows after this method returns.
        layoutInflater = inflater;

        final View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);

        emptyView = view.findViewById(R.id.layout_empty);
        progressView = view.findViewById(R.id.layout_progressive);
        noResultView = view.findViewById(R.id.layout_noresult);

        // The adapter is set on the wrapper's inner ListView. With emptyView set as its empty
        // view, the ListView shows that overlay by itself whenever the adapter reports no rows.
        refreshListView = view.findViewById(R.id.pull_to_refresh_list);
        refreshListView.setShowIndicator(false);
        refreshListView.setDisableScrollingWhileRefreshing(true);
        ListView listView = refreshListView.getRefreshableView();
        listView.setAdapter(transactionAdapter);
        listView.setDivider(null);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(itemClickListener);
        refreshListView.setOnRefreshListener(new TransactionRefreshListener(this));
        // Progress is shown before any request is sent, and pull-to-refresh stays off until a
        // result arrives; loadTransactions is started at the end of this method.
        showProgress();

        LayoutInflater popupInflater = LayoutInflater.from(getActivity());
        View popView = popupInflater.inflate(R.layout.item_popup_transactions_select_for_wmt, null);
        // Full width and content height. Created focusable, so the popup takes key and touch focus
        // while it is open.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.pop_from_bottom);
        ColorDrawable colorDrawable = new ColorDrawable(0x80000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        final View popupView = popupWindow.getContentView();
        popupWindow.setOnDismissListener(new PopupDismissListener(this, 1));

        View button = popupView.findViewById(R.id.button_transactions_more_close);
        button.setOnClickListener(new TransactionCloseClickListener(this, 0));

        //Dispute transaction.
        disputeUtil = new DisputeTransactionsUtil(getActivity());
        // Connects the dispute helper's progress callbacks to the host BaseActivity's progress
        // dialog. Each callback does nothing once the fragment no longer has an activity.
        disputeUtil.progressDialogListener = new DisputeTransactionsUtil.ProgressDialogListener() {
            @Override
            public void onShow() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
            }

            @Override
            public void onHide() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).showProgressDialog(R.string.dialog_processing_msg);
                }
            }
        };

        // Must run before the option rows below are wired, because showStatement, showFees and
        // showDispute decide which rows get listeners and which are set to GONE.
        loadFeatureFlags();

        LinearLayout linear_transactions_more_statement = popupView.findViewById(R.id.linear_transactions_more_statement);
        View.OnClickListener statementClickListener = new TransactionOptionClickListener(this, 1);
        if (showStatement) {
            linear_transactions_more_statement.setOnClickListener(statementClickListener);
        } else {
            linear_transactions_more_statement.setVisibility(View.GONE);
        }

        LinearLayout linear_transactions_more_fees = popupView.findViewById(R.id.linear_transactions_more_fees);
        View.OnClickListener feesClickListener = new TransactionCloseClickListener(this, 1);
        if (showFees) {
            linear_transactions_more_fees.setOnClickListener(feesClickListener);
        } else {
            linear_transactions_more_fees.setVisibility(View.GONE);
        }

        LinearLayout linear_transactions_more_dispute = popupView.findViewById(R.id.linear_transactions_more_dispute);
        View.OnClickListener disputeClickListener = new TransactionOptionClickListener(this, 2);
        if (showDispute) {
            linear_transactions_more_dispute.setOnClickListener(disputeClickListener);
        } else {
            linear_transactions_more_dispute.setVisibility(View.GONE);
        }
        // Starts the first three-way load. Its results reach onServiceResult, which replaces the
        // progress view with rows.
        loadTransactions(LOAD_NEW);

        return view;
    }

    @Override
    public final void onDestroy() {
        // Removes the listener registered in onCreate so no further results arrive. It also clears
        // the shared filter settings, so a later list starts without the old filter.
        super.onDestroy();

        if (accountDataManager != null)
            accountDataManager.removeListener(this);

        //reset filter settings
        userDataManager.transactionFilterSettings = null;
    }

    @Override
    public final void onStop() {
        // Ends any pull refresh still in progress before the fragment stops, so the refreshing
        // indicator is not left running.
        refreshListView.stopRefreshing();
        super.onStop();
    }

    /**
     * Toggles which row is expanded; selectedIndex holds the position of the one open row, or -1.
     * Clicking the open row closes it and, for a check row, resets its image area to the loading
     * state. Clicking another row resets the previous check row if it is on screen, starts image
     * loads for a check row and records the new index. Rebinding the adapter then lets
     * updateDetailVisibility show only that row's details.
     */
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            View detailsLayout = view.findViewById(R.id.transaction_details_layout);

            // The item id is used as the index into rows, so it must equal the row position for
            // rows.get to return the clicked item.
            int newIndex = (int) id;

            RowItem rowItem = rows.get(newIndex);
            if (selectedIndex == newIndex) {
                selectedIndex = -1;
                if (rowItem instanceof CheckDetail || rowItem instanceof PaperCheckDetail) {
                    showCheckLoading(TransactionListFragment.this, detailsLayout);
                }
            } else {
                // reset check view layout for last item
                if (selectedIndex >= 0 && selectedIndex >= adapterView.getFirstVisiblePosition() && selectedIndex <= adapterView.getLastVisiblePosition()) {
                    int lastIndex = selectedIndex - adapterView.getFirstVisiblePosition() + 1;
                    // skip when the last row is not a child of the list view
                    if (lastIndex >= adapterView.getChildCount()) {
                        return;
                    }
                    view = adapterView.getChildAt(lastIndex);
                    View lastView = view.findViewById(R.id.transaction_details_layout);
                    RowItem lastRowItem = rows.get(selectedIndex);
                    // Only a previous CheckDetail row is reset to loading at this point; a
                    // previous PaperCheckDetail row keeps its views.
                    if (lastRowItem instanceof CheckDetail) {
                        showCheckLoading(TransactionListFragment.this, lastView);
                    }
                }

                // load check images
                if (accountDataManager != null) {
                    if (rowItem instanceof CheckDetail) {
                        CheckDetail checkDetail = (CheckDetail) rowItem;
                        accountDataManager.loadCheckImage(TransactionListFragment.this,
                                checkDetail.transaction.TransactionReferenceID, FundingImageTypeEnum.Front);
                        accountDataManager.loadCheckImage(TransactionListFragment.this,
                                checkDetail.transaction.TransactionReferenceID, FundingImageTypeEnum.Back);
                    } else if (rowItem instanceof PaperCheckDetail) {
                        PaperCheckDetail checkDetail = (PaperCheckDetail) rowItem;
                        accountDataManager.loadPaperCheckImage(TransactionListFragment.this,
                                checkDetail.check.CheckNumber, FundingImageTypeEnum.Front, screenHeight);
                        accountDataManager.loadPaperCheckImage(TransactionListFragment.this,
                                checkDetail.check.CheckNumber, FundingImageTypeEnum.Back, screenHeight);
                    }
                }

                selectedIndex = newIndex;
            }
            // Redraws the list and rebinds every visible row, so the expanded and collapsed states
            // match the new selectedIndex.
            adapterView.postInvalidate();
            transactionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Puts a check row back into its loading state. Both images are hidden and their bitmaps
     * released through LptUtil.recycleImageView, the image area is hidden and the loading area is
     * shown. Rows whose layout lacks either image view are left as they are.
     */
    public static void showCheckLoading(TransactionListFragment fragment, View detailsLayout) {
        ImageView frontView = detailsLayout.findViewById(R.id.check_front);
        ImageView backView = detailsLayout.findViewById(R.id.check_back);
        if (frontView != null && backView != null) {
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            LptUtil.recycleImageView(frontView);
            LptUtil.recycleImageView(backView);
            detailsLayout.findViewById(R.id.transaction_check_view_layout).setVisibility(View.GONE);
            detailsLayout.findViewById(R.id.transaction_check_loading_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds each entry of the inherited rows list to one of five view types. A view is inflated
     * and given its holder only when convertView is null. Because ListView recycles views by view
     * type, a recycled view always carries the holder made for its own type.
     */
    public final class TransactionListAdapter extends TransactionListTemplateFragment.TransactionListBaseAdapter {
        public final TransactionListFragment fragment = TransactionListFragment.this;

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // getItemViewType comes from the base adapter. The casts below rely on it matching the
            // row class, for example type 1 must be a HeaderDetail and type 4 a PaperCheckDetail.
            final int viewType = getItemViewType(position);
            View rowView = convertView;

            // view types: 0 transaction, 1 date header, 2 more, 3 check deposit, 4 paper check
            if (rowView == null) {
                if (viewType == 1) {
                    rowView = layoutInflater.inflate(R.layout.item_transaction_date_row, parent, false);
                    rowView.setTag(new DateViewHolder(rowView));
                } else if (viewType == 3) {
                    rowView = layoutInflater.inflate(R.layout.item_transaction_check_row, parent, false);
                    rowView.setTag(new CheckDetailViewHolder(rowView));
                } else if (viewType == 4) {
                    // Paper check rows reuse the check row layout. The parts that never change for
                    // a paper check are set once here at inflation: labels, hidden fields, the
                    // PAID amount text, icon, type and status. Only the per-check fields are
                    // rebound on each call.
                    rowView = layoutInflater.inflate(R.layout.item_transaction_check_row, parent, false);
                    CheckDetailViewHolder cdv = new CheckDetailViewHolder(rowView);
                    cdv.fundsAvailableField.setLabel(R.string.transaction_preauthorized_on);
                    cdv.dateField.setVisibility(View.GONE);
                    cdv.locationField.setVisibility(View.GONE);
                    cdv.tapForDetailsText.setVisibility(View.GONE);
                    TextView textAmount = cdv.amountLayout.findViewById(R.id.txt_amount);

                    GDSpannableStringBuilder builder = new GDSpannableStringBuilder();
                    builder.appendSpan(getString(R.string.paper_check_paid_caps),
                            new TextAppearanceSpan(getActivity(), R.style.TextPositiveAmount),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textAmount.setText(builder);
                    UpgradeFont.setLightTypeface(getActivity(), textAmount);

                    cdv.categoryIcon.setImageResource(R.drawable.ic_filter_mobile_deposit);
                    cdv.typeField.setText((R.string.paper_check));
                    cdv.statusField.setText((R.string.paper_check_paid));

                    rowView.setTag(cdv);
                } else if (viewType == 2) {
                    rowView = layoutInflater.inflate(R.layout.item_transaction_more_row, parent, false);
                    rowView.setTag(new MoreViewHolder(rowView));
                } else if (viewType == 0) {
                    rowView = layoutInflater.inflate(R.layout.item_transaction_detail_row, parent, false);
                    rowView.setTag(new RowDetailViewHolder(rowView));
                }
            }

            // Fonts are applied on every bind, to new and recycled rows alike.
            UpgradeFont.applyFontRecursive(getActivity(), rowView);

            RowItem rowItem = rows.get(position);
            if (viewType == 1) {
                DateViewHolder dv = (DateViewHolder) rowView.getTag();

                CharSequence text = ((HeaderDetail) rowItem).text;
                dv.dateText.setText(text);
            } else if (viewType == 2) {
                MoreViewHolder cv = (MoreViewHolder) rowView.getTag();
                // When no more data exists the row is hidden rather than removed. Each bind while
                // hasMore holds installs a new ActionClickListener built with this adapter and 0.
                if (hasMore) {
                    cv.messageText.setText(R.string.dashboard_list_more);
                    rowView.setOnClickListener(new ActionClickListener(this, 0));
                } else {
                    rowView.setVisibility(View.GONE);
                }
            } else if (viewType == 3) {
                CheckDetailViewHolder cv = (CheckDetailViewHolder) rowView.getTag();

                // Check deposit rows hold a RowDetail with its transaction. A cancelable deposit
                // is shown as on hold with a tap-for-details link. Otherwise TransactionStage
                // chooses the amount style, status label, icon and whether the funds available
                // date may show.
                final RowDetail detail = (RowDetail) rowItem;

                updateDetailVisibility(cv, position);

                final TransactionFields transaction = detail.transaction;

                // bind check image click listener
                cv.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FundingImageTypeEnum imageType;
                        if (v.equals(cv.frontImage)) {
                            imageType = FundingImageTypeEnum.Front;
                        } else if (v.equals(cv.backImage)) {
                            imageType = FundingImageTypeEnum.Back;
                        } else {
                            imageType = FundingImageTypeEnum.Front;
                        }

                        AppHelper.logEvent("transaction.action.checkImageClicked", null);
                        Intent intent = new Intent(getActivity(), DashBoardTransactionCheckImageActivity.class);
                        intent.putExtra("check_image_type", imageType.value());
                        intent.putExtra("image_reference_id", transaction.TransactionReferenceID);
                        startActivity(intent);
                    }
                };
                cv.frontImage.setOnClickListener(cv.clickListener);
                cv.backImage.setOnClickListener(cv.clickListener);

                cv.typeField.setText(R.string.check_deposit);

                View amountLayout = cv.amountLayout;
                TextView textAmount = amountLayout.findViewById(R.id.txt_amount);
                TextView statusText = amountLayout.findViewById(R.id.txt_transaction_status);
                statusText.setVisibility(View.GONE);

                int amountStyle;
                boolean showFundingDate;
                // A missing Cancelable is read as false, so the deposit is handled as
                // non-cancelable.
                boolean isCancelable = transaction.Cancelable == null ? Boolean.FALSE : transaction.Cancelable;
                if (isCancelable) {
                    // cancelable
                    showFundingDate = true;
                    amountStyle = TransactionListFragment.ON_HOLD;

                    cv.tapForDetailsText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.dashboard_transaction_status_hold);
                    statusText.setVisibility(View.VISIBLE);

                    cv.categoryIcon.setImageResource(R.drawable.ic_filter_mobile_deposit_orange);
                    cv.statusField.setText(R.string.dashboard_transaction_status_hold);
                } else {
                    // non-cancelable
                    cv.tapForDetailsText.setVisibility(View.GONE);

                    @DrawableRes int drawableId = R.drawable.ic_filter_mobile_deposit;
                    TransactionStageEnum status = transaction.TransactionStage;
                    if (status != null) {
                        // Stays -1 only for a stage not listed below, which then hides the status
                        // field.
                        @StringRes int statusLabel = -1;
                        switch (status) {
                            // Received and OnHold keep the default deposit icon and show the
                            // in-process label both in the amount area and in the status field.
                            case Received:
                            case OnHold:
                                amountStyle = TransactionListFragment.ON_HOLD;
                                showFundingDate = true;
                                statusLabel = R.string.dashboard_transaction_status_in_process;
                                statusText.setText(R.string.dashboard_transaction_status_in_process);
                                statusText.setVisibility(View.VISIBLE);
                                break;
                            case PendingFunded:
                                statusLabel = R.string.dashboard_transaction_status_pending;
                                amountStyle = TransactionListFragment.PENDING;
                                showFundingDate = true;
                                drawableId = R.drawable.ic_filter_mobile_deposit;
                                break;
                            case PostedFunded:
                                statusLabel = R.string.dashboard_transaction_status_posted;
                                amountStyle = TransactionListFragment.POSTED;
                                showFundingDate = true;
                                drawableId = R.drawable.ic_filter_mobile_deposit;
                                break;
                            case Rejected:
                                statusLabel = R.string.dashboard_transaction_status_rejected;
                                amountStyle = TransactionListFragment.DECLINED;
                                showFundingDate = false;
                                drawableId = R.drawable.ic_filter_rejected;
                                break;
                            case Returned:
                                statusLabel = R.string.dashboard_transaction_status_returned;
                                amountStyle = TransactionListFragment.DECLINED;
                                showFundingDate = false;
                                drawableId = R.drawable.ic_filter_rejected;
                                break;
                            case Canceled:
                                statusLabel = R.string.dashboard_transaction_status_canceled;
                                amountStyle = TransactionListFragment.DECLINED;
                                showFundingDate = false;
                                drawableId = R.drawable.ic_filter_rejected;
                                break;
                            default:
                                amountStyle = TransactionListFragment.PENDING;
                                showFundingDate = true;
                                drawableId = R.drawable.ic_filter_mobile_deposit;
                        }

                        if (statusLabel != -1) {
                            cv.statusField.setText(statusLabel);
                        } else {
                            cv.statusField.setVisibility(View.GONE);
                        }
                    } else {
                        // With no stage at all, the deposit is drawn as pending, the funds date is
                        // allowed and no status label is shown.
                        cv.statusField.setVisibility(View.GONE);
                        amountStyle = TransactionListFragment.PENDING;
                        showFundingDate = true;
                        drawableId = R.drawable.ic_filter_mobile_deposit;
                    }

                    cv.categoryIcon.setImageResource(drawableId);
                }

                // Debits are shown as negative amounts: a debit of 25.00 is negated to -25.00
                // before formatting, while credits keep their sign.
                Money money = transaction.IsCredit ? transaction.Amount : new Money(transaction.Amount.negate().toString());
                textAmount.setText(LptUtil.formatMoney(getActivity(), money, amountStyle, true));

                // Opens the hold screen with request code 2. If it reports that the hold was
                // processed, onActivityResult clears the cache and reloads everything.
                cv.tapForDetailsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TransactionCheckHoldActivity.class);
                        intent.putExtra("transaction_reference_id", transaction.TransactionReferenceID);
                        if (transaction.FundsAvailableDate != null) {
                            intent.putExtra("check_funds_available", transaction.FundsAvailableDate.getTime());
                        }
                        startActivityForResult(intent, 2);
                    }
                });

                // The funds available date shows only when it is known and the stage allows it, so
                // a Rejected deposit hides it even when a date exists. When it shows, the date
                // field is labelled as the start date instead of the transaction date.
                if (transaction.FundsAvailableDate != null && showFundingDate) {
                    cv.fundsAvailableField.setVisibility(View.VISIBLE);
                    cv.fundsAvailableField.setText(LptUtil.formatDate(transaction.FundsAvailableDate, "MMMM dd, yyyy"));

                    cv.dateField.setLabel(R.string.transaction_start_date);
                } else {
                    cv.fundsAvailableField.setVisibility(View.GONE);

                    cv.dateField.setLabel(R.string.transaction_date);
                }

                // Requests images for this row only if it is the expanded one. The false flag
                // marks a deposited check, keyed by the reference id.
                loadCheckImages(cv, transaction.TransactionReferenceID, position, false);

                bindRowDetails(cv, transaction);
            } else if (viewType == 4) {
                CheckDetailViewHolder cv = (CheckDetailViewHolder) rowView.getTag();

                final PaperCheckDetail detail = (PaperCheckDetail) rowItem;
                updateDetailVisibility(cv, position);

                WrittenCheck check = detail.check;

                // Paper checks carry a WrittenCheck rather than TransactionFields, so
                // bindRowDetails is not used. Title, memo and both dates are filled here, and a
                // missing date shows the blank string and is logged.
                String title = getString(R.string.paper_check_number, check.CheckNumber);
                cv.merchantText.setText(title);

                if (LptUtil.isNullOrEmpty(check.Memo)) {
                    cv.detailText.setVisibility(View.GONE);
                    cv.detailText.setText("");
                } else {
                    cv.detailText.setVisibility(View.VISIBLE);
                    cv.detailText.setText(check.Memo);
                }

                if (check.ClearedDate != null) {
                    cv.dateField.setText(LptUtil.formatDate(check.ClearedDate, "MMMM dd, yyyy"));
                } else {
                    String blank = getString(R.string.blank);
                    cv.dateField.setText(blank);
                    AppHelper.logException("Missing clear check date ", new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
                }

                if (check.PreAuthorizedDate != null) {
                    cv.fundsAvailableField.setText(LptUtil.formatDate(check.PreAuthorizedDate, "MMMM dd, yyyy"));
                } else {
                    String blank = getString(R.string.blank);
                    cv.fundsAvailableField.setText(blank);
                    AppHelper.logException("Missing pre-authorize date", new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
                }

                // Built from the adapter, this holder and the check, replacing any listener left
                // by an earlier bind of this view.
                cv.clickListener = new CheckImageClickListener(this, cv, check);
                cv.frontImage.setOnClickListener(cv.clickListener);
                cv.backImage.setOnClickListener(cv.clickListener);

                // True marks a paper check, so the check number is used as the image key.
                loadCheckImages(cv, detail.check.CheckNumber, position, true);
            } else if (viewType == 0) {
                RowDetailViewHolder v = (RowDetailViewHolder) rowView.getTag();

                final RowDetail detail = (RowDetail) rowItem;
                updateDetailVisibility(v, position);

                final TransactionFields transaction = detail.transaction;

                // Ordinary transaction rows: Type, compared without case, selects the style and
                // icon. Posted uses POSTED with an icon from MerchantCategoryType, Pending uses
                // ON_HOLD, and any other Type is drawn as declined with the rejected icon.
                if (transaction.IsCredit) {
                    v.typeField.setText(R.string.dashboard_transaction_credit_label);
                } else {
                    v.typeField.setText(R.string.dashboard_transaction_debit_label);
                }

                int amountStyle = TransactionListFragment.PENDING;
                if (transaction.Type.equalsIgnoreCase("Posted")) {
                    amountStyle = TransactionListFragment.POSTED;

                    if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.NonPurchase) {
                        if(transaction.IsCredit){
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_credit);
                        } else {
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_debit);
                        }
                    } else if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.OtherPurchase) {
                        // OtherPurchase rows get a person-to-person, fee or miscellaneous icon.
                        // The fee icon is chosen when either the merchant or the description
                        // equals the monthly membership fee text, ignoring case.
                        if (transaction.TransactionReferenceType == TransactionReferenceType.PersonTransfer) {
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_p2p);
                        } else if ("monthly membership fee".equalsIgnoreCase(transaction.Merchant)
                                || "monthly membership fee".equalsIgnoreCase(transaction.Description)) {
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_fee);
                        } else {
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_miscellaneous);
                        }
                    } else {
                        v.categoryIcon.setImageResource(LptUtil.getCategoryIcon(transaction.MerchantCategoryType));
                    }
                } else if (transaction.Type.equalsIgnoreCase("Pending")) {
                    amountStyle = TransactionListFragment.ON_HOLD;
                    // Pending bank transfers keep their category icon; any other pending row shows
                    // only the credit or debit icon.
                    if (transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferCredit
                            || transaction.MerchantCategoryType == MerchantCategoryTypeEnum.BankTransferDebit) {
                        v.categoryIcon.setImageResource(LptUtil.getCategoryIcon(transaction.MerchantCategoryType));
                    } else {
                        if(transaction.IsCredit){
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_credit);
                        } else {
                            v.categoryIcon.setImageResource(R.drawable.ic_filter_debit);
                        }
                    }
                } else {
                    amountStyle = TransactionListFragment.DECLINED;
                    v.categoryIcon.setImageResource(R.drawable.ic_filter_rejected);
                }

                View amountLayout = v.amountLayout;
                TextView textAmount = amountLayout.findViewById(R.id.txt_amount);
                Money money = transaction.IsCredit ? transaction.Amount : new Money(transaction.Amount.negate().toString());

                textAmount.setText(LptUtil.formatMoney(getActivity(), money, amountStyle, true));

                TextView statusText = amountLayout.findViewById(R.id.txt_transaction_status);
                statusText.setVisibility(View.GONE);

                // Status precedence: cancelable first (hold), then Posted, then Declined, Rejected
                // or Returned shown as the raw Type text, and anything else, Pending included,
                // shown as pending.
                boolean isCancelable = transaction.Cancelable == null ? Boolean.FALSE : transaction.Cancelable;
                if (isCancelable) {
                    v.statusField.setText(R.string.dashboard_transaction_status_hold);
                } else if (transaction.Type.equalsIgnoreCase("Posted")) {
                    v.statusField.setText(R.string.dashboard_transaction_status_posted);
                } else if (transaction.Type.equalsIgnoreCase("Declined")
                        || transaction.Type.equalsIgnoreCase("Rejected")
                        || transaction.Type.equalsIgnoreCase("Returned")) {
                    v.statusField.setText(transaction.Type);
                } else {
                    v.statusField.setText(R.string.dashboard_transaction_status_pending);
                }

                bindRowDetails(v, transaction);
            }

            return rowView;
        }

        /**
         * Starts the spinner on the row's loading image every time, but queues a load only when
         * position is the expanded row. The loader reaches the fragment and holder through weak
         * references, so a queued task does not keep them alive. requestId records the position.
         * If the worker pool refuses the task, the error is logged and no load runs.
         */
        public final void loadCheckImages(CheckDetailViewHolder cv, String key, final int position, boolean paperCheck) {
            ImageView loading = cv.loadingLayout.findViewById(R.id.img_rotate);
            loading.startAnimation(rotateAnimation);

            if (position == selectedIndex) {
                CheckUIImageLoader imageLoader = new CheckUIImageLoader();
                imageLoader.fragmentRef = new WeakReference<>(TransactionListFragment.this);
                imageLoader.accountDataManager = accountDataManager;
                imageLoader.executor = CoreServices.instance.workerPool;
                imageLoader.holderRef = new WeakReference<>(cv);
                imageLoader.requestId = position;

                // An anonymous callback that overrides nothing, passed to createLoadTask.
                CheckUIImageLoader.CheckImageReaderCallback callback = new CheckUIImageLoader.CheckImageReaderCallback() { };
                try {
                    imageLoader.executor.execute(imageLoader.createLoadTask(key, paperCheck, callback));
                } catch (RejectedExecutionException e) {
                    AppLogger.logError("Can't accept image loader task : " + e.getMessage());
                }
            }
        }

        /**
         * Fills the fields shared by transaction and check deposit rows. The merchant name falls
         * back to the description and then to an empty string. The category line and location
         * field are hidden when their source is empty.
         */
        public final void bindRowDetails(RowDetailViewHolder v, TransactionFields transaction) {
            if (!LptUtil.isNullOrEmpty(transaction.Merchant)) {
                v.merchantText.setText(transaction.Merchant);
            } else if (!LptUtil.isNullOrEmpty(transaction.Description)) {
                v.merchantText.setText(transaction.Description);
            } else {
                v.merchantText.setText("");
            }

            if (!LptUtil.isNullOrEmpty(transaction.MerchantCategory)) {
                v.detailText.setVisibility(View.VISIBLE);
                v.detailText.setText(transaction.MerchantCategory);
            } else {
                v.detailText.setVisibility(View.GONE);
            }

            if (!LptUtil.isNullOrEmpty(transaction.MerchantCity)) {
                v.locationField.setVisibility(View.VISIBLE);
                // Builds the location from the city, then ", state" and " zip" when present: city
                // C, state S and zip Z give "C, S Z", while a missing state gives "C Z".
                StringBuilder strLocation = new StringBuilder(transaction.MerchantCity);

                if (!LptUtil.isNullOrEmpty(transaction.MerchantState)) {
                    strLocation.append(", ").append(transaction.MerchantState);
                }

                if (!LptUtil.isNullOrEmpty(transaction.ZipCode)) {
                    strLocation.append(" ").append(transaction.ZipCode);
                }

                v.locationField.setText(strLocation.toString());
            } else {
                v.locationField.setVisibility(View.GONE);
            }

            // The date field prefers the transaction date, then the post date. With neither, the
            // blank string is shown and the gap is logged as an exception without being thrown.
            Date date = transaction.getTransactionDate();
            if (date != null) {
                v.dateField.setText(LptUtil.formatDate(transaction.TransactionDate, "MMMM dd, yyyy"));
            } else {
                date = transaction.PostDate;
                if (date != null) {
                    v.dateField.setText(LptUtil.formatDate(transaction.PostDate, "MMMM dd, yyyy"));
                } else {
                    String blank = getString(R.string.blank);
                    v.dateField.setText(blank);
                    AppHelper.logException("Missing transaction date", new NullPointerException("ERROR_MISSING_DATE_IN_TRANSACTION_ITEM"));
                }
            }
        }

        /**
         * Only the row at selectedIndex shows its details, so at most one row is expanded at a
         * time; with selectedIndex -1 every row is collapsed.
         */
        public final void updateDetailVisibility(RowDetailViewHolder v, int position) {
            if (position == selectedIndex) {
                v.detailsLayout.setVisibility(View.VISIBLE);
            } else {
                v.detailsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up a detail row's views once at inflation, so rebinding avoids repeated
         * findViewById calls. The check holder extends it, which lets bindRowDetails and
         * updateDetailVisibility serve both row kinds.
         */
        public class RowDetailViewHolder {
            public final ImageView categoryIcon;
            public final TextView merchantText;
            public final TextView detailText;
            public final View amountLayout;
            public final GoBankTransactionField typeField;
            public final GoBankTransactionField statusField;
            public final GoBankTransactionField dateField;
            public final GoBankTransactionField locationField;
            public final View detailsLayout;

            public RowDetailViewHolder(View view) {
                categoryIcon = view.findViewById(R.id.img_category);
                merchantText = view.findViewById(R.id.txt_merchant);
                detailText = view.findViewById(R.id.txt_detail);
                amountLayout = view.findViewById(R.id.amount_layout);
                typeField = view.findViewById(R.id.transaction_type_field);
                statusField = view.findViewById(R.id.transaction_status_field);
                dateField = view.findViewById(R.id.transaction_date_field);
                locationField = view.findViewById(R.id.transaction_location_field);
                detailsLayout = view.findViewById(R.id.transaction_details_layout);
            }
        }

        /**
         * Adds the check image, loading and failed areas. clickListener is replaced on each bind
         * and is shared by the front and back images.
         */
        public final class CheckDetailViewHolder extends RowDetailViewHolder {
            public final GoBankTransactionField fundsAvailableField;
            public final View checkViewLayout;
            public final View loadingLayout;
            public final View loadingFailedLayout;
            public final TextView tapForDetailsText;
            public final ImageView frontImage;
            public final ImageView backImage;

            public View.OnClickListener clickListener;

            public CheckDetailViewHolder(View view) {
                super(view);

                fundsAvailableField = view.findViewById(R.id.transaction_funds_available_field);
                checkViewLayout = view.findViewById(R.id.transaction_check_view_layout);
                loadingLayout = view.findViewById(R.id.transaction_check_loading_layout);
                loadingFailedLayout = view.findViewById(R.id.transaction_check_loading_failed_layout);
                tapForDetailsText = view.findViewById(R.id.tap_for_details_txt);
                frontImage = view.findViewById(R.id.check_front);
                backImage = view.findViewById(R.id.check_back);
            }
        }

        public final class DateViewHolder {
            public final TextView dateText;

            public DateViewHolder(View view) {
                dateText = view.findViewById(R.id.txt_date);
            }
        }

        public final class MoreViewHolder {
            public final TextView messageText;

            public MoreViewHolder(View view) {
                messageText = view.findViewById(R.id.txt_msg);
            }
        }
    }


    /**
     * Load modes stored in loadMode; finishRefresh only treats LOAD_REFRESH differently.
     */
    private static final int LOAD_NEW = 1;
    private static final int LOAD_REFRESH = 2;
    private static final int LOAD_MORE = 3;

    /**
     * Amount styles passed to LptUtil.formatMoney to choose how an amount is drawn.
     */
    private static final int ON_HOLD = 2;
    private static final int PENDING = 1;
    private static final int POSTED = 1;
    private static final int DECLINED = 3;

    /**
     * Records the mode, raises all three loading flags and sends the pending, history and paper
     * check requests together. Each result clears its own flag in onServiceResult, and the last
     * one to arrive shows the merged list.
     */
    public final void loadTransactions(int mode) {
        loadMode = mode;

        pendingLoading = true;
        transactionsLoading = true;
        paperChecksLoading = true;

        if (accountDataManager != null) {
            // Pending transactions are fetched through the cache with result codes 71 for success
            // and 72 for failure. On success onServiceResult reads the list from
            // PendingTransactionsPacket.cache, not from the result object.
            accountDataManager.fetchCached(this,
                    new PendingTransactionsPacket(accountDataManager.sessionManager, accountDataManager.accountId),
                    71, 72,
                    PendingTransactionsPacket.cache);
            // History is requested starting from the current time with date search off, and paper
            // checks are requested alongside it.
            accountDataManager.loadTransactions(this, new Date(), false);
            accountDataManager.loadPaperChecks(this);
        } else {
            // Without an account manager the flags stay raised, no request is sent and only a
            // toast is shown.
            Activity activity = this.getActivity();
            Toast.makeText(activity, R.string.generic_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the no-results overlay and turns pull-to-refresh off. The more button is shown and
     * wired to TransactionOptionClickListener with 0 while hasMore is true, and is hidden
     * otherwise. Layouts without the button skip that step.
     */
    public final void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        noResultView.setVisibility(View.VISIBLE);

        TextView textView = noResultView.findViewById(R.id.txt_msg);
        refreshListView.setMode(PullToRefreshBase.Mode.NONE);
        textView.setText(R.string.no_search_results);
        boolean empty_more_show = hasMore;
        View empty_more = noResultView.findViewById(R.id.btn_empty_more);
        if (empty_more != null) {
            if (empty_more_show) {
                empty_more.setVisibility(View.VISIBLE);
                empty_more.setOnClickListener(new TransactionOptionClickListener(this, 0));
            } else {
                empty_more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the unexpected error text in the no-result overlay; the refresh mode is left as it
     * was.
     */
    public static void showUnexpectedError(TransactionListFragment fragment) {
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.progressView.setVisibility(View.GONE);
        fragment.noResultView.setVisibility(View.VISIBLE);
        TextView msg = fragment.noResultView.findViewById(R.id.txt_msg);
        msg.setText(R.string.gdc_unexpected_error);
    }

    /**
     * Turns pull-to-refresh off while a load runs and shows the progress part of the overlay.
     */
    public final void showProgress() {
        refreshListView.setMode(PullToRefreshBase.Mode.NONE);
        emptyView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * Completes the pull gesture only in LOAD_REFRESH mode. In every mode it turns pull-down back
     * on and hides the overlay.
     */
    public static void finishRefresh(TransactionListFragment fragment) {
        if (fragment.loadMode == LOAD_REFRESH) {
            fragment.refreshListView.onRefreshComplete();
        }
        fragment.refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        fragment.emptyView.setVisibility(View.GONE);
    }

    /**
     * Pages backwards: the next request starts one day before
     * accountDataManager.lastTransactionTime, so a last time at noon on one day gives noon on the
     * previous day. Only the transactions flag is raised, so the 69 result can show the list once
     * the earlier pending and paper check loads have finished. pendingDateSearch is passed through
     * so a date search keeps its mode.
     */
    public final void loadOlderTransactions() {
        if (!hasMore)
            return;

        loadMode = LOAD_MORE;
        showProgress();

        transactionsLoading = true;
        long lastDate = accountDataManager.lastTransactionTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date start = calendar.getTime();
        if (accountDataManager != null) {
            accountDataManager.loadTransactions(this, start, pendingDateSearch);
        }
    }

    /**
     * Results may arrive off the main thread, so handling is posted to the UI thread. isAdded is
     * checked again inside the runnable because the fragment can be detached before it runs. Only
     * group 40 is handled, and codes not listed are ignored.
     */
    @Override
    public final void onServiceResult(final int group, final int code, final Object object) {
        final Activity activity = this.getActivity();
        if (activity != null && this.isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        if (group == 40) {
                            switch (code) {
                                // Stores the history result. In date search mode it keeps paging
                                // with loadOlderTransactions until isCacheExpired is true, then
                                // clears the mode and applies the filter to the merged list.
                                // Otherwise it shows the list once the pending and paper check
                                // loads are done.
                                case 69:
                                    transactionsLoading = false;
                                    transactionHistory = (GDArray<TransactionFields>) object;

                                    if (accountDataManager != null ? accountDataManager.noMoreTransactions : true) {
                                        hasMore = false;
                                    }
                                    if (pendingDateSearch) {
                                        if (!isCacheExpired()) {
                                            loadOlderTransactions();
                                        } else {
                                            pendingDateSearch = false;
                                            setTransactions(mergeTransactionLists());
                                        }
                                    } else if (!pendingLoading && !paperChecksLoading) {
                                        finishRefresh(TransactionListFragment.this);
                                        showTransactions(mergeTransactionLists(), writtenChecks);
                                    }
                                    break;
                                // A failed history load ends the refresh and shows an error; this
                                // branch shows no list.
                                case 70:
                                    transactionsLoading = false;
                                    finishRefresh(TransactionListFragment.this);
                                    LptNetworkErrorMessage.showAccountTransactionError(activity, (GdcResponse) object, 110500);
                                    break;
                                // Pending results are read from the shared packet cache. The list
                                // is shown only if history and paper checks have both finished.
                                case 71:
                                    transactions = PendingTransactionsPacket.cache.get();
                                    pendingLoading = false;
                                    if (!transactionsLoading && !paperChecksLoading) {
                                        finishRefresh(TransactionListFragment.this);
                                        showTransactions(mergeTransactionLists(), writtenChecks);
                                    }
                                    break;
                                // A failed pending load shows an error and the unexpected error
                                // overlay; the list is shown by whichever other result finishes
                                // last.
                                case 72:
                                    pendingLoading = false;
                                    LptNetworkErrorMessage.showAccountTransactionError(activity, (GdcResponse) object, 110501);
                                    showUnexpectedError(TransactionListFragment.this);
                                    break;
                                // Search results replace the list through setTransactions, which
                                // also applies any active filter.
                                case 24:
                                    final GDArray<TransactionFields> transactions = ((TransactionSearchResponse) object).Transactions;
                                    setTransactions(transactions);
                                    break;
                                // The message comes from the first matching error code. A generic
                                // search message is the fallback, and the generic error message is
                                // used when the response is empty.
                                case 25:
                                    showUnexpectedError(TransactionListFragment.this);

                                    GdcResponse response = (GdcResponse) object;

                                    String msg;
                                    if (GdcResponse.isNullResponse(response)) {
                                        msg = activity.getString(R.string.generic_error_msg);
                                        LptNetworkErrorMessage.logClientError(110502);
                                    } else if (GdcResponse.findErrorCode(response, 30013008)) {
                                        msg = activity.getString(R.string.search_transaction_30013008);
                                    } else if (GdcResponse.findErrorCode(response, 30416024)) {
                                        msg = activity.getString(R.string.search_transaction_30416024);
                                    } else if (GdcResponse.findErrorCode(response, 30416025)) {
                                        msg = activity.getString(R.string.search_transaction_30416025);
                                    } else if (GdcResponse.findErrorCode(response, 30416026)) {
                                        msg = activity.getString(R.string.search_transaction_30416026);
                                    } else {
                                        msg = activity.getString(R.string.search_transaction_00000000);
                                    }

                                    LptNetworkErrorMessage.showErrorToast(activity, response, msg);
                                    break;
                                // These codes only rebind the visible rows.
                                case 18:
                                case 19:
                                case 107:
                                case 108:
                                    transactionAdapter.notifyDataSetChanged();
                                    break;
                                // Paper checks are read from their packet cache; the list is shown
                                // only if the transaction and pending loads are both done.
                                case 105:
                                    paperChecksLoading = false;
                                    writtenChecks = PaperChecksListPacket.cache.get();
                                    if (!transactionsLoading && !pendingLoading) {
                                        finishRefresh(TransactionListFragment.this);
                                        showTransactions(mergeTransactionLists(), writtenChecks);
                                    }
                                    break;
                                // A failed paper check load still lets the list show, using
                                // whatever writtenChecks already held.
                                case 106:
                                    paperChecksLoading = false;
                                    finishRefresh(TransactionListFragment.this);
                                    if (!transactionsLoading && !pendingLoading) {
                                        showTransactions(mergeTransactionLists(), writtenChecks);
                                    }
                                    break;
                            }
                        }
                    } else {
                        AppLogger.logWarning("User happens to exit before we update the UI");
                    }
                }
            });
        }
    }

    /**
     * Builds a new list on every call, with pending transactions first and then history. A null
     * source is skipped, so if both are null the result is empty and callers show the empty state.
     */
    public final GDArray<TransactionFields> mergeTransactionLists() {
        GDArray<TransactionFields> list = new GDArray<>();
        if (transactions != null) {
            list.addAll(transactions);
        }
        if(transactionHistory != null){
            list.addAll(transactionHistory);
        }
        return list;
    }

    /**
     * With a filter predicate, the list is filtered and rows are built without paper checks and
     * without a MoreRow. An empty result shows the empty state. Without a filter, an empty list
     * shows the empty state and a non-empty one goes through showTransactions with the current
     * checks.
     */
    public final void setTransactions(GDArray<TransactionFields> list) {
        Pred pred = userDataManager.transactionFilter;
        if (pred != null) {
            filtering = true;
            list = new GDIterable<>(new Filterable<>(new GDIterable<>(list), pred)).toGDArray();

            int length = list.size();
            if (length == 0) {
                showEmptyState();
            } else {
                populateRows(list, null);
                transactionAdapter.notifyDataSetChanged();
            }
        } else {
            // No filter set.
            if (list.size() == 0) {
                showEmptyState();
            } else {
                filtering = false;
                showTransactions(list, writtenChecks);
            }
        }
    }

    /**
     * Dispute needs its feature flag, and statement history also needs authorized devices. The
     * fees option shows only when the cashback feature is off.
     */
    public final void loadFeatureFlags() {
        showDispute = userDataManager.isFeatureEnabled("Transaction.Dispute");
        showFees = !userDataManager.isFeatureEnabled("Reward.Cashback");
        showStatement = userDataManager.isDevicesAuthorized
                && userDataManager.isFeatureEnabled("Statement.History");
    }

    /**
     * An empty list shows the empty state; otherwise rows are built from the list and checks, and
     * a MoreRow is appended while hasMore holds and rows exists. Either way the adapter is
     * notified and pull-down refresh is turned back on.
     */
    public final void showTransactions(GDArray<TransactionFields> list, GDArray<WrittenCheck> checks) {
        if (list.size() == 0) {
            showEmptyState();
        } else {
            populateRows(list, checks);

            if (hasMore) {
                if (rows != null) {
                    rows.add(new MoreRow());
                }
            }
        }

        transactionAdapter.notifyDataSetChanged();
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }

    /**
     * Request code 1 carries a search result, and code 2 the check hold screen. Progress is shown
     * before a search or filter runs.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            String search = null;
            if (data != null) {
                search = data.getStringExtra("transaction_search");
            }

            showProgress();

            // Non-empty text goes to the search service with result codes 24 and 25, which
            // onServiceResult handles.
            if (!LptUtil.isNullOrEmpty(search)) {
                if (accountDataManager != null) {
                    accountDataManager.sendPacket(this, new TransactionSearchPacket(
                                    accountDataManager.sessionManager, accountDataManager.accountId, search),
                            24, 25);
                }
            } else {
                // An empty search with a cache that has not expired starts the date search loop
                // from one day before the last loaded transaction; each 69 result continues it.
                // Once the cache counts as expired, the filter is applied directly to what is
                // already loaded.
                if (!isCacheExpired()) {
                    pendingDateSearch = true;
                    transactionsLoading = true;

                    long lastDate = accountDataManager.lastTransactionTime;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lastDate);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    Date start = calendar.getTime();

                    if (accountDataManager != null) {
                        accountDataManager.loadTransactions(this, start, true);
                    }
                } else {
                    setTransactions(mergeTransactionLists());
                }
            }
        } else if (requestCode == 2) {
            // release check
            boolean processed = false;
            if (data != null) {
                processed = data.getBooleanExtra("check_hold_processed", false);
            }

            // A processed hold changes the account's data, so the transaction cache is cleared
            // before a full LOAD_NEW reload.
            if (processed) {
                if (accountDataManager != null) {
                    accountDataManager.clearTransactionCache();
                }

                showProgress();
                loadTransactions(LOAD_NEW);
            }
        }
    }

    /**
     * True when there is no account manager, when the last loaded transaction is one year old or
     * older, or when the manager reports noMoreTransactions. Worked example: a last transaction
     * time 100 days back gives a difference below one year, so with more transactions still
     * available the result is false and paging may continue.
     */
    public final boolean isCacheExpired() {
        // 31556926000 ms is one year
        return !(accountDataManager != null && System.currentTimeMillis() - accountDataManager.lastTransactionTime < 31556926000L)
                || (accountDataManager != null && accountDataManager.noMoreTransactions);
    }

}
