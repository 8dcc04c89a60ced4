/*
 * Lets the user search bill-pay payees by name and then pick a match or enter a new payee. Each
 * edit of the search box debounces a request through one shared Timer: it cancels the pending task
 * and schedules a new one a second later, which posts back to the UI thread and asks
 * PayeeDataManager to search. The manager answers through onServiceResult, which stops the spinner
 * and calls refreshResults to pull the manager's payees into the adapter when that request's term
 * still matches the text. The list always starts with a row echoing the typed term. Tapping that
 * row or a found payee opens the next screen and finishes this one.
 */
package com.aldania.core.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solretix.greendot.R;
import com.aldania.core.activity.BaseActivity;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PayeeFields2;
import com.aldania.core.data.gdc.PayeeSearchRequest;
import com.aldania.core.extension.AfterTextChangedWatcher;
import com.aldania.core.extension.Iterables;
import com.aldania.core.managers.PayeeDataManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptNetworkErrorMessage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BillPayPayeeAddActivity extends BaseActivity
{
    /**
     * blankLayout shows while the term is shorter than two characters; resultList replaces it from
     * two characters on.
     */
    public View blankLayout, searchWrapper;
    public EditText searchText;
    public LayoutInflater inflater;
    /**
     * Found payees in display order; list row n shows payees[n-1] because row 0 is the typed-term
     * row.
     */
    public ArrayList<PayeeFields2> payees = new ArrayList<>();
    public final PayeeListAdapter adapter = new PayeeListAdapter();
    /**
     * True from a non-empty edit until onServiceResult handles a result; while it is set, the
     * adapter shows only the term row.
     */
    public boolean searching;
    /**
     * Task scheduled by the latest edit, kept so that the next edit or clearing the box can cancel
     * it before it runs.
     */
    public TimerTask pendingSearch;
    /**
     * Single timer thread that runs every delayed search. Cancelled in onDestroy.
     */
    private final Timer searchTimer = new Timer(true);
    /**
     * Current text of the search box, read again when the delayed task runs, so the request
     * carries the newest text rather than the text at scheduling time.
     */
    public String searchTerm;
    public ListView resultList;
    public PayeeDataManager payeeManager;
    public ImageView rotateImage;
    public RotateAnimation rotateAnimation;

    public final class PayeeListAdapter extends BaseAdapter
    {
        public final class RowDetailViewHolder
        {
            public TextView nameText;
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return true;
        }

        @Override
        public int getCount()
        {
            // While searching, only row 0 (the typed term) is shown; otherwise there is the term
            // row plus one row per payee, so 3 payees give 4 rows.
            return searching ? 1 : payees.size() + 1;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Type 1 is the typed-term row and type 0 a found payee; this picks the layout in
            // getView and the screen opened on click.
            if (position == 0 || payees.size() == 0)
                return 1;
            else
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            RowDetailViewHolder holder;
            // Recycled views come back for the same view type, so the holder in the tag belongs to
            // a matching layout.
            if (convertView == null)
            {
                if (getItemViewType(position) == 0)
                    convertView = inflater.inflate(R.layout.item_payee_add_found_row, parent, false);
                else
                    convertView = inflater.inflate(R.layout.item_payee_add_new_row, parent, false);
                holder = new RowDetailViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            }
            else
                holder = (RowDetailViewHolder) convertView.getTag();

            if (getItemViewType(position) == 1)
            {
                holder.nameText.setText(searchTerm);
            }
            else
            {
                // Offset by one for the term row: position 2 shows payees.get(1).
                PayeeFields2 payeeFields = payees.get(position - 1);
                holder.nameText.setText(payeeFields.Name);
            }

            return convertView;
        }
    }

    public void refreshResults()
    {
        // Terms under two characters keep the list hidden, even though a search is still scheduled
        // for a one-character term.
        if (searchTerm != null && searchTerm.length() >= 2)
        {
            blankLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            // Only take the manager's payees when its last request was for this term, ignoring
            // case, so results for older text are not shown under new text.
            if (payeeManager.lastSearchRequest != null && payeeManager.lastSearchRequest.SearchTerm.equalsIgnoreCase(searchTerm))
            {
                payees = Iterables.toArray(Iterables.mapCopy(payeeManager.payees));
            }
            adapter.notifyDataSetChanged();
        }
        else
        {
            blankLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        }
    }

    public void setRotateVisible(int v)
    {
        // GONE stops and hides the spinner; any other value starts the animation and shows it.
        if (v == View.GONE)
        {
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
        }
        else
        {
            rotateImage.startAnimation(rotateAnimation);
            rotateImage.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Passing 0, 0 suppresses the transition animation when leaving.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payee_add);
        payeeManager = CoreServices.instance.payeeDataManager;
        // Registers this activity for onServiceResult callbacks; it is removed again in onDestroy.
        payeeManager.addListener(this);

        titleBar.setTitle(R.string.payment_select_payee);
        blankLayout = findViewById(R.id.layout_blank);
        searchText = (EditText) findViewById(R.id.txt_search);
        searchWrapper = findViewById(R.id.search_wrapper);
        rotateImage = (ImageView) findViewById(R.id.img_rotate);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Keeps the wrapper's selected state in step with the field's focus.
                searchWrapper.setSelected(hasFocus);
            }
        });

        searchText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                searchWrapper.setSelected(true);
                // Returning false lets the EditText still handle the touch itself.
                return false;
            }
        });

        searchText.requestFocus();
        searchText.setHint(R.string.search_lower);
        searchText.addTextChangedListener(new AfterTextChangedWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                searchTerm = searchText.getText().toString();
                if (searchTerm.length() > 0)
                {
                    setRotateVisible(View.VISIBLE);
                    searching = true;
                    // Notifying now collapses the list to the term row while the search is
                    // pending.
                    adapter.notifyDataSetChanged();
                    Timer timer = searchTimer;
                    if (pendingSearch != null)
                    {
                        // Cancelling the earlier task means only the last edit within a second
                        // sends a request: typing "ab" and then "abc" quickly sends a single
                        // search for "abc".
                        pendingSearch.cancel();
                    }
                    pendingSearch = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // A TimerTask runs on the timer's own thread, so the request is built
                            // and sent from the UI thread instead.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Searches by name, limited by MaxCount, using searchTerm as
                                    // it stands when this runs.
                                    PayeeSearchRequest req = new PayeeSearchRequest();
                                    req.MaxCount = 52;
                                    req.SearchTerm = searchTerm;
                                    req.SearchType = "name";
                                    payeeManager.searchPayees(BillPayPayeeAddActivity.this, req);
                                }
                            });
                        }
                    };
                    // The 1000 ms delay is the debounce window that a new edit can cancel.
                    timer.schedule(pendingSearch, 1000);
                    refreshResults();
                }
                else
                {
                    //cancel rotate
                    setRotateVisible(View.GONE);
                    // Clearing the box drops any pending search, and refreshResults then shows the
                    // blank layout again.
                    if (pendingSearch != null)
                    {
                        pendingSearch.cancel();
                    }
                    searching = false;
                    refreshResults();
                }
            }
        });

        blankLayout.setVisibility(View.VISIBLE);
        inflater = LayoutInflater.from(this);
        resultList = (ListView) findViewById(R.id.list);
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(BillPayPayeeAddActivity.this, BillPayNewPayeeActivity.class);
                // The term row opens the new-payee form with the typed name. A found payee opens
                // the account screen with the payee turned into JSON by the session's Gson.
                if(adapter.getItemViewType(position)==1){
                    intent.putExtra("payee_name",searchTerm);
                }else{
                    PayeeFields2 payeeFields = payees.get(position - 1);
                    intent = new Intent(BillPayPayeeAddActivity.this, BillPayNewPayeeAccountActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("payee_fields", SessionManager.instance.gson.toJson(payeeFields));
                    intent.putExtra("payee_from_search", true);
                }
                startActivity(intent);
                // finish() takes this screen off the back stack once the next one starts.
                finish();
            }
        });

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // One full turn about the image's centre every 1200 ms, linear and repeating without end,
        // used as the busy spinner.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the timer thread so that no queued search fires after the activity is gone.
        searchTimer.cancel();
        payeeManager.removeListener(this);
    }

    @Override
    public void onServiceResult(final int eventSource, final int response, final Object result)
    {
        // Handling is posted to the UI thread because it changes views and adapter state.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only event source 50 is handled here; results from any other source are ignored.
                if (eventSource == 50)
                {
                    if (response == 8)
                    {
                        // The message starts as a search-specific default. It switches to the
                        // generic text for a null response, which also logs client error 140008,
                        // or to a dedicated text when the response carries error code 30616006.
                        String msg = getString(R.string.search_payee_00000000);
                        GdcResponse gdcResponse = (GdcResponse) result;
                        if(GdcResponse.isNullResponse((GdcResponse) result)){
                            msg = getString(R.string.generic_error_msg);
                            LptNetworkErrorMessage.logClientError(140008);
                        }else{
                            if (GdcResponse.findErrorCode(gdcResponse,30616006)){
                                msg = getString(R.string.search_payee_30616006);
                            }
                        }
                        LptNetworkErrorMessage.showErrorToast(BillPayPayeeAddActivity.this,
                                (GdcResponse) result,msg);
                        // On this response the spinner stops and searching clears whatever the
                        // term is, so the list shows whatever refreshResults finds.
                        setRotateVisible(View.GONE);
                        searching = false;
                        refreshResults();
                    }
                    else if (response == 7)
                    {
                        // Results for a term other than the current text are ignored, which leaves
                        // the spinner running until results for the newest term arrive.
                        if (payeeManager.lastSearchRequest.SearchTerm.equalsIgnoreCase(searchTerm))
                        {
                            setRotateVisible(View.GONE);
                            searching = false;
                            adapter.notifyDataSetChanged();
                            refreshResults();
                        }
                    }
                }
            }
        });
    }
}
