/*
 * Builds a grouped, searchable list screen inside a given Activity. Items come from the subclass:
 * getGroupKey sorts them into groups, getGroupView and getItemView draw them, matchesFilter
 * decides what a search keeps, and onItemSelected receives the tapped item. setActivity inflates
 * the layout and wires two expandable lists, one for the full list and one for search results, and
 * then loads getAllItems. Group order follows the order in which each key first appears, kept by a
 * key list alongside a LinkedHashMap. Each adapter reads those collections by reference, so
 * rebuilding them and calling notifyDataSetChanged updates the screen. setActivity must run before
 * setItems, because setItems uses the lists and adapters it creates.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.setting.account.widget.IndexableExpandListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public abstract class CountryCodePicker<Type> implements OnScrollListener {

	/**
	 * The full grouped list. searchListView below shows the filter results, and both lists share
	 * one empty view.
	 */
	private IndexableExpandListView listView;
	private IndexableExpandListView searchListView;
	private EditText searchEditText;
	private TextView searchHint;
	private CountryCodeAdapter adapter;
	private CountryCodeAdapter searchAdapter;
	private Activity activity;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the group keys in first-seen order and must stay in step with groups. The adapter
	 * turns a group position into a key through this list and then looks the key up in the map.
	 */
	private ArrayList<String> groupKeys = new ArrayList<String>();
	private ArrayList<String> searchGroupKeys = new ArrayList<String>();
	/**
	 * Rebuilt from scratch by filter on each text change.
	 */
	private LinkedHashMap<String, ArrayList<Type>> searchGroups = new LinkedHashMap<String, ArrayList<Type>>();
	private LinkedHashMap<String, ArrayList<Type>> groups = new LinkedHashMap<String, ArrayList<Type>>();
	/**
	 * A copy of the last setItems input, which filter searches.
	 */
	private ArrayList<Type> allItems = new ArrayList<Type>();

	/**
	 * Replaces the Activity's content view, then calls initViews and setupAdapters in that order,
	 * because the adapters need the list views found by initViews.
	 */
	public void setActivity(@NonNull Activity activity) {
		this.activity = activity;
		this.activity.setContentView(R.layout.mobile_phone_international_code_activity);
		initViews();
		setupAdapters();
	}

	private void initViews() {
		RelativeLayout emptyView = (RelativeLayout) activity.findViewById(R.id.rl_empty_search_result_view);
		searchEditText = (EditText) activity.findViewById(R.id.edt_search_mobile_code);
		searchHint = (TextView) activity.findViewById(R.id.tv_search_hint);
		listView = (IndexableExpandListView) activity.findViewById(R.id.mobile_code_expandlistview);
		listView.setFastScrollEnabled(true);
		listView.setGroupIndicator(null);
		listView.setEmptyView(emptyView);
		// Consuming group clicks stops the user from collapsing groups, so every group stays
		// expanded as setItems and filter leave it.
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		listView.setOnChildClickListener(childClickListener);

		searchListView = (IndexableExpandListView) activity.findViewById(R.id.search_mobile_code_expandlistview);
		searchListView.setFastScrollEnabled(true);
		searchListView.setGroupIndicator(null);
		searchListView.setEmptyView(emptyView);
		searchListView.setSearchMode();

		searchListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		searchListView.setOnChildClickListener(childClickListener);

		MDTopBarView topBar = (MDTopBarView) activity.findViewById(R.id.top_bar);
		((MTBaseActivity) activity).applyImmersiveMode(topBar, false, true);
		topBar.setOnLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A press that MTBaseActivity.isRapidClick(300) reports as rapid is ignored.
				if (!MTBaseActivity.isRapidClick(300)) {
					inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Dropping earlier pending callbacks means repeated presses leave at most one
					// finish queued, and that finish runs 100 ms after the keyboard is asked to
					// hide.
					handler.removeCallbacksAndMessages(null);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							activity.finish();
						}
					}, 100);
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing the text brings back the full list and the hint. Any other text hides
				// the full list and runs filter again on each change.
				if (TextUtils.isEmpty(s)) {
					searchHint.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					searchHint.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
					filter(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setupAdapters() {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The adapters get the same key list and map objects, not copies, so setItems and filter
		// only have to rebuild those collections and notify.
		adapter = new CountryCodeAdapter(listView, groupKeys, groups);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		// Expansion is done again in setItems and filter once groups exist, because new groups
		// start collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		searchAdapter = new CountryCodeAdapter(searchListView, searchGroupKeys, searchGroups);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnScrollListener(this);
		setItems(getAllItems());
	}

	/**
	 * 返回分组标题视图
	 */
	protected abstract View getGroupView(String groupKey, View convertView, ViewGroup parent);

	/**
	 * The key names a group and also serves as that group's index letter, so items with equal keys
	 * share one group. It must not be null.
	 */
	@NonNull
	protected abstract String getGroupKey(Type item);

	/**
	 * 內容区域
	 */
	protected abstract View getItemView(Type item, View convertView, ViewGroup parent, boolean isLastChild);

	/**
	 * Shared by both lists. It reads the item from whichever list's adapter was tapped and
	 * consumes the click even when a rapid tap is ignored.
	 */
	private OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			if (!MTBaseActivity.isRapidClick(300)) {
				inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Object child = parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
				// getChild returns null for a position outside its group, and that null is passed
				// on unchanged.
				onItemSelected((Type) child);
			}
			return true;
		}
	};

	/**
	 * A null argument leaves an empty list. Example: items A1 (key "A"), B1 ("B"), A2 ("A") give
	 * groupKeys [A, B], with A holding A1 and A2 and B holding B1. Items with the same key need
	 * not be adjacent, and groups are not sorted.
	 */
	public void setItems(ArrayList<Type> items) {
		allItems.clear();
		groupKeys.clear();
		groups.clear();
		if (items != null) {
			allItems.addAll(items);
			for (Type type : allItems) {
				String key = getGroupKey(type);
				ArrayList<Type> list = groups.get(key);
				if (list == null) {
					list = new ArrayList<Type>();
					groups.put(key, list);
					groupKeys.add(key);
				}
				list.add(type);
			}
		}
		// Re-reads the section keys from the adapter so the side index matches the groups just
		// built. It must come after the rebuild.
		listView.indexScroller.refreshSections();
		adapter.notifyDataSetChanged();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}

		// A zero-distance smooth scroll stops any fling still running before the list jumps to the
		// top.
		listView.smoothScrollBy(0, 0);
		listView.setSelection(0);
	}

	/**
	 * Called from setupAdapters when setActivity runs.
	 */
	protected abstract ArrayList<Type> getAllItems();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Groups matches the same way setItems does, but only for items that matchesFilter accepts.
	 * With no matches there are zero groups, and the shared empty view shows.
	 */
	private void filter(String filterString) {
		searchGroups.clear();
		searchGroupKeys.clear();
		for (Type type : allItems) {
			if (matchesFilter(filterString, type)) {
				String key = getGroupKey(type);
				ArrayList<Type> list = searchGroups.get(key);
				if (list == null) {
					list = new ArrayList<Type>();
					searchGroups.put(key, list);
					searchGroupKeys.add(key);
				}
				list.add(type);
			}
		}

		for (int i = 0; i < searchAdapter.getGroupCount(); i++) {
			searchListView.expandGroup(i);
		}
		searchAdapter.notifyDataSetChanged();
		searchListView.smoothScrollBy(0, 0);
		searchListView.setSelection(0);
	}

	/**
	 * Called once per item in allItems on each change of the search text.
	 */
	protected abstract boolean matchesFilter(String filterString, Type type);

	/**
	 * 点击条目时回调
	 */
	protected abstract void onItemSelected(Type type);

	/**
	 * Maps a group position to its key and then to that key's item list. As a SectionIndexer,
	 * section i is group key i, so the side index can jump straight to a group.
	 */
	private class CountryCodeAdapter extends BaseExpandableListAdapter implements SectionIndexer {
		IndexableExpandListView listView;
		ArrayList<String> groupKeys;
		LinkedHashMap<String, ArrayList<Type>> groups;

		public CountryCodeAdapter(IndexableExpandListView listView, ArrayList<String> groupKeys, LinkedHashMap<String, ArrayList<Type>> groups) {
			super();
			this.listView = listView;
			this.groupKeys = groupKeys;
			this.groups = groups;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// A group position outside groupKeys throws. A child position past the end of its
			// group gives null.
			String groupKey = groupKeys.get(groupPosition);
			if (groupKey == null) {
				return null;
			}
			if (groups.containsKey(groupKey)) {
				ArrayList<Type> items = groups.get(groupKey);
				if (items != null && childPosition < items.size()) {
					return items.get(childPosition);
				}
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which hasStableIds reports as not stable.
			return childPosition;
		}

		@Override
		public int getChildTypeCount() {
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			String groupKey = groupKeys.get(groupPosition);
			ArrayList<Type> group = groups.get(groupKey);
			return CountryCodePicker.this.getItemView(group.get(childPosition), convertView, parent, isLastChild);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groups == null) {
				return 0;
			}
			String key = groupKeys.get(groupPosition);
			if (key == null) {
				return 0;
			}

			if (groups.containsKey(key)) {
				ArrayList<Type> list = groups.get(key);
				if (list == null) {
					return 0;
				} else {
					return list.size();
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			String key = groupKeys.get(groupPosition);
			if (key == null) {
				return null;
			}
			if (!groups.containsKey(key)) {
				return null;
			}
			return groups.get(key);
		}

		@Override
		public int getGroupCount() {
			return groups == null ? 0 : groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupTypeCount() {
			return 1;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return CountryCodePicker.this.getGroupView(groupKeys.get(groupPosition), convertView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public Object[] getSections() {
			// Returns a String[], which IndexScroller relies on because it casts the result to
			// String[].
			int count = groupKeys.size();
			String[] sections = new String[count];
			for (int i = 0; i < count; i++) {
				String key = groupKeys.get(i);
				sections[i] = key;
			}
			return sections;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Converts a group index to a flat row that counts expanded children. Example: with
			// group A (3 children) and group B expanded, section 1 gives flat row 4: A's header is
			// 0, its children are 1 to 3, and B's header is 4.
			return listView == null ? 0 : listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(sectionIndex));
		}

		@Override
		public int getSectionForPosition(int position) {
			// The inverse of the above: turns a flat row back into its group index.
			return ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(position));
		}

	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the picker. It
	 * runs the delayed finish.
	 */
	private Handler handler = new Handler();
}
