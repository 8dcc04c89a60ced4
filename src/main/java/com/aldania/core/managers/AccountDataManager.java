/*
 * Manages one account's data for the app's screens. Each load method builds a request packet and
 * sends it, either through the shared network provider or through a DataManager helper
 * (sendWithCallback, fetchCached, sendForActivity, sendPacket). It stores the result in this
 * object's maps or in a packet class's static cache, then reports to the listener with an integer
 * message code. Transactions, image paths and scheduled-payment details live in this instance,
 * while agreements, payment history, rewards, bank information and paper-check status sit in
 * static packet caches that every instance shares. Methods that move money expire those caches and
 * reset transaction state so the next load refetches, and getPayeePayments folds the cached
 * history into one ranked entry per payee.
 */
package com.aldania.core.managers;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import app.analytics.AppHelper;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.activity.ach.push.AddACHLinkedAccountActivity;
import com.aldania.core.activity.dashboard.DashboardStatementHistoryActivity;
import com.aldania.core.activity.payment.BillPayPayeeDetailsActivity;
import com.aldania.core.activity.payment.paperchecks.AddressConfirmActivity;
import com.aldania.core.data.UserState;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountBalanceInfoResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.data.gdc.CheckImageFields;
import com.aldania.core.data.gdc.FundingImageInquiryResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.data.gdc.PaperCheckImagesResponse;
import com.aldania.core.data.gdc.PaperChecksStatusResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.data.gdc.enums.PayeeReferenceType;
import com.aldania.core.data.gdc.enums.PayeeType;
import com.aldania.core.extension.Func;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.Iterables;
import com.aldania.core.extension.Mappable;
import com.aldania.core.fragment.TransactionListFragment;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.CustomCardImagePacket;
import com.aldania.core.network.account.packets.FundingImageInquiryPacket;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.GetBalanceInfoPacket;
import com.aldania.core.network.account.packets.GetBankInformationPacket;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.network.account.packets.GetStatementPacket;
import com.aldania.core.network.account.packets.HistoricalTransactionsPacket;
import com.aldania.core.network.account.packets.OrderPaperChecksPacket;
import com.aldania.core.network.account.packets.PaperCheckImagesPacket;
import com.aldania.core.network.account.packets.PaperChecksCancelOrderPacket;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;
import com.aldania.core.network.account.packets.PaperChecksStopPaymentPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.RedeemRewardPacket;
import com.aldania.core.network.packets.JSONPacket;
import com.aldania.core.network.user.payment.packets.AddScheduledPaymentPacket;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentDetailsPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.service.SessionTimeoutAlarmService;
import com.aldania.core.util.LptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.AppLogger;

/**
 * Each instance is bound to the session manager and account id given at construction, and all of
 * its state is lost when the instance is replaced.
 */
public final class AccountDataManager extends DataManager {
    public final Application application;
    public final UserDataManager userDataManager;
    public final SessionManager sessionManager;
    /**
     * Sent with most account requests; loadBalanceInfo takes its own id as a parameter instead,
     * and several packets below are built without any account id.
     */
    public final String accountId;

    /**
     * Maps getImageKey(transaction, face) to a file name under the app files directory, or to the
     * text "check image fetch failed" when a download or decode did not succeed, so a reader must
     * check for that marker before opening the value as a file.
     */
    public final HashMap<String, String> checkImagePaths = new HashMap<>();
    /**
     * Same layout and failure marker as checkImagePaths, filled by loadPaperCheckImage and cleared
     * together with it by clearTransactionCache.
     */
    public final HashMap<String, String> paperCheckImagePaths = new HashMap<>();
    /**
     * Maps a card image id to the saved design file name; only loadCardImage writes it, and any
     * failed download clears every entry, not just the one requested.
     */
    public final HashMap<String, String> cardImagePaths = new HashMap<>();
    //add transactions as they are loaded
    public GDArray<TransactionFields> transactions = new GDArray<>();
    //payments with duplicate payees filtered out
    public GDArray<PaymentFields> payeePayments = new GDArray<>();

    //scheduled payment details keyed by request URI
    public final HashMap<String, ScheduledPaymentDetailsResponse> scheduledPaymentDetails =
            new HashMap<>();
    /**
     * Set from the server's flag, or inferred from the account open date, after a page loads; once
     * true, loadTransactions stops requesting older pages until clearTransactionCache resets it.
     */
    public boolean noMoreTransactions = false;
    /**
     * Epoch milliseconds of the boundary the server reported for the last loaded page; zero means
     * nothing has loaded yet and forces the next loadTransactions call to go to the network.
     */
    public long lastTransactionTime = 0;
    public PaymentFields selectedPayment = null;
    /**
     * One timer per manager, but its restart method updates the application-wide last-activity
     * time rather than anything specific to this account.
     */
    public final SessionTimer sessionTimer = new SessionTimer();

    /**
     * The user data manager and application are read from CoreServices here, so CoreServices must
     * be initialised before any account manager is created.
     */
    public AccountDataManager(SessionManager sessionManager, String accountId) {
        super(40);
        userDataManager = CoreServices.getUserDataManager();
        application = CoreServices.instance.application;
        this.sessionManager = sessionManager;
        this.accountId = accountId;
    }

    /**
     * Requests balances for the given account, passing 1 or 0 to the packet for
     * bForCheckingAccount. On success the balances are copied onto the user data manager's prepaid
     * account, not onto an account looked up by this id, and then the caller's callback runs. On
     * failure only an analytics event carrying the server error codes is logged, and the caller's
     * callback is never invoked. Codes 131 and 132 reach the listener through sendWithCallback.
     */
    public void loadBalanceInfo(ILptServiceListener listener,
                                String accountId, final SuccessCallback callback, boolean bForCheckingAccount) {
        sendWithCallback(listener,
                new GetBalanceInfoPacket(sessionManager, accountId,
                        bForCheckingAccount ? 1 : 0), 131, 132,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse data) {
                        AppHelper.logEvent("dashboard.state.refreshBalanceSucceeded", null);
                        AccountBalanceInfoResponse accountBalanceInfoResponse =
                                (AccountBalanceInfoResponse) data;
                        UserDataManager dmUser = CoreServices.getUserDataManager();
                        // With no prepaid account or no response the stored balances stay as they
                        // were, but the caller's callback below still runs.
                        if (dmUser.getPrepaidAccount2() != null && accountBalanceInfoResponse != null)
                            dmUser.getPrepaidAccount2().Balances =
                                    accountBalanceInfoResponse.Balances;
                        if (callback != null)
                            callback.isSuccessful(data);
                        return true;
                    }

                    @Override
                    public void onFailure(GdcResponse data) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("context.prop.server_errorcode",
                                GdcResponse.getErrorCodesString(data));
                        AppHelper.logEvent("dashboard.state.refreshBalanceFailed", params);
                    }
                });
    }

    /**
     * Pages backward through history. A request goes out only when nothing has loaded yet, or when
     * startDate is earlier than the last boundary and the server has not reported the history
     * exhausted; since && binds tighter than ||, noMoreTransactions is ignored on the first load.
     * Example: with a boundary of 5,000 ms, a startDate of 4,000 ms fetches, while 6,000 ms just
     * re-delivers the current list with code 69 after a delay.
     */
    public void loadTransactions(ILptServiceListener listener, Date startDate, boolean includePending) {
        final Date dt = startDate;
        long nextEnd = startDate.getTime();
        if (lastTransactionTime == 0 || nextEnd < lastTransactionTime && !noMoreTransactions) {
            HistoricalTransactionsPacket accountCbTransactionsPacket =
                    new HistoricalTransactionsPacket(sessionManager, accountId, startDate,
                            includePending);
            CoreServices.instance.networkProvider.enqueue(accountCbTransactionsPacket,
                    (packetId, response) -> {
                        // The response is read from the enqueued packet object itself, not from
                        // the callback's arguments.
                        AccountTransactionResponse hrsp =
                                (AccountTransactionResponse) accountCbTransactionsPacket.getGdcResponse();
                        if (LptUtil.isSuccess(hrsp)) {
                            // When the server omits LastTransactionDate the boundary falls back to
                            // 90 days before startDate; 1000L*60*60*24*90 is 7,776,000,000 ms,
                            // beyond int range, which is why the first factor is a long.
                            if (hrsp.LastTransactionDate != null)
                                lastTransactionTime = hrsp.LastTransactionDate.getTime();
                            else
                                lastTransactionTime = dt.getTime() - (1000L * 60 * 60 * 24 * 90);
                            if (hrsp.NoMoreTransactionsAvailable != null)
                                noMoreTransactions = hrsp.NoMoreTransactionsAvailable;
                            else {
                                // Without the server flag the history counts as exhausted only
                                // when the new boundary predates the primary account's open date;
                                // a missing user manager, account or open date leaves it false.
                                noMoreTransactions = false;
                                // If the server doesn't respond with that flag, we need to check if lastTransactionTime is older than open date.
                                if (userDataManager != null) {
                                    AccountFields account = userDataManager.getPrimaryAccount();
                                    Date openDate = null;
                                    if (account != null)
                                        openDate = account.OpenedDate;
                                    if ((openDate != null) && (lastTransactionTime < openDate.getTime())) {
                                        noMoreTransactions = true;
                                    }
                                }
                            }

                            // New rows are merged first, so listeners receive code 69 with the
                            // whole accumulated list, not only this page.
                            appendNewTransactions(hrsp.Transactions);
                            notifyListener(listener, 69, transactions);
                        } else {
                            // A failure sends code 70 with the raw response and leaves the
                            // boundary and flag untouched, so the same page can be requested
                            // again.
                            notifyListener(listener, 70, hrsp);
                        }
                    });
        } else {
            notifyAfterDelay(listener, 69, transactions);
        }
    }

    /**
     * A null list changes nothing. existingDates is built once from the current list before the
     * loop, so the comparison is only against rows already held; two incoming rows sharing a
     * display date are both added.
     */
    private void appendNewTransactions(AbstractCollection<TransactionFields> transactionList) {
        if (transactionList == null)
            return;
        HashSet<Date> existingDates = new HashSet<>();
        for (TransactionFields t : transactions) {
            existingDates.add(t.getDisplayDate());
        }
        //skip transactions whose display date is already present
        for (TransactionFields t : transactionList) {
            Date transDate = t.getDisplayDate();
            if (!existingDates.contains(transDate))
                transactions.add(t);
        }
    }

    /**
     * Stores the details under the packet's URI, which getScheduledPaymentDetails later rebuilds
     * from the same payment and includePending to read the entry; codes 36 and 37 go to the
     * listener.
     */
    public void loadScheduledPaymentDetails(BillPayPayeeDetailsActivity listener,
                                            PaymentFields payment,
                                            boolean includePending) {
        final GetScheduledPaymentDetailsPacket packet =
                new GetScheduledPaymentDetailsPacket(sessionManager, accountId, payment,
                        includePending);
        final String uri = packet.getUri();
        sendWithCallback(listener, packet,
                36, 37, new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse data) {
                        scheduledPaymentDetails.put(uri, (ScheduledPaymentDetailsResponse) data);
                        return true;
                    }
                });
    }

    /**
     * Issues two requests for the same payment with includePending false: one through
     * loadScheduledPaymentDetails with codes 36 and 37, and one here with codes 67 and 68. Both
     * store under the same URI key, so whichever reply arrives last is the one kept.
     */
    public void reloadScheduledPaymentDetails(BillPayPayeeDetailsActivity listener,
                                              PaymentFields payment) {
        loadScheduledPaymentDetails(listener, payment, false);
        final GetScheduledPaymentDetailsPacket packet =
                new GetScheduledPaymentDetailsPacket(sessionManager, accountId, payment, false);
        final String uri = packet.getUri();
        sendWithCallback(listener, packet,
                67, 68, new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse data) {
                        scheduledPaymentDetails.put(uri, (ScheduledPaymentDetailsResponse) data);
                        return true;
                    }
                });
    }

    /**
     * Reads only the in-memory map and builds the packet just to derive the key; it returns null
     * until a matching load has succeeded.
     */
    public ScheduledPaymentDetailsResponse getScheduledPaymentDetails(PaymentFields payment,
                                                                      boolean includePending) {
        JSONPacket packet =
                new GetScheduledPaymentDetailsPacket(sessionManager, accountId, payment,
                        includePending);
        return scheduledPaymentDetails.get(packet.getUri());
    }

    /**
     * Reuses a saved file when present, otherwise downloads. Either way the listener gets code 18
     * with no data and must read the outcome through getCachedImagePath. The existence check
     * builds the path from the files directory plus the packet's file name, which is where
     * openFileOutput in writeBase64ToFile writes.
     */
    public void loadCheckImage(TransactionListFragment listener, String transactionId,
                               FundingImageTypeEnum imageType) {
        FundingImageInquiryPacket packet = new FundingImageInquiryPacket(sessionManager,
                transactionId, imageType);
        String imageKey = getImageKey(transactionId, imageType);
        String fileName = packet.getImageSavedFilePath();
        String savePath  = CoreServices.instance.application.getFilesDir() + "/" + fileName;

        if (new File(savePath).exists()) {
            checkImagePaths.put(imageKey, fileName);
            notifyAfterDelay(listener, 18, null);
        } else {//download the image
            // The old entry is removed first so that, while the download is in flight,
            // getCachedImagePath returns null rather than a previous path or failure marker.
            checkImagePaths.remove(imageKey);
            CoreServices.instance.networkProvider
                    .enqueue(packet, (id, responsePacket) -> {
                        // Here the response comes from the callback's packet, cast back to the
                        // inquiry type to reach its saved path and parsed reply.
                        FundingImageInquiryPacket inquiryPacket = (FundingImageInquiryPacket) responsePacket;
                        String imagePath = inquiryPacket.getImageSavedFilePath();
                        FundingImageInquiryResponse response =
                                inquiryPacket.getFundingImageInquiryResponse();
                        if (LptUtil.isSuccess(response)) {
                            // Only images whose face matches the requested type are written. If
                            // the reply holds none of that face, the key stays absent even though
                            // code 18 is still sent; if several match, each writes the same file
                            // and the last decides the entry.
                            for (CheckImageFields checkImage : response.Images) {
                                if (checkImage.FaceType == imageType) {
                                    if (!LptUtil.isNullOrEmpty(checkImage.Data) && writeBase64ToFile(this, checkImage.Data, imagePath))
                                        checkImagePaths.put(imageKey, imagePath);
                                    else
                                        checkImagePaths.put(imageKey, "check image fetch failed");
                                }
                            }
                        } else {
                            checkImagePaths.put(imageKey, "check image fetch failed");
                        }
                        notifyListener(listener, 18, null);
                    });
        }
    }

    /**
     * Invalidation runs only after the server confirms: the pending-transaction cache, the
     * in-memory transaction pages and image paths, reward info, and the summary refresh flag.
     * Codes 101 and 102 go to the listener.
     */
    public void stopPaperCheckPayment(BaseActivity activity, String checkNumber) {
        sendWithCallback(activity,
                new PaperChecksStopPaymentPacket(
                        sessionManager,
                        accountId,
                        checkNumber,
                        null),
                101,
                102,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse data) {
                        PendingTransactionsPacket.cache.expire();
                        clearTransactionCache();
                        userDataManager.expireRewardInfo();
                        userDataManager.shouldRefreshSummary = true;
                        return true;
                    }
                });
    }

    /**
     * Same invalidation as stopPaperCheckPayment, again only on success, with codes 103 and 104;
     * the packet is built from the order id alone, without accountId.
     */
    public void cancelPaperCheckOrder(BaseActivity activity, String orderId) {
        sendWithCallback(activity,
                new PaperChecksCancelOrderPacket(
                        sessionManager,
                        orderId),
                103,
                104,
                new SuccessCallback() {
                    @Override
                    public boolean isSuccessful(GdcResponse data) {
                        PendingTransactionsPacket.cache.expire();
                        clearTransactionCache();
                        userDataManager.expireRewardInfo();
                        userDataManager.shouldRefreshSummary = true;
                        return true;
                    }
                }
        );
    }


    /**
     * Success needs both the SUCCESS packet id and a response file; the listener then gets code 44
     * with that file path, otherwise code 46 with null. The statement file is left on disk for the
     * caller.
     */
    public void loadStatement(DashboardStatementHistoryActivity listener, String month, String lang, String image) {
        GetStatementPacket packet = new GetStatementPacket(sessionManager, accountId, month, lang, image);

        CoreServices.instance.networkProvider.enqueue(packet, (packetId, response) -> {
            GetStatementPacket gsp = (GetStatementPacket) response;
            if (packetId == NetworkPacket.SUCCESS && gsp.getResponseFilePath() != null)
                notifyListener(listener, 44, gsp.getResponseFilePath());
            else
                notifyListener(listener, 46, null);
        });
    }

    /**
     * Goes through fetchCached with the packet's static cache, so every account manager shares the
     * stored ACH info; codes 2 and 3.
     */
    public void loadAchInfo(ILptServiceListener listener) {
        GetAchInfoByAccountPacket getAchInfoByAccountPacket = new GetAchInfoByAccountPacket(sessionManager, accountId);
        fetchCached(listener, getAchInfoByAccountPacket, 2, 3, GetAchInfoByAccountPacket.cache);
    }

    /**
     * Asks for payments from 365 days back through the static history cache, which
     * getPayeePayments later reads to build its ranking; codes 28 and 29.
     */
    public void loadPaymentHistory(ILptServiceListener listener) {
        PaymentHistoryRequest request = createPaymentHistoryRequest();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        request.StartDate = cal.getTime();
        GetPaymentHistoryPacket paymentHistoryRequest =
                new GetPaymentHistoryPacket(sessionManager, accountId, request);
        fetchCached(listener, paymentHistoryRequest, 28, 29, GetPaymentHistoryPacket.cache);
    }

    /**
     * Emptying payeePayments makes the next getPayeePayments call rebuild its ranking from
     * whatever the history cache then holds.
     */
    public void clearPaymentHistory() {
        GetPaymentHistoryPacket.cache.expire();
        payeePayments = new GDArray<>();
    }

    /**
     * Only StartDate is moved to one day back; NumOfDays, MaxNumberOfPayments and the paging token
     * keep createPaymentHistoryRequest's values. Codes 26 and 27.
     */
    public void loadScheduledPayments(BaseActivity listener) {
        PaymentHistoryRequest request = createPaymentHistoryRequest();
        //Get records from yesterday onward
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -1);
        Date today = cal.getTime();
        request.StartDate = today;

        GetScheduledPaymentsPacket scheduledPaymentRequest =
                new GetScheduledPaymentsPacket(sessionManager, accountId, request);
        fetchCached(listener, scheduledPaymentRequest, 26, 27, GetScheduledPaymentsPacket.cache);
    }

    /**
     * Every cache and the summary are invalidated before the request is sent, so they are
     * refetched on the next load whether or not the add succeeds. Success sends code 30 with the
     * response; a failure whose result is -4 sends 56 with no data, and any other failure sends 31
     * with the response.
     */
    public void addScheduledPayment(ILptServiceListener listener,
                                    ScheduledPaymentFields addScheduledPayment,
                                    String payeeId, boolean convertToRecurring) {
        userDataManager.expireRewardInfo();
        userDataManager.shouldRefreshSummary = true;

        GetScheduledPaymentsPacket.cache.expire();
        PendingTransactionsPacket.cache.expire();
        clearPaymentHistory();
        clearTransactionCache();
        AddScheduledPaymentPacket packet =
                new AddScheduledPaymentPacket(sessionManager, accountId,
                        addScheduledPayment, payeeId, convertToRecurring);
        CoreServices.instance.networkProvider.enqueue(packet, (result, responsePacket) -> {
            ScheduledPaymentResponse response = packet.getAddScheduledPaymentResponse();
            if (LptUtil.isSuccess(response)) {
                notifyListener(listener, 30, response);
            } else {
                if (result == -4) {
                    notifyListener(listener, 56, null);
                } else {
                    notifyListener(listener, 31, response);
                }
            }
        });
    }

    /**
     * Like addScheduledPayment, this invalidates everything before sending rather than after
     * success; sendForActivity receives codes 34, 35 and 57.
     */
    public void removeScheduledPayment(BaseActivity listener, PaymentFields payment) {
        clearPaymentHistory();
        PendingTransactionsPacket.cache.expire();
        clearTransactionCache();
        GetScheduledPaymentsPacket.cache.expire();
        userDataManager.expireRewardInfo();
        userDataManager.shouldRefreshSummary = true;
        RemoveScheduledPaymentPacket packet =
                new RemoveScheduledPaymentPacket(sessionManager, accountId, payment);
        sendForActivity(listener, packet, 34, 35, 57);
    }

    /**
     * The list goes through fetchCached and the packet's static cache, answering with codes 105 or
     * 106.
     */
    public void loadPaperChecks(ILptServiceListener listener) {
        PaperChecksListPacket packet = new PaperChecksListPacket(sessionManager, 6, 12);
        fetchCached(listener, packet, 105, 106, PaperChecksListPacket.cache);
    }

    /**
     * Each call returns a new request object, so a caller that changes StartDate, as
     * loadScheduledPayments does, affects no other request.
     */
    public static PaymentHistoryRequest createPaymentHistoryRequest() {
        PaymentHistoryRequest request = new PaymentHistoryRequest();
        //Get payment records for a year
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        Date xoneYearAgo = cal.getTime();
        request.StartDate = xoneYearAgo;
        request.NumOfDays = 365;
        request.MaxNumberOfPayments = 256;
        request.PagingToken = null;
        return request;
    }

    /** The first deposit has arrived: the prepaid account holds a positive balance. */
    public boolean hasCompletedInitialDeposit() {
        AccountFields account = userDataManager.getPrepaidAccount2();
        return account != null && account.getAvailableBalance() != null
                && account.getAvailableBalance().signum() > 0;
    }

    /**
     * Resetting lastTransactionTime to zero makes the next loadTransactions call fetch from the
     * network. Card image paths are left alone here.
     */
    public void clearTransactionCache() {
        //clear the mem cache
        transactions = new GDArray<>();
        lastTransactionTime = 0;
        noMoreTransactions = false;
        //clear the cached image paths
        checkImagePaths.clear();
        paperCheckImagePaths.clear();
    }

    /**
     * When the static agreement cache needs no fetch, the listener gets success code 111 with no
     * data after a delay and no packet is built; otherwise fetchCached fills the cache, with codes
     * 111 and 112.
     */
    public void loadAgreements(ILptServiceListener listener) {
        if (!AccountAgreementGetPacket.cache.shouldFetch()) {
            notifyAfterDelay(listener, 111, null);
            return;
        }

        AccountAgreementGetPacket accountAgreementGetPacket =
                new AccountAgreementGetPacket(sessionManager,
                        accountId);
        fetchCached(listener, accountAgreementGetPacket, 111, 112, AccountAgreementGetPacket.cache);
    }

    /**
     * The partner tracking id, not accountId, selects the agreements; the result lands in the
     * packet's static cache with codes 125 and 126.
     */
    public void loadPartnerSubscriptions(ILptServiceListener listener, String partnerTrackingId) {
        fetchCached(listener, new GetAgreementsForPartnerInducedSubscriptionsPacket(sessionManager, partnerTrackingId), 125, 126, GetAgreementsForPartnerInducedSubscriptionsPacket.cache);
    }

    /**
     * Static: reads whatever the shared agreement cache holds, so it returns false until
     * loadAgreements has filled that cache.
     */
    public static boolean hasAgreement(AgreementTypeEnum agreementType) {
        GDArray<AccountAgreementFields> agreements =
                AccountAgreementGetPacket.cache.get();
        if (agreements != null) {
            for (AccountAgreementFields agreement : agreements) {
                AgreementTypeEnum type = agreement.AgreementType;
                if (type == agreementType)
                    return true;
            }
        }
        return false;
    }

    /**
     * Also static over the shared cache: with no cached list the answer is false, and when the
     * type is listed the result is whether its state is Accepted.
     */
    public static boolean isAgreementAccepted(AgreementTypeEnum agreementType) {
        GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
        boolean ret = false;
        if (agreements != null) {
            for (AccountAgreementFields agreement : agreements) {
                if (agreement.AgreementType == agreementType) {
                    return (agreement.AgreementState == AgreementStateEnum.Accepted);
                }
            }
            return true;
        }
        return ret;
    }

    /**
     * Pending means listed with a state other than Accepted or Declined; an unlisted type or an
     * empty cache gives false.
     */
    public static boolean isAgreementPending(AgreementTypeEnum agreementType) {
        GDArray<AccountAgreementFields> agreements =
                AccountAgreementGetPacket.cache.get();
        if (agreements != null) {
            for (AccountAgreementFields agreement : agreements) {
                if (agreement.AgreementType == agreementType) {
                    AgreementStateEnum agreementState = agreement.AgreementState;
                    return agreementState != AgreementStateEnum.Accepted
                            && agreementState != AgreementStateEnum.Declined;
                }
            }
        }
        return false;
    }

    /**
     * Tries three sources before the network, in order. A blank id gets failure code 66. Next come
     * the in-memory map and then the saved file for the current card key, each answered with code
     * 65 and the path after a delay.
     */
    public void loadCardImage(ILptServiceListener listener, String cardImageId) {
        if (LptUtil.isNullOrBlank(cardImageId)) {
            notifyAfterDelay(listener, 66, null);
            return;
        }
        if (cardImagePaths.containsKey(cardImageId)) {
            notifyAfterDelay(listener, 65, cardImagePaths.get(cardImageId));
            return;
        }
        String path = getSavedCardImagePath(cardImageId);
        if (!LptUtil.isNullOrBlank(path)) {
            notifyAfterDelay(listener, 65, path);
            return;
        }
        UserState userState = CoreServices.getUserState();
        // Clearing the stored card key first means getSavedCardImagePath will not accept the
        // shared design file until this download finishes and sets the key again.
        userState.setCardKey("");
        CustomCardImagePacket packet = new CustomCardImagePacket(sessionManager, cardImageId);
        // Removes any leftover response file so the JSON parsed below comes from this request; the
        // file is deleted again at the end of the callback.
        application.deleteFile(packet.getResponseFilePath());
        CoreServices.instance.networkProvider.enqueue(packet, (packetId, response) -> {
            CustomCardImagePacket responsePacket = (CustomCardImagePacket) response;
            String cardDesignPath = null;

            if (responsePacket.getResponseFilePathOfJsonPacket() != null) {
                // getImageSavedFilePath is static and takes no id, so every card design shares one
                // saved file and a new download replaces the previous design.
                cardDesignPath = CustomCardImagePacket.getImageSavedFilePath();
                boolean designImageLoaded = false;
                String inFilePath = responsePacket.getResponseFilePath();
                String outFilePath = cardDesignPath;
                FileInputStream inFile = null;
                FileOutputStream outFile = null;
                Context ctx = application;

                try {
                    inFile = ctx.openFileInput(inFilePath);
                    outFile = ctx.openFileOutput(outFilePath, Context.MODE_PRIVATE);

                    JsonFactory jsonFactory = new JsonFactory();
                    // Streams the JSON token by token instead of loading it whole, so the image
                    // bytes go straight into the output file.
                    JsonParser parser = jsonFactory.createParser(inFile);

                    JsonToken token = parser.nextToken();

                    if (token == JsonToken.START_OBJECT) {

                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                            String currentName = parser.getCurrentName();

                            // Header and Response are skipped by reading to the next END_OBJECT,
                            // and Errors to the next END_ARRAY; CardKey's value is read and
                            // discarded.
                            if ("Header".equals(currentName)) {
                                while (parser.nextToken() != JsonToken.END_OBJECT) ;
                            } else if ("Response".equals(currentName)) {
                                while (parser.nextToken() != JsonToken.END_OBJECT) ;
                            } else if ("Errors".equals(currentName)) {
                                while (parser.nextToken() != JsonToken.END_ARRAY) ;
                            } else if ("CardKey".equals(currentName)) {
                                token = parser.nextToken();
                            } else if ("CardDesignImage".equals(currentName)) {
                                token = parser.nextToken();
                                // readBinaryValue decodes the base64 string and writes the bytes
                                // to outFile; the loop then breaks, leaving any later fields
                                // unread.
                                parser.readBinaryValue(outFile);
                                designImageLoaded = true;
                                break;
                            }
                        }
                    } else {
                        // This is caught by the IOException handler below, so a malformed file
                        // ends as failure code 66 rather than an exception.
                        throw new IOException("Expected data to start with an Object");
                    }

                    parser.close();
                } catch (FileNotFoundException e) {
                    AppLogger.log("File not found: " + e.getMessage());
                } catch (IOException e) {
                    AppLogger.log(e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so a failing close on one does not
                    // keep the other open.
                    try {
                        if (inFile != null) {
                            inFile.close();
                        }
                    } catch (IOException e) {
                        AppLogger.log("Can't close file input stream: " + e.getMessage());
                    }
                    try {
                        if (outFile != null) {
                            outFile.close();
                        }
                    } catch (IOException e) {
                        AppLogger.log("Can't close file output stream: " + e.getMessage());
                    }
                }
                // Only a fully decoded image sets the card key and the map entry; failure clears
                // the whole map, not just this id.
                if (designImageLoaded) {
                    userState.setCardKey(cardImageId);
                    cardImagePaths.put(cardImageId, cardDesignPath);
                    notifyListener(listener, 65, cardDesignPath);
                } else {
                    cardImagePaths.clear();
                    notifyListener(listener,
                            66,
                            null);
                }
            } else {
                cardImagePaths.clear();
                notifyListener(listener,
                        66,
                        null);
            }
            // Runs on every outcome of the callback, so the raw JSON response never stays on disk.
            application.deleteFile(packet.getResponseFilePath());
        });
    }

    /**
     * Only the design for the card key stored in UserState counts as saved. File.length gives zero
     * for a missing file, so missing and empty files both return null. cardImageId must be
     * non-null because equals is called on it.
     */
    public String getSavedCardImagePath(String cardImageId) {
        if (cardImageId.equals(CoreServices.getUserState().getCardKey())) {
            String cardDesignPath = CustomCardImagePacket.getImageSavedFilePath();
            long fileSize = new File(application.getFilesDir().getAbsolutePath() + File.separator + cardDesignPath).length();

            if (fileSize > 0) {
                return cardDesignPath;
            }
        }
        return null;
    }

    /**
     * Each year has its own cache from getCacheForYear, so loading one year does not refresh or
     * reuse another.
     */
    public void loadHolidayCalendar(int year, ILptServiceListener listener) {
        GetHolidayCalendar packet = new GetHolidayCalendar(sessionManager, year);
        fetchCached(listener, packet, 42, 43, GetHolidayCalendar.getCacheForYear(year));
    }

    /**
     * Invalidates the summary, rewards, payment history and pending transactions before sending,
     * but leaves the in-memory transaction pages in place. On success the paper-check status cache
     * is set with setFromData(true); codes 95 and 96.
     */
    public void orderPaperChecks(AddressConfirmActivity activity) {
        userDataManager.shouldRefreshSummary = true;
        userDataManager.expireRewardInfo();
        clearPaymentHistory();
        PendingTransactionsPacket.cache.expire();

        OrderPaperChecksPacket request =
                new OrderPaperChecksPacket(sessionManager, accountId);

        sendWithCallback(activity, request, 95, 96, new SuccessCallback() {
            @Override
            public boolean isSuccessful(GdcResponse data) {
                PaperChecksStatusPacket.cache.setFromData(true);
                return true;
            }
        });
    }

    /**
     * The boolean from fetchCached is passed straight back, and requestRewardInfo returns the same
     * value.
     */
    public boolean loadRewardInfo(ILptServiceListener listener) {
        GetRewardInfoPacket request = new GetRewardInfoPacket(sessionManager, accountId);
        return fetchCached(listener, request, 121, 122, GetRewardInfoPacket.cache);
    }

    /**
     * Reward, pending and transaction state are invalidated before sending; sendPacket receives
     * codes 123 and 124 with no success hook.
     */
    public void redeemReward(BaseActivity activity) {
        GetRewardInfoPacket.cache.expire();
        PendingTransactionsPacket.cache.expire();
        clearTransactionCache();
        userDataManager.expireRewardInfo();
        userDataManager.shouldRefreshSummary = true;

        RedeemRewardPacket packet = new RedeemRewardPacket(sessionManager, accountId);
        sendPacket(activity, packet, 123, 124);
    }

    /**
     * Builds one entry per payee from the cached payment history and ranks them by a
     * recency-weighted count. It works only when the history cache needs no fetch; otherwise it
     * returns an empty list, which is rebuilt on the next call because it is empty. A non-empty
     * result is kept until clearPaymentHistory.
     */
    public GDArray<PaymentFields> getPayeePayments() {
        if (LptUtil.isNullOrEmpty(payeePayments)) { //Only calculate if it hasn't been calculated already
            Calendar tooSoon = Calendar.getInstance();
            Calendar weekOld = Calendar.getInstance();
            Calendar dayOld = Calendar.getInstance();

            tooSoon.add(Calendar.DAY_OF_MONTH, -30); //payments within 30 days add 1
            weekOld.add(Calendar.DAY_OF_MONTH, -15); //payments within 15 days add 2 more
            dayOld.add(Calendar.DAY_OF_MONTH, -7);   //payments within 7 days add 4 more

            //cached
            if (!GetPaymentHistoryPacket.cache.shouldFetch()) {
                HashMap<String, PayeeAggregate> payees = new HashMap<>();
                for (PaymentFields payment : GetPaymentHistoryPacket.cache.get()) {
                    // A payment is counted only if all five tests pass: its PayeeID equals this
                    // manager's accountId, it is not a merchant payment, and it has a reference id
                    // whose type is neither Unknown nor None.
                    if (payment.PayeeID().equals(accountId)
                            && payment.PaymentType() != PayeeType.Merchant
                            && payment.PayeeReferenceID() != null
                            && payment.PayeeReferenceIDType() != PayeeReferenceType.Unknown
                            && payment.PayeeReferenceIDType() != PayeeReferenceType.None) {

                        String referenceId = payment.PayeeReferenceID();
                        // Grouping uses the normalised id when normalizeId returns one, and the
                        // raw reference id otherwise.
                        String normalizedReferenceId = LptUtil.normalizeId(referenceId);
                        if (normalizedReferenceId != null)
                            referenceId = normalizedReferenceId;

                        if (!payees.containsKey(referenceId)) {
                            // The first payment seen for a payee becomes its representative, and
                            // its payee object gets the base name from getPayeeBaseName.
                            PayeeAggregate aggregate = new PayeeAggregate();
                            aggregate.payment = payment;
                            aggregate.count = 1;
                            aggregate.date = aggregate.payment.PaymentDate();
                            aggregate.payee = aggregate.payment.Payee();
                            aggregate.payee.Name = getPayeeBaseName(payment);
                            payees.put(referenceId, aggregate);
                        } else {
                            PayeeAggregate aggregate = payees.get(referenceId);
                            aggregate.count++;
                            // date tracks the latest payment date in the group and is used only to
                            // break ties when sorting.
                            if (aggregate.date.before(payment.PaymentDate())) {
                                aggregate.date = payment.PaymentDate();
                            }
                            if (aggregate.payee.Name == null) //if we already have a name, keep it
                                aggregate.payee.Name = getPayeeBaseName(payment);
                        }

                        // Looked up again so the recency bonus applies to every counted payment,
                        // including the one that just created the entry. Example: a single payment
                        // 5 days old scores 1 + 1 + 2 + 4 = 8, one 10 days old scores 4, one 20
                        // days old scores 2, and one 40 days old stays at 1.
                        PayeeAggregate aggregate = payees.get(referenceId);
                        if (payment.PaymentDate().after(tooSoon.getTime())) {
                            aggregate.count++;
                            if (payment.PaymentDate().after(weekOld.getTime())) {
                                aggregate.count += 2;
                                if (payment.PaymentDate().after(dayOld.getTime())) {
                                    aggregate.count += 4;
                                }
                            }
                        }
                    }
                }
                ArrayList<PayeeAggregate> payeeArray = new ArrayList<>(payees.values());
                // Sorted by PayeeAggregate.compareTo: higher score first, with ties broken by the
                // most recent date.
                Collections.sort(payeeArray);
                LptUtil.checkNotNull(payeeArray, "source is null");
                payeePayments = Iterables.toArray(
                                new Mappable(payeeArray, new Func() {
                                    @Override
                                    public Object apply(Object aggregateObj) {
                                        PayeeAggregate aggregate = (PayeeAggregate) aggregateObj;
                                        // Each output row copies the representative payment's
                                        // fields, including its own PaymentDate rather than the
                                        // group's latest date, and swaps in the aggregate's payee
                                        // carrying the base name.
                                        return new PaymentFields(
                                                aggregate.payment.TransactionID(),
                                                aggregate.payment.Status(),
                                                aggregate.payment.PayeeID(),
                                                aggregate.payment.RecurringPaymentModelID(),
                                                aggregate.payment.IsRecurring(),
                                                aggregate.payment.Amount(),
                                                aggregate.payment.ConfirmationNumber(),
                                                aggregate.payment.Memo(),
                                                aggregate.payment.PayeeReferenceIDType(),
                                                aggregate.payment.PayeeReferenceID(),
                                                aggregate.payment.PaymentDate(),
                                                aggregate.payee,
                                                aggregate.payment.PaymentType(),
                                                aggregate.payment.getRowTitle());
                                    }
                                }));

            } else {
                payeePayments = new GDArray<>();
            }

        }
        return payeePayments;
    }

    /**
     * Raw Comparable, so compareTo takes Object and casts. Two aggregates with equal
     * representative payments compare equal; otherwise they sort descending by count, and equal
     * counts sort descending by date. Example: counts 8 and 4 put the 8 first, and two counts of 4
     * put the later date first.
     */
    private static class PayeeAggregate implements Comparable {
        @Override
        public int compareTo(Object rhs) {
            PayeeAggregate rhsAgg = (PayeeAggregate) rhs;
            if (payment.equals(rhsAgg.payment)) //dupe
                return 0;
            else if (count == null || !count.equals(rhsAgg.count)) //non-ties yet
                return rhsAgg.count.compareTo(count); //descending by count otherwise
            else // non-dupe ties, order by date desc
                return rhsAgg.date.compareTo(date);
        }
        Integer count; //count of # payments made, recent payments weighted heavier
        Date date; //of most recent payment
        PaymentFields payment; //first payment seen
        PayeeFields2 payee; //of first payment, name kept from the first payment that has one
    }

    /**
     * Cuts the name at the last "(" that has a ")" after it. The greedy first group keeps the
     * space before it, so "Power Co (Main)" becomes "Power Co " with a trailing space. A name
     * starting with "(", such as "(x)", has no match and is returned unchanged, and a null name
     * returns null.
     */
    public static String getPayeeBaseName(PaymentFields payment) {
        String payeeName = null;
        Pattern p = Pattern.compile("(.+)\\s*\\(.*\\)");
        payeeName = payment.Payee().Name;
        if (payeeName != null) {
            Matcher m = p.matcher(payeeName);
            if (m.find()) {
                payeeName = m.group(1);
            }
        }
        return payeeName;
    }

    /**
     * The routing number is stripped of formatting, with null or empty becoming an empty string,
     * and used as both request value and cache key. A cache hit answers code 75 after a delay. A
     * reply with no AccountsInformation makes the hook return false and is not cached.
     */
    public void loadBankInformation(AddACHLinkedAccountActivity listener, String routingNumber) {
        final String rn = LptUtil.isNullOrEmpty(routingNumber) ? "" : LptUtil.stripFormatting(routingNumber);
        HashMap<String, GetBankInformationResponse> cachedResponse = GetBankInformationPacket.cache.get();
        if (cachedResponse != null && cachedResponse.containsKey(rn)) {
            notifyAfterDelay(listener, 75, cachedResponse.get(rn));
        } else {
            GetBankInformationPacket packet = new GetBankInformationPacket(sessionManager, rn);
            sendWithCallback(listener, packet, 75, 76, new SuccessCallback() {
                @Override
                public boolean isSuccessful(GdcResponse data) {
                    GetBankInformationResponse response = (GetBankInformationResponse) data;
                    if (!LptUtil.isNullOrEmpty(response.AccountsInformation)) {
                        GetBankInformationPacket.cache.setFromResponse(response);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Status is requested only when its static cache asks for a fetch; otherwise code 109 is sent
     * after a delay with no data.
     */
    public void loadPaperCheckStatus(ILptServiceListener listener) {
        if (PaperChecksStatusPacket.cache.shouldFetch()) {
            PaperChecksStatusPacket packet = new PaperChecksStatusPacket(sessionManager);
            sendWithCallback(listener, packet, 109, 110, new SuccessCallback() {
                @Override
                public boolean isSuccessful(GdcResponse data) {
                    PaperChecksStatusPacket.cache.setFromResponse((PaperChecksStatusResponse) data);
                    return true;
                }
            });
        } else {
            notifyAfterDelay(listener, 109, null);
        }
    }

    /**
     * Code 108 is sent up front before any lookup, then code 107 once the image is found on disk
     * or the download finishes; callers read the result through getCachedImagePath with
     * isPaperCheck true.
     */
    public void loadPaperCheckImage(TransactionListFragment listener, String transactionId,
                                    FundingImageTypeEnum imageType, int indexOfContract) {
        notifyAfterDelay(listener, 108, null);
        PaperCheckImagesPacket packet = new PaperCheckImagesPacket(sessionManager,
                accountId, transactionId, imageType, indexOfContract);
        String imageKey = getImageKey(transactionId, imageType);
        String fileName = packet.getImageSavedFilePath();
        String savePath  = CoreServices.instance.application.getFilesDir() + "/" + fileName;

        // A file already on disk is reused without asking the server, and its file name rather
        // than a full path is stored in the map.
        if (new File(savePath).exists()) {
            paperCheckImagePaths.put(imageKey, fileName);
            notifyAfterDelay(listener, 107, null);
        } else {//download the image
            paperCheckImagePaths.remove(imageKey);
            CoreServices.instance.networkProvider.enqueue(packet, (packetId, response) -> {
                // The captured packet is read here, not the one passed to the callback.
                String imagePath = packet.getImageSavedFilePath();
                PaperCheckImagesResponse packetResponse =
                        (PaperCheckImagesResponse) packet.getGdcResponse();

                // Uses the same failure marker as loadCheckImage, so callers can treat both maps
                // the same way.
                if (LptUtil.isSuccess(packetResponse)) {
                    if (!LptUtil.isNullOrEmpty(packetResponse.Image)
                            && writeBase64ToFile(this, packetResponse.Image, imagePath)) {
                        paperCheckImagePaths.put(imageKey, imagePath);
                    } else {
                        paperCheckImagePaths.put(imageKey, "check image fetch failed");
                    }
                } else {
                    paperCheckImagePaths.put(imageKey, "check image fetch failed");
                }
                notifyListener(listener, 107, null);
            });
        }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale; for example id "T9" with face
     * value 2 gives "T9_2". Both image maps use this format but are separate maps.
     */
    public static String getImageKey(String trxId, FundingImageTypeEnum imageType) {
        return String.format(Locale.US, "%s_%d", trxId, imageType.value());
    }

    /**
     * Static, with the manager passed in only to reach its application context. MODE_PRIVATE
     * writes into the app's private files directory, replacing any existing file of that name.
     * Returns false only on an IOException, which is logged.
     */
    public static boolean writeBase64ToFile(AccountDataManager manager, String base64Str, String filename) {
        try (FileOutputStream fos = manager.application.openFileOutput(filename, Context.MODE_PRIVATE)) {
            fos.write(Base64.decode(base64Str, Base64.NO_WRAP));
            return true;
        } catch (IOException ex) {
            AppLogger.log(ex.getMessage());
            return false;
        }
    }

    /**
     * Returns null when the key is absent, otherwise the stored value, which may be the failure
     * marker instead of a file name.
     */
    public String getCachedImagePath(String trxId, FundingImageTypeEnum imageType, boolean isPaperCheck) {
        String imgKey = getImageKey(trxId, imageType);
        if (isPaperCheck) {
            return paperCheckImagePaths.containsKey(imgKey)
                    ? paperCheckImagePaths.get(imgKey) : null;
        }
        return checkImagePaths.containsKey(imgKey)
                ? checkImagePaths.get(imgKey) : null;
    }
    // Other names callers use for the members above.
    public static boolean isAgreementRequired(AgreementTypeEnum agreementType) {
        return isAgreementPending(agreementType);
    }

    public boolean requestRewardInfo(ILptServiceListener listener) {
        return loadRewardInfo(listener);
    }

    public void requestAchInfo(ILptServiceListener listener) {
        loadAchInfo(listener);
    }

    /**
     * Returns the aggregated per-payee list from getPayeePayments, not the raw payment history.
     */
    public GDArray<PaymentFields> getPaymentHistory() {
        return getPayeePayments();
    }

    public String lookupCardImagePath(String cardImageId) {
        return getSavedCardImagePath(cardImageId);
    }

    public boolean isCardManagementEnabled() {
        return userDataManager.isManageCardOptionVisible();
    }

    /**
     * The session idle timer: restart counts now as the last user activity and reschedules the
     * timeout alarm.
     */
    public final class SessionTimer {
        public void restart() {
            // lastActivity lives on the CoreServices singleton, so every account manager's timer
            // restarts the same clock before the alarm is rescheduled.
            CoreServices.instance.lastActivity = new Date();
            SessionTimeoutAlarmService.scheduleTimeout(application);
        }
    }
}
