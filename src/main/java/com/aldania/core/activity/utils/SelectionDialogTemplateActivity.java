package com.aldania.core.activity.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.greendot.R;

import java.util.ArrayList;

/**
 * This activity displays a radio button based selection dialog.
 *  <br>Inputs (Intent extras):</br>
 * <ul>
 * <li>utils_dialog_title (String)</li>
 * <li>utils_dialog_options (ArrayList{@literal <String>}) -- Text displayed for list item's title</li>
 * <li>utils_dialog_extra_options (ArrayList{@literal <String>}) -- Extra text displayed below list item's title</li>
 * <li>utils_dialog_default_option (Integer) -- default index for radio button</li>
 * </ul>
 *  <br>Outputs (Intent extras):</br>
 * <ul>
 * <li>utils_dialog_selected_option (Integer) -- index value for user selection</li>
 * </ul>
 */
abstract public class SelectionDialogTemplateActivity extends ListActivity
{
	public LayoutInflater inflater;
	public View selectedView = null;
	public ArrayList<String> options = new ArrayList<String>();
	public ArrayList<String> extraOptions = new ArrayList<String>();
	public ArrayList<Integer> optionIcons = new ArrayList<>();
	public int defaultOption;
	public boolean hideCheckbox;

	/**
	 * Called from onCreate before any view lookup. The layout must contain selection_title and the
	 * list view that ListActivity expects.
	 */
	abstract public void setContentLayout();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which setContentLayout calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentLayout();

		inflater = LayoutInflater.from(this);

		// Sets the title of the dialog.
		TextView title = (TextView) findViewById(R.id.selection_title);
		title.setText(getIntent().getStringExtra("utils_dialog_title"));

		// Extract the dialog option list if it was passed to us.
		ArrayList<String> options = getIntent().getStringArrayListExtra("utils_dialog_options");
		if (options != null)
		{
			this.options = options;
		}

		// Extract the extra info for dialog option list if it was passed to us.
		ArrayList<String> extraDialogInfos = getIntent().getStringArrayListExtra("utils_dialog_extra_options");
		if (extraDialogInfos != null)
		{
			extraOptions = extraDialogInfos;
		}

		ArrayList<Integer> optionIcons = getIntent().getIntegerArrayListExtra("utils_dialog_option_icons");
		if (optionIcons != null)
		{
			this.optionIcons = optionIcons;
		}

		// An empty icon list means no icons. Otherwise there must be exactly one icon per option.
		if (this.optionIcons.size() > 0 && this.optionIcons.size() != this.options.size()) {
			finish();
		}

		// if extraOptions list was passed to us but the size of options and extra option lists aren't the same,
		// then it's an error. So we exit because if we don't have the same number of extra info for
		// each option then it's an error input.
		if (this.extraOptions.size() > 0 && this.extraOptions.size() != this.options.size())
		{
			finish();
		}

		// If a values for default option was passed to us, then we display that as
		// the default selected rad button.
		defaultOption = getIntent().getIntExtra("utils_dialog_default_option", 0);

		// If flag for hiding checkbox passed to us, then we hide it.
		hideCheckbox = getIntent().getBooleanExtra("utils_dialog_options_hide_checkbox", false);

		// Rows are clickable and focusable and handle their own clicks, so onListItemClick is not
		// used.
		getListView().setItemsCanFocus(true);
		setListAdapter(new DialogListAdapter());
	}

	public final class DialogListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
            return options.size();
		}

		@Override
		public Object getItem(int position)
		{
            return options.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, matching the index returned in
			// utils_dialog_selected_option.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final View row;

			if (convertView == null)
			{
				row = inflater.inflate(R.layout.item_utils_selection_dialog_row, parent, false);
			} else
			{
				// Recycled rows keep earlier state. Checkbox state is reset for every position.
				// Extra text and icon visibility only change when their lists are non-empty, which
				// holds for all rows alike.
				row = convertView;
			}

			row.setClickable(true);
			row.setFocusable(true);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v.findViewById(R.id.option_radio);
					// With hideCheckbox set, the selection is re-marked even when this row is
					// already checked.
					if (!cb.isChecked() || hideCheckbox) {
						cb.setChecked(true);
						cb.setVisibility(View.VISIBLE);

						if (selectedView != null) {
							CheckBox checkbox = (CheckBox) selectedView.findViewById(R.id.option_radio);
							checkbox.setChecked(false);
							checkbox.setVisibility(View.INVISIBLE);
						}

						defaultOption = position;
						selectedView = v;
					}
					// Any click, including one on the already selected row, returns that index
					// with RESULT_OK and closes the dialog.
					Intent intent = new Intent();
					// Return the index of the dialog.
					intent.putExtra("utils_dialog_selected_option", position);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			// Set list item's data

			String optionTitle = options.get(position);
			TextView title = (TextView) row.findViewById(R.id.option_name);
			title.setText(optionTitle);
			row.setContentDescription(optionTitle);

			// If there is additional info for each dialog option, then we'll
			// display these options bellow the option's title.
			if (extraOptions.size() > 0)
			{
				// Expects extraOptions to hold one entry per option, matching the size check in
				// onCreate.
				String optionExtraInfo = extraOptions.get(position);
				TextView extraInfo = (TextView) row.findViewById(R.id.option_extra_name);
				extraInfo.setVisibility(View.VISIBLE);
				extraInfo.setText(optionExtraInfo);
			}

			if (optionIcons.size() > 0)
			{
				int optionIconId = optionIcons.get(position);
				ImageView icon = (ImageView) row.findViewById(R.id.dialog_option_icon);
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(optionIconId);
			}

			CheckBox radBtn = (CheckBox) row.findViewById(R.id.option_radio);

			// selectedView tracks the row showing defaultOption, so the next click can uncheck it.
			if (position == defaultOption) {
				radBtn.setChecked(true);
				radBtn.setVisibility(View.VISIBLE);
				selectedView = row;
			} else {
				radBtn.setChecked(false);
				radBtn.setVisibility(View.INVISIBLE);
			}
			if (hideCheckbox) {
				// GONE overrides the visibility set above, so the checkbox takes no space at all.
				radBtn.setVisibility(View.GONE);
			}

			return row;
		}
	}
}
