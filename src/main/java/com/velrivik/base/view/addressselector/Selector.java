/*
 * Drives a multi-level picker in one vertical view: a row of tabs shows the choice made at each
 * level, and a single list shows the options of the level being loaded. setDataProvider starts at
 * level 0, and the provider answers through send. Picking an item stores it, clears deeper levels
 * and loads the next level with the item's id as parent. The listener receives a copy of all
 * levels when the last level is picked or when a level below the first returns no data, so
 * trailing entries may be null. Tapping a tab reloads that level from its parent choice.
 */
package com.velrivik.base.view.addressselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivik.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级地址选择器：上方为各级已选项，下方为当前级的列表；选完最后一级或某级无数据时回调
 */
public class Selector implements DataProvider.DataReceiver {
    protected final Context context;
    protected final int deep;
    protected final LinearLayout view;
    protected final LinearLayout tabs;
    protected final ListView listView;
    private final ArrayAdapter<String> adapter;
    /**
     * Holds exactly deep entries, null for levels not chosen yet, so setting or getting by level
     * stays in range.
     */
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    private List<ISelectAble> current = new ArrayList<>();
    /**
     * Saved ids as strings, one per level, used only to pre-check matching rows.
     */
    private List<String> selectedIndex = new ArrayList<>();
    /**
     * Level whose data was last requested; send and select both index by it, so a provider answer
     * is taken to belong to the latest load.
     */
    private int currentDeep;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    public Selector(Context context, int deep) {
        this.context = context;
        this.deep = deep;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(context.getResources().getColor(R.color.white));
        tabs = new LinearLayout(context);
        view.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The position indexes current, which send fills in the same order as the adapter.
        listView.setOnItemClickListener((parent, v, position, id) -> select(current.get(position)));
        // One tab per level, with the level index captured, so a tap reloads that level.
        for (int i = 0; i < deep; i++) {
            selected.add(null);
            TextView tab = new TextView(context);
            tab.setPadding(24, 24, 24, 24);
            final int level = i;
            tab.setOnClickListener(v -> reSelect(level));
            tabs.addView(tab);
        }
    }

    public View getView() {
        return view;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        // Loads level 0 with parent id 0 at once, so call setSelectedIndex first if the first list
        // should show saved choices.
        load(0, 0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 各级已选项的id，列表中对应项显示为选中
     */
    public void setSelectedIndex(List<String> selectedIndex) {
        this.selectedIndex = selectedIndex == null ? new ArrayList<>() : selectedIndex;
    }

    private void load(int level, int preId) {
        currentDeep = level;
        if (dataProvider != null) {
            dataProvider.provideData(level, preId, this);
        }
    }

    @Override
    public void send(List<ISelectAble> data) {
        current = data == null ? new ArrayList<>() : data;
        // An empty first level still shows an empty list, while an empty deeper level ends
        // selection with what was chosen so far. Example: deep 3 with province and city chosen and
        // an empty county list passes [province, city, null].
        if (current.isEmpty() && currentDeep > 0) {
            finish();
            return;
        }
        adapter.clear();
        listView.clearChoices();
        for (int i = 0; i < current.size(); i++) {
            adapter.add(current.get(i).getName());
            // Compares the id as a string with the saved id for this level; the size check skips
            // levels with no saved id.
            if (currentDeep < selectedIndex.size() && String.valueOf(current.get(i).getId()).equals(selectedIndex.get(currentDeep))) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void select(ISelectAble item) {
        selected.set(currentDeep, item);
        // Clears deeper choices so a changed parent never keeps stale children.
        for (int i = currentDeep + 1; i < deep; i++) {
            selected.set(i, null);
        }
        updateTabs();
        // Example: with deep 3, a pick at level 1 loads level 2 using this item's id, and a pick
        // at level 2 finishes.
        if (currentDeep + 1 < deep) {
            load(currentDeep + 1, item.getId());
        } else {
            finish();
        }
    }

    private void finish() {
        if (selectedListener != null) {
            // Passes a copy, so later picks do not change the list the listener received.
            selectedListener.onAddressSelected(new ArrayList<>(selected));
        }
    }

    /**
     * 重新选择第level级
     */
    protected void reSelect(int level) {
        // Level 0 always reloads with parent id 0; a deeper level reloads only when the level
        // above has a choice, otherwise the tap does nothing.
        ISelectAble parent = level > 0 ? selected.get(level - 1) : null;
        if (level == 0 || parent != null) {
            load(level, parent == null ? 0 : parent.getId());
        }
    }

    private void updateTabs() {
        for (int i = 0; i < deep; i++) {
            ((TextView) tabs.getChildAt(i)).setText(selected.get(i) == null ? "" : selected.get(i).getName());
        }
    }
}
