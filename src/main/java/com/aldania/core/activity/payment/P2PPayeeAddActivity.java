/*
 * Lets the user pick a payment recipient by typing a name, email address or phone number. Each
 * non-empty edit to the search field cancels the pending search and schedules a new one on a
 * shared background timer. When the search fires, it asks a payee content provider for matching
 * contacts, then reads each contact's phone and email rows from the system contacts table, keeping
 * only valid destinations with no duplicates. Results are posted back to the UI thread into the
 * contacts list. PayeeListAdapter renders that list with a leading row that offers to pay the
 * typed text directly, and tapping either kind of row opens P2PSummaryActivity.
 */
package com.aldania.core.activity.payment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.P2PContact;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.Block;
import com.aldania.core.extension.GDArray;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.provider.PaymentPayeeProvider;
import com.aldania.core.util.LptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Search screen whose state is shared between the UI thread and the search timer thread:
 * searchText is written by the text watcher and reread by each timer task, while contacts and
 * lastSearchTime are only changed on the UI thread.
 */
public final class P2PPayeeAddActivity extends BaseActivity
{
    /**
     * Start time of the last search whose results were applied; older tasks that finish later are
     * ignored.
     */
    public long lastSearchTime = 0;
    public ContentResolver contentResolver;
    public ImageView rotateImage;
    public RotateAnimation spinAnimation;
    public EditText searchInput;
    public View searchWrapper;
    public View blankLayout;
    public ListView resultList;
    public LayoutInflater inflater;
    public String searchText;
    /**
     * Backing list for the adapter. After a search, index 0 holds an empty placeholder P2PContact,
     * so each found contact sits at the same index as its list position.
     */
    public ArrayList<P2PContact> contacts = new ArrayList<P2PContact>();
    public final PayeeListAdapter adapter = new PayeeListAdapter();
    /**
     * The most recently scheduled search, kept so the next keystroke can cancel it before it runs.
     */
    public TimerTask searchTask;
    /**
     * Created lazily on the first non-empty edit and cancelled in onDestroy.
     */
    private Timer searchTimer;

    @Override
    public final void onBackPressed()
    {
        // Passing 0 for both animations makes the activity close without a transition.
        super.onBackPressed();
        //transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy()
    {
        if (searchTimer != null)
        {
            // Cancelling the timer discards any search still waiting to run, so no results are
            // posted to a destroyed activity.
            searchTimer.cancel();
            searchTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_add);

        final P2PPayeeAddActivity activity = this;
        contentResolver = getContentResolver();
        // Leaves the keyboard as it was instead of forcing it open or closed when the screen
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        titleBar.setTitle(R.string.payment_pay_a_person);
        findViewById(R.id.payment_type_icon).setBackgroundResource(R.drawable.ic_p2p_person);
        ((TextView) findViewById(R.id.payment_msg)).setText(R.string.payment_p2p_payee_search_help);

        blankLayout = findViewById(R.id.layout_blank);
        searchInput = (EditText) findViewById(R.id.txt_search);
        rotateImage = (ImageView) findViewById(R.id.img_rotate);
        searchWrapper = findViewById(R.id.search_wrapper);

        LinearInterpolator linInterpolator = new LinearInterpolator();
        // Pivots at the centre of the image (0.5 of its own width and height) and turns one full
        // circle every 1200 ms, giving a steady loading spinner.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(linInterpolator);
        spinAnimation.setDuration(1200);
        spinAnimation.setRepeatCount(Animation.INFINITE);  //Repeat animation indefinitely
        spinAnimation.setRepeatMode(Animation.RESTART);   //Start again from beginning for each repeat

        searchInput.setHint(R.string.payment_payee_hint);

        searchInput.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is trimmed, so input made only of spaces counts as empty and triggers
                // no search.
                searchText = searchInput.getEditableText().toString().trim();
                if (searchText.length() > 0)
                {
                    setRotateVisible(View.VISIBLE);
                    if (searchTimer == null)
                    {
                        searchTimer = new Timer(true);
                    }
                    Timer timer = searchTimer;
                    // Cancelling only stops a task that has not started yet; a task already
                    // running still posts its results, and the time check on the UI thread sorts
                    // out the order.
                    final TimerTask prevTask = searchTask;
                    if (prevTask != null)
                    {
                        prevTask.cancel();
                    }

                    searchTask = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Get the current time.
                            final long currentTime = System.currentTimeMillis();

                            // Create an empty hash map to hold the found contacts.
                            final HashMap<String,P2PContact> contacts = new HashMap<String,P2PContact>();

                            // searchText is reread here rather than captured, so a task that fires
                            // after the field was cleared does nothing.
                            if (searchText.length() > 0)
                            {
                                // We have something to search for,
                                // so first check what permissions we have.
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                                {
                                    // The single-search URI is built once from the provider
                                    // authority and cached in a static field for later searches.
                                    if (PaymentPayeeProvider.p2pSingleSearchUri == null)
                                    {
                                        PaymentPayeeProvider.p2pSingleSearchUri = Uri.parse("content://"
                                            + PaymentPayeeProvider.getAuthority(getApplicationContext())
                                            + "/p2pSingleSearch");
                                    }

                                    // Search for matching contacts.
                                    final Cursor cursor = contentResolver.query(PaymentPayeeProvider.p2pSingleSearchUri,
                                        null,
                                        null,
                                        new String[]{ searchText },
                                        null);
                                    // iterateCursor calls the block once per row, and the block
                                    // reads that same cursor, so each call sees the current row's
                                    // _id and display_name.
                                    iterateCursor(cursor,
                                            new Block()
                                    {
                                        @Override
                                        public void execute()
                                        {
                                            final String id = cursor.getString(cursor.getColumnIndex("_id"));
                                            final String name = cursor.getString(cursor.getColumnIndex("display_name"));

                                            /* get phone info */

                                            for (P2PContact contact : queryContacts(
                                                activity,
                                                id,
                                                name,
                                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                                                3))
                                            {
                                                if (LptUtil.isValidPhoneNumber(contact.Destination))
                                                {
                                                    // The formatted number is written back into the
                                                    // contact and used as the map key, so two spellings
                                                    // of the same number from one search collapse into a
                                                    // single entry; a later put replaces the earlier
                                                    // one.
                                                    contacts.put(contact.Destination = LptUtil.formatPhoneNumber(contact.Destination), contact);
                                                }
                                            }

                                            /* get email info */

                                            for (P2PContact contact : queryContacts(
                                                activity,
                                                id,
                                                name,
                                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                                2))
                                            {
                                                if (LptUtil.isValidEmail(contact.Destination))
                                                {
                                                    // Email addresses are keyed as they are, so only
                                                    // exact duplicates merge.
                                                    contacts.put(contact.Destination, contact);
                                                }
                                            }
                                        }
                                    });
                                }

                                // runOnUiThread will put the code on the main thread.
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        synchronized (this)
                                        {
                                            // Only results from a search that started after the
                                            // last applied one are shown. For example, if a task
                                            // started at time 1000 lands after one from 1300 was
                                            // applied, 1000 is not greater than 1300, so it is
                                            // dropped.
                                            if (currentTime > lastSearchTime)
                                            {
                                                lastSearchTime = currentTime;

                                                // Checks the text as it is now, not as it was when
                                                // the search began, so clearing the field while a
                                                // search ran shows the blank layout.
                                                if (LptUtil.isNullOrEmpty(searchText))
                                                {
                                                    resultList.setVisibility(View.GONE);
                                                    blankLayout.setVisibility(View.VISIBLE);
                                                }
                                                else
                                                {
                                                    blankLayout.setVisibility(View.GONE);
                                                    resultList.setVisibility(View.VISIBLE);
                                                    P2PPayeeAddActivity.this.contacts.clear();
                                                    // The placeholder fills position 0, which the
                                                    // adapter draws as the "pay this entry" row.
                                                    P2PPayeeAddActivity.this.contacts.add(new P2PContact());
                                                    P2PPayeeAddActivity.this.contacts.addAll(contacts.values());

                                                    setRotateVisible(View.GONE);

                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };

                    // The 300 ms delay is the debounce window. All keystrokes share one daemon
                    // Timer, so a pending search never keeps the process alive.
                    timer.schedule(searchTask, 300);
                    // The lines below replace contacts with an empty list while the search is
                    // pending, so the list shows only the leading row and the spinner until
                    // results arrive.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // Hides the spinner, but leaves any earlier task in place; it ends without
                    // effect when it sees the empty text.
                    setRotateVisible(View.GONE);
                }
                if (LptUtil.isNullOrEmpty(searchText))
                {
                    blankLayout.setVisibility(View.VISIBLE);
                    // Assigning a new list works because the adapter reads the contacts field on
                    // every call rather than keeping its own reference.
                    contacts = new ArrayList<P2PContact>();
                    adapter.notifyDataSetChanged();
                    resultList.setVisibility(View.GONE);
                }
                else
                {
                    blankLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    contacts = new ArrayList<P2PContact>();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean isFocused)
            {
                // Marks the search box wrapper as selected while the field has focus, presumably
                // for a highlighted background.
                searchWrapper.setSelected(isFocused);
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returning false lets the EditText still handle the touch itself, for example to
                // move the cursor.
                searchWrapper.setSelected(true);
                return false;
            }
        });

        blankLayout.setVisibility(View.VISIBLE);
        inflater = LayoutInflater.from(this);
        resultList = (ListView) findViewById(R.id.list);
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                // Position 0 is always the new-entry row, so found contacts start at position 1.
                int adapterViewType = adapter.getItemViewType(pos);

                if (adapterViewType == PayeeListAdapter.TYPE_NEW_ROW)
                {
                    String destination = searchText;
                    int contactMethod = 0;

                    // Email is tested before phone, in the same order getView uses to label this
                    // row, so the label matches what a tap sends.
                    if (LptUtil.isValidEmail(destination))
                    {
                        contactMethod = 2;
                    }
                    else if (LptUtil.isValidPhoneNumber(destination))
                    {
                        contactMethod = 3;
                        destination = LptUtil.formatPhoneNumber(destination);
                    }

                    if (0 != contactMethod)
                    {
                        // Typed entries have no contact name and use -1 as the payee id.
                        openSummary(null, destination, contactMethod, -1L);
                    }
                    else
                    {
                        // Text that is neither a valid email nor a valid phone number shows the
                        // invalid-method dialog built in onCreateDialog.
                        showDialogById(2306);
                    }
                }
                else
                {
                    // Because of the placeholder at index 0, contacts.get(pos) lines up with the
                    // tapped found row; for example, with [placeholder, A, B], position 2 gives B.
                    P2PContact contact = contacts.get(pos);

                    // The id is the provider's _id string; a non-numeric value would make
                    // Long.parseLong throw.
                    openSummary(contact.Name, contact.Destination, contact.Type, Long.parseLong(contact.Id));
                }
            }
        });
        searchInput.requestFocus();
        int permInt = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permInt != PackageManager.PERMISSION_GRANTED)
        {
            // The result of this request is not handled here; searches simply skip the contact
            // lookup until the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1501);
        }
    }

    public final void openSummary(String name, String destination, int contactMethod, long id)
    {
        Intent intent = new Intent(this, P2PSummaryActivity.class);

        // payee_name is added only for a picked contact, so the summary screen sees no name for
        // typed entries.
        if (null != name)
        {
            intent.putExtra("payee_name", name);
        }
        intent.putExtra("payee_contact", destination);
        intent.putExtra("payee_contact_method", contactMethod);
        intent.putExtra("payee_id", id);

        startActivity(intent);
    }

    public final void setRotateVisible(int visibility)
    {
        // Any value other than GONE starts the spin and shows the image.
        if (visibility == View.GONE)
        {
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);

        }
        else
        {
            rotateImage.startAnimation(spinAnimation);
            rotateImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns one P2PContact per data row of the given MIME type for one contact, each tagged with
     * the contact method passed in (3 for phone, 2 for email at the call sites).
     */
    public static GDArray<P2PContact> queryContacts(P2PPayeeAddActivity activity,
                                                    final String id,
                                                    final String name,
                                                    final String type,
                                                    final int contactMethod)
    {
        final GDArray<P2PContact> results = new GDArray<P2PContact>();

        final Cursor cursor = activity.contentResolver.
            query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + type + "'",
                new String[]{id},
                null);
        iterateCursor(cursor,
                new Block()
            {
                @Override
                public void execute()
                {
                    // Column 1 is Phone.NUMBER, which is the shared DATA1 column, so for email
                    // rows it holds the email address.
                    final String destination = cursor.getString(1);
                    final P2PContact contact = new P2PContact(id, name, destination, contactMethod);

                    results.add(contact);
                }
            });

        return results;
    }

    public static final int searchSeq = 0;

    @Override
    public final Dialog onCreateDialog(int dialogId)
    {
        // Any id other than 2306 leaves resId at 0 for the dialog message.
        int resId = 0;

        if (2306 == dialogId) resId = R.string.payment_invalid_method;

        HoloDialog dialog = new HoloDialog(this);

        dialog.setMessageRes(resId);
        // The dialog can only be closed with its OK button, whose listener comes from
        // LptUtil.createDismissListener.
        dialog.setCancelable(false);
        dialog.setAlertIcon();
        dialog.setPositiveButton(R.string.ok, LptUtil.createDismissListener(dialog));

        return dialog;
    }

    /**
     * Runs the block once for each row of the cursor and then closes it. A null cursor is skipped,
     * and an empty one runs the block zero times because isAfterLast is already true after
     * moveToFirst.
     */
    public static void iterateCursor(Cursor cursor, Block block)
    {
        if (cursor != null)
        {
            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                block.execute();
                cursor.moveToNext();
            }

            // Callers must not use the cursor after this returns, since it is closed here.
            cursor.close();
        }
    }


    public final class PayeeListAdapter extends BaseAdapter
    {
        public static final int TYPE_FOUND_ROW = 0;
        public static final int TYPE_NEW_ROW = 1;

        @Override
        public final int getCount()
        {
            // Never returns less than 1, so the new-entry row shows even before any search. For
            // example, an empty list gives 1, and [placeholder, A, B] gives 3.
            return P2PPayeeAddActivity.this.contacts.size() == 0 ? 1 : P2PPayeeAddActivity.this.contacts.size();
        }

        @Override
        public final Object getItem(int position)
        {
            // Clicks read contacts directly instead of going through getItem, so null here is not
            // used by this class.
            return null;
        }

        @Override
        public final long getItemId(int position)
        {
            return position;
        }

        /**
         * Cached in the row view's tag so recycled rows skip repeated findViewById calls; hintView
         * is only set for new-entry rows.
         */
        public final class RowDetailViewHolder
        {
            public TextView contactMethodView;
            public TextView nameView;
            public TextView hintView;
            public ImageView iconView;
        }
        @Override
        public final View getView(int position, View view, ViewGroup viewGroup)
        {
            if (view == null)
            {
                // The inflater is normally set in onCreate; this recreates it if it is still null.
                if (null == P2PPayeeAddActivity.this.inflater) P2PPayeeAddActivity.this.inflater = LayoutInflater.from(P2PPayeeAddActivity.this);
                RowDetailViewHolder viewHolder = new RowDetailViewHolder();

                switch (getItemViewType(position))
                {
                    case TYPE_FOUND_ROW :
                        view = P2PPayeeAddActivity.this.inflater.inflate(R.layout.item_p2p_found_row, viewGroup, false);
                        break;
                    case TYPE_NEW_ROW :
                        view = P2PPayeeAddActivity.this.inflater.inflate(R.layout.item_p2p_new_row, viewGroup, false);
                        viewHolder.hintView = (TextView) view.findViewById(R.id.txt_hint);
                        break;
                    default:
                        break;
                }

                // Both row layouts are expected to contain txt_name, since it is looked up for
                // either type.
                viewHolder.nameView = (TextView) view.findViewById(R.id.txt_name);

                view.setTag(viewHolder);
            }

            RowDetailViewHolder viewHolder = (RowDetailViewHolder) view.getTag();

            /* the next/new payee row */
            if (getItemViewType(position) == TYPE_NEW_ROW)
            {
                // The label follows the live search text: a valid email is shown as typed, a valid
                // phone number is shown formatted, and anything else shows a hint in place of a
                // name.
                if (LptUtil.isValidEmail(P2PPayeeAddActivity.this.searchText))
                {
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.hintView.setVisibility(View.GONE);
                    viewHolder.nameView.setText(P2PPayeeAddActivity.this.getString(
                        R.string.payment_send_money_to,
                        P2PPayeeAddActivity.this.searchText));
                }
                else if (LptUtil.isValidPhoneNumber(P2PPayeeAddActivity.this.searchText))
                {
                    viewHolder.nameView.setVisibility(View.VISIBLE);
                    viewHolder.hintView.setVisibility(View.GONE);
                    viewHolder.nameView.setText(P2PPayeeAddActivity.this.getString(
                        R.string.payment_send_money_to,
                        LptUtil.formatPhoneNumber(P2PPayeeAddActivity.this.searchText)));
                }
                else
                {
                    viewHolder.nameView.setVisibility(View.GONE);
                    viewHolder.hintView.setVisibility(View.VISIBLE);
                    viewHolder.hintView.setText(R.string.payment_p2p_payee_hint);
                }
            }
            else
            {

                /* matching payee row */

                final P2PContact contact = P2PPayeeAddActivity.this.contacts.get(position);
                // The contact-method and icon views are looked up on every bind of a found row
                // rather than only when the view is first built.
                viewHolder.contactMethodView = (TextView) view.findViewById(R.id.txt_contact_method);
                viewHolder.iconView = (ImageView) view.findViewById(R.id.img_contact_method_icon);
                viewHolder.nameView.setText(contact.Name);

                // Only type 3 (phone) and type 2 (email) set the icon and destination text; other
                // values set neither.
                switch (contact.Type)
                {
                    case 3 :
                        viewHolder.iconView.setImageResource(R.drawable.ic_phone);
                        viewHolder.contactMethodView.setVisibility(View.VISIBLE);
                        viewHolder.contactMethodView.setText(contact.Destination);
                        break;
                    case 2 :
                        viewHolder.iconView.setImageResource(R.drawable.ic_email);
                        viewHolder.contactMethodView.setVisibility(View.VISIBLE);
                        viewHolder.contactMethodView.setText(contact.Destination);
                        break;
                }
            }

            return view;
        }

        @Override
        public final int getItemViewType(int pos)
        {
            // Position 0 is the placeholder or, with an empty list, the only row.
            if (0 == pos)
            {
                return TYPE_NEW_ROW;
            }

            // Matches the one position an empty list has, which the 0 check has already handled.
            if (pos == P2PPayeeAddActivity.this.contacts.size())
            {
                return TYPE_NEW_ROW;
            }

            return TYPE_FOUND_ROW;
        }

        @Override
        public final int getViewTypeCount() {
            return 3;
        }
    }
}
